package com.samsung.android.gearoplugin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** Uninstalling asks to delete the file-transfer app first, then, once it is gone, this app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class UninstallPluginTest {
    @Test
    public void deletesFileTransferThenThisApp() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo transfer = new PackageInfo();
        transfer.packageName = "com.samsung.accessory.safiletransfer";
        shadowOf(app.getPackageManager()).installPackage(transfer);
        Activity screen = Robolectric.buildActivity(TUHMUinstallActivity.class).setup().get();
        TextView uninstall = screen.findViewById(R.id.btn_ok);
        assertEquals(screen.getString(R.string.uninstall), uninstall.getText().toString());
        uninstall.performClick();
        ShadowApplication shadow = shadowOf(app);
        Intent first = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, first.getAction());
        assertEquals("package:com.samsung.accessory.safiletransfer", first.getDataString());

        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.samsung.accessory.safiletransfer"));
        app.sendBroadcast(removed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("package:" + app.getPackageName(), shadow.getNextStartedActivity().getDataString());
    }
}
