/*
 * Shows a watch's storage breakdown (used, total, available, images, audio, apps) and offers a
 * clean-now action whose size comes from the reported cache size. onStart binds views from the
 * host activity and registers mSettingsHandler with the HostManagerInterface singleton, so it must
 * run before any data arrives. onResume requests fresh data and meanwhile replays a JSON snapshot
 * from SharedPreferences if one was saved within five minutes. Each reply reaches the handler as
 * message 5035, which renders it through updateStorageInfo, saves it as the new snapshot and
 * dismisses the refresh dialog. The clean button drives mCleanState from idle to cleaning, and the
 * next reply moves it to cleared.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;

import com.google.gson.Gson;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMKillableActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.CustomProgressBar;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.WearableStatusInfo;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.Locale;

public class HMSmartManagerStorage extends BaseFragment {
    private static final String TAG = HMSmartManagerStorage.class.getSimpleName();

    private HostManagerInterface mHostManagerInterface;
    private Context mContext;
    private MenuItem mMenuItem;
    private boolean mIsFirstScanning;
    private int lastValueStorage;
    private CommonDialog processDialog = null;
    /**
     * mCurCacheSize holds the cache bytes from the latest reply and sets the clean button's label
     * and enabled state. mPrevCacheSize keeps the previous reply's value, so after a clean it
     * still holds the amount that was freed.
     */
    private long mCurCacheSize = 0;
    private long mPrevCacheSize = 0;

    private TextView mAvaiable;
    private TextView storageImageTextView;
    private TextView storageAudioTextView;
    private TextView storageAppTextView;
    private TextView storageCleanDescTv;
    private TextView storageUsedTextView;
    private TextView storageCapacityTextView;
    private TextView storageRemainTextView;
    private View viewUsed;
    /**
     * Set only after the clean request was sent without an exception, and cleared by the next
     * reply, which is then treated as having an empty cache.
     */
    private boolean isCleanRequested = false;
    /**
     * The three category rows (images, audio, apps), bound in onStart; they are hidden while the
     * "space freed" message is shown.
     */
    private LinearLayout[] mStorageItemLayout = new LinearLayout[3];
    private View dividerStorage1, dividerStorage2;

    public static final int STATE_GOOD = 1;
    public static final int STATE_BAD = 3;
    private static final int STATE_IDLE = 0;
    private static final int STATE_CLEANING = 1;
    private static final int STATE_CLEARED = 2;
    /**
     * Clean flow state; updateCleanStorageUI only allows IDLE to CLEANING and CLEANING to CLEARED,
     * and updateStorageInfo drops any non-cleaning state back to IDLE.
     */
    private int mCleanState = STATE_IDLE;
    private Button mCleanNowBtn;
    private CustomProgressBar progressBar;
    /**
     * Static, so every instance shares it; onCreateView overwrites it with the current
     * configuration locale before any size is formatted.
     */
    private static Locale locale = Locale.getDefault();
    private String mBTAddress;

    /**
     * Converts the byte-count strings in the reply to text, sets the usage bar and warning, then
     * updates the clean button. Every size string must be a decimal number or null, because
     * Long.valueOf throws on anything else; null counts as zero.
     */
    private void updateStorageInfo(WearableStatusInfo wearableStorageInfo) {

        if (wearableStorageInfo == null)
            return;

        viewUsed.setVisibility(View.VISIBLE);
        String appSz = wearableStorageInfo.getAppSize();
        String audioSz = wearableStorageInfo.getAudioSize();
        String sysSz = wearableStorageInfo.getSystemSize();
        String imageSz = wearableStorageInfo.getImageSize();
        String memoryRemain = wearableStorageInfo.getMemoryRemain();
        String memoryTotal = wearableStorageInfo.getMemoryTotal();
        String memoryUsed = wearableStorageInfo.getMemoryUsed();
        String otherSz = wearableStorageInfo.getOtherSize();
        String cacheSz = wearableStorageInfo.getCacheSize();

        Log.i(TAG, "AppSize = " + appSz);
        Log.i(TAG, "AudioSize = " + audioSz);
        Log.i(TAG, "SystemSize = " + sysSz);
        Log.i(TAG, "ExternalMemoryRemain = " + wearableStorageInfo.getExternalMemoryRemain());
        Log.i(TAG, "ExternalMemoryTotal = " + wearableStorageInfo.getExternalMemoryTotal());
        Log.i(TAG, "ImageSize = " + imageSz);
        Log.i(TAG, "MemoryRemain = " + memoryRemain);
        Log.i(TAG, "MemoryTotal = " + memoryTotal);
        Log.i(TAG, "OtherSize = " + otherSz);
        Log.i(TAG, "MemoryUsed = " + memoryUsed);
        Log.i(TAG, "CacheSize = " + cacheSz);

        if (this.mIsFirstScanning) {
            this.mIsFirstScanning = false;
        }

        // Zeroes the cache on the info object itself, not just locally, so the handler's later
        // saveLastStorageInfo persists the zero and a replayed snapshot does not offer the cleaned
        // cache again.
        if (this.isCleanRequested == true) {
            Log.i(TAG, "it is first response after clean now was sent.it has app info to be requested");
            this.isCleanRequested = false;
            cacheSz = "0";
            wearableStorageInfo.setCacheSize(cacheSz);
        }

        // Calculate and display storage usage info.
        double usedValue = 0;
        // Bytes divided by 1048576 give MiB; for example "2147483648" becomes 2048.0.
        if (memoryUsed != null)
            usedValue = (double) Long.valueOf(memoryUsed) / 1048576;

        String usedSize ="";
        // Values above 1023 MiB are shown in GB: 2048.0 is printed as "2.0" with the GB suffix,
        // and 512.0 stays "512.0" with MB. Used size keeps one decimal.
        if (usedValue > 1023) {
            usedSize = mContext.getResources().getString(R.string.common_body_gb);
            usedSize = String.format(locale, "%.1f", usedValue / 1024) + usedSize;
        } else {
            usedSize = mContext.getResources().getString(R.string.common_body_mb);
            usedSize = String.format(locale, "%.1f", usedValue) + usedSize;
        }

        double totalValue = 0;
        if (memoryTotal != null)
            totalValue = (double) Long.valueOf(memoryTotal) / 1048576;

        String totalSize = "";
        // Total capacity is rounded to whole units with %.0f, so 7800 MiB shows as "8" GB.
        if (totalValue > 1023) {
            totalSize = mContext.getResources().getString(R.string.common_body_gb);
            totalSize = String.format(locale, "%.0f", totalValue / 1024) + totalSize;
        } else {
            totalSize = mContext.getResources().getString(R.string.common_body_mb);
            totalSize = String.format(locale, "%.0f", totalValue) + totalSize;
        }

        this.storageUsedTextView.setText(usedSize);
        this.storageCapacityTextView.setText(totalSize);

        double appValue = 0;
        if (appSz != null)
            appValue = (double) Long.valueOf(appSz) / 1048576;

        String appSize ="";
        if (appValue > 1023) {
            // getSizeFormatString prints zero as "0" and anything else with one decimal.
            appSize = getSizeFormatString(appValue / 1024);
            appSize = appSize + mContext.getResources().getString(R.string.common_body_gb);
        } else {
            appSize = getSizeFormatString(appValue);
            appSize = appSize + mContext.getResources().getString(R.string.common_body_mb);
        }
        this.storageAppTextView.setText(appSize);

        double memoryRemainValue = 0;
        if (memoryRemain != null)
            memoryRemainValue = (double) Long.valueOf(memoryRemain) / 1048576;

        String availableValue="";
        if (memoryRemainValue > 1023) {
            availableValue = mContext.getResources().getString(R.string.common_body_gb);
            availableValue = getSizeFormatString(memoryRemainValue / 1024) + availableValue;
        } else {
            availableValue = mContext.getResources().getString(R.string.common_body_mb);
            availableValue = getSizeFormatString(memoryRemainValue) + availableValue;
        }
        this.storageRemainTextView.setText(availableValue);
        // Re-cases the label each time a reply arrives, so it reads the same however the resource
        // string is cased.
        mAvaiable.setText(HMSmartManagerStorage.capitalize(mAvaiable.getText().toString()));
        mAvaiable.setVisibility(View.VISIBLE);

        // Shift before overwriting so the pre-clean value survives for the CLEARED message below.
        this.mPrevCacheSize = this.mCurCacheSize;
        double cacheVal = 0;
        if (cacheSz == null) {
            cacheVal = 0;
            this.mCurCacheSize = 0;
        } else {
            cacheVal = Long.valueOf(cacheSz);
            this.mCurCacheSize = Long.valueOf(cacheSz);
        }

        boolean needWarning = false;
        double mCacheSize = cacheVal / 1048576;
        // Cache share of total capacity, truncated: 50 MiB of 1024 MiB gives 4.88, so 4, which is
        // above 3 and raises the warning. A zero total makes this a floating-point division
        // yielding Infinity or NaN instead of throwing, and that case then takes the zero branch
        // below, which ignores needWarning.
        int percentageOfCacheSize = (int) (mCacheSize * 100 / totalValue);
        if (percentageOfCacheSize > 3) {
            needWarning = true;
        }

        // update image size
        double imageValue = 0;
        if (imageSz != null)
            imageValue = (double) Long.valueOf(imageSz) / 1048576;

        String imageSize = "";
        if (imageValue > 1023) {
            imageSize = mContext.getResources().getString(R.string.common_body_gb);
            // Images and audio use two decimals, unlike the one-decimal app and available sizes.
            imageSize = String.format(locale, "%.2f", imageValue / 1024) + imageSize;
        } else {
            imageSize = mContext.getResources().getString(R.string.common_body_mb);
            imageSize = String.format(locale, "%.2f", imageValue) + imageSize;
        }
        this.storageImageTextView.setText(imageSize);

        double audioValue = 0;
        if (audioSz != null)
            audioValue = (double) Long.valueOf(audioSz) / 1048576;

        String audioSize = "";
        if (audioValue > 1023) {
            audioSize = String.format(locale, "%.2f", audioValue / 1024);
            audioSize = audioSize + mContext.getResources().getString(R.string.common_body_gb);
        } else {
            audioSize = String.format(locale, "%.2f", audioValue);
            audioSize = audioSize + mContext.getResources().getString(R.string.common_body_mb);
        }
        this.storageAudioTextView.setText(audioSize);

        String otherSize = mContext.getResources().getString(R.string.common_body_mb);
        double otherValue = 0;
        if (otherSz != null)
            otherValue = (double) Long.valueOf(otherSz) / 1048576;

        if (otherValue > 1023) {
            otherSize = mContext.getResources().getString(R.string.common_body_gb);
            otherSize = String.format(locale, "%.2f", otherValue / 1024);
        } else {
            otherSize = String.format(locale, "%.2f", otherValue);
        }

        double mMemoryTotal = 0, mMemoryUsed = 0;
        if (memoryUsed == null)
            mMemoryUsed = 0;
        else
            mMemoryUsed = Long.valueOf(memoryUsed);

        if (memoryTotal == null)
            mMemoryTotal = 0;
        else
            mMemoryTotal = Long.valueOf(memoryTotal);

        // With either value missing or zero, the bar is reset to 0 and no warning is applied.
        if (mMemoryUsed == 0 || mMemoryTotal == 0) {
            setStorageValue(0, false);
        } else {
            // Computed from raw bytes: 7.7e9 used of 8e9 total gives 96.25, truncated to 96, which
            // is above 95 and raises the warning.
            int percentageUsed = (int) (mMemoryUsed * 100.0 / mMemoryTotal);
            if (percentageUsed > 95) {
                needWarning = true;
            }
            Log.i(TAG, "Need warning? " + needWarning);
            setStorageValue(percentageUsed, needWarning);
        }

        // update clean button state
        if (this.mCleanState != STATE_CLEANING) {
            updateCleanStorageUI(STATE_IDLE, 0);
        } else {
            // This reply is the first since a clean was sent, so the freed amount reported is the
            // cache size held before the zeroing above.
            updateCleanStorageUI(STATE_CLEARED, this.mPrevCacheSize);
        }

        // Counts this storage view toward app rating only when the screen was opened from the info
        // tab.
        if(HostManagerUtils.isOpenedFromInfoTab(getActivity())) {
            AppRatingSettings.addCount(mContext, 1, false);
        }
    }

    /**
     * Replays the saved snapshot only when its timestamp passes the five-minute check and the JSON
     * is non-empty; otherwise the screen waits for the live reply.
     */
    private void showLastStorageInfoWithinFiveMinutes() {
        SharedPreferences prefs = this.getContext().getSharedPreferences("WearableInfo", Context.MODE_PRIVATE);
        long timeSaved = prefs.getLong("last_storage_info_time", 0);
        String data = prefs.getString("last_storage_info", "");
        Log.i(TAG, "saveTime : " + timeSaved);
        Log.i(TAG, "data is empty : " + TextUtils.isEmpty(data));
        if (HMAboutDeviceActivity.isValidSavedTimeWithinFiveMinutes(timeSaved) && !TextUtils.isEmpty(data)) {
            Log.i(TAG,"showLastRamInfoWithinFiveMinutes");
            Gson gson = new Gson();
            // Deserializes into the same type that saveLastStorageInfo serialized, so both must
            // stay in step with WearableStatusInfo's fields.
            WearableStatusInfo status = gson.fromJson(data, WearableStatusInfo.class);
            updateStorageInfo(status);
        }
    }

    /**
     * Stores the reply as JSON with the current time under the keys read by
     * showLastStorageInfoWithinFiveMinutes; apply writes asynchronously.
     */
    private void saveLastStorageInfo(WearableStatusInfo status) {
        Gson gson = new Gson();
        String data = gson.toJson(status);
        Log.i(TAG, "saveLastStorageInfo : " + data);
        SharedPreferences prefs = this.getContext().getSharedPreferences("WearableInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_storage_info", data);
        editor.putLong("last_storage_info_time", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. It is registered as the settings listener in initHostManagerInterface.
     */
    private Handler mSettingsHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i(TAG,"mSettingsHandler = " + isResumed());
            // Replies arriving while the fragment is not resumed are logged and dropped, so views
            // are never touched off screen.
            if (!isResumed()) {
                Log.e(TAG,"not be shown on screen");
            } else {
                switch (msg.what) {
                    case 5035:
                        Bundle dataItem = new Bundle();
                        // A null payload returns early, leaving the refresh dialog open and
                        // skipping the super call.
                        WearableStatusInfo wearableStorageInfo = (WearableStatusInfo) msg.getData().getParcelable("WearableStorageInfo");
                        if (wearableStorageInfo == null)
                            return;
                        updateStorageInfo(wearableStorageInfo);
                        saveLastStorageInfo(wearableStorageInfo);
                        showHideRefreshDialog(false);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Scales by densityDpi over the 160 dpi baseline: 10 dp at 480 dpi gives 30 px. Any exception
     * leaves the result at 0.
     */
    public static float getDpToPixel(Context context, int dp) {
        float px = 0.0f;
        try {
            px = (float) dp * ((float) context.getResources().getDisplayMetrics().densityDpi / 160.0f);
        } catch (Exception e) {
        }
        Log.i(TAG, "pixel = " + px);
        return px;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        this.mContext = this.getActivity();
        View view = inflater.inflate(R.layout.activity_gear_storage_smartmanager, container, false);
        // API 24 and later expose a locale list, so the first entry is used; older versions read
        // the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            locale = this.mContext.getResources().getConfiguration().getLocales().get(0);
        else
            locale = this.mContext.getResources().getConfiguration().locale;

        Log.i(TAG, "BTaddress1: " + this.mBTAddress);
        // Attaches a key listener to the scroll view with the host activity.
        HMKillableActivity.setKeyListener(view, R.id.storage_usage_scrollview, getActivity());
        // Without this, onCreateOptionsMenu is never called and the refresh icon would not appear.
        setHasOptionsMenu(true);
        return view;
    }

    private void initHostManagerInterface() {
        Log.i(TAG, "initHostManagerInterface");
        // Registers this fragment's handler on the shared instance; onDestroy unregisters it by
        // setting null. A NullPointerException here is only printed.
        this.mHostManagerInterface = HostManagerInterface.getInstance();
        try {
            this.mHostManagerInterface.setSettingsSetupListener(mSettingsHandler);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    private void requestStorageInfo() {
        Log.i(TAG, "requestStorageInfo");
        if (mHostManagerInterface != null) {
            try {
                // Only sends the request; the result arrives asynchronously as message 5035 on
                // mSettingsHandler.
                mHostManagerInterface.getWearableInfo();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Refresh action: if the interface has not been initialised, nothing is sent and no dialog is
     * shown.
     */
    View.OnClickListener actionBarButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mHostManagerInterface == null) {
                Log.e(TAG, "customizeActionBar() mHostManagerInterface is Null");
                return;
            }
            requestStorageInfo();
            LoggerUtil.insertLog(mContext, "GS02");
            SALogUtil.insertSALog("306", 3020L, "Refresh");
            // The dialog is non-cancellable and is closed only by showHideRefreshDialog(false)
            // after a reply is handled.
            showHideRefreshDialog(true);
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.i(TAG, "onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_refresh_icon, menu);
        // The refresh menu's first item is replaced by a custom layout, so the click listener sits
        // on the inner ImageView rather than on the menu item.
        this.mMenuItem = menu.getItem(0);
        this.mMenuItem.setActionView(R.layout.refresh_actionbar);
        RelativeLayout menuItemActionView = (RelativeLayout) this.mMenuItem.getActionView();
        ImageView refreshIcon = (ImageView) menuItemActionView.findViewById(R.id.refresh_icon);
        refreshIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.tw_ic_ab_refresh_mtrl));
        refreshIcon.setOnClickListener(this.actionBarButtonListener);
        TooltipCompat.setTooltipText(refreshIcon, getActivity().getResources().getString(R.string.refresh_button));
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        initActionBar(this.getString(R.string.storage_text));
        // Views are looked up through the host activity, so the layout inflated in onCreateView
        // must already be attached to it.
        this.mIsFirstScanning = true;
        (progressBar = (CustomProgressBar) getActivity().findViewById(R.id.progress_bar_smart_storage)).setProgress(0);
        progressBar.startLoadAnimation();
        mStorageItemLayout[0] = (LinearLayout) getActivity().findViewById(R.id.focusLayout1);
        mStorageItemLayout[1] = (LinearLayout) getActivity().findViewById(R.id.focusLayout2);
        mStorageItemLayout[2] = (LinearLayout) getActivity().findViewById(R.id.focusLayout4);
        dividerStorage1 = getActivity().findViewById(R.id.dividerStorage1);
        dividerStorage2 = getActivity().findViewById(R.id.dividerStorage2);
        viewUsed = getActivity().findViewById(R.id.viewUsed);
        this.storageUsedTextView = (TextView) getActivity().findViewById(R.id.storage_used_tv);
        this.storageCapacityTextView = (TextView) getActivity().findViewById(R.id.storage_capacity_tv);
        this.storageRemainTextView = (TextView) getActivity().findViewById(R.id.storage_available_tv);
        mAvaiable = (TextView) getActivity().findViewById(R.id.available_tv);
        this.storageImageTextView = (TextView) getActivity().findViewById(R.id.drag_handle1);
        this.storageAudioTextView = (TextView) getActivity().findViewById(R.id.drag_handle2);
        this.storageAppTextView = (TextView) getActivity().findViewById(R.id.drag_handle4);
        this.storageCleanDescTv = (TextView) getActivity().findViewById(R.id.storage_clean_desc);
        mCleanNowBtn = (Button) this.getActivity().findViewById(R.id.clean_now_button);
        // Sends the clean command. isCleanRequested and the CLEANING state are set only if the
        // send did not throw, so a failed send leaves the button as it was.
        mCleanNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i(TAG, "clean now button onClick cache Sz = " + mCurCacheSize);
                LoggerUtil.insertLog(mContext, "GS01");
                SALogUtil.insertSALog("306", 3021L, "Clean now");
                if (mHostManagerInterface != null) {
                    try {
                        mHostManagerInterface.sendWearableStorageCleanNow();
                        isCleanRequested = true;
                        updateCleanStorageUI(STATE_CLEANING, 0);
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        // While the cache size is still zero this disables the button and shows the cleaned text;
        // the first reply calls this again with real numbers.
        updateCleanStorageUI(STATE_IDLE, 0);
        initHostManagerInterface();
    }

    public void onResume() {
        Log.i(TAG, "onResume()");
        // The request is sent before the snapshot replay, so cached numbers cover the wait for the
        // live reply, which then overwrites them.
        requestStorageInfo();
        super.onResume();
        this.showLastStorageInfoWithinFiveMinutes();
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Unregisters the handler from the shared interface and drops the references.
        if (this.mHostManagerInterface != null) {
            try {
                mHostManagerInterface.setSettingsSetupListener(null);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
            this.mHostManagerInterface = null;
        }

        if (mSettingsHandler != null) {
            mSettingsHandler = null;
        }

        mIsFirstScanning = false;
        super.onDestroy();
    }

    @Override
    public void setUpButtonListener() {
        Log.i(TAG, "setUpButtonListener");
        // When opened from the info tab, opens the about-device screen first, then finishes the
        // activity in either case.
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HostManagerUtils.isOpenedFromInfoTab(getActivity())){
                    Navigator.startSecondLvlFragment(getContext(), HMAboutDeviceActivity.class);
                }
                SALogUtil.insertSALog("306", 1000L, "Up button");
                getActivity().finish();
            }
        });

    }

    /**
     * Animates the bar to the percentage and records it in lastValueStorage. The clean button
     * background is reset to its normal selector only when no warning is needed; with a warning
     * the existing background is left unchanged.
     */
    private void setStorageValue(int value, boolean isNeedWarning) {
        Log.i(TAG, "setStorageValue " + value);
        progressBar.setProgressAnimation(value);
        this.lastValueStorage = value;
        if (!isNeedWarning)
            this.mCleanNowBtn.setBackgroundResource(R.drawable.button_clean_now_selector);
    }

    /**
     * Zero prints as "0"; any other value prints with one decimal, such as "3.5".
     */
    private String getSizeFormatString(double number) {
        return (number == 0) ? String.format(locale, "%.0f", number) : String.format(locale, "%.1f", number);
    }

    private void setButtonDisable() {
        mCleanNowBtn.setAlpha(0.4f);
    }

    /**
     * Applies a clean-flow transition and always stores the requested state at the end. CLEANING
     * is applied only from IDLE and CLEARED only from CLEANING; any other transition changes no
     * view but still records the new state.
     */
    private void updateCleanStorageUI(int state, long cleanedSize) {

        Log.i(TAG, "updateCleanStorageUI() mCleanState = " + this.mCleanState + " state = " + state + " bytes = " + cleanedSize);
        if (state == STATE_IDLE) {
            for (int i = 0; i < mStorageItemLayout.length; i++)
                mStorageItemLayout[i].setVisibility(View.VISIBLE);
            dividerStorage1.setVisibility(View.VISIBLE);
            dividerStorage2.setVisibility(View.VISIBLE);
            this.storageCleanDescTv.setText(R.string.clean_more_storage_space);
            // In the idle state the button is enabled only when there is cache to clean.
            if (mCurCacheSize > 0)
                setButtonEnabled(true, 0);
            else
                setButtonEnabled(false, 0);
        } else if (state == STATE_CLEANING) {
            if (this.mCleanState == STATE_IDLE) {
                // Passing STATE_CLEANING keeps the button's current text while it is dimmed and
                // disabled.
                setButtonEnabled(false, STATE_CLEANING);
                this.storageCleanDescTv.setText(R.string.cleaning_storage_space);
            }
        } else if (state == STATE_CLEARED) {
            if (this.mCleanState == STATE_CLEANING) {
                if (cleanedSize > 0) {
                    // kb is bytes over 1024, and mb is in fact kb over 1048576, a GB figure:
                    // 3221225472 bytes gives 3145728 KB, then 3.0, so "3.0" is shown with the GB
                    // unit.
                    double kb = 1.0 * cleanedSize / 1024;
                    double mb = kb / (1024 * 1024);
                    int resize = (int) (mb);
                    Log.i(TAG, "updateCleanStorageUI() resize[1] =" + resize);

                    String sizeStr = "";
                    String sizeUnit = "";
                    if (resize > 0) {
                        sizeStr = String.format(locale, "%.1f", mb);
                        Log.i(TAG, "updateCleanStorageUI() sizeStr[1] =" + sizeStr);

                        sizeUnit = mContext.getResources().getString(R.string.common_body_gb);
                    } else {
                        // Below 1 GB the modulo leaves kb unchanged, and dividing by 1024 gives
                        // MB: 5242880 bytes gives 5120 KB, then 5.0 MB.
                        kb = kb % (1024 * 1024);
                        mb = kb / (1024);
                        resize = (int) (mb);
                        Log.i(TAG, "updateCleanStorageUI() resize[2] =" + resize);

                        if (resize > 0) {
                            sizeStr = String.format(locale, "%.1f", mb);
                            Log.i(TAG, "updateCleanStorageUI() sizeStr[2] =" + sizeStr);

                            sizeUnit = mContext.getResources().getString(R.string.common_body_mb);
                        } else {
                            // Below 1 MB the size is shown in KB: 512000 bytes gives 500 KB and
                            // the text "500.0".
                            kb = kb % 1024;
                            sizeStr = String.format(locale, "%.1f", kb);
                            Log.i(TAG, "updateCleanStorageUI() sizeStr[3] =" + sizeStr);

                            sizeUnit = mContext.getResources().getString(R.string.common_body_kb);
                        }
                    }

                    this.storageCleanDescTv.setText(mContext.getResources().getString(R.string.storage_space_freed_up, sizeStr, sizeUnit));
                    for (int i = 0; i < mStorageItemLayout.length; i++)
                        mStorageItemLayout[i].setVisibility(View.GONE);
                    dividerStorage1.setVisibility(View.GONE);
                    dividerStorage2.setVisibility(View.GONE);

                    // The button reflects the cache size from the reply that triggered this, which
                    // is zero right after a clean, so it normally shows the cleaned text here.
                    if (mCurCacheSize > 0)
                        setButtonEnabled(true, STATE_CLEARED);
                    else
                        setButtonEnabled(false, STATE_CLEARED);
                } else {
                    // Nothing was freed, so the normal rows and description come back and the
                    // button stays enabled whatever the cache size.
                    setButtonEnabled(true, STATE_CLEARED);
                    for (int i = 0; i < mStorageItemLayout.length; i++)
                        mStorageItemLayout[i].setVisibility(View.VISIBLE);
                    dividerStorage1.setVisibility(View.VISIBLE);
                    dividerStorage2.setVisibility(View.VISIBLE);
                    this.storageCleanDescTv.setText(R.string.clean_more_storage_space);
                }
            }
        }
        this.mCleanState = state;
    }

    /**
     * The enabled label appends the current cache size using the same GB, MB and KB steps as the
     * freed message; for example, 5242880 bytes gives "(+5.0" with the MB unit.
     */
    private void setButtonEnabled(boolean enabled, int state) {
        mCleanNowBtn.setEnabled(enabled);
        if (enabled) {
            mCleanNowBtn.setAlpha(1.0f);
            double kb = 1.0f * (double) mCurCacheSize / 1024;
            double mb = kb / (1024 * 1024);
            int resize = (int) (mb);
            String sizeStr = "";
            String sizeUnit = "";

            if (resize > 0) {
                sizeStr = String.format(locale, "%.1f", mb);
                sizeUnit = mContext.getResources().getString(R.string.common_body_gb);
            } else {
                kb = kb % (1024 * 1024);
                mb = kb / (1024);
                resize = (int) (mb);
                Log.i(TAG, "updateCleanStorageUI() resize[2] =" + resize);

                if (resize > 0) {
                    sizeStr = String.format(locale, "%.1f", mb);
                    sizeUnit = mContext.getResources().getString(R.string.common_body_mb);
                } else {
                    kb = kb % 1024;
                    sizeStr = String.format(locale, "%.1f", kb);
                    sizeUnit = mContext.getResources().getString(R.string.common_body_kb);
                }
            }
            mCleanNowBtn.setText(getString(R.string.clean_now_button_text) + " (+" + sizeStr + " " + sizeUnit + ")");
        } else {
            mCleanNowBtn.setAlpha(0.4f);
            // While cleaning, the button keeps its previous text; otherwise a disabled button
            // shows the cleaned text.
            if (state != STATE_CLEANING)
                mCleanNowBtn.setText(R.string.cleaned_button_text);
        }
    }

    /**
     * Shows a non-cancellable progress dialog, or dismisses the current one and clears the
     * reference. Hiding does nothing when no dialog is showing.
     */
    private void showHideRefreshDialog(boolean visible) {
        if (visible) {
            // Each show call creates a new dialog and overwrites the reference, so only the latest
            // one can be dismissed here.
            processDialog = new CommonDialog(mContext, 0, 4, 0);
            processDialog.createDialog();
            processDialog.setMessage(mContext.getResources().getString(R.string.psm_in_progress));
            processDialog.setCanceledOnTouchOutside(false);
            processDialog.setCancelable(false);
        } else {
            if (processDialog != null && processDialog.isShowing()) {
                processDialog.dismiss();
                processDialog = null;
            }
        }
    }

    /**
     * Lowercases the whole string, then uppercases the first letter of each word, so "AVAILABLE
     * space" becomes "Available Space". Case mapping uses the JVM default locale, not the locale
     * field.
     */
    public static String capitalize(String str) {
        str = str.toLowerCase();
        String[] arr;
        arr = str.split(" ");
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < arr.length; index++) {
            String s = arr[index];
            if (index > 0 && s.length() > 0)
                builder.append(" ");
            // Every piece produced by the split must be non-empty for substring(0, 1); each piece
            // is rebuilt as its uppercased first character followed by the rest.
            builder.append(s.substring(0, 1).toUpperCase() + s.substring(1));
        }
        return builder.toString();
    }
}
