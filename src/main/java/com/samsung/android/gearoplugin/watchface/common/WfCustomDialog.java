/*
 * Watch-face dialog that reuses CustomDialog's constructors and replaces only the stub watch-face
 * download confirmation layout and its two button handlers.
 */
package com.samsung.android.gearoplugin.watchface.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CustomDialog;

public class WfCustomDialog extends CustomDialog {

    private static final String TAG = CustomDialog.class.getSimpleName();

    /**
     * Each constructor only passes its arguments to the matching CustomDialog constructor.
     */
    public WfCustomDialog(Context context, int category) {
        super(context, category);
    }

    public WfCustomDialog(Context context, int category, boolean checked) {
        super(context, category, checked);
    }

    public WfCustomDialog(Context context, int category, boolean showTitle, boolean showMessage) {
        super(context, category, showTitle, showMessage);
    }

    /**
     * Fills the download-confirm layout: OK hands off to handleOKClicked in CustomDialog, and
     * Cancel closes the dialog.
     */
    @Override
    protected void setStubWatchfaceDownloadDialog() {
        this.setContentView(R.layout.dialog_category_watchface_stub_download_confirm);
        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WfCustomDialog.this.handleOKClicked();
            }
        });
        ((TextView)findViewById(com.samsung.android.gearnplugin.R.id.cancel_btn)).setText(R.string.cancel_dialog_button);
        // The cancel view comes from the gearnplugin resource class, and its label is set first,
        // before its click handler.
        findViewById(com.samsung.android.gearnplugin.R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WfCustomDialog.this.dismiss();
            }
        });
    }
}
