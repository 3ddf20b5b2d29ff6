package com.sec.android.crop.glrenderer;

/**
 * Colour, line width and style of the outlines that a GLCanvas draws.
 */
public class GLPaint {
    public enum Style {
        FILL, STROKE
    }

    private int mColor;
    private float mLineWidth = 1f;
    private Style mStyle = Style.FILL;

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setStyle(Style style) {
        mStyle = style;
    }

    public Style getStyle() {
        return mStyle;
    }
}
