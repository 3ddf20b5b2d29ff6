package com.samsung.android.gearoplugin.activity.infocards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The root screen's discover tab: the store's cards (GearCardManager's discover set). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class DiscoverTabTest {
    private HttpServer mServer;
    private ActivityController<HMRootActivity> mRoot;

    @After
    public void tearDown() {
        if (mRoot != null) {
            mRoot.pause().stop().destroy(); // its watch-face tab's controls are kept between screens
        }
        HostManagerInterface.getInstance().disconnect(RuntimeEnvironment.getApplication());
        System.clearProperty("bigbanner.url");
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    private static void idle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) { // loopers of earlier tests may have quit
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }

    private CardsAdapter openDiscoverTab() {
        // the screens' interface bound to the host manager service, as the app binds it
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, "HostManager"), IUHostManager.getInstance());
        HostManagerInterface.getInstance().init(app);
        idle();
        mRoot = Robolectric.buildActivity(HMRootActivity.class).setup();
        HMRootActivity activity = mRoot.get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(HMRootActivity.TAB_DISCOVER);
        idle();
        RecyclerView cards = activity.findViewById(R.id.listView);
        return (CardsAdapter) cards.getAdapter();
    }

    private static GearCard card(CardsAdapter cards, String idStart) {
        for (GearCard card : cards.getData()) {
            if (card.getId().startsWith(idStart)) {
                return card;
            }
        }
        return null;
    }

    /** The discover tab holds the content feed's cards (store banners, app categories, watch styles). */
    @Test
    public void discoverTabHoldsTheContentFeedCards() {
        CardsAdapter cards = openDiscoverTab();

        assertNotNull(card(cards, "Store Banner Card"));
        assertNotNull(card(cards, "App Category Card"));
        assertNotNull(card(cards, "Watch Style Card"));
    }

    /** The discover tab, made again when the screen turns, still holds the discover cards (not the settings cards). */
    @Test
    public void discoverTabKeepsItsCardsWhenTheScreenTurns() {
        openDiscoverTab();
        mRoot.recreate();
        idle();

        CardsAdapter cards = (CardsAdapter) ((RecyclerView) mRoot.get().findViewById(R.id.listView)).getAdapter();
        assertNotNull(card(cards, "Store Banner Card"));
    }

    /** The big-banner card pages through the three banners of the store's curated list, first to last. */
    @Test
    public void bigBannerCardShowsTheCuratedBanners() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + mServer.getAddress().getPort();
        StringBuilder feed = new StringBuilder("<result>");
        for (int i = 1; i <= 3; i++) { // the store's list holds three banners
            feed.append("<extList name=\"curatedSlotItem\"><extList name=\"curationInfo\"><value name=\"title\">Banner ")
                    .append(i).append("</value><value name=\"imgUrl\">").append(base).append("/banner.png</value></extList></extList>");
        }
        feed.append("</result>");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        serve("/bigbanner.xml", feed.toString().getBytes(StandardCharsets.UTF_8));
        serve("/banner.png", png.toByteArray());
        mServer.start();
        System.setProperty("bigbanner.url", base + "/bigbanner.xml");
        ShadowBuild.setManufacturer("samsung");

        GearCard banner = card(openDiscoverTab(), "Big Style Banner Card");
        assertNotNull(banner);
        ViewPager pager = banner.cardView.findViewById(R.id.big_style_store_banner);
        for (long end = System.currentTimeMillis() + 10000; pager.getAdapter() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(pager.getAdapter());
        assertTrue(banner.cardView.findViewById(R.id.banner_view_pager).getVisibility() == View.VISIBLE);
        int first = pager.getCurrentItem();
        ImageView picture = pager.findViewWithTag("BIG_BANNER_IMAGE_VIEW" + first).findViewById(R.id.bannerImageView);
        assertEquals("Banner 1", picture.getContentDescription());
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        TextView count = banner.cardView.findViewById(R.id.store_banner_display_count);
        assertEquals("1/3", count.getText().toString());
        pager.setCurrentItem(first - 1); // before the first comes the last
        shadowOf(Looper.getMainLooper()).idle();
        picture = pager.findViewWithTag("BIG_BANNER_IMAGE_VIEW" + (first - 1)).findViewById(R.id.bannerImageView);
        assertEquals("Banner 3", picture.getContentDescription());
        assertEquals("3/3", count.getText().toString());
    }

    /** A card dragged past two others lands after them, and each place keeps its priority, so the saved order is the shown one. */
    @Test
    public void cardDraggedPastTwoCardsLandsAfterThem() {
        GearCard a = new GearCard("A", 1), b = new GearCard("B", 2), c = new GearCard("C", 3);
        CardsAdapter cards = new CardsAdapter(new java.util.ArrayList<>(java.util.Arrays.asList(a, b, c)), null,
                RuntimeEnvironment.getApplication());
        cards.onItemMove(0, 2);
        assertEquals(java.util.Arrays.asList(b, c, a), cards.getData());
        assertEquals(3, a.getPriority());
    }

    private void serve(String path, byte[] body) {
        mServer.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
