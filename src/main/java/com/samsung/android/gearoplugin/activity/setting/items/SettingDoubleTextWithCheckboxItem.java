/*
 * Builds a two-line settings row with a CheckBox at its end. init reads the title, subtitle and
 * list type from XML, inflates the checkbox layout into this horizontal LinearLayout, and then
 * applies text, fixed paddings and the list-type background. The check state lives only in the
 * CheckBox: isChecked and setChecked delegate to it, and setEnabled keeps it in step with the row,
 * so all three need init to have run first.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

/**
 * This is Double text widget with Checkbox layout
 */
public class SettingDoubleTextWithCheckboxItem extends SettingDoubleTextItem {
    private CheckBox mCheckBox;


    public SettingDoubleTextWithCheckboxItem(final Context context) {
        super(context);
    }

    public SettingDoubleTextWithCheckboxItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    public SettingDoubleTextWithCheckboxItem(final Context context, final AttributeSet attrs,
                                             int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(final Context context, final AttributeSet attrs) {
        // Both default style arguments are 0, so only the XML attrs and the theme supply values;
        // unset strings are null and an unset list_type is -1.
        TypedArray widgetParameters = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.PluginCustomsAttributes, 0, 0
        );
        int paddingLeft, paddingRight, paddingTop, paddingBottom;
        String text1, text2;
        int listType;
        try {
            text1 = widgetParameters.getString(R.styleable.PluginCustomsAttributes_text);
            text2 = widgetParameters.getString(R.styleable.PluginCustomsAttributes_subtext);
            listType = widgetParameters.getInt(R.styleable.PluginCustomsAttributes_list_type, -1);
        } finally {
            // Recycled in finally; every attribute value has already been copied into locals.
            widgetParameters.recycle();
        }

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the checkbox layout's children are added to this row before
        // findViewById looks them up.
        inflater.inflate(R.layout.settings_items_double_text_w_checkbox, this, true);

        mText1 = (TextView) findViewById(R.id.text);
        mText2 = (TextView) findViewById(R.id.subtext);
        mCheckBox = (CheckBox) findViewById(R.id.checkBox);

        setText(text1);
        setSubText(text2);

        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Selected state is what lets a TextView's marquee scroll.
        setSelected(true);
        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        setOrientation(LinearLayout.HORIZONTAL);

        // All four paddings come only from dimensions here, so XML attributes cannot override them
        // in this row.
        paddingLeft = getResources().getDimensionPixelSize(R.dimen.gap_left);
        paddingRight = getResources().getDimensionPixelSize(R.dimen.gap_right);
        paddingTop = getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding);
        paddingBottom = getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        setBackgroundWithRoundedCorner(listType);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The checkbox is a separate child view, so it has to be enabled or disabled explicitly to
        // match the row.
        mCheckBox.setEnabled(enabled);
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public void setChecked(boolean checked) {
        // Sets the box directly; this class adds no callback of its own.
        mCheckBox.setChecked(checked);
    }

    @Override
    public void setSubTextColor(int color) {
        mText2.setTextColor(color);
    }
}
