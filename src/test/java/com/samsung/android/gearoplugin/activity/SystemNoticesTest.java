package com.samsung.android.gearoplugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendSOSesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The call-forward failure notice and the S1 SOS expiry notice, each started by its action. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class SystemNoticesTest {
    @Test
    public void callForwardFailureNoticeClosesOnOk() {
        Activity notice = Robolectric.buildActivity(CallForwardNotificationActivity.class,
                new Intent("UHM.ACTION_SHOW_FAILED_TSHARE_NOTIFICATION")).setup().get();
        assertTrue(((TextView) notice.findViewById(R.id.textView_message)).getText().length() > 0);
        TextView ok = notice.findViewById(R.id.btn_ok);
        assertEquals(notice.getString(R.string.bnr_ok), ok.getText().toString());
        ok.performClick();
        assertTrue(notice.isFinishing());
    }

    @Test
    public void s1ExpiryNoticeOpensSendSosScreen() {
        Activity notice = Robolectric.buildActivity(SafetyNotificationActivity.class,
                new Intent("kr.co.s1.safeservice.gearmobile.notify")).setup().get();
        notice.findViewById(R.id.btn_ok).performClick();
        assertTrue(notice.isFinishing());
        Intent sos = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HMSettingSendSOSesFragment.class.getName(), sos.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
        assertEquals("false", sos.getStringExtra("s1"));
    }
}
