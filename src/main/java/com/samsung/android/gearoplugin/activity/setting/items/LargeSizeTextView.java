/*
 * Makes its text 1.2 times larger when the system font-size setting, read from Settings.Global, is
 * at or above LARGE_SYSTEM_TEXT_SIZE. The scaling happens once, inside init, which only the two
 * constructors that take attributes call. The one-argument constructor leaves the text size alone.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;

public class LargeSizeTextView extends TextView {
    public static final String TAG = LargeSizeTextView.class.getSimpleName();

    /**
     * Setting values at or above this value trigger scaling. A missing setting reads as -1, so it
     * never does.
     */
    private static final int LARGE_SYSTEM_TEXT_SIZE = 5;
    private static final float RATIO_LARGE = 1.2f;

    private boolean allowScaling = true;

    public LargeSizeTextView(Context context) {
        super(context);
    }

    public LargeSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LargeSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        // Field initializers run before the constructor body calls init, so during construction
        // allowScaling is still true here. setScale only takes effect if init runs again later.
        if (allowScaling) {
            int fontSize = getGlobalSettingFontSize(getContext());
            if (fontSize >= LARGE_SYSTEM_TEXT_SIZE) {
                float originalPixelSize = getTextSize();
                log(TAG, "init, original text size [" + originalPixelSize + "] px");

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                log(TAG, "init, metrics [" + metrics + "]");

                // Example: 42px at a scaledDensity of 3.0 gives 14sp, and 14 times 1.2 gives 16.8,
                // which is applied as 16.8 dip. Because the unit is dip, the system font scale
                // does not multiply the size a second time.
                float originalOpRawDisplaySize = originalPixelSize / metrics.scaledDensity;
                log(TAG, "init, original xml text size [" + originalOpRawDisplaySize + "] sp");

                float largePixelSize = originalOpRawDisplaySize * RATIO_LARGE;
                log(TAG, "init, new text size [" + largePixelSize + "] dp");
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, largePixelSize);
            }
        } else {
            log(TAG, "auto scaling is disabled");
        }
    }

    public void upperText() {
        setText(getText().toString().toUpperCase());
    }

    private int getGlobalSettingFontSize(final Context context) {
        return Settings.Global.getInt(context.getContentResolver(), SystemSettingsFactory.get().FONT_SIZE(), -1);
    }

    private void log(String tag, String log) {
    }

    public void setScale(boolean allowScale) {
        this.allowScaling = allowScale;
    }
}
