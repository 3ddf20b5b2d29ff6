/*
 * Moves a test through a fixed sequence of SMS OTP steps, one step per subscription response, and
 * forces a success response at the first three steps. The caller sets the starting step and then
 * passes each response through convertSmsOptReponseForTest, which returns either the original
 * response or a replacement.
 */
package com.samsung.android.hostmanager.eSimManager.test;

import com.samsung.android.hostmanager.aidl.StartSubscriptionResponse;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

public class EsimRuntimeTestModule {

    public static final int STEP_IDLE = 0;
    public static final int STEP_SMS_OPT_MSISDN = 1;
    public static final int STEP_SMS_OPT_CODE = 2;
    public static final int STEP_SMS_OPT_CODE_RESULT = 3;
    public static final int STEP_SMS_OPT_DONE = 4;

    /**
     * The initial -1 matches no case, so responses pass through unchanged and the step stays put
     * until setSmsOptTestStep is called.
     */
    private int mSmsOptStep = -1;

    private static final String TAG = EsimRuntimeTestModule.class.getSimpleName();

    public int getSmsOptTestStep() {
        return mSmsOptStep;
    }

    public void setSmsOptTestStep(int result) {
        mSmsOptStep = result;
    }

    /**
     * rsp must be non-null. Each call advances MSISDN → CODE → CODE_RESULT → DONE → IDLE, and IDLE
     * stays IDLE. For example, at STEP_SMS_OPT_CODE with result "FAIL", the step becomes
     * CODE_RESULT and a SUCCESS response with code 1009 is returned.
     */
    public StartSubscriptionResponse convertSmsOptReponseForTest(StartSubscriptionResponse rsp) {
        String result = rsp.getResult();
        rsp.getResultCode();

        EsimLog.d(TAG, "mSmsOptStep : " + mSmsOptStep + "   result : " + result);

        switch (mSmsOptStep) {
            case STEP_IDLE:
                break;

            case STEP_SMS_OPT_MSISDN:
                mSmsOptStep = STEP_SMS_OPT_CODE;
                // The comparison ignores case, so "success" also passes through. A null result is
                // not equal and gets replaced.
                if (!"SUCCESS".equalsIgnoreCase(result)) {
                    rsp = new StartSubscriptionResponse("SUCCESS", 1008, null,
                            null, null, null, null, null, null,
                            true, null, null, null);
                }
                break;

            case STEP_SMS_OPT_CODE:
                mSmsOptStep = STEP_SMS_OPT_CODE_RESULT;
                if (!"SUCCESS".equalsIgnoreCase(result)) {
                    rsp = new StartSubscriptionResponse("SUCCESS", 1009, null,
                            null, null, null, null, null, null,
                            true, null, null, null);
                }
                break;

            case STEP_SMS_OPT_CODE_RESULT:
                mSmsOptStep = STEP_SMS_OPT_DONE;
                if (!"SUCCESS".equalsIgnoreCase(result)) {
                    rsp = new StartSubscriptionResponse("SUCCESS", 1010, null,
                            null, null, null, null, null, null,
                            true, null, null, null);
                }
                break;

            case STEP_SMS_OPT_DONE:
                mSmsOptStep = STEP_IDLE;
                break;
        }

        return rsp;
    }

}
