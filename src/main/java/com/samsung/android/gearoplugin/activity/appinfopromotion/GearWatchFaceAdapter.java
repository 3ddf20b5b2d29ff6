package com.samsung.android.gearoplugin.activity.appinfopromotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.hostmanager.aidl.WatchFacePromotion;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The featured watch faces of the store under the face list: each cell shows a promotion's icon
 * and name. An icon that was not decoded is read from the cached icon files, whose file name is
 * the product id.
 */
public class GearWatchFaceAdapter extends BaseAdapter {
    private final Context mContext;
    private HashSet<String> mIconFileNames;
    private final List<WatchFacePromotion> mPromotions = new ArrayList<>();
    private final List<Bitmap> mBitmaps = new ArrayList<>();

    public GearWatchFaceAdapter(Context context, HashSet<String> iconFileNames) {
        mContext = context;
        mIconFileNames = iconFileNames;
    }

    public void setImagesData(HashSet<String> iconFileNames) {
        mIconFileNames = iconFileNames;
    }

    public void setData(List<WatchFacePromotion> promotions, List<Bitmap> bitmaps) {
        mPromotions.clear();
        mPromotions.addAll(promotions);
        mBitmaps.clear();
        mBitmaps.addAll(bitmaps);
    }

    public void clear() {
        mPromotions.clear();
        mBitmaps.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPromotions.size();
    }

    @Override
    public WatchFacePromotion getItem(int position) {
        return mPromotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(mContext);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.addView(new ImageView(mContext));
            cell.addView(new TextView(mContext));
        }
        WatchFacePromotion promotion = mPromotions.get(position);
        ((ImageView) cell.getChildAt(0)).setImageBitmap(getIcon(position, promotion.getProductID()));
        ((TextView) cell.getChildAt(1)).setText(promotion.getProductName());
        return cell;
    }

    private Bitmap getIcon(int position, String productId) {
        Bitmap icon = position < mBitmaps.size() ? mBitmaps.get(position) : null;
        if (icon == null && mIconFileNames != null && productId != null) {
            for (String path : mIconFileNames) {
                if (productId.equals(new File(path).getName())) {
                    return BitmapFactory.decodeFile(path);
                }
            }
        }
        return icon;
    }
}
