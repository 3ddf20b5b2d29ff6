/*
 * Carries one request to the scheduler: a SchedulerEventType with optional context, namely the
 * NotificationUnit and NotiComponent it concerns, a sequence number, a sync type and an untyped
 * payload. Each constructor fills a different subset of these fields and there are no setters.
 * Unset references stay null and unset integers stay -1. A receiver can therefore tell an absent
 * sequence number or sync type from a real one, as long as real values are never -1.
 */
package com.samsung.accessory.goproviders.sanotificationservice.define.structure.event;

import com.samsung.accessory.goproviders.sanotificationservice.define.constant.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotiComponent;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;

public class ScheduleEvent {
    private Constants.SchedulerEventType mEventType;
    private Object mObject = null;
    private NotiComponent mComponent = null;
    private NotificationUnit mNotificationUnit = null;
    /**
     * -1 means the value was not given; the constructors without a sequenceNumber or syncType
     * parameter leave both fields at -1.
     */
    private int mSequenceNumber = -1;
    private int mSyncType = -1;

    public ScheduleEvent(Constants.SchedulerEventType eventType) {
        mEventType = eventType;
    }

    public ScheduleEvent(Constants.SchedulerEventType eventType, int sequenceNumber, int syncType, Object object) {
        mEventType = eventType;
        mSequenceNumber = sequenceNumber;
        mSyncType = syncType;
        mObject = object;
    }

    public ScheduleEvent(Constants.SchedulerEventType eventType, NotificationUnit notificationUnit) {
        mEventType = eventType;
        mNotificationUnit = notificationUnit;
    }

    public ScheduleEvent(Constants.SchedulerEventType eventType, NotificationUnit notificationUnit, NotiComponent component, int sequenceNumber,
            int syncType, Object object) {
        mEventType = eventType;
        mNotificationUnit = notificationUnit;
        mComponent = component;
        mSequenceNumber = sequenceNumber;
        mSyncType = syncType;
        mObject = object;
    }

    public ScheduleEvent(Constants.SchedulerEventType eventType, Object object) {
        mEventType = eventType;
        mObject = object;
    }

    public Constants.SchedulerEventType getEventType() {
        return mEventType;
    }

    public NotificationUnit getNotificationUnit() {
        return mNotificationUnit;
    }

    public NotiComponent getComponent() {
        return mComponent;
    }

    public int getSequenceNumber() {
        return mSequenceNumber;
    }

    public int getSyncType() {
        return mSyncType;
    }

    /**
     * The payload is returned as Object, so the receiver must cast it to the type that the event
     * type implies; a wrong cast fails with ClassCastException.
     */
    public Object getObject() {
        return mObject;
    }
}
