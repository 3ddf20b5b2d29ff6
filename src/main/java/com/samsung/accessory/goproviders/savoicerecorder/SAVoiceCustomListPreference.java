/*
 * A list preference that keeps its own enabled flag, applies it to a background view in its bound
 * row, and fills the row's summary text.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

public class SAVoiceCustomListPreference extends ListPreference {

    private View bindedView;
    private String mSummary;
    /**
     * Set only through setEnabled; false until then.
     */
    private boolean enabled;

    public SAVoiceCustomListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SAVoiceCustomListPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        bindedView = view.findViewById(R.id.voicerecorder_transfer_background);
        TextView summary_view = view.findViewById(R.id.text_summary);
        summary_view.setText(getSummary());
        // Applying the flag at bind time covers a setEnabled call made before any view existed.
        changeClickAble();
    }

    private void changeClickAble() {
        if (bindedView != null) {
            // When the flag is true the background is enabled but neither focusable nor clickable;
            // when it is false the reverse holds.
            bindedView.setEnabled(enabled);
            bindedView.setFocusable(!enabled);
            bindedView.setClickable(!enabled);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Stores the flag and restyles the bound row if there is one. Before binding, only the
        // flag is kept.
        this.enabled = enabled;
        this.enabled = enabled;
        changeClickAble();
    }

}
