/*
 * Builds popups of many kinds from one dialog class. The constructor stores a category code, and
 * callers set the title, message, extra texts and Handler callbacks. When the dialog is first
 * shown, onCreate inflates the layout for that category and wires its buttons, lists and text
 * fields. User actions are reported as messages posted to the stored Handlers, mostly with what 0
 * for confirm or cancel. Input categories first copy the entered text into mMessage, which callers
 * read with getMessageText. Setters that only store values must run before the dialog is shown;
 * the list adapters and button-text setters act on inflated views, so they need it shown. dismiss
 * clears the context and several handlers.
 */
package com.samsung.android.gearoplugin.commonui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.setting.HMSettingLegalInformation;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LinkifyUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.ArrayList;

/**
 * The categories share three groups of state: strings copied into views in onCreate, Handlers that
 * receive user actions, and input filters that share invalidInputFlag to switch the error styling
 * of the edit field on and off.
 */
public class CustomDialog extends ProgressDialog {
    private static final String TAG = CustomDialog.class.getSimpleName();
    /**
     * Category codes passed to the constructors. onCreate switches on them, and a value that no
     * case lists makes onCreate dismiss the dialog at once.
     */
    public static final int CONFIRMATION_CODE = 24;
    public static final int CONTACT_INFO_FMG = 20;
    public static final int FIRST_INDEX = 0;
    /**
     * Serves both as the PIN filter's length cap and as the length that enables the PIN OK button,
     * so a PIN must be exactly this many digits.
     */
    public static final int FMD_PIN_MAX_MIN_INPUT_LENGTH = 4;
    public static final int INPUT_PIN = 14;
    public static final int MORE_INFORMATION = 27;
    public static final int NO_RADIO_SINGLE_SELECT = 26;
    public static final int OK = 10;
    public static final int OK_CANCEL = 3;
    public static final int OK_CANCEL_CHECK = 9;
    public static final int OK_CANCEL_CHECK_IMAGE = 25;
    public static final int OK_CHECK = 15;
    public static final int RENAME = 4;
    /**
     * Character cap for RENAME, RENAME_NO_PRIVATE_IME and CONTACT_INFO_FMG. lengthFilter enforces
     * it, and their error text is formatted with it.
     */
    public static final int RENAME_MAX_INPUT_LENGTH = 32;
    public static final int RENAME_NO_PRIVATE_IME = 6;
    public static final int RENAME_PROFILE = 11;
    /**
     * Cap for RENAME_PROFILE, enforced by maxStringFilter and also used as the quantity that picks
     * the plural form of its error text.
     */
    public static final int RENAME_PROFILE_MAX_INPUT_LENGTH = 64;
    public static final int RESTORE_FAIL = 13;
    public static final int SAVE = 5;
    public static final int SINGLE_SELECT = 7;
    /**
     * Title size in sp that setListAdapter_custom_dialog applies.
     */
    private static final int SORT_BY_TITLE_SIZE = 20;
    public static final int STUB_DOWNLOAD_WATCHFACE = 29;
    public static final int TEXT_WITH_LINK_CHECK = 8;
    public static final int TITLE_EDITTEXT_CANCEL_SAVE = 12;
    public static final int UPDATE_WATCHFACE = 30;
    public static final int CONTACT_US_GUIDE_XIAOMI = 31;
    public static final int LEGAL_AGREEMENT = 33;
    public static final int LOCATION_EULA = 19;
    public static final int PPR_TERMS_AND_CONDITIONS = 28;
    /**
     * dismiss sets this to null. Resources, toasts, filters and the home-key handling all read it,
     * so none of them may run after dismissal.
     */
    protected Context mContext;
    private String mMoreText;
    private String mMoreLinkText;
    /**
     * Fixed at construction; onCreate reads it once to choose the layout and listeners.
     */
    private int mCategory = 0;
    /**
     * Visibility given to the image area in OK_CANCEL_CHECK_IMAGE. GONE hides the area without
     * reserving its space.
     */
    private int mImageVisible = View.GONE;
    /**
     * Copied into the title view only in onCreate, so calling setTitleText after the dialog is
     * shown does not change the visible title.
     */
    private String mTitle = "title";
    /**
     * Works as both input and output. It seeds the text shown or edited, and the input categories
     * overwrite it with the typed text before notifying mOkHandler, so the handler's owner reads
     * the result through getMessageText.
     */
    private String mMessage = "message";
    /**
     * Each Handler gets user actions as messages. Most buttons send what 0, onBackPressed sends -1
     * to mCancelHandler, and most listeners do nothing when their handler is null.
     */
    private Handler mOkHandler = null;
    private Handler mCancelHandler = null;
    private Handler mLinkHandler = null;
    private Handler mSelectHandler = null;
    /**
     * Receives the state of the do-not-show-again or agree box as what 0 or 1. The meaning of each
     * value differs by category; see the listeners in onCreate.
     */
    private Handler mShowCheckHandler = null;
    private Handler mDiscardHandler = null;
    /**
     * Notified with what 1 when text is cut to 30 characters, either by monoLengthFilter or by the
     * TITLE_EDITTEXT_CANCEL_SAVE watcher.
     */
    private Handler mInputFilterHandler = null;
    /**
     * Looked up lazily from listview_single_select by onCreate and by each list setter, so
     * whichever runs first caches it. The lookup finds nothing until the content view that holds
     * that id is set.
     */
    private ListView mListView = null;
    private String mConnectDeviceName = null;
    /**
     * Filled in TEXT_WITH_LINK_CHECK with the current device ID, then used to check feature
     * support and read stored preferences.
     */
    private String mDeviceId = null;

    /**
     * String resource id for the LEGAL_AGREEMENT OK button. It goes straight to setText, so
     * setOkButtonText must supply a valid id before the dialog is shown.
     */
    private int okBtnTextResourceId;
    /**
     * Body text for LEGAL_AGREEMENT. Its clickable spans respond to taps because that case
     * installs LinkMovementMethod.
     */
    private SpannableStringBuilder spannableStringBuilder;
    /**
     * Network name formatted into the PPR terms text; setPprDialog sets it together with mPprType.
     */
    String mNetworkName = "Dummy";
    /**
     * In PPR_TERMS_AND_CONDITIONS, 1 hides the second section, 2 hides the first, and any other
     * value keeps both.
     */
    int mPprType = 0;

    /**
     * Set by the three-argument constructor and returned by getCheckStatus. The lambda parameters
     * named isChecked inside onCreate shadow it and do not change it.
     */
    boolean isChecked = false;

    ArrayList<MyAppsSetup> appList = null;

    /**
     * Leaves mShowTitle and mShowMessage false, so a NO_RADIO_SINGLE_SELECT dialog built with this
     * constructor hides both its title and its message.
     */
    public CustomDialog(Context context, int category) {
        super(context);
        Log.i(TAG, "CustomDialog() - Constructor");
        this.mContext = context;
        this.mCategory = category;
    }
    /**
     * Read only by NO_RADIO_SINGLE_SELECT to set the title's visibility; the four-argument
     * constructor sets it.
     */
    private boolean mShowTitle;

    private boolean mShowMessage;

    /**
     * Acts on the inflated view, so it has an effect only after show() has run onCreate; before
     * that the lookup finds nothing and the null check makes the call a no-op. The current
     * layout's btn_cancel must be a LargeSizeTextView.
     */
    public void setCancelButtonText(String cancel) {
        LargeSizeTextView textView = findViewById(R.id.btn_cancel);
        if (textView != null) {
            textView.setText(cancel);
        }
    }

    /**
     * Follows the same timing rule as setCancelButtonText, and btn_ok must be a Button in the
     * current layout.
     */
    public void setOKButtonText(String ok) {
        Button button = findViewById(R.id.btn_ok);
        if (button != null) {
            button.setText(ok);
        }
    }

    /**
     * Same as the two-argument form, but also stores the value that getCheckStatus returns.
     */
    public CustomDialog(Context context, int category, boolean isChecked) {
        super(context);
        Log.i(TAG, "CustomDialog() - Constructor");
        this.mContext = context;
        this.mCategory = category;
        this.isChecked = isChecked;
    }

    /**
     * The only constructor that sets the title and message visibility flags used by
     * NO_RADIO_SINGLE_SELECT.
     */
    public CustomDialog(Context context, int category, boolean showTitle, boolean showMessage) {
        super(context);
        Log.i(TAG, "CustomDialog() - Constructor");
        this.mContext = context;
        this.mCategory = category;
        this.mShowTitle = showTitle;
        this.mShowMessage = showMessage;
    }

    /**
     * Runs once, when the dialog is first shown. It styles the window, then switches on mCategory
     * to inflate one layout, copies the stored strings into it and attaches listeners that forward
     * to the Handlers. Because values are copied here, setters called later do not refresh these
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the window background with dialog_shape before any layout is inflated.
        makeDialogForm();
        switch (mCategory) {
            case OK_CANCEL:
            case OK:
            case RESTORE_FAIL: {
                setContentView(R.layout.dialog_ok_cancel_popup);
                // The plain OK category hides the title, the cancel button and its divider,
                // leaving the message and a single button.
                if (mCategory == OK) {
                    findViewById(R.id.textView_popuptitle).setVisibility(View.GONE);
                    findViewById(R.id.btn_cancel).setVisibility(View.GONE);
                    findViewById(R.id.btn_divider).setVisibility(View.GONE);
                }

                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                ((TextView) findViewById(R.id.textView_message)).setText(mMessage);

                // Lambda listeners post what 0 to the cancel or OK handler; they do not dismiss
                // the dialog, so the handler's owner must do that.
                Button cancelBtn = findViewById(R.id.btn_cancel);
                View divider = findViewById(R.id.btn_divider);
                cancelBtn.setOnClickListener(v -> {
                    if (mCancelHandler != null) mCancelHandler.sendEmptyMessage(0);
                });

                Button okBtn = findViewById(R.id.btn_ok);
                okBtn.setOnClickListener(v -> {
                    if (mOkHandler != null) mOkHandler.sendEmptyMessage(0);
                });


                // RESTORE_FAIL keeps both buttons and relabels OK with the retry string.
                if (mCategory == RESTORE_FAIL) {
                    okBtn.setText(R.string.restore_try_again);
                } else if (mCategory == RESTORE_FAIL) {
                    cancelBtn.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                } else if (mCategory == OK) {
                    cancelBtn.setVisibility(View.GONE);
                    divider.setVisibility(View.INVISIBLE);
                }
                break;
            }
            // SAVE offers three outcomes, cancel, discard and save, each sent to its own Handler;
            // save reuses mOkHandler.
            case SAVE:
                setContentView(R.layout.dialog_save_popup);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                ((TextView) findViewById(R.id.textView_message)).setText(mMessage);

                findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mCancelHandler != null) mCancelHandler.sendEmptyMessage(0);
                    }
                });

                findViewById(R.id.btn_discard).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mDiscardHandler != null) mDiscardHandler.sendEmptyMessage(0);
                    }
                });

                findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mOkHandler != null) mOkHandler.sendEmptyMessage(0);
                    }
                });
                break;
            // SINGLE_SELECT sets up only the title, the cancel button and single-choice click
            // handling. The rows come from a setListAdapter overload called after show(). The
            // title's maximum height is 280 dp, converted to pixels for the current screen.
            case SINGLE_SELECT:
                setContentView(R.layout.dialog_single_select);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                ((TextView) findViewById(R.id.textView_popuptitle)).setMaxHeight(UIUtils.convertDpToPx(mContext, 280));
                ((TextView) findViewById(R.id.textview_popupmessage)).setVisibility(View.GONE);
                findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mCancelHandler != null) mCancelHandler.sendEmptyMessage(0);
                    }
                });
                // May already be set if a list setter ran before onCreate.
                if (mListView == null) mListView = findViewById(R.id.listview_single_select);
                mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                mListView.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // getChildCount counts only the rows currently laid out, so the loop
                        // clears the radio buttons of the visible rows before checking the tapped
                        // one.
                        int size = parent.getChildCount();
                        for (int index = 0; index < size; index++)
                            ((RadioButton) parent.getChildAt(index).findViewById(R.id.single_select_item_radiobutton)).setChecked(false);
                        ((RadioButton) view.findViewById(R.id.single_select_item_radiobutton)).setChecked(true);
                        // The tapped position is passed as the message what, posted with a 200 ms
                        // delay.
                        if (mSelectHandler != null) mSelectHandler.sendEmptyMessageDelayed(position, 200);
                    }
                });
                break;
            // RENAME edits mMessage in place. The field starts with the old name fully selected,
            // filters block newlines, emoji and input beyond RENAME_MAX_INPUT_LENGTH, and save is
            // enabled only while the trimmed text is non-empty.
            case RENAME:
                setContentView(R.layout.dialog_rename_popup);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                // Clears any error tint left on the field background before editing starts.
                findViewById(R.id.editText_devicename).getBackground().clearColorFilter();
                final EditText edit = findViewById(R.id.editText_devicename);
                final TextView saveBtn_4 = findViewById(R.id.ok_btn);
                final TextView errorMsgView_4 = findViewById(R.id.textview_error_msg);
                // Warning text is formatted with the 32-character cap; lengthFilter makes it
                // visible when it cuts input.
                String errorMsg_rename = String.format(mContext.getResources().getString(R.string.maximum_size_warning_lock_gear), RENAME_MAX_INPUT_LENGTH);
                errorMsgView_4.setText(errorMsg_rename);
                // The text is set before the watcher is attached, so the initial name does not
                // trigger the watcher, and the save button keeps its layout default until the
                // first edit.
                edit.setText(mMessage);
                edit.selectAll();
                // Filters run in array order. inputFilter drops a lone newline or rejects emoji,
                // and then lengthFilter cuts the result to 32 characters and raises the error
                // state.
                edit.setFilters(new InputFilter[]{inputFilter, lengthFilter});
                edit.setPrivateImeOptions("inputType=PredictionOff;disableEmoticonInput=true;");
                edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Editable editable = edit.getText();
                        // Length is measured after trimming, so a name of only spaces counts as
                        // empty and disables save; alpha 0.5 greys the button out.
                        String tempMessage = editable.toString().trim();
                        int textlength_rename = tempMessage.length();
                        if (textlength_rename == 0) {
                            saveBtn_4.setEnabled(false);
                            saveBtn_4.setAlpha(0.5f);
                        } else {
                            saveBtn_4.setEnabled(true);
                            saveBtn_4.setAlpha(1f);
                        }

                        // lengthFilter sets invalidInputFlag when it cuts input. Once the trimmed
                        // length drops below 32, the error tint and message are cleared. Example:
                        // with 32 characters, an extra character is cut and the error shows;
                        // deleting one leaves 31, which clears it.
                        if (invalidInputFlag == true && textlength_rename < RENAME_MAX_INPUT_LENGTH) {
                            invalidInputFlag = false;
                            findViewById(R.id.editText_devicename).getBackground().clearColorFilter();
                            errorMsgView_4.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                findViewById(com.samsung.android.gearnplugin.R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mCancelHandler != null) mCancelHandler.sendEmptyMessage(0);
                    }
                });
                // Stores the untrimmed text in mMessage before notifying, so the handler can read
                // it through getMessageText.
                saveBtn_4.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mMessage = ((EditText) findViewById(R.id.editText_devicename)).getText().toString();
                        if (mOkHandler != null) mOkHandler.sendEmptyMessage(0);
                    }
                });
                // Clears the window flags that keep the keyboard from interacting with this
                // dialog, then asks for the soft keyboard to be shown.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                break;
            // Uses the same layout, filters and save rule as RENAME, but with a longer private IME
            // option string, an explicit focus request and a trimmed saved value; the field's tint
            // is not cleared first.
            case RENAME_NO_PRIVATE_IME:
                setContentView(R.layout.dialog_rename_popup);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                final EditText editNoIme = findViewById(R.id.editText_devicename);
                final TextView saveBtn_6 = findViewById(R.id.ok_btn);
                TextView errorMsgView_6 = findViewById(R.id.textview_error_msg);
                errorMsgView_6.setText(String.format(mContext.getResources().getString(R.string.maximum_size_warning_lock_gear), RENAME_MAX_INPUT_LENGTH));
                editNoIme.setText(mMessage);
                editNoIme.selectAll();
                editNoIme.setFilters(new InputFilter[]{inputFilter, lengthFilter});
                editNoIme.setPrivateImeOptions("inputType=PredictionOff;disableEmoticonInput=true;disableImage=true;disableSticker=true;disableGifKeyboard=true");
                editNoIme.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Editable editable = editNoIme.getText();
                        String tempMessage = editable.toString().trim();
                        int textlength_edit_no_ime = tempMessage.length();

                        if (textlength_edit_no_ime == 0) {
                            saveBtn_6.setEnabled(false);
                            saveBtn_6.setAlpha(0.5f);
                        } else {
                            saveBtn_6.setEnabled(true);
                            saveBtn_6.setAlpha(1f);
                        }

                        if (invalidInputFlag == true && textlength_edit_no_ime < RENAME_MAX_INPUT_LENGTH) {
                            invalidInputFlag = false;
                            findViewById(R.id.editText_devicename).getBackground().clearColorFilter();
                            findViewById(R.id.textview_error_msg).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                findViewById(com.samsung.android.gearnplugin.R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mCancelHandler != null) mCancelHandler.sendEmptyMessage(0);
                    }
                });
                saveBtn_6.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Unlike RENAME, this stores the trimmed name.
                        mMessage = ((EditText) findViewById(R.id.editText_devicename)).getText().toString().trim();
                        if (mOkHandler != null) mOkHandler.sendEmptyMessage(0);
                    }
                });
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                // Gives the field focus so that the keyboard requested above targets it.
                editNoIme.requestFocus();
                break;

            // Masked numeric PIN entry. Save starts disabled, a digits-only key listener and a
            // 4-character filter bound the input, and OK unlocks at exactly 4 digits.
            case INPUT_PIN:
                setContentView(R.layout.dialog_input_pin);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                final EditText editTextPin = findViewById(R.id.editText_pin);
                TextView errorMsgView_pin = findViewById(R.id.textview_error_msg);
                errorMsgView_pin.setText(String.format(mContext.getResources().getString(R.string.maximum_size_warning_lock_gear), FMD_PIN_MAX_MIN_INPUT_LENGTH));
                final TextView saveBtn_pin = findViewById(R.id.ok_btn);
                // Starts disabled because the field starts empty and no initial text triggers the
                // watcher.
                saveBtn_pin.setEnabled(false);
                saveBtn_pin.setAlpha(0.5f);
                // An inline LengthFilter of 4 that behaves like lengthFilter but tints
                // editText_pin. Example: with 1234 entered, typing a fifth digit gets an empty
                // replacement, which sets invalidInputFlag and shows the error.
                editTextPin.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(FMD_PIN_MAX_MIN_INPUT_LENGTH) {
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        CharSequence supCS = super.filter(source, start, end, dest, dstart, dend);
                        if (supCS != null) {
                            invalidInputFlag = true;
                            final int color = mContext.getResources().getColor(R.color.dialog_error_message_color);
                            editTextPin.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                            findViewById(R.id.textview_error_msg).setVisibility(View.VISIBLE);
                        }
                        return supCS;
                    }
                }});
                editTextPin.setPrivateImeOptions("inputType=number;PredictionOff;disableEmoticonInput=true;disableImage=true;disableSticker=true;disableGifKeyboard=true");
                // Accepts only the ten digits, whatever keyboard is shown.
                editTextPin.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                // Shows the entered digits masked.
                editTextPin.setTransformationMethod(new PasswordTransformationMethod());
                editTextPin.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Editable editable = editTextPin.getText();
                        String tempMessage = editable.toString().trim();
                        int textlength = tempMessage.length();

                        // OK is enabled only when the length reaches 4; shorter entries keep it
                        // greyed.
                        if (textlength < FMD_PIN_MAX_MIN_INPUT_LENGTH) {
                            saveBtn_pin.setEnabled(false);
                            saveBtn_pin.setAlpha(0.5f);
                        } else {
                            saveBtn_pin.setEnabled(true);
                            saveBtn_pin.setAlpha(1f);
                        }

                        // Clearing requires a length under 4, so after an over-length attempt on
                        // 1234 the error stays until a digit is deleted.
                        if (invalidInputFlag == true && textlength < FMD_PIN_MAX_MIN_INPUT_LENGTH) {
                            invalidInputFlag = false;
                            editTextPin.getBackground().clearColorFilter();
                            // Restores the warning text before hiding it.
                            errorMsgView_pin.setText(String.format(mContext.getResources().getString(R.string.maximum_size_warning_lock_gear), FMD_PIN_MAX_MIN_INPUT_LENGTH));
                            errorMsgView_pin.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                findViewById(com.samsung.android.gearnplugin.R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Hides the keyboard and drops focus before notifying. With no cancel
                        // handler the button does nothing at all.
                        if (mCancelHandler != null) {
                            InputMethodManager imm = (InputMethodManager) editTextPin.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editTextPin.getWindowToken(), 0);
                            editTextPin.clearFocus();
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });
                saveBtn_pin.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Passes the raw PIN back through mMessage.
                        mMessage = ((EditText) findViewById(R.id.editText_pin)).getText().toString();
                        if (mOkHandler != null) mOkHandler.sendEmptyMessage(0);
                    }
                });
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                editTextPin.requestFocus();
                break;

            case OK_CANCEL_CHECK: {
                setContentView(R.layout.dialog_ok_cancel_check_popup);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                ((TextView) findViewById(R.id.textView_message)).setText(mMessage);
                ((TextView) findViewById(R.id.textView_message)).setMovementMethod(new ScrollingMovementMethod());

                // A scrollable message with a do-not-show-again row; tapping the row toggles the
                // box and reports its new state.
                final CheckBox checkBox = (CheckBox) findViewById(R.id.show_again_CheckBox);
                findViewById(R.id.show_again_check_Linear).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // With no mShowCheckHandler, taps on the row are ignored and the box does
                        // not toggle.
                        if (mShowCheckHandler != null) {
                            // Here what 1 means the box was just unchecked, and what 0 that it was
                            // just checked.
                            if (checkBox.isChecked()) {
                                checkBox.setChecked(false);
                                mShowCheckHandler.sendEmptyMessage(1);
                            } else {
                                checkBox.setChecked(true);
                                mShowCheckHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                });

                findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mCancelHandler != null) mCancelHandler.sendEmptyMessage(0);
                    }
                });
                findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mOkHandler != null) mOkHandler.sendEmptyMessage(0);
                    }
                });
                break;
            }
            // Same layout as RENAME, but capped at 64 characters by maxStringFilter alone, so
            // newlines and emoji are not filtered here.
            case RENAME_PROFILE:
                setContentView(R.layout.dialog_rename_popup);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);

                findViewById(R.id.editText_devicename).getBackground().clearColorFilter();
                final EditText editProfileName = findViewById(R.id.editText_devicename);
                final TextView saveBtn11 = findViewById(R.id.ok_btn);
                TextView errorMsgView_11 = findViewById(R.id.textview_error_msg);
                // Chooses the plural form of the error text for a quantity of 64.
                String errorMsg = mContext.getResources().getQuantityString(R.plurals.esim2_max_characters, RENAME_PROFILE_MAX_INPUT_LENGTH);
                errorMsgView_11.setText(errorMsg);
                editProfileName.setText(mMessage);
                editProfileName.selectAll();
                editProfileName.setFilters(new InputFilter[]{maxStringFilter});
                editProfileName.setPrivateImeOptions("inputType=PredictionOff;disableEmoticonInput=true;");
                editProfileName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Editable editable = editProfileName.getText();
                        String tempMessage = editable.toString().trim();
                        int textlength_rename = tempMessage.length();
                        if (textlength_rename == 0) {
                            saveBtn11.setEnabled(false);
                            saveBtn11.setAlpha(0.5f);
                        } else {
                            saveBtn11.setEnabled(true);
                            saveBtn11.setAlpha(1f);
                        }
                        // Clears the error once the trimmed length is under 64, the same way
                        // RENAME does for 32.
                        if (invalidInputFlag == true && textlength_rename < RENAME_PROFILE_MAX_INPUT_LENGTH) {
                            invalidInputFlag = false;
                            findViewById(R.id.editText_devicename).getBackground().clearColorFilter();
                            errorMsgView_11.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                findViewById(com.samsung.android.gearnplugin.R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mCancelHandler != null) mCancelHandler.sendEmptyMessage(0);
                    }
                });
                saveBtn11.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Stores the untrimmed name.
                        mMessage = ((EditText) findViewById(R.id.editText_devicename)).getText().toString();
                        if (mOkHandler != null) mOkHandler.sendEmptyMessage(0);
                    }
                });
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                break;
            // Uses the single-select layout, with title and message visibility taken from the
            // four-argument constructor. No list click listener is set here; the
            // setListAdapter(String[], boolean[]) and setListAdapter(String[]) overloads install
            // one.
            case NO_RADIO_SINGLE_SELECT: {
                setContentView(R.layout.dialog_single_select);

                TextView titleText = findViewById(R.id.textView_popuptitle);
                TextView messageText = findViewById(R.id.textview_popupmessage);

                titleText.setText(mTitle);
                messageText.setText(mMessage);

                if (mShowTitle) {
                    titleText.setVisibility(View.VISIBLE);
                } else {
                    titleText.setVisibility(View.GONE);
                }

                if (mShowMessage) {
                    messageText.setVisibility(View.VISIBLE);
                } else {
                    messageText.setVisibility(View.GONE);
                }

                TextView textView = findViewById(R.id.btn_cancel);
                // Appends a button cue string to the cancel label for screen readers.
                textView.setContentDescription(textView.getText() + "   " + mContext.getString(R.string.button_tts));
                findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mCancelHandler != null) mCancelHandler.sendEmptyMessage(0);
                    }
                });
                break;
            }
            // Consent dialog with two coupled checkboxes, for diagnostic data and information
            // linking. OK returns both states in a Bundle; cancel dismisses without notifying any
            // handler.
            case TEXT_WITH_LINK_CHECK: {
                setContentView(R.layout.dialog_text_with_link_n_check);

                TextView diagnosticTitle = (TextView) findViewById(R.id.item_title_text);
                String title = mContext.getResources().getString(R.string.agree_diagnostic_data);
                // Both row titles pass through the same optional-item format string.
                diagnosticTitle.setText(String.format(mContext.getResources().getString(R.string.text_optional_diagnostic), title));

                String informationTitle = mContext.getResources().getString(R.string.diagnostic_data_linking_information);
                informationTitle = String.format(mContext.getResources().getString(R.string.text_optional_diagnostic), informationTitle);
                ((TextView) findViewById(R.id.item_title_text_information_linking)).setText(informationTitle);

                TextView diagnosticLink = (TextView) findViewById(R.id.diagnostic_link);
                // Adds the underline paint flag so the text reads as a link.
                diagnosticLink.setPaintFlags(diagnosticLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                // The diagnostic link sends what 0 and the linking link sends what 1, both to
                // mLinkHandler.
                diagnosticLink.setOnClickListener(v -> {
                    if (mLinkHandler != null) {
                        mLinkHandler.sendEmptyMessage(0);
                    }
                });

                TextView informationLinkingLink = (TextView) findViewById(R.id.information_linking_link);
                // Copies the diagnostic link's paint flags and adds underline.
                informationLinkingLink.setPaintFlags(diagnosticLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                informationLinkingLink.setOnClickListener(v -> mLinkHandler.sendEmptyMessage(1));

                LinearLayout diagnosticLayout = findViewById(R.id.diagnostic_layout);
                LinearLayout informationLinkingLayout = findViewById(R.id.information_linking_layout);

                final CheckBox diagnisticCheckbox = findViewById(R.id.item_checkbox_diagnostic);
                final CheckBox informationLinkingCheckbox = (CheckBox) findViewById(R.id.checkbox_information_linking);

                LargeSizeTextView okLargeText = findViewById(R.id.ok_btn);

                mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
                // Only this branch shows the linking row and its box, and it also seeds both boxes
                // from stored preferences. Boolean.parseBoolean turns a missing or non-true value
                // into false.
                if (HostManagerUtils.isGearNPlugin(mContext) ||
                        Utilities.isSupportFeatureWearable(mDeviceId,"support.samsunganalytics")) {
                    Log.i(TAG, "isGearNPlugin || Wearable supports Samsung Analytics");
                    informationLinkingLayout.setVisibility(View.VISIBLE);
                    informationLinkingCheckbox.setVisibility(View.VISIBLE);
                    HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
                    boolean enabledDianostic = Boolean.parseBoolean(hostManagerInterface.getPreferenceWithFilename(mDeviceId, "bnr_hm_shared_preference", "ErrorLog"));
                    boolean enabledInfoLinking = Boolean.parseBoolean(hostManagerInterface.getPreferenceWithFilename(mDeviceId, "bnr_hm_shared_preference", "InfoLinking"));
                    diagnisticCheckbox.setChecked(enabledDianostic);
                    informationLinkingCheckbox.setChecked(enabledInfoLinking);
                }
                // Makes both boxes respond to direct taps as well as to row taps.
                diagnisticCheckbox.setClickable(true);
                informationLinkingCheckbox.setClickable(true);
                // When the linking row is visible, OK starts enabled; otherwise it starts disabled
                // until the diagnostic box is checked.
                if (informationLinkingLayout.getVisibility() == View.VISIBLE) {
                    okLargeText.setEnabled(true);
                    okLargeText.setAlpha(1f);
                } else {
                    okLargeText.setEnabled(false);
                    okLargeText.setAlpha(0.5f);
                }

                // Checking diagnostic enables OK. Unchecking it clears the linking box when that
                // box is visible and leaves OK enabled; when no linking box is visible, unchecking
                // disables OK.
                diagnisticCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        okLargeText.setEnabled(true);
                        okLargeText.setAlpha(1f);
                    } else {
                        if (informationLinkingCheckbox.getVisibility() == View.VISIBLE) {
                            if (informationLinkingCheckbox.isChecked()) {
                                informationLinkingCheckbox.setChecked(false);
                            }
                        } else {
                            okLargeText.setEnabled(false);
                            okLargeText.setAlpha(0.5f);
                        }
                    }
                });
                // Once these listeners are attached, checking linking forces diagnostic on and
                // unchecking diagnostic clears linking, so the user cannot leave linking agreed
                // while diagnostic is off.
                informationLinkingCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        if (!diagnisticCheckbox.isChecked()) {
                            diagnisticCheckbox.setChecked(true);
                        }
                    }
                });
                // Tapping anywhere on a row toggles its box, which runs the listeners above.
                diagnosticLayout.setOnClickListener(v -> {
                    diagnisticCheckbox.setChecked(!diagnisticCheckbox.isChecked());
                });
                informationLinkingLayout.setOnClickListener(v -> {
                    informationLinkingCheckbox.setChecked(!informationLinkingCheckbox.isChecked());
                });

                findViewById(R.id.ok_btn).setOnClickListener(v -> {
                    if (mOkHandler != null) {
                        // obtainMessage targets mOkHandler with what 0. The Bundle carries both
                        // choices under the HMSettingLegalInformation keys.
                        Message msg = mOkHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(HMSettingLegalInformation.DIAGNOSTIC_AGREED, diagnisticCheckbox.isChecked());
                        bundle.putBoolean(HMSettingLegalInformation.INFO_LINK_AGREED, informationLinkingCheckbox.isChecked());
                        msg.setData(bundle);
                        mOkHandler.sendMessage(msg);
                    }
                });

                findViewById(com.samsung.android.gearnplugin.R.id.cancel_btn).setOnClickListener(v -> {
                    // Closes directly; mCancelHandler is not told.
                    CustomDialog.this.dismiss();
                });

                break;
            }
            // Same as OK_CANCEL_CHECK plus an image area whose visibility comes from
            // mImageVisible.
            case OK_CANCEL_CHECK_IMAGE:
                setContentView(R.layout.dialog_ok_cancel_check_image_popup);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                ((TextView) findViewById(R.id.textView_message)).setText(mMessage);
                ((TextView) findViewById(R.id.textView_message)).setMovementMethod(new ScrollingMovementMethod());

                findViewById(R.id.dialogImageLayout).setVisibility(mImageVisible);

                final CheckBox checkBox2 = (CheckBox) findViewById(R.id.show_again_CheckBox);
                findViewById(R.id.show_again_check_Linear).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mShowCheckHandler != null) {
                            // Same value meaning as OK_CANCEL_CHECK: 1 when just unchecked, 0 when
                            // just checked.
                            if (checkBox2.isChecked()) {
                                checkBox2.setChecked(false);
                                mShowCheckHandler.sendEmptyMessage(1);
                            } else {
                                checkBox2.setChecked(true);
                                mShowCheckHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                });

                findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mCancelHandler != null) mCancelHandler.sendEmptyMessage(0);
                    }
                });
                findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mOkHandler != null) mOkHandler.sendEmptyMessage(0);
                    }
                });

                break;
            // Reuses the check layout without the cancel button or a scrolling message. Here what
            // 0 reports the box becoming unchecked and what 1 becoming checked, the reverse of
            // OK_CANCEL_CHECK.
            case OK_CHECK :
                setContentView(R.layout.dialog_ok_cancel_check_popup);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                ((TextView) findViewById(R.id.textView_message)).setText(mMessage);
                final CheckBox okCheckBox = (CheckBox) findViewById(R.id.show_again_CheckBox);
                findViewById(R.id.btn_divider).setVisibility(View.GONE);
                findViewById(R.id.btn_cancel).setVisibility(View.GONE);
                findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mOkHandler != null) mOkHandler.sendEmptyMessage(0);
                    }
                });

                findViewById(R.id.show_again_check_Linear).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Log.i(TAG, "Dialog CheckBox Clicked...");
                        if (mShowCheckHandler != null) {
                            if (okCheckBox.isChecked()) {
                                mShowCheckHandler.sendEmptyMessage(0);
                                okCheckBox.setChecked(false);
                            } else {
                                mShowCheckHandler.sendEmptyMessage(1);
                                okCheckBox.setChecked(true);
                            }
                        } else Log.i(TAG, "Check handler instance is null.");
                    }
                });
                break;

            // Delegates to a protected method that subclasses may override.
            case STUB_DOWNLOAD_WATCHFACE:
                setStubWatchfaceDownloadDialog();
                break;
                // Shows only the message. OK notifies mOkHandler, and cancel dismisses without
                // notifying.
                case UPDATE_WATCHFACE:
                setContentView(R.layout.dialog_category_watchface_update_confirm);
                ((TextView) findViewById(R.id.textView_message1)).setText(mMessage);
                findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mOkHandler != null) mOkHandler.sendEmptyMessage(0);
                    }
                });
                findViewById(com.samsung.android.gearnplugin.R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CustomDialog.this.dismiss();
                    }
                });
                break;
            // Shows the link text from setMoreText; tapping the link reveals the information text
            // and hides the link. Both strings are copied here, so they must be set before show.
            case MORE_INFORMATION:
                setContentView(R.layout.dialog_more_info);
                TextView infomationText = (TextView) findViewById(R.id.information);
                infomationText.setText(mMoreText);
                final TextView moreInfo = findViewById(R.id.moreinfo);
                moreInfo.setPaintFlags(moreInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                moreInfo.setText(mMoreLinkText);
                infomationText.setMovementMethod(new ScrollingMovementMethod());

                moreInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        infomationText.setVisibility(View.VISIBLE);
                        moreInfo.setVisibility(View.GONE);
                    }
                });

                findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mOkHandler != null) mOkHandler.sendEmptyMessage(0);
                    }
                });

                findViewById(com.samsung.android.gearnplugin.R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CustomDialog.this.dismiss();
                    }
                });
                break;
            // Formats mNetworkName into the top text and wires only the agree button, which
            // notifies mOkHandler.
            case PPR_TERMS_AND_CONDITIONS:
                setContentView(R.layout.dialog_ppr_terms_and_conditions);
                ((TextView) findViewById(R.id.top_text)).setText(mContext.getString(R.string.ppr_dialog_terms_and_conditions_text1, mNetworkName));
                if (mPprType == 1) {
                    findViewById(R.id.layout_ppr2).setVisibility(View.GONE);
                } else if (mPprType == 2) {
                    findViewById(R.id.layout_ppr1).setVisibility(View.GONE);
                }
                LargeSizeTextView okat = findViewById(R.id.ok_btn);
                okat.setText(R.string.privacypolicy_agree);
                okat.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mOkHandler != null) mOkHandler.sendEmptyMessage(0);
                    }
                });
                break;
            // Builds the linked description from mMessage through LinkifyUtils.linkify, whose
            // callback sends what 0 to mLinkHandler. LinkMovementMethod makes the link tappable,
            // and long press is turned off.
            case CONTACT_US_GUIDE_XIAOMI:
                setContentView(R.layout.dialog_xiaomi_contact_us_guide);
                LinkSpanTextView tvContactUs = findViewById(R.id.tv_description_with_link);
                LinkifyUtils.linkify(
                        tvContactUs, new StringBuilder(getMessageText()), () -> {
                            Log.i(TAG, "OnClick Contact us");
                            if (mLinkHandler != null) {
                                mLinkHandler.sendEmptyMessage(0);
                            }
                        }
                );
                tvContactUs.setMovementMethod(LinkMovementMethod.getInstance());
                tvContactUs.setLongClickable(false);
                tvContactUs.setLinksClickable(true);
                // OK posts what 0 to mOkHandler after 100 ms.
                findViewById(R.id.ok_btn).setOnClickListener(v -> mOkHandler.sendEmptyMessageDelayed(0, 100));
                break;
            // Code entry with a hint; OK copies the typed code, untrimmed, into mMessage. The
            // keyboard flags are cleared, but no soft-input mode is requested.
            case CONFIRMATION_CODE:
                setContentView(R.layout.dialog_confirmation_code_popup);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                ((TextView) findViewById(R.id.textView_popupmessage)).setText(mMessage);
                ((EditText) findViewById(R.id.editText_confirmation_code)).setHint(R.string.confirmation_code_hint);
                findViewById(com.samsung.android.gearnplugin.R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mCancelHandler != null) mCancelHandler.sendEmptyMessage(0);
                    }
                });
                findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mMessage = ((EditText) findViewById(R.id.editText_confirmation_code)).getText().toString();
                        if (mOkHandler != null) mOkHandler.sendEmptyMessage(0);
                    }
                });
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                break;
            // Free-text edit capped at 30 characters by its watcher rather than by an InputFilter.
            // Save requires non-empty trimmed text and stores the trimmed value.
            case TITLE_EDITTEXT_CANCEL_SAVE:
                setContentView(R.layout.dialog_title_edittext_cancel_save);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);

                findViewById(R.id.editText).getBackground().clearColorFilter();
                final EditText editProfileName13 = findViewById(R.id.editText);
                final TextView saveBtn13 = findViewById(R.id.ok_btn);

                TextView errorMessage13 = findViewById(R.id.textview_error_msg);
                // Warning text is formatted with 30, the same cap that afterTextChanged applies.
                errorMessage13.setText(String.format(mContext.getResources().getString(R.string.maximum_size_warning_lock_gear), 30));

                editProfileName13.setText(mMessage);
                editProfileName13.selectAll();

                editProfileName13.setPrivateImeOptions("inputType=PredictionOff;disableEmoticonInput=true;disableImage=true;disableSticker=true;disableGifKeyboard=true");
                editProfileName13.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Editable editable = editProfileName13.getText();
                        String tempMessage = editable.toString().trim();
                        int textlength_rename = tempMessage.length();
                        if (textlength_rename == 0) {
                            saveBtn13.setEnabled(false);
                            saveBtn13.setAlpha(0.5f);
                        } else {
                            saveBtn13.setEnabled(true);
                            saveBtn13.setAlpha(1f);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Truncate to 30 characters and notify the input filter handler
                        if (s.length() > 30) {
                            // setText runs this watcher again, this time with exactly 30
                            // characters, which passes the check and ends the cycle. Example:
                            // pasting up to 35 characters keeps the first 30 and sends what 1. The
                            // cursor is then moved to the end.
                            editProfileName13.setText(s.toString().substring(0, 30));
                            editProfileName13.setSelection(editProfileName13.getText().length());
                            if (mInputFilterHandler != null) {
                                mInputFilterHandler.sendEmptyMessage(1);
                            }
                        }
                    }
                });
                findViewById(com.samsung.android.gearnplugin.R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mCancelHandler != null) mCancelHandler.sendEmptyMessage(0);
                    }
                });
                saveBtn13.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mMessage = ((EditText) findViewById(R.id.editText)).getText().toString().trim();
                        if (mOkHandler != null) mOkHandler.sendEmptyMessage(0);
                    }
                });
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                editProfileName13.requestFocus();
                break;
            // Reuses the rename layout to edit contact text. An empty mMessage shows a hint
            // instead of text, save stays disabled until the text differs from the original, and
            // the newline, emoji and 32-character filters apply.
            case CONTACT_INFO_FMG:
                TextView title;
                EditText contactText;
                final TextView saveBtnContact;
                setContentView(R.layout.dialog_rename_popup);
                title = (TextView) findViewById(R.id.textView_popuptitle);
                title.setText(mTitle);
                // Sets the title to a bold typeface named by font family.
                title.setTypeface(Typeface.create("sec-roboto-condensed", Typeface.BOLD));
                findViewById(R.id.editText_devicename).getBackground().clearColorFilter();
                contactText = (EditText) findViewById(R.id.editText_devicename);
                saveBtnContact = (TextView) findViewById(R.id.ok_btn);
                // mMessage must not be null here, since equals is called on it.
                if (mMessage.equals("")) {
                    contactText.setHint(R.string.enter_text_gear_lock);
                } else {
                    contactText.setText(mMessage);
                    contactText.selectAll();
                }
                // Placing the cursor at the end replaces the selectAll just above, so the old text
                // is not selected when editing begins.
                contactText.setSelection(contactText.getText().toString().length());
                contactText.setFilters(new InputFilter[]{inputFilter, lengthFilter});
                TextView errorMessage = findViewById(R.id.textview_error_msg);
                errorMessage.setText(String.format(mContext.getResources().getString(R.string.maximum_size_warning_lock_gear), RENAME_MAX_INPUT_LENGTH));
                contactText.setPrivateImeOptions("inputType=PredictionOff;disableEmoticonInput=true;disableImage=true;disableSticker=true;disableGifKeyboard=true");
                saveBtnContact.setEnabled(false);
                saveBtnContact.setAlpha(0.5f);
                contactText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Editable editable = contactText.getText();
                        String tempMessage = editable.toString().trim();
                        int textlength_rename = tempMessage.length();
                        // Compares the untrimmed text with the original. Example: with original
                        // Home, typing Home2 enables save, and deleting back to Home disables it
                        // again.
                        if (mMessage.equals(contactText.getText().toString())) {
                            saveBtnContact.setEnabled(false);
                            saveBtnContact.setAlpha(0.5f);
                        } else {
                            saveBtnContact.setEnabled(true);
                            saveBtnContact.setAlpha(1f);
                        }

                        // Restores the hint when the user clears an originally non-empty value
                        // down to nothing or only spaces.
                        if (textlength_rename == 0 && !mMessage.equals("")) {
                            contactText.setHint(R.string.enter_text_gear_lock);
                        }
                        if (invalidInputFlag == true && textlength_rename < RENAME_MAX_INPUT_LENGTH) {
                            invalidInputFlag = false;
                            findViewById(R.id.editText_devicename).getBackground().clearColorFilter();
                            findViewById(R.id.textview_error_msg).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                findViewById(com.samsung.android.gearnplugin.R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mCancelHandler != null) mCancelHandler.sendEmptyMessage(0);
                    }
                });
                saveBtnContact.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mMessage = ((EditText) findViewById(R.id.editText_devicename)).getText().toString();
                        if (mOkHandler != null) mOkHandler.sendEmptyMessage(0);
                    }
                });
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                break;
            // Reuses the check layout as an agreement. The message is rendered from HTML with
            // tappable links, and the row's label becomes the agree text.
            case LOCATION_EULA: {
                setContentView(R.layout.dialog_ok_cancel_check_popup);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                TextView dialogMessage = findViewById(R.id.textView_message);
                // mMessage is parsed as HTML, so markup in it becomes formatting and links.
                dialogMessage.setText(Html.fromHtml(mMessage));
                dialogMessage.setMovementMethod(LinkMovementMethod.getInstance());
                // Limits the message to 12 lines with a fading, inset scroll bar for longer text.
                dialogMessage.setMaxLines(12);
                findViewById(R.id.textView_message).setVerticalFadingEdgeEnabled(true);
                findViewById(R.id.textView_message).setVerticalScrollBarEnabled(true);
                findViewById(R.id.textView_message).setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
                findViewById(R.id.textView_message).setScrollbarFadingEnabled(true);

                LinearLayout linearLayout = findViewById(R.id.show_again_check_Linear);
                CheckBox checkBox = findViewById(R.id.show_again_CheckBox);
                TextView textView = findViewById(R.id.tv_dnsa);
                Button ok_btn = findViewById(R.id.btn_ok);

                textView.setText(R.string.cmw_agree);
                checkBox.setClickable(true);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Log.i(TAG, "onClick I agree chk box");
                    }
                });
                // Checking enables OK and sends what 0; unchecking disables it and sends what 1.
                // This listener is what ties the OK button to the box.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Log.i(TAG, "onCheckedChanged I agree");
                        if (isChecked) {
                            ok_btn.setEnabled(true);
                            ok_btn.setAlpha(1f);
                            if (mShowCheckHandler != null) mShowCheckHandler.sendEmptyMessage(0);
                        } else {
                            ok_btn.setEnabled(false);
                            ok_btn.setAlpha(0.5f);
                            if (mShowCheckHandler != null) mShowCheckHandler.sendEmptyMessage(1);
                        }
                    }
                });
                // setChecked triggers the change listener above, so a row tap also updates the OK
                // button. With no mShowCheckHandler the row does nothing.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mShowCheckHandler != null) {
                            if (checkBox.isChecked()) {
                                checkBox.setChecked(false);
                                mShowCheckHandler.sendEmptyMessage(1);
                            } else {
                                checkBox.setChecked(true);
                                mShowCheckHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                });

                findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mCancelHandler != null) mCancelHandler.sendEmptyMessage(0);
                    }
                });
                findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mOkHandler != null) mOkHandler.sendEmptyMessage(0);
                    }
                });
                break;
            }
            // Single-button notice: cancel and divider are hidden, and OK notifies mOkHandler and
            // then dismisses the dialog itself.
            case LEGAL_AGREEMENT:
                setContentView(R.layout.dialog_ok_cancel_popup);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                TextView messageView = (TextView) findViewById(R.id.textView_message);
                Button legalCancelBtn = findViewById(R.id.btn_cancel);
                Button okBtn = findViewById(R.id.btn_ok);
                View dividerView = findViewById(R.id.btn_divider);
                legalCancelBtn.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                        // Must follow the send, because dismiss sets mOkHandler to null.
                        dismiss();
                    }
                });

                // The id comes from setOkButtonText and must be a valid string resource.
                okBtn.setText(okBtnTextResourceId);
                messageView.setClickable(true);
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
                // A transparent highlight hides the colour flash when a link is tapped.
                messageView.setHighlightColor(Color.TRANSPARENT);
                messageView.setText(spannableStringBuilder);
                break;
            // An unknown category closes the dialog as soon as it is created.
            default:
                dismiss();
                break;
        }
    }

    /**
     * onCreate calls this before setting any layout; it swaps the window background for
     * dialog_shape.
     */
    public void makeDialogForm() {
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_shape);
    }

    /**
     * Takes the link text first and the information text second, the reverse of the field order.
     */
    public void setMoreText(String moreLinkTxt, String moreInfoTxt) {
        mMoreText = moreInfoTxt;
        mMoreLinkText = moreLinkTxt;

    }
    /**
     * Must be called before show, since PPR_TERMS_AND_CONDITIONS reads both values in onCreate.
     */
    public void setPprDialog(String mnetworkName, int pprtype) {
        mNetworkName = mnetworkName;
        mPprType = pprtype;
    }

    public void setOkButtonText(int resoureId) {
        okBtnTextResourceId = resoureId;
    }

    public void setTitleText(String titleText) {
        mTitle = titleText;
    }

    /**
     * Resolves the string at once, so mContext must still be set, that is, not after dismiss.
     */
    public void setTitleText(int textId) {
        mTitle = mContext.getResources().getString(textId);
    }

    /**
     * Also the seed text for the edit categories, and CONTACT_INFO_FMG needs it non-null. Set it
     * before show.
     */
    public void setMessageText(String message) {
        mMessage = message;
    }

    public void setMessageSpannableText(SpannableStringBuilder ssBuilder) {
        spannableStringBuilder = ssBuilder;
    }

    /**
     * For input categories this returns the user's text once OK or save has been pressed; before
     * that it returns what was set.
     */
    public String getMessageText() {
        return mMessage;
    }

    /**
     * Reflects the constructor argument only; box taps are reported through the handlers instead.
     */
    public boolean getCheckStatus() {
        return isChecked;
    }

    public void setOkHandler(Handler okHandler) {
        mOkHandler = okHandler;
    }

    /**
     * The handler receives what 1 whenever text is cut at 30 characters.
     */
    public void setMonoLengthFilterHandler(Handler inputFilterHandler) {
        mInputFilterHandler = inputFilterHandler;
    }

    public void setCancelHandler(Handler cancelHandler) {
        mCancelHandler = cancelHandler;
    }

    public void setLinkHandler(Handler linkHandler) {
        mLinkHandler = linkHandler;
    }

    public void setSingleSelectHandler(Handler selectHandler) {
        mSelectHandler = selectHandler;
    }

    public void setDiscardHandler(Handler discardHandler) {
        mDiscardHandler = discardHandler;
    }

    /**
     * Fills the list for single-select layouts, so the content view must already exist. Each row's
     * radio is set from its position, row 0 checked and the rest unchecked; selectNum only sets
     * the scroll position.
     */
    public void setListAdapter(final String[] mNameArr, final int selectNum) {

        if (mListView == null) mListView = findViewById(R.id.listview_single_select);

        mListView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_single_select, R.id.single_select_item_title, mNameArr) {
            @Override
            public View getView(int pos, View convertView, ViewGroup parent) {
                View view = super.getView(pos, convertView, parent);
                // Both branches set the radio, so recycled row views are reset as well.
                if (pos == 0) {
                    ((RadioButton) view.findViewById(R.id.single_select_item_radiobutton)).setChecked(true);
                } else {
                    ((RadioButton) view.findViewById(R.id.single_select_item_radiobutton)).setChecked(false);
                }
                return view;
            }
        });
        // With more than 9 items the list gets a fixed height of 435 dp; at density 2.0 that is
        // (int)(870 + 0.5) = 870 px.
        if (mNameArr.length > 9) {
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            float scale = mContext.getResources().getDisplayMetrics().density;
            params.height = (int) ((435 * scale) + 0.5f);
            mListView.setLayoutParams(params);
            mListView.requestLayout();
        }
        // Scrolls so that row selectNum is the first visible row, with offset 0.
        mListView.setSelectionFromTop(selectNum, 0);
    }

    /**
     * Names and subtexts are parallel lists, so mSubtext needs an entry for every name position.
     * Clicks send the position with a 200 ms delay and change no radio state.
     */
    public void setListAdapter_left(final ArrayList<String> mNameArr_left, final ArrayList<String> mSubtext, final int positionSave) {

        if (mListView == null) mListView = findViewById(R.id.listview_single_select);

        mListView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_single_select_left_button, R.id.single_select_item_title, mNameArr_left) {
            @Override
            public View getView(final int pos, View convertView, ViewGroup parent) {
                // Inflates its own row when nothing is recycled instead of calling super.getView,
                // so both text views are bound by hand below.
                if (convertView == null)
                    convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_single_select_left_button, null);
                if (mNameArr_left.size() > 0) {
                    TextView mItemTextView_left = (TextView) convertView.findViewById(R.id.single_select_item_title);
                    // Right-aligns the title text in RTL layouts.
                    if (ViewCompat.getLayoutDirection(convertView) == View.LAYOUT_DIRECTION_RTL) {
                        mItemTextView_left.setGravity(Gravity.RIGHT);
                    }
                    TextView mItemTextViewRight_left = (TextView) convertView.findViewById(R.id.single_select_item_sub);
                    if (mItemTextView_left != null) mItemTextView_left.setText(mNameArr_left.get(pos));
                    if (mItemTextViewRight_left != null)
                        mItemTextViewRight_left.setText(mSubtext.get(pos));
                }
                return convertView;
            }
        });

        // Replaces any click listener onCreate installed on this list.
        mListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (mSelectHandler != null) mSelectHandler.sendEmptyMessageDelayed(position, 200);
            }
        });
        if (mNameArr_left.size() > 9) {
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            float scale = mContext.getResources().getDisplayMetrics().density;
            params.height = (int) ((435 * scale) + 0.5f);
            mListView.setLayoutParams(params);
            mListView.requestLayout();
        }
    }

    /**
     * Restyles the single-select dialog for a sort list. It replaces mContext with the given
     * context, sets list margins and padding and the title font, and checks the row at selectNum.
     * size is passed to setTextSize, which reads it as sp.
     */
    public void setListAdapter_custom_dialog(Context context, final ArrayList<String> mNameArr, final int selectNum, final int size) {
        if (mListView == null) mListView = findViewById(R.id.listview_single_select);
        mContext = context;

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params3.setMargins(0, 0, 0, DptoPxConvert(8));
        // The left padding is DptoPxConvert(20); at density 3.0 that is (int)(60 + 0.5) = 60 px.
        mListView.setPadding(DptoPxConvert(32 - 12), 0, DptoPxConvert(20), 0);
        mListView.setLayoutParams(params3);

        int padding_top = DptoPxConvert(24);
        int padding_bottom = DptoPxConvert(18);
        int padding_left = DptoPxConvert(24);
        TextView textView = findViewById(R.id.textView_popuptitle);
        textView.setTypeface(Typeface.create("sec-roboto-medium", Typeface.BOLD));
        // Title size of SORT_BY_TITLE_SIZE sp, so it follows the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SORT_BY_TITLE_SIZE);
        textView.setTextColor(mContext.getResources().getColor(R.color.normal_text_color));
        textView.setPadding(padding_left, padding_top, padding_left, padding_bottom);
        mListView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_sort_by_dialog, R.id.single_select_item_title, mNameArr) {
            @Override
            public View getView(int pos, View convertView, ViewGroup parent) {
                View view = super.getView(pos, convertView, parent);
                TextView mItemTextView = view.findViewById(R.id.single_select_item_title);
                if (ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL) {
                    mItemTextView.setGravity(Gravity.RIGHT);
                }
                mItemTextView.setTextSize(size);
                // Selected and unselected rows get a spoken state suffix in their content
                // description.
                if (pos == selectNum) {
                    ((RadioButton) view.findViewById(R.id.single_select_item_radiobutton)).setChecked(true);
                    view.setContentDescription(mNameArr.get(pos) + "   " + mContext.getString(R.string.accs_opt_selected_tts));
                } else {
                    ((RadioButton) view.findViewById(R.id.single_select_item_radiobutton)).setChecked(false);
                    view.setContentDescription(mNameArr.get(pos) + "   " + mContext.getString(R.string.accs_opt_not_selected_tts));
                }
                return view;
            }
        });
        // Resets the radios of the visible rows the same way SINGLE_SELECT does.
        mListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                int size = parent.getChildCount();
                for (int index = 0; index < size; index++)
                    ((RadioButton) parent.getChildAt(index).findViewById(R.id.single_select_item_radiobutton)).setChecked(false);
                ((RadioButton) view.findViewById(R.id.single_select_item_radiobutton)).setChecked(true);
                if (mSelectHandler != null) mSelectHandler.sendEmptyMessageDelayed(position, 200);
            }
        });
        mListView.setSelectionFromTop(selectNum, 0);
    }


    /**
     * Rounds dp times density to the nearest pixel by adding 0.5 before truncating. Example: 18 dp
     * at density 2.75 is 49.5, plus 0.5 gives 50 px.
     */
    private int DptoPxConvert(int dp) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        int px = (int) (dp * scale + 0.5);
        return px;
    }

    /**
     * Like the array version, but a selectNum of 9999 skips the scroll.
     */
    public void setListAdapter(ArrayList<String> mNameArr, final int selectNum) {

        if (mListView == null) mListView = findViewById(R.id.listview_single_select);

        mListView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_single_select, R.id.single_select_item_title, mNameArr) {
            @Override
            public View getView(int pos, View convertView, ViewGroup parent) {
                View view = super.getView(pos, convertView, parent);
                if (pos == 0) {
                    ((RadioButton) view.findViewById(R.id.single_select_item_radiobutton)).setChecked(true);
                } else {
                    ((RadioButton) view.findViewById(R.id.single_select_item_radiobutton)).setChecked(false);
                }
                return view;
            }
        });
        if (mNameArr.size() > 9) {
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            float scale = mContext.getResources().getDisplayMetrics().density;
            params.height = (int) ((435 * scale) + 0.5f);
            mListView.setLayoutParams(params);
            mListView.requestLayout();
        }
        // Any other value scrolls that row to the top.
        if (selectNum != 9999)
            mListView.setSelectionFromTop(selectNum, 0);
    }

    /**
     * Rows whose isEnabledList entry is false are greyed, their layout is disabled and taps on
     * them are ignored. The array must cover every name position.
     */
    public void setListAdapter(final String[] mNameArr, final boolean[] isEnabledList) {

        if (mListView == null) mListView = findViewById(R.id.listview_single_select);

        mListView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_no_radio_single_select, R.id.single_select_item_title, mNameArr) {
            @Override
            public View getView(int pos, View convertView, ViewGroup parent) {
                View view = super.getView(pos, convertView, parent);
                RelativeLayout mRelativeLayout = view.findViewById(R.id.single_select_item_layout);
                TextView mItemTextView = view.findViewById(R.id.single_select_item_title);
                if (ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL) {
                    mItemTextView.setGravity(Gravity.RIGHT);
                }
                // Indexed by the same position as the name, so the two arrays must stay aligned.
                boolean isEnable = isEnabledList[pos];
                Log.i(TAG, "setListAdapter() - position : " + pos + ", isEnabled : " + isEnable);
                if (isEnable) {
                    mItemTextView.setTextColor(mContext.getResources().getColor(R.color.normal_text_color));
                } else {
                    mItemTextView.setTextColor(mContext.getResources().getColor(R.color.list_text_disabled));
                }
                mRelativeLayout.setEnabled(isEnable);
                return view;
            }
        });

        // The click sound is off for the list; each enabled row turns its own sound on before
        // playing it, so taps on disabled rows stay silent.
        mListView.setSoundEffectsEnabled(false);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (isEnabledList[position]) {
                    view.setSoundEffectsEnabled(true);
                    view.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                    if (mSelectHandler != null) mSelectHandler.sendEmptyMessageDelayed(position, 200);
                }
            }
        });
        if (mNameArr.length > 9) {
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            float scale = mContext.getResources().getDisplayMetrics().density;
            params.height = (int) ((435 * scale) + 0.5f);
            mListView.setLayoutParams(params);
            mListView.requestLayout();
        }
    }

    /**
     * Uses the same lazy lookup as the list setters, so it can return null before the content view
     * is set.
     */
    public ListView getListViewForTest() {
        if (mListView == null) mListView = findViewById(R.id.listview_single_select);
        return mListView;
    }

    /**
     * Same as the enabled-list overload, but every row is enabled and uses the esim row layout.
     */
    public void setListAdapter(final String[] mNameArr) {

        if (mListView == null) {
            mListView = findViewById(R.id.listview_single_select);
        }

        mListView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_no_radio_single_select_esim, R.id.single_select_item_title, mNameArr) {

            @Override
            public View getView(int pos, View convertView, ViewGroup parent) {
                View view = super.getView(pos, convertView, parent);
                RelativeLayout mRelativeLayout = view.findViewById(R.id.single_select_item_layout);
                TextView mItemTextView = view.findViewById(R.id.single_select_item_title);
                if (ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL) {
                    mItemTextView.setGravity(Gravity.RIGHT);
                }
                Log.i(TAG, "setListAdapter() - position : " + pos);
                mItemTextView.setTextColor(mContext.getResources().getColor(R.color.normal_text_color));
                mRelativeLayout.setEnabled(true);
                return view;
            }
        });

        mListView.setSoundEffectsEnabled(false);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                view.setSoundEffectsEnabled(true);
                view.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                if (mSelectHandler != null)
                    mSelectHandler.sendEmptyMessageDelayed(position, 200);
            }
        });
        if (mNameArr.length > 9) {
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            final float scale = mContext.getResources().getDisplayMetrics().density;
            params.height = (int) ((435 * scale) + 0.5f);
            mListView.setLayoutParams(params);
            mListView.requestLayout();
        }
    }

    /**
     * Drops the context and the OK, cancel, check and discard handlers, so late callbacks reach
     * nothing, then closes the window. Any exception thrown by the platform dismiss is swallowed,
     * so a failing dismiss returns quietly.
     */
    @Override
    public void dismiss() {
        mContext = null;
        mOkHandler = null;
        mCancelHandler = null;
        mShowCheckHandler = null;
        mDiscardHandler = null;
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Handles the home key on its down event. It broadcasts a shutdown action, starts the home
     * screen, dismisses the dialog and asks ActivityStackManager to finish all activities. Every
     * event, home or not, still goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Intent mIntent = null;
        int keyCode = event.getKeyCode();

        // Only the down event triggers the actions, so one home press does not run them twice.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Log.i(TAG, "dispatchKeyEvent :: KEYCODE_HOME");
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                mIntent = new Intent();
                mIntent.setAction("com.samsung.uhm.action.STEALTH_SHUTDOWN");
                BroadcastHelper.sendBroadcast(mContext, mIntent);

                // These calls use mContext, so they must stay before dismiss, which sets it to
                // null.
                mIntent = new Intent(Intent.ACTION_MAIN);
                mIntent.addCategory(Intent.CATEGORY_HOME);
                mContext.startActivity(mIntent);
                CustomDialog.this.dismiss();
                ActivityStackManager.getInstance().finishAllActivity();
            }
        }
        // Dispatch continues after dismiss, so the base class still sees the event.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Does not call super, so back never closes the dialog by itself. It sends what -1 to
     * mCancelHandler, letting the owner tell back apart from the cancel button's what 0; with no
     * cancel handler, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (mCancelHandler != null) mCancelHandler.sendEmptyMessage(-1);
    }

    /**
     * Inflates the stub watch face download confirmation. OK goes through handleOKClicked, and
     * cancel dismisses directly.
     */
    protected void setStubWatchfaceDownloadDialog() {
        setContentView(R.layout.dialog_category_watchface_stub_download_confirm);
        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleOKClicked();
            }
        });
        findViewById(com.samsung.android.gearnplugin.R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CustomDialog.this.dismiss();
            }
        });
    }

    /**
     * OK action that subclasses may override; by default it sends what 0 to mOkHandler.
     */
    protected void handleOKClicked() {
        if (mOkHandler != null) mOkHandler.sendEmptyMessage(0);
    }

    /**
     * Shared by lengthFilter, maxStringFilter, the PIN filter and the edit watchers. A filter sets
     * it when it cuts input and shows the error, and a watcher clears it once the trimmed text is
     * back under the limit.
     */
    private boolean invalidInputFlag = false;
    /**
     * A LengthFilter of 32. It returns null when the edit fits and a shortened or empty
     * replacement when it does not. Any non-null result marks the field invalid and shows the
     * error. Example: with 30 characters present, inserting abcd keeps 32 - 30 = 2 characters and
     * returns ab.
     */
    public LengthFilter lengthFilter = new LengthFilter(RENAME_MAX_INPUT_LENGTH) {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            CharSequence supCS = super.filter(source, start, end, dest, dstart, dend);
            if (supCS != null) {
                invalidInputFlag = true;
                // Reads the colour through mContext, so this filter may only run while the dialog
                // is alive.
                final int color = mContext.getResources().getColor(R.color.dialog_error_message_color);
                // Finds the field by id, so it tints whichever view in the current layout is
                // editText_devicename.
                findViewById(R.id.editText_devicename).getBackground()
                        .setColorFilter(color, PorterDuff.Mode.SRC_IN);
                findViewById(R.id.textview_error_msg).setVisibility(View.VISIBLE);
            }
            return supCS;
        }
    };

    /**
     * A 30-character LengthFilter that reports each cut to mInputFilterHandler as what 1 instead
     * of styling the field.
     */
    public LengthFilter monoLengthFilter = new LengthFilter(30) {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            CharSequence supCS = super.filter(source, start, end, dest, dstart, dend);
            if (supCS != null && mInputFilterHandler != null) {
                mInputFilterHandler.sendEmptyMessage(1);
            }
            return supCS;
        }
    };

    /**
     * Runs before the length filters in the edit categories and decides only whether an insertion
     * is kept.
     */
    public InputFilter inputFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // An empty replacement drops a newline inserted on its own as a String; any other text
            // passes through unchanged unless it has emoji.
            if ("\n".equals(source)) {
                return "";
            } else if (HostManagerUtils.hasEmoji(source)) {
                Toast.makeText(mContext, mContext.getString(R.string.invalid_rename_character), Toast.LENGTH_SHORT).show();
                // dest.subSequence(dstart, dend) is the text being replaced, so returning it
                // cancels the edit; for a plain insertion it is empty, so nothing is added.
                return dest.subSequence(dstart, dend);
            }
            return source;
        }
    };

    /**
     * Shows the same error as lengthFilter but with a 64-character cap; RENAME_PROFILE uses it.
     */
    public LengthFilter maxStringFilter = new LengthFilter(RENAME_PROFILE_MAX_INPUT_LENGTH) {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            CharSequence supCS = super.filter(source, start, end, dest, dstart, dend);
            if (supCS != null) {
                invalidInputFlag = true;
                final int color = mContext.getResources().getColor(R.color.dialog_error_message_color);
                findViewById(R.id.editText_devicename).getBackground()
                        .setColorFilter(color, PorterDuff.Mode.SRC_IN);
                findViewById(R.id.textview_error_msg).setVisibility(View.VISIBLE);
            }
            return supCS;
        }
    };
}
