/*
 * Shows a cancelable dialog with an image's name, MIME type and size, filled in by setMessage. It
 * uses a custom layout whose title and button row appear only when their setters are called.
 * SAGalleryTransferDialogUtility builds it, wires the OK button and the cancel listener, then
 * calls show.
 */
package com.samsung.accessory.goproviders.sagallery.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

public class SAGalleryTransferImageInfoDialog {

    private final Dialog mDialog;
    private final Context mContext;
    private final LinearLayout mLayout;

    public SAGalleryTransferImageInfoDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background lets the layout draw its own frame instead of the theme's.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.gallery_transfer_image_info_dialog, null);

        mDialog.setContentView(mLayout);
        // The back key cancels this dialog, which runs the listener given to setOnCancelListener.
        mDialog.setCancelable(true);
    }

    public void setTitle(String message) {
        TextView titleTV = (TextView) mLayout.findViewById(R.id.title);
        titleTV.setVisibility(View.VISIBLE);
        titleTV.setText(message);
    }

    /**
     * Each string resource takes the given values as format arguments.
     */
    public void setMessage(String name, String mimeType, long length) {
        TextView nameTV = (TextView) mLayout.findViewById(R.id.file_name);
        nameTV.setText(mContext.getResources().getString(R.string.sagallery_image_details_name, name));

        TextView typeTV = (TextView) mLayout.findViewById(R.id.file_type);
        typeTV.setText(mContext.getResources().getString(R.string.sagallery_image_details_type, mimeType));

        String value;
        String unit;
        // Integer division truncates to whole KB, and sizes above 1024 KB are shown in MB with two
        // decimals. For example, 3,500,000 bytes gives 3417 KB and then "3.34" MB, 1,048,576 bytes
        // stays at "1024" KB, and anything under 1024 bytes shows "0" KB.
        long fileSizeKByte = length / 1024;
        if (fileSizeKByte > 1024) {
            // String.format uses the default locale, so the decimal separator follows the device
            // language.
            value = String.format("%.2f", (float) fileSizeKByte / 1024);
            unit = "MB";
        } else {
            value = fileSizeKByte + "";
            unit = "KB";
        }
        TextView lengthTv = (TextView) mLayout.findViewById(R.id.file_size);
        lengthTv.setText(mContext.getResources().getString(R.string.sagallery_image_details_size, value, unit));
    }

    /**
     * The button row stays hidden until setPositiveButton makes it visible.
     */
    private void setButtonParentVisiblility(int visiblity) {
        View view = mLayout.findViewById(R.id.btnparent);
        view.setVisibility(visiblity);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
    }

    public void setPositiveButton(String message, View.OnClickListener listener) {
        setButtonParentVisiblility(View.VISIBLE);
        TextView button = (TextView) mLayout.findViewById(R.id.positive);
        button.setText(message);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }

    /**
     * Builds nothing; returns the dialog already configured by the constructor and setters.
     */
    public Dialog create() {
        return mDialog;
    }

    public void show() {
        if (mDialog == null)
            return;

        mDialog.show();
    }

    /**
     * Does nothing when the dialog is not showing, so repeated calls are harmless.
     */
    public void dismiss() {
        if (mDialog == null || !mDialog.isShowing())
            return;

        mDialog.dismiss();
    }

    public boolean isShowing() {
        if (mDialog == null)
            return false;
        return mDialog.isShowing();
    }
}
