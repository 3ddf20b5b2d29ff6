/*
 * Drives the share screen, which lists only non-preloaded watch faces in the device's order and
 * opens a system share chooser when a row's button is tapped. setDataModel filters the watch face
 * list into a package-name map, walks the order list to keep the matching entries, and feeds the
 * result to a single WfManageRecyclerAdapter. The isSelected flag lets one tap start a share until
 * the fragment resumes or the data reloads. onDestroyControl drops all state, and refreshUi relies
 * on it to rebuild the adapter.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.WfManageRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.view.share.WfShareListFragment;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class UiControlShareWf extends UiControlBase {
    private static final String TAG = "UiControlShareWf";

    private WfShareListFragment mFragment;
    private FragmentActivity mFragmentActivity;

    private WfManageRecyclerAdapter shareItemsRecyclerAdapter;

    private ArrayList<ClocksSetup> mWatchfaceList = null;
    private ArrayList<ClocksOrderSetup> mWfOrderList;

    /**
     * Ordered subset of mWfOrderList whose packages appear in mDeletableWfMap; both the adapter
     * and shareWatchface index into it.
     */
    private ArrayList<ClocksOrderSetup> deletableWfOrderList;
    private LinkedHashMap<String, ClocksSetup> mDeletableWfMap = null;

    /**
     * Blocks repeated share launches between a tap and the next onResume or reload.
     */
    private boolean isSelected = false;

    public UiControlShareWf(Context context) {
        super(context, UiControlShareWf.class.getSimpleName());
    }

    @Override
    public void setUI(BaseFragment view) {
        WFLog.i(TAG, "setListener");
        mFragment = (WfShareListFragment) view;
        mFragmentActivity = mFragment.getActivity();
        setListener();
        setDataModel();
    }

    @Override
    protected void refreshUi() {
        WFLog.i(TAG, "refreshUi");
        onDestroyControl();
        setListener();
        setDataModel();
    }

    private void setDataModel() {
        WFLog.i(TAG, "setDataModel");
        // A reload clears any pending selection, so the list becomes tappable again.
        isSelected = false;

        mWatchfaceList = WFModelManager.getInstance().getWatchFaceListWithUpdateInfo();
        mWfOrderList = WFModelManager.getInstance().getWatchFaceOrderList();

        // Cleared in place when present, so an existing adapter keeps the same map instance.
        if (mDeletableWfMap == null) {
            mDeletableWfMap = new LinkedHashMap<>();
        } else {
            mDeletableWfMap.clear();
        }

        // Only non-preloaded watch faces can be shared
        for (ClocksSetup clocksSetup : mWatchfaceList) {
            if (!clocksSetup.getPreloadedState()) {
                mDeletableWfMap.put(clocksSetup.getPackageName(), clocksSetup);
            }
        }

        if (deletableWfOrderList == null) {
            deletableWfOrderList = new ArrayList<>();
        } else {
            deletableWfOrderList.clear();
        }

        // Walking the order list rather than the map keeps device order: for order [A, B, C] with
        // B preloaded, the result is [A, C].
        for (ClocksOrderSetup orderSetup : mWfOrderList) {
            if (null != mDeletableWfMap.get(orderSetup.getPackageName())) {
                deletableWfOrderList.add(orderSetup);
            }
        }

        // Created only when absent, such as on first load or after onDestroyControl; otherwise the
        // existing adapter is pointed at the rebuilt list.
        if (shareItemsRecyclerAdapter == null) {
            shareItemsRecyclerAdapter = new WfManageRecyclerAdapter(getContext(), "share", deletableWfOrderList, mDeletableWfMap, getContext().getDrawable(R.drawable.ic_watchface_share));
            WfManageRecyclerAdapter.AdapterActionButtonListener shareItemsRecyclerAdapterActionButtonListener = new WfManageRecyclerAdapter.AdapterActionButtonListener() {
                @Override
                public void onActionButtonClick(int index) {
                    WFLog.i(TAG, "shareItemsRecyclerAdapter -  onActionButtonClick : " + index);
                    // Only the first tap goes through; later taps are ignored until isSelected is
                    // reset.
                    if (!isSelected) {
                        isSelected = true;
                        shareWatchface(index);
                    }
                }
            };
            shareItemsRecyclerAdapter.setActionButtonListener(shareItemsRecyclerAdapterActionButtonListener);
            mFragment.setDataView(shareItemsRecyclerAdapter);
        } else {
            shareItemsRecyclerAdapter.setClockOrderList(deletableWfOrderList);
        }

        shareItemsRecyclerAdapter.notifyDataSetChanged();
    }

    private FragmentActivity getActivity() {
        return mFragmentActivity;
    }

    /**
     * Builds a plain-text ACTION_SEND intent whose text is a fixed prefix followed by the package
     * name, shows it through a chooser titled from watchface_share_via, then logs the package to
     * both loggers. The index is read from deletableWfOrderList at call time.
     */
    private void shareWatchface(int index) {
        WFLog.w(TAG, "shareWatchface index : " + index);
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String shareBody = "https://apps.samsung.com/gear/appDetail.as?appId=" + deletableWfOrderList.get(index).getPackageName();
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        getActivity().startActivity(Intent.createChooser(shareIntent, getContext().getResources().getString(R.string.watchface_share_via)));
        LoggerUtil.insertLog(getContext(), "G052", deletableWfOrderList.get(index).getPackageName());
        SALogUtil.insertSALog("152", 1517L, "Share watch faces", deletableWfOrderList.get(index).getPackageName());
    }

    private void setListener() {
        WFLog.i(TAG, "setListener");
        if (mFragment != null) {
            mFragment.setListener(new WfShareListFragment.WfShareListFragmentListener() {
                @Override
                public void onDestroy() {
                    onDestroyControl();
                }

                @Override
                public void onResume() {
                    // Returning to the fragment, for example after the chooser closes, re-enables
                    // sharing.
                    isSelected = false;
                }
            });
        }
    }

    /**
     * isSelected is not cleared here; setDataModel resets it on the next load.
     */
    private void onDestroyControl() {
        deletableWfOrderList = null;
        mWatchfaceList = null;
        mDeletableWfMap = null;
        shareItemsRecyclerAdapter = null;
        mWfOrderList = null;
    }
}
