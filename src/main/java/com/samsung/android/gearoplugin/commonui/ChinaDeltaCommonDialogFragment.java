/*
 * A non-cancelable consent dialog that shows up to four optional agreement checkboxes, picked by a
 * boolean array, and enables its agree button only while every shown box is ticked. newInstance
 * packs the type, title and options into the arguments, and onCreate unpacks them. onCreateDialog
 * builds the AlertDialog around the inflated body, and onStart wires the views once the dialog's
 * buttons exist. Every item-box change goes through onCheckedChanged, which recomputes the
 * all-checked state and mirrors it into the agree-to-all box and the positive button. Details
 * links open a ChinaTncDetailsDialogFragment for the current type, and the two buttons report to
 * the listener.
 */
package com.samsung.android.gearoplugin.commonui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardConst;
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta.ChinaTncDetailsDialogFragment;

public class ChinaDeltaCommonDialogFragment extends DialogFragment implements CompoundButton.OnCheckedChangeListener {
    private CheckBox agree_to_all_checkbox;
    private CheckBox collection_checkbox;
    private CheckBox collection_sensitive_checkbox;
    private CheckBox cross_border_checkbox;
    private FragmentManager fragmentManager;
    /**
     * This may be null, and it is always null after the framework rebuilds the fragment through
     * the no-argument constructor. For that reason both button handlers check it before calling.
     */
    private IDialogButtonListener listener;
    /**
     * Visibility flags for the collection, sensitive collection, third-party sharing and
     * cross-border rows, in that order. Indices 0 to 3 are read.
     */
    private boolean[] mOpts;
    private Button mPositiveButton;
    private String mTitle;
    private Type mType;
    private View mView;
    private CheckBox share_3rd_checkbox;

    public interface IDialogButtonListener {
        void onNegativeButtonPressed();

        void onPositiveButtonPressed();
    }

    public enum Type {
        NONE,
        DIAGNOSTIC,
        SOS
    }

    /**
     * The fragment framework needs this constructor to recreate the dialog. On that path the
     * manager and listener start unset.
     */
    public ChinaDeltaCommonDialogFragment() {
    }

    protected ChinaDeltaCommonDialogFragment(FragmentManager fm, IDialogButtonListener dialogButtonListener) {
        this.fragmentManager = fm;
        this.listener = dialogButtonListener;
    }

    /**
     * The varargs data becomes the opts array. For example, newInstance(fm, Type.SOS, title, l,
     * false, true, true, true) hides only the collection row. The type is stored by ordinal and
     * decoded again in onCreate.
     */
    public static ChinaDeltaCommonDialogFragment newInstance(FragmentManager fm, Type type, String title, IDialogButtonListener listener, boolean... data) {
        ChinaDeltaCommonDialogFragment dialogFragment = new ChinaDeltaCommonDialogFragment(fm, listener);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type.ordinal());
        bundle.putString("title", title);
        bundle.putBooleanArray("opts", data);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ordinal is mapped back to the enum. A missing key gives 0, which is NONE.
        this.mType = Type.values()[getArguments().getInt("type", 0)];
        this.mTitle = getArguments().getString("title", "");
        this.mOpts = getArguments().getBooleanArray("opts");
        // Restored through the no-argument constructor: the details open in the manager this dialog is in.
        if (this.fragmentManager == null) {
            this.fragmentManager = getParentFragmentManager();
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.myDialogTheme);
        // The body is inflated with no parent because setView lets the AlertDialog attach it.
        this.mView = LayoutInflater.from(getContext()).inflate(R.layout.china_delta_common_dialog, null);
        alert.setTitle(getArguments().getString("title", ""));
        alert.setView(this.mView);
        alert.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (ChinaDeltaCommonDialogFragment.this.listener != null) {
                    ChinaDeltaCommonDialogFragment.this.listener.onPositiveButtonPressed();
                }
            }
        });
        alert.setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (ChinaDeltaCommonDialogFragment.this.listener != null) {
                    ChinaDeltaCommonDialogFragment.this.listener.onNegativeButtonPressed();
                }
                // The listener is notified before the dialog is dismissed.
                dialog.dismiss();
            }
        });
        return alert.create();
    }

    /**
     * Wiring happens here because the positive button and the body's layout params only exist once
     * super.onStart has shown the dialog. setCancelable(false) blocks dismissal by back press or
     * an outside touch. Since onStart runs on every start, the listeners are attached again each
     * time.
     */
    public void onStart() {
        super.onStart();
        setCancelable(false);
        initView();
    }

    private void initView() {
        // The cast requires the dialog to have placed the body in a FrameLayout. The 18 dp and 24
        // dp margins are converted to pixels for the screen density.
        FrameLayout.LayoutParams diaLayoutParam = (FrameLayout.LayoutParams) this.mView.getLayoutParams();
        diaLayoutParam.leftMargin = UIUtils.convertDpToPx(getContext(), 18);
        diaLayoutParam.rightMargin = UIUtils.convertDpToPx(getContext(), 24);
        this.mView.setLayoutParams(diaLayoutParam);
        View collection_checkbox_layout = this.mView.findViewById(R.id.collection_checkbox_layout);
        View collection_sensitive_checkbox_layout = this.mView.findViewById(R.id.collection_sensitive_checkbox_layout);
        View share_3rd_checkbox_layout = this.mView.findViewById(R.id.share_3rd_checkbox_layout);
        View cross_border_checkbox_layout = this.mView.findViewById(R.id.cross_border_checkbox_layout);
        TextView collection_details = (TextView) this.mView.findViewById(R.id.collection_details);
        TextView collection_sensitive_details = (TextView) this.mView.findViewById(R.id.collection_sensitive_details);
        TextView share_3rd_details = (TextView) this.mView.findViewById(R.id.share_3rd_details);
        TextView cross_border_details = (TextView) this.mView.findViewById(R.id.cross_border_details);
        // A details link opens a ChinaTncDetailsDialogFragment only when the type matches.
        // Collection works for DIAGNOSTIC; sensitive collection and third-party sharing work for
        // SOS; cross-border works for both. Any other combination, including NONE, makes the link
        // do nothing.
        initDetailsText(collection_details, new View.OnClickListener() {
            public void onClick(View v) {
                if (ChinaDeltaCommonDialogFragment.this.mType == Type.DIAGNOSTIC) {
                    new ChinaTncDetailsDialogFragment(SetupWizardConst.ChinaSecondaryFunctionType.DIAGNOSTIC_COLLECTION_PERSONAL_INFORMATION).show(ChinaDeltaCommonDialogFragment.this.fragmentManager, "");
                }
            }
        });
        initDetailsText(collection_sensitive_details, new View.OnClickListener() {
            public void onClick(View v) {
                if (ChinaDeltaCommonDialogFragment.this.mType == Type.SOS) {
                    new ChinaTncDetailsDialogFragment(SetupWizardConst.ChinaSecondaryFunctionType.SOS_COLLECTION_SENSITIVE_INFORMATION).show(ChinaDeltaCommonDialogFragment.this.fragmentManager, "");
                }
            }
        });
        initDetailsText(share_3rd_details, new View.OnClickListener() {
            public void onClick(View v) {
                if (ChinaDeltaCommonDialogFragment.this.mType == Type.SOS) {
                    new ChinaTncDetailsDialogFragment(SetupWizardConst.ChinaSecondaryFunctionType.SOS_SHARING_PERSONAL_INFORMATION).show(ChinaDeltaCommonDialogFragment.this.fragmentManager, "");
                }
            }
        });
        initDetailsText(cross_border_details, new View.OnClickListener() {
            public void onClick(View v) {
                if (ChinaDeltaCommonDialogFragment.this.mType == Type.SOS) {
                    new ChinaTncDetailsDialogFragment(SetupWizardConst.ChinaSecondaryFunctionType.SOS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION).show(ChinaDeltaCommonDialogFragment.this.fragmentManager, "");
                } else if (ChinaDeltaCommonDialogFragment.this.mType == Type.DIAGNOSTIC) {
                    new ChinaTncDetailsDialogFragment(SetupWizardConst.ChinaSecondaryFunctionType.DIAGNOSTIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION).show(ChinaDeltaCommonDialogFragment.this.fragmentManager, "");
                }
            }
        });
        // A row whose flag is false is set to GONE and takes no space. isAllChecked skips the same
        // rows, so a hidden box never holds back consent.
        if (getArguments() != null) {
            collection_checkbox_layout.setVisibility(this.mOpts[0] ? View.VISIBLE : View.GONE);
            collection_sensitive_checkbox_layout.setVisibility(this.mOpts[1] ? View.VISIBLE : View.GONE);
            share_3rd_checkbox_layout.setVisibility(this.mOpts[2] ? View.VISIBLE : View.GONE);
            cross_border_checkbox_layout.setVisibility(this.mOpts[3] ? View.VISIBLE : View.GONE);
        }
        this.collection_checkbox = (CheckBox) this.mView.findViewById(R.id.collection_checkbox);
        this.collection_sensitive_checkbox = (CheckBox) this.mView.findViewById(R.id.collection_sensitive_checkbox);
        this.share_3rd_checkbox = (CheckBox) this.mView.findViewById(R.id.share_3rd_checkbox);
        this.cross_border_checkbox = (CheckBox) this.mView.findViewById(R.id.cross_border_checkbox);
        this.agree_to_all_checkbox = (CheckBox) this.mView.findViewById(R.id.agree_to_all_checkbox);
        // -1 is DialogInterface.BUTTON_POSITIVE. The button starts enabled only if the
        // agree-to-all box is already ticked.
        this.mPositiveButton = ((AlertDialog) getDialog()).getButton(-1);
        this.mPositiveButton.setEnabled(this.agree_to_all_checkbox.isChecked());
        // All four item boxes share this fragment as their listener, so a change in any of them
        // reruns onCheckedChanged.
        this.collection_checkbox.setOnCheckedChangeListener(this);
        this.collection_sensitive_checkbox.setOnCheckedChangeListener(this);
        this.share_3rd_checkbox.setOnCheckedChangeListener(this);
        this.cross_border_checkbox.setOnCheckedChangeListener(this);
        // Agree-to-all uses a click listener and always ends with everything ticked. A tap on an
        // already-ticked box first toggles it off, so it is set back to checked here. Ticking each
        // item box also fires onCheckedChanged, which arrives at the same enabled state.
        this.agree_to_all_checkbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChinaDeltaCommonDialogFragment.this.collection_checkbox.setChecked(true);
                ChinaDeltaCommonDialogFragment.this.collection_sensitive_checkbox.setChecked(true);
                ChinaDeltaCommonDialogFragment.this.share_3rd_checkbox.setChecked(true);
                ChinaDeltaCommonDialogFragment.this.cross_border_checkbox.setChecked(true);
                ChinaDeltaCommonDialogFragment.this.agree_to_all_checkbox.setChecked(true);
                ChinaDeltaCommonDialogFragment.this.mPositiveButton.setEnabled(true);
            }
        });
    }

    /**
     * The result is true when the box of every visible row is checked, and rows with a false flag
     * are ignored. For example, with opts {true, false, false, true} it is true only when both the
     * collection and cross-border boxes are ticked. The last test folds the fourth row into the
     * return value.
     */
    private boolean isAllChecked() {
        if (this.mOpts[0] && !this.collection_checkbox.isChecked()) {
            return false;
        }
        if (this.mOpts[1] && !this.collection_sensitive_checkbox.isChecked()) {
            return false;
        }
        if (this.mOpts[2] && !this.share_3rd_checkbox.isChecked()) {
            return false;
        }
        if (!this.mOpts[3] || this.cross_border_checkbox.isChecked()) {
            return true;
        }
        return false;
    }

    /**
     * This runs for every item-box change, including the ones agree-to-all makes in code.
     * Unticking any visible item therefore also unticks agree-to-all and disables the agree
     * button. Setting agree-to-all here does not recurse, because that box has only a click
     * listener.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean isAllChecked = isAllChecked();
        this.agree_to_all_checkbox.setChecked(isAllChecked);
        this.mPositiveButton.setEnabled(isAllChecked);
    }

    /**
     * The whole details string becomes one clickable span that forwards taps to the given
     * listener. LinkMovementMethod is needed for the span to receive those taps. A highlight color
     * of 0, which is transparent, hides the press highlight, and 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    private void initDetailsText(TextView textView, final View.OnClickListener onClickListener) {
        String text_details = getString(R.string.setupwizard_tnc_optional_details);
        SpannableStringBuilder detailsBuilder = new SpannableStringBuilder(text_details);
        detailsBuilder.setSpan(new ClickableSpan() {
            public void onClick(View widget) {
                if (onClickListener != null) {
                    onClickListener.onClick(widget);
                }
            }
        }, 0, text_details.length(), 33);
        textView.setClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(0);
        textView.setText(detailsBuilder);
    }
}
