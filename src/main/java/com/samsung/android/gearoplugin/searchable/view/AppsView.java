/*
 * Builds the apps section of the search results. init inflates a titled section layout, and
 * setData stores the MyAppsSetup list. createData turns each entry into an AppsItemData with a
 * decoded icon bitmap, then posts message 2 to the shared handler. createView wires a new
 * AppsRecyclerAdapter over that data and shows the app count in the title. createView reads the
 * appsViewData and query set by createData, so it depends on createData having run first.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;

import java.util.ArrayList;
import java.util.List;

public class AppsView implements SearchView {
    private final Context mContext;
    private static final String TAG = "AppsView";
    private final Handler mHandler;
    private View mAppsView;
    private RecyclerView mAppsRecyclerView;
    private TextView mTitleText;
    private TextView mTitleNumber;
    private List<MyAppsSetup> appsSetupList;
    private ArrayList<AppsItemData> appsViewData;
    private AppsRecyclerAdapter mAppsRecyclerAdapter;
    private String query;
    private final String mDeviceId;
    private final SearchViewsHelperInterface saveSearchListener;
    public AppsView(Context context, SearchViewsHelperInterface listener, Handler handler, String deviceId) {
        this.mContext = context;
        this.mHandler = handler;
        this.mDeviceId = deviceId;
        this.saveSearchListener = listener;
        init();
    }

    private void init() {
        SearchLog.d(TAG,"init");
        mAppsView = LayoutInflater.from(mContext).inflate(R.layout.searchable_menus,null);
        mTitleText = mAppsView.findViewById(R.id.title_setting_text);
        mTitleNumber = mAppsView.findViewById(R.id.title_setting_number);
        mAppsRecyclerView = mAppsView.findViewById(R.id.recycler_view);

        mTitleText.setText(mContext.getString(R.string.search_apps_title));
    }

    @Override
    public void setData(List data) {
        // The reference is stored as given; createData reads it later.
        appsSetupList = data;
    }

    @Override
    public void createData(String query) {
        SearchLog.i(TAG,"createData: inside query: " + query);
        this.query = query;
        appsViewData = new ArrayList<>();
        if(appsSetupList != null) {
            for (MyAppsSetup appData:appsSetupList) {
                SearchLog.i(TAG,"createData: found the app");
                // Icon bytes are looked up by image name for the device returned by
                // HostManagerUtils.getCurrentDeviceID, not for mDeviceId.
                byte[] imageByteArray = HostManagerInterface.getInstance().getImageByteArray(
                        HostManagerUtils.getCurrentDeviceID(mContext), appData.getImageName());

                // Apps without icon bytes are left out of the results, so the title count excludes
                // them.
                if(imageByteArray != null) {
                    // Saves the icon bytes under the app's image name through HostManagerUtils
                    // before decoding them for the row.
                    HostManagerUtils.copyAppImageFile(mContext, appData.getImageName(), imageByteArray);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0,imageByteArray.length);
                    appsViewData.add(new AppsItemData(appData.getName(), appData.getPackageName(), bitmap, 1001));
                } else {
                    SearchLog.e(TAG,"createData: image data is null so cannot add the data");
                }
            }
            // Appended after all apps so the list ends with one viewType 1005 entry. The adapter
            // never shows this last entry, and createView subtracts it from the count. With a null
            // setup list nothing is added and the list stays empty.
            appsViewData.add(new AppsItemData("hello9", "hello", null, 1005));
        } else SearchLog.w(TAG,"createData: appsSetupList is NULL");

        // Removing any pending message 2 before sending keeps at most one queued, so several
        // createData calls in quick succession lead to a single handling.
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessage(2);
    }

    @Override
    public View createView() {
        SearchLog.d(TAG,"createView: inside");
        // A new adapter is built on every call and starts from the collapsed first page.
        mAppsRecyclerAdapter = new AppsRecyclerAdapter(mContext, mDeviceId, saveSearchListener, appsViewData, query);
        mAppsRecyclerView.setAdapter(mAppsRecyclerAdapter);
        mAppsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        try {
            // Subtracts the trailing 1005 entry: 5 apps with icons give 6 entries and a title of
            // 5, while an empty list shows 0.
            String countStr = String.format("%d", appsViewData.isEmpty() ? 0 : appsViewData.size()-1);
            mTitleNumber.setText(countStr);
        } catch (Exception e) {
            SearchLog.e(TAG, "AppsView Exception in setting text " + e.getMessage());
        }
        return mAppsView;
    }
}
