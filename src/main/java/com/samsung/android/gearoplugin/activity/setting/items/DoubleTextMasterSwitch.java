/*
 * A master-switch row with a title, a sub text and a CustomSwitch whose container background can
 * be tinted from the XML bg_color attribute. init reads the title and color, inflates the row
 * layout into this view, tints the switch container if a color was given, right-aligns both texts
 * under a right-to-left layout and caches the switch. setEnabled ties focus, clicks, the switch
 * and the title color to one flag, and getSwitch and getSubText hand the children to callers.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;

public class DoubleTextMasterSwitch extends LinearLayout {
    private static final int NORMAL = 0;
    private static final int MASTER_SWITCH = 1;
    private TextView mText1;
    private TextView mText2;
    private CustomSwitch mSwitch = null;

    public DoubleTextMasterSwitch(Context context) {
        super(context);
        init(context, null);
    }

    public DoubleTextMasterSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DoubleTextMasterSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        String text = null;
        // Integer.MAX_VALUE (0x7FFFFFFF) acts as the "no bg_color" marker, so an XML color equal
        // to that exact value is treated as absent.
        int masterSwitchBackgroundColor = Integer.MAX_VALUE;
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.PluginCustomsAttributes, 0, 0);
        try {
            text = attributes.getString(R.styleable.PluginCustomsAttributes_text);
            masterSwitchBackgroundColor = attributes.getColor(R.styleable.PluginCustomsAttributes_bg_color, Integer.MAX_VALUE);
        } finally {
            attributes.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root, so childView is this row itself.
        View childView = inflater.inflate(R.layout.setting_item_double_text_master_switch, this, true);
        if (masterSwitchBackgroundColor != Integer.MAX_VALUE) {
            RelativeLayout switchContainer= (RelativeLayout) childView.findViewById(R.id.switch_container);
            // SRC_IN keeps the background's shape and alpha and replaces its color with the given
            // color.
            PorterDuffColorFilter porterduffcolorfilter = new PorterDuffColorFilter(masterSwitchBackgroundColor, PorterDuff.Mode.SRC_IN);
            switchContainer.getBackground().setColorFilter(porterduffcolorfilter);
        }
        mText1 = (TextView) findViewById(R.id.switch_text);
        mText2 = (TextView) findViewById(R.id.subtext);
        // Under a right-to-left layout both texts are aligned right.
        if (getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL)
        {
            mText1.setGravity(Gravity.RIGHT);
            mText2.setGravity(Gravity.RIGHT);
        }
        mSwitch = (CustomSwitch) findViewById(R.id.switch_btn);
        mText1.setText(text);
    }

    public void setText(int stringId) {
        mText1.setText(stringId);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setChecked(boolean flag) {
        mSwitch.setChecked(flag);
    }

    @Override
    public void setEnabled(boolean v) {
        super.setEnabled(v);
        // Focusable and clickable follow the enabled flag, so a disabled row neither takes focus
        // nor reacts to clicks, and the title switches to the disabled color.
        super.setFocusable(v);
        super.setClickable(v);
        mSwitch.setEnabled(v);

        setTextColor(getResources().getColor(v ? R.color.normal_text_color : R.color.list_text_disabled));
    }

    public void setTextColor(int color) {
        mText1.setTextColor(color);
    }

    public CustomSwitch getSwitch() {
        return mSwitch;
    }

    @Override
    public void setSelected(boolean v) {
        mText1.setSelected(v);
    }

    public void setDividerVisibility(int visibility) {
        // The divider is looked up on each call rather than cached in a field.
        View view = findViewById(R.id.text_switch_divider);
        view.setVisibility(visibility);
    }

    public TextView getSubText() {
        return mText2;
    }
}
