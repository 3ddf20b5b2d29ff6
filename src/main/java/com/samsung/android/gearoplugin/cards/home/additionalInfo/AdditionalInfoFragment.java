package com.samsung.android.gearoplugin.cards.home.additionalInfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.SupportedApp;
import com.samsung.android.hostmanager.runestone.datamodel.RunestoneProvider;

/**
 * A page of the home screen's mode-info pager (HMConnectionStatusTab): it tells that a watch mode
 * is on (title, icon, what the mode does) and has a Turn off button. The subclass names the mode,
 * fills its views in initView and turns the mode off in turnOffMode, then calls
 * sendModeTurnedOffCallback so that the pager drops the page.
 */
public abstract class AdditionalInfoFragment extends Fragment {
    /** Told when a page's mode was turned off; mode is the page's getMode(). */
    public interface FragmentCallback {
        void modeTurnedOff(String mode);
    }

    private static final String RUBIN_CLIENT_PACKAGE = "com.samsung.android.rubin.app";

    protected ImageView modeIcon;
    protected TextView titleView;
    protected TextView subTitleView;
    protected TextView contentTitleView;
    protected TextView contentView;
    protected TextView description4;
    protected TextView description5;

    private FragmentCallback fragmentCallback;

    protected abstract void turnOffMode();

    protected abstract String getModeToDisplay();

    protected abstract String getLogTag();

    protected abstract void initView();

    protected abstract String getMode();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.additional_info_fragment, container, false);
        modeIcon = view.findViewById(R.id.additional_info_icon);
        titleView = view.findViewById(R.id.additional_info_title);
        subTitleView = view.findViewById(R.id.additional_info_sub_title);
        contentTitleView = view.findViewById(R.id.additional_info_content_title);
        contentView = view.findViewById(R.id.additional_info_content);
        description4 = view.findViewById(R.id.additional_info_description4);
        description5 = view.findViewById(R.id.additional_info_description5);
        titleView.setText(getModeToDisplay());
        view.findViewById(R.id.additional_info_turn_off).setOnClickListener(v -> {
            Log.i(getLogTag(), "turn off " + getMode());
            turnOffMode();
        });
        initView();
        return view;
    }

    public void setFragmentCallback(FragmentCallback fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
    }

    protected void sendModeTurnedOffCallback() {
        if (fragmentCallback != null) {
            fragmentCallback.modeTurnedOff(getMode());
        }
    }

    protected AdvancedFeatures getAdvancedFeatures() {
        return HostManagerInterface.getInstance().getAdvancedFeatures();
    }

    /** Whether the watch has a speaker, so that the mode's sound line applies. */
    protected boolean isSoundSupported() {
        return Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getContext()), "speaker");
    }

    /** Whether the customization service's client app is installed and enabled on the phone. */
    protected boolean isRunesToneAvailable() {
        PackageManager pm = getContext().getPackageManager();
        try {
            pm.getPackageInfo(RUBIN_CLIENT_PACKAGE, 0);
            int state = pm.getApplicationEnabledSetting(RUBIN_CLIENT_PACKAGE);
            return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            return false;
        }
    }

    /** The customization service's on/off state that the watch last reported ("Log_on_off"). */
    protected boolean isTurnOnCustomizationService() {
        Context context = FileEncryptionUtils.getEncryptionContext(getContext().getApplicationContext());
        return context.getSharedPreferences("runestone_pref", 0).getBoolean("Log_on_off", false);
    }

    /** Whether the watch's list of customization-service apps has its goodnight entry turned on. */
    protected boolean isGoodnightModeTurnOnInCustomizationService(String deviceId) {
        for (SupportedApp app : new RunestoneProvider().queryAllSupportedApps()) {
            String name = app.getmPackageName();
            if (name != null && name.toLowerCase().contains("goodnight")) {
                Log.d(getLogTag(), "customization service goodnight entry on " + deviceId + ": " + app.isMark());
                return app.isMark();
            }
        }
        return false;
    }
}
