package com.samsung.accessory.saproviders.sacalendar.model;

/**
 * An event as the provider recorded it after sending it to the watch, with whether it was
 * changed (dirty) or deleted on the phone since.
 */
public class SAEventModel extends EventBaseModel {
    public boolean mDirty;
    public boolean mDeleted;
}
