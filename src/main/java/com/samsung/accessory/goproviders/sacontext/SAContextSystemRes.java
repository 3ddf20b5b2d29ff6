package com.samsung.accessory.goproviders.sacontext;

/**
 * Device features the context provider checks.
 */
public class SAContextSystemRes {
    /** S View cover v2 (launches shown on a closed cover); not on a plain Android phone. */
    public static final boolean FLAG_SUPPORT_SVIEW_COVER_V2 = false;
}
