/*
 * Authorization request carrying the terminal id and an optional companion terminal id. make
 * rejects only a null terminal id, so a null companion id passes through.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

public class OpenIdRequest extends AuthGenericRequest {

    private String terminal_id;

    /**
     * This is the only field here with a version bound, a minimum of 8.00.
     */
    @RequestBase.Minimum("8.00")
    private String companion_terminal_id;

    /**** Getter ****/
    public String getTerminal_id() {
        return terminal_id;
    }

    public String getCompanion_terminal_id() {
        return companion_terminal_id;
    }

    private OpenIdRequest(final String terminal_id, final String companion_terminal_id) {
        this.terminal_id = terminal_id;
        this.companion_terminal_id = companion_terminal_id;
    }

    public static OpenIdRequest make(final String terminal_id, final String companion_terminal_id) throws IllegalArgumentException {

        if (terminal_id == null) {
            throw new IllegalArgumentException("terminal_id is null");
        }

        return new OpenIdRequest(terminal_id, companion_terminal_id);
    }
}
