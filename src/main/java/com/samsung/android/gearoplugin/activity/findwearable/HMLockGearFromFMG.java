/*
 * Lets the user lock or unlock the paired watch remotely from a switch and, when the watch
 * supports it, edit an owner contact text kept in shared preferences. A tap on the switch
 * container goes through onClickLockGearOnOff to an unlock request, a plain lock request, or a PIN
 * dialog that first asks the watch for a random value and then sends a SHA-256 of the PIN joined
 * with that value. Each request shows a connecting popup and queues a 10-second timeout on
 * LockGearResponseHandler. The same handler takes the watch replies 4034 and 4051, and it shares
 * the isResponseFromGearReceived and isLockGearCheckTimedOut flags with the timeout case. The
 * locked state on screen comes from the host's "screenlock" preference, which refreshUI reads
 * again on resume, on each status broadcast and after each reply.
 */
package com.samsung.android.gearoplugin.activity.findwearable;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import org.json.JSONObject;

/**
 * init runs from onCreateView before onActivityCreated assigns mContext, so the listeners built in
 * init only read mContext when they fire, not while they are being set up.
 */
public class HMLockGearFromFMG extends BaseFragment {
    private static final String TAG = "HMLockGearFromFMG";

    /**
     * Hard cap on characters in the contact field, enforced by the LengthFilter in init and also
     * formatted into the warning text shown when the cap truncates an edit.
     */
    public static final int CONTACTINFO_MAX_INPUT_LENGTH = 32;

    /**
     * Message.what of the timeout that each request queues; it shares the handler's switch with
     * the reply codes 4034 and 4051, so it must not equal either of them.
     */
    private static final int FMG_LOCK_START_CONNECTION_TIMEOUT = 1;
    /**
     * Receiving this action makes the fragment redraw from the stored lock state; the receiver
     * listens only between onResume and onPause.
     */
    private static final String ACTION_GET_WEARABLE_SCREENLOCK_STATUS
            = "com.samsung.android.app.watchmanager.widget.getwearablelockstatus.LOCK";
    private HostManagerInterface mHostManagerInterface = null;
    private LockGearResponseHandler mLockGearResponseHandler;
    private String mBTAddress;
    private SettingSingleTextWithSwitchItem masterSwitch;
    private FrameLayout mLockOnOffLayout;
    private TextView mOnOffTextView;
    private CustomSwitch mLockOnOffSwitch;
    private EditText mContactInfoEditText;
    private CommonDialog mScanningCustomDialog;
    private LinearLayout mLockGearImageLayout;
    private TextView mDisabledMessage;
    private TextView mLockedMessage;
    /**
     * Read by the switch click listener: on a watch without remote unlock support, a Bluetooth
     * link only shows a toast instead of sending a request.
     */
    private boolean isBTConnection;
    private Context mContext;
    /**
     * Set by the timeout case; while true, the next 4034 or 4051 reply is ignored and the flag is
     * reset so that later replies are handled again.
     */
    private boolean isLockGearCheckTimedOut;
    /**
     * Set when a reply arrives so that a timeout message still in the queue does nothing; each
     * request clears it before queuing its timeout.
     */
    private boolean isResponseFromGearReceived;
    private TextView mErrorMessage;
    private FindMyWatchReceiver mFindMyWatchReceiver;
    private boolean mIsContactInfoSupported;
    private boolean mIsInputPINSupported;
    private CustomDialog mContactInfoDialog = null;
    private View mRootView;
    /**
     * PIN typed in the dialog, held until the 4051 reply supplies the random value it is hashed
     * with.
     */
    private String mInputPin = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_hm_lock_gear_from_fmg, container, false);
        getActivity().setTitle(R.string.FMG_remote_lock_watch_label);
        // init calls setSoftInputMode again with only SOFT_INPUT_STATE_HIDDEN, and that later
        // value replaces the one set here.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        init();
        return mRootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        android.util.Log.i(TAG, "onActivityCreated()");
        // showGearLockScanningPopup and showUnableToConnectPopup check this field and do nothing
        // while it is null.
        mContext = getActivity();
    }

    /**
     * Looks up the views, fills both description texts, installs the contact field's filters and
     * listeners, and preloads the saved contact text; nothing here talks to the watch.
     */
    private void init() {
        mLockOnOffLayout = mRootView.findViewById(R.id.switch_container);
        mLockOnOffSwitch = mRootView.findViewById(R.id.switch_btn);
        mOnOffTextView = mRootView.findViewById(R.id.switch_text);
	masterSwitch = mRootView.findViewById(R.id.master_switch_id);
        mContactInfoEditText = mRootView.findViewById(R.id.edit_contact_info);
        mLockGearImageLayout = mRootView.findViewById(R.id.content_locked);
        mLockedMessage = mRootView.findViewById(R.id.fmg_lock_message);
        // The scrolling movement method lets long text scroll inside the view, while clicks and
        // long clicks on the view itself are turned off.
        mLockedMessage.setMovementMethod(new ScrollingMovementMethod());
        mLockedMessage.setClickable(false);
        mLockedMessage.setLongClickable(false);
        mLockedMessage.setLinksClickable(true);
        mLockedMessage.setText(R.string.remote_lock_gear_description_text);

            mDisabledMessage = mRootView.findViewById(R.id.content_disabled);
            mDisabledMessage.setMovementMethod(new ScrollingMovementMethod());
            mDisabledMessage.setClickable(false);
            mDisabledMessage.setLongClickable(false);
            mDisabledMessage.setLinksClickable(true);
            // Text shown while the watch is unlocked: the same description as the locked view,
            // then a blank line, then the legal text.
            String disableMessage = getString(R.string.remote_lock_gear_description_text)
                    + "\n\n" + getString(R.string.lock_gear_legal_text);
            mDisabledMessage.setText(disableMessage);

        mErrorMessage = mRootView.findViewById(R.id.fmg_textview_error_msg);
        /* Disable auto correct and emoji keyboards */
        mContactInfoEditText.setPrivateImeOptions(
                "inputType=PredictionOff;disableEmoticonInput=true;disableImage=true;disableSticker=true;disableGifKeyboard=true");
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Same view id as mErrorMessage, so this sets the text of the error view that the filters
        // and text watcher show and hide; the limit of 32 is formatted into the resource string.
        TextView maxSizeErrorTextView = mRootView.findViewById(R.id.fmg_textview_error_msg);
        maxSizeErrorTextView.setText(String.format(
                getString(R.string.maximum_size_warning_lock_gear), CONTACTINFO_MAX_INPUT_LENGTH));

        mContactInfoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence inputText, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence inputText, int start, int before, int count) {
                // Uses the trimmed length, so a field holding only spaces counts as empty and gets
                // the hint again.
                int charlength = mContactInfoEditText.getText().toString().trim().length();
                if (charlength == 0) {
                    mContactInfoEditText.setHint(R.string.FMG_contact_info_hint_edittext);
                }
                // The warning is hidden as soon as the trimmed text is below the cap; for example,
                // deleting one character from a full 32-character entry leaves 31 and hides it.
                if (charlength < CONTACTINFO_MAX_INPUT_LENGTH) {
                    mErrorMessage.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Filters run in array order, so the length filter sees only what this first filter lets
        // through.
        mContactInfoEditText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An insert of exactly one newline is dropped by returning an empty string, which
                // keeps the field on one line.
                if ("\n".equals(source)) {
                    return "";
                }

                if (HostManagerUtils.hasEmoji(source)) {
                    showSnackbarAndToast(mContext.getString(R.string.invalid_rename_character));
                    // Returning the span that the edit would replace keeps the old text: typing an
                    // emoji at the cursor (dstart equal to dend) returns an empty span and inserts
                    // nothing.
                    source = dest.subSequence(dstart, dend);
                }
                return source;
            }
        }, new InputFilter.LengthFilter(CONTACTINFO_MAX_INPUT_LENGTH) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // LengthFilter returns null when the edit fits and a shortened or empty sequence
                // when it would exceed 32 characters; for example, pasting 5 characters into 30
                // keeps only 2 and shows the warning.
                CharSequence charSeq = super.filter(source, start, end, dest, dstart, dend);
                if (charSeq != null) {
                    mErrorMessage.setVisibility(View.VISIBLE);
                }
                return charSeq;
            }
        }});

        mContactInfoEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cursor is shown again on tap and hidden after any editor action below.
                mContactInfoEditText.setCursorVisible(true);
            }
        });
        mContactInfoEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Only the Done action saves and sends the contact text; returning false leaves
                // the action unconsumed, so the default handling still runs.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    sendContactInfoToGear();
                }

                mContactInfoEditText.setCursorVisible(false);
                return false;
            }
        });
        // The saved text is copied into the field only if it is not blank after trimming.
        final SharedPreferences franklinOwnerContactInfoPref
                = getActivity().getSharedPreferences("bnr_FMG_OWNER_CONTACT_INFO", Activity.MODE_PRIVATE);
        String storedContactInfoText = franklinOwnerContactInfoPref.getString("contactInfo", "");
        if (!storedContactInfoText.trim().isEmpty()) {
            mContactInfoEditText.setText(storedContactInfoText);
        }
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        // A new handler is created on each start and registered with the host interface as the
        // listener; onDestroy clears that registration.
        mLockGearResponseHandler = new LockGearResponseHandler();
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setControlRemotelyFMGSetupListener(mLockGearResponseHandler);
        }
        // The device id keys the feature checks and the preference lookups, and it is the target
        // of every request this fragment sends.
        mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);

        int connectType = HostManagerUtils.getConnectedType(mBTAddress);
        Log.i(TAG, "Connect Type = " + connectType);
        // 1 is a Bluetooth connection
        isBTConnection = connectType == 1;

        // Decides whether lock requests carry the saved contact text and whether refreshUI shows
        // the contact field.
        mIsContactInfoSupported = Utilities.isSupportFeatureWearable(mBTAddress, "support.fmg.ownerinfo");
        mLockOnOffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are blocked while a request is in flight; refreshUI, the PIN dialog's
                // cancel handler and the toast branch below make the layout clickable again.
                mLockOnOffLayout.setClickable(false);
                // Without remote unlock support, only a Bluetooth connection is refused; any other
                // connection type goes on to the lock or unlock flow.
                if (!Utilities.isSupportFeatureWearable(mBTAddress, "support.fmg.remoteunlock")) {
                    if (isBTConnection) {
                        showSnackbarAndToast(getResources().getString(R.string.lock_gear_toast_message));
                        mLockOnOffLayout.setClickable(true);
                    } else {
                        onClickLockGearOnOff();
                    }
                } else {
                    onClickLockGearOnOff();
                }
            }
        });

        // When true, turning the lock on goes through the PIN dialog and the random-value exchange
        // instead of lockGear.
        mIsInputPINSupported = Utilities.isSupportFeatureWearable(mBTAddress, "support.fmg.remotepinunlock");
        Log.i(TAG, "mIsInputPINSupported = " + mIsInputPINSupported);
        initActionBar(getString(R.string.FMG_remote_lock_watch_label));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");
        // Redraws from the stored lock state, which may have changed while the fragment was
        // paused.
        refreshUI();
        IntentFilter filter = new IntentFilter(ACTION_GET_WEARABLE_SCREENLOCK_STATUS);
        mFindMyWatchReceiver = new FindMyWatchReceiver();
        // Only senders holding the accessory framework permission can deliver this broadcast. The
        // receiver is unregistered in onPause.
        getActivity().registerReceiver(mFindMyWatchReceiver, filter,
                "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the reference after unregistering makes the null check in onDestroyView skip a
        // second unregister.
        if (mFindMyWatchReceiver != null) {
            getActivity().unregisterReceiver(mFindMyWatchReceiver);
            mFindMyWatchReceiver = null;
        }
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView");
        super.onDestroyView();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is caught here and the reference dropped.
        try {
            if (mFindMyWatchReceiver != null) {
                getActivity().unregisterReceiver(mFindMyWatchReceiver);
            }
        } catch (IllegalArgumentException e) {
            mFindMyWatchReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        if (mLockGearResponseHandler != null) {
            mLockGearResponseHandler = null;
        }
        // Clears the listener on the shared interface so that later replies no longer reach this
        // fragment's handler.
        HostManagerInterface.getInstance().setControlRemotelyFMGSetupListener(null);

        if (mContactInfoDialog != null) {
            if (mContactInfoDialog.isShowing()) {
                mContactInfoDialog.dismiss();
            }
            mContactInfoDialog.setOkHandler(null);
            mContactInfoDialog.setCancelHandler(null);
            mContactInfoDialog = null;
        }
        SALogUtil.insertSALog("303", 1000L, "Up button");
    }

    /**
     * The switch mirrors the stored lock state set by refreshUI, so a checked switch means the
     * watch is locked and the tap asks to unlock; unlocking never asks for a PIN.
     */
    private void onClickLockGearOnOff() {
        Log.i(TAG, "onClickLockGearOnOff");
        if (mLockOnOffSwitch.isChecked()) {
            Log.i(TAG, "onClickLockGearOnOff :: isChecked Lock(On) -> Unlock(Off)" + mLockOnOffSwitch.isChecked());
            SALogUtil.insertSALog("303", 3030L, "Remote lock", "On->Off");
            SALogUtil.insertSALog("303", 3016L, "Remote lock_Switch_Status", "1");
            unlockGear();
        } else {
            Log.i(TAG, "onClickLockGearOnOff :: isChecked Unlock(Off) -> Lock(On)" + mLockOnOffSwitch.isChecked());
            if (mIsInputPINSupported) {
                showPinInputLockDialog();
            } else {
                lockGear();
            }
            SALogUtil.insertSALog("303", 3030L, "Remote lock", "Off->On");
            SALogUtil.insertSALog("303", 3016L, "Remote lock_Switch_Status", "0");
        }
        mErrorMessage.setVisibility(View.GONE);
    }

    private void showPinInputLockDialog() {
        Log.i(TAG, "showPinInputLockDialog()");
        // Shows the PIN entry dialog; OK with an empty PIN keeps the dialog open and shows a
        // toast, while a non-empty PIN is stored and the random-value request is sent before the
        // dialog closes.
        final CustomDialog pin_dialog = new CustomDialog(getActivity(), 14);
        pin_dialog.setTitleText(getString(R.string.FMG_PIN_dialog_title));
        pin_dialog.setCanceledOnTouchOutside(false);
        Objects.requireNonNull(pin_dialog.getWindow())
                .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Outside touches and back cannot close the dialog, so it closes only through its two
        // handlers, and on cancel the handler makes the switch layout clickable again because no
        // request was sent.
        pin_dialog.setCancelable(false);
        pin_dialog.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String pin_text = pin_dialog.getMessageText();
                if (TextUtils.isEmpty(pin_text)) {
                    showSnackbarAndToast(mContext.getString(R.string.FMG_empty_pin_toast_msg));
                } else {
                    android.util.Log.i(TAG, "handleMessage: PIN entered");
                    mInputPin = pin_text;
                    sendRequestForRandom();
                    pin_dialog.dismiss();
                }
            }
        });
        pin_dialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mLockOnOffLayout.setClickable(true);
                mLockOnOffLayout.invalidate();
                pin_dialog.dismiss();
            }
        });
        pin_dialog.show();
    }

    /**
     * First step of the PIN lock: shows the connecting popup, queues the 10-second timeout and
     * sends MGR_LOCK_RANDOM_REQ as message 4050; the flow continues in the handler's 4051 case.
     */
    private void sendRequestForRandom() {
        Log.i(TAG, "sendRequestForRandom ");
        showGearLockScanningPopup(false);
        isLockGearCheckTimedOut = false;
        isResponseFromGearReceived = false;
        // This timeout is not removed by the 4051 reply, so it also covers the 4034 reply to the
        // PIN lock sent afterwards.
        mLockGearResponseHandler.sendEmptyMessageDelayed(FMG_LOCK_START_CONNECTION_TIMEOUT, 10000);
        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_LOCK_RANDOM_REQ, mBTAddress);
        HostManagerInterface.getInstance().sendJSONDataFromApp(mBTAddress,
                4050, jsonObject.toString());
    }

    /**
     * The unlock request carries neither contact text nor PIN, whatever features the watch
     * supports.
     */
    private void unlockGear() {
        Log.i(TAG, "unlockGear()");
        LoggerUtil.insertLog(mContext, "C018", "Gear Unlock");
        showGearLockScanningPopup(false);
        isLockGearCheckTimedOut = false;
        isResponseFromGearReceived = false;
        mLockGearResponseHandler.sendEmptyMessageDelayed(FMG_LOCK_START_CONNECTION_TIMEOUT, 10000);
        sendRequestToLockGear("unlock");
    }

    /**
     * The contact text comes from the saved preference, not from the field, so text typed but not
     * confirmed with Done is not sent; with nothing saved, an empty string is sent.
     */
    private void lockGear() {
        Log.i(TAG, "lockGear()");
        LoggerUtil.insertLog(mContext, "C018", "Gear Lock");
        showGearLockScanningPopup(false);
        isLockGearCheckTimedOut = false;
        isResponseFromGearReceived = false;
        mLockGearResponseHandler.sendEmptyMessageDelayed(FMG_LOCK_START_CONNECTION_TIMEOUT, 10000);

        final SharedPreferences franklinOwnerContactInfoPref
                = getActivity().getSharedPreferences("bnr_FMG_OWNER_CONTACT_INFO", Activity.MODE_PRIVATE);
        String ownerContactInfo = franklinOwnerContactInfoPref.getString("contactInfo", "");
        if (mIsContactInfoSupported) {
            sendRequestToLockGearWithContactInfo("lock", ownerContactInfo);
        } else {
            sendRequestToLockGear("lock");
        }
    }

    /**
     * Second step of the PIN lock, called from the 4051 reply; it shows no popup and queues no
     * timeout, because those from sendRequestForRandom are still pending.
     */
    private void lockGearWithPIN(String hash) {
        Log.i(TAG, "lockGearWithPIN()");
        LoggerUtil.insertLog(mContext, "C018", "Gear Lock");
        final SharedPreferences franklinOwnerContactInfoPref
                = getActivity().getSharedPreferences("bnr_FMG_OWNER_CONTACT_INFO", Activity.MODE_PRIVATE);
        String ownerContactInfo = franklinOwnerContactInfoPref.getString("contactInfo", "");
        if (mIsContactInfoSupported) {
            sendRequestToLockGearWithContactInfoAndPIN("lock", ownerContactInfo, hash);
        } else {
            sendRequestToLockGearWithPIN("lock", hash);
        }
    }

    /**
     * Always makes the switch layout clickable again, but changes the switch, texts and
     * visibilities only when the watch supports remote unlock; otherwise the views keep their
     * current state.
     */
    private void refreshUI() {
        Log.i(TAG, "refreshUI");
        mLockOnOffLayout.setClickable(true);
        mLockOnOffLayout.invalidate();

        if (Utilities.isSupportFeatureWearable(mBTAddress, "support.fmg.remoteunlock")) {
            // Each isRemoteLocked call reads the preference again; locked shows the contact field
            // and the locked image, and unlocked shows the longer disabled message.
            mLockOnOffSwitch.setChecked(isRemoteLocked());
	    masterSwitch.setStyle(isRemoteLocked());
            if (isRemoteLocked()) {
                mOnOffTextView.setText(R.string.common_on);
                if (mIsContactInfoSupported) {
                    mContactInfoEditText.setVisibility(View.VISIBLE);
                }
                mLockGearImageLayout.setVisibility(View.VISIBLE);
                mDisabledMessage.setVisibility(View.GONE);
            } else {
                mOnOffTextView.setText(R.string.common_off);
                if (mIsContactInfoSupported) {
                    Log.i(TAG, "dismiss edit text view and keypad");
                    // The keyboard is hidden before the field is hidden, so that it is not left
                    // open for a field that is gone.
                    InputMethodManager imm = (InputMethodManager) mContactInfoEditText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mContactInfoEditText.getWindowToken(), 0);
                    mContactInfoEditText.setVisibility(View.GONE);
                }
                mLockGearImageLayout.setVisibility(View.GONE);
                mDisabledMessage.setVisibility(View.VISIBLE);
            }
        }
        final SharedPreferences franklinOwnerContactInfoPref = getActivity().getSharedPreferences("bnr_FMG_OWNER_CONTACT_INFO", Activity.MODE_PRIVATE);
        String storedContactInfo = franklinOwnerContactInfoPref.getString("contactInfo", "");
    }

    /**
     * Saves the trimmed field text with apply, pushes it to the watch only if the watch is locked,
     * redraws, logs whether the text is empty, and then toggles the soft keyboard.
     */
    private void sendContactInfoToGear() {
        Log.i(TAG, "sendContactInfoToGear");

        String contactInfo = mContactInfoEditText.getText().toString().trim();
        Log.i(TAG, "onClickContactInformation DONE BUTTON contactInfo " + contactInfo);
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("bnr_FMG_OWNER_CONTACT_INFO", Activity.MODE_PRIVATE).edit();
        editor.putString("contactInfo", contactInfo);
        editor.apply();
        updateContactInfoToGear(contactInfo);
        refreshUI();
        sendGSIMLogs(contactInfo);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * True only when the stored value equals "gearLock"; a null interface, a missing value or any
     * other value gives false, and calling equals on the literal also covers a null result.
     */
    private boolean isRemoteLocked() {
        String flag_remotelock = "";
        if (mHostManagerInterface != null) {
            flag_remotelock = mHostManagerInterface.getPreferenceWithFilename(mBTAddress, "screenlock", "screenlock_key");
        }
        boolean isRemoteLocked = "gearLock".equals(flag_remotelock);
        Log.i(TAG, "flag_remotelock updateContactInfoToGear()" + isRemoteLocked);
        return isRemoteLocked;
    }

    private void updateContactInfoToGear(String contactInfo) {
        // Sends the new text as an "update" request, message 4033, and only while the watch is
        // locked; when it is unlocked, the saved text is sent with the next lock.
        if (isRemoteLocked()) {
            sendRequestToLockGearWithContactInfo("update", contactInfo);
        }
    }

    private void sendGSIMLogs(String contactInfo) {
        // Logs only whether contact text is present, "0" for empty and "1000" otherwise, never the
        // text itself; the caller passes trimmed text.
        if (contactInfo.equals("")) {
            LoggerUtil.insertLog(mContext,"C025","0");
        } else {
            LoggerUtil.insertLog(mContext,"C025","1000");
        }
    }

    /**
     * The four request builders all send message 4033 to the current device and differ only in
     * message type and payload; this one adds the contact text to the lock info.
     */
    private void sendRequestToLockGearWithContactInfo(String lockInfo, String ownerContactInfo) {
        Log.i(TAG, "sendRequestToLockGear " + lockInfo + " ownerContactInfo " + ownerContactInfo);
        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_LOCK_DEVICE_REQ_CONTACT_INFO,
                mBTAddress, lockInfo,ownerContactInfo);
        HostManagerInterface.getInstance().sendJSONDataFromApp(mBTAddress,
                4033, jsonObject.toString());
    }

    /**
     * Payload holds the lock info, the contact text and the PIN hash.
     */
    private void sendRequestToLockGearWithContactInfoAndPIN(String lockInfo, String ownerContactInfo, String hash) {
        Log.i(TAG, "sendRequestToLockGear " + lockInfo + " ownerContactInfo " + ownerContactInfo);
        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_LOCK_DEVICE_REQ_CONTACT_INFO_AND_PIN,
                mBTAddress, lockInfo, ownerContactInfo, hash);
        HostManagerInterface.getInstance().sendJSONDataFromApp(mBTAddress,
                4033, jsonObject.toString());
    }

    /**
     * Payload holds only the lock info, "lock" or "unlock".
     */
    private void sendRequestToLockGear(String lockInfo) {
        Log.i(TAG, "sendRequestToLockGear " + lockInfo);
        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_LOCK_DEVICE_REQ,
                mBTAddress, lockInfo);
        HostManagerInterface.getInstance().sendJSONDataFromApp(mBTAddress,
                4033, jsonObject.toString());
    }

    /**
     * Payload holds the lock info and the PIN hash, without contact text.
     */
    private void sendRequestToLockGearWithPIN(String lockInfo, String hash) {
        Log.i(TAG, "sendRequestToLockGear " + lockInfo);
        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_LOCK_DEVICE_REQ_WITH_PIN,
                mBTAddress, lockInfo, hash);
        HostManagerInterface.getInstance().sendJSONDataFromApp(mBTAddress,
                4033, jsonObject.toString());
    }

    /**
     * With false, a new connecting dialog replaces any reference held; with true, a showing dialog
     * is dismissed and the reference cleared even if dismiss throws. Its cancel button only
     * dismisses the popup, and the queued timeout still runs.
     */
    private void showGearLockScanningPopup(boolean isDismiss) {
        Log.i(TAG, "showGearLockScanningPopup() isDismiss = " + isDismiss + " mScanningCustomDialog " + mScanningCustomDialog);

        if (mContext == null) {
            Log.i(TAG, "showGearLockScanningPopup::isfinishing..");
            return;
        }

        if (isDismiss) {
            Log.i(TAG, "dismissing dialog");
            if (mScanningCustomDialog != null && mScanningCustomDialog.isShowing()) {
                try {
                    mScanningCustomDialog.dismiss();
                } catch (Exception e) {
                    Log.i(TAG, "Exception occured " + e);
                    e.printStackTrace();
                } finally {
                    mScanningCustomDialog = null;
                }
            }
        } else {
            mScanningCustomDialog = new CommonDialog(mContext, 0, 4, 0);
            mScanningCustomDialog.createDialog();
            mScanningCustomDialog.setMessage(mContext.getString(R.string.connecting_popup_message));
            mScanningCustomDialog.setCanceledOnTouchOutside(false);
            mScanningCustomDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mScanningCustomDialog.dismiss();
                }
            });
        }
    }

    private void showUnableToConnectPopup() {
        Log.i(TAG, "showUnableToConnectPopup()");
        // mContext comes from getActivity, so the cast holds; no dialog is built while the
        // activity is finishing.
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 1);
            commonDialog.createDialog();
            commonDialog.setTitle(mContext.getString(R.string.unable_to_connect_popup_title));
            commonDialog.setMessage(mContext.getString(R.string.unable_to_connect_popup_message));
            commonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.dismiss();
                }
            });
        } else {
            Log.i(TAG, "mContext is null or Activity is not running ");
        }
    }

    /**
     * Standard algorithm name passed to MessageDigest.getInstance.
     */
    public static final String SHA256 = "SHA-256";

    private byte[] sha256(final byte[] data) {
        return getDigest(SHA256).digest(data);
    }

    /**
     * The checked NoSuchAlgorithmException is rethrown as the unchecked IllegalArgumentException,
     * so sha256(byte[]) needs no throws clause.
     */
    private MessageDigest getDigest(final String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Encodes the text as UTF-8, hashes it and returns 64 upper-case hex characters; the 4051
     * handler lowercases the result.
     */
    private String sha256(final String data) throws UnsupportedEncodingException {
        return toHex(sha256(data.getBytes("UTF-8")));
    }

    /**
     * Masking with 0xFF stops the sign extension of negative bytes, so byte -1 becomes 255 and
     * prints as "FF"; each byte gives exactly two digits, which is why the builder is sized at
     * twice the length.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02X", 0xFF & b));
        }
        return builder.toString();
    }

    /**
     * Ignores broadcasts once the fragment is no longer attached to an activity, and otherwise
     * redraws from the stored lock state.
     */
    public class FindMyWatchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null) {
                Log.i(TAG, "isFinishing....");
                return;
            }
            String action = intent.getAction();
            Log.i(TAG, "FindMyWatchReceiver:" + action);
            if (ACTION_GET_WEARABLE_SCREENLOCK_STATUS.equals(intent.getAction())) {
                refreshUI();
            }
        }

    }

    /**
     * Built with the no-argument constructor in onStart, so it runs on the main thread's looper
     * and may touch views directly.
     */
    private class LockGearResponseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FMG_LOCK_START_CONNECTION_TIMEOUT:
                    // Acts only if no reply has been flagged: it dismisses the connecting popup,
                    // marks the request as timed out so the next late reply is dropped, and shows
                    // the unable-to-connect popup.
                    if (!isResponseFromGearReceived) {
                        isResponseFromGearReceived = false;
                        showGearLockScanningPopup(true);
                        isLockGearCheckTimedOut = true;
                        showUnableToConnectPopup();
                        if (isAdded()) {
                            refreshUI();
                        }
                        Log.i(TAG, "Response to find Gear Status timed out");
                    }
                    break;
                // Lock or unlock result: the popup is dismissed and every pending message,
                // including the timeout, is removed before the result is checked.
                case 4034:
                    showGearLockScanningPopup(true);
                    mLockGearResponseHandler.removeCallbacksAndMessages(null);

                    if (!isLockGearCheckTimedOut) {
                        Bundle setupBundle = msg.getData();
                        String lockGearResult = setupBundle.getString("RESULT");
                        isResponseFromGearReceived = true;
                        // A missing or empty RESULT, like any value other than "success" or
                        // "fail", returns after logging and leaves the switch layout unclickable
                        // until the next refreshUI.
                        if (lockGearResult == null || lockGearResult.isEmpty()) {
                            Log.i(TAG, "JSON_MESSAGE_FMG_LOCK_GEAR_RESPONSE. lockGearResult is null ");
                            return;
                        }

                        Log.i(TAG, "JSON_MESSAGE_FMG_LOCK_GEAR_RESPONSE. lockGearResult : " + lockGearResult);
                        if (lockGearResult.equals("success")) {
                            // The toast is chosen from the stored state, not from the request
                            // sent; the unlock toast is posted 200 ms later through a new handler
                            // on this thread.
                            if (isRemoteLocked()) {
                                showSnackbarAndToast(getResources().getString(R.string.gear_lock_toast_msg));
                            } else {
                                Handler handler = new Handler();
                                handler.postDelayed(() -> showSnackbarAndToast(getResources().getString(R.string.gear_unlock_toast_msg)), 200);
                            }
                            mErrorMessage.setVisibility(View.GONE);
                            if (isAdded()) {
                                refreshUI();
                            }
                        } else if (lockGearResult.equals("fail")) {
                            showUnableToConnectPopup();
                            if (isAdded()) {
                                refreshUI();
                            }
                        } else {
                            Log.i(TAG, "JSON_MESSAGE_FMG_LOCK_GEAR_RESPONSE. lockGearResult is wrong " + lockGearResult);
                            return;
                        }
                    } else {
                        // A reply that arrives after the timeout is dropped, and the flag is reset
                        // so that the next request's reply is handled.
                        isLockGearCheckTimedOut = false;
                        Log.i(TAG, "Response to find Gear Status timed out");
                    }
                    break;
                case 4051:
                    // A random reply that arrives after the timeout fired is ignored, and the flag
                    // is cleared so the next reply is handled. This case does not cancel the
                    // pending timeout or dismiss the popup. The received flag is cleared again once
                    // the PIN lock request is sent, so that timeout still covers the 4034 reply for
                    // the PIN lock, which dismisses the popup.
                    if (!isLockGearCheckTimedOut) {
                        Bundle setupBundle = msg.getData();
                        String randomNumberResult = setupBundle.getString("RANDOM");
                        isResponseFromGearReceived = true;
                        if (randomNumberResult == null || randomNumberResult.isEmpty()) {
                            Log.i(TAG, "JSON_MESSAGE_FMG_LOCK_GEAR_RAND_RESPONSE. randomNumberResult is null ");
                            return;
                        }
                        Log.i(TAG, "JSON_MESSAGE_FMG_LOCK_GEAR_RAND_RESPONSE. randomNumberResult : " + randomNumberResult);
                        // Reads the same RANDOM key a second time, so this value matches
                        // randomNumberResult.
                        String random_latest = setupBundle.getString("RANDOM");
                        if (random_latest == null || random_latest.isEmpty()) {
                            return;
                        } else {
                            if (mInputPin.isEmpty()) {
                                return;
                            }
                            // For PIN "1234" and random value "abc", the digest input is "1234abc"
                            // and the result is 64 lower-case hex characters.
                            try {
                                // The watch gets the SHA-256 of the PIN followed by its random value
                                String hash = sha256(mInputPin + random_latest).toLowerCase();
                                lockGearWithPIN(hash);
                                isResponseFromGearReceived = false;
                            } catch (Exception e) {
                                // Any failure while hashing or sending shows the unable-to-connect
                                // popup; the connecting popup and the queued timeout are left as
                                // they are.
                                e.printStackTrace();
                                Log.i(TAG, "Error sending hash " + e.getMessage());
                                showUnableToConnectPopup();
                            }
                        }
                    } else {
			isLockGearCheckTimedOut = false;
			Log.i(TAG, "Response to find Gear Status timed out");
		    }
                    break;
                default:
                    break;
            }
        }
    }
}
