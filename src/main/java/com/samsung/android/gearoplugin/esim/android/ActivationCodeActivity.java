/*
 * Collects an eSIM activation code typed by the user and, when its second '$'-separated field
 * matches the platform web-URL pattern and the device supports ESIM2 activation, sends a profile
 * download for the device and closes the host activity with RESULT_OK. onCreate reads the device
 * id and creates a main-thread handler. onCreateView builds the input field with a character
 * filter and a Next-key handler, and onResume can post a delayed automatic entry that runs the
 * same checks. onDestroy drops any pending automatic entry.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivationCodeActivity extends BaseFragment {
    private static final String TAG = ActivationCodeActivity.class.getSimpleName();
    private EditText activation_code_edittext;
    /**
     * Read from the hosting activity's "deviceid" extra, so it is null when the intent lacks that
     * extra; every eSIMUtil call here passes it through unchanged.
     */
    private String mDeviceId;
    /**
     * Created on the main looper so the delayed auto-test runnable can touch views; set to null in
     * onDestroy after its callbacks are cleared.
     */
    private Handler mAutomaticSimTestHandler = null;
    private TextView invalidCodeMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceId = getActivity().getIntent().getStringExtra("deviceid");
        mAutomaticSimTestHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activation_code_layout, container, false);
        activation_code_edittext = view.findViewById(R.id.activation_code_text);
        // Turns off prediction, images, stickers, GIFs and emoticons in the keyboard through
        // private IME options.
        activation_code_edittext.setPrivateImeOptions("inputType=PredictionOff;disableImage=true;disableSticker=true;disableGifKeyboard=true;disableEmoticonInput=true");
        // Rejects surrogate (e.g. emoji) and other-symbol characters
        InputFilter noSpecialCharaterInputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // One rejected character discards the whole inserted chunk, not just that
                // character: a paste of "AB😀" yields "" so nothing from it is added, while
                // returning null keeps the source as typed.
                for (int i = start; i < end; i++) {
                    int type =  Character.getType(source.charAt(i));
                    System.out.println("Type : " + type);
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        return "";
                    }
                }
                return null;
            }
        };
        // setFilters replaces the field's filter array, so any filters set from the layout are
        // dropped in favour of this one.
        activation_code_edittext.setFilters(new InputFilter[]{noSpecialCharaterInputFilter});
        invalidCodeMsg = view.findViewById(R.id.invalid_code);
        activation_code_edittext.requestFocus();
        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up together with the focus request above.
        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        activation_code_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Next action is consumed; it returns true even for empty or invalid
                // input so the keyboard action does nothing further.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    EsimLog.dw(TAG, "setOkBtnListener()::next onClick()");
                    Editable code = activation_code_edittext.getText();
                    if (!TextUtils.isEmpty(code)) {
                        if (isValidQRcode(code.toString())) {
                            invalidCodeMsg.setVisibility(View.INVISIBLE);
                            // When ESIM2 activation is not supported, a valid code leaves the
                            // screen open with the error hidden and nothing sent.
                            if (eSIMUtil.isSupportESIM2Activation(mDeviceId)) {
                                eSIMUtil.sendProfileDownload(mDeviceId, "activation_code", code.toString());
                                Intent resultIntent = new Intent();
                                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                                imgr.hideSoftInputFromWindow(
                                        v.getWindowToken(), 0);
                                getActivity().finish();
                            }
                        }else{
                            invalidCodeMsg.setVisibility(View.VISIBLE);
                            // An invalid code is cleared so the user retypes it from scratch.
                            activation_code_edittext.setText("");
                        }

                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume with auto-test on posts another runnable; they are only cancelled in
        // onDestroy.
        if (eSIMUtil.isAutoTestOn(mDeviceId)) {
            final InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            mAutomaticSimTestHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs the same validate, send and finish path as the Next action, three
                    // seconds after resume.
                    activation_code_edittext.setText("1$SMSP.EXAMPLE");
                    Editable code = activation_code_edittext.getText();
                    if (!TextUtils.isEmpty(code)) {
                        if (isValidQRcode(code.toString())) {
                            invalidCodeMsg.setVisibility(View.INVISIBLE);
                            if (eSIMUtil.isSupportESIM2Activation(mDeviceId)) {
                                eSIMUtil.sendProfileDownload(mDeviceId, "activation_code", code.toString());
                                Intent resultIntent = new Intent();
                                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                                imgr.hideSoftInputFromWindow(
                                        activation_code_edittext.getWindowToken(), 0);
                                getActivity().finish();
                            }
                        } else {
                            invalidCodeMsg.setVisibility(View.VISIBLE);
                            activation_code_edittext.setText("");
                        }
                    }
                }
            }, 3000L);
        }
    }

    private boolean isValidQRcode(String qrcode) {
        boolean result = false;
        // StringTokenizer skips empty fields: "1$host.example.com$ABC" gives three tokens, but
        // "$$host.example.com" gives only one and fails the count check.
        StringTokenizer st = new StringTokenizer(qrcode, "$");
        EsimLog.dw(TAG, "isValidQRcode st.countTokens() : " + st.countTokens());
        if (st.countTokens() >= 2) {
            // This log call also consumes the first token, so the next nextToken() returns the
            // second field; without it the URL check would run on the first field. For
            // "1$host.example.com$ABC", "1" is skipped here and "host.example.com" is tested.
            EsimLog.dw(TAG, "isValidQRcode 1 " + st.nextToken());
            if (isValidUrl(st.nextToken())) {
                result = true;
            }
        }
        EsimLog.dw(TAG, "isValidQRcode " + result);
        return result;
    }

    private boolean isValidUrl(final String url) {
        EsimLog.dw(TAG, "isValidUrl  " + url);
        Pattern urlPattern = Patterns.WEB_URL;
        // matches() requires the whole token to fit Patterns.WEB_URL, not just a substring.
        Matcher m = urlPattern.matcher(url);
        if (m.matches())
            return true;
        else
            return false;
    }



    @Override
    public void onDestroy() {
        EsimLog.dw(TAG, "onDestory()");
        super.onDestroy();
        if (mAutomaticSimTestHandler != null) {
            // Passing null removes every pending runnable, so an auto-test entry cannot fire after
            // the fragment is destroyed.
            mAutomaticSimTestHandler.removeCallbacksAndMessages(null);
            mAutomaticSimTestHandler = null;
        }
    }

}
