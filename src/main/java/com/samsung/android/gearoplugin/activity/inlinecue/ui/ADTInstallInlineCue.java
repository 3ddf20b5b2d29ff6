/*
 * Shows a fixed tip card with one visible action button that opens a web page, plus a close
 * control, and it is always eligible to show. The button and close handlers both write "off" to
 * the show_sos_solution_tips_pref system setting and then call doNext(). The button handler also
 * sets the next checking time, sends a click log and starts a browser intent. initView() attaches
 * the listener and sets the card text and button label, while show_() only displays the card.
 */
package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.provider.Settings;

public class ADTInstallInlineCue extends InlineCue {
    private static final String TAG = ADTInstallInlineCue.class.getSimpleName();

    /**
     * Taken from the view in the constructor and used for the settings writes, string lookups and
     * starting the browser activity.
     */
    private Context mContext = null;
    private int mPriority;
    /**
     * Read once at construction and never reassigned, so the button's next-check time is always
     * keyed to the device that was current when the cue was built.
     */
    private String mDeviceID;

    private static final String TIPS_NAME = "SOS(ADT)";

    public ADTInstallInlineCue(InlineCueView view) {
        super(view);
        mContext = view.getContext();
        mDeviceID = HostManagerUtils.getCurrentDeviceID(mContext);
    }

    @Override
    protected void initView() {
        inlineCueView.setListener(new InlineCueView.IHandler() {
            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }

            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                // Stores the next checking time under S1_OR_ADT_TIPS before any other work, so it
                // is saved even if the browser launch below fails.
                InlineCueUtils.setNextCheckingTime(inlineCueView.getContext(), mDeviceID, true, "S1_OR_ADT_TIPS", 2);
                sendOnButtonClickLog(TIPS_NAME);

                // On API 23 (M) and above the value goes through the host manager's Settings
                // wrapper, which takes the context; below that, through the platform
                // Settings.System, which takes the content resolver. Both paths write "off".
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Settings.System.putString(mContext, "show_sos_solution_tips_pref", "off");
                } else {
                    android.provider.Settings.System.putString(mContext.getContentResolver(),
                            "show_sos_solution_tips_pref", "off");
                }
                Intent install = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://watch.adtcanopyportal.com"));
                // Starting an activity from a context that may not be an Activity needs the
                // new-task flag.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no app can open the page, the exception is only logged and doNext() still
                // runs.
                try{
                    mContext.startActivity(install);
                } catch(Exception e){
                    Log.d(TAG, "exception : " + e);
                }
                doNext();
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                // Close sends a cancel log and turns the pref off, but unlike the button it leaves
                // the next checking time untouched.
                sendCancelButtonClickLog(TIPS_NAME);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Settings.System.putString(mContext, "show_sos_solution_tips_pref", "off");
                } else {
                    android.provider.Settings.System.putString(mContext.getContentResolver(),
                            "show_sos_solution_tips_pref", "off");
                }
                doNext();
            }
        });
        inlineCueView.setContent(mContext.getString(R.string.setting_safety_adt_sign));
        inlineCueView.setButtonText(mContext.getString(R.string.setting_safety_open_adt));
        inlineCueView.setButtonVisibility(View.VISIBLE);
    }

    @Override
    protected void show_() {
        Log.d(TAG, "show_");
        inlineCueView.show();
    }

    @Override
    public boolean isShown() {
        return inlineCueView.isShown();
    }

    @Override
    public boolean canShow() {
        // Always true, so this cue applies no condition of its own.
        return true;
    }

    @Override
    public String toString() {
        return ADTInstallInlineCue.class.getSimpleName();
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
