/*
 * Main voice recorder settings page, built from one of two preference XML resources picked by the
 * stored auto transfer mode. Each rebuild removes whichever transfer group is present, adds
 * settings_preference or settings_preference_dim, and points mAutoTransfer and mTransferNow at the
 * newly loaded preferences. onResume runs initializePreference and then
 * updatePreferencebySubSettings, so the latter's choice is what stays on screen. Tapping auto
 * transfer opens SAVoiceRecorderSubSettingActivity, and tapping transfer now broadcasts a transfer
 * request. A receiver held from onCreate to onDestroy finishes the activity when Bluetooth turns
 * off.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.app.ActionBar;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.R;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

/**
 * The main fragment that holds Voice Memo settings/prefs
 */
public class SAVoiceRecorderSettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    private static final String TAG = "SAVoiceRecorderSettingFragment";
    /**
     * Request codes matched in onActivityResult; either one only rebuilds the preferences.
     */
    private final int DEFAULTNAME_RETURNCODE = 0;
    private final int STTWARNING_RETURNCODE = 1;
    private ActionBar mActionBar = null;
    private ImageView mBackBtn;
    private TextView mThemeText;
    private RelativeLayout top_menu;
    /**
     * Kept so that a new transfer toast can cancel the previous one instead of queuing behind it.
     */
    private Toast mToast = null;
    /**
     * Both fields are reassigned on every rebuild, since each resource load creates new preference
     * objects under different keys.
     */
    private ListPreference mAutoTransfer = null;
    private SAVoiceCustomPreference mTransferNow = null;
    /**
     * onPreferenceChange does nothing unless this is true.
     */
    private boolean isWearableGear1 = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        mActionBar = getActivity().getActionBar();

        if (mActionBar != null) {

            top_menu = (RelativeLayout) View.inflate(getActivity(), R.layout.actionbar_back_icon_title, null);
            mBackBtn = (ImageView) top_menu.findViewById(R.id.actionbar_back_icon);

            // The direction is read as a float; in RTL it equals 1, so the back icon gets scale -1
            // and is mirrored.
            float layoutdirection = getActivity().getResources().getConfiguration().getLayoutDirection();
            if (layoutdirection == View.LAYOUT_DIRECTION_RTL) {
                mBackBtn.setScaleX(-1 * layoutdirection);
            }

            mThemeText = (TextView) top_menu.findViewById(R.id.actionbar_back_title);

            mThemeText.setText(getString(R.string.voicerecorder_setting_app_name));

            mActionBar.setCustomView(top_menu);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);

            // The custom back control records a log event, then finishes the host activity.
            top_menu.findViewById(R.id.actionbar_back_press).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SAVoiceRecorderLogger.insertSALog("206", "1000");
                    getActivity().finish();
                }
            });
        }

        //Add a preference for either Transfer menu or disabled/dim transfer menu depending on auto transfer setting
        initializePreference();

        // Listens only for ACTION_STATE_CHANGED, and only from senders holding the host manager
        // permission; onDestroy undoes the registration.
        IntentFilter beaconFilter = new IntentFilter();
        beaconFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        getActivity().registerReceiver(mReceiver, beaconFilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        //Add a preference for either Transfer menu or disabled/dim transfer menu

        initializePreference();
        // Runs after initializePreference and rebuilds again, removing what that call added.
        updatePreferencebySubSettings();

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        // Sent on every destroy; it is the same auto transfer action that onPreferenceChange sends
        // after a mode change.
        Intent intent = new Intent("intent.action.voice.memo.auto.transfer");
        BroadcastHelper.sendBroadcast(getActivity(), intent);

        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (isWearableGear1) {
            // STT function is available only for Gear 1.
            if (SAVoiceRecorderVRUtils.isValidSpeechToText() && preference.getKey()
                    .equals(SAVoiceRecorderSettings.KEY_STT_NETWORK_TYPE)) {

                // Sent only when speech to text is valid and the changed key is the STT network
                // type.
                Intent intent = new Intent("android.intent.action.STT_OPTION_CHANGED");
                BroadcastHelper.sendBroadcast(getActivity(), intent);
            }

            final ListPreference listPreference = (ListPreference) preference;
            listPreference.setValue((String) newValue);
            // The summary shows the entry label that matches the new value.
            listPreference.setSummary(listPreference.getEntry());
            // Reloads the resource so that the transfer group reflects the new mode.
            initializePreference();
            if (preference == mAutoTransfer) {
                setTransferNowState();
                Intent intent = new Intent("intent.action.voice.memo.auto.transfer");
                BroadcastHelper.sendBroadcast(getActivity(), intent);
            }
        }

        // Returning false stops the framework from storing newValue itself; when the flag is set,
        // setValue has already applied the value above.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning false leaves the click unhandled, so the framework still passes it on to
        // onPreferenceTreeClick.
        return false;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        // Clicking a list preference opens its choice dialog before this runs; that dialog is
        // closed here and the separate sub-settings activity opens instead.
        if (preference == mAutoTransfer) {
            Dialog mDialog = mAutoTransfer.getDialog();
            if (mDialog != null) {
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SAVoiceRecorderLogger.insertFeatureLog(GoProviderApplication.getAppContext(),
                            "VR05");
            SAVoiceRecorderLogger.insertSALog("206",
                    "2076");
            Intent intent1 = new Intent(getActivity(), SAVoiceRecorderSubSettingActivity.class);
            getActivity().startActivity(intent1);
        } else if (preference == mTransferNow) {
            SAVoiceRecorderLogger.insertFeatureLog(GoProviderApplication.getAppContext(),
                    "VR01");
            SAVoiceRecorderLogger.insertSALog("206",
                    "2077");
            Intent intent2 = new Intent("intent.action.voice.memo.transfer.now");
            BroadcastHelper.sendBroadcast(getActivity(), intent2);
            if (mToast != null)
                mToast.cancel();
            mToast = Toast.makeText(GoProviderApplication.getAppContext(),
                    R.string.sap_transferring, Toast.LENGTH_SHORT);
            if (mToast != null) {
                mToast.show();
            }
        }

        // Both cases still fall through to the framework's default handling.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes change nothing.
        switch (requestCode) {
            case DEFAULTNAME_RETURNCODE:
                initializePreference();
                break;
            case STTWARNING_RETURNCODE:
                initializePreference();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        final int id = menuItem.getItemId();
        switch (id) {
            case android.R.id.home:
                getActivity().finish();
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Selection of which section of the code will be displayed depends upon BT being turned
     * on and off.
     */
    private void updatePreferencebyBT() {
        Log.v(TAG, "updatePreference()");
        // The early returns check which group is already present: with Bluetooth off a dim group
        // means nothing is left to do, and with it on a normal group does. Either way transfer now
        // ends up disabled, and auto transfer is enabled only while Bluetooth is on.
        if (!SAVoiceRecorderVRUtils.checkBluetoothStatus()) {
            Log.v(TAG, "Bluetooth is off");
            Preference dimTransferPreference = findPreference(SAVoiceRecorderSettings.KEY_TRANSFER_DIM);
            if (dimTransferPreference != null) {
                Log.v(TAG, "off is already done");
                return;
            }
            Preference pkey = findPreference(SAVoiceRecorderSettings.KEY_TRANSFER);
            if (pkey != null) {
                getPreferenceScreen().removePreference(pkey);
            }
            addPreferencesFromResource(R.xml.settings_preference_dim);
            mAutoTransfer = (ListPreference) findPreference(SAVoiceRecorderSettings.KEY_AUTO_TRANSFER_DIM);
            mAutoTransfer.setEnabled(false);
            mTransferNow = (SAVoiceCustomPreference) findPreference(SAVoiceRecorderSettings.KEY_TRANSFER_NOW_DIM);
            mTransferNow.setEnabled(false);
        } else {
            Log.v(TAG, "Bluetooth is on");
            Preference dimTransferPreference = findPreference(SAVoiceRecorderSettings.KEY_TRANSFER);
            if (dimTransferPreference != null) {
                Log.v(TAG, "on is already done");
                return;
            }
            Preference pkey = findPreference(SAVoiceRecorderSettings.KEY_TRANSFER_DIM);
            if (pkey != null) {
                getPreferenceScreen().removePreference(pkey);
            }
            addPreferencesFromResource(R.xml.settings_preference);
            mAutoTransfer = (ListPreference) findPreference(SAVoiceRecorderSettings.KEY_AUTO_TRANSFER);
            mAutoTransfer.setEnabled(true);
            mTransferNow = (SAVoiceCustomPreference) findPreference(SAVoiceRecorderSettings.KEY_TRANSFER_NOW);
            mTransferNow.setEnabled(false);
        }
    }

    /**
     * Selection of which section of the code will be displayed depends upon AUTO transfer being turned
     * on and off.
     */
    private void updatePreferencebySubSettings() {

        Log.v(TAG, "updatePreferencebySubSettings()");

        // Both groups are dropped first so the load below never leaves two transfer groups on
        // screen.
        Preference transferPreference = findPreference(SAVoiceRecorderSettings.KEY_TRANSFER);
        if (transferPreference != null) {
            getPreferenceScreen().removePreference(transferPreference);
        }

        Preference dimTransferPreference = findPreference(SAVoiceRecorderSettings.KEY_TRANSFER_DIM);
        if (dimTransferPreference != null) {
            getPreferenceScreen().removePreference(dimTransferPreference);
        }
        // An unset key defaults to AUTO_TRANSFER_ALWAYS. OFF loads the normal resource and enables
        // transfer now; any other mode loads the dim resource with transfer now disabled.
        int autoTransfer = (int) SAVoiceRecorderSettings
                .getSettings(SAVoiceRecorderSettings.KEY_AUTO_TRANSFER
                        , SAVoiceRecorderSettings.AUTO_TRANSFER_ALWAYS);

        if (autoTransfer == SAVoiceRecorderSettings.AUTO_TRANSFER_OFF) {

            addPreferencesFromResource(R.xml.settings_preference);
            mAutoTransfer = (ListPreference) findPreference(SAVoiceRecorderSettings.KEY_AUTO_TRANSFER);
            mAutoTransfer.setEnabled(true);
            mTransferNow = (SAVoiceCustomPreference) findPreference(SAVoiceRecorderSettings.KEY_TRANSFER_NOW);
            mTransferNow.setEnabled(true);

            mAutoTransfer.setSummary(getResources().getString(R.string.sap_off));
        } else {

            addPreferencesFromResource(R.xml.settings_preference_dim);

            mAutoTransfer = (ListPreference) findPreference(SAVoiceRecorderSettings.KEY_AUTO_TRANSFER_DIM);
            mAutoTransfer.setEnabled(true);
            mTransferNow = (SAVoiceCustomPreference) findPreference(SAVoiceRecorderSettings.KEY_TRANSFER_NOW_DIM);
            mTransferNow.setEnabled(false);

            // The summary index follows the mode constant: 0 picks R.array.transfer[0] and 1 picks
            // [1]. A stored value outside 0 to 2 gets the dim layout and no summary set here.
            if (autoTransfer == SAVoiceRecorderSettings.AUTO_TRANSFER_ALWAYS) {
                mAutoTransfer.setSummary(getResources().getStringArray(R.array.transfer)[0]);
            } else if (autoTransfer == SAVoiceRecorderSettings.AUTO_TRANSFER_ONLY_CHARGING) {
                mAutoTransfer.setSummary(getResources().getStringArray(R.array.transfer)[1]);
            }
        }

    }

    /**
     * Rebuilds the transfer group, then sets its click listeners, summary and transfer now state.
     * Called from onCreate, onResume, onPreferenceChange and onActivityResult.
     */
    private void initializePreference() {
        Log.v(TAG, "initializePreference()");
        Preference transferPreference = findPreference(SAVoiceRecorderSettings.KEY_TRANSFER);
        if (transferPreference != null) {
            getPreferenceScreen().removePreference(transferPreference);
        }

        Preference dimTransferPreference = findPreference(SAVoiceRecorderSettings.KEY_TRANSFER_DIM);
        if (dimTransferPreference != null) {
            getPreferenceScreen().removePreference(dimTransferPreference);
        }
        // The mapping here is the reverse of updatePreferencebySubSettings: OFF loads the dim
        // resource, and any other mode the normal one.
        int autoTransfer = (int) SAVoiceRecorderSettings
                .getSettings(SAVoiceRecorderSettings.KEY_AUTO_TRANSFER
                        , SAVoiceRecorderSettings.AUTO_TRANSFER_ALWAYS);

        if (autoTransfer == SAVoiceRecorderSettings.AUTO_TRANSFER_OFF) {

            addPreferencesFromResource(R.xml.settings_preference_dim);

            mAutoTransfer = (ListPreference) findPreference(SAVoiceRecorderSettings.KEY_AUTO_TRANSFER_DIM);
            mTransferNow = (SAVoiceCustomPreference) findPreference(SAVoiceRecorderSettings.KEY_TRANSFER_NOW_DIM);
        } else {

            addPreferencesFromResource(R.xml.settings_preference);

            mAutoTransfer = (ListPreference) findPreference(SAVoiceRecorderSettings.KEY_AUTO_TRANSFER);
            mTransferNow = (SAVoiceCustomPreference) findPreference(SAVoiceRecorderSettings.KEY_TRANSFER_NOW);

        }

        mAutoTransfer.setOnPreferenceClickListener(this);
        mTransferNow.setOnPreferenceClickListener(this);

        // The entry is the label for the preference's stored value, and null when no entry matches
        // it.
        mAutoTransfer.setSummary(mAutoTransfer.getEntry());

        setTransferNowState();

    }

    /**
     * Enables transfer now only when the list preference's value is "2" (AUTO_TRANSFER_OFF) and
     * the stored mode is not OFF. Example: a stored 2 gives disabled whatever the list holds; a
     * stored 0 with list value "2" gives enabled; a stored 0 with list value "0" gives disabled.
     */
    private void setTransferNowState() {
        String value = mAutoTransfer.getValue();
        boolean enableTransferNow = (value != null && value.equals(SAVoiceRecorderSettings.AUTO_TRANSFER_OFF + ""));

        if ((int) SAVoiceRecorderSettings.getSettings(SAVoiceRecorderSettings.KEY_AUTO_TRANSFER
                , SAVoiceRecorderSettings.AUTO_TRANSFER_ALWAYS) == SAVoiceRecorderSettings.AUTO_TRANSFER_OFF) {
            mTransferNow.setEnabled(false);
        } else {
            mTransferNow.setEnabled(enableTransferNow);
        }
    }

    /**
     * Held for the fragment's whole life so that onDestroy unregisters the same instance.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                Log.i(TAG, "Voice Recorder onReceive()::action = " + action);
                // Only a change that leaves Bluetooth off closes the screen; turning it on is
                // ignored.
                if (!SAVoiceRecorderVRUtils.checkBluetoothStatus()) {
                    Log.v(TAG, "Bluetooth is off - finish VoiceRecorder setting");
                    getActivity().finish();
                }
            }
        }
    };
}
