/*
 * Renders one card per watch face match, showing the name passed through SearchUtil.highlightText
 * with the query and a preview bitmap looked up by image name. Tapping a card checks the
 * connection type for the device id. When that type is 0 and a listener is present, the name is
 * saved as a search query, the package is sent to the current device as its idle watch face, and a
 * toast confirms it. Otherwise SearchUtil shows a message for that connection type. Any touch on a
 * card also notifies the listener.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.List;

public class WatchFaceRecyclerAdapter extends RecyclerView.Adapter<WatchFaceRecyclerAdapter.ViewHolder> {

    private final Context mContext;
    private final String mDeviceId;
    private static final String TAG = WatchFaceRecyclerAdapter.class.getSimpleName();
    private final List<ClocksSetup> clocksSetupList;
    private final String query;
    /**
     * This is the row source for both the item count and binding, indexed by adapter position.
     */
    private final ArrayList<WatchFaceItemData> mWatchFaceItemData;
    private final SearchViewsHelperInterface saveSearchListener;

    public WatchFaceRecyclerAdapter(String deviceId, SearchViewsHelperInterface listener,
                                    List<ClocksSetup> clocksSetupList,
                                    ArrayList<WatchFaceItemData> watchFaceItemData,
                                    String searchQuery, Context context) {
        mContext = context;
        mDeviceId = deviceId;
        this.clocksSetupList = clocksSetupList;
        query = searchQuery;
        mWatchFaceItemData = watchFaceItemData;
        saveSearchListener = listener;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.searchable_watch_face_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {

        SearchLog.i(TAG,"onBindViewHolder: position: " + i);
        viewHolder.textView.setText(SearchUtil.highlightText(mContext, query,
                mWatchFaceItemData.get(i).watchFaceName));
        viewHolder.imageView.setImageBitmap(SearchUtil.getWatchfaceBitmap(mContext,
                mWatchFaceItemData.get(i).imageName));
        // The listener captures the bound position i, so that same position is read when the click
        // arrives.
        viewHolder.parentLayout.setOnClickListener(view -> {
            SearchLog.i(TAG,"item clicked position: " + i);
            SALogUtil.insertSALog("799", 1306L, "SearchWatchfacesSelected", mWatchFaceItemData.get(i).packageName);
            // Only connection type 0 allows applying the face. Every other value is handed to
            // SearchUtil.showMessage instead.
            int connectedType = SearchUtil.getConnectedTypeForSearch(mContext, mDeviceId);
            if (connectedType == 0) {
                // Without a listener the click does nothing beyond the analytics log, and the
                // watch face is not applied.
                if (saveSearchListener != null) {
                    saveSearchListener.saveSearchQuery(mWatchFaceItemData.get(i).watchFaceName);
                    // This uses the current device id from HostManagerUtils, while mDeviceId is
                    // used only for the connection check above.
                    HostManagerInterface.getInstance().setIdleWatchFaceToGear(
                     HostManagerUtils.getCurrentDeviceID(mContext), mWatchFaceItemData.get(i).packageName);
                    // The string resource is a format pattern, and the watch face name fills its
                    // placeholder.
                    String message = String.format(mContext.getResources().getString(
                            R.string.search_watchface_applied_to_watch),
                            mWatchFaceItemData.get(i).watchFaceName);
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            } else {
                SearchUtil.showMessage(mContext, connectedType);
            }
        });

        // Returning false leaves the touch unconsumed, so the click listener above still fires.
        viewHolder.parentLayout.setOnTouchListener((v, event) -> {
            if (saveSearchListener != null) {
                saveSearchListener.onTouchListener();
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return mWatchFaceItemData.size();
    }

    /**
     * Holds the card container, preview image and name views for one row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final ImageView imageView;
        private final RelativeLayout parentLayout;

        ViewHolder(View view) {
            super(view);
            SearchLog.d(TAG, "MainItemViewHolder Creation");
            parentLayout = view.findViewById(R.id.watch_face_parent);
            imageView = view.findViewById(R.id.watch_image);
            textView = view.findViewById(R.id.watch_name);
        }
    }

}
