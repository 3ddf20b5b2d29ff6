package com.samsung.android.gearoplugin.activity.mirroring.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.DoublePressItem;

import java.util.ArrayList;

/**
 * A one-choice list of a watch setting (HMSettingRadioButtonListAdapter sends the choice): the intent's "menu"
 * names the setting; menu 9 is the home key's double press, listed from the watch's advanced features.
 */
public class HMRadioButtonListFragment extends SettingFragment {
    private static final int MENU_DOUBLE_PRESS = 9;
    private ListView mList;
    private int mMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMenu = getActivity().getIntent().getIntExtra("menu", MENU_DOUBLE_PRESS);
        mList = new ListView(getActivity());
        return mList;
    }

    @Override
    public void onStart() {
        super.onStart();
        initActionBar(getString(R.string.double_press_home_key_title_text));
        setUpButtonListener("227");
        addSettingHandler("advancedfeatures");
    }

    @Override
    protected void updateSettingValue() {
        if (mMenu != MENU_DOUBLE_PRESS) {
            return;
        }
        AdvancedFeatures features = HostManagerInterface.getInstance().getAdvancedFeatures();
        if (features == null) {
            HostManagerInterface.getInstance().settingSync(25, null, null, "fullsync");
        } else if (features.getDoublePressList() != null && getActivity() != null) {
            ArrayList<String> names = new ArrayList<>();
            for (DoublePressItem item : features.getDoublePressList()) {
                names.add(item.getName());
            }
            mList.setAdapter(new HMSettingRadioButtonListAdapter(getActivity(), R.layout.setting_radiobutton_itemlist,
                    features, names, new ArrayList<>(), MENU_DOUBLE_PRESS));
        }
    }
}
