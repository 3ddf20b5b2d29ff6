/*
 * Holds the first authentication request in a second form, with a terminal identifier and the EAP
 * identity stored in a field named EAP_ID that has no query-name annotation. make rejects a null
 * terminal id or identity before the private constructor copies both.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import com.samsung.android.esimmanager.subscription.util.SubsLog;

public class InitialRequestTs43 extends AuthGenericRequest {

    private String terminal_id;
    private String EAP_ID;

    /**** Getter ****/
    public String getTerminal_id() {
        return terminal_id;
    }

    public String getEAP_ID() {
        return EAP_ID;
    }

    private InitialRequestTs43(final String terminal_id, final String imsi_eap) {
        this.terminal_id = terminal_id;
        // The imsi_eap argument becomes EAP_ID, so getEAP_ID returns exactly what make received.
        this.EAP_ID = imsi_eap;
        SubsLog.d("SAMSUNG - EAP Identity response : " + imsi_eap);
    }

    public static InitialRequestTs43 make(final String terminal_id, final String imsi_eap) throws IllegalArgumentException {

        if (terminal_id == null) {
            throw new IllegalArgumentException("terminal_id is null");
        }

        if (imsi_eap == null) {
            throw new IllegalArgumentException("imsi_eap is null");
        }

        return new InitialRequestTs43(terminal_id, imsi_eap);
    }

}
