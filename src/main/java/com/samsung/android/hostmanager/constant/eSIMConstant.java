package com.samsung.android.hostmanager.constant;

import android.os.Environment;

/**
 * eSIM constants shared by the host manager and the screens.
 */
public class eSIMConstant {
    /** The file, on shared storage, where the eSIM manager app's package information is written. */
    public static final String CU_ROOT_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/esim/esim_manager_info.json";
}
