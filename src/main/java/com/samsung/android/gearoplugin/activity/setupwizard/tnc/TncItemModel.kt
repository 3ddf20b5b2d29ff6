/*
 * Builds and holds the optional consent items shown in a setup terms step.
 * initSamsungOptionalModel empties and refills mSamsungOptionalItems. Which items it adds depends
 * on the mode, a stored auto-update setting and a support flag. Each item except the auto-update
 * one carries an action object that calls back into the fragment to show details for its own type.
 * The lists live in a singleton, so they are shared state that each rebuild replaces.
 * updateOptionalItemCheckedState sets the checked flag on many items at once.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc

import android.content.Context

import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.SetupWizardTncFragment
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils
import com.samsung.android.hostmanager.log.HMLog
import com.samsung.android.uhm.framework.appregistry.SettingsDBProvider

object TncItemModel {
    val TAG = "OOB:${TncItemModel::class.simpleName}"

    /**
     * Items appear in the order they were added: Turkey items first, then diagnostic data, then
     * auto update, then HERE.
     */
    val mSamsungOptionalItems = mutableListOf<TncOptionalItem>()
    val mGoogleOptionalItems = mutableListOf<TncOptionalItem>()
    val mGoogleEssentialItems= mutableListOf<TncEssentialItem>()

    /**
     * Each id matches a branch in enumFromId; NONE (-1) stands for an id that is not recognised.
     */
    enum class SamsungItemType(val id: Int) {
        NONE(-1),
        SAMSUNG_SENDING_DIAGNOSTIC_DATA(0),
        EULA_TURKEY(1),
        CROSS_BORDER_DATA_TRANSFER_TURKEY(2),
        HERE_PLATFORM(3),
        AUTO_WATCH_UPDATE(4),
        AUTO_GW_UPDATE(5);

        companion object {
            /**
             * An id outside 0..5 returns NONE instead of throwing.
             */
            fun enumFromId(id: Int): SamsungItemType =
                    when (id) {
                        0 -> SAMSUNG_SENDING_DIAGNOSTIC_DATA
                        1 -> EULA_TURKEY
                        2 -> CROSS_BORDER_DATA_TRANSFER_TURKEY
                        3 -> HERE_PLATFORM
                        4 -> AUTO_WATCH_UPDATE
                        5 -> AUTO_GW_UPDATE
                        else -> NONE
                    }
        }
    }

    /**
     * Runs with the caller's Context when the user asks to see the details of an item.
     */
    interface ITncDetailsAction {
        fun doAction(context: Context)
    }

    /**
     * mIsChecked is mutable so the adapter and updateOptionalItemCheckedState can change items in
     * place. An empty mSubText means the row shows no subtext.
     */
    data class TncOptionalItem(
            val mId: Int,
            val mDesc: CharSequence,
            var mIsChecked: Boolean = false,
            val mDetailsAction: ITncDetailsAction?,
            val mSubText: CharSequence = "")

    data class TncEssentialItem(
            var mDesc: String,
            var mDetailsAction: ITncDetailsAction?)

    fun initSamsungOptionalModel(context: Context?,
                                 fragment: SetupWizardTncFragment,
                                 mode: SetupWizardTncFragment.TncMode,
                                 isHERESupport: Boolean,
                                 btAddress: String?) {
        /**
         * Clearing first keeps repeated calls from adding the same items twice.
         */
        mSamsungOptionalItems.clear()

        /**
         * This description is the default, kept when the mode is neither GDPR nor TURKEY. A null
         * context gives an empty string.
         */
        val nonGdprString = context?.getString(R.string.setupwizard_tnc_optional_diagnositc_data_non_gdpr_kor_chn) ?: ""
        var description: CharSequence = SetupWizardUtils.makeOptionalTextColorSpan(
                nonGdprString,
                context?.getColor(R.color.setupwizard_sub_text_color))

        /**
         * The when has no else branch, so any other mode keeps the default description and adds no
         * extra items.
         */
        when (mode) {
            // GDPR only swaps in a different description and adds no items.
            SetupWizardTncFragment.TncMode.GDPR -> {
                val gdprTurkeyString = context?.getString(R.string.setupwizard_tnc_optional_diagnositc_data_gdpr_turkey) ?: ""
                description = SetupWizardUtils.makeOptionalTextColorSpan(
                        gdprTurkeyString,
                        context?.getColor(R.color.setupwizard_sub_text_color))
            }
            // TURKEY uses the same description as GDPR and also adds two unchecked items ahead of
            // the diagnostic item.
            SetupWizardTncFragment.TncMode.TURKEY -> {
                val gdprTurkeyString = context?.getString(R.string.setupwizard_tnc_optional_diagnositc_data_gdpr_turkey) ?: ""
                description = SetupWizardUtils.makeOptionalTextColorSpan(
                        gdprTurkeyString,
                        context?.getColor(R.color.setupwizard_sub_text_color))
                mSamsungOptionalItems.add(TncOptionalItem(
                        mId = SamsungItemType.EULA_TURKEY.id,
                        mDesc = context?.getString(R.string.setupwizard_tnc_optional_eula_turkey) ?: "",
                        mIsChecked = false,
                        mDetailsAction = object : ITncDetailsAction {
                            override fun doAction(context: Context) {
                                fragment.showSamsungOptionalDetails(context, SamsungItemType.EULA_TURKEY)
                            }
                        }))
                mSamsungOptionalItems.add(TncOptionalItem(
                        mId = SamsungItemType.CROSS_BORDER_DATA_TRANSFER_TURKEY.id,
                        mDesc = context?.getString(R.string.setupwizard_tnc_optional_data_transfer_turkey) ?: "",
                        mIsChecked = false,
                        mDetailsAction = object : ITncDetailsAction {
                            override fun doAction(context: Context) {
                                fragment.showSamsungOptionalDetails(context, SamsungItemType.CROSS_BORDER_DATA_TRANSFER_TURKEY)
                            }
                        }))
            }
        }
        /**
         * The diagnostic data item is added in every mode, after any Turkey items.
         */
        mSamsungOptionalItems.add(TncOptionalItem(
                mId = SamsungItemType.SAMSUNG_SENDING_DIAGNOSTIC_DATA.id,
                mDesc = description,
                mIsChecked = false,
                mDetailsAction = object : ITncDetailsAction {
                    override fun doAction(context: Context) {
                        fragment.showSamsungOptionalDetails(context, SamsungItemType.SAMSUNG_SENDING_DIAGNOSTIC_DATA)
                    }
                }))

        /**
         * The auto-update item needs both a context and a content resolver; if either is missing,
         * it is skipped.
         */
        if (context != null) {
            val cr = context.contentResolver
            if (cr != null) {
                // -1 is returned when the setting has not been stored yet
                val autoGwUpdate = SettingsDBProvider.Helper.getInt(cr, "auto_update_option", -1)
                HMLog.i(TAG, "initSamsungOptionalModel() GW auto update setting value : " + autoGwUpdate)

                val bgUpdateEnabled = SetupWizardUtils.isWearableManagerSupportAppBackgroundUpdate(context)

                // The item is added only when background update is supported and the stored value
                // is -1 (unset) or 1001; any other stored value skips it. It starts checked and
                // has no details action, so no details link appears.
                if (bgUpdateEnabled && (-1 == autoGwUpdate || 1001 == autoGwUpdate)) {
                    val appName = context.getString(R.string.gearmanager_app_name)
                    val autoGwUpdateDescription = SetupWizardUtils.makeOptionalTextColorSpan(
                            context.getString(R.string.setupwizard_tnc_optional_auto_gw_update_title, appName),
                            context.getColor(R.color.setupwizard_sub_text_color))
                    mSamsungOptionalItems.add(TncOptionalItem(
                            mId = SamsungItemType.AUTO_GW_UPDATE.id,
                            mDesc = autoGwUpdateDescription,
                            mIsChecked = true,
                            mDetailsAction = null,
                            mSubText = context.getString(R.string.setupwizard_tnc_optional_auto_gw_update_sub_text)))
                }
            }
        }

        /**
         * When supported, the HERE item is always added last.
         */
        if (isHERESupport) {
            mSamsungOptionalItems.add(TncOptionalItem(
                    mId = SamsungItemType.HERE_PLATFORM.id,
                    mDesc = context?.getString(R.string.new_eula_here_title) ?: "",
                    mIsChecked = false,
                    mDetailsAction = object : ITncDetailsAction {
                        override fun doAction(context: Context) {
                            fragment.showSamsungOptionalDetails(context, SamsungItemType.HERE_PLATFORM)
                        }
                    }))
        }
    }

    /**
     * Changes the item objects in place, so every list holding those objects sees the new state.
     * An empty list does nothing.
     */
    fun updateOptionalItemCheckedState(toStatus: Boolean, items: List<TncOptionalItem>) {
        items.forEach{
            it.mIsChecked = toStatus
        }
    }
}
