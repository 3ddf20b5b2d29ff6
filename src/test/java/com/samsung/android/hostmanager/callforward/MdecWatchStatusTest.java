package com.samsung.android.hostmanager.callforward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.uhm.framework.appregistry.GmContentProviderContract;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The MDEC entitlement app's row of the watch hears of a SIM change. */
@RunWith(RobolectricTestRunner.class)
public class MdecWatchStatusTest {
    private FakeWatch mWatch;

    /** The MDEC entitlement app's gears table (another app, not rebuilt): a plain table. */
    public static class MdecProvider extends ContentProvider {
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            mDb.execSQL("CREATE TABLE gears(_ID INTEGER PRIMARY KEY, DEVICE_NAME, ACTIVATE, BT_ID, WIFI_MAC, ENABLE,"
                    + " SERVICE_TYPE, ONE_NUMBER, HAS_ES)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return mDb.query("gears", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(mDb.insert("gears", null, values)));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return mDb.update("gears", values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return mDb.delete("gears", selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @After
    public void tearDown() {
        if (mWatch != null) {
            mWatch.detach();
            idle();
        }
        FakeWatch.reset();
    }

    private static void idle() {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) { // loopers of earlier tests may have quit
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }

    /** After a SIM change, the watch's one-number and eSIM flags are cleared in the entitlement app. */
    @Test
    public void simChangeClearsTheWatchsEsimFlags() {
        Application app = RuntimeEnvironment.getApplication();
        HMApplication.init(app);
        Robolectric.setupContentProvider(MdecProvider.class, GmContentProviderContract.AUTHORITY);
        Robolectric.buildService(HostManager.class).create();
        idle();
        final SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(app, HMSAPProviderService.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 a) {
                agent[0] = a;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        mWatch = FakeWatch.attach("Watch", "peer-1");
        idle();
        mWatch.connect(agent[0]);
        idle();
        ContentValues row = new ContentValues();
        row.put(GmContentProviderContract.Gears.COL_BT_ID, mWatch.address);
        row.put(GmContentProviderContract.Gears.COL_ONE_NUMBER, 1);
        row.put(GmContentProviderContract.Gears.COL_HAS_ES, 1);
        app.getContentResolver().insert(GmContentProviderContract.Gears.TABLE_URI, row);

        // the SIM is ready but its operator cannot be read yet; once loaded, the change is handled
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "READY"));
        idle();
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "LOADED"));
        idle();

        ContentValues watch = GmContentProviderContract.Gears.queryAllData(app).get(0);
        assertEquals("0", watch.getAsString(GmContentProviderContract.Gears.COL_ONE_NUMBER));
        assertEquals("0", watch.getAsString(GmContentProviderContract.Gears.COL_HAS_ES));
    }
}
