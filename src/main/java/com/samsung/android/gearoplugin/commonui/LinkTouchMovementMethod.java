package com.samsung.android.gearoplugin.commonui;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Moves through links like LinkMovementMethod, and marks the TouchableSpan under the finger as
 * pressed while it is held.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {
    private TouchableSpan mPressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mPressedSpan = getPressedSpan(widget, buffer, event);
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(mPressedSpan), buffer.getSpanEnd(mPressedSpan));
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(false);
                mPressedSpan = null;
            }
            Selection.removeSelection(buffer);
        }
        widget.invalidate();
        return super.onTouchEvent(widget, buffer, event);
    }

    private TouchableSpan getPressedSpan(TextView widget, Spannable buffer, MotionEvent event) {
        if (widget.getLayout() == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = widget.getLayout().getLineForVertical(y);
        int offset = widget.getLayout().getOffsetForHorizontal(line, x);
        TouchableSpan[] spans = buffer.getSpans(offset, offset, TouchableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
