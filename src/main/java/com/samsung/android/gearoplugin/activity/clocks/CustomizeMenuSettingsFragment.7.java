package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.homebackground.HMHomeBackgroundXML;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.clockview.WfDynamicDigitalClockView;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockBitmapStorage;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockColorRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockTypesAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfComplicationsRecyclerAdapter;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.ClockExtraInfo;
import com.samsung.android.hostmanager.aidl.ColorItem;
import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.samsung.android.hostmanager.aidl.SubItem;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class CustomizeMenuSettingsFragment extends ClockBaseFragment {
    private static final String TAG;

    public String mHistoryBGClockName = null;
    public ArrayList<String> mCreateHistoryBGList = null;
    public ArrayList<String> mDeleteHistoryBGList = null;
    public ArrayList<String> mScreenHistoryBGList = null;
    public String mGallerySubPath = null;
    public boolean mSupportWallpaper = true;
    private Context mContext = null;
    private HostManagerInterface mHostManagerInterface = null;
    private String mDeviceId = null;
    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = null;
    private TabLayout tabLayout = null;
    private WfComplicationsRecyclerAdapter mSettingsComplicationsRecyclerAdapter = null;
    private WfClockColorRecyclerAdapter mColorRecyclerAdapter = null;
    private HashMap<String, WfClockTypesAdapter> mClockTypeHash = null;
    private WfClockBitmapStorage mWfClockBitmapStorage = null;
    private WfDynamicDigitalClockView wfDynamicDigitalClockView;
    private boolean mIsSettingChanged = false;
    private ClockCustomSettingData customSettingData = null;
    private HMHomeBackgroundXML mHMHomeBackgroundXML;
    private DigitalClockView mDigitalClockView;
    private DynamicDigitalClockView mDynamicDigitalClockView;

    private static boolean mIsInitSetting = false;

    private static final Comparator<String> myComparator;

    /**
     * Temp files and the result XML go first. Then the changed flag is cleared and backgrounds
     * created in this session are rolled back.
     */
    private void cancelSetting() {
        WFLog.i(TAG, "cancelSetting()");
        deleteTempFiles();
        deleteResultXML();
        setSettingChanged(false);
        cancelCreateHistoryBGList();
        printHistoryBGList();
    }

    private void deleteResultXML() {
        WFLog.i(TAG, "deleteResultXML()");
        // Only while mIsInitSetting is set: the result XML is removed and the settings are
        // re-parsed from the idle clock setup and sent again. This way the clock falls back to its
        // idle setup instead of the edited one.
        if (mIsInitSetting) {
            WFLog.i(TAG, "deleteResultXML() - mIsInitSetting is true!!!");
            String resultFilePath = ClockUtils.getGMDeviceFolderFullPath(mContext) + mPackageName + "_result.xml";
            File resultFile = new File(resultFilePath);
            resultFile.delete();

            SettingsParser.getInstance().parseXML(mContext, ClockUtils.getIdleClockSetup(mContext));
            SettingsParser.getInstance().sendSettingResultInfoForModify(ClockUtils.getIdleClockSetup(mContext).getClockType());
        }
    }

    public void showSaveDialog() {
        WFLog.i(TAG, "showSaveDialog()");

        final CommonDialog commonDialog = new CommonDialog(mContext, 0, 0, 6);

        commonDialog.createDialog();
        commonDialog.setTitle(mContext.getResources().getString(R.string.popup_save_title));
        commonDialog.setMessage(mContext.getResources().getString(R.string.popup_save_body));
        commonDialog.setTextToOkBtn(mContext.getResources().getString(R.string.save));
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save runs doSave and clears the edit history before finishing. finish is delayed
                // 100 ms on the main looper, and the activity is rechecked because the fragment
                // may be detached by then.
                commonDialog.dismiss();
                doSave();
                clearEditHistory();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 100);
            }
        });
        commonDialog.setMidBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discard reverts everything through cancelSetting and finishes at once.
                commonDialog.dismiss();
                cancelSetting();
                clearEditHistory();
                getActivity().finish();
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and leaves editing in progress.
                commonDialog.dismiss();
            }
        });
    }

    private void initBackground() {
        String clockType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();
        String wallpaperFolderPath = ClockUtils.getClockRscFolderFullPath(mContext);
        String galleryFolderPath = ClockUtils.getClockGalleryFolderFullPath(mContext);

        mHistoryBGClockName = ClockUtils.getClockName(clockType); // mHistoryBGClockName is folder name.
        WFLog.d(TAG, "initBackground() - clockType : " + clockType + ", wallpaperFolderPath : " + wallpaperFolderPath
                + ", galleryFolderPath : " + galleryFolderPath + ", mHistoryBGClockName : " + mHistoryBGClockName);

        // When no clock name is found, the history lists, mGallerySubPath and mHMHomeBackgroundXML
        // all stay null. deleteScreenHistoryBG tolerates that.
        if (mHistoryBGClockName != null) {
            mHMHomeBackgroundXML = new HMHomeBackgroundXML(galleryFolderPath);

            mCreateHistoryBGList = new ArrayList<String>();
            mDeleteHistoryBGList = new ArrayList<String>();
            mScreenHistoryBGList = new ArrayList<String>();

            // No wallpaper support for my photo clocks and photo group clocks.
            if (ClockUtils.isMyPhotoClock(mPackageName)) {
                mSupportWallpaper = false;
            } else if (SettingsParser.getInstance().getSettingsClockPreviewInfo()
                    .getBGInfo().isPhotoGroup()) { // for Photo Group Clock.
                mSupportWallpaper = false;
            }

            // Entries in mScreenHistoryBGList are bare file names joined directly onto this path,
            // which ends with a separator.
            mGallerySubPath = galleryFolderPath + mHistoryBGClockName + File.separator;

            WFLog.d(TAG, "mSupportWallpaper : " + mSupportWallpaper + ", mGallerySubPath : " + mGallerySubPath);

            // The preview's cropped list is preferred. When it is null or empty, names are loaded
            // through the host manager instead. Otherwise each entry is reduced to its gallery
            // file name in place and then sorted.
            mScreenHistoryBGList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getCroppedBGList();
            if (mScreenHistoryBGList == null) {
                loadHistoryBG(mHostManagerInterface.getHomeBGImageNames(mDeviceId, ClockUtils.GALLERY_FOLDER + mHistoryBGClockName + File.separator));
            } else {
                int size = mScreenHistoryBGList.size();
                if (size == 0 && (mScreenHistoryBGList == null || mScreenHistoryBGList.size() == 0)) {
                    loadHistoryBG(mHostManagerInterface.getHomeBGImageNames(mDeviceId, ClockUtils.GALLERY_FOLDER + mHistoryBGClockName + File.separator));
                } else {
                    String[] strArray = new String[size];
                    for (int i = 0; i < size; i++) {
                        strArray[i] = ClockUtils.getGalleryFileName(mScreenHistoryBGList.get(i));
                        mScreenHistoryBGList.set(i, strArray[i]);
                    }
                    Collections.sort(mScreenHistoryBGList, myComparator);
                }
            }

            WFLog.d(TAG, "initBackground : " + mScreenHistoryBGList.size());
            // An iterator is used so entries whose file no longer exists under mGallerySubPath can
            // be removed while walking the list.
            Iterator<String> iterator = mScreenHistoryBGList.iterator();
            while (iterator.hasNext()) {
                String filePathName = mGallerySubPath + iterator.next();
                File file = new File(filePathName);
                if (!file.exists()) {
                    WFLog.e(TAG, "initBackground : " + filePathName + " file not found. Remove from the list");
                    iterator.remove();
                }
            }
        }
    }

    public void deleteScreenHistoryBG(String deletedFileName) {
        WFLog.i(TAG, "deleteScreenHistoryBG() - deletedFileName : " + deletedFileName);
        if (mScreenHistoryBGList != null) {
            // Only the first matching name is removed. Breaking right after the removal keeps the
            // loop off shifted indices.
            int i = 0, size = mScreenHistoryBGList.size();
            for (; i < size; i++) {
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

    private void loadHistoryBG(String[] historyBGList) {
        WFLog.i(TAG, "loadHistoryBG()");
        // A null array leaves mScreenHistoryBGList unchanged. Names are selected with the same
        // prefix getNewGalleryFileName produces.
        if (historyBGList == null) {
            WFLog.e(TAG, "historyBGList is null.");
        } else {
            mScreenHistoryBGList = HostManagerUtils.getFileList(historyBGList, "extended_wallpaper_");

            if (mScreenHistoryBGList == null || mScreenHistoryBGList.size() == 0) {
                WFLog.d(TAG, "No HistoryBG File.");
            } else {
                Collections.sort(mScreenHistoryBGList, myComparator);
            }
        }
    }

    /**
     * The name comes from the current time in milliseconds: 123456 gives
     * "extended_wallpaper_123456". Two calls in the same millisecond yield the same name.
     */
    private String getNewGalleryFileName() {
        long newIndex = System.currentTimeMillis();
        WFLog.i(TAG, "getNewGalleryFileName() - newIndex : " + newIndex);
        return "extended_wallpaper_" + newIndex;
    }

    public DigitalClockView getDigitalClockView() {
        return mDigitalClockView;
    }

    public DynamicDigitalClockView getDynamicDigitalClockView() {
        return mDynamicDigitalClockView;
    }

    private SettingsClockPreviewInfo getPreview() {
        return WFModelManager.getInstance().prevInfoTizen4;
    }

    private void setScrollChangeListener(final RecyclerView recyclerView) {
        // View.setOnScrollChangeListener needs API 23, so older devices get no listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Scrolling counts as possible only when the content exceeds the height minus
                    // top and bottom padding. For example, height 1000 and padding 40 require more
                    // than 920 px. Overscroll is only ever switched off here, never back on.
                    boolean isScrollAvailable = recyclerView.computeVerticalScrollRange()
                            > recyclerView.getHeight() - getContext().getResources().getDimensionPixelSize(R.dimen.customise_recycler_top_bottom_padding) * 2;
                    if (!isScrollAvailable) {
                        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    }
                }
            });
        }
    }

    private void setSettingChanged(boolean isSettingchanged) {
        mIsSettingChanged = isSettingchanged;
    }

    private void enableSaveCancelButtons(boolean on) {
        View saveButton = getSaveButton();
        saveButton.setEnabled(on);
        saveButton.setAlpha(on ? 1.0f : 0.5f);
        // Disabled buttons are drawn at half alpha; disabled tabs use 0.7 instead.
        View cancelButton = getCancelButton();
        cancelButton.setEnabled(on);
        cancelButton.setAlpha(on ? 1.0f : 0.5f);
    }

    private void requestScreenCapturefromWatch() {
        // Tabs are locked while the preview info is pushed to the clock view. Save and cancel are
        // enabled afterwards because a change now exists.
        enableTabLayout(false);
        wfDynamicDigitalClockView.setSettingsClockPreviewInfo(customSettingData.getSettingsClockPreviewInfo());
        enableTabLayout(true);
        enableSaveCancelButtons(true);
    }

    /**
     * The adapter is built once. Its click listener keeps the settingsItemInfo passed on that
     * first call. Later calls with another item change only the location, so clicks still report
     * the first item.
     */
    private void setClockComplicationAdapter(View view, final SettingsItemInfo settingsItemInfo) {
        if (mSettingsComplicationsRecyclerAdapter == null) {
            if (getPreview() != null) {
                ArrayList<ClockExtraInfo> clockExtraInfoList = getPreview().getClockExtraInfoList();
                mSettingsComplicationsRecyclerAdapter =
                        new WfComplicationsRecyclerAdapter(getContext(), settingsItemInfo, clockExtraInfoList,
                                mWfClockBitmapStorage.getCompliBitmapList(), new WfComplicationsRecyclerAdapter.OnClickListener() {
                            @Override
                            public void onClick(WfComplicationsRecyclerAdapter adapter, SettingsItemInfo settingItemInfo, ClockExtraInfo clockExtraInfo, int selectedIndex) {
                                WFLog.e(TAG, "setClockComplicationAdapter" + selectedIndex);
                                if (mControlListener != null) {
                                    setSettingChanged(true);
                                    mControlListener.onExtraInfoSelected(settingsItemInfo, clockExtraInfo, false, selectedIndex);
                                } else {
                                    WFLog.e(TAG, "mControlListener is null");
                                }
                            }
                        });
            } else {
                WFLog.e(TAG, "previewInfo is null");
            }
        }
        // Still null when no preview info was available, so nothing is attached.
        if (mSettingsComplicationsRecyclerAdapter != null) {
            mSettingsComplicationsRecyclerAdapter.setLocation(settingsItemInfo.getAppsClockListItem().getLocation());
            RecyclerView recyclerView = (RecyclerView) view;
            setScrollChangeListener(recyclerView);
            recyclerView.setAdapter(mSettingsComplicationsRecyclerAdapter);
        } else {
            WFLog.e(TAG, "mSettingsComplicationsRecyclerAdapter is null");
        }
    }

    // mode 0 selects the font color, any other value the color table color.
    private void setClockColorAdapter(View view, final int mode) {
        WFLog.d(TAG, "setClockColorAdapter mColorRecyclerAdapter");
        // The adapter is built once. mode only picks the initially selected color. Later calls
        // just reattach the same adapter and refresh it, whatever mode they pass.
        if (mColorRecyclerAdapter == null) {
            SettingsClockPreviewInfo preview = getPreview();
            if (preview != null) {
                ArrayList<ColorItem> colorTableList = preview.getColorTable().getColorTableList();
                WFLog.d(TAG, "Color table size : " + colorTableList.size());
                ColorItem selectedItem = mode == 0 ?
                        preview.getFontInfo().getColor() :
                        preview.getColorTable().getCurColor();
                mColorRecyclerAdapter = new WfClockColorRecyclerAdapter(
                        getContext(), colorTableList, selectedItem,
                        new WfClockColorRecyclerAdapter.OnClickListener() {
                            @Override
                            public void onClick(final WfClockColorRecyclerAdapter adapter, int index) {
                                if (SettingsParser.getInstance() != null && mControlListener != null) {
                                    // The clicked color is resolved against customSettingData's
                                    // preview, not getPreview(). The list is refreshed and marked
                                    // changed even when that preview is missing.
                                    SettingsClockPreviewInfo settingsClockPreviewInfo = customSettingData.getSettingsClockPreviewInfo();
                                    if (settingsClockPreviewInfo != null) {
                                        final String type = settingsClockPreviewInfo.getColorTable().getType();
                                        mControlListener.onClockItemSelected(type, index);
                                    } else {
                                        WFLog.e(TAG, "previewInfo is null");
                                    }
                                    adapter.notifyDataSetChanged();
                                    setSettingChanged(true);
                                } else {
                                    WFLog.e(TAG, "mCustomData == null || mControlListener == null");
                                }
                            }
                        }
                );
                {
                    RecyclerView recyclerView = (RecyclerView) view;
                    setScrollChangeListener(recyclerView);
                    recyclerView.setAdapter(mColorRecyclerAdapter);
                    if (mode == 0) {
                        preview.getFontInfo().getSelectedFontStyleNum();
                    } else {
                        preview.getColorTable().getSelectedColorTableId();
                    }
                }
            }
        } else {
            WFLog.d(TAG, "setClockColorAdapter mColorRecyclerAdapter != null");
            ((RecyclerView) view).setAdapter(mColorRecyclerAdapter);
            mColorRecyclerAdapter.notifyDataSetChanged();
        }
    }

    private void enableTabLayout(boolean on) {
        if (tabLayout != null) {
            int tabCount = tabLayout.getTabCount();
            for (int pos = 0; pos < tabCount; pos++) {
                TabLayout.Tab tab = tabLayout.getTabAt(pos);
                if (tab != null) {
                    // TabLayout.Tab.view is a LinearLayout subclass, so enabling and fading it
                    // affects the whole tab.
                    LinearLayout tabWidget = tab.view;
                    tabWidget.setEnabled(on);
                    tabWidget.setAlpha(on ? 1.0f : 0.7f);
                }
            }
        }
    }

    private void setClockTypeAdapter(RecyclerView view, final SettingsItemInfo item) {
        WfClockTypesAdapter adapter;
        WFLog.i(TAG, "setWfClockTypeAdapter" + item.getName());
        if (mClockTypeHash.containsKey(item.getName())) {
            adapter = mClockTypeHash.get(item.getName());
        } else {
            adapter = new WfClockTypesAdapter(getContext(), item, new WfClockTypesAdapter.OnClickListener() {
                // The adapter is cached under the item's name, so this listener and its captured
                // item serve every later call with the same name.
                @Override
                public void onClick(final WfClockTypesAdapter adapter, final SettingsItemInfo item, final int selectedIndex) {
                    WFLog.i(TAG, "setWfClockTypeAdapter  - onClick index : " + selectedIndex);
                    {
                        // The selection and the changed flag are applied before customSettingData
                        // is checked, so they persist even when no preview can be updated.
                        item.select(selectedIndex);
                    }
                    setSettingChanged(true);
                    if (customSettingData == null) {
                        WFLog.e(TAG, "mCustomData is null");
                        return;
                    }
                    SettingsClockPreviewInfo previewInfo = customSettingData.getSettingsClockPreviewInfo();
                    if (previewInfo != null) {
                        // The progress flag brackets a synchronous preview update, so it is
                        // already cleared by the time notifyDataSetChanged redraws.
                        previewInfo.updateSelectionResult(mSettingsItemInfoList);
                        adapter.setSelectionProgess(true);
                        requestScreenCapturefromWatch();
                        adapter.setSelectionProgess(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        WFLog.e(TAG, "settingsClockPreviewInfo is null");
                    }
                }
            });
            mClockTypeHash.put(item.getName(), adapter);
        }
        setScrollChangeListener(view);
        view.setAdapter(adapter);
    }

    /**
     * Fills the "dday_title" and "dday_date" sub-items of the selection. An empty list gets both,
     * title first. Otherwise only entries already present are updated, so a list holding just one
     * of them stays without the other. If neither name is present, the list is cleared, which
     * drops every other sub-item, and both are added fresh.
     */
    private void setDDayResultSubItemInfo(String title, String date, ISelection selection) {
        boolean found = false;
        ArrayList<SubItem> subItemInfoList = selection.getResultSubItem();
        if (subItemInfoList.size() == 0) {
            SubItem subTitle = new SubItem("dday_title", title);
            SubItem subDate = new SubItem("dday_date", date);
            selection.addResultSubItem(subTitle);
            selection.addResultSubItem(subDate);
        } else {
            for (SubItem subItem : subItemInfoList) {
                if (subItem.getName().equals("dday_title")) {
                    subItem.setData(title);
                    found = true;
                } else if (subItem.getName().equals("dday_date")) {
                    subItem.setData(date);
                    found = true;
                }
            }
            if (!found) {
                subItemInfoList.clear();
                SubItem subTitle = new SubItem("dday_title", title);
                SubItem subDate = new SubItem("dday_date", date);
                selection.addResultSubItem(subTitle);
                selection.addResultSubItem(subDate);
            }
        }
    }

    /**
     * The first "dday_title" sub-item wins. Its data is returned as stored; the resource default
     * applies only when none is found.
     */
    private String getDDayTitle(ISelection selection) {
        String title = getContext().getResources().getString(R.string.wf_customise_dday_default_text);
        if (selection != null) {
            ArrayList<SubItem> subItemInfo = selection.getResultSubItem();
            if (subItemInfo != null && subItemInfo.size() > 0) {
                for (SubItem subItem : subItemInfo) {
                    if (subItem.getName().equals("dday_title")) {
                        title = subItem.getData();
                        WFLog.d(TAG, "D_DAY_SUBITEM_TITLE:" + title);
                        break;
                    }
                }
            } else {
                WFLog.d(TAG, " subItemInfo.size() <= 0");
            }
        } else {
            WFLog.d(TAG, "selection == null");
        }
        return title;
    }

    private String getDDayDate(ISelection selection) {
        // The Date constructor counts the year from 1900 and the month from zero. This is the
        // value returned when no valid "dday_date" sub-item exists.
        Date defDate = new Date(2020 - 1900, 6, 22);
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        String dDayDate = format.format(defDate);
        if (selection != null) {
            ArrayList<SubItem> subItemInfo = selection.getResultSubItem();
            if (subItemInfo != null && subItemInfo.size() > 0) {
                for (SubItem subItem : subItemInfo) {
                    if (subItem.getName().equals("dday_date")) {
                        try {
                            // Parsing and re-formatting pads the month and day to two digits.
                            // SimpleDateFormat is lenient by default, so an out-of-range day or
                            // month rolls over instead of failing. On ParseException the default
                            // stays.
                            Date date = format.parse(subItem.getData());
                            dDayDate = format.format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        WFLog.d(TAG, "D_DAY_SUBITEM_DATE:" + dDayDate);
                        break;
                    }
                }
            } else {
                WFLog.d(TAG, " subItemInfo.size() <= 0");
            }
        } else {
            WFLog.d(TAG, "selection == null");
        }
        return dDayDate;
    }

    /**
     * Unlike the D-day getters, selection must be non-null here. The first "monogram" sub-item
     * wins, otherwise the default text is returned.
     */
    private String getMonoText(ISelection selection) {
        String monogramText = mContext.getResources().getString(R.string.wf_customise_monogram_default_text);
        ArrayList<SubItem> subItemInfo = selection.getResultSubItem();
        if (subItemInfo != null && subItemInfo.size() > 0) {
            for (SubItem subItem : subItemInfo) {
                if (subItem.getName().equals("monogram")) {
                    monogramText = subItem.getData();
                    WFLog.d(TAG, "monogram_text:" + monogramText);
                    break;
                }
            }
        } else {
            WFLog.d(TAG, "subItemInfo == null && subItemInfo.size() <= 0");
        }
        return monogramText;
    }
}
