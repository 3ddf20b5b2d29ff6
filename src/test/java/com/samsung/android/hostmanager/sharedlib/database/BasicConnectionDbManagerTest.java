package com.samsung.android.hostmanager.sharedlib.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasicConnectionDbManagerTest {
    /** The shared connection database finds rows by address and state. */
    @Test
    public void connectionRowsAreFoundByAddressAndState() {
        BasicConnectionDbManager db = new BasicConnectionDbManager(RuntimeEnvironment.getApplication()).open();
        db.insert("1", "AA:BB", "connected", "", 1.5, 2.5);
        db.insert("2", "AA:BB", "disconnected", "timeout", 0, 0);
        db.insert("3", "CC:DD", "connected", "", 0, 0);
        try (Cursor byAddress = db.fetch("AA:BB", null); Cursor byState = db.fetch("AA:BB", "disconnected")) {
            assertEquals(2, byAddress.getCount());
            assertEquals(1, byState.getCount());
            assertEquals("timeout", byState.getString(byState.getColumnIndex(BasicConnectionDbHelper.COLUMN_NAME_REASON)));
        }
        db.close();
    }
}
