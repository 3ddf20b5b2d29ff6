/*
 * Runs an automatic eSIM activation test over operator and subscription pairs that arrive in the
 * hosting activity's intent as a JSON string array. It shows one table row per pair with its
 * result, plus an overall percentage. onCreate parses the list, and onCreateView builds the rows
 * and starts the first step; each step posts a delayed launch of the mobile network setup activity
 * for result. onActivityResult records the step's result in its row, advances testStepCount and
 * either schedules the next step or, at 100 percent, switches the test mode preferences off and
 * notifies the host. mIsAutoTestOn gates the launch and is cleared on completion or destroy.
 */
package com.samsung.android.gearoplugin.esim.android.test;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.esim.android.setupwizard.SetupWizardMobileNetworkSetupActivity;
import com.samsung.android.gearoplugin.esim.utils.SimCardUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.eSimManager.test.etc.EsimTestConstants;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ESimAutomaticTestProgressFragment extends BaseFragment {
    public static final String TAG = "ESimAutomaticTestProgressFragment";
    private ProgressBar mTestProgress;
    TextView testStatus;
    private View mRootView;
    private Context mContext;
    private String mDeviceId;
    private String mSharedPreferenceFile;
    /**
     * Set only when the parsed list has at least one entry; the delayed launch checks it, so
     * clearing it stops a pending step from opening the setup activity.
     */
    private boolean mIsAutoTestOn = false;
    private String testFlowStep = "";
    /**
     * Index of the pair under test; it doubles as the request code for startActivityForResult, so
     * the result's request code names the row to update.
     */
    private int testStepCount = 0;
    private int subscriptionCount = 0;
    private String[] selectedOperatorNames;
    private String[] selectedSubscriptionTypes;
    TableLayout autoTestTable;
    LinearLayout table_item;
    private String testResult;
    /**
     * One result cell per pair, in the same order as the parsed arrays; it is filled in
     * onCreateView and indexed by request code in onActivityResult.
     */
    TextView[] ResultList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            //Operator name and subscription type extracting from selected operator list
            String operatorList = intent.getStringExtra(EsimTestConstants.KEY_ESIM_OPERATOR_LIST);
            // A missing extra gives null here, so neither the arrays nor the auto test flag are
            // set and onCreateView builds no rows.
            ArrayList<String> operatorDataList = getESimData(operatorList);
            if (operatorDataList != null && operatorDataList.size() > 0){
                subscriptionCount = operatorDataList.size();
                selectedOperatorNames = new String[subscriptionCount];
                selectedSubscriptionTypes = new String[subscriptionCount];

                EsimLog.i(TAG, "onCreate() : list size : " + subscriptionCount);

                for (int i = 0; i < subscriptionCount; i++){
                    // Each entry must contain a "-": the part before the last one is the operator
                    // name, which may hold a "-" itself, and the part after it is the subscription
                    // type, which never does; an entry without it throws here.
                    String[] selectSubscriptionData = operatorDataList.get(i).split("-(?=[^-]*$)");
                    selectedOperatorNames[i] = selectSubscriptionData[0].trim();
                    selectedSubscriptionTypes[i] = selectSubscriptionData[1].trim();
                    EsimLog.i(TAG,"selectedOperatorNames : " + selectedOperatorNames[i] + ", selectedSubscriptionTypes : " + selectedSubscriptionTypes[i]);
                }
                mIsAutoTestOn = true;
            }
            else
                EsimLog.e(TAG,"onCreate() operatorList is null");
        }
        else
            EsimLog.e(TAG,"onCreate() intent is null");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EsimLog.i(TAG, "onCreateView()");
        mRootView = inflater.inflate(R.layout.activity_esim_automatic_test_progress_fragment, container, false);
        mTestProgress = (ProgressBar) mRootView.findViewById(R.id.test_progress);
        testStatus = (TextView) mRootView.findViewById(R.id.esimtest_status);

        autoTestTable = (TableLayout) mRootView.findViewById(R.id.esimtest_table);
        mContext = getContext();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mSharedPreferenceFile = eSIMUtil.getSharedPreferenceFileName(mDeviceId, "esim_activation");
        // Sized from the count found in onCreate, so with no parsed list this is an empty array
        // and the loop below adds nothing.
        ResultList = new TextView[subscriptionCount];

        EsimLog.i(TAG, "onCreateCreated() subscriptionCount: " + subscriptionCount);
        // Each row is inflated separately and wrapped in its own TableRow; index i of the table,
        // the name arrays and ResultList all refer to the same pair.
        for(int i=0; i<subscriptionCount; i++){
            table_item = (LinearLayout) inflater.inflate(R.layout.esimtest_table_item, null);
            TextView autoTestItem = (TextView) table_item.findViewById(R.id.esimtest_table_operator);

            TextView testSubsocription = (TextView) table_item.findViewById(R.id.esimtest_table_subscription);
            TextView testResult = (TextView) table_item.findViewById(R.id.esimtest_table_result);
            ResultList[i] = testResult;

            TableRow newRow = new TableRow(getContext());
            newRow.addView(table_item);

            String operatorName = selectedOperatorNames[i];
            String operatorSubscription = selectedSubscriptionTypes[i];

            autoTestItem.setText(operatorName);
            testSubsocription.setText(operatorSubscription);
            testResult.setText("Ready");

            autoTestTable.addView(newRow);
        }

        // Starts at index 0; the argument is only a progress value for logging, and the pair is
        // picked by testStepCount.
        if (mIsAutoTestOn) {
            esimTestProcess(0);
        } else {
            EsimLog.e(TAG, "mIsAutoTestOn is false");
        }

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes a launch already posted by esimTestProcess skip
        // startActivityForResult.
        mIsAutoTestOn = false;
        EsimLog.e(TAG, "onDestroy()");
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent;

        EsimLog.i(TAG, "oneActivityResult() , requestCode : "+requestCode +", resultCode : " + resultCode);

        intent = getActivity().getIntent();
        if (intent != null) {
            EsimLog.i(TAG, "oneActivityResult() , ResultList size : "+ ResultList.length +", testStepCount : " + testStepCount);
            // The setup activity reports where it stopped in the "flow_step" extra; without data
            // the step shows as null.
            testFlowStep = data != null ? data.getStringExtra("flow_step") : null;
            // Code 0 gives SUCCESS; any other code gives the FAIL text with the flow step, e.g.
            // step X gives "FAIL > (Flow Step :  X)".
            testResult = resultCode == 0 ? "SUCCESS" : "FAIL " + "> " + "(Flow Step :  " + testFlowStep + ")"; //resultCode 0 = Success, 1 = Fail
            // Only code 1 gets the clickable link, the log dump and the fail log area; other
            // nonzero codes show the FAIL text as plain text.
            if (resultCode == 1) // Set failure  log button and implement on click method
            {
                ResultList[requestCode].setLinksClickable(true);
                ResultList[requestCode].setMovementMethod(LinkMovementMethod.getInstance());
                ResultList[requestCode].setAutoLinkMask(1);
                ResultList[requestCode].setClickable(false);

                SpannableStringBuilder ssBuilder = setErrorInfoText(testResult);
                ResultList[requestCode].setText(ssBuilder);

                // The logcat dump waits for its commands to finish, so it runs on its own thread
                // and leaves the UI responsive; it picks the pair by the final request code.
                new Thread(new Runnable() {
                    public void run() {
                        getErrorEsimLog(requestCode);
                    }
                }).start();

                mRootView.findViewById(R.id.esimtest_faillog_layout).setVisibility(View.VISIBLE);
            }
            else // Set pass so job done
            {
                ResultList[requestCode].setText(testResult);
            }
            EsimLog.i(TAG, "currentTestUIStep : " + testFlowStep + ", currentTestResult : " +testResult);
        }

        // Set Progress %
        testStepCount= requestCode+1;
        // testStepCount has just been set from the request code, so with 3 pairs the results for
        // codes 0, 1 and 2 give 33, 66 and 100 percent; integer division reaches 100 only after
        // the result for the last index. This runs even when the activity intent is null.
        int  progressPercent= (testStepCount*100)/subscriptionCount;
        EsimLog.i(TAG, "Progress percent: "+ progressPercent + " testIndex: " + testStepCount);
        mTestProgress.setProgress(progressPercent);
        testStatus.setText(progressPercent+" %");

        // At 100 the stored test mode values are switched off and the host is sent message 1; no
        // further step is scheduled.
        if (progressPercent == 100) {
            EsimLog.i(TAG, "Test completed");
            HostManagerInterface.getInstance().setPreferenceBooleanToCe(mSharedPreferenceFile,
                    "automatic_esim_subscription_test_mode", false);
            HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile,
                    "automatic_test_mode", "off");

            HostManagerInterface.getInstance().sendEsimTestMsgFromApp(1);

            mIsAutoTestOn = false;
        } else {
            // The percent is passed only for logging; the next pair comes from testStepCount,
            // which now points past the pair just reported.
            esimTestProcess(progressPercent);
        }
    }

    /**
     * Pushes the current pair to the host, then waits 5000 ms on the main thread before launching
     * the setup activity, so each step starts after a fixed pause. testStepCount must be below
     * subscriptionCount here.
     */
    private void esimTestProcess(int progressPercent) {
        String operatorName = selectedOperatorNames[testStepCount];
        String subscriptionType = selectedSubscriptionTypes[testStepCount];

        HostManagerInterface.getInstance().setOperatorName_esimTest(operatorName);
        HostManagerInterface.getInstance().setSubscriptionType_esimTest(subscriptionType);
        EsimLog.i(TAG, "Operator Name: " + operatorName + " subscription Type: " + subscriptionType + " Progress percent: "+ progressPercent);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                boolean result = launchEsimSetupActivityForTest(mContext, mDeviceId);
                EsimLog.i(TAG, "startAutoeSimTest result: " + result);
            }
        }, 5000);
    }

    /**
     * Takes the first SIM in the phone's list as the slot, stores it under
     * "esim_selected_sim_slot" and starts the setup activity with the current index as request
     * code. With no SIM it returns false before storing or launching, so no result comes back and
     * the sequence does not advance. It returns true whenever a SIM exists, even when the flag is
     * off and nothing is launched.
     */
    private boolean launchEsimSetupActivityForTest(Context context, String deviceID) {
        ArrayList<SimInfo> simList = SimCardUtil.getPhoneSimList(context);
        EsimLog.dw(TAG, "launchSelectMobileNetworkActivity() api :" + Build.VERSION.SDK_INT);
        String slotId;
        if (simList.isEmpty()) {
            EsimLog.d(TAG, "launchSelectMobileNetworkActivity: no sim case");
            eSIMUtil.isFromEsimNotificationReceiver = false;
            return false;
        } else {
            slotId = simList.get(0).getSimId();
            EsimLog.d(TAG, "launchSelectMobileNetworkActivity: single-sim case slotId : " + slotId);
        }

        // store the active sim slot Id
        HostManagerInterface.getInstance().setPreferenceStringToCe(
                eSIMUtil.getSharedPreferenceFileName(deviceID, "esim_activation"),
                "esim_selected_sim_slot", slotId);

        if (mIsAutoTestOn) {
            Intent intent_Test = new Intent(context, SetupWizardMobileNetworkSetupActivity.class);
            intent_Test.putExtra("deviceid", deviceID);
            intent_Test.putExtra("from", "setting");
            intent_Test.putExtra("step", (UIStep) null);
            intent_Test.putExtra("serviceConfigProfileID", (String) null);
            // The new task flag is added only when the static notification flag is set, and that
            // flag is reset right after, so later launches start without it.
            if (eSIMUtil.isFromEsimNotificationReceiver) {
                intent_Test.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            eSIMUtil.isFromEsimNotificationReceiver = false;
            startActivityForResult(intent_Test, testStepCount);
        }
        return true;
    }

    /**
     * Runs on a worker thread and writes the device log to external storage under eSimTestResult.
     * The file is named by a date prefix, the operator and the subscription type, e.g. the date
     * prefix followed by "Alpha-Prepaid.log" for operator Alpha and type Prepaid. An older file
     * with the same name is deleted first, so a rerun on the same day replaces it.
     */
    private void getErrorEsimLog(int index){
        EsimLog.i(TAG, "getErrorEsimLog () index : " + index);
        String operatorName = selectedOperatorNames[index];
        String subscriptionType = selectedSubscriptionTypes[index];
        Date time = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_", Locale.ENGLISH);
        String timeStamp = dateFormat.format(time);
        String fileName = timeStamp + operatorName+ "-" + subscriptionType + ".log";
        String directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/eSimTestResult";

        File directory = new File(directoryPath);
        File filePath = new File(directoryPath, fileName);

        if(!directory.exists()) {
            directory.mkdirs();
        }

        if (filePath.exists()){
            filePath.delete();
            EsimLog.i(TAG,"deleting existing EsimLog file: " + Environment.getExternalStorageDirectory() + "/" + "eSimTestResult" + "/" + operatorName);
        }

        final String cmds[] = {"logcat", "-d", "-v", "time", "-f", filePath.getAbsolutePath(),
                "-r", Integer.toString(1000) , "*:" + "I"};
        try {
            // Dumps the log buffer to the file at Info level and above, rotating at 1000 KB, then
            // clears the buffer once the dump has finished.
            Runtime.getRuntime().exec(cmds).waitFor();
            Runtime.getRuntime().exec("logcat -c").waitFor();
        } catch (IOException | InterruptedException e) {
            // On failure only the stack trace is printed; the result row keeps its FAIL link
            // either way.
            e.printStackTrace();
        }
    }

    /**
     * Builds the text "FAIL" with a link over all four characters; tapping it opens a dialog
     * showing the full result text passed in, with an Ok button that dismisses it. The dialog is
     * kept in a field of the span so the button listener can reach it.
     */
    private SpannableStringBuilder setErrorInfoText(String linkText)
    {
        final String textTitle = "FAIL";
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(textTitle);

        ClickableSpan cs_2 = new ClickableSpan(){
            AlertDialog dialog;
            @Override
            public void onClick(View view) {
                dialog = new AlertDialog.Builder(getContext())
                        .setMessage(linkText)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int id) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in the link color with an underline, replacing the default link
                // style.
                ds.setColor(getResources().getColor(R.color.eula_link_color));
                ds.setUnderlineText(true);
            }
        };

        ssBuilder.setSpan(cs_2, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssBuilder;
    }

    /**
     * Parses a JSON array of strings, e.g. ["Alpha - Prepaid","Beta-Net - Postpaid"] into a two
     * entry list; Gson returns null for a null string, which onCreate treats like an empty list.
     */
    private ArrayList<String> getESimData(String operatorList){
        ArrayList<String> eSimData;

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        eSimData = gson.fromJson(operatorList, type);
        return eSimData;
    }

}
