/*
 * Shows the watch keyboard's input languages as a list and opens the language management screen
 * from a button. onStart builds the adapter right away when the host manager is available.
 * Otherwise connectHostManager queues a callback that builds it once the connection is made.
 * Either way, initAdapter fetches the SamsungKeyboard, creates one HMLanguageAndTypeAdapter and
 * gives it the current input language list. A main-looper handler registered with
 * HostManagerInterface reloads the list on message 9900, shows the in-call toast on 9902, and
 * calls ActivityStackManager.finishAllActivity with MainInfoActivity's simple name on 9903.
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
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

public class HMLanguageAndType extends GeneralFragment {

    private static final String TAG = HMLanguageAndType.class.getSimpleName();
    private SamsungKeyboard mSamsungkeyboard;
    private ListView mListView;
    private HMLanguageAndTypeAdapter mAdapter;
    private Button mButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(
                R.layout.language_and_type,
                container, false);
    }

    @Override
    public void onStart() {

        super.onStart();
        // Availability is checked before any keyboard data is read; when the host manager is
        // missing or unavailable, the adapter is built later in connectHostManager's callback
        // instead of here.
        BaseHostManagerInterface hostManagerInterface = BaseHostManagerInterface.getObject();
        if (hostManagerInterface == null || !hostManagerInterface.IsAvailable()) {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        } else {
            initAdapter();
        }
        initActionBar(getString(R.string.input_languages_header));
        setUpButtonListener(getActivity().getIntent().getStringExtra("open"), "821");
        mListView = (ListView) getActivity().findViewById(R.id.setting_listview);
        mButton = (Button)getActivity().findViewById(R.id.manage_languages);
        mButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The tap is logged as event 8223 under screen id "821" before HMLanguagesFragment
                // is started.
                SALogUtil.insertSALog("821", 8223L, "Manager languages");
                Navigator.startActivityFromResult(getActivity(), HMLanguagesFragment.class, null);
            }
        });
        // On the first start, initAdapter runs before mListView is looked up, so it cannot attach
        // the adapter itself; this attaches it once the view is known.
        if (null != mAdapter) {
            mListView.setAdapter(mAdapter);
        }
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
        // Clearing the adapter makes the next initAdapter build a new one rather than reuse one
        // created with the old activity as its context.
        mAdapter = null;
    }

    @Override
    protected void updateSettingValue() {

    }

    private void initAdapter() {
        // The keyboard is fetched again on every call so the list reflects the host's latest data;
        // when it is null the method returns and the adapter is left unchanged.
        mSamsungkeyboard = HostManagerInterface.getInstance().getSamsungKeyboard();
        if (null == mSamsungkeyboard) {
            return;
        }
        if (null == mAdapter) {
            // The adapter is created only once; later calls reuse it and only swap its list.
            mAdapter = new HMLanguageAndTypeAdapter(getActivity(),
                    R.layout.language_list_item,
                    mSamsungkeyboard,
                    mSamsungkeyboard.getInputLanguageList(),
                    this);
            // This attaches the adapter only when onStart has already looked up the list view, as
            // happens on calls from the handler or the connect callback.
            if (null != mListView) {
                mListView.setAdapter(mAdapter);
            }
        }
        // setList only replaces the list reference, so callers such as the handler follow it with
        // notifyDataSetChanged to redraw the rows.
        mAdapter.setList(mSamsungkeyboard.getInputLanguageList());
        updateUI();
    }

    private void addSettingHandler() {
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // For 9900 the host manager is checked again; if it is available, the list is
                    // rebuilt as in onStart. The getActivity() check skips the work when the
                    // fragment is no longer attached, because the adapter needs the activity as
                    // its context.
                    case 9900: {
                        BaseHostManagerInterface hostManagerInterface = BaseHostManagerInterface.getObject();
                        if (hostManagerInterface == null || !hostManagerInterface.IsAvailable()) {
                            Log.d(TAG, "Hostmanager is null");
                            connectHostManager();
                        } else {
                            if (getActivity() != null) {
                                initAdapter();
                                if (mAdapter != null) {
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
        // repeats the 9900 refresh.
        HostManagerInterface.getInstance()
                .addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {

                    @Override
                    public void onConnected() {
                        Log.d(TAG, "gearoplugin onConnected!");
                        if (getActivity() != null) {
                            initAdapter();
                            if (mAdapter != null) {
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
