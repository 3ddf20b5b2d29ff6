/*
 * Shows a master switch and eight per-channel notification switches for the current device, and
 * stores each one as the string "true" or "false" in the "notification_settings_channel"
 * preference file through HostManagerInterface. The constructor maps each row's view id to its
 * preference key, so every click and every load finds its key from the row that was touched.
 * onCreateView resolves the device id. onViewCreated then binds the rows and attaches listeners,
 * and only afterwards loads stored values, so loading can fire the master switch's change
 * listener. The master state enables or disables the channel rows without changing their own
 * checked values.
 */
package com.samsung.android.gearoplugin.activity.notification;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class NotificationChannelSettingActivity extends BaseFragment {
    public static final String TAG = "NotificationChannelSettingActivity";

    private CustomSwitch mMasterSwitch;
    private FrameLayout mMasterSwitchLayout;
    private SettingSingleTextWithSwitchItem mMasterSwitchItem;
    private SettingSingleTextWithSwitchItem[] mSwitchItems;

    private Context mContext = getActivity();

    private HostManagerInterface mHostManagerInterface;

    private String mDeviceId;

    /**
     * Maps a row's view id to its preference key. Lookups use switchItem.getId(), so a row with no
     * entry here gets a null key.
     */
    private SparseArray<String> settingType = new SparseArray<>();

    public NotificationChannelSettingActivity() {
        mHostManagerInterface = HostManagerInterface.getInstance();

        settingType.append(R.id.general_notification, "key_general_notifications");
        settingType.append(R.id.software_update, "key_software_updates");
        settingType.append(R.id.content_transferred, "key_content_transferred");
        settingType.append(R.id.device_connected, "key_device_connected");
        settingType.append(R.id.backup_and_restore, "key_backup_and_restore");
        settingType.append(R.id.sync_do_not_disturb, "key_sync_do_not_disturb");
        settingType.append(R.id.marketing_information, "key_marketing_information");
        settingType.append(R.id.other_notifications, "key_other_notifications");

        // Sized from the map (eight entries) and filled by index in onViewCreated. A new channel
        // needs both an append above and a matching findViewById there, or the loops in
        // setListener and setInitialState reach a null slot.
        mSwitchItems = new SettingSingleTextWithSwitchItem[settingType.size()];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        mContext = getActivity();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        return inflater.inflate(R.layout.activity_notification_channel_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMasterSwitchLayout = view.findViewById(R.id.switch_container);
        mMasterSwitchItem = view.findViewById(R.id.master_switch);
        mMasterSwitch = mMasterSwitchItem.getSwitch();
        // Sets the label from the switch's current state. The change listener attached later only
        // updates it when setInitialState actually changes that state.
        mMasterSwitchItem.setText(mMasterSwitch.isChecked() ? R.string.on_text : R.string.off_text);
        mSwitchItems[0] = view.findViewById(R.id.general_notification);
        mSwitchItems[1] = view.findViewById(R.id.software_update);
        mSwitchItems[2] = view.findViewById(R.id.content_transferred);
        mSwitchItems[3] = view.findViewById(R.id.device_connected);
        mSwitchItems[4] = view.findViewById(R.id.backup_and_restore);
        mSwitchItems[5] = view.findViewById(R.id.sync_do_not_disturb);
        mSwitchItems[6] = view.findViewById(R.id.marketing_information);
        mSwitchItems[7] = view.findViewById(R.id.other_notifications);
        // Listeners go on before the stored state is loaded, so setChecked in setInitialState
        // reaches onCheckedChanged and refreshes the label and row enablement.
        setListener();
        setInitialState();

        // actionbar setting
        String title = getActivity().getString(R.string.popupmenu_notification_setting);
        initActionBar(title);
    }

    @Override
    public void setUpButtonListener() {
        setNavigationListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SALogUtil.insertSALog("101", 1000L, "Up button");
                getActivity().finish();
            }
        });
    }

    private void setListener() {
        mMasterSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the surrounding layout flips the switch by hand, stores the new state
                // under "key_master" and enables or disables the channel rows. setChecked also
                // runs the change listener below, which applies the same enablement again.
                boolean isChecked = !mMasterSwitch.isChecked();
                HostManagerInterface.getInstance().HMlogging(TAG, "onClick()::mMasterSwitch.isChecked = " + isChecked);
                mMasterSwitch.setChecked(isChecked);
                setAllSwitch(isChecked);
                mHostManagerInterface.setPreferenceWithFilename(mDeviceId, "notification_settings_channel", "key_master",
                        String.valueOf(isChecked));
            }
        });

        for (final SettingSingleTextWithSwitchItem switchItem : mSwitchItems) {
            switchItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingSingleTextWithSwitchItem switchItem = (SettingSingleTextWithSwitchItem) v;
                    // The new value is the inverse of the row's current switch state, and the key
                    // comes from the tapped row's id, so one listener body serves all eight rows.
                    // For example, tapping an unchecked software_update row stores "true" under
                    // "key_software_updates".
                    boolean isChecked = !switchItem.getSwitch().isChecked();
                    HostManagerInterface.getInstance().HMlogging(TAG, "onClick()::switchItem = " + switchItem.getText() + ", isChecked = " + isChecked);
                    switchItem.setChecked(isChecked);
                    mHostManagerInterface.setPreferenceWithFilename(mDeviceId, "notification_settings_channel", settingType.get(switchItem.getId()),
                            String.valueOf(isChecked));
                }
            });
        }

        mMasterSwitch.setClickable(true);
        // A tap on the switch itself toggles it before this runs, so the new state is stored as is.
        mMasterSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHostManagerInterface.setPreferenceWithFilename(mDeviceId, "notification_settings_channel", "key_master",
                        String.valueOf(mMasterSwitch.isChecked()));
            }
        });
        // Runs on every state change, whether it comes from a tap, from the layout click handler
        // or from setInitialState. It keeps the label and the rows' enabled state in step with the
        // master switch but writes no preference.
        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HostManagerInterface.getInstance().HMlogging(TAG, "onCheckedChanged = " + isChecked);
                if (isChecked) {
                    mMasterSwitchItem.setText(R.string.on_text);
                } else {
                    mMasterSwitchItem.setText(R.string.off_text);
                }
                setAllSwitch(isChecked);
            }
        });
    }

    private void setInitialState() {
        String masterValue = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "notification_settings_channel", "key_master");
        Log.i(TAG, "setInitialState()::master = " + masterValue);
        boolean isChecked;
        // A missing or empty stored value counts as on. Otherwise Boolean.valueOf is true only for
        // "true" in any letter case, so "TRUE" gives on and "yes" or "1" gives off.
        if (!TextUtils.isEmpty(masterValue)) {
            isChecked = Boolean.valueOf(masterValue);
        } else {
            isChecked = true;
        }
        mMasterSwitch.setChecked(isChecked);

        for (SettingSingleTextWithSwitchItem switchItem : mSwitchItems) {
            String prefKey = settingType.get(switchItem.getId());
            String toValue = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "notification_settings_channel", prefKey);
            boolean isItemChecked;
            if (!TextUtils.isEmpty(toValue)) {
                isItemChecked = Boolean.valueOf(toValue);
            } else {
                isItemChecked = true;
            }
            Log.i(TAG, "setInitialState():: prefKey = " + prefKey + " toValue : " + isItemChecked);
            switchItem.setChecked(isItemChecked);
        }
        // Applied directly because setChecked above fires the change listener only when the state
        // actually changes, which it does not when the switch already matches the stored value.
        setAllSwitch(isChecked);
    }

    /**
     * Only enables or disables the rows. Each row keeps its checked state and stored preference,
     * so turning the master back on restores the earlier choices.
     */
    private void setAllSwitch(boolean isChecked) {
        for (SettingSingleTextWithSwitchItem switchItem : mSwitchItems) {
            switchItem.setEnabled(isChecked);
        }
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy() : release the listeners");
        super.onDestroy();
    }

}
