/*
 * Fills a horizontal RecyclerView with promoted apps. Each row shows a round icon, loaded with
 * Glide from a local "<productID>.png" file, and the product name, and a tap on the row opens a
 * store page. The rows come from a private copy of the list given to the constructor or to
 * updateDataSet. After updateDataSet the caller must call notifyDataSetChanged. At bind time the
 * row gets one of two click listeners, chosen by SharedCommonUtils.isSamsungDevice(). Both
 * listeners count the tap in AppRatingSettings and log its slot through insertSALog before
 * navigating. Icon and name changes are posted to a Handler on the context's main looper.
 */
package com.samsung.android.gearoplugin.cards.discover.featured;

import android.content.Context;
import android.os.Handler;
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
import com.samsung.android.gearoplugin.activity.pm.webstore.MobileWebStoreConfig;
import com.samsung.android.gearoplugin.activity.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeaturedAppAdapter extends RecyclerView.Adapter<FeaturedAppAdapter.ViewHolder> {
    private static final String TAG = FeaturedAppAdapter.class.getSimpleName();
    private LayoutInflater mLayoutInflater;
    /**
     * Private copy of the rows. It is replaced as a whole by updateDataSet and is never changed in
     * place.
     */
    private List<AppInfoPromotion> mDataset;
    private Context mContext;
    private Handler mHandler;
    /**
     * Source of getFolderPath, which getImageFilePath uses to find icon files.
     */
    private FeaturedAppPresenter mPresenter;
    /**
     * Number of tap-logging slots; row positions wrap around them through a modulo in insertSALog.
     */
    private static final int FEATURED_SA_LOG_COUNT = 4;

    FeaturedAppAdapter(ArrayList<AppInfoPromotion> mAppInfo, FeaturedAppPresenter mPresenter, Context context) {
        // Copying the list means later changes to the caller's list do not change the rows until
        // updateDataSet is called.
        mDataset = new ArrayList<>(mAppInfo);
        mContext = context;
        this.mPresenter = mPresenter;
        // Icon and name updates made during binding are posted here, so they run on the main
        // thread after the current bind call returns.
        mHandler = new Handler(mContext.getMainLooper());
        mLayoutInflater = LayoutInflater.from(context);
    }

    void updateDataSet(ArrayList<AppInfoPromotion> mAppInfo) {
        Log.d(TAG, "updateDataSet");
        // Only swaps the list and does not notify RecyclerView, so the caller must call
        // notifyDataSetChanged afterwards, as FeaturedAppCard does.
        mDataset = new ArrayList<>(mAppInfo);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Create a new View
        View v = mLayoutInflater.inflate(R.layout.item_discover_featured_app, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        final AppInfoPromotion appPromotion = mDataset.get(position);
        // When the check returns false, the listener keeps the whole promotion so it can build a
        // web-store config. Otherwise only the watch app ID is kept, for GalaxyApps.
        if (!SharedCommonUtils.isSamsungDevice()) {
            Log.d(TAG, "Non samsung device");
            viewHolder.itemView.setOnClickListener(new onItemOnClickListenerForNonSamsung(appPromotion, position));
        } else {
            String packageInfo = appPromotion.getWatchAppID();
            viewHolder.itemView.setOnClickListener(new onItemOnClickListener(packageInfo, position));
        }
        try {
            // The icon file is "<productID>.png" in the presenter's folder. If the file is
            // missing, the icon view is cleared.
            String imagePath = getImageFilePath(appPromotion.getProductID());
            File imageFile = new File(imagePath);
            Log.d(TAG, "onBindViewHolder: imageFile: " + imageFile.getAbsolutePath());
            if (imageFile.exists()) {
                // The posted runnable has its own try/catch because the outer try has already
                // finished by the time the runnable runs.
                mHandler.post(() -> {
                    try {
                        int iconSize = mContext.getResources().getDimensionPixelSize(R.dimen.app_category_icon_size);
                        Glide.with(mContext)
                                .load(imagePath)
                                .apply(RequestOptions.circleCropTransform())
                                .override(iconSize, iconSize)
                                .into(viewHolder.appIcon);
                    }catch(Exception e) {
                        Log.d(TAG, "onBindViewHolder: error while setting image.", e);
                    }
                });
            } else {
                Log.d(TAG, "onBindViewHolder: file does not exists!");
                // Clearing the icon on a recycled holder stops an earlier row's image, or a
                // pending load, from showing on this row.
                mHandler.post(() -> Glide.with(mContext).clear(viewHolder.appIcon));
            }
        }catch(Exception e) {
            Log.e(TAG, "onBindViewHolder: Error: ", e);
        }
        // The name is also set through the handler, so the text is applied in the same posted
        // order as the icon work.
        mHandler.post(() -> {
            String tempName = appPromotion.getProductName();
            viewHolder.name.setText(tempName);
        });
    }

    /**
     * Used when SharedCommonUtils.isSamsungDevice() returns false. It opens the web store with the
     * watch app ID, the product ID and "appsforyou".
     */
    private class onItemOnClickListenerForNonSamsung implements View.OnClickListener {
        private AppInfoPromotion mAppPromotion;
        private int mPosition;

        onItemOnClickListenerForNonSamsung(AppInfoPromotion mWatchApp, int position) {
            mAppPromotion = mWatchApp;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            AppRatingSettings.addCount(mContext, 1, false);
            insertSALog(mPosition);
            String packageInfo = mAppPromotion.getWatchAppID();
            String featuredAppID = mAppPromotion.getProductID();
            MobileWebStoreConfig config = new MobileWebStoreConfig(mContext, packageInfo, featuredAppID, "appsforyou");
            MobileWebStoreUtils.openWebStoreForNonSamsung(mContext, config);
        }
    }

    private class onItemOnClickListener implements View.OnClickListener {
        private String mPackageInfo;
        private int mPosition;

        onItemOnClickListener(String packageInfo, int position) {
            mPackageInfo = packageInfo;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            AppRatingSettings.addCount(mContext, 1, false);
            insertSALog(mPosition);
            // The GalaxyApps object is created only for what its constructor does; the reference
            // is not kept.
            new GalaxyApps(mContext, 13, "samsungapps://GearProductDetail/", mPackageInfo, "appsforyou_item");
        }
    }

    private void insertSALog(int position) {
        // Example: a tap on position 6 gives 6 % 4 = 2, so the "INFO_App_3" event is logged.
        // Positions 2, 6 and 10 all share that slot.
        int gridIndex = position % FEATURED_SA_LOG_COUNT; // index is 0 to 3
        switch (gridIndex) {
            case 0:
                SALogUtil.insertSALog("195", 1016L, "INFO_App_1");
                break;
            case 1:
                SALogUtil.insertSALog("195", 1017L, "INFO_App_2");
                break;
            case 2:
                SALogUtil.insertSALog("195", 1018L, "INFO_App_3");
                break;
            case 3:
                SALogUtil.insertSALog("195", 1043L, "INFO_App_4");
                break;
        }
    }

    /**
     * Return the size of your dataset (invoked by the layout manager)
     */
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the row position, so it does not follow an item when the list is replaced
        // or reordered.
        return position;
    }

    /**
     * Provide a reference to the type of views that you are using
     * (custom viewholder)
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView appIcon;
        private TextView name;

        public ViewHolder(View viewHolder) {
            super(viewHolder);
            appIcon = viewHolder.findViewById(R.id.app_icon);
            // The cast requires the layout's app_name_tv to be a LargeSizeTextView; any other view
            // type throws ClassCastException here.
            name = (LargeSizeTextView) viewHolder.findViewById(R.id.app_name_tv);
        }
    }

    /**
     * Example: product ID "X" becomes "X.png", which FileUtils resolves inside the presenter's
     * folder. The path is returned even if no file exists there.
     */
    private String getImageFilePath(String appPromotionId) {
        String imageFileName = appPromotionId + ".png";
        String filePath = FileUtils.getFilePathFromDevice(mContext, mPresenter.getFolderPath(), imageFileName);
        return filePath;
    }
}
