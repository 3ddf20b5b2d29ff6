/*
 * Hidden test screen for choosing which auth server mode number sync uses, kept as a string under
 * "FnNumberSyncAuthServerMode" in the "AuthServerStatus" preferences. init reads the saved mode,
 * checks the matching one of three radio buttons, and only then attaches a listener to the radio
 * group. Each later checked change writes the matching mode string back. A missing value reads as
 * the production mode.
 */
package com.samsung.android.gearoplugin.activity.setting.hidden;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.numbersync.common.NSLog;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class NumberSyncTestFragment extends BaseFragment {
    public static final String TAG = NumberSyncTestFragment.class.getSimpleName();

    /**
     * Radio group holding the staging, production and dev buttons; assigned in init, not in
     * onCreateView.
     */
    RadioGroup switchAppId;

    private View mRootView;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_number_sync_test, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init looks up views in mRootView, so it relies on onCreateView having run first.
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {
        mContext = getActivity();
        switchAppId = mRootView.findViewById(R.id.switch_app_id);
        RadioButton staging = mRootView.findViewById(R.id.btn_stagingMode);
        RadioButton prod = mRootView.findViewById(R.id.btn_prodMode);
        RadioButton dev = mRootView.findViewById(R.id.btn_devMode);

        // An unrecognised stored string takes the default branch and leaves all three buttons
        // unchecked.
        String servermode = getAuthServerMode();
        switch (servermode) {
            case "NumberSyncServerModeProd":
                staging.setChecked(false);
                prod.setChecked(true);
                dev.setChecked(false);
                break;
            case "NumberSyncServerModeStaging":
                staging.setChecked(true);
                prod.setChecked(false);
                dev.setChecked(false);
                break;
            case "NumberSyncServerModeDev":
                staging.setChecked(false);
                prod.setChecked(false);
                dev.setChecked(true);
                break;
            default:
                break;
        }

        // The listener is attached after the initial setChecked calls so that restoring the saved
        // state does not fire it and write the mode again.
        addClickListener();
    }

    /**
     * Returns the stored mode, or "NumberSyncServerModeProd" when none has been saved.
     */
    private String getAuthServerMode() {
        NSLog.d(TAG, "getAuthServerMode", ">> Enter");
        SharedPreferences authServerStatusPref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(
                "AuthServerStatus", 0);
        String authServerModeVal = authServerStatusPref.getString("FnNumberSyncAuthServerMode",
                "NumberSyncServerModeProd");
        NSLog.d(TAG, "getAuthServerMode", "returning authservermode: " + authServerModeVal);
        return authServerModeVal;
    }

    /**
     * Persists the chosen mode, overwriting any previous value under the same key.
     */
    private void saveAuthServerMode(String authServerModeVal) {
        NSLog.d(TAG, "saveAuthServerMode", ">> Enter");
        NSLog.d(TAG, "saveAuthServerMode", "saving authservermode to :" + authServerModeVal);
        SharedPreferences authserverStatus =
                FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(
                        "AuthServerStatus", 0);
        SharedPreferences.Editor editor = authserverStatus.edit();
        editor.putString("FnNumberSyncAuthServerMode", authServerModeVal);
        editor.apply();
        // The read-back returns the new value even though apply writes asynchronously, because
        // apply updates the in-memory preferences immediately.
        NSLog.d(TAG, "saveAuthServerMode", "authservermode saved to :" + authserverStatus.getString(
                "FnNumberSyncAuthServerMode",
                "NumberSyncServerModeProd"));
    }

    private void addClickListener() {
        // Any checked id other than the three mode buttons falls through the switch and saves
        // nothing.
        switchAppId.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.btn_stagingMode:
                    saveAuthServerMode("NumberSyncServerModeStaging");
                    break;
                case R.id.btn_prodMode:
                    saveAuthServerMode("NumberSyncServerModeProd");
                    break;
                case R.id.btn_devMode:
                    saveAuthServerMode("NumberSyncServerModeDev");
                    break;
            }
        });
    }
}
