/*
 * A form screen for creating a new emergency (SOS) contact or editing an existing one, with a name
 * field and a number field. onCreateView reads the name, number, ID and raw ID from the hosting
 * activity's intent. A null ID selects add mode, and any other value selects edit mode. The text
 * watchers keep Save enabled only while the number field has text. The Save click handler rejects
 * numbers that already exist as contacts and then calls Save(). Save() writes through SOSUtil,
 * finishes the activity and opens the SOS contact list screen.
 */
package com.samsung.android.gearoplugin.activity.setting.sos;

import android.app.Activity;
import android.content.ContentProviderResult;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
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
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.utils.SOSUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Locale;

public class HMSettingSafetyAddNewNSContact extends BaseFragment {
    private static final String TAG = "HMSettingSafetyAddNewNSContact";
    public Activity mContext = null;
    public ArrayList<String> sContactName = new ArrayList();
    public ArrayList<String> sContactNumber = new ArrayList();
    private LargeSizeTextView mCancelButton;
    /**
     * Layout direction of the default locale, set in onCreate. onCreate runs before onCreateView,
     * so the number watcher always sees a computed value.
     */
    private int mLayoutDirection;
    /**
     * Raw contact ID of the contact being edited. It is passed with mID to
     * SOSUtil.updateContactInPhone in edit mode.
     */
    private String mRAWID = null;
    private LargeSizeTextView mSaveButton;
    /**
     * Null means add mode. A non-null value means the screen edits that contact, and both Save
     * paths branch on it.
     */
    private String mID = null;
    /**
     * Original name and number from the intent. In edit mode they prefill the fields and are
     * compared against the edited text to detect changes.
     */
    private String mname = null;
    private String mnumber = null;
    /**
     * The listeners and Save act on the fields of this fragment's view.
     */
    private EditText mNameField;
    private EditText mNumberField;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_hmsetting_safety_add_new_nscontact, container, false);
        setBottomButton(0);
        this.mCancelButton = getCancelButton();
        // Cancel is given the enabled colour permanently, while Save's colour follows
        // setDoneButtonEnabled.
        this.mCancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.save_button_enable_text_color));
        this.mSaveButton = getSaveButton();
        if (this.mContext == null) {
            this.mContext = getActivity();
        }
        initActionBar(getString(R.string.crate_contact));
        getActivity().getIntent().getExtras();
        mNameField = (EditText) rootView.findViewById(R.id.name_field);
        mNumberField = (EditText) rootView.findViewById(R.id.number_field);
        // These reads expect the launching intent to carry an extras bundle. Missing keys simply
        // leave the fields null, which means add mode with empty fields.
        this.mname = getActivity().getIntent().getExtras().getString("SOSNAME");
        this.mnumber = getActivity().getIntent().getExtras().getString("SOSNUMBER");
        this.mID = getActivity().getIntent().getExtras().getString("SOSID");
        this.mRAWID = getActivity().getIntent().getExtras().getString("SOSRAWID");
        if (this.mname != null) {
            mNameField.setText(this.mname);
            // Moves the cursor to the end of the prefilled text.
            mNameField.setSelection(this.mname.length());
        }
        if (this.mnumber != null) {
            mNumberField.setText(this.mnumber);
            mNumberField.setSelection(this.mnumber.length());
        }
        Log.i(TAG, "onCreateView : mNameField setPrivateImeOptions ");
        // Passes keyboard options that turn off prediction and image, sticker and GIF input for
        // the name field.
        mNameField.setPrivateImeOptions("inputType=PredictionOff;disableEmoticonInput=false;disableImage=true;disableSticker=true;disableGifKeyboard=true");
        mNameField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                HMSettingSafetyAddNewNSContact.this.setDoneButtonEnabled();
            }
        });
        mNumberField.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // In RTL layouts the number is shown LTR once it has text
                if (HMSettingSafetyAddNewNSContact.this.mLayoutDirection == 1) {
                    if (TextUtils.isEmpty(s.toString())) {
                        HMSettingSafetyAddNewNSContact.this.mNumberField.setTextDirection(4);
                    } else {
                        HMSettingSafetyAddNewNSContact.this.mNumberField.setTextDirection(3);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                HMSettingSafetyAddNewNSContact.this.setDoneButtonEnabled();
            }
        });
        // Rejects a single '-' typed into the number field
        InputFilter filter = (CharSequence source, int start, int end, Spanned dest, int dstart, int dend) -> {
            // Only a one-character insertion of '-' is dropped by returning an empty replacement.
            // Returning null accepts the input unchanged, so pasted text containing '-' still gets
            // through.
            if (source.length() == 1 && source.charAt(0) == '-') {
                return "";
            }
            return null;
        };
        // The filter is installed unless Build.MANUFACTURER matches the value checked in
        // isHuaweiDevice. On those devices the number field accepts '-' freely.
        if (!isHuaweiDevice()) {
            mNumberField.setFilters(new InputFilter[]{filter});
        }
        mNameField.requestFocus();
        // Focusing the name field and forcing the soft keyboard open lets the user type
        // immediately.
        this.mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        this.mSaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i(HMSettingSafetyAddNewNSContact.TAG, "onPrepareOptionsMenu() onClick Save ");
                // In add mode the typed number is checked against existing contacts before saving.
                // Save is disabled first, so repeated taps cannot start a second save.
                if (HMSettingSafetyAddNewNSContact.this.mID == null) {
                    if (!SOSUtil.isContactExist(HMSettingSafetyAddNewNSContact.this.getActivity(), HMSettingSafetyAddNewNSContact.this.mNumberField.getText().toString())) {
                        HMSettingSafetyAddNewNSContact.this.mSaveButton.setEnabled(false);
                        HMSettingSafetyAddNewNSContact.this.Save();
                    } else {
                        HMSettingSafetyAddNewNSContact.this.mSaveButton.setEnabled(true);
                        HMSettingSafetyAddNewNSContact.this.showSnackbarAndToast(HMSettingSafetyAddNewNSContact.this.getString(R.string.contact_already_exist));
                    }
                } else if (HMSettingSafetyAddNewNSContact.this.mNumberField.getText().toString().replaceAll("\\s", "").equals(HMSettingSafetyAddNewNSContact.this.mnumber.replaceAll("\\s", ""))) {
                    HMSettingSafetyAddNewNSContact.this.mSaveButton.setEnabled(false);
                    HMSettingSafetyAddNewNSContact.this.Save();
                } else if (!SOSUtil.isContactExist(HMSettingSafetyAddNewNSContact.this.getActivity(), HMSettingSafetyAddNewNSContact.this.mNumberField.getText().toString())) {
                    HMSettingSafetyAddNewNSContact.this.mSaveButton.setEnabled(false);
                    HMSettingSafetyAddNewNSContact.this.Save();
                } else {
                    HMSettingSafetyAddNewNSContact.this.mSaveButton.setEnabled(true);
                    HMSettingSafetyAddNewNSContact.this.showSnackbarAndToast(HMSettingSafetyAddNewNSContact.this.getString(R.string.contact_already_exist));
                }
            }
        });
        this.mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabling both buttons before finish() means taps made while the activity closes
                // do nothing further.
                HMSettingSafetyAddNewNSContact.this.mCancelButton.setEnabled(false);
                HMSettingSafetyAddNewNSContact.this.mSaveButton.setEnabled(false);
                HMSettingSafetyAddNewNSContact.this.getActivity().finish();
            }
        });
        // Sets Save's initial state from the number field, which may already be prefilled.
        setDoneButtonEnabled();
        return rootView;
    }

    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // From API 21 the window draws its own system bar backgrounds instead of a translucent
        // status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        this.mLayoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    public void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
    }

    /**
     * Only the number field decides whether Save is enabled, so an empty name is allowed; Save()
     * later fills it in. The null check covers calls made before mSaveButton is assigned.
     */
    private void setDoneButtonEnabled() {
        if (this.mSaveButton != null) {
            if (mNumberField.getText().length() > 0) {
                this.mSaveButton.setEnabled(true);
                this.mSaveButton.setTextColor(ContextCompat.getColor(this.mContext, R.color.save_button_enable_text_color));
                return;
            }
            this.mSaveButton.setEnabled(false);
            this.mSaveButton.setTextColor(ContextCompat.getColor(this.mContext, R.color.save_button_disabled_text_color));
        }
    }

    public void Save() {
        Log.i(TAG, "Save");
        // Acts as a guard if Save() is reached with no number. It shows an inline error and
        // returns without finishing.
        if (mNumberField.getText().toString().length() == 0) {
            mNumberField.setError("Number required");
            return;
        }
        String rawContactId = "";
        // An empty name falls back to the number
        if (mNameField.getText().toString().replaceAll("\\s+", "").length() == 0) {
            mNameField.setText(mNumberField.getText().toString());
        }
        if (this.mID == null) {
            Log.i(TAG, "add new contact for SOS");
            // The first operation result's URI identifies the new raw contact. Its last path
            // segment is split on '/' and the final piece is taken as the raw contact ID.
            ContentProviderResult[] results = SOSUtil.addNewContactForSoS(getActivity(), mNameField.getText().toString(), mNumberField.getText().toString());
            // If no result or no URI comes back, nothing is registered, but the screen still
            // finishes and navigates below.
            if (results != null && results.length > 0 && results[0].uri != null) {
                Uri uri = results[0].uri;
                Log.i(TAG, "URI added contact:" + uri);
                String[] segments = uri.getLastPathSegment().split("/");
                if (segments != null && segments.length > 0) {
                    rawContactId = segments[segments.length - 1];
                }
                // A raw contact ID of "0" is reported as an existing contact. Any other ID is
                // mapped to its contact ID, and that contact is registered as an SOS contact.
                if (rawContactId.equals("0")) {
                    showSnackbarAndToast(getString(R.string.contact_already_exist));
                } else {
                    String contactId = SOSUtil.findLastIdFromNewRawContact(getActivity(), rawContactId);
                    SOSUtil.addSOSContact(getActivity(), contactId);
                }
            }
        } else {
            Log.i(TAG, "update case");
            // The update is written only if the name or the number differs exactly from the
            // original. Unlike the click handler, this comparison counts whitespace, so
            // reformatting alone still triggers an update.
            if (!this.mname.equals(mNameField.getText().toString()) || !this.mnumber.equals(mNumberField.getText().toString())) {
                Log.i(TAG, "name or number has been changed, hence changing the contact details in contacts app" + this.mRAWID);
                SOSUtil.updateContactInPhone(getActivity(), this.mID, this.mRAWID, mNameField.getText().toString(), mNumberField.getText().toString());
            }
        }
        // Runs after both the add and update paths. It closes this screen and opens the SOS
        // contact list so the result is shown.
        this.mContext.finish();
        Navigator.startSecondLvlFragment(this.mContext, HMSettingSafetyNSContact.class);
    }

    /**
     * Compares Build.MANUFACTURER case-insensitively. It decides whether the '-' filter is
     * installed on the number field.
     */
    public static boolean isHuaweiDevice() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
