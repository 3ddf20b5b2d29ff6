package com.samsung.accessory.goproviders.savoicerecorder;

import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.R;

/**
 * Where received voice memos are kept (SAVE_ROOT under the external storage) and how much room is
 * left there; LOW_STORAGE bytes are always kept free.
 */
public class SAVoiceRecorderStorageManager {
    public static final String SAVE_ROOT = "/Music/Gear";
    private static final long LOW_STORAGE = 10L * 1024 * 1024;

    /** The folder as MediaStore's relative path. */
    public static String getSaveRootPath() {
        return SAVE_ROOT.substring(1) + "/";
    }

    /** Bytes left after a file of fileSize bytes; negative when it does not fit. */
    public static long getAvailableStorage(long fileSize) {
        return getAvailableStorage() - fileSize;
    }

    public static long getAvailableStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() - LOW_STORAGE;
    }

    public static void showMemoryFullToast() {
        Toast.makeText(GoProviderApplication.getAppContext(), R.string.voicerecorder_memory_full, Toast.LENGTH_SHORT).show();
    }
}
