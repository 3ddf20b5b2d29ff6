/*
 * Wraps a single attribute name. Selection keeps a list of these, and equality is object identity
 * because equals is not overridden.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.io.Serializable;

public class Target implements Serializable
{
    private String mAttribute;

    public Target(String attribute)
    {
        mAttribute = attribute;
    }

    public String getAttribute()
    {
        return mAttribute;
    }

    @Override
    public String toString()
    {
        return "{Target Attribute : " + mAttribute + "}";
    }
}
