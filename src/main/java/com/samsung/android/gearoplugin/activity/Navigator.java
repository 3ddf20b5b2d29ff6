/*
 * Builds and starts intents that show a fragment inside HMSecondFragmentActivity, naming the
 * fragment class in the "class" extra. It also has helpers for the search screen and for plain
 * activities. Every fragment overload goes through the private getSecondLvlIntent, which lets an
 * optional IntentHandler add extras last.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.searchable.view.SearchResultActivity;
import com.samsung.android.gearoplugin.util.SALogUtil;

public abstract class Navigator {

    /**
     * Callback for callers to add extras. It runs after the class extra and flags are set, so it
     * can overwrite them.
     */
    public interface IntentHandler {
        void addDataToIntent(Intent intent);
    }
    public static Intent getSecondLvlIntent(Context context, Class fragmentClass, IntentHandler intentHandler){
        return getSecondLvlIntent(context,fragmentClass,intentHandler,false);
    }

    private static Intent getSecondLvlIntent(Context context, Class fragmentClass, IntentHandler intentHandler,
                                             boolean handleNotiClick) {
        Intent intent = new Intent(context, HMSecondFragmentActivity.class);
        intent.putExtra("class", fragmentClass.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // Only startSecondLvlFragmentFromOutside sets this. Android requires NEW_TASK when an
        // activity is started from a context that is not an activity.
        if (handleNotiClick) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intentHandler != null) {
            intentHandler.addDataToIntent(intent);
        }
        return intent;
    }

    public static void startSecondLvlFragment(Context context, Class fragmentClass, IntentHandler intentHandler) {
        startSecondLvlFragment(context, fragmentClass,intentHandler,false);
    }

    public static void startSecondLvlFragment(Context context, Class fragmentClass, IntentHandler intentHandler,boolean handleNotiClick) {
        context.startActivity(getSecondLvlIntent(context, fragmentClass, intentHandler, handleNotiClick));
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException. The result arrives in
     * that activity's onActivityResult with the given request code.
     */
    public static void startActivityFromResult(Context context, Class fragmentClass, IntentHandler intentHandler, int requestCode) {
        ((Activity) context).startActivityForResult(getSecondLvlIntent(context, fragmentClass, intentHandler), requestCode);
    }

    /**
     * Same as the overload above, with the fixed request code 9000.
     */
    public static void startActivityFromResult(Context context, Class fragmentClass, IntentHandler intentHandler) {
        ((Activity) context).startActivityForResult(getSecondLvlIntent(context, fragmentClass, intentHandler), 9000);
    }

    public static void startSecondLvlFragment(Context context, Class fragmentClass) {
        startSecondLvlFragment(context, fragmentClass, null);
    }

    public static void startSecondLvlFragmentFromOutside(Context context, Class fragmentClass) {
        startSecondLvlFragment(context, fragmentClass, null, true);
    }

    /**
     * Logs an analytics event, then opens search for a result with request code 77, so context
     * must be an Activity here too.
     */
    public static void startSearchActivity(Context context) {
        SALogUtil.insertSALog("799", 1300L, "Search");
        ((Activity)context).startActivityForResult(
                new Intent(context, SearchResultActivity.class), 77);
    }

    public static void startSecondLvlActivity(Context context, Class activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }
}
