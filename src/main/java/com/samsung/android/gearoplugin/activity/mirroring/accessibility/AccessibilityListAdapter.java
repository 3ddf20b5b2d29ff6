/*
 * Adapts a list of option labels into single-choice radio rows for one accessibility setting,
 * chosen by the tag passed to the constructor. getView inflates or reuses a row through a
 * ViewHolder, stores it in the shared mView field, and then binds the check state (row equals
 * mIndex), the label, the spoken descriptions, the divider and the enabled look. Tapping an
 * enabled row calls dataRefresh, which sends the chosen index through HostManagerInterface,
 * updates the Accessibility model and logs the choice. It then moves mIndex, and
 * notifyDataSetChanged redraws so only the new row is checked. setList, setIndex and setEnabled
 * change state without redrawing, so the caller must trigger a refresh.
 */
package com.samsung.android.gearoplugin.activity.mirroring.accessibility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.Accessibility;

import java.util.ArrayList;

public class AccessibilityListAdapter extends ArrayAdapter<String> {
    private LayoutInflater mInflater;
    private Context mContext;
    private int mIndex = 0;
    boolean mEnabled = true;
    /**
     * Holder of the row being bound. setCheckButton and setText act on it, so they are only valid
     * after getView has assigned it.
     */
    private ViewHolder mView;
    private ArrayList<String> mList;
    private String mTAG;
    private Accessibility mAccessibility;
    private static String TAG = "AccessibilityListAdapter";

    public static class ViewHolder {
        public RelativeLayout layout;
        public RadioButton button;
        public TextView text;
        public View divider;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    public AccessibilityListAdapter(Context context, Accessibility accessibility, int itemList, ArrayList<String> dataSet, String tag) {
        super(context, itemList, dataSet);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = dataSet;
        mAccessibility = accessibility;
        mTAG = tag;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The quickControlType list uses a different row layout. All other tags share the
            // standard one.
            if (mTAG.equals("quickControlType")) {
                convertView = mInflater.inflate(R.layout.setting_right_radiobutton_itemlist, null);
            } else {
                convertView = mInflater.inflate(R.layout.setting_radiobutton_itemlist, null);
            }
            mView = new ViewHolder();
            mView.layout = (RelativeLayout) convertView.findViewById(R.id.layout_radiobutton);
            mView.button = (RadioButton) convertView.findViewById(R.id.setting_radiobutton);
            mView.text = (TextView) convertView.findViewById(R.id.text_setting);
            mView.divider = convertView.findViewById(R.id.setting_divider);
            convertView.setTag(mView);

        } else {
            mView = (ViewHolder) convertView.getTag();
        }

        // The listener is rebuilt on every bind so it captures the position of the current
        // binding, which keeps recycled rows reporting the right item.
        mView.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the adapter is disabled, and the selection does not move.
                if (mEnabled) {
                    dataRefresh(position);
                    notifyDataSetChanged();
                }
            }
        });

        setCheckButton(position);
        setText(position);

        String disabledString = "";
        // A disabled parent list adds the disabled phrase to the spoken description of every row.
        if(!parent.isEnabled()){
            disabledString =  "\n,"+ mContext.getResources().getString(R.string.tts_disabled);
        }
        // This runs after setCheckButton, so the description matches the check state just set.
        if(mView.button.isChecked()) {
            mView.button.setContentDescription("\n" + mContext.getString(R.string.accs_opt_selected_tts)+disabledString);
        }else{
            mView.button.setContentDescription("\n" + mContext.getString(R.string.accs_opt_not_selected_tts)+disabledString);
        }
        // The row reads as the label followed by the button's description, for example the option
        // text then a newline and the selected phrase.
        mView.layout.setContentDescription(new StringBuilder().append(mView.text.getText()).append(mView.button.getContentDescription()).toString());
        mView.layout.setEnabled(mEnabled);

        // The first and middle rows show a divider and the last row hides it. In a one-row list,
        // position 0 matches first, so that row keeps its divider.
        if (position == 0) {
            mView.divider.setVisibility(View.VISIBLE);
        } else if (position == mList.size() - 1) {
            mView.divider.setVisibility(View.GONE);
        } else {
            mView.divider.setVisibility(View.VISIBLE);
        }

        mView.text.setTextColor(mEnabled ? mContext.getResources().getColor(R.color.daynight_dark_theme_text_color) : mContext.getResources().getColor(R.color.list_text_disabled));

        return convertView;
    }

    /**
     * Counts mList, so after setList the count follows the new list.
     */
    public int getCount() {
        return mList.size();
    }

    private void setCheckButton(int position) {
        if (position == mIndex) {
            mView.button.setChecked(true);
        } else {
            mView.button.setChecked(false);
        }
        // Disabled radio buttons are dimmed to 40% opacity instead of being hidden.
        mView.button.setAlpha(mEnabled ? 1.0f : 0.4f);
    }

    /**
     * Each known tag sends the index under a key equal to the tag, as a decimal string. The model
     * update and the log happen only when mAccessibility is non-null, and the logged value is the
     * model's entry at that position, so the position must be in range of the model's own list. An
     * unknown tag sends nothing, but mIndex still moves.
     */
    private void dataRefresh(int position) {
        if (mTAG.equals("notificationReminderInterval")) {
            HostManagerInterface.getInstance().settingSyncWithAttribute(44,
                    "notificationReminderInterval", "accessibilitySetting", "index", "" + position);
            if(mAccessibility != null) {
                mAccessibility.setNotificationReminderIntervalIndex(position);
                SALogUtil.insertSALog("858", 8548L,
                        mAccessibility.getNotificationReminderIntervalList().get(position));
            }
        } else if (mTAG.equals("quickControlType")) {
            HostManagerInterface.getInstance().settingSyncWithAttribute(44,
                    "quickControlType", "accessibilitySetting", "index", "" + position);
            if(mAccessibility != null) {
                mAccessibility.getSwipeUpOrDown().setSelectedIndex(position);
                SALogUtil.insertSALog("853", 8520L,
                        mAccessibility.getSwipeUpOrDown().getList().get(position));
            }
        } else if (mTAG.equals("colorLensColorType")) {
            HostManagerInterface.getInstance().settingSyncWithAttribute(44,
                    "colorLensColorType", "accessibilitySetting", "index", "" + position);
            if(mAccessibility != null) {
                mAccessibility.getColorLens().setSelectedIndex(position);
                SALogUtil.insertSALog("853", 8531L,
                        mAccessibility.getColorLens().getList().get(position));
            }
        } else if (mTAG.equals("vibrationWatchType")) {
            HostManagerInterface.getInstance().settingSyncWithAttribute(44,
                    "vibrationWatchType", "accessibilitySetting", "index", "" + position);
            if(mAccessibility != null) {
                mAccessibility.setVibrationWatchTypeIndex(position);
                // Position 0 logs "Digits" and any other position logs "Terse".
                SALogUtil.insertSALog("860", 8564L,
                        (position == 0) ? "Digits" : "Terse");
            }
        }
        // Set last so the redraw that follows checks the newly chosen row.
        mIndex = position;
    }

    private void setText(int position) {
        // The position must be within mList. A list swapped with setList that is shorter than the
        // displayed count would throw here.
        mView.text.setText(mList.get(position));
    }

    public void setList(ArrayList<String> list) {
        mList = list;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

}
