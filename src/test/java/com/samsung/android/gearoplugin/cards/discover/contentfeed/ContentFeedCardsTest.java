package com.samsung.android.gearoplugin.cards.discover.contentfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.infocards.adapter.CardsAdapter;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The discover tab's store cards, filled from the store server's category lists and their icons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class ContentFeedCardsTest {
    private HttpServer mServer;
    private ActivityController<HMRootActivity> mRoot;
    private ConnectedWatch mWatch;

    @After
    public void tearDown() {
        if (mRoot != null) {
            mRoot.pause().stop().destroy();
        }
        HostManagerInterface.getInstance().disconnect(RuntimeEnvironment.getApplication());
        mWatch.close();
        System.clearProperty("contentfeed.server.url");
        mServer.stop(0);
    }

    /** Each category answers one app rated 7 (three stars) whose icon the server holds. */
    @Test
    public void appCategoryAndWatchStyleCardsShowTheStoresItems() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + mServer.getAddress().getPort();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        serve("/icon.png", png.toByteArray());
        serve("/feed", ("<result><appInfo><productID>p1</productID><productName>Step Counter</productName>"
                + "<hostAppId>com.step</hostAppId><productIconImgURL>" + base + "/icon.png</productIconImgURL>"
                + "<averageRating>7</averageRating></appInfo></result>").getBytes(StandardCharsets.UTF_8));
        mServer.start();
        System.setProperty("contentfeed.server.url", base + "/feed");
        mWatch = new ConnectedWatch(); // the cards are fetched for the connected watch

        CardsAdapter cards = openDiscoverTab();
        View appItem = firstItem(card(cards, "App Category Card"));
        assertEquals("Step Counter", ((TextView) appItem.findViewById(R.id.app_name_tv)).getText().toString());
        assertNotNull(((ImageView) appItem.findViewById(R.id.rating3)).getDrawable());
        assertNull(((ImageView) appItem.findViewById(R.id.rating4)).getDrawable());
        assertNotNull(((ImageView) appItem.findViewById(R.id.app_icon)).getDrawable());
        View styleItem = firstItem(card(cards, "Watch Style Card"));
        assertNotNull(((ImageView) styleItem.findViewById(R.id.app_icon)).getDrawable());
    }

    private void serve(String path, byte[] body) {
        mServer.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static void idle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }

    private CardsAdapter openDiscoverTab() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, "HostManager"), IUHostManager.getInstance());
        HostManagerInterface.getInstance().init(app);
        idle();
        mRoot = Robolectric.buildActivity(HMRootActivity.class).setup();
        ((ViewPager) mRoot.get().findViewById(R.id.pager)).setCurrentItem(HMRootActivity.TAB_DISCOVER);
        idle();
        return (CardsAdapter) ((RecyclerView) mRoot.get().findViewById(R.id.listView)).getAdapter();
    }

    private static GearCard card(CardsAdapter cards, String idStart) {
        for (GearCard card : cards.getData()) {
            if (card.getId().startsWith(idStart)) {
                return card;
            }
        }
        return null;
    }

    /** The card's first item once the server's answer and the icons have come (the fetch runs on its own thread). */
    private static View firstItem(GearCard card) throws InterruptedException {
        RecyclerView items = card.cardView.findViewById(R.id.recycler_view);
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            idle();
            View item = items.getChildAt(0);
            if (item != null && ((ImageView) item.findViewById(R.id.app_icon)).getDrawable() != null) {
                return item;
            }
            Thread.sleep(20);
            items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            items.layout(0, 0, 1080, items.getMeasuredHeight());
        }
        return items.getChildAt(0);
    }
}
