/*
 * A sub-header style row showing a single text label, inflated from a divider layout. init reads
 * the label and list type and sets the text. It marks the row selected and focusable, centres it
 * vertically with a sub-header minimum height, and applies the ripple background for the list
 * type. No padding is set here, and the class has no setter for the text after construction.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class SettingSingleTextWithDividerItem extends LinearLayout {
    private TextView mText;

    public SettingSingleTextWithDividerItem(Context context) {
        super(context);
        init(context, null);
    }

    public SettingSingleTextWithDividerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingSingleTextWithDividerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    /**
     * With the one-argument constructor attrs is null, so the label can come only from the theme
     * or is left empty.
     */
    private void init(Context context, AttributeSet attrs) {
        String strText;
        int type;
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        try {
            strText = attributes.getString(R.styleable.PluginCustomsAttributes_text);
            type = attributes.getInt(R.styleable.PluginCustomsAttributes_list_type, -1);
        } finally {
            attributes.recycle();
        }

        ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.settings_items_single_text_subheader_divider, this, true);

        // Looked up after inflation has attached the layout to this row.
        mText = findViewById(R.id.text);
        mText.setText(strText);

        // Selected is set once here and never cleared by this class.
        setSelected(true);
        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        // Uses the sub-header minimum height rather than the one-line item height the other rows
        // use.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.list_sub_header_divider_min_height));
        setOrientation(HORIZONTAL);

        setBackgroundWithRoundedCorner(type);
    }

    /**
     * 0 gives a plain ripple, 1 top rounded, 2 bottom rounded and 3 fully rounded. The default
     * branch returns and keeps the background, including for -1.
     */
    public void setBackgroundWithRoundedCorner(int type) {
        switch (type) {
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
