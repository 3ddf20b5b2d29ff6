/*
 * Callback that receives the string result when an asynchronous task finishes.
 */
package com.samsung.android.gearoplugin.activity.setting;

public interface SvoiceAsyncResponse {
    void processFinish(String result);
}
