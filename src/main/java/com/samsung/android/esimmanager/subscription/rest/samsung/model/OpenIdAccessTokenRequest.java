/*
 * Plain request body for exchanging an authorization code. It carries a terminal id, the code and
 * a fixed app value, and does not extend the shared request classes. make rejects a null id or
 * code. The private constructor then reads the entitlement version from FlowManager's info manager
 * and, only when that version compares below 1.14, also fills in the device vendor, model, OS
 * release and vers 1.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import android.os.Build;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.util.DefaultArtifactVersion;

public class OpenIdAccessTokenRequest {

    private String terminal_id;

    private String authorizationCode;

    private String terminal_vendor;

    private String terminal_model;

    private String terminal_sw_version;


    private String app;

    /**
     * Stays 0, the int default, unless the version check in the constructor sets it to 1.
     */
    private int vers;


    /**** Getter ****/
    public String getTerminal_id() {
        return terminal_id;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getTerminal_vendor() {
        return terminal_vendor;
    }

    public String getTerminal_model() {
        return terminal_model;
    }

    public String getTerminal_sw_version() {
        return terminal_sw_version;
    }

    public String getApp() {
        return app;
    }

    public int getVers() {
        return vers;
    }


    private OpenIdAccessTokenRequest(final String terminal_id, final String authorizationCode) {
        this.terminal_id = terminal_id;
        this.authorizationCode = authorizationCode;
        app = "CompanionDevice";

        // At 1.14 or above, the three device strings stay null and vers stays 0; below it, they
        // describe the device running this code.
        if (FlowManager.getsInfoManager().getEntitlementVersion().compareTo(new DefaultArtifactVersion("1.14")) < 0) {
            terminal_vendor = Build.MANUFACTURER;
            terminal_model = Build.MODEL;
            terminal_sw_version = Build.VERSION.RELEASE;
            vers = 1;
        }
    }

    public static OpenIdAccessTokenRequest make(final String terminal_id, final String authorizationCode) throws IllegalArgumentException {

        if (terminal_id == null) {
            throw new IllegalArgumentException("terminal_id is null");
        }

        if (authorizationCode == null) {
            throw new IllegalArgumentException("authorizationCode is null");
        }

        return new OpenIdAccessTokenRequest(terminal_id, authorizationCode);
    }
}
