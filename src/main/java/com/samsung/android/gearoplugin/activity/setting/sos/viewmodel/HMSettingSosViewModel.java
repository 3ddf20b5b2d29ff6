/*
 * Backs a combined settings screen that covers both SOS and fall detection, holding the
 * repository's LiveData for the SOS switch, fall detection, both calling options and the delay
 * time. The constructor requests the SOS and fall-detection statuses, then fetches the LiveData
 * and snapshots the HFP and fall-detection support flags. It loads the emergency contacts and logs
 * the starting values. Each update sends or saves a value through HMSettingSosRepository and then
 * requests it again. When the saved SOS number matches no contact, only SOS calling is switched
 * off; fall-detection calling is left as it is.
 */
package com.samsung.android.gearoplugin.activity.setting.sos.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.sos.repository.HMSettingSosRepository;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;

public class HMSettingSosViewModel extends AndroidViewModel {
    private static final String TAG = HMSettingSosViewModel.class.getSimpleName();
    private final String mDeviceId;
    private final HMSettingSosRepository mSosRepository;
    public MutableLiveData<Boolean> mSosStatus;
    public MutableLiveData<Boolean> mFallDetectStatus;
    public MutableLiveData<Boolean> mMakeFallDetectCallStatus;
    public MutableLiveData<Boolean> mMakeSosCallStatus;
    public MutableLiveData<Boolean> mDelayTimeStatus;
    /**
     * Both booleans are read once in the constructor and are not updated by later repository
     * changes.
     */
    public boolean mIsGearHFPSupported;
    public boolean isSupportDetectFalls;
    public String mSOSNameArray;
    public String SosCallNumber;
    public String SosCallName;
    public ArrayList<String> sContactName = null;
    public ArrayList<String> sContactNumber = null;

    public HMSettingSosViewModel(Application application) {
        super(application);
        Log.i(TAG, "HMSettingSosViewModel");
        mDeviceId = HostManagerUtils.getCurrentDeviceID(application);
        mSosRepository = HMSettingSosRepository.getInstance();
        // Both status requests go out before the LiveData fields are read, so the repository can
        // fill them while the screen attaches.
        requestSosStatus(application);
        requestFallDetectStatus(application);
        mSosStatus = mSosRepository.getSosStatus();
        mFallDetectStatus = mSosRepository.getFallDetectStatus();
        mMakeFallDetectCallStatus = mSosRepository.getMakeFallDetectCallStatus();
        mDelayTimeStatus = mSosRepository.getDelayTimeStatus();
        mMakeSosCallStatus = mSosRepository.getMakeSosCallStatus();
        mIsGearHFPSupported = mSosRepository.getGearHFPSupported();
        isSupportDetectFalls = mSosRepository.getSupportFallDetect();
        // Runs after every field is set, because it may call updateMakeSosCallStatus, which uses
        // the repository.
        requestEmergencyContact(application);
        // Fall-detection values are not part of this log; any LiveData that nothing has set yet
        // logs as null.
        Log.i(TAG, "HMSettingSosViewModel "
                + "mSosStatus" + mSosStatus.getValue()
                + " mDelayTimeStatus" + mDelayTimeStatus.getValue()
                + " mMakeSosCallStatus" + mMakeSosCallStatus.getValue()
                + " mIsGearHFPSupported" + mIsGearHFPSupported
                + " isSupportDetectFalls" + isSupportDetectFalls
        );

    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void updateMakeSosCallStatus(final Context context, boolean value) {
        Log.i(TAG, "updateMakeSosCallStatus " + value);
        mSosRepository.saveMakeSosCallStatus(context, value);
        // Requesting after the save lets the repository refresh mMakeSosCallStatus;
        // updateDelayTimeStatus and updateMakeFallDetectCallStatus follow the same order.
        mSosRepository.requestMakeSosCallStatus(context);
    }

    public void requestSosStatus(final Context context) {
        Log.i(TAG, "requestSosStatus ");
        mSosRepository.requestSosStatus(context);
    }

    public void setSosStatus(Context context, boolean status, boolean isFromWatch) {
        Log.i(TAG, "setSosStatus " + status + " isFromWatch " + isFromWatch);
        mSosRepository.sendSosStatus(context, status, isFromWatch);
        // Re-requests after sending; setFallDetectStatus does the same for the fall-detection
        // status.
        requestSosStatus(context);
    }

    public void updateDelayTimeStatus(final Context context, boolean value) {
        Log.i(TAG, "updateDelayTimeStatus " + value);
        mSosRepository.saveDelayTimeStatus(context, value);
        mSosRepository.requestDelayTimeStatus(context);
    }

    public void updateSafetyAgreement(final Context context, boolean value) {
        mSosRepository.sendSafetyAgreementStatus(context, value);
    }

    public void setFallDetectStatus(final Context context, boolean status, boolean isFromWatch) {
        Log.i(TAG, "setFallDetectStatus " + status + " isFromWatch " + isFromWatch);
        mSosRepository.sendFallDetectStatus(context, status, isFromWatch);
        requestFallDetectStatus(context);
    }

    public void requestFallDetectStatus(final Context context) {
        Log.i(TAG, "requestFallDetectStatus ");
        mSosRepository.requestFallDetectStatus(context);
    }

    public void requestMakeAllSosCallStatus(final Context context) {
        Log.i(TAG, "requestMakeAllSosCallStatus ");
        // A single repository request, separate from the per-option requests made by the update
        // methods.
        mSosRepository.requestMakeAllSosCallStatus(context);
    }

    public void updateMakeFallDetectCallStatus(final Context context, boolean value) {
        Log.i(TAG, "updateMakeFallDetectCallStatus " + value);
        mSosRepository.saveMakeFallDetectCallStatus(context, value);
        mSosRepository.requestMakeFallDetectCallStatus(context);
    }

    public void updateFallDetectAgreement(final Context context, boolean value) {
        mSosRepository.sendFallDetectAgreementStatus(context, value);
    }

    public void updateSosCallNumber(final Context context, String number, String name) {
        Log.i(TAG, "updateSosCallNumber " + number);
        mSosRepository.saveSosCallContact(context, number, name);
        // Refreshes SosCallName and SosCallNumber only; the joined string is dropped, so
        // mSOSNameArray is not updated.
        getContactNameArray(context);
    }

    public void requestEmergencyContact(final Context context) {
        mSosRepository.queryEmergencyContactInfo(context);
        mSOSNameArray = getContactNameArray(context);
        // These fields now refer to the same list objects as the repository.
        sContactName = mSosRepository.sContactName;
        sContactNumber = mSosRepository.sContactNumber;
        // SosCallName is null when getContactNameArray found no number equal to the saved one, and
        // only SOS calling is then turned off here.
        if (SosCallName == null) {
            updateMakeSosCallStatus(context, false);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * Clears SosCallName and SosCallNumber, then scans the contact lists index by index, so the
     * last contact whose number equals the saved number ignoring case wins. Names are joined with
     * the comma resource plus a space. For names [A, B] with numbers [111, 222] and saved number
     * 111, the name is A and the result is A, the comma, a space and B. No contacts gives null.
     * sContactNumber must be at least as long as sContactName.
     */
    public String getContactNameArray(final Context context) {
        String contactName = null;
        SosCallName = null;
        SosCallNumber = null;
        String number = mSosRepository.getSosCallNumber(context);
        for (int i = 0; i < mSosRepository.sContactName.size(); i++) {
            if (mSosRepository.sContactNumber.get(i).equalsIgnoreCase(number)) {
                SosCallNumber = number;
                SosCallName = mSosRepository.sContactName.get(i);
            }
            if (i == 0) {
                contactName = mSosRepository.sContactName.get(i);
            } else {
                contactName += context.getResources().getString(R.string.comma) + " " + mSosRepository.sContactName.get(i);
            }
        }
        return contactName;
    }
}
