/*
 * Shows two sync switches for the connected watch, one for Do Not Disturb and one for Wi-Fi
 * profiles, and ties both to host manager preferences. onStart reads the stored values, hides rows
 * the phone or watch cannot support, and wires listeners that write changes back and start a sync
 * or a broadcast. When the host manager is not yet available, connectHostManager queues a callback
 * that reloads the DND state and applies any toggle made while waiting. FROM_WHERE is shared
 * state: while it is 4 the DND listener ignores changes, so refreshes made by code are not written
 * back as user toggles.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.fragment.settings.SettingsListFragment;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMSyncPhoneSettingFragment extends BaseFragment {
    private final static String TAG = "GPM::" + HMSyncPhoneSettingFragment.class.getSimpleName();
    private HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
    private SettingDoubleTextWithSwitchItem mSyncDoNotDisturb;
    private SettingDoubleTextWithSwitchItem mSyncWifiProfilesLayout;
    private String mDeviceId;
    private Context mContext = getActivity();
    private View mRootView;
    /**
     * Created anew in every onStart by addSettingHandler and handed to the host manager; onPause
     * clears that registration and onResume restores it.
     */
    public Handler mSettingHandler = null;
    public static final String ACTION_SYNC_DND_TURN_OFF = "com.samsung.gearplugin.ACTION_SYNC_DND_TURN_OFF";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.sync_phone_settings, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds a main-looper handler and registers it; on message 9900 it reloads the DND switch
     * from the stored preference, which counts as true when unset.
     */
    protected void addSettingHandler() {
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 9900) {
                    // Suppress the switch listener while the state is refreshed from preferences
                    FROM_WHERE = 4;
                    mSyncDoNotDisturb.setChecked(HostManagerInterface.getInstance().getHMPrefBoolean(mDeviceId, "sync_do_not_disturb_value", true));
                    // Reset right after the single setChecked so later user taps reach the
                    // listener again.
                    FROM_WHERE = 0;
                }
            }
        };
        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }
    /**
     * 4 marks an update made by code that the DND switch listener must skip, and 0 lets user
     * changes through; every place that sets 4 resets it to 0 after one setChecked.
     */
    public int FROM_WHERE = 0;
    /**
     * mIsCheck and mHasPendingCheck hold a DND toggle made while the host manager was unavailable;
     * onConnected applies it once and clears the flag.
     */
    private boolean mIsCheck;
    private boolean mHasPendingCheck;

    @Override
    public void onStart() {
        super.onStart();
        mContext = getActivity();
        mSyncDoNotDisturb = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.sync_do_not_disturb);
        mSyncWifiProfilesLayout = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.syncWifiProfilesLinear);
        String value = mHostManagerInterface.getPreference(HostManagerUtils.getCurrentDeviceID(mContext), "sync_wifi_profiles_available");
        // An unset or empty value counts as enabled; otherwise Boolean.valueOf applies, so "true"
        // in any letter case gives true and any other text, such as "yes", gives false.
        boolean isChecked = value == null || value.isEmpty() ? true : Boolean.valueOf(value).booleanValue();

        boolean isSupportWifiSync = SharedCommonUtils.isSupportWifiSync();
        // Without Wi-Fi sync support the row and divider are hidden, the DND row takes the rounded
        // background alone, and the switch is forced off before being set.
        if(!isSupportWifiSync){
            mSyncWifiProfilesLayout.setVisibility(View.GONE);
            getActivity().findViewById(R.id.sync_do_not_disturb_divider).setVisibility(View.GONE);
            mSyncDoNotDisturb.setBackgroundWithRoundedCorner(3);
            isChecked = false;       
        }
        mSyncWifiProfilesLayout.setChecked(isChecked);

        // Must be assigned before isSupportSyncDoNotDisturb, which passes mDeviceId to the
        // wearable feature check.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        boolean isSupportDND = isSupportSyncDoNotDisturb();
        if(!isSupportDND) {
            mSyncDoNotDisturb.setVisibility(View.GONE);
            getActivity().findViewById(R.id.sync_do_not_disturb_divider).setVisibility(View.GONE);
            mSyncWifiProfilesLayout.setBackgroundWithRoundedCorner(3);
        }

        // With the host manager connected, the stored DND value is read now; otherwise it is read
        // in the callback that connectHostManager queues.
        if (BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable()) {
            mSyncDoNotDisturb.setChecked(HostManagerInterface.getInstance().getHMPrefBoolean(mDeviceId, "sync_do_not_disturb_value", true));
        } else {
            connectHostManager();
        }

        mSyncDoNotDisturb.setSwitchClickable(true);
        mSyncDoNotDisturb.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Changes made while FROM_WHERE is 4 come from code, not the user, and are not
                // stored or synced again.
                if (FROM_WHERE != 4) {
                    if (BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable()) {
                        HostManagerInterface.getInstance().SMlogging(TAG, "Sync Do Not Disturb : " + isChecked);
                        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId, "bnr_hm_shared_preference", "sync_do_not_disturb_value", isChecked);
                        SALogUtil.insertSALog("260", 2601L, "SyncDND_Swtich", (!mSyncDoNotDisturb.isChecked() ? "On->Off" : "Off->On"));
                        // Turning on requests a full setting sync of type 25; turning off
                        // broadcasts ACTION_SYNC_DND_TURN_OFF and, when the advanced features
                        // report a DND last-modified value, stores it under lastModified.
                        if (isChecked) {
                            HostManagerInterface.getInstance().settingSync(25, null, null, "fullsync");
                        } else{
                            Intent intent = new Intent(ACTION_SYNC_DND_TURN_OFF);
                            BroadcastHelper.sendBroadcast(getActivity(), intent);

                            AdvancedFeatures advancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
                            if (advancedFeatures != null && advancedFeatures.getDNDLastModified() != null) {
                                HostManagerInterface.getInstance().setPreferenceWithFilename(mDeviceId, "bnr_hm_shared_preference", "lastModified", advancedFeatures.getDNDLastModified());
                            }
                        }
                    } else {
                        // The toggle is kept and applied once the host manager connects.
                        com.samsung.android.gearoplugin.util.Log.i(TAG, "Hostmanager is null");
                        mIsCheck = isChecked;
                        mHasPendingCheck = true;
                        connectHostManager();
                    }
                }
            }
        });
        mSyncDoNotDisturb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so repeated taps cannot open the detail screen twice; onResume makes
                // the row clickable again.
                v.setClickable(false);
                SALogUtil.insertSALog("260", 2600L, "SyncDND_Detail");
                Navigator.startSecondLvlFragment(getActivity(), HMSyncDnDFragment.class);
            }
        });
        mSyncDoNotDisturb.setSubText(R.string.sync_don_not_disturb_subtext);
        mSyncDoNotDisturb.setDividerVisibility(View.VISIBLE);

        Utilities.isSupportFeatureWearable(mDeviceId, "voicecall");
        boolean isChinaModel = Utilities.isChinaModel();
        // True only when the isSamsungDevice check passes and the phone is either not a China
        // model or runs API 23 (M) or later; a China model on API 22 gets false and so the
        // nonsamsung subtext.
        boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice()
                && (!isChinaModel || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
      if (isChinaModel) {
            mSyncWifiProfilesLayout.setText(R.string.sync_wifi_profiles_title_chn);
            mSyncWifiProfilesLayout.setSubText(isSamsungDevice ?
                    R.string.sync_wifi_profiles_subtext_chn : R.string.sync_wifi_profiles_subtext_chn_nonsamsung);
        } else {
            mSyncWifiProfilesLayout.setSubText(isSamsungDevice ?
                    R.string.sync_wifi_profiles_subtext : R.string.sync_wifi_profiles_subtext_nonsamsung);
        }

        mSyncWifiProfilesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row click, not the switch, flips the state: it stores "true" or "false" as
                // text and, only when turning on, sends message 5039 with "true"; turning off
                // sends nothing. The log names the new direction, so enabling logs "off_to_on".
                boolean newEnabledSetting = !mSyncWifiProfilesLayout.isChecked();
                mSyncWifiProfilesLayout.setChecked(newEnabledSetting);
                String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
                if (mHostManagerInterface != null) {
                    mHostManagerInterface.updatePreference(deviceId, "sync_wifi_profiles_available", String.valueOf(newEnabledSetting));
                    if (newEnabledSetting) {
                        mHostManagerInterface.sendJSONDataFromApp(deviceId, 5039, "true");
                    }

                    LoggerUtil.insertLog(mContext, "G011", newEnabledSetting ? "off_to_on" : "on_to_off");
                }
            }
        });
        initActionBar(getString(R.string.setting_sync_phone_settings_new));
        SALogUtil.registerPrefDetailSALog(getActivity(), "2603", mSyncDoNotDisturb.isChecked() ? 1L : 0L);
        // Registered last, after the switch views are found, because a 9900 message calls
        // setChecked on mSyncDoNotDisturb.
        addSettingHandler();
        setUpButtonListener("");
    }

    @Override
    public void onResume() {
        super.onResume();
        mSyncDoNotDisturb.setClickable(true);
        // Registered again after onPause released it.
        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }

    @Override
    public void onPause() {
        // Released on pause, not stop: a screen opened from here (the DND screen) registers its
        // own handler before this one stops, and that one must stay.
        if (mSettingHandler != null) {
            // Dropping queued messages keeps a pending 9900 refresh from running after the screen
            // leaves the front.
            mSettingHandler.removeCallbacksAndMessages(null);
            HostManagerInterface.getInstance().setSettingHandler(null);
        }
        super.onPause();
    }

    protected void connectHostManager() {
        com.samsung.android.gearoplugin.util.Log.i(TAG, "gearoplugin connectHostManager");
        // On connect the DND switch is reloaded with the listener muted; a toggle made while
        // disconnected is then set with the listener active, so a value that differs from the
        // stored one is stored and synced like a user change. The final state is stored again, and
        // if the switch was never found, false is stored. The callback is queued before init is
        // called.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                com.samsung.android.gearoplugin.util.Log.i(TAG, "gearoplugin onConnected!");
                boolean syncPreferenceStatus = false;
                if( mSyncDoNotDisturb != null){
                    FROM_WHERE = 4;
                    mSyncDoNotDisturb.setChecked(HostManagerInterface.getInstance().getHMPrefBoolean(mDeviceId, "sync_do_not_disturb_value", true));
                    FROM_WHERE = 0;
                    if (mHasPendingCheck) {
                        mHasPendingCheck = false;
                        mSyncDoNotDisturb.setChecked(mIsCheck);
                    }
                    syncPreferenceStatus = mSyncDoNotDisturb.isChecked();
                }

                HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId, "bnr_hm_shared_preference", "sync_do_not_disturb_value", syncPreferenceStatus);

            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());

    }

    /**
     * All four conditions must hold: the isSamsungDevice check, API 28 (P) or later, notification
     * policy access granted to the app, and the watch feature "support.dnd.sync". Evaluation stops
     * at the first false one, so the policy check only runs on API 28 and later.
     */
    public boolean isSupportSyncDoNotDisturb() {
        return (SharedCommonUtils.isSamsungDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && isNotificationPolicyAccessGranted()
                && Utilities.isSupportFeatureWearable(mDeviceId, "support.dnd.sync"));
    }

    public boolean isNotificationPolicyAccessGranted() {
        NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        return mNotificationManager.isNotificationPolicyAccessGranted();
    }

    @Override
    public void setUpButtonListener(String screenId) {
        // When the activity was started with from_ad_feature true or a non-empty fromWhere extra,
        // the up button opens the settings list; otherwise it asks the stack manager to clear back
        // to the settings list within the main info activity. The current activity is finished in
        // both cases.
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("260", 1000L, "Up button");
                if (getActivity() != null && getActivity().getIntent() != null &&
                      (getActivity().getIntent().getBooleanExtra("from_ad_feature", false) ||
                      !TextUtils.isEmpty(getActivity().getIntent().getStringExtra("fromWhere")))) {
                    Navigator.startSecondLvlFragment(mContext, SettingsListFragment.class);
                } else {
                    ActivityStackManager.getInstance().finishActivityForSettingsBackStack(MainInfoActivity.class.getSimpleName(),
                            SettingsListFragment.class.getName());
                }
                getActivity().finish();
            }
        });
    }

}
