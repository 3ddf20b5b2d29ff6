/*
 * Holds an int reported through getChangingConfiguration; only classes in this same package can
 * set it, since the setter is package-private.
 */
package com.samsung.android.gearoplugin.activity.setting.circle;

import android.view.animation.Interpolator;

public abstract class BaseInterpolator
        implements Interpolator
{
    private int mChangingConfiguration;

    public int getChangingConfiguration()
    {
        return mChangingConfiguration;
    }

    void setChangingConfiguration(int changingConfiguration)
    {
        mChangingConfiguration = changingConfiguration;
    }
}
