// Stand-in for the vendor fold SDK's listener (com.samsung.android.sdk.foldstate), which no registry serves.
package com.samsung.android.sdk.foldstate;

public abstract class SFoldStateListener {
    public abstract void onFoldStateChanged(boolean isFolded);

    public void onTableModeChanged(boolean isTableMode) {
    }
}
