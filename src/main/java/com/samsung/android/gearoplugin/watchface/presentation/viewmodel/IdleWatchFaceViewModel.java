package com.samsung.android.gearoplugin.watchface.presentation.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.data.model.StateLiveData;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

/**
 * The watch's idle (shown) watch face for the watch-face screens, read from and set through WFModelManager.
 */
public class IdleWatchFaceViewModel extends ViewModel {
    private static final String TAG = IdleWatchFaceViewModel.class.getSimpleName();

    /** Signalled (true) when the watch reports a new preview of the idle face; observers re-read the idle face. */
    public static final MutableLiveData<Boolean> wfPreviewUpdated = new MutableLiveData<>();

    public final MutableLiveData<StateLiveData<ClocksSetup>> idleWatchFace = new MutableLiveData<>();

    public void getIdleWatchface() {
        StateLiveData<ClocksSetup> state = new StateLiveData<>();
        try {
            ClocksSetup idle = WFModelManager.getInstance().getIdleWatchFace();
            // no clock list yet, or the watch shows a face that is not in it: nothing to show
            if (idle != null) {
                state.setData(idle);
            } else {
                state.setError(new IllegalStateException("idle watch face unknown"));
            }
        } catch (RuntimeException e) {
            WFLog.e(TAG, "getIdleWatchface() - " + e);
            state.setError(e);
        }
        idleWatchFace.setValue(state);
    }

    /** Asks the watch to show the face; the new idle face is read again when the watch reports the change. */
    public void setIdleWatchFace(String packageName) {
        WFLog.i(TAG, "setIdleWatchFace() - " + packageName);
        idleWatchFace.setValue(new StateLiveData<ClocksSetup>().setStatus(StateLiveData.Status.RUNNING));
        WFModelManager.getInstance().setIdleWatchFaceToGear(packageName);
    }
}
