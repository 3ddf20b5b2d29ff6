/*
 * Shows a card that opens the CMC settings screen through SharedCommonUtils, with a close control.
 * canShow() works as a chain. The phone must support CMC and the context and device ID must be
 * present. Then InlineCueUtils flag 10, the phone's CMC service, a signed-in account, and voice
 * call and phase-2 support on the wearable must all hold, while CMC mobile network is off. Both
 * handlers set flag 10 to false, which canShow() requires to be true, and then call doNext().
 */
package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Context;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class CMCInlineCue extends InlineCue {

    private static final String TAG = CMCInlineCue.class.getSimpleName();

    private Context mContext = null;
    private int mPriority;
    /**
     * Given by the caller rather than looked up, and used to query the wearable's features; null
     * makes canShow() return false.
     */
    private String mDeviceId;

    public static final String TIPS_NAME = "CMC";

    public CMCInlineCue(InlineCueView view, String deviceid) {
        super(view);
        mContext = view.getContext();
        mDeviceId = deviceid;
    }

    @Override
    protected void initView() {
        inlineCueView.setListener(new InlineCueView.IHandler() {
            @Override
            public void onClick() {
            }

            @Override
            public void onButtonClick() {
                Log.d(TAG, "lead to CMC");
                SharedCommonUtils.runCMCSettings(mContext);
                // Clearing flag 10 after opening settings makes canShow() false until the flag is
                // set true again.
                InlineCueUtils.setFlag(mContext, false, 10);
                doNext();
            }

            @Override
            public void onClose() {
                Log.d(TAG, "cancel, onClose");
                // Close clears the same flag as the button, so dismissing and acting both retire
                // the card.
                InlineCueUtils.setFlag(mContext, false, 10);
                doNext();
            }
        });

        setInLineCardView(mContext.getString(R.string.cmc_service_name),
                mContext.getString(R.string.cmc_inlinecue_content),
                mContext.getString(R.string.settings));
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
    public boolean canShow() {
        // Checked first, so an unsupported phone returns false before the device ID or any other
        // condition is looked at.
        boolean isScmcSupported = SharedCommonUtils.isCmcSupported(mContext);

        if (!isScmcSupported) {
            Log.d(TAG, "Device not support CMC");
            return false;
        }

        if (mContext != null && mDeviceId != null) {
            boolean hasFlag = InlineCueUtils.getFlag(mContext, 10);
            boolean cmcLservice = SharedCommonUtils.isSupportPhoneCMCService(mContext);
            boolean cmcMobileNw = SharedCommonUtils.isEnabledPhoneCMCMobileNetwork(mContext);
            boolean isSupportedVoiceCall = Utilities.isSupportFeatureWearable(mDeviceId, "voicecall");
            // Boolean.parseBoolean gives true only for "true" in any letter case; null or any
            // other string from the feature lookup counts as unsupported.
            boolean isSupportCMCPhase2 = Boolean.parseBoolean(HostManagerUtils.getSupportFeatureWearable(mDeviceId, "support.gear.cmc.phase2"));
            boolean isHome = SamsungAccountUtils.isSignedIn(mContext);

            // Every condition must hold. For example, a signed-in user with all features supported
            // but CMC mobile network turned on still gets false.
            return hasFlag && cmcLservice && isHome && !cmcMobileNw && isSupportedVoiceCall && isSupportCMCPhase2;

        } else {
            // Each missing value is logged on its own before returning false.
            if (mContext == null) {
                Log.i(TAG, "context is null");
            }

            if (mDeviceId == null) {
                Log.i(TAG, "deviceId is null");
            }

            return false;
        }
    }

    @Override
    public boolean isShown() {
        return inlineCueView.isShown();
    }

    @Override
    public InlineCueInterface getInstance() {
        return this;
    }

}
