package com.samsung.android.gearoplugin.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.samsung.accessory.saproviders.samessage.providers.SASettingsProvider;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.provider.credential.GearCredentialSettingsProvider;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/** The manifest's settings provider serves the plug-in's key/value settings and the watch's files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class GearSettingsProviderTest {
    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
    }

    @Test
    public void servesKeyValuesToBothSettingsClients() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();

        Settings.System.putString(app, "connected_wearable", "Galaxy Watch");
        Settings.System.putInt(app, "isDBRestored", 1);
        Settings.System.putInt(app, "isDBRestored", 2);

        assertEquals("Galaxy Watch", SASettingsProvider.System.getString(resolver, "connected_wearable", null));
        // the second put updated the row: one row, the new value
        assertEquals(2, SASettingsProvider.System.getInt(resolver, "isDBRestored"));
        assertEquals(1, resolver.query(GearSettingsProvider.CONTENT_URI, null, "keyField = ?",
                new String[] {"isDBRestored"}, null).getCount());
        try {
            resolver.query(Uri.withAppendedPath(GearSettingsProvider.CONTENT_URI, "1"), null, null, null, null);
            fail("a row Uri is not served");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** The manifest's credential provider keeps a credential and answers it, by its own authority. */
    @Test
    public void theCredentialProviderAnswers() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("keyField", "token");
        values.put("keyValue", "t-1");
        resolver.insert(GearCredentialSettingsProvider.CONTENT_URI, values);

        try (Cursor cursor = resolver.query(GearCredentialSettingsProvider.CONTENT_URI, new String[] {"keyValue"},
                "keyField = ?", new String[] {"token"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("t-1", cursor.getString(0));
        }
    }

    /** Deleting through the wipe-out path clears every credential row. */
    @Test
    public void theWipeOutPathClearsTheCredentials() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("keyField", "token");
        resolver.insert(GearCredentialSettingsProvider.CONTENT_URI, values);

        resolver.delete(Uri.withAppendedPath(GearCredentialSettingsProvider.CONTENT_URI, "wipe_out"), null, null);
        assertEquals(0, resolver.query(GearCredentialSettingsProvider.CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void servesTheWatchsFilesOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostManagerUtils.setCurrentDeviceID("AA:BB:CC:DD:EE:FF");
        byte[] icon = {1, 2, 3};
        HostManagerUtils.copyAppImageFile(app, "icon.png", icon);

        ContentResolver resolver = app.getContentResolver();
        try (ParcelFileDescriptor fd = resolver.openFileDescriptor(Uri.parse("content://com.samsung.android.gearnplugin/icon.png"), "r");
             FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            byte[] read = new byte[3];
            assertEquals(3, in.read(read));
            assertArrayEquals(icon, read);
        }
        for (String outside : new String[] {"missing.png", ".."}) {
            try {
                resolver.openFileDescriptor(Uri.parse("content://com.samsung.android.gearnplugin/" + outside), "r").close();
                fail(outside + " is served");
            } catch (FileNotFoundException expected) {
            }
        }
    }

    @Test
    public void settingsComeInTheAskedOrder() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app, "b_key", "2");
        Settings.System.putString(app, "a_key", "1");

        try (Cursor cursor = app.getContentResolver().query(GearSettingsProvider.CONTENT_URI, new String[] {"keyField"},
                null, null, "keyField ASC")) {
            assertTrue(cursor.moveToFirst());
            assertEquals("a_key", cursor.getString(0));
        }
    }
}
