/*
 * View model for an SOS intro screen that reads its data from the shared HMSettingSosRepository
 * singleton. The device id and the fall-detect support flag are captured once in the constructor,
 * so they do not follow later changes. The emergency contact count, by contrast, is queried fresh
 * on every call.
 */
package com.samsung.android.gearoplugin.activity.setting.sos.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;

import com.samsung.android.gearoplugin.activity.setting.sos.repository.HMSettingSosRepository;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class HMSettingSosIntroViewModel extends AndroidViewModel {

    private static final String TAG = HMSettingSosIntroViewModel.class.getSimpleName();

    private final HMSettingSosRepository mSosRepository;

    private final String mDeviceId;

    /**
     * Public and mutable, but set from the repository only during construction.
     */
    public boolean isSupportDetectFalls;

    public HMSettingSosIntroViewModel(Application application) {
        super(application);
        Log.i(TAG, "HMSettingSosIntroViewModel");

        mDeviceId = HostManagerUtils.getCurrentDeviceID(getApplication());
        mSosRepository = HMSettingSosRepository.getInstance();
        isSupportDetectFalls = mSosRepository.getSupportFallDetect();
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Goes to the repository on each call and returns the int it reports as the contact count.
     */
    public int requestEmergencyContactSize(Context context) {
        return mSosRepository.queryEmergencyContactInfo(context);
    }
}
