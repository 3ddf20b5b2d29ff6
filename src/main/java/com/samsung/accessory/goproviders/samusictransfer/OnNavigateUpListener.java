package com.samsung.accessory.goproviders.samusictransfer;

public interface OnNavigateUpListener {
    /** True when the listener handled the navigation itself. */
    boolean onNavigateUp();
}
