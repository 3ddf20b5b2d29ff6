/*
 * Shows the authentication error screen. The error type is read from the hosting activity's intent
 * under "authErrorType" and placed into a formatted message, and two buttons decide where to go
 * next. Retry reopens NumberSyncStartScreenFragment; cancel goes to the Bluetooth-off screen or
 * the eSIM profile screen depending on the watch connection, then finishes the number sync back
 * stack. The device id found in onCreate is shared by the back-press callback and the cancel path.
 */
package com.samsung.android.gearoplugin.activity.numbersync.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.numbersync.NumberSyncUtil;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.numbersync.common.NSLog;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class AuthenticationFailedFragment extends BaseFragment {

    private static final String TAG = AuthenticationFailedFragment.class.getSimpleName();
    private Activity mActivity;
    private Button retryButton;
    private Button cancelButton;
    private TextView errorTextView;
    private String errorType;
    private Context mContext;
    private String mDeviceId;


    @Override
    public void onAttach(Context context) {
        NSLog.i(TAG, "onAttach", ">> Enter");
        super.onAttach(context);
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        } else {
            this.mActivity = getActivity();
        }
        NSLog.i(TAG, "onAttach", ">> Complete <<");
    }

    @Override
    public void onDetach() {
        NSLog.i(TAG, "onDetach", ">> Enter");
        super.onDetach();
        // Releases the context captured in onCreate, which the cancel handler passes to
        // gotoEsimProfileScreen.
        mContext = null;
        NSLog.i(TAG, "onDetach", ">> Complete <<");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NSLog.i(TAG, "onCreateView", ">> Enter");
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.fragment_failed_screen, container, false);
        // Tying the back-press callback to this fragment as lifecycle owner removes it when the
        // fragment is destroyed; onCreate has already run, so mDeviceId is set here.
        requireActivity()
                .getOnBackPressedDispatcher()
                .addCallback(this, NumberSyncUtil.getDefaultBackButtoncallback(getActivity(), mDeviceId));
        NSLog.i(TAG, "onCreateView", ">> Complete <<");
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDeviceId = NumberSyncUtil.getDeviceId(getContext());
        Intent intent = getActivity().getIntent();
        if(intent != null) {
            // The key must match the one AuthenticationProcessingFragment puts on its navigation
            // intent; if the extra is absent errorType stays null.
            errorType = intent.getStringExtra("authErrorType");
            NSLog.i(TAG, "onViewCreated", "errorType from intent: " + errorType );
        }else{
            NSLog.i(TAG, "onViewCreated", "intent is null");
        }
        // initUI must run after errorType is read, because it builds the message text from it.
        initUI(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        NSLog.i(TAG, "onStart", ">> Enter");
        // getAppBarLayout() can return null, so the app bar is hidden only when it exists.
        if ( getAppBarLayout() != null ) {
            getAppBarLayout().setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NSLog.i(TAG, "onCreate", ">> Hit <<");
        super.onCreate(savedInstanceState);
        // Context and device id are captured here, before onCreateView registers the back callback
        // that needs the id.
        mContext = getContext();
        mDeviceId = NumberSyncUtil.getDeviceId(mContext);
        NSLog.i(TAG, "onCreate", ">> Complete <<");
    }


    @Override
    public void onDestroy() {
        NSLog.i(TAG, "onAttach", ">> Hit <<");
        super.onDestroy();
        NSLog.i(TAG, "onAttach", ">> Complete <<");
    }

    /**
     * All the UI initialization goes in this method
     * @param view
     */
    private void initUI(View view) {
        NSLog.i(TAG, "onCreateView", ">> Enter");
        retryButton = view.findViewById(R.id.button_retry);
        cancelButton = view.findViewById(R.id.buttonCancel);
        errorTextView = view.findViewById(R.id.error_message_text_view);
        // Inserts " PD-SDK-" plus the error type into the resource string; for example an error
        // type of "5" gives " PD-SDK-5", and a null type gives " PD-SDK-null" through Java string
        // concatenation.
        String errorMessage = String.format(getResources().getString
                        (R.string.error_text_numbersync_has_encountered_a_problem),
                " PD-SDK-" + errorType);
        errorTextView.setText(errorMessage);
        retryEvent();
        cancelEvent();
        NSLog.i(TAG, "onCreateView", ">> Complete <<");
    }


    /**
     * Method to perform action on retry button click
     * */
    private void retryEvent() {
        NSLog.i(TAG, "retryEvent", ">> Enter");
        // Retry restarts the flow from the start screen and, unlike cancel, does not finish the
        // number sync back stack.
        retryButton.setOnClickListener(view -> {
            NSLog.i(TAG, "retryButton OnClick", "Replacing with NumberSyncStartScreenFragment");
            Navigator.startSecondLvlFragment(getActivity(), NumberSyncStartScreenFragment.class);
        });
        NSLog.i(TAG, "retryEvent", ">> Complete <<");
    }

    /**
     * Method to perform action on cancel button click
     * */
    private void cancelEvent() {
        NSLog.i(TAG, "cancelEvent", ">> Enter");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NSLog.i(TAG, "cancelButton OnClick", ">> Hit <<");
                //Checking Bluetooth connection and if true then opening the eSIM profile screen else Bluetooth Turned Off screen.
                if (!WatchfaceUtils.isDeviceConnectedByBT(getActivity())) {
                    Navigator.startSecondLvlFragment(getActivity(), BTDisconnectedMobilePlanFragment.class); //Means Bluetooth connection is off. Load Bluetooth Turned Off screen.
                } else {
                    NumberSyncUtil.gotoEsimProfileScreen(mContext, mDeviceId);
                }
                // Runs after either navigation has been started, closing the number sync
                // activities kept on the stack.
                ActivityStackManager.getInstance().fininshActivityForFNNumberSyncBackStack();
            }
        });
        NSLog.i(TAG, "cancelEvent", ">> Complete <<");


    }
}
