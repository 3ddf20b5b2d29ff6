/*
 * Builds one dialog from a shared template and shows it. Three integer codes given to the
 * constructor pick the title, message and button sections, and each section is shown or hidden to
 * match. createDialog inflates the layout and binds every view through getResourceID and
 * setBottomButtonLayouts. makeDialogForm then sets visibility from the codes, and the view is
 * wrapped in an AlertDialog with key handling and a dismiss listener before it is shown. The
 * setters and getters below work directly on the bound views, so they need createDialog to have
 * run first. Dismissal clears mContext and mDialog, and after that show, cancel and isShowing do
 * nothing or return false.
 */
package com.samsung.android.gearoplugin.commonui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.ShowButtonBackgroundSettingObserver;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.text.NumberFormat;

/*Template for basic Dialog*/
public class CommonDialog {
    private static final String TAG = "CommonDialog";

    /**
     * Created in createDialog only when HostManagerUtils reports button-shape support, and null
     * otherwise, which is why initShowButtonBackground's caller path and the dismiss listener both
     * check it before use.
     */
    private ShowButtonBackgroundSettingObserver mShowButtonBackgroundSettingObserver;
    /**
     * Forwards each change of the button-shape setting to initShowButtonBackground;
     * mOnDismissListener detaches it again so the observer holds no callback into a dismissed
     * dialog.
     */
    private final ShowButtonBackgroundSettingObserver.OnSettingValueChangeListener mOnSettingValueChangeListener = new ShowButtonBackgroundSettingObserver.OnSettingValueChangeListener() {
        @Override
        public void onChange(final boolean showButtonShape) {
            initShowButtonBackground(showButtonShape);
        }
    };

    /**
     * Chooses one drawable from the setting value and applies it to the OK and cancel buttons
     * only; the mid button keeps its own background. The null checks cover layouts in which a
     * button id was not found.
     */
    private void initShowButtonBackground(boolean showButtonShape) {
        com.samsung.android.gearoplugin.util.Log.i(TAG, "initShowButtonBackground() showButtonShape:" + showButtonShape);
        final int backgroundResId;
        if (showButtonShape) {
            backgroundResId = R.drawable.button_background_vision_show_shape;
        } else {
            backgroundResId = R.drawable.commondialog_button_ripple_effect;
        }

        if(mOkBtn != null) {
            mOkBtn.setBackgroundResource(backgroundResId);
        }
        if (mCancelBtn != null) {
            mCancelBtn.setBackgroundResource(backgroundResId);
        }
    }

    /**
     * Only stores the context and the three codes; no view exists until createDialog runs, so any
     * view setter called earlier dereferences a null field. Codes come from the Title_Type,
     * Message_Type and Button_Type interfaces below.
     */
    public CommonDialog(Context context, int title_type, int message_type, int button_type) {
        this.mContext = context;
        this.mTitleType = title_type;
        this.mMessageType = message_type;
        this.mButtonType = button_type;
    }

    /**
     * Both are set to null by dismiss() and by mOnDismissListener, so methods that read them (such
     * as setTextToOkBtn calling mContext.getString) need the dialog to still be live.
     */
    protected Context mContext = null;
    protected AlertDialog mDialog = null;

    private int mTitleType = Title_Type.TITLE_NOTHING;
    protected int mMessageType = Message_Type.MESSAGE_ONLY_TEXT;
    private int mButtonType = Button_Type.BUTTON_NOTHING;

    protected TextView mTitleTV = null;

    private RelativeLayout mEsimErrorMessageLayout = null;

    private ScrollView mEsimErrorMessageScrollLayout = null;

    private RelativeLayout mPopupMessageLayout = null;
    protected SettingDoubleTextItem mMessageModel = null;
    protected SettingDoubleTextItem mMessageEID = null;
    protected SettingDoubleTextItem mMessageAbout = null;
    protected SettingDoubleTextItem mMessageSwVersion = null;
    protected SettingDoubleTextItem mMessageError = null;
    protected TextView mMessageTV = null;
    protected LinkSpanTextView mLinkMessageTV = null;
    protected ImageView mMessageIV = null;

    protected LinearLayout mLayout_CB_TV = null;
    protected CheckBox mCB = null;
    protected TextView mCBMessageTV = null;

    private View mBottomMargin_IV_TV = null;
    private View mBottomMargin_TV_CB = null;

    private LinearLayout mPopupBtnLayout = null;
    private View mPopupButtonBottomMargin = null;
    protected TextView mOkBtn = null;
    protected TextView mMidBtn = null;
    protected View mMidBtnDivider = null;
    protected View mDividerBtn = null;
    protected TextView mCancelBtn = null;
    protected View mCancelBtnDivider = null;

    private RelativeLayout mCircleProgressLayout = null;
    private TextView mCircleProgressTV = null;
    protected RelativeLayout mProgressBarLayout = null;

    protected RelativeLayout mRootView = null;

    protected TextView mProgressBarMessageTV = null;
    protected TextView mProgressBarPercentTV = null;
    protected ProgressBar mProgressBar = null;
    protected RelativeLayout mRadionBtnLayout = null;
    private RelativeLayout mTextViewContainer = null;
    protected RadioGroup mRadioGroup = null;

    /**
     * Copy of the dialog's cancelable flag that the key listeners read, because they consume BACK
     * themselves and call cancel() only while this is true; only setCancelable changes it, and
     * only once mDialog exists.
     */
    private boolean mCancelable = true;

    private View mView = null;

    /**
     * A caller-chosen tag that is stored by setDialogType and returned by getDialogType; nothing
     * else in this class reads it.
     */
    private int mDialogType;

    private RelativeLayout mCircleProgressWithoutTextLayout = null;

    private RelativeLayout mEsimConfirmationCodeLayout = null;

    private EditText mConfirmationCodeTextBox = null;

    private int mNavigationColor = 0;

    private LinearLayout mCheckBoxUnderRadioLayout = null;

    private CheckBox mCBUnderRadio = null;

    private TextView mCBUnderRadioTV = null;

    // upper limit of the progress percentage
    private final int MAX_PERCENTAGE_VALUE = 100;

    /**
     * Button codes, read by makeDialogForm to hide or relabel buttons; BUTTON_CANCEL_DISCARD_SAVE
     * instead makes createDialog inflate a different layout.
     */
    public interface Button_Type {
        int BUTTON_NOTHING = 0;     // no buttons
        int BUTTON_ONLY_OK = 1;    // only ok button - 1 button
        int BUTTON_ONLY_CANCEL = 2; // only cancel button - 1 button
        int BUTTON_OK_CANCEL = 3;   // ok cancel button - 2 buttons
        int BUTTON_DELETE_CANCEL = 4;    // simulate Delete Popup - 2 buttons
        int BUTTON_ADD_CANCEL = 5;    // simulate Add Popup - 2 buttons
        int BUTTON_OK_DISCARD_CANCEL = 6; // simulate save, discard, cancel popup - 3 buttons
        int BUTTON_RESET_CANCEL = 7;
        int BUTTON_ALLOW = 8;
        int BUTTON_CONFIRM = 9;
        int BUTTON_CANCEL_DISCARD_SAVE = 10;
    }
    /**
     * Container of the standard button row, or the whole inflated view when the layout has no such
     * container; changeButtonTypeForLegalDialog hides it.
     */
    private View bottom;
    /**
     * The legal button row and its OK button, which stay hidden until
     * changeButtonTypeForLegalDialog swaps them in for the standard row.
     */
    private LinearLayout mBottomButtonLayout;
    private LargeSizeTextView mBottomOKButton;

    public interface Title_Type {
        int TITLE_NOTHING = 0;
        int TITLE_EXIST = 1;
    }

    /**
     * Message codes matched by value in the switches below, so their order in this list does not
     * matter. Codes with no case in makeDialogForm, such as MESSAGE_QUICK_TUTORIAL, leave every
     * section as the layout inflated it.
     */
    public interface Message_Type {
        int MESSAGE_ONLY_TEXT = 0;
        int MESSAGE_TEXT_CHECKBOX = 1;
        int MESSAGE_IMAGE_TEXT = 2;
        int MESSAGE_IMAGE_TEXT_CHECKBOX = 3;
        int MESSAGE_CIRCLE_PROGRESS = 4;
        int MESSAGE_PROGRESS_BAR = 5;
        int MESSAGE_QUICK_TUTORIAL = 6;
        int MESSAGE_NO_NETWORK = 7;
        int MESSAGE_LINK_TEXT = 10;
        int MESSAGE_WITH_SCROLL = 9;
        int RADIOBUTTON_MESSAGE = 11;
        int MESSAGE_CIRCLE_PROGRESS_WITHOUT_TEXT = 12;
        int MESSAGE_ESIM_ERROR_TEXT = 13;
        int MESSAGE_ESIM_TEXT_EDITTEXT = 14;
        int MESSAGE_RADIOBUTTON_CHECKBOX = 15;
    }

    /**
     * Runs on every dismissal, including one started by cancel(), and clears mContext, mDialog and
     * the observer callback. setOnDismissListener replaces this listener, and after that these
     * fields are no longer cleared on dismissal.
     */
    protected DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            Log.i(TAG, "DialogInterface.OnDismissListener - onDismiss()");
            mContext = null;
            mDialog = null;
            if (mShowButtonBackgroundSettingObserver != null) {
                mShowButtonBackgroundSettingObserver.setOnContentChangeListener(null);
            }
        }
    };

    /**
     * Title Type
     * 0 : Nope
     * 1 : Exist
     *
     * Message Type
     * 0 : Only Text
     * 1 : Text and CheckBox
     * 2 : Image and Text
     * 3 : Image, Text and CheckBox
     * 4 : Only CircleProgress and TextView
     * 5 : Only ProgressBar
     * 6 : Quick tutorial
     *
     * Button Type
     * 0 : Nothing
     * 1 : Only OK
     * 2 : Only Cancel
     * 3 : OK and Cancel
     */

    public void createDialog() {
        // The whole body is skipped when mContext is null, for example after an earlier dismissal
        // cleared it, so calling this again on a dismissed instance builds nothing.
        Log.i(TAG, "createDialog()");

        if (mContext != null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The cancel/discard/save layout binds only three buttons, mapping save to mOkBtn and
            // discard to mMidBtn. getResourceID and makeDialogForm are not run on this path, so
            // message, check box, radio and progress fields stay null and their setters cannot be
            // used.
            if (mButtonType != Button_Type.BUTTON_CANCEL_DISCARD_SAVE) {
                mView = inflater.inflate(R.layout.common_dialog_template, null);
                getResourceID(mView);
                makeDialogForm();
            } else {
                mView = inflater.inflate(R.layout.customize_dialog_cancel_discard_save, null);
                mOkBtn = (TextView) mView.findViewById(R.id.save_button);
                mMidBtn = (TextView) mView.findViewById(R.id.discard_button);
                mCancelBtn = (TextView) mView.findViewById(R.id.cancel_button);
            }

            // The observer is registered only after the buttons are bound, so any setting change
            // it reports has views to restyle.
            if (HostManagerUtils.isSupportButtonShapes()) {
                mShowButtonBackgroundSettingObserver = new ShowButtonBackgroundSettingObserver(mContext.getContentResolver());
                mShowButtonBackgroundSettingObserver.setOnContentChangeListener(mOnSettingValueChangeListener);
            }
            // The dialog is made cancelable here regardless of type; mCancelable keeps its default
            // of true until setCancelable is called.
            mDialog = new AlertDialog.Builder(mContext).setView(mView).create();
            mDialog.setCancelable(true);

            // Gravity and background are applied before show so the first frame already uses them.
            setDialogWindowForm();

            // Progress dialogs consume every key; only back may cancel them
            if (mMessageType == Message_Type.MESSAGE_CIRCLE_PROGRESS && mButtonType != Button_Type.BUTTON_ONLY_CANCEL ||
                    mMessageType == Message_Type.MESSAGE_PROGRESS_BAR ||
                    mMessageType == Message_Type.MESSAGE_CIRCLE_PROGRESS_WITHOUT_TEXT) {
                Log.i(TAG, "mMessageType : " + mMessageType);
                Log.i(TAG, "Ignore key input!!!");
                // The && binds tighter than ||: circle progress gets this key-swallowing listener
                // unless it has BUTTON_ONLY_CANCEL, while both other progress types always get it.
                // For example, MESSAGE_CIRCLE_PROGRESS with BUTTON_ONLY_CANCEL takes the general
                // listener instead.
                mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Every key returns true, so the dialog's own BACK handling never runs;
                        // cancel() is the only way out by key, and only while mCancelable is true.
                        if (keyCode == KeyEvent.KEYCODE_BACK && mCancelable) {
                            cancel();
                        }

                        return true;
                    }
                });
            } else {
                mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // HOME sends a broadcast, starts the home screen, dismisses the dialog and
                        // finishes the activities tracked by ActivityStackManager. mContext is
                        // used before mDialog.dismiss() because the dismiss listener sets it to
                        // null.
                        if (keyCode == KeyEvent.KEYCODE_HOME) {
                            Log.i(TAG, "handling KEYCODE_HOME");
                            Intent onTopIntent = new Intent();
                            onTopIntent.setAction("com.samsung.uhm.action.STEALTH_SHUTDOWN");
                            BroadcastHelper.sendBroadcast(mContext, onTopIntent);
                            final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                            homeIntent.addCategory(Intent.CATEGORY_HOME);
                            mContext.startActivity(homeIntent);
                            mDialog.dismiss();
                            ActivityStackManager.getInstance().finishAllActivity();
                        } else if (keyCode == KeyEvent.KEYCODE_BACK && mCancelable) {
                            cancel();
                        } else if (19 <= keyCode && keyCode <= 23) {
                            return false;
                        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            return false;
                        }
                        return true;
                    }
                });
            }
            // A caller that needs its own dismiss listener must call setOnDismissListener after
            // createDialog, and that call replaces this one.
            mDialog.setOnDismissListener(mOnDismissListener);
            // clearFlagForLongScrollDialog removes this flag again for dialogs that need it off.
            mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

            // On a finishing activity the dialog is fully built but not shown, so mDialog stays
            // set and isShowing returns false.
            if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                Log.i(TAG, "current activity is finishing, can't show the dialog");
                return;
            }

            // BadTokenException is thrown when the window token is no longer valid; it is caught
            // and printed, and the dialog stays created but unshown.
            try {
                mDialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the confirmation-code box, which is bound only when the layout contains it and is
     * shown only for MESSAGE_ESIM_TEXT_EDITTEXT.
     */
    public String getConfirmationCodeText() {
        return mConfirmationCodeTextBox.getText().toString();
    }

    /**
     * Centers the window only for circle progress with BUTTON_NOTHING; every other pair, such as
     * circle progress with BUTTON_ONLY_CANCEL, is anchored to the bottom.
     */
    public void setDialogWindowForm() {
        if (mDialog != null) {
            if (mMessageType == Message_Type.MESSAGE_CIRCLE_PROGRESS && mButtonType == Button_Type.BUTTON_NOTHING) {
                mDialog.getWindow().setGravity(Gravity.CENTER);
            } else {
                mDialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            mDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_shape);
        }

    }

    /**
     * Binds every optional section of the template; findViewById returns null for ids the layout
     * lacks, so those fields stay null, which is why makeDialogForm checks some of them.
     */
    protected void getResourceID(View mView) {
        Log.i(TAG, "getResourceID()");

        mRootView = (RelativeLayout) mView.findViewById(R.id.common_dialog_root_view);
        mTitleTV = (TextView) mView.findViewById(R.id.popup_title_textview);

        mPopupMessageLayout = (RelativeLayout) mView.findViewById(R.id.popup_message_layout);
        mMessageTV = (TextView) mView.findViewById(R.id.popup_message_textview);
        mLinkMessageTV = (LinkSpanTextView) mView.findViewById(R.id.popup_message_link_textview);
        mMessageIV = (ImageView) mView.findViewById(R.id.popup_message_imageview);

        mLayout_CB_TV = (LinearLayout) mView.findViewById(R.id.checkbox_textview_layout);
        mCB = (CheckBox) mView.findViewById(R.id.do_not_show_again_checkbox);
        mCBMessageTV = (TextView) mView.findViewById(R.id.do_not_show_again_textview);

        mBottomMargin_TV_CB = mView.findViewById(R.id.between_textview_to_checkbox_padding_view);
        mBottomMargin_IV_TV = mView.findViewById(R.id.between_imageview_to_textview_padding_view);

        mTextViewContainer = (RelativeLayout) mView.findViewById(R.id.popup_message_textview_container);
        mRadionBtnLayout = (RelativeLayout) mView.findViewById(R.id.radio_btn_layout);
        mRadioGroup = (RadioGroup) mView.findViewById(R.id.radio_btn_group);

        // With no dedicated container, the button ids are searched in the whole view instead.
        bottom = mView.findViewById(R.id.bottom_button_container);
        if (bottom == null) {
            bottom = mView;
        }
        setBottomButtonLayouts(bottom);

        mBottomButtonLayout = (LinearLayout) mView.findViewById(R.id.legal_button_layout);
        mBottomOKButton =(LargeSizeTextView) mView. findViewById(R.id.legal_ok_btn);

        mCircleProgressLayout = (RelativeLayout) mView.findViewById(R.id.circle_progress_popup_layout);
        mCircleProgressTV = (TextView) mView.findViewById(R.id.circle_progress_message_textview);

        mProgressBarLayout = (RelativeLayout) mView.findViewById(R.id.progress_bar_popup_layout);
        mProgressBarMessageTV = (TextView) mView.findViewById(R.id.progress_bar_popup_message_textview);
        mProgressBarPercentTV = (TextView) mView.findViewById(R.id.progress_bar_popup_percent_textview);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar_popup_progressbar);

        mCircleProgressWithoutTextLayout = (RelativeLayout) mView.findViewById(R.id.circle_progress_popup_without_text_layout);

        mEsimErrorMessageScrollLayout = (ScrollView) mView.findViewById(R.id.popup_message_ESIM_layout_scrollview);
        mEsimErrorMessageLayout = (RelativeLayout)mView.findViewById(R.id.popup_message_ESIM_layout);
        mMessageModel = (SettingDoubleTextItem) mView.findViewById(R.id.double_tv_model_number);
        mMessageEID = (SettingDoubleTextItem)mView.findViewById(R.id.double_tv_eid);
        mMessageAbout = (SettingDoubleTextItem) mView.findViewById(R.id.double_tv_about);
        mMessageSwVersion = (SettingDoubleTextItem) mView.findViewById(R.id.double_tv_sw_version);
        mMessageError = (SettingDoubleTextItem) mView.findViewById(R.id.double_tv_error);

        mEsimConfirmationCodeLayout = (RelativeLayout)mView.findViewById(R.id.popup_esim_confirmation_code_layout);
        mConfirmationCodeTextBox = (EditText) mView.findViewById(R.id.editText_confirmation_code);

        mCheckBoxUnderRadioLayout = mView.findViewById(R.id.checkbox_textview_layout_under_radiobutton);
        mCBUnderRadio = (CheckBox) mView.findViewById(R.id.checkbox_agree);
        mCBUnderRadioTV = (TextView) mView.findViewById(R.id.checkbox_agree_text);
    }

    /**
     * Applies the dialog theme only when the context is an Activity; makeDialogForm calls it
     * before the AlertDialog is built.
     */
    protected void setActivityTheme() {
        // Apply the dialog theme to the hosting activity
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).setTheme(R.style.DialogTheme);
        }
    }

    /**
     * Runs three independent switches for title, message and buttons. Each case sets only the
     * sections it names, and anything it leaves out keeps the visibility it was inflated with.
     */
    protected void makeDialogForm() {
        Log.i(TAG, "makeDialogForm()");
        setActivityTheme();
        switch (mTitleType) {
            case Title_Type.TITLE_NOTHING:
                mTitleTV.setVisibility(View.GONE);

                // Without a title the circle progress gets 20dp top and bottom margins; with a
                // title it gets 0 top and 16dp bottom. Both title cases hide it, and the message
                // switch that runs next shows it again only for MESSAGE_CIRCLE_PROGRESS, so this
                // switch has to run first.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, UIUtils.convertDpToPx(mContext, 20), 0, UIUtils.convertDpToPx(mContext, 20));

                if (mCircleProgressLayout != null) {
                    mCircleProgressLayout.setLayoutParams(params);
                    mCircleProgressLayout.setVisibility(View.GONE);
                }

                // The spacer between image and text is shown only when there is no title.
                if (mBottomMargin_IV_TV != null) {
                    mBottomMargin_IV_TV.setVisibility(View.VISIBLE);
                }
                break;
            case Title_Type.TITLE_EXIST:
                mTitleTV.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params1.setMargins(0, 0, 0, UIUtils.convertDpToPx(mContext, 16));

                if (mCircleProgressLayout != null) {
                    mCircleProgressLayout.setLayoutParams(params1);
                    mCircleProgressLayout.setVisibility(View.GONE);

                }
                if (mBottomMargin_IV_TV != null) {
                    mBottomMargin_IV_TV.setVisibility(View.GONE);
                }
                break;
        }
        switch (mMessageType) {
            case Message_Type.MESSAGE_ONLY_TEXT:
                mPopupMessageLayout.setVisibility(View.VISIBLE);
                mProgressBarLayout.setVisibility(View.GONE);
                mCircleProgressWithoutTextLayout.setVisibility(View.GONE);
                mMessageIV.setVisibility(View.GONE);
                mLayout_CB_TV.setVisibility(View.GONE);
                break;
            case Message_Type.MESSAGE_TEXT_CHECKBOX:
                mPopupMessageLayout.setVisibility(View.VISIBLE);
                mProgressBarLayout.setVisibility(View.GONE);
                mCircleProgressWithoutTextLayout.setVisibility(View.GONE);
                mMessageIV.setVisibility(View.GONE);
                mLayout_CB_TV.setVisibility(View.VISIBLE);
                break;
            case Message_Type.MESSAGE_IMAGE_TEXT:
                mPopupMessageLayout.setVisibility(View.VISIBLE);
                mProgressBarLayout.setVisibility(View.GONE);
                mCircleProgressWithoutTextLayout.setVisibility(View.GONE);
                mMessageIV.setVisibility(View.VISIBLE);
                mLayout_CB_TV.setVisibility(View.GONE);
                break;
            case Message_Type.MESSAGE_IMAGE_TEXT_CHECKBOX:
                mPopupMessageLayout.setVisibility(View.VISIBLE);
                mProgressBarLayout.setVisibility(View.GONE);
                mCircleProgressWithoutTextLayout.setVisibility(View.GONE);
                mMessageIV.setVisibility(View.VISIBLE);
                mLayout_CB_TV.setVisibility(View.VISIBLE);
                break;
            // Only this case makes the circle progress layout visible; the null check covers
            // layouts without it.
            case Message_Type.MESSAGE_CIRCLE_PROGRESS:
                mPopupMessageLayout.setVisibility(View.GONE);
                mProgressBarLayout.setVisibility(View.GONE);
                if (mCircleProgressLayout != null) {
                    mCircleProgressLayout.setVisibility(View.VISIBLE);
                }
                mCircleProgressWithoutTextLayout.setVisibility(View.GONE);
                break;
            case Message_Type.MESSAGE_PROGRESS_BAR:
                mPopupMessageLayout.setVisibility(View.GONE);
                if (mCircleProgressWithoutTextLayout != null) {
                    mCircleProgressWithoutTextLayout.setVisibility(View.GONE);
                }
                mProgressBarLayout.setVisibility(View.VISIBLE);
                break;
            case Message_Type.MESSAGE_CIRCLE_PROGRESS_WITHOUT_TEXT:
                mPopupMessageLayout.setVisibility(View.GONE);
                mProgressBarLayout.setVisibility(View.GONE);
                mCircleProgressWithoutTextLayout.setVisibility(View.VISIBLE);
                break;
            // Same as MESSAGE_ONLY_TEXT, but it also forces the plain text container visible.
            case Message_Type.MESSAGE_NO_NETWORK:
                mPopupMessageLayout.setVisibility(View.VISIBLE);
                mProgressBarLayout.setVisibility(View.GONE);
                mCircleProgressWithoutTextLayout.setVisibility(View.GONE);
                mMessageIV.setVisibility(View.GONE);
                mLayout_CB_TV.setVisibility(View.GONE);
                mTextViewContainer.setVisibility(View.VISIBLE);

                break;
            // The scroll layout is looked up here rather than in getResourceID, and only this
            // message type shows it.
            case Message_Type.MESSAGE_WITH_SCROLL:
                View scrollLayout = mView.findViewById(R.id.popup_scroll_layout);
                scrollLayout.setVisibility(View.VISIBLE);
                mPopupMessageLayout.setVisibility(View.GONE);
                mProgressBarLayout.setVisibility(View.GONE);
                mCircleProgressWithoutTextLayout.setVisibility(View.GONE);
                mMessageIV.setVisibility(View.GONE);
                mLayout_CB_TV.setVisibility(View.GONE);
                break;
            // Hides the plain text container and shows the link text view; getMessageTextView
            // returns mLinkMessageTV for this type.
            case Message_Type.MESSAGE_LINK_TEXT:
                mTextViewContainer.setVisibility(View.GONE);
                mLinkMessageTV.setVisibility(View.VISIBLE);
                mPopupMessageLayout.setVisibility(View.VISIBLE);
                mProgressBarLayout.setVisibility(View.GONE);
                mCircleProgressWithoutTextLayout.setVisibility(View.GONE);
                mMessageIV.setVisibility(View.GONE);
                mLayout_CB_TV.setVisibility(View.GONE);
                break;
            case Message_Type.RADIOBUTTON_MESSAGE: {
                mRadionBtnLayout.setVisibility(View.VISIBLE);
                mPopupMessageLayout.setVisibility(View.VISIBLE);
                mCircleProgressWithoutTextLayout.setVisibility(View.GONE);
                mProgressBarLayout.setVisibility(View.GONE);
                mMessageIV.setVisibility(View.GONE);
                mLayout_CB_TV.setVisibility(View.GONE);
                break;
            }
            // Unlike RADIOBUTTON_MESSAGE, this case hides the message layout and shows the check
            // box placed under the radio group.
            case Message_Type.MESSAGE_RADIOBUTTON_CHECKBOX:
                mRadionBtnLayout.setVisibility(View.VISIBLE);
                mPopupMessageLayout.setVisibility(View.GONE);
                mProgressBarLayout.setVisibility(View.GONE);
                mCircleProgressWithoutTextLayout.setVisibility(View.GONE);
                mMessageIV.setVisibility(View.GONE);
                mLayout_CB_TV.setVisibility(View.GONE);
                mCheckBoxUnderRadioLayout.setVisibility(View.VISIBLE);
                break;
            // Shows the scrollable list of ESIM label/value items that setEsimErrorDialogSubTexts
            // fills.
            case Message_Type.MESSAGE_ESIM_ERROR_TEXT:
                mEsimErrorMessageScrollLayout.setVisibility(View.VISIBLE);
                mEsimErrorMessageLayout.setVisibility(View.VISIBLE);
                mPopupMessageLayout.setVisibility(View.GONE);
                mProgressBarLayout.setVisibility(View.GONE);
                mCircleProgressWithoutTextLayout.setVisibility(View.GONE);
                mMessageIV.setVisibility(View.GONE);
                mLayout_CB_TV.setVisibility(View.GONE);
                break;
            // Shows only the confirmation-code entry and hides the ESIM error list and every other
            // message section.
            case Message_Type.MESSAGE_ESIM_TEXT_EDITTEXT:
                mEsimConfirmationCodeLayout.setVisibility(View.VISIBLE);
                mEsimErrorMessageScrollLayout.setVisibility(View.GONE);
                mEsimErrorMessageLayout.setVisibility(View.GONE);
                mPopupMessageLayout.setVisibility(View.GONE);
                mProgressBarLayout.setVisibility(View.GONE);
                mCircleProgressWithoutTextLayout.setVisibility(View.GONE);
                mMessageIV.setVisibility(View.GONE);
                mLayout_CB_TV.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // BUTTON_NOTHING hides the whole button row and shows the text-to-check-box spacer; every
        // other listed case hides that spacer and then hides, shows or relabels single buttons.
        switch (mButtonType) {
            case Button_Type.BUTTON_NOTHING:
                mPopupBtnLayout.setVisibility(View.GONE);

                if (mPopupButtonBottomMargin != null) {
                    mPopupButtonBottomMargin.setVisibility(View.GONE);
                }
                if (mBottomMargin_TV_CB != null) {
                    mBottomMargin_TV_CB.setVisibility(View.VISIBLE);
                }

                break;
            case Button_Type.BUTTON_ONLY_OK:
                // Hides cancel together with its divider, so no separator is left next to the lone
                // OK button.
                mCancelBtn.setVisibility(View.GONE);
                mCancelBtnDivider.setVisibility(View.GONE);

                if (mBottomMargin_TV_CB != null) {
                    mBottomMargin_TV_CB.setVisibility(View.GONE);
                }
                break;
            case Button_Type.BUTTON_ONLY_CANCEL:
                mOkBtn.setVisibility(View.GONE);
                mCancelBtnDivider.setVisibility(View.GONE);
                if (mBottomMargin_TV_CB != null) {
                    mBottomMargin_TV_CB.setVisibility(View.GONE);
                }
                break;
            case Button_Type.BUTTON_OK_CANCEL:
                if (mBottomMargin_TV_CB != null) {
                    mBottomMargin_TV_CB.setVisibility(View.GONE);
                }
                break;
            case Button_Type.BUTTON_ADD_CANCEL:
                if (mBottomMargin_TV_CB != null) {
                    mBottomMargin_TV_CB.setVisibility(View.GONE);
                }
                mOkBtn.setText(R.string.bnr_add);
                break;
            case Button_Type.BUTTON_DELETE_CANCEL:
                if (mBottomMargin_TV_CB != null) {
                    mBottomMargin_TV_CB.setVisibility(View.GONE);
                }
                mOkBtn.setText(R.string.menu_actionbar_remove);
                mOkBtn.setContentDescription(mContext.getString(R.string.menu_actionbar_remove) + ","
                        + mContext.getString(R.string.button_tts));
                break;
            case Button_Type.BUTTON_OK_DISCARD_CANCEL:
                // Only this type makes the mid button and its divider visible.
                mMidBtn.setVisibility(View.VISIBLE);
                mMidBtnDivider.setVisibility(View.VISIBLE);

                if (mBottomMargin_TV_CB != null) {
                    mBottomMargin_TV_CB.setVisibility(View.GONE);
                }
                break;
            case Button_Type.BUTTON_RESET_CANCEL:
                if (mBottomMargin_TV_CB != null) {
                    mBottomMargin_TV_CB.setVisibility(View.GONE);
                }
                // BUTTON_RESET_CANCEL, BUTTON_ALLOW and BUTTON_CONFIRM keep the OK/cancel pair but
                // give OK a different label.
                mOkBtn.setText(R.string.reset);
                break;
            case Button_Type.BUTTON_ALLOW:
                if (mBottomMargin_TV_CB != null) {
                    mBottomMargin_TV_CB.setVisibility(View.GONE);
                }
                mOkBtn.setText(R.string.enable_notification_access_ok);
                break;
            case Button_Type.BUTTON_CONFIRM:
                if (mBottomMargin_TV_CB != null) {
                    mBottomMargin_TV_CB.setVisibility(View.GONE);
                }
                mOkBtn.setText(R.string.setting_fall_detection_confirm);
            default:
                break;
        }

        Log.i(TAG, "mTitleType : " + mTitleType);
        Log.i(TAG, "mMessageType : " + mMessageType);
        Log.i(TAG, "mButtonType : " + mButtonType);
    }

    /**
     * Shows the dialog again after createDialog; once a dismissal has cleared mDialog, this does
     * nothing.
     */
    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * Does nothing at all while the hosting activity is finishing, so the fields stay set.
     * Otherwise an IllegalArgumentException from dismiss is printed, and the finally block clears
     * both fields whatever the outcome.
     */
    public void dismiss() {
        if (mDialog != null && !(mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            try {
                mDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                mDialog = null;
                mContext = null;
            }
        }
    }

    /**
     * AlertDialog.cancel also dismisses, so mOnDismissListener, if still installed, clears the
     * fields afterwards.
     */
    public void cancel() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    /**
     * Once the title wraps to two or more lines its size drops to 19dp; the line count depends on
     * the TextView's current layout.
     */
    public void setTitle(String str) {
        mTitleTV.setText(str);

        if (mTitleTV.getLineCount() >= 2) {
            mTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 19);
        }
    }

    //Returns Message TextView
    public TextView getMessageTextView() {
        // Returns the text view that setMessage would write for the message type; any type without
        // its own case, such as MESSAGE_NO_NETWORK or MESSAGE_WITH_SCROLL, gets mMessageTV.
        switch (mMessageType) {
            case Message_Type.MESSAGE_ONLY_TEXT:
                return mMessageTV;
            case Message_Type.MESSAGE_LINK_TEXT:
                return mLinkMessageTV;
            case Message_Type.MESSAGE_CIRCLE_PROGRESS:
                //show circle progress under text
                return mCircleProgressTV;
            case Message_Type.MESSAGE_PROGRESS_BAR:
                //show progress bar
                return mProgressBarMessageTV;
            case Message_Type.MESSAGE_TEXT_CHECKBOX:
                return mMessageTV;
            case Message_Type.MESSAGE_IMAGE_TEXT:
                return mMessageTV;
            case Message_Type.MESSAGE_IMAGE_TEXT_CHECKBOX:
                return mMessageTV;
            default:
                return mMessageTV;
        }
    }

    /**
     * Routes the text by message type: progress types write their own labels, and the rest write
     * mMessageTV after making its container visible.
     */
    public void setMessage(String str) {
        switch (mMessageType) {
            case Message_Type.MESSAGE_CIRCLE_PROGRESS:
                //show circle progress under text
                mCircleProgressTV.setText(str);
                // ScrollingMovementMethod lets long text scroll inside the view's bounds.
                mCircleProgressTV.setMovementMethod(new ScrollingMovementMethod());
                break;
            case Message_Type.MESSAGE_NO_NETWORK:
                mTextViewContainer.setVisibility(View.VISIBLE);
                mMessageTV.setText(str);
                break;
            case Message_Type.MESSAGE_PROGRESS_BAR:
                //show progress bar
                mProgressBarMessageTV.setText(str);
                break;
            default:
                mTextViewContainer.setVisibility(View.VISIBLE);
                mMessageTV.setText(str);
                mMessageTV.setMovementMethod(new ScrollingMovementMethod());
                break;
        }
    }

    /**
     * Same routing as the String version. Afterwards mMessageTV always gets LinkMovementMethod,
     * which replaces the scrolling method set in the default case so that link spans react to
     * taps; this also happens for progress types, whose text went to another view.
     */
    public void setMessage(SpannableStringBuilder str) {

        switch (mMessageType) {
            case Message_Type.MESSAGE_CIRCLE_PROGRESS:
                //show circle progress under text
                mCircleProgressTV.setText(str);
                mCircleProgressTV.setMovementMethod(new ScrollingMovementMethod());
                break;
            case Message_Type.MESSAGE_NO_NETWORK:
                mTextViewContainer.setVisibility(View.VISIBLE);
                mMessageTV.setText(str);
                break;
            case Message_Type.MESSAGE_PROGRESS_BAR:
                //show progress bar
                mProgressBarMessageTV.setText(str);
                break;
            default:
                mTextViewContainer.setVisibility(View.VISIBLE);
                mMessageTV.setText(str);
                mMessageTV.setMovementMethod(new ScrollingMovementMethod());
                break;
        }
        mMessageTV.setLinksClickable(true);
        mMessageTV.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Always writes mMessageTV whatever the message type, parsing the string with the
     * single-argument Html.fromHtml.
     */
    public void setMessageFromHtml(String str) {
        // Setting this will allow to use link in the first place
        mMessageTV.setLinksClickable(true);
        mMessageTV.setMovementMethod(LinkMovementMethod.getInstance());
        mMessageTV.setText(Html.fromHtml(str));
    }

    public void setTextToCheckBox(String str) {
        mCBMessageTV.setText(str);
    }

    public void setTextToCheckBoxUnderRadio(String str) {
        mCBUnderRadioTV.setText(str);
    }

    public void setTextToOkBtn(String str) {
        mOkBtn.setText(str);
        // The spoken description is the label followed by the localized word from button_tts, and
        // reading that word needs mContext not yet cleared by dismissal.
        mOkBtn.setContentDescription(str + " " + mContext.getString(R.string.button_tts));
    }

    public void setTextToMidBtn(String str) {
        mMidBtn.setText(str);
    }

    public void setTextToCancelBtn(String str) {
        mCancelBtn.setText(str);
        mCancelBtn.setContentDescription(str + "," + mContext.getString(R.string.button_tts));
    }

    public void setCapsToCancelBtn(boolean value) {
        mCancelBtn.setAllCaps(value);
    }

    /**
     * A disabled button is drawn at half opacity and an enabled one at full.
     */
    public void setCancelBtnEnable(boolean value) {
        mCancelBtn.setEnabled(value);
        mCancelBtn.setAlpha(value ? 1.0f : 0.5f);
    }

    public void setImageToImageView(int res_id) {
        mMessageIV.setImageResource(res_id);
    }

    public void setMaxHeightToTextView(int height) {
        mMessageTV.setMaxHeight(height);
    }

    /**
     * Same enabled/alpha pairing as setCancelBtnEnable, applied to the OK button.
     */
    public void setOkBtnEnable(boolean value) {
        mOkBtn.setEnabled(value);
        mOkBtn.setAlpha(value ? 1.0f : 0.5f);
    }

    /**
     * The listener goes on the row holding the check box and its text, so a tap anywhere on the
     * row reaches it; setCheckCB toggles the box itself.
     */
    public void setCheckBoxListener(View.OnClickListener clickListener) {
        mLayout_CB_TV.setOnClickListener(clickListener);
    }

    public void setCheckBoxUnderRaioButtonListener(View.OnClickListener clickListener) {
        mCheckBoxUnderRadioLayout.setOnClickListener(clickListener);
    }

    public void setOkBtnListener(View.OnClickListener clickListener) {
        mOkBtn.setOnClickListener(clickListener);
    }

    public void setMidBtnListener(View.OnClickListener clickListener) {
        mMidBtn.setOnClickListener(clickListener);
    }

    public void setCancelBtnListener(View.OnClickListener clickListener) {
        mCancelBtn.setOnClickListener(clickListener);
    }

    /**
     * Replaces mOnDismissListener, so afterwards a dismissal no longer clears mContext, mDialog or
     * the observer callback. Needs createDialog to have set mDialog.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }

    /**
     * Replaces the key listener installed by createDialog, including its BACK and HOME handling.
     */
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        mDialog.setOnKeyListener(onKeyListener);
    }

    /**
     * Needs all three buttons bound; the mid button is bound by both layouts that createDialog can
     * inflate.
     */
    public void setFocusToButtons() {
        mOkBtn.setFocusable(true);
        mMidBtn.setFocusable(true);
        mCancelBtn.setFocusable(true);
    }

    /**
     * Flips the box state, so two calls restore the original value.
     */
    public void setCheckCB() {
        if (mCB.isChecked())
            mCB.setChecked(false);
        else
            mCB.setChecked(true);
    }

    /**
     * Hides only the box and its text, so the surrounding row keeps any listener set by
     * setCheckBoxListener.
     */
    public void setHideCB() {
        mCB.setVisibility(View.GONE);
        mCBMessageTV.setVisibility(View.GONE);
    }

    public boolean isCheckedCB() {
        return mCB.isChecked();
    }

    public void setCheckCBUnderRadio() {
        if (mCBUnderRadio.isChecked())
            mCBUnderRadio.setChecked(false);
        else
            mCBUnderRadio.setChecked(true);
    }

    public boolean isCheckedCBUnderRadio() {
        return mCBUnderRadio.isChecked();
    }

    public boolean isShowing() {
        if (mDialog != null)
            return mDialog.isShowing();
        else
            return false;
    }

    /**
     * Searches the inflated view for any id and returns null before createDialog has run.
     */
    public View getLayout(int resid) {
        if (mView != null) {
            return mView.findViewById(resid);
        }
        return null;
    }

    /**
     * Called before createDialog, it only logs and leaves mCancelable unchanged, and createDialog
     * then makes the dialog cancelable anyway.
     */
    public void setCancelable(boolean cancelable) {
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
            mCancelable = cancelable;
        } else {
            Log.i(TAG, "mDialog is null. please create dialog first.");
        }
    }

    public void setCanceledOnTouchOutside(boolean canceled) {
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(canceled);
        } else {
            Log.i(TAG, "mDialog is null. please create dialog first.");
        }
    }

    /**
     * Switches the bar to determinate mode so that values from setProgressForProgressBar are drawn
     * as a filled fraction.
     */
    public void setProgressBarBgTint(int colorId) {
        Log.i(TAG, "setProgressBarBgTint : " + colorId);
        mProgressBar.setIndeterminate(false);
    }

    public void setProgressForProgressBar(int progress) {
        Log.i(TAG, "setProgressForProgressBar : " + progress);
        // Only the upper end is clamped: 150 becomes 100 and the label reads 100%.
        if(progress > MAX_PERCENTAGE_VALUE) {
            progress = MAX_PERCENTAGE_VALUE;
        }
        mProgressBar.setProgress(progress);
        if (mContext != null) {
            // Formats with the configuration locale's digits, so 42 becomes the locale's form of
            // 42 followed by %. The label updates only while mContext is still set.
            final String progressInPercentage = NumberFormat.getNumberInstance(mContext.getResources().getConfiguration().locale).format(progress) + "%";
            mProgressBarPercentTV.setText(progressInPercentage);
        }
    }

    /**
     * Searches within the container passed in, which is either the button container or the whole
     * dialog view.
     */
    private void setBottomButtonLayouts(View view) {
        mPopupBtnLayout = (LinearLayout) view.findViewById(R.id.popup_button_layout);

        mPopupButtonBottomMargin = view.findViewById(R.id.bottom_margin_for_button_layout);

        mOkBtn = (TextView) view.findViewById(R.id.ok_btn);

        mMidBtn = (TextView) view.findViewById(R.id.mid_btn);

        mMidBtnDivider = view.findViewById(R.id.mid_btn_divider);

        mCancelBtn = (TextView) view.findViewById(com.samsung.android.gearnplugin.R.id.cancel_btn);

        mCancelBtnDivider = view.findViewById(R.id.cancel_button_divider);
    }

    public TextView getMidBtn() {
        return mMidBtn;
    }

    public void setDialogType(int type) {
        mDialogType = type;
    }

    public int getDialogType() {
        return mDialogType;
    }

    public RelativeLayout getView() {
        return mRootView;
    }

    public AlertDialog getDialog() {
        return mDialog;
    }

    /**
     * Children go straight into the radio group, which is shown only for the two radio message
     * types.
     */
    public void addRadioBtn(View child) {
        mRadioGroup.addView(child);
    }

    public RadioGroup getRadioGroup() {
        return mRadioGroup;
    }

    /**
     * Fills the five ESIM items in the order model, EID, about, software version, error; this
     * needs the ESIM layout to have been bound.
     */
    public void setEsimErrorDialogSubTexts(String model, String eid, String about, String swVersion, String error){
        mMessageModel.setSubText(model);
        mMessageEID.setSubText(eid);
        mMessageAbout.setSubText(about);
        mMessageSwVersion.setSubText(swVersion);
        mMessageError.setSubText(error);
    }

    /**
     * Joins each item's label and value with a newline and separates items with a blank line,
     * leaving no trailing newline. With labels A, B, C, D, E and values 1 to 5 the result starts
     * "A\n1\n\nB\n2" and ends "E\n5".
     */
    public String getCompleteTextFromTheDialogEsim(){
        StringBuilder builder = new StringBuilder();
        builder.append(mMessageModel.getTextString());
        builder.append("\n");
        builder.append(mMessageModel.getSubText());
        builder.append("\n");
        builder.append("\n");
        builder.append(mMessageEID.getTextString());
        builder.append("\n");
        builder.append(mMessageEID.getSubText());
        builder.append("\n");
        builder.append("\n");
        builder.append(mMessageAbout.getTextString());
        builder.append("\n");
        builder.append(mMessageAbout.getSubText());
        builder.append("\n");
        builder.append("\n");
        builder.append(mMessageSwVersion.getTextString());
        builder.append("\n");
        builder.append(mMessageSwVersion.getSubText());
        builder.append("\n");
        builder.append("\n");
        builder.append(mMessageError.getTextString());
        builder.append("\n");
        builder.append(mMessageError.getSubText());

        Log.i(TAG, "getCompleteTextFromTheDialogEsim Error String created: "+builder.toString());
        return builder.toString();
    }

    /**
     * Hides the standard button container and shows the legal row, whose OK button is wired with
     * setLegalDialogOkBtnListener.
     */
    public void changeButtonTypeForLegalDialog() {
        bottom.setVisibility(View.GONE);
        mBottomButtonLayout.setVisibility(View.VISIBLE);
    }

    public void setLegalDialogOkBtnListener(View.OnClickListener clickListener) {
        mBottomOKButton.setOnClickListener(clickListener);
    }

    /**
     * Removes FLAG_LAYOUT_IN_SCREEN, which createDialog set, and needs mDialog to exist.
     */
    public void clearFlagForLongScrollDialog() {
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    /**
     * Sets the same visibility on the text view and its enclosing message layout.
     */
    public void setMsgVisibility(int val) {
        mMessageTV.setVisibility(val);
        mPopupMessageLayout.setVisibility(val);

    }

    public void setMidBtnVisiblity(int val) {
        mMidBtn.setVisibility(val);
    }
}
