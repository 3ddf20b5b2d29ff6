package com.samsung.accessory.goproviders.sanotificationservice.database;

/**
 * The tables of the notification service: app data, the image cache and web previews in the
 * database file, and the notifications sent to the watch in memory. The column order matters:
 * rows are read back by index.
 */
public enum DBTables {
    TABLE_APPDATA("NotificationAppDataDBProvider",
            "id INTEGER PRIMARY KEY AUTOINCREMENT, app_id TEXT, package_name TEXT, thumbnail TEXT, proto_version TEXT, device_id TEXT"),
    TABLE_IMAGE_CACHE("NotificationImageCacheDBProvider",
            "uri_id INTEGER PRIMARY KEY AUTOINCREMENT, incremental_id INTEGER, app_id TEXT, attribute_type INTEGER, hash TEXT,"
                    + " title TEXT, image BLOB, time INTEGER"),
    TABLE_WEP_PREVIEW("WebPreviewDataDBProvider",
            "url TEXT PRIMARY KEY, title TEXT, detail TEXT, image_url TEXT, time TEXT"),
    TABLE_MEMORY_NOTIFICATION("NotificationMemoryDBProvider",
            "id INTEGER PRIMARY KEY, window_id TEXT, applicationPackage TEXT, noti_id INTEGER, noti_tag TEXT,"
                    + " applicationUserId INTEGER, line1 TEXT, line2 TEXT, status INTEGER, bundleBlob TEXT, time TEXT,"
                    + " color INTEGER, sent_to_gear INTEGER, has_attached_image INTEGER, source INTEGER");

    private final String mName;
    private final String mColumns;

    DBTables(String name, String columns) {
        mName = name;
        mColumns = columns;
    }

    public String getCreateString() {
        return "CREATE TABLE IF NOT EXISTS " + mName + " (" + mColumns + ")";
    }
}
