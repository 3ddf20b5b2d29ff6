/*
 * Wraps a notification's header component together with its NotificationInfo payload, so both
 * travel as one unit. Each constructor decides which parts start fresh and which are supplied by
 * the caller.
 */
package com.samsung.accessory.goproviders.sanotificationservice.define.structure;

import com.samsung.android.hostmanager.aidl.NotificationInfo;

public class NotiComponent {
    private NotiHeaderComponent mHeaderComponent;
    private NotificationInfo mNotificationInfo;

    public NotiComponent() {
        mHeaderComponent = new NotiHeaderComponent();
        mNotificationInfo = new NotificationInfo();
    }

    public NotiComponent(NotiHeaderComponent headerComponent) {
        // this() first builds a default header and an empty NotificationInfo; the given header
        // then replaces the default, so only the info stays new.
        this();
        mHeaderComponent = headerComponent;
    }

    /**
     * Stores both references exactly as given, including null, without creating defaults.
     */
    public NotiComponent(NotiHeaderComponent headerComponent, NotificationInfo info) {
        mHeaderComponent = headerComponent;
        mNotificationInfo = info;
    }

    public NotiHeaderComponent getHeaderComponent() {
        return mHeaderComponent;
    }

    public NotificationInfo getNotificationInfo() {
        return mNotificationInfo;
    }

    public void setNotificationInfo(NotificationInfo info) {
        this.mNotificationInfo = info;
    }
}
