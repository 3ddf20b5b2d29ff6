/*
 * Builds an outgoing POST command that reports whether onboarding has finished. It starts from the
 * base attributes and adds the onboarding flag, which setStatus has stored as a string.
 */
package com.samsung.android.bixbywatch.data.outgoingcommand;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingOnBoardingStatusCommandBuilder extends OutgoingCommandBuilder {

    /**
     * Stays null until setStatus runs. If attributes are built first, org.json's put with a null
     * value leaves the key out.
     */
    private String isOnBoarded;

    @Override
    protected CommandType getCommandType() {
        return CommandType.POST;
    }

    @Override
    protected String getCommand() {
        return "/bixby/bixbyvoice/onboardingFinished";
    }

    @Override
    protected JSONObject createAttributes() throws JSONException {
        // Starts from the superclass attributes so shared fields are kept, then adds the
        // onboarding key.
        JSONObject attributes = super.createAttributes();
        attributes.put("x.com.samsung.onboardingFinished", isOnBoarded);
        return attributes;
    }

    public SettingOnBoardingStatusCommandBuilder setStatus(boolean isOnBoarded) {
        // Stored as the text "true" or "false", so the attribute is sent as a JSON string rather
        // than a JSON boolean.
        this.isOnBoarded = isOnBoarded ? "true" :"false";
        // Returns the builder so setStatus can be chained with other builder calls.
        return this;
    }

}
