package com.samsung.android.gearoplugin.activity.numbersync;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.numbersync.custom.syncedwatch.SyncedWatch;
import com.samsung.android.gearoplugin.activity.numbersync.custom.syncedwatch.SyncedWatchAdapter;
import com.samsung.android.gearoplugin.activity.numbersync.custom.syncedwatch.SyncedWatchContract;
import com.samsung.android.gearoplugin.activity.numbersync.custom.syncedwatch.SyncedWatchViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * actB-31: the synced watch list shows each twinned watch and hands its switch and deactivate
 * taps, with the row's index, to the screen while the row shows its loading layout.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncedWatchListTest {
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
