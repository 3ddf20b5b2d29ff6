package com.samsung.android.gearoplugin.activity.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.WidgetOrderList;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.IUHostManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The widgets screen, opened as the watch apps screen opens it, adds a widget of the watch and saves the order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class WidgetsScreenTest {
    private static final String WATCH = "00:00:00:00:00:36";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
        HostManagerInterface.getInstance().disconnect(app);
    }

    /** A watch whose widget list is this XML, with the host manager bound. */
    private void watchWithWidgets(String widgets) {
        HostManagerUtils.setCurrentDeviceID(WATCH);
        ManagerUtils.getSetupMgr(WATCH).writeFileToDeviceDataFolder("widgetlist.xml", widgets);
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, "HostManager"), IUHostManager.getInstance());
    }

    /** The widgets screen as Navigator opens it. */
    private ActivityController<HMSecondFragmentActivity> openWidgets() {
        Intent intent = Navigator.getSecondLvlIntent(app, HMWidgetsFragment.class, null);
        ActivityController<HMSecondFragmentActivity> controller = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static HMWidgetsFragment screenOf(ActivityController<HMSecondFragmentActivity> controller) {
        HMWidgetsFragment screen = null;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HMWidgetsFragment) {
                screen = (HMWidgetsFragment) fragment;
            }
        }
        return screen;
    }

    @Test
    public void addsAWidgetOfTheWatchAndSavesTheOrder() {
        watchWithWidgets("<widgets><item><WidgetName>Weather</WidgetName>"
                + "<AppName>Weather</AppName><PackageName>com.weather</PackageName><ClassName>com.weather.widget</ClassName>"
                + "<MaxCount>1</MaxCount></item></widgets>");

        ActivityController<HMSecondFragmentActivity> controller = openWidgets();
        HMWidgetsFragment screen = screenOf(controller);

        // the watch's widget not yet added is listed as a row with its name
        RecyclerView notAdded = controller.get().findViewById(R.id.notAddedWidgetsRecyclerView);
        assertEquals("Weather", ((TextView) notAdded.getChildAt(0).findViewById(R.id.tvAppName)).getText().toString());

        screen.addWidget(0);
        screen.saveOrderList();

        ArrayList<WidgetOrderList> saved = HostManagerInterface.getInstance().getMyWidgetOrder(WATCH);
        assertEquals(1, saved.size());
        assertEquals("com.weather.widget", saved.get(0).getWidgetID());
    }

    @Test
    public void deleteAfterAMoveRemovesTheWidgetOfThatRow() {
        watchWithWidgets("<widgets><item><WidgetName>Weather</WidgetName>"
                + "<AppName>Weather</AppName><PackageName>com.weather</PackageName><ClassName>com.weather.widget</ClassName>"
                + "<MaxCount>1</MaxCount></item><item><WidgetName>Timer</WidgetName>"
                + "<AppName>Timer</AppName><PackageName>com.timer</PackageName><ClassName>com.timer.widget</ClassName>"
                + "<MaxCount>1</MaxCount></item></widgets>");
        ArrayList<WidgetOrderList> order = new ArrayList<>();
        order.add(new WidgetOrderList("com.weather", "com.weather.widget", "1", 0, 1));
        order.add(new WidgetOrderList("com.timer", "com.timer.widget", "2", 1, 1));
        HostManagerInterface.getInstance().setWidgetsOrderSetup(WATCH, order);

        ActivityController<HMSecondFragmentActivity> controller = openWidgets();
        HMWidgetsFragment screen = screenOf(controller);
        RecyclerView added = controller.get().findViewById(R.id.addedWidgetsRecyclerView);
        added.measure(0, 0);
        added.layout(0, 0, 4000, 1000);

        // the user drags Weather behind Timer, then deletes the row now first: Timer's
        ((HMAddedWidgetsAdapter) added.getAdapter()).onItemMove(1, 2);
        added.layout(0, 0, 4000, 1000);
        added.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgDelete).performClick();
        screen.saveOrderList();

        ArrayList<WidgetOrderList> saved = HostManagerInterface.getInstance().getMyWidgetOrder(WATCH);
        assertEquals(1, saved.size());
        assertEquals("com.weather.widget", saved.get(0).getWidgetID());
    }
}
