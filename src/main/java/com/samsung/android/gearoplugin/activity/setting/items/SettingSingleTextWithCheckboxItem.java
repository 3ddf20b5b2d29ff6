/*
 * A horizontal settings row with a text label and a checkbox, inflated from a layout into this
 * LinearLayout. init reads the label and list type, looks up both children, and applies focus,
 * gravity, minimum height, fixed padding and the ripple background chosen by the list type. The
 * checked state lives only in the checkbox, which isChecked and setChecked read and write.
 * setEnabled keeps the checkbox's enabled state and the label colour in step with the row.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class SettingSingleTextWithCheckboxItem extends LinearLayout {
    private CheckBox mCheckBox;
    private TextView mText;

    public SettingSingleTextWithCheckboxItem(Context context) {
        super(context);
        init(context, null);
    }

    public SettingSingleTextWithCheckboxItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingSingleTextWithCheckboxItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Unlike the badge row, this reads no padding attribute; all four paddings come from dimension
     * resources.
     */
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
                R.layout.settings_items_single_text_w_checkbox, this, true);

        // These lookups must come after inflation, which attaches the children to this row.
        mText = findViewById(R.id.text);
        mCheckBox = findViewById(R.id.checkbox);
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

        // A missing list_type gives -1, which leaves the background unchanged.
        setBackgroundWithRoundedCorner(type);
    }

    public void setText(int resId) {
        mText.setText(resId);
    }

    /**
     * No state is cached here; the answer comes straight from the child checkbox.
     */
    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    /**
     * Disabling also disables the checkbox itself, so it cannot be toggled, and greys the label.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        super.setFocusable(enabled);
        super.setClickable(enabled);
        mCheckBox.setEnabled(enabled);
        setTextColor(enabled ?
                getResources().getColor(R.color.normal_text_color) :
                getResources().getColor(R.color.list_text_disabled));
    }

    /**
     * Despite the parameter name, this takes a resolved colour value, which is what setEnabled
     * passes, not a resource id.
     */
    public void setTextColor(int resId) {
        mText.setTextColor(resId);
    }

    /**
     * 0 gives a plain ripple, 1 rounds the top corners, 2 the bottom and 3 all four. Other values
     * leave the background as it is.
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
