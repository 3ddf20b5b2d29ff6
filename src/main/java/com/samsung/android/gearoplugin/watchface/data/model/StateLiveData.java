/*
 * Holds the outcome of one operation as a status plus either a data value or an error. Each setter
 * returns the same instance for chaining; setData switches the status to SUCCESS and setError to
 * ERROR, so a caller checks getStatus first to learn which of getData or getError is current.
 */
package com.samsung.android.gearoplugin.watchface.data.model;

import java.util.ArrayList;

public class StateLiveData<T> {

    public enum Status {NONE, RUNNING, SUCCESS, ERROR}

    private ArrayList<T> values = new ArrayList<>();
    private String message = "";
    private Status status = Status.NONE;
    private T value;
    private Throwable error;


    public StateLiveData() {
        value = null;
        error = null;
    }

    public StateLiveData(T value) {
        this.value = value;
        this.error = null;
    }


    ///////////////   ERROR //////////////////////////////////////////////////////
    public StateLiveData<T> setError(Throwable error) {
        this.status = Status.ERROR;
        this.error = error;
        return this;
    }

    ///////////////   STATUS //////////////////////////////////////////////////////
    public StateLiveData<T> setStatus(Status status) {
        // Changes only the status; the stored value and error are left as they were.
        this.status = status;
        return this;
    }


    ///////////////   DATA /////////////////////////////////////////////////////
    public StateLiveData<T> setData(T value) {
        // Leaves any earlier error in place, so after setError then setData, getStatus reports
        // SUCCESS while getError still returns the old throwable.
        this.status = Status.SUCCESS;
        this.value = value;
        return this;
    }


    ///////////////   GETTER ///////////////////////////////////////////////////
    public Status getStatus() {
        return status;
    }

    public T getData() {
        return value;
    }

    public Throwable getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

}
