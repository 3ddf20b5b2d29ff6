/*
 * Animates a view's width, height and four margins from the layout values it had at construction
 * to target values set with toValue. The constructor snapshots the current values into a source
 * list and copies them into a destination list. Each frame, applyTransformation interpolates every
 * entry linearly and writes the results back into the same layout params object. Entries never
 * passed to toValue keep source equal to destination, so they stay unchanged.
 */
package com.samsung.android.gearoplugin.activity.setting.circle;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.ArrayList;

public class ResizeAnimation extends Animation
{
    View view;
    ArrayList<Integer> srcList;
    ArrayList<Integer> dstList;
    ViewGroup.MarginLayoutParams lp;

    /**
     * Each constant's ordinal is its index in srcList and dstList, so the constructor must add
     * values in this exact order.
     */
    public static enum PARAMS {
        WIDTH, HEIGHT,
        MARGIN_START, MARGIN_TOP,
        MARGIN_END, MARGIN_BOTTOM,
    }

    public ResizeAnimation(View v)
    {
        this.view = v;
        srcList = new ArrayList<>();
        dstList = new ArrayList<>();

        // The cast throws ClassCastException if the view's layout params are not
        // MarginLayoutParams.
        lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

        srcList.add(PARAMS.WIDTH.ordinal(), lp.width);
        srcList.add(PARAMS.HEIGHT.ordinal(), lp.height);
        srcList.add(PARAMS.MARGIN_START.ordinal(), lp.getMarginStart());
        srcList.add(PARAMS.MARGIN_TOP.ordinal(), lp.topMargin);
        srcList.add(PARAMS.MARGIN_END.ordinal(), lp.getMarginEnd());
        srcList.add(PARAMS.MARGIN_BOTTOM.ordinal(), lp.bottomMargin);

        // Copying the sources makes every destination start equal to its source, so an untouched
        // parameter animates from x to x.
        dstList.addAll(srcList);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        int marginStart = getCurrentAnimValue(PARAMS.MARGIN_START, interpolatedTime);
        int marginTop = getCurrentAnimValue(PARAMS.MARGIN_TOP, interpolatedTime);
        int marginEnd = getCurrentAnimValue(PARAMS.MARGIN_END, interpolatedTime);
        int marginBottom = getCurrentAnimValue(PARAMS.MARGIN_BOTTOM, interpolatedTime);

        lp.width = getCurrentAnimValue(PARAMS.WIDTH, interpolatedTime);
        lp.height = getCurrentAnimValue(PARAMS.HEIGHT, interpolatedTime);
        // Left and right margins are passed through unchanged; the horizontal animation comes from
        // the start and end margins set right after.
        lp.setMargins(lp.leftMargin, marginTop, lp.rightMargin, marginBottom);
        lp.setMarginStart(marginStart);
        lp.setMarginEnd(marginEnd);

        view.setLayoutParams(lp);
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    /**
     * Returns this, so several targets can be chained before the animation starts.
     */
    public ResizeAnimation toValue(PARAMS param, int toValue)
    {
        dstList.set(param.ordinal(), toValue);
        return this;
    }

    private int getCurrentAnimValue(PARAMS param, float interpolatedTime)
    {
        // Linear blend truncated to int: with a source of 100, a destination of 300 and an
        // interpolated time of 0.25, the result is 100 + 200 × 0.25 = 150.
        return (int) (srcList.get(param.ordinal()) + (dstList.get(param.ordinal()) - srcList.get(param.ordinal())) * interpolatedTime);
    }
}
