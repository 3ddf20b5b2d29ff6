/*
 * Shows a single-choice radio list of strings and reports the picked row to an AdapterListener.
 * setItems supplies the labels and the initially checked position, and must run before the list is
 * shown because getItemCount reads itemList directly. A tap checks the row, moves the selection,
 * logs the choice and then calls the listener with the raw adapter position.
 */
package com.samsung.android.gearoplugin.activity.notification.manage.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;

import java.util.ArrayList;

public class NotificationAlertSettingsAdapter extends RecyclerView.Adapter {
    private static final String TAG = "NotificationAlertSettingsFragment";
    private ArrayList<String> itemList;
    private Context context;
    /**
     * Adapter position of the checked row. Binding compares each position against it, so at most
     * one bound row shows as checked.
     */
    private int selectedIndex;
    private NotificationAlertSettingsFragment.AdapterListener listener;
    private String screenType;

    NotificationAlertSettingsAdapter(Context context, String type, NotificationAlertSettingsFragment.AdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.screenType = type;
    }

    void setItems(ArrayList<String> itemList, int selectedIndex) {
        this.itemList = itemList;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.notification_radio_button_item, parent,
                false);

        return new NotificationAlertSettingsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NotificationAlertSettingsViewHolder viewHolder = (NotificationAlertSettingsViewHolder) holder;

        // Recycled rows are reset from selectedIndex here, so a row scrolled back into view shows
        // the current choice, not a stale one.
        viewHolder.radioButton.setChecked(position == selectedIndex);
        viewHolder.titleTextView.setText(itemList.get(position));
        // The position is captured when the row is bound. The listener gets the unshifted
        // position, including 0 for the first row.
        viewHolder.container.setOnClickListener(v -> {
            viewHolder.radioButton.setChecked(true);
            changeSelectedIndex(position);
            listener.onSelectedIndex(position);
        });
    }

    /**
     * Both the old and new rows are refreshed so the old radio button is unchecked. For example,
     * with 2 selected and 4 tapped, rows 2 and 4 rebind.
     */
    private void changeSelectedIndex(int position) {
        int previousSelectedPosition = selectedIndex;
        selectedIndex = position;

        try {
            // Position 0 is logged as "Default" rather than its label. Logging errors are caught
            // so the selection and refresh still happen.
            String name = position == 0 ? "Default" :
                    itemList.get(position);
            NotificationLoggingUtils.sendSALogForCustomSoundAndVibration(screenType, name);
        } catch (Exception e) {
            NSLog.e(TAG, "changeSelectedIndex", e.getMessage());
        }

        notifyItemChanged(previousSelectedPosition);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    private class NotificationAlertSettingsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        RadioButton radioButton;
        TextView titleTextView;

        NotificationAlertSettingsViewHolder(View view) {
            super(view);

            container = view.findViewById(R.id.radio_button_container);
            radioButton = view.findViewById(R.id.radio_button);
            titleTextView = view.findViewById(R.id.title);
        }
    }
}
