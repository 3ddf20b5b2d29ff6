package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingSelectShortcutApp;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.clockview.WfDynamicDigitalClockView;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockColorRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfComplicationsRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizePagerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfHomeBGWallpapersAdapter;
import com.samsung.android.hostmanager.aidl.Background;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.ClockExtraInfo;
import com.samsung.android.hostmanager.aidl.ClockHands;
import com.samsung.android.hostmanager.aidl.ColorItem;
import com.samsung.android.hostmanager.aidl.ColorTables;
import com.samsung.android.hostmanager.aidl.Complication;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.aidl.SettingsItemAppsClockListItem;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import java.util.ArrayList;

/**
 * Background, complication and color customization for a clock. Each choice is written into the
 * preview info and the result XML.
 */
public class CustomizeMenuSettingsFragment extends ClockBaseFragment {
    private static final String TAG;
    private Context mContext = null;
    public ArrayList<String> mScreenHistoryBGList = null;
    public boolean mSupportWallpaper = true;
    private RecyclerView customizeBackgroundRecyclerView = null;
    private WfCustomizePagerAdapter mWfCustomizePagerAdapter = null;
    private WfComplicationsRecyclerAdapter mSettingsComplicationsRecyclerAdapter = null;
    private ArrayList<String> mWallpaperImage = null;
    private ClockCustomSettingData customSettingData = null;

    //clock colorTable
    private WfClockColorRecyclerAdapter mColorRecyclerAdapter = null;

    //Gallery Wallpaper
    private boolean mSupportGallery = false;
    private int mButtonCount = 0;
    private int mButtonMoreImagesPos = -1;
    private ArrayList<Bitmap> mGalleryImage = null;
    private ArrayList<String> mGalleryImageName = null;
    private int mResolutionWidth = 0;
    private int mResolutionHeight = 0;

    private WfDynamicDigitalClockView wfDynamicDigitalClockView;

    private WfHomeBGWallpapersAdapter mWallpaperAdapter;

    /**
     * Removes the gallery image at position, where position indexes mGalleryImage and delete is
     * its path. It then moves the selection or restores a default background.
     */
    public void deleteBackgroundImage(int position, final String delete) {
        Bitmap bitmap = null;
        boolean selectedImageDeleted = false;
        WFLog.d(TAG, "deleteBackgroundImage() - position : " + position + ", delete : " + delete);
        // The bitmap is recycled before its slot is nulled and removed. After that, mGalleryImage
        // never holds the recycled bitmap, and later positions shift down by one.
        bitmap = mGalleryImage.get(position);
        bitmap.recycle();
        mGalleryImage.set(position, null);
        mGalleryImage.remove(position);

        if (ClockUtils.isMyPhotoClock(mPackageName) || SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
            int imageCount = mScreenHistoryBGList.size();
            WFLog.d(TAG, "deleteBackgroundImage() - imagecount : "+imageCount );
            // When the history is empty, the clock falls back to a default background. My photo
            // uses a fixed asset and photo groups use the group's default gallery path.
            if (imageCount == 0) {
                if (ClockUtils.isMyPhotoClock(mPackageName)) {
                    WFLog.d(TAG, "deleteBackgroundImage() - return to the default image - myphoto");
                    ArrayList<String> selectedBGList = new ArrayList<>();
                    selectedBGList.add("Digital/My photo/myphoto_wallpaper_default.png");
                    SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(selectedBGList);
                    // The clock hands are re-checked after the background changes, because a
                    // changeable hand follows the selected background.
                    SettingsParser.getInstance().checkChangeableClockHand();
                    bitmap = ClockUtils.getBitmapFromFile(mContext, getDigitalClockView(), "Digital/My photo/myphoto_wallpaper_default.png");
                    BitmapDrawable drawables = new BitmapDrawable(bitmap);
                    getDigitalClockView().setBackground(drawables);
                    try {
                        SettingsParser.getInstance().makeResultXML();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
                    WFLog.d(TAG, "deleteBackgroundImage() - return to the default image - photogroup");
                    ArrayList<String> selectedBGList = new ArrayList<>();
                    selectedBGList.add(SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getDefaultGalleryPath());
                    SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(selectedBGList);
                    // The same list goes to the parser's preview and to prevInfoTizen4 so both
                    // stay in step.
                    WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setSelectedBGList(selectedBGList);
                    SettingsParser.getInstance().checkChangeableClockHand();
                    wfDynamicDigitalClockView.setSettingsClockPreviewInfo(getPreview());
                    try {
                        SettingsParser.getInstance().makeResultXML();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                int index;
                for (index = 0; index < imageCount; index++) {
                    // The comparison ignores case. If no history entry matches, index ends equal
                    // to imageCount and the selection moves to the first slot after the buttons.
                    if (mScreenHistoryBGList.get(index).equalsIgnoreCase(delete)) {
                        break;
                    }
                }
                if (index == imageCount) {
                    setClickImage(mButtonCount);
                }
            }
        } else if (ClockUtils.isDigitalPhotoClock(mPackageName)) {
            int imageCount = mScreenHistoryBGList.size();
            try {
                Background background = getPreview().getBGInfo();
                int wallpaperSize = background.getAllBGList().size();
                WFLog.d(TAG, "deleteBackgroundImage() - size : " + imageCount + ", wallpaperSize : " + wallpaperSize + ", selected : " + background.getSelectedBGList());
                for (String selectedPath : background.getSelectedBGList()) {
                    // This is a substring match, so any selected path that contains the deleted
                    // path counts as the selected image being removed.
                    if (selectedPath.contains(delete)) {
                        selectedImageDeleted = true;
                        break;
                    }
                }
                if (selectedImageDeleted) {
                    // With no history left the target is mButtonCount, the first slot after the
                    // buttons. Otherwise it is mButtonCount + position + wallpaperSize - 1; for
                    // example 2 buttons, position 3 and 5 wallpapers give 2 + 3 + 5 - 1 = 9.
                    int selected = mButtonCount;
                    if (imageCount > 0)
                        selected += position + wallpaperSize - 1;
                    WFLog.d(TAG, "deleteBackgroundImage() - selected image is deleted. set target : " + selected);
                    setClickImage(selected);
                    mWallpaperAdapter.setSelectedItemPosition(selected);
                }
            } catch (NullPointerException e) {
                WFLog.e(TAG, "deleteBackgroundImage() - null exception : " + e);
            }
        }
        mWallpaperAdapter.notifyDataSetChanged();
    }

    private void setSelectedBackgroundIndex() {
        ArrayList<String> bgAllList = customSettingData.getSettingsClockPreviewInfo().getBGInfo().getAllBGList();
        ArrayList<String> bgSelectedList = customSettingData.getSettingsClockPreviewInfo().getBGInfo().getSelectedBGList();
        // Only the first selected background is matched, and bgSelectedList must not be empty or
        // get(0) throws.
        WFLog.d(TAG, "selectedBGList.get(0) : " + bgSelectedList.get(0));
        boolean wallpaperSelected = false;
        int wallplaperSize = bgAllList.size();
        int historySize = 0;
        for (int index = 0; index < wallplaperSize; index++) {
            if (bgAllList.get(index).equals(bgSelectedList.get(0))) {
                wallpaperSelected = true;
                if (mSupportGallery)
                    mWallpaperAdapter.setSelectedItemPosition(index + mButtonCount);
                else
                    mWallpaperAdapter.setSelectedItemPosition(index);
                break;
            } else if (bgAllList.get(index).contains(ClockUtils.removeBackgroundPostFix(bgSelectedList.get(0)))) {
                wallpaperSelected = true;
                if (mSupportGallery)
                    mWallpaperAdapter.setSelectedItemPosition(index + mButtonCount);
                else
                    mWallpaperAdapter.setSelectedItemPosition(index);
                break;
            }
        }
        if (!wallpaperSelected) {
            historySize = mScreenHistoryBGList != null ? mScreenHistoryBGList.size() : 0;
            for (int index = 0; index < historySize; index++)
                if (bgSelectedList.get(0).contains(mScreenHistoryBGList.get(index))) {
                    if(ClockUtils.isMyPhotoClock(mPackageName) || SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
                        mWallpaperAdapter.setSelectedItemPosition(index + mButtonCount);
                    } else
                        mWallpaperAdapter.setSelectedItemPosition(wallplaperSize + index + mButtonCount);
                    break;
                }
            }
    }

    private void showSettingsBackgroundImage(final RecyclerView view) {
        WFLog.d(TAG, "showSettingsBackgroundImage()");

        // Get gallery images
        if (mSupportGallery) {
            // The lists are created lazily before loadGallery so that it has somewhere to put
            // images. Existing lists are reused across calls.
            if (mGalleryImage == null) {
                WFLog.d(TAG, "initializing mGalleryImage");
                mGalleryImage = new ArrayList<Bitmap>();
            }
            if (mGalleryImageName == null) {
                WFLog.d(TAG, "initializing mGalleryImageName");
                mGalleryImageName = new ArrayList<String>();
            }

            loadGallery();
        }

        // The adapter is built once. Later calls only hand it the reloaded gallery images.
        if (mWallpaperAdapter == null) { //First time..
            // Wallpaper paths are fetched once, on first adapter creation, and only when
            // mSupportWallpaper is false.
            if (mWallpaperImage == null && (false == mSupportWallpaper))
                mWallpaperImage = getWallPaperPath(getBGImageList());
            mWallpaperAdapter = new WfHomeBGWallpapersAdapter(getContext(), mResolutionWidth, mResolutionHeight, mWallpaperImage, mButtonCount, new WfHomeBGWallpapersAdapter.OnClickListener() {

                @Override
                public void onClick(WfHomeBGWallpapersAdapter adapter, int position) {
                    WFLog.i(TAG, "WfHomeBGWallpapersAdapter  - onClick index : " + position + " adapter : " + adapter + " mWallpaperAdapter : " + mWallpaperAdapter);

                    setBGWallpaperOnClick(view, position);
                    setSettingChanged(true);
                }

                @Override
                public void OnclickRemoveButton(int position) {
                    String path = getGalleryImagePath(position);
                    // An empty path skips deletion, but the pager is still refreshed and the
                    // setting is still marked changed.
                    if (!TextUtils.isEmpty(path)) {
                        addDeleteGalleryImage(path);
                        deleteBackgroundImage(position, path);
                    }
                    mWfCustomizePagerAdapter.notifyDataSetChanged();
                    setSettingChanged(true);
                }
            });
            if (mSupportGallery) {
                mWallpaperAdapter.setSupportGallery(mSupportGallery, mButtonMoreImagesPos, mGalleryImage, mGalleryImageName);
            }
        } else {
            if (mSupportGallery) {
                mWallpaperAdapter.setGalleryImage(mGalleryImage, mGalleryImageName);
            }
        }
        // The selection is recomputed on every call, after the adapter exists, because it writes
        // into the adapter.
        setSelectedBackgroundIndex();

        setScrollChangeListener(customizeBackgroundRecyclerView);

        customizeBackgroundRecyclerView.setAdapter(mWallpaperAdapter);

        mWallpaperAdapter.notifyDataSetChanged();
    }

    private void checkChangeableClockHand(SettingsClockPreviewInfo preview) {
        // if changeable clock hand
        if (preview.getBGInfo().isChangeableClockHand()) {
            ClockHands clockHands = preview.getClockHandsInfo();
            // The selected hand group is looked up by the id stored on the background. Nothing
            // changes unless the background marks the hand as changeable.
            clockHands.setSelectedGroup(clockHands
                    .findClockHandGroupById(preview.getBGInfo().getSelectedClockHandId()));
        }
    }

    /**
     * This replaces the preview info. The old info is cleared in both holders, and then ppInfo
     * becomes the shared object for customSettingData and prevInfoTizen4. With no
     * customSettingData, nothing changes.
     */
    private void setPreviewInfo(SettingsClockPreviewInfo ppInfo) {
        if (customSettingData == null) {
            WFLog.e(TAG, "mCustomData == null || mMainControlListener == null");
            return;
        }
        SettingsClockPreviewInfo settingsClockPreviewInfo
                = customSettingData.getSettingsClockPreviewInfo();
        if (settingsClockPreviewInfo != null) {
            settingsClockPreviewInfo.clearAllInfoData();
            WFModelManager.getInstance().prevInfoTizen4.clearAllInfoData();
        } else {
            WFLog.e(TAG, "settingsClockPreviewInfo is null");
        }
        customSettingData.setSettingsClockPreviewInfo(ppInfo);
        WFModelManager.getInstance().prevInfoTizen4 = ppInfo;

        try {
            // A failure to write the result XML is only printed; the screen capture is still
            // requested.
            SettingsParser.getInstance().makeResultXML();
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestScreenCapturefromWatch();
    }

    private void handleLuxuryExtraInfo(SettingsItemInfo itemData, ClockExtraInfo info) {
        if ("static".equals(getPreview().getClockPreviewType())) {
            Gson gson = new Gson();
            String json = gson.toJson(customSettingData.getSettingsClockPreviewInfo());
            // The preview is deep-copied through JSON so that all changes land on the copy.
            // setPreviewInfo then swaps the copy in as a whole.
            SettingsClockPreviewInfo tmpPreviewInfo = gson.fromJson(json, SettingsClockPreviewInfo.class);

            String targetID = info.getID();
            // The location is read before the item fields are overwritten and is written back
            // unchanged.
            String targetLocation = itemData.getAppsClockListItem().getLocation();

            itemData.setSubTitle(info.getDisplayName());
            itemData.getAppsClockListItem().setID(targetID);
            itemData.getAppsClockListItem().setLocation(targetLocation);
            itemData.getAppsClockListItem().setPackageName(info.getPackageName());
            itemData.getAppsClockListItem().setDisplayName(info.getDisplayName());
            tmpPreviewInfo.updateComplication(targetLocation, targetID);

            ComplicationSet tmpComplicationSet = new ComplicationSet();
            tmpComplicationSet.setId(targetLocation, targetID);

            // set background image later because it is depend on complication.
            if (tmpPreviewInfo.getBGInfo().isChangeableImageFileName()) {
                ArrayList<String> images = tmpPreviewInfo.getBGInfo().getSelectedBGList();
                if (images != null && (!images.isEmpty())) {
                    String image = images.get(0);
                    ArrayList<String> targetImages = new ArrayList<String>();
                    // The background file suffix depends on whether the complication was set to
                    // "none".
                    if ("none".equals(targetID))
                        targetImages.add(WatchfaceUtils.getBackgroundImageFileName(getContext(), image, "_com_off_vi_off"));
                    else
                        targetImages.add(WatchfaceUtils.getBackgroundImageFileName(getContext(), image, "_com_on_vi_off"));
                    tmpPreviewInfo.getBGInfo().setSelectedBGList(targetImages);

                    // The hands are re-evaluated because the selected background just changed.
                    checkChangeableClockHand(tmpPreviewInfo);
                }
            }
            setPreviewInfo(tmpPreviewInfo);
        }
    }

    private void handleGridExtraInfo(SettingsItemInfo itemData, ClockExtraInfo info) {
        WFLog.i(TAG, "handleGridExtraInfo");
        String selectedLocation = itemData.getAppsClockListItem().getLocation();
        WFLog.i(TAG, "mCompliGridView.OnItemClickListener - location : " + selectedLocation);

        Gson gson = new Gson();
        String json = gson.toJson(getPreview());
        // A Gson round trip gives a detached copy, so background edits below do not touch
        // getPreview() directly.
        SettingsClockPreviewInfo tmpPreviewInfo = gson.fromJson(json, SettingsClockPreviewInfo.class);

        String targetID = info.getID();

        itemData.setSubTitle(info.getDisplayName());
        itemData.getAppsClockListItem().setID(targetID);
        itemData.getAppsClockListItem().setLocation(selectedLocation);
        itemData.getAppsClockListItem().setPackageName(info.getPackageName());
        itemData.getAppsClockListItem().setDisplayName(info.getDisplayName());
        customSettingData.getSettingsClockPreviewInfo().updateComplication(selectedLocation, targetID);

        if ("com.samsung.watch-face-editor-digital-photo".equals(tmpPreviewInfo.getSelectedClockType())
                || "com.samsung.watch-face-editor-digital-my-photo".equals(tmpPreviewInfo.getSelectedClockType())) {
            // photo clocks need no complication update here
        } else if ("dynamic_digital".equals(tmpPreviewInfo.getClockPreviewType()) || "static".equals(tmpPreviewInfo.getClockPreviewType())) {
            // these preview types need a new screen capture
            requestScreenCapturefromWatch();
        } else {

            ComplicationSet tmpComplicationSet = new ComplicationSet();
            tmpComplicationSet.setId(selectedLocation, targetID);

            // BG is changed by complication.
            if (tmpPreviewInfo.getBGInfo().isChangeableBGComplication()) {
                WFLog.d(TAG, "ComplicationGridView - BG is  changeable by complication!");
                String targetBG = info.getTargetBG();

                // A target background applies only when the complication's target location equals
                // the tapped location. Otherwise targetBG stays null and the current background is
                // kept.
                if (targetBG != null && info.getTargetLocation() != null) {
                    if (info.getTargetLocation().equals(selectedLocation)) {
                        targetBG = info.getTargetBG();
                    } else {
                        targetBG = null;
                    }
                } else {
                    // if targetBG is null, it will apply existing preference.
                    targetBG = null;
                }

                if (targetBG != null) {
                    com.samsung.android.gearoplugin.watchface.common.WFLog.d(TAG, "ComplicationGridView - targetBG Found : " + targetBG);
                    ArrayList<String> bgIdList = tmpPreviewInfo.getBGInfo().getIdList();

                    String targetImage = null;
                    if (bgIdList != null) {
                        int size = bgIdList.size();
                        for (int i = 0; i < size; i++) {
                            // The id list and getAllBGList are read in parallel, so the id at
                            // index i names the image at index i.
                            if ((bgIdList.get(i)).equals(targetBG)) {
                                targetImage = (String) tmpPreviewInfo.getBGInfo().getAllBGList().get(i);
                                break;
                            }
                        }

                        if (targetImage != null) {
                            com.samsung.android.gearoplugin.watchface.common.WFLog.d(TAG, "ComplicationGridView - Apply Target BG : " + targetImage);
                            ArrayList<String> targetImages = new ArrayList<String>();
                            targetImages.add(targetImage);
                            tmpPreviewInfo.getBGInfo().setSelectedBGList(targetImages);

                            checkChangeableClockHand(tmpPreviewInfo);
                        }
                    }
                } else {
                    WFLog.d(TAG, "ComplicationGridView - targetBG is null!");
                }
            }
        }

        if (mSettingsComplicationsRecyclerAdapter != null) {
            mSettingsComplicationsRecyclerAdapter.notifyDataSetChanged();
        }

        if ("com.samsung.shortcut".equals(info.getPackageName())) {
            // handle external shortcut app
            Complication complication = tmpPreviewInfo.getCurrentComplication(selectedLocation);
            Intent shortcutAppIntent = new Intent(getContext(), HMSecondFragmentActivity.class);
            shortcutAppIntent.putExtra("class", SettingSelectShortcutApp.class.getName());
            shortcutAppIntent.putExtra("currentShortcutAppClassName", complication.getShortcutAppClassName());
            shortcutAppIntent.putExtra("actionBarTitle", info.getDisplayName());
            shortcutAppIntent.putExtra("location", selectedLocation);
            // The shortcut app picker returns its result under request code 2912.
            startActivityForResult(shortcutAppIntent, 2912);
        } else {
            WFLog.e(TAG, "handleGridExtraInfo getActivity null");
        }
    }

    private void onClockColorTableItemSelected(int position) {
        WFLog.d(TAG, "mClockColorTableItemClickListener()");

        if (mColorRecyclerAdapter == null) {
            WFLog.e(TAG, "mColorRecyclerAdapter is null");
            return;
        }

        if (customSettingData == null) {
            WFLog.e(TAG, "mCustomData is null");
            return;
        }

        int[] colors = WatchfaceUtils.getRGB(mColorRecyclerAdapter.getSelectedColor(position));

        WFLog.d(TAG, "mClockColorTableItemClickListener() - position :" + position + ", RGB Value = " + Integer.toString(colors[0]) + " " + Integer.toString(colors[1]) + " " + Integer.toString(colors[2]) + " 255");

        SettingsClockPreviewInfo settingsClockPreviewInfo = customSettingData.getSettingsClockPreviewInfo();
        if (settingsClockPreviewInfo != null) {
            ColorTables colorTables = settingsClockPreviewInfo.getColorTable();
            if (colorTables != null) {
                // Only the RGB parts come from the selected color; alpha is always "255". The
                // customSettingData table and prevInfoTizen4 are updated together.
                colorTables.setCurColorTable(Integer.toString(colors[0]), Integer.toString(colors[1]), Integer.toString(colors[2]), "255");
                WFModelManager.getInstance().prevInfoTizen4.getColorTable().setCurColorTable(Integer.toString(colors[0]), Integer.toString(colors[1]), Integer.toString(colors[2]), "255");

                WFLog.d(TAG, "mClockColorTableItemClickListener()  ColorId : " + colorTables.getSelectedColorTableId());

                // The selection-progress flag is raised only around the capture request.
                mColorRecyclerAdapter.setSelectionProgess(true);
                requestScreenCapturefromWatch();
                mColorRecyclerAdapter.setSelectionProgess(false);

                ArrayList<ColorItem> colorItemArrayList = colorTables.getColorTableList();

                if (colorItemArrayList != null && !colorItemArrayList.isEmpty()) {
                    // position indexes both the adapter colors and colorItemArrayList, so the two
                    // must keep the same order.
                    mColorRecyclerAdapter.setSelectedItem(colorItemArrayList.get(position));
                    mColorRecyclerAdapter.notifyDataSetChanged();
                } else {
                    WFLog.e(TAG, "colorItemArrayList is null or empty");
                }
                try {
                    SettingsParser.getInstance().makeResultXML();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                WFLog.e(TAG, "colorTables is null");
            }
        } else {
            WFLog.e(TAG, "settingClockPreviewInfo is null");
        }
    }
}
