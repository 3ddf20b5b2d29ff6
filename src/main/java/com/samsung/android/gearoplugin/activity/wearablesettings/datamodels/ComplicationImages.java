/*
 * Keeps the image data for a watch face's complications, looked up by complication id and screen
 * id. Callers register files per complication and screen with addComplicationImage or
 * addExtractComplicationImage, and the per-id setters (scale, axis, type, postfix) then modify the
 * entry that call created. Lookups scan each list in insertion order, so the first entry whose id
 * matches wins. Positions per screen are kept in a separate list, and a shared ComponentImage
 * holds the complication bar. The list-based methods lock on this instance, but the plain
 * location, offset and extract fields are read and written without the lock.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.hostmanager.aidl.ImageInfo;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ComplicationImages {
    private final static String TAG = ComplicationImages.class.getSimpleName();

    /**
     * Screen ids used as keys in the per-screen file maps and the position list; they are compared
     * with plain string equality, so "1_2" never matches "1" or "2".
     */
    public static final String SCREEN_1 = "1";
    public static final String SCREEN_1_2 = "1_2";
    public static final String SCREEN_2 = "2";
    public static final String SCREEN_3 = "3";
    public static final String SCREEN_3_4 = "3_4";
    public static final String SCREEN_4 = "4";

    /**
     * Only stored and returned here; no method in this class reads it.
     */
    private String mLocation = null;

    /**
     * Main entries, at most one per complication id, because addComplicationImage merges a
     * repeated id into the existing entry.
     */
    private ArrayList<ComplicationImage> mComplicationImage = new ArrayList<>();
    /**
     * Kept apart from mComplicationImage: entries here carry no color filter, and the scale, axis,
     * type and postfix setters never search this list.
     */
    private ArrayList<ComplicationImage> mExtractComplicationImage = new ArrayList<>();
    /**
     * May hold several positions for the same screen id; getComplicationPos returns the first one.
     */
    private ArrayList<ComplicationPos> mComplicationPos = new ArrayList<>();
    /**
     * Created eagerly and never reassigned, so getComplicationBar never returns null.
     */
    private ComponentImage mComplicationBar = new ComponentImage();

    /**
     * Plain offsets set through setLeft and setTop, independent of the per-screen ComplicationPos
     * entries and not guarded by the lock.
     */
    private int mLeft = 0;
    private int mTop = 0;

    /**
     * Instance-wide extract flag and postfix, set together by setExtract; separate from the
     * per-complication mAddPostFix used by getAddComplicationImage.
     */
    private boolean mExtractState = false;
    private String mExtractPostFix = "";

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    public void setExtract(boolean extractState, String extractPostFix) {
        this.mExtractState = extractState;
        this.mExtractPostFix = extractPostFix;
    }

    public boolean getExtractState() {
        return mExtractState;
    }

    public String getExtractPostFix() {
        return mExtractPostFix;
    }

    public int getLeft() {
        return mLeft;
    }

    public void setLeft(int left) {
        mLeft = left;
    }

    public int getTop() {
        return mTop;
    }

    public void setTop(int top) {
        mTop = top;
    }

    /*
    * Add images.
    */
    public static class ComplicationImage extends ImageFiles {
        /**
         * Values meant for mType; setType stores any string and does not check it against these.
         */
        public final static String TYPE_IMAGE = "image";
        public final static String TYPE_MASK = "mask";

        /**
         * Maps screen id to a filter flag string; getColorFilter treats only the exact value "yes"
         * as true, and any other value or a missing screen as false.
         */
        public HashMap<String, String> mColorFilter;
        public double mScale;
        public int mAxis;
        public String mType;

        /*
        * When the complication is extracted, post fix is added.
        */
        public boolean mAddPostFixState;
        public String mAddPostFix;

        /**
         * Leaves mColorFilter empty, so getColorFilter is false for every screen of an entry built
         * this way, as extracted entries are.
         */
        public ComplicationImage(String complicationId, String screenId, String fileName) {
            super(complicationId, screenId, fileName);
            mColorFilter = new HashMap<>();
            mScale = 1;
            mAxis = 0;
            mType = "";

            mAddPostFixState = false;
            mAddPostFix = "";
        }

        /**
         * Records the filter only for the screen given here; later screens get their flags through
         * addComplicationImage.
         */
        public ComplicationImage(String complicationId, String screenId, String fileName, String colorFilter) {
            super(complicationId, screenId, fileName);
            mColorFilter = new HashMap<>();
            mScale = 1;
            mAxis = 0;
            mType = "";
            mColorFilter.put(screenId, colorFilter);

            mAddPostFixState = false;
            mAddPostFix = "";
        }
    }

    /*
    * Add images to the complication bar.
    */
    public synchronized void addComplicationImage(String complicationId, String screenId, String fileName, String colorFilter) {
        // Upsert keyed on complication id: a known id gets this screen's file and filter
        // overwritten, and its other screens are left as they are. Example: adding
        // ("c1","1","a.png","yes") and then ("c1","2","b.png","no") leaves one entry whose file
        // map holds both screens, and whose filter makes screen 1 true and screen 2 false.
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(complicationId)) {
                complicationImage.mImageFileName.put(screenId, fileName);
                complicationImage.mColorFilter.put(screenId, colorFilter);
                return;
            }
        }

        // Reached only when no entry has this id, so a new entry starts with this single screen.
        ComplicationImage complicationImage = new ComplicationImage(complicationId, screenId, fileName, colorFilter);
        mComplicationImage.add(complicationImage);
    }

    /*
     * Get the image matching complicationId and screenId.
     */
    public synchronized String getComplicationImage(String complicationId, String screenId) {
        // The first entry with a matching id decides the result, which is whatever
        // getImageFileName yields for the screen; null plus an error log happens only when no
        // entry has the id.
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(complicationId)) {
                return complicationImage.getImageFileName(screenId);
            }
        }

        WFLog.e(TAG, "It is not found the matched complication image.");
        return null;
    }

    /*
     *  Get all images.
     */
    public synchronized ArrayList<String> getAllComplicationImage(String complicationId) {
        // Returns the entry's full file list, or null when the id is unknown.
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(complicationId)) {
                return complicationImage.getAllImageFileName();
            }
        }

        WFLog.e(TAG, "It is not found the matched all complication image.");
        return null;
    }

    /*
     * Add images of the extracted complication.
     */
    public synchronized void addExtractComplicationImage(String complicationId, String screenId, String fileName) {
        // Same merge-or-append rule as addComplicationImage, but on the extracted list and without
        // a color filter.
        for (ComplicationImage complicationImage : mExtractComplicationImage) {
            if (complicationImage.mImageFilesID.equals(complicationId)) {
                complicationImage.mImageFileName.put(screenId, fileName);
                return;
            }
        }

        ComplicationImage complicationImage = new ComplicationImage(complicationId, screenId, fileName);
        mExtractComplicationImage.add(complicationImage);
    }

    /*
     * Get the extracted image matching complicationId and screenId.
     */
    public synchronized String getExtractComplicationImage(String complicationId, String screenId) {
        // Searches only the extracted list, so an id added through addComplicationImage is not
        // found here.
        for (ComplicationImage complicationImage : mExtractComplicationImage) {
            if (complicationImage.mImageFilesID.equals(complicationId)) {
                return complicationImage.getImageFileName(screenId);
            }
        }

        WFLog.e(TAG, "It is not found the matched extract complication image.");
        return null;
    }

    /*
     * Set the scale of the corresponding complication.
     */
    public synchronized void setScale(String complicationId, double scale) {
        // The entry must already exist through addComplicationImage; for an unknown id the scale
        // is dropped and only an error is logged.
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(complicationId)) {
                complicationImage.mScale = scale;
                return;
            }
        }

        WFLog.e(TAG, "setScale() - complicationId : " + complicationId + ", " + "scale : " + scale);
    }

    /*
     * Get the scale of the corresponding complication.
     */
    public synchronized double getScale(String complicationId) {
        // Falls back to 1.0, the same value a new entry starts with, so an unknown id cannot be
        // told apart from an unscaled one.
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(complicationId)) {
                return complicationImage.mScale;
            }
        }

        WFLog.e(TAG, "It is not found scale.");
        return 1.0;
    }

    /*
     * Set the axis of the corresponding complication.
     */
    public synchronized void setAxis(String complicationId, int axis) {
        // Like setScale, this has no effect until addComplicationImage has created the entry.
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(complicationId)) {
                complicationImage.mAxis = axis;
                return;
            }
        }

        WFLog.e(TAG, "setAxis() - complicationId : " + complicationId + ", " + "axis : " + axis);

    }

    /*
     * Get the axis of the corresponding complication.
     */
    public synchronized int getAxis(String complicationId) {
        // Falls back to 0, equal to the constructor default.
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(complicationId)) {
                return complicationImage.mAxis;
            }
        }

        WFLog.e(TAG, "It is not found axis.");
        return 0;
    }

    /*
     * Set the type of the corresponding complication.
     */
    public synchronized void setType(String complicationId, String type) {
        // An unknown id is only logged, so the type is lost if this is called before the entry
        // exists.
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(complicationId)) {
                complicationImage.mType = type;
                return;
            }
        }

        WFLog.e(TAG, "setType() - complicationId : " + complicationId + ", " + "type : " + type);
    }

    /*
    * Get the type of the corresponding complication.
    */
    public synchronized String getType(String complicationId) {
        // Returns null for an unknown id but "" for a known entry whose type was never set, so
        // callers can tell the two apart.
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(complicationId)) {
                return complicationImage.mType;
            }
        }

        WFLog.e(TAG, "It is not found type.");
        return null;
    }

    /*
     * When the complication is extracted, post fix is added.
     */
    public synchronized void setAddPostFix(String complicationId, boolean addPostFixState, String addPostFix) {
        // Flag and postfix are stored together, and getAddComplicationImage reads both.
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(complicationId)) {
                complicationImage.mAddPostFixState = addPostFixState;
                complicationImage.mAddPostFix = addPostFix;
                return;
            }
        }

        WFLog.e(TAG, "setAddPostFix() - complicationId : " + complicationId
                + ", " + "addPostFixState : " + addPostFixState + ", " + "addPostFix : " + addPostFix);
    }

    /*
     * When the complication is extracted, post fix is added.
     */
    public synchronized boolean getAddPostFixState(String complicationId) {
        // Returns false both for an unknown id and for an entry whose flag was never set.
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(complicationId)) {
                return complicationImage.mAddPostFixState;
            }
        }

        WFLog.e(TAG, "It is not found addPostFixState.");
        return false;
    }

    /*
     * when the complication is extracted, post fix is added.
     */
    public synchronized String getAddComplicationImage(String complicationId, String screenId) {
        // Returns the screen's file name passed through ClockUtils.addPostFix with the entry's own
        // postfix, but only when that entry's mAddPostFixState is true. A known id with the flag
        // false and an unknown id both log the same message and return null.
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(complicationId)) {
                if (complicationImage.mAddPostFixState) {
                    return ClockUtils.addPostFix(complicationImage.getImageFileName(screenId), complicationImage.mAddPostFix);
                } else {
                    WFLog.e(TAG, "Is is not found add complication image.");
                    return null;
                }
            }
        }

        WFLog.e(TAG, "Is is not found add complication image.");
        return null;
    }

    /*
     * Add the complication position.
     */
    public static class ComplicationPos extends ImageInfo {
        /**
         * Screen id paired with left and top, which ImageInfo holds and the lookup reads back as
         * mLeft and mTop.
         */
        public String mScreenId;
        public ComplicationPos(String screenId, int left, int top) {
            super(left, top);
            mScreenId = screenId;
        }
    }

    /**
     * Appends without checking for an existing screen id, so a later position for the same screen
     * is shadowed by the earlier one.
     */
    public synchronized void addComplicationPos(String screenId, int left, int top) {
        mComplicationPos.add(new ComplicationPos(screenId, left, top));
    }

    /*
     * Return a copy of the complication position matching screenId.
     */
    public synchronized ComplicationPos getComplicationPos(String screenId) {
        // Returns a new ComplicationPos built from the stored values, so changes the caller makes
        // to it never reach the stored list.
        for (ComplicationPos complicationPos : mComplicationPos) {
            if (complicationPos.mScreenId.equals(screenId)) {
                return new ComplicationPos(screenId,
                        complicationPos.mLeft, complicationPos.mTop);
            }
        }

        WFLog.e(TAG, "getComplicationPos() - It is not found the matched complication pos.");
        return null;
    }

    /*
     * Return true when color filter is needed.
     */
    public synchronized boolean getColorFilter(String complicationId, String screenId) {
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(complicationId)) {
                // The constant is placed first so that a missing screen, which gives null from the
                // map, yields false rather than an exception.
                return "yes".equals(complicationImage.mColorFilter.get(screenId));
            }
        }

        WFLog.e(TAG, "getColorFilter() - no color filter.");
        return false;
    }

    /*
    * Get the component image of the complication bar.
    */
    public ComponentImage getComplicationBar() {
        // Returns the shared instance itself; callers fill it in place.
        return mComplicationBar;
    }
}
