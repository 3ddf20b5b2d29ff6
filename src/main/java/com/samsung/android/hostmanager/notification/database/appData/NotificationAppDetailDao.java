package com.samsung.android.hostmanager.notification.database.appData;

/**
 * Access to NotificationAppEntry. userId, type and marked are passed as String although their
 * columns are INTEGER.
 */
public abstract class NotificationAppDetailDao {
    public abstract void delete(String packageName, String userId);

    public abstract void deleteByType(String type);

    public abstract NotificationAppDetail[] getAppListByType(String type);

    public abstract void insert(NotificationAppDetail notificationAppDetail);

    /**
     * Changes the entry name and icon file name of the row for one package and user.
     */
    public abstract void update(String entryName, String fileName, String packageName, String userId);

    /**
     * packageList is one String of package names joined with "," (", " also works); each listed package
     * of the user is marked.
     */
    public abstract void updateMarkForAll(String marked, String packageList, String userId);
}
