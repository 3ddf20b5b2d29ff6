/*
 * Holds the two rows of the China delta consent screen, registration and data collection, and the
 * callbacks each row runs. initModel empties the shared items list and refills it from the given
 * context; with a null context the list stays empty. Every callback acts on the
 * SetupWizardChinaDeltaFragment passed to initModel rather than on its caller argument: action
 * slides a detail fragment into that fragment's china_delta_layout on its child back stack, ok
 * runs the host activity's back handling and then finishFragment, and cancel only calls
 * finishFragment.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.content.Context

import androidx.fragment.app.Fragment

import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardActivity
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardConst
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncItemModel
import com.samsung.android.gearoplugin.util.Log

import java.util.ArrayList

object ChinaDeltaItemModel {
    /**
     * Shared by every user of this object; it keeps the rows from the last initModel call until
     * the next one.
     */
    val items: MutableList<TncItemModel.TncOptionalItem> = ArrayList()

    fun initModel(context: Context?, fragment: SetupWizardChinaDeltaFragment) {
        // Cleared first so calling initModel again replaces the two rows instead of appending two
        // more.
        items.clear()
        context?.let { ctx ->
            items.add(
                TncItemModel.TncOptionalItem(
                    0,
                    description = ctx.getString(R.string.setupwizard_china_delta_item_registration),
                    isActive = true,
                    optionalAction = object : TncItemModel.ITncDetailsAction {
                        override fun action(caller: Fragment) {
                            // The four animations are enter, exit, pop-enter and pop-exit; because
                            // the transaction is added to the back stack, a back press pops the
                            // operator detail screen and plays the reverse slide.
                            fragment.childFragmentManager.beginTransaction()
                                .setCustomAnimations(
                                    R.anim.slide_from_right, R.anim.slide_to_left,
                                    R.anim.slide_from_left, R.anim.slide_to_right
                                )
                                .add(
                                    R.id.china_delta_layout,
                                    ChinaDeltaOperatorFragment(),
                                    SetupWizardConst.FRAGMENT_CHINA_DELTA_OPERATOR_LEGAL
                                ).addToBackStack(null)
                                .commit()
                        }

                        override fun ok(caller: Fragment) {
                            // The nullable cast passes a missing activity through as null, which
                            // only logs; an attached activity of another type would throw
                            // ClassCastException.
                            val oobWizardActivity =
                                fragment.activity as SetupWizardActivity?
                            if (oobWizardActivity != null) {
                                oobWizardActivity.onBackPressed()
                                fragment.finishFragment()
                                Log.d(
                                    "BadgeDebug",
                                    "finish badge register. call finishFragment"
                                )

                            } else {
                                Log.i("BadgeDebg", "SetupwizardActivity is null")
                            }
                        }

                        override fun cancel(caller: Fragment) {
                            // Unlike ok, cancel skips the activity's back handling and only
                            // finishes the fragment.
                            fragment.finishFragment()
                        }

                    }
                )
            )

            items.add(
                TncItemModel.TncOptionalItem(
                    0,
                    description = ctx.getString(R.string.setupwizard_china_delta_item_collection),
                    isActive = true,
                    optionalAction = object : TncItemModel.ITncDetailsAction {
                        override fun action(caller: Fragment) {
                            // Same transaction as the registration row, but it shows
                            // ChinaDeltaCollectionFragment under the operator-list tag.
                            fragment.childFragmentManager.beginTransaction()
                                .setCustomAnimations(
                                    R.anim.slide_from_right, R.anim.slide_to_left,
                                    R.anim.slide_from_left, R.anim.slide_to_right
                                )
                                .add(
                                    R.id.china_delta_layout,
                                    ChinaDeltaCollectionFragment(),
                                    SetupWizardConst.FRAGMENT_CHINA_DELTA_OPERATOR_LIST
                                ).addToBackStack(null)
                                .commit()
                        }

                        override fun ok(caller: Fragment) {
                            val oobWizardActivity =
                                fragment.activity as SetupWizardActivity?
                            if (oobWizardActivity != null) {
                                oobWizardActivity.onBackPressed()
                                fragment.finishFragment()
                                Log.d(
                                    "BadgeDebug",
                                    "finish data collection. call finishFragment"
                                )
                            } else {
                                Log.i("BadgeDebg", "SetupwizardActivity is null")
                            }
                        }

                        override fun cancel(caller: Fragment) {
                            fragment.finishFragment()
                        }
                    }
                )
            )
        }
    }
}
