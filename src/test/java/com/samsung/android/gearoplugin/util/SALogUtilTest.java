package com.samsung.android.gearoplugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** GPO-40: screen/event ids and setting states reach the analytics SDK, off the caller's thread. */
@RunWith(RobolectricTestRunner.class)
public class SALogUtilTest {

    private static Map<String, String> awaitLog(int count) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            List<Map<String, String>> logs = SamsungAnalytics.getInstance().getLogs();
            if (logs.size() >= count) {
                return logs.get(count - 1);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no analytics log");
    }

    @Test
    public void eventsAndStatusReachAnalytics() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        HMApplication.init(app);
        int before = SamsungAnalytics.getInstance().getLogs().size();

        SALogUtil.insertSALog("101", 1011L, "Open", "detail", false, 0L, true);
        Map<String, String> event = awaitLog(before + 1);
        assertEquals("101", event.get("pn"));
        assertEquals("1011", event.get("en"));
        assertEquals("1", event.get("et"));
        assertTrue(event.get("cd").contains("det=detail"));

        SALogUtil.registerPrefDetailSALog(app, "6001", "on");
        SALogUtil.registerStatusPreference(app);
        Map<String, String> status = awaitLog(before + 2);
        assertEquals("st", status.get("t"));
        assertEquals("on", status.get("6001"));
    }
}
