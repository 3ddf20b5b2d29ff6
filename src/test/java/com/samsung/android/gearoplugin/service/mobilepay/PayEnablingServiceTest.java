package com.samsung.android.gearoplugin.service.mobilepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.service.IBundleResultListener;
import com.samsung.android.gearoplugin.service.IPayEnablingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Samsung Pay (another app) binds the enabling service and checks the versions of its companion apps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class PayEnablingServiceTest {
    @Test
    public void payAppChecksItsAppsVersions() throws Exception {
        PayEnablingService service = Robolectric.buildService(PayEnablingService.class).create().get();
        IPayEnablingService binder = IPayEnablingService.Stub.asInterface(service.onBind(new Intent()));
        String own = RuntimeEnvironment.getApplication().getPackageName();
        Bundle[] result = new Bundle[1];

        assertTrue(binder.checkAppsVersion(new String[] {own, "com.samsung.android.spay"}, new IBundleResultListener.Stub() {
            @Override
            public void onResult(Bundle bundle) {
                result[0] = bundle;
            }
        }));

        assertEquals(RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(own, 0).getLongVersionCode(),
                result[0].getLong(own));
        assertEquals(-1L, result[0].getLong("com.samsung.android.spay"));
    }
}
