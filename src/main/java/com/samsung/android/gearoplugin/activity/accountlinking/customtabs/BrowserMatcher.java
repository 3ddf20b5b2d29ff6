package com.samsung.android.gearoplugin.activity.accountlinking.customtabs;

/**
 * Says whether an installed browser is the one wanted for the account-linking page
 * (see BrowserFinder.getBrowserToUse).
 */
public interface BrowserMatcher {
    boolean matches(BrowserAttributes browser);
}
