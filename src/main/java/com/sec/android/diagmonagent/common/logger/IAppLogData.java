package com.sec.android.diagmonagent.common.logger;

/**
 * Logger of the DiagMon SDK: each call returns what android.util.Log returns, or -1 on failure.
 */
public interface IAppLogData {
    int v(String tag, String msg);

    int d(String tag, String msg);

    int i(String tag, String msg);

    int w(String tag, String msg);

    int e(String tag, String msg);
}
