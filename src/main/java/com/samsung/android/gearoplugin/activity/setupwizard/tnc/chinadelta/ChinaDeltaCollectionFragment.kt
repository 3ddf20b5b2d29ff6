/*
 * Shows the operator list screen of the setup wizard: onCreateView inflates the layout, then
 * onViewCreated adjusts the action bar logo margin, logs and calls init, which wires the back
 * arrow and binds a RecyclerView to ChinaDeltaOperatorListAdapter. The adapter works on
 * ChinaDeltaOperatorModel.mOperatorItems, a list shared through that object, so checkbox changes
 * land in the model that onResume later logs item by item.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.OnSetupWizardBackKeyListener
import com.samsung.android.gearoplugin.util.HostManagerUtils

class ChinaDeltaCollectionFragment : Fragment(), OnSetupWizardBackKeyListener {

    private var mOptionalItemAdapter: ChinaDeltaOperatorListAdapter? = null
    val TAG = "OOB:" + ChinaDeltaCollectionFragment::class.simpleName


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.setupwizard_china_delta_collection_detail_fragment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        HostManagerUtils.adjustLogoMargin(this.view!!.findViewById<LinearLayout>(R.id.detail_actionbar_layout))
        HostManagerInterface.getInstance().HMlogging(TAG, "onViewCreated() starts..")
        init()
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen comes back to the foreground and logs one line per operator
        // with its title and current mIsChecked.
        for (item in ChinaDeltaOperatorModel.mOperatorItems) {
            HostManagerInterface.getInstance()
                .HMlogging(TAG, "onResume() ${item.mTitle} ** checked : ${item.mIsChecked}")
        }
    }

    private fun init() {
        // set action bar
        view!!.findViewById<ImageView>(R.id.back_button)?.let {
            // A tap on the back arrow goes through the activity's back handling; with no attached
            // activity the ?. call does nothing.
            it.setOnClickListener {
                activity?.onBackPressed()
            }
        }

        // Both scroll directions are turned off, so the RecyclerView itself never scrolls.
        val mLayoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }

        // The adapter stores this same list reference, so its checkbox listeners write into
        // ChinaDeltaOperatorModel directly.
        mOptionalItemAdapter = ChinaDeltaOperatorListAdapter(ChinaDeltaOperatorModel.mOperatorItems)
        view!!.findViewById<RecyclerView>(R.id.operator_list_recyclerview)?.let {
            it.layoutManager = mLayoutManager
            it.adapter = mOptionalItemAdapter
        }
    }

    /**
     * Always returns false, so this screen does no work of its own on a setup-wizard back key.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

}
