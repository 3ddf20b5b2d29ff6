/*
 * Feeds a list of local albums into a ListView, one row per album with a thumbnail, a name, an
 * image count and a checkbox. Checks are kept in a pending set of album ids that starts as a copy
 * of the albums enabled in the settings. Row clicks change only that set, and saveSelectedAlbums
 * later writes it to the settings for every known album. selectAll, areAllSelected and
 * getSlectedAlbumCount work on the settings directly instead. Rows are greyed out and unclickable
 * while auto sync is off.
 */
package com.samsung.accessory.goproviders.sagallery.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;

import java.util.HashSet;
import java.util.List;

public class SAGalleryAlbumDataAdapter extends ArrayAdapter<SAGalleryLocalAlbum.AlbumData> {
    private static final String TAG = "SAGalleryAlbumDataAdapter";
    private int mLayout;
    private LayoutInflater mInflater;
    private List<SAGalleryLocalAlbum.AlbumData> mAlbumList;
    private SAGallerySettings mSettings;
    private Context mContext;
    private final ItemClickListener mListener;
    /**
     * Ids of every album this adapter has been given; the set grows with updateAlbums and never
     * shrinks.
     */
    private HashSet<String> mValidAlbumIds;
    private Bitmap mDefaultThumbnailImage;
    /**
     * Pending checked album ids, shown by getView and changed by row clicks until
     * saveSelectedAlbums stores them.
     */
    private HashSet<String> mCheckedAlbumListIds;

    public SAGalleryAlbumDataAdapter(Context context, final SharedPreferences settings, int layoutId, List<SAGalleryLocalAlbum.AlbumData> list) {
        super(context, layoutId, list);
        mContext = context;
        mSettings = SAGallerySettings.getAlbumSettings(settings);
        mLayout = layoutId;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mValidAlbumIds = new HashSet<String>(list.size());
        for (SAGalleryLocalAlbum.AlbumData data : list) {
            mValidAlbumIds.add(data.id);
        }

        mCheckedAlbumListIds = new HashSet<String>();
        // The enabled set is copied while holding its own lock, so the copy comes from one
        // consistent state.
        synchronized (mSettings.mEnabledAlbums) {
            for (String albumId : mSettings.mEnabledAlbums) {
                mCheckedAlbumListIds.add(albumId);
            }
        }

        // The list is kept by reference; getItem and getCount read it rather than the list passed
        // to super.
        mAlbumList = list;
        mListener = new ItemClickListener();
        mDefaultThumbnailImage = SAGalleryAppFeatures.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.gallery_default_thumbnail));
    }

    /**
     * Swaps the list shown and adds its ids to the known set; ids from earlier lists stay known
     * and are still saved by saveSelectedAlbums. No redraw is triggered here, so the caller has to
     * call notifyDataSetChanged.
     */
    public void updateAlbums(List<SAGalleryLocalAlbum.AlbumData> list) {
        mAlbumList = list;
        for (SAGalleryLocalAlbum.AlbumData data : list) {
            mValidAlbumIds.add(data.id);
        }
    }

    /**
     * Asks the settings, not the pending set, whether every known album is enabled.
     */
    public boolean areAllSelected() {
        return mSettings.areAllEnabled(mValidAlbumIds);
    }

    /**
     * Enables every known album, or disables all albums, directly in the settings and then
     * redraws; the pending set is not changed.
     */
    public void selectAll(boolean value) {
        if (value) {
            mSettings.enableAllAlbums(mValidAlbumIds);
        } else {
            mSettings.disableAllAlbums();
        }

        notifyDataSetChanged();
    }

    /**
     * For each known id, enables it in the settings when it is in the pending set and disables it
     * otherwise. Pending ids that never appeared in a list are not written.
     */
    public void saveSelectedAlbums() {
            for (String entry : mValidAlbumIds) {
                if (mCheckedAlbumListIds.contains(entry)) {
                    mSettings.setAlbumEnabled(entry, true);
                } else {
                    mSettings.setAlbumEnabled(entry, false);
                }
            }
    }

    public int getSlectedAlbumCount() {
        return mSettings.getEnabledAlbumCount();
    }

    /**
     * Adds the given ids to the pending set without clearing it first, so earlier checks remain.
     */
    public void setCheckedAlbumListIds(String[] list) {
        for (String data : list) {
            mCheckedAlbumListIds.add(data);
        }
    }

    /**
     * Returns the live set, so any change the caller makes shows up in the adapter.
     */
    public HashSet<String> getCheckedAlbumListIds() {
        return mCheckedAlbumListIds;
    }

    private class ItemClickListener implements View.OnClickListener {
        public ItemClickListener() {}

        /**
         * Toggles the row's checkbox and moves the album id into or out of the pending set, taking
         * the album from the tag getView put on the checkbox. The settings are not touched until
         * saveSelectedAlbums runs.
         */
        public void onClick(View view) {
            View checkBoxView = view.findViewById(R.id.checkbox_album_autosync_on_off);
            if (checkBoxView != null && checkBoxView instanceof CheckBox) {
                CheckBox checkBox = (CheckBox)checkBoxView;
                SAGalleryLocalAlbum.AlbumData data = (SAGalleryLocalAlbum.AlbumData) checkBox.getTag(R.id.data_payload);
                boolean isChecked = !checkBox.isChecked();
                checkBox.setChecked(isChecked);
                if (data != null) {

                    if (isChecked) {
                        mCheckedAlbumListIds.add(data.id);
                    } else {
                        mCheckedAlbumListIds.remove(data.id);
                    }
                    Log.i(TAG, data.title + " is " + (isChecked ? "" : "not") + " enabled");
                } else {
                    Log.i(TAG, "data is null - cann't save setting value");
                }

                notifyDataSetChanged();
            } else {
                Log.i(TAG, "no checkbox found in settings row!");
            }

            view.setPressed(true);
        }
    }

    @Override
    public SAGalleryLocalAlbum.AlbumData getItem(int position) {
        return mAlbumList.get(position);
    }

    @Override
    public int getCount() {
        return mAlbumList.size();
    }

    static class ViewHolder {
        public CheckBox vCheckBox;
        public ImageView vImageView;
        public TextView vTextviewName;
        public TextView vTextviewCount;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SAGalleryLocalAlbum.AlbumData data = getItem(position);

        ViewHolder holder;
        // check recycled view
        if (convertView == null) {
         // cache all views for performance
            convertView = mInflater.inflate(mLayout, parent, false);
            holder = new ViewHolder();
            holder.vCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_album_autosync_on_off);
            holder.vImageView = (ImageView) convertView.findViewById(R.id.imageview_album_thumbnail);
            holder.vTextviewName = (TextView) convertView.findViewById(R.id.textview_album_name);
            holder.vTextviewCount = (TextView) convertView.findViewById(R.id.textview_album_image_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Removes the list divider again each time a row is bound.
        if (parent != null && parent instanceof ListView) {
            ((ListView)parent).setDivider(null);
        }

        // When a bitmap comes back, it is drawn as a rounded background and the image content is
        // cleared so only the background shows; a null result leaves the view as it was.
        Bitmap thumbnailBitmap = SAGalleryThumbnailTask.getThumbnailBitmap(mContext, holder.vImageView, data.thumbnailId, data.thumbnailUrl, mDefaultThumbnailImage);
        if (thumbnailBitmap != null) {
            RoundedBitmapDrawable mRoundedTitlePrimaryBackgroundDrawable =
                    RoundedBitmapDrawableFactory.create(mContext.getResources(), thumbnailBitmap);

            if (mRoundedTitlePrimaryBackgroundDrawable != null) {
                mRoundedTitlePrimaryBackgroundDrawable.setCornerRadius(mContext.getResources().getDimension(R.dimen.transfer_album_item_radius));
                holder.vImageView.setBackground(mRoundedTitlePrimaryBackgroundDrawable);
                holder.vImageView.setImageDrawable(null);
            }
        }

        // The auto sync state decides whether the checkbox, texts and row are enabled. The
        // checkbox is made non-clickable and non-focusable so that taps reach the row listener.
        boolean syncIsEnabled = mSettings.readAutoSyncLocked();
        holder.vCheckBox.setClickable(false);
        holder.vCheckBox.setFocusable(false);

        holder.vCheckBox.setChecked(mCheckedAlbumListIds.contains(data.id));
        holder.vCheckBox.setTag(R.id.data_payload, data);
        holder.vCheckBox.setEnabled(syncIsEnabled);

        // Album ids carry the SAGalleryLocalAlbum: prefix, so the camera bucket is matched by that
        // prefix plus its bucket id and shown under a localized camera name.
        if (data.id.equals("SAGalleryLocalAlbum:" + SAGalleryAppFeatures.getBucketId(SAGalleryAppFeatures.CAMERA_IMAGE_BUCKET_NAME))) {
            holder.vTextviewName.setText(mContext.getString(R.string.camera_folder_name));
        } else {
            // Non-Samsung devices keep this fixed path instead of querying the SD card path.
            String extsdcard_path = "/NoSdCard/";
            if(SAGalleryAppFeatures.isSamsungDevice()) {
                extsdcard_path = SAGalleryAppFeatures.getSdCardPath(mContext);
            }

            // Albums without a title or named like the SD card root are shown as the SD card
            if (data.title == null || data.title.equals(extsdcard_path.substring(extsdcard_path.lastIndexOf("/") +1, extsdcard_path.length()))) {
                holder.vTextviewName.setText(mContext.getString(R.string.sd_card));
            } else {
                holder.vTextviewName.setText(data.title);
            }
        }
        holder.vTextviewName.setEnabled(syncIsEnabled);
        // %d formats with the default locale's digits.
        holder.vTextviewCount.setText(String.format("%d", data.count));
        holder.vTextviewCount.setEnabled(syncIsEnabled);

        // Every row shares one listener, which finds its album through the checkbox tag rather
        // than by position.
        convertView.setOnClickListener(mListener);
        convertView.setEnabled(syncIsEnabled);
        convertView.setClickable(true);
        convertView.setFocusable(true);

        return convertView;
    }

}
