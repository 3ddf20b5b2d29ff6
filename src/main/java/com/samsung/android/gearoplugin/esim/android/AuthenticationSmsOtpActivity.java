package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The carrier's SMS check during the mobile plan set-up: the carrier sent a code to the phone's
 * number, the user enters it here. The code goes back to the set-up screen as the result
 * (request 3000: "otp_code" with the "subscriptionType" that the carrier asked for); cancelling
 * returns RESULT_CANCELED.
 */
public class AuthenticationSmsOtpActivity extends BaseFragment {
    private static final String TAG = AuthenticationSmsOtpActivity.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.esim_sms_otp, container, false);
        final EditText codeView = view.findViewById(R.id.otp_code);
        view.findViewById(R.id.otp_confirm).setOnClickListener(v -> {
            String code = codeView.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                codeView.setError(getString(R.string.esim_otp_enter_code));
                return;
            }
            EsimLog.dw(TAG, "code entered");
            Intent result = new Intent();
            result.putExtra("otp_code", code);
            result.putExtra("subscriptionType", getActivity().getIntent().getStringExtra("subscriptionType"));
            getActivity().setResult(Activity.RESULT_OK, result);
            getActivity().finish();
        });
        view.findViewById(R.id.otp_cancel).setOnClickListener(v -> {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar(getString(R.string.setting_mobile_network));
    }
}
