/*
 * Splits [0,1] into equal-width segments and evaluates a quadratic Bézier curve (start, control,
 * end) in the segment that contains the input.
 */
package com.samsung.android.gearoplugin.activity.setting.circle;

class SineBase
{
    static float getInterpolation(float input, float[][] segments)
    {
        final float base = 1;
        float inp = input / base;
        float segmentWidth = (base * (1f / (float) segments.length));
        int segment = (int) Math.floor(inp * (float) segments.length);

        // An input of exactly 1 would pick an index one past the end; clamping keeps it in the
        // last segment, where t becomes 1.
        if (segment >= segments.length) segment = segments.length - 1;
        float t = (inp - (segmentWidth * (float) segment)) * (float) segments.length;
        float[] param = segments[segment];
        // With t = 0.5 on {0.495, 0.940, 1.000}, this gives 0.495 + 0.5 × (0.445 + 0.2525) =
        // 0.84375.
        return base * (param[0] + t * ((1f - t) * 2f * (param[1] - param[0]) + (param[2] - param[0]) * t));
    }
}
