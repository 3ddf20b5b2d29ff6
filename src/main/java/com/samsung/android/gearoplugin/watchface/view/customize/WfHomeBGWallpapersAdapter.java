/*
 * Backs a RecyclerView grid of background choices, where each item is a camera or gallery button,
 * a wallpaper image path, or a gallery bitmap. Positions run in that order: the first mButtonCount
 * slots are buttons, the next mWallpaperNum are wallpapers, and the rest are gallery bitmaps.
 * getItemCount() refreshes the two counts, and onBindViewHolder() uses them to map a position to
 * one of the three sources. Taps go to the OnClickListener with the adapter position, while delete
 * taps send the gallery index instead. The selection and progress setters only store values, so
 * the views change only when rows are bound again.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.util.ArrayList;

public class WfHomeBGWallpapersAdapter extends RecyclerView.Adapter<WfHomeBGWallpapersAdapter.ViewHolder> {
    private static final String TAG = WfHomeBGWallpapersAdapter.class.getSimpleName();

    private Context mActivity;
    private ArrayList<String> mAllBGList = null;
    private ArrayList<String> mWallpaperImage;
    /**
     * Created once in the constructor and then cleared and refilled by the setters, so these list
     * objects are never replaced.
     */
    private ArrayList<Bitmap> mGalleryImage = null;
    private ArrayList<String> mGalleryImageName = null;
    /**
     * Cached by getItemCount() and read by onBindViewHolder(), so binding relies on the latest
     * count.
     */
    private int mWallpaperNum;
    private int mGalleryNum;
    private boolean mSupportGallery = false;
    private int mButtonCount = 0;
    /**
     * A value of -1 matches no position, so no row is drawn as a button until setSupportGallery()
     * sets these.
     */
    private int mButtonMoreImagesPos = -1;
    private int mButtonCameraPos = -1;
    /**
     * Its pixel size is the target size for every wallpaper Glide load, so it must be non-null
     * before any wallpaper row binds.
     */
    private Bitmap mImageMask = null;
    private Bitmap mButtonMask = null;
    private WfCustomizeMenuAdapter mSettingsMultiAdapter;
    /**
     * While true, every row is disabled and dimmed to 0.7 alpha, and the selected row shows its
     * progress view.
     */
    public boolean selectionProgess = false;
    /**
     * Holds an adapter position, not a wallpaper or gallery index. The value -1 means nothing is
     * selected.
     */
    private int mSelectedPosition;
    private final OnClickListener mOnClickListener;

    private int mResolutionHeight;

    private int mResolutionWidth;

    private LayoutInflater mInflater;


    /**
     * onClick receives the adapter position, but OnclickRemoveButton receives a gallery index that
     * counts from the first gallery item.
     */
    public interface OnClickListener {
        void onClick(WfHomeBGWallpapersAdapter wfhmHomeBGWallpapersAdapter, int position);
        void OnclickRemoveButton(int position);
    }

    /**
     * mButtonCount is assigned before initAdapter() because initAdapter() reads it. wallpaperImage
     * is kept by reference and not copied, so destroy() also empties the caller's list.
     */
    public WfHomeBGWallpapersAdapter(final Context activity, final int resolutionWidth, final int resolutionHeight,
                                     final ArrayList<String> wallpaperImage, final int buttonCount, final OnClickListener onClickListener) {
        WFLog.i(TAG, "HMHomeBGWallpapersAdapter()");

        mActivity = activity;
        mResolutionWidth = resolutionWidth;
        mResolutionHeight = resolutionHeight;
        mButtonCount = buttonCount;
        mSelectedPosition = -1;

        mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mGalleryImage = new ArrayList<Bitmap>();
        mGalleryImageName = new ArrayList<String>();
        mOnClickListener = onClickListener;
        initAdapter();
        mWallpaperImage = wallpaperImage;
    }

    /**
     * One layout holds both the button view (mAppIconLayout) and the image view
     * (mGalleryImageLayout), and binding shows one and hides the other.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        View convertView = null;
        RelativeLayout mAppIconLayout;
        FrameLayout mGalleryImageLayout;
        TextView mButtonLayoutText;
        ImageView mBackGroundImage;
        ImageView mBackGroundImage2;

        ImageView mDeleteImageView;

        private RelativeLayout itemSelectionProgress;
        ImageView mBackGroundImageSelected;
        ImageView mBackGroundImageNonSelected;
        public ViewHolder(View itemView) {
            super(itemView);

            mAppIconLayout = itemView.findViewById(R.id.myphoto_appicon_layout);
            mGalleryImageLayout = itemView.findViewById(R.id.myphoto_galleryimage_layout);
            mBackGroundImage = itemView.findViewById(R.id.wallpaper_btn_image);
            mBackGroundImageSelected = itemView.findViewById(R.id.wallpaper_btn_image_overlay);
            mBackGroundImageNonSelected = itemView.findViewById(R.id.wallpaper_btn_image_bordar);
            mDeleteImageView = itemView.findViewById(R.id.clock_background_uninstall_button);
            mBackGroundImage2 = itemView.findViewById(R.id.myphoto_grid_item_image);
            mButtonLayoutText = itemView.findViewById(R.id.myphoto_grid_item_textview);
            itemSelectionProgress=itemView.findViewById(R.id.clock_wallpaper_progressbar);
            convertView = itemView;
        }
    }

    /**
     * The camera slot goes at buttonCount and the gallery slot at buttonCount + 1. For example, an
     * argument of 0 gives camera at 0 and gallery at 1. The gallery contents are replaced, not
     * appended.
     */
    public void setSupportGallery(boolean supportgallery, int buttonCount, ArrayList<Bitmap> bitmapArrayList, ArrayList<String> strArrayList) {
        mSupportGallery = supportgallery;
        mButtonCameraPos = buttonCount;
        mButtonMoreImagesPos = buttonCount + 1;

        mGalleryImage.clear();
        mGalleryImage.addAll(bitmapArrayList);

        mGalleryImageName.clear();
        mGalleryImageName.addAll(strArrayList);
    }

    /**
     * The mask drawable is cast to BitmapDrawable, and that bitmap's size later sets the size of
     * each wallpaper load.
     */
    public void initAdapter(){
        BitmapDrawable bitmapDrawable = (BitmapDrawable) mActivity.getResources().getDrawable(R.drawable.gearmanager_clock_bg_mask);
        if (bitmapDrawable != null) {
            mImageMask = bitmapDrawable.getBitmap();
        }

        if(mButtonCount > 0){
            bitmapDrawable = (BitmapDrawable)mActivity.getResources().getDrawable(R.drawable.gearmanager_clock_bg);
            if (bitmapDrawable != null) {
                mButtonMask = bitmapDrawable.getBitmap();
            }
        }
    }
    /**
     * Besides returning the total, this updates mGalleryNum and mWallpaperNum. For example, 2
     * buttons, 3 wallpapers and 4 bitmaps give 9 items: positions 0–1 are buttons, 2–4 are
     * wallpapers, and 5–8 are gallery bitmaps.
     */
    public int getItemCount(){

        mGalleryNum = mGalleryImage == null ? 0 : mGalleryImage.size();
        mWallpaperNum = mWallpaperImage == null ? 0 : mWallpaperImage.size();
        return mButtonCount + mGalleryNum + mWallpaperNum;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Used only to number the content description. With 2 buttons, position 2 is labelled 1,
        // and gallery items keep counting on past the wallpapers.
        int wallpaperPosition = position - mButtonCount;
        // The lambda captures the position at bind time. The analytics events fire for positions 0
        // and 1, whatever kind of item sits there.
        holder.convertView.setOnClickListener((View view) -> {
                WFLog.d(TAG, "convertView setOnClickListener position: " + position);
                if(position == 0){
                    SALogUtil.insertSALog("WF503", "WF5031", "Open Camera");
                } else if (position == 1){
                    SALogUtil.insertSALog("WF503", "WF5030", "Open Gallery");
                }
                mOnClickListener.onClick(WfHomeBGWallpapersAdapter.this, position);
        });

        // Holders are recycled, so overlay, delete and enabled state are reset on every bind. The
        // delete icon stays hidden unless the gallery branch shows it.
        holder.mBackGroundImageSelected.setVisibility(View.INVISIBLE);
        holder.mBackGroundImageNonSelected.setVisibility(View.VISIBLE);
        holder.mDeleteImageView.setVisibility(View.GONE);
        holder.convertView.setEnabled(!selectionProgess);
        holder.convertView.setAlpha(selectionProgess ? 0.7f : 1f);
        // Rows are drawn as buttons only when gallery support is on. Otherwise even the camera and
        // gallery positions fall through to the image path.
        if(mSupportGallery && (position == mButtonMoreImagesPos || position == mButtonCameraPos)){
            holder.mButtonLayoutText.setTextColor(ContextCompat.getColor(mActivity, R.color.clock_myphoto_button_textview_color));
            if( position == mButtonCameraPos ){
                holder.mBackGroundImage2.setImageResource(R.drawable.gearmanager_watch_background_ic_camera);
                holder.mButtonLayoutText.setText(R.string.camera);
            }
            else if( position == mButtonMoreImagesPos){
                holder.mBackGroundImage2.setImageResource(R.drawable.gearmanager_watch_background_ic_gallery);
                holder.mButtonLayoutText.setText(R.string.gallery);
            }
            holder.mAppIconLayout.setVisibility(View.VISIBLE);
            holder.mGalleryImageLayout.setVisibility(View.GONE);
        }
        else {
            holder.mAppIconLayout.setVisibility(View.GONE);
            holder.mGalleryImageLayout.setVisibility(View.VISIBLE);

            boolean isWallpaperDraw = false;
            final int wallpaperIndex = position - mButtonCount;
            // Wallpapers take the positions right after the buttons. A position outside that range
            // leaves isWallpaperDraw false.
            if (wallpaperIndex >= 0 && wallpaperIndex < mWallpaperNum) {
                if (mWallpaperImage != null && mWallpaperImage.get(wallpaperIndex) != null) {
                    int width = mImageMask.getWidth();
                    int height = mImageMask.getHeight();
                    // The image is cropped to a circle and resized to the mask's width and height.
                    Glide.with(mActivity)
                            .load(mWallpaperImage.get(wallpaperIndex))
                            .apply(RequestOptions.circleCropTransform())
                            .override(width, height).into(holder.mBackGroundImage);
                    isWallpaperDraw = true;

                } else {
                    WFLog.e(TAG, "mWallpaperImage[" + wallpaperIndex + "] is null.");
                }
            }

            // The gallery path runs only when no wallpaper was drawn for this position.
            if (isWallpaperDraw == false && mGalleryNum > 0) {
                // With 2 buttons and 3 wallpapers, position 6 gives galleryIndex 1.
                int galleryIndex = position - mButtonCount - mWallpaperNum;

                Bitmap bitmap;
                WFLog.d(TAG, "galleryIndex : " + galleryIndex);

                if (galleryIndex >= 0 && galleryIndex < mGalleryNum) {
                    // Cancels any Glide request still running on this recycled holder, so an
                    // earlier wallpaper load cannot replace the bitmap set below.
                    Glide.with(mActivity).clear(holder.mBackGroundImage);
                    bitmap = mGalleryImage.get(galleryIndex);
                    if (bitmap != null) {
                        holder.mBackGroundImage.setImageBitmap(bitmap);
                    } else {
                        WFLog.e(TAG, "mGalleryImage[" + galleryIndex + "] is null.");
                        // Setting the count to 0 makes later binds skip gallery rows until
                        // getItemCount() counts them again.
                        mGalleryNum = 0;
                    }
                    // Gallery image
                    if (bitmap != null) {
                        WFLog.d(TAG, "[deleteMode] galleryIndex : " + galleryIndex);
                        holder.mDeleteImageView.setVisibility(View.VISIBLE);
                        // The listener is given the gallery index, not the adapter position, and a
                        // new listener is made on each bind.
                        holder.mDeleteImageView.setOnClickListener(new RemoveBackgroundListener(galleryIndex));
                    } else {
                        WFLog.e(TAG, "mGalleryImage[" + galleryIndex + "] is null.");
                        mGalleryNum = 0;
                    }
                } else {
                    WFLog.d(TAG, "Gallery image is finished to draw. galleryIndex : " + galleryIndex);
                }
            } else {
                WFLog.d(TAG, "isWallpaperDraw : " + isWallpaperDraw + ", mGalleryNum : " + mGalleryNum);
            }
            String contentDescription = mActivity.getResources().getString(R.string.home_bg_background) + String.valueOf(wallpaperPosition + 1);
            // A selected row shows either the progress view (while selectionProgess is true) or
            // the selected overlay, never both.
            if(mSelectedPosition == position){
                WFLog.d(TAG, "mSelectedPosition : "+mSelectedPosition);
                if(selectionProgess) {
                    holder.itemSelectionProgress.setVisibility(View.VISIBLE);
                    // Moves the progress view to the front so it draws over the image.
                    holder.itemSelectionProgress.bringToFront();
                    holder.mBackGroundImageSelected.setVisibility(View.INVISIBLE);
                    holder.mBackGroundImageNonSelected.setVisibility(View.VISIBLE);
                }
                else{
                    // show the selected overlay
                    contentDescription += mActivity.getResources().getString(R.string.home_bg_delete_actionbar_selected);
                    holder.mBackGroundImageSelected.setVisibility(View.VISIBLE);
                    holder.mBackGroundImageNonSelected.setVisibility(View.INVISIBLE);
                    holder.itemSelectionProgress.setVisibility(View.INVISIBLE);
                }
            }
            else{
                holder.itemSelectionProgress.setVisibility(View.INVISIBLE);
                holder.mBackGroundImageSelected.setVisibility(View.INVISIBLE);
                holder.mBackGroundImageNonSelected.setVisibility(View.VISIBLE);
            }
            // The description text is built for every image row and set on the main image view.
            if(holder.mBackGroundImage != null){
                holder.mBackGroundImage.setContentDescription(contentDescription);
            }
         }
    }

    /**
     * Holds the gallery index fixed at bind time and passes it to OnclickRemoveButton when the
     * delete icon is tapped.
     */
    private class RemoveBackgroundListener implements View.OnClickListener {
        int mPosition = -1;

        RemoveBackgroundListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            WFLog.d(TAG, "clicked on delete button at position TODO " + mPosition);
            SALogUtil.insertSALog("WF503", "WF5032", "Delete background");
            mOnClickListener.OnclickRemoveButton(mPosition);
        }
    }

    /**
     * Stores an adapter position only. It does not notify the RecyclerView, so the overlay moves
     * only when rows rebind.
     */
    public void setSelectedItemPosition(int position) {
        WFLog.d(TAG, "setSelectedItemPosition() - position : " + position);
        mSelectedPosition = position;
    }


    public int getSelectedItemPosition(){
        WFLog.d(TAG, "getSelectedItemPosition()");
        return mSelectedPosition;
    }

    /**
     * Replaces the gallery contents like setSupportGallery() does, but leaves the button positions
     * unchanged. The names are stored, but binding never reads them.
     */
    public void setGalleryImage(ArrayList<Bitmap> bitmaps, ArrayList<String> imageNames){

        mGalleryImage.clear();
        mGalleryImage.addAll(bitmaps);

        mGalleryImageName.clear();
        mGalleryImageName.addAll(imageNames);
    }

    /**
     * Recycles every gallery bitmap that is still listed and drops the context and inflater.
     * Binding after this would fail, since mActivity and mInflater are null and recycled bitmaps
     * cannot be drawn.
     */
    public void destroy() {
        WFLog.i(TAG, "destroy()");
        mActivity = null;
        mInflater = null;

        if (mWallpaperImage != null) {
            mWallpaperImage.clear();
        }

        if (mGalleryImage != null) {
            for (Bitmap bitmap : mGalleryImage) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        mSettingsMultiAdapter = null;
    }

    /**
     * Every item uses the same layout, and the viewType argument is not used. Inflating with a
     * null parent means the root layout params from XML are not applied against the RecyclerView.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        WFLog.d(TAG,"onCreateViewHolder, position:" +i);
        View view = mInflater.inflate(R.layout.wf_customize_myphoto_background_item_layout, null);
        return new ViewHolder(view);
    }

    /**
     * Only stores the flag, which takes effect as rows rebind: views become disabled and dimmed,
     * and the selected row shows its progress view.
     */
    public void setSelectionProgess(boolean selectionProgess) {
        this.selectionProgess = selectionProgess;
    }
}
