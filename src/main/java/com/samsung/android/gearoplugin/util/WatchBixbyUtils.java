/*
 * Keeps Bixby card state in a shared preference file through HostManagerUtils. Launching the Bixby
 * main screen first stores the launch time, and isPast2Weeks compares that stored time with the
 * current clock. A separate boolean key records whether the card should be hidden.
 */
package com.samsung.android.gearoplugin.util;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.bixbywatch.BixbyMainActivity;

public class WatchBixbyUtils {
    private static final String TAG = "WatchBixbyUtils";

    public static void startActivityWatchBixbyMain(Context context) {

        // The launch time is stored before the activity starts, so isPast2Weeks counts from this
        // launch.
        updateBixbyLaunchTIme(context);
        Intent intent = new Intent(context, BixbyMainActivity.class);
        context.startActivity(intent);
    }

    private static void updateBixbyLaunchTIme(Context context) {
        //System.currentTimeMillis() value is long
        HostManagerUtils.putPrefLong(context, BIXBY_CARD_PREF_NAME, BIXBY_CARD_PREF_KEY_TIME, System.currentTimeMillis());
        Log.d(TAG, "updateBixbyLaunchTIme() - updated");
    }

    public static void setBixbyCardHidePref(Context context, boolean isChecked) {

        HostManagerUtils.putPrefBoolean(context, BIXBY_CARD_PREF_NAME, BIXBY_CARD_PREF_KEY_HIDE, isChecked);

        Log.d(TAG, "setBixbyCardHidePref()" + " - " + isChecked);
    }

    public static boolean getBixbyCardHidePref(Context context) {
        boolean pref = HostManagerUtils.getPrefBoolean(context, BIXBY_CARD_PREF_NAME, BIXBY_CARD_PREF_KEY_HIDE);

        Log.d(TAG, "getBixbyCardHidePref()" + " -  " + pref);
        return pref;
    }

    //outside checker for condiner if it have passed 2 week for lastTimeofLaunchTime
    public static boolean isPast2Weeks(Context context) {
        // Returns true only when a launch has been recorded and more than TWO_WEEKS milliseconds
        // have passed since it.
        long currentTime = System.currentTimeMillis();
        long prefTime = HostManagerUtils.getPrefLong(context, BIXBY_CARD_PREF_NAME, BIXBY_CARD_PREF_KEY_TIME);

        long timeElapsedLastLaunch = currentTime - prefTime;

        //Check it have never been launched. if it happen, it will be 0 by defaultValue
        if (prefTime == 0) {
            Log.d(TAG, "It have never been launched ");
            return false;
        }else if (timeElapsedLastLaunch > TWO_WEEKS) {
            Log.d(TAG, "Time past 2 weeks");
            return true;
        } else{
            Log.d(TAG, "Don't care");
            return false;
        }
    }

    private final static String BIXBY_CARD_PREF_NAME = "BIXBY_CARD_PREF_NAME";
    private final static String BIXBY_CARD_PREF_KEY_TIME = "BIXBY_CARD_PREF_KEY_TIME";
    private final static String BIXBY_CARD_PREF_KEY_HIDE = "BIXBY_CARD_PREF_KEY_HIDE";

    /**
     * 86,400,000 ms per day times 14 gives 1,209,600,000. This is int arithmetic, but it stays
     * below the int maximum of 2,147,483,647, so it does not overflow.
     */
    private final static long TWO_WEEKS = 86400000 * 14;

}
