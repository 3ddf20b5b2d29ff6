// Stand-in for the vendor framework's desktop mode state (com.samsung.android.desktopmode): enabled counts up from
// 0 (disabled); 3 and more mean the desktop is on.
package com.samsung.android.desktopmode;

public class SemDesktopModeState {
    public int enabled = 0;
}
