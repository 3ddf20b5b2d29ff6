/*
 * Defines and maintains the SQLite schema behind the message provider: three tables, sms, im and
 * mms, that share the core message columns, with im having thread_id and session_id where the
 * others have simId, and mms adding json_name, mediaUri and contentType. The provider obtains one
 * shared instance through getInstance. A fresh database runs onCreate, which builds all three
 * tables from the current schema strings, while a database at an older version runs onUpgrade,
 * which applies each numbered step from the old version up to DATABASE_VERSION in order. Because
 * im and mms are created mid-upgrade from those current strings, the later column-adding steps
 * check hasColumn before altering them.
 */
package com.samsung.accessory.saproviders.samessage.providers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.accessory.saproviders.samessage.debug.Log;

public class SAMessageProviderDbHelper extends SQLiteOpenHelper {
  private static final String TAG = "GM/MessageProviderDbHelper";

  /**
   * Process-wide instance created on the first getInstance call; the synchronized getter guards
   * it.
   */
  private static SAMessageProviderDbHelper sInstance = null;

  private static final String DATABASE_NAME = "messageprovider.db";
  /**
   * The switch in onUpgrade has steps only up to version 11, so raising this needs a matching new
   * case at its end.
   */
  private static final int DATABASE_VERSION = 11;

  public static final String SMS_TABLE = "sms";
  public static final String IM_TABLE = "im";
  public static final String MMS_TABLE = "mms";

  /**
   * Column names used by the create statements, the upgrade steps and the provider's SQL; the
   * provider's raw cross-table queries spell itemId, correlationTag and objectId literally, so
   * those three must stay in step with these constants.
   */
  public static final String KEY_NUMBER = "number";
  public static final String KEY_MSG_BODY = "msgbody";
  public static final String KEY_STATUS = "status";
  public static final String KEY_SEND_ID = "send_id";
  public static final String KEY_ACCESSORY_MSG_ID = "accMsgId";
  public static final String KEY_SYNC = "sync";
  public static final String KEY_SIM_ID = "simId";
  public static final String KEY_THREAD_ID = "thread_id";
  public static final String KEY_ITEM_ID = "itemId";
  public static final String KEY_CORRELATION_TAG= "correlationTag";
  public static final String KEY_OBJECT_ID = "objectId";
  public static final String KEY_CREATOR = "creator";
  public static final String KEY_SESSION_ID = "session_id";
  public static final String KEY_DRAFT_ID = "draftId";
  public static final String KEY_JSON_NAME = "json_name";
  public static final String KEY_MEDIA_URI = "mediaUri";
  public static final String KEY_CONTENT_TYPE = "contentType";

  /**
   * Current sms schema; number and msgbody are NOT NULL with no default, so every insert must
   * supply both.
   */
  private static final String CREATE_SMS_TABLE = "create table " + SMS_TABLE
      + " (_id integer primary key autoincrement, " + KEY_NUMBER
      + " text not null, " + KEY_MSG_BODY + " text not null, " + KEY_STATUS + " integer default -1, "
      + KEY_SEND_ID + " double default 0, " + KEY_ACCESSORY_MSG_ID + " integer default 0, "
      + KEY_SYNC + " bool default false, " + KEY_SIM_ID + " integer default -1, "
      + KEY_ITEM_ID + " integer default 0, " + KEY_CORRELATION_TAG + " text, " + KEY_OBJECT_ID + " text, "
      + KEY_CREATOR + " text, " + KEY_DRAFT_ID + " text); ";

  /**
   * The im schema differs from sms by having thread_id and session_id instead of simId.
   */
  private static final String CREATE_IM_TABLE = "create table " + IM_TABLE
      + " (_id integer primary key autoincrement, " + KEY_NUMBER
      + " text not null, " + KEY_MSG_BODY + " text not null, " + KEY_STATUS + " integer default -1, "
      + KEY_SEND_ID + " double default 0, " + KEY_ACCESSORY_MSG_ID + " integer default 0, "
      + KEY_SYNC + " bool default false, " + KEY_THREAD_ID + " double default -1, " + KEY_SESSION_ID + " text default null, "
      + KEY_ITEM_ID + " integer default 0, " + KEY_CORRELATION_TAG + " text, " + KEY_OBJECT_ID + " text, "
      + KEY_CREATOR + " text, " + KEY_DRAFT_ID + " text); ";

  /**
   * mms also requires json_name and mediaUri on insert and adds contentType; step 7 runs this full
   * current statement, so an mms table created during an upgrade already has every later column.
   */
  private static final String CREATE_MMS_TABLE = "create table " + MMS_TABLE
      + " (_id integer primary key autoincrement, " + KEY_NUMBER
      + " text not null, " + KEY_MSG_BODY + " text not null, " + KEY_STATUS + " integer default -1, "
      + KEY_SEND_ID + " double default 0, " + KEY_ACCESSORY_MSG_ID + " integer default 0, "
      + KEY_SYNC + " bool default false, " + KEY_SIM_ID + " integer default -1, "
      + KEY_JSON_NAME + " text not null, " + KEY_MEDIA_URI + " text not null, "
      + KEY_ITEM_ID + " integer default 0, " + KEY_CORRELATION_TAG + " text, " + KEY_OBJECT_ID + " text, "
      + KEY_CREATOR + " text, " + KEY_DRAFT_ID + " text, " + KEY_CONTENT_TYPE + " text); ";

  /**
   * Passes the fixed name and DATABASE_VERSION, so onUpgrade always receives 11 as newVersion; no
   * database is opened here.
   */
  public SAMessageProviderDbHelper(Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  private void createSmsTable(SQLiteDatabase db) {
      db.execSQL(CREATE_SMS_TABLE);
  }

  private void createImTable(SQLiteDatabase db) {
      db.execSQL(CREATE_IM_TABLE);
  }

  private void createMmsTable(SQLiteDatabase db) {
      db.execSQL(CREATE_MMS_TABLE);
  }

  /**
   * Called only when the database has no version yet; it creates all three tables at the current
   * schema, and the helper then records DATABASE_VERSION so onUpgrade is skipped.
   */
  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase) {
      Log.v(TAG, "DatabaseHelper/onCreate");
      createSmsTable(sqLiteDatabase);
      createImTable(sqLiteDatabase);
      createMmsTable(sqLiteDatabase);
  }

  /**
   * Returns the shared helper, creating it with the first caller's context; later context
   * arguments are ignored, and synchronized keeps two first calls from building two instances.
   */
  static synchronized SAMessageProviderDbHelper getInstance(Context context) {
      if (sInstance == null) {
          Log.d(TAG, "getInstance is null");
          sInstance = new SAMessageProviderDbHelper(context);
      }
      return sInstance;
  }

  // Each step falls through to the next one; a failed step stops the upgrade.
  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
      Log.v(TAG, "Upgrading from version " + oldVersion + " to " + newVersion);
      // oldVersion picks the entry step and execution falls through every later case; for example,
      // oldVersion 6 enters at case 6 and runs steps 7 to 11 in order, while an oldVersion with no
      // case, such as 11, does nothing.
      switch (oldVersion) {
          case 1:
              // Stops once the database has reached newVersion; with newVersion 11 no case returns
              // before case 10 completes.
              if (newVersion <= 1) {
                  return;
              }

              // Each step runs in its own transaction: setTransactionSuccessful is reached only if
              // the step returns normally, so endTransaction in finally either commits that step
              // or rolls it back.
              sqLiteDatabase.beginTransaction();
              try {
                  upgradeDatabaseToVersion2(sqLiteDatabase);
                  sqLiteDatabase.setTransactionSuccessful();
              } catch (Throwable ex) {
                  Log.e(TAG, ex.getMessage(), ex);
                  // Throwable is caught, so errors as well as exceptions are logged before being
                  // rethrown.
                  throw ex;
              } finally {
                  sqLiteDatabase.endTransaction();
              }

          case 2:
              if (newVersion <= 2) {
                  return;
              }

              sqLiteDatabase.beginTransaction();
              try {
                  upgradeDatabaseToVersion3(sqLiteDatabase);
                  sqLiteDatabase.setTransactionSuccessful();
              } catch (Throwable ex) {
                  Log.e(TAG, ex.getMessage(), ex);
                  throw ex;
              } finally {
                  sqLiteDatabase.endTransaction();
              }

          case 3:
              if (newVersion <= 3) {
                  return;
              }

              sqLiteDatabase.beginTransaction();
              try {
                  upgradeDatabaseToVersion4(sqLiteDatabase);
                  sqLiteDatabase.setTransactionSuccessful();
              } catch (Throwable ex) {
                  Log.e(TAG, ex.getMessage(), ex);
                  throw ex;
              } finally {
                  sqLiteDatabase.endTransaction();
              }

          case 4:
              if (newVersion <= 4) {
                  return;
              }

              sqLiteDatabase.beginTransaction();
              try {
                  upgradeDatabaseToVersion5(sqLiteDatabase);
                  sqLiteDatabase.setTransactionSuccessful();
              } catch (Throwable ex) {
                  Log.e(TAG, ex.getMessage(), ex);
                  throw ex;
              } finally {
                  sqLiteDatabase.endTransaction();
              }

          case 5:
              if (newVersion <= 5) {
                  return;
              }

              sqLiteDatabase.beginTransaction();
              try {
                  upgradeDatabaseToVersion6(sqLiteDatabase);
                  sqLiteDatabase.setTransactionSuccessful();
              } catch (Throwable ex) {
                  Log.e(TAG, ex.getMessage(), ex);
                  throw ex;
              } finally {
                  sqLiteDatabase.endTransaction();
              }

          case 6:
              if (newVersion <= 6) {
                  return;
              }

              sqLiteDatabase.beginTransaction();
              try {
                  upgradeDatabaseToVersion7(sqLiteDatabase);
                  sqLiteDatabase.setTransactionSuccessful();
              } catch (Throwable ex) {
                  Log.e(TAG, ex.getMessage(), ex);
                  throw ex;
              } finally {
                  sqLiteDatabase.endTransaction();
              }

          case 7:
              if (newVersion <= 7) {
                  return;
              }

              sqLiteDatabase.beginTransaction();
              try {
                  upgradeDatabaseToVersion8(sqLiteDatabase);
                  sqLiteDatabase.setTransactionSuccessful();
              } catch (Throwable ex) {
                  Log.e(TAG, ex.getMessage(), ex);
                  throw ex;
              } finally {
                  sqLiteDatabase.endTransaction();
              }

          case 8:
              if (newVersion <= 8) {
                  return;
              }

              sqLiteDatabase.beginTransaction();
              try {
                  upgradeDatabaseToVersion9(sqLiteDatabase);
                  sqLiteDatabase.setTransactionSuccessful();
              } catch (Throwable ex) {
                  Log.e(TAG, ex.getMessage(), ex);
                  throw ex;
              } finally {
                  sqLiteDatabase.endTransaction();
              }

          case 9:
              if (newVersion <= 9) {
                  return;
              }

              sqLiteDatabase.beginTransaction();
              try {
                  upgradeDatabaseToVersion10(sqLiteDatabase);
                  sqLiteDatabase.setTransactionSuccessful();
              } catch (Throwable ex) {
                  Log.e(TAG, ex.getMessage(), ex);
                  throw ex;
              } finally {
                  sqLiteDatabase.endTransaction();
              }

          case 10:
              if (newVersion <= 10) {
                  return;
              }

              sqLiteDatabase.beginTransaction();
              try {
                  upgradeDatabaseToVersion11(sqLiteDatabase);
                  sqLiteDatabase.setTransactionSuccessful();
              } catch (Throwable ex) {
                  // This is the last step; a failure here still stops the upgrade.
                  Log.e(TAG, ex.getMessage(), ex);
                  throw ex;
              } finally {
                  sqLiteDatabase.endTransaction();
              }
      }
  }

  /**
   * Steps 2 to 5 each add one sms column with defaults equivalent to those in CREATE_SMS_TABLE, so
   * upgraded and freshly created sms tables match.
   */
  private void upgradeDatabaseToVersion2(SQLiteDatabase sqLiteDatabase) {
      sqLiteDatabase.execSQL("ALTER TABLE " + SMS_TABLE + " ADD COLUMN "
              + KEY_SEND_ID + " DOUBLE DEFAULT 0.0 ");
  }

  private void upgradeDatabaseToVersion3(SQLiteDatabase sqLiteDatabase) {
      sqLiteDatabase.execSQL("ALTER TABLE " + SMS_TABLE + " ADD COLUMN "
              + KEY_ACCESSORY_MSG_ID + " INTEGER DEFAULT 0 ");
  }

  private void upgradeDatabaseToVersion4(SQLiteDatabase sqLiteDatabase) {
      sqLiteDatabase.execSQL("ALTER TABLE " + SMS_TABLE + " ADD COLUMN "
              + KEY_SYNC + " BOOL DEFAULT false ");
  }

  private void upgradeDatabaseToVersion5(SQLiteDatabase sqLiteDatabase) {
      sqLiteDatabase.execSQL("ALTER TABLE " + SMS_TABLE + " ADD COLUMN "
              + KEY_SIM_ID + " INTEGER DEFAULT -1 ");
  }

  /**
   * Creates im from the current CREATE_IM_TABLE, which already holds itemId, correlationTag,
   * objectId, creator and draftId; the hasColumn checks in steps 8 to 10 let those later ALTERs
   * skip columns created here.
   */
  private void upgradeDatabaseToVersion6(SQLiteDatabase sqLiteDatabase) {
      createImTable(sqLiteDatabase);
  }

  /**
   * Same for mms, whose current schema also includes simId and contentType, covered by the checks
   * in steps 10 and 11.
   */
  private void upgradeDatabaseToVersion7(SQLiteDatabase sqLiteDatabase) {
      createMmsTable(sqLiteDatabase);
  }

  /**
   * sms must already exist before step 2 alters it, so its columns are added without checks, while
   * mms and im may have received them in steps 6 and 7, hence the checks below.
   */
  private void upgradeDatabaseToVersion8(SQLiteDatabase sqLiteDatabase) {
      sqLiteDatabase.execSQL("ALTER TABLE " + SMS_TABLE + " ADD COLUMN "
              + KEY_ITEM_ID + " INTEGER DEFAULT 0 ");
      sqLiteDatabase.execSQL("ALTER TABLE " + SMS_TABLE + " ADD COLUMN "
              + KEY_CORRELATION_TAG + " TEXT");
      sqLiteDatabase.execSQL("ALTER TABLE " + SMS_TABLE + " ADD COLUMN "
              + KEY_OBJECT_ID + " TEXT ");

      if (!hasColumn(sqLiteDatabase, MMS_TABLE, KEY_ITEM_ID)) {
          sqLiteDatabase.execSQL("ALTER TABLE " + MMS_TABLE + " ADD COLUMN "
                  + KEY_ITEM_ID + " INTEGER DEFAULT 0 ");
      }
      if (!hasColumn(sqLiteDatabase, MMS_TABLE, KEY_CORRELATION_TAG)) {
          sqLiteDatabase.execSQL("ALTER TABLE " + MMS_TABLE + " ADD COLUMN "
                  + KEY_CORRELATION_TAG + " TEXT ");
      }
      if (!hasColumn(sqLiteDatabase, MMS_TABLE, KEY_OBJECT_ID)) {
          sqLiteDatabase.execSQL("ALTER TABLE " + MMS_TABLE + " ADD COLUMN "
                  + KEY_OBJECT_ID + " TEXT ");
      }

      if (!hasColumn(sqLiteDatabase, IM_TABLE, KEY_ITEM_ID)) {
          sqLiteDatabase.execSQL("ALTER TABLE " + IM_TABLE + " ADD COLUMN "
                  + KEY_ITEM_ID + " INTEGER DEFAULT 0 ");
      }
      if (!hasColumn(sqLiteDatabase, IM_TABLE, KEY_CORRELATION_TAG)) {
          sqLiteDatabase.execSQL("ALTER TABLE " + IM_TABLE + " ADD COLUMN "
                  + KEY_CORRELATION_TAG + " TEXT");
      }
      if (!hasColumn(sqLiteDatabase, IM_TABLE, KEY_OBJECT_ID)) {
          sqLiteDatabase.execSQL("ALTER TABLE " + IM_TABLE + " ADD COLUMN "
                  + KEY_OBJECT_ID + " TEXT");
      }
  }

  /**
   * LIMIT 0 returns no rows but the cursor still carries the table's column names, so
   * getColumnIndex returns -1 for a missing column; the cursor is closed in finally even if the
   * lookup throws.
   */
  private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
      Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
      try {
          return cursor.getColumnIndex(column) >= 0;
      } finally {
          cursor.close();
      }
  }

  /**
   * Adds creator: unchecked on sms, checked on mms and im for the same reason as in step 8.
   */
  private void upgradeDatabaseToVersion9(SQLiteDatabase sqLiteDatabase) {
      sqLiteDatabase.execSQL("ALTER TABLE " + SMS_TABLE + " ADD COLUMN "
              + KEY_CREATOR + " TEXT");
      if (!hasColumn(sqLiteDatabase, MMS_TABLE, KEY_CREATOR)) {
          sqLiteDatabase.execSQL("ALTER TABLE " + MMS_TABLE + " ADD COLUMN "
                  + KEY_CREATOR + " TEXT ");
      }
      if (!hasColumn(sqLiteDatabase, IM_TABLE, KEY_CREATOR)) {
          sqLiteDatabase.execSQL("ALTER TABLE " + IM_TABLE + " ADD COLUMN "
                  + KEY_CREATOR + " TEXT");
      }
  }

  /**
   * Adds draftId to all three tables and simId to mms; the mms simId check matters because an mms
   * table created in step 7 already has simId with the same -1 default.
   */
  private void upgradeDatabaseToVersion10(SQLiteDatabase sqLiteDatabase) {
      sqLiteDatabase.execSQL("ALTER TABLE " + SMS_TABLE + " ADD COLUMN "
              + KEY_DRAFT_ID + " TEXT");
      if (!hasColumn(sqLiteDatabase, MMS_TABLE, KEY_DRAFT_ID)) {
          sqLiteDatabase.execSQL("ALTER TABLE " + MMS_TABLE + " ADD COLUMN "
                  + KEY_DRAFT_ID + " TEXT");
      }
      if (!hasColumn(sqLiteDatabase, MMS_TABLE, KEY_SIM_ID)) {
          sqLiteDatabase.execSQL("ALTER TABLE " + MMS_TABLE + " ADD COLUMN "
                  + KEY_SIM_ID + " INTEGER DEFAULT -1");
      }
      if (!hasColumn(sqLiteDatabase, IM_TABLE, KEY_DRAFT_ID)) {
          sqLiteDatabase.execSQL("ALTER TABLE " + IM_TABLE + " ADD COLUMN "
                  + KEY_DRAFT_ID + " TEXT");
      }
  }

  /**
   * Only mms gains a column here; when mms was created in step 7 it already has contentType, and
   * the check turns this step into a no-op.
   */
  private void upgradeDatabaseToVersion11(SQLiteDatabase sqLiteDatabase) {
      if (!hasColumn(sqLiteDatabase, MMS_TABLE, KEY_CONTENT_TYPE)) {
          sqLiteDatabase.execSQL("ALTER TABLE " + MMS_TABLE + " ADD COLUMN "
                  + KEY_CONTENT_TYPE + " TEXT");
      }
  }
}
