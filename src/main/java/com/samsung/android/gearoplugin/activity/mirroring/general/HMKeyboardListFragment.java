package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;

/**
 * The watch's keyboards to choose the default from (HMKeyboardListAdapter sends the choice to the watch).
 */
public class HMKeyboardListFragment extends GeneralFragment {
    private ListView mList;
    private SamsungKeyboard mSamsungKeyboard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new ListView(getActivity());
        return mList;
    }

    @Override
    public void onStart() {
        super.onStart();
        initActionBar(getString(R.string.setting_textinput_keyboard));
        setUpButtonListener("254");
        addSettingHandler("keyboardList");
    }

    @Override
    protected void updateSettingValue() {
        mSamsungKeyboard = HostManagerInterface.getInstance().getSamsungKeyboard();
        if (mSamsungKeyboard != null && mSamsungKeyboard.getKeyboardList() != null && getActivity() != null) {
            updateUI();
        } else if (mSamsungKeyboard == null) {
            HostManagerInterface.getInstance().settingSync(25, null, null, "fullsync");
        }
    }

    @Override
    protected void updateUI() {
        mList.setAdapter(new HMKeyboardListAdapter(getActivity(), R.layout.setting_radiobutton_itemlist, mSamsungKeyboard,
                mSamsungKeyboard.getKeyboardList().getKeyboard()));
    }
}
