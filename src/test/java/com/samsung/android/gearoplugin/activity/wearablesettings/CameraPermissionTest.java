package com.samsung.android.gearoplugin.activity.wearablesettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.PermissionInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The runtime-permission flow of the watch-face settings screen's camera items. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class CameraPermissionTest {
    /** Once the camera was refused, a camera item asks again with the permission dialog; Cancel reports the denial. */
    @Test
    public void refusedCameraAskedAgainWithThePermissionDialog() {
        // the platform's camera permission and its group (Robolectric's package manager holds none)
        PermissionInfo camera = new PermissionInfo();
        camera.name = Manifest.permission.CAMERA;
        camera.group = "android.permission-group.CAMERA";
        PermissionGroupInfo group = new PermissionGroupInfo();
        group.name = camera.group;
        group.nonLocalizedLabel = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionGroupInfo(group);

        Activity clocks = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.startSecondLvlFragment(clocks, SettingsMain.class);
        HMSecondFragmentActivity screen = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                shadowOf(clocks).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsMain settings = (SettingsMain) screen.getSupportFragmentManager().findFragmentById(R.id.general_layout);
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        final StringBuilder result = new StringBuilder();

        // what the camera items (wallpaper, colour background) call before opening the camera
        settings.runAfterCheckPermission(new PermissionInterface() {
            @Override
            public void permissionGranted() {
                result.append("granted");
            }

            @Override
            public void permissionDenied() {
                result.append("denied");
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(com.samsung.android.gearnplugin.R.id.cancel_btn)).performClick();

        assertEquals("denied", result.toString());
    }
}
