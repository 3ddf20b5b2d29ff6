package com.samsung.android.gearoplugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.activity.tutorial.HMTipsFragment;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.sec.android.app.samsungapps.updateCheck.aidl.IUpdateCheck;
import com.sec.android.app.samsungapps.updateCheck.aidl.IUpdateCheckResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The root screen (HMRootActivity, as the find-my-gear notice opens it) with the host manager bound and the watch's address known. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class RootScreenTest {
    private static final String WATCH = "00:00:00:00:00:01";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HMRootActivity> mRoot;
    private ConnectedWatch mWatch;
    private final ITabs.IConnectTabListener mTabs = tab -> mConnectedTab = tab;
    private int mConnectedTab = -1;

    @Before
    public void setUp() {
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, HostManager.class),
                Robolectric.buildService(HostManager.class, bind).create().get().onBind(bind));
        WearableDeviceFactory.getInstance().onDisconnected(WATCH);
        HostManagerUtils.setCurrentDeviceID(WATCH);
        HMTabsSubscriber.getInstance().subscribe(mTabs);
    }

    @After
    public void tearDown() {
        HMTabsSubscriber.getInstance().unsubscribe(mTabs);
        if (mRoot != null) {
            mRoot.pause().stop().destroy();
        }
        ConnectionUtil.dismissConnectDialog();
        if (mWatch != null) {
            mWatch.close();
        }
        WearableDeviceFactory.getInstance().onDisconnected(WATCH);
        HostManagerUtils.setCurrentDeviceID(null);
    }

    private HMRootActivity open() {
        mRoot = Robolectric.buildActivity(HMRootActivity.class).setup();
        ConnectedWatch.idle();
        return mRoot.get();
    }

    /** The watch connects (the host manager's agent reports it to the screens). */
    private void watchConnects() {
        mWatch = new ConnectedWatch();
        ConnectedWatch.idle();
    }

    /**
     * The status tab shows the watch disconnected; once it connects, the card drops its Connect button, the
     * tabs hear of it and the card shows the battery that the watch reports. Opened again within five minutes, it
     * shows that battery without asking the watch again.
     */
    @Test
    public void statusCardFollowsTheWatch() {
        HMRootActivity root = open();
        TextView status = root.findViewById(R.id.device_status_text);
        assertEquals(app.getString(R.string.information_disconnected), status.getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.connect_layout).getVisibility());

        watchConnects();
        assertEquals(View.GONE, root.findViewById(R.id.connect_layout).getVisibility());
        assertEquals(HMRootActivity.TAB_STATUS, mConnectedTab);
        assertTrue(mWatch.firstSent.toString().contains("mgr_wearable_battery_usage_req"));
        mWatch.send("{\"msgId\":\"mgr_wearable_battery_usage_res\",\"batteryLevel\":\"63\",\"chargingMode\":\"0\","
                + "\"remainTime\":600,\"usageTime\":120,\"psmRemainTime\":900,\"numOfApp\":0,\"appInfoList\":[]}");
        assertTrue(status.getText().toString(), status.getText().toString().contains("63%"));

        mRoot.pause().stop().destroy();
        status = open().findViewById(R.id.device_status_text);
        ConnectedWatch.idle();
        assertNull(mWatch.last("mgr_wearable_battery_usage_req"));
        assertTrue(status.getText().toString(), status.getText().toString().contains("63%"));
    }

    /**
     * The root screen restored after its process ended (no retained fragments) opens; the shown status tab
     * follows the watch and is the tab that the pager's adapter hands out.
     */
    @Test
    public void statusTabAfterProcessRestore() {
        open();
        android.os.Bundle state = new android.os.Bundle();
        mRoot.saveInstanceState(state).pause().stop().destroy();
        mRoot = Robolectric.buildActivity(HMRootActivity.class).setup(state);
        ConnectedWatch.idle();
        HMRootActivity root = mRoot.get();
        assertTrue(((HMRootActivity.ViewPagerAdapter) ((ViewPager) root.findViewById(R.id.pager)).getAdapter())
                .getItem(HMRootActivity.TAB_STATUS).isAdded());
        watchConnects();
        assertEquals(View.GONE, root.findViewById(R.id.connect_layout).getVisibility());
    }

    /** Connect on the card opens the connect dialog (ConnectionUtil.connectDevice); the watch's connection closes it and ends the connect. */
    @Test
    public void connectDialogUntilTheWatchConnects() {
        HMRootActivity root = open();
        root.findViewById(R.id.connect_layout).performClick();
        ConnectedWatch.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        watchConnects();
        assertFalse(dialog.isShowing());
        TextView status = root.findViewById(R.id.device_status_text);
        assertNotEquals(app.getString(R.string.information_disconnected), status.getText().toString());

        // the connect is over: the watch's later disconnect shows the card disconnected, not as a failed connect
        mWatch.link.drop();
        ConnectedWatch.idle();
        assertEquals(app.getString(R.string.information_disconnected), status.getText().toString());
    }

    /** While the connect dialog waits it spins its progress image and shows the watch's picture. */
    @Test
    public void connectDialogSpinsWithTheWatchPicture() {
        new RegistryDbManagerWithProvider().addDeviceRegistryData(
                new DeviceRegistryData(app.getPackageName(), "Watch", "Watch", WATCH, 1, 1, "SM-R800", 0), app);
        open().findViewById(R.id.connect_layout).performClick();
        ConnectedWatch.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.loadingdatacheck).getAnimation());
        assertNotNull(dialog.findViewById(R.id.watch_image).getBackground());
    }

    /** With the host manager bound, the root screen asks the Galaxy Store's update service about the watch's apps; its answer sets the update badge. */
    @Test
    public void watchAppUpdatesChecked() {
        ShadowBuild.setManufacturer("samsung");
        shadowOf(AccountManager.get(app)).addAccount(new Account("me", "com.osp.app.signin"));
        String store = "com.sec.android.app.samsungapps";
        PackageInfo storeInfo = new PackageInfo();
        storeInfo.packageName = store;
        storeInfo.versionCode = 420315000;
        shadowOf(app.getPackageManager()).installPackage(storeInfo);
        ComponentName service = new ComponentName(store, store + ".UpdateCheckService");
        shadowOf(app.getPackageManager()).addOrUpdateService(new android.content.pm.ServiceInfo() {{
            packageName = store;
            name = service.getClassName();
        }});
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(store + ".UpdateCheckSVC"));
        String[] asked = new String[2];
        IUpdateCheck.Stub updateService = new IUpdateCheck.Stub() {
            @Override
            public void updatecheckGearInfoList(String modelName, String osVersion, IUpdateCheckResult result) throws RemoteException {
                asked[0] = modelName;
                asked[1] = osVersion;
                result.onUpdateCheckSuccessWithInfoList(1, "com.watch.app@watch app@2.0");
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(store + ".UpdateCheckSVC").setPackage(store).setComponent(service), service, updateService);
        mWatch = new ConnectedWatch();
        mWatch.send("{\"msgId\":\"mgr_watch_info_res\",\"model_number\":\"SM-R800\",\"android_version\":\"5.5.0.1\"}");

        open();
        assertTrue(asked[0], asked[0].endsWith("_SM-R800"));
        assertEquals("5.5.0.1", asked[1]);
        assertTrue(app.getSharedPreferences("pmsharedprefernece", 0).getBoolean("update_badge_flag", false));
    }

    /**
     * The watch's eSIM activations raise the host manager's rating count (two each); back on the status tab,
     * the rating question comes once the count is reached, not before.
     */
    @Test
    public void ratingQuestionAfterEnoughCounts() {
        open();
        watchConnects();
        for (int i = 0; i < 5; i++) {
            mWatch.send("{\"msgId\":\"mgr_esim_activation_res\",\"result\":\"success\"}");
            mRoot.pause().resume();
            ConnectedWatch.idle();
            assertEquals(i == 4, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        assertEquals(app.getString(R.string.app_rating_title),
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** The info-cards tab lists the inline cue and settings cards. */
    @Test
    public void infoCardsListed() {
        HMRootActivity root = open();
        ((ViewPager) root.findViewById(R.id.pager)).setCurrentItem(HMRootActivity.TAB_INFO_CARDS);
        ConnectedWatch.idle();
        RecyclerView cards = ((HMRootActivity.ViewPagerAdapter) ((ViewPager) root.findViewById(R.id.pager)).getAdapter())
                .getItem(HMRootActivity.TAB_INFO_CARDS).getView().findViewById(R.id.listView);
        assertTrue(cards.getAdapter().getItemCount() > 0);
    }

    /** The info-cards tab's tips cue: "View more" opens the tips screen; "Not now" hides the cue and drops its card. */
    @Test
    public void inlineCueViewMoreAndNotNow() {
        HMRootActivity root = open();
        watchConnects();
        ViewPager pager = root.findViewById(R.id.pager);
        pager.setCurrentItem(HMRootActivity.TAB_INFO_CARDS);
        ConnectedWatch.idle();
        View cards = ((HMRootActivity.ViewPagerAdapter) pager.getAdapter()).getItem(HMRootActivity.TAB_INFO_CARDS).getView();
        InlineCueView cue = cards.findViewById(R.id.inlinecue);
        RecyclerView list = cards.findViewById(R.id.listView);
        assertTrue(cue.isShown());
        int count = list.getAdapter().getItemCount();

        cue.findViewById(R.id.button_container).performClick();
        assertEquals(HMTipsFragment.class.getName(), shadowOf(app).getNextStartedActivity().getStringExtra("class"));

        // the cue collapses at once; the chain's next tip comes 500 ms later
        cue.findViewById(R.id.not_now_button_container).performClick();
        assertFalse(cue.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, cue.getVisibility());
        assertEquals(count - 1, list.getAdapter().getItemCount());
    }
}
