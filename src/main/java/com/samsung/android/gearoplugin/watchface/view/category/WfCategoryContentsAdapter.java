/*
 * Grid adapter for the watch faces in one category card or in the promotion card; the constructor
 * used decides which. getView and measureItems look up an item's child views into shared fields
 * and then call updateItemDisplay. That method loads the item into mContent and writes its name,
 * round-cropped image, badge, download icon, progress bar and idle-selection mark into whatever
 * views those fields hold at the time. Promotion items show only a name and an image loaded
 * straight from getImageName. Category items also consult the shared badge map and
 * WfCategoryQueue.
 */
package com.samsung.android.gearoplugin.watchface.view.category;

import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.GridViewItemLayout;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.CategoryList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WfCategoryContentsAdapter extends BaseAdapter
{
    public static final String TAG = WfCategoryContentsAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * These view fields point at the item being drawn right now; each getView or measureItems pass
     * overwrites them before updateItemDisplay uses them.
     */
    private ImageView mContentsPreviewImg;
    private ImageView mContentsSelectedImg;
    private ImageView mDownloadStateImg;
    private ImageView mUpdateBadgeImg;
    private TextView mContentsNameTxt;
    private List<CategoryList> mContentList;
    /**
     * Item drawn last; setIdleClock reads it.
     */
    private CategoryList mContent;
    private String appPackName;
    private ProgressBar mContentProgressBar;
    /**
     * True only through the two-argument constructor; it selects the promotion path in
     * updateItemDisplay.
     */
    private boolean isPromotionData = false;
    /**
     * Shared with the owning card adapter rather than copied; null for promotion data.
     */
    private HashMap<String, Boolean> mWatchfaceBadge;
    private String mIdleClockPkgName;

    /**
     * Leaves the badge map and idle name null; updateItemDisplay returns before reading either on
     * the promotion path.
     */
    public WfCategoryContentsAdapter(Context context, ArrayList<CategoryList> categoryContentsList) {
        mContext = context;
        mContentList = categoryContentsList;
        appPackName = context.getPackageName();
        isPromotionData = true;
    }

    /**
     * The idle package name stays fixed for this adapter's lifetime.
     */
    public WfCategoryContentsAdapter(Context context, ArrayList<CategoryList> categoryContentsList, HashMap<String, Boolean> watchfaceBadge, String idleClockPkgName) {
        mContext = context;
        mContentList = categoryContentsList;
        appPackName = context.getPackageName();
        isPromotionData = false;
        mWatchfaceBadge = watchfaceBadge;
        mIdleClockPkgName = idleClockPkgName;
    }

    @Override
    public int getCount() {
        return mContentList.size();
    }

    @Override
    public Object getItem(int i) {
        return mContentList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are simply positions.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is given. The child lookups below still run every
        // time because the fields must point at this position's views.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.category_contents_view, parent, false);
        }

        mContentsPreviewImg = (ImageView) convertView
                .findViewById(R.id.category_contents_img);
        mContentsSelectedImg = (ImageView)convertView
                .findViewById(R.id.category_contents_selected_img);
        mDownloadStateImg = (ImageView)convertView
                .findViewById(R.id.category_content_download_image);
        mUpdateBadgeImg = (ImageView) convertView
                .findViewById(R.id.category_content_update_image);
        mContentsNameTxt = (TextView) convertView
                .findViewById(R.id.category_contents_name_txt);
        mContentProgressBar = (ProgressBar) convertView.findViewById(R.id.download_progress_bar);
        UIUtils.setColorFilter(mContext.getResources().getColor(R.color.gm_color_primary), mContentProgressBar.getIndeterminateDrawable());

        updateItemDisplay(position);
        return convertView;
    }

    public void setData(List<CategoryList> categoryContentList) {
        this.mContentList = categoryContentList;
    }

    /**
     * Shows the selected mark when the last item drawn has an app id exactly equal to the idle
     * package name, and hides it otherwise, including when no idle name is set. It needs mContent
     * and mContentsSelectedImg already set, which updateItemDisplay does first.
     */
    public void setIdleClock() {
        if (mIdleClockPkgName != null && mIdleClockPkgName.equals(mContent.getAppId())) {
            mContentsSelectedImg.setVisibility(View.VISIBLE);
        } else {
            mContentsSelectedImg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Measures every item at exactly contWidth wide with unbounded height, reusing one detached
     * layout inflated from wf_category_contents_view. Afterwards the view fields point at that
     * layout's children until the next getView.
     */
    public void measureItems(int contWidth) {
        GridViewItemLayout layout = (GridViewItemLayout) ((LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.wf_category_contents_view, null);
        mContentsPreviewImg = (ImageView) layout.findViewById(R.id.category_contents_img);
        mContentsSelectedImg = (ImageView) layout.findViewById(R.id.category_contents_selected_img);
        mDownloadStateImg = (ImageView) layout.findViewById(R.id.category_content_download_image);
        mUpdateBadgeImg = (ImageView) layout.findViewById(R.id.category_content_update_image);
        mContentsNameTxt = (TextView) layout.findViewById(R.id.category_contents_name_txt);
        mContentProgressBar = (ProgressBar) layout.findViewById(R.id.download_progress_bar);

        /* Force the width to the width of the column and the height to
         * 'unspecified'.
         */
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                contWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        // measure each item
        for (int i = 0; i < mContentList.size(); ++i) {
            layout.setPosition(i);

            // updateItemDisplay writes into the views looked up from the measured layout above.
            updateItemDisplay(i);

            layout.requestLayout();
            layout.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void updateItemDisplay(int position) {
        mContent = mContentList.get(position);

        // Image size in pixels from the dimension resource, used for both sides of the Glide
        // override.
        int CONTENTS_IMG_SIZE = (int) mContext.getResources().getDimension(R.dimen.watch_face_category_content_image_size);
        String imageName;

        // Promotion items skip the badge, download and queue checks and never show the selected
        // mark.
        if (isPromotionData == true) {
            mContentsNameTxt.setText(mContent.getAppName());
            imageName = mContent.getImageName();
            // DiskCacheStrategy.DATA caches the fetched source data, not transformed results.
            Glide.with(mContext).load(imageName).diskCacheStrategy(DiskCacheStrategy.DATA)
                    .apply(RequestOptions.circleCropTransform())
                    .override(CONTENTS_IMG_SIZE, CONTENTS_IMG_SIZE)
                    .into(mContentsPreviewImg);
            mContentsSelectedImg.setVisibility(View.INVISIBLE);
            return;
        }

        // Category images come from the device folder path joined to the item's image name.
        String imagePath = WatchfaceUtils.getGMDeviceFolderFullPath(mContext) + mContent.getImageName();
        // The name is looked up as a string resource, by the item's resource name, in this app's
        // package.
        final int resId = mContext.getResources().getIdentifier(mContent.getAppNameRsrc(), "string", appPackName);
        // When no string resource matches, the name is cleared so a recycled view does not keep
        // the previous item's text.
        if (resId != 0) {
            String strName = mContext.getString(resId);
            mContentsNameTxt.setText(strName);
        } else {
            mContentsNameTxt.setText("");
            WFLog.d(TAG, "updateItemDisplay resId is 0");
        }

        // The signature from WatchfaceUtils becomes part of Glide's cache key for this path.
        Glide.with(mContext).load(imagePath)
                .signature(WatchfaceUtils.getSignature(imagePath))
                .apply(RequestOptions.circleCropTransform())
                .override(CONTENTS_IMG_SIZE, CONTENTS_IMG_SIZE)
                .into(mContentsPreviewImg);

        // show update badge, or download state and progress
        Boolean isUpdated = mWatchfaceBadge.get(mContent.getAppId());
        // With an update pending, only the badge is shown. The download icon and progress bar are
        // hidden when there is an update.
        if (isUpdated != null && isUpdated) {
            mUpdateBadgeImg.setVisibility(View.VISIBLE);
            mDownloadStateImg.setVisibility(View.INVISIBLE);
            mContentProgressBar.setVisibility(View.INVISIBLE);
            WFLog.d(TAG, "AppName of update::" + mContent.getAppName());
        } else {
            // A missing badge entry counts as no update and falls through to the download and
            // queue checks.
            mUpdateBadgeImg.setVisibility(View.INVISIBLE);
            boolean isDownloaded = mContent.getDownloadWatchFace();
            // The download icon appears only for faces not yet downloaded.
            if (isDownloaded) {
                mDownloadStateImg.setVisibility(View.INVISIBLE);
            } else {
                mDownloadStateImg.setVisibility(View.VISIBLE);
            }

            // The progress bar shows while WfCategoryQueue's map holds true for this app id; a
            // missing entry or false hides it.
            Boolean isQueueData = WfCategoryQueue.getQueue().get(mContent.getAppId());
            if (isQueueData != null && isQueueData) {
                mContentProgressBar.setVisibility(View.VISIBLE);
            } else {
                mContentProgressBar.setVisibility(View.INVISIBLE);
            }
        }
        // Runs last so it sees this position's mContent and views.
        setIdleClock();
    }
}
