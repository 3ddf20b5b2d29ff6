/*
 * Backs the send-SOS settings screen, sending each change to HMSettingSosRepository and then
 * requesting the value back. The constructor requests the SOS status and keeps the repository's
 * LiveData for the SOS switch, the delay time and SOS calling. It snapshots the HFP and
 * fall-detection support flags, loads the emergency contacts and logs the starting values. Contact
 * handling matches the saved SOS number against the repository's contact lists, and SOS calling is
 * turned off when nothing matches.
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

public class HMSettingSendSOSesViewModel extends AndroidViewModel {
    private static final String TAG = HMSettingSendSOSesViewModel.class.getSimpleName();
    private final String mDeviceId;
    private final HMSettingSosRepository mSosRepository;
    /**
     * Obtained from the repository in the constructor, so observers see whatever the repository
     * sets on these objects.
     */
    public MutableLiveData<Boolean> mSosStatus;
    public MutableLiveData<Boolean> mMakeSosCallStatus;
    public MutableLiveData<Boolean> mDelayTimeStatus;
    public boolean mIsGearHFPSupported;
    /**
     * Snapshot taken once at construction, like mIsGearHFPSupported; it is not refreshed
     * afterwards.
     */
    public boolean isSupportDetectFalls;
    public String mSOSNameArray;
    public String SosCallNumber;
    public String SosCallName;
    public ArrayList<String> sContactName = null;
    public ArrayList<String> sContactNumber = null;

    public HMSettingSendSOSesViewModel(Application application) {
        super(application);
        Log.i(TAG, "HMSettingSosViewModel");
        mDeviceId = HostManagerUtils.getCurrentDeviceID(application);
        mSosRepository = HMSettingSosRepository.getInstance();
        // The status request is issued before the LiveData fields are fetched, so the repository
        // can already be answering when observers attach.
        requestSosStatus(application);
        mSosStatus = mSosRepository.getSosStatus();
        mDelayTimeStatus = mSosRepository.getDelayTimeStatus();
        mMakeSosCallStatus = mSosRepository.getMakeSosCallStatus();
        mIsGearHFPSupported = mSosRepository.getGearHFPSupported();
        isSupportDetectFalls = mSosRepository.getSupportFallDetect();
        requestEmergencyContact(application);
        // getValue() returns null for any LiveData that nothing has set yet, so these logged
        // values can be null on first creation.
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
        // Requesting right after saving lets the repository refresh mMakeSosCallStatus from the
        // stored value; updateDelayTimeStatus follows the same order.
        mSosRepository.requestMakeSosCallStatus(context);
    }

    public void updateSosCallNumber(Context context, String number, String name) {
        Log.i(TAG, "updateSosCallNumber " + number);
        mSosRepository.saveSosCallContact(context, number, name);
        // Only SosCallName and SosCallNumber are refreshed here, because the returned joined
        // string is discarded and mSOSNameArray keeps its previous value.
        getContactNameArray(context);
    }

    public void updateDelayTimeStatus(final Context context, boolean value) {
        Log.i(TAG, "updateDelayTimeStatus " + value);
        mSosRepository.saveDelayTimeStatus(context, value);
        mSosRepository.requestDelayTimeStatus(context);
    }

    public void setSosStatus(Context context, boolean status, boolean isFromWatch) {
        Log.i(TAG, "setSosStatus " + status + " isFromWatch " + isFromWatch);
        mSosRepository.sendSosStatus(context, status, isFromWatch);
        // Re-requests the status after sending, passing isFromWatch through unchanged to the
        // repository.
        requestSosStatus(context);
    }

    public void requestSosStatus(final Context context) {
        Log.i(TAG, "requestSosStatus ");
        mSosRepository.requestSosStatus(context);
    }

    // Get Contact Details
    public void requestEmergencyContact(final Context context) {
        mSosRepository.queryEmergencyContactInfo(context);
        mSOSNameArray = getContactNameArray(context);
        // Reference assignments, so these fields share the repository's list objects.
        sContactName = mSosRepository.sContactName;
        sContactNumber = mSosRepository.sContactNumber;
        // Relies on getContactNameArray having just run, since it sets SosCallName; null means no
        // contact number equals the saved SOS number, and SOS calling is then switched off.
        if (SosCallName == null) {
            updateMakeSosCallStatus(context, false);
        }
    }

    public void updateSafetyAgreement(final Context context, boolean value) {
        mSosRepository.sendSafetyAgreementStatus(context, value);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * Clears both SOS fields, then for each index compares the number at that index with the saved
     * number ignoring case, keeping the last match. Names are joined with the comma resource and a
     * space. For names [A, B] the result is A, the comma, a space and B; for an empty list it is
     * null. sContactNumber must have at least as many entries as sContactName.
     */
    public String getContactNameArray(Context context) {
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
