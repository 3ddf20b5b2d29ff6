/*
 * Shows an eSIM tip saying the network is not available, with the phone operator's name in the
 * text and an optional button that opens a web page. The constructor reads the current device ID
 * and, if HostManagerInterface has an instance, an eligibility URL from a per-device preference
 * file. In initView that URL decides whether the button is visible, and onButtonClick opens it.
 * Both the button and the close action set the X-button flag for tip 6 on this device, and canShow
 * returns false while that flag reads true.
 */
package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

public class NetworkNotAvailableInlineCue extends InlineCue {
    private static final String TAG = "NetworkNotAvailableInlineCue";

    /**
     * Taken from the InlineCueView's context, not the context passed in; it keys every flag read
     * or write and the preference file name.
     */
    private String mDeviceID;

    private String mEligibilityURL;
    /**
     * The context passed in; launchWebBrowser starts the browser through it rather than through
     * the view's context.
     */
    private Context mContext;
    private int mPriority;

    public static final String TIPS_NAME = "Network Not Available Tip";

    public NetworkNotAvailableInlineCue(InlineCueView tip, Context context) {
        super(tip);
        mDeviceID = HostManagerUtils.getCurrentDeviceID(tip.getContext());
        mContext = context;
        if (HostManagerInterface.getInstance() != null) {
            String sharedPrefFileName = eSIMUtil.getSharedPreferenceFileName(mDeviceID, "pref_esim_inlinecue");
            // Reads key "url" from the preference file named for this device. With no host manager
            // instance the URL is null and the button stays hidden.
            mEligibilityURL = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                    sharedPrefFileName, "url");
        } else {
            mEligibilityURL = null;
        }
    }

    @Override
    protected void initView() {
        inlineCueView.setListener(new InlineCueView.IHandler() {

            @Override
            public void onClose() {
                EsimLog.d(TAG, "onClose()");
                // 6 identifies the network not available tip
                InlineCueUtils.setXBtnFlag(mDeviceID, 6, true);
                doNext();
            }

            @Override
            public void onButtonClick() {
                EsimLog.d(TAG, "onButtonClick()");
                launchWebBrowser(mEligibilityURL);
                InlineCueUtils.setXBtnFlag(mDeviceID, 6, true);
                doNext();
            }

            @Override
            public void onClick() {
                EsimLog.d(TAG, "onClick()");
            }

        });

        // The resource string is a format pattern, and the operator name from eSIMUtil fills its
        // placeholder.
        String strContent = String.format(inlineCueView.getContext().getResources().getString(R.string.network_not_available_tips_content),
                eSIMUtil.getPhoneOperatorName());
        inlineCueView.setContent(strContent);
        inlineCueView.setButtonText(R.string.network_not_available_tip_button);

        // TextUtils.isEmpty treats both null and "" as empty, so the button is shown only when
        // there is a URL to open.
        if (TextUtils.isEmpty(mEligibilityURL)) {
            inlineCueView.setButtonVisibility(View.GONE);
        } else {
            inlineCueView.setButtonVisibility(View.VISIBLE);
        }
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
        // Checks run in order and the first failing one returns false: no eSIM 2 activation
        // support, zero eSIM profiles, or the X button already pressed.
        if (!eSIMUtil.isSupportESIM2Activation(mDeviceID)) {
            return false;
        }
        if (eSIMUtil.getESIMProfileCount(mDeviceID) == 0) {
            return false;
        }
        boolean isPressedXBtn = InlineCueUtils.getXBtnFlag(mDeviceID, 6);
        EsimLog.d(TAG, "canShow() - isPressedXBtn : " + isPressedXBtn);
        if (isPressedXBtn) {
            return false;
        }
        if (eSIMUtil.getESIMProfileCount(mDeviceID) == 0) {
            InlineCueUtils.setXBtnFlag(mDeviceID, 6, true);
            return false;
        }
        // Once those checks pass, the result is the tip-6 flag itself. With support, at least one
        // profile and no X press, the tip shows only when getFlag returns true.
        boolean isShowedTip = InlineCueUtils.getFlag(mDeviceID, 6);
        EsimLog.d(TAG, "canShow() - isShowedTip : " + isShowedTip);

        return isShowedTip;
    }

    private void launchWebBrowser(final String url) {
        EsimLog.dw(TAG, "launchWebBrowser() - url : " + url);
        // Builds an ACTION_VIEW intent from the URL so the system picks an app to open it.
        // NEW_TASK allows starting from a non-Activity context, and SINGLE_TOP reuses an activity
        // that is already on top.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public InlineCueInterface getInstance() {
        return this;
    }
}
