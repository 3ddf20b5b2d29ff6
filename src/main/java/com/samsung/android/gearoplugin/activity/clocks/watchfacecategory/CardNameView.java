/*
 * A clickable card label for a watch face category that inflates its own background, white-fill
 * overlay and text into itself. Callers set the label text and click listener, then call
 * onSelected to switch between a white-bordered bold style and a black-bordered normal style. Only
 * the switch to selected plays a fade-in and scale-up on the background. startWhiteFillAnimation
 * briefly flashes the overlay, independent of selection state.
 */
package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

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

public class CardNameView extends ConstraintLayout {
    private View mBGView, mWhiteFillView;
    private TextView mTextView;
    private Context mContext;
    private View mRootView;

    public CardNameView(Context context) {
        super(context);
        mContext = context;

        // With attachToRoot set to true, inflate returns the root passed in, so mRootView is this
        // view itself and the click listener in setListener covers the whole card.
        mRootView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.category_card_name_view, this, true);
        mBGView = mRootView.findViewById(R.id.card_name_background);
        mWhiteFillView = mRootView.findViewById(R.id.card_name_white_fill);
        mTextView = (TextView) mRootView.findViewById(R.id.card_name_text);
    }

    public void setListener(OnClickListener categoryNameOnClickListener) {
        mRootView.setOnClickListener(categoryNameOnClickListener);
    }

    public void setText(int resourceId) {
        mTextView.setText(resourceId);
    }

    /**
     * Returns whatever text is currently shown, so it reflects the last setText call or the
     * layout's default.
     */
    public String getText() {
        return mTextView.getText().toString();
    }

    /**
     * Deselecting only restores colors, border and weight with no animation, so repeated calls
     * with false are visually idempotent.
     */
    public void onSelected(boolean isSelected) {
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
        // Passing false lets the fade and the scale each keep the interpolator defined in its own
        // resource instead of sharing one.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(scaleUp);
        mBGView.startAnimation(animationSet);
    }

    private void setUnSelect() {
        mBGView.setBackgroundResource(R.drawable.category_name_border_black);
        mTextView.setTextColor(mContext.getResources().getColor(R.color.category_name_unselected_color));
        mTextView.setTypeface(null, Typeface.NORMAL);
    }

    // Fades the white fill in, then fades it back out and hides it.
    public void startWhiteFillAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Showing the overlay at start makes the 0 to 1 alpha ramp visible even if the
                // overlay was hidden by a previous run.
                mWhiteFillView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fade-out is chained from the end callback, so the flash runs 100 ms in and
                // then 100 ms out, about 200 ms in total.
                AlphaAnimation revertAnimation = new AlphaAnimation(1, 0);
                revertAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        // Hiding with GONE after the fade-out means the overlay takes no space
                        // between flashes.
                        mWhiteFillView.setVisibility(View.GONE);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                revertAnimation.setDuration(100);
                mWhiteFillView.startAnimation(revertAnimation);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.setDuration(100);
        mWhiteFillView.startAnimation(animation);
    }

}
