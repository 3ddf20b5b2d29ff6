package com.dalvarel.IProtocol.log;

/**
 * Log sink handed to plugins, one method a level.
 */
public interface UniversalLogSupporter {
    void w(String TAG, String msg);

    void e(String TAG, String msg);

    void d(String TAG, String msg);

    void i(String TAG, String msg);

    void v(String TAG, String msg);
}
