/*
 * Shows the mobile plan screen used while the watch has no Bluetooth link, hides the app bar, and
 * offers a number-sync entry only when a precondition holds. The device ID is read while the view
 * is inflated. When the view is set up, that ID is used to look up the selected phone SIM and run
 * the precondition check. A tap on the entry opens the synced-watch list with the Bluetooth state
 * marked as disconnected; if the check fails, the entry's card is hidden instead.
 */
package com.samsung.android.gearoplugin.activity.numbersync.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.numbersync.NumberSyncUtil;
import com.samsung.android.gearoplugin.activity.numbersync.NumberSyncWearableCommunicator;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.numbersync.common.NSLog;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class BTDisconnectedMobilePlanFragment extends BaseFragment {
    private final String TAG = BTDisconnectedMobilePlanFragment.class.getSimpleName();
    /**
     * Set in onCreateView, which runs before onViewCreated, so it is ready when
     * setNumberSyncViewOnClickListner needs it for the SIM lookup.
     */
    private String mDeviceID;
    View numberSyncCardView;
    TextView numberSyncTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDeviceID = NumberSyncUtil.getDeviceId(getContext());
        return inflater.inflate(R.layout.fragment_bt_disconnected, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done on each start, so the app bar is hidden whenever this screen becomes visible again.
        if (getAppBarLayout() != null)
            getAppBarLayout().setVisibility(View.GONE);
    }


    private void initUI(View view) {
        numberSyncCardView = view.findViewById(R.id.number_sync_card_view);
        numberSyncTextView = view.findViewById(R.id.number_sync_text_view);

        setNumberSyncViewOnClickListner();
    }

    /**
     * The set on click listner for the number sync card will only run if the precondition check for number sync is true. Otherwise,
     * the card will be removed from view.
     */
    private void setNumberSyncViewOnClickListner() {
        // The SIM chosen for this device feeds the precondition check. The check runs once per
        // view creation, so a later change in its result is not shown until the view is rebuilt.
        SimInfo info = eSIMUtil.getSelectedPhoneSim(getContext(), mDeviceID);
        NSLog.i(TAG, "setNumberSyncViewOnClickListner", "deviceID: " + mDeviceID);
        if (new NumberSyncWearableCommunicator().checkPreconditionForBTDisconnectedMode(getContext(), info)) {
            NSLog.i(TAG, "loadFirstNetAtntNumberSync", "Precondition succeed");
            // The listener is attached to the text view, not to the card view that is hidden when
            // the check fails.
            numberSyncTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NSLog.i(TAG, "loadFirstNetAtntNumberSync", "Mobile plan NumberSync menu clicked");
                    Navigator.startSecondLvlFragment(
                            getActivity(),
                            MobilePlanSyncedWatchListFragment.class,
                            new Navigator.IntentHandler() {
                                @Override
                                public void addDataToIntent(@NonNull Intent intent) {
                                    NSLog.i(TAG, "loadFirstNetAtntNumberSync -> addDataToIntent", "adding NSConstants.BT_STATE_KEY to intent");
                                    // Tells the opened list that it was reached without a
                                    // Bluetooth connection.
                                    intent.putExtra("isBtConnected", false);
                                }
                            });
                }
            });
            // Returning here keeps the card visible; falling through to the end hides it.
            return;
        }
        NSLog.i(TAG, "setNumberSyncViewOnClickListner", "Precondition failed");
        numberSyncCardView.setVisibility(View.GONE);
    }
}
