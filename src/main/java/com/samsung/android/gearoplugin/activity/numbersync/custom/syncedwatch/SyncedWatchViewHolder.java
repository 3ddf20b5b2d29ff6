/*
 * Binds one synced-watch entry of a RecyclerView list to its row: the model name, on/off text and
 * switch state come from a SyncedWatch, and taps on the switch or the deactivate button show the
 * row's loading layout and pass the row index to the shared SyncedWatchContract callback, which
 * carries out the change.
 */
package com.samsung.android.gearoplugin.activity.numbersync.custom.syncedwatch;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;

/**
 * View holder class for android number sync
 */
public class SyncedWatchViewHolder extends RecyclerView.ViewHolder {
    /**
     * Field initializers run after the super(itemView) call in the constructor, so itemView is
     * already set when these views are looked up.
     */
    private TextView deviceModelName = itemView.findViewById(R.id.model_name_text_view);
    private TextView onOffText = itemView.findViewById(R.id.on_off_text_view);
    private Switch twiningSwitch = itemView.findViewById(R.id.twining_switch);
    private Button deactivateButton = itemView.findViewById(R.id.button_deactivate);
    private LinearLayout loadingLayout = itemView.findViewById(R.id.loading_layout);

    private SyncedWatchContract callback;

    public SyncedWatchViewHolder(View itemView, SyncedWatchContract callback) {
        super(itemView);
        this.callback = callback;
    }

    /**
     * Method to set contents of the synced watch item
     */
    public void setContents(SyncedWatch syncedWatch, final int index) {
        deviceModelName.setText(syncedWatch.getSecondaryDeviceModelName());
        twiningSwitch.setChecked(syncedWatch.isTwinningRelationChecked());
        onOffText.setText(syncedWatch.getTwiningRelationStatus());
        // Listeners are replaced on every bind, so a recycled row reports the index it was last
        // bound with; by the time onClick runs the switch has already toggled, so isChecked()
        // gives the newly requested state.
        twiningSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingLayout.setVisibility(View.VISIBLE);
                callback.updateStatus(index, twiningSwitch.isChecked(), loadingLayout);
            }
        });

        deactivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingLayout.setVisibility(View.VISIBLE);
                callback.removeFromSyncedWatchList(index, loadingLayout);
            }
        });
    }
}
