/*
 * A CheckBox that recolours its button when its checked state changes and reports each real change
 * to accessibility services. On API 21 and above it starts with the "off" tint list, and the
 * listener set in the constructor swaps between the "on" and "off" tint lists. Below API 21 it
 * uses a selector drawable instead, and the listener changes nothing. The overridden setChecked
 * passes a value on only when it differs from the current state.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;

public class HeaderCheckBox extends CheckBox {
    public HeaderCheckBox(Context context) {
        this(context, null);
    }

    public HeaderCheckBox(Context context, AttributeSet attrs) {
        // Resolves the framework's checkboxStyle attribute id by name at runtime and passes it as
        // the default style, so instances created from code or XML use the platform check box
        // style.
        this(context, attrs, Resources.getSystem().getIdentifier("checkboxStyle", "attr", "android"));
    }

    public HeaderCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (Build.VERSION.SDK_INT >= 21) {
            WFLog.d("HeaderCheckBox", "Build.VERSION.SDK_INT >= 21");
            setButtonTintList(getResources().getColorStateList(R.color.select_all_list_checkbox_off));
        } else {
            WFLog.d("HeaderCheckBox", "Build.VERSION.SDK_INT < 21");
            setButtonDrawable(getResources().getDrawable(R.drawable.manager_checkbox_selector));
        }

        // The listener is attached after the initial tint is set, so the "off" tint from above
        // stays until the first state change goes through it.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        setButtonTintList(getResources().getColorStateList(R.color.select_all_list_checkbox_on));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 21) {
                        setButtonTintList(getResources().getColorStateList(R.color.select_all_list_checkbox_off));
                    }
                }
            }
        });
    }

    @Override
    public void setChecked(boolean checked) {
        // Comparing with super.isChecked() first means the listener and the click accessibility
        // event fire only on an actual change; setChecked(true) on a box that is already checked
        // does nothing.
        if (super.isChecked() != checked) {
            super.setChecked(checked);
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        }
    }
}
