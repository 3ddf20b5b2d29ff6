package com.samsung.android.gearoplugin.commonui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.gearoplugin.R;

/**
 * Asks the user in China to agree to the cloud service's terms before remote connection is turned
 * on; the listener hears Agree or Disagree.
 */
public class ChinaSCSAgreementDialog extends DialogFragment {
    private final IDialogButtonListener mListener;

    public interface IDialogButtonListener {
        void onPositiveButtonPressed();

        void onNegativeButtonPressed();
    }

    public ChinaSCSAgreementDialog() {
        mListener = null;
        setCancelable(false);
    }

    public ChinaSCSAgreementDialog(FragmentManager fragmentManager, IDialogButtonListener listener) {
        mListener = listener;
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.china_scs_agreement_title)
                .setMessage(R.string.china_scs_agreement_message)
                .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onPositiveButtonPressed();
                        }
                    }
                })
                .setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onNegativeButtonPressed();
                        }
                    }
                })
                .create();
    }
}
