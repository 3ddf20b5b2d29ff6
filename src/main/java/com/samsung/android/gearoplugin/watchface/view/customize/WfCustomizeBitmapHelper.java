/*
 * Decodes the preview images of a watch face's complications, hands and dials from the clock
 * resource folder into a fresh WfClockBitmapStorage. Each source entry adds exactly one bitmap,
 * and a 1x1 placeholder stands in when decoding returns null. Each stored list therefore has the
 * same length and order as the list it came from. The private add methods all write into the
 * storage held in the field, so they only work after storeBitmap has created it.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ClockExtraInfo;
import com.samsung.android.hostmanager.aidl.ClockHand;
import com.samsung.android.hostmanager.aidl.Dial;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;

import java.util.ArrayList;

public class WfCustomizeBitmapHelper implements IWfCustomizeBitmapHelper {
    public static final String TAG = "WfCustomizeBitmapHelper";
    /**
     * Replaced with a new instance on every storeBitmap call, and returned to the caller, so each
     * call's result is separate from earlier ones.
     */
    private WfClockBitmapStorage mWfClockBitmapStorage;

    @Override
    public WfClockBitmapStorage storeBitmap(Context context, SettingsClockPreviewInfo settingsClockPreviewInfo, ArrayList<SettingsItemInfo> selectedItems, ArrayList<String> galleryPath) {
        WFLog.i(TAG, "storeBitmap()");
        // A null context yields null rather than an empty storage, and nothing is decoded.
        if (context == null) {
            return null;
        }

        mWfClockBitmapStorage = new WfClockBitmapStorage();
        // Complications are filled first, then hands, then dials. Each writes only its own list,
        // so this order does not change the result.
        addComplicationBitmapToList(context, settingsClockPreviewInfo);
        addHandsBitmapToList(context, settingsClockPreviewInfo);
        addDialBitmapToList(context, settingsClockPreviewInfo);
        return mWfClockBitmapStorage;
    }

    /**
     * Add Bitmap to Hands Bitmap List
     */
    private void addHandsBitmapToList(Context context, SettingsClockPreviewInfo settingsClockPreviewInfo) {
        ArrayList<ClockHand> clockHandList = null;
        // Missing hands info leaves the hands list empty and only logs.
        if (settingsClockPreviewInfo.getClockHandsInfo() != null) {
            clockHandList = settingsClockPreviewInfo.getClockHandsInfo().getClockHandList();
        }
        WFLog.i(TAG, "Hands : " + clockHandList);

        if (clockHandList != null) {
            // Previews are decoded sampled toward the grid item size on both sides, to limit
            // memory.
            int bitmap_size = (int) context.getResources().getDimension(R.dimen.clocks_setting_gridview_item_size);
            int clockHandList_num = clockHandList.size();
            WFLog.d(TAG, "clockHandList_num : " + clockHandList_num);
            for (int i = 0; i < clockHandList_num; i++) {
                // The file path is the resource folder path with the preview file name appended
                // directly.
                String filePath = WatchfaceUtils.getClockRscFolderFullPath(context) + clockHandList.get(i).getPreview();
                Bitmap offseBmp = WatchfaceUtils.decodeSampledBitmapFromFile(filePath, bitmap_size, bitmap_size);
                if (offseBmp != null) {
                    // Previews whose path contains "sec_04" get a sample value drawn on them.
                    // Canvas needs a mutable bitmap, so the decoded image is first copied as a
                    // mutable ARGB_8888 bitmap.
                    if (filePath.contains("sec_04")) {
                        Bitmap adaptiveBitmap = offseBmp.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas canvas = new Canvas(adaptiveBitmap);

                        Paint paint = new Paint();
                        paint.setColor(Color.WHITE);
                        // The text baseline lands at height/20 + 3. For a 200 px preview, that
                        // puts the 15 px text at 13 px from the top.
                        paint.setTextSize(15);
                        paint.setStyle(Paint.Style.FILL);

                        // set the text alignment to be center
                        paint.setTextAlign(Paint.Align.CENTER);

                        // draw a sample value near the top center of the preview
                        canvas.drawText("35", adaptiveBitmap.getWidth() / 2f, adaptiveBitmap.getHeight() / 20f + 3, paint);
                        mWfClockBitmapStorage.addHandsBitmap(adaptiveBitmap);
                    } else {
                        mWfClockBitmapStorage.addHandsBitmap(offseBmp);
                    }
                } else {
                    // The 1x1 placeholder keeps this list aligned one-to-one with the clock hand
                    // list.
                    mWfClockBitmapStorage.addHandsBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444));
                }
            }
        }
        WFLog.i(TAG, "Hands done");
    }

    /**
     * Add Bitmap to Dial Bitmap List
     */
    private void addDialBitmapToList(Context context, SettingsClockPreviewInfo settingsClockPreviewInfo) {
        ArrayList<Dial> clockDialList = null;
        // Missing dial info leaves the dial list empty and only logs.
        if (settingsClockPreviewInfo.getDialsInfo() != null) {
            clockDialList = settingsClockPreviewInfo.getDialsInfo().getDialList();
        }
        WFLog.i(TAG, "Dials : " + clockDialList);
        if (clockDialList != null) {
            // Dials use the same grid item size as hands.
            int bitmap_size = (int) context.getResources().getDimension(R.dimen.clocks_setting_gridview_item_size);
            int clockDialList_num = clockDialList.size();
            WFLog.d(TAG, "clockDialList_num : " + clockDialList_num);
            for (int i = 0; i < clockDialList_num; i++) {
                Bitmap mBitmap = WatchfaceUtils.decodeSampledBitmapFromFile(WatchfaceUtils.getClockRscFolderFullPath(context)
                        + clockDialList.get(i).getPreview(), bitmap_size, bitmap_size);
                if (mBitmap != null) {
                    mWfClockBitmapStorage.addDialBitmap(mBitmap);
                } else {
                    // The placeholder keeps the dial bitmaps index-aligned with the dial list.
                    mWfClockBitmapStorage.addDialBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444));
                }
            }
        }
        WFLog.i(TAG, "Dials Done");
    }

    /**
     * Add Bitmap to Complication Bitmap List
     */
    private void addComplicationBitmapToList(Context context, SettingsClockPreviewInfo settingsClockPreviewInfo) {
        // A null complication list adds no bitmaps.
        ArrayList<ClockExtraInfo> clockExtraInfoList = settingsClockPreviewInfo.getClockExtraInfoList();
        if (clockExtraInfoList != null) {
            // Complications are sampled toward the complication background size instead of the
            // grid item size used for hands and dials.
            int bitmap_size = (int) context.getResources().getDimension(R.dimen.compli_bg_image_size);
            int clockExtraInfoList_num = clockExtraInfoList.size();
            WFLog.i(TAG, "clockExtraInfoList_num : " + clockExtraInfoList_num);
            for (int i = 0; i < clockExtraInfoList_num; i++) {
                Bitmap mBitmap = WatchfaceUtils.decodeSampledBitmapFromFile(
                        WatchfaceUtils.getClockRscFolderFullPath(context) + clockExtraInfoList.get(i).getImageFileName(),
                        bitmap_size, bitmap_size);
                if (mBitmap != null) {
                    mWfClockBitmapStorage.addComplicationBitmap(mBitmap);
                } else {
                    // The placeholder keeps the complication bitmaps index-aligned with the extra
                    // info list.
                    mWfClockBitmapStorage.addComplicationBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444));
                }
            }
        }
        WFLog.i(TAG, "Complication Done");
    }
}
