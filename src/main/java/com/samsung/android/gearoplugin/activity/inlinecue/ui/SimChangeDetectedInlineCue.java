package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Context;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.utils.SimCardUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

/**
 * Tip shown after the phone's SIM changed while the watch holds an eSIM profile: CallForwardSimChangedReceiver
 * sets "show_sim_change_tip" in "esim_simchange". The button opens the mobile network screen in its
 * SIM-changed mode; either button ends the tip for this device.
 */
public class SimChangeDetectedInlineCue extends InlineCue {
    private static final String TAG = "SimChangeDetectedInlineCue";
    public static final String TIPS_NAME = "SIM change detected";
    private static final String PREF_SIM_CHANGE = "esim_simchange";
    private static final String KEY_SHOW_TIP = "show_sim_change_tip";

    private final Context mContext;
    private final String mDeviceID;
    private int mPriority;

    public SimChangeDetectedInlineCue(InlineCueView tip, Context context) {
        super(tip);
        mContext = context;
        mDeviceID = HostManagerUtils.getCurrentDeviceID(context);
    }

    @Override
    protected void initView() {
        inlineCueView.setListener(new InlineCueView.IHandler() {
            @Override
            public void onClose() {
                EsimLog.d(TAG, "onClose()");
                sendCancelButtonClickLog(TIPS_NAME);
                InlineCueUtils.setXBtnFlag(mDeviceID, InlineCueUtils.SIM_CHANGE, true);
                doNext();
            }

            @Override
            public void onButtonClick() {
                EsimLog.d(TAG, "onButtonClick()");
                sendOnButtonClickLog(TIPS_NAME);
                HostManagerInterface.getInstance().setPreferenceBooleanToCe(PREF_SIM_CHANGE, KEY_SHOW_TIP, false);
                ActivityLauncher.checkLaunchMobileNetworkActivity(mContext, mDeviceID,
                        SimCardUtil.hasPhoneSimCard(mContext), eSIMUtil.getESIMProfileCount(mDeviceID), true);
                doNext();
            }

            @Override
            public void onClick() {
                EsimLog.d(TAG, "onClick()");
            }
        });
        inlineCueView.setContent(R.string.esim_notification_sim_change);
        inlineCueView.setButtonText(R.string.sim_change_tip_button);
        inlineCueView.setButtonVisibility(View.VISIBLE);
    }

    @Override
    protected void show_() {
        inlineCueView.show();
    }

    @Override
    public boolean canShow() {
        if (!eSIMUtil.isSupportESIM2Activation(mDeviceID)
                || InlineCueUtils.getXBtnFlag(mDeviceID, InlineCueUtils.SIM_CHANGE)) {
            return false;
        }
        return HostManagerInterface.getInstance().getPreferenceBooleanFromCe(PREF_SIM_CHANGE, KEY_SHOW_TIP)
                && eSIMUtil.getESIMProfileCount(mDeviceID) > 0;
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
    public InlineCueInterface getInstance() {
        return this;
    }
}
