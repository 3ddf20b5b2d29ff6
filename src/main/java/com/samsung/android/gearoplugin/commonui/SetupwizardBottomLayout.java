/*
 * Builds the bottom bar of a setup wizard screen with a previous button and a next button, the
 * next of which can show text, an open image or a progress bar. The XML-inflating constructors
 * first read the button types (bit flags), texts and side paddings from attributes, then inflate
 * the layout, cache its child views and apply visibility and gravity from those values. On the
 * first measure pass the paddings are applied for the layout direction and the button texts get a
 * maximum width. Every public method then changes texts, visibility, enabled state, alpha, colours
 * or click listeners on the cached views.
 */
package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

public class SetupwizardBottomLayout extends LinearLayout
{

    /**
     * Button ids taken by the switch-based methods; any other value is ignored.
     */
    public final static int BOTTOM_PREV_BUTTON = 0;
    public final static int BOTTOM_NEXT_BUTTON = 1;
    /**
     * Bit flags that combine by OR in the type attributes, e.g. 3 is text plus arrow and 5 is text
     * plus open image; 0 hides the button.
     */
    private final static int BUTTON_TYPE_NONE = 0;
    private final static int BUTTON_TYPE_TEXT = 1;
    private final static int BUTTON_TYPE_ARROW = 2;
    private final static int BUTTON_TYPE_OPEN = 4;

    private Context mContext;
    private int mStartPadding = 0;
    private int mEndPadding = 0;
    /**
     * Only the attribute constructors set these, so a view made with the context-only constructor
     * leaves both buttons invisible.
     */
    private int mPrevButtonType = BUTTON_TYPE_NONE;
    private int mNextButtonType = BUTTON_TYPE_NONE;
    private String mPrevButtonText = null;
    private String mNextButtonText = null;
    private ImageView mPrevIV = null;
    private TextView mPrevTV = null;
    private TextView mNextTV = null;
    private LinearLayout mPrevButtonLayout = null;
    private LinearLayout mPrevButtonItemsLayout = null;
    /**
     * Touch targets stay null until initButtonVisibility finds a non-zero type or
     * setTouchLayoutAsItemLayout runs; the click, enable and performClick methods use them without
     * a null check.
     */
    private LinearLayout mPrevTouchLayout = null;
    private LinearLayout mNextButtonLayout = null;
    private LinearLayout mNextButtonItemsLayout = null;
    private LinearLayout mNextTouchLayout = null;
    private LinearLayout mButtonContainer = null;
    private FrameLayout mNextButtonContainer = null;
    private View mDivider = null;
    private ProgressBar mFullsyncProgress = null;
    private ImageView mOpenIV = null;
    public static final String TAG = SetupwizardBottomLayout.class.getSimpleName();

    public void initShowButtonBackground(final boolean showButtonShape)
    {
        Log.d(TAG, "initShowButtonBackground() showButtonShape:" + showButtonShape);
        // The same drawable goes to both button texts.
        final int layout = showButtonShape ? R.drawable.button_background_vision_show_shape
                : R.drawable.button_background;
        if (this.mNextTV != null)
        {
            this.mNextTV.setBackgroundResource(layout);
        }

        if (this.mPrevTV != null)
        {
            this.mPrevTV.setBackgroundResource(layout);
        }
    }

    public SetupwizardBottomLayout(final Context context)
    {
        super(context);
        this.initView(context);
    }

    public SetupwizardBottomLayout(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        this.getAttrs(attrs);
        this.initView(context);
    }

    /**
     * defStyle reaches only the attribute lookup; the superclass constructor is given just attrs.
     */
    public SetupwizardBottomLayout(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs);
        this.getAttrs(attrs, defStyle);
        this.initView(context);
    }

    /**
     * Must run after getAttrs, because initButtonVisibility and initButtonGravity read the type
     * and padding values it sets.
     */
    private void initView(final Context context)
    {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching so the views can be set up first; addView at the end puts the
        // tree into this layout.
        final View view = inflater.inflate(R.layout.setupwizard_bottom_layout, this, false);
        this.mContext = context;
        this.mDivider = view.findViewById(R.id.setupwizard_bottom_divider);
        this.mPrevIV = (ImageView) view.findViewById(R.id.prev_button_iv);
        this.mPrevTV = (TextView) view.findViewById(R.id.prev_button_tv);
        this.mNextTV = (TextView) view.findViewById(R.id.next_button_tv);
        this.mPrevTV.setTextColor(getResources().getColor(R.color.setupwizard_button_text_color));
        this.mNextTV.setTextColor(getResources().getColor(R.color.setupwizard_actionbar_text_color));
        this.mPrevButtonLayout = (LinearLayout) view.findViewById(R.id.prev_button_layout);
        this.mNextButtonLayout = (LinearLayout) view.findViewById(R.id.next_button_layout);
        this.mPrevButtonItemsLayout = (LinearLayout) view.findViewById(R.id.prev_button_items_layout);
        this.mNextButtonItemsLayout = (LinearLayout) view.findViewById(R.id.next_button_items_layout);
        this.mNextButtonContainer = (FrameLayout) view.findViewById(R.id.next_button_container);
        this.mFullsyncProgress = (ProgressBar) view.findViewById(R.id.fullsync_progressbar);
        this.mButtonContainer = (LinearLayout) view.findViewById(R.id.button_container_layout);
        this.mOpenIV = (ImageView) view.findViewById(R.id.open_button_iv);
        this.mOpenIV.setContentDescription(context.getResources().getString(R.string.text_move_to_bottom_tts) + " "
                + context.getResources().getString(R.string.button_tts));
        this.initButtonVisibility();
        this.initButtonGravity();
        this.addView(view);
    }

    /**
     * Does for both buttons what initButtonVisibility does for typed ones, so a layout whose types
     * are 0 still gets usable touch targets.
     */
    public void setTouchLayoutAsItemLayout()
    {
        this.mPrevTouchLayout = this.mPrevButtonItemsLayout;
        this.mPrevTV.setBackgroundResource(R.drawable.tips_button_ripple_effect);
        this.mNextTouchLayout = this.mNextButtonItemsLayout;
    }

    private void initButtonVisibility()
    {
        // INVISIBLE rather than GONE keeps the button's space in the bar.
        if (this.mPrevButtonType == BUTTON_TYPE_NONE)
        {
            this.mPrevButtonLayout.setVisibility(View.INVISIBLE);
        }
        else
        {
            // For example prev type 3 shows both text and arrow, while type 1 shows the text and
            // removes the arrow.
            final int textVisibility = (this.mPrevButtonType & BUTTON_TYPE_TEXT) == BUTTON_TYPE_TEXT ? View.VISIBLE
                    : View.GONE;
            final int arrowVisibility = (this.mPrevButtonType & BUTTON_TYPE_ARROW) == BUTTON_TYPE_ARROW ? View.VISIBLE
                    : View.GONE;
            this.mPrevTouchLayout = this.mPrevButtonItemsLayout;
            this.mPrevTV.setBackgroundResource(R.drawable.tips_button_ripple_effect);
            this.mPrevIV.setVisibility(arrowVisibility);
            this.mPrevTV.setVisibility(textVisibility);
            this.mPrevTV.setText(this.mPrevButtonText);
            this.mPrevTV.setContentDescription(this.mPrevButtonText + "," + this.mContext.getString(R.string.button_tts));
        }

        if (this.mNextButtonType == BUTTON_TYPE_NONE)
        {
            this.mNextButtonLayout.setVisibility(View.INVISIBLE);
        }
        else
        {
            final int textVisibility = (this.mNextButtonType & BUTTON_TYPE_TEXT) == BUTTON_TYPE_TEXT ? View.VISIBLE
                    : View.GONE;
            final int openVisibility = (this.mNextButtonType & BUTTON_TYPE_OPEN) == BUTTON_TYPE_OPEN ? View.VISIBLE
                    : View.GONE;
            final int arrowVisibility = (this.mNextButtonType & BUTTON_TYPE_ARROW) == BUTTON_TYPE_ARROW ? View.VISIBLE
                    : View.GONE;
            this.mNextTouchLayout = this.mNextButtonItemsLayout;
            this.mOpenIV.setVisibility(openVisibility);
            this.mNextTV.setVisibility(textVisibility);
            // The items layout follows the text flag, so a next type without the text bit hides
            // the whole items layout, not just the text.
            this.mNextButtonItemsLayout.setVisibility(textVisibility);
            this.mNextTV.setText(this.mNextButtonText);
            this.mNextTV.setContentDescription(this.mNextButtonText + "," + this.mContext.getString(R.string.button_tts));
            // The progress bar starts hidden; only setButtonProgressBarVisibility shows it.
            this.mFullsyncProgress.setVisibility(View.GONE);
        }
    }

    private void initButtonGravity()
    {
        // A non-zero padding pins the button to its outer edge, vertically centred; zero centres
        // it in its half.
        final int prevGravity = (this.mStartPadding != 0) ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER;
        final int nextGravity = (this.mEndPadding != 0) ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.CENTER;
        this.mPrevButtonLayout.setGravity(prevGravity);
        this.mNextButtonLayout.setGravity(nextGravity);
    }

    public void setButtonBackgroundColor(final int color)
    {
        if (this.mButtonContainer != null)
        {
            this.mButtonContainer.setBackgroundColor(color);
        }
    }

    /**
     * The next listener goes on the touch layout, while the previous listener goes on the text
     * view alone, not the arrow.
     */
    public void setOnClickButtonListener(final int button, final OnClickListener click)
    {
        switch (button)
        {
            case BOTTOM_NEXT_BUTTON:
                this.mNextTouchLayout.setOnClickListener(click);
                break;
            case BOTTOM_PREV_BUTTON:
                this.mPrevTV.setOnClickListener(click);
                break;
            default:
                break;
        }
    }

    public void performButtonClick(final int button)
    {
        switch (button)
        {
            case BOTTOM_NEXT_BUTTON:
                this.mNextTouchLayout.performClick();
                break;
            case BOTTOM_PREV_BUTTON:
                this.mPrevTV.performClick();
                break;
            default:
                break;
        }
    }

    public void setBoldForButtonText()
    {
        this.mPrevTV.setTypeface(Typeface.create("sec-roboto-condensed", Typeface.BOLD));
        this.mNextTV.setTypeface(Typeface.create("sec-roboto-condensed", Typeface.BOLD));
    }

    public void setDividerWidthAndHeight(final int width, final int height)
    {
        this.mDivider.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    public void setDividerVisibility(final int visible)
    {
        if (this.mDivider != null)
        {
            this.mDivider.setVisibility(visible);
        }
    }

    public void setButtonVisibility(final int button, final int visibility)
    {
        switch (button)
        {
            case BOTTOM_NEXT_BUTTON:
                this.mNextButtonLayout.setVisibility(visibility);
                break;
            case BOTTOM_PREV_BUTTON:
                this.mPrevButtonLayout.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

    /**
     * Also hides the progress bar but does not restore the text view's visibility, so after
     * setButtonProgressBarVisibility the text stays invisible until setNextButtonVisible is
     * called.
     */
    public void setButtonText(final int button, final String text)
    {
        switch (button)
        {
            case BOTTOM_NEXT_BUTTON:
                this.mNextButtonText = text;
                this.mNextTV.setText(this.mNextButtonText);
                this.mNextTV.setContentDescription(this.mNextButtonText + "," + this.mContext.getString(R.string.button_tts));
                this.mFullsyncProgress.setVisibility(View.GONE);
                break;
            case BOTTOM_PREV_BUTTON:
                this.mPrevButtonText = text;
                this.mPrevTV.setText(this.mPrevButtonText);
                this.mPrevTV.setContentDescription(this.mPrevButtonText + "," + this.mContext.getString(R.string.button_tts));
                break;
            default:
                break;
        }
    }

    /**
     * Only the next button has a progress bar; INVISIBLE keeps the text's space so the bar does
     * not change size.
     */
    public void setButtonProgressBarVisibility(final int button, final int visible)
    {
        switch (button)
        {
            case BOTTOM_NEXT_BUTTON:
                this.mNextButtonText = "";
                this.mNextTV.setVisibility(View.INVISIBLE);
                this.mNextTV.setContentDescription(this.mNextButtonText + "," + this.mContext.getString(R.string.connecting_content));
                this.mFullsyncProgress.setVisibility(visible);
                break;
            default:
                break;
        }
    }

    public boolean getOpenButtonVisible()
    {
        return this.mOpenIV.getVisibility() == View.VISIBLE;
    }

    private void getAttrs(final AttributeSet attrs)
    {
        final TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.setupwizard_bottom_layout_attr);
        this.setTypeArray(typedArray);
    }

    private void getAttrs(final AttributeSet attrs, final int defStyle)
    {
        final TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.setupwizard_bottom_layout_attr,
                defStyle, 0);
        this.setTypeArray(typedArray);
    }

    /**
     * Missing attributes default to type 0, null text and zero padding; the TypedArray is recycled
     * here and must not be used afterwards.
     */
    private void setTypeArray(final TypedArray typedArray)
    {
        this.mPrevButtonType = typedArray.getInt(R.styleable.setupwizard_bottom_layout_attr_swPrevButtonType, BUTTON_TYPE_NONE);
        this.mNextButtonType = typedArray.getInt(R.styleable.setupwizard_bottom_layout_attr_swNextButtonType, BUTTON_TYPE_NONE);
        this.mPrevButtonText = typedArray.getString(R.styleable.setupwizard_bottom_layout_attr_swPrevButtonText);
        this.mNextButtonText = typedArray.getString(R.styleable.setupwizard_bottom_layout_attr_swNextButtonText);
        this.mStartPadding = typedArray.getDimensionPixelSize(R.styleable.setupwizard_bottom_layout_attr_swStartPadding, 0);
        this.mEndPadding = typedArray.getDimensionPixelSize(R.styleable.setupwizard_bottom_layout_attr_swEndPadding, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        // Measured widths exist only after super.onMeasure, which is why the one-time setup runs
        // after it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.initValuesInMeasure();
    }

    private boolean initValuesCalled = false;

    private void initValuesInMeasure()
    {
        // this block should be called only once.
        if (this.initValuesCalled)
            return;
        Log.d(TAG, "initValuesInMeasure() is called, should be called once");
        this.initValuesCalled = true;

        // Paddings go on the outer edge of each button: with a start padding of 24 px, the
        // previous layout gets 24 on the left in LTR and on the right in RTL.
        final boolean isRTL = this.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (isRTL)
        {
            this.mPrevButtonLayout.setPadding(0, 0, this.mStartPadding, 0);
            this.mNextButtonLayout.setPadding(this.mEndPadding, 0, 0, 0);
        }
        else
        {
            this.mPrevButtonLayout.setPadding(this.mStartPadding, 0, 0, 0);
            this.mNextButtonLayout.setPadding(0, 0, this.mEndPadding, 0);
        }
        final boolean prevTypeIsArrow = (this.mPrevButtonType & BUTTON_TYPE_ARROW) == BUTTON_TYPE_ARROW;
        final boolean nextTypeIsArrow = (this.mNextButtonType & BUTTON_TYPE_ARROW) == BUTTON_TYPE_ARROW;
        final boolean nextTypeIsOpen = (this.mNextButtonType & BUTTON_TYPE_OPEN) == BUTTON_TYPE_OPEN;
        if (prevTypeIsArrow)
        {
            // The text cap is the layout width minus room for the 34 dp image and the padding;
            // e.g. a 400 px width, 68 px from the conversion and a 24 px padding give 308 px. The
            // cap is computed once, from the first measure.
            final int maxWidth = this.mPrevButtonLayout.getMeasuredWidth() - UIUtils.convertDpToPx(this.getContext(), 34) -
                    this.mStartPadding;
            Log.d(TAG, "initValuesInMeasure() prev text max width : " + maxWidth);
            this.mPrevTV.setMaxWidth(maxWidth);
        }
        if (nextTypeIsOpen || nextTypeIsArrow)
        {
            final int maxWidth = this.mNextButtonLayout.getMeasuredWidth() - UIUtils.convertDpToPx(this.getContext(), 34) -
                    this.mEndPadding;
            Log.d(TAG, "initValuesInMeasure() next text max width : " + maxWidth);
            this.mNextTV.setMaxWidth(maxWidth);
        }
    }

    /**
     * The open image and the next text are shown in turn, never both, as the content scrolls.
     */
    public void setOpenButtonVisibleByScroll(final boolean value)
    {
        final int openVisible = value ? View.VISIBLE : View.GONE;
        final int textVisible = value ? View.GONE : View.VISIBLE;
        this.mOpenIV.setVisibility(openVisible);
        this.mNextTV.setVisibility(textVisible);
    }

    /**
     * Acts only while the open image is shown: enabled gives full opacity, disabled the opacity
     * stored in the dimen resource.
     */
    public void setOpenButtonEnabled(final boolean value)
    {
        if (this.getOpenButtonVisible())
        {
            this.mNextTouchLayout.setEnabled(value);
            final TypedValue typedValue = new TypedValue();
            // getFloat requires the resource to hold a float value; resolveRefs follows any
            // reference first.
            this.getResources().getValue(R.dimen.oobe_bottom_btn_image_opacity, typedValue, true);
            float opaque = 0;
            if (value)
            {
                opaque = 1.0f;
            }
            else
            {
                opaque = typedValue.getFloat();
            }
            this.mOpenIV.setAlpha(opaque);
        }
    }

    /**
     * Acts only while the open image is hidden, i.e. while the next text is the active control;
     * enabled text is drawn at 0.85 alpha.
     */
    public void setNextButtonEnabled(final boolean value)
    {
        if (!this.getOpenButtonVisible())
        {
            final TypedValue typedValue = new TypedValue();
            this.getResources().getValue(R.dimen.oobe_bottom_btn_text_opacity, typedValue, true);
            float textOpaque = 0;
            float imageOpaque = 0;
            if (value)
            {
                textOpaque = 0.85f;
            }
            else
            {
                textOpaque = typedValue.getFloat();
            }

            this.getResources().getValue(R.dimen.oobe_bottom_btn_image_opacity, typedValue, true);
            if (!value)
            {
                imageOpaque = typedValue.getFloat();
            }
            this.mNextTV.setAlpha(textOpaque);
            // Enabled, clickable and focusable all follow the same flag, so a disabled button
            // takes neither taps nor focus.
            this.mNextTouchLayout.setEnabled(value);
            this.mNextTouchLayout.setClickable(value);
            this.mNextTouchLayout.setFocusable(value);
        }
    }

    /**
     * Dims both text (0.85 when enabled) and arrow (1.0 when enabled) and blocks taps and focus on
     * the touch layout, which must already be set.
     */
    public void setPrevButtonEnabled(final boolean value)
    {
        this.mPrevTouchLayout.setEnabled(value);
        this.mPrevTouchLayout.setClickable(value);
        this.mPrevTouchLayout.setFocusable(value);
        this.mPrevTV.setEnabled(value);
        this.mPrevIV.setEnabled(value);
        final TypedValue typedValue = new TypedValue();
        this.getResources().getValue(R.dimen.oobe_bottom_btn_text_opacity, typedValue, true);
        float textOpaque = 0;
        float imageOpaque = 0;
        if (value)
        {
            textOpaque = 0.85f;
        }
        else
        {
            textOpaque = typedValue.getFloat();
        }

        this.getResources().getValue(R.dimen.oobe_bottom_btn_image_opacity, typedValue, true);
        if (value)
        {
            imageOpaque = 1.0f;
        }
        else
        {
            imageOpaque = typedValue.getFloat();
        }
        this.mPrevIV.setAlpha(imageOpaque);
        this.mPrevTV.setAlpha(textOpaque);
    }


    public void setNextButtonVisible(final int value)
    {
        this.mNextTV.setVisibility(value);
        this.mNextButtonItemsLayout.setVisibility(value);
    }

    public void setOpenButtonVisible(final int value)
    {
        this.mOpenIV.setVisibility(value);
    }

    /**
     * Changes only the enabled state, not the alpha that setNextButtonEnabled also sets.
     */
    public void setNextButtonEnable(final boolean value)
    {
        this.mNextTV.setEnabled(value);
        this.mNextButtonItemsLayout.setEnabled(value);
        this.mNextTouchLayout.setEnabled(value);
    }

    public void setOpenButtonEnable(final boolean value)
    {
        this.mOpenIV.setEnabled(value);
    }

    public void setNextButtonAlpha(final float value)
    {
        Log.d(TAG, "setNextButtonAlpha()::value = " + value);
        this.mNextTV.setAlpha(value);
    }

    public void setArrowButtonClickListener(final OnClickListener listener)
    {
        this.mOpenIV.setOnClickListener(listener);
    }

    public void setNextButtonColor(final int color)
    {
        this.mNextTV.setTextColor(color);
    }

    /**
     * Clears the item and container backgrounds so only the given drawable shows behind the next
     * text.
     */
    public void setNextButtonBackgroundColor(final Drawable d)
    {
        this.mNextTV.setBackground(d);
        this.mNextButtonItemsLayout.setBackgroundResource(0);
        this.mNextButtonContainer.setBackgroundResource(0);
    }

    public void setPrevButtonBackgroundColor(final Drawable d)
    {
        this.mPrevTV.setBackground(d);
    }

    public void setBottomDividerColor(final int color)
    {
        this.mDivider.setBackgroundColor(color);
    }

    /**
     * Applies fixed 15 sp bold text and separate colours to both buttons, replacing the colours
     * set in initView.
     */
    public void setBottomButtonStyle()
    {
        this.mNextTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        this.mNextTV.setTextColor(getResources().getColor(R.color.bnr_oobe_next_button_color));
        this.mNextTV.setTypeface(Typeface.create("Roboto-Medium", Typeface.BOLD));
        this.mPrevTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        this.mPrevTV.setTextColor(getResources().getColor(R.color.bnr_oobe_skip_button_color));
        this.mPrevTV.setTypeface(Typeface.create("Roboto-Medium", Typeface.BOLD));
    }
}
