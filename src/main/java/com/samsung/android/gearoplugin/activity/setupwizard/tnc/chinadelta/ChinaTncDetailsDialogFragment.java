package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardConst.ChinaSecondaryFunctionType;

/**
 * Details of one China consent item (what is collected, shared or sent abroad), with an OK button.
 * The same dialog as the backup one (backuprestore.util.BnRChinaTncDetailsDialogFragment), for the
 * SOS and diagnostic items.
 */
public class ChinaTncDetailsDialogFragment extends DialogFragment {
    private ChinaSecondaryFunctionType mType;

    public ChinaTncDetailsDialogFragment() {
    }

    public ChinaTncDetailsDialogFragment(ChinaSecondaryFunctionType type) {
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mType = (ChinaSecondaryFunctionType) getArguments().getSerializable("type");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.myDialogTheme);
        int title;
        int message;
        switch (mType) {
            case SOS_COLLECTION_SENSITIVE_INFORMATION:
                title = R.string.setupwizard_china_tnc_collection_sensitive_information;
                message = R.string.china_tnc_sos_collection_sensitive_details;
                break;
            case SOS_SHARING_PERSONAL_INFORMATION:
                title = R.string.setupwizard_china_tnc_sharing_personal_information;
                message = R.string.china_tnc_sos_sharing_details;
                break;
            case SOS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION:
                title = R.string.setupwizard_china_tnc_cross_border_transfer;
                message = R.string.china_tnc_sos_cross_border_details;
                break;
            case DIAGNOSTIC_COLLECTION_PERSONAL_INFORMATION:
                title = R.string.setupwizard_china_tnc_collection_personal_information;
                message = R.string.china_tnc_diagnostic_collection_details;
                break;
            case DIAGNOSTIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION:
                title = R.string.setupwizard_china_tnc_cross_border_transfer;
                message = R.string.china_tnc_diagnostic_cross_border_details;
                break;
            default:
                title = 0;
                message = 0;
                break;
        }
        if (title != 0) {
            builder.setTitle(getString(title));
        }
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.bnr_tnc_detail_dialog_layout, null);
        TextView messageText = dialogView.findViewById(R.id.message_text);
        if (message != 0) {
            messageText.setText(getString(message));
        }
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setView(dialogView);
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
        return builder.create();
    }
}
