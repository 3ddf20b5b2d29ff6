package com.samsung.android.hostmanager.textinput;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The quick-reply texts that the watch offers (table text_template of text_template.db): each
 * row's template text and the preset index it stands for (-1 for the user's own text). The host
 * manager uses it directly, made with its context.
 */
public class SATextTemplateProvider extends ContentProvider {
    public static final String COLUMN_TEMPLATE = "template";
    public static final String COLUMN_CHECKED_INDEX = "checked_index";
    private Context mContext;

    public SATextTemplateProvider() {
    }

    public SATextTemplateProvider(Context context) {
        mContext = context;
    }

    protected String getTable() {
        return "text_template";
    }

    private SQLiteDatabase getDatabase() {
        return Helper.get(mContext != null ? mContext : getContext()).getWritableDatabase();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Rows in the order they were added: _id, template, checked_index. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return getDatabase().query(getTable(), projection, selection, selectionArgs, null, null,
                sortOrder != null ? sortOrder : "_id");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = getDatabase().insert(getTable(), null, values);
        return id < 0 || uri == null ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getDatabase().delete(getTable(), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return getDatabase().update(getTable(), values, selection, selectionArgs);
    }

    public void createTemplate(String template, int checkedIndex) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TEMPLATE, template);
        values.put(COLUMN_CHECKED_INDEX, checkedIndex);
        insert(null, values);
    }

    private static class Helper extends SQLiteOpenHelper {
        private static Helper sInstance;

        private Helper(Context context) {
            super(context.getApplicationContext(), "text_template.db", null, 1);
        }

        static synchronized Helper get(Context context) {
            if (sInstance == null) {
                sInstance = new Helper(context);
            }
            return sInstance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String table : new String[] {"text_template", "call_reject_template"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_TEMPLATE + " TEXT, " + COLUMN_CHECKED_INDEX + " INTEGER)");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
