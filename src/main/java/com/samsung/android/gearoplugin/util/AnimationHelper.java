package com.samsung.android.gearoplugin.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

/**
 * Builds the view animations of the screens from their timing values (milliseconds).
 */
public class AnimationHelper {
    public static AlphaAnimation buildAlphaAnimation(float fromAlpha, float toAlpha, long duration, long startOffset,
                                                     Interpolator interpolator) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        setTiming(animation, duration, startOffset, interpolator);
        return animation;
    }

    public static TranslateAnimation buildTransAnimation(float fromXDelta, float toXDelta, float fromYDelta,
                                                         float toYDelta, long duration, long startOffset,
                                                         Interpolator interpolator) {
        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        setTiming(animation, duration, startOffset, interpolator);
        return animation;
    }

    private static void setTiming(android.view.animation.Animation animation, long duration, long startOffset,
                                  Interpolator interpolator) {
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setInterpolator(interpolator);
    }
}
