/*
 * Shows a "My apps" recommendation tip based on an app count kept as a string in the device's
 * bnr_hm_shared_preference file. canShow passes only when that count is above 0. show_ reads the
 * count again and sets the content text before showing the view. The button opens GalaxyApps and
 * the close action does not; both log the tap, store false under "app_recommendation_tip_show" for
 * this device and call doNext.
 */
package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Context;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.GalaxyApps;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

/**
 * This Class handles RecommendationInlineCue Tip
 */
public class RecommendationInlineCue extends InlineCue {
    private static final String TAG = "RecommendationInlineCue";
    private static final String TIPS_NAME = "My apps";
    private int mPriority;
    /**
     * Read from the view's context in the constructor; it keys the count lookup and the preference
     * writes.
     */
    private String mDeviceID;

    public RecommendationInlineCue(InlineCueView inlineCueView) {
        super(inlineCueView);
        mDeviceID = HostManagerUtils.getCurrentDeviceID(inlineCueView.getContext());
    }

    @Override
    protected void initView() {
        final Context context = inlineCueView.getContext();
        inlineCueView.setListener(new InlineCueView.IHandler() {
            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                // Constructing GalaxyApps with the context and 1 is the whole launch step, and the
                // object is not kept.
                new GalaxyApps(context, 1);
                sendOnButtonClickLog(TIPS_NAME, 1037L, "TIPS_My_Apps_Action_Button");
                setPref(mDeviceID, "app_recommendation_tip_show", false);
                doNext();
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                sendCancelButtonClickLog(TIPS_NAME, 1036L, "TIPS_My_Apps_Close");
                setPref(mDeviceID, "app_recommendation_tip_show", false);
                doNext();
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }
        });

        inlineCueView.setButtonText(R.string.my_apps);
        inlineCueView.setButtonVisibility(View.VISIBLE);
    }

    private int getAppCount() {
        // Reads the count from the device's preference file on every call, so canShow and show_
        // each see the current stored value.
        String appCount = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceID, "bnr_hm_shared_preference",
                                                                        "app_recommendation_tip_app_count_show");

        // Null or empty is treated as "0", so a missing preference makes canShow false. For
        // example "12" becomes 12 and canShow is true, while a non-numeric string makes
        // Integer.valueOf throw NumberFormatException.
        if(appCount == null || appCount.isEmpty()) {
            appCount = "0";
        }

        return Integer.valueOf(appCount);
    }

    /**
     * The count is only logged; the same content string is used whatever its value.
     */
    private void showDependsOnCount(int count){
        Log.d(TAG, "showDependsOnCount, count ["+count+"]");
        // If the view is null, nothing is shown, no preference changes and doNext is not called.
        if(null != inlineCueView) {
            final String tipContentResource = inlineCueView.getContext().getResources().getString(R.string.my_apps_tips_content_text);
            if (null != tipContentResource) {
                inlineCueView.setContent(tipContentResource);
                inlineCueView.show();
            } else {
                setPref(mDeviceID, "app_recommendation_tip_show", false);
                doNext();
            }
        } else {
            Log.e(TAG, "showDependsOnCount, mTipView is null");
        }
    }

    @Override
    protected void show_() {
        Log.d(TAG, "show");
        showDependsOnCount(getAppCount());
    }

    @Override
    public boolean isShown() {

        return inlineCueView.isShown();
    }

    @Override
    public boolean canShow() {

        int totalAppForModel = getAppCount();
        Log.d(TAG, "canShow() :: total Apps: " + totalAppForModel);
        // Any positive count passes; 0, including the fallback for a missing value, hides the tip.
        return totalAppForModel > 0;
    }

    @Override
    public String toString() {
        return RecommendationInlineCue.class.getSimpleName();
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
