/*
 * Binds a list of ClocksOrderSetup entries to thumbnail cells and keeps a map from package name to
 * list position. updateHashMap rebuilds that map whenever the list is replaced or reordered. Each
 * bound cell shows a circle-cropped preview loaded with Glide from the device folder, a badge for
 * new faces, and an overlay for the idle face. The "com.samsung.create-clock" entry shows a
 * built-in drawable instead. A tap passes the cell's package name to the onItemClick callback, but
 * only while the adapter is clickable. setIdleWatchFace clears a face's new flag and can move that
 * face to the front of the list.
 */
package com.samsung.android.gearoplugin.watchface.view.mywflist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.HashMap;

public class MyWfListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = MyWfListAdapter.class.getSimpleName();

    /**
     * The list is held by reference. After any change to it, mClocksHashMap must be rebuilt,
     * because setIdleWatchFace and setClockFirstPosition find entries through the map.
     */
    protected ArrayList<ClocksOrderSetup> mClocksOrderSetupList;
    protected String mIdleWatchFace = null;
    protected boolean isClickable;
    protected boolean isFocusable;
    protected boolean isLongClickable;
    protected HashMap<String, Boolean> mNewWatchFaceList;
    protected HashMap<String, Integer> mClocksHashMap = new HashMap<>();
    /**
     * context comes from the constructor and mContext comes from the parent in onCreateViewHolder.
     * Binding uses context and falls back to mContext when context is null.
     */
    protected Context context = null;
    protected Context mContext = null;
    protected onItemClick itemClick;
    private WfListViewHolder mViewHolder = null;

    public MyWfListAdapter(Context context, String idleWatchFace, ArrayList<ClocksOrderSetup> list) {
        this.mClocksOrderSetupList = list;
        updateHashMap();
        this.mIdleWatchFace = idleWatchFace;
        this.context = context;
        WFLog.i(TAG, "MyWfListAdapter() context : " + this.context);
        // The list must not be null here, because size() is called on it.
        SALogUtil.registerPrefDetailSALog(context, "1603", mClocksOrderSetupList.size());
    }

    /**
     * Rebuilds package name to index. With a duplicate name the later index wins, for example [a,
     * b, a] gives a to 2. A null or empty list leaves the map empty.
     */
    public void updateHashMap() {
        WFLog.i(TAG, "updateHashMap()");
        mClocksHashMap.clear();
        if (mClocksOrderSetupList == null || mClocksOrderSetupList.isEmpty()) {
            return;
        }
        WFLog.i(TAG, "updateHashMap() : List Size: " + mClocksOrderSetupList.size());
        int index = 0;
        for (ClocksOrderSetup data : mClocksOrderSetupList) {
            mClocksHashMap.put(data.getPackageName(), index++);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_watch_face_thumbnail_recycler_view, parent, false);
        return new WfListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WFLog.i(TAG, "onBindViewHolder - position : " + position);
        mViewHolder = (WfListViewHolder) holder;
        if (position < 0) {
            return;
        }
        WFLog.i(TAG, "onBindViewHolder() context : " + context);
        WFLog.i(TAG, "onBindViewHolder() mContext : " + mContext);
        if (context == null) {
            context = mContext;
        }
        // The listener keeps the position at bind time and reads the list at that index when
        // clicked.
        mViewHolder.itemView.setOnClickListener(new onItemOnClickListener(position));
        mViewHolder.itemView.setClickable(isClickable);
        mViewHolder.itemView.setFocusable(isFocusable);

        if (mClocksOrderSetupList == null || mClocksOrderSetupList.isEmpty()) {
            WFLog.e(TAG, "onBindViewHolder - mClocksOrderSetupList empty : ");
            return;
        }

        ClocksOrderSetup data = mClocksOrderSetupList.get(position);
        // Holders are recycled, so the visibilities are reset on every bind. The selected overlay
        // is reset to INVISIBLE so that only the idle face shows it.
        mViewHolder.itemView.setVisibility(View.VISIBLE);
        mViewHolder.mClockItemImage.setVisibility(View.VISIBLE);
        mViewHolder.mClockItemSelected.setVisibility(View.INVISIBLE);

        if (data == null) {
            return;
        }

        WFLog.i(TAG, "onBindViewHolder - " + data.getPackageName());
        mViewHolder.mClockItemNewBadge.setVisibility(data.isNew() ? View.VISIBLE : View.INVISIBLE);
        // Every other entry loads the file at the device folder path plus its image name, scaled
        // to the grid image size.
        if (!"com.samsung.create-clock".equals(data.getPackageName())) {
            int imageSize = (int) context.getResources().getDimension(R.dimen.clocks_layout_grid_image_size);
            String previewImagePathStr = WatchfaceUtils.getGMDeviceFolderFullPath(context) + data.getClockImageName();
            WFLog.i(TAG, "onBindViewHolder - " + previewImagePathStr);
            Glide.with(context)
                    .load(previewImagePathStr)
                    .signature(WatchfaceUtils.getSignature(previewImagePathStr))
                    .apply(RequestOptions.circleCropTransform())
                    .override(imageSize, imageSize)
                    .into(mViewHolder.mClockItemImage);
            mViewHolder.mClockItemBG.setBackground(ContextCompat.getDrawable(context, R.drawable.xml_clock_listitem_selector));
            // This match is case-sensitive, but the early return in setIdleWatchFace compares
            // without case.
            if (null != mIdleWatchFace && mIdleWatchFace.equals(data.getPackageName())) {
                WFLog.e(TAG, "onBindViewHolder - mIdleWatchFace : " + mIdleWatchFace);
                mViewHolder.mClockItemSelected.setVisibility(View.VISIBLE);
            }
        } else {
            mViewHolder.mClockItemImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gearmanager_watch_create));
            mViewHolder.mClockItemBG.setBackground(ContextCompat.getDrawable(context, R.drawable.xml_clock_listitem_selector));
        }
    }

    @Override
    public int getItemCount() {
        return mClocksOrderSetupList == null ? 0 : mClocksOrderSetupList.size();
    }

    public String getIdleWatchFace() {
        return this.mIdleWatchFace;
    }

    /**
     * When the name matches the current idle face, ignoring case, nothing changes. Otherwise the
     * matching entry's new flag is cleared, the entry is moved to the front if requested, and the
     * name is stored. No notify call is made here.
     */
    public void setIdleWatchFace(String pkgName, boolean sortRecent) {
        WFLog.i(TAG, "setIdleWatchFace() - pkgName : " + pkgName);
        if (mIdleWatchFace != null && mIdleWatchFace.equalsIgnoreCase(pkgName)) {
            return;
        }
        if (mClocksOrderSetupList != null && !mClocksOrderSetupList.isEmpty() && !mClocksHashMap.isEmpty() && mClocksHashMap.containsKey(pkgName)) {
            mClocksOrderSetupList.get(mClocksHashMap.get(pkgName)).setNew(false);
        }

        if (sortRecent) {
            setClockFirstPosition(pkgName);
        }
        mIdleWatchFace = pkgName;
    }

    /**
     * Moves the entry to index 0 and rebuilds the map. For example, moving c in [a, b, c] gives
     * [c, a, b], with the map now c=0, a=1, b=2.
     */
    public void setClockFirstPosition(String pkgName) {
        WFLog.i(TAG, "setClockFirstPosition() - pkgName : " + pkgName);
        if (mClocksOrderSetupList == null) {
            WFLog.e(TAG, "mClocksOrderSetupList is null");
            return;
        }

        int position;
        try {
            // An unknown name gets null from the map. Unboxing that null to int throws, the
            // exception is caught, and the method returns without changing the list.
            position = mClocksHashMap.get(pkgName);
        } catch (Exception e) {
            WFLog.e(TAG, pkgName + " is not exist !!");
            return;
        }
        ClocksOrderSetup selectedClocksOrderSetup = mClocksOrderSetupList.remove(position);
        mClocksOrderSetupList.add(0, selectedClocksOrderSetup);
        updateHashMap();
    }

    /**
     * Clickable, focusable and long-clickable are always switched together.
     */
    public void setClickable(boolean clickable) {
        WFLog.d(TAG, "setClickable :: " + clickable);
        isClickable = clickable;
        isFocusable = clickable;
        isLongClickable = clickable;
    }

    public void setItemClick(onItemClick itemClick) {
        WFLog.d(TAG, "setItemClick");
        this.itemClick = itemClick;
    }

    public void destroy() {
        WFLog.i(TAG, "destroy");
    }

    public void updateData(ArrayList<ClocksOrderSetup> list) {
        mClocksOrderSetupList = list;
        updateHashMap();
    }

    public void updateWatchfaceName(ArrayList<ClocksSetup> list) {
        if (list == null || list.isEmpty()) {
            WFLog.e(TAG, "updateWatchfaceName data empty");
            return;
        }
        updateName(list);
    }

    /**
     * Empty here, so only a subclass changes names.
     */
    protected void updateName(ArrayList<ClocksSetup> list) {
        // implementation by child class
    }

    /**
     * Rebuilds the map after the caller has changed the current list in place.
     */
    public void updateData() {
        updateHashMap();
    }

    public interface onItemClick {
        void onClick(String packageName);
    }

    protected class onItemOnClickListener implements View.OnClickListener {
        int position;

        public onItemOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The flag is read at click time, so calling setClickable(false) also blocks cells
            // that are already bound.
            if (!isClickable) {
                WFLog.d(TAG, "onItemOnClickListener isClickable is false");
                return;
            }
            String packageName = mClocksOrderSetupList.get(position).getPackageName();
            WFLog.d(TAG, "onItemOnClickListener onClicked - " + packageName);
            if (itemClick != null) {
                itemClick.onClick(packageName);
            }
        }

    }

    public class WfListViewHolder extends RecyclerView.ViewHolder {
        private final View mClockItemBG;
        private final ImageView mClockItemSelected;
        private final ImageView mClockItemImage;
        private final ImageView mClockItemNewBadge;

        public WfListViewHolder(View itemView) {
            super(itemView);
            // All four views come from the item_my_watch_face_thumbnail_recycler_view layout that
            // onCreateViewHolder inflates.
            mClockItemBG = itemView.findViewById(R.id.my_watch_face_grid_item_frame_layout);
            mClockItemSelected = itemView.findViewById(R.id.my_watch_face_grid_item_imageview_overlay);
            mClockItemImage = itemView.findViewById(R.id.my_watch_face_grid_item_imageview);
            mClockItemNewBadge = itemView.findViewById(R.id.my_watch_face_item_new_clock_badge);
        }
    }
}
