package com.att.halox.common.utils;

import android.content.Context;

import dalvik.system.DexFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helpers of the SDK.
 */
class HaloXUtils {
    /**
     * Names of all classes in the app's code file; empty when it cannot be read.
     */
    static List<String> getAllClasses(Context context) {
        List<String> classes = new ArrayList<>();
        try {
            DexFile dexFile = new DexFile(context.getPackageCodePath());
            classes.addAll(Collections.list(dexFile.entries()));
            dexFile.close();
        } catch (Exception e) {
            LogUtils.e(HaloXUtils.class.getSimpleName(), "cannot read the classes of the app: " + e.getMessage());
        }
        return classes;
    }
}
