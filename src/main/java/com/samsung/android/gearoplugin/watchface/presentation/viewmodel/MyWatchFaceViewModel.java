package com.samsung.android.gearoplugin.watchface.presentation.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.data.model.StateLiveData;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.CategoryLists;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch faces installed on the watch, their order type (by recent or custom) and the category lists,
 * read from and set through WFModelManager.
 */
public class MyWatchFaceViewModel extends ViewModel {
    private static final String TAG = MyWatchFaceViewModel.class.getSimpleName();

    public final MutableLiveData<StateLiveData<ClockArrayList<ClocksSetup>>> watchFaces = new MutableLiveData<>();
    /** true: ordered by recent use; false: the user's own order. */
    public final MutableLiveData<StateLiveData<Boolean>> watchFaceOrderType = new MutableLiveData<>();
    public final MutableLiveData<StateLiveData<List<CategoryLists>>> categoryLists = new MutableLiveData<>();

    public void getMyWatchFaces() {
        StateLiveData<ClockArrayList<ClocksSetup>> state = new StateLiveData<>();
        try {
            ArrayList<ClocksSetup> list = WFModelManager.getInstance().getWatchFaceListWithUpdateInfo();
            state.setData(list == null ? null : new ClockArrayList<>(list));
        } catch (RuntimeException e) {
            WFLog.e(TAG, "getMyWatchFaces() - " + e);
            state.setError(e);
        }
        watchFaces.setValue(state);
    }

    public void getWatchFaceOrderType() {
        StateLiveData<Boolean> state = new StateLiveData<>();
        try {
            state.setData(WFModelManager.getInstance().getSortByRecent());
        } catch (RuntimeException e) {
            WFLog.e(TAG, "getWatchFaceOrderType() - " + e);
            state.setError(e);
        }
        watchFaceOrderType.setValue(state);
    }

    public void setWatchFaceOrderType(boolean sortByRecent) {
        WFModelManager.getInstance().setSortByRecent(sortByRecent);
        watchFaceOrderType.setValue(new StateLiveData<Boolean>().setData(sortByRecent));
    }

    public void getCategoryLists() {
        StateLiveData<List<CategoryLists>> state = new StateLiveData<>();
        try {
            state.setData(WFModelManager.getInstance().getWatchFaceCategoryLists());
        } catch (RuntimeException e) {
            WFLog.e(TAG, "getCategoryLists() - " + e);
            state.setError(e);
        }
        categoryLists.setValue(state);
    }
}
