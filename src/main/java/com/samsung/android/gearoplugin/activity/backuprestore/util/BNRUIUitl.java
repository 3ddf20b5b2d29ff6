package com.samsung.android.gearoplugin.activity.backuprestore.util;

import android.content.Context;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;

/**
 * Dialogs that the backup and restore screens share.
 */
public class BNRUIUitl {

    /**
     * The one-button dialog shown when Samsung Cloud refuses the account's backup because its data
     * processing is restricted (GDPR). The caller sets the OK button's listener and shows it.
     */
    public static CommonDialog createGDPRErrorDialog(Context context) {
        CommonDialog dialog = new CommonDialog(context, 1, 0, 1);
        dialog.createDialog();
        dialog.setTitle(context.getString(R.string.couldnt_connect_to_samsung_cloud));
        dialog.setMessage(context.getString(R.string.bnr_gdpr_error_message));
        return dialog;
    }
}
