package com.samsung.android.hostmanager.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.CategoryLists;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** The screens' watch-face category list (download flags) and the check whether the watch's face resources are fetched again. */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceCategoryAndResourcesTest {
    private static final String WATCH = "00:00:00:00:00:28";
    private final Application app = RuntimeEnvironment.getApplication();

    private static String item(String packageName, boolean downloaded) {
        return "<item><AppName>" + packageName + "</AppName><AppNameRsrc>n</AppNameRsrc><PackageName>" + packageName
                + "</PackageName><ImageFileName>" + packageName + ".png</ImageFileName><DownLoad>" + downloaded
                + "</DownLoad></item>";
    }

    private static boolean downloaded(ArrayList<CategoryLists> lists, int category, int index) {
        return lists.get(category).getCategoryContentList().get(index).getDownloadWatchFace();
    }

    @Test
    public void categoryListFollowsTheFacesOnTheWatch() throws Exception {
        File xml = new File(app.getFilesDir(), "CategoryLists.xml");
        Files.write(xml.toPath(), ("<Category><CategoryItem><CategoryName>sport</CategoryName><CategoryTitle>Sport</CategoryTitle>"
                + "<CategoryBG>bg</CategoryBG>" + item("com.face.a", true) + item("com.face.b", false) + "</CategoryItem>"
                + "<CategoryItem><CategoryName>art</CategoryName><CategoryTitle>Art</CategoryTitle><CategoryBG>bg</CategoryBG>"
                + item("com.face.c", false) + "</CategoryItem></Category>").getBytes(StandardCharsets.UTF_8));

        ArrayList<CategoryLists> lists = ClockUtils.readCategoryListXML(xml.getPath());
        assertEquals(2, lists.size());
        assertEquals("Art", lists.get(1).getCategoryTitle());

        ArrayList<ClocksSetup> onWatch = new ArrayList<>();
        ClocksSetup face = new ClocksSetup();
        face.setPackageName("COM.FACE.B");
        onWatch.add(face);
        ClockUtils.writeCategoryListXML(xml.getPath(), ClockUtils.CompareCategoryList(onWatch, lists));

        lists = ClockUtils.readCategoryListXML(xml.getPath());
        assertFalse(downloaded(lists, 0, 0));
        assertTrue(downloaded(lists, 0, 1));
        assertFalse(downloaded(lists, 1, 0));

        ClockUtils.InstallPackageNameAtCategoryList("com.face.c", lists);
        ClockUtils.UninstallPackageNameAtCategoryList("com.face.b", lists);
        assertFalse(downloaded(lists, 0, 1));
        assertTrue(downloaded(lists, 1, 0));

        assertTrue(ClockUtils.readCategoryListXML(new File(app.getFilesDir(), "none.xml").getPath()).isEmpty());
    }

    @Test
    public void resourcesFetchedAgainOnlyWhenTheWatchHasOthersOrTheLastTransferFailed() {
        SharedPreferences deviceInfo = FileEncryptionUtils.getEncryptionContext(app).getSharedPreferences("bnr_deviceinfo", 0);
        SharedPreferences loaded = FileEncryptionUtils.getEncryptionContext(app).getSharedPreferences("FileLoadedStatus", 0);
        deviceInfo.edit().putString("MODEL", "Gear S3").putString(WATCH + "_WATCHFACE_VERSION", "/opt/resource_12.zip").commit();
        assertTrue(WatchFaceUtil.isRequiredToUpdateWatchfaceResources(app, WATCH));

        loaded.edit().putString("Gear S3_" + WATCH + "_isFileLoaded", "12").commit();
        assertFalse(WatchFaceUtil.isRequiredToUpdateWatchfaceResources(app, WATCH));

        deviceInfo.edit().putString(WATCH + "_WATCHFACE_VERSION", "/opt/resource_13.zip").commit();
        assertTrue(WatchFaceUtil.isRequiredToUpdateWatchfaceResources(app, WATCH));

        // an old watch names no version (its transfer stores no version): fetched again until a transfer succeeded
        deviceInfo.edit().putString(WATCH + "_WATCHFACE_VERSION", "").commit();
        loaded.edit().putString("Gear S3_" + WATCH + "_isFileLoaded", "").putString(WATCH + "_isFileLoadedStatus", "failure").commit();
        assertTrue(WatchFaceUtil.isRequiredToUpdateWatchfaceResources(app, WATCH));
        loaded.edit().putString(WATCH + "_isFileLoadedStatus", "success").commit();
        assertFalse(WatchFaceUtil.isRequiredToUpdateWatchfaceResources(app, WATCH));
    }
}
