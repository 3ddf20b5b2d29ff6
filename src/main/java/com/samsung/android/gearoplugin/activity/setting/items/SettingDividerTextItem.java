/*
 * A text view for divider labels in settings lists. The two-argument constructor uses the
 * dividerTextStyle theme attribute as its default style. When the default locale reads right to
 * left, init aligns the text to the right and centers it vertically. The one-argument constructor
 * skips init.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

import java.util.Locale;

public class SettingDividerTextItem extends TextView {

    public SettingDividerTextItem(Context context) {
        super(context);
    }

    public SettingDividerTextItem(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.dividerTextStyle);
    }

    public SettingDividerTextItem(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Locale loc = Locale.getDefault();
        if (TextUtils.getLayoutDirectionFromLocale(loc) == LAYOUT_DIRECTION_RTL) {
            setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }
}
