/*
 * Shows a single master switch for the auto switch setting, plus a list of auto switch items that
 * never scrolls on its own. The switch state is kept in the settings provider under the key
 * "auto_switch" as the string "true" or "false". onStart reads that value, sets the switch and its
 * On/Off label, and then attaches a listener that saves each change, logs it and sends it to
 * HostManagerInterface for the current device. Tapping the surrounding container only flips the
 * switch, so it goes through that same listener.
 */
package com.samsung.android.gearoplugin.activity.connection;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.maininfo.settings.SettingsDividerItemDecoration;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.GlobalConstants;
import com.samsung.android.uhm.framework.appregistry.SettingsDBProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class AutoSwitchSettingActivity extends BaseFragment {
    public static final String TAG = "AutoSwitchSettingActivity";
    private HostManagerInterface mHostManagerInterface;
    private SettingSingleTextWithSwitchItem mSwitchText;
    private FrameLayout mSwitchLayout;
    private Context mContext;
    private CustomSwitch mMasterSwitch;
    private final String MENU_TITLE_AUTO_SWITCH = "auto_switch";
    private String mDeviceId;

    public AutoSwitchSettingActivity(){
        mHostManagerInterface = HostManagerInterface.getInstance();
        // getActivity() returns null while the fragment is still being constructed and not yet
        // attached, and onActivityCreated assigns mContext again once an activity exists.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        return inflater.inflate(R.layout.activity_auto_switch_setting, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
        // onActivityCreated runs before onStart, so mContext holds the attached activity by this
        // point.
        mDeviceId =  HostManagerUtils.getCurrentDeviceID(mContext);
        mSwitchText = getActivity().findViewById(R.id.master_switch_id);
        mSwitchLayout = getActivity().findViewById(R.id.switch_container);
        mMasterSwitch = getActivity().findViewById(R.id.switch_btn);
        // The stored value defaults to "false" when the key is missing. Boolean.valueOf gives true
        // only for "true", ignoring case, and false for any other string.
        String value = SettingsDBProvider.Helper.getString(mContext.getContentResolver(),
                "auto_switch", "false");
        // The saved state is applied before the listener is attached, so this first load does not
        // write back to the provider, log, or call the host.
        mMasterSwitch.setChecked(Boolean.valueOf(value));
        if (mMasterSwitch.isChecked())
            mSwitchText.setText(R.string.on_text);
        else
            mSwitchText.setText(R.string.off_text);
        mMasterSwitch.setClickable(true);
        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "AutoSwitch::onCheckedChanged = "+isChecked);
                // Sent to the preference-detail log as 1 for on and 0 for off. Example: turning
                // the switch off reaches registerPrefDetailSALog with 0.
                int value = 0;
                if (isChecked) {
                    mSwitchText.setText(R.string.on_text);
                    SALogUtil.insertSALog("201", 1078L, "AutoSwitch_Detail", "Off->On");
                    value = 1;
                } else {
                    mSwitchText.setText(R.string.off_text);
                    SALogUtil.insertSALog("201", 1078L, "AutoSwitch_Detail", "On->Off");
                }
                // Writes the same "true"/"false" form that onStart parses, so the state read on
                // the next start matches this change.
                SettingsDBProvider.Helper.putString(mContext.getContentResolver(),
                        "auto_switch", String.valueOf(isChecked));
                SALogUtil.registerPrefDetailSALog(mContext, "1079", value);
                // Uses the device id captured in onStart, not one read again at the time of the
                // change.
                mHostManagerInterface.setAutoSwitchOffOn(mDeviceId, isChecked);
            }
        });
        mSwitchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setChecked on the switch fires the checked-change listener above when the state
                // changes, so a tap on the container saves, logs and notifies the host just as a
                // direct toggle does.
                boolean newValue = !(mMasterSwitch.isChecked());
                mMasterSwitch.setChecked(newValue);
            }
        });

        Activity activity = getActivity();

        if (activity != null) {
            SettingsDividerItemDecoration dividerItemDecoration
                    = new SettingsDividerItemDecoration(activity,
                    R.dimen.auto_switch_item_divider_start_margin,
                    R.dimen.auto_switch_item_divider_end_margin);
            // Both scroll checks return false, so the recycler view never scrolls on its own.
            LinearLayoutManager layoutManager = new LinearLayoutManager(
                    activity,
                    LinearLayoutManager.VERTICAL,
                    false
            ) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };

            RecyclerView recyclerView = activity.findViewById(R.id.auto_switch_recycler_view);

            // The model is initialised before getMItems() is passed to the adapter, so the adapter
            // receives the items filled for this activity.
            AutoSwitchItemModel.INSTANCE.initModel(activity);

            if (recyclerView != null) {
                recyclerView.setLayoutManager(layoutManager);
                // onStart can run again each time the fragment becomes visible. This check stops
                // dividers from stacking up, while the layout manager, animator and adapter are
                // replaced on every run.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(dividerItemDecoration);
                }
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(new AutoSwitchListViewAdapter(
                        activity,
                        AutoSwitchItemModel.INSTANCE.getMItems()
                ));
            }

            initActionBar(activity.getString(R.string.auto_switch_title));
        }
    }

    /**
     * Returns the band icon by default, including when info or its fixed name is null. It returns
     * the watch icon when deviceFixedName contains any entry of SUPPORT_DEVICE_LIST. The loop does
     * not stop at the first match, but the result is the same.
     */
    private int getIcon(DeviceRegistryData info) {
        final String[] BAND_DEVICE_LIST = GlobalConstants.SUPPORT_DEVICE_LIST;
        int modelIcon = R.drawable.oobe_drawer_ic_band;
        for (CharSequence name : BAND_DEVICE_LIST) {
            if (info != null && info.deviceFixedName != null && info.deviceFixedName.contains(name)) {
                modelIcon = R.drawable.oobe_list_device_watch;
            }
        }
        return modelIcon;
    }


    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() : release the listeners");
        super.onDestroy();
    }
}
