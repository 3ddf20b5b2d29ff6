/*
 * Turns one category's promotion list into vertical app rows. Each row shows a name, up to five
 * filled stars and a circular icon read from a per-category folder under the content feed
 * directory, and gets a click listener that opens a product page. The adapter keeps its own copy
 * of the list. Each bind looks up the icon file again, so updateImages only has to rebind every
 * row after the files on disk change. Each holder records its stars' initial drawables once, so a
 * reused row can reset its unfilled stars.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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

public class AppCategoryAdapter extends RecyclerView.Adapter<AppCategoryAdapter.ViewHolder> {
    private static final String TAG = AppCategoryAdapter.class.getSimpleName();
    private Context mContext;
    private String mAppCategory;
    private List<WatchFacePromotion> mDataset;
    /**
     * Icon loads and clears are posted to the main looper, so they run after onBindViewHolder
     * returns.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private static final int RATING_STARS_COUNT = 5;

    public AppCategoryAdapter(Context context, String appCategory, List<WatchFacePromotion> appInfoList) {
        mContext = context;
        mAppCategory = appCategory;
        // The list is copied, so adding or removing items in the caller's list later does not
        // change what this adapter shows; the promotion objects themselves are shared.
        mDataset = new ArrayList<WatchFacePromotion>(appInfoList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_app_category_card, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {
        int adapterPosition = viewHolder.getAdapterPosition();
        Log.v(TAG, "onBindViewHolder: adapterPosition: " + adapterPosition);
        WatchFacePromotion watchFacePromotion = mDataset.get(adapterPosition);

        // The two listeners differ in what they keep: when the device check fails, the listener
        // holds the whole promotion (host app ID and product ID); otherwise it holds only the host
        // app ID.
        if (!SharedCommonUtils.isSamsungDevice()) {
            Log.d(TAG, "Non samsung device");
            viewHolder.itemView.setOnClickListener(new onAppItemOnClickListenerForNonSamsung(watchFacePromotion));
        } else {
            String packageInfo = watchFacePromotion.getHostAppID();
            viewHolder.itemView.setOnClickListener(new onAppItemOnClickListener(packageInfo));
        }

        //no divider for last app card
        if (adapterPosition == mDataset.size() - 1) {
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            // The divider must be restored here because a reused holder that last showed the final
            // row still has its divider hidden.
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }

        viewHolder.nameTV.setText(watchFacePromotion.getProductName());

        //rating
        int ratingCount = 0;
        try {
            // The rate string is halved with integer division, e.g. "7" becomes 3 filled stars and
            // "10" becomes 5. A non-numeric rate leaves the count at 0, so no star is filled.
            ratingCount = Integer.parseInt(watchFacePromotion.getProductRate());
            ratingCount /= 2;
        } catch (NumberFormatException e) {
            Log.d(TAG, "Format Error" + e);
        }
        // Any rating above 5 fills all five stars, and zero or a negative rating fills none. Every
        // star is set on every bind, so no state is left over from an earlier row.
        for (int j = 0; j < RATING_STARS_COUNT; j++) {
            if (j < ratingCount) {
                viewHolder.ratingStars.get(j).setImageDrawable(mContext.getDrawable(R.drawable.favorite_on));
            } else {
                // This puts back the drawable the star had when the holder was built, clearing any
                // fill from a previous bind.
                viewHolder.ratingStars.get(j).setImageDrawable(viewHolder.defaultStars.get(j));
            }
        }

        try {
            // The icon path is <content feed folder>/AppCategory/<category>/<productID>.png, e.g.
            // product ID 123 gives .../AppCategory/<category>/123.png.
            String imgDir = ContentFeedHelper.getContentFeedFolderName(mContext) + File.separator + "AppCategory" + File.separator + mAppCategory;
            String filePath = FileUtils.getFilePathFromDevice(mContext, imgDir, watchFacePromotion.getProductID() + ".png");
            File imageFile = new File(filePath);
            Log.d(TAG, "onBindViewHolder: imageFile: " + imageFile.getAbsolutePath());
            // If the file is missing, the icon view is cleared.
            if (imageFile.exists()) {
                handler.post(() -> {
                    try {
                        int iconSize = mContext.getResources().getDimensionPixelSize(R.dimen.app_category_icon_size);
                        // Glide crops the image to a circle and sizes it to a square of
                        // app_category_icon_size pixels. Failures inside the posted task are only
                        // logged.
                        Glide.with(mContext)
                                .load(filePath)
                                .apply(RequestOptions.circleCropTransform())
                                .override(iconSize, iconSize)
                                .into(viewHolder.appIcon);
                    } catch (Exception e) {
                        Log.d(TAG, "onBindViewHolder: error while setting image.", e);
                    }
                });

            } else {
                Log.d(TAG, "onBindViewHolder: file does not exists!");
                // Clearing cancels any pending load for this reused view, so an icon from another
                // row cannot appear later.
                handler.post(() -> Glide.with(mContext).clear(viewHolder.appIcon));
            }
        } catch (Exception e) {
            // A failure while building the path is only logged; the row keeps its name and stars
            // and may still show its previous icon.
            Log.e(TAG, "onBindViewHolder: Error: ", e);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView appIcon;
        private TextView nameTV;
        /**
         * The order in which stars are added below sets the index the bind loop uses, so rating1
         * is filled first.
         */
        private List<ImageView> ratingStars = new ArrayList<>(5);
        private List<Drawable> defaultStars = new ArrayList<>(5);
        private RelativeLayout dividerView;

        public ViewHolder(View itemView) {
            super(itemView);

            appIcon = itemView.findViewById(R.id.app_icon);
            nameTV = itemView.findViewById(R.id.app_name_tv);
            ratingStars.add(itemView.findViewById(R.id.rating1));
            ratingStars.add(itemView.findViewById(R.id.rating2));
            ratingStars.add(itemView.findViewById(R.id.rating3));
            ratingStars.add(itemView.findViewById(R.id.rating4));
            ratingStars.add(itemView.findViewById(R.id.rating5));
            // These drawables come from the inflated layout, before any bind changes them.
            for (ImageView star : ratingStars) {
                defaultStars.add(star.getDrawable());
            }
            dividerView = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * notify Adapter that underlying images have been refreshed.
     */
    public void updateImages() {
        // A full rebind runs onBindViewHolder for each visible row, which checks the icon files
        // again.
        notifyDataSetChanged();
    }

    private class onAppItemOnClickListenerForNonSamsung implements View.OnClickListener {
        private WatchFacePromotion appWatchFacePromotion;

        public onAppItemOnClickListenerForNonSamsung(WatchFacePromotion appWatchFacePromotion) {
            this.appWatchFacePromotion = appWatchFacePromotion;
        }

        @Override
        public void onClick(View v) {
            // Both listeners log the same event with this category, add 1 to AppRatingSettings'
            // count, and open the page only when a network is available.
            SALogUtil.insertSALog("195", 1960L, "AppCategory_Select", mAppCategory);
            AppRatingSettings.addCount(mContext, 1, false);
            if (CardUtils.isNetworkAvailable(mContext)) {
                // No URI is passed here; the product is identified by the host app ID and product
                // ID together.
                new GalaxyApps(mContext, 13, null,
                        appWatchFacePromotion.getHostAppID(), appWatchFacePromotion.getProductID(), "watchface");
            } else {
                CardUtils.showNoNetworkToast(mContext);
            }
        }
    }

    private class onAppItemOnClickListener implements View.OnClickListener {
        private String mPackageInfo;

        public onAppItemOnClickListener(String packageInfo) {
            mPackageInfo = packageInfo;
        }

        @Override
        public void onClick(View v) {
            SALogUtil.insertSALog("195", 1960L, "AppCategory_Select", mAppCategory);
            AppRatingSettings.addCount(mContext, 1, false);
            if (CardUtils.isNetworkAvailable(mContext)) {
                // Here the product page URI is given and only the host app ID identifies the
                // product.
                new GalaxyApps(mContext, 13, "samsungapps://GearProductDetail/", mPackageInfo, "watchface_item");
            } else {
                CardUtils.showNoNetworkToast(mContext);
            }
        }
    }
}
