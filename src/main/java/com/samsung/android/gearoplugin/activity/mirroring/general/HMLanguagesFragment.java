/*
 * Shows the watch keyboard's downloaded languages with on/off switches, plus a button that asks
 * the watch to download more languages. onStart builds HMLanguagesAdapter at once when the host
 * manager is available. Otherwise it queues a connect callback that builds it later. initAdapter
 * fetches the SamsungKeyboard, creates the adapter once and gives it the latest keyboard through
 * setList. The adapter may not exist yet when onStart attaches it, so the 9900 handler path and
 * the connect callback attach it if the list holds no adapter or another one. The handler also
 * shows the in-call toast on 9902 and calls finishAllActivity with MainInfoActivity's simple name
 * on 9903.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

public class HMLanguagesFragment extends GeneralFragment {

    private static final String TAG = HMLanguagesFragment.class.getSimpleName();
    private SamsungKeyboard mSamsungkeyboard;
    private ListView mListView;
    private HMLanguagesAdapter mAdapter;
    private Button mButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(
                R.layout.languages,
                container, false);
    }

    @Override
    public void onStart() {

        super.onStart();
        // The host manager is checked first; when it is unavailable, the adapter is built only
        // after the connection callback runs.
        BaseHostManagerInterface hostManagerInterface = BaseHostManagerInterface.getObject();
        if (hostManagerInterface == null || !hostManagerInterface.IsAvailable()) {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        } else {
            initAdapter();
        }
        initActionBar(getString(R.string.manage_languages_header));
        // Same call as on the input-language screen, but with screen id "822".
        setUpButtonListener(getActivity().getIntent().getStringExtra("open"), "822");
        mListView = (ListView) getActivity().findViewById(R.id.setting_listview);
        mButton = (Button)getActivity().findViewById(R.id.download_more_languages);
        mButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The user is told to look at the watch; then settingSync sends code 88 with
                // "download_more_languages". The tap is logged as event 8224 under screen id
                // "821".
                SharedCommonUtils.showToast(getActivity(), getString(R.string.check_your_gear));
                HostManagerInterface.getInstance().settingSync(88, null, null, "download_more_languages");
                SALogUtil.insertSALog("821", 8224L, "Download");
            }
        });
        // mAdapter is still null here when the connection is pending, so the list stays empty
        // until a later refresh attaches the adapter.
        mListView.setAdapter(mAdapter);
        mListView.setItemsCanFocus(true);
        // The handler is built and registered on each start, so messages sent through
        // HostManagerInterface's setting handler reach this screen.
        addSettingHandler();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Clearing the adapter makes the next initAdapter build a new one with the current
        // activity as its context.
        mAdapter = null;
    }

    @Override
    protected void updateSettingValue() {

    }

    private void initAdapter() {
        // The keyboard is fetched on every call so the adapter always reads the host's latest
        // data.
        mSamsungkeyboard = HostManagerInterface.getInstance().getSamsungKeyboard();
        // An adapter is built only when the keyboard is present and none exists yet. The adapter
        // reads its rows through the keyboard object rather than through the list passed to the
        // base class.
        if (null == mAdapter && null != mSamsungkeyboard) {
            mAdapter = new HMLanguagesAdapter(getActivity(),
                    R.layout.language_download_item,
                    mSamsungkeyboard,
                    mSamsungkeyboard.getDownloadedLanguageList(),
                    this);
        }
        // setList swaps the keyboard the adapter reads from, so rows and count follow the newly
        // fetched keyboard once notifyDataSetChanged runs. When the keyboard is null this step is
        // skipped and the existing adapter is left unchanged.
        if (null != mSamsungkeyboard) {
            mAdapter.setList(mSamsungkeyboard);
        }
        updateUI();

    }

    private void addSettingHandler() {
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 9900: {
                        BaseHostManagerInterface hostManagerInterface = BaseHostManagerInterface.getObject();
                        if (hostManagerInterface == null || !hostManagerInterface.IsAvailable()) {
                            Log.d(TAG, "Hostmanager is null");
                            connectHostManager();
                        } else {
                            if (getActivity() != null) {
                                initAdapter();
                                if (mAdapter != null) {
                                    // This covers the case where onStart attached a null adapter,
                                    // or an adapter from before onDestroy, so the list shows the
                                    // adapter built just now.
                                    if (mListView.getAdapter() != mAdapter) {
                                        mListView.setAdapter(mAdapter);
                                    }
                                    // Needed because setList alone does not trigger a redraw.
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                    }
                    case 9902: {
                        showDuringCallToast();
                        break;
                    }
                    case 9903: {
                        ActivityStackManager.getInstance().finishAllActivity(MainInfoActivity.class.getSimpleName());
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };
        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }

    @Override
    protected void connectHostManager() {
        Log.d(TAG, "gearoplugin connectHostManager");
        // The callback is queued with 0 as its second argument before init is called. Its body
        // repeats the 9900 refresh, including attaching the adapter if it is missing.
        HostManagerInterface.getInstance()
                .addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {

                    @Override
                    public void onConnected() {
                        Log.d(TAG, "gearoplugin onConnected!");
                        if (getActivity() != null) {
                            initAdapter();
                            if (mAdapter != null) {
                                if (mListView.getAdapter() != mAdapter) {
                                    mListView.setAdapter(mAdapter);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
    }
}
