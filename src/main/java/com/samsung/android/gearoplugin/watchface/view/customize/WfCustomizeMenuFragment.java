/*
 * Hosts the watch-face customize screen. It inflates a layout with a description and an expandable
 * settings list, and forwards user actions and lifecycle steps to one static
 * WfSettingMenuEventListener. setEventListener must run before onCreateView, which calls the
 * listener without a null check. onViewCreated then asks the listener to refresh the data model,
 * and callers attach the menu adapter afterwards through setSettingMenuAdapter. The save, cancel
 * and back paths notify the listener, relaunch the root activity and finish the host activity,
 * while initBackground builds the sorted list of history background names for the selected clock.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMultiAdapter;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.PermissionHelper;
import com.samsung.android.gearoplugin.util.PermissionInterface;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.common.WfConst;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class WfCustomizeMenuFragment extends BaseFragment implements IBackPressListener{

    private static final String TAG = "WfCustomizeMenuFragment";

    public TextView mDescriptionTextView;
    public ExpandableListView mSettingsListView;
    public ScrollView scrollview;
    /**
     * Clock name, gallery subfolder and background name lists are filled by initBackground;
     * mGallerySubPath ends with a file separator so bare file names can be appended to it
     * directly.
     */
    public String mHistoryBGClockName = null;
    public ArrayList<String> mCreateHistoryBGList = null;
    public ArrayList<String> mDeleteHistoryBGList = null;
    public ArrayList<String> mScreenHistoryBGList = null;
    public String mGallerySubPath = null;
    public boolean mSupportWallpaper = true;

    /**
     * Static, so one listener is shared by every instance and by the static mClockCapturedAction;
     * it stays set after this fragment is destroyed until setEventListener replaces it.
     */
    protected static WfSettingMenuEventListener mEventListener;
    protected Context mContext = null;

    private HostManagerInterface mHostManagerInterface = null;
    private String mDeviceId = null;
    private View mInflaterView = null;
    private CountDownTimer mThumbnailSetTimer = null;

    /**
     * Static, so it empties the edit history held by SettingsMultiAdapter regardless of which
     * screen calls it; an already empty history is left alone.
     */
    public static void clearEditHistory() {
        if (SettingsMultiAdapter.getEditHistory().size() > 0) {
            WFLog.i(TAG, "mEditHistory Preference history is cleared");
            SettingsMultiAdapter.getEditHistory().clear();
        }
    }

    @Override
    public void setUpButtonListener() {
        WFLog.d(TAG, "setUpButtonListener");
        // Up navigation is handed wholly to the listener; with no listener set the click does
        // nothing.
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mEventListener) {
                    mEventListener.onUpButtonPressed();
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        WFLog.i(TAG, "onBackPressed()");
        // Returning true reports the back press as consumed by the listener; false lets the caller
        // fall back to its default handling.
        if (null != mEventListener) {
            mEventListener.onBackButtonPressed();
            return true;
        }
        return false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);

        mInflaterView = inflater.inflate(R.layout.fragment_watchface_detail_customize, container, false);
        mDescriptionTextView = (TextView) mInflaterView.findViewById(R.id.clock_preview_description_content_text);
        // Called without a null check, so setEventListener must have been called before the view
        // is created.
        mEventListener.onFragmentAttached();
        return mInflaterView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WFLog.i(TAG, "onViewCreated()");
        // Runs here rather than in onCreateView's caller because doStartInit looks up views inside
        // the already inflated mInflaterView.
        doStartInit();
    }

    /**
     * Must be called after onCreateView, since the list is found inside mInflaterView; a null
     * adapter leaves the list untouched.
     */
    public void setSettingMenuAdapter(WfCustomizeMenuAdapter wfCustomizeMenuAdapter) {
        WFLog.i(TAG, "setSettingMenuAdapter() " + wfCustomizeMenuAdapter);
        if (null != wfCustomizeMenuAdapter) {
            mSettingsListView = (ExpandableListView) mInflaterView.findViewById(R.id.list);
            mSettingsListView.setAdapter(wfCustomizeMenuAdapter);
            // Hides the default expand/collapse arrow; with the loop below every group is shown
            // open.
            mSettingsListView.setGroupIndicator(null);
            mSettingsListView.setItemsCanFocus(true);

            // Expands each group once, e.g. an adapter with 3 groups gets groups 0, 1 and 2
            // expanded.
            for (int count = 0; count < wfCustomizeMenuAdapter.getGroupCount(); count++) {
                mSettingsListView.expandGroup(count);
            }
        }
    }

    public void setDescription(String description) {
        WFLog.i(TAG, "setDescription() " + description);
        // A null description hides the view entirely instead of showing empty text.
        if (null != description) {
            mDescriptionTextView.setVisibility(View.VISIBLE);
            mDescriptionTextView.setText(description);
        } else {
            mDescriptionTextView.setVisibility(View.GONE);
        }
    }

    public void onSaveButtonClick(View v, boolean captureIsNeeded) {
        WFLog.dw(TAG, "onSaveButtonClick - " + captureIsNeeded);

        // With captureIsNeeded the listener is first asked to capture the screen; without it only
        // the save notification and exit run.
        if (captureIsNeeded) {
            doSave();
        }

        if (null != mEventListener) {
            mEventListener.onCustomiseSaveDone();

        }

        exitScreenAFterCompletion();
    }

    public void exitScreenAFterCompletion() {
        if (null == mEventListener) {
            return;
        }
        // The icon change is requested before exitScreen, while this fragment still holds its
        // context.
        mEventListener.onRequestCustomiseIconChange();
        exitScreen();
    }

    public void exitScreen() {
        // Uses mEventListener without a null check, so callers need a listener set; the root
        // activity is launched before the current activity is finished.
        mEventListener.launchRootActivity(mContext);

        if (getActivity() != null) {
            getActivity().finish();
        }
        System.gc();
    }

    public void onCustomizeCancelEvent() {
        WFLog.d(TAG, "onCustomizeCancelEvent");
        // The listener learns of the cancel before the screen is left, mirroring the save path.
        mEventListener.onCustomizeCancelDone();
        exitScreen();
    }

    @Override
    public void onStart() {
        // On phones the page is marked as second depth before super.onStart runs; tablets skip
        // this.
        if (!(Utilities.isTablet())) {
            setSecondDepth(true);
        }
        super.onStart();
    }

    protected void doStartInit() {
        WFLog.i(TAG, "onStart()");
        // Asks the listener to refresh the data model first, then focuses the description and
        // scrolls the page back to the top.
        updateDateModel();
        mDescriptionTextView.requestFocus();
        mDescriptionTextView.setSelected(true);
        scrollview = ((ScrollView) mInflaterView.findViewById(R.id.clock_detail_setting_scrollview));
        scrollview.scrollTo(0,0);
    }

    @Override
    public void onResume() {
        super.onResume();
        WFLog.i(TAG, "onResume()");
        // Set true here and false in onPause, so the preference is true only while this screen is
        // in the foreground.
        WatchfaceUtils.setIsStylizeEnteredPref(mContext, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        WFLog.i(TAG, "onPause()");
        WatchfaceUtils.setIsStylizeEnteredPref(mContext, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        WFLog.i(TAG, "onStop()");
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");

        // The listener is notified first, while the list view and context are still attached.
        onUIDestroy();

        if (null != mSettingsListView) {
            mSettingsListView.setOnGroupClickListener(null);
            mSettingsListView.setOnKeyListener(null);
            // The cast selects the ExpandableListView overload; clearing the adapter and listeners
            // lets the view let go of them.
            mSettingsListView.setAdapter((ExpandableListAdapter) null);
            mSettingsListView = null;
        }

        if (null != mThumbnailSetTimer) {
            mThumbnailSetTimer.cancel();
            mThumbnailSetTimer = null;
        }
        // After this, methods that read mContext, such as initBackground or showSaveDialog, would
        // receive null.
        mContext = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WFLog.i(TAG, "onActivityResult() requestCode : " + requestCode + " resultCode : " + resultCode);
        // Camera and gallery results are passed on to the listener together with the context.
        onCameraOrGalleryResult(requestCode, resultCode, data);
    }

    protected void onCameraOrGalleryResult(int requestCode, int resultCode, Intent data) {
        if (mEventListener != null) {
            mEventListener.onCameraOrGalleryResult(requestCode, resultCode, data, mContext);
        }
    }

    /*
	 * Capture screen & move to result xml.
	 */
    public void doSave() {
        if (null != mEventListener) {
            WFLog.i(TAG, "doSave() TODO : update below.");

            // The listener is handed mClockCapturedAction, whose run reports onCustomiseSaveDone;
            // when it runs is up to the listener.
            mEventListener.onRequestToCaptureScreen(mClockCapturedAction);

        }
    }

    /**
     * Static and reads only the static listener, so it holds no reference to a fragment instance.
     */
    private static Runnable mClockCapturedAction = new Runnable() {
        @Override
        public void run() {
            WFLog.d(TAG, "ClockCapturedAction:: save and send resultxml");
            mEventListener.onCustomiseSaveDone();
        }
    };

    public void finishActivity() {
        WFLog.i(TAG, "finishActivity()");

        if (getActivity() != null) {
            System.gc();
            getActivity().finish();
        }
        // After this, doSave passes null to onRequestToCaptureScreen.
        mClockCapturedAction = null;
    }

    public void showSaveDialog() {
        WFLog.i(TAG, "showSaveDialog()");

        // Three buttons are wired below: OK saves and exits, the middle one discards and exits,
        // and Cancel only dismisses and stays on this screen.
        final CommonDialog commonDialog = new CommonDialog(mContext, 0, 0, 10);
        commonDialog.createDialog();
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                // Same sequence as onSaveButtonClick with capture: capture request, save
                // notification, then icon change and exit.
                doSave();

                if (null != mEventListener) {
                    mEventListener.onCustomiseSaveDone();
                }
                exitScreenAFterCompletion();
            }
        });

        commonDialog.setMidBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                WFLog.e(TAG, "setMidBtnListener onClick : TODO");
                // Discarding goes through the same cancel path as onCustomizeCancelEvent.
                onCustomizeCancelEvent();
            }
        });

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
    }

    /**
     * Resolves the selected clock, then fills mScreenHistoryBGList either from the parser's
     * cropped list or from the host manager. Entries whose files are absent from the clock's
     * gallery subfolder are then dropped.
     */
    public void initBackground() {
        String clockType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();
        String galleryFolderPath = WatchfaceUtils.getClockGalleryFolderFullPath(mContext);

        // Everything below depends on this name; a null name leaves all history lists and
        // mGallerySubPath unchanged.
        mHistoryBGClockName = WatchfaceUtils.getClockName(clockType);
        WFLog.i(TAG, "initBackground() - clockType : " + clockType
                + ", wallpaperFolderPath : " + WatchfaceUtils.getClockRscFolderFullPath(mContext)
                + ", galleryFolderPath : " + galleryFolderPath
                + ", mHistoryBGClockName : " + mHistoryBGClockName);
        if (null != mHistoryBGClockName) {
            mCreateHistoryBGList = new ArrayList<>();
            mDeleteHistoryBGList = new ArrayList<>();
            mScreenHistoryBGList = new ArrayList<>();

            mGallerySubPath = galleryFolderPath + mHistoryBGClockName + File.separator;
            WFLog.d(TAG, "mSupportWallpaper : " + mSupportWallpaper + ", mGallerySubPath : " + mGallerySubPath);
            // mScreenHistoryBGList now refers to the list returned by the parser, so the renaming,
            // sorting and removal below change that same list object.
            ArrayList<String> list = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getCroppedBGList();
            mScreenHistoryBGList = list;
            if (list == null) {
                // No cropped list exists, so names are fetched from the host manager for this
                // clock's gallery folder and then filtered and sorted by loadHistoryBG.
                loadHistoryBG(mHostManagerInterface.getHomeBGImageNames(mDeviceId, WfConst.GALLERY_FOLDER + mHistoryBGClockName + File.separator));
            } else if (list.size() == 0) {
                if (mScreenHistoryBGList != null &&
                        mScreenHistoryBGList.size() == 0) {
                    // An empty list triggers the same fetch; if the fetch returns null,
                    // loadHistoryBG returns early and the empty list stays.
                    loadHistoryBG(mHostManagerInterface.getHomeBGImageNames(mDeviceId, WfConst.GALLERY_FOLDER + mHistoryBGClockName + File.separator));
                }
            } else {
                // Each entry is replaced in place by the name getGalleryFileName derives from it,
                // and the result is sorted with myComparator.
                int size = list.size();
                String[] bgList = new String[size];
                for (int i = 0; i < size; i++) {
                    bgList[i] = WatchfaceUtils.getGalleryFileName(mScreenHistoryBGList.get(i));
                    mScreenHistoryBGList.set(i, bgList[i]);
                }
                Collections.sort(mScreenHistoryBGList, myComparator);
            }
            // loadHistoryBG may leave the list null when no history is available
            if (mScreenHistoryBGList != null) {
                WFLog.d(TAG, "initBackground : " + mScreenHistoryBGList.size());
                // Iterator removal lets entries be dropped while walking, e.g. a name whose file
                // is absent under mGallerySubPath is removed and the rest keep their sorted order.
                Iterator<String> iter = mScreenHistoryBGList.iterator();
                while (iter.hasNext()) {
                    String bgFilePath = mGallerySubPath + iter.next();
                    if (!new File(bgFilePath).exists()) {
                        WFLog.e(TAG, "initBackground : " + bgFilePath + " file not found. Remove from the list");
                        iter.remove();
                    }
                }
            }
        }
    }

    /**
     * Removes only the first entry equal to deletedFileName, and the break ends the loop right
     * after removal so the shrunken list is never indexed past its end. A name not in the list
     * changes nothing.
     */
    public void deleteScreenHistoryBG(String deletedFileName) {
        WFLog.i(TAG, "deleteScreenHistoryBG() - deletedFileName : " + deletedFileName);
        if (null != mScreenHistoryBGList) {
            int count = mScreenHistoryBGList.size();
            for (int i = 0; i < count; i++) {
                if (mScreenHistoryBGList.get(i).equals(deletedFileName)) {
                    WFLog.d(TAG, "success - " + deletedFileName + "is deleted in mScreenHistoryBGList");
                    mScreenHistoryBGList.remove(i);
                    break;
                }
            }
        } else {
            WFLog.e(TAG, "mScreenHistoryBGList is null");
        }
    }

    protected void loadHistoryBG(String[] historyBGList) {
        WFLog.i(TAG, "loadHistoryBG()");

        if (null == historyBGList) {
            WFLog.e(TAG, "historyBGList is null.");
            return;
        }
        // Replaces the current list with the names HostManagerUtils.getFileList keeps for the
        // extended_wallpaper_ prefix; the following check allows for a null or empty result.
        mScreenHistoryBGList = HostManagerUtils.getFileList(historyBGList, "extended_wallpaper_");

        if (null != mScreenHistoryBGList && mScreenHistoryBGList.size() != 0) {
            // Sorted so that higher wallpaper indexes come first, per myComparator.
            Collections.sort(mScreenHistoryBGList, myComparator);
        } else {
            WFLog.d(TAG, "No HistoryBG File.");
        }
    }

    public void setEventListener(WfSettingMenuEventListener listener) {
        WFLog.i(TAG, "setEventListener() " + listener);
        mEventListener = listener;
    }

    /**
     * Orders names that both contain extended_wallpaper_ by their numeric index, highest first,
     * and every other pair with the default-locale Collator. The index is the text between the
     * 19-character prefix and the last four characters. For example, extended_wallpaper_12.jpg
     * gives 12 and extended_wallpaper_7.jpg gives 7, so 12 sorts first, where a plain string
     * compare would order them the other way.
     */
    private static final Comparator<String> myComparator = new Comparator() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(Object lhs, Object rhs) {
            String lhsItem = (String) lhs;
            String rhsItem = (String) rhs;

            if (lhsItem.contains("extended_wallpaper_")
                    && rhsItem.contains("extended_wallpaper_")) {
                int lhslength = lhsItem.length();
                int rhslength = rhsItem.length();

                // Long.valueOf throws NumberFormatException if the middle part is not a whole
                // number, so only names of this exact shape should reach this branch.
                long lhsIndex = Long.valueOf(lhsItem.substring(19, lhslength - 4));
                long rhsIndex = Long.valueOf(rhsItem.substring(19, rhslength - 4));

                if (lhsIndex < rhsIndex)
                    return 1;
                else if (lhsIndex > rhsIndex) {
                    return -1;
                } else {
                    WFLog.d(TAG, "Comparator() same index - lhs : " + lhsItem + ", rhs : " + rhsItem);
                    return 0;
                }
            }
            // Pairs where only one name has the prefix also fall back to the collator.
            return collator.compare(lhs, rhs);
        }
    };

    /**
     * These private forwarders pass requests on to the listener and do nothing when none is set.
     */
    private void setPreviewDateVisibility(boolean visibility) {
        if (null != mEventListener) {
            mEventListener.onRequestToSetPreviewDateVisibility(visibility);
        }
    }

    private void drawProgressInThumbnail(int totalTime) {
        if (null != mEventListener) {
            mEventListener.onRequestToDrawProgressInThumbnail(totalTime);

        }
    }

    private void showPreviewThumbnail() {
        if (null != mEventListener) {
            mEventListener.onRequestToShowPreviewThumbnail();
        }
    }

    private void configWatchFacePreview() {
        if (null != mEventListener) {
            mEventListener.onRequestToConfigWatchFacePreview();
        }
    }

    protected void onUIDestroy() {
        if (null != mEventListener) {
            mEventListener.onUIDestroy();
        }
    }

    protected void updateDateModel() {
        if (null != mEventListener) {
            mEventListener.onRequestToUpdateDataModel();
        }
    }

    public void showCameraPermissionPopup(PermissionInterface permissionInterface) {
        WFLog.d(TAG, "showCameraPermissionPopup()");
        // Builds a one-element permission list holding CAMERA; PermissionHelper shows the dialog
        // and reports back through permissionInterface.
        ArrayList<String> permission = new ArrayList<>();
        permission.add(Manifest.permission.CAMERA);
        PermissionHelper permissionHelper = new PermissionHelper(permissionInterface, getContext());
        permissionHelper.showPermissionDialogBoxForCamera(permission);
    }
}
