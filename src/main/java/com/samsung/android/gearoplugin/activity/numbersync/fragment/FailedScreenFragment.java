/*
 * Shows a number-sync failure screen. It reads a failure model from the hosting activity's intent,
 * chooses a message and either a retry or a login action from the error ID, and routes the
 * buttons. onViewCreated binds the views first, then fills errorID, apiErrorCode and
 * previousFragment from the model, and only then builds the text, so the message methods see the
 * parsed state. In login state the retry button opens a stored deep link; otherwise it reopens the
 * screen named by previousFragment and passes the same model back. Either cancel button goes to
 * the Bluetooth-disconnected screen or to the eSIM profile screen, then clears the number-sync
 * activity stack.
 */
package com.samsung.android.gearoplugin.activity.numbersync.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.numbersync.NumberSyncUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.numbersync.common.FNNumberSyncFailedApiDataModel;
import com.samsung.android.numbersync.common.NSLog;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class FailedScreenFragment extends BaseFragment {
    private final String TAG = FailedScreenFragment.class.getSimpleName();
    /**
     * Used as the first format argument of the account-not-active message, ahead of the error
     * code.
     */
    private final String ATNT_ACCOUNT_NOT_ACTIVE_PLACEHOLDER_URL = "Myatt.com";

    /**
     * Used as the first format argument of the account-not-compatible message, ahead of the error
     * code.
     */
    private final String ATNT_ACCOUNT_NOT_COMPATIBLE_PLACEHOLDER_URL = "www.att.com/NumberSync";
    /**
     * Set by setTwinningErrorTextandButtonStateBasedOnErrorID and read by the retry click handler
     * at tap time, so the label and the action come from one value. It stays null on the timeout
     * path and for SVC1091/SVC1092, and the click handler treats null like RETRY.
     */
    private ButtonState buttonState;
    private Button retryButton;
    private Button cancelButton;
    private Button cancelButtonLeftAligned;
    private TextView errorTextView;
    private String errorID;
    private String apiErrorCode;
    /**
     * Cached in onViewCreated and used later by the click handlers for the deep-link lookup and
     * the eSIM navigation.
     */
    private Context mContex;
    /**
     * Stays null when the intent carries no failure bundle. Every branch that reads it from the
     * intent checks for null first.
     */
    private FNNumberSyncFailedApiDataModel fnNumberSyncFailedApiData = null;
    /**
     * Filled only from a non-null model, so a non-empty value implies fnNumberSyncFailedApiData is
     * set. The empty default matches no retry branch.
     */
    private String previousFragment = "";
    private String mDeviceId;
    private OnBackPressedCallback onBackPressedCallback;

    @Override public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        NSLog.i(TAG, "onCreateView", ">> Enter");
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_failed_screen, container, false);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        NSLog.i(TAG, "onDestroyView", ">> Enter");
        if (onBackPressedCallback != null) {
            NSLog.i(TAG, "onBackPressedCallback is not null, so remove onBackPressedCallback", ">> Hit <<");
        }
        NSLog.i(TAG, "onDestroyView", ">> Complete <<");
    }

    @Override public void onStart() {
        super.onStart();
        if (getAppBarLayout() != null)
            getAppBarLayout().setVisibility(View.GONE);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContex = getContext();
        mDeviceId = NumberSyncUtil.getDeviceId(mContex);

        // Must run before any text is set, because it binds errorTextView and the buttons that the
        // message code writes to.
        initUI(view);
        // Used when the intent or the model is missing. It matches none of the listed IDs, so it
        // falls to the default case, which shows the generic message with this ID as the code.
        errorID = "FIRSTNET_DEFAULT_ERROR";
        // The failure data comes from the activity's intent, not from fragment arguments, as a
        // Parcelable inside a nested bundle.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            NSLog.i(TAG, "onViewCreated", "intent is not null");
            Bundle fnNumberSyncFailedDataExtras = intent.getBundleExtra(
                    "fnNumberSyncFailedApiDataModelBundle");
            if (fnNumberSyncFailedDataExtras != null) {
                fnNumberSyncFailedApiData = (FNNumberSyncFailedApiDataModel) fnNumberSyncFailedDataExtras.getParcelable(
                        "fnNumberSyncFailedApiDataModel");
            } else {
                NSLog.i(TAG, "onViewCreated", "fnNumberSyncFailedDataExtras is null");
            }
            // Reset before copying, so an absent model leaves no stale origin screen.
            previousFragment = "";
            if (fnNumberSyncFailedApiData != null) {
                errorID = fnNumberSyncFailedApiData.getErrorID();
                apiErrorCode = fnNumberSyncFailedApiData.getErrorCode();
                previousFragment = fnNumberSyncFailedApiData.getFragmentFrom();
            }
            NSLog.i(TAG, "onViewCreated", "errorID : " + errorID + " apiErrorCode: " + apiErrorCode);
        }

        // A connection timeout skips the error-ID switch and shows the generic message with a
        // fixed code. The retry label is therefore not set here, and buttonState stays null.
        if (fnNumberSyncFailedApiData != null && fnNumberSyncFailedApiData.isConnectionTimeoutError()) {
            String msg = getResources().getString(R.string.error_text_numbersync_has_encountered_a_problem);
            errorTextView.setText(String.format(msg, "SD-TA-<504>"));
        } else {
            setTwinningErrorTextandButtonStateBasedOnErrorID();
        }
    }

    /**
     * Maps errorID to a message string and a button state. Each message gets its code from
     * appendErrorCodeWithApiRequestTypeErrorCode, and once the message is chosen the retry
     * button's label is set from the resulting state.
     */
    private void setTwinningErrorTextandButtonStateBasedOnErrorID() {
        NSLog.i(TAG, "setTwinningErrorTextandButtonStateBasedOnErrorID", ">> Enter");
        if (errorID != null) {
            switch (errorID) {
                case "SVC0000":
                case "SVC0001":
                case "SVC1007":
                case "SVC1015":
                case "SVC1041":
                case "SVC1042":
                case "SVC1043":
                case "SVC1048":
                case "SVC1051":
                case "SVC1052":
                case "SVC1054":
                case "SVC1055":
                case "SVC1056":
                case "SVC1057":
                case "SVC1082":
                case "SVC1083":
                case "SVC1084":
                case "UPR0001":
                case "UPR0002":
                case "CSI0001":
                case "CSI0002":
                case "CPS.PDR-0001":
                case "CPS.PDR-0002":
                    // All IDs in this group share the generic problem message and the retry
                    // action.
                    buttonState = ButtonState.RETRY;
                    String msg_1 = getResources().getString(R.string.error_text_numbersync_has_encountered_a_problem);
                    errorTextView.setText(String.format(msg_1, appendErrorCodeWithApiRequestTypeErrorCode()));
                    break;
                case "SVC1004":
                case "SVC1005":
                case "SVC1010":
                case "SVC1011":
                case "SVC1012":
                case "SVC1028":
                case "SVC1036":
                case "SVC1038":
                case "SVC1080":
                case "SVC1081":
                case "SVC1085":
                    buttonState = ButtonState.RETRY;
                    String msg_2 = getResources().getString(R.string.your_att_account_is_not_compatible);
                    // Takes two format arguments in order: the placeholder text, then the combined
                    // error code.
                    errorTextView.setText(String.format(msg_2, ATNT_ACCOUNT_NOT_COMPATIBLE_PLACEHOLDER_URL,
                            appendErrorCodeWithApiRequestTypeErrorCode()));
                    break;
                case "SVC1002":
                    buttonState = ButtonState.RETRY;
                    String msg_3 = getResources().getString(R.string.your_att_account_is_not_active);
                    errorTextView.setText(String.format(msg_3, ATNT_ACCOUNT_NOT_ACTIVE_PLACEHOLDER_URL,
                            appendErrorCodeWithApiRequestTypeErrorCode()));
                    break;
                case "SVC1017":
                    buttonState = ButtonState.RETRY;
                    String msg_4 = getResources().getString(R.string.please_obtain_telecom_manager_consent);
                    errorTextView.setText(String.format(msg_4, appendErrorCodeWithApiRequestTypeErrorCode()));
                    break;
                case "SVC1049":
                case "SVC1053":
                    buttonState = ButtonState.RETRY;
                    String msg_5 = getResources().getString(R.string.please_try_again_in_five_minutes);
                    errorTextView.setText(String.format(msg_5, appendErrorCodeWithApiRequestTypeErrorCode()));
                    break;
                case "SVC1090":
                    // The only case that sets LOGIN. The retry button then shows the login label,
                    // and a tap opens the stored deep link instead of retrying.
                    buttonState = ButtonState.LOGIN;
                    String msg_6 = getResources().getString(R.string.error_text_please_log_into_atnt);
                    errorTextView.setText(String.format(msg_6, appendErrorCodeWithApiRequestTypeErrorCode()));
                    break;
                case "SVC1045":
                    buttonState = ButtonState.RETRY;
                    String msg_8 = getResources().getString(R.string.too_many_wearable_connected);
                    errorTextView.setText(String.format(msg_8, appendErrorCodeWithApiRequestTypeErrorCode()));
                    break;
                case "SVC1046":
                    buttonState = ButtonState.RETRY;
                    String msg_9 = getResources().getString(R.string.please_get_another_code);
                    errorTextView.setText(String.format(msg_9, appendErrorCodeWithApiRequestTypeErrorCode()));
                    break;
                // Only the left-aligned cancel button is offered here
                case "SVC1091":
                case "SVC1092":
                    // buttonState is not assigned here and keeps its earlier value, null on first
                    // use. The retry button is hidden, so the label chosen below is never seen.
                    retryButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    cancelButtonLeftAligned.setVisibility(View.VISIBLE);
                    String msg_10 = getResources().getString(R.string.error_text_unable_to_pair);
                    errorTextView.setText(String.format(msg_10, appendErrorCodeWithApiRequestTypeErrorCode()));
                    break;
                case "SVC1093":
                    buttonState = ButtonState.RETRY;
                    // Uses the same text as SVC1091/SVC1092 but leaves the retry and standard
                    // cancel buttons as they are.
                    String msg_11 = getResources().getString(R.string.error_text_unable_to_pair);
                    errorTextView.setText(String.format(msg_11, appendErrorCodeWithApiRequestTypeErrorCode()));
                    break;
                default:
                    // Covers every unlisted ID, including the default ID set in onViewCreated.
                    buttonState = ButtonState.RETRY;
                    String msg_12 = getResources().getString(R.string.error_text_numbersync_has_encountered_a_problem);
                    errorTextView.setText(String.format(msg_12, appendErrorCodeWithApiRequestTypeErrorCode()));
                    break;
            }
        } else {
            NSLog.i(TAG, "setTwinningErrorTextandButtonStateBasedOnErrorID", "errorID is NULL");
            buttonState = ButtonState.RETRY;
            String msg_13 = getResources().getString(R.string.error_text_numbersync_has_encountered_a_problem);
            // With no error ID, the message is formatted with an empty string in place of the
            // combined code.
            errorTextView.setText(String.format(msg_13, ""));
        }

        // Any state other than RETRY, including a null left by SVC1091/SVC1092, gets the login
        // label.
        if (buttonState == ButtonState.RETRY) {
            retryButton.setText(getResources().getString(R.string.button_retry));
        } else {
            retryButton.setText(getResources().getString(R.string.login_button_text));
        }
        NSLog.i(TAG, "setTwinningErrorTextandButtonStateBasedOnErrorID", ">> Complete <<");
    }

    /**
     * Builds the displayed code by prefixing errorID with the API code when one exists. For
     * example, apiErrorCode "X1" and errorID "SVC1045" give "X1SVC1045", while a null apiErrorCode
     * gives just "SVC1045".
     */
    private String appendErrorCodeWithApiRequestTypeErrorCode() {

        //The error code will be like this: ApiRequestTypeErrorCode followed by ErrorCode

        NSLog.i(TAG, "appendErrorCodeWithApiRequestTypeErrorCode", ">> Enter");
        String errorCode = "";
        // The string "noCodeProvided" is treated the same as a missing code.
        if (apiErrorCode != null && !apiErrorCode.equals("noCodeProvided")) {
            NSLog.i(TAG, "api error code is provided", ">> Enter");
            errorCode = apiErrorCode + errorID;
        } else {
            NSLog.i(TAG, "api error code is not provided", ">> Enter");
            errorCode = errorID;
        }
        NSLog.i(TAG, "after processing, final error code becomes: " + errorCode, ">> Enter");
        NSLog.i(TAG, "appendErrorCodeWithApiRequestTypeErrorCode", ">> Complete <<");
        return errorCode;
    }

    private void initUI(View view) {
        NSLog.i(TAG, "initUI", ">> Enter");
        errorTextView = view.findViewById(R.id.error_message_text_view);
        retryButton = view.findViewById(R.id.button_retry);

        cancelButton = view.findViewById(R.id.buttonCancel);
        cancelButtonLeftAligned = view.findViewById(R.id.buttonCancelLeftAligned);

        // Listeners are registered once per view. They read buttonState and previousFragment when
        // tapped, so it is fine that those values are set after this call.
        retryEvent();

        cancelEvent();

        NSLog.i(TAG, "initUI", ">> Complete <<");
    }

    private void retryEvent() {
        NSLog.i(TAG, "retryEvent", ">> Enter");
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NSLog.i(TAG, "retryButton OnClick", "Retry event is initiated");
                if (buttonState == ButtonState.LOGIN) {
                    NSLog.i(TAG, "retryButton OnClick", "Log in state");
                    SALogUtil.insertSALog("NSYN006", "NSYN0012", "Login");
                    // The deep link is read per device from shared preferences. A null or empty
                    // link only logs; otherwise it is opened through a browsable VIEW intent.
                    String deepLink = com.samsung.android.numbersync.common.NumberSyncUtil
                            .getATTDeepLinkFromSharedPreference(mContex, mDeviceId);
                    NSLog.i(TAG, "retryEvent", "deeplink from sharedprefernce: " + deepLink);
                    if (deepLink != null && !deepLink.isEmpty()) {
                        NSLog.i(TAG, "retryEvent", "launcging deeplink");
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                        i.setData(Uri.parse(deepLink));
                        startActivity(i);
                    } else {
                        NSLog.i(TAG, "retryEvent", "deeplink is empty");
                    }
                } else {
                    NSLog.i(TAG, "retryButton OnClick", "Retry in state");
                    SALogUtil.insertSALog("NSYN006", "NSYN0010", "Retry");
                    // previousFragment holds a fully qualified class name and is matched exactly.
                    // Reaching any branch means the model was present, so the lambdas dereference
                    // a non-null model. Any other value, the empty default included, causes no
                    // navigation.
                    if (previousFragment.equals("com.samsung.android.gearoplugin.activity.numbersync.fragment.MobilePlanSyncedWatchListFragment")) {
                        Navigator.startSecondLvlFragment(getActivity(), MobilePlanSyncedWatchListFragment.class,
                                intent -> {
                                    // The same model object is changed so that its origin names
                                    // this screen, then parceled into the intent under the same
                                    // keys this screen reads.
                                    fnNumberSyncFailedApiData.setFragmentFrom(
                                            "com.samsung.android.gearoplugin.activity.numbersync.fragment.FailedScreenFragment");
                                    final Bundle bundle = new Bundle();
                                    bundle.putParcelable("fnNumberSyncFailedApiDataModel",
                                            fnNumberSyncFailedApiData);
                                    intent.putExtra("fnNumberSyncFailedApiDataModelBundle",
                                            bundle);
                                });
                    } else if (previousFragment.equals("com.samsung.android.gearoplugin.activity.numbersync.fragment.SyncedWatchListFragment")) {
                        Navigator.startSecondLvlFragment(getActivity(), SyncedWatchListFragment.class, intent -> {
                            fnNumberSyncFailedApiData.setFragmentFrom("com.samsung.android.gearoplugin.activity.numbersync.fragment.FailedScreenFragment");
                            final Bundle bundle = new Bundle();
                            bundle.putParcelable("fnNumberSyncFailedApiDataModel",
                                    fnNumberSyncFailedApiData);
                            intent.putExtra("fnNumberSyncFailedApiDataModelBundle", bundle);
                        });
                    } else if (previousFragment.equals("com.samsung.android.gearoplugin.activity.numbersync.fragment.FailedScreenFragment.SyncWatchFragment")) {
                        // Same handoff as the branches above, opening SyncWatchFragment.
                        Navigator.startSecondLvlFragment(getActivity(), SyncWatchFragment.class, intent -> {
                            fnNumberSyncFailedApiData.setFragmentFrom("com.samsung.android.gearoplugin.activity.numbersync.fragment.FailedScreenFragment");
                            final Bundle bundle = new Bundle();
                            bundle.putParcelable("fnNumberSyncFailedApiDataModel",
                                    fnNumberSyncFailedApiData);
                            intent.putExtra("fnNumberSyncFailedApiDataModelBundle", bundle);
                        });
                    }
                }
            }

        });
        NSLog.i(TAG, "retryEvent", ">> Complete <<");
    }

    private void cancelEvent() {
        NSLog.i(TAG, "cancelEvent", ">> Enter");
        // Shared by both cancel buttons, so the normal and left-aligned cancel buttons behave the
        // same.
        View.OnClickListener cancelClickListner = new View.OnClickListener() {
            @Override public void onClick(View v) {
                NSLog.i(TAG, "cancelButton OnClick", ">> Hit <<");
                SALogUtil.insertSALog("NSYN006", "NSYN0011", "Cancel");

                // Without a BT connection, go back to the BT disconnected mobile plan screen
                if (!WatchfaceUtils.isDeviceConnectedByBT(getActivity())) {
                    // With a Bluetooth connection, the user goes to the eSIM profile screen for
                    // this device instead.
                    Navigator.startSecondLvlFragment(getActivity(), BTDisconnectedMobilePlanFragment.class);
                } else {
                    NumberSyncUtil.gotoEsimProfileScreen(mContex, mDeviceId);
                }
                // Runs after either navigation, clearing the number-sync activity stack behind the
                // new screen.
                ActivityStackManager.getInstance().fininshActivityForFNNumberSyncBackStack();
            }
        };

        // Same listener for both cancel buttons.
        cancelButton.setOnClickListener(cancelClickListner);
        cancelButtonLeftAligned.setOnClickListener(cancelClickListner);
        NSLog.i(TAG, "cancelEvent", ">> Complete <<");
    }

    /**
     * RETRY and LOGIN decide both the retry button's label and what its click does.
     */
    private enum ButtonState {RETRY, LOGIN};
}
