/*
 * A fragment that lists the current device's app setup entries so the user can pick one as a
 * shortcut. Each onStart fetches the entries for the current device id from HostManagerInterface,
 * sorts them with the HostManagerUtils comparator and removes entries marked not displayable. It
 * then reads the current choice, title and location from the hosting activity's intent and hands
 * everything to SettingSelectShortcutAppAdapter, which sets the activity result and finishes when
 * a row is tapped. If the host manager or the list is unavailable, the hosting activity is
 * finished instead.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class SettingSelectShortcutApp extends BaseFragment {
    private static final String PACKAGE_NAME_NOTIFICATIONS = "com.samsung.wnotification2";
    private static final String TAG = SettingSelectShortcutApp.class.getSimpleName();

    private ArrayList<MyAppsSetup> mMyAppsSetupList = null;
    private ListView mSettingSelectShortcutAppListView;
    private SettingSelectShortcutAppAdapter mSettingSelectShortcutAppAdapter;
    /**
     * Row index to scroll to when the list is rebuilt in onStart; -1 means no scrolling.
     */
    private int mChoosePosition = -1;
    private String mCurrentShortcutAppClassName;
    private String mActionBarTitle;
    private String mLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_select_shorcut_app, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        WFLog.i(TAG, "onStart()");
        HostManagerInterface hmInstance = HostManagerInterface.getInstance();
        // Without a host manager instance there is no source for the entries, so the hosting
        // activity is closed and nothing else in onStart runs.
        if (hmInstance == null) {
            getActivity().finish();
            return;
        }

        String deviceID = HostManagerUtils.getCurrentDeviceID(getActivity());
        mMyAppsSetupList = hmInstance.getMyAppsSetup(deviceID);
        if (mMyAppsSetupList == null) {
            getActivity().finish();
            return;
        } else if (mMyAppsSetupList.size() < 1) {
            WFLog.e(TAG, "mMyAppsSetupList size is " + mMyAppsSetupList.size());
            mMyAppsSetupList = hmInstance.getMyAppsSetup(deviceID);
            if (mMyAppsSetupList == null) {
                getActivity().finish();
                return;
            }
        }
        if (mMyAppsSetupList != null) {
            Collections.sort(mMyAppsSetupList, HostManagerUtils.sortMyAppsSetupListIntoAlphabetComparator);
        }

        if (mMyAppsSetupList != null) {
            // Every entry that is not displayable is removed through the iterator, so the list
            // can be modified while it is traversed.
            for (Iterator<MyAppsSetup> it = mMyAppsSetupList.iterator(); it.hasNext(); ) {
                MyAppsSetup addSetup = it.next();
                if (addSetup.isNotDisplayable()) {
                    it.remove();
                }
            }
        }

        // Any of these extras may be absent and stay null; with a null current class name the
        // adapter checks no radio button.
        Intent intent = getActivity().getIntent();
        mCurrentShortcutAppClassName = intent.getStringExtra("currentShortcutAppClassName");
        mActionBarTitle = intent.getStringExtra("actionBarTitle");
        mLocation = intent.getStringExtra("location");
        WFLog.d(TAG, "mCurrentShortcutAppClassName : " + mCurrentShortcutAppClassName
                + " / mActionBarTitle : " + mActionBarTitle + " / mLocation : " + mLocation);

        // The adapter gets the same list object that was just sorted and filtered, so adapter
        // positions match the rows shown.
        mSettingSelectShortcutAppAdapter = new SettingSelectShortcutAppAdapter(
                getActivity(), R.layout.item_icon_text_radiobox, mMyAppsSetupList, mCurrentShortcutAppClassName, mLocation);
        // The list view is looked up through the activity rather than the fragment's own view, so
        // the inflated layout must already be attached to the activity by the time onStart runs.
        mSettingSelectShortcutAppListView = (ListView) getActivity().findViewById(R.id.setting_select_shortcut_app_listview);
        mSettingSelectShortcutAppListView.setAdapter(mSettingSelectShortcutAppAdapter);
        mSettingSelectShortcutAppListView.setItemsCanFocus(true);
        // With mChoosePosition set to, say, 3, row 3 is scrolled to the top of the list with zero
        // offset.
        if (mSettingSelectShortcutAppAdapter != null && mChoosePosition != -1) {
            mSettingSelectShortcutAppListView.setSelectionFromTop(mChoosePosition, 0);
        }
    }

    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
}
