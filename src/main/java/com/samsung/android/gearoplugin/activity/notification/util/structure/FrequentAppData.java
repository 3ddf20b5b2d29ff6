/*
 * An AppData fixed to the FREQUENT category that carries a received count, set by the constructor
 * and increased by addReceiveCount.
 */
package com.samsung.android.gearoplugin.activity.notification.util.structure;

import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;

public class FrequentAppData extends AppData {
    private int receivedCount;

    public FrequentAppData(int count) {
        super(NotificationConstants.AppCategory.FREQUENT);
        receivedCount = count;
    }

    public int getReceivedCount() {
        return receivedCount;
    }

    /**
     * Adds the argument as given, so priority 3 on a count of 5 gives 8.
     */
    public void addReceiveCount(int priority) {
        receivedCount = receivedCount + priority;
    }
}
