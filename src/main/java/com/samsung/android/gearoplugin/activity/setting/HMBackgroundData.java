/*
 * Lets the user choose which push-capable watch apps and watch faces have background push data
 * switched off, stores that choice on the phone and sends it to the watch. onStart pulls the app
 * list from HostManagerInterface and the watch-face list from ClockUtils, keeps only items with
 * push privilege, binds them to two ListViews through inflateList and wires the row and
 * master-switch listeners. Checked rows are kept as two package-name sets, one for apps and one
 * for watch faces; each is written to default SharedPreferences and serialized by
 * sendPushDisabledData as a JSON array sent under message id 7008. A Handler registered in onStart
 * and removed in onStop reloads the app list when the host reports message 4007. When
 * isGCMServiceSupported is true, a battery-optimization exemption request for SPP_CLIENT_PACKAGE
 * is raised once per created view.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.notification.common.view.MainSwitch;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A checked row switch puts its package into mOptimizedApps or mOptimizedWatchFaces. Those sets,
 * not the switch views, are what getView redraws from and what is sent to the watch as the
 * disabled set.
 */
public class HMBackgroundData extends BaseFragment {

    private static final String TAG = "[PUSH]" + HMBackgroundData.class.getSimpleName();

    private LinearLayout mLayoutNoItems, mLayoutListAvailable, mLayoutListWatchFace;
    private ArrayList<MyAppsSetup> mWappItemsList = null;
    private ArrayList<ClocksSetup> mWatchFaceItemsList = null;
    private Context mContext = null;
    private HostManagerInterface mHostManagerInterface = null;
    private String mDeviceId;
    /**
     * Last value the master switch listener received; processSyncAppListSwitches copies it onto
     * the visible rows. It stays false until that listener has fired at least once for this
     * fragment instance.
     */
    private boolean mMasterSwitchValue = false;
    private ListView mListView = null;
    private ListView mWatchFaceListView = null;
    private FrameLayout mBackgroundDataMasterSw = null;

    private CustomSwitch mMasterSwitch;
    private MainSwitch mMasterSwitchItem;
    private TextView mNoAvailable = null;
    private static final String DISABLED_APPS_SETTING = "disabledApps"; // used for Push Settings Apps Switches position
    /**
     * Package names of apps whose row switch is on. It is filled from preferences in inflateList
     * and changed by row clicks and by processMasterSwitchClick, which can swap in a new set
     * object, so keep no outside reference to it.
     */
    private HashSet<String> mOptimizedApps = new HashSet<>();
    /**
     * Package names of every listed app, rebuilt in inflateList. Only its size is used: comparing
     * it with mOptimizedApps tells whether every app is checked.
     */
    private HashSet<String> mAllApps = new HashSet<>();
    private static final String MASTER_SWITCH_SETTING = "backgroundPushData"; // used for Push Settings master switch
    /**
     * Same role as mOptimizedApps for the watch-face list; the master switch never touches it.
     */
    private HashSet<String> mOptimizedWatchFaces = new HashSet<>();
    private static final String DISABLED_WATCHFACE_SETTING = "disabledWatchFace"; // used for Push Settings Watchface Switches position

    /**
     * Guards the battery popup. It is reset in onCreateView, so the popup can appear again only
     * after the view is recreated, not on every onStart.
     */
    private boolean checkOptimizeBattery = false;
    /**
     * Result of isGCMServiceSupported, computed once per view creation; the battery popup is only
     * attempted when this is true.
     */
    private boolean sppServiceType = false;
    public static final String SPP_CLIENT_PACKAGE = "com.sec.spp.push";

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created the fragment. Only message 4007 is acted on: the app list is fetched again,
     * filtered and sorted, the rows are rebound, and the current disabled set is resent so the
     * watch matches the refreshed list.
     */
    private Handler mBackgroundDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4007) {
                Log.d(TAG, "mBackgroundDataHandler JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE");
                if (mHostManagerInterface != null) {
                    mWappItemsList = mHostManagerInterface.getMyAppsSetup(mDeviceId);
                    mWappItemsList = processAppList(mWappItemsList);
                    inflateList();
                    sendPushDisabledData(mOptimizedApps);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_background_data, container, false);

        mLayoutNoItems = (LinearLayout) view.findViewById(R.id.background_data_noitem);
        mLayoutListAvailable = (LinearLayout) view.findViewById(R.id.background_data_list);
        mLayoutListWatchFace = (LinearLayout) view.findViewById(R.id.watchface_data_list);
        mListView = (ListView) view.findViewById(R.id.listview_single_select);
        mWatchFaceListView = (ListView) view.findViewById(R.id.listview_watchface_select);
        mBackgroundDataMasterSw = (FrameLayout) view.findViewById(R.id.main_switch_container);
        mMasterSwitchItem = (MainSwitch) view.findViewById(R.id.background_data_master_switch);
        mMasterSwitch = mMasterSwitchItem.getSwitch();
        mNoAvailable = (TextView) view.findViewById(R.id.NoAvailableItemsDescription);

        checkOptimizeBattery = false;
        sppServiceType = isGCMServiceSupported(getActivity());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        mContext = getActivity();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (mHostManagerInterface != null) {
            mWappItemsList = mHostManagerInterface.getMyAppsSetup(mDeviceId);
            mWappItemsList = processAppList(mWappItemsList);
            mHostManagerInterface.setMyAppsSetupListener(mBackgroundDataHandler);
            Log.d(TAG, "mWappItemsList.size() : " + (mWappItemsList == null ? "NULL" : mWappItemsList.size()));
        }

        // Watch faces come from ClockUtils rather than the host interface, so this list loads even
        // when the interface is null. processListWatchFace only filters the list; it does not sort
        // it.
        mWatchFaceItemsList = ClockUtils.getClockSetupList(mContext);
        mWatchFaceItemsList = processListWatchFace(mWatchFaceItemsList);
        Log.d(TAG, "mWatchFaceItemsList.size() : " + (mWatchFaceItemsList == null ? "NULL" : mWatchFaceItemsList.size()));

        // initMasterSwitch makes the inner switch non-clickable, so tapping this container is how
        // the user flips the master switch.
        mBackgroundDataMasterSw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMasterSwitchItem.setChecked(!mMasterSwitchItem.isChecked());
            }
        });

        initMasterSwitch();
        inflateList();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mWappItemsList == null) {
                    Log.d(TAG, "mWappItemsList is NULL");
                    return;
                }

                CustomSwitch cs = (CustomSwitch) view.findViewById(R.id.multy_select_item_switch);
                cs.setChecked(!cs.isChecked());

                String packageName = "";
                try {
                    packageName = mWappItemsList.get(position).getPackageName();
                } catch (IndexOutOfBoundsException e) {
                    Log.e(TAG, "IndexOutOfBoundsException", e);
                }

                Log.d(TAG, "ChoiceNumber :: " + position + " " + packageName);

                if (cs.isChecked()) {
                    mOptimizedApps.add(packageName);
                } else {
                    mOptimizedApps.remove(packageName);
                }

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putStringSet(DISABLED_APPS_SETTING, mOptimizedApps).apply();
                // Read before the master switch may change below, so the send condition can tell
                // whether this click is what turned the master on.
                boolean wasMasterOn = mMasterSwitchItem.isChecked();

                // The first checked app turns the master on, and emptying the set turns it off.
                // Example with three listed apps and none checked: clicking one gives a set size
                // of 1 and the master goes on, and since 3 != 1 the set is also sent from here.
                if (cs.isChecked() && mOptimizedApps.size() == 1) {
                    mMasterSwitchItem.setChecked(true);
                } else if (mOptimizedApps.size() == 0) {
                    mMasterSwitchItem.setChecked(false);
                }
                // Nothing is sent from here when every listed app is checked and this check just
                // turned the master switch on, since its listener already sent the set.
                if (mAllApps.size() != mOptimizedApps.size() || wasMasterOn) {
                    sendPushDisabledData(mOptimizedApps);
                }
            }
        });

        mWatchFaceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mWatchFaceItemsList == null) {
                    Log.d(TAG, "mWatchFaceItemsList is NULL");
                    return;
                }

                CustomSwitch cs = (CustomSwitch) view.findViewById(R.id.multy_select_item_switch);
                cs.setChecked(!cs.isChecked());

                String packageName = "";
                try {
                    packageName = mWatchFaceItemsList.get(position).getPackageName();
                } catch (IndexOutOfBoundsException e) {
                    Log.e(TAG, "IndexOutOfBoundsException", e);
                }

                Log.d(TAG, "ChoiceNumber :: " + position + " " + packageName);

                if (cs.isChecked()) {
                    mOptimizedWatchFaces.add(packageName);
                } else {
                    mOptimizedWatchFaces.remove(packageName);
                }

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putStringSet(DISABLED_WATCHFACE_SETTING, mOptimizedWatchFaces).apply();

                // Always send push disabled data
                sendPushDisabledData(mOptimizedWatchFaces);

            }
        });
        // show Optimize battery popup once after create
        if (sppServiceType){
            HostManagerInterface.getInstance().HMlogging(TAG, "onStart() supports SPP Push Service Type");
            // The guard is set before the call, so a later onStart on the same view skips the
            // popup even if launching it failed.
            if (!checkOptimizeBattery) {
                HostManagerInterface.getInstance().HMlogging(TAG, "onStart() checkOptimizeBattery, popup shows one time after create");
                checkOptimizeBattery = true;
                checkOptimizeBatteryIgnored();
            }
        }
        super.onStart();

        initActionBar(getString(R.string.menu_actionbar_optimize_battery));
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setMyAppsSetupListener(null);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // After this, the handler's null check skips any late message. sendPushDisabledData uses
        // the field without a check, so it relies on being called between onStart and this point.
        Log.d(TAG, "onDestroy()");
        mHostManagerInterface = null;
	
        super.onDestroy();

    }

    /**
     * Rebuilds mAllApps, merges the saved sets into the in-memory ones and binds both adapters. It
     * returns early when the app list is null, which also leaves the watch-face list unbound.
     */
    private void inflateList() {
        if (mWappItemsList == null || mAllApps == null) {
            return;
        }

        mAllApps.clear();
        for (MyAppsSetup item : mWappItemsList) {
            mAllApps.add(item.getPackageName());
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // addAll only merges: packages saved in preferences are added, but nothing already in
        // memory is removed. Passing the set itself as the default makes a missing key a no-op.
        mOptimizedApps.addAll(prefs.getStringSet(DISABLED_APPS_SETTING, mOptimizedApps));
        mOptimizedWatchFaces.addAll(prefs.getStringSet(DISABLED_WATCHFACE_SETTING, mOptimizedWatchFaces));
        // An empty app list shows the no-items layout. INVISIBLE rather than GONE keeps the hidden
        // layout's space.
        if (mWappItemsList.size() == 0) {
            mLayoutNoItems.setVisibility(View.VISIBLE);
            mLayoutListAvailable.setVisibility(View.INVISIBLE);
        } else {
            mLayoutNoItems.setVisibility(View.INVISIBLE);
            mLayoutListAvailable.setVisibility(View.VISIBLE);
        }

        mListView.setAdapter(new ArrayAdapter<MyAppsSetup>(mContext,
                R.layout.item_image_multy_switch,
                R.id.single_select_item_title,
                mWappItemsList) {
            // Rows are recycled: a new row is inflated only when convertView is null, and the
            // ViewHolder in its tag saves the findViewById lookups on reuse. Every binding below
            // is applied again on each call, because a recycled row still shows the previous
            // item's icon, title and switch.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Drawable drawable = null;

                Log.d(TAG, "-position :" + position);

                View v;
                ViewHolder holder;

                if (convertView == null) {
                    v = super.getView(position, null, parent);
                    holder = new ViewHolder();
                    holder.layout = v;
                    holder.watchAppIcon = v.findViewById(R.id.WatchApp_icon);
                    holder.itemTitle = (TextView) v.findViewById(R.id.single_select_item_title);
                    holder.dataSwitch = (CustomSwitch) v.findViewById(R.id.multy_select_item_switch);
                    holder.divide = (ImageView) v.findViewById(R.id.SafetyDivider);
                    v.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                    v = holder.layout;
                }

                if (mWappItemsList == null) {
                    return v;
                }

                Log.d(TAG, "Size : " + mWappItemsList.size());

                // The background follows the row's place in the group. A single item is rounded on
                // all sides; otherwise the first row is top-rounded, the last is bottom-rounded
                // with no divider, and the rest are plain. With three items, positions 0, 1 and 2
                // get top, plain and bottom.
                if (mWappItemsList.size() == 1) {
                    holder.layout.setBackground(mContext.getDrawable(R.drawable.rounded_corner_ripple_effect));
                    holder.divide.setVisibility(View.GONE);
                } else if (position == 0) {
                    holder.layout.setBackground(mContext.getDrawable(R.drawable.top_round_corner_ripple_effect));
                    holder.divide.setVisibility(View.VISIBLE);
                } else if (position == mWappItemsList.size() - 1) {
                    holder.layout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                    holder.divide.setVisibility(View.GONE);
                } else {
                    holder.layout.setBackground(mContext.getDrawable(R.drawable.list_ripple_effect));
                    holder.divide.setVisibility(View.VISIBLE);
                }
                String imageName = mWappItemsList.get(position)
                        .getImageName();
                // The icon bytes are requested from the host interface by image name for the
                // current device id on every bind, then decoded here; this class keeps no cache of
                // them.
                byte[] imagePackageName = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext),
                        imageName);
                if (imagePackageName != null) {
                    drawable = HostManagerUtils.getDrawableFromByteArray(
                            mContext, imagePackageName);
                }
                // The icon is only made visible when the watch returned image bytes that decoded
                // to a drawable; otherwise it is hidden.
                if (drawable != null) {
                    holder.watchAppIcon.setVisibility(View.VISIBLE);
                    ((ImageView) holder.watchAppIcon)
                            .setImageDrawable(drawable);
                } else {
                    holder.watchAppIcon.setVisibility(View.GONE);
                }
                ((TextView) holder.itemTitle).setText(mWappItemsList.get(position)
                        .getName());

                ((CustomSwitch) holder.dataSwitch).setChecked(mOptimizedApps.contains(mWappItemsList.get(position).getPackageName()));
                // The switch above takes its state from mOptimizedApps rather than from the view,
                // so recycled rows show the right state. Titles are right-aligned when the locale
                // language is iw, ar or fa, read from the configuration on each bind.
                String current_lang = mContext.getResources().getConfiguration().locale.getLanguage();
                if (current_lang.equalsIgnoreCase("iw") || current_lang.equalsIgnoreCase("ar") ||
                        current_lang.equalsIgnoreCase("fa")) {
                    ((TextView) holder.itemTitle).setGravity(Gravity.RIGHT);
                }
                return v;
            }
        });
        // Both lists use mNoAvailable as their empty view.
        mListView.setEmptyView(mNoAvailable);
        mListView.setSelectionFromTop(0, 0);
	mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // With no watch faces, the whole section is hidden and the method returns, so the
        // watch-face adapter and its empty view are left as they were.
        if (mWatchFaceItemsList == null || mWatchFaceItemsList.size() == 0) {
            Log.d(TAG, "mWatchFaceItemsList is NULL");
            mLayoutListWatchFace.setVisibility(View.GONE);
            return;
        } else {
            mLayoutListWatchFace.setVisibility(View.VISIBLE);
        }

        mWatchFaceListView.setAdapter(new ArrayAdapter<ClocksSetup>(mContext,
                R.layout.item_image_multy_switch,
                R.id.single_select_item_title,
                mWatchFaceItemsList) {
            // Same recycling and background scheme as the app rows. It reads the clock image name
            // and clock name instead, and takes the switch state from mOptimizedWatchFaces.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Drawable drawable = null;
                Log.d(TAG, "-position :" + position);

                View v;
                ViewHolder holder;

                if (convertView == null) {
                    v = super.getView(position, null, parent);
                    holder = new ViewHolder();
                    holder.layout = v;
                    holder.watchAppIcon = v.findViewById(R.id.WatchApp_icon);
                    holder.itemTitle = (TextView) v.findViewById(R.id.single_select_item_title);
                    holder.dataSwitch = (CustomSwitch) v.findViewById(R.id.multy_select_item_switch);
                    holder.divide = (ImageView) v.findViewById(R.id.SafetyDivider);
                    v.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                    v = holder.layout;
                }

                if (mWatchFaceItemsList == null) {
                    return v;
                }

                Log.d(TAG, "Size : " + mWatchFaceItemsList.size());

                if (mWatchFaceItemsList.size() == 1) {
                    holder.layout.setBackground(mContext.getDrawable(R.drawable.rounded_corner_ripple_effect));
                    holder.divide.setVisibility(View.GONE);
                } else if (position == 0) {
                    holder.layout.setBackground(mContext.getDrawable(R.drawable.top_round_corner_ripple_effect));
                    holder.divide.setVisibility(View.VISIBLE);
                } else if (position == mWatchFaceItemsList.size() - 1) {
                    holder.layout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                    holder.divide.setVisibility(View.GONE);
                } else {
                    holder.layout.setBackground(mContext.getDrawable(R.drawable.list_ripple_effect));
                    holder.divide.setVisibility(View.VISIBLE);
                }

                String imageName = mWatchFaceItemsList.get(position)
                        .getClockImageName();
                byte[] imagePackageName = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext),
                        imageName);
                if (imagePackageName != null) {
                    drawable = HostManagerUtils.getDrawableFromByteArray(
                            mContext, imagePackageName);
                }
                if (drawable != null) {
                    holder.watchAppIcon.setVisibility(View.VISIBLE);
                    ((ImageView) holder.watchAppIcon)
                            .setImageDrawable(drawable);
                } else {
                    holder.watchAppIcon.setVisibility(View.GONE);
                }
                ((TextView) holder.itemTitle).setText(mWatchFaceItemsList.get(position)
                        .getClockName());
		((CustomSwitch) holder.dataSwitch).setChecked(mOptimizedWatchFaces.contains(mWatchFaceItemsList.get(position).getPackageName()));
                String current_lang = mContext.getResources().getConfiguration().locale.getLanguage();
                if (current_lang.equalsIgnoreCase("iw") || current_lang.equalsIgnoreCase("ar") ||
                        current_lang.equalsIgnoreCase("fa")) {
                    ((TextView) holder.itemTitle).setGravity(Gravity.RIGHT);
                }
                return v;
            }
        });

        mWatchFaceListView.setEmptyView(mNoAvailable);
        mWatchFaceListView.setSelectionFromTop(0, 0);
        mWatchFaceListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }


    /**
     * Cached child views of one row, stored as the row's tag; layout is the row root that is
     * returned when convertView is reused.
     */
    static class ViewHolder {
        public View layout;
        public View watchAppIcon;
        public View itemTitle;
        public View dataSwitch;
        public View divide;
    }

    /**
     * Returns a new list, or null for null input, holding only items with push privilege; the
     * input list is not changed. The first character of each name puts the item in one of two
     * groups. Each group is sorted separately with HostManagerUtils' comparator and then joined,
     * so "#Tools" lands before "Alarm" whatever the comparator would say.
     */
    public ArrayList<MyAppsSetup> processAppList(ArrayList<MyAppsSetup> wappItemsList) {
        if(wappItemsList == null) {
            return null;
        }
        ArrayList<MyAppsSetup> wappItemsAlphabetList = new ArrayList<MyAppsSetup>();
        ArrayList<MyAppsSetup> wappItemsAlphabetNumberList = new ArrayList<MyAppsSetup>();
        for (MyAppsSetup item : wappItemsList) {
            Log.d(TAG, "item :" + item.getClassName());
            if (!item.getPushPrivilege()) {
                continue;
            }
            if (isNameStartsWithAlphabetOrNumber(item.getName())) {
                wappItemsAlphabetList.add(item);
            } else {
                wappItemsAlphabetNumberList.add(item);
            }
        }
        Collections.sort(wappItemsAlphabetList,
                HostManagerUtils.sortMyAppsSetupListIntoAlphabetComparator);
        Collections.sort(wappItemsAlphabetNumberList,
                HostManagerUtils.sortMyAppsSetupListIntoAlphabetComparator);
        // names not starting with a letter or digit come first
        wappItemsAlphabetNumberList.addAll(wappItemsAlphabetList);
        return wappItemsAlphabetNumberList;
    }

    /**
     * Keeps only push-privileged watch faces, in their original order, in a new list; null input
     * gives null.
     */
    public ArrayList<ClocksSetup> processListWatchFace(ArrayList<ClocksSetup> listItems) {
        if(listItems == null) {
            return null;
        }
        Log.i(TAG, "ListWatchFaceDisplay()");

        ArrayList<ClocksSetup> items = new ArrayList<>();

        for (ClocksSetup item : listItems) {
            Log.d(TAG, " ListWatchFaceDisplay item :" + item.getClassName() + "isPushPrivilege():"
                    + item.getPushPrivilege());
            if (!item.getPushPrivilege()) {
                continue;

            }
            items.add(item);
        }
        return items;
    }

    /**
     * Tests the first character against the ASCII ranges 48–57, 65–90 and 97–122, that is '0'–'9',
     * 'A'–'Z' and 'a'–'z'. Non-ASCII letters such as 'É' (201) fall outside these ranges and
     * return false. The name must be non-empty, because charAt(0) throws on an empty string.
     */
    private boolean isNameStartsWithAlphabetOrNumber(String name) {
        char ch = name.charAt(0);
        if ((Integer.valueOf(ch) > 47 && 58 > Integer.valueOf(ch)) // if Number
                || (Integer.valueOf(ch) > 64 && 91 > Integer.valueOf(ch)) // if
                // Uppercase
                // Alphabet
                || (Integer.valueOf(ch) > 96 && 123 > Integer.valueOf(ch))) { // if
            // Lowercase
            // Alphabet
            return true;
        }

        return false;
    }

    /**
     * Serializes the given set as a JSON array of objects with a single pkgID key and sends it to
     * the current device under message id 7008. For example, {a.b, c.d} becomes
     * [{"pkgID":"a.b"},{"pkgID":"c.d"}] in HashSet iteration order, and an empty set sends []. A
     * JSONException ends the loop, but the entries built so far are still sent.
     */
    public void sendPushDisabledData(HashSet<String> disabledApps) {
        JSONArray appsData = new JSONArray();
        JSONObject jsonObject;
        try {
            for (String pkg : disabledApps) {
                jsonObject = new JSONObject();
                jsonObject.put("pkgID", pkg);
                appsData.put(jsonObject);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException ", e);
        }
        Log.i(TAG, "disabledApps.toString()" + appsData.toString());
        mHostManagerInterface.HMlogging(TAG,"sendPushDisabledData() send push disabled apps");
        mHostManagerInterface.sendJSONDataFromApp(mDeviceId,
                7008,
                appsData.toString());
    }

    /**
     * Restores the master switch from MASTER_SWITCH_SETTING before this listener is attached. The
     * listener saves and sends through processMasterSwitchClick. It then copies the new state onto
     * the visible rows when the switch goes off, or goes on with every app already in the set.
     */
    private void initMasterSwitch() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean masterSwtichValue = prefs.getBoolean(MASTER_SWITCH_SETTING, false);
        mMasterSwitch.setClickable(false);
        mMasterSwitchItem.setChecked(masterSwtichValue);

        processSyncAppListSwitches();

        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "[PUSH]onCheckedChanged() master switch is changed : " + isChecked);
                mMasterSwitchValue = isChecked;
                processMasterSwitchClick(isChecked);
                // With three apps: turning the master off always syncs the rows to off. Turning it
                // on from an empty set lets processMasterSwitchClick fill all three, so 3 == 3 and
                // the rows sync to on. Turning it on after a single row click leaves sizes 1 and
                // 3, so the rows are left alone.
                if ((isChecked && (mOptimizedApps.size() == mAllApps.size())) || !isChecked) {
                    processSyncAppListSwitches();
                }
            }
        });

        // Makes the visible rows rebind from the current sets.
        mListView.invalidateViews();
    }

    /**
     * Turning the switch on with an empty set selects every listed app by cloning mAllApps, which
     * replaces the mOptimizedApps object. Turning it on with a non-empty set keeps that set, as
     * happens when a row click switched the master on. Turning it off clears the set. In every
     * case the set is then saved and sent.
     */
    private void processMasterSwitchClick(boolean isChecked) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(MASTER_SWITCH_SETTING, isChecked).apply();

        if (isChecked && mOptimizedApps.size() == 0) {
            mOptimizedApps = (HashSet<String>) mAllApps.clone();

        } else if (!isChecked) {
            mOptimizedApps.clear();
        }
        prefs.edit().putStringSet(DISABLED_APPS_SETTING, mOptimizedApps).apply();
        sendPushDisabledData(mOptimizedApps);
    }

    /**
     * Posts to the UI thread and sets the switch of each attached row to mMasterSwitchValue.
     * getChildAt only covers rows currently on screen, so indexes beyond them return null and are
     * skipped; off-screen rows take their state from the sets in getView.
     */
    private void processSyncAppListSwitches() {
        Log.d(TAG, "[PUSH]processSyncAppListSwitches() starts");
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Log.d(TAG, "[PUSH]processSyncAppListSwitches().runOnUiThread check all ");
                int listCount = mListView.getCount();
                Log.d(TAG, "listCount: " + listCount);
                for (int i = 0; i < listCount; i++) {
                    View item = mListView.getChildAt(i);
                    if (item != null) {
                        ((CustomSwitch) item.findViewById(R.id.multy_select_item_switch))
                                .setChecked(mMasterSwitchValue);
                    }
                }
            }
        });
    }

    /**
     * When SharedCommonUtils.isSamsungDevice() is true, the result is true unless
     * HostManagerUtils.isChinaModel is true. On other devices, it is true unless
     * HostManagerUtils.isNonSamsungChinaPhone is true.
     */
    private boolean isGCMServiceSupported(Context context) {
        if (SharedCommonUtils.isSamsungDevice()) {
            return !HostManagerUtils.isChinaModel(context);
        } else {
            return !HostManagerUtils.isNonSamsungChinaPhone();
        }
    }

    /**
     * Does nothing below API 23, where PowerManager.isIgnoringBatteryOptimizations is unavailable.
     * If SPP_CLIENT_PACKAGE is not exempt, it first opens the per-package exemption request. If
     * starting that fails, it opens the general battery optimization settings list, and a failure
     * there is only logged.
     */
    private void checkOptimizeBatteryIgnored() {

        HostManagerInterface.getInstance().HMlogging(TAG, "checkOptimizeBatteryIgnored() starts");
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= 23){
            boolean isIgnored =  pm.isIgnoringBatteryOptimizations(SPP_CLIENT_PACKAGE);
            HostManagerInterface.getInstance().HMlogging(TAG, "checkOptimizeBatteryIgnored() " +
                    "isIgnored("+SPP_CLIENT_PACKAGE+") = " + isIgnored);
            if (!isIgnored) {
                // show Ignore Battery Optimization pop up
                try {
                    Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                    // The request action needs a package: URI that names the package to exempt.
                    intent.setData(Uri.parse("package:" + SPP_CLIENT_PACKAGE));
                    getActivity().startActivity(intent);

                } catch (Exception e) {
                    HostManagerInterface.getInstance().HMlogging(TAG, "checkOptimizeBatteryIgnored() Ignore " +
                            "Battery Opmization popup throws exception");
                    e.printStackTrace();
                    // show Ignore Battery Optimization Setting screen
                    Intent intent = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                    try {
                        getActivity().startActivity(intent);
                    } catch (Exception e1) {
                        HostManagerInterface.getInstance().HMlogging(TAG, "checkOptimizeBatteryIgnored() " +
                                "show Ignore Battery Opmization Setting screen throws excetion too");
                        e1.printStackTrace();
                    }
                }
            }
        }
    }
}
