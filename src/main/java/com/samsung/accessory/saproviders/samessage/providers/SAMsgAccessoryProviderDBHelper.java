/*
 * Owns the one SQLite database file that holds the msg_accessory, pending_queue and stop_alert
 * tables. onCreate builds all three tables at the current schema, and onUpgrade walks an older
 * file forward one version at a time. getInstance hands every caller the same helper object, so
 * the content providers in this package that use it work on one helper for the same file instead
 * of opening separate ones. The column-name constants here are the ones the message provider
 * re-exports to its clients.
 */
package com.samsung.accessory.saproviders.samessage.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.accessory.saproviders.samessage.debug.Log;

public class SAMsgAccessoryProviderDBHelper extends SQLiteOpenHelper
{

    /**
     * Created lazily by getInstance and then kept for the rest of the process; the helper is built
     * with the Context of the first caller.
     */
    private static SAMsgAccessoryProviderDBHelper sInstance;

    /*
     * Incrementing this constant will cause onUpgrade method to be called in
     * which we can execute the alter table command.
     */
    static final int DATABASE_VERSION = 7;

    private static final String DATABASE_NAME = "msg_accessory.db";

    private static final String MSG_ACCESSORY_TABLE = "msg_accessory";

    private static final String PENDING_QUEUE_TABLE = "pending_queue";
    private static final String STOP_ALERT_TABLE = "stop_alert";

    private static final String TAG = "GM/SAMsgAccProviderDBHelper";

    public static final String _MSGID = "msg_id";

    public static final String _SYNC = "sync";

    public static final String _DATE_TIME = "date_time";

    public static final String _PHONENUMBER = "address";

    public static final String _TYPE = "type";

    public static final String _MMS_TYPE = "mms_type";

    public static final String _READ = "read";

    public static final String _BOX_TYPE = "box_type";

    public static final String _MID = "m_id";

    public static final String _IMDN_ID = "imdn_id";

    //RCS implementation
    private static final String _RCS_PDU_ID = "rcs_pdu_id";

    /**
     * Column names of the pending_queue table, matching the CREATE statement in onCreate.
     */
    public static final String _SEND_ID = "send_id";

    public static final String _RETRY_COUNT = "retry_count";

    public static final String _TIMER = "timer";

    public static final String _ACTION = "action";

    public static final String _DATA = "data";


    public SAMsgAccessoryProviderDBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the message, pending queue and stop alert tables
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // A fresh install gets every column that later upgrades add all at once, so onUpgrade
        // never runs for it. Any new column must go both here and into a new upgrade step.
        db.execSQL("CREATE TABLE msg_accessory(_id INTEGER PRIMARY KEY,type INTEGER,msg_id LONG,address TEXT,date_time LONG,sync BOOLEAN,mms_type INTEGER,read INTEGER,box_type INTEGER, m_id TEXT, imdn_id TEXT, rcs_pdu_id LONG);");
        db.execSQL("CREATE TABLE pending_queue (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , data VARCHAR NOT NULL , send_id LONG NOT NULL,retry_count INTEGER,timer INTEGER,action TEXT);");
        createStopAlertTable(db);
    }

    /**
     * Shared by onCreate and the version 6 upgrade so that both paths produce the same stop_alert
     * schema.
     */
    void createStopAlertTable(SQLiteDatabase db){
        db.execSQL("CREATE TABLE stop_alert(_id INTEGER PRIMARY KEY,type INTEGER,msg_id LONG);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.d(TAG, "onUpgrade");
        // The cases fall through on purpose. Starting at the old version, each step applies the
        // next upgrade and carries on, so old 4 to new 7 runs the version 5, 6 and 7 steps in
        // order. The newVersion check before each step stops the chain once the target is reached.
        switch (oldVersion)
        {
            case 1:
            case 2:
            case 3:
            case 4:
                if (newVersion <= 4)
                {
                    break;
                }
                // Each step runs in its own transaction. If it throws, endTransaction rolls it
                // back because setTransactionSuccessful was never reached, the error is logged,
                // and the break leaves the switch so later steps are skipped.
                db.beginTransaction();
                try
                {
                    upgradeDatabaseToVersion5(db);
                    db.setTransactionSuccessful();
                } catch (Throwable ex)
                {
                    Log.e(TAG, ex.getMessage(), ex);
                    break;
                } finally
                {
                    db.endTransaction();
                }
            case 5:
                if (newVersion <= 5)
                {
                    break;
                }
                db.beginTransaction();
                try
                {
                    upgradeDatabaseToVersion6(db);
                    db.setTransactionSuccessful();
                } catch (Throwable ex)
                {
                    Log.e(TAG, ex.getMessage(), ex);
                    break;
                } finally
                {
                    db.endTransaction();
                }
            case 6:
                if (newVersion <= 6)
                {
                    break;
                }
                db.beginTransaction();
                try
                {
                    upgradeDatabaseToVersion7(db);
                    db.setTransactionSuccessful();
                } catch (Throwable ex)
                {
                    Log.e(TAG, ex.getMessage(), ex);
                    break;
                } finally
                {
                    db.endTransaction();
                }
        }
    }

    private void upgradeDatabaseToVersion5(SQLiteDatabase db)
    {
        db.execSQL("ALTER TABLE msg_accessory ADD COLUMN m_id TEXT");
        db.execSQL("ALTER TABLE msg_accessory ADD COLUMN imdn_id TEXT");
    }

    private void upgradeDatabaseToVersion6(SQLiteDatabase db)
    {
        createStopAlertTable(db);
    }

    private void upgradeDatabaseToVersion7(SQLiteDatabase db)
    {
        db.execSQL("ALTER TABLE msg_accessory ADD COLUMN rcs_pdu_id TEXT");
    }

    /**
     * Synchronized so that concurrent first calls cannot build two helpers for the same database
     * file.
     */
    static synchronized SAMsgAccessoryProviderDBHelper getInstance(Context context)
    {
        if (sInstance == null)
        {
            Log.d(TAG, "getInstance is null");
            sInstance = new SAMsgAccessoryProviderDBHelper(context);
        }
        return sInstance;
    }
}
