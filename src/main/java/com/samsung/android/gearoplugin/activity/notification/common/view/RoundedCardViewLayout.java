/*
 * Card container with the list-item background color, no shadow and 26dp rounded corners, styled
 * from every constructor through initialize.
 */
package com.samsung.android.gearoplugin.activity.notification.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;

public class RoundedCardViewLayout extends CardView {
    public RoundedCardViewLayout(Context context) {
        super(context);
        initialize(context);
    }

    public RoundedCardViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public RoundedCardViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Overridable so a subclass can replace the styling. It runs from the constructors, before any
     * subclass field initializers.
     */
    protected void initialize(Context context) {
        setCardBackgroundColor(getResources().getColor(R.color.daynight_dark_theme_list_item_color));
        setElevation(0.0f);
        setRadius(NotificationUtil.convertDpToPx(context, 26.0f));
    }
}
