/*
 * Binds a list of SAGalleryLocalImage entries to rows that show a rounded thumbnail, a title and a
 * transfer status. The adapter keeps its own list reference, and getCount and getItem read that
 * list rather than the ArrayAdapter's storage, so updateImages can swap the data wholesale.
 * getView reuses each row's child views through the ViewHolder kept in the row's tag, then fills
 * them from the item at that position.
 */
package com.samsung.accessory.goproviders.sagallery.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;

import java.util.List;

public class SAGalleryTransferringImageDataAdapter extends ArrayAdapter<SAGalleryLocalImage> {
    /**
     * Read by getItem and getCount; when null the adapter reports zero rows.
     */
    List<SAGalleryLocalImage> mImageList;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mLayout;
    private Bitmap mDefaultThumbnailImage;

    /**
     * Holds the three child views, looked up once per inflated row, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        public ImageView vImageView;
        public TextView vTextviewName;
        public TextView vTextviewStatus;
    }

    public SAGalleryTransferringImageDataAdapter(Context context, int resId, List<SAGalleryLocalImage> objects) {
        super(context, resId, objects);
        this.mContext = context;
        this.mLayout = resId;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mImageList = objects;
        // Fallback bitmap passed to the thumbnail task for every row; it is converted here once
        // rather than in each getView.
        this.mDefaultThumbnailImage = SAGalleryAppFeatures.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.gallery_default_thumbnail));
    }

    /**
     * Replaces only this adapter's list; getCount, getItem and getView use it the next time the
     * list view queries them.
     */
    public void updateImages(List<SAGalleryLocalImage> objects) {
        this.mImageList = objects;
    }

    @Override
    public SAGalleryLocalImage getItem(int position) {
        SAGalleryLocalImage item = null;
        // Positions at or past the end give null; with three images, position 3 returns null
        // instead of throwing.
        if (mImageList == null || mImageList.size() <= position) {
            return item;
        } else {
            return mImageList.get(position);
        }
    }

    @Override
    public int getCount() {
        return (mImageList != null) ? mImageList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View v = convertView;

        // A null item makes getView return null without inflating or binding a row.
        final SAGalleryLocalImage item = getItem(position);

        if (item != null) {
            if (v == null) {
                v = mInflater.inflate(mLayout, parent, false);
                holder = new ViewHolder();
                holder.vImageView = (ImageView) v.findViewById(R.id.imageview_imgae_thumbnail);
                holder.vTextviewName = (TextView) v.findViewById(R.id.textview_imgae_name);
                holder.vTextviewStatus = (TextView) v.findViewById(R.id.textview_image_status);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            if (parent != null && parent instanceof ListView) {
                ((ListView)parent).setDivider(null);
            }
            // A returned bitmap becomes a rounded background, and the foreground drawable is
            // cleared so only the rounded version shows; on null the image view keeps its current
            // content.
            Bitmap thumbnailBitmap = SAGalleryThumbnailTask.getThumbnailBitmap(mContext, holder.vImageView, item.id, item.path, mDefaultThumbnailImage);
            if (thumbnailBitmap != null) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), thumbnailBitmap);
                if (drawable != null) {
                    drawable.setCornerRadius(mContext.getResources().getDimension(R.dimen.transfer_album_item_radius));
                    holder.vImageView.setBackground(drawable);
                    holder.vImageView.setImageDrawable(null);
                }
            }

            // Stores the item on the name view under data_payload so code that holds only the view
            // can tell which image the row shows.
            holder.vTextviewName.setTag(R.id.data_payload, item);
            holder.vTextviewName.setText(item.title);
            // Any state other than 0, 1 or 2 blanks the status, so a sendState of 3 shows empty
            // text.
            switch (item.sendState) {
                case 0: // waiting
                    holder.vTextviewStatus.setText(mContext.getString(R.string.music_transfer_waiting));
                    break;
                case 1: // copying
                    holder.vTextviewStatus.setText(mContext.getString(R.string.sagallery_image_copying_status));
                    break;
                case 2: // copy done
                    holder.vTextviewStatus.setText(mContext.getString(R.string.sagallery_image_copied_status));
                    break;
                default:
                    holder.vTextviewStatus.setText("");
                    break;
            }
            return v;
        }
        return null;
    }
}
