/*
 * Owns the search database in the app cache directory. It holds an FTS4 index of settings entries
 * plus tables for saved queries, tag entries, tags and words. onCreate builds every table, seeds
 * the suggested tags and starts DBInsertIntentService to fill the index. onUpgrade and reconstruct
 * drop prefs_index before bootstrapDB, because its CREATE statement has no IF NOT EXISTS and would
 * fail if the table still existed. The index is filled later on the service's worker thread, not
 * inside these callbacks.
 */
package com.samsung.android.hostmanager.searchable.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.searchable.DBInsertIntentService;
import com.samsung.android.hostmanager.searchable.SearchLog;

import java.io.File;

public class SearchDatabaseHelper extends SQLiteOpenHelper{

  private static final String TAG = SearchDatabaseHelper.class.getSimpleName();

  // Increment the DATABASE_VERSION on change to definition of tables and
  // recreate db
  private static int DATABASE_VERSION = 1;


  /**
   * The instance returned by getInstance. The public constructor can still create separate
   * helpers.
   */
  private static SearchDatabaseHelper sSingleton = null;
  private static final String DATABASE_NAME = "gm_search.db";

  /**
   * Table creation sql statements
   */
  private static final String CREATE_SAVED_QUERIES_TABLE =
          "CREATE TABLE IF NOT EXISTS saved_queries(query VARCHAR(64) NOT NULL, timestamp INTEGER)";

  private static final String CREATE_TAG_ENTRY_TABLE =
          "CREATE TABLE IF NOT EXISTS tag_entry_table(tagname VARCHAR(64) NOT NULL)";

  private static final String CREATE_TAG_TABLE =
          "CREATE TABLE IF NOT EXISTS tag_table(tagvalue, title, subtext, path, fragment, depth, valid, menutype, menuid, state, icon, clickid, controlstate, ctrl)";

  private static final String CREATE_WORD_TABLE =
          "CREATE TABLE IF NOT EXISTS word_table(wordvalue)";

  /** The tags that the search screen suggests before any is chosen, the first one listed first. */
  private static final int[] SUGGESTED_TAGS = {R.string.search_new_watch_setup, R.string.search_personalization,
          R.string.search_emergency, R.string.search_security, R.string.search_notification, R.string.search_eye_comfort,
          R.string.search_advanced, R.string.search_buttons, R.string.search_screen_protection,
          R.string.search_data_backup, R.string.search_night, R.string.search_battery};

  /**
   * An FTS4 virtual table, so its columns can be searched with full-text MATCH queries.
   */
  private static final String CREATE_INDEX_TABLE =
          "CREATE VIRTUAL TABLE prefs_index USING fts4(title, subtext, path, fragment, depth, valid, menutype, menuid, state, icon, clickid, controlstate, ctrl)";

  private Context mContext;

  public SearchDatabaseHelper(Context context) {
    // Passing an absolute path as the name puts the file under the cache directory instead of the
    // usual databases directory. If the system clears the cache, the next open runs onCreate
    // again.
    super(context, context.getCacheDir() + File.separator + DATABASE_NAME, null,
            DATABASE_VERSION);
    mContext = context;
    SearchLog.d(TAG,"SearchDatabaseHelper "+DATABASE_NAME+" "+DATABASE_VERSION);

  }

  public static synchronized SearchDatabaseHelper getInstance(Context context) {
    // The first caller's context is kept for the life of the process.
    if (sSingleton == null) {
      sSingleton = new SearchDatabaseHelper(context);
    }
    return sSingleton;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    SearchLog.d(TAG, "onCreate");
    bootstrapDB(db);
    // saved tags are listed newest row first
    for (int i = SUGGESTED_TAGS.length - 1; i >= 0; i--) {
      ContentValues values = new ContentValues();
      values.put("tagname", mContext.getString(SUGGESTED_TAGS[i]));
      db.insert("tag_entry_table", null, values);
    }
    // Starting the service only queues it. The service does its work on its own thread, separately
    // from this callback.
    startDBInsertIntentService(mContext);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int
          newVersion) {
    // The index tables are dropped and created again. The user's saved queries and tags survive,
    // so the suggested tags are not inserted again.
    dropTables(db);
    db.execSQL("DROP TABLE IF EXISTS tag_table");
    db.execSQL("DROP TABLE IF EXISTS word_table");
    bootstrapDB(db);
    startDBInsertIntentService(mContext);
  }

  /**
   * Only prefs_index is dropped. The other tables still exist, so their CREATE IF NOT EXISTS
   * statements leave their rows untouched. Unlike onUpgrade, this does not start the fill service,
   * so the caller must start it.
   */
  public void reconstruct(SQLiteDatabase db) {
    dropTables(db);
    bootstrapDB(db);
  }

  private void dropTables(SQLiteDatabase db) {
    SearchLog.i(TAG, "dropTables");
    db.execSQL("DROP TABLE IF EXISTS prefs_index");
  }

  private void bootstrapDB(SQLiteDatabase db) {
    db.execSQL(CREATE_INDEX_TABLE);
    db.execSQL(CREATE_SAVED_QUERIES_TABLE);
    db.execSQL(CREATE_TAG_ENTRY_TABLE);
    db.execSQL(CREATE_TAG_TABLE);
    db.execSQL(CREATE_WORD_TABLE);
    SearchLog.i(TAG, "Bootstrapped database");
  }

  /**
   * Package-private, and called from both onCreate and onUpgrade.
   */
  void startDBInsertIntentService(Context context) {
    Intent intent = new Intent().setClass(context, DBInsertIntentService.class);
    context.startService(intent);
  }
}
