/*
 * Shows the email-account settings screen: a list with one sync switch per email account, a
 * trailing add-account or set-up row, a signature editor and a quick-responses entry.
 * LoadAccountListTask reads accounts from the email provider off the UI thread, reconciles them
 * with the stored account XML in mAccInfoXml, and then fills AccountListAdapter. Turning a switch
 * on applies at once. Turning it off where sync-off is supported stores the target in the static
 * mSyncOffDatas, shows a confirmation dialog, and then waits for a response broadcast before
 * SyncOffHandler applies the change. The signature dialog caps input at 160 characters through
 * MaxLengthFilter and a TextWatcher, which share the warning and counter views.
 */
package com.samsung.accessory.saproviders.saemail.setting.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.saemail.SAEmailAsyncTask;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.SAEmailResourceHelper;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailNotiLogs;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailPreferences;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailProviderImpl;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailUtils;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear;
import com.samsung.accessory.saproviders.saemail.setting.SAEmailAccountInfoXml;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * onAttach sets mContext before onCreate runs, so every later lifecycle callback and listener here
 * relies on it being non-null.
 */
public class SAEmailSettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, AccountSyncOffDialogFragment.Callback {
    private static final String TAG = "SAEmailSettingFragment";
    /**
     * List position last reported by item selection, or -1 when none. After each reload onSuccess
     * reselects this row if it is not -1.
     */
    private int mFocusedIdx = -1;
    /**
     * Tracks the running LoadAccountListTask instances so updateAccounts and onDestroy can cancel
     * earlier loads before a newer one starts.
     */
    private final SAEmailAsyncTask.Tracker mTaskTracker = new SAEmailAsyncTask.Tracker();
    /**
     * Account-setup intent action used by the add-account row when
     * SAEmailConfig.isNewEmail(mContext) is false; NEW_EMAIL_ACCOUNT_SETUP is used when it is
     * true.
     */
    private final String CREATE_ACCOUNT = "com.android.email.CREATE_ACCOUNT";
    private final String NEW_EMAIL_ACCOUNT_SETUP = "com.samsung.android.email.ui.CREATE_ACCOUNT";
    private ListView mListView;
    /**
     * Copy of the row list given to AccountListAdapter on the last successful load.
     */
    private ArrayList<AccountListItem> mGeneratedAccounts;
    private Context mContext;
    private AlertDialog mSignatureDialog;
    private TextView mSignatureWarning;
    private TextView mSignature;
    private EditText mSignatureEditText;
    private ProgressDialog mProgressDlg;
    private SyncOffReceiver mSyncOffReceiver;
    private LinearLayout mSettingSignatureLayout;
    private LinearLayout mQuickResponsesLayout;
    private TextView mSignLengthTextView;
    /**
     * Per-account check state and colour, created lazily inside the background task. It stays null
     * until the first load reaches it, and onDestroy reads its account counts.
     */
    private SAEmailAccountInfoXml mAccInfoXml;
    private SharedPreferences mPreference;
    /**
     * Pending sync-off target, set when a switch is turned off and cleared in onDestroy. It is
     * static so the static SyncOffHandler can read it, and the handler ignores messages while it
     * is null.
     */
    private static SyncOffDatas mSyncOffDatas;
    /**
     * Message codes for SyncOffHandler: START shows progress and notifies the other side, END
     * applies the off state once the response broadcast arrives.
     */
    private static final int SYNC_OFF_START = 0;
    private static final int SYNC_OFF_END = 1;
    private AccountSyncOffDialogFragment mAccountSyncOffDialog = null;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment. It holds the
     * fragment only through a weak reference.
     */
    private Handler mHandler = new SyncOffHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The receiver must be registered here and unregistered in onDestroy, because both use
        // mContext, which onAttach has already set.
        mSyncOffReceiver = new SyncOffReceiver();
        IntentFilter intFilt = new IntentFilter();
        intFilt.addAction("com.samsung.android.email.intent.action.ACTION_EMAIL_SYNC_OFF_RES_FROM_GEAR");
        // Only senders holding the provider permission can reach the receiver. The permission name
        // follows the same new-or-old email variant check used elsewhere.
        mContext.registerReceiver(mSyncOffReceiver, intFilt, SAEmailConfig.isNewEmail() ? "com.samsung.android.email.permission.ACCESS_PROVIDER" : "com.android.email.permission.ACCESS_PROVIDER", null);
        mPreference = mContext.getSharedPreferences(SAEmailUtils.EmailAnalytics.PREFERENCE_STATUS_LOG, Context.MODE_PRIVATE);
        // Registers the two analytics keys that onDestroy later fills with the account counts from
        // mAccInfoXml.
        SAEmailUtils.EmailAnalytics.registerPrefValueSALog(SAEmailUtils.EmailAnalytics.PREFERENCE_STATUS_LOG, "2074");
        SAEmailUtils.EmailAnalytics.registerPrefValueSALog(SAEmailUtils.EmailAnalytics.PREFERENCE_STATUS_LOG, "2075");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tablet and phone use different layouts, but both must contain account_settings_list.
        int layoutId = SAEmailUtils.isTablet() ? R.layout.saemail_account_settings_edit_fragment_tablet : R.layout.saemail_account_settings_edit_fragment;
        View v = inflater.inflate(layoutId, container, false);
        mListView = (ListView)v.findViewById(R.id.account_settings_list);
        // Tracks keyboard or D-pad selection so the selected row can be restored after the list
        // adapter is rebuilt.
        mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                mFocusedIdx = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Losing selection clears the saved index unless it pointed at the last row. With
                // 3 rows, an index of 2 survives and an index of 1 becomes -1.
                if (mFocusedIdx != mListView.getAdapter().getCount() -1) {
                    mFocusedIdx = -1;
                }
            }
        });
        // The signature row sits at the bottom of its group and the quick-responses row at the
        // top, so each gets the matching rounded-corner ripple.
        mSettingSignatureLayout = (LinearLayout) v.findViewById(R.id.account_settings_setting_signature_layout);
        if(mSettingSignatureLayout != null) {
            mSettingSignatureLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
        }
        mQuickResponsesLayout = (LinearLayout) v.findViewById(R.id.account_settings_quick_responses_layout);
        if(mQuickResponsesLayout != null) {
            mQuickResponsesLayout.setBackground(mContext.getResources().getDrawable(R.drawable.top_round_corner_ripple_effect));
        }
        // mSignature is only looked up when the signature row exists in the inflated layout.
        if (mSettingSignatureLayout != null ) {
            mSignature = (TextView) v.findViewById(R.id.account_settings_signature);
            mSettingSignatureLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showSignatureDialog();

                }
            });
        }
        if (mQuickResponsesLayout != null) {
            mQuickResponsesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // The launch request is broadcast and received only by holders of the
                        // host-manager permission; this fragment does not start the quick-response
                        // screen itself.
                        Intent intent = new Intent("com.samsung.android.gearoplugin.ACTION_LAUNCH_QUICK_RESPONSE");
                        BroadcastHelper.sendBroadcast(mContext, intent, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
                }
            });
        }
        // When the email version check fails, the signature row is hidden while its listener stays
        // attached.
        if(!SAEmailProviderImpl.checkEmailVersion(mContext)) {
            if(mSettingSignatureLayout != null)
                mSettingSignatureLayout.setVisibility(View.GONE);
        }
        Window window = getActivity().getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            // Bar colours need API 21. In dark mode the light-bar flags are cleared so bar icons
            // stay light. Otherwise both light flags are set, and this replaces every other
            // visibility flag on the decor view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setNavigationBarColor(getResources().getColor(R.color.daynight_dark_theme_background));
                window.setStatusBarColor(getResources().getColor(R.color.daynight_dark_theme_background));
                if (SAEmailUtils.isDarkMode(mContext)) {
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR));
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
                } else {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
            }
        }
        return v;
    }

    @Override
    public void	onAttach(Activity activity) {
        super.onAttach(activity);
        // Stores the host activity as the context used throughout. A SAEmailSettingActivity host
        // is also told which fragment attached.
        mContext = activity;
        if (activity instanceof SAEmailSettingActivity) {
            ((SAEmailSettingActivity)activity).onAttach(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Accounts are reloaded on every resume, so changes made in the email app show up when the
        // user returns.
        updateAccounts();
        String signature = SAEmailPreferences.getPreferences(mContext).getSignturePref();
        // A missing signature is replaced by the default, and the default is written back so later
        // reads and the dialog find a stored value.
        if (signature == null) {
            mSignature.setText(SAEmailUtils.getDefaultSignature(mContext));
            SAEmailPreferences.getPreferences(mContext).setSignturePref(SAEmailUtils.getDefaultSignature(mContext));
        } else {
            mSignature.setText(signature);
        }
        // When the signature dialog survived a pause, focus is returned to its editor and the
        // keyboard is shown again.
        if (mSignatureDialog != null && mSignatureDialog.isShowing()) {
            mSignatureEditText.requestFocus();
            if (mSignatureEditText.isFocused())
                showSoftKeyboard(true, mSignatureEditText);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard while the signature dialog is open so it does not stay up over
        // another screen.
        if (mSignatureDialog != null && mSignatureDialog.isShowing())
            showSoftKeyboard(false, mSignatureEditText);
    }

    @Override
    public void onDestroy() {
        // Before teardown, reports the pair from getAccountCount() to the two analytics keys
        // registered in onCreate, first to 2074 and second to 2075.
        if (mAccInfoXml != null) {
            Pair<Integer, Integer> countArray = mAccInfoXml.getAccountCount();
            SAEmailUtils.EmailAnalytics.updatePreferenceSALog(mContext, "2074", countArray.first);
            SAEmailUtils.EmailAnalytics.updatePreferenceSALog(mContext, "2075", countArray.second);
        }
        // Cancels any account load still running so it cannot touch the list after the fragment is
        // gone.
        mTaskTracker.cancellAllInterrupt();
        super.onDestroy();
        if (mProgressDlg != null && mProgressDlg.isShowing())
            mProgressDlg.dismiss();
        mProgressDlg = null;
        // Clearing the static pending data makes SyncOffHandler drop any START or END message that
        // arrives later.
        mSyncOffDatas = null;

        if (mSignatureDialog != null && mSignatureDialog.isShowing()) {
            mSignatureDialog.dismiss();
            mSignatureDialog = null;
        }

        // Unregistering matches the registration in onCreate, and nulling the field stops a second
        // unregister.
        if (mSyncOffReceiver != null) {
            mContext.unregisterReceiver(mSyncOffReceiver);
            mSyncOffReceiver = null;
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        // The preference is assumed to be a ListPreference with numeric values. parseInt throws
        // NumberFormatException on any other value.
        ListPreference listPreference = (ListPreference) preference;
        int value = Integer.parseInt(objValue.toString());
        Log.i(TAG, "onPreferenceChange value = " + value);
        listPreference.setValue((String) objValue);
        listPreference.setSummary(listPreference.getEntry());
        // Returns false so the framework does not store the value again; the value and its summary
        // were already set on the preference above.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateAccounts() {
        // Cancelling first means only the newest load can deliver rows to the list.
        mTaskTracker.cancellAllInterrupt();
        new LoadAccountListTask().executeParallel(new Long[] { -1l });
    }

    public void setBackgroundWithRoundedCorner (Context context, View view , int style) {
        // Maps a SAEmailRoundedCornerStyle value to its ripple drawable. An int matching no style
        // leaves the background unchanged.
        if ( style == SAEmailRoundedCornerStyle.NONE.getValue()) {
            view.setBackground(context.getResources().getDrawable(R.drawable.list_ripple_effect));
        } else if ( style == SAEmailRoundedCornerStyle.TOP.getValue()) {
            view.setBackground(context.getResources().getDrawable(R.drawable.top_round_corner_ripple_effect));
        } else if ( style == SAEmailRoundedCornerStyle.BOTTOM.getValue()) {
            view.setBackground(context.getResources().getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
        } else if ( style == SAEmailRoundedCornerStyle.ALL.getValue()) {
            view.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
        }
    }

    private void showAccountSyncOffDialog() {
        // A shown dialog is left alone so repeated taps do not stack copies. A dialog fragment has
        // no view of its own, so isVisible() is never true for it; isAdded() is.
        if (mAccountSyncOffDialog != null && mAccountSyncOffDialog.isAdded())
            return;
        else
            mAccountSyncOffDialog = AccountSyncOffDialogFragment.newInstance(this);
        // The dialog is added without a back-stack entry. commitAllowingStateLoss lets the add go
        // through even after the activity state was saved, instead of throwing.
        if (!mAccountSyncOffDialog.isResumed()) {
            mAccountSyncOffDialog.setCallback(this);
            getFragmentManager().beginTransaction()
            .add(mAccountSyncOffDialog, "AccountSyncOffDialogFragment")
            .commitAllowingStateLoss();
        }
    }

    @Override
    public void onSyncOffStart() {
        // Called when the user confirms sync-off. Posting START to the handler keeps it ordered
        // with the END message that the response receiver posts later.
        Message msg = new Message();
        msg.what = SYNC_OFF_START;
        mHandler.sendMessage(msg);
    }

    /**
     * Applies a sync state to the switch and to the stored XML, then logs whether any account is
     * still on. If this is the only remaining checked account and it turns off, "Off" is logged;
     * if another stays checked, "On" is logged.
     */
    private static void updateSyncChangeResult(SwitchCompat check, boolean checkVal, int accountId, SAEmailAccountInfoXml infoXml, Context ctx) {
        check.setChecked(checkVal);
        infoXml.setCheck(accountId, checkVal);
        if (checkVal) {
            SAEmailNotiLogs.appLoggingAccountChange(ctx, "On");
        } else {
            // With no stored accounts the result is "Off". Otherwise each stored id is checked
            // through isXmlAccountChecked, and the first checked one ends the scan.
            ArrayList<SAEmailJsonDM_DeviceToGear.AccountInfo> accList = infoXml.getAccountInfoList();
            if (accList == null || accList.size() == 0) {
                SAEmailNotiLogs.appLoggingAccountChange(ctx, "Off");
            } else {
                boolean hasChecked = false;
                for (SAEmailJsonDM_DeviceToGear.AccountInfo tempAcc : accList) {
                    if (SAEmailAccountInfoXml.isXmlAccountChecked(tempAcc.getAccountId(), ctx)) {
                        hasChecked = true;
                        break;
                    }
                }
                if (hasChecked) {
                    SAEmailNotiLogs.appLoggingAccountChange(ctx, "On");
                }
                else {
                    SAEmailNotiLogs.appLoggingAccountChange(ctx, "Off");
                }
            }
        }
    }

    /**
     * Broadcasts an account's sync state with extras accountId and sync_on_off. 1 is sent when
     * enabling and 0 when a confirmed sync-off starts.
     */
    private static void sendSyncOnOffResultToGear(Context ctx, int accId, int val) {
        Intent syncOffBcast = new Intent("com.samsung.android.email.intent.action.ACTION_ACCOUNT_SYNC_ON_OFF_CHANGED", null);
        syncOffBcast.putExtra("accountId", accId);
        syncOffBcast.putExtra("sync_on_off", val);
        BroadcastHelper.sendBroadcast(ctx, syncOffBcast);
    }

    private void showSoftKeyboard(boolean show, final View view) {
        final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (show){
            // Showing is posted 200 ms later, and only when the view is focused at the time of the
            // call. Hiding runs at once, again only for a focused view.
            Handler handler = new Handler();
            if (view != null && view.isFocused())
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputMethodManager.showSoftInput(view, 0);
                    }
                }, 200);
        }
        else {
            if (view != null && view.isFocused()) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private void showSignatureDialog() {

        // Each open rebuilds the dialog and its views, so mSignatureEditText, mSignatureWarning
        // and mSignLengthTextView always belong to the newest dialog.
        SAEmailUtils.EmailAnalytics.insertSALog("204", "2071");
        ViewGroup rootView = (ViewGroup) getView().findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View signView = inflater.inflate(R.layout.saemail_signature_dialog, rootView, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.signature_dialog_theme);

        builder.setView(signView);
        mSignatureDialog = builder.create();
        // Outside touches do not close the dialog; only Cancel, Done or Back close it.
        mSignatureDialog.setCanceledOnTouchOutside(false);
        mSignatureDialog.show();
        TextView btn_done = (TextView)signView.findViewById(R.id.done_btn);
        ((TextView)signView.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SAEmailUtils.EmailAnalytics.insertSALog("205", "2072");
                mSignatureDialog.dismiss();

            }
        });
        // Done stores the edited text as the signature and updates the row label. Cancel only
        // dismisses, so edits are discarded.
        btn_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SAEmailUtils.EmailAnalytics.insertSALog("205", "2073");
                if (mSignatureEditText != null) {
                    SAEmailPreferences.getPreferences(mContext).setSignturePref(mSignatureEditText.getText().toString() );
                    mSignature.setText(mSignatureEditText.getText().toString());
                }
                mSignatureDialog.dismiss();

            }
        });
        // The warning stays hidden until MaxLengthFilter rejects input and shows it.
        mSignatureWarning = (TextView)signView.findViewById(R.id.signature_warning);
        mSignatureWarning.setVisibility(View.GONE);

        String signature = SAEmailPreferences.getPreferences(mContext).getSignturePref();
        if (signature == null) {
            signature = SAEmailUtils.getDefaultSignature(mContext);
        }
        mSignatureEditText = (EditText)signView.findViewById(R.id.signature_editText);
        mSignatureEditText.setText(signature);
        // The watcher is added after setText, so it does not fire before mSignLengthTextView is
        // assigned. The filter is also set after setText, so a stored signature longer than 160 is
        // not cut on load.
        mSignatureEditText.addTextChangedListener(watcher);
        mSignatureEditText.setFilters(new InputFilter[] { new MaxLengthFilter()});
        // Samsung keyboard private options that turn off prediction and image, sticker and GIF
        // input in this field.
        mSignatureEditText.setPrivateImeOptions("inputType=PredictionOff;disableEmoticonInput=false;disableImage=true;disableSticker=true;disableGifKeyboard=true");

        mSignatureEditText.requestFocus();
        mSignatureEditText.setFocusableInTouchMode(true);
        // The cursor starts at the end of the text so typing appends to it.
        mSignatureEditText.setSelection(mSignatureEditText.getText().length());
        showSoftKeyboard(true, mSignatureEditText);

        mSignLengthTextView = (TextView) signView.findViewById(R.id.signature_length_textview);
        if (signature != null && signature.length() != 0) {
            // The cursor position is clamped to 2000 while the counter shows the full length. An
            // empty signature shows 0.
            int len = Math.min(signature.length(), 2000);
            mSignatureEditText.setSelection(len, len);
            mSignLengthTextView.setText(signature.length() + "");
        }else {
            mSignLengthTextView.setText("0");
        }
        mSignatureEditText.setOnTouchListener( new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Let the edit text scroll its own content while it is being touched
                if(v.getId() == R.id.signature_editText){
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // ACTION_UP hands touch interception back to the parent. Returning false below
                    // lets the EditText still handle every event.
                    switch(event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Static with a weak reference, so queued messages do not keep a destroyed fragment alive. A
     * collected fragment makes every message a no-op.
     */
    static class SyncOffHandler extends Handler {
        WeakReference<SAEmailSettingFragment > viewHelper;

        public SyncOffHandler(SAEmailSettingFragment dialog) {
            viewHelper = new WeakReference<SAEmailSettingFragment>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            String processingText;
            if (viewHelper == null)
                return;
            SAEmailSettingFragment setFragment = viewHelper.get();
            if (setFragment == null)
                return;
            try {
                // Any open progress dialog is closed first for both codes, so END removes the
                // dialog that START opened.
                if (setFragment.mProgressDlg != null && setFragment.mProgressDlg.isShowing()) {
                    setFragment.mProgressDlg.dismiss();
                    setFragment.mProgressDlg = null;
                }
                if (mSyncOffDatas == null)
                    return;
                switch (msg.what) {
                    case SYNC_OFF_START :
                        processingText = setFragment.getResources().getString(R.string.email_setting_sync_off_processing);
                        // Indeterminate and not cancelable, so the dialog stays until the next
                        // message arrives or the fragment is destroyed.
                        setFragment.mProgressDlg = ProgressDialog.show(setFragment.mContext, null, processingText, true, false);
                        sendSyncOnOffResultToGear(mSyncOffDatas.imCtx, mSyncOffDatas.imAccId, 0);
                        break;
                    case SYNC_OFF_END :
                        // The off state is applied only now, after the response broadcast, using
                        // the switch and account id saved when the user tapped.
                        updateSyncChangeResult(mSyncOffDatas.imSwitch, false, mSyncOffDatas.imAccId, mSyncOffDatas.imInfoXml, mSyncOffDatas.imCtx);
                }
            }catch (IllegalStateException exception) {
                // getResources on a fragment no longer attached throws IllegalStateException; it
                // is logged and the message is dropped.
                SAEmailNotiLogs.LogE(TAG, "handleMessage : " + exception.toString());
            }
        }
    }

    /**
     * Caps the signature at 160 characters. It shares mSignatureWarning with the TextWatcher,
     * which hides the warning again once the text is shorter.
     */
    public class MaxLengthFilter implements InputFilter {
        /**
         * Reused scratch buffer for building the text as it would be after the edit.
         */
        private StringBuffer mSb = new StringBuffer();

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {

            boolean keepOriginal = false;
            // Empty input, such as a deletion, is passed through without a length check.
            if (source == null || source.length() == 0) return source;

            if (source.length()> end - start)
                keepOriginal = true;

            // Builds the full text the edit would produce so the length check covers the existing
            // text plus the insertion.
            CharSequence out = buildText(source, start, end, dest, dstart, dend);

            if (isExceedMaxLength(out)) {
                mSignatureWarning.setVisibility(View.VISIBLE);
                getResources();
                // The warning's current text is used as a format string and 160 is filled in as
                // the limit.
                String errString = String.format(String.valueOf(mSignatureWarning.getText()), 160);
                mSignatureWarning.setText(errString);
                // Trims the inserted slice by the overflow and retries. For example, with 150
                // chars present and a 20-char paste (start 0, end 20), the built text is 170, so
                // retryEnd = 20 - 10 = 10 and the retry checks 160 chars.
                int retryEnd = end - (out.length() - 160);
                // When even an empty slice would overflow, the replaced part of dest is returned
                // so the existing text stays as it was.
                if (retryEnd < start)
                    return dest.subSequence(dstart, dend);
                return filter(source, start, retryEnd, dest, dstart, dend);
            }

            // A null return tells the framework to accept the edit unchanged.
            return keepOriginal ? dest.toString().subSequence(dstart, dend) : null;
        }

        private boolean isExceedMaxLength(CharSequence out) {
            return out.length() > 160;
        }

        private CharSequence buildText(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            // Resets and refills the shared buffer with dest, then swaps the edited range for
            // source[start, end).
            mSb.setLength(0);
            mSb.append(dest.toString());
            mSb.replace(dstart, dend, source.toString().substring(start, end));
            return mSb.toString();
        }
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Hides the warning once the text is under the limit again and updates the counter on
            // every change.
            if (s.length() <160) {
                mSignatureWarning.setVisibility(View.GONE);
            }
            mSignLengthTextView.setText(s.length()+"");
        }
    };

    private class SyncOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg = new Message();
            msg.what = SYNC_OFF_END;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Snapshot of the pending sync-off change, held until the response arrives: context, account
     * XML, account id and the switch to update.
     */
    private static class SyncOffDatas {
        public Context imCtx;
        public SAEmailAccountInfoXml imInfoXml;
        public int imAccId;
        public SwitchCompat imSwitch;

        SyncOffDatas(Context ctx, SAEmailAccountInfoXml info, int acc, SwitchCompat view) {
            imCtx = ctx;
            imInfoXml = info;
            imAccId = acc;
            imSwitch = view;
        }
    }

    /**
     * Loads accounts from the provider, keeps mAccInfoXml in step with them, and hands the rows to
     * onSuccess on the UI thread. A null result means the load failed and the list is left
     * unchanged.
     */
    private class LoadAccountListTask extends SAEmailAsyncTask<Long, Void, Object[]> {
        public LoadAccountListTask() {
            super(mTaskTracker);
        }

        @Override
        protected Object[] doInBackground(Long... params) {
            Thread.currentThread().setName("AST:MAIL:LoadAccountListTask");
            if (mAccInfoXml == null) {
                mAccInfoXml = new SAEmailAccountInfoXml();
            }
            // If the account XML cannot be loaded or created, the task returns null and onSuccess
            // does nothing.
            if (!mAccInfoXml.loadOrCreateXml(mContext)) {
                return null;
            }
            Uri uri = SAEmailConfig.getAccountUri();
            String[] projection = SAEmailSettingActivity.EMAIL_ACCOUNT_CONTENT_PROJECTION;
            Cursor c = null;
            AccountListItem[] accountHeaders = null;
            try {
                c = mContext.getContentResolver().query(uri, projection, "emailAddress!='snc@snc.snc'", null, null);
                if (c != null) {
                    int headerCount = c.getCount();
                    Log.i(TAG, "LoadAccountListTask : Accounts cnt : " + c.getCount());
                    int index = 0;
                    // Sized to the cursor count. Slots stay null for rows skipped below, so later
                    // readers skip null entries.
                    accountHeaders = new AccountListItem[headerCount];
                    // With zero rows, moveToFirst fails but the do block still runs once, and the
                    // index check breaks out before any column is read.
                    c.moveToFirst();
                    do {
                        Log.i(TAG, "LoadAccountListTask : Accounts index : " + index + " headerCount  " + headerCount);
                        if (index >= headerCount) {
                            break;
                        }

                        // Columns follow EMAIL_ACCOUNT_CONTENT_PROJECTION: 0 is the id, 1 the
                        // address and 2 the display name, used as the row summary.
                        int accId = c.getInt(0);
                        String displayName = c.getString(2);
                        String emailAddr = c.getString(1);

                        // Column 2 is split at '@' and its second part is read. A name without
                        // '@' has no second part and is kept.
                        String[] temp = c.getString(2).split("@");
                        String checkEmailaddr = temp.length > 1 ? temp[1].trim() : "";
                        if(!(temp[0].equals("snc") && checkEmailaddr.equals("snc.snc") )) {
                            AccountListItem item = new AccountListItem(accId, displayName, emailAddr, 0 );
                            accountHeaders[index++] = item;
                            // Falls back to getAccountColor when no colour is stored for the id
                            // (-1).
                            int color = SAEmailResourceHelper.getInstance(mContext).getAccountColorbyId(accId);
                            if (color == -1) {
                                 color = SAEmailResourceHelper.getInstance(mContext).getAccountColor(accId);
                            }
                            // Accounts not yet in the XML are added with sync on; stored state of
                            // known accounts is left untouched.
                            if (!mAccInfoXml.hasAccount(accId)) {
                                mAccInfoXml.addAccount(accId, emailAddr, "true",color);
                            }
                        }

                    } while (c.moveToNext());
                }
            } catch (Exception exception) {
                SAEmailNotiLogs.LogE(TAG, "LoadAccountListTask : " + exception.toString());
                return null;
            } finally {
                if (c != null)
                    c.close();
            }
            // Drops stored accounts the provider no longer lists. If the provider returned no
            // cursor and accountHeaders is null, every stored account is removed.
            ArrayList<SAEmailJsonDM_DeviceToGear.AccountInfo> accList = mAccInfoXml.getAccountInfoList();
            for (SAEmailJsonDM_DeviceToGear.AccountInfo acc : accList) {
                boolean foundAccount = false;
                if (accountHeaders != null) {
                    for (AccountListItem auth : accountHeaders) {
                        if (auth != null && acc.getAccountId() == auth.mAccountId) {
                            foundAccount = true;
                            break;
                        }
                    }
                }
                if (!foundAccount) {
                    mAccInfoXml.removeAccount(acc.getAccountId());
                }
            }
            Thread.currentThread().setName("AST:MAIL");
            // Wrapped in an Object array to fit the task's result type; onSuccess unwraps element
            // 0.
            return new Object[] {accountHeaders};
        }

        @Override
        protected void onSuccess(Object[] result ) {
            // A failed load (null result) leaves the current list as it is.
            if (result == null)
                return;
            AccountListItem[] accountHeaders = (AccountListItem[])result[0];
            ArrayList<AccountListItem> headers = new ArrayList<AccountListItem>();
            if (accountHeaders != null) {
                for (AccountListItem header : accountHeaders)
                    if (header != null)
                        headers.add(header);
            }


            // Exactly one trailing row is added: id -1 "add account" after existing accounts, or
            // id -2 "set up email" as the only row. For example, 2 accounts give 3 rows.
            if(headers.size() > 0) {
                String addAccTitle = getResources().getString(R.string.add_account_action);
                AccountListItem setUpEmailItem = new AccountListItem(-1, addAccTitle, null, 1);
                headers.add(setUpEmailItem);
            } else {
                String setupEmailText = getResources().getString(R.string.setting_set_up_email);
                AccountListItem emailSetTypeLayout = new AccountListItem(-2, setupEmailText, null, 1);
                headers.add(emailSetTypeLayout);
            }
            if (headers.size() > 0) {
                // The adapter gets a copy of the row list, and the fragment keeps it in
                // mGeneratedAccounts.
                mGeneratedAccounts = (ArrayList<AccountListItem>) headers.clone();
                mListView.setAdapter(new AccountListAdapter(mContext, mGeneratedAccounts));
                mListView.setItemsCanFocus(true);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        AccountListItem item = (AccountListItem)view.getTag();
                    }
                });
                mListView.invalidateViews();
                // Restores the row selected before the reload so keyboard focus does not jump to
                // the top.
                if (mFocusedIdx > -1) {
                    mListView.requestFocus();
                    mListView.setSelection(mFocusedIdx);
                }
            }
        }
        /**
         * Row view type comes from AccountListItem.mViewType: 0 for account rows with a switch and
         * 1 for the add or set-up row.
         */
        private class AccountListAdapter extends ArrayAdapter<AccountListItem> {
            private LayoutInflater mInflater;
            private final static int VIEW_TYPE_CNT = 3;

            @Override
            public int getItemViewType (int position) {
                return getItem(position).mViewType;
            }

            public AccountListAdapter(Context context, List<AccountListItem> objects) {
                super(context, 0 ,objects);
                mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View v = null;
                // Each call inflates a new row for the item's type. A type other than 0 or 1
                // leaves v null.
                final AccountListItem item = getItem(position);
                if (item != null) {
                    final AccountListHolder holder;
                    switch (item.mViewType) {
                    case 0:
                        holder = new AccountListHolder();
                        int layoutId;
                        if (SAEmailUtils.isTablet()) {
                            layoutId = R.layout.saemail_setting_sync_account_tab;
                        } else {
                            layoutId =R.layout.saemail_setting_sync_account;
                        }
                        v = mInflater.inflate(layoutId, parent, false);
                        holder.title = (TextView) v.findViewById(R.id.account_address);
                        holder.checkbox = (SwitchCompat) v.findViewById(R.id.check_box);
                        v.setTag(item);
                        // The switch shows the stored check state for the account. If the XML is
                        // not loaded yet, the layout's default state is kept.
                        if (mAccInfoXml != null) {
                            if (mAccInfoXml.getCheck(item.mAccountId)) {
                                holder.checkbox.setChecked(true);
                            } else {
                                holder.checkbox.setChecked(false);
                            }
                        }
                           holder.title.setText(item.mSummary);
                           String str = item.mTitle;
                           // The switch is announced by its title followed by a space.
                           holder.checkbox.setContentDescription(str+" ");
                           holder.title.setText(item.mSummary);
                           str = item.mTitle;
                           holder.checkbox.setContentDescription(str+" ");
                        // Clicks go to the whole row layout, not the switch, so
                        // AccountCheckListener finds the switch inside the clicked view.
                        v.findViewById(R.id.account_settings_item_layout).setOnClickListener(new AccountCheckListener(position));
                        break;
                    case 1:
                        if(SAEmailUtils.isTablet()) {
                            layoutId = R.layout.saemail_setting_add_account_tab;
                        } else {
                            layoutId = R.layout.saemail_setting_add_account;
                        }
                        v = mInflater.inflate(layoutId, parent, false);
                        final LinearLayout addItemLayout = (LinearLayout) v.findViewById(R.id.account_settings_add_item_layout);
                        if(addItemLayout != null ) {
                            RelativeLayout addAccount = (RelativeLayout) addItemLayout.findViewById(R.id.add_account);
                            TextView addAccountText = (TextView) addItemLayout.findViewById(R.id.add_account_text);
                            addAccountText.setText(item.mTitle);
                            // The set-up row (-2) hides the add-account part and shows only the
                            // text; the add row (-1) shows both.
                            if(item.mAccountId == -2) {
                                addAccount.setVisibility(View.GONE);
                            } else {
                                addAccount.setVisibility(View.VISIBLE);
                            }
                            addItemLayout.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (item.mAccountId == -2) {
                                        SAEmailUtils.EmailAnalytics.insertSALog("204", "2068");
                                    } else {
                                        SAEmailUtils.EmailAnalytics.insertSALog("204", "2070");
                                    }
                                SAEmailNotiLogs.appLoggingAddAccount(mContext);
                                Intent intent;
                                // Opens account setup in the email app that is installed.
                                // FLAG_ACTIVITY_CLEAR_TOP with SINGLE_TOP reuses an existing setup
                                // screen. A missing setup activity is only logged.
                                if (SAEmailConfig.isNewEmail(mContext))
                                    intent = new Intent(NEW_EMAIL_ACCOUNT_SETUP);
                                else
                                    intent = new Intent(CREATE_ACCOUNT);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                try {
                                    mContext.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    SAEmailNotiLogs.LogE(TAG, "LIST_VIEW_TYPE_ADD_BUTTON, " + e.toString());
                                }

                            }
                        });
                        }
                        break;
                    }
                }
                
                // Rounds corners by position: a single row gets ALL, the first TOP, the last
                // BOTTOM and the others NONE. With 3 rows, positions 0, 1 and 2 get TOP, NONE and
                // BOTTOM.
                int positionCnt = getCount();
                if (positionCnt == 1) {
                    setBackgroundWithRoundedCorner(mContext, v, SAEmailRoundedCornerStyle.ALL.getValue());
                } else if (position == 0) {
                    setBackgroundWithRoundedCorner(mContext, v, SAEmailRoundedCornerStyle.TOP.getValue());
                } else if (position == getCount()-1) {
                    setBackgroundWithRoundedCorner(mContext, v, SAEmailRoundedCornerStyle.BOTTOM.getValue());
                } else {
                    setBackgroundWithRoundedCorner(mContext, v, SAEmailRoundedCornerStyle.NONE.getValue());
                }
                return v;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }
                @Override
            public int getViewTypeCount() {
                // Reports 3 view types while rows use only types 0 and 1; getItemViewType must
                // stay below this count.
                return VIEW_TYPE_CNT;
            }

             /**
              * Handles a tap on an account row. The position is captured when the row is built and
              * checked against the current count on each click.
              */
             class AccountCheckListener implements  android.view.View.OnClickListener {
                 private int mPosition;
                 private AccountCheckListener(int position) {
                     mPosition = position;
                 }
                 @Override
                 public void onClick(View v) {
                     if (mPosition >= getCount()) {
                         return;
                     }
                     if (mPosition < 0) {
                         return;
                     }
                     int accountId = -1;
                     try {
                         accountId = getItem(mPosition).mAccountId;
                         mListView.setItemsCanFocus(true);
                         // Only a click on the row layout toggles the switch, and the new state is
                         // the opposite of what the switch shows now.
                         if (v.getId() == R.id.account_settings_item_layout) {
                             SwitchCompat check = (SwitchCompat) v.findViewById(R.id.check_box);
                             boolean oldState = check.isChecked();
                             boolean newState = !oldState;
                             SAEmailUtils.EmailAnalytics.insertSALog("204", "2069", newState ? "b" : "a");
                             // When sync-off is supported, turning on applies at once and
                             // broadcasts 1. Turning off stores the target and asks for
                             // confirmation; the switch changes only after the response. Without
                             // sync-off support, the change is applied locally and nothing is
                             // broadcast.
                             if (SAEmailProviderImpl.isSyncOffSupport()) {
                                 if (newState) {
                                     updateSyncChangeResult(check, newState, accountId, mAccInfoXml, mContext);
                                     sendSyncOnOffResultToGear(mContext, accountId, 1);
                                 } else {
                                     mSyncOffDatas = new SyncOffDatas(mContext, mAccInfoXml, accountId, check);
                                     showAccountSyncOffDialog();
                                 }
                             } else {
                                updateSyncChangeResult(check, newState, accountId, mAccInfoXml, mContext);
                             }
                         }
                         // Refreshes the options menu after every handled click.
                         getActivity().invalidateOptionsMenu();
                     } catch (IndexOutOfBoundsException exception) {
                     }
                    }
                 }

                private class AccountListHolder {
                    TextView title;
                    SwitchCompat checkbox;
                }
            }

    }

    /**
     * One list row. mViewType 0 is an account row; 1 is the trailing row, whose mAccountId is -1
     * for "add account" or -2 for "set up email".
     */
    private static class AccountListItem {
        public String mTitle;
        public String mSummary;
        public int mAccountId;
        public int mViewType;

        AccountListItem(int accountId, String title, String summary,int viewType) {
            mAccountId = accountId;
            mTitle = title;
            mSummary = summary;
            mViewType = viewType;
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }


    /**
     * Corner style codes that setBackgroundWithRoundedCorner compares against its int argument
     * through getValue().
     */
    public enum SAEmailRoundedCornerStyle {
        NONE    (0),
        TOP        (1),
        BOTTOM    (2),
        ALL        (3);

        private final int type;
        SAEmailRoundedCornerStyle(final int type) {
            this.type = type;
        }

        public int getValue() {
            return this.type;
        }
    }
}
