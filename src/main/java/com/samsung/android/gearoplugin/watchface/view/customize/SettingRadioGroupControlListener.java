package com.samsung.android.gearoplugin.watchface.view.customize;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;

/**
 * Callbacks of the radio-group customize page, handed to it in its arguments like
 * SettingMemuControlListener; it writes no fields, so it is only passed within the process.
 */
public abstract class SettingRadioGroupControlListener implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public abstract void onRadioButtonSelected(ISelection selection, SettingsItemInfo settingsItemInfo);

    public abstract void setRepeatOnListAdapter(RecyclerView recyclerView, SettingsItemInfo settingsItemInfo, ISelection selection);
}
