// Stand-in for the vendor's PackageManager.semGetApplicationIconForIconTray (SEP framework, a hidden
// method that no registry serves): the icon as the launcher's icon tray draws it; here the app's own icon.
package android.content.pm;

import android.graphics.drawable.Drawable;

public final class SemPackageManager {
    private SemPackageManager() {
    }

    public static Drawable semGetApplicationIconForIconTray(PackageManager pm, String packageName, int mode)
            throws PackageManager.NameNotFoundException {
        return pm.getApplicationIcon(packageName);
    }

    public static Drawable semGetApplicationIconForIconTray(PackageManager pm, ApplicationInfo info, int mode) {
        return pm.getApplicationIcon(info);
    }
}
