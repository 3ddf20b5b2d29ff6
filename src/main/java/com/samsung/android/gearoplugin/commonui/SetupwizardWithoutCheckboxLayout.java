/*
 * Builds a setup-wizard row from an inflated layout that holds a title area, title text,
 * description text and a learn-more link, and exposes setters for their text, visibility, enabled
 * state and click handling. Each constructor inflates the layout and looks up the child views
 * first, so every later setter can rely on those fields being set. Constructors that receive an
 * AttributeSet then apply the XML attributes, which set both texts, the row's visibility and
 * whether the description and link start shown.
 */
package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class SetupwizardWithoutCheckboxLayout extends LinearLayout {
    public static final String TAG = "SetupwizardWithoutCheckboxLayout";
    /**
     * Written only from the swcDescTextVisible attribute, which defaults to false.
     */
    private boolean mDescTextVisible = false;
    private TextView mDescText;
    private TextView mLearnMoreButton;
    private boolean mLearnMoreVisible = false;
    private RelativeLayout mTitleLayout;
    private TextView mTitleText;

    public SetupwizardWithoutCheckboxLayout(Context context) {
        super(context);
        // No attributes are applied here, so the description and link keep whatever visibility the
        // inflated layout gives them.
        initView(context);
    }

    public SetupwizardWithoutCheckboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        getAttrs(attrs);
    }

    public SetupwizardWithoutCheckboxLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView(context);
        getAttrs(attrs, defStyle);
    }

    /**
     * Also switches clickability and focusability of the title area and the link, so a disabled
     * row stops reacting to taps on them; this needs initView to have run.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.mTitleLayout.setClickable(enabled);
        this.mTitleLayout.setFocusable(enabled);
        this.mLearnMoreButton.setClickable(enabled);
        this.mLearnMoreButton.setFocusable(enabled);
    }

    public void setVisible(boolean visible) {
        // 0 and 8 are View.VISIBLE and View.GONE, so a hidden row gives up its layout space
        // instead of leaving a gap.
        setVisibility(visible ? 0 : 8);
    }

    public void setTitleText(String text) {
        // Null and empty input both become "", so the TextView is never handed null.
        if (TextUtils.isEmpty(text)) {
            this.mTitleText.setText("");
        } else {
            this.mTitleText.setText(text);
        }
    }

    public void setDescText(String text) {
        if (TextUtils.isEmpty(text)) {
            this.mDescText.setText("");
        } else {
            this.mDescText.setText(text);
        }
    }

    public void setVisibleitem(Boolean visible) {
        // A null Boolean throws NullPointerException on unboxing. Showing all four children here
        // overrides the description and link visibility chosen by the XML attributes.
        if (visible.booleanValue()) {
            this.mTitleLayout.setVisibility(View.VISIBLE);
            this.mLearnMoreButton.setVisibility(View.VISIBLE);
            this.mTitleText.setVisibility(View.VISIBLE);
            this.mDescText.setVisibility(View.VISIBLE);
            return;
        }
        this.mTitleLayout.setVisibility(View.GONE);
        this.mLearnMoreButton.setVisibility(View.GONE);
        this.mTitleText.setVisibility(View.GONE);
        this.mDescText.setVisibility(View.GONE);
    }

    public void setOnClickLearnMoreButton(OnClickListener listener) {
        this.mLearnMoreButton.setOnClickListener(listener);
    }

    private void initView(Context context) {
        // The view is inflated with attachToRoot false and then added explicitly, so its layout
        // params are generated for this LinearLayout as parent.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.setupwizard_without_checkbox_layout, this, false);
        addView(view);
        this.mTitleLayout = (RelativeLayout) findViewById(R.id.item_title_layout);
        this.mTitleText = (TextView) findViewById(R.id.item_title_text);
        this.mDescText = (TextView) findViewById(R.id.item_desc_text);
        this.mLearnMoreButton = (TextView) findViewById(R.id.item_learnmore_button);
        this.mLearnMoreButton.setPaintFlags(this.mLearnMoreButton.getPaintFlags() | 8);
        // The link text is read once, here, and joined with a string resource for screen readers,
        // so later changes to the link text do not update this description.
        this.mLearnMoreButton.setContentDescription(this.mLearnMoreButton.getText() + " " + context.getResources().getString(R.string.text_link_tts));
    }

    private void getAttrs(AttributeSet attrs) {
        setTypeArray(getContext().obtainStyledAttributes(attrs, R.styleable.setupwizard_checkbox_attr));
    }

    private void getAttrs(AttributeSet attrs, int defStyle) {
        setTypeArray(getContext().obtainStyledAttributes(attrs, R.styleable.setupwizard_checkbox_attr, defStyle, 0));
    }

    private void setTypeArray(TypedArray typedArray) {
        setTitleText(typedArray.getString(R.styleable.setupwizard_checkbox_attr_swcTitleText));
        setDescText(typedArray.getString(R.styleable.setupwizard_checkbox_attr_swcDescText));
        // swcVisible defaults to true, so the row is shown unless the attribute turns it off.
        setVisible(typedArray.getBoolean(R.styleable.setupwizard_checkbox_attr_swcVisible, true));
        this.mDescTextVisible = typedArray.getBoolean(R.styleable.setupwizard_checkbox_attr_swcDescTextVisible, false);
        this.mDescText.setVisibility(this.mDescTextVisible ? View.VISIBLE : View.GONE);
        this.mLearnMoreVisible = typedArray.getBoolean(R.styleable.setupwizard_checkbox_attr_swcLearnMoreVisible, false);
        this.mLearnMoreButton.setVisibility(this.mLearnMoreVisible ? View.VISIBLE : View.GONE);
        // Recycled after the last read; the TypedArray must not be used after this.
        typedArray.recycle();
    }
}
