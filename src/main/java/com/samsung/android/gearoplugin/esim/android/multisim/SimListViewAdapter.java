/*
 * Backs a list of SimInfo rows, where each row shows a SIM's name, number and icon. Tapping a row
 * logs a selection event and passes that SimInfo to the registered SimClickListener. In dialog
 * mode, which the one-argument constructor selects, the only styling is hiding the divider on the
 * last row. In non-dialog mode the first and last rows also get rounded-corner backgrounds. The
 * adapter keeps the caller's list reference rather than copying it, and the view reflects list
 * changes only after notifyDataSetChanged is called.
 */
package com.samsung.android.gearoplugin.esim.android.multisim;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.esim.android.eSimLog.ESIMLoggingUtils;

import java.util.ArrayList;

public class SimListViewAdapter extends BaseAdapter {

    public static final String TAG = "SimListViewAdapter";

    /**
     * When false, getView also picks a background drawable by position, in addition to handling
     * the divider.
     */
    private boolean mIsDialogView;
    /**
     * This is the caller's list object; updateSimList mutates it in place.
     */
    private ArrayList<SimInfo> mSimList;
    private SimClickListener mSimClickListener;

    /**
     * Only rows tapped while a listener is set are reported and logged.
     */
    public interface SimClickListener {
        void onSimClick(SimInfo selectedSim);
    }

    public SimListViewAdapter(ArrayList<SimInfo> simList) {
        this.mSimList = simList;
        this.mIsDialogView = true;
    }

    public SimListViewAdapter(ArrayList<SimInfo> simList, boolean isDialogView) {
        this.mSimList = simList;
        this.mIsDialogView = isDialogView;
    }

    @Override
    public int getCount() {
        return mSimList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSimList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow position and do not follow a particular
        // SIM across updates.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        // Background and divider depend on position, so they are set on every bind.
        if (convertView == null) {
                LayoutInflater simListLayoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = simListLayoutInflater.inflate(R.layout.item_multi_sim_list, parent, false);
        }
        // The divider is reset to visible because a recycled view may have been the last row
        // before, with its divider hidden.
        convertView.findViewById(R.id.multi_sim_items_divider).setVisibility(View.VISIBLE);

                if (!this.mIsDialogView) {
                    // With two or more rows, the first row gets top rounded corners, the last gets
                    // bottom rounded corners and no divider, and the rest get the plain ripple.
                    // For example, with 3 SIMs, position 0 is top, 1 is plain and 2 is bottom.
                    if (this.mSimList.size() > 1) {
                        if (position == 0) {
                            convertView.setBackground(
                                    convertView.getResources().getDrawable(R.drawable.top_round_corner_ripple_effect));
                        } else if (position == this.mSimList.size() - 1) {
                            convertView.findViewById(R.id.multi_sim_items_divider).setVisibility(View.GONE);
                            convertView.setBackground(
                                    convertView.getResources().getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                        } else {
                            convertView.setBackground(convertView.getResources().getDrawable(R.drawable.list_ripple_effect));
                        }
                    } else {
                        // A single row gets only the top-rounded background and keeps its divider
                        // visible.
                        convertView.setBackground(
                                convertView.getResources().getDrawable(R.drawable.top_round_corner_ripple_effect));
                    }
                } else {
                    if (position == this.mSimList.size() - 1) {
                        convertView.findViewById(R.id.multi_sim_items_divider).setVisibility(View.GONE);
                    }
                }
        SettingDoubleTextItem simLabel = convertView.findViewById(R.id.textview_item_sim);
        ImageView simIcon = convertView.findViewById(R.id.sim_icon);

        // Captured as final so the click listener below reports the SIM bound in this call.
        final SimInfo selectedSim = mSimList.get(position);

        simLabel .setPaddingRelative(0, 0, 0, 0);
        simLabel.setText(selectedSim.getSimName());
        simLabel.setSubText(selectedSim.getSimNumber());

        Bitmap icon = selectedSim.getIcon();
        // A null or recycled bitmap is skipped, since drawing a recycled bitmap throws. In that
        // case the row shows no icon.
        if (icon != null && !icon.isRecycled()) {
            simIcon.setImageBitmap(icon);
        } else {
            simIcon.setImageDrawable(null);
        }

        // Each bind installs a new listener, replacing the one left by the recycled row, so a
        // click uses the current position and SIM.
        convertView.findViewById(R.id.sim_item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSimClickListener != null) {
                    // The label ends with the zero-based position, so the second row logs
                    // "Phone_SIM1".
                    ESIMLoggingUtils.sendSALogForSelectPhoneNetwork("Phone_SIM" + position);
                    mSimClickListener.onSimClick(selectedSim);
                }
            }
        }
        );
            return convertView;
    }

    public void setOnSimClickListener(SimClickListener simClickListener) {
        this.mSimClickListener = simClickListener;
    }

    /**
     * Clearing and then copying keeps the same list object that the caller shared.
     */
    public void updateSimList(ArrayList<SimInfo> newSimList) {
        mSimList.clear();
        mSimList.addAll(newSimList);
    }
}
