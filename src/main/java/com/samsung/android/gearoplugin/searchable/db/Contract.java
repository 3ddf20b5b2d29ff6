/*
 * Holds the names that clients of the search content provider share: a base URI built on the
 * authority, the table names, and for each table its column names, MIME types, content URI and
 * projection. Each nested entry class builds its CONTENT_URI by appending its table name to the
 * base URI. SearchProviderOperationHelper, in this package, passes those URIs and the
 * package-visible sColumnsToDisplay arrays straight to a ContentResolver, so every column string
 * here must match the provider's schema.
 */
package com.samsung.android.gearoplugin.searchable.db;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public final class Contract {
    /**
     * Holds the same text as the host part of BASE_CONTENT_URI, which is parsed from its own
     * literal, so changing the authority means editing both.
     */
    private static final String CONTENT_AUTHORITY = "com.samsung.android.GearN.searchprovider";
    private static final Uri BASE_CONTENT_URI = Uri.parse("content://com.samsung.android.GearN.searchprovider");

    /**
     * Package-visible table names; each one is the last path segment of a content URI and also
     * ends that entry's MIME type strings.
     */
    interface Tables {
        String TABLE_PREFS_INDEX = "prefs_index";
        String TABLE_SAVED_QUERIES = "saved_queries";
        String TABLE_TAG_ENTRY_INDEX = "tag_entry_table";
        String TABLE_TAG_INDEX = "tag_table";
        String TABLE_WORD_INDEX = "word_table";
    }

    /**
     * Columns of the prefs_index table; BaseColumns adds _ID and _COUNT.
     * SearchProviderOperationHelper.insert(SearchItem) writes these rows and its search methods
     * read them back.
     */
    public static final class IndexEntry implements BaseColumns {
        public static final String COLUMN_CLICK = "clickid";
        public static final String COLUMN_CONTROL_STATE = "controlstate";
        public static final String COLUMN_CTRL_ATTR = "ctrl";
        public static final String COLUMN_DEPTH = "depth";
        public static final String COLUMN_FRAGMENT = "fragment";
        public static final String COLUMN_ICON = "icon";
        public static final String COLUMN_MENUID = "menuid";
        public static final String COLUMN_MENUTYPE = "menutype";
        public static final String COLUMN_PATH = "path";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_SUBTEXT = "subtext";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_VALID = "valid";
        /**
         * By the Android vnd.android.cursor convention, the dir type describes a set of rows and
         * the item type a single row; both end with the table name.
         */
        public static final String CONTENT_ITEMS_TYPE = "vnd.android.cursor.dir/com.samsung.android.GearN.searchprovider/prefs_index";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/com.samsung.android.GearN.searchprovider/prefs_index";
        /**
         * Base URI with prefs_index appended as one path segment.
         */
        public static final Uri CONTENT_URI = Contract.BASE_CONTENT_URI.buildUpon().appendPath(Tables.TABLE_PREFS_INDEX).build();
        /**
         * Projection for index queries: every named column but not _ID. Readers look each value up
         * by column name, so the order here does not affect them.
         */
        protected static final String[] sColumnsToDisplay = new String[]{"title", "subtext", "path", "icon", "fragment", "depth", "valid", "menutype", "menuid", "state", "clickid", "controlstate", "ctrl"};
    }

    /**
     * The helper deletes a saved query's old row before reinserting it and reads these rows sorted
     * by rowId descending, so ordering comes from rowId rather than the timestamp column.
     */
    public static final class SavedQueriesEntry implements BaseColumns {
        public static final String COLUMN_QUERY = "query";
        public static final String COLUMN_TIME_STAMP = "timestamp";
        public static final String CONTENT_ITEMS_TYPE = "vnd.android.cursor.dir/com.samsung.android.GearN.searchprovider/saved_queries";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/com.samsung.android.GearN.searchprovider/saved_queries";
        public static final Uri CONTENT_URI = Contract.BASE_CONTENT_URI.buildUpon().appendPath(Tables.TABLE_SAVED_QUERIES).build();
        protected static final String[] sColumnsToDisplay = new String[]{"query", "timestamp"};

        /**
         * Appends id as a trailing path segment, so id 5 gives the saved_queries URI followed by
         * /5; a null id throws NullPointerException when it is unboxed.
         */
        public static Uri buildUri(Long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id.longValue());
        }
    }

    /**
     * Single-column table of indexed words; getIndexedWordList reads all of it.
     */
    public static final class WordIndexEntry implements BaseColumns {
        public static final String COLUMN_WORD_VALUE = "wordvalue";
        public static final String CONTENT_ITEMS_TYPE = "vnd.android.cursor.dir/com.samsung.android.GearN.searchprovider/word_table";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/com.samsung.android.GearN.searchprovider/word_table";
        public static final Uri CONTENT_URI = Contract.BASE_CONTENT_URI.buildUpon().appendPath(Tables.TABLE_WORD_INDEX).build();
        protected static final String[] sColumnsToDisplay = new String[]{"wordvalue"};
    }

    /**
     * Same columns as IndexEntry plus tagvalue, so a tag match carries everything needed to build
     * a SearchItem.
     */
    public static final class TagIndexEntry implements BaseColumns {
        public static final String COLUMN_CLICK = "clickid";
        public static final String COLUMN_CONTROL_STATE = "controlstate";
        public static final String COLUMN_CTRL_ATTR = "ctrl";
        public static final String COLUMN_DEPTH = "depth";
        public static final String COLUMN_FRAGMENT = "fragment";
        public static final String COLUMN_ICON = "icon";
        public static final String COLUMN_MENUID = "menuid";
        public static final String COLUMN_MENUTYPE = "menutype";
        public static final String COLUMN_PATH = "path";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_SUBTEXT = "subtext";
        /**
         * This column is tagvalue, while SavedTagIndexEntry.COLUMN_TAG_NAME, a constant with the
         * same name, is tagname.
         */
        public static final String COLUMN_TAG_NAME = "tagvalue";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_VALID = "valid";
        public static final String CONTENT_ITEMS_TYPE = "vnd.android.cursor.dir/com.samsung.android.GearN.searchprovider/tag_table";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/com.samsung.android.GearN.searchprovider/tag_table";
        public static final Uri CONTENT_URI = Contract.BASE_CONTENT_URI.buildUpon().appendPath(Tables.TABLE_TAG_INDEX).build();
        /**
         * Starts with tagvalue, then lists the IndexEntry projection in the same order.
         */
        protected static final String[] sColumnsToDisplay = new String[]{"tagvalue", "title", "subtext", "path", "icon", "fragment", "depth", "valid", "menutype", "menuid", "state", "clickid", "controlstate", "ctrl"};

        public static Uri buildUri(Long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id.longValue());
        }
    }

    /**
     * Tags the user saved, kept in tag_entry_table and read newest first as suggestion items.
     */
    public static final class SavedTagIndexEntry implements BaseColumns {
        public static final String COLUMN_TAG_NAME = "tagname";
        public static final String CONTENT_ITEMS_TYPE = "vnd.android.cursor.dir/com.samsung.android.GearN.searchprovider/tag_entry_table";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/com.samsung.android.GearN.searchprovider/tag_entry_table";
        public static final Uri CONTENT_URI = Contract.BASE_CONTENT_URI.buildUpon().appendPath(Tables.TABLE_TAG_ENTRY_INDEX).build();
        protected static final String[] sColumnsToDisplay = new String[]{"tagname"};

        /**
         * Appends the id the same way as SavedQueriesEntry.buildUri, against tag_entry_table.
         */
        public static Uri buildUri(Long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id.longValue());
        }
    }
}
