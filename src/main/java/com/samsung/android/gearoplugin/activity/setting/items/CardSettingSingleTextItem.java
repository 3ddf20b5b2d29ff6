/*
 * Single-line settings list item built directly on TextView. The attribute constructors read list
 * position and four padding gaps from PluginCustomsAttributes, then style the text for marquee
 * scrolling, colour, minimum height and padding. init also right-aligns the text in right-to-left
 * locales and picks a rounded or plain ripple background by position. The enable methods switch
 * the text between normal and disabled colours.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

import java.util.Locale;

public class CardSettingSingleTextItem extends TextView {

    /**
     * This constructor calls only super, so none of the styling in init is applied.
     */
    public CardSettingSingleTextItem(Context context) {
        super(context);
    }

    public CardSettingSingleTextItem(Context context, AttributeSet attrs) {
        // Uses simpleDividerStyle as the default style attribute for views inflated from XML.
        this(context, attrs, R.attr.simpleDividerStyle);
    }

    public CardSettingSingleTextItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Gaps default to gap_left, gap_right and the shared top/bottom padding dimension when their
     * attributes are missing.
     */
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        int position = -1;
        int gapLeft = 0;
        int gapRight = 0;
        int gapTop = 0;
        int gapBottom = 0;

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);

        try {
            position = array.getInt(R.styleable.PluginCustomsAttributes_list_type, position);
            gapLeft = array.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_left,
                    getResources().getDimensionPixelSize(R.dimen.gap_left));
            gapRight = array.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_right,
                    getResources().getDimensionPixelSize(R.dimen.gap_right));
            gapTop = array.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_top,
                    getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
            gapBottom = array.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_bottom,
                    getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
        } finally {
            array.recycle();
        }

        setGravity(Gravity.CENTER_VERTICAL);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setFocusable(true);
        // Selected is set because a TextView marquee only scrolls while selected or focused.
        setSelected(true);
        setActivated(true);
        setTextColor(getResources().getColor(R.color.daynight_dark_theme_text_color));
        setMinHeight(getResources().getDimensionPixelSize(
                R.dimen.manager_winset_1_line_list_item_height));
        // Relative padding, so the left gap becomes the end side in right-to-left layouts.
        setPaddingRelative(gapLeft, gapTop, gapRight, gapBottom);

        Locale loc = Locale.getDefault();
        // In a right-to-left default locale the text is also pushed to the right edge, keeping
        // vertical centring.
        if (TextUtils.getLayoutDirectionFromLocale(loc) == View.LAYOUT_DIRECTION_RTL) {
            setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }

        // Position -1 from a missing list_type keeps the default background.
        setBackgroundWithRoundedCorner(position);
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Disabling also clears selection, which stops the marquee; the enabled colour here is
        // normal_text_color rather than the colour init applied.
        super.setEnabled(enabled);
        super.setFocusable(enabled);
        super.setClickable(enabled);
        super.setSelected(enabled);
        setTextColor(
                enabled ? getResources().getColor(R.color.normal_text_color) : getResources().getColor(R.color.list_text_disabled));
    }

    /**
     * Like setEnabled but leaves focusability and selection unchanged, so focus navigation and the
     * marquee keep working.
     */
    public void setEnabledExcludeFocus(boolean enabled) {
        super.setEnabled(enabled);
        super.setClickable(enabled);
        setTextColor(
                enabled ? getResources().getColor(R.color.normal_text_color) : getResources().getColor(R.color.list_text_disabled));
    }

    @Override
    public void setFocusable(boolean boo) {
        super.setFocusable(boo);
    }

    /**
     * Same position mapping as the double-text item: 0 plain, 1 top rounded, 2 bottom rounded, 3
     * fully rounded, others unchanged.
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
