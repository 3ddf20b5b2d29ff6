/*
 * Shows an inline cue card, inflated from one layout: an icon, a content line, an optional image
 * or background picture, a main action button and a secondary button. Taps on the button
 * containers go to a caller-supplied IHandler. show and close keep a visible flag and tell two
 * optional visibility listeners about each change. isShown reports that flag rather than the state
 * of the view tree, and forceClose hides the view without telling the listeners. setEnabled dims
 * either the whole view or, when a background picture is shown, only the picture.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.cards.home.InlineCueCard;
import com.samsung.android.gearoplugin.maininfo.inlinecue.InlineCueCardAdapter;

public class InlineCueView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout mButtonContainer;
    private ImageView mIcon;
    private TextView mContent;
    private TextView mButton;
    private RelativeLayout mNotNowButtonContainer;
    private TextView mNotNowButton;
    private LinearLayout mAllButtonContainer;
    private RelativeLayout imageViewContainer;
    private FrameLayout backgroundImageContainer;
    private ImageView backgroundImage;
    private ImageView imageView;
    /**
     * Receives the click callbacks. While it is null, taps do nothing at all, and the close in
     * onClick is skipped too.
     */
    private IHandler mListener;
    private InlineCueCard.InlineCueVisibilityListener inlineCueVisibilityListener;
    private InlineCueCardAdapter.InlineCueVisibilityListener mInlineCueVisibilityListener;


    /**
     * Records whether the cue counts as shown. show, close and forceClose set it, it starts as
     * false, and isShown returns it.
     */
    private boolean visible = false;

    /**
     * Callbacks from onClick: onButtonClick for the main button or the background picture, onClose
     * for the secondary button, and onClick for any other view that routes here.
     */
    public interface IHandler {
        public void onClick();
        public void onClose();
        public void onButtonClick();
    }

    public InlineCueView(Context context) {
        super(context);
        init(context, null);
    }

    public InlineCueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public InlineCueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {

        // Reads the text, subtext and button_text attributes. With null attrs, as from the
        // one-argument constructor, all three come back null.
        TypedArray mArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        String primaryText = "";
        String secondaryText = "";
        String buttonText = "";
        try {
            primaryText = mArray.getString(R.styleable.PluginCustomsAttributes_text);
            secondaryText = mArray.getString(R.styleable.PluginCustomsAttributes_subtext);
            buttonText = mArray.getString(R.styleable.PluginCustomsAttributes_button_text);

        } finally {
            mArray.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.inlinecue_view, this, true);

        mAllButtonContainer = (LinearLayout) findViewById(R.id.all_button_container);
        mButtonContainer = (RelativeLayout) findViewById(R.id.button_container);
        mNotNowButtonContainer = (RelativeLayout) findViewById(R.id.not_now_button_container);
        imageViewContainer = (RelativeLayout) findViewById(R.id.imageView_container);
        imageView = (ImageView) findViewById(R.id.cue_image_view);
        mIcon = (ImageView) findViewById(R.id.content_icon);
        mContent = (TextView) findViewById(R.id.content);
        mButton = (TextView) findViewById(R.id.button);
        mNotNowButton = (TextView) findViewById(R.id.not_now_button);
        backgroundImageContainer = (FrameLayout) findViewById(R.id.background_image_container);
        backgroundImage = findViewById(R.id.background_image);
        // Taps are caught by the containers rather than the text views inside them, which are made
        // non-clickable below. Each container copies its text view's content description so that
        // accessibility services still announce the label.
        mButtonContainer.setOnClickListener(this);

        mButtonContainer.setContentDescription(mButton.getContentDescription());

        mNotNowButtonContainer.setOnClickListener(this);

        mNotNowButtonContainer.setContentDescription(mNotNowButton.getContentDescription());

        mButton.setClickable(false);
        mNotNowButton.setClickable(false);

        // In right-to-left layouts the content text is aligned to the right.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            mContent.setGravity(Gravity.RIGHT);
        }

        // The primary text is never displayed. It only takes part in the check below, which hides
        // the whole view when both it and the subtext are empty.
        if (!TextUtils.isEmpty(secondaryText)) {
            setContent(secondaryText);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            setButtonText(buttonText);
        }
        if (TextUtils.isEmpty(primaryText) && TextUtils.isEmpty(secondaryText)) {
            setVisibility(GONE);
        }

        this.setFocusable(true);

        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            if (v.getId() == R.id.button_container || v.getId() == R.id.background_image_container) {
                mListener.onButtonClick();
            } else if (v.getId() == R.id.not_now_button_container) {
                // The secondary button closes the cue unless its label equals the help string; in
                // that case the cue stays marked visible. onClose is called either way, after any
                // close.
                if (!getNotNowButtonText().equals(getContext().getString(R.string.menu_help))) {
                    close();
                }
                mListener.onClose();
            } else {
                mListener.onClick();
            }
        }
    }

    private String getNotNowButtonText() {
        return (String) mNotNowButton.getText();
    }

    public void setListener(IHandler listener) {
        this.mListener = listener;
    }

    public void setContent(int resId) {
        mContent.setText(resId);
    }

    public void setContent(String title) {
        mContent.setText(title);
    }

    public void setContentIcon(int resId) {
        setContentIconDrawable(getContext().getDrawable(resId));
    }

    /**
     * The container's visibility is set first, so it changes even when the path is null or the
     * file can't be decoded. Only a successful decode installs the picture, stretched with FIT_XY,
     * and the click listener.
     */
    public void setBackground(String bgImagePath, boolean visible) {
        if(backgroundImageContainer != null) {
            backgroundImageContainer.setVisibility(visible ? View.VISIBLE : View.GONE);

            if(bgImagePath == null) {
                return;
            }

            Drawable bgDrawable = Drawable.createFromPath(bgImagePath);
            if(bgDrawable == null) {
                return;
            }
            backgroundImage.setImageDrawable(bgDrawable);
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);

            setBackgroundClickListener(visible);
        }
    }

    /**
     * Passing false removes the listener, so the background picture stops sending taps to onClick.
     */
    public void setBackgroundClickListener(boolean visible) {
        if(backgroundImageContainer != null) {
            backgroundImageContainer.setOnClickListener(visible ? this : null);
        }
    }

    public void setContentVisibility(int visibility) {
        if(mContent != null) {
            mContent.setVisibility(visibility);
        }
    }

    /**
     * A null drawable hides the icon, so no empty slot is left.
     */
    public void setContentIconDrawable(Drawable drawable) {
        mIcon.setImageDrawable(drawable);
        mIcon.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Each time the text changes, the content description is copied to the container again so its
     * accessibility label follows the new text. The other button text setters below do the same.
     */
    public void setButtonText(int resId) {
        mButton.setText(resId);
        mButtonContainer
                .setContentDescription(mButton.getContentDescription());
    }

    public void setButtonText(String text) {
        mButton.setText(text);
        mButtonContainer
                .setContentDescription(mButton.getContentDescription());
    }

    public void setNotNowButtonText(int resId) {
        mNotNowButton.setText(resId);
        mNotNowButtonContainer
                .setContentDescription(mNotNowButton.getContentDescription());
    }

    public void setNotNowButtonText(String text) {
        mNotNowButton.setText(text);
        mNotNowButtonContainer
                .setContentDescription(mNotNowButton.getContentDescription());
    }

    public void setImageVisibility(int visibility) {
        imageViewContainer.setVisibility(visibility);
    }

    public void setImage(Drawable icon) {
        imageView.setImageDrawable(icon);
    }

    /**
     * Only sets the flag and notifies the listeners. The view's own visibility does not change.
     */
    public void show() {
        visible = true;
        if (inlineCueVisibilityListener != null) {
            inlineCueVisibilityListener.onVisibilityChanged(true);
        }
        if (mInlineCueVisibilityListener != null) {
            mInlineCueVisibilityListener.onVisibilityChanged(true);
        }
    }

    public void setInlineCueVisibilityListener(
            InlineCueCard.InlineCueVisibilityListener inlineCueVisibilityListener) {
        this.inlineCueVisibilityListener = inlineCueVisibilityListener;
    }

    public void setInlineCueVisibilityListener(InlineCueCardAdapter.InlineCueVisibilityListener listener) {
        mInlineCueVisibilityListener = listener;

    }

    public InlineCueCard.InlineCueVisibilityListener getInlineCueVisibilityListener() {
        return inlineCueVisibilityListener;
    }

    public InlineCueCardAdapter.InlineCueVisibilityListener getNewInlineCueVisibilityListener() {
        return mInlineCueVisibilityListener;
    }

    public void close() {
        visible = false;
        if (inlineCueVisibilityListener != null) {
            inlineCueVisibilityListener.onVisibilityChanged(false);
        }
        if (mInlineCueVisibilityListener != null) {
            mInlineCueVisibilityListener.onVisibilityChanged(false);
        }
    }

    /**
     * Unlike setButtonText, this leaves the container's content description as it was.
     */
    public void setActionButtonText(int resId) {
        mButton.setText(resId);
    }

    /**
     * Disabled means alpha 0.4. If the background picture is hidden, the whole view fades to 0.4.
     * If it is shown, the view stays opaque and only the picture gets the overlay below; enabling
     * swaps that overlay for a fully transparent color.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        float alpha = 1.0f;
        if (!enabled){
            alpha = 0.4f;
        }

        // The containers' clickable state follows the enabled state, so a disabled cue ignores
        // taps on its buttons and picture.
        mButtonContainer.setClickable(enabled);
        mNotNowButtonContainer.setClickable(enabled);
        backgroundImageContainer.setClickable(enabled);

        if(backgroundImageContainer.getVisibility() == View.GONE) {
            setAlpha(alpha);
        } else {
            // translucent black overlay dims the background image when disabled
            int color = enabled ? 0x00000000 : 0x66000000;
            setAlpha(1.0f);
            backgroundImageContainer.setForeground(new ColorDrawable(color));
        }
    }

    public boolean getEnabled() {
        return isEnabled();
    }

    /**
     * Hides the view and clears the flag, but unlike close it tells neither listener. When the
     * flag is already false it does nothing.
     */
    public void forceClose() {
        if (visible) {
            this.visible = false;
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Only the two button containers change. super is not called, so the root view's own clickable
     * state stays as it was.
     */
    @Override
    public void setClickable(boolean clickable) {
        mButtonContainer.setClickable(clickable);
        mNotNowButtonContainer.setClickable(clickable);
    }


    public void setButtonVisibility(int visibility) {
        mButtonContainer.setVisibility(visibility);
    }

    /**
     * The label picks the target. If it equals the not_now string, the secondary container changes
     * and INVISIBLE collapses to GONE. Otherwise the visibility goes to the main button's text
     * view while its container stays in place. Either target is clickable only when the visibility
     * is VISIBLE.
     */
    public void setButtonVisibility(int visibility, String mainActionTxt) {
        int btnVisibility = (visibility == INVISIBLE) ? GONE : VISIBLE;
        if (mainActionTxt.equals(getContext().getString(R.string.not_now))) {
            mNotNowButtonContainer.setVisibility(btnVisibility);
            mNotNowButtonContainer.setClickable(visibility == VISIBLE);
        } else {
            mButton.setVisibility(visibility);
            mButtonContainer.setClickable(visibility == VISIBLE);
        }
    }

    /**
     * Looks up the progress view on every call, so the layout must provide circle_progress.
     */
    public void setProgressBarVisibility(int visibility) {
        View circle_progress = findViewById(R.id.circle_progress);
        circle_progress.setVisibility(visibility);
    }

    /**
     * Returns the flag set by show and close, not whether the view is actually drawn on screen.
     */
    @Override
    public boolean isShown() {
        return visible;
    }
}
