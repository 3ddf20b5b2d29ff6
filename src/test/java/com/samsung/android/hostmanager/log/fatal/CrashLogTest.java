package com.samsung.android.hostmanager.log.fatal;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.android.gearoplugin.HostManagerApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A crash that reaches the handlers the program's start installs is kept in the FC log
 * (the fixed path under /data/data that the code names; the tests run as root, as CI does), and a
 * repeat of the same top frame raises its count instead of adding an entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class CrashLogTest {
    private static final File LOG = new File(FCLoggerConstant.LOG_DIR_NON_SAMSUNG + FCLoggerConstant.FILE_NAME);
    private final List<Throwable> mPassedOn = new ArrayList<>();
    private Thread.UncaughtExceptionHandler mSaved;

    @Before
    public void setUp() {
        mSaved = Thread.getDefaultUncaughtExceptionHandler();
        // Stands in for the platform's handler that ends the process.
        Thread.setDefaultUncaughtExceptionHandler((thread, th) -> mPassedOn.add(th));
        LOG.delete();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(mSaved);
    }

    @Test
    public void aCrashIsLoggedWithItsTopFrameAndARepeatRaisesItsCount() throws Exception {
        ((HostManagerApplication) RuntimeEnvironment.getApplication()).onCreate();
        IllegalStateException crash = new IllegalStateException("boom");
        crash.setStackTrace(new StackTraceElement[] {new StackTraceElement("com.example.Screen", "onClick", "Screen.java", 42)});

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        String once = new String(Files.readAllBytes(LOG.toPath()), UTF_8);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        String twice = new String(Files.readAllBytes(LOG.toPath()), UTF_8);

        assertEquals(Arrays.asList(crash, crash), mPassedOn);
        assertTrue(once, once.contains("<className>com.example.Screen</className>\n<methodName>onClick</methodName>\n"
                + "<lineNumber>42</lineNumber>\n<count>1</count>"));
        assertTrue(once, once.contains("java.lang.IllegalStateException: boom"));
        assertEquals(twice, 1, twice.split("<issue>").length - 1);
        assertTrue(twice, twice.contains("<count>2</count>"));
    }
}
