/*
 * A horizontal row with a title, a three-part sub text (start, middle, end), a switch and seven
 * day labels in a container. init reads padding on all four sides, the title and the background
 * shape from XML, inflates setting_item_dnd_day_layout into this view and caches its children in
 * protected fields for subclasses. The public methods then forward to those children: checked,
 * enabled and clickable state and the listener go to the switch, while color, visibility,
 * ellipsize and text go to the three sub texts. init is protected and runs from every constructor,
 * so an override runs before the subclass's own constructor body.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;

public class DnDModeDayLayout extends LinearLayout {
    protected TextView mText1;
    protected TextView mStartSubText;
    protected TextView mThroughSubText;
    protected TextView mEndSubText;
    protected LinearLayout mSubTextContainer;
    private CustomSwitch mSwitch;
    protected LinearLayout mDayContainer;
    protected TextView mDay1;
    protected TextView mDay2;
    protected TextView mDay3;
    protected TextView mDay4;
    protected TextView mDay5;
    protected TextView mDay6;
    protected TextView mDay7;

    public DnDModeDayLayout(Context context) {
        super(context);
        init(context, null);
    }

    public DnDModeDayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DnDModeDayLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        // Placeholders only; each one is overwritten by an XML value or its resource default
        // inside the try.
        int paddingLeft = 0;
        int paddingRight = 0;
        int paddingTop = 0;
        int paddingBottom = 0;
        String text = null;
        // Unlike a -1 default, 0 here means a row without list_type still gets the plain ripple
        // background.
        int backgroundShape = 0;
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.PluginCustomsAttributes, 0, 0);
        try {
            // Each side falls back to a dimension resource when XML omits it: gap_left and
            // gap_right for the sides, the shared top-bottom padding for top and bottom.
            paddingLeft = attributes.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_left, getResources().getDimensionPixelSize(R.dimen.gap_left));
            paddingRight = attributes.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_right, getResources().getDimensionPixelSize(R.dimen.gap_right));
            paddingTop = attributes.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_top, getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
            paddingBottom = attributes.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_bottom, getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
            text = attributes.getString(R.styleable.PluginCustomsAttributes_text);
            backgroundShape = attributes.getInt(R.styleable.PluginCustomsAttributes_list_type, 0);
        } finally {
            // Recycled in finally so the array is released even if a read throws; all values were
            // copied out first.
            attributes.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.setting_item_dnd_day_layout, this, true);
        mText1 = (TextView) findViewById(R.id.text);
        // A TextView must be selected for a marquee ellipsize to scroll.
        mText1.setSelected(true);
        mStartSubText = (TextView) findViewById(R.id.subtext_st);
        mThroughSubText = (TextView) findViewById(R.id.subtext_to);
        mEndSubText = (TextView) findViewById(R.id.subtext_et);
        mSubTextContainer = (LinearLayout) findViewById(R.id.subtext_container);
        mSwitch = (CustomSwitch) findViewById(R.id.switch_btn);
        // The day labels are looked up by the ids day1 through day7, in that order.
        mDay1 = (TextView) findViewById(R.id.day1);
        mDay2 = (TextView) findViewById(R.id.day2);
        mDay3 = (TextView) findViewById(R.id.day3);
        mDay4 = (TextView) findViewById(R.id.day4);
        mDay5 = (TextView) findViewById(R.id.day5);
        mDay6 = (TextView) findViewById(R.id.day6);
        mDay7 = (TextView) findViewById(R.id.day7);
        mDayContainer = (LinearLayout) findViewById(R.id.day_container);

        // Calls this class's own setEllipsize, which touches only the three sub texts, not the
        // title; it has to come after those views are found.
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setActivated(true);
        setText(text);
        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        // Relative padding: the left and right values become start and end, so they trade sides in
        // right-to-left layouts.
        setPaddingRelative(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // Minimum height is the two-line list item height.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        setBackgroundWithRoundedCorner(backgroundShape);
    }

    public void setText(String text) {
        mText1.setText(text);
    }

    @Override
    public void setEnabled(boolean v) {
        // Only the switch follows the enabled flag; the texts keep their current colors.
        super.setEnabled(v);
        mSwitch.setEnabled(v);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setChecked(boolean flag) {
        mSwitch.setChecked(flag);
    }

    public void setSubTextColor(int color) {
        mStartSubText.setTextColor(color);
        mThroughSubText.setTextColor(color);
        mEndSubText.setTextColor(color);
    }

    public void setSubTextVisibility(int visibility) {
        // The container and each of the three texts get the same visibility, so none is left
        // showing inside a hidden container or hidden inside a shown one.
        mSubTextContainer.setVisibility(visibility);
        mStartSubText.setVisibility(visibility);
        mThroughSubText.setVisibility(visibility);
        mEndSubText.setVisibility(visibility);
    }

    public void setSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        // Without a switch_btn view in the layout the listener is silently dropped.
        if (mSwitch != null) {
            mSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    public void setSwitchClickable(boolean flag) {
        if (mSwitch != null) {
            mSwitch.setClickable(flag);
        }
    }

    public LinearLayout getContainer() {
        return mDayContainer;
    }

    public void setEllipsize(TextUtils.TruncateAt where) {
        mStartSubText.setEllipsize(where);
        mThroughSubText.setEllipsize(where);
        mEndSubText.setEllipsize(where);
    }

    /**
     * Fills the views in order start, middle, end; for example setSubText("22:00", "-", "07:00")
     * places "22:00" in the start view and "07:00" in the end view.
     */
    public void setSubText(String sub1, String sub2, String sub3) {
        mStartSubText.setText(sub1);
        mThroughSubText.setText(sub2);
        mEndSubText.setText(sub3);
    }

    /**
     * Same mapping as elsewhere: 0 plain ripple, 1 rounded top corners, 2 rounded bottom corners,
     * 3 all corners rounded; other values keep the current background.
     */
    public void setBackgroundWithRoundedCorner(int shape) {
        switch (shape) {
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
