/*
 * Runs a test screen for eSIM subscription testing that drives state held by HostManagerInterface.
 * Two spinners pick an operator and a subscription type, and each choice is written to the host
 * manager, which also returns the other half of the pair; in auto mode the pair can be queued as
 * an "operator-subscription" entry in a list. setupMainDescription is the single switch between
 * enabled and disabled mode: it updates buttons, labels and shared preferences and sends a numeric
 * message to the host. Starting an auto run serializes the queued list, or a fixed full list, to
 * JSON and opens a progress screen, while other controls open a UI preview screen, set a profile
 * count, and write or read call-forwarding MCC/MNC values.
 */
package com.samsung.android.gearoplugin.esim.android.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSIMTestUtil;
import com.samsung.android.gearoplugin.esim.android.setupwizard.contents.EsimContents;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.eSimManager.test.etc.EsimTestConstants;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every clickable control in the layout goes to onClick, which switches on the view id; the radio
 * group uses its own listener instead.
 */
public class EsimAutomaticTestFragment extends BaseFragment implements View.OnClickListener{
    public static final String TAG = "EsimAutomaticTestFragment";

    private View mRootView;

    private TextView mTxtTestMode;
    private TextView mTxtOperator;
    private TextView mTxtSubscrption;

    private Button mBtnCallforwardSet;
    private Button mBtnCallforwardClear;
    private Button mBtnCallforwardGet;

    private Button mBtnStartTest;
    private Button mBtnSubFeature;
    private Button mBtnNoProfile;
    private Button mBtnOneProfile;
    private Button mBtnTwoProfile;

    private Button mBtnGoView;
    private Spinner mSpinerOperator;
    private Spinner mSpinerType;
    private Spinner mSpinerUiTestSubs;
    private Spinner mSpinerUiTestDelta;
    private ListView mListViewAutoTest;
    private LinearLayout mLayoutListView;
    private LinearLayout mBtnAddTc;

    private EditText mEditMcc;
    private EditText mEditMnc;
    private RadioGroup radioGroup;

    /**
     * Operator names shown in the operator spinner; initPage loads them from the host manager and
     * swaps in a built-in list when that load returns null.
     */
    private String[] operatorNameList;
    /**
     * Page and delta entries chosen in the two UI-test spinners; the Go button is enabled only
     * once both are non-null, and goSelectPage passes both as intent extras.
     */
    private String selectUiPage;
    private String selectDeltaValue;
    /**
     * Directory name handed to the host manager when it loads the operator list.
     */
    private String directoryName = "esimtest";
    private String mDeviceId;
    /**
     * Preference file name derived from the current device id, so every preference this screen
     * writes is kept per connected device.
     */
    private String mSharedPreferenceFile;

    private final String ROOT_FOLDER_NAME = "callforward";
    private Context mContext;

    /**
     * Current operator and subscription selection; an empty string means nothing chosen, which
     * initSubscriptionPage treats as "show the hint slot".
     */
    private String operatorName = "";
    private String subscriptionName = "";

    /**
     * These two strings are both the text shown in the mode label and the value
     * setupMainDescription switches on, so changing either changes both.
     */
    private String DESCRIPTION_TYPE_ENABLE = "Enable";
    private String DESCRIPTION_TYPE_DISABLE = "Disable";

    /**
     * Queued auto-test entries, each "operator-subscription"; the list adapter shows this same
     * list object, so each change must be followed by notifyDataSetChanged.
     */
    private ArrayList<String> targetTestNameList = new ArrayList<>();

    private ESimTestArrayAdapter<String> autoTestArrayAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device id and preference file are resolved here, before onCreateView, because
        // initPage and the click handlers write to that file.
        mContext = getContext();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mSharedPreferenceFile = eSIMUtil.getSharedPreferenceFileName(mDeviceId, "esim_activation");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = inflater.inflate(R.layout.activity_esim_automatic_test_fragment,container, false);
        mBtnStartTest = mRootView.findViewById(R.id.btn_start_test);
        mBtnSubFeature = mRootView.findViewById(R.id.btn_sub_feature);

        mTxtTestMode = mRootView.findViewById(R.id.txt_testmode);
        mTxtOperator = mRootView.findViewById(R.id.txt_operator);
        mTxtSubscrption = mRootView.findViewById(R.id.txt_subscription);

        mBtnCallforwardSet = mRootView.findViewById(R.id.btn_esimtest_callforward_set);
        mBtnCallforwardClear = mRootView.findViewById(R.id.btn_esimtest_callforward_clear);
        mBtnCallforwardGet = mRootView.findViewById(R.id.btn_esimtest_callforward_get);

        mBtnAddTc = mRootView.findViewById(R.id.txt_esim_test_addtc);

        mBtnNoProfile = mRootView.findViewById(R.id.btn_no_profile);
        mBtnOneProfile = mRootView.findViewById(R.id.btn_one_profile);
        mBtnTwoProfile = mRootView.findViewById(R.id.btn_two_profile);

        mEditMcc = mRootView.findViewById(R.id.edit_esimtest_mcc);
        mEditMnc = mRootView.findViewById(R.id.edit_esimtest_mnc);

        mBtnGoView = mRootView.findViewById(R.id.btn_esimtest_ui_test);
        mSpinerOperator = mRootView.findViewById(R.id.spinner_subs_test_operator);
        mSpinerType = mRootView.findViewById(R.id.spinner_subs_test_type);
        mSpinerUiTestSubs = mRootView.findViewById(R.id.spinner_uitest);
        mSpinerUiTestDelta = mRootView.findViewById(R.id.spinner_uitest_delta);
        mListViewAutoTest = mRootView.findViewById(R.id.listview_subs_test_list);
        radioGroup = mRootView.findViewById(R.id.radiogroup_btn_esimtest);
        radioGroup.setOnCheckedChangeListener(radioGroupButtonChangeListener);
        mLayoutListView = mRootView.findViewById(R.id.layout_subs_test_list);

        mBtnStartTest.setOnClickListener(this);
        mBtnSubFeature.setOnClickListener(this);
        mBtnCallforwardSet.setOnClickListener(this);
        mBtnCallforwardClear.setOnClickListener(this);
        mBtnCallforwardGet.setOnClickListener(this);

        mBtnGoView.setOnClickListener(this);
        mBtnNoProfile.setOnClickListener(this);

        mBtnAddTc.setOnClickListener(this);

        mBtnOneProfile.setOnClickListener(this);
        mBtnTwoProfile.setOnClickListener(this);
        mBtnGoView.setEnabled(false);
        // On first creation initPage runs before the list adapter exists, so a radio check it sets
        // does not reach the clearing branch of the radio listener, which needs a non-null
        // adapter.
        initPage();

        if (autoTestArrayAdapter == null) {
            // Built with spinnerMode false, so getCount reports every queued entry and none is
            // hidden as a hint.
            autoTestArrayAdapter = new ESimTestArrayAdapter<>(getContext(), R.layout.spinner_item_for_esim_test, targetTestNameList, false);
            mListViewAutoTest.setAdapter(autoTestArrayAdapter);
        }
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_test:
                // verifySubscriptionType runs first and is not skipped by the radio check: it
                // always sends its message and switches the mode on or off, and only then does the
                // auto-mode test decide whether a run starts with the queued list.
                if (verifySubscriptionType() && radioGroup.getCheckedRadioButtonId() == R.id.radio_btn_esimtest_auto) {
                    startAutoeSimTest(false);
                }
                break;
            case R.id.btn_two_profile:
                // The profile buttons store a count of 2, 1 or 0; setTestProfileCount also turns
                // automatic mode off for 0.
                setTestProfileCount(2);
                break;
            case  R.id.btn_one_profile:
                setTestProfileCount(1);
                break;
            case  R.id.btn_no_profile:
                setTestProfileCount(0);
                break;
            case R.id.btn_esimtest_callforward_set:
                setCallforwardData();
                break;
            case R.id.btn_esimtest_callforward_clear:
                // Clear only empties the two input fields; nothing stored is changed.
                mEditMcc.setText("");
                mEditMnc.setText("");
                break;
            case R.id.btn_esimtest_callforward_get:
                getCallforwardData();
                break;
            case R.id.btn_esimtest_ui_test:
                goSelectPage();
                Log.i(TAG, "selectUiPage : " + selectUiPage + ",selectDeltaValue : " + selectDeltaValue);
                break;
            case R.id.btn_sub_feature:
                int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                // The button has three roles. With test cases queued it acts as Reset: it empties
                // the list, clears the radio check and disables the mode. With no cases queued in
                // auto mode it starts the full test; in manual mode it turns the mode off.
                if (targetTestNameList.size() > 0) {
                    if (checkedRadioButtonId == R.id.radio_btn_esimtest_auto && autoTestArrayAdapter != null) {
                        targetTestNameList.clear();
                        autoTestArrayAdapter.notifyDataSetChanged();
                    }
                    // clearCheck fires the radio listener with no checked id, so the list is
                    // cleared there as well and neither switch case applies.
                    radioGroup.clearCheck();
                    setupMainDescription(DESCRIPTION_TYPE_DISABLE);
                } else if (checkedRadioButtonId == R.id.radio_btn_esimtest_auto) {
                    startAutoeSimTest(true);
                } else if (checkedRadioButtonId == R.id.radio_btn_esimtest_manual) {
                    setupMainDescription(DESCRIPTION_TYPE_DISABLE);
                }
                break;
            case R.id.txt_esim_test_addtc:
                Log.i(TAG, "operatorName : " + operatorName + ",subscriptionName : " + subscriptionName);
                // For example operator "A" with type "B" gives "A-B"; adding the same pair again
                // is caught by the duplicate check below.
                String selectItemResult = operatorName + "-" + subscriptionName;
                if (subscriptionName == null || operatorName == null || autoTestArrayAdapter == null || targetTestNameList == null) {
                    Log.e(TAG, "null pointer exception");
                    return;
                }
                // On a duplicate the mode is disabled first, because setupMainDescription rewrites
                // the subscription label; the error text is set afterwards so it is what stays on
                // screen.
                if (autoTestArrayAdapter.verifyDataInList(selectItemResult)) {
                    setupMainDescription(DESCRIPTION_TYPE_DISABLE);
                    mTxtSubscrption.setText("The data already exists.");
                    mTxtSubscrption.setTextColor(getResources().getColor(R.color.dialog_error_message_color));
                } else if (verifySubscriptionType()) {
                    targetTestNameList.add(selectItemResult);
                    autoTestArrayAdapter.notifyDataSetChanged();
                    mBtnSubFeature.setText("Reset");
                } else {
                    // The failed check has just disabled both buttons; if entries are already
                    // queued they are re-enabled so the list can still be run or reset.
                    if (targetTestNameList.size() > 0) {
                        initBtn(true, R.color.esim_setup_title_text);
                        mBtnSubFeature.setText("Reset");
                    }
                }
                break;
        }
    }

    private void initPage() {
        // Test-mode status and the operator list are read from the host manager each time the view
        // is built.
        boolean isEsimMode = HostManagerInterface.getInstance().getEsimTestModeStatus();
        operatorNameList = HostManagerInterface.getInstance().getOperatorList(directoryName);
        Log.i( TAG, "initPage () > " + isEsimMode );

        if (isEsimMode) {
            setupMainDescription(DESCRIPTION_TYPE_ENABLE);
            // With test mode on, manual mode is selected; the enable path has just loaded
            // operatorName from the host, and a null value there drops back to disabled.
            radioGroup.check(R.id.radio_btn_esimtest_manual);

            if (operatorName == null) {
                setupMainDescription(DESCRIPTION_TYPE_DISABLE);
            }
        }

        if (operatorNameList == null) {
            Toast.makeText(getContext(), "subscriptionNameList load fail", Toast.LENGTH_SHORT).show();
            operatorNameList = EsimTestConstants.ESIM_OPERATOR_LIST;
        }

        // The spinners are filled only after operatorNameList is settled, since
        // initSubscriptionPage builds its list from it.
        initSubscriptionPage();
        initUiTest();
    }

    /**
     * Sets enabled state and text colour of the sub-feature and start buttons together; callers
     * pass esim_setup_title_text for active and progress_dim_color for inactive.
     */
    private void initBtn(boolean isEnable, int colorID) {
        mBtnSubFeature.setEnabled(isEnable);
        mBtnSubFeature.setTextColor(getResources().getColor(colorID));
        mBtnStartTest.setEnabled(isEnable);
        mBtnStartTest.setTextColor(getResources().getColor(colorID));
    }

    private void setTestProfileCount(int profileCount) {
        Log.i(TAG, "setTestProfileCount : " + profileCount);

        // The count is stored as a string before the mode flag is decided, so it is written for
        // every button.
        HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile, "test_profile_count", String.valueOf(profileCount));

        // A count of 0 resets eSIMTestUtil and turns automatic mode off; 1 or 2 turns it on.
        if (profileCount == 0) {
            eSIMTestUtil.init();
            HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile, "automatic_test_mode", "off");
        } else {
            HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile, "automatic_test_mode", "on");
        }
    }

    private void goSelectPage() {
        if (selectUiPage != null) {
            // Only the page is checked here; it is the Go button's enabled state that also
            // requires a delta value.
            Navigator.startSecondLvlFragment(getContext(), EsimUiTestFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("selectUiPage", selectUiPage);
                    intent.putExtra("selectDeltaValue", selectDeltaValue);
                }
            });
        } else {
            Log.e(TAG, "selectUiPage is null");
        }
    }

    private void initUiTest() {
        ArrayList<String> uiList = new ArrayList<>(Arrays.asList(EsimContents.UI_SUBSCRIPTION_LIST));
        // Spinner mode hides the last entry of the UI list, and setSelection(getCount()) picks
        // that hidden index so the spinner opens on it as a hint. Example: with five entries
        // getCount returns 4, and position 4 is the hidden last entry.
        ESimTestArrayAdapter<String> uiListAdapter = new ESimTestArrayAdapter<>(getContext(), R.layout.spinner_item, uiList, true);
        mSpinerUiTestSubs.setAdapter(uiListAdapter);
        mSpinerUiTestSubs.setSelection(uiListAdapter.getCount());
        mSpinerUiTestSubs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectUiPage = (String) adapterView.getItemAtPosition(i);
                // On a first page pick before any delta is chosen, selectDeltaValue is null, so
                // enabling Go is left to the delta listener.
                if (selectDeltaValue != null && selectUiPage != null) {
                    mBtnGoView.setEnabled(true);
                }
                if (selectUiPage == null) {
                    Log.e(TAG, 	"initUiTest() - selectUiPage is null");
                    return;
                }


                ESimTestArrayAdapter<String> deltaListAdapter = null;
                ArrayList<String> targetList = null;
                // Each of the four page names maps to its own delta list; a name matching none of
                // them leaves the delta spinner with the adapter it already had.
                if (selectUiPage.equals("OffLine Subscription")) {
                    targetList = new ArrayList<>(Arrays.asList(EsimContents.UI_OFF_DELTA_LIST));
                } else if (selectUiPage.equals("ODA Subscription")) {
                    targetList = new ArrayList<>(Arrays.asList(EsimContents.UI_ODA_DELTA_LIST));
                } else if (selectUiPage.equals("QR Subscription")) {
                    targetList = new ArrayList<>(Arrays.asList(EsimContents.UI_QR_DELTA_LIST));
                } else if (selectUiPage.equals("eSIM Exception")) {
                    targetList = new ArrayList<>(Arrays.asList(EsimContents.UI_EXCEPTION_LIST));
                }

                if (targetList != null) {
                    deltaListAdapter = new ESimTestArrayAdapter<>(getContext(), R.layout.spinner_item, targetList, true);
                    mSpinerUiTestDelta.setAdapter(deltaListAdapter);
                    // The new delta adapter also starts on its hidden last entry, shown as the
                    // hint.
                    mSpinerUiTestDelta.setSelection(deltaListAdapter.getCount());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectUiPage = null;
                mBtnGoView.setEnabled(false);
            }
        });

        mSpinerUiTestDelta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectDeltaValue = (String) adapterView.getItemAtPosition(i);
                // Whichever of the two listeners fires second enables Go, so the order in which
                // page and delta are chosen does not matter.
                if (selectDeltaValue != null && selectUiPage != null) mBtnGoView.setEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectDeltaValue = null;
                mBtnGoView.setEnabled(false);
            }
        });
    }

    private void getCallforwardData() {
        // Reads a fixed file, callforward/values.txt under the external storage root; the first
        // line is taken as MCC and the second as MNC.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + ROOT_FOLDER_NAME + "/values.txt";
        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = new FileInputStream(path);
            reader = new BufferedReader(new InputStreamReader(is));
            String mcc = reader.readLine();
            // readLine returns null when the file has fewer lines, so the toast then shows "null"
            // for the missing value.
            String mnc = reader.readLine();
            Toast.makeText(getContext(),"Mcc : " + mcc + ", Mnc : " + mnc,Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the stream under it; the separate close of is covers
            // the case where the reader was never built.
            if ( reader != null ) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if ( is != null ) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setCallforwardData() {
        // The text is passed exactly as typed, empty strings included; no format check is made
        // here.
        CallforwardingUtil.setMobileCode( mEditMcc.getText().toString(), mEditMnc.getText().toString() );
    }

    private void initSubscriptionPage() {
        // The operator names are copied into a new ArrayList so "NONE" can be appended as the
        // hidden last entry. Example: three operators give four items, getCount returns 3, and
        // selecting 3 shows the NONE slot as the hint.
        ArrayList<String> operatorList = new ArrayList<>(Arrays.asList(operatorNameList));
        operatorList.add("NONE");
        ESimTestArrayAdapter<String> operatorlistAdapter = new ESimTestArrayAdapter<>(getContext(), R.layout.spinner_item_for_esim_test, operatorList, true);
        mSpinerOperator.setAdapter(operatorlistAdapter);

        int selection = operatorlistAdapter.getCount();
        // A remembered operator is preselected by its index in the list; with no remembered name
        // the hidden NONE slot is chosen.
        if (!TextUtils.equals(operatorName, "")) {
            selection = operatorlistAdapter.getSelectionOperator(operatorName);
        }
        mSpinerOperator.setSelection(selection);
        mSpinerOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The operator is written to the host while the subscription is read back from it,
                // so the host manager holds the current pair and both fields stay in step.
                operatorName = (String) adapterView.getItemAtPosition(i);
                subscriptionName = HostManagerInterface.getInstance().getSubscriptionType_esimTest();
                HostManagerInterface.getInstance().setOperatorName_esimTest(operatorName);

                // Start is enabled only for a real operator; the hidden NONE slot has an index
                // equal to getCount, so the index check also keeps it out.
                if (!TextUtils.equals(operatorName, "NONE")) {
                    if (i < adapterView.getCount()) {
                        mBtnStartTest.setEnabled(true);
                        mBtnStartTest.setTextColor(getResources().getColor(R.color.esim_setup_title_text));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With nothing selected the host gets the first operator in the list.
                HostManagerInterface.getInstance().setOperatorName_esimTest((String) adapterView.getItemAtPosition(0));
            }
        });

        // This spinner is also in spinner mode, so the last entry of TAG_SUBSCRIPTION_LIST acts as
        // its hint, and setSelection(getCount()) below picks it when no name is remembered.
        final ArrayList<String> subscriptionList = new ArrayList<>(Arrays.asList(EsimTestConstants.TAG_SUBSCRIPTION_LIST));
        ESimTestArrayAdapter<String> subscriptionTypeAdapter = new ESimTestArrayAdapter<>(getContext(), R.layout.spinner_item_for_esim_test, subscriptionList, true);
        mSpinerType.setAdapter(subscriptionTypeAdapter);

        int selection2 = subscriptionTypeAdapter.getCount();
        if (!TextUtils.equals(subscriptionName, "")) {
            selection2 = subscriptionTypeAdapter.getSelectionOperator(subscriptionName);
        }
        mSpinerType.setSelection(selection2);
        mSpinerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Mirror of the operator listener: the subscription goes to the host, the operator
                // is read back, and Start is enabled under the same two conditions.
                subscriptionName = (String) adapterView.getItemAtPosition(i);
                operatorName = HostManagerInterface.getInstance().getOperatorName_esimTest();
                HostManagerInterface.getInstance().setSubscriptionType_esimTest(subscriptionName);

                if (!TextUtils.equals(operatorName, "NONE")){
                    if (i < adapterView.getCount()) {
                        mBtnStartTest.setEnabled(true);
                        mBtnStartTest.setTextColor(getResources().getColor(R.color.esim_setup_title_text));

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                HostManagerInterface.getInstance().setSubscriptionType_esimTest((String) adapterView.getItemAtPosition(0));
            }
        });
    }

    /**
     * Switching between auto and manual, or clearing the check, throws away queued entries and
     * disables the mode, so each mode starts from an empty list and inactive buttons.
     */
    RadioGroup.OnCheckedChangeListener radioGroupButtonChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // The adapter guard skips this reset while initPage runs on first creation, before the
            // adapter exists.
            if (autoTestArrayAdapter != null) {
                initBtn(false, R.color.progress_dim_color);
                targetTestNameList.clear();
                autoTestArrayAdapter.notifyDataSetChanged();
                setupMainDescription(DESCRIPTION_TYPE_DISABLE);
            }
            switch (checkedId) {
                case R.id.radio_btn_esimtest_auto:
                    mLayoutListView.setVisibility(View.VISIBLE);
                    mBtnAddTc.setVisibility(View.VISIBLE);
                    // In auto mode the sub-feature button is re-enabled right after initBtn
                    // disabled it and labelled Full Test; manual mode only relabels it Turn Off
                    // and leaves its enabled state as set before.
                    mBtnSubFeature.setEnabled(true);
                    mBtnSubFeature.setTextColor(getResources().getColor(R.color.esim_setup_title_text));
                    mBtnSubFeature.setText("Full Test");
                    break;
                case R.id.radio_btn_esimtest_manual:
                    mBtnAddTc.setVisibility(View.INVISIBLE);
                    mLayoutListView.setVisibility(View.GONE);
                    mBtnSubFeature.setText("Turn Off");
                    break;
            }
        }
    };

    private void setupMainDescription(String descriptionType) {
        int btnColor = 0;
        // Enable reloads operator and subscription from the host, marks automatic mode on in
        // preferences and sends message code 2 to the host.
        if (descriptionType.equals(DESCRIPTION_TYPE_ENABLE)) {
            btnColor = getResources().getColor(R.color.esim_setup_title_text);
            initBtn(true, R.color.esim_setup_title_text);
            operatorName = HostManagerInterface.getInstance().getOperatorName_esimTest();
            subscriptionName = HostManagerInterface.getInstance().getSubscriptionType_esimTest();
            HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile, "automatic_test_mode", "on");
            HostManagerInterface.getInstance().sendEsimTestMsgFromApp(2);
        } else if (descriptionType.equals(DESCRIPTION_TYPE_DISABLE)) {
            // Disable moves both spinners to their hidden hint slot, sets both host values to
            // "NONE", turns off both automatic preferences, sends message code 1 and blanks the
            // local names.
            btnColor = getResources().getColor(R.color.progress_dim_color);
            initBtn(false, R.color.progress_dim_color);
            mSpinerOperator.setSelection(mSpinerOperator.getCount());
            mSpinerType.setSelection(mSpinerType.getCount());
            HostManagerInterface.getInstance().setSubscriptionType_esimTest("NONE");
            HostManagerInterface.getInstance().setOperatorName_esimTest("NONE");

            HostManagerInterface.getInstance().setPreferenceBooleanToCe(mSharedPreferenceFile, "automatic_esim_subscription_test_mode", false);
            HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile, "automatic_test_mode", "off");
            HostManagerInterface.getInstance().sendEsimTestMsgFromApp(1);
            operatorName = "";
            subscriptionName = "";
        }
        Log.i(TAG, "setupMainDescription (" + descriptionType + ") > operatorName : " + operatorName +
                ", subscriptionName : " + subscriptionName);
        // The labels are written last so they show the names just loaded or just cleared.
        mTxtTestMode.setText(descriptionType);
        mTxtTestMode.setTextColor(btnColor);
        mTxtOperator.setText(operatorName);
        mTxtOperator.setTextColor(btnColor);
        mTxtSubscrption.setText(subscriptionName);
        mTxtSubscrption.setTextColor(btnColor);
    }

    private boolean verifySubscriptionType() {
        // Message code 0 is sent first, whatever the outcome of the check below.
        HostManagerInterface.getInstance().sendEsimTestMsgFromApp(0);

        if (HostManagerInterface.getInstance().isXmlLoadError()) {
            // Disable runs before the error text is set because it rewrites the subscription
            // label; the other order would hide the message.
            setupMainDescription(DESCRIPTION_TYPE_DISABLE);
            mTxtSubscrption.setText("please check operator configuration");
            mTxtSubscrption.setTextColor(getResources().getColor(R.color.dialog_error_message_color));
            return false;
        } else {
            // Success has side effects too: the mode is switched on and the host is sent message
            // code 2.
            setupMainDescription(DESCRIPTION_TYPE_ENABLE);
        }
        return true;
    }

    private void startAutoeSimTest(boolean isFullTest) {
        // Both preferences are set on before the list is chosen, so every auto run marks the mode
        // on.
        HostManagerInterface.getInstance().setPreferenceBooleanToCe(mSharedPreferenceFile, "automatic_esim_subscription_test_mode", true);
        HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile, "automatic_test_mode", "on");
        // Without a full test this is the queued list object itself, not a copy; it is serialized
        // right away.
        ArrayList<String> prcoessList = targetTestNameList;

        if (isFullTest) {
            // A full test ignores the queue and uses the fixed ESIM_AUTO_FULL_TEST_LIST.
            prcoessList = new ArrayList<>(Arrays.asList(EsimTestConstants.ESIM_AUTO_FULL_TEST_LIST));
        }
        Gson gson = new Gson();
        // Gson writes the strings as a JSON array, e.g. ["A-B","C-D"], which is passed to the
        // progress screen under KEY_ESIM_OPERATOR_LIST.
        final String json = gson.toJson(prcoessList);

        Navigator.startSecondLvlFragment(mContext, ESimAutomaticTestProgressFragment.class, new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra(EsimTestConstants.KEY_ESIM_OPERATOR_LIST, json);
            }
        });
    }

    // In spinner mode the last item is hidden from the list and shown as the hint
    static class ESimTestArrayAdapter<String> extends ArrayAdapter<String> {

        /**
         * The same list object handed to the constructor, which ArrayAdapter shows directly, so
         * contains and indexOf here see what is on screen; the cast needs an ArrayList, which each
         * caller in this class passes.
         */
        ArrayList<String> dataList;
        boolean spinnerMode;
        public ESimTestArrayAdapter(Context context, int resource, List<String> list, boolean spinnerMode) {
            super(context, resource, list);
            this.spinnerMode = spinnerMode;
            dataList = (ArrayList<String>)list;
        }

        @Override
        public int getCount() {
            int count = super.getCount();
            // In spinner mode the last backing item is left out of the count, so positions run
            // from 0 to size minus 2 and index size minus 1 is the hint slot.
            return spinnerMode ? count - 1 : count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            // Any row whose text is "NONE" is blanked and given the hidden last item as its hint;
            // getItem(getCount()) reaches that item only because getCount is one short in spinner
            // mode.
            if (TextUtils.equals(((TextView) v).getText().toString(), "NONE")) {
                TextView tv = v.findViewById(R.id.tv_esim_test_spinner);
                tv.setText("");
                tv.setHint((java.lang.String) getItem(getCount()));
            }

            return v;
        }

        public boolean verifyDataInList(String checkData) {
            // Matching uses String equals, so "A-B" and "a-b" count as different entries.
            return dataList.contains(checkData);
        }

        public int getSelectionOperator(String operatorName) {
            // Returns -1 when the name is absent; initSubscriptionPage uses it for both the
            // operator and the subscription spinner.
            return dataList.indexOf(operatorName);
        }

        public int getSelectionSubscription(String subscriptionName) {
            dataList.indexOf(subscriptionName);
            return 0;
        }
    }
}
