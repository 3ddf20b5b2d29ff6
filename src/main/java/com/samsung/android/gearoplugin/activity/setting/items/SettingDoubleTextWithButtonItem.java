/*
 * Builds a two-line settings row with a Button at its end. init reads the title, subtitle and list
 * type from XML, inflates the button layout into this horizontal LinearLayout, and applies text
 * and background. Clicks are split between two targets: setOnClickListener goes to the button
 * alone and settextOnClickListener goes to the text area, so neither one attaches a listener to
 * the row view itself.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

/**
 * This is Setting Item with Double Text and button on right side.
 */
public class SettingDoubleTextWithButtonItem extends SettingDoubleTextItem {
    private Button mButton;
    private View textLayout;

    public SettingDoubleTextWithButtonItem(final Context context) {
        super(context);
    }

    public SettingDoubleTextWithButtonItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingDoubleTextWithButtonItem(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(final Context context, final AttributeSet attrs) {
        // With both default style arguments 0, only the XML attrs and the theme supply values;
        // unset strings come back null and an unset list_type comes back as -1.
        TypedArray widgetParameters =
                context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.PluginCustomsAttributes, 0, 0);
        String text1, text2;
        int listType;
        try {
            text1 = widgetParameters.getString(R.styleable.PluginCustomsAttributes_text);
            text2 = widgetParameters.getString(R.styleable.PluginCustomsAttributes_subtext);
            listType = widgetParameters.getInt(R.styleable.PluginCustomsAttributes_list_type, -1);
        } finally {
            // Recycled in finally, so nothing may be read from widgetParameters after this point.
            widgetParameters.recycle();
        }

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the layout's children its children, which is why the
        // lookups below work.
        inflater.inflate(R.layout.setting_item_doubleline_text_plus_button, this, true);

        mText1 = (TextView) findViewById(R.id.text);
        mText2 = (TextView) findViewById(R.id.subtext);
        mButton = (Button) findViewById(R.id.button);
        textLayout = findViewById(R.id.textLayout);
        // The text area plays no click sound when its listener fires.
        textLayout.setSoundEffectsEnabled(false);

        setText(text1);
        setSubText(text2);

        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSelected(true);
        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundWithRoundedCorner(listType);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the button's enabled state in step with the row; the text area and its listener
        // are left as they are.
        mButton.setEnabled(enabled);
    }

    public void setButtonText(String text) {
        mButton.setText(text);
    }

    public void setButtonVisibility(int visibility) {
        mButton.setVisibility(visibility);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Overridden so a caller that attaches a click listener to the row actually attaches it to
        // the button, and the row view keeps none.
        mButton.setOnClickListener(l);
    }

    @Override
    public void setSubTextColor(int color) {
        mText2.setTextColor(color);
    }

    /**
     * Taps on the text area reach this listener, not the one given to setOnClickListener.
     */
    public void settextOnClickListener(OnClickListener subtextOnClickListener) {
        textLayout.setOnClickListener(subtextOnClickListener);
    }
}
