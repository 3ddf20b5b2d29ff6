/*
 * Feeds a RecyclerView grid of home background choices, laid out as mButtonCount leading button
 * slots, then the wallpaper bitmaps, then the gallery bitmaps. The constructor loads the mask
 * bitmaps and scales each wallpaper to the image mask's size, and setSupportGallery or
 * setGalleryImage fill the gallery lists. getItemCount caches the wallpaper and gallery counts
 * that onBindViewHolder later uses to map an adapter position to a list index. Taps and deletions
 * are not handled here but passed to the shared SettingsMultiAdapter, which owns the selection and
 * the gallery file paths. onDestroyRecyclerView and destroy recycle the bitmaps this adapter
 * holds, after which it should not be bound again.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.homebackground;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMultiAdapter;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;

import java.util.ArrayList;

public class HMHomeBGWallpapersAdapter extends RecyclerView.Adapter<HMHomeBGWallpapersAdapter.ViewHolder> {
    private static final String TAG = HMHomeBGWallpapersAdapter.class.getSimpleName();
    private Activity mActivity = null;
    private int mResolutionWidth = 0;
    private int mResolutionHeight = 0;
    /**
     * Scaled copies made in the constructor; stays null when no wallpapers were passed in, which
     * getItemCount counts as zero.
     */
    private ArrayList<Bitmap> mWallpaperImage;
    private ArrayList<Bitmap> mGalleryImage = null;
    private ArrayList<String> mAllBGList = null;
    private ArrayList<String> mGalleryImageName = null;
    private boolean mSupportGallery = false;
    private LayoutInflater mInflater = null;
    /**
     * Adapter position that gets the selected overlay; -1, set by the constructor, means no item
     * is selected.
     */
    private int mSelectedPosition = 0;
    private int mButtonCount = 0;
    /**
     * Both button positions stay -1 until setSupportGallery runs, so no real position matches them
     * before then.
     */
    private int mButtonMoreImagesPos = -1;
    private int mButtonCameraPos = -1;
    /**
     * Counts cached by getItemCount; onBindViewHolder reads them instead of the list sizes.
     */
    private int mGalleryNum = 0;
    private int mWallpaperNum = 0;
    private Bitmap mImageMask = null;
    private Bitmap mButtonMask = null;
    private SettingsMultiAdapter mSettingsMultiAdapter = null;

    /**
     * The index it holds is an index into the gallery list, not an adapter position.
     */
    private class RemoveBackgroundListener implements View.OnClickListener { // for deleting background
        int position = -1;

        RemoveBackgroundListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            WFLog.d(TAG, "clicked on delete button at position" + position);
                // The path is looked up by gallery index in the settings adapter; an empty or null
                // path skips the delete but still refreshes and sets the modified flag.
                String filePath = mSettingsMultiAdapter.getGalleryImagePath(position);
                if (!TextUtils.isEmpty(filePath)) {
                    mSettingsMultiAdapter.addDeleteGalleryImage(filePath);
                    mSettingsMultiAdapter.deleteBackgroundImage(position, filePath);
                }

            // The settings adapter is refreshed rather than this one, so the rebuilt rows come
            // from its data.
            mSettingsMultiAdapter.notifyDataSetChanged();
            SettingsMultiAdapter.mIsModifiedGalleryBackground = true;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mBackGroundImage;
        ImageView mBackGroundImageSelected;
        ImageView mDeleteImageView;

        ImageView mBackGroundImage2;
        TextView mButtonLayoutText;
        /**
         * The whole item view, kept so that onBindViewHolder can attach the item click listener.
         */
        View convertView = null;
        RelativeLayout mAppIconLayout;
        FrameLayout mGalleryImageLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mAppIconLayout = (RelativeLayout) itemView.findViewById(R.id.myphoto_appicon_layout);
            mGalleryImageLayout = (FrameLayout) itemView.findViewById(R.id.myphoto_galleryimage_layout);
            mBackGroundImage = (ImageView) itemView.findViewById(R.id.wallpaper_btn_image);
            mBackGroundImageSelected = (ImageView) itemView.findViewById(R.id.wallpaper_btn_image_overlay);
            mDeleteImageView = (ImageView)itemView.findViewById(R.id.clock_background_uninstall_button);

            mBackGroundImage2 = (ImageView) itemView.findViewById(R.id.myphoto_grid_item_image);
            mButtonLayoutText = (TextView) itemView.findViewById((R.id.myphoto_grid_item_textview));

            convertView = itemView;
        }
    }

    /**
     * After this the gallery list is null, so setSupportGallery and setGalleryImage can no longer
     * be called on this adapter.
     */
    public void onDestroyRecyclerView() {
        WFLog.d(TAG, "onDetachedFromRecyclerView");

        if (mGalleryImage != null) {
            for (Bitmap bitmap : mGalleryImage) {
                bitmap.recycle();
            }
            mGalleryImage.clear();
            mGalleryImage = null;
        }

        if (mWallpaperImage != null) {
            for (Bitmap bitmap : mWallpaperImage) {
                bitmap.recycle();
            }
            mWallpaperImage.clear();
            mWallpaperImage = null;
        }

        // The masks come from shared resource drawables, so only the references are dropped.
        if(mImageMask != null) {
            mImageMask = null;
        }

        if(mButtonMask != null) {
            mButtonMask = null;
        }
    }


    public HMHomeBGWallpapersAdapter(Activity context, int resolutionWidth, int resolutionHeight, ArrayList<Bitmap> wallpaperImage, int buttonCount, SettingsMultiAdapter settingsMultiAdapter) {
        WFLog.i(TAG, "HMHomeBGWallpapersAdapter()");
        mActivity = context;
        mResolutionWidth = resolutionWidth;
        mResolutionHeight = resolutionHeight;
        mButtonCount = buttonCount;
        // Starts with no selection, overriding the field's initial 0, which would have highlighted
        // the first item.
        mSelectedPosition = -1;
        mSettingsMultiAdapter = settingsMultiAdapter;

        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mGalleryImage = new ArrayList<Bitmap>();
        mGalleryImageName = new ArrayList<String>();

        mAllBGList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getAllBGList();

        // Must run before the two lines below, because it is what sets mImageMask, whose size
        // every wallpaper is scaled to.
        initAdapter();

        int maskBitmapW = mImageMask.getWidth();
        int maskBitmapH = mImageMask.getHeight();

        if (wallpaperImage != null && wallpaperImage.size() > 0) {
            mWallpaperImage =  new ArrayList<Bitmap>();

            // Each wallpaper is scaled to exactly the mask's width and height with filtering on,
            // whatever its own size or aspect ratio.
            for (Bitmap bitmap : wallpaperImage) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, maskBitmapW, maskBitmapH, true);
                mWallpaperImage.add(scaledBitmap);
            }
        }
    }

    /**
     * With first_position 0 the camera button sits at position 0 and the gallery button at 1; the
     * given lists are copied into this adapter's own lists rather than kept.
     */
    public void setSupportGallery(boolean support, int first_position, ArrayList<Bitmap> galleryImage, ArrayList<String> galleryImageName) {
        mSupportGallery = support;
        mButtonCameraPos = first_position;
        mButtonMoreImagesPos = mButtonCameraPos + 1;
        mGalleryImage.clear();
        mGalleryImage.addAll(galleryImage);
        mGalleryImageName.clear();
        mGalleryImageName.addAll(galleryImageName);
    }

    public void initAdapter() {

        BitmapDrawable maskDrawable = (BitmapDrawable) mActivity.getResources().getDrawable(R.drawable.gearmanager_clock_bg_mask);
        if (maskDrawable != null) {
            mImageMask = maskDrawable.getBitmap();
        }

        // The button bitmap is loaded only when button slots exist; with a count of 0 it stays
        // null.
        if (mButtonCount >0) {
            BitmapDrawable buttonImage = (BitmapDrawable) mActivity.getResources().getDrawable(R.drawable.gearmanager_clock_bg);
            if (buttonImage != null) {
                mButtonMask = buttonImage.getBitmap();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Recomputes both counts on every call; RecyclerView asks for the count before binding,
        // which keeps the cached values in onBindViewHolder current.
        if (mGalleryImage == null) {
            mGalleryNum = 0;
        } else {
            mGalleryNum = mGalleryImage.size();
        }

        if (mWallpaperImage == null) {
            mWallpaperNum = 0;
        } else {
            mWallpaperNum = mWallpaperImage.size();
        }

        return mButtonCount + mGalleryNum + mWallpaperNum;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        WFLog.d(TAG, "onCreateViewHolder, position:" + i);
        View convertView = mInflater.inflate(R.layout.activity_hostmanager_wallpapers_button, null);
        ViewHolder holder = new ViewHolder(convertView);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Bitmap galleryImageBitmap = null;
        boolean isWallpaperDraw;

        // Index past the button slots. With 2 buttons, 3 wallpapers and 2 gallery images, position
        // 4 gives 2 (the third wallpaper) and position 6 gives 4.
        int galleryIndex = position - mButtonCount;
        // Rebound on each bind so that a recycled holder reports its current position, not the one
        // it was first bound to.
        holder.convertView.setOnClickListener(v -> {
            WFLog.d(TAG, "convertView setOnClickListener position: " + position);
            mSettingsMultiAdapter.setBGWallpaperOnClickListner(position);
        });
        // Holders are reused, so the overlay and delete button are hidden first and shown again
        // only where they apply below.
        holder.mBackGroundImageSelected.setVisibility(View.INVISIBLE);

        holder.mDeleteImageView.setVisibility(View.GONE);

        // Button slots are recognised only when gallery support is on; otherwise every position,
        // buttons included, falls through to the image branch.
        if (mSupportGallery && (position == mButtonMoreImagesPos || position==mButtonCameraPos)) {
            holder.mButtonLayoutText.setTextColor(ContextCompat.getColor(mActivity, R.color.clock_myphoto_button_textview_color));
            if (position == mButtonCameraPos) {
                holder.mBackGroundImage2.setImageResource(R.drawable.gearmanager_watch_background_ic_camera);
                holder.mButtonLayoutText.setText(R.string.camera);
            }
            else if (position == mButtonMoreImagesPos) {
                holder.mBackGroundImage2.setImageResource(R.drawable.gearmanager_watch_background_ic_gallery);
                holder.mButtonLayoutText.setText(R.string.gallery);
            }
            holder.mAppIconLayout.setVisibility(View.VISIBLE);
            holder.mGalleryImageLayout.setVisibility(View.GONE);
        } else {

            holder.mAppIconLayout.setVisibility(View.GONE);
            holder.mGalleryImageLayout.setVisibility(View.VISIBLE);

            isWallpaperDraw = false;
            if (galleryIndex >= 0 && ( galleryIndex < mWallpaperNum)) {
                // Draw Wallpaper images at the front of the background array
                if (mWallpaperImage != null && mWallpaperImage.get(galleryIndex) != null) {
                    holder.mBackGroundImage.setImageBitmap(mWallpaperImage.get(galleryIndex));
                    isWallpaperDraw = true;
                } else {
                    WFLog.e(TAG, "mWallpaperImage[" + galleryIndex + "] is null.");
                    isWallpaperDraw = false;
                }
            }
            // Continuing the example, galleryIndex 4 minus 3 wallpapers gives 1, the second
            // gallery image.
            int realGalleryIndex = galleryIndex - mWallpaperNum;

            // Gallery images are tried only when no wallpaper was drawn for this slot.
            if (!isWallpaperDraw && mGalleryNum > 0) {

                WFLog.d(TAG, "galleryIndex : " + realGalleryIndex);
                if (realGalleryIndex >= 0 && realGalleryIndex < mGalleryNum) {
                    // Draw gallery images at the end of the background array
                    galleryImageBitmap = mGalleryImage.get(realGalleryIndex);

                    if (galleryImageBitmap != null) {
                        holder.mBackGroundImage.setImageBitmap(galleryImageBitmap);
                    } else {
                        WFLog.e(TAG, "mGalleryImage[" + realGalleryIndex + "] is null.");
                        // Zeroing the count stops later binds from drawing gallery items until
                        // getItemCount recomputes it.
                        mGalleryNum = 0;
                    }
                    if (galleryImageBitmap != null) {
                        WFLog.d(TAG,"[deleteMode] galleryIndex : " + realGalleryIndex);
                        holder.mDeleteImageView.setVisibility(View.VISIBLE);
                        // Only gallery images get a delete button, and only when their bitmap
                        // exists; wallpapers cannot be removed here.
                        holder.mDeleteImageView.setOnClickListener(new RemoveBackgroundListener(realGalleryIndex));
                    } else {
                        WFLog.e(TAG, "mGalleryImage[" + realGalleryIndex + "] is null.");
                        mGalleryNum = 0;
                    }

                } else {
                    WFLog.d(TAG, "Gallery image is finished to draw. galleryIndex : " + realGalleryIndex);
                }
            } else {
                WFLog.d(TAG, "isWallpaperDraw : " + isWallpaperDraw + ", mGalleryNum : " + mGalleryNum);
            }

            // The spoken label counts from 1 past the button slots, so with 2 buttons, position 2
            // is read as background 1.
            String homeBgDescription = mActivity.getResources().getString(R.string.home_bg_background) + String.valueOf(galleryIndex + 1);

            if (mSelectedPosition == position) {
                WFLog.d(TAG, "mSelectedPosition : " + mSelectedPosition);
                homeBgDescription = homeBgDescription + mActivity.getResources().getString(R.string.home_bg_delete_actionbar_selected);
                holder.mBackGroundImageSelected.setVisibility(View.VISIBLE);
            } else {
                holder.mBackGroundImageSelected.setVisibility(View.INVISIBLE);
            }
            if (holder.mBackGroundImage != null) {
                holder.mBackGroundImage.setContentDescription(homeBgDescription);
            }
        }
    }

    public void setSelectedItemPosition(int position) {
        WFLog.d(TAG, "setSelectedItemPosition() - position : " + position);
        // Only stores the position; whoever calls this has to refresh the list for the overlay to
        // move.
        mSelectedPosition = position;
    }

    public void setGalleryImage(ArrayList<Bitmap> galleryImage, ArrayList<String> name) {
        // Replaces the contents of the existing lists, so it needs the list created in the
        // constructor to still exist.
        mGalleryImage.clear();
        mGalleryImage.addAll(galleryImage);
        mGalleryImageName.clear();
        mGalleryImageName.addAll(name);
    }

    public void destroy() {
        WFLog.i(TAG, "destroy()");
        mActivity = null;
        mInflater = null;

        // Unlike onDestroyRecyclerView, this skips null entries and leaves the lists and mask
        // references in place.
        if (mWallpaperImage != null) {
            for (Bitmap bitmap : mWallpaperImage) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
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
}
