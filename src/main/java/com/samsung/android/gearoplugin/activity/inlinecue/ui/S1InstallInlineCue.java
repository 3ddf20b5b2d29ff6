package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.provider.Settings;

/**
 * Tip shown (by InlineCueUtils.setS1orADT) when the S1 safety app is installed but its SOS service
 * is not set up: the button opens the S1 app. Both buttons turn the SOS tips preference off.
 */
public class S1InstallInlineCue extends InlineCue {
    private static final String TAG = S1InstallInlineCue.class.getSimpleName();
    private static final String TIPS_NAME = "SOS(S1)";
    private static final String PACKAGE_NAME_S1_SOLUTION = "kr.co.s1.safeservice.gearmobile.alarm";

    private final Context mContext;
    private final String mDeviceID;
    private int mPriority;

    public S1InstallInlineCue(InlineCueView view) {
        super(view);
        mContext = view.getContext();
        mDeviceID = HostManagerUtils.getCurrentDeviceID(mContext);
    }

    @Override
    public boolean canShow() {
        return true;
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
                InlineCueUtils.setNextCheckingTime(mContext, mDeviceID, true, InlineCueUtils.S1_OR_ADT_TIPS, InlineCueUtils.S1ADT);
                sendOnButtonClickLog(TIPS_NAME);
                Settings.System.putString(mContext, "show_sos_solution_tips_pref", "off");
                Intent open = mContext.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME_S1_SOLUTION);
                if (open != null) {
                    open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(open);
                }
                doNext();
            }

            @Override
            public void onClose() {
                sendCancelButtonClickLog(TIPS_NAME);
                Settings.System.putString(mContext, "show_sos_solution_tips_pref", "off");
                doNext();
            }
        });
        setInLineCardView(mContext.getString(R.string.s1_inline_cue_title), mContext.getString(R.string.s1_inline_cue_content),
                mContext.getString(R.string.s1_inline_cue_open));
    }

    @Override
    protected void show_() {
        inlineCueView.show();
    }

    @Override
    public boolean isShown() {
        return inlineCueView.isShown();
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
    public String toString() {
        return TAG;
    }

    @Override
    public InlineCueInterface getInstance() {
        return this;
    }
}
