package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

/**
 * Settings row with a title and two subtexts stacked vertically. It reads the same
 * PluginCustomsAttributes indices as SettingSingleTextWithSwitchItem: 26 for the title, 16 for the
 * background type, and 12, 14 and 11 for the left, top and bottom gaps.
 */
public class SettingTripleTextItem extends LinearLayout {

    protected TextView mText1;
    protected TextView mText2;
    protected TextView mText3;

    public SettingTripleTextItem(Context context) {
        super(context);
        init(context, null);
    }

    public SettingTripleTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingTripleTextItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Called from the constructors, so a subclass override runs before the subclass's own field
     * initializers.
     */
    protected void init(Context context, AttributeSet attrs) {
        String text1;
        String text2;
        String text3;
        int bgDrawable;
        int gap_left_margin_temp;
        boolean useRoundedCorner;
        int subTextColor;
        int subText2Color;
        int gapTopMargin;
        int gapBottomMargin;

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.PluginCustomsAttributes, 0, 0);

        // Indices into the PluginCustomsAttributes styleable
        try {
            text1 = a.getString(R.styleable.PluginCustomsAttributes_text);
            text2 = a.getString(R.styleable.PluginCustomsAttributes_subtext);
            text3 = a.getString(R.styleable.PluginCustomsAttributes_subtext2);
            bgDrawable = a.getInt(R.styleable.PluginCustomsAttributes_list_type, -1);
            gap_left_margin_temp = a.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_left, getResources().getDimensionPixelSize(R.dimen.gap_left));
            // Unlike the switch item, top and bottom padding default to the list item padding
            // rather than 0.
            gapTopMargin = a.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_top, getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
            gapBottomMargin = a.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_bottom, getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
            // When false, the background type is ignored and no background is set.
            useRoundedCorner = a.getBoolean(R.styleable.PluginCustomsAttributes_rounded_corner, true);
            subTextColor = a.getColor(R.styleable.PluginCustomsAttributes_subtext_color, getResources().getColor(R.color.settings_card_subtext_color));
            subText2Color = a.getColor(R.styleable.PluginCustomsAttributes_subtext2_color, getResources().getColor(R.color.choosed_subtext_orange));
        } finally {
            a.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.settings_items_triple_text, this, true);

        mText1 = (TextView) findViewById(R.id.text);
        mText2 = (TextView) findViewById(R.id.subtext);
        mText3 = (TextView) findViewById(R.id.subtext2);

        setText(text1);
        setSubText(text2);
        setSubText2(text3);
        setTextColor(getResources().getColor(R.color.daynight_dark_theme_text_color));
        setSubTextColor(subTextColor);
        setSubText2Color(subText2Color);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The marquee applies to mText2 only and runs only while it is selected.
        setEllipsize(TruncateAt.MARQUEE);
        setFocusable(true);
        setActivated(true);

        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        // End padding always comes from gap_right; no attribute overrides it.
        setPaddingRelative(gap_left_margin_temp, gapTopMargin, getResources().getDimensionPixelSize(R.dimen.gap_right), gapBottomMargin );
        if(useRoundedCorner) {
            setBackgroundWithRoundedCorner(bgDrawable);
        }
    }

    /**
     * Set the title of first text box
     */
    public void setText(int text) {
        mText1.setText(text);
    }

    /**
     * Set the title of second text box
     */
    public void setSubText(int text) {
        mText2.setText(text);
    }

    /**
     * Set the title of third text box
     */
    public void setSecondSubText(int text) {
        // Resource-id counterpart of setSubText2; both write mText3.
        mText3.setText(text);
    }

    /**
     * Set how many lines subtext take up
     * @param line : how many lines subtext take up
     */
    public void setSubTextLine(int line) {
        // setLines fixes the height at exactly that many lines, whatever the text length.
        mText2.setLines(line);
    }

    /**
     * Set Ellipsize
     * @param where : truncate style
     */
    public void setEllipsize(TruncateAt where) {
        mText2.setEllipsize(where);
    }

    /**
     * Returns the second text's title.
     * @return Returns the second text's title.
     */
    public String getSubText() {
        // toString drops any styling spans.
        return mText2.getText().toString();
    }

    /**
     * Sets the second text's title.
     */
    public void setSubText(String text) {
        mText2.setText(text);
    }

    /**
     * Sets the third text's title.
     */
    public void setSubText2(String text) {
        mText3.setText(text);
    }

    /**
     * Set the list item enable or disable.
     * @param enabled The flag of enable or disable.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        super.setFocusable(enabled);
        super.setClickable(enabled);
        // Selecting this ViewGroup also selects its children, so enabling starts the subtext
        // marquee and disabling stops it.
        super.setSelected(enabled);
        // Only the title changes color; the subtexts keep the colors set in init.
        int TextColor = enabled ? R.color.daynight_dark_theme_text_color : R.color.list_text_disabled;
        setTextColor(getResources().getColor(TextColor));
    }

    /**
     * Set the list item focusable or not.
     * @param focusable The flag to set focusable or not.
     */
    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
    }

    /**
     * Set the first text's color.
     * @param color The text's color.
     */
    private void setTextColor(int color) {
        mText1.setTextColor(color);
    }

    /**
     * Set the second text's color.
     * @param color The text's color.
     */
    public void setSubTextColor(int color) {
        mText2.setTextColor(color);
    }

    /**
     * Set the third text's color.
     * @param color The text's color.
     */
    public void setSubText2Color(int color) {
        mText3.setTextColor(color);
    }

    /**
     * Set the second text's visibility.
     */
    public void setSubTextVisibility(int visibility) {
        mText2.setVisibility(visibility);
    }

    /**
     * Returns the first text view.
     */
    public TextView getText() {
        return mText1;
    }

    /**
     * Sets the first text box content.
     */
    public void setText(String str) {
        mText1.setText(str);
    }

    /**
     * Returns the first text box content.
     */
    public String getTextString() {
        return mText1.getText().toString();
    }

    public  void setBackgroundWithRoundedCorner(int type) {
        switch (type) {
            case 0:
                this.setBackground(getResources().getDrawable(R.drawable.list_ripple_effect));
                break;
            case 1:
                this.setBackground(getResources().getDrawable(R.drawable.top_round_corner_ripple_effect));
                break;
            case 2:
                this.setBackground(getResources().getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                break;
            case 3:
                this.setBackground(getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
                break;
        }
    }
}
