/*
 * Tips screen offering a user-manual link, a "get more info" entry, an eSIM-guide link and an
 * embedded tutorial. onViewCreated stores the current device id in mDeviceID before
 * checkDisplayEsimManual runs, and the eSIM checks use that id to decide whether the eSIM row is
 * hidden, dimmed or clickable. The index chosen there is kept in mEsimManualIndex and later
 * becomes the anchor of the eSIM guide address. Both manual links check connectivity first and
 * show a no-network dialog when offline, and they show a toast when no app can open the link.
 */
package com.samsung.android.gearoplugin.activity.tutorial;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.get_more_info.GetMoreInfoFragment;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.utils.EsimOperatorUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.DeviceInfo;

public class HMTipsFragment extends TipsBaseFragment {
    private static final String TAG = HMTipsFragment.class.getSimpleName();

    /**
     * Guide anchor from checkSupportEsimActivation, ranging from 0 to 9. A value of 0 means no
     * matching guide section, so the row stays dimmed and gets no click listener.
     */
    private int mEsimManualIndex;
    private String mDeviceID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        return inflater.inflate(R.layout.fragment_hm_settings_tips, container, false);
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        initActionBar(getString(R.string.tips_title));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mDeviceID = HostManagerUtils.getCurrentDeviceID(mContext);

        // user manual
        view.findViewById(R.id.settingsingletextitem_user_manual).setOnClickListener(v -> startUserManual());

        // Get More Info
        view.findViewById(R.id.settingsingletextitem_get_more_info).setOnClickListener(v -> Navigator.startSecondLvlFragment(mContext, GetMoreInfoFragment.class));

        //  esim manual
        checkDisplayEsimManual(view);

        // After a configuration change the child fragment manager restores the tutorial itself, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            showTutorial();
        }
    }

    /**
     * There are three outcomes. Without eSIM2 support the row and its divider are hidden. An index
     * of 0 only dims the text and attaches no listener, so tapping does nothing. Any other index
     * makes a tap open the guide at that section.
     */
    private void checkDisplayEsimManual(View view){
        boolean isSupportEsim2 = eSIMUtil.getSupportEsim2(getContext(), mDeviceID);
        EsimLog.i(TAG, "checkDisplayEsimManual() - isSupportEsim2 : " + isSupportEsim2);
        if (isSupportEsim2) {
            mEsimManualIndex = checkSupportEsimActivation();
            EsimLog.i(TAG, "checkDisplayEsimManual() - mEsimManualIndex : " + mEsimManualIndex);
            if (mEsimManualIndex == 0) {
                ((SettingSingleTextItemWithImage) view.findViewById(R.id.settingsingletextitem_esim_manual)).setTextColor(getResources().getColor(R.color.gearinfo_dim_text_color));
            } else {
                view.findViewById(R.id.settingsingletextitem_esim_manual).setOnClickListener(v -> startEsimManual());
            }
        } else {
            view.findViewById(R.id.settingsingletextitem_esim_manual).setVisibility(View.GONE);
            view.findViewById(R.id.divider_usermanual_esim).setVisibility(View.GONE);
        }
    }

    private void showTutorial() {
        Fragment tutorialFragment = new com.samsung.android.gearoplugin.activity.tutorial.TutorialFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromAboutBand", true);
        tutorialFragment.setArguments(bundle);

        // Added through the child fragment manager into tips_fragment_container_view, so the
        // tutorial's lifetime follows this fragment.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.tips_fragment_container_view, tutorialFragment);
        transaction.commit();
    }

    private void startUserManual() {
        com.samsung.android.gearoplugin.util.Log.i(TAG, "startUserManual");

        // Looks the device up again rather than using mDeviceID. If the host returns no status for
        // it, the tap does nothing.
        DeviceInfo info = HostManagerInterface.getInstance().getWearableStatus(HostManagerUtils.getCurrentDeviceID(mContext));

        if(info == null) {
            return;
        }

        String model = info.getModelNumber();

        com.samsung.android.gearoplugin.util.Log.i(TAG, "device model number :: " + model + " platform :: " + info.getDevicePlatformVersion());

        // The manual address joins a region path with the model number: one path for US models,
        // one for Canada models and a generic one for all others.
        if (HostManagerUtils.getConnectivityStatus(mContext)) {
            String manual_url = null;
            if (Utilities.isUSModel()) {
                manual_url = "http://www.samsung.com/m-manual/modus/" + model + "/nos";
            } else if (Utilities.isCanadaModel()) {
                manual_url = "http://www.samsung.com/m-manual/modca/" + model + "/nos";
            } else {
                manual_url = "http://www.samsung.com/m-manual/mod/" + model + "/nos";
            }

            com.samsung.android.gearoplugin.util.Log.i(TAG, "Online Manual Access Success " + manual_url);

            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(manual_url));
            // If no installed app handles ACTION_VIEW for the address, startActivity throws
            // ActivityNotFoundException, which becomes a short toast instead of a crash.
            try {
                mContext.startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_browser_apps), Toast.LENGTH_SHORT).show();
            }
        } else {
            showNoNetworkDialog();
        }
    }

    private void startEsimManual() {
        EsimLog.i(TAG, "startEsimManual()");
        if (HostManagerUtils.getConnectivityStatus(mContext)) {
            // The index becomes the address's anchor, so an index of 4 ends the address with "#4"
            // and opens that section of the guide.
            String URLstr = "http://www.samsung.com/m-manual/mod/esim_guide#" + mEsimManualIndex;
            EsimLog.i(TAG, "startEsimManual() - URLstr : " + URLstr);
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLstr));
            try {
                mContext.startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_browser_apps), Toast.LENGTH_SHORT).show();
            }
        } else {
            showNoNetworkDialog();
        }
    }

    private void showNoNetworkDialog() {
        // China models get a different message string. The OK button both dismisses and cancels
        // the dialog.
        final CommonDialog no_network_connect = new CommonDialog(mContext, 1, 7, 1);
        no_network_connect.createDialog();
        no_network_connect.setTitle(mContext.getString(R.string.ss_no_network_connection));
        no_network_connect.setMessage(Utilities.isChinaModel()
                ? mContext.getString(R.string.ss_mobile_data_is_disabled)
                : mContext.getString(R.string.ss_mobile_data_is_disabled2));

        no_network_connect.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no_network_connect.dismiss();
                no_network_connect.cancel();
            }
        });

        no_network_connect.show();
    }

    /**
     * Checks run in a fixed order. A China operator returns 9 before anything else. If there is no
     * cached lookup data the result is 0, even for the second carrier check. A match on that
     * carrier returns 8. Only after these do the three feature flags choose a value.
     */
    private int checkSupportEsimActivation() {
        boolean isChinaOperator = EsimOperatorUtil.getInstance().isChinaOperatorCarrier(getContext(), mDeviceID);
        boolean isVerizonOperator = EsimOperatorUtil.getInstance().isVerizonOperatorCarrier(eSIMUtil.getPhoneOperatorName());
        EsimLog.i(TAG, "checkSupportEsimActivation() - isChinaOperator : " + isChinaOperator +", isVerizonOperator : " + isVerizonOperator);
        if (isChinaOperator) {
            return 9;
        }
        if(!eSIMUtil.isCacheLookupData()) {
            return 0;
        }
        if (isVerizonOperator) {
            return 8;
        }

        boolean isSupportedODA = eSIMUtil.isSupportedODA();
        boolean isSupportedOffline = eSIMUtil.isSupportedOffline();
        boolean isSupportedQR = eSIMUtil.isSupportedQR();

        EsimLog.i(TAG, "checkSupportEsimActivation() - isSupportedODA : " + isSupportedODA
                +", isSupportedOffline : " + isSupportedOffline
                +", isSupportedQR : " + isSupportedQR);

        // Each combination of the three flags maps to its own value. For example, ODA, QR and
        // offline all on gives 4, ODA on with the other two off gives 1, and only QR on gives 6.
        // All three off gives 0, the same as having no lookup data, so the row is dimmed.
        if (isSupportedODA) { // ODA ON
            if (isSupportedQR) { // QR ON
                return isSupportedOffline ? 4 : 3;
            } else { // QR OFF
                return isSupportedOffline ? 2 : 1;
            }
        } else { // ODA OFF
            if (isSupportedQR) { // QR ON
                return isSupportedOffline ? 7 : 6;
            } else { // QR OFF
                return isSupportedOffline ? 5 : 0;
            }
        }

    }
}
