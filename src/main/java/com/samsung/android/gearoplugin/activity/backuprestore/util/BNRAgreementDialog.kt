/*
 * Shows an untitled, bottom-anchored agreement dialog whose agree button is enabled only once its
 * item checkbox is checked, and reports the user's choice through CallBack. The item checkbox and
 * the "all items" checkbox keep checkBoxCheckCount and each other in step, and both route through
 * enableAgreeButton. The dismiss listener set in onCreate reports disagreement for any dismissal.
 * The agree handler removes that listener before dismissing, so agreeing reports only
 * agreeButtonClicked. Tapping the details text set up in setDialogForChina calls doAction.
 */
package com.samsung.android.gearoplugin.activity.backuprestore.util

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.ScrollView
import android.widget.TextView

import com.samsung.android.gearoplugin.R

class BNRAgreementDialog(mContext: Context, private val callBack: CallBack) : Dialog(mContext) {
    private var agreeButton: TextView? = null
    private var bnrAgreementDetailsItem1: TextView? = null
    private var itemCheckBox1: CheckBox? = null
    private var allItemCheckBox: CheckBox? = null
    /**
     * Number of item checkboxes that must be checked before agreeing is allowed; with the value 1,
     * checking itemCheckBox1 alone is enough.
     */
    private val BNR_AGREEMENT_ITEM_MAX_COUNT: Int = 1
    /**
     * Count of currently checked items. Item clicks move it by one, and the all-items box sets it
     * straight to 0 or the maximum.
     */
    private var checkBoxCheckCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.bnr_agreement_dialog)

        val window = window
        // The transparent window background leaves only the layout's own drawn content visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        // Outside touches must not close the dialog, because any close counts as disagreeing.
        setCanceledOnTouchOutside(false)
        // The disagree button only calls dismiss(), and this listener turns that dismissal into
        // the disagreement callback.
        setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface) {
                callBack.disAgreeButtonClicked()
            }
        })
        // The !! calls assume the layout contains these views; if one is missing, onCreate throws
        // a NullPointerException.
        findViewById<ScrollView>(R.id.bnr_legal_pop_description_for_china)!!.visibility = View.VISIBLE
        setDialogForChina()

        findViewById<TextView>(R.id.bnr_agreement_dialog_disagree_button)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })

        val agreementText =
                context.resources.getString(R.string.bnr_china_tnc_collection_personal_information)
        val agreementTextView = findViewById<TextView>(R.id.bnr_agreement_text1)!!
        agreementTextView.text = agreementText
        agreeButton = findViewById(R.id.bnr_agreement_dialog_agree_button)
        // Agree starts disabled and dimmed until every item is checked.
        enableAgreeButton(false)
        itemCheckBox1 = findViewById(R.id.bnr_agreement_item_checkbox1)
        allItemCheckBox = findViewById(R.id.bnr_agreement_all_item_checkbox)

        agreeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Clearing the listener first stops the following dismiss() from also calling
                // disAgreeButtonClicked.
                setOnDismissListener(null)
                callBack.agreeButtonClicked()
                this@BNRAgreementDialog.dismiss()
            }
        })

        itemCheckBox1?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                itemCheckBox1?.let {
                    // Click listeners run after the box has toggled, so isChecked is already the
                    // new state. For example, with the count at 0, checking gives 1, which equals
                    // the maximum of 1, so the all box becomes checked and agree is enabled.
                    if (it.isChecked) checkBoxCheckCount++ else checkBoxCheckCount--
                    if (isAllItemChecked()) {
                        allItemCheckBox?.isChecked = true
                        enableAgreeButton(true)
                    } else {
                        allItemCheckBox?.isChecked = false
                        enableAgreeButton(false)
                    }
                }
            }
        })

        allItemCheckBox?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                allItemCheckBox?.let {
                    if (it.isChecked) {
                        setItemCheckBox(true)
                        enableAgreeButton(true)
                        // The count is set directly here. setItemCheckBox changes the checked
                        // state in code, which fires no click listener, so the item branch above
                        // never runs to adjust it.
                        checkBoxCheckCount = BNR_AGREEMENT_ITEM_MAX_COUNT
                    } else {
                        setItemCheckBox(false)
                        enableAgreeButton(false)
                        checkBoxCheckCount = 0
                    }
                }
            }
        })
    }

    private fun enableAgreeButton(enable:Boolean){
        agreeButton?.isEnabled = enable
        // Disabled is shown as a strongly dimmed button (0.28) and enabled as nearly opaque
        // (0.85).
        var alpha: Float = if(enable) 0.85f else 0.28f
        agreeButton?.alpha = alpha
    }

    /**
     * Changes only the checkbox state, not checkBoxCheckCount, so callers must update the count
     * themselves.
     */
    fun setItemCheckBox(isChecked: Boolean) {
        itemCheckBox1?.isChecked = isChecked
    }

    fun isAllItemChecked(): Boolean {
        return if (checkBoxCheckCount == BNR_AGREEMENT_ITEM_MAX_COUNT) true else false
    }

    /**
     * agreeButtonClicked fires on agree, disAgreeButtonClicked on any other dismissal, and
     * doAction when the details text is tapped.
     */
    interface CallBack {
        fun agreeButtonClicked()
        fun doAction()
        fun disAgreeButtonClicked()
    }

    private fun setDialogForChina() {
        var tnc = context.resources.getString(R.string.bnr_tnc_optional_details)
        val spannableString = SpannableString(tnc)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                callBack.doAction()
            }
        }
        // The span covers the whole string, so a tap anywhere on the text triggers doAction.
        spannableString.setSpan(clickableSpan, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        bnrAgreementDetailsItem1 = findViewById(R.id.bnr_agreement_details_item1)
        bnrAgreementDetailsItem1?.let {
            it.text = spannableString
        }

        bnrAgreementDetailsItem1?.run {
            // Without LinkMovementMethod, the ClickableSpan would receive no taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        bnrAgreementDetailsItem1?.run {
            // Using the text colour for the highlight keeps a pressed link looking the same as the
            // rest of the text.
            highlightColor = context.resources.getColor(R.color.bnr_agreement_item_text_color)
        }

        bnrAgreementDetailsItem1?.run {
            setTextColor(context.resources.getColor(R.color.bnr_agreement_item_text_color))
        }
        bnrAgreementDetailsItem1?.run {
            setLinkTextColor(context.resources.getColor(R.color.bnr_agreement_item_text_color))
        }
    }

}
