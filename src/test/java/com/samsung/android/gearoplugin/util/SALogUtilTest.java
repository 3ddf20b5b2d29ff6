package com.samsung.android.gearoplugin.util;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.samsung.android.hostmanager.HMApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Screen/event ids and setting states reach the analytics SDK, off the caller's thread. */
@RunWith(RobolectricTestRunner.class)
public class SALogUtilTest {

    private static String awaitLog(int count) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SamsungAnalytics");
            if (logs.size() >= count) {
                return logs.get(count - 1).msg;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no analytics log");
    }

    @Test
    public void eventsAndStatusReachAnalytics() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        HMApplication.init(app);
        int before = ShadowLog.getLogsForTag("SamsungAnalytics").size();

        SALogUtil.insertSALog("101", 1011L, "Open", "detail", false, 0L, true);
        String event = awaitLog(before + 1);
        assertTrue(event, event.contains("pn=101") && event.contains("en=1011") && event.contains("et=1")
                && event.contains("det=detail"));

        SALogUtil.registerPrefDetailSALog(app, "6001", "on");
        SALogUtil.registerStatusPreference(app);
        String status = awaitLog(before + 2);
        assertTrue(status, status.contains("t=st") && status.contains("6001=on"));
    }
}
