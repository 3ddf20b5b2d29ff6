/*
 * Feeds a horizontal list of watch face promotions. Each row shows the product name and a circular
 * icon, which Glide loads from a PNG stored under the content feed folder for the adapter's style.
 * The adapter works on its own copy of the list it was given, so its rows change only when a new
 * adapter is built. Tapping a row logs analytics and bumps the app rating counter. When online, it
 * also opens the store page through GalaxyApps, with arguments chosen by
 * SharedCommonUtils.isSamsungDevice() at bind time.
 */
package com.samsung.android.gearoplugin.cards.discover.contentfeed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.GalaxyApps;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WatchStyleAdapter extends RecyclerView.Adapter<WatchStyleAdapter.ViewHolder> {
    private static final String TAG = WatchStyleAdapter.class.getSimpleName();
    private List<WatchFacePromotion> mDataset;
    private Context mContext;
    private String mWatchStyle;
    /**
     * Handler on the main looper, used to post Glide work from onBindViewHolder.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public WatchStyleAdapter(Context context, String watchStyle, List<WatchFacePromotion> wrapperList) {
        mContext = context;
        mWatchStyle = watchStyle;
        // Because the list is copied, later edits to the caller's list are not seen. A null list
        // makes the ArrayList constructor throw NullPointerException.
        mDataset = new ArrayList<>(wrapperList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_watch_style_card,
                parent, false);

        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder's adapter position is read instead of the position argument, and it indexes
        // mDataset directly.
        int adapterPosition = holder.getAdapterPosition();
        Log.v(TAG, "onBindViewHolder: adapterPosition: " + adapterPosition);
        WatchFacePromotion appInfo = mDataset.get(adapterPosition);

        // A new listener is set on each bind, replacing the one from the row's previous item when
        // the holder is recycled.
        if (!SharedCommonUtils.isSamsungDevice()) {
            Log.d(TAG, "Non samsung device");
            holder.itemView.setOnClickListener(new onItemOnClickListenerForNonSamsung(appInfo));
        } else {
            holder.itemView.setOnClickListener(new onItemOnClickListener(appInfo.getHostAppID()));
        }

        holder.nameTV.setText(appInfo.getProductName());

        try {
            String imagePath = getImageFilePath(appInfo.getProductID());
            File file = new File(imagePath);
            Log.d(TAG, "onBindViewHolder: imageFile: " + file.getAbsolutePath());
            if (file.exists()) {
                // Glide is started on the main thread after this bind returns. If the file is
                // missing, no load is started and the icon is cleared.
                handler.post(() -> {
                    try {
                        int size = mContext.getResources().getDimensionPixelSize(R.dimen.watch_style_icon_size);
                        // circleCropTransform crops the image to a circle, and override sizes it
                        // to a square of watch_style_icon_size pixels per side.
                        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(imagePath).apply(RequestOptions.circleCropTransform()).override(size, size);
                        requestBuilder.into(holder.appIcon);
                    } catch (Exception e) {
                        Log.d(TAG, "onBindViewHolder: error while setting image.", e);
                    }
                });
            } else {
                Log.d(TAG, "onBindViewHolder: file does not exists!");
                // Clearing matters for recycled holders: otherwise a row whose file is missing
                // would keep the icon, or the pending Glide load, of the item it showed before.
                handler.post(() -> {
                    Glide.with(mContext).clear(holder.appIcon);
                    holder.appIcon.setImageDrawable(null);
                });
            }
        } catch (Exception e) {
            // An exception while building the path or checking the file is only logged. The name
            // and click listener set above stay in place.
            Log.e(TAG, "onBindViewHolder: Error: ", e);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Holds the icon and name views, so binding does not search the row layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView appIcon;
        private TextView nameTV;

        public ViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.app_icon);
            nameTV = itemView.findViewById(R.id.app_name_tv);
        }
    }

    /**
     * Example: for style "Classic" and product ID "123", the folder is the content feed folder
     * plus "/WatchStyle/Classic" and the file name is "123.png". FileUtils.getFilePathFromDevice
     * combines them into the final path.
     */
    private String getImageFilePath(String productId) {
        String imageFolder = ContentFeedHelper.getContentFeedFolderName(mContext) + File.separator + "WatchStyle" + File.separator + mWatchStyle;
        return FileUtils.getFilePathFromDevice(mContext, imageFolder, productId + ".png");
    }

    /**
     * Click handler for rows bound when isSamsungDevice() is true; it carries only the host app ID
     * and opens the product detail URI.
     */
    private class onItemOnClickListener implements View.OnClickListener {

        private String mPackageInfo;

        public onItemOnClickListener(String packageInfo) {
            mPackageInfo = packageInfo;
        }

        @Override
        public void onClick(View view) {
            SALogUtil.insertSALog("195", 1961L, "WatchStyle_Select", mWatchStyle);
            // The analytics event and the rating count are recorded before the network check, so
            // offline taps count too.
            AppRatingSettings.addCount(mContext, 1, false);

            if (CardUtils.isNetworkAvailable(mContext)) {
                new GalaxyApps(mContext, 13, "samsungapps://GearProductDetail/",
                        mPackageInfo, "watchface_item");
            } else {
                CardUtils.showNoNetworkToast(mContext);
            }
        }
    }

    /**
     * Click handler for other devices. It keeps the whole promotion and passes null instead of the
     * detail URI, along with both the host app ID and the product ID.
     */
    private class onItemOnClickListenerForNonSamsung implements View.OnClickListener {
        private WatchFacePromotion mWatchFacePromotion;

        public onItemOnClickListenerForNonSamsung(WatchFacePromotion watchFacePromotion) {
            mWatchFacePromotion = watchFacePromotion;
        }

        @Override
        public void onClick(View view) {
            SALogUtil.insertSALog("195", 1961L, "WatchStyle_Select", mWatchStyle);
            AppRatingSettings.addCount(mContext, 1, false);
            if (CardUtils.isNetworkAvailable(mContext)) {
                new GalaxyApps(mContext, 13, null,
                        mWatchFacePromotion.getHostAppID(),
                        mWatchFacePromotion.getProductID(), "watchface");
            } else {
                CardUtils.showNoNetworkToast(mContext);
            }
        }
    }
}
