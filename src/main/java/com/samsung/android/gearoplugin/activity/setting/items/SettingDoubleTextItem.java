/*
 * A settings list row with a main text and a subtext, inflated from one layout and set up from
 * custom XML attributes. init reads the texts, the colors, the start padding, a marquee flag and a
 * background type, then applies them through the same setters that callers use later. setEnabled
 * changes the main text color, the subtext alpha, and the focus and click state together.
 * setEnabledWithAlpha also fades the main text.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class SettingDoubleTextItem extends LinearLayout {
    protected TextView mText1;
    protected TextView mText2;

    public SettingDoubleTextItem(Context context) {
        super(context);
        init(context, null);
    }

    public SettingDoubleTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingDoubleTextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        // These defaults hold when no attributes are given, and the try block overwrites them.
        // getString returns null for a missing text, which the TextView shows as empty.
        String primaryText = "";
        String secondaryText = "";
        boolean alwaysSelected = false;
        // A value of -1 makes setBackgroundWithRoundedCorner leave the background as it is.
        int backgroundType = -1;
        int padding = context.getResources().getDimensionPixelSize(R.dimen.gap_left);
        int secondaryColor = context.getResources().getColor(R.color.gm_color_primary);

        TypedArray mArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        try {
            primaryText = mArray.getString(R.styleable.PluginCustomsAttributes_text);
            secondaryText = mArray.getString(R.styleable.PluginCustomsAttributes_subtext);
            backgroundType = mArray.getInt(R.styleable.PluginCustomsAttributes_list_type, -1);
            padding = mArray.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_left, getResources().getDimensionPixelSize(R.dimen.gap_left));
            secondaryColor = mArray.getColor(R.styleable.PluginCustomsAttributes_subtext_color,
                    getResources().getColor(R.color.gm_color_primary));
            alwaysSelected = mArray.getBoolean(R.styleable.PluginCustomsAttributes_always_selected, false);
        } finally {
            mArray.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.settings_items_double_text, this, true);

        mText1 = (TextView) findViewById(R.id.text);
        mText2 = (TextView) findViewById(R.id.subtext);

        setText(primaryText);
        setSubText(secondaryText);

        setTextColor(getResources().getColor(R.color.normal_text_color));
        setSubTextColor(secondaryColor);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // The marquee set here applies only to the subtext. The main text scrolls only when
        // always_selected is true.
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMainTextMarqueeRepeatLimit(alwaysSelected);

        this.setFocusable(true);
        this.setActivated(true);
        this.setMinimumHeight(getResources().getDimensionPixelSize(
                R.dimen.manager_winset_2_line_list_item_height));
        // Relative padding puts the gap_left value on the start edge, so in right-to-left layouts
        // it moves to the right side.
        this.setPaddingRelative(padding,
                getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding),
                getResources().getDimensionPixelSize(R.dimen.gap_right),
                getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));

        setBackgroundWithRoundedCorner(backgroundType);
    }

    public void setText(int resId) {
        mText1.setText(resId);
    }

    public void setText(String text) {
        mText1.setText(text);
    }

    public void setSubText(int resId) {
        mText2.setText(resId);
    }

    public void setSubTextLine(int lineNum) {
        mText2.setLines(lineNum);
    }

    public void setEllipsize(TextUtils.TruncateAt mTruncateAt) {
        mText2.setEllipsize(mTruncateAt);
    }

    public String getSubText() {
        return mText2.getText().toString();
    }

    public void setSubText(String text) {
        mText2.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Focus and click follow the enabled state. The main text color set here replaces the
        // normal_text_color that init chose.
        super.setFocusable(enabled);
        super.setClickable(enabled);
        int color = enabled ? getResources().getColor(R.color.daynight_dark_theme_text_color) : getResources().getColor(R.color.list_text_disabled);
        setTextColor(color);
        // Disabling fades only the subtext here. The main text changes only its color.
        mText2.setAlpha(enabled ? 1.0f : 0.4f);
    }

    public void setEnabledWithAlpha(boolean enabled){
        setEnabled(enabled);
        if (enabled) {
            mText1.setAlpha(1.0f);
            mText2.setAlpha(1.0f);
        } else {
            mText1.setAlpha(0.4f);
            mText2.setAlpha(0.4f);
        }
    }

    /**
     * Does nothing when the flag is false, so an earlier marquee setup is not undone. When it is
     * true, the main text becomes single-line, repeats without limit (-1) and is selected, which a
     * TextView needs before its marquee scrolls.
     */
    public void setMainTextMarqueeRepeatLimit(boolean alwaysSelected) {
        if (alwaysSelected) {
            mText1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mText1.setSingleLine();
            mText1.setMarqueeRepeatLimit(-1);
            mText1.setSelected(true);
        }
    }

    public TextView getSubTextView() {
        return mText2;
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
    }

    private void setTextColor(int color) {
        mText1.setTextColor(color);
    }

    public void setMainTextColor(int color) {
        mText1.setTextColor(color);
    }

    public void setSubTextColor(int color) {
        mText2.setTextColor(color);
    }

    /**
     * GONE also shrinks the minimum height to the one-line row height. Any other value restores
     * the two-line height.
     */
    public void setSubTextVisibility(int visibility) {
        mText2.setVisibility(visibility);
        this.setMinimumHeight(getResources().getDimensionPixelSize(visibility == View.GONE
                ? R.dimen.manager_winset_1_line_list_item_height
                : R.dimen.manager_winset_2_line_list_item_height));
    }

    public void setSubTextAlpha(float alpha) {
        mText2.setAlpha(alpha);
    }

    public TextView getText() {
        return mText1;
    }

    public String getTextString() {
        return mText1.getText().toString();
    }

    /**
     * Types 0 to 3 choose a ripple background with no rounded corners, top corners rounded, bottom
     * corners rounded, or all corners rounded. Any other value, including the default -1, keeps
     * the current background.
     */
    public void setBackgroundWithRoundedCorner(int type){
        switch(type){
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
