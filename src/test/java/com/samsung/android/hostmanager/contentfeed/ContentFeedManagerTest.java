package com.samsung.android.hostmanager.contentfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.IHostManagerListener;
import com.samsung.android.hostmanager.aidl.WatchStylePromotionWrapper;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.utils.FileUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentFeedManagerTest {
    private ConnectedWatch mWatch;
    private String mQuery;
    private final List<WatchStylePromotionWrapper> mReceived = Collections.synchronizedList(new ArrayList<>());
    private HttpServer mServer;

    @After
    public void tearDown() {
        System.clearProperty(AbstractCategoryManager.SERVER_URL_PROPERTY);
        mWatch.close();
        WearableDeviceFactory.getInstance().onDisconnected(mWatch.watch.address);
        IUHostManager.getInstance().unRegisterListener("test");
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    /** Asks for the analog styles as the Discover cards do, and waits for the final answer. */
    private WatchStylePromotionWrapper load(int expectedAnswers) throws InterruptedException {
        mReceived.clear();
        HostManagerInterface.getInstance().getContentFeedPromotions(ContentFeedManager.TYPE_WATCH,
                new ArrayList<>(Collections.singletonList(WatchStyleManager.ANALOG_WATCH_STYLE_ID)), null);
        for (int i = 0; i < 300 && mReceived.size() < expectedAnswers; i++) {
            Thread.sleep(10);
        }
        assertEquals(expectedAnswers, mReceived.size());
        return mReceived.get(expectedAnswers - 1);
    }

    private void startServer() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + mServer.getAddress().getPort();
        mServer.createContext("/promotions", exchange -> {
            mQuery = exchange.getRequestURI().getQuery();
            byte[] body = ("<list><appInfo><productID>P1</productID><productName>Dial</productName>"
                    + "<hostAppId>com.dial</hostAppId><productIconImgURL>" + base + "/icon</productIconImgURL>"
                    + "<averageRating>4</averageRating></appInfo><appInfo><productID>P2</productID>"
                    + "<productName>Hands</productName></appInfo></list>").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.createContext("/icon", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[] {7, 8, 9});
            }
        });
        mServer.start();
        System.setProperty(AbstractCategoryManager.SERVER_URL_PROPERTY, base + "/promotions");
    }

    /** The Discover cards' watch-style promotions are fetched, cached and served from the cache. */
    @Test
    public void watchStylePromotionsAreFetchedCachedAndServedFromTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HMApplication.init(app);
        // a new process: the manager of an earlier test's application holds that application's preferences
        ReflectionHelpers.setStaticField(ContentFeedManager.class, "INSTANCE", null);
        mWatch = new ConnectedWatch();
        mWatch.send("{\"msgId\":\"mgr_watch_info_res\",\"model_number\":\"SM-R800\"}");
        IUHostManager.getInstance().registerListener("test", new IHostManagerListener.Default() {
            @Override
            public void updateWatchStyleDataset(List<WatchStylePromotionWrapper> data, int action) {
                mReceived.add(data.get(0));
            }
        });

        // no store server: syncing, then the network error
        assertEquals(ContentFeedManager.NETWORK_ERROR_STATUS, load(2).getStatus());

        startServer();
        load(3);
        WatchStylePromotionWrapper fetched = mReceived.get(1);
        assertEquals(ContentFeedManager.SUCCESS_STATUS, fetched.getStatus());
        assertTrue(mQuery, mQuery.endsWith("&deviceModel=SM-R800"));
        assertEquals(WatchStyleManager.ANALOG_WATCH_STYLE_ID, fetched.getCategory());
        assertEquals(2, fetched.getWatchFacePromotions().size());
        assertEquals("com.dial", fetched.getWatchFacePromotions().get(0).getHostAppID());
        assertNull(fetched.getWatchFacePromotions().get(1).getProductIconURL());
        String folder = ContentFeedManager.getInstance(app).getContentFeedFolderName() + File.separator
                + WatchStyleManager.WATCH_STYLE_FOLDER_NAME + File.separator + WatchStyleManager.ANALOG_WATCH_STYLE_ID;
        assertEquals(3, new File(FileUtils.getFilePathFromDevice(app, folder, "P1.png")).length());
        assertTrue(folder, folder.startsWith("SM_R800_"));

        // within the sync period the cache answers, without the server
        mServer.stop(0);
        mServer = null;
        WatchStylePromotionWrapper cached = load(1);
        assertEquals(ContentFeedManager.SUCCESS_STATUS, cached.getStatus());
        assertEquals("Dial", cached.getWatchFacePromotions().get(0).getProductName());
    }
}
