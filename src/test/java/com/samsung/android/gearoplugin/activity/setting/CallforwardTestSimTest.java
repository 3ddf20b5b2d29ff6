package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.esim.android.setupwizard.SetupWizardMobileNetworkSetupActivity;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.ProfileInfoActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.service.HMeSIMHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** With the call-forwarding test file (MCC, MNC) on the storage, "add mobile plan" takes it as the phone's one SIM. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class CallforwardTestSimTest {
    private static final String WATCH = "00:00:00:00:00:42";
    private final File mFile = new File(Environment.getExternalStorageDirectory(), "callforward/values.txt");

    @After
    public void tearDown() {
        mFile.delete();
        eSIMUtil.isFromEsimAddProfile = false;
        HostManagerUtils.setCurrentDeviceID(null);
    }

    /** Without the test file, the call-forwarding codes are the phone SIM's, from the host manager's phone status. */
    @Test
    public void phonesSimGivesTheCodes() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.telephony.TelephonyManager.class)).setSimOperator("310260");
        assertEquals("310", CallforwardingUtil.getMCC());
        assertEquals("260", CallforwardingUtil.getMNC());
    }

    @Test
    public void testFileGivesTheSim() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mFile.getParentFile().mkdirs();
        Files.write(mFile.toPath(), "001\n01".getBytes(StandardCharsets.UTF_8));
        HostManagerUtils.setCurrentDeviceID(WATCH);
        Message list = HMeSIMHandler.getInstance().obtainMessage(6125);
        Bundle data = new Bundle();
        data.putString("deviceId", WATCH);
        data.putInt("count", 1);
        data.putString("list", "[{\"profileId\":\"8982\",\"profileName\":\"Plan\",\"providerName\":\"Carrier\","
                + "\"plmn\":\"00101\",\"enabled\":\"true\",\"ppr\":0}]");
        list.setData(data);
        list.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();

        Activity screen = Robolectric.buildActivity(HMSecondFragmentActivity.class, Navigator.getSecondLvlIntent(
                RuntimeEnvironment.getApplication(), ProfileInfoActivity.class, intent -> intent.putExtra("deviceid", WATCH)
                        .putExtra("profile_id", "8982").putExtra("intent_mode", "standalone"))).setup().get();
        shadowOf(screen).clickMenuItem(R.id.menu_add_network);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SetupWizardMobileNetworkSetupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", HostManagerInterface.getInstance().getPreferenceStringFromCe(
                eSIMUtil.getSharedPreferenceFileName(WATCH, "esim_activation"), "esim_selected_sim_slot"));
    }
}
