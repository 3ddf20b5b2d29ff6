/*
 * Carries an exception across a Parcel as a canonical class name plus a message. set records one
 * of seven allowed exception types. Writing and reading the parcel copies both strings, and
 * throwException rebuilds and throws a new exception of the recorded type with that message. An
 * empty class name means no error is recorded, which isSet reports.
 */
package com.samsung.accessory.saproviders.sagearseinterface.common.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.accessory.saproviders.sagearseinterface.common.internal.Util;

import java.io.IOException;
import java.util.Arrays;
import java.util.NoSuchElementException;

public class GearSeIfError implements Parcelable {

    /**
     * Matched by exact class, so subclasses are rejected. For example, a FileNotFoundException
     * fails the check even though it extends IOException.
     */
    private static final Class[] ALLOWED_EXCEPTIONS = {
            IOException.class,
            SecurityException.class,
            NoSuchElementException.class,
            IllegalStateException.class,
            IllegalArgumentException.class,
            UnsupportedOperationException.class,
            NullPointerException.class
    };

    private String mClazz;
    private String mMessage;

    /**
     * Empty strings mean no error, so isSet is false on a fresh instance.
     */
    public GearSeIfError() {
        mClazz = "";
        mMessage = "";
    }

    /**
     * Used only by CREATOR to rebuild an instance from a parcel.
     */
    private GearSeIfError(Parcel in) {
        readFromParcel(in);
    }

    public void set(Exception e) throws IllegalArgumentException {
        if (e == null) {
            throw new IllegalArgumentException("Cannot set a null exception");
        }

        Class c = e.getClass();
        if (!Arrays.asList(ALLOWED_EXCEPTIONS).contains(c)) {
            throw new IllegalArgumentException("Unexpected exception class: " + c.getCanonicalName());
        }

        mClazz = c.getCanonicalName();
        // A null message is stored as an empty string, so after set neither field is null.
        mMessage = e.getMessage() != null ? e.getMessage() : "";
    }

    public boolean isSet() {
        // Checks for null as well as empty, since a string read back from a Parcel can be null.
        return mClazz != null && !mClazz.isEmpty();
    }

    public void throwException()    throws  IOException,
            SecurityException,
            NoSuchElementException,
            IllegalStateException,
            IllegalArgumentException,
            UnsupportedOperationException,
            NullPointerException {
        // The rebuilt exception keeps only the message; the original stack trace and cause are not
        // carried.
        if (mClazz.equals(IOException.class.getCanonicalName())) {
            throw new IOException(mMessage);
        }
        else if (mClazz.equals(SecurityException.class.getCanonicalName())) {
            throw new SecurityException(mMessage);
        }
        else if (mClazz.equals(NoSuchElementException.class.getCanonicalName())) {
            throw new NoSuchElementException(mMessage);
        }
        else if (mClazz.equals(IllegalStateException.class.getCanonicalName())) {
            throw new IllegalStateException(mMessage);
        }
        else if (mClazz.equals(IllegalArgumentException.class.getCanonicalName())) {
            throw new IllegalArgumentException(mMessage);
        }
        else if (mClazz.equals(UnsupportedOperationException.class.getCanonicalName())) {
            throw new UnsupportedOperationException(mMessage);
        }
        else if (mClazz.equals(NullPointerException.class.getCanonicalName())) {
            throw new NullPointerException(mMessage);
        }
        // Reached when mClazz is empty or matches no allowed type; the method then logs and
        // returns normally instead of throwing.
        Util.Log.e(getClass().getSimpleName(), "GearSeIfError.throwException() finished without throwing exception." +
                " mClazz: " + mClazz);
    }

    /**
     * Framework hook that Parcel uses to unmarshal this type and to allocate arrays of it.
     */
    public static final Creator<GearSeIfError> CREATOR = new Creator<GearSeIfError>() {

        @Override
        public GearSeIfError[] newArray(int size) {
            return new GearSeIfError[size];
        }

        @Override
        public GearSeIfError createFromParcel(final Parcel in) {
            return new GearSeIfError(in);
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order, class then message, must match the read order in readFromParcel.
        out.writeString(mClazz);
        out.writeString(mMessage);
    }

    public void readFromParcel(Parcel in) {
        // Overwrites both fields from the parcel in the same order they were written.
        mClazz = in.readString();
        mMessage = in.readString();
    }
}
