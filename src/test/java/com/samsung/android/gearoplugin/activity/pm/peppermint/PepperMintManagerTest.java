package com.samsung.android.gearoplugin.activity.pm.peppermint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PepperMintManagerTest {
    @Test
    public void pushExtraReachesListenersOfItsCategory() throws Exception {
        PepperMintManager manager = PepperMintManager.getInstance();
        List<String> received = new ArrayList<>();
        PpmtListener listener = (type, id) -> received.add(type + "/" + id);
        manager.registerListener(listener);
        try {
            JSONObject push = new JSONObject("{\"extra\":\"{\\\"type\\\":\\\"notices_banner\\\",\\\"id\\\":\\\"7\\\"}\"}");
            manager.extraParsing(manager.putJSon(push, "extra"));
            manager.extraParsing("not json");
            assertEquals(1, received.size());
            assertEquals("notices_banner/7", received.get(0));
            assertTrue(manager.isExisted("notices", manager.getType()));
            assertFalse(manager.isExisted("notification", manager.getType()));
        } finally {
            manager.unregisterListener(listener);
        }
    }
}
