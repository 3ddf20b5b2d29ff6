/*
 * Compound on/off header row: it inflates a layout holding a container, a label and a switch, and
 * keeps their colors and the row's accessibility description in step with the switch state.
 * setChecked rewrites the label to the on or off string and then calls setCheckedWithOutText.
 * setCheckedWithOutText keeps a custom label and only updates the switch and colors. Each setter,
 * along with setMenuName and setText, ends by rebuilding the content description from the menu
 * name, the label and, for a custom label, the switch state. The child views are looked up by
 * init, which only the two constructors that take attributes call.
 */
package com.samsung.android.gearoplugin.activity.notification.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;

public class MainSwitch extends LinearLayout {
    private View container;
    private String menuName;
    private CustomSwitch mainSwitch;
    private TextView textView;

    public MainSwitch(Context context) {
        super(context);
    }

    public MainSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public View getContainer() {
        return this.container;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
        setDescription();
    }

    public void setText(String text) {
        this.textView.setText(text);
        setDescription();
    }

    public CustomSwitch getSwitch() {
        return this.mainSwitch;
    }

    public boolean isChecked() {
        return this.mainSwitch.isChecked();
    }

    /**
     * Inflates the row into this view and caches its three children. If the inflater service is
     * unavailable it returns early, and the container, label and switch fields stay null.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        inflater.inflate(R.layout.notification_item_main_switch, this, true);
        this.container = findViewById(R.id.main_switch_container);
        this.textView = findViewById(R.id.main_switch_text_view);
        this.mainSwitch = findViewById(R.id.main_switch_button);
    }

    public void setChecked(boolean checked) {
        this.textView.setText(checked ? R.string.on_text : R.string.off_text);
        setCheckedWithOutText(checked);
    }

    public void setCheckedWithOutText(boolean checked) {
        this.mainSwitch.setChecked(checked);
        this.textView.setTextColor(checked ? getResources().getColor(R.color.notifications_main_switch_enable_text) : getResources().getColor(R.color.notifications_main_switch_disable_text));
        this.container.setBackgroundColor(checked ? getResources().getColor(R.color.notifications_main_switch_enable) : getResources().getColor(R.color.notifications_main_switch_disable));
        setDescription();
    }

    /**
     * With menu name "Sound" and a label equal to the on string, the result is "Sound," followed
     * by the on string. If the label is neither the on nor the off string, ", " plus the on or off
     * string for the switch state is appended, so the state is still spoken. The off string is
     * used when the switch is null.
     */
    private void setDescription() {
        String description = NotificationUtil.emptyIfNull(this.menuName) + "," + NotificationUtil.emptyIfNull(this.textView.getText().toString());
        String offDescription = getResources().getString(R.string.off_text);
        String onDescription = getResources().getString(R.string.on_text);
        if (!this.textView.getText().equals(offDescription) && !this.textView.getText().equals(onDescription)) {
            CustomSwitch customSwitch = this.mainSwitch;
            description = description + ", " + (customSwitch != null && customSwitch.isChecked() ? onDescription : offDescription);
        }
        setContentDescription(NotificationUtil.emptyIfNull(description));
    }
}
