package com.samsung.accessory.goproviders.samusictransfer;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.accessory.goproviders.samusictransfer.basics.debug.LogDumpUtil;
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents;
import com.samsung.accessory.goproviders.samusictransfer.transfer.message.TransferConstants;
import com.samsung.accessory.goproviders.samusictransfer.transfer.provider.TransferDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransferMusicProviderTest {
    private static ContentValues track(String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("status", 1);
        return values;
    }

    private static int count(String table) {
        try (Cursor c = TransferDbHelper.INSTANCE.getReadableDatabase(RuntimeEnvironment.getApplication())
                .rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** The send's tracks replace the last send's, the transfer flag is kept, the error log keeps its newest 50. */
    @Test
    public void publishesTransferStateAndLogs() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri tracks = TransferConstants.SendTracks.CONTENT_URI;
        resolver.bulkInsert(tracks, new ContentValues[]{track("a"), track("b")});
        resolver.bulkInsert(tracks.buildUpon().appendQueryParameter(MediaContents.PARAM_DELETE_BEFORE_INSERT,
                MediaContents.DELETE).build(), new ContentValues[]{track("c")});
        try (Cursor c = resolver.query(tracks, new String[]{"title"}, null, null, null)) {
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals("c", c.getString(0));
        }

        ContentValues flag = new ContentValues();
        flag.put("is_transferring", "TRANSFERRING");
        resolver.insert(TransferConstants.SendTracks.TRANSFERRING_CONTENT_URI, flag);
        try (Cursor c = resolver.query(TransferConstants.SendTracks.TRANSFERRING_CONTENT_URI, null, null, null, null)) {
            c.moveToFirst();
            assertEquals("TRANSFERRING", c.getString(0));
        }

        for (int i = 0; i < 60; i++) {
            LogDumpUtil.errorLog(RuntimeEnvironment.getApplication(), "error " + i);
        }
        assertEquals(50, count("error_log"));
    }
}
