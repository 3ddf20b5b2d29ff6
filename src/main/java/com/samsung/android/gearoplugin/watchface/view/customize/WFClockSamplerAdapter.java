/*
 * Shows the preview images of a ClockSampler as circular thumbnails in a RecyclerView and tracks
 * which one is selected. Each bind resolves a country-specific image under the clock resource
 * folder, loads it with Glide and marks the selected row. While selectionProgess is true, every
 * row is disabled and dimmed, and the selected row shows a progress overlay instead of its
 * selected overlay. A tap stores the new position, reports it to the OnClickListener and rebinds
 * all rows. setSelectionProgess does not notify, so callers must trigger the rebind themselves.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ClockSampler;

import java.io.File;

public class WFClockSamplerAdapter extends RecyclerView.Adapter<WFClockSamplerAdapter.ViewHolder> {
    private static final String TAG = WFClockSamplerAdapter.class.getSimpleName();
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private final ClockSampler mClockSamplerInfo;
    /**
     * -1 means no row is selected. The value comes from the constructor and from taps.
     */
    private int samplerSelectedPos = -1;

    /**
     * When true, rows are drawn disabled at 0.7 alpha and the selected row shows the progress
     * view.
     */
    public boolean selectionProgess = false;
    private final OnClickListener mOnClickListener;

    public interface OnClickListener {
        public void onClick(WFClockSamplerAdapter adapter, ClockSampler samplerInfo, int position);
    }

    public WFClockSamplerAdapter(Context context, ClockSampler customInfo, int selectedPosition, OnClickListener onClickListener) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mClockSamplerInfo = customInfo;
        samplerSelectedPos = selectedPosition;
        mOnClickListener = onClickListener;
    }

    @Override
    public WFClockSamplerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params declared on the XML root are not applied.
        View convertView = mLayoutInflater
                .inflate(R.layout.wf_item_clock_sampler, null);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        WFLog.d(TAG, "onBindViewHolder samplerSelectedPos : " + samplerSelectedPos + " i : "+i);
        int imageItemWidth, imageItemHeight;
        // Every thumbnail is scaled to the same square size, the not-selected icon dimension.
        imageItemWidth = imageItemHeight = (int) mContext.getResources().getDimension(
                R.dimen.wf_customize_basic_type_icon_size_not_selected);
        String strImgPath = mClockSamplerInfo.getPreviewImagePaths().get(i);
        String basePath = WatchfaceUtils.getClockRscFolderFullPath(mContext);
        String relativeFilePath = (WatchfaceUtils.getCountryImageFilepath(mContext, strImgPath));
        String path = basePath + relativeFilePath;
        // Fall back to the original preview path when no country-specific image exists
        if (!new File(path).exists()) {
            path = strImgPath;
        }
        RequestBuilder<Drawable> item = Glide.with(mContext).load(path).
                signature(WatchfaceUtils.getSignature(path));
        item.apply(RequestOptions.circleCropTransform()).
                override(imageItemWidth, imageItemHeight).into(holder.itemImage);
        // Only the row whose position equals samplerSelectedPos gets an overlay; with -1, no row
        // does.
        setVisibilityForSamplerItem(holder, samplerSelectedPos == i);
        if (samplerSelectedPos == i) {
            holder.itemView.requestFocus();
        }
        // A disabled item view receives no clicks, so further taps are blocked while a selection
        // is in progress.
        holder.samplerImageView.setEnabled(selectionProgess == false);
        holder.samplerImageView.setAlpha(selectionProgess == true ? 0.7f : 1f);
    }

    private void setVisibilityForSamplerItem(ViewHolder holder, boolean isSelected) {
        if (isSelected == true) {
            if(selectionProgess){
                holder.itemProgressBarSelection.setVisibility(View.VISIBLE);
                holder.itemSelected.setVisibility(View.INVISIBLE);
                holder.itemImage.setAlpha(0.7f);
                // Raised above the thumbnail so the progress view is drawn on top of it.
                holder.itemProgressBarSelection.bringToFront();
            }else{
                holder.itemProgressBarSelection.setVisibility(View.INVISIBLE);
                holder.itemSelected.setVisibility(View.VISIBLE);
                holder.itemImage.setAlpha(1f);
            }
        } else {
            holder.itemProgressBarSelection.setVisibility(View.INVISIBLE);
            holder.itemSelected.setVisibility(View.INVISIBLE);
            holder.itemImage.setAlpha(1f);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the number of preview paths, and onBindViewHolder indexes that same
        // list by position.
        return mClockSamplerInfo.getPreviewImagePaths().size();
    }

    public void setSelectionProgess(boolean enable) {
        selectionProgess = enable;
    }

    /**
     * The position serves as the id. It matters only if the caller enables stable ids.
     */
    @Override
    public long getItemId(int index) {
        return index;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View samplerImageView;
        private ImageView itemImage;
        private ImageView itemSelected;
        private RelativeLayout itemProgressBarSelection;

        public ViewHolder(View view) {
            super(view);
            samplerImageView = view;
            itemImage = (ImageView) view.findViewById(R.id.sampler_imageview);
            itemSelected = (ImageView) view.findViewById(R.id.clock_sampler_item_imageview_overlay);
            itemProgressBarSelection = (RelativeLayout) view.findViewById(R.id.clock_hand_style_progressbar);
            // The selection moves before the callback runs, and every row is then rebound so the
            // previous selection's overlay clears. getAdapterPosition can return NO_POSITION (-1)
            // while the layout is changing, in which case the stored selection becomes -1 and no
            // row is marked.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clickedView) {
                    WFLog.d(TAG, "convertView::OnClick() - position: " + getAdapterPosition());
                    samplerSelectedPos = getAdapterPosition();
                    mOnClickListener.onClick(WFClockSamplerAdapter.this, mClockSamplerInfo, getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
        }
    }
}
