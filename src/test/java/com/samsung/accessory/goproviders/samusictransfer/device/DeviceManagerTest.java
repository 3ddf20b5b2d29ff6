package com.samsung.accessory.goproviders.samusictransfer.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
    /** Other screens learn whether Samsung Music is installed, and its playlists follow it. */
    @Test
    public void samsungMusicPresenceIsLookedUpAgain() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceManager.Holder.sInstance = null; // kept for the process; each test has a new application
        DeviceManager dm = DeviceManager.getInstance(app);
        assertFalse(dm.hasSamsungMusic(true));
        assertFalse(dm.supportUserPlaylist());

        PackageInfo music = new PackageInfo();
        music.packageName = "com.sec.android.app.music";
        shadowOf(app.getPackageManager()).installPackage(music);
        assertTrue(dm.hasSamsungMusic(true));
        assertTrue(dm.supportUserPlaylist());
    }
}
