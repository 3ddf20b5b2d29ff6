/*
 * Builds a two-line settings row with a CustomSwitch at its end and keeps the row's accessibility
 * description in step with its state. init reads the paddings, the divider flag, the texts, the
 * list type and the subtitle color from XML, inflates the switch layout, and wires an internal
 * checked-change listener. That listener updates the description and then forwards the change to
 * any listener set through setSwitchCheckedChangeListener. setDescription joins the title, the
 * subtitle and the on or off word; it reruns from setChecked, from both setSubText overloads, and
 * after a delay on every switch change.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;

/**
 * This is Double text layout with Switch on right side
 */
public class SettingDoubleTextWithSwitchItem extends SettingDoubleTextItem {

    private CustomSwitch mSwitch;
    private LinearLayout mLinearLayout;
    /**
     * The outside listener, which stays null until setSwitchCheckedChangeListener is called; it is
     * notified after the description has been updated.
     */
    private CompoundButton.OnCheckedChangeListener mSwitchListener;
    private LinearLayout mTextLayout;
    private static final String TAG =  "SDTextWithSwitchItem";

    public SettingDoubleTextWithSwitchItem(final Context context) {
        super(context);
    }

    public SettingDoubleTextWithSwitchItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    public SettingDoubleTextWithSwitchItem(final Context context, final AttributeSet attrs,
                                           int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(final Context context, final AttributeSet attrs) {
        // Both default style arguments are 0, so each value below comes from the XML attrs or the
        // theme, or else from its stated fallback.
        TypedArray widgetParameters = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.PluginCustomsAttributes, 0, 0);
        int paddingLeft, paddingRight, paddingTop, paddingBottom;
        String text1, text2;
        int listType, subTextUnSelectedColor;
        boolean isShowDivider;
        try {
            // Each padding side can be overridden from XML and otherwise falls back to the shared
            // gap or list-item dimensions.
            paddingLeft = widgetParameters.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_left,
                    getResources().getDimensionPixelSize(R.dimen.gap_left));
            paddingRight = widgetParameters.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_right,
                    getResources().getDimensionPixelSize(R.dimen.gap_right));
            paddingTop = widgetParameters.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_top,
                    getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
            paddingBottom = widgetParameters.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_bottom,
                    getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
            isShowDivider = widgetParameters.getBoolean(R.styleable.PluginCustomsAttributes_show_divider, false);
            text1 = widgetParameters.getString(R.styleable.PluginCustomsAttributes_text);
            text2 = widgetParameters.getString(R.styleable.PluginCustomsAttributes_subtext);
            listType = widgetParameters.getInt(R.styleable.PluginCustomsAttributes_list_type, -1);
            // When subtext_color is absent, the subtitle defaults to the orange subtext color.
            subTextUnSelectedColor = widgetParameters.getColor(R.styleable.PluginCustomsAttributes_subtext_color,
                    getResources().getColor(R.color.choosed_subtext_orange)
            );
        } finally {
            // Recycled in finally; all values have been copied into locals above.
            widgetParameters.recycle();
        }

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.setting_item_doubleline_text_switch, this, true);

        mText1 = (TextView) findViewById(R.id.text);
        mText2 = (TextView) findViewById(R.id.subtext);
        mSwitch = (CustomSwitch) findViewById(R.id.switch_btn);
        // Outside code should hook in through setSwitchCheckedChangeListener, because replacing
        // this listener through getSwitch would stop the description updates.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The description is set to just the on or off word first, so it changes
                // immediately.
                SettingDoubleTextWithSwitchItem.this.setContentDescription(
                        getResources().getString(isChecked ? R.string.on_text : R.string.off_text)
                );

                // Refresh the full description after a short delay
                Handler handler = new Handler();
                // The full description is rebuilt 100 ms later on a Handler tied to the calling
                // thread's looper, and a new Handler is created for each change.
                Runnable runnable = () -> setDescription();
                handler.postDelayed(runnable, 100);

                if (mSwitchListener != null) {
                    mSwitchListener.onCheckedChanged(compoundButton, isChecked);
                }
            }
        });
        mLinearLayout = (LinearLayout) findViewById(R.id.switch_container);
        mTextLayout = (LinearLayout) findViewById(R.id.textlayout_container);
        View view = findViewById(R.id.text_switch_divider);
        view.setVisibility(isShowDivider ? View.VISIBLE : View.GONE);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setActivated(true);
        // mSwitch is already assigned, so the setDescription call inside setSubText below also
        // gives the switch its own description.
        setText(text1);
        setSubText(text2);

        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        // Relative padding means the left and right values act as start and end, so they swap in
        // right-to-left layouts.
        setPaddingRelative(
                paddingLeft,
                paddingTop,
                paddingRight,
                paddingBottom);
        // Reapplies the current enabled state now that the child views exist, which gives the
        // texts their enabled or disabled look.
        setEnabled(isEnabled());
        // Runs after setEnabled, which changes only the subtitle's alpha, so this color stays in
        // force.
        setSubTextColor(subTextUnSelectedColor);
        setBackgroundWithRoundedCorner(listType);
    }

    /**
     * The row, both containers and the switch are enabled together. The title swaps between the
     * normal and disabled colors, while the subtitle keeps its color and drops to 40% opacity.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mLinearLayout.setEnabled(enabled);
        mSwitch.setEnabled(enabled);
        mTextLayout.setEnabled(enabled);
        mText1.setTextColor(enabled ? getResources().getColor(R.color.normal_text_color)
                                    : getResources().getColor(R.color.list_text_disabled));
        mText2.setAlpha(enabled ? 1.0f : 0.4f);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    /**
     * If the state changes, the switch's listener fires and schedules a delayed rebuild. This call
     * also rebuilds the description at once, so it is current even when the state did not change.
     */
    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);

        setDescription();
    }

    @Override
    public void setSubTextColor(int color) {
        mText2.setTextColor(color);
    }

    public void toggle() {
        mSwitch.toggle();
    }

    /**
     * Holds one listener only: a later call replaces it, and null stops the forwarding.
     */
    public void setSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.mSwitchListener = onCheckedChangeListener;
    }

    /**
     * Passing false stops the switch itself from handling taps.
     */
    public void setSwitchClickable(boolean clickable) {
        mSwitch.setClickable(clickable);
    }

    public CustomSwitch getSwitch() {
        return mSwitch;
    }

    @Override
    public TextView getSubTextView() { return mText2; }

    /**
     * Looks the divider up again on each call. VISIBLE also marks the switch as important for
     * accessibility, and other values do not undo that.
     */
    public void setDividerVisibility(int visibility) {
        View view = findViewById(R.id.text_switch_divider);
        view.setVisibility(visibility);

        if (visibility == View.VISIBLE){
            mSwitch.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    public void setSwitchFocusable(boolean focusable) {
        mSwitch.setFocusable(focusable);
    }

    @Override
    public void setSubText(String text2) {
        mText2.setText(text2);
        setDescription();
    }

    /**
     * GONE lowers the minimum height to the one-line size; VISIBLE and INVISIBLE keep the two-line
     * size, since INVISIBLE still takes up space.
     */
    @Override
    public void setSubTextVisibility(int visibility) {
        mText2.setVisibility(visibility);
        setMinimumHeight(getResources().getDimensionPixelSize(
                (visibility == View.GONE)? R.dimen.manager_winset_1_line_list_item_height:
                        R.dimen.manager_winset_2_line_list_item_height));
    }

    @Override
    public void setSubText(int id)
    {
        mText2.setText(id);
        setDescription();
    }

    /**
     * Example: a title "Alarm", an empty subtitle and a checked switch give "Alarm, , " followed
     * by the on_text string, so both separators stay even when the subtitle is empty. The switch
     * itself gets only the title, and the row gets the joined text.
     */
    private void setDescription() {
        /*
        In description, concat Text1, Text2, switch status.
         */

        String title = emptyIfNull(mText1.getText().toString());
        String desc = emptyIfNull(mText2.getText().toString());
        // Starts as the off word, which is also the result while mSwitch is still null.
        String swithStatus = getResources().getString(R.string.off_text);

        if (mSwitch != null) {
            if (mSwitch.isChecked()) {
                swithStatus = getResources().getString(R.string.on_text);
            }
            mSwitch.setContentDescription(title);
        }
        String settingItemDescription =
                title + ", " + desc + ", " + swithStatus;
        Log.i(TAG, "setDescription: " + settingItemDescription);
        setContentDescription(emptyIfNull(settingItemDescription));
    }

    /**
     * Maps null to an empty string and returns any other string unchanged.
     */
    public static String emptyIfNull(String str) {
        if (str == null) {
            return "";
        } else {
            return str;
        }
    }
}
