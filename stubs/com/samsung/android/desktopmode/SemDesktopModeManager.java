// Stand-in for the vendor framework's desktop mode service (com.samsung.android.desktopmode), hidden API that no
// registry serves. The phone is never docked to a desktop: the state is always "disabled".
package com.samsung.android.desktopmode;

public class SemDesktopModeManager {
    public SemDesktopModeState getDesktopModeState() {
        return new SemDesktopModeState();
    }
}
