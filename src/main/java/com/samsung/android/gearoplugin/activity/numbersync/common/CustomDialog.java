/*
 * Shows a terms-and-conditions agreement dialog, built on ProgressDialog, with a custom layout.
 * The body text is a confirmation string followed by a URL string, and the URL part is made a
 * clickable, coloured, underlined link. Taps on the link and on the agree and cancel buttons all
 * go to one TermsAndConditionEventListener. That listener is supplied separately through
 * setTermsAndConditionsHandler and is only read when a tap happens.
 */
package com.samsung.android.gearoplugin.activity.numbersync.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.numbersync.eventhandler.TermsAndConditionEventListener;
import com.samsung.android.numbersync.common.NSLog;

public class CustomDialog extends ProgressDialog {
    private Context context;
    private TermsAndConditionEventListener termsAndConditionEventListener;
    private static final String TAG = CustomDialog.class.getSimpleName();

    /**
     * Keeps the context, because the layout, strings and colour are looked up later, in onCreate
     * and in the span.
     */
    public CustomDialog(Context context) {
        super(context);

        // Logcat
        NSLog.i(TAG, "CustomDialog", "Constructor is called for this class.");
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configUserTnCAgreementDialog();
        makeDialogForm();
    }

    public void makeDialogForm() {
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_shape);
    }

    /**
     * The listener is read at tap time, not at creation, so it must be set before the user can tap
     * the link or buttons.
     */
    public void setTermsAndConditionsHandler(TermsAndConditionEventListener termsAndConditionsHandler) {
        termsAndConditionEventListener = termsAndConditionsHandler;
    }

    // This is for asking user to agree on terms and condition
    private void configUserTnCAgreementDialog() {
        NSLog.i(TAG, "configUserTnCAgreementDialog", ">> Enter");

        // Get two text.
        // --> $confirmation$$url$
        String urlText = context.getResources().getString(R.string.numbersync_terms_condition_launch_url_text);
        String confirmationText =  context.getResources().getString(R.string.numbersync_terms_condition_confirmation_text);
        String termsConditionMsg =  confirmationText + urlText ;
        // The span sets its own colour and underline in updateDrawState, so the link look comes
        // from a colour resource rather than the TextView's default link colour.
        ClickableSpan clickspan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        NSLog.i(TAG, "configUserTnCAgreementDialog", "updatingDrawState is being called.");
                        ds.setColor(ContextCompat.getColor(context, R.color.fragment_synced_watch_list_terms_condition_dialog_launch_url_text_color));
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(View view) {
                        NSLog.i(TAG, "configUserTnCAgreementDialog", "User taps on Terms & Condition launch Url.");
                        termsAndConditionEventListener.onClickTermsAndConditionText();
                    }
                };

        // Make clickView to Url Button
        int startIndexOfClickView = termsConditionMsg.indexOf(urlText);
        // The link covers the span from the URL text's first occurrence to its end. For example, a
        // 20-character confirmation plus a 10-character URL gives the range 20 to 30.
        int endIndexofClickView = startIndexOfClickView + urlText.length();

        SpannableString spannableString = new SpannableString(termsConditionMsg);
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is inserted at either edge.
        spannableString.setSpan(clickspan, startIndexOfClickView, endIndexofClickView, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
   
        // Set custom layout
        setContentView(R.layout.dialog_user_tc_agreement);

        // Get terms and condition dialog objects
        TextView dialog_tc_agreement_msg = (TextView) findViewById(R.id.dialog_tc_agreement_description);

        Button agreeButton = (Button) findViewById(R.id.dialog_tc_agreement_btn);
        Button cancelButton = (Button) findViewById(R.id.dialog_tc_cancel_btn);

        // Without LinkMovementMethod, the TextView would draw the span but never pass taps to its
        // onClick.
        dialog_tc_agreement_msg.setMovementMethod(LinkMovementMethod.getInstance());
        dialog_tc_agreement_msg.setText(spannableString);

        // Each button only forwards to the listener. The dialog does not dismiss itself here, so
        // closing it is left to the listener.
        agreeButton.setOnClickListener(v -> termsAndConditionEventListener.onClickAgreeButton());
        cancelButton.setOnClickListener(v ->  termsAndConditionEventListener.onClickTermsAndConditionCancelButton());
    }
}
