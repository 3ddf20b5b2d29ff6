/*
 * Wraps one value in a sampler setting map: either an ISelection for a named setting or a
 * BGComplication for a static face. Each constructor fills one field and leaves the other null.
 * Gson maps the fields to the keys SamplerDataSelection and SamplerDataBGComplication.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ClockSamplerData implements Parcelable {

    @SerializedName("SamplerDataSelection")
    private ISelection selection;

    @SerializedName("SamplerDataBGComplication")
    private BGComplication bgComplication;

    /**
     * ClockSampler.updateSamplerData builds these from the first selected item of each setting
     * that has a name.
     */
    public ClockSamplerData(ISelection selection) {
        this.selection = selection;
    }

    public ClockSamplerData(BGComplication bgComplication) {
        this.bgComplication = bgComplication;
    }

    protected ClockSamplerData(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() { return 0; }

    public static final Parcelable.Creator<ClockSamplerData> CREATOR = new Parcelable.Creator<ClockSamplerData>() {
        @Override
        public ClockSamplerData createFromParcel(Parcel in) {
            return new ClockSamplerData(in);
        }

        @Override
        public ClockSamplerData[] newArray(int size) {
            return new ClockSamplerData[size];
        }
    };

    public ISelection getSelection() {
        return this.selection;
    }

    public void setSelection(ISelection selection) {
        this.selection = selection;
    }

    public BGComplication getBgComplication() {
        return this.bgComplication;
    }

    public void setBgComplication(BGComplication bgComplication) {
        this.bgComplication = bgComplication;
    }
}
