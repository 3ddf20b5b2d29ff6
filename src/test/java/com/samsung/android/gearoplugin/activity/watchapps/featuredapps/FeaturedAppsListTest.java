package com.samsung.android.gearoplugin.activity.watchapps.featuredapps;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The featured apps card reads the store's cached promotion list of the watch's model. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class FeaturedAppsListTest {
    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
    }

    @Test
    public void cachedPromotionListGivesTheApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostManagerUtils.setCurrentDeviceID("00:00:00:00:00:11");
        File xml = new File(app.getFilesDir(), HostManagerUtils.getAddressPath(app, true) + "featured_card/SM-R800/apps/"
                + ParseXMLFeaturedApp.FEATURED_APP_PROMOTION_FILE_NAME);
        xml.getParentFile().mkdirs();
        Files.write(xml.toPath(), ("<result><appInfo><productName> Timer </productName><productID>000123</productID>"
                + "<gearAppId>com.timer.watch</gearAppId><hostAppId>com.timer</hostAppId><averageRating>4.5</averageRating>"
                + "</appInfo></result>").getBytes(StandardCharsets.UTF_8));

        List<AppInfoPromotion> apps = ParseXMLFeaturedApp.parseAppInfoList(app, "SM-R800");

        assertEquals(1, apps.size());
        assertEquals("Timer", apps.get(0).getProductName());
        assertEquals("com.timer.watch", apps.get(0).getWatchAppID());
        assertEquals("000123", apps.get(0).getProductID());
    }
}
