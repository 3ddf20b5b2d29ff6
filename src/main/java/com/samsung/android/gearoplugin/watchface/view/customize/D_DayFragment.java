/*
 * Lets the user edit a countdown title and pick a date, then returns both to the calling activity
 * as a result. onCreateView reads the incoming title, date and index from the host activity's
 * intent and converts the date from the fixed yyyy.MM.dd form into a locale-ordered display
 * pattern. onViewCreated then fills the views and wires the buttons. The date picker writes its
 * choice back into mDate in display form, and the save handler converts mDate back to yyyy.MM.dd
 * before putting title, date and index into the result intent and finishing the activity. Both
 * SimpleDateFormat fields must exist before any picker or save callback runs.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.picker.app.SeslDatePickerDialog;
import androidx.picker.widget.SeslDatePicker;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class D_DayFragment extends BaseFragment {

    private static final String TAG = D_DayFragment.class.getSimpleName();
    /**
     * Passed to the picker as the first day of the week. 2 equals Calendar.MONDAY, so weeks start
     * on Monday.
     */
    private static final int MON = 2;
    private EditText mTitleTextView;
    private LargeSizeTextView mCancelButton;
    private LargeSizeTextView mSaveButton;
    private TextView mDateBtn;
    private View mInflaterView;
    private Toast mToast = null;
    /**
     * mDate holds the date in the locale display pattern once the incoming yyyy.MM.dd text has
     * parsed. mTitle only seeds the edit text.
     */
    private String mTitle, mDate;
    /**
     * Received at launch and put back unchanged into the result intent.
     */
    private int index;
    /**
     * localeDateFormat renders and parses the date the user sees, while resultDateFormat is the
     * fixed yyyy.MM.dd form used in both intents. Both are created in onCreateView.
     */
    SimpleDateFormat localeDateFormat, resultDateFormat;


    /**
     * Title length limit, enforced in afterTextChanged and by lengthFilter, and also inserted into
     * the warning text.
     */
    private static int DDAY_TITLE_MAX_LENGTH = 10;

    public void setDateBtnText(String date) {
        mDateBtn.setText(date);
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * Returns the text on the date button, which is the locale-formatted date, not the yyyy.MM.dd
     * form.
     */
    public String getCalenderDate() {
        return mDateBtn.getText().toString();
    }

    public String getEditViewText() {
        return mTitleTextView.getText().toString();
    }

    private void setTitleDateText(String title, String date) {
        setTitle(title);
        setDateBtnText(date);
    }

    private void setDateButtonClickListener(TextView dateBtn) {
        dateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WFLog.d(TAG, "setDateButtonClickListener");
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes the soft keyboard that the title field may have opened before the picker
                // dialog appears.
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                popupCalenderView();
            }
        });
    }

    private SeslDatePickerDialog.OnDateSetListener mDatePickerSetListener = new SeslDatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(SeslDatePicker seslDatePicker, int year, int monthOfYear, int dayOfMonth) {
            // This Date constructor counts years from 1900, so the picker's year is offset, e.g.
            // 2000 becomes 100. monthOfYear is already zero-based, as the constructor expects, and
            // passes through unchanged.
            Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
            // Kept in display form; the save handler parses it back with the same formatter.
            mDate = localeDateFormat.format(date);
            setDateBtnText(mDate);
        }
    };


    /**
     * The picker always opens preset to today's date, not to the date currently stored in mDate.
     */
    private void popupCalenderView() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        SeslDatePickerDialog dlgDate = new SeslDatePickerDialog(getContext(), R.style.MyDatePickerDialogStyle, mDatePickerSetListener, year, month, day);
        dlgDate.getWindow().setGravity(Gravity.BOTTOM);
        // Touches outside do not close the dialog, so it ends only through its buttons.
        dlgDate.setCanceledOnTouchOutside(false);
        dlgDate.getDatePicker().setFirstDayOfWeek(MON);
        dlgDate.show();
        // Colouring is applied after show(), once the dialog's buttons exist.
        int selectionButtonInt = ContextCompat.getColor(requireContext(), R.color.d_day_date_buttons_color);
        dlgDate.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(selectionButtonInt);
        dlgDate.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(selectionButtonInt);
    }

    private void setDDayOkClickListener(LargeSizeTextView saveButton) {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WFLog.d(TAG, "mSaveButton.setOnClickListener");
                String title = getEditViewText();
                if (title != null)
                {
                    WFLog.d(TAG, "title" + title);
                }
                // Converts mDate from the display pattern back to the exchange form. With a
                // dd.MM.yyyy pattern, text shaped DD.MM.YYYY becomes YYYY.MM.DD.
                String d_day = null;
                try {
                    d_day = resultDateFormat.format(localeDateFormat.parse(mDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (d_day != null) {
                    WFLog.d(TAG, "d_day" + d_day);
                }
                Intent intent = new Intent();
                intent.putExtra("dday_title", title);
                intent.putExtra("dday_date", d_day);
                intent.putExtra("index", index);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflaterView = inflater.inflate(R.layout.wf_d_day_layout, container, false);
        // The window resizes when the keyboard opens, so the title field and the bottom buttons
        // stay reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mTitleTextView = (EditText) mInflaterView.findViewById(R.id.edit_text);
        mDateBtn = (TextView) mInflaterView.findViewById(R.id.date_btn);
        Intent intent = getActivity().getIntent();
        mTitle = intent.getStringExtra("dday_title");
        mDate = intent.getStringExtra("dday_date");
        resultDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        // Asks the platform for the locale's ordering of day, month and year, so the shown date
        // follows local conventions while resultDateFormat stays fixed.
        String NEW_FORMAT = DateFormat.getBestDateTimePattern(Locale.getDefault(), "dd.MM.yyyy");
        String oldDateString = mDate;
        String newDateString;
        localeDateFormat = new SimpleDateFormat(NEW_FORMAT);
        try {
            // The incoming date is expected as yyyy.MM.dd. If parsing fails, mDate keeps the raw
            // incoming string.
            Date d = resultDateFormat.parse(oldDateString);
            newDateString = localeDateFormat.format(d);
            mDate = newDateString;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Defaults to 0 when the caller supplied no index.
        index = intent.getIntExtra("index", 0);
        initActionBar(getContext().getString(R.string.watchface_dday_counter));

        return mInflaterView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setBottomButton(0);
        setExtendedAppBarEnabled(false);
        // Views exist only after onCreateView has inflated them, so the texts are filled in here.
        setTitleDateText(mTitle, mDate);
        setDateButtonClickListener(mDateBtn);
        mCancelButton = getCancelButton();
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without calling setResult, so the caller receives the default cancelled
                // result with no data.
                getActivity().finish();
            }
        });
        mSaveButton = getSaveButton();
        setDDayOkClickListener(mSaveButton);
        mTitleTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Save is disabled and dimmed while the title is empty or whitespace only. This
                // check runs only on edits; the initial enabled state is not set here.
                if (mTitleTextView.getText().toString().trim().length()  == 0)
                {
                    mSaveButton.setEnabled(false);
                    mSaveButton.setAlpha(0.5f);
                } else
                {
                    mSaveButton.setEnabled(true);
                    mSaveButton.setAlpha(1f);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cuts over-long text to the first DDAY_TITLE_MAX_LENGTH characters, so a
                // 12-character paste keeps 10. It then moves the cursor to the end and shows the
                // limit warning. setText re-enters this watcher, but the shortened text no longer
                // exceeds the limit, so it stops after one pass.
                if (editable.length() > DDAY_TITLE_MAX_LENGTH) {
                    mTitleTextView.setText(editable.toString().substring(0, DDAY_TITLE_MAX_LENGTH));
                    mTitleTextView.setSelection(mTitleTextView.getText().length());
                    WatchfaceUtils.showMessage(getActivity(), String.format(getContext().getString(R.string.maximum_size_warning_lock_gear), DDAY_TITLE_MAX_LENGTH));
                }
            }
        });
    }

    /**
     * Length filter that also shows a warning whenever input is cut. super.filter returns null
     * when the edit fits and the truncated replacement when it does not. One Toast is reused
     * across consecutive truncations and is dropped after an edit that fits.
     */
    public InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(DDAY_TITLE_MAX_LENGTH) {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence chk = super.filter(source, start, end, dest, dstart, dend);
            if (chk != null) {
                if (mToast == null) {
                    mToast = Toast.makeText(getContext(), " ", Toast.LENGTH_SHORT);
                }
                mToast.setText(String.format(getContext().getString(R.string.maximum_size_warning_lock_gear), DDAY_TITLE_MAX_LENGTH));
                mToast.show();
            } else {
                mToast = null;
            }
            return chk;
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
