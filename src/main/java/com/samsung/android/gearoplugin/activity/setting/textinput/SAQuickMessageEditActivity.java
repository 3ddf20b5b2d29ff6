package com.samsung.android.gearoplugin.activity.setting.textinput;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class SAQuickMessageEditActivity extends BaseFragment {
    private static final String TAG = SAQuickMessageEditActivity.class.getSimpleName();
    private final String ACTION_EDIT_IN_GEAR_DISMISS_SCREEN = "com.samsung.android.app.watchmanager.texttemplate.edit";
    private static final int SMS_MAX_CHARS_GSM7BITS = 30;

    private int QUICK_MESSAGE;
    private int lengthStr = 0;

    private CharSequence mMsgText;
    private TextView mTextCounter = null;
    private EditText mEditor;
    private Toast toast = null;

    private Context mContext;
    public HostManagerInterface mHostManagerInterface;
    private int mQuickMessageSelectedPos;
    private ArrayList<String> mQuickMessageList;

    private String mQuickMessageType;
    private String mInputType;
    private String mWearableDeviceID;

    private LargeSizeTextView mCancelButton;
    private LargeSizeTextView mSaveButton;

    private final BroadcastReceiver mDismissEditScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive: " + action);
            // On the Gear O plugin the dismiss broadcast is ignored. Elsewhere it finishes the
            // host activity.
            if (HostManagerUtils.isGearOPlugin(mContext)) {
                Log.i(TAG, "onReceive: Gear O plugin, skip this step.");
                return;
            }
            if ("com.samsung.android.app.watchmanager.texttemplate.edit".equals(action)) {
                getActivity().finish();
            }
        }
    };
    /**
     * Walks the string by code point, stepping past both halves of a surrogate pair. A single
     * emoji written as a pair therefore yields one value. remove is not supported.
     */
    public static Iterable<Integer> codePoints(final String s) {
        return new Iterable<Integer>() {
            public Iterator<Integer> iterator() {
                return new Iterator<Integer>() {

                    int nextIndex = 0;

                    @Override
                    public boolean hasNext() {
                        return nextIndex < s.length();
                    }

                    @Override
                    public Integer next() {
                        int result = s.codePointAt(nextIndex);
                        nextIndex += Character.charCount(result);
                        return result;
                    }

                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException();
                    }
                };
            }
        };
    }

    private void codePointCounter(CharSequence s) {
        String sentence = s.toString();
        this.lengthStr = 0;
        Log.i(TAG, "\n In onTextChanged, codePointCount started \n");
        for (int codepoint : codePoints(sentence)) {

            lengthStr++;
        }
        Log.i(TAG, "\n In onTextChanged, lengthStr value  = \n" + lengthStr);
        updateCounter();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.setup_callreject_edit, container, false);

        mTextCounter = (TextView) view.findViewById(R.id.text_count);

        mEditor = (EditText) view.findViewById(R.id.text_template_editor);
        mEditor.setFocusable(true);
        mEditor.addTextChangedListener(mTextEditorWatcher);
        // Filters run in array order, so the length cap sees the source as inputFilter left it.
        mEditor.setFilters(new InputFilter[] {inputFilter,lengthFilter});

        mEditor.setPrivateImeOptions("disableImage=true;disableSticker=true;disableGifKeyboard=true");

        mCancelButton = (LargeSizeTextView) view.findViewById(R.id.actionbar_button_cancel);
        mSaveButton = (LargeSizeTextView) view.findViewById(R.id.actionbar_button_save);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (QUICK_MESSAGE == 1) {
                    Log.i(TAG, " Quick Messages SAVE Cancel :: onClick");
                    SALogUtil.insertSALog("210", 2091L, "Cancel");
                } else {
                    Log.i(TAG, " Call Decline SAVE Cancel:: onClick");
                    SALogUtil.insertSALog("213", 2103L, "Cancel");
                }
                if ("edit_sms".equalsIgnoreCase(mInputType)) {
                    SAQuickMessageListActivity.mTemplateEditing = false;
                }
                TextTemplateSipHide();
                // Same 100 ms delay as on save, after hiding the keyboard.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        SAQuickMessageEditActivity.this.getActivity().onBackPressed();
                    }
                }, 100);
            }
        });
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                        if (QUICK_MESSAGE == 1) {
                            Log.i(TAG, " Quick Messages SAVE :: onClick");
                            SALogUtil.insertSALog("210", 2092L, "Save");
                            // The logged value is the count from the host at the time of the
                            // click, before this save is applied.
                            LoggerUtil.insertLog(mContext, "G028", "General message Added", "" +
                                    mHostManagerInterface.getTextupdateCount(mWearableDeviceID, QUICK_MESSAGE));
                        }else{
                    Log.i(TAG, " Call Decline SAVE :: onClick");
                    SALogUtil.insertSALog("213", 2104L, "Save");
                    LoggerUtil.insertLog(mContext, "S013", "Created new call reject msg");
                    LoggerUtil.insertLog(mContext, "S024", "Created new call reject msg");
                }

                // Blank or whitespace-only text is never saved, and the screen stays open.
                if (TextUtils.isEmpty(mEditor.getText().toString().trim())) {
                    showSnackbarAndToast(mContext.getResources().getString(R.string.Unable_to_save_template_without_content));
                } else {
                    // A duplicate is not saved, but the screen still closes below. The editing
                    // flag is cleared whether this is an edit or a new message.
                    if (checkAlreadyInUse(mEditor.getText().toString().trim())) {
                        String string;
                        if (QUICK_MESSAGE == 1) {
                            string = mContext.getResources().getString(R.string.already_used_quick_response, mEditor.getText().toString().trim());
                        } else {
                            string = mContext.getResources().getString(R.string.already_used_call_decline_message, mEditor.getText().toString().trim());

                        }
                        showSnackbarAndToast(string);
                        SAQuickMessageListActivity.mTemplateEditing = false;
                        TextTemplateSipHide();
                    }else {
                            // "edit_sms" overwrites the entry at the position from the intent. Any
                            // other input type adds a new entry.
                            if ("edit_sms".equalsIgnoreCase(mInputType)) {
                                mHostManagerInterface.getTextinputUpdate(mWearableDeviceID, mQuickMessageSelectedPos, mEditor.getText().toString().trim(), QUICK_MESSAGE);
                                SAQuickMessageListActivity.mTemplateEditing = false;
                                sendMessageListToWMS();
                            } else {
                                mHostManagerInterface.getTextinputString(mWearableDeviceID, mEditor.getText().toString().trim(), QUICK_MESSAGE);
                                sendMessageListToWMS();
                            }
                            TextTemplateSipHide();
                        }
                        // Back navigation runs 100 ms after the hide-keyboard request instead of
                        // inside the click.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                SAQuickMessageEditActivity.this.getActivity().onBackPressed();
                            }
                        }, 100);
                }
                    }
        });
        mMsgText = getActivity().getIntent().getStringExtra("android.intent.extra.TEMPLATE");
        if (mMsgText != null) {
            // Trims the incoming template to the 30-unit cap before setText. Otherwise the length
            // filter would cut it and raise the max-length toast.
            if (mMsgText.length() > SMS_MAX_CHARS_GSM7BITS) {
                Log.i(TAG, "length of the string is greater than 30 so taking upto 30 characters");
                mMsgText = mMsgText.subSequence(0, SMS_MAX_CHARS_GSM7BITS);
            }
            mEditor.setText(mMsgText);
            mEditor.setSelection(mMsgText.length());
            mEditor.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        }
        mTextCounter.setText(String.format("%d/%d",
                mEditor.getText().length(), SMS_MAX_CHARS_GSM7BITS));
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        initActionBar("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        return view;
    }

    private void sendMessageListToWMS() {
        Log.i(TAG, "sendMessageListToWMS");
        mHostManagerInterface.sendMessageListToWMS(mWearableDeviceID, QUICK_MESSAGE);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");
        mContext = getActivity();
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mHostManagerInterface = HostManagerInterface.getInstance();
        mQuickMessageType = getActivity().getIntent().getStringExtra("quickMessageType");
        mInputType = getActivity().getIntent().getStringExtra("inputType");
        // Defaults to -1 when no position was passed.
        mQuickMessageSelectedPos = getActivity().getIntent().getIntExtra("position", -1);
        Log.i(TAG, "quickMessageType: " + this.mQuickMessageType + " mInputType: " + this.mInputType + " mQuickMessageSelectedPos: " + this.mQuickMessageSelectedPos);
        // The intent must carry "quickMessageType", or this throws. Any other value leaves
        // QUICK_MESSAGE at 0, and then the list, update and toast calls use type 0.
        if (mQuickMessageType.equals("text_template")) {
            QUICK_MESSAGE = 1;
        } else if (mQuickMessageType.equals("call_reject")) {
            QUICK_MESSAGE = 2;
        }
        // The device ID is only looked up when it is not already set.
        if (mWearableDeviceID == null) {
            mWearableDeviceID = HostManagerUtils.getCurrentDeviceID(getActivity());
        }
        mQuickMessageList = mHostManagerInterface.getTextinputNames(mWearableDeviceID, QUICK_MESSAGE);
        // Registered here and unregistered in onDestroy. The two must stay paired, or the receiver
        // leaks or unregister throws.
        getActivity().registerReceiver(this.mDismissEditScreenReceiver, new IntentFilter("com.samsung.android.app.watchmanager.texttemplate.edit"));
        ((GeneralActivity) mContext).disableScroll();
    }

    /**
     * Compares against the list loaded in onCreate. The comparison is trimmed and case-sensitive.
     * A null or empty list never reports a duplicate.
     */
    private boolean checkAlreadyInUse(String quickMessage) {
        boolean isAlreadyUsed = false;
        for (int i = 0; i < mHostManagerInterface.getTextupdateCount(mWearableDeviceID, QUICK_MESSAGE); i++) {
            // The index is bounded by both the device count and the local list size, so a shorter
            // list cannot throw.
            if (mQuickMessageList != null && mQuickMessageList.size() > 0 && i < mQuickMessageList.size() && mQuickMessageList.get(i).trim().equals(quickMessage)) {
                isAlreadyUsed = true;
                break;
            }
        }
        return isAlreadyUsed;
    }

    private void TextTemplateSipHide() {
        Log.i(TAG, "TextTemplateSipHide()");
        SASipHandler.getInputMethodManager(getActivity()).hideSoftInputFromWindow(mEditor.getWindowToken(), 0);
    }

    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
    }

    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
        mEditor.requestFocus();
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
        if (mDismissEditScreenReceiver != null) {
            getActivity().unregisterReceiver(mDismissEditScreenReceiver);
        }
    }

    public InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Log.i(TAG, "source2= " + source +
                    "start= " + start +
                    "end= " + end +
                    "dest= " + dest +
                    "dstart= " + dstart +
                    "dend= " + dend);
            // An empty source (a deletion) is returned as is. Anything else returns null, which
            // accepts it unchanged, so this filter never alters text.
            if (source != null && source.length() == 0) {
                return source;
            }
            return null;
        }
    };
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i(TAG, "\n onTextChanged  called \n");
            updateCounter();

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {

        }
    };

    private void showErrorForMaxLength() {
        Log.i(TAG, "showErrorForMaxLength()");
        // Shows the cap before the edit applies. A rejected insertion leaves the text unchanged,
        // so the counter stays at 30/30.
        String counterText = String.format("%d/%d", SMS_MAX_CHARS_GSM7BITS, SMS_MAX_CHARS_GSM7BITS);
        mTextCounter.setText(counterText);
        showSingleToast();
    }

    public void showSingleToast() {
        Resources res = getResources();
        // When QUICK_MESSAGE is neither 1 nor 2, no message is shown.
        if (QUICK_MESSAGE == 1) {
            showSnackbarAndToast(res.getQuantityString(R.plurals.quick_responses_cant_have_more_than_characters, SMS_MAX_CHARS_GSM7BITS, SMS_MAX_CHARS_GSM7BITS));
        } else if (QUICK_MESSAGE == 2) {
            showSnackbarAndToast(res.getQuantityString(R.plurals.quick_responses_call_cant_have_more_than_characters, SMS_MAX_CHARS_GSM7BITS, SMS_MAX_CHARS_GSM7BITS));
        }
    }

    protected void updateCounter() {
        // Counts UTF-16 units, not code points, so a surrogate pair shows as 2.
        String counterText = String.format("%d/%d", mEditor.getText().length(), 30);
        mTextCounter.setText(counterText);
    }

    // Caps the editor text at SMS_MAX_CHARS_GSM7BITS characters and shows an error when the cap is hit
    public InputFilter lengthFilter = (source, start, end, dest, dstart, dend) -> {
        // Room left after the edit: the cap minus the text that survives outside the replaced
        // range. For example, with 28 chars in the field and nothing selected, keep is 2, so
        // pasting "hello" inserts "he". Replacing 3 selected chars in a full 30-char field gives
        // keep 3.
        final int keep = SMS_MAX_CHARS_GSM7BITS - (dest.length() - (dend - dstart));
        Log.e(TAG, "source: " + source.toString() + " \nstart: " + start +
                " \nend: " + end + " \ndest: " + dest.toString() + " \ndstart: " + dstart +
                " \ndend: " + dend);
        // A full field rejects any insertion. A deletion always passes, because removed chars are
        // added back into keep.
        if (keep <= 0) {
            showErrorForMaxLength();
            return "";
        } else if (keep >= end - start) {
            return null;
        } else {
            showErrorForMaxLength();
            // This tests only the first char of the source, not the char at the cut point. If that
            // first char is a surrogate, nothing is inserted.
            if (Character.getType(source.charAt(0)) == Character.SURROGATE) {
                Log.i(TAG, "type is Character SURROGATE");
                return "";
            }
            // Trims the insertion to exactly the room left, counted in UTF-16 units.
            CharSequence subsequence = source.subSequence(start, start + keep);
            Log.e(TAG, "subsequence returning: " + subsequence.toString() + " keep value: " + keep);
            return subsequence;
        }
    };
}
