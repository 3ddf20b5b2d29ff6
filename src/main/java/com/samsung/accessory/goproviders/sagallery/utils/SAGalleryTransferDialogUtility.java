/*
 * Keeps one shared set of gallery transfer popups: the error alerts, the apply alert, image
 * details and a preparing spinner. It records in mEnablePopup which kind is on screen. Each show
 * method that goes ahead first closes every open popup through dismissAllDialog, which also resets
 * the state to NONE. It then builds a fresh dialog, sets the state and wires the buttons so that a
 * press or a cancel returns the state to NONE. getPopupState lets callers, and
 * showImageInfoDialog, check what is up before showing something else.
 */
package com.samsung.accessory.goproviders.sagallery.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.samsung.accessory.goproviders.R;

public class SAGalleryTransferDialogUtility {
    private final String TAG = SAGalleryTransferDialogUtility.class.getSimpleName();
    /**
     * Held in a static field, so the dialogs stored below, and the contexts they were built with,
     * stay referenced after they close.
     */
    private static SAGalleryTransferDialogUtility mInstance = null;

    /**
     * Shared by the low memory, send fail and auto sync popups, so only one of them exists at a
     * time.
     */
    private SAGalleryTransferAlertDialog mErrorDlg = null;
    private SAGalleryTransferAlertDialog mApplyDlg = null;
    private SAGalleryTransferImageInfoDialog mImageInfoDlg = null;
    private ProgressDialog mPreparingDialog = null;
    /**
     * Set when a popup is shown and set back to NONE when it closes. showApplyDialog never sets
     * it, so it reads NONE while the apply dialog is up.
     */
    private int mEnablePopup = DialogType.NONE;

    /**
     * Interface fields are implicitly static constants; these are the values held in mEnablePopup.
     */
    public interface DialogType {
        public final int NONE = 0;
        public final int LOW_MEMORY = 1;
        public final int SEND_FAIL = 2;
        public final int FILE_INFO = 3;
        public final int PREPAREING = 4;
        public final int AUTO_TRANSFERRING = 5;
    }

    public static SAGalleryTransferDialogUtility getInstance() {
        if (mInstance == null) {
            mInstance = new SAGalleryTransferDialogUtility();
        }
        return mInstance;
    }

    public void showLowMemoryDialog(Context context, final SAGalleryTransferAlertDialog.OnDialogButtonClickListener listener) {
        // Closes any other popup and resets the state first, so the low memory alert replaces
        // whatever was showing.
        dismissAllDialog();
        if (mErrorDlg == null || !mErrorDlg.isShowing()) {
            mEnablePopup = DialogType.LOW_MEMORY;
            mErrorDlg = new SAGalleryTransferAlertDialog(context);
            mErrorDlg.setTitle(context.getString(R.string.sagallery_image_sent_no_space_dialog_title));
            mErrorDlg.setMessage(context.getString(R.string.sagallery_image_no_space_dialog_message));
            // The state is reset before the listener runs, so a listener that queries
            // getPopupState sees NONE.
            mErrorDlg.setPositiveButton(context.getString(android.R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnablePopup = DialogType.NONE;
                    listener.onPositiveButtonClick();
                    mErrorDlg.dismiss();
                }
            });
            // The alert is not cancelable by the back key, so this runs only if the dialog is
            // cancelled some other way, and it does not call the listener.
            mErrorDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mEnablePopup = DialogType.NONE;
                }
            });
            mErrorDlg.create();
            mErrorDlg.show();

        }
        Log.i(TAG, "showLowMemoryDialog Created");
    }

    public void showSendFailDialog(Context context, final SAGalleryTransferAlertDialog.OnDialogButtonClickListener listener) {
        dismissAllDialog();
        if (mErrorDlg == null || !mErrorDlg.isShowing()) {
            mErrorDlg = new SAGalleryTransferAlertDialog(context);
            mEnablePopup = DialogType.SEND_FAIL;
            mErrorDlg = new SAGalleryTransferAlertDialog(context);
            mErrorDlg.setMessage(context.getString(R.string.sagallery_image_copy_failed_dialog_message));
            // Retry and Cancel map to the listener's positive and negative callbacks.
            mErrorDlg.setPositiveButton(context.getString(R.string.retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnablePopup = DialogType.NONE;
                    listener.onPositiveButtonClick();
                    mErrorDlg.dismiss();
                }
            });
            mErrorDlg.setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnablePopup = DialogType.NONE;
                    listener.onNegativeButtonClick();
                    mErrorDlg.dismiss();

                }
            });
            mErrorDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mEnablePopup = DialogType.NONE;
                }
            });
            mErrorDlg.create();
            mErrorDlg.show();
        }
    }

    public void showImageInfoDialog(Context context, String fileName, String mimeType, long length) {
        // Details are shown only when the state is NONE or FILE_INFO, so they never replace an
        // error, preparing or auto sync popup. The apply dialog leaves the state at NONE, so
        // details can replace it.
        if (getPopupState() != DialogType.LOW_MEMORY && getPopupState() != DialogType.SEND_FAIL
                && getPopupState() != DialogType.PREPAREING && getPopupState() != DialogType.AUTO_TRANSFERRING) {
            dismissAllDialog();
            if (mImageInfoDlg == null || !mImageInfoDlg.isShowing()) {
                mImageInfoDlg = new SAGalleryTransferImageInfoDialog(context);
                mEnablePopup = DialogType.FILE_INFO;
                mImageInfoDlg = new SAGalleryTransferImageInfoDialog(context);
                mImageInfoDlg.setTitle(context.getString(R.string.sagallery_image_details_title));
                mImageInfoDlg.setMessage(fileName, mimeType, length);
                mImageInfoDlg.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEnablePopup = DialogType.NONE;
                        mImageInfoDlg.dismiss();
                    }
                });
                mImageInfoDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mEnablePopup = DialogType.NONE;
                    }
                });
                mImageInfoDlg.create();
                mImageInfoDlg.show();
            }
        }
    }

    public void showPreparingDialog(Context context) {
        // A second call while the spinner is up keeps the current spinner instead of rebuilding
        // it.
        if (getPopupState() == DialogType.PREPAREING) {
            return;
        }
        dismissAllDialog();
        mPreparingDialog = new ProgressDialog(context);
        mPreparingDialog.setMessage(context.getString(R.string.checking_files_to_send));
        // Neither the back key nor outside touches close the spinner; it goes away only through
        // dismissAllDialog, which the next show method calls.
        mPreparingDialog.setCancelable(false);
        mPreparingDialog.setCanceledOnTouchOutside(false);
        mPreparingDialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_spinner));
        mEnablePopup = DialogType.PREPAREING;

        // A dismiss listener covers every way the spinner closes, so the state returns to NONE
        // unless another popup has been shown since.
        mPreparingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The identity check stops an older spinner that was replaced by a newer one from
                // clearing the newer spinner's state when it closes late.
                if (dialog == mPreparingDialog && mEnablePopup == DialogType.PREPAREING) {
                    mEnablePopup = DialogType.NONE;
                }
            }
        });
        mPreparingDialog.show();
    }

    public void showAutoSyncStartedDialog(Context context, final SAGalleryTransferAlertDialog.OnDialogButtonClickListener listener) {
        // As with the spinner, a repeated call while the auto sync popup is up is ignored.
        if (getPopupState() == DialogType.AUTO_TRANSFERRING) {
            return;
        }
        dismissAllDialog();
        if (mErrorDlg == null || !mErrorDlg.isShowing()) {
            mEnablePopup = DialogType.AUTO_TRANSFERRING;
            mErrorDlg = new SAGalleryTransferAlertDialog(context);
            mErrorDlg.setTitle(context.getString(R.string.sagallery_image_auto_syncing_dialog_title));
            mErrorDlg.setMessage(context.getString(R.string.sagallery_image_auto_syncing_dialog_message));
            mErrorDlg.setPositiveButton(context.getString(android.R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnablePopup = DialogType.NONE;
                    listener.onPositiveButtonClick();
                    mErrorDlg.dismiss();
                }
            });
            // Cancelling counts the same as pressing OK, so the listener's positive callback runs
            // either way.
            mErrorDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mEnablePopup = DialogType.NONE;
                    listener.onPositiveButtonClick();
                }
            });
            mErrorDlg.create();
            mErrorDlg.show();
        }
        Log.i(TAG, "showLowMemoryDialog Created");
    }

    public void showApplyDialog(Context context, final SAGalleryTransferAlertDialog.OnDialogButtonClickListener listener) {
        dismissAllDialog();
        // No DialogType is set here, unlike the other popups, so the state stays NONE from
        // dismissAllDialog while this dialog is up.
        if (mApplyDlg == null || !mApplyDlg.isShowing()) {
            mApplyDlg = new SAGalleryTransferAlertDialog(context);
            mApplyDlg.setMessage(context.getString(R.string.apply_dialog_message));
            mApplyDlg.setPositiveButton(context.getString(R.string.apply), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnablePopup = DialogType.NONE;
                    listener.onPositiveButtonClick();
                    mApplyDlg.dismiss();
                }
            });
            mApplyDlg.setNegativeButton(context.getString(R.string.discard), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnablePopup = DialogType.NONE;
                    listener.onNegativeButtonClick();
                    mApplyDlg.dismiss();
                }
            });
            // The neutral button only closes the dialog; neither listener callback runs.
            mApplyDlg.setNeutralButton(context.getString(R.string.apply_dialog_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnablePopup = DialogType.NONE;
                    mApplyDlg.dismiss();
                }
            });
            mApplyDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mEnablePopup = DialogType.NONE;
                }
            });
            mApplyDlg.create();
            mApplyDlg.show();
        }
        Log.i(TAG, "showApplyDialog Created");
    }

    /**
     * Returns one of the DialogType values; NONE also covers the case where the apply dialog is
     * open.
     */
    public int getPopupState() {
        return mEnablePopup;
    }

    /**
     * Resets the state before dismissing, so the spinner's dismiss listener finds NONE and leaves
     * it alone. Each dialog is closed only if it is showing.
     */
    public void dismissAllDialog() {
        mEnablePopup = DialogType.NONE;

        if (null != mErrorDlg && mErrorDlg.isShowing()) {
            mErrorDlg.dismiss();
        }

        if (null != mImageInfoDlg && mImageInfoDlg.isShowing()) {
            mImageInfoDlg.dismiss();
        }

        if (null != mPreparingDialog && mPreparingDialog.isShowing()) {
            mPreparingDialog.dismiss();
        }
        if (null != mApplyDlg && mApplyDlg.isShowing()) {
            mApplyDlg.dismiss();
        }
    }
}
