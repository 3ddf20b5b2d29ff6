/*
 * Pairs a StatusBarNotification with the NotificationListenerService.Ranking received with it. The
 * constructor stores both references as passed, without null checks, and the two getters return
 * them unchanged.
 */
package com.samsung.accessory.goproviders.sanotificationservice.define.structure;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/*
 * Holds a status bar notification together with its ranking.
 */
public class SBNInformation {

    private StatusBarNotification mSbn;
    private NotificationListenerService.Ranking mRanking;

    public SBNInformation(StatusBarNotification sbn, NotificationListenerService.Ranking ranking) {
        this.mSbn = sbn;
        this.mRanking = ranking;
    }

    public StatusBarNotification getSBN () {
        return mSbn;
    }

    public NotificationListenerService.Ranking getRanking() {
        return mRanking;
    }

}
