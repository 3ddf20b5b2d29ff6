package com.samsung.android.bixbywatch.entity;

/**
 * BixbyHiddenSetting as the server or the watch sends it; the screens of this build read none of its fields.
 */
public class BixbyHiddenSetting {
}
