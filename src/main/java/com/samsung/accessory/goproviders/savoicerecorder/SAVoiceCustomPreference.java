/*
 * A preference that passes its enabled state to the base class and also applies it to a background
 * view in the bound row.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.accessory.goproviders.R;

public class SAVoiceCustomPreference extends Preference {

    private View bindedView;
    private boolean enabled;


    public SAVoiceCustomPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SAVoiceCustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SAVoiceCustomPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // bindedView stays null when the layout has no view with this id, and changeClickAble then
        // does nothing.
        bindedView = view.findViewById(R.id.background);
        changeClickAble();
    }

    private void changeClickAble() {
        if (bindedView != null) {
            // An enabled background is made neither focusable nor clickable, and a disabled one is
            // made both.
            bindedView.setEnabled(enabled);
            bindedView.setFocusable(!enabled);
            bindedView.setClickable(!enabled);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The base state changes first; the flag is then stored and applied to the row if it has
        // been bound.
        super.setEnabled(enabled);
        this.enabled = enabled;
        changeClickAble();
    }
}
