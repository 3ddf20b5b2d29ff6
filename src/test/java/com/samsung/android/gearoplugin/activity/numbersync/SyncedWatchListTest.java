package com.samsung.android.gearoplugin.activity.numbersync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.numbersync.fragment.AuthenticationFailedFragment;
import com.samsung.android.gearoplugin.activity.numbersync.fragment.AuthenticationProcessingFragment;
import com.samsung.android.gearoplugin.activity.numbersync.fragment.AuthenticationSuccessFragment;
import com.samsung.android.gearoplugin.activity.numbersync.fragment.SyncedWatchListFragment;
import com.samsung.android.gearoplugin.activity.numbersync.custom.syncedwatch.SyncedWatch;
import com.samsung.android.gearoplugin.activity.numbersync.custom.syncedwatch.SyncedWatchAdapter;
import com.samsung.android.gearoplugin.activity.numbersync.custom.syncedwatch.SyncedWatchContract;
import com.samsung.android.gearoplugin.activity.numbersync.custom.syncedwatch.SyncedWatchViewHolder;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Number sync's carrier sign-in, from the screen that runs it to the synced watch list that the
 * number-sync server fills; the list's rows and their taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class, shadows = ShadowRetrofitPlatform.class, instrumentedPackages = "retrofit2")
public class SyncedWatchListTest {
    private final MockWebServer server = new MockWebServer();
    private ConnectedWatch watch;

    @After
    public void tearDown() throws Exception {
        if (watch != null) {
            watch.close();
        }
        server.shutdown();
        System.clearProperty("numbersync.base.url");
    }

    /** Opens the screen that the last one started, as Navigator starts it. */
    private static HMSecondFragmentActivity next(HMSecondFragmentActivity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        ConnectedWatch.idle();
        return activity;
    }

    private static Object screen(HMSecondFragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.general_layout);
    }

    /**
     * With a SIM the carrier sign-in succeeds and the synced-watch list shows what the number-sync
     * server returns.
     */
    @Test
    public void signInWithSimShowsTheServersWatches() throws Exception {
        final String[] auth = new String[1];
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!"/services/MSSI/twinningRelations?role=PRIMARY".equals(request.getPath())) {
                    return new MockResponse().setResponseCode(404);
                }
                auth[0] = request.getHeader("Authorization");
                return new MockResponse().setBody("{\"twinningRelation\":[{\"id\":\"r1\",\"name\":\"Watch A\","
                        + "\"secondaryAddress\":\"5551234567\",\"status\":\"On\"}]}");
            }
        });
        server.start();
        System.setProperty("numbersync.base.url", server.url("/").toString());
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSubscriberId("310170123456789");
        shadowOf(telephony).setSimOperator("310170");
        shadowOf(telephony).setSimSerialNumber("8901170123456789012");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0)
                        .setMcc("310").setMnc("170").setNumber("5550001111").buildSubscriptionInfo());
        watch = new ConnectedWatch();

        HMSecondFragmentActivity processing = ConnectedWatch.open(AuthenticationProcessingFragment.class, null);
        assertEquals(processing.getString(R.string.common_atnt_number_sync),
                ((TextView) processing.findViewById(R.id.numberSyncTitle)).getText().toString());
        HMSecondFragmentActivity success = next(processing);
        assertTrue(screen(success) instanceof AuthenticationSuccessFragment);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        HMSecondFragmentActivity list = next(success);
        assertTrue(screen(list) instanceof SyncedWatchListFragment);
        RecyclerView rows = list.findViewById(R.id.watch_list_recycler_view);
        for (int i = 0; i < 500 && (rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(10);
            ConnectedWatch.idle();
        }

        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Watch A", ((TextView) rows.getChildAt(0).findViewById(R.id.model_name_text_view)).getText().toString());
        // asked of the server that the sign-in named, with the token derived from the SIM
        assertTrue(auth[0], auth[0].matches("Bearer [0-9a-f]{64}"));
    }

    /** Without a SIM the carrier sign-in is refused and the failed screen follows. */
    @Test
    public void signInWithoutSimEndsOnTheFailedScreen() {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        watch = new ConnectedWatch();

        HMSecondFragmentActivity processing = ConnectedWatch.open(AuthenticationProcessingFragment.class, null);

        assertTrue(screen(next(processing)) instanceof AuthenticationFailedFragment);
    }

    /** The synced-watch list's refresh is scheduled with WorkManager, once for all screens. */
    @Test
    public void theSyncedWatchRefreshIsScheduled() throws Exception {
        WorkManagerImpl.setDelegate(null); // WorkManager of an earlier test holds that test's application
        android.content.Context app = RuntimeEnvironment.getApplication();
        NumberSyncUtil.startUniquePeriodicWorkToRefreshSyncWatchList(app);
        NumberSyncUtil.startUniquePeriodicWorkToRefreshSyncWatchList(app);

        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("ns_refresh_synced_watch_list_work").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
    }

    /**
     * Each row shows a twinned watch and hands its switch and deactivate taps, with the row's index, to the
     * screen while the row shows its loading layout.
     */
    @Test
    public void rowsShowWatchesAndReportTaps() {
        final List<String> calls = new ArrayList<>();
        SyncedWatchAdapter adapter = new SyncedWatchAdapter(new SyncedWatchContract() {
            @Override
            public void updateStatus(int position, Boolean newStatus, LinearLayout loadingLayout) {
                calls.add("update " + position + " " + newStatus + " " + (loadingLayout.getVisibility() == View.VISIBLE));
            }

            @Override
            public void removeFromSyncedWatchList(int position, LinearLayout loadingLayout) {
                calls.add("remove " + position);
            }
        });
        adapter.replaceItems(Arrays.asList(new SyncedWatch("t1", "Watch A", "On"), new SyncedWatch("t2", "Watch B", "Off")));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        SyncedWatchViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 1);
        Switch twinning = holder.itemView.findViewById(R.id.twining_switch);
        twinning.performClick();
        holder.itemView.findViewById(R.id.button_deactivate).performClick();

        assertEquals(2, adapter.getItemCount());
        assertEquals("Watch B", ((TextView) holder.itemView.findViewById(R.id.model_name_text_view)).getText().toString());
        assertEquals("Off", ((TextView) holder.itemView.findViewById(R.id.on_off_text_view)).getText().toString());
        assertEquals("[update 1 true true, remove 1]", calls.toString());
    }
}
