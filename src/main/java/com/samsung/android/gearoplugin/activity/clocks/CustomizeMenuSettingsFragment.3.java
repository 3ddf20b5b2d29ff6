package com.samsung.android.gearoplugin.activity.clocks;

import android.os.Bundle;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockColorPickingBackgroundAdapter;
import com.samsung.android.hostmanager.aidl.BackgroundImageSelection;
import com.samsung.android.hostmanager.aidl.BackgroundImageSelections;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundFixedPattern;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundImage;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelection;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelections;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class CustomizeMenuSettingsFragment extends ClockBaseFragment {
    private static final String TAG;
    private static final Comparator<String> myComparator;

    private int mButtonCount = 0;

    private ArrayList<String> mShareViaImageList;

    public String mHistoryBGClockName = null;

    public ArrayList<String> mCreateHistoryBGList = null;
    public ArrayList<String> mDeleteHistoryBGList = null;
    public ArrayList<String> mScreenHistoryBGList = null;
    public String mGallerySubPath = null;
    public boolean mSupportWallpaper = true;

    private WfClockColorPickingBackgroundAdapter mColorPickingBackgroundAdapter;

    private HostManagerInterface mHostManagerInterface = null;
    private String mDeviceId = null;
    /**
     * Default in milliseconds. It is recomputed from the number of shared images.
     */
    private long mScreenCaptureResponseTimeout = 5000L;

    private int mGalleryNum;

    private SettingsItemInfo mBackgroundSettingsItemInfo = null;
    private ClockCustomSettingData customSettingData = null;

    private boolean mSupportGallery = false;


    /**
     * -1 means no "more images" position. It becomes 0 once the gallery is supported.
     */
    private int mButtonMoreImagesPos = -1;

    private int mResolutionWidth = 0;
    private int mResolutionHeight = 0;


    /**
     * Keeps the first item whose view type is 10. If none matches, the field keeps its previous
     * value rather than being cleared.
     */
    private void setBackgroundSettingItemInfo(ArrayList<SettingsItemInfo> imageSettings) {
        WFLog.d(TAG, "setBackgroundSettingItemInfo()");
        if (imageSettings != null && imageSettings.size() > 0) {
            for (SettingsItemInfo imageSetting : imageSettings) {
                int settingType = WatchfaceUtils.getItemViewType(imageSetting.getSettingType(), imageSetting.getTitleType());
                WFLog.i(TAG, "setBackgroundSettingItemInfo()- settingType: " + settingType);
                if (settingType == 10) {
                    mBackgroundSettingsItemInfo = imageSetting;
                    return;
                }
            }
        }
    }

    private SettingsItemInfo mActivityResultTarget;
    /**
     * Keeps the first item whose view type is 20 as mActivityResultTarget. If none matches, the
     * previous value stays.
     */
    private void setColorCentricSettingItemInfo(ArrayList<SettingsItemInfo> colorSettings) {
        WFLog.d(TAG, "setColorCentricSettingItemInfo");
        if (colorSettings != null && colorSettings.size() > 0) {
            for (SettingsItemInfo colorSetting : colorSettings) {
                int settingType = WatchfaceUtils.getItemViewType(colorSetting.getSettingType(), colorSetting.getTitleType());
                WFLog.i(TAG, "setBackgroundSettingItemInfo()- settingType: " + settingType);
                if (settingType == 20) {
                    mActivityResultTarget = colorSetting;
                    return;
                }
            }
        }
    }


    /**
     * Returns null when there is no background item or it has no selections.
     */
    private String getGalleryType() {
        WFLog.i(TAG, "getGalleryType()");
        String galleryType = null;
        if (mBackgroundSettingsItemInfo != null) {
            BackgroundImageSelections backgroundImageSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if (backgroundImageSelections != null) {
                galleryType = backgroundImageSelections.getGalleryType();
            }
        }
        return galleryType;
    }

    /**
     * Always returns a new list, which is empty when there is no background item or no gallery
     * selections.
     */
    private ArrayList<String> getScreenHistoryBGListFromCustomData() {

        WFLog.i(TAG, "getScreenHistoryBGList()");

        ArrayList<String> historyBGList = new ArrayList<>();

        if (mBackgroundSettingsItemInfo != null) {

            BackgroundImageSelections backgroundImageSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if (backgroundImageSelections != null && backgroundImageSelections.getBackgroundGalleryImageSelection() != null) {

                ArrayList<BackgroundImageSelection> backgroundImageSelectionsList = backgroundImageSelections.getBackgroundGalleryImageSelection();
                if (backgroundImageSelectionsList != null) {
                    for (BackgroundImageSelection backgroundImageSelection : backgroundImageSelectionsList) {
                        WFLog.d(TAG, "getScreenHistoryBGList(): " + backgroundImageSelection.toString());
                        historyBGList.add(backgroundImageSelection.getBgImageName());
                    }
                }
            }
        }

        return historyBGList;
    }

    private BackgroundImageSelections getBackGroundImageSelections() {

        BackgroundImageSelections backgroundImageSelections = null;
        if (mBackgroundSettingsItemInfo != null) {

            backgroundImageSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
        }

        return backgroundImageSelections;
    }

    private void setBackgroundImageSelection(String captureImageName, String clockType) {
        WFLog.d(TAG, "setBackgroundImageSelection : imageName : " + captureImageName + ",clockType : " + clockType);
        if (mBackgroundSettingsItemInfo != null) {

            BackgroundImageSelections backgroundImageSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if (backgroundImageSelections != null) {

                ArrayList<BackgroundImageSelection> backgroundImageSelectionsList = backgroundImageSelections.getBackgroundGalleryImageSelection();
                // A missing gallery list is created here. The setter call below stores it back so
                // the new entry is attached.
                if (backgroundImageSelectionsList == null) {
                    backgroundImageSelectionsList = new ArrayList<>();
                }

                int bgId = WatchfaceUtils.getIdFromImageName(captureImageName);
                BackgroundImageSelection backgroundImageSelection = new BackgroundImageSelection(bgId);
                backgroundImageSelection.setBgImageName(captureImageName);
                backgroundImageSelection.setBgImageType(BackgroundImageSelection.BgImageType.getType("Gallery"));
                backgroundImageSelectionsList.add(backgroundImageSelection);
                backgroundImageSelections.setBackgroundGalleryImageSelection(backgroundImageSelectionsList);
            }
        }
    }

    private void setScreenBGList(String historyBgImage) {
        if (mScreenHistoryBGList != null) {
            mScreenHistoryBGList.add(historyBgImage);
        }
    }

    private void setCreatedBGList(String historyBgImage) {
        if (mCreateHistoryBGList != null) {
            mCreateHistoryBGList.add(historyBgImage);
        }
    }

    private void setShareViaImageList() {
        WFLog.d(TAG, "setShareViaImageList");
        if (mShareViaImageList != null) {
            String galleryType = customSettingData.getSettingsClockPreviewInfo().getBGInfo().getGalleryType();
            // Allows 5000 ms per shared image, capped at 60000 ms. For example, 3 images give
            // 15000 ms, and 15 images would give 75000 ms, which is cut to 60000. From 12 images
            // upward the cap applies.
            mScreenCaptureResponseTimeout = mShareViaImageList.size() * 5000L;
            if (mScreenCaptureResponseTimeout > 60000) {
                mScreenCaptureResponseTimeout = 60000;
            }
            String imageName = null;
            BackgroundImageSelections backgroundImageSelections = getBackGroundImageSelections();
            // Each name gets ".png" for the gallery image name. The source path in the external
            // cache directory uses the bare name. Every image is registered with the model manager
            // and appended to the background selections, the screen list and the created list.
            for (String imagePath : mShareViaImageList) {
                imageName = imagePath + ".png";
                imagePath = getContext().getExternalCacheDir() + "/" + imagePath;
                WFModelManager modelManager = WFModelManager.getInstance();
                String deviceId = HostManagerUtils.getCurrentDeviceID(getContext());
                modelManager.setAddGalleryImage(deviceId, galleryType, imageName, imagePath);
                String captureImageName = WatchfaceUtils.convertGalleryPath(imageName, galleryType, true, backgroundImageSelections);
                // The second argument is used only for logging inside setBackgroundImageSelection.
                setBackgroundImageSelection(captureImageName, mPackageName);
                setScreenBGList(captureImageName);
                setCreatedBGList(imageName);
            }
            // imageName is non-null only when the list had at least one entry. The preview is then
            // updated with the last image only.
            if (imageName != null) {
                updateGalleryImage(customSettingData.getSettingsClockPreviewInfo(), imageName);
            }
        } else {
            WFLog.d(TAG, "setShareViaImageList mShareViaImageList is null or empty");
        }
    }
    private void initializeBackground() {
        WFLog.i(TAG, "initBackground() - START");
        String clockType = "";
        if (customSettingData.getSettingsClockPreviewInfo() != null) {
            clockType = customSettingData.getSettingsClockPreviewInfo().getSelectedClockType();
            WFLog.d(TAG, "clockType: " + clockType);
        }
        String galleryFolderPath = WatchfaceUtils.getClockGalleryFolderFullPath(getContext());
        WFLog.i(TAG, "galleryFolderPath: " + galleryFolderPath);

        if (galleryFolderPath != null) {
            // The gallery type names the history subfolder. When it is null, none of the history
            // lists are set up, and the list setters below silently do nothing.
            mHistoryBGClockName = customSettingData.getSettingsClockPreviewInfo().getBGInfo().getGalleryType();
            WFLog.d(TAG, "mHistoryBGClockName: " + mHistoryBGClockName);
            if (mHistoryBGClockName != null) {
                if (mCreateHistoryBGList == null) {
                    mCreateHistoryBGList = new ArrayList<>();
                }

                if (mDeleteHistoryBGList == null) {
                    mDeleteHistoryBGList = new ArrayList<>();
                }
                if (mScreenHistoryBGList == null) {
                    mScreenHistoryBGList = new ArrayList<>();
                }

                WFLog.d(TAG, "initBackground() - clockType : " + clockType +
                        ", wallpaperFolderPath : " + WatchfaceUtils.getClockRscFolderFullPath(getContext()) +
                        ", galleryFolderPath : " + galleryFolderPath +
                        ", mHistoryBGClockName : " + mHistoryBGClockName);
                // galleryFolderPath is joined by plain concatenation, so it must already end with
                // a separator for the gallery type to become a subfolder.
                mGallerySubPath = galleryFolderPath + mHistoryBGClockName + File.separator;

                WFLog.d(TAG, "mSupportWallpaper : " + mSupportWallpaper + ", mGallerySubPath : " + mGallerySubPath);

                // This replaces the empty list created above with the cropped list from the
                // preview info. Shared images are appended to it before the null and empty checks
                // below. If any were added, the history is not reloaded from the host.
                mScreenHistoryBGList = customSettingData.getSettingsClockPreviewInfo().getBGInfo().getCroppedBGList();
                if (mShareViaImageList != null && !mShareViaImageList.isEmpty() && WatchfaceUtils.isMyPhotoPackage(mPackageName)) {
                    setShareViaImageList();
                    setSettingChanged(true);
                }
                if (mScreenHistoryBGList == null) {
                    WFLog.d(TAG, "mScreenHistoryBGList = null loadHistory");
                    loadHistoryBG(mHostManagerInterface.getHomeBGImageNames(mDeviceId, ClockUtils.GALLERY_FOLDER + mHistoryBGClockName + File.separator));
                } else {
                    int size = mScreenHistoryBGList.size();

                    if (size == 0) {
                        if (mScreenHistoryBGList == null || mScreenHistoryBGList.size() == 0) {
                            WFLog.d(TAG, "mScreenHistoryBGList = 0 loadHistory");
                            loadHistoryBG(mHostManagerInterface.getHomeBGImageNames(mDeviceId, ClockUtils.GALLERY_FOLDER + mHistoryBGClockName + File.separator));
                        }
                    } else {
                        // Each entry is rewritten in place to its gallery file name and then
                        // sorted with myComparator. The array is used only for logging.
                        String[] screenHistoryBG = new String[size];
                        for (int i = 0; i < size; i++) {
                            screenHistoryBG[i] = ClockUtils.getGalleryFileName(mScreenHistoryBGList.get(i));
                            mScreenHistoryBGList.set(i, screenHistoryBG[i]);
                            WFLog.d(TAG, "mScreenHistoryBGList - screenHistoryBG[" + i + "] = " + screenHistoryBG[i]);
                        }
                        Collections.sort(mScreenHistoryBGList, myComparator);
                    }
                }
                WFLog.d(TAG, "initBackground : " + mScreenHistoryBGList.size());
                // Drops entries whose file is missing under mGallerySubPath. Removal goes through
                // the iterator, because removing from the list inside this loop would throw
                // ConcurrentModificationException.
                if (!mScreenHistoryBGList.isEmpty()) {
                    Iterator<String> iterator = mScreenHistoryBGList.iterator();
                    while (iterator.hasNext()) {
                        String name = iterator.next();
                        String filePath = mGallerySubPath + name;
                        File file = new File(filePath);

                        if (!file.exists()) {
                            WFLog.e(TAG, "initBackground : " + filePath + " file not found. Remove from the list");
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns an empty string, not null, when no background item or selections exist.
     */
    private String getGalleryMenuState() {
        WFLog.i(TAG, "getGalleryMenuState()");
        String galleryMenuState = "";
        if (mBackgroundSettingsItemInfo != null) {
            BackgroundImageSelections backgroundImageSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if (backgroundImageSelections != null) {
                galleryMenuState = backgroundImageSelections.getGalleryMenuState();
            }
        }
        return galleryMenuState;
    }

    private void checkClockType() {
        WFLog.i(TAG, "checkCLockType()");
        if (customSettingData.getSettingsClockPreviewInfo() == null) {
            WFLog.d(TAG, "checkClockType SettingsClockPreviewInfo is null");
            return;
        }
        // The literal comes first, so a null menu state simply counts as unsupported.
        if ("yes".equals(customSettingData.getSettingsClockPreviewInfo().getBGInfo().getGalleryMenuState())) {
            mSupportGallery = true;
            // When the gallery is unsupported this position is not reset and keeps its last value,
            // which is -1 initially.
            mButtonMoreImagesPos = 0;
        } else {
            mSupportGallery = false;
        }
        mSupportWallpaper = customSettingData.getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup();
        WFLog.d(TAG, "checkClockType() - mSupportGallery : " + mSupportGallery + "mSupportWallpaper: " + mSupportWallpaper);
    }

    private void setButtonCount() {
        WFLog.i(TAG, "setButtonCount()");
        // The count is reset on every call, giving 2 buttons with gallery support and 0 without.
        mButtonCount = 0;
        if (mSupportGallery) {
            mButtonCount = mButtonCount + 2;
        }
        WFLog.d(TAG, "setButtonCount() - mButtonCount : " + mButtonCount);
    }

    private void setWallPaperFeature() {

        WFLog.d(TAG, "setWallpaperFeature()");

        // Missing features fall back to 360 by 360 and 20 images. A non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        String width = Utilities.getSupportFeatureWearable(mDeviceId, "screen.width");
        mResolutionWidth = width != null ? Integer.valueOf(width) : 360;

        String height = Utilities.getSupportFeatureWearable(mDeviceId, "screen.height");
        mResolutionHeight = height != null ? Integer.valueOf(height) : 360;

        String param = Utilities.getSupportFeatureWearable(mDeviceId, "support.moreimages.num");
        mGalleryNum = param != null ? Integer.valueOf(param) : 20;

        WFLog.d(TAG, "mResolutionWidth : " + mResolutionWidth +
                ", mResolutionHeight : " + mResolutionHeight +
                ", mGalleryNum : " + mGalleryNum +
                ", param : " + param);

    }
    private void onColorPickingBackgroundAdded(SettingsItemInfo settingsItemInfo, Bundle data) {
        // Ignores an item that is not in the current settings list, so a stale item cannot be
        // modified.
        if (settingsItemInfo == null || !customSettingData.getSettingsItemInfoList().getItemList().contains(settingsItemInfo)) {
            WFLog.e(TAG, "onColorPickingBackgroundAdded() - wrong settingsItemInfo : " + settingsItemInfo);
            return;
        }
        if (data == null) {
            WFLog.e(TAG, "data bundle is null!");
            return;
        }
        WFLog.d(TAG, "onColorPickingBackgroundAdded() - settingsItemInfo : " + settingsItemInfo
                + ", data : " + data);
        final int[] colors = data.getIntArray("color");

        int[] fluidColor = null;
        int[] dotColor = null;
        // Fluid and dot colors are read only for the new view. Otherwise they stay null, and fluid
        // or dot patterns are built with null colors.
        if (ClockUtils.isNewView) {
            fluidColor = data.getIntArray("fluid_color");
            dotColor = data.getIntArray("dot_color");
        }

        final ArrayList<Integer> checkedPatternList = data.getIntegerArrayList("pattern");

        final ColorPickingBackgroundSelections colorPickingBackgroundSelections = (
                (ColorPickingBackgroundSelections) settingsItemInfo.getSelections());



        // The whole batch is rejected if it would push the total past 20, so nothing is added
        // partially. For example, 15 existing plus 6 checked is 21, which shows the toast and
        // returns, while 14 plus 6 is 20 and is accepted.
        if (checkedPatternList != null && checkedPatternList.size() + colorPickingBackgroundSelections.size() > 20) {
            String maxToastMessage = getContext().getResources().getQuantityString(
                    R.plurals.colorbackgound_max_toast_identifier,
                    20,
                    20);

            WatchfaceUtils.showMessage(getActivity(), maxToastMessage);
            return;
        }

        Selections selections = settingsItemInfo.getSelections();
        if (checkedPatternList != null && selections instanceof ColorPickingBackgroundSelections) {
            WFLog.d(TAG, checkedPatternList.size() + " - WFs selected during multi-select");
            // Iterate in reverse order to maintain original order for
            // items being added
            for (int i = checkedPatternList.size() - 1; i >= 0; i--) {
                // Extract selected pattern
                final ColorPickingBackgroundFixedPattern selectedPattern =
                        ((ColorPickingBackgroundSelections) selections).getFixedPattern(
                                checkedPatternList.get(i));

                final String patternType = selectedPattern.getType();

                // =============================================
                // Convert pattern type to color expected by WFs
                // =============================================
                ColorPickingBackgroundSelection backgroundSelection = null;


                // Only the exact types "fluid" and "dot" get their own color arrays. A null or any
                // other type uses the base colors.
                if (patternType == null) {
                    backgroundSelection =
                            new ColorPickingBackgroundSelection(colors, selectedPattern);
                } else if (patternType.equals("fluid")) {
                    backgroundSelection =
                            new ColorPickingBackgroundSelection(fluidColor, selectedPattern);
                    WFLog.d(TAG, "Filled Colors - " + Arrays.toString(fluidColor) +
                            " to pattern of type " + (patternType == null ? "None" : patternType));
                } else if (patternType.equals("dot")) {
                    backgroundSelection =
                            new ColorPickingBackgroundSelection(dotColor, selectedPattern);
                    WFLog.d(TAG, "Filled Colors - " + Arrays.toString(dotColor) +
                            " to pattern of type " + (patternType == null ? "None" : patternType));

                } else {
                    backgroundSelection =
                            new ColorPickingBackgroundSelection(colors, selectedPattern);
                    WFLog.d(TAG, "Filled Colors - " + Arrays.toString(colors) +
                            " to pattern of type " + (patternType == null ? "None" : patternType));
                }


                // Add patterns
                if (backgroundSelection != null) {
                    selections.add(0, backgroundSelection);
                    selections.select(backgroundSelection);

                }
            }

            // The preview is refreshed once after the whole batch rather than after each pattern.
            if (mColorPickingBackgroundAdapter != null) {
                mColorPickingBackgroundAdapter.updatePreviewAndNotify();
            }
        }
    }
    /**
     * Returns null only for a null menu list. Otherwise the map is keyed by image URI, so a URI
     * shared by several patterns keeps a single entry.
     */
    private HashMap<String, String> getColorCentricImagePath(ArrayList<SettingsItemInfo> menuList) {
        HashMap<String, String> imagePathHashMap = null;
        if (menuList != null) {
            imagePathHashMap = new HashMap<>();
            WatchfaceUtils.getClockRscFolderFullPath(getContext());


            for (SettingsItemInfo settingsItemInfo : menuList) {
                Selections selections = settingsItemInfo.getSelections();
                if (selections == null || !(selections instanceof ColorPickingBackgroundSelections)) {
                    continue;
                }
                ArrayList<ColorPickingBackgroundFixedPattern> patternList = ((ColorPickingBackgroundSelections) selections).getFixedPatterns();
                String clockRscFolderPath = WatchfaceUtils.getClockRscFolderFullPath(getContext());
                for (int i = 0; i < patternList.size(); i++) {
                    for (int x = 0; x < patternList.get(i).getImages().size(); x++) {

                        getContext().getResources().getDimension(R.dimen.clocks_setting_myphoto_gallery_image_layout_size);

                        String fullImageUri = ((ColorPickingBackgroundImage) ((ColorPickingBackgroundFixedPattern) patternList.get(i)).getImages().get(x)).getImage();
                        // The URI is appended directly to the resource folder path.
                        String imagePath = clockRscFolderPath + fullImageUri;
                        imagePathHashMap.put(fullImageUri, imagePath);
                    }
                }
            }
        }
        return imagePathHashMap;
    }
}
