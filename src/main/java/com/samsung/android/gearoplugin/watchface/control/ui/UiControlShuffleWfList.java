package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.shuffleclock.WfShuffleListFragment;
import com.samsung.android.gearoplugin.watchface.view.shuffleclock.WfShuffleListRecyclerAdapter;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the shuffle list (WfShuffleListFragment): the installed watch faces, in the watch's order, that a shuffle
 * watch face rotates through. The faces checked at the start are the list the customize menu passed in
 * ("tempShuffleFavList"), else the shuffle face's saved favourites. Save hands the checked faces, in order, and the
 * setting item ("itemId") to the main control.
 */
public class UiControlShuffleWfList extends UiControlBase {
    private static final String TAG = "UiControlShuffleWfList";

    public interface FavListUpdateMainControlListener {
        void setFavouriteWfList(ArrayList<String> favWatchfacesList, String appName);
    }

    private WfShuffleListFragment mFragment;
    private FavListUpdateMainControlListener mMainControlListener;
    private final ArrayList<ClocksOrderSetup> mShownList = new ArrayList<>();
    private final LinkedHashMap<String, ClocksSetup> mClocksMap = new LinkedHashMap<>();
    private final Map<String, Boolean> mCheckedMap = new HashMap<>();
    private String mItemId;
    private WfShuffleListRecyclerAdapter mAdapter;

    public UiControlShuffleWfList(Context context) {
        super(context, UiControlShuffleWfList.class.getSimpleName());
    }

    public void setMainControlListener(FavListUpdateMainControlListener listener) {
        mMainControlListener = listener;
    }

    @Override
    public void setUI(BaseFragment fragment) {
        WFLog.i(TAG, "setUI");
        mFragment = (WfShuffleListFragment) fragment;
        Intent intent = mFragment.getActivity() != null ? mFragment.getActivity().getIntent() : null;
        mItemId = intent != null ? intent.getStringExtra("itemId") : null;
        ArrayList<String> favourites = intent != null ? intent.getStringArrayListExtra("tempShuffleFavList") : null;
        setDataModel(favourites);
        mFragment.setListener(new WfShuffleListFragment.WfShuffleFragmentListener() {
            @Override
            public void onClickSelectAll() {
                boolean checkAll = getCheckedCount() < mShownList.size();
                for (ClocksOrderSetup setup : mShownList) {
                    mCheckedMap.put(setup.getPackageName(), checkAll);
                }
                refreshUi();
            }

            @Override
            public void onClickCancel() {
                WFLog.i(TAG, "onClickCancel");
            }

            @Override
            public void onClickSave() {
                WFLog.i(TAG, "onClickSave");
                if (mMainControlListener != null) {
                    mMainControlListener.setFavouriteWfList(getCheckedList(), mItemId);
                }
            }

            @Override
            public void onDestroy() {
                mFragment = null;
            }
        });
    }

    private void setDataModel(List<String> favourites) {
        mShownList.clear();
        mClocksMap.clear();
        mCheckedMap.clear();
        for (ClocksSetup setup : WFModelManager.getInstance().getWatchFaceListWithUpdateInfo()) {
            mClocksMap.put(setup.getPackageName(), setup);
        }
        String shufflePackage = null;
        for (ClocksOrderSetup order : WFModelManager.getInstance().getWatchFaceOrderList()) {
            String packageName = order.getPackageName();
            if (WatchfaceUtils.isShuffleWatchface(packageName)) {
                shufflePackage = packageName;
            } else if (mClocksMap.containsKey(packageName)) {
                mShownList.add(order);
            }
        }
        if ((favourites == null || favourites.isEmpty()) && shufflePackage != null) {
            ClockCustomSettingData data = WFModelManager.getInstance().getClockCustomSettingData(shufflePackage);
            if (data != null && data.getResultExtraInfo() != null) {
                favourites = data.getResultExtraInfo().getFavouritesList();
            }
        }
        for (ClocksOrderSetup setup : mShownList) {
            mCheckedMap.put(setup.getPackageName(), favourites != null && favourites.contains(setup.getPackageName()));
        }
        mAdapter = new WfShuffleListRecyclerAdapter(getContext(), mShownList, mClocksMap, mCheckedMap);
        // The adapter toggles the tapped face in mCheckedMap itself; only the count changes here.
        mAdapter.setActionButtonListener(new WfShuffleListRecyclerAdapter.AdapterActionButtonListener() {
            @Override
            public void onActionButtonClick(int position) {
                mFragment.changeActionBarTitle(getCheckedCount(), mShownList.size());
            }
        });
        mFragment.setDataView(mAdapter);
        mFragment.changeActionBarTitle(getCheckedCount(), mShownList.size());
    }

    @Override
    protected void refreshUi() {
        if (mFragment != null) {
            mFragment.changeActionBarTitle(getCheckedCount(), mShownList.size());
            mAdapter.notifyDataSetChanged();
        }
    }

    private int getCheckedCount() {
        return getCheckedList().size();
    }

    private ArrayList<String> getCheckedList() {
        ArrayList<String> checked = new ArrayList<>();
        for (ClocksOrderSetup setup : mShownList) {
            if (Boolean.TRUE.equals(mCheckedMap.get(setup.getPackageName()))) {
                checked.add(setup.getPackageName());
            }
        }
        return checked;
    }
}
