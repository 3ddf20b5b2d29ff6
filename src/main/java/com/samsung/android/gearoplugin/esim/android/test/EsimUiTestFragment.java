/*
 * Shows eSIM setup screens filled with fixed placeholder data, so their layout can be checked
 * without a real activation. The intent extra "selectUiPage" picks the contents view and the mode.
 * "OffLine Subscription" steps through a fixed list of UI steps with previous and next buttons.
 * "ODA Subscription" shows one delta or activation method variant, and "eSIM Exception" shows the
 * exceptions step with an issue code chosen from "selectDeltaValue". The label shows the current
 * step or delta name, and the Done button closes the activity.
 */
package com.samsung.android.gearoplugin.esim.android.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;
import com.samsung.android.gearoplugin.esim.android.setupwizard.contents.EsimContents;
import com.samsung.android.gearoplugin.esim.android.setupwizard.contents.EsimContentsContainer;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class EsimUiTestFragment extends BaseFragment {
    public static final String TAG = "EsimUiTestFragment";

    private Button btnNextStep;
    private Button btnPreStep;
    private Button btnDone;
    private TextView txtStep;
    private LinearLayout btnLayout;
    private EsimContents esimContentsView;
    private String selectUiPage;
    /**
     * Screens shown in order by the step buttons; basicIndexUiStep indexes it and stays between 0
     * and the last index, 9.
     */
    private UIStep[] basicUiStepArray = {

            UIStep.UI_MOBILE_NETWORKS_BT_DISCONNECTED,
            UIStep.UI_FOTA_UPDATE_REQUIRED,
            UIStep.UI_CHECK_PRECONDITION,
            UIStep.UI_CHECK_LOOK_UP_SERVER,
            UIStep.UI_SEARCH_PROFILE_SM_DP_SERVER,
            UIStep.UI_PREPARE_DOWNLOAD_PROFILE,
            UIStep.UI_CONFIRM_DOWNLOAD_PROFILE,
            UIStep.UI_DOWNLOAD_PROFILE,
            UIStep.UI_SET_UP_SERVICES,
            UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED
    };
    /**
     * Replaced in onCreateView by the intent extra when it is present.
     */
    private String selectDeltaValue = "NONE";
    private int basicIndexUiStep = 0;

    int stepPointer = 0;


    /**
     * Keeps the index in range and toggles the buttons at the ends. With ten steps, pressing next
     * at index 8 shows step 9 and disables next, and pressing previous at index 1 shows step 0 and
     * disables previous. Each move enables the opposite button.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.esimtest_nextstep:
                    if (basicIndexUiStep < basicUiStepArray.length - 1) {
                        btnPreStep.setEnabled(true);
                        startBasicUiTest(++basicIndexUiStep);
                        if (basicIndexUiStep == basicUiStepArray.length - 1) {
                            btnNextStep.setEnabled(false);
                        }
                    } else {
                        return;
                    }

                    break;
                case R.id.esimtest_prestep:
                    if (basicIndexUiStep > 0) {
                        btnNextStep.setEnabled(true);
                        startBasicUiTest(--basicIndexUiStep);
                        if (basicIndexUiStep == 0) {
                            btnPreStep.setEnabled(false);
                        }
                    }

                    break;
                case R.id.esimtest_done:
                    getActivity().finish();
                    break;
            }
        }
    };


    /**
     * Receives events from the contents view and ignores them, so tapping controls in a shown
     * screen does nothing; isResultFromQRCodeResponse always reports false.
     */
    EsimContents.UiEventListener uiEventListener = new EsimContents.UiEventListener() {

        @Override
        public void onClick(View view) {
        }

        @Override
        public void onCheckedChanged(View view, boolean check) {

        }

        @Override
        public void setShowRetryButton(boolean value) {
        }

        @Override
        public boolean isResultFromQRCodeResponse() {
            return false;
        }

        @Override
        public void setResultFromQRCodeResponse(boolean value) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.esimtest_mobile_network_setup, container, false);
        btnLayout = (LinearLayout) view.findViewById(R.id.laytout_esimtest_btn);
        btnNextStep = (Button) view.findViewById(R.id.esimtest_nextstep);
        btnPreStep = (Button) view.findViewById(R.id.esimtest_prestep);
        btnDone = (Button) view.findViewById(R.id.esimtest_done);
        txtStep = (TextView) view.findViewById(R.id.txt_esimtest_step);

        EsimContentsContainer esimContentsContainer = (EsimContentsContainer)view.findViewById(R.id.esim_contents_container);
        Intent intent = getActivity().getIntent();
        selectUiPage = intent.getStringExtra("selectUiPage");
        // Keeps "NONE" when the extra is absent, so the switches on selectDeltaValue never get
        // null.
        selectDeltaValue = intent.getStringExtra("selectDeltaValue") != null ? intent.getStringExtra("selectDeltaValue") : selectDeltaValue;
        EsimLog.d(TAG, "selectUiPage : " + selectUiPage + ", selectDeltaValue : " + selectDeltaValue);
        // Without a page name no listeners are set and no screen is shown, leaving only the
        // inflated layout.
        if(selectUiPage!=null){
            btnNextStep.setOnClickListener(onClickListener);
            btnPreStep.setOnClickListener(onClickListener);
            btnDone.setOnClickListener(onClickListener);

            // The exception page has no contents view of its own, so it uses the offline one and
            // shows the exceptions step inside it.
            esimContentsView = esimContentsContainer.getContentsView(selectUiPage.equals("eSIM Exception")?"OffLine Subscription":selectUiPage);
            esimContentsView.setUiEventListener(uiEventListener);
            startUiTest();
        } else {
            EsimLog.d(TAG, "selectUiPage is null");
        }

        return view;
    }

    /**
     * Called only with a non-null selectUiPage; an unknown page name starts nothing. The two
     * single screen modes hide the step buttons and show Done instead.
     */
    public void startUiTest() {
        switch (selectUiPage) {
            case "OffLine Subscription":
                startBasicUiTest(0);
                break;
            case "ODA Subscription":
                btnLayout.setVisibility(View.INVISIBLE);
                btnDone.setVisibility(View.VISIBLE);
                startOdaUiTest();
                break;
            case "eSIM Exception":
                btnLayout.setVisibility(View.INVISIBLE);
                btnDone.setVisibility(View.VISIBLE);
                startExceptionUiTest();
                break;
        }
    }

    /**
     * Shows the exceptions step with fixed test names and an issue code chosen from the delta
     * name. "Phone not compatible" keeps the starting value -1, and any name not listed gets
     * -1000.
     */
    public void startExceptionUiTest() {
        EsimLog.d(TAG, "startOdaUiTest > selectDeltaValue : " + selectDeltaValue);
        Bundle bundle = new Bundle();
        bundle.putString("mDeviceID", "00:00:00:00");
        bundle.putString("operatorName", "Test Operator");
        bundle.putString("carrierName", "Test Carrier");

        int resultCode = -1;
        switch (selectDeltaValue) {
            case "sprint warning":
                resultCode = -6;
                break;
            case "(carrier) Watch not supported":
                resultCode = -2;
                break;
            case "VF UK error":
                resultCode = -5;
                break;
            case "(region) Watch not supported":
                resultCode = -3;
                break;
            case "Wrong confirmation code":
                resultCode = 114;
                break;
            case "QRcode not valid error":
                resultCode = 117;
                break;
            case "PPR not allowed":
                resultCode = -4;
                break;
            case "Prev profile active":
                resultCode = 6000;
                break;
            case "No subscription found":
                resultCode = 9876;
                break;
            case "Vzw mvs not available":
                resultCode = 4002;
                break;
            case "No profile or invalid profile":
                resultCode = 109;
                break;
            case "EID not matched":
                resultCode = 118;
                break;
            case "Phone not compatible":
                break;
            default:
                resultCode = -1000;
        }
        bundle.putInt("issueCode", resultCode);

        esimContentsView.replaceContentsInUiStep(UIStep.UI_MOBILE_NETWORKS_EXCEPTIONS , bundle);
        txtStep.setText(selectDeltaValue);
    }

    /**
     * The three delta names are passed straight to the contents view, while the four "[SAM]" names
     * are sent as "uiCase" to the activation method step; any other name changes no contents but
     * still sets the label.
     */
    public void startOdaUiTest() {
        EsimLog.d(TAG, "startOdaUiTest > selectDeltaValue : " + selectDeltaValue);
        switch (selectDeltaValue) {
            case "ODA+QA Delta":
            case "VZW Delta":
            case "NONE":
                esimContentsView.replaceContentsToDelta(selectDeltaValue);
                break;
            case "[SAM]Not Support ODA and QR":
            case "[SAM]Only ODA Support":
            case "[SAM]ODA and QR Support":
            case "[SAM]Not Support QR":
                Bundle bundle = new Bundle();
                bundle.putString("uiCase", selectDeltaValue);
                esimContentsView.replaceContentsInUiStep(UIStep.UI_SELECT_ACTIVATION_METHOD, bundle);
                break;
        }
        txtStep.setText(selectDeltaValue);
    }


    /**
     * nIndex must lie within basicUiStepArray. The step name becomes the label, and every step
     * gets the same placeholder bundle, with error code 0, offline only support and activation
     * marked complete.
     */
    public void startBasicUiTest(int nIndex) {
        txtStep.setText(basicUiStepArray[nIndex].toString());

        Bundle extra = new Bundle();
        extra.putString("carrierName", "Test Carrier");
        extra.putString("operatorName", "Test Operator");
        extra.putString("mFrom", "setting");
        extra.putString("mDeviceID", "00:00:00:00");
        extra.putBoolean("isOnlySupportOffline", true);
        extra.putBoolean("mIsActivationCompleted", true);
        extra.putBoolean("callForkingStatus", false);

        extra.putInt("mErrorCode", 0);
        extra.putInt("phoneScenarioType", 0);

        esimContentsView.replaceContentsInUiStep(basicUiStepArray[nIndex], extra);
    }
}
