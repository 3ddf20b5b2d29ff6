package com.att.halox.common.base;

import com.att.halox.common.beans.XEnv;

/**
 * Process-wide settings of the SDK: the project that uses it and the server environment.
 */
public class HaloXCommonCore {
    public enum ProjectID {
        CCID,
        MK_HALOFN,
        MK_HALOE,
        MK_HALOC
    }

    public static ProjectID mProjectId;
    public static XEnv xEnv;
}
