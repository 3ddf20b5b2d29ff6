package com.samsung.android.hostmanager.searchable.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public final class Contract {

    //URI to access the content provider
    public static final String CONTENT_AUTHORITY = "com.samsung.android.GearN.searchprovider";

    // Base URI
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY );

    /**
     * Each table name is also the last path segment of its entry class's CONTENT_URI and the end
     * of its MIME types, so renaming a table changes both the URI and the types.
     */
    public interface Tables
    {
        String TABLE_TAG_ENTRY_INDEX = "tag_entry_table";
        String TABLE_TAG_INDEX = "tag_table";
        String TABLE_PREFS_INDEX = "prefs_index";
        String TABLE_WORD_INDEX = "word_table";
        String TABLE_SAVED_QUERIES = "saved_queries";
    }

    public static final class SavedQueriesEntry implements BaseColumns
    {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.TABLE_SAVED_QUERIES).build();

        /**
         * Single-row MIME type, e.g.
         * vnd.android.cursor.item/com.samsung.android.GearN.searchprovider/saved_queries.
         */
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"+ CONTENT_AUTHORITY + "/" + Tables.TABLE_SAVED_QUERIES;

        /**
         * Collection MIME type, built the same way but starting with CURSOR_DIR_BASE_TYPE
         * (vnd.android.cursor.dir).
         */
        public static final String CONTENT_ITEMS_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"+ CONTENT_AUTHORITY + "/" + Tables.TABLE_SAVED_QUERIES;

        public static final String COLUMN_QUERY =  "query";

        public static final String COLUMN_TIME_STAMP = "timestamp";

        /**
         * Lists only the query text; the timestamp and _ID columns are left out.
         */
        protected static final String[] sColumnsToDisplay = new String[] {
                COLUMN_QUERY
        };

        /**
         * Adds the id as the last path segment, so id 5 gives .../saved_queries/5; the Long is
         * unboxed for ContentUris, so a null id throws NullPointerException.
         */
        public static Uri buildUri(Long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        
    }


    public static final class WordIndexEntry implements BaseColumns
    {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.TABLE_WORD_INDEX).build();

        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"+ CONTENT_AUTHORITY + "/" + Tables.TABLE_WORD_INDEX;

        public static final String CONTENT_ITEMS_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"+ CONTENT_AUTHORITY + "/" + Tables.TABLE_WORD_INDEX;

        public static final String COLUMN_WORD_VALUE =  "wordvalue";

        /**
         * Lists the one word column and leaves out _ID.
         */
        protected static final String[] sColumnsToDisplay = new String[] {
                COLUMN_WORD_VALUE
        };

        /**
         * Same id rule as the other buildUri methods: id 3 gives .../word_table/3, and null throws
         * on unboxing.
         */
        public static Uri buildUri(Long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * This class points at tag_entry_table, not at tag_table, which TagIndexEntry uses.
     */
    public static final class SavedTagIndexEntry implements BaseColumns
    {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.TABLE_TAG_ENTRY_INDEX).build();

        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"+ CONTENT_AUTHORITY + "/" + Tables.TABLE_TAG_ENTRY_INDEX;

        public static final String CONTENT_ITEMS_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"+ CONTENT_AUTHORITY + "/" + Tables.TABLE_TAG_ENTRY_INDEX;

        /**
         * The value here is tagname, while TagIndexEntry.COLUMN_TAG_NAME is tagvalue, so the two
         * constants share a Java name but name different columns.
         */
        public static final String COLUMN_TAG_NAME =  "tagname";

        protected static final String[] sColumnsToDisplay = new String[] {
                COLUMN_TAG_NAME
        };

        public static Uri buildUri(Long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        
    }

    public static final class TagIndexEntry implements BaseColumns
    {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.TABLE_TAG_INDEX).build();

        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"+ CONTENT_AUTHORITY + "/" + Tables.TABLE_TAG_INDEX;

        public static final String CONTENT_ITEMS_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"+ CONTENT_AUTHORITY + "/" + Tables.TABLE_TAG_INDEX;

        public static final String COLUMN_TAG_NAME =  "tagvalue";

        public static final String COLUMN_TITLE = "title";
        
        public static final String COLUMN_SUBTEXT = "subtext";
                
        public static final String COLUMN_PATH = "path";
        
        public static final String COLUMN_DEPTH = "depth";
        
        public static final String COLUMN_CTRL_ATTR = "ctrl" ;

        public static final String COLUMN_ICON = "icon";
        
        public static final String COLUMN_FRAGMENT = "fragment";

        public static final String COLUMN_MENUTYPE = "menutype";
        
        public static final String COLUMN_VALID = "valid";

        public static final String COLUMN_CLICK = "clickid";

        public static final String COLUMN_MENUID = "menuid";

        public static final String COLUMN_CONTROL_STATE = "controlstate";

        public static final String COLUMN_STATE = "state";
        
        /**
         * Lists eleven columns in this order, with depth after fragment rather than after path;
         * menutype, menuid and state are defined but not listed.
         */
        protected static final String[] sColumnsToDisplay = new String[] {
                COLUMN_TAG_NAME, COLUMN_TITLE, COLUMN_SUBTEXT, COLUMN_PATH, COLUMN_ICON, COLUMN_FRAGMENT, COLUMN_DEPTH, COLUMN_VALID, COLUMN_CLICK, COLUMN_CONTROL_STATE, COLUMN_CTRL_ATTR
        };

        /**
         * Adds the id as the last segment of the tag_table URI, e.g. 12 gives .../tag_table/12; a
         * null id throws on unboxing.
         */
        public static Uri buildUri(Long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
    

    /**
     * This class points at prefs_index and uses the same column strings as TagIndexEntry except
     * the tag column.
     */
    public static final class IndexEntry implements BaseColumns
    {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.TABLE_PREFS_INDEX).build();

        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"+ CONTENT_AUTHORITY + "/" + Tables.TABLE_PREFS_INDEX;

        public static final String CONTENT_ITEMS_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"+ CONTENT_AUTHORITY + "/" + Tables.TABLE_PREFS_INDEX;

        public static final String COLUMN_TITLE = "title";
        
        public static final String COLUMN_SUBTEXT = "subtext";
                
        public static final String COLUMN_PATH = "path";
        
        public static final String COLUMN_DEPTH = "depth";
        
        public static final String COLUMN_CTRL_ATTR = "ctrl" ;

        public static final String COLUMN_ICON = "icon";
        
        public static final String COLUMN_FRAGMENT = "fragment";
    
        public static final String COLUMN_MENUTYPE = "menutype";
    
        public static final String COLUMN_VALID = "valid";
    
        public static final String COLUMN_CLICK = "clickid";
    
        public static final String COLUMN_MENUID = "menuid";
    
        public static final String COLUMN_CONTROL_STATE = "controlstate";

        public static final String COLUMN_STATE = "state";

        /**
         * Lists ten columns, the same ones in the same order as TagIndexEntry's list without the
         * leading tag column; menutype, menuid and state are again left out.
         */
        protected static final String[] sColumnsToDisplay = new String[] {
          COLUMN_TITLE, COLUMN_SUBTEXT, COLUMN_PATH, COLUMN_ICON, COLUMN_FRAGMENT, COLUMN_DEPTH, COLUMN_VALID, COLUMN_CLICK, COLUMN_CONTROL_STATE, COLUMN_CTRL_ATTR
        };

        /**
         * Adds the id as the last segment of the prefs_index URI, e.g. 7 gives .../prefs_index/7;
         * a null id throws on unboxing.
         */
        public static Uri buildUri(Long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
}
