package com.samsung.android.gearoplugin.cards.discover.featured;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The watch-face tab's featured watch faces (FeaturedPresenter of the category card), fetched from the store's server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class FeaturedWatchFacesTest {
    private HttpServer mServer;
    private ConnectedWatch mWatch;
    private FeaturedPresenter mPresenter;

    @After
    public void tearDown() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mWatch != null) {
            mWatch.close();
        }
        System.clearProperty("watchface.promotion.url");
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    /** The store tells of new featured faces before the first fetch; the category card's fetch then stores and counts them. */
    @Test
    public void featuredFacesFetchedForTheConnectedWatchAreKept() throws Exception {
        byte[] xml = ("<result><appInfo><productID>w1</productID><productName>Dial</productName><appId>com.dial</appId>"
                + "</appInfo><appInfo><productID>w2</productID><productName>Orbit</productName><appId>com.orbit</appId>"
                + "</appInfo></result>").getBytes(StandardCharsets.UTF_8);
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/featured", exchange -> {
            exchange.sendResponseHeaders(200, xml.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(xml);
            }
        });
        mServer.start();
        System.setProperty("watchface.promotion.url", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/featured");
        mWatch = new ConnectedWatch();
        Application app = RuntimeEnvironment.getApplication();
        // the category card's view callbacks only log; what the presenter keeps is the file and the count
        mPresenter = new FeaturedPresenter(new FeaturedInterface.View<WatchFacePromotion>() {
            public void setAdapter(ArrayList<WatchFacePromotion> apps) { }
            public void clear() { }
            public void setViewErrorCase(int error) { }
            public void setViewDownloadCase() { }
            public void setPresenter(FeaturedInterface.Presenter presenter) { }
        }, app, 0);

        app.sendBroadcast(new Intent("com.samsung.android.gearoplugin.ACTION_FETCH_WATCH")); // nothing stored yet
        ConnectedWatch.idle();
        Thread.sleep(500); // the presenter reads the stored file on its own thread
        mPresenter.retry(); // the category card's fetch
        for (long end = System.currentTimeMillis() + 10000; featuredCount(app) != 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, HostManagerInterface.getInstance().getWatchFacePromotionData(6).size());
        assertEquals(2, featuredCount(app));
    }

    private static int featuredCount(Context context) {
        return context.getSharedPreferences("featured_card_pref", Context.MODE_PRIVATE).getInt("featured_watch_face", 0);
    }
}
