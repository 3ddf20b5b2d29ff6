/*
 * A horizontal settings row with a label, a radio button and an optional settings area, inflated
 * from a layout into this LinearLayout. init reads the label and list type, looks up the three
 * children, and applies focus, gravity, minimum height, fixed padding and a ripple background. The
 * radio button holds the checked state, which isChecked and setChecked read and write.
 * setVisibleSettingIcon only shows or hides the settings area. setEnabled keeps the label colour
 * and the radio button's enabled state in step with the row.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class SettingSingleTextWithRadioItem extends LinearLayout {
    private RadioButton mRadioButton;
    private TextView mText;
    /**
     * The settings area beside the radio button. It is hidden with GONE, so its space is released.
     */
    private RelativeLayout mSettingButton;

    public SettingSingleTextWithRadioItem(Context context) {
        super(context);
        init(context, null);
    }

    public SettingSingleTextWithRadioItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingSingleTextWithRadioItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        String strText;
        int type;
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        try {
            strText = attributes.getString(R.styleable.PluginCustomsAttributes_text);
            type = attributes.getInt(R.styleable.PluginCustomsAttributes_list_type, -1);
        } finally {
            attributes.recycle();
        }

        ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.settings_items_single_text_w_radio, this, true);

        // All three lookups depend on the inflated layout providing these ids.
        mText = findViewById(R.id.text);
        mRadioButton = findViewById(R.id.radio_btn);
        mSettingButton = findViewById(R.id.application_setting);
        mText.setText(strText);

        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_1_line_list_item_height));
        setOrientation(HORIZONTAL);
        setPadding(
                getResources().getDimensionPixelSize(R.dimen.gap_left),
                getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding),
                getResources().getDimensionPixelSize(R.dimen.gap_right),
                getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));

        // A missing list_type gives -1, which keeps the current background.
        setBackgroundWithRoundedCorner(type);
    }

    public void setText(int resId) {
        mText.setText(resId);
    }

    public void setVisibleSettingIcon(boolean visible) {
        if (visible) {
            mSettingButton.setVisibility(View.VISIBLE);
        } else {
            mSettingButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the radio button directly; the row keeps no copy of the state.
     */
    public boolean isChecked() {
        return mRadioButton.isChecked();
    }

    public void setChecked(boolean checked) {
        mRadioButton.setChecked(checked);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        super.setFocusable(enabled);
        super.setClickable(enabled);
        // The enabled colour is daynight_dark_theme_text_color, not the normal_text_color the
        // other rows use.
        setTextColor(enabled ?
                getResources().getColor(R.color.daynight_dark_theme_text_color) :
                getResources().getColor(R.color.list_text_disabled));
        // The radio button is disabled along with the row, so it cannot be toggled while the row
        // is off.
        mRadioButton.setEnabled(enabled);
    }

    /**
     * Private here, unlike the other rows. It takes a resolved colour value, not a resource id.
     */
    private void setTextColor(int resId) {
        mText.setTextColor(resId);
    }

    /**
     * 0 gives a plain ripple, 1 top rounded, 2 bottom rounded and 3 all rounded. No match leaves
     * the background unchanged.
     */
    public void setBackgroundWithRoundedCorner(int type) {
        switch (type) {
            case 0:
                setBackground(getResources().getDrawable(R.drawable.list_ripple_effect));
                break;
            case 1:
                setBackground(getResources().getDrawable(R.drawable.top_round_corner_ripple_effect));
                break;
            case 2:
                setBackground(getResources().getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                break;
            case 3:
                setBackground(getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
                break;
        }
    }
}
