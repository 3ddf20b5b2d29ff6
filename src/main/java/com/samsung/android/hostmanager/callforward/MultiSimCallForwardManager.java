/*
 * Runs call-forwarding set and get requests over one or both SIM slots by running a per-slot
 * CallForwardManager for each slot in turn, then reports one combined result. A constructor builds
 * the ordered slot array mSimState and clears it in airplane mode or while shutdown is requested.
 * startsetCallForwarding or startgetCallForwarding then moves mCurrentSimId to the first slot and
 * stores the per-slot work in mCFAction. Each per-slot result comes back to mInternalListener,
 * which records it and either posts mCFAction again for the next slot or writes status and calls
 * the external listener. The static isProgress flag is shared by every instance and blocks a
 * second request until a final handler or clear() resets it.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.sim.MultiSimManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.CallForwardSetup;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class MultiSimCallForwardManager {

    /**
     * Work for the current slot. It is re-run for each later slot, so it must read the slot
     * through getCurrentSim() when it runs rather than capture it when it is built.
     */
    private CFAction mCFAction;
    private Context mContext;
    /**
     * Slots to process, in order; on dual models SLOT2 comes before SLOT1. Stays null when no slot
     * is ready, in airplane mode or while shutdown is requested, and then every request ends at
     * once.
     */
    private SimState []mSimState;
    private String deviceID;
    private ICallForwardListener mExternalListener;
    private static final String TAG = MultiSimCallForwardManager.class.getSimpleName();

    private static final int INT_SLOT1 = 0;
    private static final int INT_SLOT2 = 1;
    /**
     * Index into mSimState of the slot being processed. It is -1 until a request starts, then
     * advances once per slot. It is never reset, so a second request on the same instance finds no
     * next slot.
     */
    private int mCurrentSimId = -1;
    public static final int RESULT_UNKNOWN = -1;
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED  = 1;

    /**
     * Per-slot set results indexed by INT_SLOT1 and INT_SLOT2. A slot that was never tried stays
     * RESULT_UNKNOWN, so status is updated only for tried slots that succeeded.
     */
    private final int []simResultsSetCF = {RESULT_UNKNOWN, RESULT_UNKNOWN};
    /**
     * Per-slot get results. They start as RESULT_FAILED and are only ever raised to
     * RESULT_SUCCESS, because a get error records nothing.
     */
    private final int []simResultsGetCF = {RESULT_FAILED, RESULT_FAILED};

    /**
     * Static, so one flag serves all instances. It is set when a request starts and cleared by the
     * final success or error handlers or by clear().
     */
    public static boolean isProgress = false;

    /**
     * Receives each per-slot CallForwardManager result. Every callback either advances to the next
     * slot or, after the last slot, delivers a combined result.
     */
    ICallForwardListener mInternalListener = new ICallForwardListener() {
        @Override
        public void onSetCallForwardSuccess(String mDeviceID, String ph_no, boolean isActivate, int[] simResults) {
            CommonUtils.printPhoneNumber(TAG, "mInternalListener::onSetCallForwardSuccess()", ph_no);
            Log.d(TAG,"mInternalListener::onSetCallForwardSuccess() - activate : " + isActivate
                    + ", simState : " + getCurrentSim());
            // The outcome is recorded before the branch because the final handler reads the
            // entries for both slots.
            updateSetSuccessCFSimResult(true);

            if(isExistNextSim() == true) {
                proceedNextSimSot();
            } else {
                handleSetCallForwardSuccess(mDeviceID, ph_no, isActivate);
            }
        }

        @Override
        public void onSetCallForwardError(String mDeviceID, boolean isActivate, int reason) {
            Log.d(TAG,"mInternalListener::onSetCallForwardError() - activate : " + isActivate
                    + ", reason : " + reason + ", simState : " + getCurrentSim());
            updateSetSuccessCFSimResult(false);

            if(isExistNextSim() == true) {
                proceedNextSimSot();
            } else {
                // If at least one slot succeeded, report success; otherwise report the error
                if( (simResultsSetCF[INT_SLOT1] == RESULT_SUCCESS) ||
                        (simResultsSetCF[INT_SLOT2] == RESULT_SUCCESS) ) {
                    // Example: SLOT2 succeeds and then SLOT1 fails, giving {RESULT_FAILED,
                    // RESULT_SUCCESS}. Success is reported with an empty number, and only the slot
                    // 2 status is written.
                    handleSetCallForwardSuccess(mDeviceID, "", isActivate);
                } else {
                    handleSetCallForwardError(mDeviceID, isActivate, reason);
                }
            }
        }

        @Override
        public void onGetCallForwardSuccess(String mDeviceID, String ph_no, int []simResults) {
            CommonUtils.printPhoneNumber(TAG, "mInternalListener::onGetCallForwardSuccess()", ph_no);
            updateGetSuccessCFSimResult();

            if(isExistNextSim()) {
                proceedNextSimSot();
            } else {
                handleGetCallForwardSuccess(mDeviceID, ph_no);
            }
        }

        @Override
        public void onGetCallForwardError(String mDeviceID) {
            Log.d(TAG,"mInternalListener::onGetCallForwardError()");
            // A get error leaves this slot at RESULT_FAILED. Even after the last slot fails, the
            // request ends through the success path with an empty number, and the array shows
            // which slots succeeded.
            if(isExistNextSim()) {
                proceedNextSimSot();
            } else {
                handleGetCallForwardSuccess(mDeviceID, "");
            }
        }

        @Override
        public void onProgress(String mDeviceID, boolean isActivate) {
            // Only logged; a per-slot progress event does not advance the chain.
            Log.d(TAG,"mInternalListener::onProgress() - activate : " + isActivate);
        }
    };

    /*
     * Multi Sim Call forwarding
     */
    public MultiSimCallForwardManager(Context context, String mDeviceID, ICallForwardListener mListener) {
        init(context, mDeviceID, mListener);
        Log.d(TAG,"MultiSimCallForwardManager() - listener : " + mListener);

        // SLOT2 is checked and added first so that it is processed first. A slot without a SIM is
        // left out, so the array may hold zero, one or two slots.
        if(isDualModel()) {
            List<SimState> states = new ArrayList<SimState>();

            // if sim exists then update states
            if(isSimExist(SimState.SLOT2)) {
                Log.d(TAG,"MultiSimCallForwardManager() - add SLOT2");
                states.add(SimState.SLOT2);
            } else {
                Log.e(TAG,"MultiSimCallForwardManager() - sim SLOT2 not ready");
            }
            if(isSimExist(SimState.SLOT1)) {
                Log.d(TAG,"MultiSimCallForwardManager() - add SLOT1");
                states.add(SimState.SLOT1);
            } else {
                Log.e(TAG,"MultiSimCallForwardManager() - sim SLOT1 not ready");
            }
            mSimState = new SimState[states.size()];
            states.toArray(mSimState);
        } else {
            // Single-SIM models only try SLOT1. If it is absent, mSimState stays null.
            if(isSimExist(SimState.SLOT1)) {
                mSimState = new SimState[] { SimState.SLOT1 };
            } else {
                Log.e(TAG,"MultiSimCallForwardManager() - default slot is not ready");
            }
        }
        // These checks run last so they can discard a slot array that was already built.
        checkAirplaneMode();
        checkRebootingState();
        simStatesToString();
    }

    /*
     * Single Sim Call forwarding
     */
    public MultiSimCallForwardManager(Context context, String mDeviceID, ICallForwardListener mListener, SimState mSim){
        // Processes only the given slot. If that slot has no SIM, mSimState stays null and any
        // request ends at once.
        init(context, mDeviceID, mListener);
        Log.d(TAG,"MultiSimCallForwardManager() - sim : " + mSim + ", deviceID : " + deviceID + ", listener :"+ mListener);

        if(isSimExist(mSim)) {
            mSimState = new SimState[] { mSim };
        } else {
            Log.e(TAG,"MultiSimCallForwardManager() - "+ mSim +" is not ready");
        }

        checkAirplaneMode();
        checkRebootingState();
        simStatesToString();
    }

    private void init(Context context, String mDeviceID, ICallForwardListener mListener) {
        mContext = context;
        deviceID = mDeviceID;
        mExternalListener = mListener;
    }

    /**
     * Device should not be in Airplane mode and also should not be in rebooting state
     */
    private void checkAirplaneMode() {
        if(CallForwardManager.isAirplaneModeOn(mContext)) {
            mSimState = null;
            Log.d(TAG,"MultiSimCallForwardManager() - Airplane mode is ON");
        }
    }

    /**
     * Device should not be in Airplane mode and also should not be in rebooting state
     */
    private void checkRebootingState() {
        // A value beginning with "1" counts as rebooting. A null or empty value is ignored.
        String rebootValue = SystemPropertyFactory.getAndroidSystemProperty()
                .get("sys.shutdown.requested");
        Log.d(TAG,"checkRebootingState() - rebootValue " + rebootValue);
        if (!TextUtils.isEmpty(rebootValue)) {
            if (rebootValue.startsWith("1")) {
                mSimState = null;
                Log.d(TAG,"checkRebootingState() - device is in Rebooting state");
            }
        }
    }

    /**
     * Slot identifiers. value() gives the zero-based index used by LMultiSimManager and by the
     * result arrays.
     */
    public enum SimState {
        SLOT1(INT_SLOT1), SLOT2(INT_SLOT2);

        private final int equivalent;
        SimState(int equivalent) {
            this.equivalent = equivalent;
        }

        public int value() {
            return (this.equivalent);
        }
    }

    private SimState getCurrentSim() {
        // Returns null before a request starts or when mSimState is null.
        return (isExistSim())?mSimState[mCurrentSimId]:null;
    }

    private void setNextSimId() {
        mCurrentSimId++;
    }

    private boolean isExistSim() {
        return ((mSimState != null) && ((mCurrentSimId >= 0) && (mCurrentSimId < mSimState.length)));
    }

    private boolean isExistNextSim() {
        // True when there is a slot after mCurrentSimId. With two slots it is true at -1 and 0,
        // and false at 1.
        return ((mSimState != null) && ((mCurrentSimId + 1) < mSimState.length));
    }

    private void simStatesToString() {
        // -1 stands for a null array, so the loop logs nothing.
        int size = (mSimState == null)? -1 : mSimState.length;
        Log.d(TAG,"statesToString() - size : " + size);
        for(int i = 0; i < size; i++)
            Log.d(TAG,"state [" + i + "] = " +  mSimState[i]);
    }

    /*
     * Call forwarding
     */
    public void startsetCallForwarding(final String ph_no) {
        Log.d(TAG,"startsetCallForwarding() - isProgress : " + isProgress);
        // While a request is running in this or any other instance, the caller gets onProgress
        // instead, and isProgress is left set.
        if(isProgress) {
            // An empty number is passed on as deactivation, a non-empty one as activation.
            handleOnProgressCallForwardError(deviceID, TextUtils.isEmpty(ph_no) ? false : true);
            return;
        }
        isProgress = true;

        // Moves the index from -1 to 0, the first slot in mSimState.
        if(isExistNextSim()) {  /* call forwarding is done from SLOT2 -> SLOT1 */
            setNextSimId();
            // Each run builds a fresh CallForwardManager that reports to mInternalListener, using
            // the setup and slot that are current when it runs. proceedNextSimSot re-runs it for
            // each later slot.
            mCFAction = new CFAction() {
                @Override
                public void doAction() {
                    Log.d(TAG,"startsetCallForwarding()::doAction()");
                    new CallForwardManager(mContext, deviceID, mInternalListener,
                            getCallForwardSetupBySim(), getCurrentSim()).startsetCallForwarding(ph_no);
                }
            };
            mCFAction.doAction();
        } else {
            Log.e(TAG,"startsetCallForwarding() - sim slots are not ready");
            // No slot is available, so the set error is reported with reason code 6 and isProgress
            // is released.
            handleSetCallForwardError(deviceID, TextUtils.isEmpty(ph_no) ? false : true, 6);
        }
    }

    public void startgetCallForwarding() {
        // Unlike a set, a get that finds a request already running is reported through
        // onGetCallForwardError.
        if(isProgress) {
            Log.d(TAG,"startgetCallForwarding()");
            if(mExternalListener != null) {
                mExternalListener.onGetCallForwardError(deviceID);
            }
            return;
        }
        isProgress = true;

        if(isExistNextSim()) { /* call forwarding is done from SLOT2 -> SLOT1 */
            setNextSimId();
            mCFAction = new CFAction() {
                @Override
                public void doAction() {
                    Log.d(TAG,"startgetCallForwarding()::doAction()");
                    new CallForwardManager(mContext, deviceID, mInternalListener,
                            getCallForwardSetupBySim(), getCurrentSim()).startgetCallForwarding();
                }
            };
            mCFAction.doAction();
        } else {
            Log.e(TAG,"startgetCallForwarding() - sim slots are not ready");
            // With no slot, the get still ends as success with an empty number. Both entries stay
            // RESULT_FAILED, so no status is written.
            handleGetCallForwardSuccess(deviceID, "");
        }
    }

    /**
     * Picks the parsed setup for the slot being processed. Anything other than SLOT2, including
     * null, gets the SIM1 setup.
     */
    private CallForwardSetup getCallForwardSetupBySim() {
        return (getCurrentSim() == SimState.SLOT2)?
                CallForwardParser.getInstance().getCallForwardSetupSim2():
                    CallForwardParser.getInstance().getCallForwardSetupSim1();
    }

    /**
     * Devices that fail the SharedCommonUtils device check count as single-SIM. Otherwise the
     * answer depends on the API level: below 19, one listed model name is forced single and others
     * use CommonUtils.hasTwoSim(); level 19 asks MultiSimManagerFactory with the application
     * TelephonyManager; later levels ask LMultiSimManager.
     */
    public static boolean isDualModel() {
        if(!SharedCommonUtils.isSamsungDevice()) {
            Log.d(TAG, "isDualModel() - Non Samsung device");
            return false;
        }

        boolean res = false;
        Log.d(TAG,"isDualModel() - Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT < 19) {
            String modelName = SharedCommonUtils.getModelName();
            Log.d(TAG, "modelName - " + modelName);
            if ("SCH-I939".equals(modelName)) {
                res = false;
            } else {
                res =  CommonUtils.hasTwoSim();
            }
        } else if (Build.VERSION.SDK_INT == 19) {
            TelephonyManager mgr = ((TelephonyManager) HMApplication.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE));
            res = MultiSimManagerFactory.get().isMultiSimSlot(mgr);
        } else {
            res = LMultiSimManager.isDual();
        }
        Log.d(TAG,"isDualModel() - res : " + res);
        return res;
    }

    private boolean isSimExist(SimState simState) {
        Log.d(TAG,"isSimExist() - simState : " + simState);
        boolean res;
        // On API 19 and below, the slot's own TelephonyManager from CallForwardManager is queried.
        // Later levels pass the slot index to LMultiSimManager.
        if (Build.VERSION.SDK_INT <= 19) {
            TelephonyManager tmManager = (simState == SimState.SLOT2)?
                    CallForwardManager.getTMSim2() : CallForwardManager.getTMSim1();
            res =  CallForwardManager.isSimExists(tmManager);
        } else {
            res = LMultiSimManager.isSimExists(simState.value());
        }
        Log.d(TAG,"isSimExist() - res : " + res);
        return res;
    }

    /**
     * Uses the same API split as isSimExist, here for the SLOT1 phone type.
     */
    public static String getPhoneTypeSim1() {
        String res;
        if (Build.VERSION.SDK_INT <= 19) {
            res = CallForwardManager.getPhoneType(CallForwardManager.getTMSim1());
        } else {
            res = LMultiSimManager.getPhoneType(SimState.SLOT1.value());
        }
        Log.d(TAG,"getPhoneTypeSim1() - res : " + res);
        return res;
    }

    public static String getPhoneTypeSim2() {
        String res;
        if (Build.VERSION.SDK_INT <= 19) {
            res = CallForwardManager.getPhoneType(CallForwardManager.getTMSim2());
        } else {
            res = LMultiSimManager.getPhoneType(SimState.SLOT2.value());
        }
        Log.d(TAG,"getPhoneTypeSim2() - res : " + res);
        return res;
    }

    /**
     * The phone number lookups follow the same API split. The number is logged through
     * CommonUtils.printPhoneNumber rather than Log directly.
     */
    public static String getPhoneNumberSim1() {
        String ph_no;
        if (Build.VERSION.SDK_INT <= 19) {
            ph_no =  CallForwardManager.getPhoneNumber(CallForwardManager.getTMSim1());
        } else {
            ph_no = LMultiSimManager.getPhoneNumber(SimState.SLOT1.value());
        }
        CommonUtils.printPhoneNumber(TAG, "getPhoneNumberSim1", ph_no);
        return ph_no;
    }

    public static String getPhoneNumberSim2() {
        String ph_no;
        if (Build.VERSION.SDK_INT <= 19) {
            ph_no =  CallForwardManager.getPhoneNumber(CallForwardManager.getTMSim2());
        } else {
            ph_no = LMultiSimManager.getPhoneNumber(SimState.SLOT2.value());
        }
        CommonUtils.printPhoneNumber(TAG, "getPhoneNumberSim2", ph_no);
        return ph_no;
    }

    /**
     * The index advances before posting, so the re-run mCFAction sees the next slot. The action
     * runs on the main thread after 500 ms rather than inside the previous slot's callback.
     */
    private void proceedNextSimSot() {
        Log.d(TAG,"proceedNextSimSot()");
        setNextSimId();
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                mCFAction.doAction();
            }
        }, 500);
    }

    interface CFAction {
        void doAction();
    }

    private void updateSetSuccessCFSimResult(boolean success) {
        // Any slot other than SLOT2 writes the slot 1 entry.
        int index = (getCurrentSim() == SimState.SLOT2)?INT_SLOT2:INT_SLOT1;
        Log.d(TAG,"updateSetSuccessCFSimResult() - index : " + index);
        simResultsSetCF[index] = (success)?RESULT_SUCCESS:RESULT_FAILED;
    }

    private void updateGetSuccessCFSimResult() {
        int index = (getCurrentSim() == SimState.SLOT2)?INT_SLOT2:INT_SLOT1;
        Log.d(TAG,"updateGetSuccessCFSimResult() - index : " + index);
        simResultsGetCF[index] = RESULT_SUCCESS;
    }

    /**
     * Writes state 1 for enable or 0 for disable, but only for slots whose set succeeded, then
     * passes the whole result array to the external listener.
     */
    private void handleSetCallForwardSuccess(String mDeviceID, String ph_no, boolean isEnable) {
        if(simResultsSetCF[INT_SLOT1] == RESULT_SUCCESS) {
            StatusUtils.updateCallForwardingStateSim1(mDeviceID, isEnable?1:0 );
        }
        if(simResultsSetCF[INT_SLOT2] == RESULT_SUCCESS) {
            StatusUtils.updateCallForwardingStateSim2(mDeviceID, isEnable?1:0 );
        }
        if(mExternalListener != null) {
            mExternalListener.onSetCallForwardSuccess(mDeviceID, ph_no, isEnable, simResultsSetCF);
        }
        isProgress = false;
    }

    /**
     * Stored status is not touched on error; only isProgress is released.
     */
    private void handleSetCallForwardError(String mDeviceID, boolean isEnable, int reason) {
        if(mExternalListener != null) {
            mExternalListener.onSetCallForwardError(mDeviceID, isEnable, reason);
        }
        isProgress = false;
    }

    /**
     * Leaves isProgress set, because the running request still owns it.
     */
    private void handleOnProgressCallForwardError(String mDeviceID, boolean isEnable) {
        if(mExternalListener != null) {
            mExternalListener.onProgress(mDeviceID, isEnable);
        }
    }

    /**
     * A successful get marks the slot as forwarding (state 1), whatever number was read.
     */
    private void handleGetCallForwardSuccess(String mDeviceID, String ph_no) {
        if(simResultsGetCF[INT_SLOT1] == RESULT_SUCCESS) {
            StatusUtils.updateCallForwardingStateSim1(mDeviceID, 1);
        }

        if(simResultsGetCF[INT_SLOT2] == RESULT_SUCCESS) {
            StatusUtils.updateCallForwardingStateSim2(mDeviceID, 1);
        }

        if (mExternalListener != null) {
            mExternalListener.onGetCallForwardSuccess(mDeviceID, ph_no, simResultsGetCF);
        }
        isProgress = false;
    }

    /**
     * Releases the shared busy flag without stopping a chain that is already running; delays
     * already posted by proceedNextSimSot still fire.
     */
    public static void clear() {
        Log.d(TAG,"clear() - isProgress : " + isProgress);
        isProgress = false;
    }

    /**
     * Starts a request only when the stored state of either SIM is 1. It uses the multi-slot
     * constructor, so all ready slots are processed, and it passes an empty number. When neither
     * state is 1, nothing happens and the listener is not called.
     */
    public static void doDisableCallForwardingModemIsOff(Context context, String mDeviceID,
                                                         ICallForwardListener listener) {
        Log.d(TAG,"doDisableCallForwardingModemIsOff() - listener : " + listener);
        int callforwardingState_Sim1 =
                StatusUtils.getCallForwardingStateSim1(context, mDeviceID);
        int callforwardingState_Sim2 =
                StatusUtils.getCallForwardingStateSim2(context, mDeviceID);
        Log.d(TAG,"callforwardingState_Sim1 : " + callforwardingState_Sim1 + ", callforwardingState_Sim2 : "
                + callforwardingState_Sim2);
        if( (callforwardingState_Sim1 == 1) ||
        (callforwardingState_Sim2 == 1) ) {
            //Disable Call forwarding
            MultiSimCallForwardManager callForwardManager =
                    new MultiSimCallForwardManager(context, mDeviceID, listener);
            callForwardManager.startsetCallForwarding("");
        }
    }
}
