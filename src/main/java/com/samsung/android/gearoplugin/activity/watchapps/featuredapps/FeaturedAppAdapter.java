/*
 * Shows a list of promoted watch apps in a RecyclerView: each row gets a circular icon read from a
 * local PNG and the product name, and a tap opens that app's store page. A private copy of the
 * data list sits behind the adapter, and the presenter supplies the folder that holds the icons.
 * Binding posts the icon load and the name update to a Handler on the main looper, and the click
 * listener it attaches depends on the device check. Both kinds of click do the same work first:
 * they add to the app-rating counter and log an event for the row's position.
 */
package com.samsung.android.gearoplugin.activity.watchapps.featuredapps;

import android.content.Context;
import android.os.Handler;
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
    /**
     * Number of distinct analytics events, one per position modulo this value.
     */
    private static final int FEATURED_SA_LOG_COUNT = 4;

    private List<AppInfoPromotion> mDataset;
    private Context mContext;
    private FeaturedAppPresenter mPresenter;
    private LayoutInflater mLayoutInflater;
    private Handler mHandler;

    /**
     * Creates object of FeaturedAppAdapter and initializes mDataset
     */
    FeaturedAppAdapter(ArrayList<AppInfoPromotion> myDataSet, FeaturedAppPresenter presenter, Context context) {
        // Copies the caller's list, so later changes to it don't reach the adapter.
        mDataset = new ArrayList<>(myDataSet);
        mContext = context;
        mPresenter = presenter;
        // Built on the context's main looper, so every posted runnable below runs on the UI
        // thread.
        mHandler = new Handler(mContext.getMainLooper());
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Method to allow to update the data List from outside Adapter
     * @param myDataSet new DataSet
     */
    void updateDataSet(ArrayList<AppInfoPromotion> myDataSet) {
        Log.d(TAG, "updateDataSet");
        // Only swaps in a copy of the list; nothing here tells the RecyclerView that the items
        // changed.
        mDataset = new ArrayList<>(myDataSet);
    }

    /**
     * Method to create new views in RecyclerView
     * @param parent The ViewGroup into which the new View will be added after it is bound
     * @param viewType The view type of the new View.
     * @return view holder for the new view
     */
    @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_featured_app, parent, false);
        return new ViewHolder(view);
    }

    /**
     * @param holder The ViewHolder which should be updated to represent the contents of the item at the given position
     * @param position The position of the item within the adapter's data set
     */
    @Override public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Throws IndexOutOfBoundsException if the position is outside the current list.
        AppInfoPromotion featuredAppsList = mDataset.get(position);
        // When SharedCommonUtils.isSamsungDevice() returns false, the listener opens the web store
        // with the full promotion object; otherwise it opens the store app with just the watch app
        // ID.
        if (!SharedCommonUtils.isSamsungDevice()) {
            Log.d(TAG, "Non samsung device");
            // The position is fixed when the row is bound and is what the click later logs.
            holder.itemView.setOnClickListener(new onItemOnClickListenerForNonSamsung(featuredAppsList, position));
        } else {
            String watchAppID = featuredAppsList.getWatchAppID();
            holder.itemView.setOnClickListener(new onItemOnClickListener(watchAppID, position));
        }

        try {
            String productId = featuredAppsList.getProductID();
            final String filePath = getImageFilePath(productId);
            File imageFile = new File(filePath);
            Log.d(TAG, "onBindViewHolder: imageFile: " + imageFile.getAbsolutePath());
            // When the file is missing, no load is issued and the icon view is cleared.
            if (imageFile.exists()) {
                // Icon size comes from the app_category_icon_size dimension and is applied as a
                // square override after a circle crop.
                mHandler.post(() -> {
                    try {
                        final int size = mContext.getResources().getDimensionPixelSize(R.dimen.app_category_icon_size);
                        Glide.with(mContext).load(filePath)
                                .apply(RequestOptions.circleCropTransform())
                                .override(size, size)
                                .into(holder.appIcon);
                    } catch (Exception e) {
                        // A failed load only logs, so the view keeps whatever it showed before.
                        Log.d(TAG, "onBindViewHolder: error while setting image. " + e);
                    }
                });
            } else {
                Log.d(TAG, "onBindViewHolder: file does not exists!");
                // Clearing stops a recycled row from showing the icon of the item it held before.
                mHandler.post(() -> Glide.with(mContext).clear(holder.appIcon));
            }
        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder: Error: ", e);
        }
        // Posted after the icon work, so the name shows even when the image is missing or fails.
        mHandler.post(() -> {
            String appName = featuredAppsList.getProductName();
            holder.name.setText(appName);
        });
    }

    /**
     * Builds the name as product ID plus ".png" and resolves it in the presenter's folder; for
     * product ID "123" the file looked up is "123.png".
     */
    private String getImageFilePath(String productId) {
        String fileNameIncludeExt = productId + ".png";
        return FileUtils.getFilePathFromDevice(mContext, mPresenter.getFolderPath(), fileNameIncludeExt);
    }

    /**
     * View holder object that contains reference to widgets of item view
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Target of the Glide load or clear in onBindViewHolder.
         */
        private ImageView appIcon;
        private TextView name;

        /**
         * Creates object of ViewHolder class
         * @param itemView reference to item view
         */
        public ViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.app_icon);
            // The cast fails with ClassCastException if app_name_tv in the layout is not a
            // LargeSizeTextView.
            name = (LargeSizeTextView) itemView.findViewById(R.id.app_name_tv);
        }
    }

    /**
     * Picks an event by position modulo four: position 6 gives 6 % 4 = 2, so "INFO_App_3" is
     * logged. Values with no matching case log nothing.
     */
    private void insertSALog(int position) {
        switch (position % FEATURED_SA_LOG_COUNT) {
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
     * Method to get list size
     * @return mDataset size
     */
    @Override public int getItemCount() {
        return mDataset.size();
    }

    @Override public long getItemId(int position) {
        // The ID is just the index, so it changes whenever the list is reordered.
        return position;
    }

    /**
     * Opens the store app's detail screen for the app whose watch app ID was stored when the row
     * was bound.
     */
    private class onItemOnClickListener implements View.OnClickListener {
        private String mPackageInfo;
        private int mPosition;

        onItemOnClickListener(String packageInfo, int position) {
            mPackageInfo = packageInfo;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Both listeners add one to the app-rating counter before logging and opening a store.
            AppRatingSettings.addCount(mContext, 1, false);
            insertSALog(mPosition);
            // The constructor call does the work; the object it creates is not kept.
            new GalaxyApps(mContext, 13, "samsungapps://GearProductDetail/", mPackageInfo, "appsforyou_item");
        }
    }

    /**
     * Stores the whole promotion object, since the web store config needs both the watch app ID
     * and the product ID.
     */
    private class onItemOnClickListenerForNonSamsung implements View.OnClickListener {
        private AppInfoPromotion mAppPromotion;
        private int mPosition;

        onItemOnClickListenerForNonSamsung(AppInfoPromotion appInfoPromotion, int position) {
            mAppPromotion = appInfoPromotion;
            mPosition = position;
        }

        @Override public void onClick(View v) {
            AppRatingSettings.addCount(mContext, 1, false);
            insertSALog(mPosition);
            String watchAppID = mAppPromotion.getWatchAppID();
            String productID = mAppPromotion.getProductID();
            MobileWebStoreConfig mobileWebStoreConfig = new MobileWebStoreConfig(mContext, watchAppID, productID,
                    "appsforyou");
            // The config carries the source tag "appsforyou", while the store-app path passes
            // "appsforyou_item".
            MobileWebStoreUtils.openWebStoreForNonSamsung(mContext, mobileWebStoreConfig);
        }
    }
}
