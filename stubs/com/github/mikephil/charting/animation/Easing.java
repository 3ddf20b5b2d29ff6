/*
 * Stand-in for the easing type of the MPAndroidChart chart library (served only from JitPack,
 * which no registry here mirrors): EasingFunction is a time interpolator that maps the elapsed
 * fraction of an animation to its progress.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public final class Easing {
    private Easing() {
    }

    public interface EasingFunction extends TimeInterpolator {
        @Override
        float getInterpolation(float input);
    }
}
