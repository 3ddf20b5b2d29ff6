/*
 * Shows the general settings page for the connected watch: the input keyboard, text-to-speech
 * language and speech rate, a reset entry, and hint links to related screens. onStart finds the
 * views on the host activity and wires the listeners. onResume then does one of two things: it
 * calls updateSettingValue directly, or it connects to the host manager, whose connection callback
 * calls updateSettingValue later. updateSettingValue loads the keyboard and TTS models, and
 * updateUI shows or hides each section from them, so the models must be loaded before updateUI
 * runs or a TTS item is clicked. Clicks open sub-screens through Navigator, and a released speech
 * rate is pushed to the watch through a HostManagerInterface setting sync.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SeslSeekBar;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures.HMAdvancedFeaturesFragment;
import com.samsung.android.gearoplugin.activity.mirroring.common.HMRadioButtonListFragment;
import com.samsung.android.gearoplugin.activity.setting.items.HintButtonInfo;
import com.samsung.android.gearoplugin.activity.setting.items.HintView;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.fragment.settings.SettingsListFragment;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;
import com.samsung.android.hostmanager.aidl.TTSSettings;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements View.OnClickListener itself, so the keyboard, keyboard-settings, TTS-language and
 * reset items share one click handler.
 */
public class HMGeneralFragment extends GeneralFragment implements View.OnClickListener {
    private static final String TAG = HMGeneralFragment.class.getSimpleName();
    private SettingDoubleTextItem mInputKeyboard;
    private TextView mInputHeader;
    private SettingDoubleTextItem mTTSLanguages;
    private RelativeLayout mTTSContainer;
    private TextView mTTSHeader;
    private SeslSeekBar mSpeechRate = null;
    private SettingSingleTextItem mKeyboardSettings;
    private SettingSingleTextItem mReset;
    private HintView mHintView;

    // Host Manager Model
    private SamsungKeyboard mSamsungKeyboard = null;
    /**
     * Like the keyboard model above, this stays null until updateSettingValue fetches it. A null
     * value hides the TTS section in updateUI, and isSystemLanguageSupportedByTTS needs it to be
     * set.
     */
    private TTSSettings mTTSSettings = null;
    /**
     * Holds the no-TTS dialog while it exists; it is reset to null on dismiss, so showDialog
     * builds a new one next time.
     */
    private CommonDialog mCommonDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.general, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Log.i(TAG, "onCreateOptionsMenu");
        // Clears items added by the superclass or the host before inflating, so only the settings
        // menu remains.
        menu.clear();
        inflater.inflate(R.menu.menu_settings, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search action opens search but still falls through to the superclass, which receives
        // every selected item.
        if (item.getItemId() == R.id.action_search) {
            Navigator.startSearchActivity(requireContext());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are looked up on the host activity rather than on the fragment's own view, and
        // this is repeated on every onStart.
        mSpeechRate = (SeslSeekBar) getActivity().findViewById(R.id.speechrate_seekbar);
        mSpeechRate.setOnSeekBarChangeListener(new SeslSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeslSeekBar seslSeekBar) {
                SALogUtil.insertSALog("253", 2331L, "Speech rate");
                // The bar uses steps of 1000 per speech-rate level, and the rate sent is
                // progress/1000 + 1. For example, progress 0..999 gives 1 and 2500 gives 3. The
                // value is sent only when the thumb is released, not while dragging.
                HostManagerInterface.getInstance().settingSync(91, "speechRate", "ttsSettings", String.valueOf((seslSeekBar.getProgress() / 1000) + 1));
            }

            @Override
            public void onStartTrackingTouch(SeslSeekBar seslSeekBar) {

            }

            @Override
            public void onProgressChanged(SeslSeekBar seslSeekBar, int progress, boolean fromUser) {

            }
        });
        mHintView = getActivity().findViewById(R.id.hint_view);

        mSpeechRate.getThumb().setColorFilter(getResources().getColor(
                R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        mInputHeader = (TextView) getActivity().findViewById(R.id.input_subheader);
        mInputKeyboard = (SettingDoubleTextItem) getActivity().findViewById(R.id.input_keyboard);
        mKeyboardSettings = getActivity().findViewById(R.id.keyboard_setting);
        mTTSHeader = (TextView) getActivity().findViewById(R.id.tts_subheader);
        mTTSLanguages = (SettingDoubleTextItem) getActivity().findViewById(R.id.tts_languages);
        mTTSContainer = getActivity().findViewById(R.id.tts_container);
        mReset = getActivity().findViewById(R.id.reset);
        mInputKeyboard.setOnClickListener(this);
        mKeyboardSettings.setOnClickListener(this);
        mTTSLanguages.setOnClickListener(this);
        mReset.setOnClickListener(this);
        initActionBar(getString(R.string.general_title_text));
        // The options menu, and with it the search action, is shown only where search is
        // supported.
        setHasOptionsMenu(SearchUtil.isSearchSupport());
        setUpButtonListener();
        addSettingHandler("display");
        // Hint links depend on a file on disk and on host manager data, so they are rebuilt on
        // each onStart.
        setHintView();
    }

    @Override
    public void setUpButtonListener() {
        // Up navigation closes this activity and asks ActivityStackManager to finish the settings
        // back stack keyed by the main info activity and settings list names. The "from" extra is
        // then removed from the activity's intent.
        setNavigationListener((View v) -> {
            getActivity().finish();
            ActivityStackManager.getInstance().finishActivityForSettingsBackStack(MainInfoActivity.class.getSimpleName(),SettingsListFragment.class.getName());
            getActivity().getIntent().removeExtra("from");
        });
    }

    /**
     * Reports whether advanced_features.xml exists at <encrypted files dir>/<address path><device
     * type>/advanced_features.xml. The device type comes from the current device ID. When that
     * gives null, the MODELNAME saved in the bnr_wearableinfoforsamsungapps preferences is used
     * instead.
     */
    private boolean isAdvancedFeatureAvailable(){
        String deviceType = HostManagerUtils.getDeviceType(HostManagerUtils.getCurrentDeviceID(getActivity()));
        SharedPreferences preferenceAddr = FileEncryptionUtils
                .getEncryptionContext(getActivity())
                .getSharedPreferences("bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE);
        if (deviceType == null && preferenceAddr != null) {
            deviceType = preferenceAddr.getString("MODELNAME", null);
        }

        String advancedFeaturesPath =  FileEncryptionUtils.getEncryptionContext(getActivity()).getFilesDir().getAbsolutePath()
                + File.separator + HostManagerUtils.getAddressPath(getActivity(), true) + deviceType
                + File.separator + "advanced_features.xml";

        return new File(advancedFeaturesPath).exists();
    }

    /**
     * Collects up to two hint links. A double-press-home-key link is added when the advanced
     * features file exists, and a touch-bezel link when the host manager reports a touch bezel
     * entry. With neither, the hint view is hidden rather than shown empty.
     */
    public void setHintView(){
        ArrayList<HintButtonInfo> buttons = new ArrayList<>();

        if(isAdvancedFeatureAvailable()){
            buttons.add(new HintButtonInfo(getString(R.string.double_press_home_key_title_text),
                    HMRadioButtonListFragment.class, "253", 1124L, "RelativeLink_General_to_DoublePressHomeKey",
                    new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent intent) {
                            intent.putExtra("id", 20);
                            intent.putExtra("menu", 9);
                            intent.putExtra("open", "double_press");
                        }
                    }));
        }

        // A null result, or a null touch bezel entry, adds no touch bezel link.
        AdvancedFeatures advancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        if (advancedFeatures != null) {
            if (advancedFeatures.getTouchBezel() != null) {
                buttons.add(new HintButtonInfo(getString(R.string.touch_bezel_title),
                        HMAdvancedFeaturesFragment.class, "253", 1124L, "RelativeLink_General_to_TouchBezel",
                        new Navigator.IntentHandler() {
                            @Override
                            public void addDataToIntent(Intent intent) {
                                intent.putExtra("open", "touch bezel");
                            }
                        }));
            }
        }

        if(buttons.size() == 0){
            mHintView.setVisibility(View.GONE);
        }else {
            mHintView.setButtons(buttons);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseHostManagerInterface hostManagerInterface = BaseHostManagerInterface.getObject();
        // If the host manager object is missing or unavailable, connectHostManager defers
        // updateSettingValue to its connection callback; otherwise the UI is refreshed now.
        if (hostManagerInterface == null || !hostManagerInterface.IsAvailable()) {
            com.samsung.android.gearoplugin.util.Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        } else {
            updateSettingValue();
        }
        // Re-enables the TTS language and reset items, which onClick makes unclickable when it
        // opens their screens, so they can be tapped again once this fragment is back in front.
        setClickable(mTTSLanguages, true);
        setClickable(mReset, true);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tts_languages) {
            // When no TTS voice is available or downloadable, a dialog is shown instead of the
            // language screen. Otherwise the item is made unclickable before navigating, so
            // repeated taps do not start the screen twice; onResume restores it.
            if (isSystemLanguageSupportedByTTS()) {
                view.setClickable(false);
                SALogUtil.insertSALog("253", 2330L, "TTS Language");
                Navigator.startActivityFromResult(getActivity(), HMTTSLanguages.class, null);
            } else {
                showDialog();
            }
        } else if(view.getId() == R.id.reset){
            view.setClickable(false);
            String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
            SALogUtil.insertSALog("253", 2332L, "Reset");
            ProfileInfo info = eSIMUtil.getEnabledProfileInfo(deviceId);
            // The plain reset screen opens when the watch has no eSIM profiles or
            // shouldHideRemovingProfile is true for the enabled profile. In every other case the
            // eSIM reset screen opens.
            if ((eSIMUtil.getESIMProfileCount(deviceId)) == 0 || (eSIMUtil.shouldHideRemovingProfile(info))) {
                Navigator.startActivityFromResult(getActivity(), HMResetFragment.class, null);
            } else {
                Navigator.startActivityFromResult(getActivity(), HMEsimResetFragment.class, null);
            }
        } else if(view.getId() == R.id.input_keyboard) {
            Navigator.startActivityFromResult(getActivity(), HMKeyboardListFragment.class, null);
        } else if (view.getId() == R.id.keyboard_setting) {
            SALogUtil.insertSALog("253", 2343L, "KeyboardSettings");
            Navigator.startActivityFromResult(getActivity(), HMKeyboardSettings.class, null);
        }
    }

    /**
     * True if either the available or the downloadable TTS list has entries, and false when both
     * are null or empty. Requires mTTSSettings to have been loaded by updateSettingValue.
     */
    private boolean isSystemLanguageSupportedByTTS() {
        return ((mTTSSettings.getAvailableTTSList() != null && mTTSSettings.getAvailableTTSList().size() != 0)
                || (mTTSSettings.getDownloadableTTSList() != null && mTTSSettings.getDownloadableTTSList().size() != 0));
    }

    private void showDialog() {
        // Builds a dialog only when none exists or the current one is not showing, so repeated
        // taps do not stack dialogs.
        if (mCommonDialog == null || !mCommonDialog.isShowing()) {
            mCommonDialog = new CommonDialog(getActivity(), 0, 0, 1);
            mCommonDialog.createDialog();
            mCommonDialog.setMessage(getString(R.string.tts_no_available_dialog_text));
            mCommonDialog.setCancelable(true);
            mCommonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mCommonDialog.dismiss();
                    }
                    // Returning false lets the key event continue to the dialog's default handling
                    // after the back key has dismissed it.
                    return false;
                }
            });
            mCommonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCommonDialog.dismiss();
                }
            });
            mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field lets the next showDialog call create a fresh dialog.
                    mCommonDialog = null;
                }
            });
        }
    }

    @Override
    protected void updateSettingValue() {
        // The models are fetched before the activity check, so the fields are current even while
        // the fragment is detached. The UI is updated only while attached, because updateUI reads
        // its views through getActivity().
        mSamsungKeyboard = HostManagerInterface.getInstance().getSamsungKeyboard();
        mTTSSettings = HostManagerInterface.getInstance().getTTSSettings();

        if (getActivity() == null) {
            return;
        }

        setMenuVisibility();
        updateUI();
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");

		// A null keyboard model hides the whole input section, including its divider.
		if (mSamsungKeyboard != null) {
            mInputHeader.setVisibility(View.VISIBLE);
            mInputKeyboard.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.input_keyboard_divider).setVisibility(View.VISIBLE);
			mKeyboardSettings.setVisibility(View.VISIBLE);

			// The subtext starts as the first keyboard's name and is then replaced by the first
			// keyboard marked active. For example, [A, B(active), C] shows B, and a list with none
			// active shows A.
			if (mSamsungKeyboard.getKeyboardList() != null) {
				if (mSamsungKeyboard.getKeyboardList().getKeyboard().size() > 0) {
					mInputKeyboard.setSubText(mSamsungKeyboard.getKeyboardList().getKeyboard().get(0).getName());
				}
				for(int i = 0 ; i < mSamsungKeyboard.getKeyboardList().getKeyboard().size() ; ++i){
					if(mSamsungKeyboard.getKeyboardList().getKeyboard().get(i).isActivate()){
						mInputKeyboard.setSubText(mSamsungKeyboard.getKeyboardList().getKeyboard().get(i).getName());
						break;
					}
				}

                // With zero or one keyboard there is nothing to choose, so the item is grey and
                // unclickable; two or more keyboards make it orange and clickable.
                if (mSamsungKeyboard.getKeyboardList().getKeyboard().size() <= 1) {
                    mInputKeyboard.setSubTextColor(getResources().getColor(R.color.secondline_text_color_list));
                    mInputKeyboard.setClickable(false);
                } else {
                    mInputKeyboard.setSubTextColor(getResources().getColor(R.color.choosed_subtext_orange));
                    mInputKeyboard.setClickable(true);
                }
                SALogUtil.registerPrefDetailSALog(getActivity(), "2342", mInputKeyboard.getSubText());

				// The keyboard settings item stays visible but is enabled only when the keyboard
				// list reports a keyboard menu.
				mKeyboardSettings.setEnabled(mSamsungKeyboard.getKeyboardList().isKeyboardMenu());
            }
		} else {
            mInputHeader.setVisibility(View.GONE);
            mInputKeyboard.setVisibility(View.GONE);
            getActivity().findViewById(R.id.input_keyboard_divider).setVisibility(View.GONE);
			mKeyboardSettings.setVisibility(View.GONE);
		}

        if (mTTSSettings != null) {
            mTTSHeader.setVisibility(View.VISIBLE);
            mTTSLanguages.setVisibility(View.VISIBLE);
            mTTSContainer.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.tts_container_divider).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.tts_languages_divider).setVisibility(View.VISIBLE);

            // Maps the rate back onto its 1000-wide band of the seek bar while keeping the thumb's
            // offset within the band: rate r gives (r-1)*1000 + old offset. For example, old
            // progress 2500 with rate 3 gives offset 500 and 3000 + 500 - 1000 = 2500, so the
            // thumb stays put, while rate 4 gives 3500.
            int prevProgress = mSpeechRate.getProgress() % 1000;
            int progress = (mTTSSettings.getSpeechRate() * 1000) + (prevProgress - 1000);
            mSpeechRate.setProgress(progress);
            SALogUtil.registerPrefDetailSALog(getActivity(), "2341", mTTSSettings.getSpeechRate());
            // In right-to-left layouts the slow and fast labels swap their alignment, so each
            // stays at its end of the bar.
            if(getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                TextView slow = getActivity().findViewById(R.id.slow);
                slow.setGravity(Gravity.RIGHT);
                TextView fast = getActivity().findViewById(R.id.fast);
                fast.setGravity(Gravity.LEFT);
            }
            if (isSystemLanguageSupportedByTTS()) {
                // The selected language name is shown only when the available list is non-empty
                // and the selected index falls inside it; otherwise the subtext is hidden instead
                // of indexing past the list.
                if(mTTSSettings.getAvailableTTSList() != null && mTTSSettings.getAvailableTTSList().size() > 0 && mTTSSettings.getSelectedIndex() < mTTSSettings.getAvailableTTSList().size()) {
                    mTTSLanguages.setSubTextVisibility(View.VISIBLE);
                    mTTSLanguages.setSubText(mTTSSettings.getAvailableTTSList().get(mTTSSettings.getSelectedIndex()).getName());
                    SALogUtil.registerPrefDetailSALog(getActivity(), "2340", mTTSSettings.getAvailableTTSList().get(mTTSSettings.getSelectedIndex()).getName());
                } else {
                    mTTSLanguages.setSubTextVisibility(View.GONE);
                }
                // Speech rate controls are enabled whenever some voice is available or
                // downloadable, even when no selected name could be shown.
                updateMenuStatus(true);
            } else {
                mTTSLanguages.setSubTextVisibility(View.GONE);
                updateMenuStatus(false);
            }
        } else {
            mTTSHeader.setVisibility(View.GONE);
            mTTSLanguages.setVisibility(View.GONE);
            mTTSContainer.setVisibility(View.GONE);
            getActivity().findViewById(R.id.tts_container_divider).setVisibility(View.GONE);
            getActivity().findViewById(R.id.tts_languages_divider).setVisibility(View.GONE);
			// With the TTS section hidden, its container divider is shown again whenever the
			// keyboard section is visible.
			if (mSamsungKeyboard != null) {
				getActivity().findViewById(R.id.tts_container_divider).setVisibility(View.VISIBLE);
			}
		}
    }

    /**
     * Greys out or restores the speech rate labels and enables or disables the seek bar. While
     * disabled, the touch listener returns true, consuming touches so the bar ignores them. Each
     * call replaces the previous listener.
     */
    private void updateMenuStatus(boolean enable) {
        ((TextView)(getActivity().findViewById(R.id.speechrate_text))).setTextColor(enable ? getResources().getColor(R.color.daynight_dark_theme_text_color) : getResources().getColor(R.color.list_text_disabled));
        ((TextView)(getActivity().findViewById(R.id.slow))).setTextColor(enable ? getResources().getColor(R.color.daynight_dark_theme_text_color) : getResources().getColor(R.color.list_text_disabled));
        ((TextView)(getActivity().findViewById(R.id.fast))).setTextColor(enable ? getResources().getColor(R.color.daynight_dark_theme_text_color) : getResources().getColor(R.color.list_text_disabled));
        mSpeechRate.setEnabled(enable);
        mSpeechRate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !enable;
            }
        });
    }

    private void setMenuVisibility() {
        Log.d(TAG, "setMenuVisibility()");
    }

    @Override
    protected void connectHostManager() {
        com.samsung.android.gearoplugin.util.Log.d(TAG, "gearoplugin connectHostManager");
        // The callback is queued before init is called. Once the connection is made, it runs
        // updateSettingValue, which fills the models and refreshes the UI.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                com.samsung.android.gearoplugin.util.Log.d(TAG, "gearoplugin onConnected!");
                updateSettingValue();
            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }
}
