/*
 * Wraps the content resolver calls that clear and fill the search index, and can also rebuild the
 * search database directly. getInstance stores the application context in a static field before
 * touching InstanceHolder. The single instance is therefore built lazily when the holder class
 * first loads, and it keeps the content resolver of the first caller's application context. Later
 * calls only replace the static context, which recreateSearchDB then uses.
 */
package com.samsung.android.hostmanager.searchable.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;

import com.samsung.android.hostmanager.searchable.DBInsertIntentService;
import com.samsung.android.hostmanager.searchable.SearchLog;
import com.samsung.android.hostmanager.searchable.model.SearchItem;

import java.util.List;

public class SearchProviderOperationHelper {

  public static final String TAG = SearchProviderOperationHelper.class
          .getSimpleName();

  private Cursor mCursor;
  private ContentResolver mCr;
  /**
   * volatile so that a context set by getInstance on one thread is seen by recreateSearchDB on
   * another.
   */
  private static volatile Context mContext= null;

  private SearchProviderOperationHelper() {
    mCr = mContext.getContentResolver();
  }

  private static class InstanceHolder {
    private static final SearchProviderOperationHelper instance = new
            SearchProviderOperationHelper();
  }

  public static SearchProviderOperationHelper getInstance(Context context) {
    // Must run before the holder is touched, because the constructor reads this field and would
    // throw NullPointerException if it were still null.
    mContext = context.getApplicationContext();
    return InstanceHolder.instance;
  }


  /**
   * Builds one ContentValues per item, in list order, and passes the whole array to the resolver
   * in one call. The count returned is whatever the provider reports, and an empty list sends an
   * empty array.
   */
  public int bulkInsert(List<SearchItem> itemList) throws
          RemoteException {
    ContentValues[] cvs =
            new ContentValues[itemList.size()];
    int index = 0;

    for (SearchItem item : itemList) {
      ContentValues cv = new ContentValues();
      cv.put("title", item.getTitle());
      cv.put("subtext", item.getSubtext());
      cv.put("path", item.getPath());
      cv.put("depth", item.getDepth());
      cv.put("icon", item.getIcon());
      cv.put("fragment", item.getFragment());
      // isValid is stored as a boolean value.
      cv.put("valid", item.isValid());
      cv.put("menutype", item.getMenuType());
      cv.put("menuid", item.getMenuId());
      cv.put("state", item.getState());
      cv.put("clickid", item.getClickId());

      cvs[index] = cv;
      index++;
    }
    int result = bulkInsert(Contract.IndexEntry.CONTENT_URI, cvs);
    return result;
  }

  protected int bulkInsert(Uri uri, ContentValues[] cvs) {
    int result = mCr.bulkInsert(uri, cvs);
    return result;
  }

  public int deleteAll() throws RemoteException {
    // A null where clause and null arguments select every row under the index URI.
    int result = delete(Contract.IndexEntry.CONTENT_URI, null, null);
    return result;
  }

  protected int delete(Uri uri, String where, String[] whereArgs) {
    return mCr.delete(uri, where, whereArgs);
  }

  /**
   * Drops and recreates the index table directly on the database, then starts
   * DBInsertIntentService to refill it. If the database cannot be opened, nothing changes and no
   * service is started.
   */
  public void recreateSearchDB() {
    SQLiteDatabase db = getWritableDatabase();
    if (db == null) {
      return;
    }
    SearchDatabaseHelper.getInstance(mContext).reconstruct(db);

    Intent intent = new Intent().setClass(mContext, DBInsertIntentService.class);
    mContext.startService(intent);
  }

  private SQLiteDatabase getWritableDatabase() {
    try {
      // A failure to open is logged and returned as null for recreateSearchDB to check.
      return SearchDatabaseHelper.getInstance(mContext).getWritableDatabase();
    } catch (SQLiteException e) {
      SearchLog.e(TAG, "Cannot open writable database" + e);
      return null;
    }
  }
}
