/*
 * Three-segment easing curve, each segment covering a third of the input range, built on the
 * package's own BaseInterpolator and computed by SineBase.
 */
package com.samsung.android.gearoplugin.activity.setting.circle;

import android.content.Context;
import android.util.AttributeSet;

public class SineInOut60 extends BaseInterpolator
{
    /**
     * At input 0.5, the middle row is used with t = 0.5, which gives about 0.6745.
     */
    private static final float[][] segments = {
            {0.000f, 0.010f, 0.370f},
            {0.370f, 0.720f, 0.888f},
            {0.888f, 0.9999f, 1.000f},
    };

    public SineInOut60()
    {
    }

    public SineInOut60(Context context, AttributeSet attrs)
    {
    }

    @Override
    public float getInterpolation(float input)
    {
        return SineBase.getInterpolation(input, segments);
    }
}
