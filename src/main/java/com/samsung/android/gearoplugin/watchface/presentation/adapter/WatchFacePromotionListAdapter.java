/*
 * Lists promoted watch faces for one watch style, each with a name, a round thumbnail and a
 * rating. Thumbnails come from PNG files named by product ID in a style-specific content feed
 * folder. Each is loaded through Glide in a main-thread Handler post tagged with its view holder,
 * so rebinding cancels any load still pending. Tapping an item checks the network and opens the
 * store page. The launch arguments depend on whether the device is a Samsung device.
 */
package com.samsung.android.gearoplugin.watchface.presentation.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.GalaxyApps;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.cards.discover.contentfeed.ContentFeedHelper;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WatchFacePromotionListAdapter extends RecyclerView.Adapter<WatchFacePromotionListAdapter.ViewHolder> {
    private static final String TAG = WatchFacePromotionListAdapter.class.getSimpleName();

    private Context mContext;
    private List<WatchFacePromotion> mDataset;
    /**
     * Runs thumbnail loads on the main thread. Each post uses its view holder as the token so it
     * can be cancelled for just that holder.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private String mWatchStyle;

    public WatchFacePromotionListAdapter(Context context, String watchStyle, List<WatchFacePromotion> myDataset) {
        mContext = context;
        mWatchStyle = watchStyle;
        // Copies the list, so later changes to the caller's list do not change what the adapter
        // shows.
        mDataset = new ArrayList<WatchFacePromotion>(myDataset);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.wf_recommendation_list_item_view, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        WatchFacePromotion watchFace = mDataset.get(pos);

        // Non-Samsung devices get a listener holding the whole promotion. Samsung devices only
        // need the host app ID.
        if (!SharedCommonUtils.isSamsungDevice()) {
            WFLog.i(TAG, "Non samsung device");
            holder.itemView.setOnClickListener(new onItemOnClickListenerForNonSamsung(watchFace));
        } else {
            String packageInfo = watchFace.getHostAppID();
            holder.itemView.setOnClickListener(new onItemOnClickListener(packageInfo));
        }
        holder.watchName.setText(watchFace.getProductName());

        try {

            String watchFacePath = getImageFilePath(watchFace.getProductID());
            File imageFile = new File(watchFacePath);
            WFLog.i(TAG, "onBindViewHolder: imageFile: " + imageFile.getAbsolutePath());

            // A recycled holder may still have a load queued for its previous item. Removing posts
            // tagged with this holder stops that image from replacing the current one.
            handler.removeCallbacksAndMessages(holder);
            if (imageFile.exists()) {
                // Posting at the current uptime runs the load as soon as possible while keeping
                // the holder token for cancellation.
                handler.postAtTime(() -> {
                    try {
                        // The image is circle-cropped and sized to watch_style_icon_size in both
                        // dimensions.
                        int iconSize = mContext.getResources().getDimensionPixelSize(R.dimen.watch_style_icon_size);
                        Glide.with(mContext).load(watchFacePath).apply(RequestOptions.circleCropTransform())
                                .override(iconSize, iconSize).into(holder.watchImage);
                    } catch (Exception e) {
                        WFLog.e(TAG, "onBindViewHolder: error while setting image. " + e);
                    }
                }, holder, SystemClock.uptimeMillis());
            } else {
                WFLog.e(TAG, "onBindViewHolder: file does not exists!");
                // Without an image file, any earlier Glide request is cancelled and the view is
                // emptied, so a recycled thumbnail is not left showing.
                Glide.with(mContext).clear(holder.watchImage);
                holder.watchImage.setImageDrawable(null);
            }

        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder: Error: ", e);
        }

        // The rate is halved; for example, "9" gives 4.5. A null or non-numeric rate leaves the
        // rating blank.
        try {
            float ratings = Float.parseFloat(watchFace.getProductRate()) / 2;
            holder.rating.setText(String.valueOf(ratings));
        } catch (NumberFormatException | NullPointerException e) {
            Log.e(TAG, "onBindViewHolder: invalid rating: ", e);
            holder.rating.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Builds the folder path content-feed-folder/WatchStyle/<style>, then passes it with
     * <name>.png to FileUtils. For example, style "classic" and product "123" look for 123.png
     * under WatchStyle/classic.
     */
    private String getImageFilePath(String name) {
        String tempDir = ContentFeedHelper.getContentFeedFolderName(mContext)
                + File.separator + "WatchStyle" + File.separator + mWatchStyle;
        return FileUtils.getFilePathFromDevice(mContext, tempDir, name + ".png");
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView watchName;
        ImageView watchImage;
        TextView rating;

        public ViewHolder(View view) {
            super(view);
            watchName = (TextView) view
                    .findViewById(R.id.clockGridItemTextview);
            watchImage = (ImageView) view
                    .findViewById(R.id.clockGridItemImageview);
            rating = (TextView) view.findViewById(R.id.recommendedWachRating);
        }
    }

    /**
     * Used on Samsung devices. It logs the selection, adds to the app-rating count, and opens the
     * product detail URI in the store with the host app ID.
     */
    private class onItemOnClickListener implements View.OnClickListener {
        private String mPackageInfo;

        public onItemOnClickListener(String packageInfo) {
            mPackageInfo = packageInfo;
        }

        @Override
        public void onClick(View v) {
            WFLog.i(TAG, "onClick item ");

            SALogUtil.insertSALog("195", 1961L, "WatchStyle_Select", mWatchStyle);

            // The rating count goes up even when the store is not opened because the network is
            // unavailable.
            AppRatingSettings.addCount(mContext, 1, false);
            if (!CardUtils.isNetworkAvailable(mContext)) {
                CardUtils.showNoNetworkToast(mContext);
                return;
            }

            new GalaxyApps(mContext, 13, "samsungapps://GearProductDetail/", mPackageInfo,
                    "watchface_item");
        }
    }

    /**
     * Used on other devices. It follows the same logging and network check, then passes the host
     * app ID and product ID with no URI.
     */
    private class onItemOnClickListenerForNonSamsung implements View.OnClickListener {
        private WatchFacePromotion mWatchFacePromotion;

        public onItemOnClickListenerForNonSamsung(WatchFacePromotion watchFacePromotion) {
            mWatchFacePromotion = watchFacePromotion;
        }

        @Override
        public void onClick(View v) {
            SALogUtil.insertSALog("195", 1961L, "WatchStyle_Select", mWatchStyle);

            AppRatingSettings.addCount(mContext, 1, false);
            if (!CardUtils.isNetworkAvailable(mContext)) {
                CardUtils.showNoNetworkToast(mContext);
                return;
            }

            new GalaxyApps(mContext, 13, null, mWatchFacePromotion.getHostAppID(),
                    mWatchFacePromotion.getProductID(), "watchface");
        }
    }
}
