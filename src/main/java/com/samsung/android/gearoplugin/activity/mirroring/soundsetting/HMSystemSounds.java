/*
 * Shows a watch's system sound settings as switch rows plus one drop-down row, and sends each
 * change back through HostManagerInterface. onStart binds the rows, makes this fragment their
 * click listener and reads the device id. updateSettingValue then fetches the current
 * SoundSetting, hides rows whose value is null, and copies the remaining values into the switches
 * through updateUI. Tapping a switch row flips it, logs the new state and syncs it as "true" or
 * "false". Tapping the touch bezel row opens a PopupWindow of the setting's touch feedback
 * entries, and PopupWindowItemClickListener syncs the chosen index. The adapter and the listener
 * both read mSoundSetting, so they rely on updateSettingValue having already stored a non-null
 * setting.
 */
package com.samsung.android.gearoplugin.activity.mirroring.soundsetting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.SoundSetting;

import java.util.ArrayList;

public class HMSystemSounds extends SoundFragment implements View.OnClickListener {
    private SettingSingleTextWithSwitchItem mChargingSound;
    private SettingSingleTextWithSwitchItem mDialingKeypadTone;
    private String mDeviceId;
    private SettingSingleTextWithSwitchItem mHourlyChime;
    /**
     * Popup and adapter from the most recent bezel tap; the item listener refreshes the adapter
     * and dismisses the popup through these fields.
     */
    private PopupWindow mPopupWindow;
    private ArrayAdapter<String> mPopupWindowAdapter;
    private SettingSingleTextWithSwitchItem mScreenLockSound;
    /**
     * The SoundSetting last fetched by updateSettingValue; it stays null until then and is the
     * source of the switch states and the bezel list.
     */
    private SoundSetting mSoundSetting;
    private SettingDoubleTextWithSwitchItem mTickingSound;
    private SettingDoubleTextItem mTouchBezel;
    private SettingSingleTextWithSwitchItem mTouchSounds;
    private SettingSingleTextWithSwitchItem mVibrationFeedback;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.system_sounds, container, false);
    }

    /**
     * The rows are looked up on the activity rather than on this fragment's view, so the ids from
     * system_sounds must already be in the activity's hierarchy by onStart. The lookups run again
     * on every start, so the fields refer to the views of the current layout.
     */
    public void onStart() {
        super.onStart();
        this.mTouchSounds = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.touch_sound);
        this.mTickingSound = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.ticking_sound);
        this.mHourlyChime = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.hourly_chime);
        this.mScreenLockSound = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.screen_lock_sound);
        this.mChargingSound = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.charging_sound);
        this.mDialingKeypadTone = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.dialing_keypad_tone);
        this.mVibrationFeedback = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.vibration_feedback);
        this.mTouchBezel = (SettingDoubleTextItem) getActivity().findViewById(R.id.touch_bezel);
        this.mTouchSounds.setOnClickListener(this);
        this.mTickingSound.setOnClickListener(this);
        this.mHourlyChime.setOnClickListener(this);
        this.mScreenLockSound.setOnClickListener(this);
        this.mChargingSound.setOnClickListener(this);
        this.mDialingKeypadTone.setOnClickListener(this);
        this.mVibrationFeedback.setOnClickListener(this);
        this.mTouchBezel.setOnClickListener(this);
        this.mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        initActionBar(getString(R.string.system_sounds_and_vibration));
        addSettingHandler("sound");
        setUpButtonListener("261");
        // An "open" extra names a row to highlight; only "hourly_chime" has an effect in
        // getHighlightEffect.
        String drawerOpen = getActivity().getIntent().getStringExtra("open");
        if (drawerOpen != null) {
            getHighlightEffect(drawerOpen);
        }
    }

    /**
     * Reads the cached setting from HostManagerInterface. If none is cached, it requests a full
     * sync and returns without touching any view. If the fragment is detached, so getActivity() is
     * null, it also returns, because the visibility and UI code both call getActivity().
     */
    protected void updateSettingValue() {
        this.mSoundSetting = HostManagerInterface.getInstance().getSoundSetting();
        if (this.mSoundSetting == null || getActivity() == null) {
            if (this.mSoundSetting == null) {
                HostManagerInterface.getInstance().settingSync(6, null, null, "fullsync");
                return;
            }
            return;
        }
        setMenuVisibility();
        updateUI();
    }

    /**
     * A null value means the watch does not offer that option, so its row and its divider are
     * hidden. The dialing keypad row has no divider here, and vibration feedback and touch bezel
     * are handled in updateUI instead. This code only ever hides rows; it never shows them again.
     */
    private void setMenuVisibility() {
        if (this.mSoundSetting != null) {
            if (this.mSoundSetting.isTouchSound() == null) {
                this.mTouchSounds.setVisibility(View.GONE);
                getActivity().findViewById(R.id.touch_sounds_divider).setVisibility(View.GONE);
            }
            if (this.mSoundSetting.getTickingSound() == null) {
                this.mTickingSound.setVisibility(View.GONE);
                getActivity().findViewById(R.id.ticking_sound_divider).setVisibility(View.GONE);
            }
            if (this.mSoundSetting.getHourlyChime() == null) {
                this.mHourlyChime.setVisibility(View.GONE);
                getActivity().findViewById(R.id.hourly_chime_divider).setVisibility(View.GONE);
            }
            if (this.mSoundSetting.getScreenLockSound() == null) {
                this.mScreenLockSound.setVisibility(View.GONE);
                getActivity().findViewById(R.id.screen_lock_divider).setVisibility(View.GONE);
            }
            if (this.mSoundSetting.getChargingSound() == null) {
                this.mChargingSound.setVisibility(View.GONE);
                getActivity().findViewById(R.id.charging_sound_divider).setVisibility(View.GONE);
            }
            if (this.mSoundSetting.getDialingKeypadTone() == null) {
                this.mDialingKeypadTone.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Values arrive as strings and go through Boolean.parseBoolean, so only "true" in any letter
     * case checks a switch; any other text, for example "1", leaves it unchecked.
     */
    protected void updateUI() {
        if (this.mSoundSetting.isTouchSound() != null) {
            this.mTouchSounds.setChecked(Boolean.parseBoolean(this.mSoundSetting.isTouchSound()));
        }
        if (this.mSoundSetting.getTickingSound() != null) {
            this.mTickingSound.setChecked(Boolean.parseBoolean(this.mSoundSetting.getTickingSound()));
        }
        if (this.mSoundSetting.getHourlyChime() != null) {
            this.mHourlyChime.setChecked(Boolean.parseBoolean(this.mSoundSetting.getHourlyChime()));
        }
        if (this.mSoundSetting.getScreenLockSound() != null) {
            this.mScreenLockSound.setChecked(Boolean.parseBoolean(this.mSoundSetting.getScreenLockSound()));
        }
        if (this.mSoundSetting.getChargingSound() != null) {
            this.mChargingSound.setChecked(Boolean.parseBoolean(this.mSoundSetting.getChargingSound()));
        }
        if (this.mSoundSetting.getDialingKeypadTone() != null) {
            this.mDialingKeypadTone.setChecked(Boolean.parseBoolean(this.mSoundSetting.getDialingKeypadTone()));
        }
        // Without vibration feedback the bezel row stands alone, so the divider between the two
        // rows is hidden and the bezel row gets setBackgroundWithRoundedCorner(3).
        if (this.mSoundSetting.getVibrationFeedback() != null) {
            this.mVibrationFeedback.setChecked(Boolean.parseBoolean(this.mSoundSetting.getVibrationFeedback()));
        } else {
            this.mVibrationFeedback.setVisibility(View.GONE);
            getActivity().findViewById(R.id.touch_bezel_divider).setVisibility(View.GONE);
            this.mTouchBezel.setBackgroundWithRoundedCorner(3);
        }
        // The bezel row needs a non-empty list, and its sub text is the entry at the selected
        // index. For example, a list of three entries with selected index 1 shows the second
        // entry. With no entries, the row goes and vibration feedback takes the rounded background
        // instead.
        if (this.mSoundSetting.getTouchFeedback() == null || this.mSoundSetting.getTouchFeedback().getList().size() <= 0) {
            this.mTouchBezel.setVisibility(View.GONE);
            getActivity().findViewById(R.id.touch_bezel_divider).setVisibility(View.GONE);
            this.mVibrationFeedback.setBackgroundWithRoundedCorner(3);
        } else {
            this.mTouchBezel.setSubText(this.mSoundSetting.getTouchFeedback().getList().get(this.mSoundSetting.getTouchFeedback().getSelectedIndex()));
        }
        // Covers the case where there is neither a vibration feedback value nor any bezel entry:
        // both rows are hidden together with their divider.
        if (this.mSoundSetting.getVibrationFeedback() == null && this.mSoundSetting.getTouchFeedback() != null && this.mSoundSetting.getTouchFeedback().getList().size() == 0) {
            this.mVibrationFeedback.setVisibility(View.GONE);
            this.mTouchBezel.setVisibility(View.GONE);
            getActivity().findViewById(R.id.touch_bezel_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Removing the "open" extra keeps the highlight from replaying when the fragment starts again
     * on the same intent.
     */
    public void onStop() {
        super.onStop();
        if (getActivity().getIntent().getStringExtra("open") != null) {
            getActivity().getIntent().removeExtra("open");
        }
    }

    /**
     * Each switch row follows the same steps. It flips its own checked state, then logs the new
     * state as 1 or 0 with that row's event number. It then sends the same state as "true" or
     * "false" under the row's key in "soundSetting". The view is flipped first, so the value
     * logged and sent is read back from the switch itself.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.touch_sound) {
            this.mTouchSounds.setChecked(!this.mTouchSounds.isChecked());
            SALogUtil.insertSALogWithEventValue("261", 2223L, "TouchSounds", null, this.mTouchSounds.isChecked() ? 1L : 0L);
            HostManagerInterface.getInstance().settingSync(1, "touchSound", "soundSetting", String.valueOf(this.mTouchSounds.isChecked()));
        } else if (v.getId() == R.id.ticking_sound) {
            this.mTickingSound.setChecked(!this.mTickingSound.isChecked());
            SALogUtil.insertSALogWithEventValue("261", 2224L, "TickingSound", null, this.mTickingSound.isChecked() ? 1L : 0L);
            HostManagerInterface.getInstance().settingSync(1, "tickingSound", "soundSetting", String.valueOf(this.mTickingSound.isChecked()));
        } else if (v.getId() == R.id.hourly_chime) {
            this.mHourlyChime.setChecked(!this.mHourlyChime.isChecked());
            SALogUtil.insertSALogWithEventValue("261", 2225L, "HourlyChime", null, this.mHourlyChime.isChecked() ? 1L : 0L);
            HostManagerInterface.getInstance().settingSync(1, "hourlyChime", "soundSetting", String.valueOf(this.mHourlyChime.isChecked()));
        } else if (v.getId() == R.id.screen_lock_sound) {
            this.mScreenLockSound.setChecked(!this.mScreenLockSound.isChecked());
            SALogUtil.insertSALogWithEventValue("261", 2226L, "ScreenLockSound", null, this.mScreenLockSound.isChecked() ? 1L : 0L);
            HostManagerInterface.getInstance().settingSync(1, "screenLockSound", "soundSetting", String.valueOf(this.mScreenLockSound.isChecked()));
        } else if (v.getId() == R.id.charging_sound) {
            this.mChargingSound.setChecked(!this.mChargingSound.isChecked());
            SALogUtil.insertSALogWithEventValue("261", 2227L, "ChargingSound", null, this.mChargingSound.isChecked() ? 1L : 0L);
            HostManagerInterface.getInstance().settingSync(1, "chargingSound", "soundSetting", String.valueOf(this.mChargingSound.isChecked()));
        } else if (v.getId() == R.id.dialing_keypad_tone) {
            this.mDialingKeypadTone.setChecked(!this.mDialingKeypadTone.isChecked());
            SALogUtil.insertSALogWithEventValue("261", 2228L, "DialingKeypadTone", null, this.mDialingKeypadTone.isChecked() ? 1L : 0L);
            HostManagerInterface.getInstance().settingSync(1, "dialingKeypadTone", "soundSetting", String.valueOf(this.mDialingKeypadTone.isChecked()));
        } else if (v.getId() == R.id.vibration_feedback) {
            this.mVibrationFeedback.setChecked(!this.mVibrationFeedback.isChecked());
            SALogUtil.insertSALogWithEventValue("261", 2229L, "VibrationFeedback", null, this.mVibrationFeedback.isChecked() ? 1L : 0L);
            HostManagerInterface.getInstance().settingSync(1, "vibrationFeedback", "soundSetting", String.valueOf(this.mVibrationFeedback.isChecked()));
        } else if (v.getId() == R.id.touch_bezel) {
            // A new adapter and popup are built on every tap and stored in the fields the item
            // listener uses. The y offset of minus the row's height places the popup's top level
            // with the row's top instead of below it.
            this.mPopupWindowAdapter = PopupWindowAdapter(v.getId());
            this.mPopupWindow = HostManagerUtils.createPopupWindow(getActivity(), this.mPopupWindowAdapter, new PopupWindowItemClickListener(v.getId()));
            this.mPopupWindow.showAsDropDown(v, 0, -v.getHeight());
        }
    }

    /**
     * For the bezel row the adapter uses the setting's touch feedback list itself; for any other
     * id it uses an empty list. In getView, the entry at the selected index is drawn in the
     * highlight color with its check image visible, and every other entry uses normal_text_color
     * with the check hidden. For ids other than the bezel, position 0 counts as selected.
     */
    private ArrayAdapter<String> PopupWindowAdapter(final int resId) {
        ArrayList<String> list = new ArrayList<>();
        if (resId == R.id.touch_bezel) {
            list = this.mSoundSetting.getTouchFeedback().getList();
        }
        return new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, list) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(HMSystemSounds.this.getActivity()).inflate(R.layout.drop_down_list_item, (ViewGroup) null);
                TextView title = (TextView) view.findViewById(R.id.title);
                ImageView checkImage = (ImageView) view.findViewById(R.id.check_image);
                title.setText(getItem(position));
                if (position == (resId == R.id.touch_bezel ? HMSystemSounds.this.mSoundSetting.getTouchFeedback().getSelectedIndex() : 0)) {
                    title.setTextColor(Color.parseColor("#3E91FF"));
                    checkImage.setVisibility(View.VISIBLE);
                } else {
                    title.setTextColor(HMSystemSounds.this.getResources().getColor(R.color.normal_text_color));
                    checkImage.setVisibility(View.INVISIBLE);
                }
                return view;
            }
        };
    }

    /**
     * Handles a pick in the drop-down; mResId records which row opened it, so only a choice from
     * the bezel row is synced.
     */
    private class PopupWindowItemClickListener implements AdapterView.OnItemClickListener {
        private int mResId = 0;

        public PopupWindowItemClickListener(int resId) {
            this.mResId = resId;
        }

        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (this.mResId == R.id.touch_bezel) {
                int selectedIndex = 0;
                // The tapped position is the index of the entry in the list.
                if (position != 0) {
                    selectedIndex = position;
                }
                // The watch is sent the same index whose entry the sub text and log below use.
                HostManagerInterface.getInstance().settingSyncWithAttribute(4, "touchBezelFeedbackType", "soundSetting", "index", String.valueOf(selectedIndex));
                // Storing the new index in the cached setting lets the adapter draw the check mark
                // on the new entry and keeps a later updateUI in step with the choice.
                HMSystemSounds.this.mSoundSetting.getTouchFeedback().setSelectedIndex(selectedIndex);
                SALogUtil.insertSALog("261", 2230L, "TouchBezelFeedback", HMSystemSounds.this.mSoundSetting.getTouchFeedback().getList().get(position));
                HMSystemSounds.this.mTouchBezel.setSubText(HMSystemSounds.this.mSoundSetting.getTouchFeedback().getList().get(position));
            }
            // notifyDataSetChanged redraws the list so the check moves to the new entry, and then
            // the popup is dismissed.
            if (HMSystemSounds.this.mPopupWindowAdapter != null) {
                HMSystemSounds.this.mPopupWindowAdapter.notifyDataSetChanged();
            }
            if (HMSystemSounds.this.mPopupWindow != null) {
                HMSystemSounds.this.mPopupWindow.dismiss();
            }
        }
    }

    /**
     * Hands the activity's bmanagerScrollView and the hourly chime row to
     * HostManagerUtils.highlight when the extra is "hourly_chime"; any other value does nothing.
     */
    private void getHighlightEffect(String drawerOpen) {
        if ("hourly_chime".equals(drawerOpen)) {
            HostManagerUtils.highlight(getActivity(), (NestedScrollView) getActivity().findViewById(R.id.bmanagerScrollView), this.mHourlyChime);
        }
    }
}
