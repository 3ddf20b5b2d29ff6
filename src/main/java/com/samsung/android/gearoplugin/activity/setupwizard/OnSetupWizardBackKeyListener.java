/*
 * Lets a setup wizard page handle the back key, with the boolean return telling whether it did.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

public interface OnSetupWizardBackKeyListener {
    boolean onBackPressed();
}
