/*
 * An in-memory bitmap cache for clock settings. It holds four ordered lists (sampler,
 * complication, dial and hands) that are filled by appending and read by index, plus two
 * path-keyed maps for icon and colorcentric images. Every collection is static, so all instances
 * share them, and each constructor call replaces them with empty ones, dropping whatever earlier
 * instances stored. The add methods need at least one constructor call first. The four index
 * getters return null while their list is null or empty.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.graphics.Bitmap;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsClockBitmapStorage {
    public static final String TAG = SettingsClockBitmapStorage.class.getSimpleName();
    /**
     * Static fields: shared across every instance of this class and reset by every constructor
     * call.
     */
    private static ArrayList<Bitmap> mSamplerBitmapList;
    private static HashMap<String, Bitmap> mIconImageList;
    private static HashMap<String, Bitmap> mColorcentricList;
    private static ArrayList<Bitmap> mCompliBitmapList;
    private static ArrayList<Bitmap> mDialBitmapList;
    private static ArrayList<Bitmap> mHandsBitmapList;

    public SettingsClockBitmapStorage() {
        WFLog.i(TAG, "SettingsClockBitmapStorage() constructor");
        mSamplerBitmapList = new ArrayList<Bitmap>();
        mCompliBitmapList = new ArrayList<Bitmap>();
        mDialBitmapList = new ArrayList<Bitmap>();
        mHandsBitmapList = new ArrayList<Bitmap>();
        mIconImageList = new HashMap<String, Bitmap>();
        mColorcentricList = new HashMap<String, Bitmap>();
    }

    public Bitmap getSamplerBitmap(int index) {
        if (mSamplerBitmapList == null || mSamplerBitmapList.isEmpty()) {
            return null;
        }

        WFLog.i(TAG, "getSamplerBitmap() - index : " + index + " / size : " + mSamplerBitmapList.size());
        // Unlike getCompliBitmap, this getter does no range check, so on a non-empty list an index
        // outside 0 to size-1 throws IndexOutOfBoundsException; the same holds for the dial and
        // hands getters.
        return mSamplerBitmapList.get(index);
    }

    public void addSamplerBitmap(Bitmap bitmap) {
        WFLog.i(TAG, "addSamplerBitmap()");
        mSamplerBitmapList.add(bitmap);
    }

    public Bitmap getCompliBitmap(int index) {
        if (mCompliBitmapList == null || mCompliBitmapList.isEmpty()) {
            return null;
        }

        WFLog.i(TAG, "getCompliBitmap() - index : " + index + " / size : " + mCompliBitmapList.size());
        Bitmap bitmap = null;
        // An out-of-range index yields null instead of throwing; for example, index 5 on a list of
        // 3 returns null.
        if (index >= 0 && index < mCompliBitmapList.size()) {
            bitmap = mCompliBitmapList.get(index);
        }
        return bitmap;
    }

    public void addComplicationBitmap(Bitmap bitmap) {
        WFLog.i(TAG, "addComplicationBitmap()");
        mCompliBitmapList.add(bitmap);
    }

    public Bitmap getDialBitmap(int index) {
        if (mDialBitmapList == null || mDialBitmapList.isEmpty()) {
            return null;
        }

        WFLog.i(TAG, "getDialBitmap() - index : " + index + " / size : " + mDialBitmapList.size());
        return mDialBitmapList.get(index);
    }

    public void addDialBitmap(Bitmap bitmap) {
        WFLog.i(TAG, "addDialBitmap()");
        mDialBitmapList.add(bitmap);
    }

    public Bitmap getHandsBitmap(int index) {
        if (mHandsBitmapList == null || mHandsBitmapList.isEmpty()) {
            return null;
        }

        WFLog.i(TAG, "getHandsBitmap() - index : " + index + " / size : " + mHandsBitmapList.size());
        return mHandsBitmapList.get(index);
    }

    public void addHandsBitmap(Bitmap bitmap) {
        WFLog.i(TAG, "addHandsBitmap()");
        mHandsBitmapList.add(bitmap);
    }

    public void addIconBitmap(String path, Bitmap bitmap) {
        // A path already mapped to a non-null bitmap keeps its first bitmap. A path that is absent
        // or mapped to null is (over)written, so adding null and then a bitmap for the same path
        // stores the bitmap.
        if (mIconImageList.containsKey(path) && mIconImageList.get(path) != null) {
            WFLog.i(TAG, "addIconBitmap() - already exists path : " + path);
        } else {
            WFLog.i(TAG, "addIconBitmap() - path : " + path);
            mIconImageList.put(path, bitmap);
        }
    }

    public Bitmap getIconBitmap(String path) {
        WFLog.i(TAG, "getIconBitmap() - path : " + path + " / exist : " + mIconImageList.containsKey(path));
        // Returns null both for a missing path and for a path stored with a null bitmap.
        if (mIconImageList.containsKey(path)) {
            return mIconImageList.get(path);
        } else {
            return null;
        }
    }

    public void addColorcentricBitmap(String path, Bitmap bitmap) {
        if (mColorcentricList.containsKey(path) && mColorcentricList.get(path) != null) {
            WFLog.i(TAG, "addColorcentricBitmap() - already exists path : " + path);
        } else {
            WFLog.i(TAG, "addColorcentricBitmap() - path : " + path);
            mColorcentricList.put(path, bitmap);
        }
    }

    public HashMap<String, Bitmap> getColorcentricBitmapList() {
        // The live map is returned, so changes callers make to it change the cache itself.
        return mColorcentricList;
    }
}
