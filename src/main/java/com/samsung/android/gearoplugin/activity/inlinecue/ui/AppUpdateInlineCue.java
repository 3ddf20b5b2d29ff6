/*
 * Shows a card with the number of watch apps that have updates, taken from
 * InlineCueUtils.getAppsForUpdate() when the card is displayed, with a button that opens
 * GalaxyApps and a close control. State lives in the pmsharedprefernece preferences.
 * app_update_app_name holds the single app to open, app_update_tip_show is cleared on either
 * action and update_badge_flag on the button, and TIME stores when the card was last closed.
 * canShow() needs a nonzero count and a TIME older than the hold-back window. show_() picks
 * singular or plural text from the current count.
 */
package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.GalaxyApps;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;

import java.util.Date;

public class AppUpdateInlineCue extends InlineCue {
    private static final String TAG = AppUpdateInlineCue.class.getSimpleName();

    private int mPriority;
    private static final String TIPS_NAME = "Application update";
    /**
     * Assigned in initView() and again in canShow(), so canShow() can read TIME without initView()
     * having run; both open the same file in private mode.
     */
    private SharedPreferences pref;

    /**
     * Refreshed when the cue is closed or checked. Both the close timestamp and the 96-hour check
     * use the time of the call.
     */
    private Date currentDate = new Date(System.currentTimeMillis());

    public AppUpdateInlineCue(InlineCueView view) {
        super(view);
    }

    @Override
    protected void initView() {
        final Context context = inlineCueView.getContext();
        pref = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE);
        inlineCueView.setListener(new InlineCueView.IHandler() {
            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }

            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                sendOnButtonClickLog(TIPS_NAME, 1035L, "TIPS_App_Update_Action_Button");
                // Any count other than exactly one, including zero, constructs GalaxyApps with 8;
                // a count of one tries to open that single app's detail page instead.
                if (InlineCueUtils.getAppsForUpdate(inlineCueView.getContext()) != 1) {
                    new GalaxyApps(context, 8);
                } else if (InlineCueUtils.getAppsForUpdate(inlineCueView.getContext()) == 1) {
                    String appId = pref.getString("app_update_app_name", null);
                    // If no app name is stored, the code falls back to the same GalaxyApps call
                    // used for several apps.
                    if (appId != null) {
                        new GalaxyApps(context, 13,
                                "samsungapps://GearProductDetail/", appId, null);
                    } else {
                        Log.d(TAG, "onButtonClick() appID is null.");
                        new GalaxyApps(context, 8);
                    }
                }
                // Either launch path ends by clearing the stored app and the tip and badge flags.
                // TIME is not written, so this button does not restart the hold-back window that
                // canShow() checks.
                pref.edit().putString("app_update_app_name", null).apply();
                pref.edit().putBoolean("app_update_tip_show", false).apply();
                pref.edit().putBoolean("update_badge_flag", false).apply();
                doNext();
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                Context context = inlineCueView.getContext();
                sendCancelButtonClickLog(TIPS_NAME, 1034L, "TIPS_App_Update_Close");
                pref.edit().putString("app_update_app_name", null).apply();
                pref.edit().putBoolean("app_update_tip_show", false).apply();
                // Only closing stamps TIME. For example, a close at time T keeps canShow() false
                // until the clock passes T + 345,600,000 ms.
                currentDate = new Date(System.currentTimeMillis());
                pref.edit().putLong("TIME", currentDate.getTime()).apply();
                doNext();
            }
        });
        inlineCueView.setButtonVisibility(View.VISIBLE);
    }

    /**
     * Fills in text for the given count and shows the card, or clears app_update_tip_show and
     * calls doNext() when no summary comes back. With a count of 3 it uses apps_on_your_gear
     * formatted with 3 and the plural button label; with a count of 1 it uses the singular
     * resources.
     */
    private void showDependsOnCount(int count) {
        Log.d(TAG, "showDependsOnCount, count ["+count+"]");
        if(inlineCueView != null) {
            // The count is passed twice: once to choose the quantity form and once as the format
            // argument.
            String summary =
                    inlineCueView.getContext().getResources().getQuantityString(
                            (count == 1) ? R.plurals.app_on_your_gear : R.plurals.apps_on_your_gear, count, count);
            inlineCueView.setButtonText((count == 1) ? R.string.button_view_update : R.string.button_view_updates);
            if (summary != null) {
                inlineCueView.setContent(summary);
                inlineCueView.show();
            } else {
                pref.edit().putBoolean("app_update_tip_show", false).apply();
                doNext();
            }
        }
        else {
            Log.e(TAG, "showDependsOnCount, mTipView is null");
        }
    }

    @Override
    protected void show_() {
        Log.d(TAG, "show");
        // The count is read here rather than in initView(), so the text matches the number of
        // pending updates when the card appears.
        showDependsOnCount(InlineCueUtils.getAppsForUpdate(inlineCueView.getContext()));
    }

    @Override
    public boolean isShown() {
        return inlineCueView.isShown();
    }

    @Override
    public boolean canShow() {
        int appCount = InlineCueUtils.getAppsForUpdate(inlineCueView.getContext());

        pref = inlineCueView.getContext().getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE);
        // TIME defaults to 0, so if the card was never closed the deadline falls 345,600,000 ms
        // after the epoch, long past, and only appCount decides.
        long lastShownTime = pref.getLong("TIME", 0);
        currentDate = new Date(System.currentTimeMillis());
        Date updateDate = new Date(lastShownTime);
        // show again only 96 hours after the tip was last closed
        updateDate.setTime(updateDate.getTime() + 345600000L);

        Log.d(TAG, "canShow:: app update count: , is after 96h: "+
                updateDate.before(currentDate) );
        // before() is strict, so at exactly the deadline the card stays hidden; a zero count hides
        // it regardless of time.
        if(appCount > 0 && updateDate.before(currentDate)) {
            return true;
        } else{
            return false;
        }
    }

    @Override
    public String toString() {
        return AppUpdateInlineCue.class.getSimpleName();
    }

    @Override
    public int getPriority() {
        return mPriority;
    }

    @Override
    public void setPriority(int priority) {
        mPriority = priority;
    }

    @Override
    public InlineCueInterface getInstance() {
        return this;
    }
}
