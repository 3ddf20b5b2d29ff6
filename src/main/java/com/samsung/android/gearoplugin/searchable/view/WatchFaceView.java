/*
 * Builds the horizontal watch face section of the search results. setData stores the ClocksSetup
 * list. createData copies each entry's name, package and image name into a WatchFaceItemData and
 * posts message 1 on the shared handler. createView needs the list from createData; it attaches a
 * WatchFaceRecyclerAdapter with a horizontal LinearLayoutManager. It also installs one item
 * decoration that gives the outer edges the normal margin and the gaps between cards the larger
 * end margin, mirrored for right-to-left layouts.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to create recyclerview for
 * Watch Face data
 */

public class WatchFaceView implements SearchView{

    private static final String TAG = WatchFaceView.class.getSimpleName();
    private final Context mContext;
    private final Handler mHandler;
    /**
     * Recreated by each createData call and null until then.
     */
    private ArrayList<WatchFaceItemData> data;
    private RecyclerView watchFaceRecyclerView;
    private View mWatchView;
    private List<ClocksSetup> clocksSetupList;
    private WatchFaceRecyclerAdapter watchFaceRecyclerAdapter;
    private final String mDeviceId;
    private final SearchViewsHelperInterface saveSearchListener;
    private String query;

    public WatchFaceView(Context context, SearchViewsHelperInterface listener, Handler handler, String deviceId) {
        SearchLog.d(TAG,"Creating watchFace view class");
        mContext = context;
        mHandler = handler;
        mDeviceId = deviceId;
        saveSearchListener = listener;
        init();
    }

    private void init() {
        mWatchView = LayoutInflater.from(mContext).inflate(R.layout.searchable_watch_face,null);
        watchFaceRecyclerView = mWatchView.findViewById(R.id.recycler_view);
    }

    @Override
    public View createView() {
        SearchLog.d(TAG,"createView: started");
        // A new adapter is created on each call, bound to whatever list createData last built.
        watchFaceRecyclerAdapter = new WatchFaceRecyclerAdapter(mDeviceId, saveSearchListener, clocksSetupList, data, query, mContext);
        watchFaceRecyclerView.setAdapter(watchFaceRecyclerAdapter);
        watchFaceRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false));
        int increasedMargin = mContext.getResources().getDimensionPixelSize(R.dimen.search_watch_face_item_margin_end);
        int originalMargin =  mContext.getResources().getDimensionPixelSize(R.dimen.search_watch_face_item_margin);
        // Removes decorations left by earlier createView calls. addItemDecoration appends, so
        // repeated calls would otherwise stack the offsets.
        while (watchFaceRecyclerView.getItemDecorationCount() > 0) {
            watchFaceRecyclerView.removeItemDecorationAt(0);
        }
        watchFaceRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // This is the adapter position of the child. Only position 0 and the last position
                // get the normal outer margin.
                int thisItemPosition = parent.getChildAdapterPosition(view);

                int totalItemCount = state.getItemCount();
                // In right-to-left layouts the first item sits at the right edge, so left and
                // right are swapped relative to the other branch.
                if (SearchUtil.isLoadedInRTLMode(mContext)) {
                    if (thisItemPosition == 0) {
                        outRect.right = originalMargin;
                    }
                    if (thisItemPosition == totalItemCount - 1) {
                        outRect.left = originalMargin;
                    } else {
                        outRect.left = increasedMargin;
                    }
                } else {
                    // For example, with three items, item 0 gets the original margin on the left
                    // and the increased one on the right, item 1 gets the increased margin on the
                    // right, and item 2 gets the original margin on the right. A single item gets
                    // the original margin on both sides.
                    if (thisItemPosition == 0) {
                        outRect.left = originalMargin;
                    }
                    if (thisItemPosition == totalItemCount - 1) {
                        outRect.right = originalMargin;
                    } else {
                        outRect.right = increasedMargin;
                    }
                }
            }
        });
        return mWatchView;
    }

    @Override
    public void setData(List data) {
        clocksSetupList = data;
    }

    @Override
    public void createData(String searchQuery) {
        SearchLog.i(TAG,"createData: going to create data query: " + searchQuery);
        query = searchQuery;
        data = new ArrayList<>();
        if (clocksSetupList != null) {
            SearchLog.i(TAG,"createData: size of the clock list is : " + clocksSetupList.size());
            for (ClocksSetup clocksSetup : clocksSetupList) {
                String watchFaceName = clocksSetup.getClockName();
                String packageName = clocksSetup.getPackageName();
                String imageName = clocksSetup.getClockImageName();
                data.add(new WatchFaceItemData(watchFaceName, packageName, imageName));
            }
        } else {
            SearchLog.e(TAG,"createData: getClockSetupList is NULL");
        }
        // Clearing any pending message 1 before sending keeps only one queued when createData is
        // called repeatedly.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessage(1);
    }
}
