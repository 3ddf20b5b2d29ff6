/*
 * Builds a settings list row that shows one line of text beside a CustomSwitch, configured from
 * styled XML attributes. init reads the attributes, picks one of four layouts by switch_style, and
 * wires an internal switch listener that refreshes accessibility text before it forwards to any
 * external listener. For the master and progress styles, the padding, margin, colors and
 * background then depend on whether the switch starts checked. setChecked, setText, setEnabled and
 * setStyle each recompute the background, the text color or the description from three things: the
 * switch state, switch_style and the enabled flag.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.Log;

public class SettingSingleTextWithSwitchItem extends LinearLayout {

    /**
     * Values of the switch_style attribute; init has one branch for each of these four values.
     */
    private static final int NORMAL = 0;
    private static final int MASTER_SWITCH = 1;
    private static final int PROGRESS_SWITCH = 2;
    private static final int NORMAL_WITH_PROGRESS = 3;

    private TextView mText;
    private CustomSwitch mSwitch = null;
    private RelativeLayout container;
    /**
     * Set once in init, default 0 (NORMAL); nearly every later method branches on it, so it
     * decides which views and drawables are used.
     */
    private int switch_style;
    private boolean isMarqueeForever;
    /**
     * External listener; the internal switch listener calls it after updating the descriptions,
     * and null means none.
     */
    private CompoundButton.OnCheckedChangeListener mSwitchListener;

    public SettingSingleTextWithSwitchItem(Context context) {
        super(context);
        init(context, null);
    }

    public SettingSingleTextWithSwitchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingSingleTextWithSwitchItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * All attributes are read before any inflation, and the TypedArray is recycled in finally so
     * it is released even if a read throws.
     */
    private void init(Context context, AttributeSet attrs) {
        String text;
        int bgType;
        int bgColor;
        int gap_leftd;
        int gap_rightd;
        int gap_topd;
        int gap_botomd;

        RelativeLayout layout = null;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.PluginCustomsAttributes, 0, 0);

        // Indices into the PluginCustomsAttributes styleable
        try {
            text = a.getString(R.styleable.PluginCustomsAttributes_text);
            switch_style = a.getInt(R.styleable.PluginCustomsAttributes_switch_style, 0);
            isMarqueeForever = a.getBoolean(R.styleable.PluginCustomsAttributes_always_selected, false);
            // The default of -1 matches no case in setBackgroundWithRoundedCorner, so the row
            // keeps its existing background.
            bgType = a.getInt(R.styleable.PluginCustomsAttributes_list_type, -1);
            // Integer.MAX_VALUE is used as the marker for "no bg_color given"; the master and
            // progress branches tint only when the value differs from it.
            bgColor = a.getColor(R.styleable.PluginCustomsAttributes_bg_color, Integer.MAX_VALUE);
            // The default left gap depends on the style: NORMAL uses gap_left and every other
            // style uses master_switch_gap_left.
            gap_leftd = a.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_left, (switch_style == 0) ?
                    getResources().getDimensionPixelSize(R.dimen.gap_left) :
                    getResources().getDimensionPixelSize(R.dimen.master_switch_gap_left));
            gap_rightd = a.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_right, getResources().getDimensionPixelSize(R.dimen.gap_right));
            gap_topd = a.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_top, 0);
            gap_botomd = a.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_bottom, 0);
        } finally {
            a.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // NORMAL and NORMAL_WITH_PROGRESS style and pad this LinearLayout itself. MASTER_SWITCH
        // and PROGRESS_SWITCH instead style the inflated container and space the text and switch
        // further down.
        if (switch_style == NORMAL) {
            inflater.inflate(R.layout.setting_item_singleline_text_switch, this, true);
            setBackgroundWithRoundedCorner(bgType);
            setGravity(Gravity.CENTER_VERTICAL);
            setOrientation(LinearLayout.HORIZONTAL);
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_1_line_list_item_height));

            setPadding(gap_leftd, gap_topd, gap_rightd, gap_botomd);
            // A repeat limit of -1 scrolls the marquee without end; the text must also be
            // selected, or the marquee does not run.
            if(isMarqueeForever) {
                ((TextView)findViewById(R.id.switch_text)).setMarqueeRepeatLimit(-1);
                findViewById(R.id.switch_text).setSelected(true);
            }
        } else if (switch_style == MASTER_SWITCH) {
            View view = inflater.inflate(R.layout.setting_item_singleline_text_master_switch, this, true);
            layout = view.findViewById(R.id.container);
            // The row itself is hidden from accessibility here; setDescription puts the spoken
            // text on the container instead.
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            if (bgColor != Integer.MAX_VALUE) {
                int srcColor = bgColor;
                // SRC_IN keeps the shape of the container background but replaces its color with
                // bgColor.
                ColorFilter filter = new PorterDuffColorFilter(srcColor, PorterDuff.Mode.SRC_IN);
                layout.getBackground().setColorFilter(filter);
            }
        } else if (switch_style == PROGRESS_SWITCH) {
            View view = inflater.inflate(R.layout.setting_item_singleline_text_master_switch, this, true);
            layout = view.findViewById(R.id.container);
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            if (bgColor != Integer.MAX_VALUE) {
                ColorFilter filter = new PorterDuffColorFilter(bgColor, PorterDuff.Mode.SRC_IN);
                layout.getBackground().setColorFilter(filter);
            }
        } else if (switch_style == NORMAL_WITH_PROGRESS) {
            inflater.inflate(R.layout.setting_item_singleline_text_normal_switch_with_progress, this, true);
            setBackgroundWithRoundedCorner(bgType);
            setGravity(Gravity.CENTER_VERTICAL);
            setOrientation(LinearLayout.HORIZONTAL);
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            // Uses the two-line height, where NORMAL uses the one-line height.
            setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));

            setPadding(gap_leftd, gap_topd, gap_rightd, gap_botomd);
            if(isMarqueeForever) {
                ((TextView)findViewById(R.id.switch_text)).setMarqueeRepeatLimit(-1);
                findViewById(R.id.switch_text).setSelected(true);
            }
        }

        // Every inflated layout must provide switch_text and switch_btn, because the code below
        // uses both without a null check.
        mText = findViewById(R.id.switch_text);
        // In right-to-left locales the label is aligned to the right edge.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            mText.setGravity(Gravity.RIGHT);
        }

        mSwitch = findViewById(R.id.switch_btn);
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Speaks the new state at once. After 100 ms setDescription replaces it: for
                // NORMAL it writes the label and state, and for the other styles it writes to the
                // container.
                setContentDescription(getResources().getString(isChecked ? R.string.on_text : R.string.off_text));
                // The Handler is created on the thread that delivers the change, and that thread's
                // looper runs the delayed setDescription.
                new Handler().postDelayed(() -> setDescription(), 100);
                if (mSwitchListener != null) {
                    mSwitchListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });

        mText.setText(text);
        // This is the base color; the MASTER_SWITCH block below may override it.
        setTextColor(getResources().getColor(R.color.normal_text_color));
        setDescription();

        // In these styles the label gets the start, top and bottom gaps as its own padding, and
        // the switch gets the right gap as its end margin.
        if (switch_style == MASTER_SWITCH || switch_style == PROGRESS_SWITCH) {
            mText.setPaddingRelative(gap_leftd, gap_topd, 0, gap_botomd);

            // The cast requires the switch to sit directly in a RelativeLayout in the master
            // layout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSwitch.getLayoutParams();
            lp.setMarginEnd(gap_rightd);
            mSwitch.setLayoutParams(lp);

            // The ripple background is applied only if the switch is already checked at
            // construction time.
            if (layout != null && mSwitch.isChecked()) {
                layout.setBackground(getResources().getDrawable(R.drawable.master_switch_ripple_effect));
            }
        }

        if (switch_style == MASTER_SWITCH) {
            if (isEnabled()) {
                // Four colors are possible: checked or not, crossed with enabled or not. The
                // enabled and checked case uses gm_color_primary.
                setTextColor(getResources().getColor(mSwitch.isChecked() ? R.color.gm_color_primary : R.color.daynight_dark_theme_text_color));
            } else {
                setTextColor(getResources().getColor(mSwitch.isChecked() ? R.color.master_switch_on_dim_text_color : R.color.master_switch_off_dim_text_color));
            }
        }
    }

    /**
     * The background and the description are refreshed because the NORMAL description contains the
     * label text.
     */
    public void setText(int text) {
        mText.setText(text);
        setBackgroundStyle();
        setDescription();
    }

    public void setText(String text) {
        mText.setText(text);
        setBackgroundStyle();
        setDescription();
    }

    /**
     * Returns the TextView itself, not its string.
     */
    public TextView getText() {
        return mText;
    }

    /**
     * Toggles the Switch.
     */
    public void toggle() {
        // Goes straight to the switch, so this path runs only what the internal listener does and
        // does not call setBackgroundStyle, unlike setChecked.
        mSwitch.toggle();
    }

    /**
     * Sets the Switch listener.
     * @param listener Callback to be invoked.
     */
    public void setSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Replaces only the forwarded callback; the internal listener that updates the
        // descriptions stays attached.
        mSwitchListener = listener;
    }

    /**
     * Returns the Switch state.
     */
    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    /**
     * Sets the Switch checked state.
     */
    public void setChecked(boolean status) {
        // The switch changes first, so setBackgroundStyle and setDescription read the new state.
        mSwitch.setChecked(status);
        setBackgroundStyle();
        setDescription();
    }

    /**
     * Does nothing for NORMAL and NORMAL_WITH_PROGRESS; the two container styles choose a shape
     * from the checked state.
     */
    public void setBackgroundStyle() {
        View rootView;
        if (switch_style == MASTER_SWITCH) {
            rootView = super.findViewById(R.id.container);
            boolean checked = mSwitch.isChecked();
            if (rootView != null) {
                rootView.setBackgroundResource(checked ? R.drawable.master_switch_shape : R.drawable.rounded_corner_shape);
            }
            if (isEnabled()) {
                // Same four-way color choice as in init, except that checked and enabled uses
                // master_switch_text_color.
                setTextColor(getResources().getColor(checked ? R.color.master_switch_text_color : R.color.daynight_dark_theme_text_color));
            } else {
                setTextColor(getResources().getColor(checked ? R.color.master_switch_on_dim_text_color : R.color.master_switch_off_dim_text_color));
            }
        } else if (switch_style == PROGRESS_SWITCH) {
            rootView = super.findViewById(R.id.container);
            if (rootView != null) {
                rootView.setBackgroundResource(mSwitch.isChecked() ? R.drawable.master_switch_shape : R.drawable.esim_switch_off_shape);
            }
        }
    }

    /**
     * For MASTER_SWITCH returns the inner switch_container, for PROGRESS_SWITCH the whole
     * container, and null for the other styles.
     */
    public View getSwitchContainer() {
        if (switch_style == MASTER_SWITCH) {
            return super.findViewById(R.id.switch_container);
        } else if (switch_style == PROGRESS_SWITCH) {
            return super.findViewById(R.id.container);
        }
        return null;
    }

    /**
     * Example: NORMAL style, label "Sound", switch checked, row disabled gives "Sound" + ",\n" +
     * on_text + "\n," + tts_disabled.
     */
    private void setDescription() {
        String offOn = getResources().getString(R.string.off_text);
        String offText = offOn;
        String onText = getResources().getString(R.string.on_text);
        if (mSwitch.isChecked()) {
            // After this step offText holds whichever of the two strings matches the switch state.
            offText = onText;
        }
        String enabled = "";
        if (!isEnabled()) {
            // Prefixing with a newline and a comma separates the disabled notice from the state
            // when it is spoken.
            enabled = '\n' + ",";
            enabled += getResources().getString(R.string.tts_disabled);
        }
        if (switch_style == NORMAL) {
            setContentDescription(mText.getText().toString() + ',' + '\n' + offText + enabled);
        } else {
            // The other styles mark the row as not important for accessibility in init, so the
            // description goes on the container instead.
            RelativeLayout layout = super.findViewById(R.id.container);
            if (layout != null) {
                layout.setContentDescription(offText + enabled);
            }
        }
        Log.i("SettingSingleTextWithSwitchItem", "description : " + offText + " enabled : " + enabled);
    }

    /**
     * Sets the item enabled or disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        int bgResourse;
        // Focus, click and the switch's own enabled state follow the flag together, so a disabled
        // row cannot be reached or toggled.
        super.setEnabled(enabled);
        super.setFocusable(enabled);
        super.setClickable(enabled);
        mSwitch.setEnabled(enabled);
        if (switch_style == MASTER_SWITCH) {
            FrameLayout container = super.findViewById(R.id.switch_container);
            if (container != null) {
                container.setEnabled(enabled);
                // The shape depends only on the checked state; only the text color below also
                // depends on enabled.
                bgResourse = mSwitch.isChecked() ? R.drawable.master_switch_shape : R.drawable.rounded_corner_shape;
                container.setBackground(getResources().getDrawable(bgResourse));
            }
            if (mSwitch.isChecked()) {
                bgResourse = enabled ? R.color.master_switch_text_color : R.color.master_switch_on_dim_text_color;
                setTextColor(getResources().getColor(bgResourse));
            } else {
                bgResourse = enabled ? R.color.daynight_dark_theme_text_color : R.color.master_switch_off_dim_text_color;
                setTextColor(getResources().getColor(bgResourse));
            }
        } else if(switch_style == PROGRESS_SWITCH) {
            // Assigns the RelativeLayout field container, because the FrameLayout local from the
            // MASTER_SWITCH branch is out of scope here.
            container = super.findViewById(R.id.container);
            if (container != null) {
                container.setEnabled(enabled);
                container.setBackground(mSwitch.isChecked() ? getResources().getDrawable(R.drawable.esim_switch_on_shape) :
                                                getResources().getDrawable(R.drawable.esim_switch_off_shape));
            }
            // Outside MASTER_SWITCH the text color depends only on enabled: normal when enabled,
            // list_text_disabled when not.
            bgResourse = enabled ? R.color.daynight_dark_theme_text_color : R.color.list_text_disabled;
            setTextColor(getResources().getColor(bgResourse));
        } else {
            bgResourse = enabled ? R.color.daynight_dark_theme_text_color : R.color.list_text_disabled;
            setTextColor(getResources().getColor(bgResourse));
        }
        // Runs last so the disabled notice reflects the new enabled flag.
        setDescription();
    }

    /**
     * Sets the switch text color.
     * @param color
     */
    public void setTextColor(int color) {
        // Colors only the label, never the switch.
        mText.setTextColor(color);
    }

    public CustomSwitch getSwitch() {
        return mSwitch;
    }

    /**
     * Sets the selected state of the text.
     */
    @Override
    public void setSelected(boolean selected) {
        // Selects only the label, which drives its marquee, and leaves the row's own selected
        // state unchanged.
        mText.setSelected(selected);
    }

    /**
     * Sets the divider visibility.
     */
    public void setDividerVisibility(int visibility) {
        // Only works with layouts that contain text_switch_divider.
        View divider = findViewById(R.id.text_switch_divider);
        divider.setVisibility(visibility);
    }

    /**
     * Cases: 0 gives a plain list ripple, 1 rounds the top corners, 2 the bottom corners, and 3
     * all corners; any other value leaves the background unchanged.
     */
    public  void setBackgroundWithRoundedCorner(int type) {
        switch (type) {
            case 0:
                this.setBackground(getResources().getDrawable(R.drawable.list_ripple_effect));
                break;
            case 1:
                this.setBackground(getResources().getDrawable(R.drawable.top_round_corner_ripple_effect));
                break;
            case 2:
                this.setBackground(getResources().getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                break;
            case 3:
                this.setBackground(getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
                break;
        }
    }

    /**
     * Set the container background resource.
     */
    public void setStyle(boolean isEnabled) {
        // Only MASTER_SWITCH reacts; true selects the enabled variant of the rounded ripple, and
        // the description is rebuilt afterwards.
        if (switch_style == MASTER_SWITCH) {
            View rootView = super.findViewById(R.id.container);
            if (rootView != null) {
                int bgResourse = isEnabled ? R.drawable.rounded_corner_ripple_effect_enabled : R.drawable.rounded_corner_ripple_effect;
                rootView.setBackground(getResources().getDrawable(bgResourse));
            }
            setDescription();
        }
    }


    /**
     * Sets the switch clickable.
     */
    public void setSwitchClickable(boolean enabled) {
        // Changes only whether the switch takes clicks; the row's own clickable state is left as
        // it is.
        mSwitch.setClickable(enabled);
    }
}
