/*
 * Lists the selectable watch dials in a RecyclerView, drawing each tile from the dial bitmap
 * stored for its position in SettingsClockBitmapStorage. On each bind the tile's overlay is
 * hidden, then shown again and focused only if its dial group equals the group of the dial
 * currently selected in the parser singleton's preview info. Taps are passed to the
 * SettingsMultiAdapter by index, and that adapter handles the selection change.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Dial;

import java.util.ArrayList;

public class SettingsClockDialAdapter extends RecyclerView.Adapter<SettingsClockDialAdapter.ViewHolder> {
    private static final String TAG = SettingsClockDialAdapter.class.getSimpleName();
    private LayoutInflater mLayoutInflater = null;
    private final ArrayList<Dial> mClockDialList;
    private SettingsClockBitmapStorage mDialList = null;
    private SettingsMultiAdapter mSettingsMultiAdapter = null;


    public SettingsClockDialAdapter(Context context,
                                          ArrayList<Dial> dialList,
                                          SettingsClockBitmapStorage bitmapList,
                                          SettingsMultiAdapter settingsMultiAdapter) {

        mClockDialList = dialList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mDialList = bitmapList;
        mSettingsMultiAdapter = settingsMultiAdapter;
    }

    /**
     * Returns the dial's group string, the same key used to match the selected dial.
     */
    public String getItem(int position) {
        WFLog.i(TAG, "getItem(" + position + ") : " +
                mClockDialList.get(position));
        return mClockDialList.get(position).getGroup();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the root layout parameters from the XML are not applied.
        View itemview = mLayoutInflater.inflate(R.layout.item_clock_hand_style, null);
        ViewHolder holder = new ViewHolder(itemview);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder vh, int i) {
        // Holders are recycled, so the overlay is reset on every bind and only the matching dial
        // turns it back on.
        vh.mClockDialItemSelected.setVisibility(View.INVISIBLE);
        vh.mClockDialItemImage.setImageBitmap(mDialList.getDialBitmap(vh.getAdapterPosition()));
            // A new listener is set on each bind, capturing the bound index that the multi adapter
            // receives.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WFLog.d(TAG, "convertView setOnClickListener position: " + i);
                    mSettingsMultiAdapter.ClockDialItemClickListener(i);
                }
            });
        SettingsClockPreviewInfo previewInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();
        Dial selectedDialGroup = previewInfo.getDialsInfo().getSelectedDial();
            // Dials are matched by group string; when no dial is selected, no tile is highlighted.
            if (selectedDialGroup != null && selectedDialGroup.getGroup().equals(mClockDialList.get(vh.getAdapterPosition()).getGroup())) {
                vh.mClockDialItemSelected.setVisibility(View.VISIBLE);

                vh.itemView.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (mClockDialList == null) ? 0 : mClockDialList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mClockDialItemImage;
        private ImageView mClockDialItemSelected;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mClockDialItemImage = itemView.findViewById(R.id.clock_hand_style_imageview);
            mClockDialItemSelected = itemView.findViewById(R.id.clock_hand_style_imageview_overlay);
        }
    }
}
