package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.sdk.accessory.FakeWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The device information of a watch with an eSIM opens its EID as text and QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class WatchEidScreenTest {
    private static final String EID = "89049032004008882600012345678901";
    private String mPrefFile;

    @After
    public void tearDown() {
        if (mPrefFile != null) {
            HostManagerInterface.getInstance().setPreferenceStringToCe(mPrefFile, "esim_eid", "");
        }
        HostManagerUtils.setCurrentDeviceID(null);
        FakeWatch.reset();
    }

    @Test
    public void eidRowOpensTextAndQrCode() {
        String deviceId = FakeWatch.attach("Galaxy Watch", "peer-1").address;
        HostManagerUtils.setCurrentDeviceID(deviceId);
        mPrefFile = eSIMUtil.getSharedPreferenceFileName(deviceId, "esim_activation");
        HostManagerInterface.getInstance().setPreferenceStringToCe(mPrefFile, "esim_eid", EID);

        Activity info = Robolectric.buildActivity(HMSecondFragmentActivity.class, Navigator.getSecondLvlIntent(
                RuntimeEnvironment.getApplication(), HMSettingDeviceInformation.class, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> rows = new ArrayList<>();
        info.getWindow().getDecorView().findViewsWithText(rows, EID, View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(HMEIDInformationFragment.class.getName(), next.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));

        Activity eid = Robolectric.buildActivity(HMSecondFragmentActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EID, ((TextView) eid.findViewById(R.id.eid_text)).getText().toString());
        assertNotNull(((ImageView) eid.findViewById(R.id.eid_qr_code)).getDrawable());
    }
}
