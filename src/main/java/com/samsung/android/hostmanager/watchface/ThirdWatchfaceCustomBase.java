/*
 * Holds the selection count and the error flag with its message, which Gson maps to the JSON keys
 * "selectionSize", "error" and "errorMessage"; the constructor routes each argument through its
 * setter, and the getters return the stored values unchanged.
 */
package com.samsung.android.hostmanager.watchface;

import com.google.gson.annotations.SerializedName;

public class ThirdWatchfaceCustomBase {

    @SerializedName("selectionSize")
    private int mSelectionSize;
    @SerializedName("error")
    private boolean mError;
    @SerializedName("errorMessage")
    private String mErrorMessage;

    /**
     * The three setters are independent of one another, so the order of these calls carries no
     * meaning.
     */
    public ThirdWatchfaceCustomBase(boolean error, String errorMessage, int selectionSize) {
        setSize(selectionSize);
        setError(error);
        setErrorMessage(errorMessage);
    }

    public void setError(boolean error) {
        mError = error;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public void setSize(int size) {
        mSelectionSize = size;
    }

    public int getSize() {
        return mSelectionSize;
    }

    public boolean getError() {
        return mError;
    }

    public  String getErrorMessage()
    {
        return mErrorMessage;
    }
}
