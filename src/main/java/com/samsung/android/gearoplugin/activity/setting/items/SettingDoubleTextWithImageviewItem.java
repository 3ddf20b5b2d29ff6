/*
 * Builds a two-line settings row with an ImageView at its end. init reads the title, subtitle and
 * list type from XML, inflates the image layout into this horizontal LinearLayout, and applies
 * text, fixed dimension paddings and the list-type background. The image is changed afterwards
 * only through setImageColor, which needs init to have run so that mImageView is set.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

/**
 * This is Setting Item with Double Text and imageview on right side.
 */
public class SettingDoubleTextWithImageviewItem extends SettingDoubleTextItem {

    private ImageView mImageView;

    public SettingDoubleTextWithImageviewItem(final Context context) {
        super(context);
    }

    public SettingDoubleTextWithImageviewItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    public SettingDoubleTextWithImageviewItem(final Context context, final AttributeSet attrs,
                                              int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(final Context context, final AttributeSet attrs) {
        // Both default style arguments are 0, so values come only from the XML attrs and the
        // theme, and an absent text or subtext comes back null.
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
            listType = widgetParameters.getInt(R.styleable.PluginCustomsAttributes_list_type, -1);
        } finally {
            // Recycled in finally; the array must not be read after this point.
            widgetParameters.recycle();
        }

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated children are attached to this row, so the findViewById calls below search
        // them.
        inflater.inflate(R.layout.settings_items_double_text_imageview, this, true);

        mText1 = (TextView) findViewById(R.id.text);
        mText2 = (TextView) findViewById(R.id.subtext);
        mImageView = (ImageView) findViewById(R.id.imageView);

        setText(text1);
        setSubText(text2);

        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // The row is marked selected so that a marquee-ellipsized TextView will scroll.
        setSelected(true);
        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);

        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        setOrientation(LinearLayout.HORIZONTAL);

        // Paddings are taken only from dimensions, so no XML attribute can override them here.
        paddingLeft = getResources().getDimensionPixelSize(R.dimen.gap_left);
        paddingRight = getResources().getDimensionPixelSize(R.dimen.gap_right);
        paddingTop = getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding);
        paddingBottom = getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // An unset list_type reaches this call as -1.
        setBackgroundWithRoundedCorner(listType);
    }

    /**
     * Sets the view's background, not its image source, so the color fills the whole ImageView
     * bounds behind any drawable.
     */
    public void setImageColor(int color) {
        mImageView.setBackgroundColor(color);
    }

    @Override
    public void setSubTextColor(int color) {
        mText2.setTextColor(color);
    }
}
