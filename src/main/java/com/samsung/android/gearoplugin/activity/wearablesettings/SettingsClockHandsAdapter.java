/*
 * Lists the selectable clock-hand styles in a RecyclerView, drawing each tile from the hands
 * bitmap stored for its position in SettingsClockBitmapStorage. Each bind picks the tile
 * background from the selected clock type, resets the selection overlay and shows it again, with
 * focus, only for the hand whose group matches the selected clock hand in the parser singleton's
 * preview info. Taps are sent to the SettingsMultiAdapter with the bound position, and that
 * adapter applies the choice.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockHand;

import java.util.ArrayList;

public class SettingsClockHandsAdapter extends RecyclerView.Adapter<SettingsClockHandsAdapter.ViewHolder> {
    private static final String TAG = SettingsClockHandsAdapter.class.getSimpleName();
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    private ArrayList<ClockHand> mClockHandList = null;
    private SettingsClockBitmapStorage mHandsBitmapList = null;
    private SettingsMultiAdapter mSettingsMultiAdapter;

    public SettingsClockHandsAdapter(Context context,
                                     ArrayList<ClockHand> clockHandList,
                                     SettingsClockBitmapStorage bitmapList,
                                     SettingsMultiAdapter settingsMultiAdapter) {
        WFLog.i(TAG, "SettingsClockHandsAdapter() - Constructor");
        mContext = context;
        mClockHandList = clockHandList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mHandsBitmapList = bitmapList;
        mSettingsMultiAdapter = settingsMultiAdapter;
    }

    /**
     * Returns the hand's group string, the key used when comparing against the selected clock
     * hand.
     */
    public String getItem(int position) {
        WFLog.i(TAG, "getItem(" + position + ") : " +
                mClockHandList.get(position));
        return mClockHandList.get(position).getGroup();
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
    public void onBindViewHolder(@NonNull ViewHolder vh, int position) {
        // The overlay is cleared first because holders are recycled; only the matching hand shows
        // it again.
        vh.mClockHandItemSelected.setVisibility(View.INVISIBLE);
        // The listener is replaced on every bind and captures this bind's position, which the
        // multi adapter uses as the hand index.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WFLog.d(TAG, "convertView setOnClickListener position: " + position);
                mSettingsMultiAdapter.ClockHandItemClickListener(position);
            }
        });
        String selectedClock = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();
        // With the literal as the receiver, a null selected clock type falls through to the
        // default background instead of throwing.
        if("com.samsung.watch-face-editor-digital-photo".equals(selectedClock)){
        vh.mClockHandItemImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.gearmanager_watch_dial_bg));
        } else {
            vh.mClockHandItemImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.gearmanager_watch_bg));
        }
        SettingsClockPreviewInfo previewInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();
        ClockHand selectedClockHand = previewInfo.getClockHandsInfo().getSelectedClockHand();

        // Hands are matched by group; with no selected hand, every overlay stays hidden.
        if (selectedClockHand != null && selectedClockHand.getGroup().equals(mClockHandList.get(position).getGroup())) {
            vh.mClockHandItemSelected.setVisibility(View.VISIBLE);

            vh.itemView.requestFocus();
        }
        // The preview path is only logged; the bitmap shown comes from the storage, indexed by the
        // same position as the list.
        String imageFullPathName = mClockHandList.get(position).getPreview();
        WFLog.d(TAG, "imageFullPathName : " + imageFullPathName);
        vh.mClockHandItemImage.setImageBitmap(mHandsBitmapList.getHandsBitmap(position));
    }

    @Override
    public int getItemCount() {
        // A null hand list is reported as zero items.
        return (mClockHandList == null) ? 0 : mClockHandList.size();
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mClockHandItemImage;
        private ImageView mClockHandItemSelected;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mClockHandItemImage = itemView.findViewById(R.id.clock_hand_style_imageview);
            mClockHandItemSelected = itemView.findViewById(R.id.clock_hand_style_imageview_overlay);
        }
    }
}
