/*
 * Holds the database file name and schema version, the column names of the single watch-face
 * table, and projection arrays that select subsets of those columns. DbHelper builds the table
 * from these same constants, so renaming a column here also changes the schema. Every projection
 * lists PRIMARY_NUMBER first, which is what lets CURSOR_PRIMARY_ID be 0 for any cursor built from
 * them.
 */
package com.samsung.android.hostmanager.watchface.model.database;

public class DbConstants {
    /**
     * DbHelper drops and recreates the table whenever the stored version differs from this one, so
     * raising it discards every saved row.
     */
    public static final int DB_VERSION = 4;
    /**
     * DbHelper prepends a per-user prefix, so prefix u1 opens the file u1WF.db and each prefix
     * gets its own database.
     */
    public static final String DB_NAME = "WF.db";

    public static final String DB_TABLE_WATCHFACE = "TABLE_WATCHFACE";
    /**
     * Index of PRIMARY_NUMBER in a cursor; it is valid for every projection method below, since
     * each one starts with that column.
     */
    public static final int CURSOR_PRIMARY_ID = 0;
    public static final String PRIMARY_NUMBER = "PRIMARY_NUMBER";
    /**
     * ORDER is an SQL keyword, so the column is stored as WATCH_ORDER, which needs no quoting.
     */
    public static final String ORDER = "WATCH_ORDER";           // sorting order for the Clock screen
    public static final String HIDDEN_ORDER = "WATCH_HIDDEN_ORDER"; // sorting order for the Clock Hidden List
    public static final String NAME = "NAME";
    public static final String PACKAGE = "PACKAGE";
    public static final String CLASS = "CLASS";
    public static final String PREVIEW_IMG_FILE_PATH = "PREVIEW_IMG_FILE_PATH";
    public static final String SETTING_FILE_PATH = "SETTING_FILE_PATH";
    public static final String PRELOAD = "PRELOAD";
    public static final String VERSION = "VERSION";
    public static final String SHOWN = "SHOWN";
    public static final String AOD = "AOD";
    public static final String APP_CATEGORY = "APP_CATEGORY";
    public static final String CONVERTED_CLOCKTYPE = "CONVERTED_CLOCKTYPE";
    public static final String CLOCK_TYPE = "CLOCK_TYPE";
    public static final String PUSH_PRIVILEGE = "PUSH_PRIVILEGE";
    public static final String DOWNLOAD = "DOWNLOAD";

    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    public static final String CATEGORY_TITLE = "CATEGORY_TITLE";
    public static final String CATEGORY_BG = "CATEGORY_BG";
    public static final String CATEGORY_VERSION = "CATEGORY_VERSION";
    public static final String CATEGORY_COUNT = "CATEGORY_COUNT";
    public static final String CATEGORY_ORDER = "CATEGORY_ORDER";
    public static final String CATEGORY_NAME_RSRC = "CATEGORY_NAME_RSRC";
    /**
     * The constant name and the stored column name differ, so queries must use this constant
     * rather than the literal SETTINGS_SAMPLER.
     */
    public static final String SETTINGS_SAMPLER = "SETTINGS_ITEM_SAMPLER";
    public static final String RESULT_CLOCK_PREVIEW_INFO = "RESULT_CLOCK_PREVIEW_INFO";
    public static final String RESULT_APP_INFO = "RESULT_APP_INFO";
    public static final String RESULT_ITEM_INFO_LIST = "RESULT_ITEM_INFO_LIST";
    public static final String EXTRA_INFO = "EXTRA_INFO";



    /**
     * General projection of thirteen columns. It leaves out the two order columns, DOWNLOAD,
     * CONVERTED_CLOCKTYPE, the category columns and the stored settings results. Each call returns
     * a new array, so a caller may change it freely.
     */
    public static String[] WatchFaceContent() {
        return new String[]{
                PRIMARY_NUMBER,
                NAME,
                PACKAGE,
                CLASS,
                PREVIEW_IMG_FILE_PATH,
                SETTING_FILE_PATH,
                PRELOAD,
                VERSION,
                SHOWN,
                AOD,
                APP_CATEGORY,
                CLOCK_TYPE,
                PUSH_PRIVILEGE
        };
    }

    public static String[] WatchFaceOrderAndHiddenOrderResetContent() {
        return new String[]{
                PRIMARY_NUMBER,
                PACKAGE,
                ORDER,
                HIDDEN_ORDER
        };
    }


    /**
     * Mirrors WatchFaceHiddenOrderContent with ORDER in place of HIDDEN_ORDER, so code reading by
     * index finds the order value at index 2 with either projection.
     */
    public static String[] WatchFaceOrderContent() {
        return new String[]{
                PRIMARY_NUMBER,
                PACKAGE,
                ORDER,
                PREVIEW_IMG_FILE_PATH,
                NAME,
                PRELOAD
        };
    }

    public static String[] WatchFaceHiddenOrderContent(){
        return new String[]{
                PRIMARY_NUMBER,
                PACKAGE,
                HIDDEN_ORDER,
                PREVIEW_IMG_FILE_PATH,
                NAME,
                PRELOAD
        };
    }

    public static String[] WatchFaceDuplicationWFContent(){
        return new String[]{
                PRIMARY_NUMBER,
                PACKAGE,
                SHOWN,
                CLOCK_TYPE,
                NAME
        };
    }

    public static String[] WatchFaceIdleUpdateContent(){
        return new String[]{
                PRIMARY_NUMBER,
                PACKAGE,
                SHOWN
        };
    }

    public static String[] WatchFaceExistContent(){
        return new String[]{
                PRIMARY_NUMBER,
                NAME,
                PACKAGE,
                ORDER,
                DOWNLOAD
        };
    }

    public static String[] WatchFaceCategoryListContent(){
        return new String[]{
                PRIMARY_NUMBER,
                NAME,
                PACKAGE,
                PREVIEW_IMG_FILE_PATH,
                CATEGORY_NAME,
                CATEGORY_TITLE,
                CATEGORY_BG,
                DOWNLOAD,
                CATEGORY_ORDER,
                CATEGORY_NAME_RSRC
        };
    }

    /**
     * Leaves out NAME and PACKAGE; it selects only the key, the preview image path and DOWNLOAD.
     */
    public static String[] WatchFacePreloadContent(){
        return new String[]{
                PRIMARY_NUMBER,
                PREVIEW_IMG_FILE_PATH,
                DOWNLOAD
        };
    }

    public static String[] WatchFaceCategoryCheckContent(){
        return new String[]{
                PRIMARY_NUMBER,
                PACKAGE,
                CATEGORY_NAME
        };
    }

    /**
     * Selects the stored settings results. In DbHelper every one of these except RESULT_APP_INFO
     * is declared as a BLOB column.
     */
    public static String[] WatchFaceClockCustomSettingsContent(){
        return new String[]{
                PRIMARY_NUMBER,
                RESULT_APP_INFO,
                RESULT_CLOCK_PREVIEW_INFO,
                RESULT_ITEM_INFO_LIST,
                SETTINGS_SAMPLER,
                EXTRA_INFO
        };
    }

    public static String[] WatchFaceSettingsItemInfoContent(){
        return new String[]{
                PRIMARY_NUMBER,
                RESULT_ITEM_INFO_LIST
        };
    }

    public static String[] WatchFaceSettingsClockPreviewContent(){
        return new String[]{
                PRIMARY_NUMBER,
                RESULT_CLOCK_PREVIEW_INFO
        };
    }

    /**
     * Returns the same two columns as WatchFaceSettingsItemInfoContent.
     */
    public static String[] WatchFaceResultItemInfoListContent(){
        return new String[]{
                PRIMARY_NUMBER,
                RESULT_ITEM_INFO_LIST


        };
    }

    /**
     * Widest projection here, combining identity, order, type and visibility columns with all the
     * stored settings results.
     */
    public static String[] WatchFaceTestMode(){
        return new String[]{
                PRIMARY_NUMBER,
                NAME,
                PACKAGE,
                ORDER,
                CLOCK_TYPE,
                SHOWN,
                RESULT_APP_INFO,
                RESULT_CLOCK_PREVIEW_INFO,
                RESULT_ITEM_INFO_LIST,
                SETTINGS_SAMPLER,
                EXTRA_INFO
        };
    }


}
