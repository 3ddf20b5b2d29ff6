/*
 * Declares the callbacks a customise screen uses to report clock item and extra-info selections,
 * and to bind item views and RecyclerViews for each kind of setting. The class implements
 * Parcelable, but describeContents reports no special objects and writeToParcel writes nothing, so
 * parcelling carries none of a subclass's state.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.hostmanager.aidl.ClockExtraInfo;
import com.samsung.android.hostmanager.aidl.ClockSampler;
import com.samsung.android.hostmanager.aidl.ColorTables;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;

public abstract class SettingMemuControlListener implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes no fields, so any state held by a subclass is lost when an instance is parcelled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public abstract void onClockItemSelected(String clockName, int dataType);
    public abstract void onExtraInfoSelected(SettingsItemInfo item, ClockExtraInfo extraInfo, boolean showDialog, int itemSelectedDependency);
    public abstract void setWfClockTypeAdapter(View convertView, SettingsItemInfo settingsItemInfo);
    public abstract void setWfClockRadioButtonAdapter(View convertView, SettingsItemInfo settingsItemInfo);
    public abstract void setWfClockComplicationAdapter(View convertView, SettingsItemInfo settingsItemInfo);
    public abstract void setWfClockSamplerAdapter(View convertView, ClockSampler mClockSampler);
    public abstract void setWfClockIconAdapter(View convertView, ColorTables mColorTables, SettingsItemInfo settingsItemInfo);
    public abstract void setWfClockColorAdapter(View convertView, int unusedValue);
    public abstract void setWfClockColorPickingBackgroundAdapter(View convertView, SettingsItemInfo settingsItemInfo);

    public abstract void setWfClockHandsAdapter(RecyclerView recyclerView);
    public abstract void setWfClockDialAdapter(RecyclerView recyclerView);

    public abstract  void showBackgroundImage(RecyclerView recyclerView);
    /**
     * The two overloads locate the item to scroll to differently: one by its settings info, the
     * other by adapter position.
     */
    public abstract void scrollToShowSelectedItem(RecyclerView recyclerView, SettingsItemInfo settingsItemInfo);
    public abstract void scrollToShowSelectedItem(RecyclerView recyclerView, int position);
}
