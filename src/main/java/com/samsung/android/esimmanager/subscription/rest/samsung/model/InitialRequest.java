/*
 * Holds the first authentication request, which pairs a terminal identifier with an EAP identity
 * value. It is built only through make, which rejects either value being null before the private
 * constructor stores both.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import com.samsung.android.esimmanager.subscription.util.SubsLog;

public class InitialRequest extends AuthGenericRequest {

    private String terminal_id;

    /**
     * The identity field carries a QueryName annotation of IMSI_EAP, a name that differs from the
     * field's own.
     */
    @RequestBase.QueryName("IMSI_EAP")
    private String imsi_eap;

    /**** Getter ****/
    public String getTerminal_id() {
        return terminal_id;
    }

    public String getImsi_eap() {
        return imsi_eap;
    }


    private InitialRequest(final String terminal_id, final String imsi_eap) {
        this.terminal_id = terminal_id;
        this.imsi_eap = imsi_eap;
        SubsLog.d("SAMSUNG - EAP Identity response : " + imsi_eap);
    }

    /**
     * The checks run in order, so a call with both values null reports only terminal_id.
     */
    public static InitialRequest make(final String terminal_id, final String imsi_eap) throws IllegalArgumentException {

        if (terminal_id == null) {
            throw new IllegalArgumentException("terminal_id is null");
        }

        if (imsi_eap == null) {
            throw new IllegalArgumentException("imsi_eap is null");
        }

        return new InitialRequest(terminal_id, imsi_eap);
    }

}
