package com.samsung.android.gearoplugin.activity.notification.util.structure;

import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;

/**
 * An app in the "recently received" list, with the time of its latest notification.
 */
public class RecentAppData extends AppData {
    private long timeStamp;

    public RecentAppData(long timeStamp) {
        super(NotificationConstants.AppCategory.RECENT);
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
