package com.samsung.android.bixbywatch.entity.parameters;

/**
 * BixbyClientInfoV2 as the watch sends it; nothing in this build reads its fields.
 */
public class BixbyClientInfoV2 {
}
