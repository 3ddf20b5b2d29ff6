/*
 * Backs the fall-detection settings screen by passing each user change to HMSettingSosRepository
 * and then asking the repository for the value again. The constructor requests the fall detection
 * status, keeps the repository's LiveData objects for the switches, reads the HFP support flag
 * once, and loads the emergency contacts. getContactNameArray matches the saved SOS call number
 * against the repository's contact lists, fills SosCallName and SosCallNumber, and builds a
 * display string. requestEmergencyContact uses that match to switch fall-detection calling off
 * when no contact fits.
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

public class HMSettingFallDetectViewModel extends AndroidViewModel {
    private static final String TAG = HMSettingFallDetectViewModel.class.getSimpleName();
    private final String mDeviceId;
    private final HMSettingSosRepository mSosRepository;
    /**
     * Taken from the repository rather than created here, so values the repository sets on these
     * objects reach the screen's observers.
     */
    public MutableLiveData<Boolean> mFallDetectStatus;
    public MutableLiveData<Boolean> mFallDetectSensitivityStatus;
    public MutableLiveData<Boolean> mMakeFallDetectCallStatus;
    /**
     * Read once in the constructor, so later changes to the repository's flag do not show up in
     * this field.
     */
    public boolean mIsGearHFPSupported;
    public String mSOSNameArray;
    public String SosCallNumber;
    public String SosCallName;
    public ArrayList<String> sContactName = null;
    public ArrayList<String> sContactNumber = null;

    public HMSettingFallDetectViewModel(Application application) {
        super(application);
        mDeviceId = HostManagerUtils.getCurrentDeviceID(application);
        mSosRepository = HMSettingSosRepository.getInstance();
        requestFallDetectStatus(application);
        mFallDetectStatus = mSosRepository.getFallDetectStatus();
        mMakeFallDetectCallStatus = mSosRepository.getMakeFallDetectCallStatus();
        mFallDetectSensitivityStatus = mSosRepository.getFallDetectSensitivityStatus();
        mIsGearHFPSupported = mSosRepository.getGearHFPSupported();
        requestEmergencyContact(application);
    }

    public void updateSosCallNumber(final Context context, String number, String name) {
        Log.i(TAG, "updateSosCallNumber " + number);
        mSosRepository.saveSosCallContact(context, number, name);
        // Recomputes SosCallName and SosCallNumber for the newly saved number; the joined string
        // it returns is dropped, so mSOSNameArray keeps its earlier value.
        getContactNameArray(context);
    }

    public void updateFallDetectAgreement(final Context context, boolean value) {
        mSosRepository.sendFallDetectAgreementStatus(context, value);
    }

    public void setFallDetectStatus(final Context context, boolean status, boolean isFromWatch) {
        Log.i(TAG, "setFallDetectStatus " + status + " isFromWatch " + isFromWatch);
        mSosRepository.sendFallDetectStatus(context, status, isFromWatch);
        // Follows the send with a fresh status request, the same send or save then request order
        // that the update methods below use.
        requestFallDetectStatus(context);
    }

    public void requestFallDetectStatus(final Context context) {
        Log.i(TAG, "requestFallDetectStatus ");
        mSosRepository.requestFallDetectStatus(context);
    }

    public void updateFallDetectSensitivityStatus(final Context context, boolean value) {
        Log.i(TAG, "updateFallDetectSensitivityStatus " + value);
        mSosRepository.saveFallDetectSensitivityStatus(context, value);
        // The request right after the save lets the repository refresh
        // mFallDetectSensitivityStatus from what was stored.
        mSosRepository.requestFallDetectSensitivityStatus(context);
    }

    public void requestFallDetectSensitivityStatus(final Context context) {
        mSosRepository.requestFallDetectSensitivityStatus(context);
    }

    public void requestEmergencyContact(final Context context) {
        mSosRepository.queryEmergencyContactInfo(context);
        mSOSNameArray = getContactNameArray(context);
        // Plain reference assignments, so these fields are the repository's own list objects, not
        // snapshots.
        sContactName = mSosRepository.sContactName;
        sContactNumber = mSosRepository.sContactNumber;
        // getContactNameArray must run first because it is what sets SosCallName; null here means
        // the saved number matched no contact or the list is empty, and fall-detection calling is
        // then switched off.
        if (SosCallName == null) {
            updateMakeFallDetectCallStatus(context, false);
        }
    }

    public void updateMakeFallDetectCallStatus(final Context context, boolean value) {
        Log.i(TAG, "updateMakeFallDetectCallStatus " + value);
        mSosRepository.saveMakeFallDetectCallStatus(context, value);
        mSosRepository.requestMakeFallDetectCallStatus(context);
    }

    /**
     * Clears both SOS fields, then walks the contact lists by index; a contact matches when the
     * number at the same index equals the saved number ignoring case, and a later match overwrites
     * an earlier one. sContactNumber must be at least as long as sContactName. Example: names [A,
     * B], numbers [111, 222] and saved 222 give SosCallName B and SosCallNumber 222, and the
     * method returns A followed by the comma resource, a space and B. With no contacts it returns
     * null.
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
