/*
 * Plain request body that pairs a terminal id with an access token and a fixed app value. make
 * rejects a null id or token. The constructor adds the device vendor, model, OS release and vers 1
 * only when the entitlement version from FlowManager's info manager compares below 1.14; otherwise
 * those fields stay null and vers stays 0.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import android.os.Build;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.util.DefaultArtifactVersion;

public class OpenIdTokenRequest {

    private String terminal_id;

    private String access_token;

    private String terminal_vendor;

    private String terminal_model;

    private String terminal_sw_version;


    private String app;

    /**
     * Stays 0 unless the constructor's version check sets it to 1.
     */
    private int vers;


    /**** Getter ****/
    public String getTerminal_id() {
        return terminal_id;
    }

    public String getAccess_token() {
        return access_token;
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

    private OpenIdTokenRequest(final String terminal_id, final String access_token) {
        this.terminal_id = terminal_id;
        this.access_token = access_token;
        app = "CompanionDevice";

        // The version is read from the shared info manager at construction time, so the same call
        // can yield different fields if that version changes between requests.
        if (FlowManager.getsInfoManager().getEntitlementVersion().compareTo(new DefaultArtifactVersion("1.14")) < 0) {
            terminal_vendor = Build.MANUFACTURER;
            terminal_model = Build.MODEL;
            terminal_sw_version = Build.VERSION.RELEASE;
            vers = 1;
        }
    }

    public static OpenIdTokenRequest make(final String terminal_id, final String access_token) throws IllegalArgumentException {

        if (terminal_id == null) {
            throw new IllegalArgumentException("terminal_id is null");
        }

        if (access_token == null) {
            throw new IllegalArgumentException("access_token is null");
        }

        return new OpenIdTokenRequest(terminal_id, access_token);
    }
}
