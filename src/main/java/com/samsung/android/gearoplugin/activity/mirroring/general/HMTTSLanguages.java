/*
 * Shows the watch's text-to-speech voices in two lists, installed voices and downloadable voices,
 * and tracks each voice's download progress. On start it builds the list adapters at once if the
 * host manager is usable. Otherwise it queues a connection callback that builds them later. It
 * also registers a locale receiver and installs a main-thread handler through which the host
 * manager delivers numbered messages. Progress arrives as JSON, is keyed as code_gender_status,
 * and is stored in a map that this fragment hands, together with itself, to both adapters. A saved
 * status string per key, kept in the tts_setting_mirroring preference group, marks voices whose
 * download is under way.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.AvailableTTS;
import com.samsung.android.hostmanager.aidl.DownloadableTTS;
import com.samsung.android.hostmanager.aidl.TTSSettings;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class HMTTSLanguages extends GeneralFragment {

    private static final String TAG = HMTTSLanguages.class.getSimpleName();
    private TTSAvailableListAdapter mTTSAvailableListAdapter;
    private TTSDownloadableListAdapter mTTSDownloadableListAdapter;
    private ListView mAvailableListView;
    private ListView mDownloadableListView;
    /**
     * Snapshot fetched from the host manager; both adapters are built over its voice lists, so
     * replacing it only takes effect in rows once the adapters are rebuilt or given the new
     * object.
     */
    private TTSSettings mTTSSettings;
    /**
     * Saved status strings for the installed voices, in the same order as the available TTS list;
     * built lazily on first request and set back to null by refresh.
     */
    private ArrayList<String> mAvailableList = null;
    private ArrayList<String> mDownloadableList = null;
    /**
     * Download percent per code_male_status or code_female_status key; 0 means no progress seen
     * yet, 100 means finished.
     */
    private HashMap<String, Integer> mDownloadingList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tts_languages, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the host manager is not yet usable, connectHostManager defers initAdapter to its
        // connection callback instead.
        BaseHostManagerInterface bi = BaseHostManagerInterface.getObject();
        if (bi != null && bi.IsAvailable()) {
            initAdapter();
        } else {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        }
        initActionBar(getString(R.string.languages_title_text));
        setUpButtonListener(getActivity().getIntent().getStringExtra("open"), "");

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        // Registered on every start but unregistered only in onDestroy.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        addSettingHandler();
    }

    /**
     * Finishes the hosting activity on a device locale change rather than reloading the lists in
     * place; the null check covers a broadcast arriving after the fragment has detached.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "locale changed");
            if(getActivity() != null) {
                getActivity().finish();
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // call is wrapped and the exception only printed.
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // Each section is hidden when its voice list is null or empty and shown otherwise; the
        // downloadable section's subheader is toggled along with its list.
        if(getActivity() != null && mTTSSettings != null) {
            if(mTTSSettings.getDownloadableTTSList() == null || mTTSSettings.getDownloadableTTSList().size() == 0) {
                getActivity().findViewById(R.id.downloadable_listview_container).setVisibility(View.GONE);
                getActivity().findViewById(R.id.downloadable_subheader).setVisibility(View.GONE);
            } else {
                getActivity().findViewById(R.id.downloadable_listview_container).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.downloadable_subheader).setVisibility(View.VISIBLE);
            }

            if(mTTSSettings.getAvailableTTSList() == null || mTTSSettings.getAvailableTTSList().size() == 0) {
                getActivity().findViewById(R.id.available_list_container).setVisibility(View.GONE);
            } else {
                getActivity().findViewById(R.id.available_list_container).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void connectHostManager() {
        Log.d(TAG, "gearoplugin connectHostManager");
        // The callback rebuilds the lists and redraws both adapters; the activity check skips this
        // if the fragment detached before the connection completed.
        HostManagerInterface.getInstance().addConnCallbackToQ(
                new BaseHostManagerInterface.OnConnectedCb() {
                    @Override
                    public void onConnected() {
                        Log.d(TAG, "gearoplugin onConnected!");
                        if (getActivity() != null) {
                            initAdapter();
                            mTTSAvailableListAdapter.notifyDataSetChanged();
                            mTTSDownloadableListAdapter.notifyDataSetChanged();
                        }
                    }
                }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }

    @Override
    protected void updateSettingValue() {
    }

    /**
     * Fetches fresh settings and resets the progress map, but creates each adapter only the first
     * time; later calls reuse the existing adapters, and only the available adapter is handed the
     * new settings object.
     */
    private void initAdapter() {
        Log.d(TAG, "initAdapter");
        mTTSSettings = HostManagerInterface.getInstance().getTTSSettings();
        // The status getters below refill this map with 0 per voice only when their cached lists
        // are first built, so on later calls it stays empty until progress arrives.
        mDownloadingList = new HashMap<>();
        if (mTTSAvailableListAdapter == null) {
            mTTSAvailableListAdapter = new TTSAvailableListAdapter(getActivity(),
                    R.layout.tts_available_list_item, mTTSSettings,
                    mTTSSettings.getAvailableTTSList(), HMTTSLanguages.this);
        }
        if (mTTSDownloadableListAdapter == null) {
            mTTSDownloadableListAdapter = new TTSDownloadableListAdapter(getActivity(),
                    R.layout.tts_downloadable_list_item, mTTSSettings,
                    mTTSSettings.getDownloadableTTSList(), HMTTSLanguages.this);
        }
        mAvailableListView = (ListView) getActivity().findViewById(R.id.available_listview);
        mAvailableListView.setAdapter(mTTSAvailableListAdapter);
        mAvailableListView.setItemsCanFocus(true);
        mDownloadableListView = (ListView) getActivity().findViewById(R.id.downloadable_listview);
        mDownloadableListView.setAdapter(mTTSDownloadableListAdapter);
        mDownloadableListView.setItemsCanFocus(true);
        // Called for their side effect of building the cached status lists and seeding the
        // progress map before rows are drawn.
        getAvailableStatusList();
        getDownloadableStatusList();
        mTTSAvailableListAdapter.setTTSSettings(mTTSSettings);
        updateUI();
    }

    /**
     * Built once. For each installed voice it reads the saved status under code_gender_status and
     * seeds the progress map with 0. Gender 1 maps to male and any other value to female, so code
     * ab with gender 2 gives ab_female_status. Later calls return the cached list until refresh
     * clears it.
     */
    public ArrayList<String> getAvailableStatusList() {
        if (mAvailableList == null) {
            mAvailableList = new ArrayList<String>();
            for (int i = 0; i < mTTSSettings.getAvailableTTSList().size(); i++) {
                String value = getStringToHMPref(
                                "tts_setting_mirroring",
                                mTTSSettings.getAvailableTTSList().get(i).getCode()
                                        + "_" + (mTTSSettings.getAvailableTTSList().get(i).getGender() == 1 ? "male" : "female")
                                        + "_status");
                mAvailableList.add(value);
                getDownloadingList().put(mTTSSettings.getAvailableTTSList().get(i).getCode()
                        + "_" + (mTTSSettings.getAvailableTTSList().get(i).getGender() == 1 ? "male" : "female")
                        + "_status", 0);
            }
        }
        return mAvailableList;
    }

    /**
     * Same as getAvailableStatusList but over the downloadable voices; keys use the same format,
     * so a voice appearing in both lists shares one progress entry.
     */
    public ArrayList<String> getDownloadableStatusList() {
        if (mDownloadableList == null) {
            mDownloadableList = new ArrayList<String>();
            for (int i = 0; i < mTTSSettings.getDownloadableTTSList().size(); i++) {
                String value = getStringToHMPref(
                                "tts_setting_mirroring",
                                mTTSSettings.getDownloadableTTSList().get(i).getCode()
                                        + "_" + (mTTSSettings.getDownloadableTTSList().get(i).getGender() == 1 ? "male" : "female")
                                        + "_status");
                mDownloadableList.add(value);

                getDownloadingList().put(mTTSSettings.getDownloadableTTSList().get(i).getCode()
                        + "_" + (mTTSSettings.getDownloadableTTSList().get(i).getGender() == 1 ? "male" : "female")
                        + "_status", 0);
            }
        }
        return mDownloadableList;
    }

    private void addSettingHandler() {
        // Bound to the main looper so every branch may touch views; registering it with the host
        // manager routes that manager's numbered messages here.
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 9906: {
                        // Wipes every saved download status before rebuilding, so no row reopens
                        // in the downloading state.
                        HostManagerInterface.getInstance().clearPreference("tts_setting_mirroring");
                        refresh();
                    }
                    break;
                    case 9900: {
                        // Reloads the lists into the existing adapters when the host manager is
                        // usable; otherwise reconnects and leaves the reload to the connection
                        // callback.
                        BaseHostManagerInterface bi = BaseHostManagerInterface.getObject();
                        if (bi != null && bi.IsAvailable()) {
                            if (getActivity() != null) {
                                initAdapter();
                                mTTSAvailableListAdapter.notifyDataSetChanged();
                                mTTSDownloadableListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Log.d(TAG, "Hostmanager is null");
                            connectHostManager();
                        }
                    }
                    break;
                    case 9907: {
                        // The progress payload is a JSON string stored under the result key of the
                        // message bundle.
                        Bundle profileData = msg.getData();
                        String result = profileData.getString("result");
                        onProgressUpdate(result);
                    }
                    break;

                    case 9903: {
                        ActivityStackManager.getInstance().finishAllActivity(MainInfoActivity.class.getSimpleName());
                    }

                    break;
                    case 9902: {
                        showDuringCallToast();
                    }
                    break;
                }
            }
        };
        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }

    /**
     * Unlike initAdapter, this drops the cached status lists and progress map and builds new
     * adapters, so statuses are re-read from preferences on the next bind. Adapters are replaced
     * only when settings were returned.
     */
    public void refresh() {
        mTTSSettings = HostManagerInterface.getInstance().getTTSSettings();
        mAvailableList = null;
        mDownloadableList = null;
        mDownloadingList = null;

        if (mTTSSettings != null) {
            mTTSAvailableListAdapter = new TTSAvailableListAdapter(getActivity(),
                    R.layout.tts_available_list_item, mTTSSettings,
                    mTTSSettings.getAvailableTTSList(), HMTTSLanguages.this);
            mTTSDownloadableListAdapter = new TTSDownloadableListAdapter(getActivity(),
                    R.layout.tts_downloadable_list_item, mTTSSettings,
                    mTTSSettings.getDownloadableTTSList(), HMTTSLanguages.this);
        }

        mAvailableListView = (ListView) getActivity().findViewById(R.id.available_listview);
        if (mTTSAvailableListAdapter != null) {
            mAvailableListView.setAdapter(mTTSAvailableListAdapter);
        }
        mAvailableListView.setItemsCanFocus(true);

        mDownloadableListView = (ListView) getActivity().findViewById(R.id.downloadable_listview);
        if (mTTSDownloadableListAdapter != null) {
            mDownloadableListView.setAdapter(mTTSDownloadableListAdapter);
        }
        mDownloadableListView.setItemsCanFocus(true);
        updateUI();
        if (mTTSAvailableListAdapter != null) {
            mTTSAvailableListAdapter.notifyDataSetChanged();
        }
        if (mTTSDownloadableListAdapter != null) {
            mTTSDownloadableListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Parses code, gender and percent from the payload; a field that fails to parse keeps its
     * default (empty code, gender 1, percent 0). Gender is turned into male or female to form the
     * same key the status getters use.
     */
    public void onProgressUpdate(String result) {
        Log.d(TAG, "onProgressUpdate : " + result);

        String code = "";
        String gender = "1";
        String genderStr = "male";
        String percentStr = "0";
        int percent = 0;

        try {
            code = (String) JSONUtil.fromJSON(result, "code");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            gender = (String) JSONUtil.fromJSON(result, "gender");
        } catch (Exception e) {
            e.printStackTrace();
        }

        genderStr = Integer.parseInt(gender) == 1 ? "male" : "female";

        try {
            percentStr = (String) JSONUtil.fromJSON(result, "percent");
        } catch (Exception e) {
            e.printStackTrace();
        }
        percent = Integer.parseInt(percentStr);

        String keyString = code + "_" + genderStr + "_" + "status";
        // A voice that has a saved status but no progress entry, as after refresh cleared the map,
        // is re-registered with the incoming percent and the lists redrawn.
        if (!TextUtils.isEmpty(getStringToHMPref(
                "tts_setting_mirroring",
                keyString)) && !getDownloadingList().containsKey(keyString)) {

            getDownloadingList().put(keyString, percent);
            mTTSAvailableListAdapter.notifyDataSetChanged();
            mTTSDownloadableListAdapter.notifyDataSetChanged();
        }

        int prePercent = 0;

        if (getDownloadingList().containsKey(keyString)) {
            prePercent = getDownloadingList().get(keyString);
        }
        Log.d(TAG, "prePercent : " + prePercent + "// result : " + percent);
        // Throttles redraws: the stored value changes only when progress rose by more than 5
        // points or reached 100. With 10 stored, 14 is ignored and 16 is stored; 100 always passes
        // and also deletes the saved status.
        if (percent - prePercent > 5 || percent == 100) {
            if (percent == 100) {
                HostManagerInterface.getInstance().removeValueToPref("tts_setting_mirroring", keyString);
            }
            getDownloadingList().put(keyString, percent);
            mTTSAvailableListAdapter.notifyDataSetChanged();
            mTTSDownloadableListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates the map on demand, so callers get a map even after refresh set the field to null.
     */
    public HashMap<String, Integer> getDownloadingList() {
        if (mDownloadingList == null) {
            mDownloadingList = new HashMap<String, Integer>();
        }
        return mDownloadingList;
    }
}
