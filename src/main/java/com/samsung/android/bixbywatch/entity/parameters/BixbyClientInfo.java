package com.samsung.android.bixbywatch.entity.parameters;

/**
 * BixbyClientInfo as the watch sends it; nothing in this build reads its fields.
 */
public class BixbyClientInfo {
}
