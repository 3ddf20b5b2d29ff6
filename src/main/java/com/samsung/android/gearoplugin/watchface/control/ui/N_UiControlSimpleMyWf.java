/*
 * Runs the watch-face list screen with a loading state tied to resource sync and a list adapter
 * sized to the screen width. The fragment's loading UI is set from WFModelManager's resource-sync
 * flag when the UI is attached, and set again each time a resource transfer completes.
 * registerEventListeners creates and registers the transfer handler once, and unRegisterListener
 * removes and clears it so a later registration can start fresh. createListAdapter works out how
 * many items fit in a row and how wide each is, and the adapter's reorder callback sends the new
 * clock order to the gear.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;
import android.util.DisplayMetrics;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchFaceResourceTransferEventHandler;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.mywflist.MyWfListAdapter;
import com.samsung.android.gearoplugin.watchface.view.mywflist.N_MyWfListAdapter;
import com.samsung.android.gearoplugin.watchface.view.mywflist.N_MyWfListFragment;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class N_UiControlSimpleMyWf extends UiControlSimpleMyWf {
    private static final String TAG = N_UiControlSimpleMyWf.class.getSimpleName();
    private N_MyWfListAdapter mWFMyWatchFaceListAdapter = null;

    private final int MAX_WIDTH_ITEM_MIN = 4;
    private final int MAX_WIDTH_ITEM_NORMAL = 4;
    private final int MAX_WIDTH_ITEM_SW585 = 6;

    private WatchFaceResourceTransferEventHandler mWatchFaceResourceTransferEventHandler;

    public N_UiControlSimpleMyWf(Context context, OnRequestToMainControlListener mainControlListener) {
        super(context, mainControlListener);
        WFLog.i(TAG, "N_UiControlSimpleMyWf");
    }

    /**
     * The cast means the fragment passed in must be an N_MyWfListFragment, or a ClassCastException
     * is thrown. The loading state is set before the superclass setup runs.
     */
    @Override
    public void setUI(BaseFragment fragment) {
        ((N_MyWfListFragment) fragment).setLoadingUI(WFModelManager.getInstance().isLoadingUiForResourceSync());
        super.setUI(fragment);
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        // The null check makes this safe to call more than once: while a handler is still
        // registered, no second listener is added.
        if (mWatchFaceResourceTransferEventHandler == null) {
            mWatchFaceResourceTransferEventHandler = new WatchFaceResourceTransferEventHandler();
            WFModelManager.getInstance().registListener(mWatchFaceResourceTransferEventHandler,
                    new WatchFaceResourceTransferEventHandler.WatchFaceResourceTransferEventListener() {
                        @Override
                        public void onResourceTransferCompleted() {
                            // The sync flag is read again here instead of being assumed false, so
                            // the loading UI stays up if the model still reports a sync in
                            // progress.
                            WFLog.i(TAG, "onResourceTransferCompleted");
                            ((N_MyWfListFragment) getFragment()).setLoadingUI(
                                    WFModelManager.getInstance().isLoadingUiForResourceSync());
                        }
                    }
            );
        }
    }

    @Override
    protected void unRegisterListener() {
        super.unRegisterListener();
        if (mWatchFaceResourceTransferEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mWatchFaceResourceTransferEventHandler);
            // Clearing the field lets the next registerEventListeners call build and register a
            // new handler.
            mWatchFaceResourceTransferEventHandler = null;
        }
    }

    @Override
    protected MyWfListAdapter createListAdapter(Context context, String majorWFName,
                                                ArrayList<ClocksOrderSetup> clockOrderList) {

        int itemMarginStart = getContext().getResources().getDimensionPixelSize(
                R.dimen.category_watch_face_list_title_margin_start);

        // Width in dp is widthPixels divided by density; for example 1080 px at density 3 is 360
        // dp, which gives the normal count of 4.
        DisplayMetrics displayMetrics = WatchfaceUtils.getDisplayMetrics(getContext());

        // wide screens (>= 530dp) show more items per row
        int MaxItemCount = (int) (displayMetrics.widthPixels / displayMetrics.density) >= 530
                ? MAX_WIDTH_ITEM_SW585 : MAX_WIDTH_ITEM_NORMAL;
        // The width left after both start margins and twice the side margin is split into 6 ×
        // MaxItemCount − 1 units, so each item takes 5 units and each gap between items takes 1.
        // With 4 items and 920 px left, 920 / 23 = 40 units.
        double itemWidth = (displayMetrics.widthPixels - itemMarginStart - itemMarginStart - (HostManagerUtils.measureWidthMargin(getContext()) * 2)) / ((MaxItemCount * 6) - 1);

        int itemOutGap = (int) getContext().getResources().getDimension(R.dimen.watch_face_category_item_out_gap);
        // If no fragment is attached yet, the fragment's sizing step is skipped but the adapter is
        // still built.
        if(getFragment() != null) {
            ((N_MyWfListFragment) getFragment()).setItemCountNSize(MaxItemCount, itemWidth);
        }
        // Continuing the example, each item gets (int) 40 × 5 = 200 px, and 4 items plus 3
        // one-unit gaps fill the 23 units.
        mWFMyWatchFaceListAdapter = new N_MyWfListAdapter(context, majorWFName, clockOrderList, (int) itemWidth * 5, itemOutGap, MaxItemCount);
        mWFMyWatchFaceListAdapter.setMyWFListAdapterListener(mMyWFListAdapterListener);
        return mWFMyWatchFaceListAdapter;
    }

    /**
     * The same listener instance is attached to each adapter this control creates.
     */
    public N_MyWfListAdapter.MyWFListAdapterListener mMyWFListAdapterListener = new N_MyWfListAdapter.MyWFListAdapterListener() {

        @Override
        public void onRequestToSendClockOrderListToGear(ArrayList<ClocksOrderSetup> p_clocksOrderList) {
            WFLog.i(TAG, "onRequestToSendClockOrderListToGear() : ClocksOrderList Size : " + p_clocksOrderList.size());
            sendWatchFaceOrderListToGear(p_clocksOrderList);
        }
    };
}
