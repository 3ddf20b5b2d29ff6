/*
 * Shows a single switch that turns the synced Do Not Disturb setting on or off for the current
 * device. A description and, only while the switch is on, a link to the system Do Not Disturb
 * settings appear beside it. The stored value sync_do_not_disturb_value is read into the switch. A
 * user change writes that value back and then either requests a full settings sync or broadcasts
 * ACTION_SYNC_DND_TURN_OFF and saves the DND last-modified value. FROM_WHERE is set to 4 around
 * the setChecked calls that reload the stored value, so the change listener skips saving it. When
 * the host manager is unavailable, the user's choice is held as pending and applied in the
 * connection callback.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMSyncDnDFragment extends BaseFragment {
    private static final String TAG = HMSyncDnDFragment.class.getSimpleName();
    /**
     * Broadcast when the user turns the switch off.
     */
    public static final String ACTION_SYNC_DND_TURN_OFF = "com.samsung.gearplugin.ACTION_SYNC_DND_TURN_OFF";
    /**
     * Handles message 9900 by reloading the switch from the stored value; it is registered with
     * HostManagerInterface in onStart and onResume and released in onPause.
     */
    public Handler mSettingHandler = null;
    /**
     * Set to 4 while the switch is loaded from the stored value and back to 0 afterwards; while it
     * is 4, the change listener only refreshes the UI.
     */
    public int FROM_WHERE = 0;
    private String mDeviceId;
    private SettingSingleTextWithSwitchItem mTextView;
    private TextView mDescriptionTextView;
    private CustomSwitch mMasterSwitch;
    private FrameLayout mSwitchLayout;
    private TextView mGoToPhoneSetting;
    private View mRootView;
    /**
     * The user's choice made while the host manager was unavailable; onConnected applies it when
     * mHasPendingCheck is set.
     */
    private boolean mIsCheck;
    private boolean mHasPendingCheck;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.sync_do_not_disturb, container, false);
        return mRootView;
    }

    protected void addSettingHandler() {
        // Bound to the main looper so the switch is only touched on the UI thread.
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 9900) {
                    // Value 4 keeps the listener from saving or syncing the value that was just
                    // read.
                    FROM_WHERE = 4;
                    mMasterSwitch.setChecked(HostManagerInterface.getInstance().getHMPrefBoolean(mDeviceId, "sync_do_not_disturb_value", true));
                    FROM_WHERE = 0;
                }
            }
        };
        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Views are looked up through the activity, so the layout has to be attached by the time
        // onStart runs.
        mTextView = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.select_switch);
        mSwitchLayout = (FrameLayout) getActivity().findViewById(R.id.switch_container);
        mMasterSwitch = (CustomSwitch) getActivity().findViewById(R.id.switch_btn);
        mDescriptionTextView = (TextView) getActivity().findViewById(R.id.description_textview);
        mGoToPhoneSetting = (TextView) getActivity().findViewById(R.id.go_to_phone_setting_textview);

        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());


        // Tapping the container toggles the switch, which then goes through the same change
        // listener as a direct tap.
        mSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMasterSwitch.setChecked(!mMasterSwitch.isChecked());
            }
        });


        // Underlines the whole link text.
        SpannableString str = new SpannableString(mGoToPhoneSetting.getText());
        str.setSpan(new UnderlineSpan(), 0, str.length(), 0);
        mGoToPhoneSetting.setText(str);

        mGoToPhoneSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is disabled after one tap so that repeated taps do not open the screen
                // twice; onResume makes it clickable again.
                v.setClickable(false);
                Log.i(TAG, "goToPhoneSettingSpanText::onClick()");
                Intent intent = new Intent("android.settings.ZEN_MODE_SETTINGS");
                startActivity(intent);
            }
        });

        mMasterSwitch.setClickable(true);
        BaseHostManagerInterface baseObj = BaseHostManagerInterface.getObject();
        if (baseObj != null && baseObj.IsAvailable()) {
            // This runs before the change listener is attached, so the initial value triggers no
            // save; the default when nothing is stored is true.
            mMasterSwitch.setChecked(HostManagerInterface.getInstance().getHMPrefBoolean(mDeviceId, "sync_do_not_disturb_value", true));
        } else {
            connectHostManager();
        }

        updateUI();

        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (FROM_WHERE != 4) {
                    BaseHostManagerInterface baseObj = BaseHostManagerInterface.getObject();
                    // The value is saved only through an available host manager; otherwise the
                    // choice is held as pending and a connection is started.
                    if (baseObj != null && baseObj.IsAvailable()) {
                        HostManagerInterface.getInstance().SMlogging(TAG, "Sync Do Not Disturb : " + isChecked);
                        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId, "bnr_hm_shared_preference", "sync_do_not_disturb_value", isChecked);
                        if (isChecked) {
                            // Turning the switch on requests a full settings sync.
                            HostManagerInterface.getInstance().settingSync(25, null, null, "fullsync");
                        } else {
                            // Turning the switch off notifies other components by broadcast and
                            // stores the host's DND last-modified value under lastModified when
                            // one exists.
                            Intent broadcastValue = new Intent(ACTION_SYNC_DND_TURN_OFF);
                            BroadcastHelper.sendBroadcast(getActivity(), broadcastValue);

                            AdvancedFeatures hostAdvFeat = HostManagerInterface.getInstance().getAdvancedFeatures();
                            if (hostAdvFeat != null && hostAdvFeat.getDNDLastModified() != null) {
                                HostManagerInterface.getInstance().setPreferenceWithFilename(mDeviceId, "bnr_hm_shared_preference", "lastModified", hostAdvFeat.getDNDLastModified());
                            }
                        }
                    } else {
                        com.samsung.android.gearoplugin.util.Log.i(TAG, "Hostmanager is null");
                        mIsCheck = isChecked;
                        mHasPendingCheck = true;
                        connectHostManager();
                    }
                }
                // Runs for every change, including the programmatic ones, so the label and link
                // always follow the switch.
                updateUI();
            }
        });

        initActionBar(getResources().getString(R.string.sync_do_not_disturb_title));

        addSettingHandler();
        String screenId = "";
        setUpButtonListener(screenId);
    }

    @Override
    public void onResume() {
        super.onResume();
        mGoToPhoneSetting.setClickable(true);
        // Registered again after onPause released it.
        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }

    @Override
    public void onPause() {
        // Released on pause, not stop: the screen shown next registers its own handler before
        // this one stops, and that one must stay.
        if (mSettingHandler != null) {
            mSettingHandler.removeCallbacksAndMessages(null);
            HostManagerInterface.getInstance().setSettingHandler(null);
        }
        super.onPause();
    }

    @Override
    public void setUpButtonListener(String screenId) {
        setNavigationListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the screen was opened with from_ad_feature set to true or with any
                        // non-empty fromWhere extra, going up first opens
                        // HMSyncPhoneSettingFragment tagged from_sync_dnd_noti; the activity
                        // finishes in every case.
                        if (getActivity() != null && getActivity().getIntent() != null && (getActivity().getIntent().getBooleanExtra("from_ad_feature", false) || !TextUtils.isEmpty(getActivity().getIntent().getStringExtra("fromWhere")))) {
                            Navigator.startSecondLvlFragment(getActivity(), HMSyncPhoneSettingFragment.class, new Navigator.IntentHandler() {
                                @Override
                                public void addDataToIntent(Intent intent) {
                                    intent.putExtra("fromWhere", "from_sync_dnd_noti");
                                }
                            });
                        }
                        getActivity().finish();
                    }
                }
        );
    }

    private void updateUI() {
        // The label reads on or off, and the settings link is visible only while the switch is on.
        mDescriptionTextView.setText(R.string.sync_do_not_disturb_description);
        if (mMasterSwitch != null) {
            if (mMasterSwitch.isChecked()) {
                mTextView.setText(R.string.on_text);
                mGoToPhoneSetting.setVisibility(View.VISIBLE);
            } else {
                mTextView.setText(R.string.off_text);
                mGoToPhoneSetting.setVisibility(View.GONE);
            }
        }
    }

    protected void connectHostManager() {
        com.samsung.android.gearoplugin.util.Log.i(TAG, "gearoplugin connectHostManager");
        // The callback is queued before init is called on the host manager.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {

            @Override
            public void onConnected() {
                com.samsung.android.gearoplugin.util.Log.i(TAG, "gearoplugin onConnected!");
                boolean cerInfoChange = false;
                if (mMasterSwitch != null) {
                    // First loads the stored value without triggering a save, then applies any
                    // pending choice with FROM_WHERE back at 0 so the listener handles it;
                    // CompoundButton calls the listener only when the state actually changes.
                    FROM_WHERE = 4;
                    mMasterSwitch.setChecked(HostManagerInterface.getInstance().getHMPrefBoolean(mDeviceId, "sync_do_not_disturb_value", true));
                    FROM_WHERE = 0;
                    if (mHasPendingCheck) {
                        mHasPendingCheck = false;
                        mMasterSwitch.setChecked(mIsCheck);
                    }
                    // Whatever state the switch ends in is written back; if there is no switch,
                    // false is stored.
                    cerInfoChange = mMasterSwitch.isChecked();
                }
                HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId, "bnr_hm_shared_preference", "sync_do_not_disturb_value", cerInfoChange);

                updateUI();
            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }
}
