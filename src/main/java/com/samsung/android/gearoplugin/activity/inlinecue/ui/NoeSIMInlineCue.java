/*
 * Shows an eSIM tip for a device that supports eSIM 2 activation but has no eSIM profile, with a
 * button that launches the mobile network flow through ActivityLauncher. canShow passes only when
 * support is reported, the X-button flag for tip 4 is unset, and the profile count is 0. The close
 * action and the button both log the tap, set that flag and call doNext, so after either tap
 * canShow returns false for this device.
 */
package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.utils.SimCardUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

public class NoeSIMInlineCue extends InlineCue {
    private static final String TAG = "NoeSIMInlineCue";

    private String mDeviceID;

    private Context mContext;
    private int mPriority;

    public static final String TIPS_NAME = "No eSIM";

    /**
     * The device ID comes from the context passed in, and onButtonClick casts that same context to
     * Activity.
     */
    public NoeSIMInlineCue(InlineCueView tip, Context context) {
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
                sendCancelButtonClickLog(TIPS_NAME, 1090L, "Tips_NoeSIM_Close");
                // 4 identifies the no eSIM tip
                InlineCueUtils.setXBtnFlag(mDeviceID, 4, true);
                doNext();
            }

            @Override
            public void onButtonClick() {
                EsimLog.d(TAG, "onButtonClick()");
                sendOnButtonClickLog(TIPS_NAME, 1091L, "Tips_NoeSIM_Action_Button");
                // Passes the phone SIM card state and the current eSIM profile count. The cast
                // throws ClassCastException if mContext is not an Activity.
                ActivityLauncher.checkLaunchMobileNetworkActivity((Activity) mContext,
                        mDeviceID,
                        SimCardUtil.hasPhoneSimCard(mContext) , eSIMUtil.getESIMProfileCount(mDeviceID)
                        , false);
                // The flag is set only after the launch call returns, so if launching throws, the
                // flag stays unset and the tip can still pass canShow.
                InlineCueUtils.setXBtnFlag(mDeviceID, 4, true);
                doNext();
            }

            @Override
            public void onClick() {
                EsimLog.d(TAG, "onClick()");
            }

        });

        inlineCueView.setContent(R.string.no_esim_tips_content);
        inlineCueView.setButtonText(R.string.no_esim_tip_button);
        inlineCueView.setButtonVisibility(View.VISIBLE);
    }

    @Override
    protected void show_() {
        inlineCueView.show();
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
    public boolean isShown() {
        return inlineCueView.isShown();
    }

    @Override
    public boolean canShow() {
        if (!eSIMUtil.isSupportESIM2Activation(mDeviceID)) {
            return false;
        }

        boolean isPressedXBtn = InlineCueUtils.getXBtnFlag(mDeviceID, 4);
        EsimLog.d(TAG, "canShow() - isPressedXBtn : " + isPressedXBtn);
        if (isPressedXBtn) {
            return false;
        }
        // A count of exactly 0 is the only case that shows the tip; any profile hides it without
        // touching the flag.
        if (eSIMUtil.getESIMProfileCount(mDeviceID) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public InlineCueInterface getInstance() {
        return this;
    }
}
