/*
 * Compound view that inflates a layout holding a container, a label and a CustomSwitch, and keeps
 * those three children in fields for the other methods. Callers use setChecked, which also sets
 * the on or off label text, or setCheckedWithOutText, which leaves the label alone. Both flip the
 * switch and recolor the container background. isChecked reads the state back from the switch
 * itself, not from a separate flag.
 */
package com.samsung.android.gearoplugin.activity.notification.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;

public class MasterSwitch extends LinearLayout {

    private View container;
    private TextView textView;
    private CustomSwitch masterSwitch;

    public MasterSwitch(Context context) {
        super(context);
    }

    public MasterSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MasterSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public View getContainer() {
        return container;
    }

    public TextView getTextView() {
        return textView;
    }

    public boolean isChecked() {
        return masterSwitch.isChecked();
    }

    private void init(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no inflater service the layout is not added, and all three child fields stay null.
        if (inflater == null) {
            return;
        }

        // Attaching to this layout makes the inflated children its descendants, so the
        // findViewById lookups below can find them.
        inflater.inflate(R.layout.notification_item_master_switch, this, true);

        container = findViewById(R.id.master_switch_container);
        textView = findViewById(R.id.master_switch_text_view);
        masterSwitch = findViewById(R.id.master_switch_button);
    }

    /**
     * Sets the label first, then hands the switch and background update to setCheckedWithOutText.
     */
    public void setChecked(boolean isChecked) {
        textView.setText(isChecked ? R.string.on_text : R.string.off_text);
        setCheckedWithOutText(isChecked);
    }

    public void setCheckedWithOutText(boolean isChecked) {
        masterSwitch.setChecked(isChecked);
        // Enabled and disabled colors come from resources and are picked by the same flag, so the
        // background matches the switch state just set.
        container.setBackgroundColor(isChecked ? getResources().getColor(R.color.notification_master_switch_enable) : getResources().getColor(R.color.notification_master_switch_disable));
    }
}
