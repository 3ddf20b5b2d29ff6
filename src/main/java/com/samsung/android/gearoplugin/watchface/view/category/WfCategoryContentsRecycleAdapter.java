/*
 * Shows watch face entries of one category as a grid of round preview cards, each with a name, an
 * update badge or a download indicator, and a mark on the face that is currently active. Creating
 * a holder sizes its layouts from the item width given to the constructor. Binding reads each
 * entry, resolves its name, loads its preview image from the device folder and sets every
 * indicator. The badge map, the queue state and the active package are read on each bind, so
 * setter changes show only when rows are bound again. A tap hands the entry to the listener.
 */
package com.samsung.android.gearoplugin.watchface.view.category;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.CategoryList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WfCategoryContentsRecycleAdapter extends RecyclerView.Adapter<WfCategoryContentsRecycleAdapter.WfCategoryContentsViewHolder> {
    public static final String TAG = WfCategoryContentsRecycleAdapter.class.getSimpleName();
    private List<CategoryList> mContentList;
    protected WfCategoryContentsRecycleAdapterListener mWfCategoryContentsRecycleAdapterListener;
    private Context mContext;
    private CategoryList mContent;
    private int mPosition;
    private HashMap<String, Boolean> mWatchfaceBadge;
    private String appPackName;
    private String mIdleClockPkgName;
    private boolean isEnable = true;
    private int itemSize = 0;
    private int gap = 0;


    /**
     * Inner, not static: it reads the adapter's item size, context, list and listener, so the
     * adapter's constructor must finish before any holder is created.
     */
    public class WfCategoryContentsViewHolder extends RecyclerView.ViewHolder {
        private ImageView mContentsPreviewImg;
        protected ImageView mContentsUnSelectedImg;
        protected ImageView mContentsSelectedImg;
        protected TextView mContentsNameTxt;
        protected View mView;
        protected ImageView mDownloadStateImg;
        protected ImageView mUpdateBadgeImg;
        protected ProgressBar mContentProgressBar;
        private RelativeLayout mImageLayout;
        private RelativeLayout mContentsLayout;

        public WfCategoryContentsViewHolder(View v) {
            super(v);

            mView = v;
            mContentsPreviewImg = (ImageView) v.findViewById(R.id.category_contents_img);

            mContentsLayout = (RelativeLayout) v.findViewById(R.id.category_contents_layout);
            // The text area takes the card's full width while its height follows the content. The
            // image area below is square, for example 300 by 300 when the item width is 300.
            RelativeLayout.LayoutParams contentsLayoutParams = new RelativeLayout.LayoutParams(itemSize, ViewGroup.LayoutParams.WRAP_CONTENT);
            mContentsLayout.setLayoutParams(contentsLayoutParams);

            mImageLayout = (RelativeLayout) v.findViewById(R.id.category_image_layout);
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
            mImageLayout.setLayoutParams(imageLayoutParams);
            mContentsUnSelectedImg = (ImageView) v.findViewById(R.id.category_contents_unselected_img);
            mContentsSelectedImg = (ImageView) v.findViewById(R.id.category_contents_selected_img);
            mDownloadStateImg = (ImageView) v.findViewById(R.id.category_content_download_image);
            mUpdateBadgeImg = (ImageView) v.findViewById(R.id.category_content_update_image);

            mContentsNameTxt = (TextView) v.findViewById(R.id.category_contents_name_txt);
            mContentsNameTxt.setTextColor(mContext.getResources().getColor(R.color.category_name_selected_color));

            mContentProgressBar = (ProgressBar) v.findViewById(R.id.download_progress_bar);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns a negative value (NO_POSITION) while the row is
                    // being removed or rebound, so such taps are ignored rather than indexing the
                    // list with -1.
                    int pos = getAdapterPosition();
                    if (pos >= 0) {
                        CategoryList item = mContentList.get(pos);

                        // The second argument is the position given to the constructor, not the
                        // tapped row's position.
                        mWfCategoryContentsRecycleAdapterListener.onWFItemSelected(item, mPosition);
                    }
                }
            });

            mView.setBackgroundResource(R.drawable.wf_category_item_rounded_corner_ripple_effect);
        }

        public void setEnable(boolean enabled) {
            mView.setEnabled(enabled);
        }
    }

    /**
     * position is stored and later passed back with every tap. itemWidth sets the card size, and
     * the gap dimension is read once here for sizing previews.
     */
    public WfCategoryContentsRecycleAdapter(Context context, ArrayList<CategoryList> category, HashMap<String, Boolean> update, String idleClockPkgName,
                                            WfCategoryContentsRecycleAdapterListener wfCategoryContentsRecycleAdapterListener, int position, int itemWidth) {
        mContext = context;
        this.mContentList = category;
        appPackName = context.getPackageName();
        mWatchfaceBadge = update;
        mIdleClockPkgName = idleClockPkgName;
        mWfCategoryContentsRecycleAdapterListener = wfCategoryContentsRecycleAdapterListener;
        mPosition = position;
        itemSize = itemWidth;
        gap = (int) mContext.getResources().getDimension(R.dimen.watch_face_category_item_out_gap);
    }

    public Object getItem(int index) {
        return mContentList.get(index);
    }

    @Override
    public WfCategoryContentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.n_category_contents_view, parent, false);
        return new WfCategoryContentsViewHolder(contentsView);
    }

    @Override
    public void onBindViewHolder(WfCategoryContentsViewHolder holder, int position) {
        // Past this guard the progress spinner is tinted with the primary color on every bind,
        // even when the entry then turns out to be null.
        if (position < 0) {
            return;
        }

        Drawable drawable = holder.mContentProgressBar.getIndeterminateDrawable();
        int color = mContext.getResources().getColor(R.color.gm_color_primary);
        UIUtils.setColorFilter(color, drawable);
        // The entry is kept in a field shared by all binds, so it holds only the most recently
        // bound entry.
        mContent = mContentList.get(position);
        if (mContent == null) {
            return;
        }

        updateItemDisplay(mContent, holder);
    }

    /**
     * Gives up before touching any view when the device folder path is empty. In that case a
     * recycled holder keeps whatever it showed for its previous entry.
     */
    private void updateItemDisplay(CategoryList watchface, WfCategoryContentsViewHolder holder) {
        String gmTopFolder = WatchfaceUtils.getGMDeviceFolderFullPath(mContext);

        String contentsPreviewImgPath = gmTopFolder + watchface.getImageName();

        if (TextUtils.isEmpty(gmTopFolder) || TextUtils.isEmpty(contentsPreviewImgPath)) {
            return;
        }

        String appName = watchface.getAppName();
        if (TextUtils.isEmpty(appName)) {
            String appNameRsrc = watchface.getAppNameRsrc();
            // When the entry has no plain name, its resource name is looked up as a string
            // resource in this app's package. getIdentifier returns 0 for an unknown name, and a
            // single space is then shown instead.
            int resId = mContext.getResources().getIdentifier(appNameRsrc, "string", appPackName);
            if (resId != 0)
                appName = mContext.getString(resId);
            else {
                WFLog.e(TAG, "updateItemDisplay resId is 0");
                appName = " ";
            }
        }
        holder.mContentsNameTxt.setText(appName);
        // The signature from the image path goes into Glide's cache key, so a changed file at the
        // same path can be loaded again instead of coming from the cache. Circle crop makes the
        // preview round.
        RequestBuilder<Drawable> builder = Glide
                .with(mContext)
                .load(contentsPreviewImgPath)
                .signature(WatchfaceUtils.getSignature(contentsPreviewImgPath))
                .apply(RequestOptions.circleCropTransform());

        // The preview is decoded at the card size minus the gap. For example, item width 300 and
        // gap 20 give a 280 by 280 image, which leaves a ring inside the card.
        builder.override(itemSize - gap, itemSize - gap).into(holder.mContentsPreviewImg);

        //Update Badge
        Boolean updateBadge = mWatchfaceBadge.get(watchface.getAppId());
        // Precedence: a pending update shows only the update badge. An entry that is already
        // downloaded shows nothing. Any other entry shows the download icon, and also the spinner
        // when it is queued and the device is connected over Bluetooth. Each branch sets every
        // indicator because holders are reused.
        if (updateBadge != null && updateBadge) {
            holder.mUpdateBadgeImg.setVisibility(View.VISIBLE);
            holder.mDownloadStateImg.setVisibility(View.INVISIBLE);
            holder.mContentProgressBar.setVisibility(View.INVISIBLE);
            WFLog.d(TAG, "AppName of update::" + watchface.getAppName());
        } else {
            holder.mUpdateBadgeImg.setVisibility(View.INVISIBLE);
            if (watchface.getDownloadWatchFace()) {
                holder.mDownloadStateImg.setVisibility(View.INVISIBLE);
                holder.mContentProgressBar.setVisibility(View.INVISIBLE);
            } else {
                holder.mDownloadStateImg.setVisibility(View.VISIBLE);
                // A missing key in the queue map counts as not queued, just as a missing key in
                // the badge map counts as no update.
                Boolean isQueue = WfCategoryQueue.getQueue().get(watchface.getAppId());
                if (isQueue != null && isQueue && WatchfaceUtils.isDeviceConnectedByBT(mContext)) {
                    holder.mContentProgressBar.setVisibility(View.VISIBLE);
                } else {
                    holder.mContentProgressBar.setVisibility(View.INVISIBLE);
                }

            }
        }

        //Update selected watch face icon
        if (mIdleClockPkgName != null && mIdleClockPkgName.equals(watchface.getAppId())) {
            holder.mContentsSelectedImg.setVisibility(View.VISIBLE);
        } else {
            holder.mContentsSelectedImg.setVisibility(View.INVISIBLE);
        }

        // The adapter-wide enabled flag is applied per row, so setEnable reaches only rows bound
        // after the call.
        holder.setEnable(isEnable);
    }

    public long getItemId(int position) {
        CategoryList content = mContentList.get(position);
        // Derived from the app id's hash, so two ids with equal hashes would share an item id.
        return content.getAppId().hashCode();
    }

    @Override
    public int getItemCount() {
        return mContentList.size();
    }

    /**
     * Only swaps the list reference, and the count and binds use the new list from then on.
     */
    public void setData(List<CategoryList> category) {
        this.mContentList = category;
    }

    public void setEnable(boolean enabled) {
        isEnable = enabled;
    }

    public void setIdleWatchface(String pkgName) {
        mIdleClockPkgName = pkgName;
    }

    public interface WfCategoryContentsRecycleAdapterListener {
        void onWFItemSelected(CategoryList category, int pos);
    }
}
