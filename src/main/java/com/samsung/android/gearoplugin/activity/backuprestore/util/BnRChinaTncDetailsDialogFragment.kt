/*
 * Shows an alert dialog with a title and a scrollable detail message chosen by a
 * ChinaSecondaryFunctionType. The type travels in the fragment arguments under "type" and is read
 * in onCreateDialog. Only BNR_COLLECTION_PERSONAL_INFORMATION has text; any other type gives an
 * empty title and message. OK just dismisses the dialog.
 */
package com.samsung.android.gearoplugin.activity.backuprestore.util

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.samsung.android.gearoplugin.R

class BnRChinaTncDetailsDialogFragment() : DialogFragment() {
    var mType = ChinaSecondaryFunctionType.NONE

    /**
     * Keeping the type in arguments rather than a field lets it survive when the fragment is
     * recreated through the no-argument constructor.
     */
    constructor(type: ChinaSecondaryFunctionType) : this() {
        arguments = Bundle().apply { putSerializable("type", type) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws IllegalStateException if the fragment was built without
        // arguments.
        mType = requireArguments().getSerializable("type") as ChinaSecondaryFunctionType
        val builder = AlertDialog.Builder( activity!!, R.style.myDialogTheme)
        var title = ""
        var message = ""

        // NONE reaches the empty else branch, leaving both strings empty.
        when (mType) {
            ChinaSecondaryFunctionType.BNR_COLLECTION_PERSONAL_INFORMATION -> {
                title = getString(R.string.bnr_china_tnc_collection_personal_information)
                message = getString(R.string.bnr_china_tnc_bnr_collection_details)
            }
            else -> {
            }
        }

        builder.setTitle(title)

        val inflater =
                activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        // If no inflater is available, the dialog shows only the title and the OK button.
        val dialogView = inflater?.inflate(R.layout.bnr_tnc_detail_dialog_layout, null)

        dialogView?.let {
            val messageTextView = it.findViewById<TextView>(R.id.message_text)
            messageTextView?.let {
                it.text = message
                // LinkMovementMethod makes any links in the message string tappable.
                it.movementMethod = LinkMovementMethod.getInstance()
            }
            builder.setView(it)
        }
        builder.setPositiveButton(getString(R.string.ok)) { di, i ->
            di?.dismiss()
        }
        return builder.create()
    }
}
