/*
 * Shows a setting's selections as a list of radio rows and turns a tap into a selection. The
 * adapter reads the Selections once from the SettingsItemInfo given to the constructor. Each bind
 * checks the row whose position equals the selected index. A click calls select on that model,
 * then the caller's listener, then rebinds every row. While the public selectionProgress flag is
 * set, rows are bound disabled and faded, and the selected row shows its progress circle; the flag
 * is read only when rows are bound.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.ProgressCircle;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.hostmanager.aidl.DisplayContent;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;

public class WFRadioButtonListAdapter extends RecyclerView.Adapter<WFRadioButtonListAdapter.ViewHolder> {
    private static final String TAG = "WFRadioButtonListAdapter";

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private final OnClickListener mOnClickListener;
    private SettingsItemInfo mSettingsItemInfo;
    /**
     * Row count and checked state both come from this object, and clicks change it in place
     * through select.
     */
    private Selections mSelections;
    /**
     * Set directly or through setSelectionProgress; neither rebinds, so a caller must notify the
     * adapter before a change shows.
     */
    public boolean selectionProgress = false;

    /**
     * Called after the model has already been updated; the adapter is passed so the handler can
     * set the progress flag and refresh it.
     */
    public interface OnClickListener{
        void onClick(WFRadioButtonListAdapter wfRadioButtonListAdapter, SettingsItemInfo mSettingsItemInfo, int position);
    }

    public WFRadioButtonListAdapter(Context context, SettingsItemInfo settingsItemInfo, OnClickListener onClickListener) {
        mContext = context;
        mLayoutInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSettingsItemInfo = settingsItemInfo;
        mSelections = mSettingsItemInfo.getSelections();
        mOnClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mLayoutInflater.inflate(R.layout.wf_item_clock_radio_button, null);
        return new ViewHolder(convertView);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an id names a row slot rather than a particular selection.
        return position;
    }

    @Override
    public int getItemCount() {
        return mSelections.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WFLog.d(TAG, "onBindViewHolder ");
        String str = mSelections.get(position).getDisplayContent(DisplayContent.Type.NAME).getContent();
        holder.mRadioText.setText(str);
        // The checked state is set both ways because recycled holders may still carry an earlier
        // row's state.
        if(position == mSelections.getSelectedIndex()) {
            holder.mRadio.setChecked(true);
        } else {
            holder.mRadio.setChecked(false);
        }
        // The top row has no divider above it.
        if(position == 0) {
            holder.mDivider.setVisibility(View.GONE);
        } else {
            holder.mDivider.setVisibility(View.VISIBLE);
        }

        setVisibilityForItem(holder, position == mSelections.getSelectedIndex());

        // Disabling the row view stops its click listener, so no second selection can start while
        // one is in progress; alpha 0.7 marks that state.
        holder.mRadioView.setEnabled(!selectionProgress);
        holder.mRadioView.setAlpha(selectionProgress?0.7f:1.0f);
    }

    /**
     * Only the selected row can show the progress circle, and only while selectionProgress is set.
     * Every other case hides it as INVISIBLE and restores full alpha, which also resets recycled
     * holders.
     */
    private void setVisibilityForItem(ViewHolder holder, boolean isSelected) {
        if(isSelected) {
            if(selectionProgress) {
                holder.radioProgress.setVisibility(View.VISIBLE);
                holder.mRadioContentsLayout.setAlpha(0.7f);
                // Raises the circle above its siblings so it draws over the row contents.
                holder.radioProgress.bringToFront();
            } else {
                holder.radioProgress.setVisibility(View.INVISIBLE);
                holder.mRadioContentsLayout.setAlpha(1.0f);
            }
        } else {
            holder.radioProgress.setVisibility(View.INVISIBLE);
            holder.mRadioContentsLayout.setAlpha(1.0f);
        }
    }

    public void setSelectionProgress(boolean progress) {
        selectionProgress = progress;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RadioButton mRadio;
        private TextView mRadioText;
        private ProgressCircle radioProgress;
        private View mRadioView;
        private View mDivider;
        private RelativeLayout mRadioContentsLayout;

        public ViewHolder(View v) {
            super(v);
            mRadioView = v;
            mRadioContentsLayout = (RelativeLayout)v.findViewById(R.id.customize_radiobutton);
            mRadio = (RadioButton)v.findViewById(R.id.radiobutton);
            mRadioText = (TextView) v.findViewById(R.id.radio_text);
            radioProgress = (ProgressCircle)v.findViewById(R.id.radio_progressbar);
            mDivider = v.findViewById(R.id.customize_divider);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WFLog.d(TAG, "convertView::OnClick() - position: " + ViewHolder.this.getAdapterPosition());
                    int position = ViewHolder.this.getAdapterPosition();
                    WFLog.d(TAG, "onClick - " + position);
                    // getAdapterPosition returns a negative NO_POSITION when the holder has no
                    // current adapter position, so such a click is ignored.
                    if (position < 0) {
                        return;
                    }

                    // The model is updated before the listener runs, so the listener sees the new
                    // selected index.
                    mSelections.select(position);

                    mOnClickListener.onClick(WFRadioButtonListAdapter.this, mSettingsItemInfo, getAdapterPosition());
                    // Rebinds all rows so the previous and new rows swap their checked state.
                    WFRadioButtonListAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }
}
