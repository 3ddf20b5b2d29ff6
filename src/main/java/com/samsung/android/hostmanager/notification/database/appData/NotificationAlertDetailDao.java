/*
 * Declares the reads and writes on NotificationAlertDetail rows, each picked out by package name,
 * the table's primary key.
 */
package com.samsung.android.hostmanager.notification.database.appData;

public interface NotificationAlertDetailDao {
    void delete(String packageName);

    NotificationAlertDetail[] getAllDetailInformation();

    NotificationAlertDetail getDetailInformation(String packageName);

    void insert(NotificationAlertDetail notificationAlertDetail);

    void update(NotificationAlertDetail notificationAlertDetail);
}
