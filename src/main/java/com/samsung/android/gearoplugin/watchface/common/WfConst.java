package com.samsung.android.gearoplugin.watchface.common;

import java.io.File;

/**
 * Constants of the watch-face screens.
 */
public class WfConst {
    /** Cached by WatchfaceUtils: the device's clock_preview folder, rebuilt when the model changes. */
    public static String CLOCK_RESOURCE_FOLDER_FULL_PATH = null;

    /** Folder of a watch face's gallery (My Photo) images, relative to the device folder. */
    public static final String GALLERY_FOLDER = File.separator + "Gallery" + File.separator;
    public static final String GALLERY_JPG_EXTENSION = ".jpg";
    public static final String GALLERY_GIF_EXTENSION = ".gif";

    /** Selection ids of the repeat-on days, indexed by java.util.Calendar day - 1 (Sunday first). */
    public static final String[] WEEK_DAYS_LIST = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
}
