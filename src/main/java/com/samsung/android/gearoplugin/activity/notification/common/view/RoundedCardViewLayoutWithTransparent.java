/*
 * Variant of the rounded card that keeps the zero elevation and 26dp radius but paints a
 * transparent background, so only the card's rounded shape remains over whatever lies behind it.
 */
package com.samsung.android.gearoplugin.activity.notification.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;

public class RoundedCardViewLayoutWithTransparent extends RoundedCardViewLayout {
    public RoundedCardViewLayoutWithTransparent(Context context) {
        super(context);
    }

    public RoundedCardViewLayoutWithTransparent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedCardViewLayoutWithTransparent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the parent's styling completely, because the parent constructors dispatch to this
     * override instead of their own version.
     */
    @Override
    protected void initialize(Context context) {
        setCardBackgroundColor(getResources().getColor(R.color.transparent));
        setElevation(0.0f);
        setRadius(NotificationUtil.convertDpToPx(context, 26.0f));
    }
}
