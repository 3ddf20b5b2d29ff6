/*
 * Shows a connected wearable's RAM usage as a progress bar, formatted used, available and capacity
 * figures, and a checkable list of apps, and lets the user ask the wearable to free the memory of
 * the checked apps. Requests go out through the HostManagerInterface singleton, and replies come
 * back as messages 5051 (usage) and 5053 (cleaned size) on mSettingsHandler, which updateRamInfo
 * and updateCleanRamUI turn into screen state. A small state machine in mCleanState (idle,
 * cleaning, cleared) sets the clean button's label and enablement and the description text, while
 * ramCleaned holds the summed RAM of the checked apps. The last usage reply and ramCleaned are
 * kept in the "WearableInfo" shared preferences, so onResume can redraw recent data before a fresh
 * reply arrives. onStart must run before any reply is drawn, because it binds the views and the
 * progress bar that updateRamInfo writes to.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;

import com.google.gson.Gson;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.CustomProgressBar;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.WearableRamCleanedInfo;
import com.samsung.android.hostmanager.aidl.WearableRamUsageAppInfo;
import com.samsung.android.hostmanager.aidl.WearableRamUsageInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HMSmartManagerRAM extends BaseFragment {
    private static final String TAG = "HMSmartManagerRAM";
    private static final int STATE_IDLE = 0;
    private static final int STATE_CLEANING = 1;
    private static final int STATE_CLEARED = 2;
    /**
     * Shared by every instance. onCreateView replaces it with the configuration's first locale,
     * and all the number formatting in this class uses it, so decimal separators follow the device
     * language.
     */
    private static Locale locale = Locale.getDefault();
    public static final int STATE_GOOD = 1;
    public static final int STATE_BAD = 3;
    /**
     * Polls for usage info while holding the fragment only through a weak reference; onResume
     * posts one immediate, non-repeating request through it.
     */
    private final CustomHandler mHandler = new CustomHandler(this);
    private HostManagerInterface mHostManagerInterface;
    private boolean mIsFirstScanning;
    private HMSmartManagerRAMListAdapter mRAMListAdapter = null;
    private CommonDialog processDialog = null;
    private ListView mListView = null;
    private TextView mRamUsedTv;
    private TextView mRamCapacityTv;
    private TextView mRamAvaiable;
    private TextView mRamCleanDescTv;
    private TextView mAvaiable;
    private Button mCleanNowBtn;
    private MenuItem mMenuItem;
    /**
     * Set when a clean request is sent and cleared by the first 5053 reply that follows; here it
     * only affects logging.
     */
    private boolean isCleanRequested = false;
    /**
     * Holds one of STATE_IDLE, STATE_CLEANING or STATE_CLEARED. It is written at the end of every
     * updateCleanRamUI call and reset to idle by setListView whenever a non-null app list arrives.
     */
    private int mCleanState = STATE_IDLE;
    private int ramTotalinfo;
    private int ramUsedInfo;
    private int ramReservedInfo;
    /**
     * Sum of the checked apps' RAM, in the same unit as the usage figures: the formatting treats
     * 1024*1024 of it as one GB, so the unit is kilobytes. It drives the "+size" suffix on the
     * clean button and is persisted as "ram_cleaned".
     */
    private double ramCleaned = 0;
    private View rootView;
    private Context mContext;
    private View viewUsed;
    private CustomProgressBar progressBar;

    /**
     * Receives both wearable callbacks registered in initHostManagerInterface. Anything that
     * arrives while the fragment isn't resumed is dropped, so a reply that lands during a pause is
     * never drawn.
     */
    private Handler mSettingsHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Log.i(TAG, "mSettingsHandler - " + isResumed());
            if (isResumed()) {
                switch (msg.what) {
                    // RAM usage info received from the wearable
                    case 5051: {
                        Bundle rBundle = new Bundle();
                        rBundle = msg.getData();
                        // The usage payload travels as a Parcelable under "WearableRamUsageInfo";
                        // if it is missing, handling ends before the base handler is called.
                        WearableRamUsageInfo wearableRamUsageInfo = rBundle.getParcelable("WearableRamUsageInfo");
                        if (wearableRamUsageInfo == null) return;
                        // Persisted first, so that a later onResume within five minutes can redraw
                        // this same reply.
                        saveLastRAMInfo(wearableRamUsageInfo);

                        if (mIsFirstScanning) {
                            mIsFirstScanning = false;
                        }
                        // Passing false makes updateRamInfo recompute ramCleaned from this fresh
                        // app list.
                        updateRamInfo(wearableRamUsageInfo,false);
                        // Closes the progress dialog that the refresh icon opened; nothing happens
                        // when no dialog is showing.
                        showHideRefreshDialog(false);
                    }
                    break;
                    // result of a clean request
                    case 5053: {
                        if (isCleanRequested) {
                            Log.i(TAG, "it is first response after clean now was sent.it has app info to be requested");
                            isCleanRequested = false;
                        }
                        Bundle rBundle = msg.getData();
                        WearableRamCleanedInfo wearableRamCleanedInfo = rBundle.getParcelable("WearableRamCleanedInfo");
                        if (wearableRamCleanedInfo == null) return;
                        int ramCleanedSize = wearableRamCleanedInfo.getRamCleanedSize();
                        Log.i(TAG, "Cleaned Ram Size " + ramCleanedSize);

                        // Only a reply that arrives while cleaning produces the "extra memory
                        // ready" text. In any other state the screen is reset to idle instead, for
                        // example when setListView has already moved the state back to idle.
                        if (mCleanState == STATE_CLEANING) {
                            updateCleanRamUI(STATE_CLEARED, ramCleanedSize);
                        } else {
                            updateCleanRamUI(STATE_IDLE, 0);
                        }
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * isLast true means the data was restored from preferences, so the ramCleaned value restored
     * there is kept instead of being recomputed from the list.
     */
    private void updateRamInfo(WearableRamUsageInfo info, boolean isLast) {
        ramTotalinfo = info.getRamTotal();
        ramUsedInfo = info.getRamUsed();
        ramReservedInfo = info.getRamReserved();
        Log.i(TAG, "Total Ram Size " + ramTotalinfo);
        Log.i(TAG, "Used Ram Size " + ramUsedInfo);
        Log.i(TAG, "Reserved Ram Size " + ramReservedInfo);
        // Integer percent of used over total: 393216 used of 786432 total gives 50. Reserved
        // memory is left out of the bar, but it is added into the used text by updateRamState.
        progressBar.setProgressAnimation(ramUsedInfo * 100 / ramTotalinfo);
        updateRamState(ramTotalinfo, ramUsedInfo, ramReservedInfo);
        setListView(getActivity().getApplicationContext(), info.getAppInfo());

        // For a live reply, ramCleaned becomes the sum over the apps marked checked in this list.
        if (!isLast) {
            ramCleaned = getRamCleaned(info.getAppInfo());
        }
        // Written back on every update, so the stored value follows either source.
        saveRamCleaned();

        // Each displayed update counts toward the app-rating counter when the screen was opened
        // from the device info tab.
        if (HostManagerUtils.isOpenedFromInfoTab(getActivity())) {
            AppRatingSettings.addCount(mContext, 1, false);
        }

        // setListView has already reset the state to idle whenever a list was present, so this
        // normally refreshes the button label with the new ramCleaned. A null list leaves a
        // cleaning or cleared state as it is.
        if (mCleanState == STATE_IDLE) {
            updateCleanRamUI(STATE_IDLE, 0);
        }
    }

    /**
     * Stored as a float in the shared "WearableInfo" file, which narrows the double.
     */
    private void saveRamCleaned() {
        SharedPreferences.Editor preferences = getContext().getSharedPreferences("WearableInfo", Context.MODE_PRIVATE).edit();
        preferences.putFloat("ram_cleaned", (float) ramCleaned);
        preferences.apply();
    }

    /**
     * Static, so any list screen can reuse it. It gives the root view focus and maps keyboard
     * navigation keys to list movement; both views must be non-null, or nothing is installed.
     */
    public static void setKeyListener(final ListView listView, View rootView) {
        Log.i(TAG, "setKeyListener");
        if (rootView == null || listView == null) {
            return;
        }
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Keys are acted on when released; the key press itself is returned unhandled.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_MOVE_END) {
                    Log.i(TAG, "gearfit2plugin KEYCODE_MOVE_END");
                    listView.setSelection(listView.getCount() - 1);
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_MOVE_HOME) {
                    Log.i(TAG, "gearfit2plugin KEYCODE_MOVE_Home");
                    listView.setSelection(0);
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
                    // API 19 and later scroll by one list height in pixels. Older releases instead
                    // select the last visible item.
                    if (Build.VERSION.SDK_INT >= 19) {
                        listView.scrollListBy(listView.getHeight());
                    } else {
                        listView.setSelection(listView.getLastVisiblePosition());
                    }
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP) {
                    // move back by roughly one page of visible items
                    int firstPosition = listView.getFirstVisiblePosition();
                    int lastPosition = listView.getLastVisiblePosition();
                    // Steps back by the number of visible rows minus one: with first 10 and last
                    // 15 the target is 20 - 15 + 1 = 6. Near the top the result goes negative and
                    // is clamped to 0.
                    int targetPosition = firstPosition * 2 - lastPosition + 1;
                    if (targetPosition >= 0) {
                        listView.setSelection(targetPosition);
                    } else {
                        listView.setSelection(0);
                    }
                    return true;
                }
                // Any other key is left to the default handling.
                return false;
            }
        });
        // When the root loses focus the list takes it, so keys keep reaching a focusable view.
        rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && listView != null) {
                    listView.setFocusableInTouchMode(true);
                    listView.requestFocus();
                }
            }
        });
    }

    /**
     * The same handler receives both the usage (5051) and cleaned (5053) replies. A
     * NullPointerException from these calls is caught and printed, and setup continues without
     * listeners.
     */
    private void initHostManagerInterface() {
        Log.i(TAG, "initHostManagerInterface()");
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (mHostManagerInterface != null) {
            try {
                mHostManagerInterface.setRamUsageSetupListener(mSettingsHandler);
                mHostManagerInterface.setRamCleanedListener(mSettingsHandler);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The answer comes back asynchronously as message 5051 on mSettingsHandler, not as a return
     * value. Nothing is sent before the interface is set.
     */
    private void requestRamUseageInfo() {
        Log.i(TAG, "requestRamUseageInfo");
        if (mHostManagerInterface != null) {
            try {
                mHostManagerInterface.getWearableRamUsageInfo();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inputs are kilobytes. Available is total minus used minus reserved, and the "used" figure
     * shown includes reserved. Each figure picks GB when it reaches 1024*1024, MB when it reaches
     * 1024, and KB otherwise.
     */
    private void updateRamState(int total, int used, int reserved) {
        viewUsed.setVisibility(View.VISIBLE);
        int TotalUsed = used + reserved;
        int avaiable = total - TotalUsed;
        Log.i(TAG, "updateRamState() total = " + total + " used = " + TotalUsed + " reserved = " + reserved);
        String strAvai = null;
        String strAvaiUnit = null;
        // Example: 1572864 KB available gives 1572864 / 1048576 = 1, so the GB branch prints
        // 1572864 / 1048576.0 = "1.5". For 524288 KB the integer quotient is 0, and the MB branch
        // prints 524288 / 1024 = "512.0".
        if (avaiable / (1024 * 1024) > 0) {
            strAvai = String.format(locale, "%.1f", avaiable / (float) (1024 * 1024));
            strAvaiUnit = mContext.getResources().getString(R.string.common_body_gb);
        } else {
            if (avaiable % (1024 * 1024) / 1024 > 0) {
                strAvai = String.format(locale, "%.1f", (avaiable % (float) (1024 * 1024)) / 1024);
                strAvaiUnit = mContext.getResources().getString(R.string.common_body_mb);
            } else {
                strAvai = String.format(locale, "%.1f", (float) ((avaiable % (1024 * 1024)) % 1024));
                strAvaiUnit = mContext.getResources().getString(R.string.common_body_kb);
            }
        }

        mRamAvaiable.setText(strAvai + strAvaiUnit);
        // Re-applies capitalize to the label's current text on every update, giving title case:
        // "available" becomes "Available".
        mAvaiable.setText(capitalize(this.mAvaiable.getText().toString()));
        mAvaiable.setVisibility(View.VISIBLE);

        String strUsed = null;
        String strUsedUnit = null;
        if (TotalUsed / (1024 * 1024) > 0) {
            strUsed = String.format(locale, "%.1f", TotalUsed / (float) (1024 * 1024));
            strUsedUnit = mContext.getResources().getString(R.string.common_body_gb);
        } else {
            if (TotalUsed % (1024 * 1024) / 1024 > 0) {
                strUsed = String.format(locale, "%.1f", (TotalUsed % (float) (1024 * 1024)) / 1024);
                strUsedUnit = mContext.getResources().getString(R.string.common_body_mb);
            } else {
                strUsed = String.format(locale, "%.1f", (float) ((TotalUsed % (1024 * 1024)) % 1024));
                strUsedUnit = mContext.getResources().getString(R.string.common_body_kb);
            }
        }
        String txtUsed = strUsed + strUsedUnit;

        String strCapacity = null;
        String strCapacityUnit = null;
        // Capacity uses the same thresholds, but its MB and KB values print without decimals:
        // 786432 KB total shows "768" MB, while GB keeps one decimal.
        if (total / (1024 * 1024) > 0) {
            strCapacity = String.format(locale, "%.1f", total / (float) (1024 * 1024));
            strCapacityUnit = mContext.getResources().getString(R.string.common_body_gb);
        } else {
            if (total % (1024 * 1024) / 1024 > 0) {
                strCapacity = String.format(locale, "%.0f", (total % (float) (1024 * 1024)) / 1024);
                strCapacityUnit = mContext.getResources().getString(R.string.common_body_mb);
            } else {
                strCapacity = String.format(locale, "%.0f", (float) ((total % (1024 * 1024)) % 1024));
                strCapacityUnit = mContext.getResources().getString(R.string.common_body_kb);
            }
        }
        String txtCapacity = strCapacity + strCapacityUnit;

        mRamUsedTv.setText(txtUsed);
        mRamCapacityTv.setText(txtCapacity);
    }


    /**
     * Applies one transition of the clean state machine. Idle always applies; cleaning only takes
     * effect from idle, and cleared only from cleaning, otherwise the UI is left alone. The new
     * state is stored at the end in every case, and kbytes is read only for cleared.
     */
    private void updateCleanRamUI(int state, int kbytes) {
        Log.i(TAG, "updateCleanRamUI() mCleanState = " + mCleanState + " state = " + state + " kbytes = " + kbytes);
        switch (state) {
            case STATE_IDLE: {
                mRamCleanDescTv.setText(R.string.clean_more_ram_space3);
                // The button is offered only when the list has at least one item and at least one
                // checked app.
                if (null != mRAMListAdapter && mRAMListAdapter.getCount() > 0 && mRAMListAdapter.getCheckedAppNumber() > 0) {
                    setButtonEnabled(true, STATE_IDLE);
                } else {
                    setButtonEnabled(false, STATE_IDLE);
                }
                enableListView(true);
            }
            break;
            case STATE_CLEANING: {
                if (mCleanState == STATE_IDLE) {
                    // Passing the cleaning state to setButtonEnabled keeps the current button
                    // label while the button is greyed out.
                    setButtonEnabled(false, STATE_CLEANING);
                    enableListView(false);
                    mRamCleanDescTv.setText(R.string.cleaning_ram_space);
                }
            }
            break;
            case STATE_CLEARED: {
                if (mCleanState == STATE_CLEANING) {
                    // A zero or negative size means nothing was reported freed, so the button and
                    // rows are re-enabled and the idle description returns instead of a "ready"
                    // message.
                    if (kbytes > 0) {
                        // Worked case: 524288 KB gives 0.5, truncated to 0, so the MB branch takes
                        // (524288 % 1048576) / 1024 = 512 and shows "512.0" MB. 2097152 KB gives
                        // resize 2 and shows "2.0" GB.
                        int resize = (int) (kbytes * 1.0 / (1024 * 1024));
                        Log.i(TAG, "updateCleanRamUI() resize[1] =" + resize);

                        String sizeStr;
                        String unitStr;

                        if (resize > 0) {
                            sizeStr = String.format(locale, "%.1f", kbytes * 1.0 / (1024 * 1024));
                            Log.i(TAG, "updateCleanRamUI() sizeStr[1] =" + sizeStr);
                            unitStr = mContext.getResources().getString(R.string.common_body_gb);
                        } else {
                            resize = (int) ((kbytes * 1.0 % (1024 * 1024)) / 1024);
                            Log.i(TAG, "updateCleanRamUI() resize[2] =" + resize);
                            if (resize > 0) {
                                sizeStr = String.format(locale, "%.1f", ((kbytes * 1.0 % (1024 * 1024)) / 1024));
                                Log.i(TAG, "updateCleanRamUI() sizeStr[2] =" + sizeStr);
                                unitStr = mContext.getResources().getString(R.string.common_body_mb);
                            } else {
                                sizeStr = String.format(locale, "%.1f", ((kbytes * 1.0 % (1024 * 1024)) % 1024));
                                Log.i(TAG, "updateCleanRamUI() sizeStr[3] =" + sizeStr);
                                unitStr = mContext.getResources().getString(R.string.common_body_kb);
                            }
                        }
                        mRamCleanDescTv.setText(mContext.getResources().getString(R.string.ram_extra_memory_ready_to_use, sizeStr, unitStr));
                        // After a successful clean, the button and rows stay disabled until the
                        // refresh icon or a new usage list puts the state back to idle.
                        setButtonEnabled(false, STATE_CLEARED);
                        enableListView(false);
                    } else {
                        setButtonEnabled(true, STATE_CLEARED);
                        enableListView(true);
                        mRamCleanDescTv.setText(R.string.clean_more_ram_space3);
                    }
                }
            }
            break;
        }
        mCleanState = state;
    }

    /**
     * Turns on the list's go-to-top control through a method that only some ListView builds
     * provide. Looking it up by reflection means any failure, including a missing method, is
     * caught and printed instead of stopping the screen.
     */
    public void twSetGoToTopEnabled(boolean enable, ListView listView) {
        Log.i(TAG, "twSetGoToTopEnabled() = " + enable);
        Class<?> viewClass;
        try {
            // Samsung-only ListView API, looked up by reflection
            viewClass = Class.forName("android.widget.ListView");
            Method method = viewClass.getMethod("semSetGoToTopEnabled", boolean.class);
            method.invoke(listView, enable);
            Log.i(TAG, "twSetGoToTopEnabled() = " + enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds views from the activity, so the activity's content must already hold this layout.
     * Because onStart calls it, it resets the first-scan flag and re-attaches the listeners each
     * time the fragment starts.
     */
    private void initLayout(Activity activity) {
        Log.i(TAG, "initLayout()");
        mIsFirstScanning = true;

        mListView = (ListView) activity.findViewById(R.id.ram_listview);
        if (SharedCommonUtils.isSamsungDevice()) {
            twSetGoToTopEnabled(true, mListView);
        }

        setKeyListener(mListView, rootView);
        mRamUsedTv = (TextView) activity.findViewById(R.id.ram_used_tv);
        mRamCapacityTv = (TextView) activity.findViewById(R.id.ram_capacity_tv);
        mRamAvaiable = (TextView) activity.findViewById(R.id.ram_available_tv);
        mAvaiable = (TextView) activity.findViewById(R.id.available_tv);
        viewUsed = activity.findViewById(R.id.viewUsed);
        mCleanNowBtn = (Button) activity.findViewById(R.id.clean_now_button);
        mRamCleanDescTv = (TextView) activity.findViewById(R.id.ram_clean_desc);

        // Puts the button and description in their idle form before any data arrives; with no
        // adapter yet, the button starts disabled.
        updateCleanRamUI(STATE_IDLE, 0);

        mCleanNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "clean now button onClick");
                // Drops any queued poll message before the clean request is sent.
                mHandler.removeMessage();
                LoggerUtil.insertLog(mContext, "GR01");
                SALogUtil.insertSALog("307", 3023L, "Clean now");
                if (mHostManagerInterface == null) {
                    initHostManagerInterface();
                }
                if (mHostManagerInterface != null) {
                    try {
                        // The adapter's checked app list is the clean target. A null result sends
                        // nothing and leaves the state unchanged.
                        List targetStr = mRAMListAdapter.getCheckedAppList(true);
                        Log.i(TAG, "clean now - target Str = " + targetStr);
                        if (null != targetStr) {
                            mHostManagerInterface.sendWearableRamCleanNow(targetStr);
                            isCleanRequested = true;
                            // Entering cleaning is what lets the coming 5053 reply be drawn as
                            // cleared.
                            updateCleanRamUI(STATE_CLEANING, 0);
                        } else {
                            Log.e(TAG, "no app list to clear ram");
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether or not a clean request was sent.
                sendMsgToCloseFMD();
            }
        });
    }

    /**
     * Broadcasts the "founddeviceFMD" action 1500 ms later through a Handler on the calling
     * thread's looper; mContext is read when the runnable runs.
     */
    private void sendMsgToCloseFMD() {
        Log.i(TAG, "sendMsgToCloseFMD");
        Handler mainHandler = new Handler();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "sendMsgToCloseFMD run method");
                Intent intent = new Intent("com.samsung.cleanram.founddeviceFMD");
                BroadcastHelper.sendBroadcast(mContext, intent);
            }
        }, 1500);
    }
    /**
     * On the first non-empty list, every app is marked checked and a new adapter with two
     * callbacks is attached. An empty list creates no adapter, so the next list again takes this
     * first branch; once an adapter exists, later lists go to updateList.
     */
    private void setListView(Context rContext, ArrayList<WearableRamUsageAppInfo> list) {
        if (list == null) {
            Log.i(TAG, "list object is a null in setListView()");
            return;
        }

        // Any non-null list returns the state to idle, which lets updateRamInfo redraw the idle UI
        // after a clean.
        mCleanState = STATE_IDLE;
        Log.i(TAG, "setListView() - " + list.toString());
        if (mRAMListAdapter == null) {
            Log.i(TAG, "setListView() [1] list size = " + list.size());

            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setChecked(true);
                }
                mRAMListAdapter = new HMSmartManagerRAMListAdapter(rContext, R.layout.item_ramapplist, list,
                        new HMSmartManagerRAMListAdapter.onListViewCheckedNumberChangedListener() {
                            @Override
                            public void onNumberChanged(int intCheckedCounter) {
                                Log.i(TAG, "onNumberChanged = " + intCheckedCounter);
                                // Zero checked apps disables the button. Any other count enables
                                // it, and its size label is recomputed.
                                if (intCheckedCounter == 0) {
                                    setButtonEnabled(false, STATE_IDLE);
                                } else {
                                    setButtonEnabled(true, STATE_IDLE);
                                }
                            }

                        }, new HMSmartManagerRAMListAdapter.onTotalCheckedChangedListener() {
                    @Override
                    public void onCheckedChanged(double count, boolean ischecked) {
                        Log.i(TAG, "ChangeRamCleaned : size " + count + " - action :" + ischecked);
                        // count is added when an app is checked and subtracted when it is
                        // unchecked, for example 300000 + 51200 = 351200 after checking a 51200 KB
                        // app. Only a non-zero total re-enables the button here.
                        ramCleaned = ischecked ? ramCleaned + count : ramCleaned - count;
                        if (ramCleaned != 0) {
                            setButtonEnabled(true, STATE_IDLE);
                        }
                    }

                });
                if (mListView != null) {
                    mListView.setAdapter(mRAMListAdapter);
                    mListView.setItemsCanFocus(true);
                    enableListView(true);
                }
            }
        } else {
            Log.i(TAG, "setListView() [2]");
            mRAMListAdapter.updateList(list);
            mRAMListAdapter.notifyDataSetChanged();
            enableListView(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        mContext = getActivity();
        rootView = inflater.inflate(R.layout.activity_gear_ram_smartmanager, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = mContext.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = mContext.getResources().getConfiguration().locale;
        }
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.i(TAG, "onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_refresh_icon, menu);
        // The refresh entry is taken as the menu's first item. Its custom action view replaces the
        // plain icon, so the click listener and tooltip are set on the inner ImageView.
        mMenuItem = menu.getItem(0);
        mMenuItem.setActionView(R.layout.refresh_actionbar);
        RelativeLayout layout = (RelativeLayout) mMenuItem.getActionView();
        ImageView refreshIcon = layout.findViewById(R.id.refresh_icon);

        refreshIcon.setImageDrawable(this.getActivity().getResources().getDrawable(R.drawable.tw_ic_ab_refresh_mtrl));
        refreshIcon.setOnClickListener(actionBarButtonListener);
        TooltipCompat.setTooltipText(refreshIcon, getActivity().getResources().getString(R.string.refresh_button));
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        if (mHostManagerInterface == null) {
            initHostManagerInterface();
        }
        initLayout(getActivity());

        String title = getString(R.string.memory_text);
        initActionBar(title);
        progressBar = getActivity().findViewById(R.id.progress_bar_smart_ram);
        progressBar.setProgress(0);
        progressBar.startLoadAnimation();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        // A single non-repeating usage request is posted, and it is handled after onResume
        // returns. The saved reply is therefore drawn first, then replaced by the live one.
        mHandler.sendMessage(false);
        super.onResume();
        showLastRamInfoWithinFiveMinutes();
    }

    /**
     * Serializes the whole reply with Gson and stamps it with the current wall-clock time, in the
     * same preference file as ram_cleaned.
     */
    private void saveLastRAMInfo(WearableRamUsageInfo wearableRamUsageInfo) {
        String json = new Gson().toJson(wearableRamUsageInfo);
        Log.i(TAG, "saveLastRAMInfo : " + json);

        SharedPreferences.Editor preferences = getContext().getSharedPreferences("WearableInfo", Context.MODE_PRIVATE).edit();
        preferences.putString("last_ram_info", json);

        long currentTimeMillis = System.currentTimeMillis();
        preferences.putLong("last_ram_info_time", currentTimeMillis);
        preferences.apply();
    }

    /**
     * ramCleaned is restored even when the saved reply is too old to draw. The reply itself is
     * drawn only if HMAboutDeviceActivity.isValidSavedTimeWithinFiveMinutes accepts its timestamp
     * and the JSON is non-empty; a missing timestamp reads as 0.
     */
    private void showLastRamInfoWithinFiveMinutes() {
        SharedPreferences preferences = getContext().getSharedPreferences("WearableInfo", Context.MODE_PRIVATE);

        long lastSavedTimeMillis = preferences.getLong("last_ram_info_time", 0);
        String lastJson = preferences.getString("last_ram_info", "");
        ramCleaned = preferences.getFloat("ram_cleaned", 0);

        if (HMAboutDeviceActivity.isValidSavedTimeWithinFiveMinutes(lastSavedTimeMillis) && !TextUtils.isEmpty(lastJson)) {
            Log.i(TAG, "showLastRamInfoWithinFiveMinutes");
            // true keeps the ramCleaned value just restored instead of recomputing it.
            updateRamInfo(new Gson().fromJson(lastJson, WearableRamUsageInfo.class), true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The usage and cleaned listeners are unregistered here. mSettingsHandler is dropped so later posts to
     * this field cannot reach the fragment.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        if (mHostManagerInterface != null) {
            try {
                mHostManagerInterface.setRamUsageSetupListener(null);
                mHostManagerInterface.setRamCleanedListener(null);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            mHostManagerInterface = null;
        }
        mSettingsHandler = null;
        // Lets the adapter release what it holds.
        if (mRAMListAdapter != null) {
            mRAMListAdapter.destroyAdapter();
        }
        // Clears any queued or repeating poll message.
        if (mHandler != null) {
            mHandler.removeMessage();
        }

        mIsFirstScanning = false;
        super.onDestroy();
    }

    @Override
    public void setUpButtonListener() {
        Log.i(TAG, "setUpButtonListener");
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HostManagerUtils.isOpenedFromInfoTab(getActivity())) {
                    Navigator.startSecondLvlFragment(getContext(), HMAboutDeviceActivity.class);
                }
                SALogUtil.insertSALog("307", 1000L, "Up button");
                getActivity().finish();
            }
        });
    }

    /**
     * When enabled, the button gets full opacity and a label with ramCleaned's size. When disabled
     * it gets 40% opacity and the "cleaned" label, except while cleaning, when the previous label
     * stays.
     */
    private void setButtonEnabled(boolean enabled, int cleanState) {
        mCleanNowBtn.setEnabled(enabled);
        if (enabled) {
            mCleanNowBtn.setAlpha(1.0f);

            // ramCleaned is in KB. 204800 gives 0.195 GB, which is at least 0.1, so the label
            // shows "0.2 GB". 51200 gives 0.049 GB, so the code moves on to 51200 / 1024 = 50 and
            // shows "50.0 MB".
            double ramCleanedGb = ramCleaned / (1024 * 1024);
            String sizeStr, unitStr;
            if (ramCleanedGb >= 0.1) {
                sizeStr = String.format(locale, "%.1f", ramCleanedGb);
                unitStr = mContext.getResources().getString(R.string.common_body_gb);
            } else {
                double rCleaned = (ramCleaned % (1024 * 1024)) / 1024;
                // The cast truncates, so MB is chosen only from 1 MB upward: 512 gives 0.5, cast
                // to 0, and the KB branch shows "512.0 KB".
                if ((int) rCleaned >= 0.1) {
                    sizeStr = String.format(locale, "%.1f", rCleaned);
                    unitStr = mContext.getResources().getString(R.string.common_body_mb);
                } else {
                    sizeStr = String.format(locale, "%.1f", (ramCleaned % (1024 * 1024)) % 1024);
                    unitStr = mContext.getResources().getString(R.string.common_body_kb);
                }
            }
            mCleanNowBtn.setText(getString(R.string.clean_now_button_text) + " (+" + sizeStr + " " + unitStr + ")");
        } else {
            mCleanNowBtn.setAlpha(0.4f);
            if (cleanState != STATE_CLEANING)
                mCleanNowBtn.setText(R.string.cleaned_button_text);
        }
    }

    /**
     * Reports whether the child at the index returned by getLastVisiblePosition ends below the
     * list's height. A null list or a missing child gives false.
     */
    private boolean willListScroll() {
        boolean isNeedScroll = false;
        if (null != mListView) {
            int last_view_position = mListView.getLastVisiblePosition();
            Log.i(TAG, "willListScroll = " + last_view_position);
            if (null != mListView.getChildAt(last_view_position) && mListView.getChildAt(last_view_position).getBottom() > mListView.getHeight()) {
                isNeedScroll = true;
            }
        } else {
            Log.i(TAG, "willListScroll mListView null");
        }
        return isNeedScroll;
    }

    /**
     * Touches only the row views currently attached to the list, so rows created later by
     * scrolling keep their own enabled state. mListView must already be set by initLayout.
     */
    private void enableListView(boolean enable) {
        int childcount = mListView.getChildCount();
        Log.i(TAG, "childcount:" + childcount + " enable:" + enable);
        for (int i = 0; i < childcount; i++) {
            mListView.getChildAt(i).setEnabled(enable);
        }
    }

    /**
     * Sums getRamUsed over every checked app; an empty list gives 0.
     */
    private double getRamCleaned(ArrayList<WearableRamUsageAppInfo> listApp) {
        double ram = 0;
        for (WearableRamUsageAppInfo app : listApp) {
            if (app.isChecked()) {
                ram += app.getRamUsed();
            }
        }
        Log.i(TAG, "getRamCleaned : " + ram + " byte");
        return ram;
    }

    /**
     * Showing builds a new CommonDialog with the in-progress message, which neither outside
     * touches nor the back key can cancel. Hiding dismisses only a dialog that is showing, and
     * only then drops the reference.
     */
    private void showHideRefreshDialog(boolean isShow) {
        if (isShow) {
            this.processDialog = new CommonDialog(mContext, 0, 4, 0);
            this.processDialog.createDialog();
            this.processDialog.setMessage(mContext.getResources().getString(R.string.psm_in_progress));
            this.processDialog.setCanceledOnTouchOutside(false);
            this.processDialog.setCancelable(false);
        } else {
            if (null != this.processDialog) {
                if (this.processDialog.isShowing()) {
                    this.processDialog.dismiss();
                    this.processDialog = null;
                }
            }
        }
    }

    /**
     * The refresh icon does nothing without an interface. Otherwise a cleared screen is first put
     * back to idle, then a usage request is sent and the dialog is shown until the 5051 reply
     * dismisses it.
     */
    View.OnClickListener actionBarButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "actionBarButtonListener - onClick()");
            if (mHostManagerInterface == null) {
                Log.e(TAG, "customizeActionBar() mHostManagerInterface is Null");
                return;
            }

            if (mCleanState == STATE_CLEARED) {
                updateCleanRamUI(STATE_IDLE, 0);
            }

            requestRamUseageInfo();
            LoggerUtil.insertLog(mContext, "GR02");
            SALogUtil.insertSALog("307", 3022, "Refresh");
            showHideRefreshDialog(true);
        }
    };

    /**
     * Polls usage through a weakly held fragment, so queued messages do not keep the fragment
     * alive; once the fragment is collected, the request is simply skipped.
     */
    private static class CustomHandler extends Handler {

        private final WeakReference<HMSmartManagerRAM> myHMSmartManagerRAMWeakReference;
        final int MSG_ID = 0;
        final int DELAY = 1000;
        boolean repeatable = false;
        private HMSmartManagerRAM activity = null;

        public CustomHandler(HMSmartManagerRAM myClassInstance) {
            myHMSmartManagerRAMWeakReference = new WeakReference<HMSmartManagerRAM>(myClassInstance);
        }

        @Override
        public void handleMessage(Message msg) {
            HMSmartManagerRAM myClass = myHMSmartManagerRAMWeakReference.get();
            if (myClass != null) {
                myClass.requestRamUseageInfo();
            }
            // With repeatable set, each message schedules the next one after DELAY, giving one
            // request per second until removeMessage is called.
            if (repeatable) {
                sendEmptyMessageDelayed(MSG_ID, DELAY);
            }
        }

        /**
         * Both senders overwrite repeatable, so the latest call decides whether polling continues.
         */
        public void sendMessageDelay(boolean repeatable) {
            this.repeatable = repeatable;
            sendEmptyMessageDelayed(MSG_ID, DELAY);
        }

        public void sendMessage(boolean repeatable) {
            this.repeatable = repeatable;
            sendEmptyMessage(MSG_ID);
        }

        public void removeMessage() {
            removeMessages(MSG_ID);
        }
    }

    /**
     * Lowercases the text, splits it on single spaces and upper-cases each token's first
     * character: "AVAILABLE ram" becomes "Available Ram". A space is written before a token only
     * when that token is non-empty.
     */
    public static String capitalize(String string) {
        String[] tokens = string.toLowerCase().split(" ");
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            if (i > 0) {
                if (token.length() > 0) builder.append(" ");
            }
            builder.append(token.substring(0, 1).toUpperCase() + token.substring(1));
        }
        return builder.toString();
    }


}
