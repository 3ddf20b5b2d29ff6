package com.samsung.android.hostmanager.eSimManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.callforward.CallforwardingUtil;
import com.samsung.android.hostmanager.eSimManager.test.ESimJSONTestSender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The scripted eSIM test mode plays the operator's test file, nested lists of the lookup answer included. */
@RunWith(RobolectricTestRunner.class)
public class EsimTestModeTest {
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        HMApplication.init(mApp);
        // The test code file that an earlier run may have left; the SIM getters read it first.
        new File(Environment.getExternalStorageDirectory(), "callforward/values.txt").delete();
        File xml = new File(Environment.getExternalStorageDirectory(), "callforward/esimTest_op.xml");
        xml.getParentFile().mkdirs();
        Files.write(xml.toPath(), ("<esimTest><mgr_esim2SGCServer_res><result>success</result>"
                + "<data><name>op</name><supportedNetworkInfo mcc=\"001\" mnc=\"01\"/><supportedNetworkInfo mcc=\"310\" mnc=\"410\"/>"
                + "<entitlementUrl>http://localhost/es</entitlementUrl></data><data><name>other</name></data></mgr_esim2SGCServer_res>"
                + "<message><subscription>basic</subscription><tag>mgr_watch_battery_res</tag><json>{\"battery\":80}</json></message>"
                + "</esimTest>").getBytes(StandardCharsets.UTF_8));
    }

    /** The test settings go where the host manager reads them: the connected watch's eSIM preferences, if a watch is connected. */
    private ESimJSONTestSender startTest(String subscription) {
        mApp.getSharedPreferences(EsimUtil.getSharedPreferenceFileName("esim_activation"), 0).edit()
                .putString("automatic_test_mode", "on").putString("automatic_test_operator", "op")
                .putString("automatic_test_subscription", subscription).commit();
        ESimJSONTestSender sender = (ESimJSONTestSender) ESimJSONSender.getInstance();
        sender.loadXMLData();
        return sender;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTestFilesLookupAnswerSetsTheTestNetwork() throws Exception {
        ESimJSONTestSender sender = startTest("basic");
        waitFor(() -> "001".equals(CallforwardingUtil.getMCCSim1()));
        Thread.sleep(200);
        assertEquals("001", CallforwardingUtil.getMCCSim1());
        assertEquals("01", CallforwardingUtil.getMNCSim1());
        assertFalse(sender.isLoadError());
    }

    /** The eSIM test screen's path: it offers the operators that have a file (on the storage or shipped) and loads the chosen one. */
    @Test
    public void aSubscriptionThatTheFileLacksIsALoadError() throws Exception {
        HostManagerInterface hmi = HostManagerInterface.getInstance();
        assertArrayEquals(new String[]{"op", "test"}, hmi.getOperatorList("esimtest"));
        hmi.setOperatorName_esimTest("op");
        hmi.setSubscriptionType_esimTest("premium");
        hmi.sendEsimTestMsgFromApp(0);
        waitFor(hmi::isXmlLoadError);
        assertTrue(hmi.isXmlLoadError());
    }
}
