package com.att.halox.common.beans;

/**
 * Server environment of the HaloX SDK: picks which endpoint set is used.
 */
public enum XEnv {
    CT,
    ST,
    IT,
    DEV,
    PREPROD,
    PROD
}
