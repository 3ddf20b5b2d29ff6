/*
 * Text row view for the tips screen that reads PluginCustomsAttributes from XML to set its
 * padding, an optional icon left or right of the text, a minimum height, and a ripple background
 * with corners rounded to match the row's place in a list. All styling happens once in initUI,
 * which the four-argument constructor calls and the shorter constructors reach by chaining.
 * setEnabled later ties focus, click and selection state to the text color.
 */
package com.samsung.android.gearoplugin.activity.tutorial;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;

import java.util.Locale;

public class SettingSingleTextItemWithImage extends TextView {

    public SettingSingleTextItemWithImage(Context context) {
        this(context, null);
    }

    public SettingSingleTextItemWithImage(Context context, AttributeSet attrs) {
        // With no style given, simpleDividerStyle is used as the default style attribute, and
        // every constructor path ends in initUI exactly once.
        this(context, attrs, R.attr.simpleDividerStyle);
    }

    public SettingSingleTextItemWithImage(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public SettingSingleTextItemWithImage(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        initUI(attrs);
    }

    @Override
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        super.setFocusable(enabled);
        super.setClickable(enabled);
        super.setSelected(enabled);

        setTextColor(enabled?ContextCompat.getColor(getContext(), R.color.aboutwatch_general_text_color)
                :ContextCompat.getColor(getContext(), R.color.aboutwatch_general_text_disabled_color));
    }

    private void initUI(AttributeSet attrs) {
        // The read passes 0 for both default style arguments, so the defStyle given to the
        // constructor does not supply these custom values; they come only from the XML attributes
        // and the theme.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        Resources resources = getResources();
        int rounded_corner;
        Drawable drawable_src;
        Boolean is_hidden;
        int icon_width;
        int icon_height;
        int icon_padding;
        int padding_left;
        int padding_right;
        int padding_top;
        int padding_bottom;

        try {
            // -1 marks "not set" for list_type and the three icon sizes, while the four gaps fall
            // back to dimension resources instead.
            rounded_corner = typedArray.getInt(R.styleable.PluginCustomsAttributes_list_type, -1);
            drawable_src = typedArray.getDrawable(R.styleable.PluginCustomsAttributes_icon_src);
            is_hidden = typedArray.getBoolean(R.styleable.PluginCustomsAttributes_icon_hidden, false);
            icon_width = typedArray.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_icon_width, -1);
            icon_height = typedArray.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_icon_height, -1);
            icon_padding = typedArray.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_icon_padding, -1);
            padding_left = typedArray.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_left, resources.getDimensionPixelSize(R.dimen.gap_left));
            padding_right = typedArray.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_right, resources.getDimensionPixelSize(R.dimen.gap_right));
            padding_top = typedArray.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_top, resources.getDimensionPixelSize(R.dimen.tips_user_manual_row_padding_top));
            padding_bottom = typedArray.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_bottom, resources.getDimensionPixelSize(R.dimen.tips_user_manual_row_padding_bottom));
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            typedArray.recycle();
        }

        // setup ui's
        setGravity(Gravity.CENTER_VERTICAL);
        // Marquee ellipsizing scrolls only while the TextView is selected or focused, which is why
        // focus is turned on here and setEnabled also toggles selection.
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setFocusable(true);
        setActivated(true);

        setTextColor(ContextCompat.getColor(getContext(), R.color.aboutwatch_general_text_color));

        setMinHeight(getResources().getDimensionPixelSize(R.dimen.tips_user_manual_row_min_height));

        // An icon is drawn only when icon_src is given and icon_hidden is false. Leaving
        // icon_width unset puts the icon on the left with small defaults. Setting icon_width puts
        // it on the right, and any unset height or padding takes the big defaults; for example, a
        // 24dp width alone gives a 24dp-wide right-side icon with the big default height.
        if (drawable_src != null && !is_hidden) {
            // put image on left side
            if (icon_width == -1) {
                // Here the width is always -1 and so always gets its default, but an icon_height
                // or icon_padding given in XML still keeps its own value.
                icon_width = (icon_width == -1) ? getResources().getDimensionPixelSize(R.dimen.tips_user_manual_row_image_width) : icon_width;
                icon_height = (icon_height == -1) ? resources.getDimensionPixelSize(R.dimen.tips_user_manual_row_image_height) : icon_height;
                icon_padding = (icon_padding == -1) ? resources.getDimensionPixelSize(R.dimen.tips_user_manual_row_text_image_gap_left) : icon_padding;

                setCompoundDrawablePadding(icon_padding);
                // setCompoundDrawables draws with the bounds set here, not the drawable's
                // intrinsic size, so without setBounds the icon would have no size.
                drawable_src.setBounds(0, 0, icon_width, icon_height);
                setCompoundDrawables(drawable_src, null, null, null);
            }
            // put image on right side
            else {
                icon_width = (icon_width == -1) ? resources.getDimensionPixelSize(R.dimen.tips_user_manual_row_image_width_big) : icon_width;
                icon_height = (icon_height == -1) ? resources.getDimensionPixelSize(R.dimen.tips_user_manual_row_image_height_big) : icon_height;
                icon_padding = (icon_padding == -1) ? resources.getDimensionPixelSize(R.dimen.tips_user_manual_row_text_image_gap_right) : icon_padding;

                setCompoundDrawablePadding(icon_padding);
                drawable_src.setBounds(0, 0, icon_width, icon_height);
                setCompoundDrawables(null, null, drawable_src, null);
            }

        }

        // Relative padding puts the left gap at the start edge, so the gaps swap sides under
        // right-to-left layouts.
        setPaddingRelative(padding_left, padding_top, padding_right, padding_bottom);

        // Under a right-to-left default locale the text is aligned to the end edge, replacing the
        // earlier gravity while keeping vertical centering.
        if(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            setGravity(Gravity.CENTER_VERTICAL|Gravity.END);
        }

        setBackgroundWithRoundedCorner(rounded_corner);
    }

    /**
     * 1 rounds the top corners, 2 the bottom and 3 all corners. Any other value, including the
     * unset -1, gets the plain list ripple.
     */
    private void setBackgroundWithRoundedCorner(int rounded_corner) {
        switch (rounded_corner) {
            case 1:
                setBackground(ContextCompat.getDrawable(getContext(), R.drawable.top_round_corner_ripple_effect));
                break;
            case 2:
                setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bottom_rounded_corner_ripple_effect));
                break;
            case 3:
                setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_corner_ripple_effect));
                break;
            default:
                setBackground(ContextCompat.getDrawable(getContext(), R.drawable.list_ripple_effect));
                break;
        }
    }
}
