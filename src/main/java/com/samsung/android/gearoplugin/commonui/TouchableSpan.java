package com.samsung.android.gearoplugin.commonui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A link span in a colour of its own that shows a background while it is pressed (see
 * LinkTouchMovementMethod).
 */
public abstract class TouchableSpan extends ClickableSpan {
    private final int mNormalTextColor;
    private final int mPressedBackgroundColor;
    private boolean mPressed;

    public TouchableSpan(int normalTextColor, int pressedBackgroundColor) {
        mNormalTextColor = normalTextColor;
        mPressedBackgroundColor = pressedBackgroundColor;
    }

    public void setPressed(boolean pressed) {
        mPressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(mNormalTextColor);
        ds.bgColor = mPressed ? mPressedBackgroundColor : 0;
    }
}
