/*
 * Wraps a plain Dialog around a custom inflated layout whose title, message, check box and buttons
 * stay hidden until their setters are called. Callers configure it through the setters and then
 * call show. By default the back key and outside touches do not close it. Its own cancel hook
 * forwards to an optional OnDialogCancelListener. SAGalleryTransferDialogUtility builds its alert
 * popups this way and passes button presses on through OnDialogButtonClickListener.
 */
package com.samsung.accessory.goproviders.sagallery.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

public class SAGalleryTransferAlertDialog {

    private final Dialog mDialog;
    private final LinearLayout mLayout;
    private CheckBox mCheckBox;

    private OnDialogCancelListener mOnDialogCancelListener;
    private int mType;

    public SAGalleryTransferAlertDialog(Context context) {
        mLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.gallery_transfer_custom_alert, null);
        // The MinWidth theme keeps the dialog from shrinking to its content, and the transparent
        // background set below lets the layout's own background replace the theme's frame.
        mDialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        Window window = mDialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(mLayout);
        // With these settings the back key and outside touches leave the dialog open;
        // setCanceledOnTouchOutside further down can change the outside-touch part.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams params = window.getAttributes();
        // Dims the content behind the dialog to 30 percent; FLAG_DIM_BEHIND must be set for
        // dimAmount to take effect.
        params.dimAmount = 0.3f;
        window.setAttributes(params);

        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
        // This is the dialog's only cancel listener until setOnCancelListener replaces it, after
        // which OnDialogCancelListener is no longer called.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(mOnDialogCancelListener != null) mOnDialogCancelListener.onCancel();
            }
        });
    }
    
    public void setTitle(String title){
        TextView titleTV = (TextView) mLayout.findViewById(R.id.title);
        titleTV.setVisibility(View.VISIBLE);
        titleTV.setText(title);
    }
    
    public void setMessage(String message){
        TextView messageTV = (TextView) mLayout.findViewById(R.id.message);
        messageTV.setMovementMethod(new ScrollingMovementMethod());
        messageTV.setVisibility(View.VISIBLE);
        messageTV.setText(message);
    }
    
    /**
     * Zeroes the message's bottom padding so the check box sits right under it. isChecked reads
     * this box and returns false until this method has been called.
     */
    public void setCheckMessage(String message) {
        mCheckBox = (CheckBox) mLayout.findViewById(R.id.check);
        mCheckBox.setVisibility(View.VISIBLE);
        mCheckBox.setText(message);
        View view = mLayout.findViewById(R.id.message);
        view.setPadding(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), 0);
    }

    /**
     * The row holding all three buttons stays hidden until one of the button setters makes it
     * visible.
     */
    private void setButtonParentVisiblility(int visiblity) {
        View view = mLayout.findViewById(R.id.btnparent);
        view.setVisibility(visiblity);
    }
    
    public void setPositiveButton(String message, View.OnClickListener listener) {
        setButtonParentVisiblility(View.VISIBLE);
        
        TextView button = (TextView) mLayout.findViewById(R.id.positive);
        button.setText(message);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }
    
    public void setNegativeButton(String message, View.OnClickListener listener) {
        setButtonParentVisiblility(View.VISIBLE);

        TextView button = (TextView) mLayout.findViewById(R.id.negative);
        button.setText(message);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }

    public void setNeutralButton(String message, View.OnClickListener listener) {
        setButtonParentVisiblility(View.VISIBLE);

        TextView button = (TextView) mLayout.findViewById(R.id.neutral);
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
        if(mDialog == null) return;
        
        mDialog.show();
    }
    
    /**
     * Does nothing when the dialog is not showing, so repeated calls are harmless.
     */
    public void dismiss() {
        if(mDialog == null || !mDialog.isShowing()) return;

        mDialog.dismiss();

    }

    public boolean isShowing() {
        if (mDialog == null) {
            return false;
        }
        return mDialog.isShowing();
    }

    /**
     * False when no check box was set up through setCheckMessage.
     */
    public boolean isChecked() {
        return (mCheckBox!=null) ? mCheckBox.isChecked() : false;
    }
    
    public void setOnDialogCancelListener(OnDialogCancelListener l) {
        mOnDialogCancelListener = l;
    }

    public void setCanceledOnTouchOutside(boolean onTouch) {
        if(mDialog!=null) mDialog.setCanceledOnTouchOutside(onTouch);
    }

    /**
     * Replaces the listener set in the constructor, because a Dialog holds one cancel listener.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
    }
    
    public interface OnDialogCancelListener {
        public void onCancel();
    }

    /**
     * Makes the window a system alert so it can appear without an activity. The type has to be set
     * before show, and the app needs the overlay permission for this to work.
     */
    public void setSystemDialog() {
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    /**
     * Used by SAGalleryTransferDialogUtility to pass positive and negative button presses on to
     * its callers.
     */
    public interface OnDialogButtonClickListener {
        public void onPositiveButtonClick();
        public void onNegativeButtonClick();
    }

}
