/*
 * Backs a list of photo thumbnails, each shown with a checkbox, from two index-aligned lists: the
 * drawables and one Boolean selection flag per drawable. Every photo starts selected. addImage and
 * the checkbox click handler keep mCheckedCount equal to the number of true flags, and each
 * reports the new count to the registered MyPhotoList through checkedCountChnaged.
 * setCheckedCountListerner must be called before addImage or any checkbox click, because both call
 * the listener without a check.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;

import java.util.ArrayList;

public class MyPhotoListAdapter extends BaseAdapter {

    /**
     * Index-aligned with thumbnailsselection. The adapter keeps the caller's list object, so
     * addImage and setImage change that list in place.
     */
    ArrayList<BitmapDrawable> wallpaperImage;
    ArrayList<Boolean> thumbnailsselection;
    Activity context;
    private MyPhotoList checkedCountListerner;
    private int mCheckedCount;

    MyPhotoListAdapter(ArrayList<BitmapDrawable> wallpaperImage, Activity context) {
        this.wallpaperImage = wallpaperImage;
        this.context = context;

        int size = wallpaperImage.size();
        thumbnailsselection = new ArrayList<Boolean>();

        for (int i = 0; i < size; i++) {
            thumbnailsselection.add(i, true);
        }

        // Matches the all-true flags above, e.g. 4 images start with a count of 4.
        mCheckedCount = wallpaperImage.size();
    }

    public void addImage(BitmapDrawable bitmap) {
        wallpaperImage.add(bitmap);
        // Added photos join checked, so the count rises by one in step with the new true flag.
        thumbnailsselection.add(true);
        checkedCountListerner.checkedCountChnaged(++mCheckedCount);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wallpaperImage.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public int getCheckedCount(){
        return mCheckedCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            itemView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_myphoto_list, null);

            holder.imageview = (ImageView) itemView.findViewById(R.id.grid_item_image);
            holder.checkbox = (CheckBox) itemView.findViewById(R.id.grid_item_checkbox);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        // The position is stored as the view id so the click handler can look up the right flag; a
        // recycled row gets its new position here.
        holder.checkbox.setId(position);
        holder.imageview.setId(position);
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                int id = cb.getId();
                // Toggles from the stored flag rather than the checkbox's own state, then sets the
                // checkbox to match and moves the count by one.
                if (thumbnailsselection.get(id)) {
                    cb.setChecked(false);
                    thumbnailsselection.set(id, false);
                    checkedCountListerner.checkedCountChnaged(--mCheckedCount);
                } else {
                    cb.setChecked(true);
                    thumbnailsselection.set(id, true);
                    checkedCountListerner.checkedCountChnaged(++mCheckedCount);
                }
            }
        });

        holder.imageview.setImageDrawable(wallpaperImage.get(position));
        // Restores the flag for this position, since a recycled row may still show another photo's
        // state.
        holder.checkbox.setChecked(thumbnailsselection.get(position));
        holder.id = position;

        return itemView;
    }

    public void setImage(int mListPosition, BitmapDrawable bitmap) {
        wallpaperImage.set(mListPosition, bitmap);
        notifyDataSetChanged();
    }

    public void setCheckedCountListerner(MyPhotoList myPhotoList) {
        checkedCountListerner = myPhotoList;
    }

    public boolean isChecked(int mListPosition) {
        return thumbnailsselection.get(mListPosition);
    }

    public static class ViewHolder {
        CheckBox checkbox;
        ImageView imageview;
        int id;
    }
}
