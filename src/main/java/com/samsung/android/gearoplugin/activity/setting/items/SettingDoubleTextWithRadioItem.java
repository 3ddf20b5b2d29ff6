/*
 * Builds a two-line settings row with a RadioButton at its end. init reads the title, subtitle and
 * list type from XML, inflates the radio layout into this horizontal LinearLayout, and then
 * applies text, fixed paddings and the list-type background. setEnabled does more than pass the
 * state down: it also changes focus, clickability and both text colors. The check state lives only
 * in the RadioButton.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

/**
 * This is Double Text layout with Radio button
 */

public class SettingDoubleTextWithRadioItem extends SettingDoubleTextItem {

    private RadioButton mRadioButton;

    public SettingDoubleTextWithRadioItem(final Context context) {
        super(context);
    }

    public SettingDoubleTextWithRadioItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    public SettingDoubleTextWithRadioItem(final Context context, final AttributeSet attrs,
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
            // Recycled in finally, once every needed value has been copied out.
            widgetParameters.recycle();
        }

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the radio layout's children join this row and can be found
        // below.
        inflater.inflate(R.layout.settings_items_double_text_w_radio, this, true);

        mText1 = (TextView) findViewById(R.id.text);
        mText2 = (TextView) findViewById(R.id.subtext);
        mRadioButton = (RadioButton) findViewById(R.id.radio_btn);

        setText(text1);
        setSubText(text2);

        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSelected(true);
        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        setOrientation(LinearLayout.HORIZONTAL);

        // Paddings come only from dimensions, so XML cannot override them for this row.
        paddingLeft = getResources().getDimensionPixelSize(R.dimen.gap_left);
        paddingRight = getResources().getDimensionPixelSize(R.dimen.gap_right);
        paddingTop = getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding);
        paddingBottom = getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        setBackgroundWithRoundedCorner(listType);
    }

    /**
     * Disabling also removes focus and click handling from the row and turns both lines to
     * list_text_disabled, while enabling restores normal_text_color and desc. Because this calls
     * setSubTextColor, any subtitle color set earlier is replaced on every call.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        super.setFocusable(enabled);
        super.setClickable(enabled);
        setTextColor(enabled ? getResources().getColor(R.color.normal_text_color) : getResources().getColor(R.color.list_text_disabled));
        setSubTextColor(enabled ? getResources().getColor(R.color.desc) : getResources().getColor(R.color.list_text_disabled));
        mRadioButton.setEnabled(enabled);
    }

    /**
     * Recolors only the title; the subtitle has its own setter.
     */
    private void setTextColor(int color) {
        mText1.setTextColor(color);
    }

    public boolean isChecked() {
        return mRadioButton.isChecked();
    }

    /**
     * Sets only this row's button; this class does nothing to uncheck other rows.
     */
    public void setChecked(boolean checked) {
        mRadioButton.setChecked(checked);
    }

    @Override
    public void setSubTextColor(int color) {
        mText2.setTextColor(color);
    }
}
