/*
 * Binds one category's watch faces into a row. Each item shows a circular preview loaded with
 * Glide from the device folder path plus the image name, a display name, an update badge, a
 * download icon or progress indicator, and a highlight when it is the current (idle) face. The
 * adapter reads the update-flag map shared by the card adapter and reports taps as (CategoryList,
 * position) pairs through onWatchFaceItemSelected. setData, setIdleWatchface and
 * setIdleWatchfacePkgName only replace fields and return this; a redraw needs
 * notifyDataSetChanged.
 */
package com.samsung.android.gearoplugin.watchface.presentation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.MapCompat;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.view.category.WfCategoryQueue;
import com.samsung.android.hostmanager.aidl.CategoryList;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WatchFaceCategoryContentsRecycleAdapter extends RecyclerView.Adapter<WatchFaceCategoryContentsRecycleAdapter.ViewHolder> {
    private String TAG = WatchFaceCategoryContentsRecycleAdapter.class.getSimpleName();
    private Context context;
    private List<CategoryList> contentList;
    private ClocksSetup idleWatchface;
    private String idleWatchfacePkgName;
    private int categoryPos;
    private int size;
    /**
     * The card adapter's map instance, read here only to decide whether to show the update badge.
     */
    private Map<String, Boolean> watchFaceBadge;
    /**
     * Emits the tapped CategoryList with its index in this row.
     */
    private MutableLiveData<Pair<CategoryList, Integer>> _onWatchFaceItemSelected = new MutableLiveData<>();
    public LiveData<Pair<CategoryList, Integer>> onWatchFaceItemSelected = _onWatchFaceItemSelected;

    public WatchFaceCategoryContentsRecycleAdapter(Context context, ArrayList<CategoryList> dataSet, Map<String, Boolean> watchFaceBadge,
                                                   ClocksSetup idleWatchface, int categoryPos, int size) {
        this.context = context;
        this.contentList = dataSet;
        this.watchFaceBadge = watchFaceBadge;
        this.idleWatchface = idleWatchface;
        this.categoryPos = categoryPos;
        this.size = size;
        // The highlight check later compares against this derived name, not against idleWatchface
        // directly.
        if (idleWatchface != null) {
            idleWatchfacePkgName = idleWatchface.getPackageName();
        }
    }

    // Creates a new views
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_contents_view, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replaces the contents of a view
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // A null entry returns early, so a recycled view keeps whatever it showed before.
        final CategoryList content = contentList.get(position);

        if (content == null) {
            WFLog.e(TAG, "onBindViewHolder() : content is null");
            return;
        }

        String path = WatchfaceUtils.getGMDeviceFolderFullPath(context);
        String imageStoragePath = path + content.getImageName();
        // If the folder path is empty, binding stops before any text or image is set.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(imageStoragePath)) {
            WFLog.e(TAG, "onBindViewHolder() : path/imageStoragePath is null");
            return;
        }

        // Despite its name, this holds the display name. If the app name is empty, a string
        // resource named by getAppNameRsrc is used. getIdentifier returns 0 when that resource is
        // missing, and the label is then left blank.
        String packageName = content.getAppName();
        if (TextUtils.isEmpty(packageName)) {
            int packageTitleStringID = context.getResources().getIdentifier(content.getAppNameRsrc(), "string", context.getPackageName());
            if (packageTitleStringID != 0) {
                packageName = context.getString(packageTitleStringID);
            } else {
                packageName = "";
            }
        }

        viewHolder.contentsNameTxt.setText(packageName);

        // The signature from WatchfaceUtils.getSignature becomes part of Glide's cache key for
        // this path.
        Glide.with(context).load(imageStoragePath)
                .signature(WatchfaceUtils.getSignature(imageStoragePath))
                .apply(RequestOptions.circleCropTransform())
                .into(viewHolder.contentsPreviewImg);

        Boolean isUpdateAvailable = watchFaceBadge.get(content.getAppId());
        // Indicators follow a fixed priority. An update badge hides the other two. Otherwise a
        // downloaded face shows nothing. A face not downloaded shows the download icon, plus
        // progress only when it is in the download queue and the device is connected over
        // Bluetooth. For example, queued=true with no connection shows the icon without progress.
        if (isUpdateAvailable != null && isUpdateAvailable) {
            // to be updated is prioritised
            viewHolder.updateBadgeImg.setVisibility(View.VISIBLE);
            viewHolder.downloadStateImg.setVisibility(View.INVISIBLE);
            viewHolder.contentsProgressBar.setVisibility(View.INVISIBLE);
            WFLog.i(TAG, "Update available for watchface: " + content.getAppName());
        } else {
            viewHolder.updateBadgeImg.setVisibility(View.INVISIBLE);
            if (content.getDownloadWatchFace()) {
                viewHolder.downloadStateImg.setVisibility(View.INVISIBLE);
                viewHolder.contentsProgressBar.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.downloadStateImg.setVisibility(View.VISIBLE);
                // An app id not present in the queue counts as not downloading.
                Boolean isDownloading = MapCompat.getOrDefault(WfCategoryQueue.getQueue(), content.getAppId(), false);
                boolean displayProgress = isDownloading && WatchfaceUtils.isDeviceConnectedByBT(context);
                viewHolder.contentsProgressBar.setVisibility(displayProgress ? View.VISIBLE : View.INVISIBLE);
            }
        }

        // Without an idle face, the selected-state styling and setEnabled below are skipped.
        if (idleWatchface == null || idleWatchface.getPackageName() == null) {
            WFLog.e(TAG, "onBindViewHolder() : idleWatchface is null");
            return;
        }

        // The comparison ignores case. For the current face, the name is tinted and the
        // accessibility description adds the current-watchface label.
        if (idleWatchfacePkgName.equalsIgnoreCase(content.getAppId())) {
            viewHolder.contentsSelectedImg.setVisibility(View.VISIBLE);
            viewHolder.contentsNameTxt.setTextColor(context.getResources().getColor(R.color.my_wf_list_selected_clock_border_color));
            viewHolder.contentsNameTxt.setContentDescription(packageName + ", " + context.getResources().getString(R.string.current_watchface));
        } else {
            viewHolder.contentsSelectedImg.setVisibility(View.INVISIBLE);
            viewHolder.contentsNameTxt.setTextColor(context.getResources().getColor(R.color.my_wf_list_clocks_grid_text_color));
            viewHolder.contentsNameTxt.setContentDescription(packageName);
        }

        viewHolder.itemView.setEnabled(true);

    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }

    @Override
    public long getItemId(int position) {
        // Derived from String.hashCode of the app id, so two different ids can produce the same
        // value.
        return contentList.get(position).getAppId().hashCode();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView contentsPreviewImg;
        ImageView downloadStateImg;
        ImageView updateBadgeImg;
        TextView contentsNameTxt;
        ImageView contentsSelectedImg;
        RelativeLayout contentsProgressBar;

        public ViewHolder(View v) {
            super(v);
            contentsPreviewImg = v.findViewById(R.id.categoryContentsImg);
            downloadStateImg = v.findViewById(R.id.categoryContentDownloadImg);
            updateBadgeImg = v.findViewById(R.id.categoryContentUpdateImg);
            contentsNameTxt = v.findViewById(R.id.categoryContentsNameTxt);
            contentsSelectedImg = v.findViewById(R.id.categoryContentsSelectedImg);
            contentsProgressBar = v.findViewById(R.id.downloadProgressBar);
            // Sets a starting color; bind replaces it once an idle face is known.
            contentsNameTxt.setTextColor(ContextCompat.getColor(context, R.color.category_name_selected_color));
            v.setOnClickListener(view -> {
                // getAdapterPosition returns a negative value while the adapter is updating, and
                // taps in that window are dropped.
                int position = getAdapterPosition();
                if (position >= 0) {
                    CategoryList categoryList = contentList.get(position);
                    // The card adapter ignores this index and reports its own category position
                    // instead.
                    _onWatchFaceItemSelected.postValue(new Pair<>(categoryList, position));
                }
            });

        }
    }

    /**
     * Stores the given list reference without notifying; the caller must refresh the view.
     */
    public WatchFaceCategoryContentsRecycleAdapter setData(List<CategoryList> contentList) {
        this.contentList = contentList;
        return this;
    }

    public WatchFaceCategoryContentsRecycleAdapter setIdleWatchface(ClocksSetup recentClock) {
        this.idleWatchface = recentClock;
        // Keeps the package name in step with the face, becoming null when the face is null.
        this.idleWatchfacePkgName = idleWatchface != null ? idleWatchface.getPackageName() : null;
        return this;
    }

    /**
     * Changes only the name used for highlighting. Binding still requires a non-null idleWatchface
     * to reach the highlight step.
     */
    public WatchFaceCategoryContentsRecycleAdapter setIdleWatchfacePkgName(String idleWatchfacePkgName) {
        this.idleWatchfacePkgName = idleWatchfacePkgName;
        return this;
    }
}
