package com.samsung.android.gearoplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.aidl.WatchStylePromotionWrapper;
import com.samsung.android.hostmanager.aidl.WidgetOrderList;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.IUHostManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The host side of the watch apps, widgets and Discover screens. */
@RunWith(RobolectricTestRunner.class)
public class WatchAppsHostTest {
    private static final String WATCH = "00:00:00:00:00:26";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HMApplication.init(app);
    }

    @After
    public void tearDown() {
        HostManagerInterface.getInstance().disconnect(app);
    }

    /** The promotion managers' data reaches the Discover cards' callbacks while they are registered. */
    @Test
    public void contentFeedDataReachesRegisteredCards() {
        Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, "HostManager"), IUHostManager.getInstance());
        HostManagerInterface.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> actions = new ArrayList<>();
        HostManagerInterface.DataCallback<List<WatchStylePromotionWrapper>> card = (data, action) -> actions.add(action);
        HostManagerInterface.getInstance().addWatchStyleListener(card);

        List<WatchStylePromotionWrapper> styles = Collections.singletonList(new WatchStylePromotionWrapper(new ArrayList<>(), 0, "0000005194"));
        IUHostManager.getInstance().updateWatchStyleDataset(styles, 1);
        IUHostManager.getInstance().updateAppCategoryDataset(styles, 0);
        HostManagerInterface.getInstance().removeWatchStyleListener(card);
        IUHostManager.getInstance().updateWatchStyleDataset(styles, 0);

        // only the watch style update that came while the card listened
        assertEquals(Collections.singletonList(1), actions);
    }

    /** The watch's app list comes from the file that it sent; the reorder screen's order is what the screens then get. */
    @Test
    public void appListFromTheWatchInTheSavedOrder() {
        ManagerUtils.getSetupMgr(WATCH).writeFileToDeviceDataFolder("wapplist.xml", "<apps><item><AppName>Timer</AppName>"
                + "<PackageName>com.timer</PackageName><ClassName>com.timer.main</ClassName><IsRemovable>true</IsRemovable></item>"
                + "<item><AppName>Music</AppName><PackageName>com.music</PackageName><ClassName>com.music.main</ClassName></item></apps>");
        HostManagerInterface hmi = HostManagerInterface.getInstance();
        ArrayList<AppsOrderSetup> order = hmi.getAppsOrderSetup(WATCH);
        assertEquals("com.timer", order.get(0).getPackageName());
        assertEquals(true, hmi.getMyAppsSetup(WATCH).get(0).isRemovable());

        Collections.reverse(order);
        hmi.setAppsOrderSetup(WATCH, order);

        assertEquals("Music", hmi.getMyAppsSetup(WATCH).get(0).getName());
        assertEquals("com.timer", hmi.getAppsOrderSetup(WATCH).get(1).getPackageName());
    }

    /** The widgets screen reads the watch's widget list from its data folder and keeps the order it saves. */
    @Test
    public void widgetListFromTheWatchAndSavedOrder() {
        ManagerUtils.getSetupMgr(WATCH).writeFileToDeviceDataFolder("widgetlist.xml", "<widgets><item><WidgetName>Weather</WidgetName>"
                + "<AppName>Weather</AppName><PackageName>com.weather</PackageName><ClassName>com.weather.widget</ClassName>"
                + "<ImageFileName>weather.png</ImageFileName><MaxCount>2</MaxCount></item>"
                + "<item><WidgetName>Steps</WidgetName><PackageName>com.steps</PackageName><ClassName>com.steps.widget</ClassName></item></widgets>");

        ArrayList<MyWidgetsSetup> widgets = HostManagerInterface.getInstance().getMyWidgetsSetup(WATCH);
        assertEquals(2, widgets.size());
        assertEquals("com.weather.widget", widgets.get(0).getmClassName());
        assertEquals(2, widgets.get(0).getmMaxCount());
        assertEquals(0, widgets.get(1).getmMaxCount());

        assertEquals(0, HostManagerInterface.getInstance().getMyWidgetOrder(WATCH).size());
        ArrayList<WidgetOrderList> order = new ArrayList<>();
        order.add(new WidgetOrderList("com.steps", "com.steps.widget", "temp", 1, 1));
        order.add(new WidgetOrderList("com.weather", "com.weather.widget", "temp", 2, 1));
        HostManagerInterface.getInstance().setWidgetsOrderSetup(WATCH, order);
        ArrayList<WidgetOrderList> saved = HostManagerInterface.getInstance().getMyWidgetOrder(WATCH);
        assertEquals("com.steps.widget", saved.get(0).getWidgetID());
        assertEquals(2, saved.get(1).getOrder());
    }
}
