/*
 * Checks a store update response code against the three known UpgradeManager values, logs which
 * one it is, and returns it; any other value is returned as RSP_INVALID.
 */
package com.samsung.accessory.goproviders.shealthproviders.upgrade;

import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class CheckUpgrade implements IUpgradeManager {
    private static final String TAG = "SHealth_Provider - " + CheckUpgrade.class.getSimpleName();

    @Override
    public String getResultUpdateCheck(String str) {

        String result = UpgradeManager.RSP_INVALID;

        // A null argument makes this string switch throw NullPointerException rather than reach
        // the default case.
        switch (str) {
        case UpgradeManager.RSP_NO_ID:
            /**
             * There is NO application ID
             */
            WLOG.i(TAG, "There is no application of the Application ID.");
            result = UpgradeManager.RSP_NO_ID;
            break;
        case UpgradeManager.RSP_NOT_UPDATABLE:
            /**
             * There is application ID but there is NO store update for
             * application.
             */
            WLOG.i(TAG, "There is the application but it is not updatable.");
            result = UpgradeManager.RSP_NOT_UPDATABLE;
            break;

        case UpgradeManager.RSP_UPDATABLE:
            WLOG.i(TAG, "There is updates of the application. You can update it!");
            result = UpgradeManager.RSP_UPDATABLE;
            break;

        // For example, "3" matches no case and comes back as "4".
        default:
            WLOG.i(TAG, "Undefined response value");
            result = UpgradeManager.RSP_INVALID;
            break;
        }

        return result;
    }

}
