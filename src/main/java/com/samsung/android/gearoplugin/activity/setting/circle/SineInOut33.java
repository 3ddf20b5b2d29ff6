/*
 * Easing curve made of two quadratic segments, each covering half of the input range; it extends
 * the framework's BaseInterpolator and delegates the maths to SineBase.
 */
package com.samsung.android.gearoplugin.activity.setting.circle;

import android.content.Context;
import android.util.AttributeSet;

public class SineInOut33 extends android.view.animation.BaseInterpolator
{
    /**
     * Each row is start, control and end; each row's end matches the next row's start, so the
     * curve is continuous.
     */
    private static final float[][] segments = {
            {0.000f, 0.050f, 0.495f},
            {0.495f, 0.940f, 1.000f},
    };

    public SineInOut33()
    {
    }

    public SineInOut33(Context context, AttributeSet attrs)
    {
    }

    @Override
    public float getInterpolation(float input)
    {
        return SineBase.getInterpolation(input, segments);
    }
}
