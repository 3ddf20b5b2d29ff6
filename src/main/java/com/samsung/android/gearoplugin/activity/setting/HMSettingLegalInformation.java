package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.Locale;

/**
 * The watch's legal information: the CMC privacy policy where the phone has call and message
 * continuity, and the voice service terms where the watch has the voice assistant (their address
 * comes from the terms server, SvoiceLegalAsyncHttpRequest). DIAGNOSTIC_AGREED and
 * INFO_LINK_AGREED name the answers of the diagnostic-data dialog (CustomDialog).
 */
public class HMSettingLegalInformation extends BaseFragment {
    public static final String DIAGNOSTIC_AGREED = "diagnostic_agreed";
    public static final String INFO_LINK_AGREED = "information_linking_agreed";
    private static final String CMC_PRIVACY_POLICY_URL = "https://legal.example/cmc/privacy";

    public static boolean isSupportCMCPrivacyPolicy(Context context) {
        return SharedCommonUtils.isCmcSupported(context);
    }

    public static boolean isSupportVoice(String deviceId, Context context) {
        return Utilities.isSupportFeatureWearable(deviceId, "support.bixby");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        if (isSupportCMCPrivacyPolicy(context)) {
            addItem(list, R.string.legal_information_cmc_privacy_policy, v -> openUrl(CMC_PRIVACY_POLICY_URL));
        }
        if (isSupportVoice(deviceId, context)) {
            addItem(list, R.string.legal_information_voice_service, v -> {
                DeviceInfo info = HostManagerInterface.getInstance().getWearableStatus(deviceId);
                String model = info == null ? "" : info.getModelNumber();
                Locale locale = Locale.getDefault();
                new SvoiceLegalAsyncHttpRequest(this::openUrl).execute(locale.getCountry(), locale.toLanguageTag(), model);
            });
        }
        return list;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar(getString(R.string.legal_information));
    }

    private void addItem(LinearLayout list, int title, View.OnClickListener listener) {
        TextView item = new TextView(getActivity());
        item.setText(title);
        item.setMinHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_1_line_list_item_height));
        item.setOnClickListener(listener);
        list.addView(item);
    }

    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url) && isAdded()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
