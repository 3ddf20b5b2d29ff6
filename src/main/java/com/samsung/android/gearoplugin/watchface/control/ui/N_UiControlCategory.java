/*
 * Category list control for this UI variant, with the featured card turned off. It builds or
 * refreshes an N_WfCategoryCardAdapter from the category lists, the idle watch face and the update
 * info from the model. Watch face selection is refused with a toast while the device is not
 * connected over Bluetooth or is in UPS mode.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;
import android.widget.Toast;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.category.N_WfCategoryCardAdapter;
import com.samsung.android.hostmanager.aidl.CategoryLists;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * The ui control category.
 */
public class N_UiControlCategory extends UiControlCategory {

    private static final String TAG = N_UiControlCategory.class.getSimpleName();

    /**
     * Instantiates a new ui control category.
     *
     * @param context  the context
     * @param listener the listener
     */
    public N_UiControlCategory(Context context, UiControlCategoryListener listener) {
        super(context, listener);
        // The featured card is disabled at construction, before any UI is attached.
        setUseFeaturedCard(false);
    }

    @Override
    public void setUI(BaseFragment fragment) {
        super.setUI(fragment);
    }

    @Override
    protected void refreshUi() {
        WFLog.i(TAG, "refreshUi");
        super.refreshUi();
    }

    @Override
    protected void updateDataModel() {
        // Without a list fragment, nothing is built and the analytics log step below is skipped
        // too.
        if (getWfCategoryListFragment() == null) {
            WFLog.e(TAG, "mFragment is null");
            return;
        }
        ArrayList<CategoryLists> watchFaceLists = getWatchFaceCategoryLists();
        ArrayList<ClocksSetup> updatedItems = WFModelManager.getInstance().getWatchFaceListWithUpdateInfo();
        // The first call creates the adapter and gives it to the fragment with a null second
        // argument. Later calls reuse the adapter and only replace its data.
        if (getWfCategoryCardAdapter() == null) {
            WFLog.e(TAG, "mWfCategoryCardAdapter is null");
            setWfCategoryCardAdapter(new N_WfCategoryCardAdapter(getContext(), watchFaceLists, mIdleWatchface, updatedItems, getCategoryAdapterListener()));
            getWfCategoryListFragment().updateDataModel(getWfCategoryCardAdapter(), null);
            getWfCategoryCardAdapter().notifyDataSetChanged();
        } else {
            WFLog.e(TAG, "GearWatchFaceAdapter is not null");
            getWfCategoryCardAdapter().setData(watchFaceLists, mIdleWatchface, updatedItems);
            // The idle package and item statuses are refreshed only when the idle watch face is
            // known. With a null idle face, only setData runs.
            if (mIdleWatchface != null) {
                getWfCategoryCardAdapter().changeIdleClockPackageName(mIdleWatchface.getPackageName());
                updateAdapter();
            }
        }
        // The category lists are fetched again here, so the log receives whatever
        // getWatchFaceCategoryLists returns at this point.
        insertSALog(getWatchFaceCategoryLists());
    }

    /**
     * Update adapter.
     */
    @Override
    protected void updateAdapter() {
        // Both the fragment and the adapter are required; until updateDataModel has built the
        // adapter, this does nothing.
        if (getWfCategoryListFragment() == null || getWfCategoryCardAdapter() == null) {
            return;
        }
        getWfCategoryCardAdapter().refreshAllCategoryItemStatus();
    }


    @Override
    protected void watchfaceItemSelectedAction(String selectedPkgName, String installedVer, int itemPosition, boolean isFirstSetupMode, boolean isPreviouslyDownloaded) {
        // Checks run in order: a missing Bluetooth connection wins over UPS mode. Only a connected
        // device outside UPS mode reaches the base selection handling.
        if(!WatchfaceUtils.isDeviceConnectedByBT(getContext())) {
            //Device is disconnected
            Toast.makeText(getActivity(),R.string.category_item_select_on_disconnect_status_toast_text, Toast.LENGTH_SHORT).show();
        } else if(WatchfaceUtils.isUPSMode(getContext())) {
            //device is UPS Mode
            Toast.makeText(getActivity(),R.string.category_item_select_on_ups_status_toast_text, Toast.LENGTH_SHORT).show();
        } else {
            super.watchfaceItemSelectedAction(selectedPkgName,installedVer,itemPosition,isFirstSetupMode,isPreviouslyDownloaded);
        }
    }
}
