/*
 * Holds the data for a clock preview: background, date buttons, complication images and
 * backgrounds, dials, hands, font, selected complications, extra clock info, digital preview info,
 * color tables, image layers and selected attributes. Everything is kept in static fields, so all
 * instances read and write the same state, and constructing any instance resets it through
 * clearAllInfoData. Each clear method replaces a model with a fresh empty object, so after
 * construction the model getters do not return null. Getters hand out the stored objects and lists
 * directly, so callers' changes alter the shared state. updateSelectionResult rebuilds the
 * selected attribute list from the chosen selections' targets and copies picked colors into the
 * color table.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Background;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockExtraInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockHands;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelections;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorTables;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Complication;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ComplicationBGs;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ComplicationImages;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.DateButtonImgInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.DateButtons;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Dials;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.DigitalClockPreviewInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Font;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ImageLayer;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Target;

import java.util.ArrayList;

public class SettingsClockPreviewInfo {
    private static final String TAG = SettingsClockPreviewInfo.class.getSimpleName();

    /**
     * Null until a setter runs; neither the constructor nor clearAllInfoData resets it.
     */
    private static String mClockPreviewType;

    /**
     * Set to an empty string by the constructor; clearAllInfoData leaves it unchanged.
     */
    private static String mSelectedClockType;

    private static Background mBGInfo;
    private static DateButtons mDateButtonsInfo;
    private static DateButtonImgInfo mDateButtonImgInfo;
    private static ComplicationImages mComplicationImages;
    private static ComplicationBGs mComplicationBGsInfo;
    private static Dials mDialsInfo;
    private static ClockHands mClockHandsInfo;
    private static Font mFontInfo;
    private static ArrayList<Complication> mSelectedComplicationList;
    private static ArrayList<ClockExtraInfo> mClockExtraInfoList;
    private static DigitalClockPreviewInfo mDigitalClockPreviewInfo;
    private static ColorTables mColorTables;
    private static boolean mShownState_ShowDate;
    /**
     * Final lists are emptied in place, so references already handed out by the getters see the
     * clear.
     */
    private final static ArrayList<ImageLayer> mImageLayers = new ArrayList<ImageLayer>();
    private final static ArrayList<String> mSelectedAttributes = new ArrayList<String>();
    private static float mPreviewVersion = 1.0f;
    private static String mDualClock = null;
    /**
     * Reset only by clearDescription, which clearAllInfoData does not call.
     */
    private static String mDescription = null;

    /**
     * Because the fields are static, a new instance wipes the preview data that every existing
     * instance sees.
     */
    public SettingsClockPreviewInfo() {
        WFLog.i(TAG, "SettingsClockPreviewInfo()");
        mSelectedClockType = "";
        mShownState_ShowDate = false;
        clearAllInfoData();
    }

    // Get clock preview type
    public synchronized String getClockPreviewType() {
        return mClockPreviewType;
    }

    public synchronized void setClockPreviewType(String clockPreviewType) {
        mClockPreviewType = clockPreviewType;
    }

    public synchronized void setDefaultClockPreviewType() {
        mClockPreviewType = "analog";
    }

    public synchronized String getSelectedClockType() {
        WFLog.i(TAG, "getSelectedClockType() : " + mSelectedClockType);
        return mSelectedClockType;
    }

    public synchronized void setSelectedClockType(String selectedClockType) {
        WFLog.i(TAG, "setSelectedClockType() : " + selectedClockType);
        mSelectedClockType = selectedClockType;
    }

    // Get Background info

    public synchronized Background getBGInfo() {
        return mBGInfo;
    }

    public synchronized DateButtons getDateButtonsInfo() {
        return mDateButtonsInfo;
    }

    public synchronized DateButtonImgInfo getDateButtonImgInfo() {
        return mDateButtonImgInfo;
    }

    public synchronized ComplicationImages getComplicationImages() {
        return mComplicationImages;
    }

    public synchronized ComplicationBGs getComplicationBGsInfo() {
        return mComplicationBGsInfo;
    }

    // Get dial list
    public synchronized Dials getDialsInfo() {
        return mDialsInfo;
    }

    // Get clock hand list
    public synchronized ClockHands getClockHandsInfo() {
        return mClockHandsInfo;
    }

    // Get selected complication list
    public synchronized ArrayList<Complication> getSelectedComplicationList() {
        return mSelectedComplicationList;
    }

    // Get clock extra info list
    public synchronized ArrayList<ClockExtraInfo> getClockExtraInfoList() {
        return mClockExtraInfoList;
    }

    // Get current complication image file by ID for the selected date button
    public synchronized String getCurrentComplicationImageFile(String id) {
        if (mComplicationImages != null) {
            return mComplicationImages.getComplicationImage(id, mBGInfo.getSelectedDateButtonId());
        } else {
            WFLog.e(TAG, "mComplicationImages is null");
        }

        return null;
    }

    /**
     * Unlike getCurrentComplicationImageFile, this ignores the selected date button and returns
     * every image for the id.
     */
    public synchronized ArrayList<String> getAllComplicationImageFiles(String id) {
        if (mComplicationImages != null) {
            return mComplicationImages.getAllComplicationImage(id);
        } else {
            WFLog.e(TAG, "mComplicationImages is null");
        }

        return null;
    }

    /**
     * Returns the first entry whose location equals the argument, or null after logging. The list
     * is iterated directly, which relies on clearComplicationList having created it.
     */
    public synchronized Complication getCurrentComplication(String location) {
        for (Complication item : mSelectedComplicationList) {
            if (item.getLocation().equals(location)) {
                return item;
            }
        }

        WFLog.e(TAG, "No matched complication!!!");
        return null;
    }

    public synchronized DigitalClockPreviewInfo getDigitalClockPreviewInfo() {
        return mDigitalClockPreviewInfo;
    }

    public synchronized ColorTables getColorTable() {
        return mColorTables;
    }

    public synchronized ArrayList<String> getSelectedAttributes() {
        return mSelectedAttributes;
    }

    public synchronized ArrayList<ImageLayer> getImageLayers() {
        return mImageLayers;
    }

    /**
     * Changes the id of every entry at the location, not just the first, and does nothing when the
     * list is null.
     */
    public synchronized void updateComplication(String location, String id) {
        WFLog.i(TAG, "updateComplication(" + location + ", " + id + ")");
        if (mSelectedComplicationList != null) {
            for (Complication item : mSelectedComplicationList) {
                if (item.getLocation().equals(location)) {
                    item.setID(id);
                }
            }
        }
    }

    // Font
    public synchronized Font getFontInfo() {
        return mFontInfo;
    }

    public synchronized boolean getShownState_ShowDate() {
        WFLog.i(TAG, "getShownState_ShowDate() : " + mShownState_ShowDate);
        return mShownState_ShowDate;
    }

    public synchronized void setShownState_ShowDate(boolean showDate) {
        WFLog.i(TAG, "setShownState_ShowDate() : " + showDate);
        mShownState_ShowDate = showDate;
    }

    public synchronized float getPreviewVersion() {
        WFLog.i(TAG, "getPreviewVersion() : " + mPreviewVersion);
        return mPreviewVersion;
    }

    public synchronized void setPreviewVersion(float previewVersion) {
        WFLog.i(TAG, "setPreviewVersion() : " + previewVersion);
        mPreviewVersion = previewVersion;
    }
    //////////////////////////////// Set data ///////////////////////////////////////

    public synchronized void addComplication(String location, String id) {
        WFLog.i(TAG, "addComplication() - location : " + location + " / id : " + id);
        mSelectedComplicationList.add(new Complication(location, id));
    }

    public synchronized void addClockExtraInfo(String id, String packageName, String visibleName,
                                               String imageName, String targetBG, String targetPosition, ArrayList<String> displayLocations) {
        WFLog.i(TAG, "addClockExtraInfo() - id : " + id + " / packageName : " + packageName + " / displayName : " + visibleName
                + " / imageFileName : " + imageName + " / targetBG : " + targetBG + " / targetLocation : " + targetPosition);
        mClockExtraInfoList.add(new ClockExtraInfo(id, packageName, visibleName, imageName,
                targetBG, targetPosition, displayLocations));
    }

    public synchronized void addImageLayer(ImageLayer imageLayer) {
        WFLog.i(TAG, "addImageLayer()");
        mImageLayers.add(imageLayer);
    }

    /**
     * Not synchronized itself; each attribute or color update takes the lock separately. It
     * empties the attribute list, then for each item's selected selections adds every non-null
     * target attribute once. For example, targets with attributes "x", null, "y", "x" leave the
     * list as "x", "y". Colors are copied only for selections that have a non-null target list,
     * and an item whose Selections is null is logged and skipped.
     */
    void updateSelectionResult(ArrayList<SettingsItemInfo> itemInfo) {
        WFLog.i(TAG, "updateSelectionResult()");
        clearSelectedAttributes();

        for (SettingsItemInfo item : itemInfo) {
            ArrayList<Selection> selectedItems = item.getSelections() == null ? null
                    : item.getSelections().getSelected();

            if (selectedItems != null) {
                for (Selection selection : selectedItems) {
                    ArrayList<Target> targetItems = selection.getTargets();
                    if (targetItems != null) {
                        for (Target target : targetItems) {
                            if (target.getAttribute() == null) {
                                continue;
                            }
                            SettingsClockPreviewInfo.this.addSelectedAttribute(target.getAttribute());
                        }

                        if (selection instanceof ColorPickingBackgroundSelection
                                && item.getSelections() instanceof ColorPickingBackgroundSelections) {
                            WFLog.d(TAG, "updateSelectionResult() - update colors");
                            // Index i of this array holds the color that the picker selections
                            // map, through getColorIndex, to a color name.
                            int[] colors = ((ColorPickingBackgroundSelection) selection).getColors();

                            ColorPickingBackgroundSelections pickerSelections = ((ColorPickingBackgroundSelections) item.getSelections());
                            for (String colorName : pickerSelections.getColorNames()) {
                                // For each name, the mapped index picks the value from the
                                // selection's colors array. For example, names "a" and "b" with
                                // indexes 0 and 1 store colors[0] and colors[1]. An index outside
                                // the array throws.
                                getColorTable().updateColor(colorName, colors[pickerSelections.getColorIndex(colorName)]);
                            }
                        }
                    }
                }
            } else {
                WFLog.e(TAG, "updateSelectionResult() - selection is null. from itemInfo : "+ item.getID());
            }
        }

        WFLog.d(TAG, "updateSelectionResult() - update completed : " + getSelectedAttributes());
    }

    /**
     * Keeps insertion order and ignores repeats, so the list acts as an ordered set.
     */
    public synchronized void addSelectedAttribute(String attribute) {
        WFLog.i(TAG, "addSelectedAttribute()");

        if (!mSelectedAttributes.contains(attribute))
            mSelectedAttributes.add(attribute);
    }

    public synchronized String getDualClock() {
        return mDualClock;
    }

    public synchronized void setDualClock(String dualClock) {
        mDualClock = dualClock;
    }

    public synchronized String getDescription() {
        return mDescription;
    }

    public synchronized void setDescription(String description) {
        mDescription = description;
    }

    //////////////////////////////// Initialize //////////////////////////////

    // Clear all info data
    public synchronized void clearAllInfoData() {
        WFLog.i(TAG, "clearAllInfoData()");
        clearBGInfo();
        clearDateButtonsInfo();
        clearDateButtonImgInfo();
        clearComplicationImages();
        clearComplicationBGsInfo();
        clearDialsInfo();
        clearClockHandsInfo();
        clearFontInfo();
        clearComplicationList();
        clearClockExtraInfoList();
        clearShowDateInfo();
        clearDigitalClockPreviewInfo();
        clearColorTable();
        clearImageLayer();
        clearSelectedAttributes();
        clearPreviewVersion();
        clearDualClock();
    }

    // Clear background info
    public synchronized void clearBGInfo() {
        WFLog.i(TAG, "clearBGInfo()");
        // A fresh empty Background replaces the old one, so holders of the previous reference keep
        // the stale object.
        mBGInfo = null;
        mBGInfo = new Background();
    }

    public synchronized void clearDateButtonsInfo() {
        WFLog.i(TAG, "clearDateButtonList()");
        mDateButtonsInfo = null;
        mDateButtonsInfo = new DateButtons();
    }

    // Clear current date button image list
    public synchronized void clearDateButtonImgInfo() {
        WFLog.i(TAG, "clearDateButtonImgInfo()");
        mDateButtonImgInfo = null;
        mDateButtonImgInfo = new DateButtonImgInfo();
    }

    public synchronized void clearComplicationImages() {
        mComplicationImages = null;
        mComplicationImages = new ComplicationImages();
    }

    // Clear complication background list
    public synchronized void clearComplicationBGsInfo() {
        WFLog.i(TAG, "clearComplicationBGsInfo()");
        mComplicationBGsInfo = null;
        mComplicationBGsInfo = new ComplicationBGs();
    }

    // Clear dial list
    public synchronized void clearDialsInfo() {
        WFLog.i(TAG, "clearDialsInfo()");
        mDialsInfo = null;
        mDialsInfo = new Dials();
    }

    // Clear clock hand list
    public synchronized void clearClockHandsInfo() {
        WFLog.i(TAG, "clearClockHandsInfo()");
        mClockHandsInfo = new ClockHands();
    }

    // Clear font
    public synchronized void clearFontInfo() {
        WFLog.i(TAG, "clearFontInfo()");
        mFontInfo = null;
        mFontInfo = new Font();
    }

    // Clear selected complication list
    public synchronized void clearComplicationList() {
        WFLog.i(TAG, "clearComplicationList()");
        mSelectedComplicationList = null;
        mSelectedComplicationList = new ArrayList<Complication>();
    }

    public synchronized void clearClockExtraInfoList() {
        WFLog.i(TAG, "clearClockExtraInfoList()");
        mClockExtraInfoList = null;
        mClockExtraInfoList = new ArrayList<ClockExtraInfo>();
    }

    // Clear show date info
    public synchronized void clearShowDateInfo() {
        WFLog.i(TAG, "clearShowDateInfo()");
        mShownState_ShowDate = false;
    }

    public synchronized void clearDigitalClockPreviewInfo() {
        WFLog.i(TAG, "clearDigitalClockPreviewInfo()");
        mDigitalClockPreviewInfo = null;
        mDigitalClockPreviewInfo = new DigitalClockPreviewInfo();
    }

    public synchronized void clearColorTable() {
        WFLog.i(TAG, "clearColorTable()");
        mColorTables = null;
        mColorTables = new ColorTables();
    }

    public synchronized void clearImageLayer() {
        WFLog.i(TAG, "clearImageLayer()");
        // Cleared in place rather than replaced because the field is final.
        mImageLayers.clear();
    }

    public synchronized void clearSelectedAttributes() {
        WFLog.i(TAG, "clearSelectedAttributes()");
        mSelectedAttributes.clear();
    }

    public synchronized void clearPreviewVersion() {
        // Restores the same 1.0f default the field starts with.
        mPreviewVersion = 1.0f;
    }

    public synchronized void clearDualClock() {
        mDualClock = null;
    }

    public synchronized void clearDescription() {
        mDescription = null;
    }
}
