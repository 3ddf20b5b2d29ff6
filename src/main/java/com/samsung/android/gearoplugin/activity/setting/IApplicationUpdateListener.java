/*
 * Callback that receives the new need-for-update value whenever it changes.
 */
package com.samsung.android.gearoplugin.activity.setting;

public interface IApplicationUpdateListener {
    void onChanged(boolean isNeedUpdate);
}
