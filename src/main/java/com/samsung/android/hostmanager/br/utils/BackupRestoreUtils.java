package com.samsung.android.hostmanager.br.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of backup and restore.
 */
public class BackupRestoreUtils {
    private static final String TAG = "BackupRestoreUtils";

    /** Makes the file's folders and the empty file, where they are missing. */
    public static void createFile(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            Log.e(TAG, "createFile " + file + ": " + e.getMessage());
        }
    }

    /** Copies src over dst; type names the kind of data ("databases", "preferences") for the log. */
    public static void copyFileToDestination(File src, File dst, String type) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            Log.d(TAG, "copied " + type + ": " + src + " -> " + dst);
        } catch (IOException e) {
            Log.e(TAG, "copy " + type + " failed: " + e.getMessage());
        }
    }
}
