/*
 * Lists dial-style previews in a RecyclerView. Each row shows the bitmap at the same index in a
 * parallel bitmap list. A row is marked when its Dial's group equals the group of the Dial given
 * as selected. Clicks report the holder's adapter position to OnClockItemSelectedListener. The
 * adapter never changes its selected Dial, so the mark moves only when a new adapter is built.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.hostmanager.aidl.Dial;

import java.util.ArrayList;

/**
 * List adapter for digital dial style
 */
public class WfClockDialAdapter extends RecyclerView.Adapter<WfClockDialAdapter.ViewHolder> {
    private static final String TAG = WfClockDialAdapter.class.getSimpleName();
    private final ArrayList<Dial> mClockDialList;
    private ArrayList<Bitmap> mClockDialBitmapList;
    private LayoutInflater mLayoutInflater = null;
    /**
     * Fixed at construction; null leaves every row unmarked.
     */
    private Dial mCurDual = null;
    private OnClockItemSelectedListener mListener = null;

    public WfClockDialAdapter(Context context, ArrayList<Dial> clockDialList,
                              Dial selectedClockDial, ArrayList<Bitmap> clockDialBitmapList, OnClockItemSelectedListener listener) {
        mCurDual = selectedClockDial;
        mClockDialList = clockDialList;
        mLayoutInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mClockDialBitmapList = clockDialBitmapList;
        mListener = listener;
    }

    /**
     * Returns the Dial's group string rather than the Dial; an out-of-range position throws.
     */
    public String getItem(int position) {
        WFLog.i(TAG, "getItem(" + position + ") : " + mClockDialList.get(position));
        return mClockDialList.get(position).getGroup();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent the XML root's layout_* attributes are not applied, so RecyclerView
        // supplies default layout params.
        View view = mLayoutInflater.inflate(R.layout.wf_customize_basic_type_item_layout, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {
        // Reset first because the holder may have marked another dial before being recycled.
        vh.mClockDialItemSelected.setVisibility(ViewGroup.INVISIBLE);
        vh.mClockDialItemImage.setImageBitmap(getDialBitmap(position));
        if (mCurDual != null) {
            // Groups are compared with equals, so a selected Dial whose group is null throws
            // NullPointerException here.
            if (mCurDual.getGroup().equals(mClockDialList.get(position).getGroup())) {
                vh.mClockDialItemSelected.setVisibility(ViewGroup.VISIBLE);
                vh.itemView.requestFocus();
            }
        }
    }

    /**
     * Any failure, such as a null bitmap list or one shorter than the dial list, is caught and
     * logged, and the row gets a null bitmap and an empty image.
     */
    private Bitmap getDialBitmap(int position) {
        try {
            return mClockDialBitmapList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mClockDialList == null ? 0 : mClockDialList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mClockDialItemImage;
        private ImageView mClockDialItemSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            mClockDialItemImage = itemView.findViewById(R.id.clock_hand_style_imageview);
            mClockDialItemSelected = itemView.findViewById(R.id.clock_hand_style_imageview_overlay);

            // Set once per holder. The position is read at click time, so it follows moves; it is
            // RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WFLog.d(TAG, "convertView setOnClickListener position TODO : " + getAdapterPosition());
                    if (mListener != null) {
                        mListener.onSelected(getAdapterPosition());
                    }
                }
            });
        }
    }
}
