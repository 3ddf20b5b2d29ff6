/*
 * Builds and queries the consent rows for four optional secondary functions: one BnR row, two SCS
 * rows, three SOS rows and two Diagnostic rows, each tagged with a ChinaSecondaryFunctionType id
 * and a label string. initModel must run before the lists are read, since they start empty and
 * every call clears and refills all four. Each row's action slides a details fragment onto the
 * child back stack of the fragment it is given, while ok and cancel do nothing. The remaining
 * methods set or test mIsChecked for one list or for all four together.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardConst
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncItemModel.ITncDetailsAction
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncItemModel.TncOptionalItem

import java.util.ArrayList

object SecondaryFunctionItemModel {
    /**
     * The four lists live in this object, so every screen that reads them sees the same item
     * objects and the same checked state.
     */
    val mBnRItems: MutableList<TncOptionalItem> = ArrayList()
    val mSCSItems: MutableList<TncOptionalItem> = ArrayList()
    val mSOSItems: MutableList<TncOptionalItem> = ArrayList()
    val mDiagnosticItems: MutableList<TncOptionalItem> = ArrayList()

    /**
     * Label strings come from activity; with a null activity every row is still built, just
     * without resource text.
     */
    fun initModel(activity: FragmentActivity?) {
        // All four lists are cleared before refilling, so a second call yields the same eight
        // rows, not sixteen, and drops the old item objects along with any checked state they
        // held.
        mBnRItems.clear()
        mSCSItems.clear()
        mSOSItems.clear()
        mDiagnosticItems.clear()

        val collectionPersonalInformation =
            activity?.getString(R.string.setupwizard_china_tnc_collection_personal_information)
                ?: ""
        val sharingPersonalInformation =
            activity?.getString(R.string.setupwizard_china_tnc_sharing_personal_information)
                ?: ""
        val crossBorderTransfer =
            activity?.getString(R.string.setupwizard_china_tnc_cross_border_transfer) ?: ""
        val collectionSensitiveInformation =
            activity?.getString(R.string.setupwizard_china_tnc_collection_sensitive_information)
                ?: ""

        // The single BnR row, for collection of personal information, opening
        // BnrSecondaryFunctionDetailsFragment.
        mBnRItems.add(
            TncOptionalItem(
                SetupWizardConst.ChinaSecondaryFunctionType.BNR_COLLECTION_PERSONAL_INFORMATION.id,
                activity?.getString(R.string.setupwizard_china_tnc_collection_personal_information)
                    ?: "",
                optionalAction = object : ITncDetailsAction {
                    // Unlike ChinaDeltaItemModel, the transaction runs on the fragment passed in
                    // by the caller, so the details screen goes into that fragment's own
                    // china_delta_layout and its child back stack, and a back press pops it with
                    // the reverse slide.
                    override fun action(fragment: Fragment) {
                        // setCustomAnimations takes enter, exit, pop-enter and pop-exit, so
                        // opening slides in from the right and popping slides back out to the
                        // right.
                        fragment.childFragmentManager.beginTransaction()
                            .setCustomAnimations(
                                R.anim.slide_from_right, R.anim.slide_to_left,
                                R.anim.slide_from_left, R.anim.slide_to_right
                            )
                            .add(
                                R.id.china_delta_layout,
                                BnrSecondaryFunctionDetailsFragment(),
                                SetupWizardConst.FRAGMENT_SECONDARY_FUNCTION_DETAILS
                            ).addToBackStack(null)
                            .commit()
                    }

                    // ok and cancel are empty for every secondary-function row; only action does
                    // anything.
                    override fun ok(fragment: Fragment) {
                    }

                    override fun cancel(fragment: Fragment) {
                    }

                }
            )
        )
        // First SCS row, for collection of personal information, opening
        // ScsSecondaryFunctionDetailsFragment.
        mSCSItems.add(
            TncOptionalItem(
                SetupWizardConst.ChinaSecondaryFunctionType.SCS_COLLECTION_PERSONAL_INFORMATION.id,
                activity?.getString(R.string.setupwizard_china_tnc_collection_personal_information)
                    ?: "",
                optionalAction = object : ITncDetailsAction {
                    override fun action(fragment: Fragment) {
                        fragment.childFragmentManager.beginTransaction()
                            .setCustomAnimations(
                                R.anim.slide_from_right, R.anim.slide_to_left,
                                R.anim.slide_from_left, R.anim.slide_to_right
                            )
                            .add(
                                R.id.china_delta_layout,
                                ScsSecondaryFunctionDetailsFragment(),
                                SetupWizardConst.FRAGMENT_SECONDARY_FUNCTION_DETAILS
                            ).addToBackStack(null)
                            .commit()
                    }

                    override fun ok(fragment: Fragment) {
                    }

                    override fun cancel(fragment: Fragment) {
                    }

                }
            )
        )

        // Second SCS row, for cross-border transfer, opening
        // ChinaDeltaSecondaryFunctionScsCrossTransferDetailsFragment under the same details tag.
        mSCSItems.add(
            TncOptionalItem(
                SetupWizardConst.ChinaSecondaryFunctionType.SCS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION.id,
                activity?.getString(R.string.setupwizard_china_tnc_cross_border_transfer)
                    ?: "",
                optionalAction = object : ITncDetailsAction {
                    override fun action(fragment: Fragment) {
                        fragment.childFragmentManager.beginTransaction()
                            .setCustomAnimations(
                                R.anim.slide_from_right, R.anim.slide_to_left,
                                R.anim.slide_from_left, R.anim.slide_to_right
                            )
                            .add(
                                R.id.china_delta_layout,
                                ChinaDeltaSecondaryFunctionScsCrossTransferDetailsFragment(),
                                SetupWizardConst.FRAGMENT_SECONDARY_FUNCTION_DETAILS
                            ).addToBackStack(null)
                            .commit()
                    }

                    override fun ok(fragment: Fragment) {
                    }

                    override fun cancel(fragment: Fragment) {
                    }

                }
            )
        )

        // The three SOS rows all open SosSecondaryFunctionDetailsFragment; only their ids and
        // labels differ.
        mSOSItems.add(
            TncOptionalItem(
                SetupWizardConst.ChinaSecondaryFunctionType.SOS_COLLECTION_SENSITIVE_INFORMATION.id,
                activity?.getString(R.string.setupwizard_china_tnc_collection_sensitive_information)
                    ?: "",
                optionalAction = object : ITncDetailsAction {
                    override fun action(fragment: Fragment) {
                        fragment.childFragmentManager.beginTransaction()
                            .setCustomAnimations(
                                R.anim.slide_from_right, R.anim.slide_to_left,
                                R.anim.slide_from_left, R.anim.slide_to_right
                            )
                            .add(
                                R.id.china_delta_layout,
                                SosSecondaryFunctionDetailsFragment(),
                                SetupWizardConst.FRAGMENT_SECONDARY_FUNCTION_DETAILS
                            ).addToBackStack(null)
                            .commit()
                    }

                    override fun ok(fragment: Fragment) {
                    }

                    override fun cancel(fragment: Fragment) {
                    }

                }
            )
        )

        // Second SOS row, for sharing personal information.
        mSOSItems.add(
            TncOptionalItem(
                SetupWizardConst.ChinaSecondaryFunctionType.SOS_SHARING_PERSONAL_INFORMATION.id,
                activity?.getString(R.string.setupwizard_china_tnc_sharing_personal_information)
                    ?: "",
                optionalAction = object : ITncDetailsAction {
                    override fun action(fragment: Fragment) {
                        fragment.childFragmentManager.beginTransaction()
                            .setCustomAnimations(
                                R.anim.slide_from_right, R.anim.slide_to_left,
                                R.anim.slide_from_left, R.anim.slide_to_right
                            )
                            .add(
                                R.id.china_delta_layout,
                                SosSecondaryFunctionDetailsFragment(),
                                SetupWizardConst.FRAGMENT_SECONDARY_FUNCTION_DETAILS
                            ).addToBackStack(null)
                            .commit()
                    }

                    override fun ok(fragment: Fragment) {
                    }

                    override fun cancel(fragment: Fragment) {
                    }

                }
            )
        )

        // Third SOS row, for cross-border transfer.
        mSOSItems
            .add(
                TncOptionalItem(
                    SetupWizardConst.ChinaSecondaryFunctionType.SOS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION.id,
                    activity?.getString(R.string.setupwizard_china_tnc_cross_border_transfer)
                        ?: "",
                    optionalAction = object : ITncDetailsAction {
                        override fun action(fragment: Fragment) {
                            fragment.childFragmentManager.beginTransaction()
                                .setCustomAnimations(
                                    R.anim.slide_from_right, R.anim.slide_to_left,
                                    R.anim.slide_from_left, R.anim.slide_to_right
                                )
                                .add(
                                    R.id.china_delta_layout,
                                    SosSecondaryFunctionDetailsFragment(),
                                    SetupWizardConst.FRAGMENT_SECONDARY_FUNCTION_DETAILS
                                ).addToBackStack(null)
                                .commit()
                        }

                        override fun ok(fragment: Fragment) {
                        }

                        override fun cancel(fragment: Fragment) {
                        }

                    }
                )
            )

        // The two Diagnostic rows also open SosSecondaryFunctionDetailsFragment and differ from
        // each other only by id and label.
        mDiagnosticItems.add(
            TncOptionalItem(
                SetupWizardConst.ChinaSecondaryFunctionType.DIAGNOSTIC_COLLECTION_PERSONAL_INFORMATION.id,
                activity?.getString(R.string.setupwizard_china_tnc_collection_personal_information)
                    ?: "",
                optionalAction = object : ITncDetailsAction {
                    override fun action(fragment: Fragment) {
                        fragment.childFragmentManager.beginTransaction()
                            .setCustomAnimations(
                                R.anim.slide_from_right, R.anim.slide_to_left,
                                R.anim.slide_from_left, R.anim.slide_to_right
                            )
                            .add(
                                R.id.china_delta_layout,
                                SosSecondaryFunctionDetailsFragment(),
                                SetupWizardConst.FRAGMENT_SECONDARY_FUNCTION_DETAILS
                            ).addToBackStack(null)
                            .commit()
                    }

                    override fun ok(fragment: Fragment) {
                    }

                    override fun cancel(fragment: Fragment) {
                    }

                }
            )
        )

        // Second Diagnostic row, for cross-border transfer; its label uses the same string
        // resource as the SCS and SOS cross-border rows.
        mDiagnosticItems.add(
            TncOptionalItem(
                SetupWizardConst.ChinaSecondaryFunctionType.DIAGNOSTIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION.id,
                activity?.getString(R.string.setupwizard_china_tnc_cross_border_transfer) ?: "",
                optionalAction = object : ITncDetailsAction {
                    override fun action(fragment: Fragment) {
                        fragment.childFragmentManager.beginTransaction()
                            .setCustomAnimations(
                                R.anim.slide_from_right, R.anim.slide_to_left,
                                R.anim.slide_from_left, R.anim.slide_to_right
                            )
                            .add(
                                R.id.china_delta_layout,
                                SosSecondaryFunctionDetailsFragment(),
                                SetupWizardConst.FRAGMENT_SECONDARY_FUNCTION_DETAILS
                            ).addToBackStack(null)
                            .commit()
                    }

                    override fun ok(fragment: Fragment) {
                    }

                    override fun cancel(fragment: Fragment) {
                    }

                }
            )
        )
    }

    /**
     * Sets mIsChecked on every item of the given list to the same value; an empty list is a no-op.
     * It works on any list, not only the four held here.
     */
    fun updateOptionalItemCheckedState(
        toStatus: Boolean,
        items: List<TncOptionalItem>
    ) {
        for (model in items) {
            // Changes the item objects in place, so any list holding the same objects, such as the
            // four kept here, sees the new value.
            model.mIsChecked = toStatus
        }
    }

    /**
     * Returns true only if every item is checked, stopping at the first unchecked one: for states
     * [true, false, true] the loop breaks on the second item and returns false. An empty list
     * returns true.
     */
    fun isSecondaryFunctionAllChecked(items: List<TncOptionalItem>): Boolean {
        var checked = true
        for (model in items) {
            if (!model.mIsChecked) {
                checked = false
                break
            }
        }

        return checked
    }

    /**
     * Checks all eight rows across the four lists. Each break leaves only its own loop, so the
     * later lists are still scanned, but checked is never set back to true, so one unchecked item
     * anywhere makes the result false.
     */
    fun isAllItemChecked() : Boolean {
        var checked = true
        for (model in mBnRItems) {
            if (!model.mIsChecked) {
                checked = false
                break
            }
        }

        for(model in mSCSItems) {
            if (!model.mIsChecked) {
                checked = false
                break
            }
        }

        // For example, with all BnR and SCS rows checked and the second SOS row unchecked, this
        // loop sets checked to false and the Diagnostic loop that follows cannot restore it.
        for(modes in mSOSItems) {
            if(!modes.mIsChecked) {
                checked = false
                break
            }
        }

        for(modes in mDiagnosticItems) {
            if (!modes.mIsChecked) {
                checked = false
                break
            }
        }
        // With all four lists empty, as before the first initModel, every loop is skipped and the
        // result is true.
        return checked
    }
}
