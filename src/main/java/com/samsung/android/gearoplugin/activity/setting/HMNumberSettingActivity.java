/*
 * Lets the user edit the phone number of the current wearable device and sends it to that device.
 * onCreate loads the device ID and the stored number, fills the text field with that number, and
 * wires the OK and Cancel buttons. OK sends the typed text through HostManagerInterface and then
 * closes the screen. Cancel only closes it. A weakly held handler is registered as the
 * call-forwarding listener, and message 4037 also closes the screen. The soft keyboard is shown
 * after a delay on resume and hidden on pause and on every close path.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.lang.ref.WeakReference;

public class HMNumberSettingActivity extends Activity {
    private static final String TAG = HMNumberSettingActivity.class.getSimpleName();
    private SetupwizardBottomLayout mBottomLayout;
    private String mDeviceId = null;
    private EditText mEditText = null;
    private HostManagerInterface mHostManagerInterface;
    private String mWearablePhoneNumber = null;
    /**
     * Holds the activity only through a WeakReference and is registered as the call-forwarding
     * listener at the end of onCreate.
     */
    private final CallForwardHandler mCallForwardHandler = new CallForwardHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreateView()");
        this.mHostManagerInterface = HostManagerInterface.getInstance();
        this.mDeviceId = HostManagerUtils.getCurrentDeviceID(this);
        // Read once at creation to fill the field; sendNumberSetting later overwrites it with
        // whatever was typed.
        this.mWearablePhoneNumber = CallforwardingUtil.getWearableNumber(this.mDeviceId);
        setContentView(R.layout.activity_setting_number_dialog);
        this.mEditText = (EditText) findViewById(R.id.getGearNumber);
        this.mEditText.setFocusable(true);
        this.mEditText.setText(getNumberMessageText());
        // Moves the cursor to the end of the filled-in number so typing adds to it rather than
        // going before it.
        Selection.setSelection(this.mEditText.getText(), this.mEditText.getText().length());
        this.mEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the field disables OK at once. The setText above
                // ran before this watcher was added, so the first button state comes from onResume
                // instead.
                HMNumberSettingActivity.this.setButtonState(s.toString().length());
            }
        });
        this.mBottomLayout = (SetupwizardBottomLayout) findViewById(R.id.layout_bottom_button);
        this.mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(HMNumberSettingActivity.TAG, "click ok button");
                SALogUtil.insertSALog("603", 6008L, "OK");
                // The number is sent before onBackPressed hides the keyboard and finishes, so the
                // send still reads the text the user typed.
                HMNumberSettingActivity.this.sendNumberSetting();
                HMNumberSettingActivity.this.onBackPressed();
            }
        });
        this.mBottomLayout.setOnClickButtonListener(0, new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(HMNumberSettingActivity.TAG, "click cancel button");
                SALogUtil.insertSALog("603", 6007L, "Cancel");
                HMNumberSettingActivity.this.onBackPressed();
            }
        });
        // Registered last, after mEditText exists, because handling a message calls setShowSIP,
        // which uses the field.
        this.mHostManagerInterface.setCallForwardingListener(this.mCallForwardHandler);
    }

    /**
     * OK, Cancel and the system back key all end here, so the keyboard is always hidden before
     * finish.
     */
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");
        setShowSIP(false);
        finish();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Log.d(TAG, "onOptionsItemSelected home");
        }
        return super.onOptionsItemSelected(item);
    }

    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
        // Needed because the watcher fires only on changes. For example, a stored number of 10
        // digits enables OK here, while an empty field keeps it disabled.
        setButtonState(this.mEditText.getText().length());
        this.mEditText.requestFocus();
        if (this.mEditText.isFocused()) {
            setShowSIP(true);
        }
    }

    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
        setShowSIP(false);
    }

    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
    }

    private void initActionBar() {
    }

    /**
     * Only an empty field is rejected. Any non-zero length, whatever the characters, enables OK.
     */
    private void setButtonState(int length) {
        Log.d(TAG, "setButtonState - length : " + length);
        if (length == 0) {
            this.mBottomLayout.setNextButtonEnabled(false);
        } else {
            this.mBottomLayout.setNextButtonEnabled(true);
        }
    }

    private void setShowSIP(boolean isShowSIP) {
        Log.d(TAG, "setShowSIP() - isShowSIP : " + isShowSIP);
        if (isShowSIP) {
            Handler handler = new Handler();
            // Focus is checked when the show is posted, not when it runs 500 ms later. An
            // unfocused field gets no keyboard, and that case returns without doing anything.
            if (this.mEditText.isFocused()) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ((InputMethodManager) HMNumberSettingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(HMNumberSettingActivity.this.mEditText, 0);
                    }
                }, 500);
                return;
            }
            return;
        }
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.mEditText.getWindowToken(), 0);
    }

    private String getNumberMessageText() {
        // If hasDeviceNumber rejects the stored value, the field starts empty and OK starts
        // disabled.
        if (CallforwardingUtil.hasDeviceNumber(this.mWearablePhoneNumber)) {
            return this.mWearablePhoneNumber;
        }
        return "";
    }

    private void sendNumberSetting() {
        Log.d(TAG, "sendNumberSetting()");
        this.mWearablePhoneNumber = this.mEditText.getText().toString();
        CallforwardingUtil.printPhoneNumber(this.mWearablePhoneNumber);
        // Sends the raw field text unchanged, including an empty or partial number if OK were
        // pressed in that state.
        this.mHostManagerInterface.sendJSONDataFromApp(this.mDeviceId, 5025, String.valueOf(this.mWearablePhoneNumber));
    }

    /**
     * Static, so it holds no implicit reference to the activity. Messages that arrive after the
     * activity has been collected are dropped.
     */
    private static class CallForwardHandler extends Handler {
        private final WeakReference<HMNumberSettingActivity> mActivity;

        public CallForwardHandler(HMNumberSettingActivity activity) {
            this.mActivity = new WeakReference(activity);
        }

        public void handleMessage(Message msg) {
            HMNumberSettingActivity activity = (HMNumberSettingActivity) this.mActivity.get();
            if (activity != null) {
                Log.d(HMNumberSettingActivity.TAG, "CallForwardHandler() - " + msg.what);
                switch (msg.what) {
                    // Only this code has an effect: it hides the keyboard and finishes the
                    // activity. All other codes are logged and ignored.
                    case 4037:
                        activity.setShowSIP(false);
                        activity.finish();
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
