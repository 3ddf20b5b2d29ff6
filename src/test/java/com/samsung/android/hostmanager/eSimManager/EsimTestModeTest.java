package com.samsung.android.hostmanager.eSimManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.callforward.CallforwardingUtil;
import com.samsung.android.hostmanager.eSimManager.test.ESimJSONTestSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** HM-25: the scripted eSIM test mode reads the operator's test file, nested lists of the lookup answer included. */
@RunWith(RobolectricTestRunner.class)
public class EsimTestModeTest {
    @Test
    public void theTestFilesLookupAnswerSetsTheTestNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HMApplication.init(app);
        app.getSharedPreferences("esim_activation", 0).edit().putString("automatic_test_mode", "on")
                .putString("automatic_test_operator", "op").putString("automatic_test_subscription", "basic").commit();
        File xml = new File(Environment.getExternalStorageDirectory(), "callforward/esimTest_op.xml");
        xml.getParentFile().mkdirs();
        Files.write(xml.toPath(), ("<esimTest><mgr_esim2SGCServer_res><result>success</result>"
                + "<data><name>op</name><supportedNetworkInfo mcc=\"001\" mnc=\"01\"/><supportedNetworkInfo mcc=\"310\" mnc=\"410\"/>"
                + "<entitlementUrl>http://localhost/es</entitlementUrl></data><data><name>other</name></data></mgr_esim2SGCServer_res>"
                + "<message><subscription>basic</subscription><tag>mgr_watch_battery_res</tag><json>{\"battery\":80}</json></message>"
                + "</esimTest>").getBytes(StandardCharsets.UTF_8));

        ESimJSONTestSender sender = (ESimJSONTestSender) ESimJSONSender.getInstance();
        sender.loadXMLData();
        for (int i = 0; i < 100 && !"001".equals(CallforwardingUtil.getMCCSim1()); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("001", CallforwardingUtil.getMCCSim1());
        assertEquals("01", CallforwardingUtil.getMNCSim1());
        assertFalse(sender.isLoadError());
    }
}
