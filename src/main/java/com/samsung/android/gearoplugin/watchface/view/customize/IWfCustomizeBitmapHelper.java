package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;

import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;

import java.util.ArrayList;

/**
 * Builds the preview bitmaps (complications, hands, dials) of a customize screen.
 */
public interface IWfCustomizeBitmapHelper {
    WfClockBitmapStorage storeBitmap(Context context, SettingsClockPreviewInfo settingsClockPreviewInfo,
                                     ArrayList<SettingsItemInfo> selectedItems, ArrayList<String> galleryPath);
}
