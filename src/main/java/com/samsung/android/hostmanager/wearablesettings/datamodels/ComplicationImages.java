/*
 * Keeps the image data for a watch face's complications, grouped by complication id and then by
 * screen id, along with screen positions, an origin point, extract settings and a bar image.
 * Normal and extract images sit in two separate lists, and every lookup scans its list and takes
 * the first record whose id matches. A record must be created by addComplicationImage before
 * setScale, setAxis, setType or setAddPostFix can attach attributes to it; otherwise those setters
 * only log. Lookups that find no id log an error and return null, or the defaults 1.0, 0 or false.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.aidl.ComponentImage;
import com.samsung.android.hostmanager.aidl.ImageInfo;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class ComplicationImages {
    private static final String TAG = ComplicationImages.class.getSimpleName();

    /**
     * Screen id strings. The methods here accept any String as screenId and never check it against
     * these values.
     */
    public static final String SCREEN_1   = "1";
    public static final String SCREEN_1_2 = "1_2";
    public static final String SCREEN_2   = "2";
    public static final String SCREEN_3   = "3";
    public static final String SCREEN_3_4 = "3_4";
    public static final String SCREEN_4   = "4";

    /**
     * Stays null until setLocation is called.
     */
    private String mLocation = null;
    /**
     * Holds one record per complication id, because addComplicationImage merges a repeated id into
     * the existing record.
     */
    private ArrayList<ComplicationImage> mComplicationImage = new ArrayList<>();
    /**
     * Kept apart from mComplicationImage. The scale, axis, type and postfix setters never look in
     * this list.
     */
    private ArrayList<ComplicationImage> mExtractComplicationImage = new ArrayList<>();
    /**
     * Holds duplicate screen ids if they are added twice, since addComplicationPos only appends.
     */
    private ArrayList<ComplicationPos> mComplicationPos = new ArrayList<>();
    /**
     * Created eagerly and handed out by reference with no setter, so callers fill it in place.
     */
    private ComponentImage mComplicationBar = new ComponentImage();
    private int mLeft = 0;
    private int mTop = 0;
    private boolean mExtractState = false;
    private String mExtractPostFix = "";

    public ComplicationImages() {

    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public String getLocation() {
        return mLocation;
    }

    /**
     * Stores the flag and the suffix together and leaves the extract image list unchanged.
     */
    public void setExtract(boolean state, String postFix) {
        mExtractState = state;
        mExtractPostFix = postFix;
    }

    public boolean getExtractState() {
        return mExtractState;
    }

    public String getExtractPostFix() {
        return mExtractPostFix;
    }

    public void setLeft(int val) {
        mLeft = val;
    }

    public void setTop(int val) {
        mTop = val;
    }

    public int getLeft() {
        return mLeft;
    }

    public int getTop() {
        return mTop;
    }

    /**
     * Works as an upsert. For example, adding ("c1","1","a.png","f1") and then
     * ("c1","2","b.png","f2") leaves one record for c1 with two screen entries. Adding screen "1"
     * again overwrites both its file name and its color filter.
     */
    public void addComplicationImage(String complicationId, String screenId, String imageFileName, String colorFilter) {
        boolean isFound = false;
        ComplicationImage isSameImage = null;

        for(ComplicationImage compImage : mComplicationImage) {
            if (compImage.mImageFilesID.equals(complicationId)) {
                isSameImage = compImage;
                isFound = true;
                break;
            }
        }
        if(isFound) {
            isSameImage.mImageFileName.put(screenId, imageFileName);
            isSameImage.mColorFilter.put(screenId, colorFilter);
        } else {
            ComplicationImage image = new ComplicationImage(complicationId, screenId, imageFileName, colorFilter);
            mComplicationImage.add(image);
        }
    }

    /**
     * Returns null in two cases: the id is unknown, which is logged, or the id is known but has no
     * entry for that screen, which is not logged.
     */
    public String getComplicationImage(String complicationId, String screenId) {
        String image = null;
        for(ComplicationImage compImage : mComplicationImage) {
            if(compImage.mImageFilesID.equals(complicationId)) {
                image = compImage.getImageFileName(screenId);
                return image;
            }
        }
        Log.e(TAG, "It is not found the matched complication image.");
        return image;
    }

    /**
     * Returns a new list of file names in the order their screen ids were first added, or null
     * when the id is unknown.
     */
    public ArrayList<String> getAllComplicationImage(String complicationId) {
        for(ComplicationImages.ComplicationImage compImage : mComplicationImage) {
            if(compImage.mImageFilesID.equals(complicationId)) {
                return compImage.getAllImageFileName();
            }
        }

        Log.e(TAG, "It is not found the matched all complication image.");
        return null;
    }

    /**
     * Uses the same upsert as addComplicationImage but records no color filter. The three-argument
     * constructor leaves mColorFilter empty.
     */
    public void addExtractComplicationImage(String complicationId, String screenId, String imageFileName) {
        boolean isFound = false;
        ComplicationImage isSameImage = null;

        for(ComplicationImage compImage : mExtractComplicationImage) {
            if(compImage.mImageFilesID.equals(complicationId)) {
                isSameImage = compImage;
                isFound = true;
                break;
            }
        }
        if(isFound) {
            isSameImage.mImageFileName.put(screenId, imageFileName);
        } else {
            ComplicationImage image = new ComplicationImage(complicationId, screenId, imageFileName);
            mExtractComplicationImage.add(image);
        }
    }

    public String getExtractComplicationImage(String complicationId, String screenId) {
        String image = null;
        for(ComplicationImages.ComplicationImage compImage : mExtractComplicationImage) {
            if(compImage.mImageFilesID.equals(complicationId)) {
                image = compImage.getImageFileName(screenId);
                return image;
            }
        }
        Log.e(TAG, "It is not found the matched extract complication image.");
        return image;
    }

    /**
     * Changes only the first record with a matching id. An id that was never added is only logged.
     */
    public void setScale(String complicationId, double scale) {
        boolean isFound = false;
        for(ComplicationImage compImage : mComplicationImage) {
            if (compImage.mImageFilesID.equals(complicationId)) {
                isFound = true;
                compImage.mScale = scale;
                break;
            }
        }
        if(!isFound) {
            Log.e(TAG, "setScale() - complicationId : " + complicationId + ", scale : " + scale);
        }
    }

    /**
     * The fallback 1.0 is the same as a new record's default, so the result alone cannot show
     * whether the id exists.
     */
    public double getScale(String complicationId) {
        for(ComplicationImage compImage : mComplicationImage) {
            if(compImage.mImageFilesID.equals(complicationId)) {
                return compImage.mScale;
            }
        }

        Log.e(TAG, "It is not found scale.");
        return 1.0;
    }

    public void setAxis(String complicationId, int axis) {
        boolean isFound = false;
        for(ComplicationImage compImage : mComplicationImage) {
            if (compImage.mImageFilesID.equals(complicationId)) {
                isFound = true;
                compImage.mAxis = axis;
                break;
            }
        }
        if(!isFound) {
            Log.e(TAG, "setAxis() - complicationId : " + complicationId + ", axis : " + axis);
        }
    }

    /**
     * The fallback 0 is the same as the default mAxis.
     */
    public int getAxis(String complicationId) {
        for(ComplicationImage compImage : mComplicationImage) {
            if(compImage.mImageFilesID.equals(complicationId)) {
                return compImage.mAxis;
            }
        }

        Log.e(TAG, "It is not found axis.");
        return 0;
    }

    public void setType(String complicationId, String type) {
        boolean isFound = false;
        for(ComplicationImage compImage : mComplicationImage) {
            if (compImage.mImageFilesID.equals(complicationId)) {
                isFound = true;
                compImage.mType = type;
                break;
            }
        }
        if(!isFound) {
            Log.e(TAG, "setType() - complicationId : " + complicationId + ", type : " + type);
        }
    }

    /**
     * Gives null for an unknown id but an empty string for a known record whose type was never
     * set.
     */
    public String getType(String complicationId) {
        for(ComplicationImage compImage : mComplicationImage) {
            if(compImage.mImageFilesID.equals(complicationId)) {
                return compImage.mType;
            }
        }

        Log.e(TAG, "It is not found type.");
        return null;
    }

    /**
     * The flag and the suffix are always replaced together.
     */
    public void setAddPostFix(String complicationId, boolean addPostFixState, String addPostFix) {
        boolean isFound = false;
        for(ComplicationImage compImage : mComplicationImage) {
            if (compImage.mImageFilesID.equals(complicationId)) {
                isFound = true;
                compImage.mAddPostFixState = addPostFixState;
                compImage.mAddPostFix = addPostFix;
                break;
            }
        }
        if(!isFound) {
            Log.e(TAG, "setAdd() - complicationId : " + complicationId + ", addPostFixState : "
                                                                + addPostFixState + ", addPostFix : " + addPostFix);
        }
    }

    public boolean getAddPostFixState(String complicationId) {
        for(ComplicationImage compImage : mComplicationImage) {
            if(compImage.mImageFilesID.equals(complicationId)) {
                return compImage.mAddPostFixState;
            }
        }

        Log.e(TAG, "It is not found addPostFixState.");
        return false;
    }

    /**
     * Returns the screen's file name run through ClockUtils.addPostFix with the stored suffix, but
     * only when the record's flag is on. A known id with the flag off returns null, the same as an
     * unknown id.
     */
    public synchronized String getAddComplicationImage(String complicationId, String screenId) {
        for(ComplicationImage compImage : mComplicationImage) {
            if(compImage.mImageFilesID.equals(complicationId)) {
                if(compImage.mAddPostFixState) {
                    return ClockUtils.addPostFix(compImage.getImageFileName(screenId), compImage.mAddPostFix);
                }

                Log.e(TAG, "Is is not found add complication image.");
                return null;
            }
        }
        Log.e(TAG, "Is is not found add complication image.");
        return null;
    }

    /**
     * Appends without checking for an existing entry with the same screen id.
     */
    public void addComplicationPos(String screenId, int left, int top) {
        mComplicationPos.add(new ComplicationPos(screenId, left, top));
    }

    /**
     * Returns a new ImageInfo built from the stored left and top, not the stored ComplicationPos
     * itself.
     */
    public ImageInfo getComplicationPos(String screenId) {
        for(ComplicationPos compPos : mComplicationPos) {
            if(compPos.mScreenId.equals(screenId)) {
                return new ImageInfo(compPos.mLeft, compPos.mTop);
            }
        }

        Log.e(TAG, "getComplicationPos() - It is not found the matched complication pos.");
        return null;
    }

    public ComponentImage getComplicationBar() {
        return mComplicationBar;
    }

    /**
     * An ImageInfo position tagged with the screen id it belongs to.
     */
    public static class ComplicationPos extends ImageInfo {
        public String mScreenId;

        public ComplicationPos(String screenId, int left, int top) {
            super(left, top);
            mScreenId = screenId;
        }
    }

    /**
     * The inherited mImageFilesID holds the complication id, and mImageFileName maps screen id to
     * file name. This class adds a color filter for each screen and scale, axis, type and postfix
     * attributes for the whole complication.
     */
    public static class ComplicationImage extends ImageFiles {
        /**
         * Values meant for mType. setType stores any string without checking it.
         */
        public static final String TYPE_IMAGE = "image";
        public static final String TYPE_MASK = "mask";

        /**
         * Keyed by screen id like mImageFileName, but as a HashMap it keeps no insertion order.
         */
        public HashMap<String, String> mColorFilter = new HashMap<String, String>();
        public double mScale = 1.0;
        public int mAxis = 0;
        public String mType = "";
        public boolean mAddPostFixState = false;
        public String mAddPostFix = "";

        /**
         * Used for extract images, which carry no color filter.
         */
        public ComplicationImage(String complicationId, String screenId, String imageFileName) {
            super(complicationId, screenId, imageFileName);
        }

        public ComplicationImage(String complicationId, String screenId, String imageFileName, String colorFilter) {
            super(complicationId, screenId, imageFileName);
            mColorFilter.put(screenId, colorFilter);
        }
    }
}
