/*
 * Builds a tip card showing a title, content text, an optional icon, an action button, an exit
 * control, an optional background image and an extra image. init reads the title, content and
 * button text from XML attributes, inflates the layout and finds the child views. It also hides
 * the card when there is neither a title nor content. Taps on the button container or the
 * background image call close and then onButtonClick on the IHandler. A tap on the exit container
 * calls close and then onClose. A separate visible flag, set by show, close and forceClose, is
 * what isShown reports and what is passed to the TipsVisibilitylistener. That flag is independent
 * of the view's own visibility.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.cards.home.TipsCard;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

public class TipView extends RelativeLayout implements View.OnClickListener {
    private TextView mContent;
    private FrameLayout mButtonContainer;
    private Button mButton;
    private ImageView mIcon;
    private IHandler mListener;
    private TextView mTitle;
    private FrameLayout exitContainer;
    private FrameLayout backgroundImageContainer;
    private ImageView backgroundImage;
    private RelativeLayout imageViewContainer;
    private ImageView tipsImage;

    private TipsCard.TipsVisibilitylistener tipVisibilitylistener;
    /**
     * Starts false, so isShown reports false until show is called, even while the view is on
     * screen.
     */
    private boolean visible;


    public TipView(Context context) {
        super(context);
        init(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        // The TypedArray is recycled in finally, so it is released even if reading an attribute
        // throws.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        String title = null;
        String content = null;
        String button = null;
        try {
            title = ta.getString(R.styleable.PluginCustomsAttributes_title_text);
            content = ta.getString(R.styleable.PluginCustomsAttributes_gap_left);
            button = ta.getString(R.styleable.PluginCustomsAttributes_button_text);
        } finally {
            ta.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing attachToRoot true adds the inflated children to this view, which lets the
        // findViewById calls below resolve them.
        inflater.inflate(R.layout.tip_view, this, true);
        exitContainer = (FrameLayout) findViewById(R.id.exit_container);
        mButtonContainer = (FrameLayout) findViewById(R.id.button_container);
        imageViewContainer = findViewById(R.id.imageView_container);
        tipsImage = findViewById(R.id.tips_image);
        mTitle = (TextView)findViewById(R.id.title);
        mIcon = (ImageView)findViewById(R.id.content_icon);
        mContent = (TextView)findViewById(R.id.content);
        mButton = (Button)findViewById(R.id.button);
        backgroundImageContainer = (FrameLayout) findViewById(R.id.background_image_container);
        backgroundImage = (ImageView)findViewById(R.id.background_image);
        exitContainer.setOnClickListener(this);
        // Only these two containers get a listener here. The background container gets one only
        // through setBackgroundClickListener.
        mButtonContainer.setOnClickListener(this);


        exitContainer.setContentDescription(context.getString(R.string.tips_title) +
                context.getString(R.string.tips_exit_button_description));
        // The container takes the button's accessibility description and the button stops taking
        // clicks. Taps on the button area therefore reach onClick with the button_container ID.
        mButtonContainer.setContentDescription(mButton.getContentDescription());
        mButton.setClickable(false);

        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            mTitle.setGravity(Gravity.RIGHT);
            mContent.setGravity(Gravity.RIGHT);
        }

        mTitle.setSelected(true);

        if(!TextUtils.isEmpty(title)) {
            setTitle(title);
        }


        if(!TextUtils.isEmpty(content)) {
            setContent(content);
        }

        if(!TextUtils.isEmpty(button)) {
            setButtonText(button);
        }

        // When the code-only constructor is used, attrs is null, so title and content are both
        // empty and the view starts GONE until a caller changes its visibility.
        if(TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            setVisibility(GONE);
        }

        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        int height = getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height);
        // Sets a floor on the card's height from a dimension resource, so a short tip still keeps
        // at least that height.
        setMinimumHeight(height);
    }

    public void setListener(IHandler listener) {
        mListener = listener;
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(String text) {
        mTitle.setText(text);
    }

    public void setContent(int resId) {
        mContent.setText(resId);
    }

    public void setContent(String text) {
        mContent.setText(text);
    }

    public void setContentIcon(int resId) {
        setContentIconDrawable(getContext().getDrawable(resId));
    }

    /**
     * With an image, the bottom padding is 0 dp and the container is shown; without one, the
     * padding is 13 dp and the container is gone. If filePath is null or cannot be decoded, the
     * visibility and padding still change, but the previous image and click listener stay as they
     * were.
     */
    public void setBackground(String filePath, boolean hasBackgroundImage){
        if (backgroundImageContainer != null) {
            backgroundImageContainer.setVisibility(hasBackgroundImage ? VISIBLE : GONE);
            setPadding(0, 0, 0, HostManagerUtils.convertDpToPx(getContext(), hasBackgroundImage ? 0 : 13));
            if(filePath != null){
                Drawable background = Drawable.createFromPath(filePath);
                if( background != null ){
                    backgroundImage.setImageDrawable(background);
                    backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    setBackgroundClickListener(hasBackgroundImage);
                }
            }
        }
    }

    public void setBackgroundClickListener(boolean enable){
        if (backgroundImageContainer != null) {
            // When enabled, background taps go to onClick and are treated like the action button.
            // When disabled, the listener is removed.
            backgroundImageContainer.setOnClickListener(enable ? this:null);
        }
    }
    public void setTitleVisibility(int visibility) {
        if (mTitle != null) {
            mTitle.setVisibility(visibility);
        }
    }

    public void setContentVisibility(int visibility) {
        if (mContent != null) {
            mContent.setVisibility(visibility);
        }
    }

    public void setContentIconDrawable(Drawable icon) {
        mIcon.setImageDrawable(icon);
        // A null drawable both clears the icon and removes it from the layout.
        mIcon.setVisibility(icon != null ? VISIBLE : GONE);
    }

    public void setButtonText(int resId) {
        mButton.setText(resId);
    }

    public void setButtonText(String text) {
        mButton.setText(text);
    }

    public void setImageVisibility(int visibility) {
        imageViewContainer.setVisibility(visibility);
    }

    public void setImage(Drawable drawable) {
        tipsImage.setImageDrawable(drawable);
    }

    /**
     * Changes only the flag and tells the listener. It does not make the view visible.
     */
    public void show(){
        this.visible = true;
        if(this.tipVisibilitylistener != null){
            this.tipVisibilitylistener.onVisibilityChanged(true);
        }
    }

    public void setTipVisibilitylistener(TipsCard.TipsVisibilitylistener tipVisibilitylistener) {
        this.tipVisibilitylistener = tipVisibilitylistener;
    }

    public TipsCard.TipsVisibilitylistener getTipVisibilitylistener() {
        return tipVisibilitylistener;
    }

    public void close(){
        // Like show, this leaves the view's own visibility alone. The owner is expected to react
        // through the visibility listener.
        this.visible = false;
        if(this.tipVisibilitylistener != null){
            this.tipVisibilitylistener.onVisibilityChanged(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        final float alpha = enabled ? 1f : 0.4f;

        exitContainer.setClickable(enabled);
        mButtonContainer.setClickable(enabled);
        backgroundImageContainer.setClickable(enabled);

        // Without a background image, the whole card fades to 40% alpha when disabled. With an
        // image, the card stays opaque and a black overlay with alpha 0x66 (102 of 255, about 40%)
        // is drawn over the image container instead.
        if (backgroundImageContainer.getVisibility() == View.GONE) {
            setAlpha(alpha);
        } else {
            int color;
            if (enabled) {
                color = Color.TRANSPARENT;
            } else {
                color = 0x66000000;
            }

            setAlpha(1f);
            backgroundImageContainer.setForeground(new ColorDrawable(color));
        }
    }

    public boolean getEnabled() {
        return isEnabled();
    }

    /**
     * Hides the view directly and does not notify the visibility listener. It does nothing if the
     * flag is already false.
     */
    public void forceClose(){
        if(this.visible){
            this.visible = false;
            setVisibility(GONE);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        exitContainer.setClickable(clickable);
        mButtonContainer.setClickable(clickable);
    }

    public void setButtonVisibility(int visibility){
        mButtonContainer.setVisibility(visibility);
    }

    @Override
    public boolean isShown() {
        return visible;
    }

    public interface IHandler {
        void onButtonClick();

        void onClick();

        void onClose();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps do nothing at all: close is not called and the visible flag
        // stays as it is.
        if(mListener != null) {
            if (v.getId() == R.id.button_container || v.getId() == R.id.background_image_container) {
                // close runs before the callback, so the visibility listener is notified and the
                // flag is already false when onButtonClick runs.
                close();
                mListener.onButtonClick();

            } else if (v.getId() == R.id.exit_container) {
                close();
                mListener.onClose();
            } else {
                // Reached only for a view that has this card as its click listener but is none of
                // the three containers checked above. close is not called in that case.
                mListener.onClick();
            }
        }
    }
}
