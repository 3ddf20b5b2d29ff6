/*
 * Callbacks a terms-and-conditions screen fires for the agree, cancel and text taps.
 */
package com.samsung.android.gearoplugin.activity.numbersync.eventhandler;

public interface TermsAndConditionEventListener {
    void onClickAgreeButton();
    void onClickTermsAndConditionCancelButton();
    void onClickTermsAndConditionText();
}
