/*
 * A category name chip that inflates its layout into itself and shows a text label over a border
 * background. onSelected switches between two looks. Selected gives a white border, bold text in
 * the selected colour and a fade-in plus scale-up animation on the border. Unselected gives a
 * black border and normal text in the unselected colour, with no animation.
 * startWhiteFillAnimation flashes a white overlay in and out on top.
 */
package com.samsung.android.gearoplugin.watchface.view.category;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.samsung.android.gearoplugin.R;

public class WfCategoryCardNameView extends ConstraintLayout {
    private View mRootView;
    private Context mContext;
    private View mBGView;
    private View mWhiteFillView;
    private TextView mTextView;

    public WfCategoryCardNameView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true returns this view, so mRootView, and the listener later
        // set on it, refer to the chip itself.
        mRootView = inflater.inflate(R.layout.wf_category_card_name_view, this, true);
        mBGView = mRootView.findViewById(R.id.card_name_background);
        mWhiteFillView = mRootView.findViewById(R.id.card_name_white_fill);
        mTextView = (TextView) mRootView.findViewById(R.id.card_name_text);
    }

    public void setListener(OnClickListener listener) {
        mRootView.setOnClickListener(listener);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setText(int resrcId) {
        mTextView.setText(resrcId);
    }

    public String getText() {
        return mTextView.getText().toString();
    }

    public void onSelected(boolean isSelected){
        if (isSelected) {
            setSelect();
        } else {
            setUnSelect();
        }
    }

    private void setSelect() {
        mBGView.setBackgroundResource(R.drawable.category_name_border_white);
        mTextView.setTextColor(mContext.getResources().getColor(R.color.category_name_selected_color));
        mTextView.setTypeface(null, Typeface.BOLD);
        Animation fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.category_name_tap_fade_in);
        Animation scaleUp = AnimationUtils.loadAnimation(mContext, R.anim.category_name_tap_scale_up);
        // false lets each animation keep the interpolator from its own resource instead of sharing
        // one.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(fadeIn);
        set.addAnimation(scaleUp);
        mBGView.startAnimation(set);
    }

    private void setUnSelect() {
        mBGView.setBackgroundResource(R.drawable.category_name_border_black);
        mTextView.setTextColor(mContext.getResources().getColor(R.color.category_name_unselected_color));
        mTextView.setTypeface(null, Typeface.NORMAL);
    }

    /**
     * Fades the white overlay from transparent to opaque in 100 ms, then starts a second 100 ms
     * fade back out and sets it GONE at the end, so a full flash takes about 200 ms.
     */
    public void startWhiteFillAnimation() {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The overlay becomes visible only when the fade-in starts and is hidden at rest.
                mWhiteFillView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation a2 = new AlphaAnimation(1.0f, 0.0f);
                a2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mWhiteFillView.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                a2.setDuration(100);
                mWhiteFillView.startAnimation(a2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animation.setDuration(100);
        mWhiteFillView.startAnimation(animation);
    }
}
