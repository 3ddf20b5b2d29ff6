package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.clockview.WfDynamicDigitalClockView;
import com.samsung.android.gearoplugin.watchface.view.customize.WfHomeBGWallpapersAdapter;
import com.samsung.android.hostmanager.aidl.Background;
import com.samsung.android.hostmanager.aidl.BackgroundImageSelection;
import com.samsung.android.hostmanager.aidl.BackgroundImageSelections;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.ClockExtraInfo;
import com.samsung.android.hostmanager.aidl.Complication;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.aidl.SettingsItemAppsClockListItem;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import java.io.File;
import java.util.ArrayList;

/**
 * Fragment for picking a watch face background, from preloaded wallpapers or from gallery history
 * images. It keeps the chosen background in step across the parser preview, the model manager's
 * preview and the background selections.
 */
public class CustomizeMenuSettingsFragment extends ClockBaseFragment{

    private static final String TAG;

    /**
     * Must be non-null before addDeleteGalleryImage runs, which appends to it without a check.
     */
    public ArrayList<String> mDeleteHistoryBGList = null;
    /**
     * Gallery history file names. The index of each name here matches its entry in mGalleryImage
     * and mGalleryImageName after loadGallery.
     */
    public ArrayList<String> mScreenHistoryBGList = null;

    public String mGallerySubPath = null;

    private Context mContext = null;
    private String mDeviceId = null;
    private WfHomeBGWallpapersAdapter mWallpaperAdapter;

    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = null;
    private SettingsItemInfo mBackgroundSettingsItemInfo = null;
    private ArrayList<String> mWallpaperImage = null;
    private boolean isMyPhotoPreviewV2 = false;
    private ClockCustomSettingData customSettingData = null;
    private WfDynamicDigitalClockView wfDynamicDigitalClockView;
    private boolean mSupportGallery = false;
    /**
     * Number of leading adapter positions taken by buttons, before any wallpaper or gallery item.
     */
    private int mButtonCount = 0;
    private int mButtonMoreImagesPos = -1;
    /**
     * Upper limit on gallery images. While it is 0, the limit check in setBGWallpaperOnClick
     * always fails, because a list size is never below 0.
     */
    private int mGalleryNum;

    private ArrayList<Bitmap> mGalleryImage = null;
    private ArrayList<String> mGalleryImageName = null;

    /**
     * Rebuilds the gallery thumbnails from mScreenHistoryBGList. mGalleryImage and
     * mGalleryImageName must already be non-null. A null or empty history returns early and leaves
     * both lists as they were.
     */
    private void loadGallery() {
        WFLog.d(TAG, "loadGallery()");

        if (mScreenHistoryBGList == null || mScreenHistoryBGList.size() == 0) {
            WFLog.e(TAG, "historyBGList is null.");
            return;
        } else {
            int historyBGCount = mScreenHistoryBGList.size();
            WFLog.d(TAG, "historyBGCount : " + historyBGCount);

            if (!mGalleryImage.isEmpty()) {
                mGalleryImage.clear();
            }

            if (!mGalleryImageName.isEmpty()) {
                mGalleryImageName.clear();
            }

            Bitmap maskBitmap = null;
            Bitmap historyBGBitmap = null;
            Bitmap thumbnailBitmap = null;
            BitmapDrawable maskDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.gearmanager_clock_bg_mask);
            String historyBGPath = null;

            if (maskDrawable != null) {
                maskBitmap = maskDrawable.getBitmap();
            }

            String path = "Backgrounds/";

            // Adds exactly one name and one bitmap per history entry, so the lists stay
            // index-aligned. The bitmap is null when the file cannot be decoded.
            for (int i = 0; i < historyBGCount; ++i) {
                // The stored name uses the "Backgrounds/" prefix, while decoding reads from
                // mGallerySubPath. The two paths differ on purpose per list.
                mGalleryImageName.add(path + mScreenHistoryBGList.get(i));
                historyBGPath = mGallerySubPath + this.mScreenHistoryBGList.get(i);
                WFLog.d(TAG, "historyBGPath : " + historyBGPath);
                historyBGBitmap = BitmapFactory.decodeFile(historyBGPath);

                if(maskBitmap != null && historyBGBitmap != null) {
                    // Thumbnails are scaled to the mask's size. GIF sources are also cropped to a
                    // circle.
                    thumbnailBitmap = Bitmap.createScaledBitmap(historyBGBitmap, maskBitmap.getWidth(), maskBitmap.getHeight(), true);
                    if (historyBGPath.endsWith(".gif")) {
                        thumbnailBitmap = WatchfaceUtils.getCircularCroppedBitmap(thumbnailBitmap);
                    }
                } else {
                    thumbnailBitmap = null;
                }

                if (thumbnailBitmap == null) {
                    WFLog.d(TAG, "thumbnailBitmap null");

                    mGalleryImage.add(historyBGBitmap);
                } else {
                    WFLog.d(TAG, "thumbnailBitmap not null");

                    mGalleryImage.add(thumbnailBitmap);
                    // Only the scaled thumbnail is kept in the list, so the full-size decode is
                    // released.
                    historyBGBitmap.recycle();
                }
            }
        }
    }

    /**
     * Never returns null. The result is empty when there is no background item, no selections or
     * no preloaded list.
     */
    private ArrayList<String> getBGImageList(){
        WFLog.d(TAG, "getBGImageList()");
        ArrayList<BackgroundImageSelection> bgList;
        ArrayList<String> allBGList = new ArrayList<>();

        if (mBackgroundSettingsItemInfo != null) {
            BackgroundImageSelections bgSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();

            if (bgSelections != null) {
                bgList = bgSelections.getBackgroundPreloadedImageSelection();
                if (bgList != null) {
                    WFLog.d(TAG, "bgSelections size: " + bgList.size());
                    for (int i = 0; i < bgList.size(); i++) {
                        String str = bgList.get(i).getBgImageName();

                        WFLog.d(TAG, "BG image name :" + str);
                        allBGList.add(str);
                    }
                }
            }
        }
        return allBGList;
    }

    /**
     * Returns null, not an empty list, for null or empty input. Names whose file is missing from
     * the clock resource folder are dropped, so output indices can differ from input indices.
     */
    private ArrayList<String> getWallPaperPath(ArrayList<String> allBGList) {
        WFLog.i(TAG, "getWallPaperPath()");

        String preloadedImagePath;
        ArrayList<String> wallpaperList = null;
        File file;
        int wallpaperListSize = 0;

        if (allBGList != null && !allBGList.isEmpty()) {
            wallpaperListSize = allBGList.size();
            wallpaperList = new ArrayList<>(wallpaperListSize);

            for (int i = 0; i < wallpaperListSize; ++i) {
                preloadedImagePath = WatchfaceUtils.getClockRscFolderFullPath(getContext(), this.mDeviceId) + allBGList.get(i);
                WFLog.i(TAG, "getWallPaperPath() preloadedImagePath : " + preloadedImagePath);
                file = new File(preloadedImagePath);

                if (file.exists()) {
                    wallpaperList.add(preloadedImagePath);
                } else {
                    WFLog.e(TAG, "preloadedImagePath file is not exists.");
                }
            }
        } else {
            WFLog.d(TAG, "wallpaper file is not existed.");
        }
        return wallpaperList;
    }

    private boolean isPhotoGroup() {
        WFLog.i(TAG, "isPhotoGroup()");
        if (mBackgroundSettingsItemInfo != null) {
            BackgroundImageSelections bgSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if (bgSelections != null) {
                return bgSelections.isPhotoGroup();
            }
        }
        return false;
    }

    /**
     * One complication with id "none" means complications count as off. An empty list counts as
     * on. customSettingData and its preview info must be non-null.
     */
    private boolean isComplicationOn() {
        ArrayList<Complication> complicationList = customSettingData.getSettingsClockPreviewInfo().getSelectedComplicationList();

        for (Complication complication : complicationList) {
            if (complication.getID().equals("none")) {
                return false;
            }
        }

        return true;
    }

    /**
     * position must be a valid index into allBGList. The new selection is written to the parser
     * preview, the model manager preview and the given background, so all three agree.
     */
    private void setWallPaperImage(ArrayList<String> allBGList, int position, Background background) {
        WFLog.d(TAG, "WALLPAPERS");

        String selectedSkeleton = null;
        ArrayList<Complication> complications = null;

        if (allBGList == null) {
            WFLog.e(TAG, " background.getAllBGList() = null!!!");
            return;
        }

        ArrayList<String> selectedBGList = new ArrayList<String>();

        if (allBGList.isEmpty() == false) {
            selectedBGList.add(allBGList.get(position));
            WFLog.d(TAG, "DIAL wallpapers: " + allBGList.get(position));
        }
        SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(selectedBGList);
        WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setSelectedBGList(selectedBGList);
        background.setSelectedBGList(selectedBGList);
        SettingsParser.getInstance().checkChangeableClockHand();

        // Branch order matters. A digital-photo clock type takes the bitmap path even if the
        // preview is static or a photo group.
        if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType().equals("com.samsung.watch-face-editor-digital-photo")) {
            BitmapDrawable drawable = new BitmapDrawable(
                    ClockUtils.getBitmapFromFile(mContext, getDigitalClockView(), allBGList.get(position)));
            getDigitalClockView().setBackground(drawable);
        } else if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getClockPreviewType().equals("static")) {
            Background bg = customSettingData.getSettingsClockPreviewInfo().getBGInfo();
            ArrayList<String> bgList = bg.getSelectedBGList();
            // Inserts at the front so the tapped wallpaper becomes the first selected entry. The
            // earlier entries stay behind it.
            bgList.add(0, allBGList.get(position));
            SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(bgList);
            customSettingData.getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(bgList);
            bg.setSelectedBGList(bgList);
            wfDynamicDigitalClockView.setSettingsClockPreviewInfo(customSettingData.getSettingsClockPreviewInfo());
        } else if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
            wfDynamicDigitalClockView.setSettingsClockPreviewInfo(customSettingData.getSettingsClockPreviewInfo());
        } else {
            ArrayList<String> backgroundList;
            String backgroundImageFileName = allBGList.get(position);

            // Changeable file names get a suffix that depends on the complication state. The
            // clock-hand check is run again for the renamed file.
            if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isChangeableImageFileName() == true) {
                String complication = null;
                if (isComplicationOn() == true) {
                    complication = "_com_on_vi_off";
                } else {
                    complication = "_com_off_vi_off";
                }

                backgroundImageFileName = ClockUtils.getBackgroundImageFileName(mContext, backgroundImageFileName, complication);
                backgroundList = new ArrayList<>();
                backgroundList.add(backgroundImageFileName);
                customSettingData.getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(backgroundList);
                SettingsParser.getInstance().checkChangeableClockHand();
            }

            ClockPreviewGLRenderer.setAsBGimage("filename", backgroundImageFileName);

            complications = customSettingData.getSettingsClockPreviewInfo().getSelectedComplicationList();
            if (complications == null) {
                WFLog.e(TAG, "selectedComplicationList is null!!!");
                return;
            }

            ClockExtraInfo gcInfo = null;
            ArrayList<ClockExtraInfo> clockExtraInfoList = customSettingData.getSettingsClockPreviewInfo().getClockExtraInfoList();
            if (clockExtraInfoList != null) {
                for (ClockExtraInfo info : clockExtraInfoList) {
                    if (info.getID().equals("analog_luxury_gc")){
                        gcInfo = info;
                    }
                }
            }

            // With the luxury blue hands and the dynamic complication selected, the complication
            // is switched to the gc entry. Otherwise the skeleton would be shown.
            if (gcInfo != null) {
                selectedSkeleton = customSettingData.getSettingsClockPreviewInfo().getClockHandsInfo().getSelectedGroup();
                if ("luxury_hands_blue".equals(selectedSkeleton)) {
                    for (Complication complication : complications) {
                        if (complication.getID().equals("analog_luxury_dynamic")) {
                            String location = null;
                            String id = null;
                            WFLog.i(TAG, "Idle watchface is luxury blue and complication is skeleton.");
                            WFLog.i(TAG, "Change skeleton to GC for complication.");

                            location = complication.getLocation();
                            id = complication.getID();
                            complication.setID(gcInfo.getID());

                            // Only the first settings item that has an apps clock list item is
                            // renamed.
                            for (SettingsItemInfo itemInfo : mSettingsItemInfoList) {
                                SettingsItemAppsClockListItem settingsItem = itemInfo.getAppsClockListItem();
                                if (settingsItem != null) {
                                    settingsItem.setID(gcInfo.getID());
                                    settingsItem.setPackageName(gcInfo.getPackageName());
                                    settingsItem.setDisplayName(gcInfo.getDisplayName());
                                    break;
                                }
                            }

                            ComplicationSet complicationSet = new ComplicationSet();
                            // The renderer gets the location with the id from before the switch.
                            complicationSet.setId(location, id);

                            ClockPreviewGLRenderer.setComplicationClock(complicationSet, false, false);
                        }
                    }
                }
            }
        }

        // A failure to write the result XML is only logged. The in-memory selection made above
        // stays in place.
        try {
            SettingsParser.getInstance().makeResultXML();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A wallpaper without an image sets the gallery limit to 0. That blocks the camera and
        // gallery buttons from then on.
        if ((mWallpaperImage.size() > position) && (mWallpaperImage.get(position) == null)) {
            WFLog.e(TAG, "mWallpaperImage[" + position + "] is null.");
            mGalleryNum = 0;
        }
    }

    /**
     * Differs from setWallPaperImage only by letter case. It sets the selection on the background
     * item and asks the watch for a new screen capture. allBGList must be non-null and position in
     * range.
     */
    private void setWallpaperImage(ArrayList<String> allBGList, int position){
        WFLog.d(TAG, "setClickImage WALLPAPERS");
        BackgroundImageSelections bgSelections;

        if (mBackgroundSettingsItemInfo != null) {
            bgSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            WFLog.d(TAG, "setClickImage DIAL wallpapers: " + allBGList.get(position));
            bgSelections.setSelectedBG(allBGList.get(position), WatchfaceUtils.getIdFromImageName(allBGList.get(position)));

            requestScreenCapturefromWatch();
        }
    }

    /**
     * Passes null selections to WatchfaceUtils when no background item exists.
     */
    private String convertGalleryPath(String galleryFileName, String clockType,
                                           SettingsClockPreviewInfo SettingsClockPreviewInfo) {
        BackgroundImageSelections bgSelections = null;

        if (mBackgroundSettingsItemInfo != null) {
            bgSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
        }

        return WatchfaceUtils.convertGalleryPath(galleryFileName, clockType, true, bgSelections);
    }

    /**
     * Only the first entry of bgList is used. A screen capture is requested even when there is no
     * background item.
     */
    private void setSelectedBackground(ArrayList<String> bgList) {
        BackgroundImageSelections bgSelections;

        if (mBackgroundSettingsItemInfo != null) {
            bgSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if (bgSelections != null) {
                WFLog.d(TAG, "setSelectedBackground() selected Background:: " + bgList.get(0));
                bgSelections.setSelectedBG(bgList.get(0), WatchfaceUtils.getIdFromImageName(bgList.get(0)));
            }
        }
        requestScreenCapturefromWatch();
    }

    /**
     * The XML path (true) goes into all three previews. The local path (false) is only used to
     * draw the preview bitmap. A null local path leaves the current background unchanged.
     */
    private void updateGalleryImage(SettingsClockPreviewInfo SettingsClockPreviewInfo, String fileName) {
        String clockType = SettingsClockPreviewInfo.getSelectedClockType();

        WFLog.d(TAG, "updateGalleryImage() - fileName : " + fileName + ", clockType : " + clockType);
        String xmlFilePath = ClockUtils.convertGalleryPath(fileName, clockType, true);
        WFLog.d(TAG, "xmlFilePath : " + xmlFilePath);
        ArrayList<String> fileNames = new ArrayList<String>();
        fileNames.add(xmlFilePath);
        SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(fileNames);
        WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setSelectedBGList(fileNames);
        SettingsClockPreviewInfo.getBGInfo().setSelectedBGList(fileNames);
        SettingsParser.getInstance().checkChangeableClockHand();

        if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
            wfDynamicDigitalClockView.setSettingsClockPreviewInfo(getPreview());
        } else {
            String localFilePath = ClockUtils.convertGalleryPath(fileName, clockType, false);
            WFLog.d(TAG, "localFilePath : " + localFilePath);
            if (localFilePath != null) {
                BitmapDrawable drawable = new BitmapDrawable(ClockUtils.getBitmapFromFile(mContext,
                        getDigitalClockView(),localFilePath));
                getDigitalClockView().setBackground(drawable);
            }
        }

        try {
            SettingsParser.getInstance().makeResultXML();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an adapter position to an item. Buttons come first, then wallpapers, then gallery
     * history. Example: 2 buttons and 5 wallpapers give position 4 as wallpaper 2, and position 8
     * as gallery entry 1.
     */
    private void setClickImage(int position){
        WFLog.d(TAG, "setClickImage(" + position + ")");
        Background bg = null;
        int type = 1;   // WALLPAPERS
        int index = 0;

        if (customSettingData.getSettingsClockPreviewInfo() == null) {
            WFLog.d(TAG, "setClickImage customSettingData is null");
            return;
        }

        index = position - mButtonCount;

        // When isMyPhotoPreviewV2 is set, bg stays null and the method returns without a change.
        if (isMyPhotoPreviewV2 == false) {
            if (customSettingData.getSettingsClockPreviewInfo() != null) {
                bg = customSettingData.getSettingsClockPreviewInfo().getBGInfo();
            }
        }

        if (bg == null) {
            WFLog.e(TAG, "setClickImage background is null");
            return;
        }

        ArrayList<String> allBGList = bg.getAllBGList();

        if (allBGList == null) {
            WFLog.d(TAG, "setClickImage allBGList is null");
            return;
        }

        int allBGlistSize = 0;

        // My-photo clocks and photo groups show no wallpapers, so every position after the buttons
        // maps to gallery history.
        if ("com.samsung.watch-face-editor-digital-my-photo".equals(customSettingData.getSettingsClockPreviewInfo().getSelectedClockType())
                || bg.isPhotoGroup()) {
            allBGlistSize = 0;
        } else {
            allBGlistSize = allBGList.size();
        }

        if (index < allBGlistSize) {
            type = 1; // WALLPAPERS
        } else {
            index -= allBGlistSize;
            type = 2; // GALLERY
        }

        switch (type) {
            case 1: // WALLPAPERS
                setWallPaperImage(allBGList, index, bg);
                break;

            case 2: // GALLERY
                WFLog.d(TAG, "GALLERY");

                if (index >= 0) {
                    if (mScreenHistoryBGList != null && mScreenHistoryBGList.get(index) != null) {
                        WFLog.d(TAG, "Background Gallery: " + mScreenHistoryBGList.get(index));
                        updateGalleryImage(getPreview(), mScreenHistoryBGList.get(index));
                    } else {
                        WFLog.e(TAG, "data has null value.");
                    }
                } else {
                    WFLog.e(TAG, "index : " + index);
                }
                break;
        }
    }

    public void setBGWallpaperOnClick(View view, int position) {
        WFLog.d(TAG, "onItemClick() - position : " + position);

        int gallerySize = 0;

        // The more-images position opens the camera, and the position right after it opens the
        // gallery picker. The two request codes tell their results apart.
        if (mSupportGallery) {
            if ((position == mButtonMoreImagesPos) || (position == mButtonMoreImagesPos + 1)) {
                gallerySize = mGalleryImage.size();
                // Reaching mGalleryNum gallery images blocks both buttons and shows the plural
                // limit message instead.
                if (gallerySize >= mGalleryNum) {
                    WFLog.d(TAG, "Max allowed wallpaper reached");
                    Resources resources = getContext().getResources();
                    String maxBgExceeded = resources.getQuantityString(R.plurals.home_bg_max_more_image_toast2_identifier,
                            mGalleryNum, mGalleryNum);
                    WatchfaceUtils.showMessage(getActivity(), maxBgExceeded);
                    return;
                } else {
                    if (position == mButtonMoreImagesPos) {
                        launchCameraActivity(2915);
                    } else {
                        launchGallery(2913);
                    }
                }

                return;
            }
        }

        // view must be a RecyclerView backed by WfHomeBGWallpapersAdapter. The selection is
        // applied before the highlight so the redraw shows the new state.
        mWallpaperAdapter = (WfHomeBGWallpapersAdapter) ((RecyclerView) view).getAdapter();
        setClickImage(position);
        mWallpaperAdapter.setSelectedItemPosition(position);
        mWallpaperAdapter.notifyDataSetChanged();
    }

    /**
     * Returns an empty string for an out-of-range index. mScreenHistoryBGList must be non-null.
     */
    private String getGalleryImagePath(int index) {
        WFLog.d(TAG, "getGalleryImagePath : index" + index);
        String path = "";
        if (index >= 0 && index < mScreenHistoryBGList.size()) {
            path = mScreenHistoryBGList.get(index);
        }
        WFLog.d(TAG, "getGalleryImagePath returning - " + path);
        return path;
    }

    /**
     * Replaces the whole gallery selection list with one Gallery-type entry per history item. Each
     * id comes from the converted name. The history list is read before the null check, so it must
     * be non-null.
     */
    private void setCroppedBGList(String clockType) {
        BackgroundImageSelections bgSelections;
        BackgroundImageSelection selection;
        int historyCount = mScreenHistoryBGList.size();

        if (mBackgroundSettingsItemInfo != null) {
            bgSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            ArrayList<BackgroundImageSelection> backgroundGallerySelectionList = new ArrayList<>();
            for (int i = 0; i < historyCount; i++) {
                String convertedPath = WatchfaceUtils.convertGalleryPath(mScreenHistoryBGList.get(i), clockType,
                        true, bgSelections);
                WFLog.d(TAG, "mScreenHistoryBGList[" + i + "] : " + convertedPath);
                selection = new BackgroundImageSelection(WatchfaceUtils.getIdFromImageName(convertedPath));
                selection.setBgImageName(convertedPath);
                selection.setBgImageType(BackgroundImageSelection.BgImageType.getType("Gallery"));
                backgroundGallerySelectionList.add(selection);
            }
            bgSelections.setBackgroundGalleryImageSelection(backgroundGallerySelectionList);
        }
    }

    /**
     * The file is removed from the screen history first, then recorded for deletion.
     */
    private void addDeleteGalleryImage(String deleteFileName) {
        WFLog.d(TAG, "addDeleteGalleryImage() - deleteFileName : " + deleteFileName);

        deleteScreenHistoryBG(deleteFileName);
        mDeleteHistoryBGList.add(deleteFileName);
    }

    /**
     * Selects the default gallery path. A screen capture is requested even when there is no
     * background item.
     */
    private void setSelectedBackground() {
        ArrayList<String> bgList = new ArrayList<>();
        BackgroundImageSelections bgSelections;

        if (mBackgroundSettingsItemInfo != null) {
            bgSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if (bgSelections != null) {
                bgList.add(bgSelections.getDefaultGalleryPath());
                WFLog.d(TAG, "setSelectedBackground() selected Background: " + bgList.get(0));
                bgSelections.setSelectedBG(bgList.get(0), WatchfaceUtils.getIdFromImageName(bgList.get(0)));
            }
        }
        requestScreenCapturefromWatch();
    }
}
