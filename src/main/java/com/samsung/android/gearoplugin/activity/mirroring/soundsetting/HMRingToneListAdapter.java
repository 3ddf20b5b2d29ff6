/*
 * Lists ringtone names as radio-button rows. A row's checked state follows the ringtone index in
 * mSoundSetting, or index 0 when there is none. Clicking a row other than mPosition syncs the new
 * index and clears highlights-only through dataRefresh, then asks the fragment to refresh its UI.
 * Clicking the current row again resends only the index. Every click ends with a redraw, so the
 * radio checks follow the stored index.
 */
package com.samsung.android.gearoplugin.activity.mirroring.soundsetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.SoundSetting;

import java.util.ArrayList;

public class HMRingToneListAdapter extends ArrayAdapter<String> {

    private LayoutInflater mInflater;
    private Context mContext;
    private ViewHolder mView;
    private SoundSetting mSoundSetting;
    private ArrayList<String> mList;
    /**
     * Holds the last selected row; it is set both by clicks and by setCheckButton when the checked
     * row is bound.
     */
    private int mPosition;
    private HMRingToneListFragment mHMRingToneListFragment;

    public HMRingToneListAdapter(Context context, int resource, SoundSetting soundSetting, ArrayList<String> list, HMRingToneListFragment fragment) {
        super(context, resource, list);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mSoundSetting = soundSetting;
        mList = list;
        mHMRingToneListFragment = fragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.setting_radiobutton_itemlist, null);
            mView = new ViewHolder();
            mView.layout = convertView.findViewById(R.id.layout_radiobutton);
            mView.button = (RadioButton) convertView.findViewById(R.id.setting_radiobutton);
            mView.text = (TextView) convertView.findViewById(R.id.text_setting);
            mView.divider = convertView.findViewById(R.id.setting_divider);
            convertView.setTag(mView);
        } else {
            mView = (ViewHolder) convertView.getTag();
        }
        mView.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This compares the click with the last known selection; only a change resets
                // highlights-only and makes the fragment show or hide that row.
                if (mPosition != position) {
                    mPosition = position;
                    dataRefresh(position);
                    mHMRingToneListFragment.updateUI();
                } else {
                    HostManagerInterface.getInstance().settingSyncWithAttribute(4, "ringtoneList", "soundSetting", "index", String.valueOf(position));
                    if (mSoundSetting != null) {
                        mSoundSetting.setRingtoneIndex(position);
                    }
                }
                notifyDataSetChanged();
            }
        });
        setCheckButton(position);
        setText(position);
        // Builds the accessibility text from the row name and its selected state, so it must run
        // after setCheckButton and setText have filled those views.
        StringBuilder settingItemBuilder = new StringBuilder().append(mView.text.getText()).append("\n");
        settingItemBuilder.append(mView.button.isChecked() ? mContext.getString(R.string.accs_opt_selected_tts) : mContext.getString(R.string.accs_opt_not_selected_tts));
        mView.layout.setContentDescription(settingItemBuilder.toString());

        // The divider is hidden under the last row; for example, with 3 names only position 2
        // loses it.
        if (mList.size() == 1 || position == mList.size() - 1) {
            mView.divider.setVisibility(View.GONE);
        } else {
            mView.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    private void setCheckButton(int position) {
        // With no setting, row 0 is shown as checked.
        int selectedIndex = mSoundSetting != null ? mSoundSetting.getRingtoneIndex() : 0;
        if (position == selectedIndex) {
            mView.button.setChecked(true);
            mPosition = position;
        } else {
            mView.button.setChecked(false);
        }

    }

    /**
     * Sends the new index and highlightsOnly "false" to the host, logs the chosen name, then
     * mirrors both values in the local setting so that later binds agree.
     */
    private void dataRefresh(int position) {
        HostManagerInterface.getInstance().settingSyncWithAttribute(4, "ringtoneList", "soundSetting", "index", String.valueOf(position));
        HostManagerInterface.getInstance().settingSyncWithAttribute(4, "ringtoneList", "soundSetting", "highlightsOnly", "false");
        SALogUtil.insertSALog("240", 2217L, "Ringtone_Detail", mList.get(position));
        if (mSoundSetting != null) {
            mSoundSetting.setRingtoneIndex(position);
            mSoundSetting.setHIghLightOnly("false");
        }
    }

    private void setText(int postion) {
        mView.text.setText(mList.get(postion));
    }

    /**
     * Does not redraw; the caller must call notifyDataSetChanged.
     */
    public void setList(ArrayList<String> list) {
        this.mList = list;
    }

    public void setSetting(SoundSetting setting) {
        this.mSoundSetting = setting;
    }

    public int getPosition() {
        return mPosition;
    }

    public static class ViewHolder {
        public RelativeLayout layout;
        public RadioButton button;
        public TextView text;
        public View divider;
    }
}
