/*
 * Builds a two-line settings row with a count badge. The init override reads the title, subtitle,
 * list type and start gap from XML attributes, inflates the badge layout into this horizontal
 * LinearLayout, and then applies text, sizing, padding and background. The subtitle is always
 * recolored orange during init. The badge TextView is changed only through showbadge and
 * setbadgeText, which need init to have run first.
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

/**
 * This is Double line Text layout with a Badge.
 */
public class SettingDoubleTextWithBadgeItem extends SettingDoubleTextItem {

    private TextView mBadgeText;

    public SettingDoubleTextWithBadgeItem(final Context context) {
        super(context);
    }

    public SettingDoubleTextWithBadgeItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    public SettingDoubleTextWithBadgeItem(final Context context, final AttributeSet attrs,
                                          int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(final Context context, final AttributeSet attrs) {
        // Both default style arguments are 0, so values come only from the XML attrs and the
        // theme, and getString yields null for any attribute that is not set.
        TypedArray widgetParameters = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PluginCustomsAttributes,
                0, 0);
        int paddingLeft, paddingRight, paddingTop, paddingBottom;
        String text1, text2;
        int listType;
        try {
            text1 = widgetParameters.getString(R.styleable.PluginCustomsAttributes_text);
            text2 = widgetParameters.getString(R.styleable.PluginCustomsAttributes_subtext);
            // A missing list_type gives -1, which is passed unchanged to
            // setBackgroundWithRoundedCorner at the end of init.
            listType = widgetParameters.getInt(R.styleable.PluginCustomsAttributes_list_type, -1);
            // Only the left padding can be overridden from XML; when gap_left is absent it falls
            // back to the gap_left dimension.
            paddingLeft = widgetParameters.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_left,
                    getResources().getDimensionPixelSize(R.dimen.gap_left));
        } finally {
            // Recycled in finally so the pooled array is returned even if a read throws, which
            // means every value must be copied out above this point.
            widgetParameters.recycle();
        }
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become children of this row and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.settings_items_double_text_w_badge, this, true);

        mText1 = (TextView) findViewById(R.id.text);
        mText2 = (TextView) findViewById(R.id.subtext);
        mBadgeText = (TextView) findViewById(R.id.badgecount);

        setText(text1);
        setSubText(text2);
        // This runs after setSubText, so the subtitle starts orange whatever color the inflated
        // layout declares.
        setSubTextColor(getResources().getColor(R.color.choosed_subtext_orange));

        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Marks the row and its children selected, which a TextView needs before its marquee will
        // scroll.
        setSelected(true);
        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        setOrientation(LinearLayout.HORIZONTAL);

        paddingRight = getResources().getDimensionPixelSize(R.dimen.gap_right);
        paddingTop = getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding);
        paddingBottom = getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        setBackgroundWithRoundedCorner(listType);
    }

    /**
     * GONE rather than INVISIBLE is used, so a hidden badge gives up its space in the row;
     * mBadgeText is null until init has run.
     */
    public void showbadge(final boolean bShow) {
        final int visibility = bShow ? View.VISIBLE : View.GONE;
        mBadgeText.setVisibility(visibility);
    }

    /**
     * The int is a string resource id for TextView.setText, not a count, so a raw number passed
     * here would be looked up as a resource.
     */
    public void setbadgeText(final int resId) {
        mBadgeText.setText(resId);
    }

    @Override
    public void setSubTextColor(int color) {
        mText2.setTextColor(color);
    }
}
