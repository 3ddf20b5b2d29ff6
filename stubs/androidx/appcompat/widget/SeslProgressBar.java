package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the progress bar of Samsung's SESL fork of androidx.appcompat (no public registry
 * serves it): the platform ProgressBar with the fork's class name.
 */
public class SeslProgressBar extends ProgressBar {
    public SeslProgressBar(Context context) {
        super(context);
    }

    public SeslProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeslProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
