/*
 * Carries a notification event type plus at most one payload: a NotificationUnit, an
 * SBNInformation or a list of StatusBarNotification. Each constructor sets the type and one
 * payload, and the other payloads stay null, so a receiver must call the getter that matches the
 * event type. The one-argument form carries no payload at all, as with the
 * FORWARD_PENDING_NOTIFICATION event that AccessoryEventHandler posts when the cover closes.
 */
package com.samsung.accessory.goproviders.sanotificationservice.define.structure.event;

import android.service.notification.StatusBarNotification;

import com.samsung.accessory.goproviders.sanotificationservice.define.constant.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.SBNInformation;

import java.util.ArrayList;

public class NotificationEvent {
    private SBNInformation mSBNInformation = null;
    private ArrayList<StatusBarNotification> mSBNList = null;
    private Constants.NotificationEventType mEventType;
    private NotificationUnit mNotificationUnit = null;

    public NotificationEvent(Constants.NotificationEventType eventType) {
        mEventType = eventType;
    }

    public NotificationEvent(Constants.NotificationEventType eventType, NotificationUnit unit) {
        mEventType = eventType;
        mNotificationUnit = unit;
    }

    public NotificationEvent(Constants.NotificationEventType eventType, SBNInformation information) {
        mEventType = eventType;
        mSBNInformation = information;
    }

    /**
     * The list is copied into a new ArrayList, so later changes to the caller's list do not reach
     * the event; a null sbnList throws NullPointerException here.
     */
    public NotificationEvent(Constants.NotificationEventType eventType, ArrayList<StatusBarNotification> sbnList) {
        mEventType = eventType;
        mSBNList = new ArrayList<>(sbnList);
    }

    /**
     * Returns the internal copy itself rather than another copy, so a receiver that changes it
     * changes what every other holder of this event sees.
     */
    public ArrayList<StatusBarNotification> getSBNList() {
        return mSBNList;
    }

    public Constants.NotificationEventType getEventType() {
        return mEventType;
    }

    public SBNInformation getSBNInformation() {
        return mSBNInformation;
    }

    public NotificationUnit getNotificationUnit() {
        return mNotificationUnit;
    }
}
