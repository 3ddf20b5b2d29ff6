package com.samsung.android.hostmanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.CategoryLists;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;
import com.samsung.android.hostmanager.watchface.model.parcer.CategoryListParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

/**
 * Watch-face helpers of the host manager.
 */
public class ClockUtils {
    private static final String TAG = "ClockUtils";
    private static final String IMAGE_EXTENSION = ".png";

    /** The Gear S3 family (S3 and its "C" name). */
    public static boolean isSolis(String modelName) {
        return "Gear C".equals(modelName) || "Gear S3".equals(modelName);
    }

    public static boolean isGearSport(String modelName) {
        return "Gear Sport".equals(modelName);
    }

    /** "a.png" with "_24h" gives "a_24h.png"; null for a name without ".png". */
    public static String addPostFix(String filePath, String imagePostFix) {
        if (filePath == null) {
            return null;
        }
        int index = filePath.indexOf(IMAGE_EXTENSION);
        if (index < 0) {
            return null;
        }
        return filePath.substring(0, index) + imagePostFix + IMAGE_EXTENSION;
    }

    public static String getWatchfacePrefFileName(String deviceId) {
        return WatchFaceUtil.getWatchfacePrefFileName(deviceId);
    }

    public static String getGMDeviceFolderFullPath(Context context, String deviceId) {
        return WatchFaceUtil.getGMDeviceFolderFullPath(context, deviceId);
    }

    /** The category list version copied for this watch, -1 before the first copy (as the screens read it). */
    public static int getCategoryListVersion(Context context, String deviceId) {
        return categoryPrefs(context).getInt("preference_category.category_list_version" + deviceId, -1);
    }

    public static void setCategoryListVersion(Context context, int version, String deviceId) {
        categoryPrefs(context).edit().putInt("preference_category.category_list_version" + deviceId, version).apply();
    }

    private static SharedPreferences categoryPrefs(Context context) {
        return FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("preference_category", Context.MODE_PRIVATE);
    }

    /** Copies the asset "<assetFolder>/<fileName>" into the folder. */
    public static void CopyCategoryListAssetFile(Context context, String assetFolder, String fileName, String targetFolder) {
        new File(targetFolder).mkdirs();
        try (InputStream in = context.getAssets().open(assetFolder + "/" + fileName);
             OutputStream out = new FileOutputStream(new File(targetFolder, fileName))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "CopyCategoryListAssetFile " + assetFolder + "/" + fileName + ": " + e);
        }
    }

    /** Copies each file of the asset folder into the folder. */
    public static void copyFolder(Context context, String assetFolder, String targetFolder) {
        try {
            String[] names = context.getAssets().list(assetFolder);
            for (String name : names == null ? new String[0] : names) {
                CopyCategoryListAssetFile(context, assetFolder, name, targetFolder);
            }
        } catch (IOException e) {
            Log.e(TAG, "copyFolder " + assetFolder + ": " + e);
        }
    }

    /** The categories of CategoryLists.xml at the path (empty when it is missing or unreadable). */
    public static ArrayList<CategoryLists> readCategoryListXML(String filePath) throws Exception {
        return new CategoryListParser().readCategoryListXML(filePath);
    }

    public static void writeCategoryListXML(String filePath, ArrayList<CategoryLists> categoryLists)
            throws ParserConfigurationException, TransformerException {
        CategoryListParser.writeCategoryListXML(filePath, categoryLists);
    }

    public static ArrayList<CategoryLists> CompareCategoryList(ArrayList<ClocksSetup> clockList, ArrayList<CategoryLists> categoryList) {
        return CategoryListParser.CompareCategoryList(clockList, categoryList);
    }

    public static ArrayList<CategoryLists> InstallPackageNameAtCategoryList(String packageName, ArrayList<CategoryLists> categoryList) {
        return CategoryListParser.InstallPackageNameAtCategoryList(packageName, categoryList);
    }

    public static ArrayList<CategoryLists> UninstallPackageNameAtCategoryList(String packageName, ArrayList<CategoryLists> categoryList) {
        return CategoryListParser.UninstallPackageNameAtCategoryList(packageName, categoryList);
    }
}
