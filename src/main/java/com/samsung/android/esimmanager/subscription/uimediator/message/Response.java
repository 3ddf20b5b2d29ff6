/*
 * Base result holder shared by the response types: an OperationResult, an int result code and an
 * EsErrorCode. Subclasses fill them through the three-argument constructor or leave them at their
 * defaults, and the setters can change them later.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;

public class Response {
    private OperationResult mResult;
    private int mResultCode;
    private EsErrorCode mEsErrorCode;

    /**
     * Leaves the result and error code null and the code 0; subclass constructors that do not call
     * super explicitly get these defaults.
     */
    public Response() {}

    public Response(OperationResult result, int resultCode, EsErrorCode esErrorCode) {
        mResult = result;
        mResultCode = resultCode;
        mEsErrorCode = esErrorCode;
    }

    public void setEsErrorCode(EsErrorCode esErrorCode) {
        mEsErrorCode = esErrorCode;
    }

    public void setResult(OperationResult result) {
        mResult = result;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public OperationResult getResult() { return mResult; }
    public int getResultCode() { return mResultCode; }
    public EsErrorCode getEsErrorCode() { return mEsErrorCode; }

}
