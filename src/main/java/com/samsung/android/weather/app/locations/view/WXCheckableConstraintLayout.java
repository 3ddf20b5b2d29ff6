/*
 * A ConstraintLayout that keeps its own checked flag and copies it onto a child Checkable. The
 * child is named by the app-namespace "checkable" attribute. setChecked stores the flag, forwards
 * it to that child found by id, and refreshes the drawable state so that onCreateDrawableState
 * adds state_checked.
 */
package com.samsung.android.weather.app.locations.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.constraintlayout.widget.ConstraintLayout;

public class WXCheckableConstraintLayout extends ConstraintLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    private boolean mChecked;
    int checkableId;
    Checkable checkable;
    final String NAME_SPACE = "http://schemas.android.com/apk/res-auto";
    final String ATTR_NAME = "checkable";

    public WXCheckableConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Holds the resource id of the child to mirror, or 0 when the attribute is missing. The
        // attrs argument is dereferenced here, so this constructor needs a non-null AttributeSet.
        checkableId = attrs.getAttributeResourceValue(NAME_SPACE, ATTR_NAME, 0);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so mergeDrawableStates has room to append state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change looks up the child, forwards the value and refreshes drawables, so
        // setting the same value again does nothing.
        if (mChecked != checked) {
            mChecked = checked;
            checkable = findViewById(checkableId);
            if (checkable != null) {
                checkable.setChecked(mChecked);
            }
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
