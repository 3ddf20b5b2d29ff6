package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.RecyclerView;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMultiAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WFRadioButtonListAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockIconRecyclerAdapter;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.ClockExtraInfo;
import com.samsung.android.hostmanager.aidl.ClockSampler;
import com.samsung.android.hostmanager.aidl.ClockSamplerData;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CustomizeMenuSettingsFragment extends ClockBaseFragment {
    private static final String TAG;
    private SettingsMultiAdapter mSettingsMultiAdapter = null;
    public static ClockPreviewFragment mPreviewFragment = null;
    private HashMap<String, WfClockIconRecyclerAdapter> mIconRecylerHash = null;
    private WFRadioButtonListAdapter mRadioButtonListAdapter = null;
    private ClocksSetup mIdleClockSetup = null;
    private static boolean mIsCapturedScreen = false;
    private SavingScreenCaptureTask mSaveScreenCaptureTask = null;
    private Runnable mRunnable;
    private Context mContext = null;
    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = null;
    private Handler mHandler = new Handler();
    private ClockCustomSettingData customSettingData = null;

    private class ClockDetailSettingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            WFLog.i(TAG, "ClockDetailSettingHandler() - msg.what : " + msg.what);
            // Messages are handled only while the fragment is added and the activity is not
            // finishing. Otherwise they are dropped with an error log.
            if (getActivity() != null && (getActivity() != null && getActivity().isFinishing() == false)
                    && isAdded()) {
                switch (msg.what) {
                    case 4007:
                        // refresh the preview and close the screen
                        mPreviewFragment.configurationClockPreview();
                        getActivity().finish();
                        break;
                    case 1003:
                        // discard the changes and close the screen
                        cancelSetting();
                        ClockUtils.initClocksSetupList(mContext);
                        getActivity().finish();
                        break;
                    case 1002:
                        // refresh the settings list
                        if(mSettingsMultiAdapter != null) {
                            mSettingsMultiAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 1005:
                        // close the screen when another clock became the idle clock
                        ClockUtils.initClocksSetupList(mContext);
                        // The setup list is reloaded first, so this compares the current idle
                        // clock against the one this screen was opened with. mIdleClockSetup must
                        // be set.
                        if(!ClockUtils.getIdleClockSetup(mContext).getPackageName().equals(mIdleClockSetup.getPackageName())) {
                            WFLog.d(TAG, "ClockDetailSettingHandler() - mag.what : " + msg.what
                                    + "Idle clock is changed. Finishing the activity");
                            cancelSetting();
                            getActivity().finish();
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            } else {
                WFLog.e(TAG, "ClockDetailSettingHandler handleMessage() Activity or fragment is finishing...");
            }
        }
    }

    /**
     * This finds the row titled "Complication" with ID "display_information_listbox", both
     * compared case-insensitively. Every extra info whose ID matches complicationId is then
     * applied to that row. It does nothing when the item list or the preview info is null.
     * customSettingData must be non-null here.
     */
    private void updateComplicationForSampler(String complicationId) {
        ArrayList<SettingsItemInfo> itemInfoList = mSettingsItemInfoList;
        SettingsClockPreviewInfo info = null;
        if (itemInfoList == null){
            return;
        }
        info = customSettingData.getSettingsClockPreviewInfo();
        if(info != null) {
            int mainListSize = itemInfoList.size();
            // stays at the list size when no complication group is found
            int complicationGroupPosition = mainListSize;
            SettingsItemInfo mainSettingsInfo;
            for (int i = 0; i < mainListSize; i++) {
                mainSettingsInfo = itemInfoList.get(i);
                if(mainSettingsInfo == null || mainSettingsInfo.getTitle() == null || mainSettingsInfo.getID() == null) {
                    continue;
                }
                WFLog.i(TAG, "updateComplicationForSampler getItemInfoList().get(i).getTitle()) : " + mainSettingsInfo.getTitle());
                if("Complication".equalsIgnoreCase(mainSettingsInfo.getTitle())
                        && "display_information_listbox".equalsIgnoreCase(mainSettingsInfo.getID())) {
                    complicationGroupPosition = i;
                    break;
                }

            }
            for(ClockExtraInfo mClockExtraInfo : info.getClockExtraInfoList()) {
                if(mClockExtraInfo == null || mClockExtraInfo.getID() == null) {
                    continue;
                }
                WFLog.i(TAG, "updateComplicationForSampler mClockExtraInfo.getID() : " + mClockExtraInfo.getID()
                        + " compValue : " + complicationId + " group position : " + complicationGroupPosition);
                // The size check skips matches when no complication row was found. For example,
                // with 5 items and no match the position stays 5, and 5 > 5 is false.
                if(mainListSize > complicationGroupPosition && mClockExtraInfo.getID().equalsIgnoreCase(complicationId)) {
                    if(itemInfoList != null) {
                        handleLuxuryExtraInfo(itemInfoList.get(complicationGroupPosition), mClockExtraInfo);
                    } else {
                        WFLog.e(TAG, "itemInfoList is null");
                    }
                }
            }
        }
    }

    private ClockSampler getWatchFaceSampler() {
        if (customSettingData != null) {
            return customSettingData.getWatchFaceSampler();
        }
        return null;
    }

    /**
     * Only keys that have an icon adapter registered get a UI update.
     */
    private void updateSelectedInfoUiAdapterWithSampler(String key, ISelection selection) {
        WFLog.dw(TAG, "updateSelectedInfoUiAdapterWithSampler " + key + " selection " + selection);
        if (mIconRecylerHash != null && mIconRecylerHash.containsKey(key)) {
            WfClockIconRecyclerAdapter adapter = mIconRecylerHash.get(key);
            adapter.setSelected(selection);
        }
    }

    /**
     * This applies sampler preset sampleIndex. Each named settings item looks up its name in the
     * preset, selects that value and refreshes the icon adapter stored under the same name. Items
     * without a name or without a preset entry keep their current selection.
     */
    private void updateSelectedInfoWithSampler(int sampleIndex) {
        WFLog.i(TAG, "updateSelectedInfoWithSampler " + sampleIndex);
        if (mSettingsItemInfoList == null || getWatchFaceSampler() == null) {
            return;
        }
        HashMap<String, ClockSamplerData> samplerData = getWatchFaceSampler().getSamplerInfoListItem(sampleIndex);
        for (SettingsItemInfo settingsItemInfo : mSettingsItemInfoList) {
            String name = settingsItemInfo.getName();
            if (name == null) {
                continue;
            }
            ClockSamplerData clockSamplerData = samplerData.get(name);
            if (clockSamplerData == null || clockSamplerData.getSelection() == null) {
                continue;
            }
            ISelection selection = clockSamplerData.getSelection();
            if (settingsItemInfo.getSelections() != null) {
                settingsItemInfo.getSelections().selectByValue(selection);
            }
            updateSelectedInfoUiAdapterWithSampler(name, selection);
        }
    }

    /**
     * The selected index is read now, but the scroll is posted to run after the current message on
     * this thread's looper. Nothing is scrolled if the item has no selections.
     */
    protected void scrollToSelectedItemPosition(final RecyclerView view, final SettingsItemInfo item) {
        WFLog.d(TAG, "scrollToSelectedItemPosition");
        Handler handler = new Handler();
        Selections selections = item.getSelections();
        if(selections == null) {
            WFLog.d(TAG, "scrollToSelectedItemPosition() : selections is null");
            return;
        }
        final int selectedItemIndex = selections.getSelectedIndex();
        handler.post(new Runnable() {
            @Override
            public void run() {
                WFLog.d(TAG, "scrollToSelectedItemPosition, runnable selectedItemIndex:" + selectedItemIndex);
                view.getLayoutManager().scrollToPosition(selectedItemIndex);
            }
        });
    }

    protected void scrollToSelectedItemPosition(final RecyclerView view, final int selectedItemIndex) {
        WFLog.d(TAG, "scrollToSelectedItemPosition");
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                WFLog.d(TAG, "scrollToSelectedItemPosition, runnable selectedItemIndex:" + selectedItemIndex);
                view.getLayoutManager().scrollToPosition(selectedItemIndex);
            }
        });
    }

    /**
     * A click records the selection and marks the settings as changed before any null check. If
     * customSettingData or its preview info is null, the selection stays but no capture is
     * requested. Otherwise the preview info is updated and a capture is requested from the watch.
     * The progress flag is set before notifying, so the rows redraw with it.
     */
    protected void setClockRadioButtonAdapter(final RecyclerView recyclerView, final SettingsItemInfo item) {
        mRadioButtonListAdapter = new WFRadioButtonListAdapter(getContext(), item,
                new WFRadioButtonListAdapter.OnClickListener() {
                    @Override
                    public void onClick (WFRadioButtonListAdapter adapter, SettingsItemInfo item, int selected) {
                        item.select(selected);
                        setSettingChanged(true);
                        if(customSettingData == null){
                            WFLog.e(TAG, "mCustomData is null");
                            return;
                        }
                        SettingsClockPreviewInfo settingsClockPreviewInfo = customSettingData.getSettingsClockPreviewInfo();
                        if(settingsClockPreviewInfo != null) {
                            settingsClockPreviewInfo.updateSelectionResult(mSettingsItemInfoList);
                            adapter.setSelectionProgress(true);
                            requestScreenCapturefromWatch();
                            adapter.notifyDataSetChanged();
                        } else {
                            WFLog.e(TAG, "settingsClockPreviewInfo is null");
                        }
                    }
                }
        );
        setScrollChangeListener(recyclerView);
        recyclerView.setAdapter(mRadioButtonListAdapter);
    }

    /**
     * This waits for the watch capture to be saved at mFileName and then closes the activity.
     */
    private class SavingScreenCaptureTask extends AsyncTask<Void, Void, Boolean> {
        String mFileName = "";

        public SavingScreenCaptureTask(String fileName) {
            WFLog.i(TAG, "SavingScreenCaptureTask() - imageName : " + fileName);
            mFileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            // This runnable is a timeout. If the capture task has not finished 600 ms after it
            // starts, the task is cancelled and the activity is closed anyway. onPostExecute
            // removes the runnable, so a capture that completes in time does not trigger it.
            mRunnable = new Runnable() {
                public void run() {
                    if (mSaveScreenCaptureTask != null) {
                        mSaveScreenCaptureTask.cancel(true);
                        if (mSaveScreenCaptureTask.isCancelled()) {
                            WFLog.d(TAG, "mSaveScreenCaptureTask is cancelled.");
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }
                }
            };
            mHandler.postDelayed(mRunnable, 600);

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Thread.currentThread().setName("AST:PLG:SavingScreenCaptureTask");

            WFLog.d(TAG, "doInBackground...");

            // The loop exits only when the static capture flag is set and the file exists, so the
            // task's only result is true.
            while (true) {
                if (mIsCapturedScreen && new File(mFileName).exists()) {
                    WFLog.d(TAG, "file is exists.");
                    break;
                }
            }
            // AsyncTask threads are pooled and reused, so the temporary thread name is put back
            // before returning.
            Thread.currentThread().setName("AST:PLG");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSaved) {
            WFLog.i(TAG, "onPostExecute() : " + isSaved);

            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
                WFLog.d(TAG, "mHandler.removeCallbacks()");
            }
            // The flag is static and shared by every instance of this fragment. Clearing it makes
            // the next capture task wait for a new capture rather than a stale one.
            mIsCapturedScreen = false;
            getActivity().finish();

            super.onPostExecute(isSaved);
        }
    }
}
