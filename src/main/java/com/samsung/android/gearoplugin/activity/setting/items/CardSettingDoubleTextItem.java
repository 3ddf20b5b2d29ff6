/*
 * Two-line settings list item: a LinearLayout holding a title and a subtext, inflated from
 * card_settings_items_double_text. Each constructor calls init after super. init reads texts, list
 * position, start gap and subtext colour from XML attributes, applies text colours, marquee,
 * padding and minimum height, and picks a background by position. Public setters later change
 * texts, colours, visibility, alpha and enabled state.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class CardSettingDoubleTextItem extends LinearLayout {

    /**
     * mText1 is the title and mText2 the subtext; both are protected so subclasses can reach them.
     */
    protected TextView mText1;
    protected TextView mText2;

    public CardSettingDoubleTextItem(Context context) {
        super(context);
        init(context, null);
    }

    public CardSettingDoubleTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CardSettingDoubleTextItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Runs from every constructor; position starts at -1, so a missing list_type leaves the
     * background untouched.
     */
    protected void init(Context context, AttributeSet attrs) {
        String text = "";
        String subText = "";
        int position = -1;
        int gap = 0;
        int color = 0;


        TypedArray array = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        try {
            text = array.getString(R.styleable.PluginCustomsAttributes_text);
            subText = array.getString(R.styleable.PluginCustomsAttributes_subtext);
            position = array.getInt(R.styleable.PluginCustomsAttributes_list_type, position);
            // The start gap defaults to the gap_left dimension and becomes the start padding
            // below.
            gap = array.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_left,
                    getResources().getDimensionPixelSize(R.dimen.gap_left));
            // The subtext colour defaults to choosed_subtext_orange when the attribute is absent.
            color = array.getColor(R.styleable.PluginCustomsAttributes_subtext_color,
                    getResources().getColor(R.color.choosed_subtext_orange));

        } finally {
            array.recycle();
        }

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.card_settings_items_double_text, this, true);

        mText1 = findViewById(R.id.text);
        mText2 = findViewById(R.id.subtext);

        setText(text);
        setSubText(subText);
        // Only the title gets this colour; the subtext keeps the attribute colour set on the next
        // line.
        setTextColor(getResources().getColor(R.color.daynight_dark_theme_text_color));
        setSubTextColor(color);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setFocusable(true);
        // Selecting the layout passes selection to its children, which lets the marquee set above
        // actually scroll.
        setSelected(true);
        setActivated(true);
        setMinimumHeight(getResources()
                .getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        // Padding is start = gap, end = gap_right, with the same top/bottom dimension on both
        // sides.
        setPaddingRelative(gap, getResources().getDimensionPixelSize(
                R.dimen.manager_winset_list_item_top_bottom_padding),
                getResources().getDimensionPixelSize(R.dimen.gap_right), getResources()
                        .getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));

        setBackgroundWithRoundedCorner(position);

    }

    /**
     * sets item first string
     *
     * @param id string resource id
     */
    public void setText(int id) {
        mText1.setText(id);
    }

    /**
     * sets item first string
     *
     * @param str string value to set
     */
    public void setText(String str) {
        mText1.setText(str);
    }

    /**
     * sets item second string resource id
     *
     * @param id string resurce id
     */
    public void setSubText(int id) {
        mText2.setText(id);
    }

    /**
     * sets number of lines of the second text
     *
     * @param lines number of lines
     */
    public void setSubTextLine(int lines) {
        mText2.setLines(lines);
    }

    /**
     * sets ellipsize of both texts
     *
     * @param where TruncateAt.MARQUEE to start marquee
     */
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Both texts truncate the same way, but only the title marquee repeats without limit (-1);
        // the subtext keeps the default repeat count.
        mText1.setEllipsize(where);
        mText2.setEllipsize(where);
        mText1.setMarqueeRepeatLimit(-1);
    }

    /**
     * @return string of second text
     */
    public String getSubText() {
        return mText2.getText().toString();
    }

    /**
     * sets item second string
     *
     * @param str string value to set
     */
    public void setSubText(String str) {
        mText2.setText(str);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling also drops focusability and clickability; only the title colour changes, the
        // subtext colour stays as set.
        super.setEnabled(enabled);
        super.setFocusable(enabled);
        super.setClickable(enabled);
        setTextColor(
                enabled ? getResources().getColor(R.color.daynight_dark_theme_text_color) : getResources().getColor(R.color.list_text_disabled));
    }

    /**
     * Adds dimming on top of setEnabled: 0.4 alpha on both texts when disabled, full opacity when
     * enabled.
     */
    public void setEnabledWithAlpha(boolean enabled) {
        setEnabled(enabled);
        if (enabled) {
            mText1.setAlpha(1.0f);
            mText2.setAlpha(1.0f);
        } else {
            mText1.setAlpha(0.4f);
            mText2.setAlpha(0.4f);
        }
    }

    @Override
    public void setFocusable(boolean boo) {
        super.setFocusable(boo);
    }

    /**
     * Private helper used by init and setEnabled; it colours the title only.
     */
    private void setTextColor(int color) {
        mText1.setTextColor(color);
    }

    /**
     * set custom text color of title
     *
     * @param color color value
     */
    public void setMainTextColor(int color) {
        mText1.setTextColor(color);
    }

    /**
     * set custom text color of subtitle
     *
     * @param color color value
     */
    public void setSubTextColor(int color) {
        mText2.setTextColor(color);
    }

    /**
     * set visibility of subtitle
     */
    public void setSubTextVisibility(int visibility) {
        mText2.setVisibility(visibility);
    }

    /**
     * set custom text alpha of subtitle
     */
    public void setSubTextAlpha(float alpha) {
        mText2.setAlpha(alpha);
    }

    public TextView getText() {
        return this.mText1;
    }

    /**
     * @return text of title
     */
    public String getTextString() {
        return mText1.getText().toString();
    }

    /**
     * Chooses the ripple background by list position: 0 plain, 1 rounded top, 2 rounded bottom, 3
     * rounded on all corners. Any other value, such as the -1 default, leaves the current
     * background.
     */
    public void setBackgroundWithRoundedCorner(int position) {

        switch (position) {
            case 1:
                this.setBackground(getResources().getDrawable(R.drawable.top_round_corner_ripple_effect));
                break;
            case 2:
                this.setBackground(getResources().getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                break;
            case 3:
                this.setBackground(getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
                break;
            case 0:
                this.setBackground(getResources().getDrawable(R.drawable.list_ripple_effect));
                break;
        }
    }
}
