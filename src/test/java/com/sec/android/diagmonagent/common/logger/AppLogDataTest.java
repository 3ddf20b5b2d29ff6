package com.sec.android.diagmonagent.common.logger;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** DiagMon SDK log lines tagged. */
@RunWith(RobolectricTestRunner.class)
public class AppLogDataTest {
    @Test
    public void tagsLogLinesWithTheSdkPrefix() {
        ShadowLog.clear();
        new AppLogData().w("Net", "upload failed");
        ShadowLog.LogItem item = ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1);
        assertEquals("DIAGMON_SDK[605054][Net] ", item.tag);
        assertEquals("upload failed", item.msg);
    }
}
