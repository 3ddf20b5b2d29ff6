/*
 * A single-line settings row drawn directly by a TextView, with no inflated layout. The
 * constructors that take attributes read a list type and four paddings from the
 * PluginCustomsAttributes styleable. init then applies gravity, marquee ellipsizing, text colour,
 * minimum height and padding, and picks a ripple background from the list type. setEnabled and
 * setEnabledExcludeFocus both switch the text between the normal and disabled colours. They differ
 * in whether focus and selected state follow the flag.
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

public class SettingSingleTextItem extends TextView {
    /**
     * Only the constructors that take attributes call init, so a row built with just a Context
     * keeps plain TextView defaults: no padding, custom colour or ripple background.
     */
    public SettingSingleTextItem(Context context) {
        super(context);
    }

    public SettingSingleTextItem(Context context, AttributeSet attrs) {
        // Passes the simpleDividerStyle theme attribute to the super constructor as the default
        // style.
        this(context, attrs, R.attr.simpleDividerStyle);
    }

    public SettingSingleTextItem(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
        init(context, attrs, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleRes) {
        int type;
        int start, end, top, bottom;
        // Custom attributes are read with no default style attribute or style resource, so only
        // layout attribute values or theme values apply. The finally block recycles the array even
        // if a read throws.
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        try {
            // Reads -1 when list_type is absent, which makes setBackgroundWithRoundedCorner keep
            // the current background.
            type = attributes.getInt(R.styleable.PluginCustomsAttributes_list_type, -1);
            // Styleable indices 12, 13, 14 and 11 are read as raw numbers. Each falls back to a
            // dimension resource when unset: start to gap_left, end to gap_right, and top and
            // bottom to the list item top/bottom padding.
            start = attributes.getDimensionPixelSize(
                    12,
                    getResources().getDimensionPixelSize(R.dimen.gap_left));
            end = attributes.getDimensionPixelSize(
                    13,
                    getResources().getDimensionPixelSize(R.dimen.gap_right));
            top = attributes.getDimensionPixelSize(
                    14,
                    getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
            bottom = attributes.getDimensionPixelSize(
                    11,
                    getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
        } finally {
            attributes.recycle();
        }

        setGravity(Gravity.CENTER_VERTICAL);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setFocusable(true);
        setActivated(true);
        setTextColor(getResources().getColor(R.color.normal_text_color));
        setMinHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_1_line_list_item_height));
        // Relative padding, so start and end swap sides in a right-to-left layout.
        setPaddingRelative(start, top, end, bottom);

        // In a right-to-left default locale, the CENTER_VERTICAL gravity set earlier is replaced
        // by the absolute RIGHT side plus CENTER_VERTICAL.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        setBackgroundWithRoundedCorner(type);
    }

    /**
     * Unlike setEnabledExcludeFocus, this also ties focusability and selected state to the flag.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        super.setFocusable(enabled);
        super.setClickable(enabled);
        super.setSelected(enabled);
        setTextColor(enabled ?
                getResources().getColor(R.color.normal_text_color) :
                getResources().getColor(R.color.list_text_disabled));
    }

    /**
     * Leaves focusability and selected state as they are, so a disabled row can still hold focus.
     */
    public void setEnabledExcludeFocus(boolean enabled) {
        super.setEnabled(enabled);
        super.setClickable(enabled);
        setTextColor(enabled ?
                getResources().getColor(R.color.normal_text_color):
                getResources().getColor(R.color.list_text_disabled));
    }

    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
    }

    /**
     * Type 0 gives a plain ripple, 1 rounds the top corners, 2 the bottom corners and 3 all four.
     * Any other value, including the -1 default, returns without touching the background.
     */
    public void setBackgroundWithRoundedCorner(int type) {
        switch(type) {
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
            default:
                return;
        }
    }
}
