/*
 * Binds clock items for the share and uninstall dialog grid. Positions and the item count come
 * from the order list; each position's package name looks up a ClocksSetup in the setup map, which
 * supplies the image name, title and shown state. The image is loaded by Glide from the device
 * folder path joined with the image name and is cropped to a circle. The selection overlay is
 * shown only for clocks whose shown state is true.
 */
package com.samsung.android.gearoplugin.watchface.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DialogRecyclerAdapter extends RecyclerView.Adapter<DialogRecyclerAdapter.ViewHolder> {
    // Setup information of all clocks
    private LinkedHashMap<String, ClocksSetup> mClocksSetupMap;

    // Order information of all clocks
    private ArrayList<ClocksOrderSetup> mClocksOrderSetupList;
    private Context mContext;
    private String TAG = DialogRecyclerAdapter.class.getSimpleName();


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView watchFaceTitle;
        public ImageView watchFaceImageView;
        public ImageView itemSelected;
        public View convertView;

        public ViewHolder(View convertView) {
            super(convertView);
            watchFaceTitle = (TextView) convertView
                    .findViewById(R.id.dialogclockGridItemTextview);
            watchFaceImageView = (ImageView) convertView
                    .findViewById(R.id.dialogclockGridItemImageview);
            itemSelected = (ImageView) convertView
                    .findViewById(R.id.dialogclockGridItemImageviewOverlay);

            this.convertView = convertView;
        }
    }

    public DialogRecyclerAdapter(Context context,
                                 ArrayList<ClocksOrderSetup> clocksOrderSetupList,
                                 LinkedHashMap<String, ClocksSetup> clocksSetupMap) {

        mContext = context;
        mClocksOrderSetupList = clocksOrderSetupList;
        mClocksSetupMap = clocksSetupMap;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_edit_and_share_item_clock_gridview, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        WFLog.i(TAG, "onBindViewHolder  position: " + position);

        // Each guard returns early, leaving a recycled holder with whatever it showed before.
        if (position < 0) {
            return;
        }

        if (viewHolder == null) {
            WFLog.e(TAG, "viewHolder is NULL");
            return;
        }

        if (mClocksSetupMap == null) {
            WFLog.e(TAG, "mClocksSetupMap is NULL");
            return;
        }

        if (mClocksOrderSetupList == null) {
            WFLog.e(TAG, "mClocksOrderSetupList is NULL");
            return;
        }

        // position is below size because getItemCount returns the list size, so get cannot go out
        // of range here.
        String packageName = mClocksOrderSetupList.get(position).getPackageName();
        WFLog.i(TAG, "Package Name: " + packageName);
        if (packageName != null && !packageName.isEmpty()) {
            // Visibility is reset on every bind because holders are reused; the overlay is hidden
            // until the shown state is checked below.
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.watchFaceImageView.setVisibility(View.VISIBLE);
            viewHolder.itemSelected.setVisibility(View.INVISIBLE);


        // A package missing from the map keeps only the visibility just set; image and title are
        // not rebound.
        ClocksSetup clocksSetup = mClocksSetupMap.get(packageName);

        if (clocksSetup != null) {

            String imageFullPath = WatchfaceUtils.getGMDeviceFolderFullPath(mContext) + clocksSetup.getClockImageName();

            WFLog.i(TAG, "onBindViewHolder - " + imageFullPath);

            // The path plus a signature derived from it are passed to Glide along with a circle
            // crop.
            Glide.with(mContext)
                    .load(imageFullPath).signature(WatchfaceUtils.getSignature(imageFullPath))
                    .apply(RequestOptions.circleCropTransform())
                    .into(viewHolder.watchFaceImageView);

            viewHolder.watchFaceTitle.setText(clocksSetup.getClockName());

            // The overlay marks clocks whose shown state is true.
            viewHolder.itemSelected.setVisibility(clocksSetup.getShownState() ?
                    View.VISIBLE : View.INVISIBLE);
        }
        }else {
            WFLog.e(TAG, "mClocksSetupMap is null");
        }
    }

    @Override
    public int getItemCount() {
        // A null order list gives an empty grid instead of failing.
        return mClocksOrderSetupList == null ? 0 : mClocksOrderSetupList.size();
    }
}
