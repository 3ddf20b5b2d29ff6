/*
 * Carries one scheduler action: a SchedulerActionType, a Bundle payload and, through the second
 * constructor, a category id and NotificationUnit. It has only getters and no setters, so every
 * field keeps the value given at construction.
 */
package com.samsung.accessory.goproviders.sanotificationservice.define.structure.event;

import android.os.Bundle;

import com.samsung.accessory.goproviders.sanotificationservice.define.constant.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;

public class ActionEvent {
    private Constants.SchedulerActionType mActionType;
    private Bundle mBundle;
    private int mCategoryId;
    private NotificationUnit mNotificationUnit;

    /**
     * This form leaves mCategoryId at 0 and mNotificationUnit null, so receivers of an event built
     * this way must not rely on getCategoryId or getNotificationUnit.
     */
    public ActionEvent(Constants.SchedulerActionType actionType, Bundle object) {
        mActionType = actionType;
        mBundle = object;
    }

    public ActionEvent(Constants.SchedulerActionType actionType, int categoryId, NotificationUnit notificationUnit, Bundle object) {
        mActionType = actionType;
        mCategoryId = categoryId;
        mNotificationUnit = notificationUnit;
        mBundle = object;
    }

    public Constants.SchedulerActionType getActionType() {
        return mActionType;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public NotificationUnit getNotificationUnit() {
        return mNotificationUnit;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
