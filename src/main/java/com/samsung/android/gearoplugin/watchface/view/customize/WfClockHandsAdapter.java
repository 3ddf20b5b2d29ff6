/*
 * Lists clock-hand styles with preview bitmaps in a RecyclerView. On each bind, the row picks its
 * background from the selected clock type held by the SettingsParser singleton. It is marked when
 * its group matches the selected hand in the preview info passed to the constructor, and it shows
 * the bitmap at the same index. The selected hand is read from that object at bind time, not
 * cached, so changes to it appear once rows are rebound. Clicks send the current adapter position
 * to OnClockItemSelectedListener.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.hostmanager.aidl.ClockHand;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;

import java.util.ArrayList;

/**
 * List adapter for digital hands style
 */
public class WfClockHandsAdapter extends RecyclerView.Adapter<WfClockHandsAdapter.ViewHolder> {
    private static final String TAG = WfClockHandsAdapter.class.getSimpleName();
    private SettingsClockPreviewInfo mPreviewInfo;
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    private ArrayList<ClockHand> mClockHandList = null;
    private ArrayList<Bitmap> mClockHandBitmapList = null;
    private OnClockItemSelectedListener mListener = null;

    public WfClockHandsAdapter(Context context,
                               ArrayList<ClockHand> clockHandList,
                               SettingsClockPreviewInfo previewInfo, ArrayList<Bitmap> clockHandBitmapList, OnClockItemSelectedListener listener) {
        WFLog.i(TAG, "SettingsClockHandsAdapter() - Constructor");
        mPreviewInfo = previewInfo;
        mContext = context;
        mClockHandList = clockHandList;
        mLayoutInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mClockHandBitmapList = clockHandBitmapList;
        mListener = listener;
    }

    /**
     * A null list yields null and an empty image; a non-null list shorter than the hand list
     * throws IndexOutOfBoundsException, which is not caught here.
     */
    private Bitmap getHandsBitmap(final int position) {
        if (mClockHandBitmapList != null) {
            return mClockHandBitmapList.get(position);
        } else {
            WFLog.i(TAG, "getHandsBitmap() - mClockHandBitmapList is null");
            return null;
        }
    }

    /**
     * Returns the hand's group string, the same key used for the selection match.
     */
    public String getItem(int position) {
        WFLog.i(TAG, "getItem(" + position + ") : " + mClockHandList.get(position));
        return mClockHandList.get(position).getGroup();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mLayoutInflater.inflate(R.layout.wf_customize_basic_type_item_layout, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {
        vh.mClockHandItemSelected.setVisibility(ViewGroup.INVISIBLE);
        // The background depends on the singleton's preview info, not on mPreviewInfo. Calling
        // equals on the literal avoids a NullPointerException when the type is null; any other or
        // null type gets the plain watch background.
        if ("com.samsung.watch-face-editor-digital-photo"
                .equals(SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType())) {
            vh.mClockHandItemImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.gearmanager_watch_dial_bg));
        } else {
            vh.mClockHandItemImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.gearmanager_watch_bg));
        }
        // Read on every bind; getClockHandsInfo must return non-null.
        ClockHand mCurSelectedHand = mPreviewInfo.getClockHandsInfo().getSelectedClockHand();
        if (mCurSelectedHand != null) {
            if (mCurSelectedHand.getGroup().equals(mClockHandList.get(position).getGroup())) {
                vh.mClockHandItemSelected.setVisibility(ViewGroup.VISIBLE);
                vh.itemView.requestFocus();
            }
        }
        // The preview path is only logged; the image itself comes from the bitmap list.
        String imageFullPathName = mClockHandList.get(position).getPreview();
        WFLog.d(TAG, "imageFullPathName : " + imageFullPathName);
        vh.mClockHandItemImage.setImageBitmap(getHandsBitmap(position));
    }

    @Override
    public int getItemCount() {
        return mClockHandList == null ? 0 : mClockHandList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mClockHandItemImage;
        private ImageView mClockHandItemSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            mClockHandItemImage = itemView.findViewById(R.id.clock_hand_style_imageview);
            mClockHandItemSelected = itemView.findViewById(R.id.clock_hand_style_imageview_overlay);

            // Reads the position when clicked, so it can be NO_POSITION (-1) for a holder that has
            // been detached from the data.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WFLog.i(TAG, "convertView setOnClickListener position: " + getAdapterPosition() + " mListener " + mListener);
                    if (mListener != null) {
                        mListener.onSelected(getAdapterPosition());
                    }
                }
            });
        }
    }
}
