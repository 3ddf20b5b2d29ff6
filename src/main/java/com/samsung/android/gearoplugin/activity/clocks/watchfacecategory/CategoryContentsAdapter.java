/*
 * Binds CategoryList entries to grid cells, each showing a round preview, a name, a selected mark,
 * an update badge, a download icon and a progress bar. getView and measureItems find a cell's
 * child views and store them in shared fields, then call updateItemDisplay. That method loads the
 * entry at the position into mContent and fills the stored views, and setIdleClock runs last on
 * the same state. Featured_Category entries hand their image name straight to Glide, while other
 * entries load a file from the folder that ClockUtils.getGMDeviceFolderFullPath returns.
 */
package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.hostmanager.aidl.CategoryList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CategoryContentsAdapter extends BaseAdapter {
    public static final String TAG = "CategoryContentsAdapter";
    private static final String Featured_Category = "c9";
    private CategoryList mContent;
    private Context mContext;
    private String mCategoryName;
    /**
     * These view fields hold only the cell being bound right now. getView and measureItems
     * overwrite them before each updateItemDisplay call, so they never refer to any other row.
     */
    private ImageView mContentsPreviewImg;
    private ImageView mDownloadStateImg;
    private ImageView mUpdateBadgeImg;
    private ImageView mContentsSelectedImg;
    private TextView mContentsNameTxt;
    private ProgressBar mContentProgressBar;
    private List<CategoryList> mContentList;
    private List<Boolean> mUpdateList;
    private ArrayList<Bitmap> mBitmaps;
    private String mIdleClockPkgName;

    public CategoryContentsAdapter(Context context, ArrayList<CategoryList> contentList, String idleClockPkgName, String category, List<Boolean> updateList) {
        mContext = context;
        mContentList = contentList;
        mIdleClockPkgName = idleClockPkgName;
        mCategoryName = category;
        mUpdateList = updateList;
    }

    public CategoryContentsAdapter(Context context, ArrayList<CategoryList> contentList, ArrayList<Bitmap> bitmaps,String idleClockPkgName, String category, List<Boolean> updateList) {
        mContext = context;
        mContentList = contentList;
        mBitmaps = bitmaps;
        mIdleClockPkgName = idleClockPkgName;
        mCategoryName = category;
        mUpdateList = updateList;
    }

    @Override
    public int getCount() {
        // Assumes mContentList is non-null; getView and measureItems also index into it directly.
        return mContentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mContentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when setData replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WFLog.i(TAG, "getView()::" + position);
        // A recycled cell is reused when given. The lookups below still run every time because the
        // view fields are shared across rows.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.category_contents_view, parent, false);
        }

        mContentsPreviewImg = (ImageView) convertView.findViewById(R.id.category_contents_img);
        mContentsSelectedImg = (ImageView) convertView.findViewById(R.id.category_contents_selected_img);
        mDownloadStateImg = (ImageView) convertView.findViewById(R.id.category_content_download_image);
        mUpdateBadgeImg = (ImageView) convertView.findViewById(R.id.category_content_update_image);
        mContentsNameTxt = (TextView) convertView.findViewById(R.id.category_contents_name_txt);
        mContentProgressBar = (ProgressBar) convertView.findViewById(R.id.download_progress_bar);
        // Tints the progress bar's indeterminate drawable with the primary color on every bind.
        UIUtils.setColorFilter(mContext.getResources().getColor(R.color.gm_color_primary), mContentProgressBar.getIndeterminateDrawable());
        updateItemDisplay(position);
        return convertView;
    }

    public void setData(List<CategoryList> categoryItem) {
        // Only swaps the reference; nothing here calls notifyDataSetChanged.
        mContentList = categoryItem;
    }

    /**
     * Depends on mContent and mContentsSelectedImg from the last updateItemDisplay call, so it
     * only works after a bind. The mark shows when the entry's app id equals the idle clock
     * package; for example, idle "a.b" with entry id "a.b" gives VISIBLE. A null idle package
     * always hides the mark.
     */
    public void setIdleClock() {
        WFLog.i(TAG, "setIdleClock()::" + mContent.getAppName());
        if (mIdleClockPkgName != null && mIdleClockPkgName.equals(mContent.getAppId())) {
            mContentsSelectedImg.setVisibility(View.VISIBLE);
            WFLog.d(TAG, "idleClockPkgName::" + mIdleClockPkgName);
            WFLog.d(TAG, "contentPkgName::" + mContent.getAppId());
        } else {
            mContentsSelectedImg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inflates one cell with no parent and binds every entry into it in turn. Each pass measures
     * at exactly columnWidth wide with unbounded height, and setPosition receives the index first.
     * Afterwards the view fields point at this detached cell until the next getView.
     */
    public void measureItems(int columnWidth) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GridViewItemLayout measureLayout = (GridViewItemLayout) inflater.inflate(R.layout.category_contents_view, null);
        mContentsPreviewImg = (ImageView) measureLayout.findViewById(R.id.category_contents_img);
        mContentsSelectedImg = (ImageView) measureLayout.findViewById(R.id.category_contents_selected_img);
        mDownloadStateImg = (ImageView) measureLayout.findViewById(R.id.category_content_download_image);
        mUpdateBadgeImg = (ImageView) measureLayout.findViewById(R.id.category_content_update_image);
        mContentsNameTxt = (TextView) measureLayout.findViewById(R.id.category_contents_name_txt);
        mContentProgressBar = (ProgressBar) measureLayout.findViewById(R.id.download_progress_bar);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < mContentList.size(); i++) {
            measureLayout.setPosition(i);
            updateItemDisplay(i);
            // The specs are the same for every entry, so without requestLayout the measure call
            // could reuse the cached result instead of measuring the new content.
            measureLayout.requestLayout();
            measureLayout.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void updateItemDisplay(final int position) {
        mContent = mContentList.get(position);
        int imgSize = (int) mContext.getResources().getDimension(R.dimen.watch_face_category_content_image_size);
        if (mCategoryName.equalsIgnoreCase(Featured_Category)) {
            mContentsNameTxt.setText(mContent.getAppName());
            // DATA keeps the fetched source on disk, so the circle crop and the size override are
            // applied again on each load.
            Glide.with(mContext)
                .load(mContent.getImageName())
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .apply(RequestOptions.circleCropTransform())
                .override(imgSize, imgSize)
                .into(mContentsPreviewImg);
            mContentsSelectedImg.setVisibility(View.INVISIBLE);
        } else {
            final String GMDeviceFridgeFolderPath = ClockUtils.getGMDeviceFolderFullPath(mContext);
            if (GMDeviceFridgeFolderPath != null) {
                // This is plain concatenation, so any separator between folder and name has to
                // come from the folder path.
                String imageName = GMDeviceFridgeFolderPath + mContent.getImageName();
                int resId = CategoryUtils.getWatchfaceNameResId(mCategoryName, mContent.getAppName());
                String name = ClockUtils.getWatchfaceNameByPackageName(mContent.getAppId());
                // The name looked up from the package wins. The string resource is used only when
                // that name is empty and resId is positive; if both fail, the empty or null name
                // is set.
                if (TextUtils.isEmpty(name) && resId > 0) {
                    name = mContext.getString(resId);
                }
                mContentsNameTxt.setText(name);

                // lastModified gives 0 for a missing file, so every missing file gets the same
                // cache signature.
                File imageFile = new File(imageName);
                Glide.with(mContext)
                    .load(Uri.fromFile(new File(imageName)))
                    .signature(new ObjectKey(imageFile.lastModified())) //to refresh the cached image when image update
                    .apply(RequestOptions.circleCropTransform())
                    .override(imgSize, imgSize)
                    .into(mContentsPreviewImg);
            } else {
                WFLog.d(TAG, "updateItemDisplay data path is null");
            }
        }

        WFLog.d(TAG, "mUpdateList.size()::" + mUpdateList.size());
        // The size check lets the update list be shorter than the content list; with size 2,
        // position 3 goes straight to the else branch. A shown badge hides both the download icon
        // and the progress bar.
        if (mUpdateList.size() > position && mUpdateList.get(position)) {
            mUpdateBadgeImg.setVisibility(View.VISIBLE);
            mDownloadStateImg.setVisibility(View.INVISIBLE);
            mContentProgressBar.setVisibility(View.INVISIBLE);
            WFLog.d(TAG, "AppName of update::" + mContent.getAppName());
        } else {
            mUpdateBadgeImg.setVisibility(View.INVISIBLE);
            // The download icon shows only for entries not yet downloaded. The progress bar shows
            // while the app id is in WatchfaceCategoryQueue.
            if (mContent.getDownloadWatchFace()) {
                mDownloadStateImg.setVisibility(View.INVISIBLE);
            } else {
                mDownloadStateImg.setVisibility(View.VISIBLE);
            }
            if (WatchfaceCategoryQueue.getQueue().contains(mContent.getAppId())) {
                mContentProgressBar.setVisibility(View.VISIBLE);
            } else {
                mContentProgressBar.setVisibility(View.INVISIBLE);
            }
        }

        // Runs last, so its result overrides the INVISIBLE set for featured entries above.
        setIdleClock();
    }
}
