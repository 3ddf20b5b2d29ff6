package com.samsung.android.gearoplugin.esim.android.multisim;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.samsung.android.gearoplugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The phone SIM choice of the mobile plan set-up: a tapped row hands its SIM on. */
@RunWith(RobolectricTestRunner.class)
public class SimListViewAdapterTest {

    private static ArrayList<SimInfo> twoSims() {
        ArrayList<SimInfo> sims = new ArrayList<>();
        sims.add(new SimInfo("0", "SIM 1", "+441234", "234", "10", null));
        sims.add(new SimInfo("1", "SIM 2", "+445678", "234", "15", null));
        return sims;
    }

    @Test
    public void tappedSimIsHandedToTheListener() {
        SimListViewAdapter adapter = new SimListViewAdapter(twoSims());
        final SimInfo[] chosen = new SimInfo[1];
        adapter.setOnSimClickListener(sim -> chosen[0] = sim);

        View row = adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        row.findViewById(R.id.sim_item_layout).performClick();

        assertEquals("1", chosen[0].getSimId());
        assertEquals(View.GONE, row.findViewById(R.id.multi_sim_items_divider).getVisibility());
    }

    /** The last row's view, scrolled back to the first SIM, shows the first row's divider. */
    @Test
    public void recycledLastRowShowsTheFirstRowsDivider() {
        SimListViewAdapter adapter = new SimListViewAdapter(twoSims());
        FrameLayout list = new FrameLayout(RuntimeEnvironment.getApplication());

        View row = adapter.getView(0, adapter.getView(1, null, list), list);

        assertEquals(View.VISIBLE, row.findViewById(R.id.multi_sim_items_divider).getVisibility());
    }
}
