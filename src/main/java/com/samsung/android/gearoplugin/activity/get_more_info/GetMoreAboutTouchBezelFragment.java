/*
 * Info fragment for the touch bezel whose description embeds a simplified Bluetooth name of the
 * current device; its video URI is a fixed android.resource path. On each resume it reads
 * AdvancedFeatures and shows the try-it button only when the touch bezel value is present and not
 * "true". Clicking the button logs an event and opens HMAdvancedFeaturesFragment. It asks that
 * screen to open the touch bezel item unless the activity's intent already had an open extra.
 */
package com.samsung.android.gearoplugin.activity.get_more_info;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures.HMAdvancedFeaturesFragment;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class GetMoreAboutTouchBezelFragment extends BaseGetMoreInfoFragment {

    private static final String TAG = GetMoreAboutTouchBezelFragment.class.getSimpleName();

    public static GetMoreAboutTouchBezelFragment getInstance() {
        return new GetMoreAboutTouchBezelFragment();
    }

    @Override
    void initViews(TextView title, TextView multiLineTextView) {
        if (getActivity() == null) {
            return;
        }

        title.setText(getResources().getString(R.string.get_more_info_title_touchbezel));
        // The name comes from SharedCommonUtils first. When that is empty, HostManagerUtils
        // supplies the disconnected-case name, and its simplified form is formatted into the
        // description string.
        String connectedPeerID = HostManagerUtils.getCurrentDeviceID(getActivity());
        String btName = SharedCommonUtils.getBTName(connectedPeerID);
        if (TextUtils.isEmpty(btName))
            btName = HostManagerUtils.getBTNameOnDisconnectedCase(getContext(), connectedPeerID);
        multiLineTextView.setText(getResources().getString(R.string.get_more_info_dis_touchbezel, SharedCommonUtils.getSimpleBTName(btName)));
    }

    @Override
    public void onResume() {
        super.onResume();
        setTryItButtonListener();
    }

    private void setTryItButtonListener() {
        AdvancedFeatures advancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        // Boolean.valueOf(String) is true only for "true", ignoring case. The button is hidden
        // when the features, the activity or the value are missing, or when the value is "true".
        if ((advancedFeatures == null) || (getActivity() == null)
                || (advancedFeatures.getTouchBezel() == null) || (Boolean.valueOf(advancedFeatures.getTouchBezel()))) {
            Log.i(TAG, "getAdvancedFeatures().getTouchBezel() == null ");
            mTryIt.setVisibility(View.GONE);
            return;
        }

        // Re-reads the value through HostManagerInterface. When it is not "true", the button is
        // shown and enabled by Bluetooth state, at 40% opacity if disabled; otherwise it is
        // hidden.
        if (!Boolean.valueOf(HostManagerInterface.getInstance().getAdvancedFeatures().getTouchBezel())) {
            mTryIt.setVisibility(View.VISIBLE);
            mTryIt.setEnabled(HostManagerUtils.isBTConnected(getActivity()));
            mTryIt.setAlpha(mTryIt.isEnabled() ? 1 : 0.4f);
            // Captured at resume time, so the click uses whatever open extra the activity's intent
            // held then.
            String openItem = getActivity().getIntent().getStringExtra("open");

            mTryIt.setOnClickListener(view -> onTryItClick(openItem));
        } else {
            mTryIt.setVisibility(View.GONE);
        }
    }

    @Override
    void setVideoUri() {
        if (getActivity() == null) {
            return;
        }

        this.mUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/2131886099");
        Log.i(TAG, "URI: " + this.mUri);
    }

    @Override
    int setLayoutResource() {
        return R.layout.get_more_info_touch_bezel;
    }

    /**
     * A null openItem means the activity was not started with an open extra, so the new screen is
     * told to open "touch bezel".
     */
    private void onTryItClick(String openItem) {
        SALogUtil.insertSALog("901", 9011L, "Try it");
        Navigator.startSecondLvlFragment(getActivity(), HMAdvancedFeaturesFragment.class, intent -> {
            if (openItem == null) {
                intent.putExtra("open", "touch bezel");
            }
        });
    }
}
