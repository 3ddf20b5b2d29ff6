package com.samsung.android.weather.infrastructure.system.lib;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * The device's screen: its size in pixels, the keyguard and the navigation bar.
 */
public class WXWindowInterface {
    private static final WXWindowInterface INSTANCE = new WXWindowInterface();

    public static WXWindowInterface get() {
        return INSTANCE;
    }

    public int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /** Asks the system to take the keyguard away for the activity. */
    public void dismissKeyguard(Activity activity) {
        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguard != null) {
            keyguard.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
            });
        }
    }

    /** Dark icons on the navigation bar for a dark color, light ones otherwise. */
    @SuppressWarnings("deprecation")
    public void setNavigationBarIconColor(WindowManager.LayoutParams attrs, int color) {
        boolean dark = Color.luminance(color) < 0.5f;
        if (dark) {
            attrs.systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            attrs.systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
    }
}
