/*
 * Shows a list of option labels as single-choice radio rows for one watch setting menu, chosen by
 * the menu code given at construction. getView reuses rows through ViewHolder and marks the
 * selected row via setCheckButton, which reads the current index from whichever setting object was
 * supplied. A row click runs dataRefresh, which syncs the chosen index to the host manager, writes
 * it into the local setting object, logs an analytics event and, for several menus, finishes the
 * hosting activity. The menu code picks the branch in both the read and the write switch. The
 * screen id that setCheckButton stores is reused by dataRefresh when it logs. The Context passed
 * in must be an Activity, because dataRefresh and showDialog cast it.
 */
package com.samsung.android.gearoplugin.activity.mirroring.common;

import android.app.Activity;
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
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.DisplaySetting;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.constant.SettingConstant;

import java.util.ArrayList;

/**
 * Each constructor fills only the setting field of its own type and leaves the others null, so
 * menus that read a different type fall back to index 0.
 */
public class HMSettingRadioButtonListAdapter extends ArrayAdapter<String> {

    private static String TAG = HMSettingRadioButtonListAdapter.class.getSimpleName();
    private ArrayList<String> mList;
    /**
     * Per-position enabled flags; null or empty means every row is enabled. When non-empty it
     * needs at least as many entries as mList, because getView calls get(position) on it.
     */
    private ArrayList<Boolean> mEnabledList;
    private LayoutInflater mInflater;
    /**
     * Holder of the row being bound; setCheckButton and setText write through it, so they work
     * only after getView has assigned it for the current position.
     */
    private ViewHolder mView;
    private Context mContext;
    private SoundSetting mSoundSetting = null;
    private DisplaySetting mDisplaySetting = null;
    private SamsungKeyboard mSamsungKeyboard = null;
    private AdvancedFeatures mAdvancedFeatures = null;
    /**
     * Menu code that selects the case in both setCheckButton and dataRefresh; the switches handle
     * 0 to 4, 6, 7, 9 and 10.
     */
    private int mMenu = 0;
    /**
     * Set by setCheckButton each time a row is drawn, then passed as the screen id of the
     * analytics event logged in dataRefresh.
     */
    private String mScreenId = "";

    /**
     * Caches a row's child views in the row's tag, so findViewById runs only when a row is
     * inflated, not when it is reused.
     */
    public static class ViewHolder {
        public RelativeLayout layout;
        public TextView text;
        public RadioButton button;
        public View divider;
    }

    public HMSettingRadioButtonListAdapter(Context context, int textViewResourceId, SoundSetting setting, ArrayList<String> name, int menu) {
        super(context, textViewResourceId, name);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mSoundSetting = setting;
        mList = name;
        mMenu = menu;
    }

    public HMSettingRadioButtonListAdapter(Context context, int textViewResourceId, DisplaySetting setting, ArrayList<String> name, int menu) {
        super(context, textViewResourceId, name);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDisplaySetting = setting;
        mList = name;
        mMenu = menu;
    }

    public HMSettingRadioButtonListAdapter(Context context, int textViewResourceId, SamsungKeyboard setting, ArrayList<String> name, int menu) {
        super(context, textViewResourceId, name);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mSamsungKeyboard = setting;
        mList = name;
        mMenu = menu;
    }

    /**
     * Only this constructor takes an enabled list; with the other constructors, setEnabledList is
     * the way to disable rows.
     */
    public HMSettingRadioButtonListAdapter(Context context, int textViewResourceId, AdvancedFeatures setting, ArrayList<String> name, ArrayList<Boolean> enabledList, int menu) {
        super(context, textViewResourceId, name);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mAdvancedFeatures = setting;
        mList = name;
        mEnabledList = enabledList;
        mMenu = menu;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.setting_radiobutton_itemlist, null);
            mView = new ViewHolder();

            mView.layout = (RelativeLayout) convertView.findViewById(R.id.layout_radiobutton);
            mView.button = (RadioButton) convertView.findViewById(R.id.setting_radiobutton);
            mView.text = (TextView) convertView.findViewById(R.id.text_setting);
            mView.divider = convertView.findViewById(R.id.setting_divider);

            convertView.setTag(mView);
        } else {
            mView = (ViewHolder) convertView.getTag();
        }

        // A disabled row gets no click listener, so tapping it neither syncs nor redraws.
        if (mEnabledList != null && mEnabledList.size() > 0 && !mEnabledList.get(position)) {
            mView.layout.setOnClickListener(null);
        } else {
            mView.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dataRefresh updates the local setting object before notifyDataSetChanged
                    // redraws, so the check mark moves to the tapped row on the redraw.
                    dataRefresh(position);
                    notifyDataSetChanged();
                }
            });
        }

        // These two must run before the content description is built, because it reads the label
        // text and the checked state they set.
        setCheckButton(position);
        setText(position);
        // The spoken description is the label, a newline, then the selected or not-selected
        // string, matching the radio state just set.
        mView.layout.setContentDescription(mView.text.getText() + "\n" + (mView.button.isChecked() ? mContext.getString(R.string.accs_opt_selected_tts) : mContext.getString(R.string.accs_opt_not_selected_tts)));
        if (mEnabledList != null && mEnabledList.size() > 0 && !mEnabledList.get(position)) {
            mView.layout.setEnabled(false);
        } else {
            mView.layout.setEnabled(true);
        }

        // The divider is hidden under the last row; a one-item list falls under the same rule,
        // since its only row is also the last.
        if (mList.size() == 1 || position == (mList.size() - 1)) {
            mView.divider.setVisibility(View.GONE);
        } else {
            mView.divider.setVisibility(View.VISIBLE);
        }

        // Colour and alpha follow the enabled state set just above: an enabled row gets the theme
        // text colour and full opacity, a disabled one the disabled colour and 0.4 alpha.
        mView.text.setTextColor(mView.layout.isEnabled() ? mContext.getResources().getColor(R.color.daynight_dark_theme_text_color) : mContext.getResources().getColor(R.color.list_text_disabled));
        mView.button.setAlpha(mView.layout.isEnabled() ? 1.0f : 0.4f);
        return convertView;
    }

    @Override
    public int getCount() {
        // Counts mList, not the superclass's list, so a list swapped in by setList also changes
        // the row count.
        return mList.size();
    }

    /**
     * Works out the selected index for the current menu and checks the row only if its position
     * equals it. When the setting object is null, or the menu has no case, the index stays 0 and
     * the first row is checked.
     */
    private void setCheckButton(int position) {
        int num = 0;
        switch (mMenu) {
            case 0:
                mScreenId = "215";
                if (mSoundSetting != null) {
                    // Matches the current sound mode against SOUNDMODE ignoring case; for example,
                    // a mode equal to SOUNDMODE[2] checks row 2, and no match leaves row 0
                    // checked.
                    for (int j = 0; j < SettingConstant.SOUNDMODE.length; j++) {
                        if (SettingConstant.SOUNDMODE[j].equalsIgnoreCase(mSoundSetting.getSoundMode())) {
                            num = j;
                            break;
                        }
                    }
                }
                break;
            case 1:
                mScreenId = "217";
                num = mSoundSetting != null ? mSoundSetting.getVibrationIntensityIndex() : 0;
                break;
            case 2:
                mScreenId = "220";
                num = mSoundSetting != null ? mSoundSetting.getNotificationVibration().getSelectedIndex() : 0;
                break;
            case 3:
                mScreenId = "218";
                num = mSoundSetting != null ? mSoundSetting.getRingtoneVibration().getSelectedIndex() : 0;
                break;
            case 4:
                mScreenId = "219";
                // The stored value must be a decimal index string: "3" checks row 3, while a
                // non-numeric value makes parseInt throw NumberFormatException.
                num = mSoundSetting != null ? Integer.parseInt(mSoundSetting.getNotificationSound()) : 0;
                break;
            case 6:
                mScreenId = "223";
                num = mDisplaySetting != null ? mDisplaySetting.getTimeoutIndex() : 0;
                break;
            case 7:
                mScreenId = "224";
                num = mDisplaySetting != null ? Integer.parseInt(mDisplaySetting.getShowLastApp()) : 0;
                break;
            case 9:
                mScreenId = "227";
                num = mAdvancedFeatures != null ? mAdvancedFeatures.getDoublePressFeaturesIndex() : 0;
                break;
            // Only the screen id is set here, so the index stays 0 and the first row is shown as
            // selected.
            case 10:
                mScreenId = "250";
                break;
            default:
                break;
        }

        if (position == num) {
            mView.button.setChecked(true);
        } else {
            mView.button.setChecked(false);
        }
    }

    /**
     * Applies the choice at position for the current menu. It sends the value to the host manager,
     * mirrors it into the local setting object so the following redraw shows it, and logs an event
     * with the row's label. Menus without a case here get only the redraw from the click listener.
     */
    private void dataRefresh(int position) {
        switch (mMenu) {
            case 0:
                // Unlike the other menus, the sound mode is sent by its SOUNDMODE name rather than
                // its index, so the position must be a valid index into SOUNDMODE.
                HostManagerInterface.getInstance().settingSync(
                        1,
                        "soundmode",
                        "soundSetting", SettingConstant.SOUNDMODE[position]);
                if (mSoundSetting != null) {
                    mSoundSetting.setSoundMode(SettingConstant.SOUNDMODE[position]);
                }
                SALogUtil.insertSALog(mScreenId, 2126L, "Sound mode_Detail", mList.get(position));
                ((Activity) mContext).finish();
                break;
            case 1:
                HostManagerInterface.getInstance().settingSyncWithAttribute(
                        4,
                        "vibrationIntensity",
                        "soundSetting", "index",
                        String.valueOf(position));
                if (mSoundSetting != null) {
                    mSoundSetting.setVibrationIntensityIndex(position);
                }
                SALogUtil.insertSALog(mScreenId, 2137L, "Vibration intensity_Detail", mList.get(position));
                break;
            case 2:
                // When the vibration setting has a non-empty pattern list, the index is sent as an
                // "index" attribute; otherwise it is sent as a plain value. Both paths send the
                // position as a string.
                if (mSoundSetting != null && mSoundSetting.getNotificationVibration().getList() != null
                        && mSoundSetting.getNotificationVibration().getList().size() > 0) {
                    HostManagerInterface.getInstance().settingSyncWithAttribute(
                            4,
                            "notificationVibration",
                            "soundSetting", "index", String.valueOf(position));
                } else {
                    HostManagerInterface.getInstance().settingSync(
                            1,
                            "notificationVibration",
                            "soundSetting", String.valueOf(position));
                }
                if (mSoundSetting != null) {
                    mSoundSetting.getNotificationVibration().setSelectedIndex(position);
                }
                SALogUtil.insertSALog(mScreenId, 2140L, "Notificationvibration_Detail", mList.get(position));
                break;
            case 3:
                // Same split as the notification vibration case, applied to the ringtone vibration
                // setting.
                if (mSoundSetting != null && mSoundSetting.getRingtoneVibration().getList() != null
                        && mSoundSetting.getRingtoneVibration().getList().size() > 0) {
                    HostManagerInterface.getInstance().settingSyncWithAttribute(
                            4,
                            "ringtoneVibration",
                            "soundSetting", "index", String.valueOf(position));
                } else {
                    HostManagerInterface.getInstance().settingSync(
                            1,
                            "ringtoneVibration",
                            "soundSetting", String.valueOf(position));
                }
                if (mSoundSetting != null) {
                    mSoundSetting.getRingtoneVibration().setSelectedIndex(position);
                }
                SALogUtil.insertSALog(mScreenId, 2138L, "Ringtone vibration_Detail", mList.get(position));
                break;
            case 4:
                HostManagerInterface.getInstance().settingSync(
                        1,
                        "notificationSound",
                        "soundSetting", String.valueOf(position));
                if (mSoundSetting != null) {
                    // The notification sound is stored as a string, which setCheckButton parses
                    // back into a row index.
                    mSoundSetting.setNotificationSound(String.valueOf(position));
                }
                SALogUtil.insertSALog(mScreenId, 2139L, "Notificationsound_Detail", mList.get(position));
                break;
            case 6:
                HostManagerInterface.getInstance().settingSyncWithAttribute(
                        14,
                        "screenTimeout",
                        "displaySetting", "index", String.valueOf(position));
                if (mDisplaySetting != null) {
                    mDisplaySetting.setTimeoutIndex(position);
                }
                SALogUtil.insertSALog(mScreenId, 2152L, "Screen timeout_Detail", mList.get(position));
                ((Activity) mContext).finish();
                break;
            case 7:
                HostManagerInterface.getInstance().settingSync(
                        11,
                        "showLastApp",
                        "displaySetting", String.valueOf(position));
                if (mDisplaySetting != null) {
                    mDisplaySetting.setShowLastApp(String.valueOf(position));
                }
                SALogUtil.insertSALog(mScreenId, 2153L, "Showlast app_Detail", mList.get(position));
                ((Activity) mContext).finish();
                break;
            case 9:
                HostManagerInterface.getInstance().settingSyncWithAttribute(
                        24,
                        "doublePress",
                        "advancedFeatures", "index", String.valueOf(position));
                if (mAdvancedFeatures != null) {
                    mAdvancedFeatures.setDoublePressFeaturesIndex(position);
                }
                SALogUtil.insertSALog(mScreenId, 2181L, "DPHK_Detail", mList.get(position));
                // If the picked label equals the last-app string (ignoring case), a notice dialog
                // is shown and the activity closes only on its OK button; any other choice closes
                // the activity at once.
                if (mContext.getResources().getString(R.string.last_app).equalsIgnoreCase(mList.get(position))) {
                    showDialog();
                } else {
                    ((Activity) mContext).finish();
                }
                break;
        }
    }

    /**
     * Builds a one-button notice about the last-app choice that cannot be dismissed by touching
     * outside; its OK listener finishes the hosting activity.
     */
    private void showDialog() {
        CommonDialog dialogLastApp = new CommonDialog(mContext, 0, 0, 1);
        dialogLastApp.createDialog();
        dialogLastApp.setCanceledOnTouchOutside(false);
        dialogLastApp.setMessage(mContext.getString(R.string.double_press_home_key_last_app_dialog_message));
        dialogLastApp.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
    }

    private void setText(int position) {
        mView.text.setText(mList.get(position));
    }

    /**
     * Swaps the labels used by getCount and setText; the new list takes effect on the next redraw,
     * such as one triggered by notifyDataSetChanged.
     */
    public void setList(ArrayList<String> list) {
        mList = list;
    }

    /**
     * Each setSetting overload replaces the object that setCheckButton reads and dataRefresh
     * writes for the menus of that type.
     */
    public void setSetting(SoundSetting setting) {
        mSoundSetting = setting;
    }

    public void setSetting(DisplaySetting setting) {
        mDisplaySetting = setting;
    }

    public void setSetting(AdvancedFeatures setting) {
        mAdvancedFeatures = setting;
    }

    /**
     * Replaces the enabled flags; passing null or an empty list enables every row from the next
     * redraw onward.
     */
    public void setEnabledList(ArrayList<Boolean> list) {
        mEnabledList = list;
    }
}
