/*
 * Keeps three lists of bitmaps, for complications, dials and hands, in static fields that all
 * instances share. Each construction replaces all three lists with new empty ones. clear recycles
 * every stored bitmap and then empties the lists, so each added bitmap must be non-null and must
 * not be used after clear.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.graphics.Bitmap;

import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;

public class WfClockBitmapStorage
{
    public static final String TAG = WfClockBitmapStorage.class.getSimpleName();

    private static ArrayList<Bitmap> mCompliBitmapList = null;

    private static ArrayList<Bitmap> mDialBitmapList = null;

    private static ArrayList<Bitmap> mHandsBitmapList = null;

    public ArrayList<Bitmap> getCompliBitmapList()
    {
        return mCompliBitmapList;
    }

    public ArrayList<Bitmap> getDialBitmapList()
    {
        return mDialBitmapList;
    }

    public ArrayList<Bitmap> getHandsBitmapList()
    {
        return mHandsBitmapList;
    }

    public WfClockBitmapStorage()
    {
        // The log text names a different class than this one.
        Log.i(TAG, "SettingsClockBitmapStorage() constructor");
        mCompliBitmapList = new ArrayList<Bitmap>();
        mDialBitmapList = new ArrayList<Bitmap>();
        mHandsBitmapList = new ArrayList<Bitmap>();
    }

    public void clear()
    {
        // Each bitmap is recycled and its slot nulled before the list is cleared; a null entry
        // would throw here.
        for (int i = 0; i < mCompliBitmapList.size(); i++) {
            mCompliBitmapList.get(i).recycle();
            mCompliBitmapList.set(i, null);
        }
        mCompliBitmapList.clear();


        for (int i = 0; i < mDialBitmapList.size(); i++) {
            mDialBitmapList.get(i).recycle();
            mDialBitmapList.set(i, null);
        }
        mDialBitmapList.clear();

        for (int i = 0; i < mHandsBitmapList.size(); i++) {
            mHandsBitmapList.get(i).recycle();
            mHandsBitmapList.set(i, null);
        }
        mHandsBitmapList.clear();

    }

    public void addComplicationBitmap(Bitmap bitmap)
    {
        Log.i(TAG, "addComplicationBitmap()");
        mCompliBitmapList.add(bitmap);
    }

    public Bitmap getDialBitmap(int position)
    {
        // Returns null only when the list is empty; a position outside the list still throws from
        // get.
        if(mDialBitmapList != null && !mDialBitmapList.isEmpty())
        {
            Log.i(TAG, "getDialBitmap() - index : " + position + " / size : " + mDialBitmapList.size());
            return mDialBitmapList.get(position);
        }
        else
        {
            return null;
        }
    }

    public void addDialBitmap(Bitmap bitmap)
    {
        Log.i(TAG, "addDialBitmap()");
        mDialBitmapList.add(bitmap);
    }

    public void addHandsBitmap(Bitmap bitmap)
    {
        Log.i(TAG, "addHandsBitmap()");
        mHandsBitmapList.add(bitmap);
    }


}
