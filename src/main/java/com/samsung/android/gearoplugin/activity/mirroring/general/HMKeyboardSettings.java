package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;

/**
 * The watch keyboard's switches (predictive text, auto spacing, capitals, punctuation, keytap vibration): each
 * change goes to the watch under its name in the setting group "samsungKeyboard".
 */
public class HMKeyboardSettings extends GeneralFragment {
    private LinearLayout mList;
    private SamsungKeyboard mSamsungKeyboard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new LinearLayout(getActivity());
        mList.setOrientation(LinearLayout.VERTICAL);
        return mList;
    }

    @Override
    public void onStart() {
        super.onStart();
        initActionBar(getString(R.string.setting_textinput_keyboard));
        setUpButtonListener("822");
        addSettingHandler("samsungKeyboard");
    }

    @Override
    protected void updateSettingValue() {
        mSamsungKeyboard = HostManagerInterface.getInstance().getSamsungKeyboard();
        if (mSamsungKeyboard != null && getActivity() != null) {
            updateUI();
        } else if (mSamsungKeyboard == null) {
            HostManagerInterface.getInstance().settingSync(25, null, null, "fullsync");
        }
    }

    @Override
    protected void updateUI() {
        mList.removeAllViews();
        addSwitch(R.string.keyboard_predictive_text, "predictiveText", mSamsungKeyboard.isPredictiveText());
        addSwitch(R.string.keyboard_auto_spacing, "autoSpacing", mSamsungKeyboard.isAutoSpacing());
        addSwitch(R.string.keyboard_auto_capital, "autoCapital", mSamsungKeyboard.isAutoCapital());
        addSwitch(R.string.keyboard_auto_punctuate, "autoPunctuate", mSamsungKeyboard.isAutoPunctuate());
        addSwitch(R.string.keyboard_keytap_vibration, "keytapVibration", mSamsungKeyboard.isKeytapVibration());
    }

    private void addSwitch(int title, String key, boolean checked) {
        Switch row = new Switch(getActivity());
        row.setText(title);
        row.setChecked(checked);
        row.setOnCheckedChangeListener((button, isChecked) ->
                HostManagerInterface.getInstance().settingSync(82, key, "samsungKeyboard", String.valueOf(isChecked)));
        mList.addView(row);
    }
}
