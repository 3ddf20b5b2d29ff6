/*
 * Runs a two-stage runtime-permission flow for an Activity and reports the result through
 * PermissionInterface. checkForPermissionNeedToGuide starts with checkForBGLocationPermission,
 * which makes sure background location is granted on API 29 and above. Then
 * checkForPermissionExtra checks a fixed set of SMS, phone, contacts, calendar, storage, location
 * and call-log permissions. It either reports success, requests the missing ones, or shows a
 * dialog with a button that opens the app's settings page. The host must pass the system's
 * permission replies to onPermissionResult, which matches each reply against the request code and
 * mState before moving the flow on. Persistent never-show flags, kept by PermissionsUtil under
 * numeric keys, mark permissions the user has refused for good, so those are sent to settings
 * instead of being requested again.
 */
package com.samsung.android.gearoplugin.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * An instance keeps one Context for its whole life. The request, rationale and guide paths cast
 * that Context to Activity, so a plain non-Activity context only works for read-only helpers such
 * as getPermissionList and isPermissionAvailable.
 */
public class PermissionHelper {

    private static final String TAG = "PermissionHelper";

    /**
     * Request code for the batch of extra permissions asked in checkForPermissionExtra.
     * onPermissionResult handles a reply with this code only while mState is STATE_REQUEST_EXTRA.
     */
    private static final int REQUEST_PERMISSION_CONNECTION = 1;
    /**
     * Request code for the single background-location request. onPermissionResult handles a reply
     * with this code only while mState is STATE_REQUEST_BG_LOCATION, so a late or repeated reply
     * is dropped.
     */
    private static final int REQUEST_PERMISSION_BG_LOCATION = 2;

    /**
     * Background location exists as a separate runtime permission only from API 29. That is why
     * each check of this constant in the class is guarded by SDK_INT > 28.
     */
    public static final String ACCESS_BACKGROUND_LOCATION = Manifest.permission.ACCESS_BACKGROUND_LOCATION;

    /**
     * Receives permissionGranted or permissionDenied when an extra-permission round ends, or
     * permissionDenied when the user cancels the settings dialog. The background-location stage
     * never calls it directly.
     */
    private PermissionInterface permissionInterface;
    private Context mContext;

    /**
     * Checked and requested like the platform permissions. The substring tables in
     * getPermissionGroup and getHardcodeGroupName have no entry for it, so it only gets a row in
     * the settings dialog if the platform reports a real group for it.
     */
    private final String READ_PROFILE = "android.permission.READ_PROFILE";
    /**
     * Same handling as READ_PROFILE. It has no entry in the substring group tables, so its dialog
     * row depends entirely on the group the platform reports.
     */
    private final String READ_CELL_BROADCASTS = "android.permission.READ_CELL_BROADCASTS";
    /**
     * Each check of this permission is gated on isPermissionAvailable. On a device where it is not
     * defined with a group, it counts as granted, is never requested and never blocks the flow.
     */
    public static final String EXTERNAL_MESSAGING_API_PERMISSION = "com.google.android.apps.messaging.EXTERNAL_MESSAGING_API";
    /**
     * Replaced by a new instance on each showLocationPermissionGuideDialog call. The old one is
     * dismissed first, so at most one guide dialog from this helper is showing.
     */
    private CommonDialog mLocationPermissionGuideDialog = null;
    /**
     * Holds the dialog shown by showPreGuideDialog. Its OK button forces the permission flow to
     * restart.
     */
    private CommonDialog mPreGuideDialog = null;
    /**
     * Taken only inside changeState, so it serialises the writes to mState.
     */
    private final Lock mLock = new ReentrantLock();
    /**
     * Current step of the flow. It starts at STATE_NONE, so the first non-forced
     * checkForPermissionNeedToGuide call goes ahead.
     */
    private int mState = 0;
    private int mLocationPermissionGuideDialogHash = 0;

    /**
     * Transitions: NONE goes to REQUEST_BG_LOCATION, then to CONFIRMED_BG_LOCATION if the
     * permission is granted or the API level is 28 or lower, then to REQUEST_EXTRA. From there the
     * flow returns to NONE when all permissions are granted, or goes to CHECKING_EXTRA and then
     * NONE once the reply is handled. A background-location denial passes through
     * CHECKING_BG_LOCATION to FAILED_BG_LOCATION. Extras the system will no longer ask for lead to
     * FAILED_AND_KEEP. The dialog buttons reset the state to NONE.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_REQUEST_BG_LOCATION = 1;
    private static final int STATE_CHECKING_BG_LOCATION = 2;
    /**
     * Apart from STATE_NONE, this is the only state from which checkForBGLocationPermission will
     * start a new request.
     */
    private static final int STATE_FAILED_BG_LOCATION = 3;
    private static final int STATE_CONFIRMED_BG_LOCATION = 4;
    private static final int STATE_REQUEST_EXTRA = 5;
    private static final int STATE_CHECKING_EXTRA = 6;
    /**
     * While in this state a non-forced checkForPermissionNeedToGuide returns at once. A forced one
     * also does nothing, because checkForBGLocationPermission rejects this state.
     * showPreGuideDialog is suppressed too. Only a settings-dialog button moves the state back to
     * NONE.
     */
    private static final int STATE_FAILED_AND_KEEP = 7;


    /**
     * Stores both references with no checks. Nothing is queried until a check method runs.
     */
    public PermissionHelper(PermissionInterface permissionInterface, Context context) {
        mContext = context;
        this.permissionInterface = permissionInterface;
    }

    /**
     * Entry point of the flow. With isForce false it runs only when idle. With isForce true it
     * skips that guard, but checkForBGLocationPermission still accepts only NONE or
     * FAILED_BG_LOCATION, so a forced call during an outstanding request does nothing. Example:
     * after a background-location denial the state is FAILED_BG_LOCATION; a non-forced call
     * returns here, while a forced call requests the permission again.
     */
    public void checkForPermissionNeedToGuide(boolean isForce) {
        Log.d(TAG, "checkForPermissionNeedToGuide() mState = " + mState + " isForce = " + isForce);
        if (!isForce && mState != STATE_NONE) {
            return;
        }
        checkForBGLocationPermission();
    }

    /**
     * Stage one, and asynchronous when it has to ask. After requestPermissions it returns with
     * mState still at STATE_REQUEST_BG_LOCATION. The flow continues in onPermissionResult under
     * REQUEST_PERMISSION_BG_LOCATION.
     */
    private void checkForBGLocationPermission() {
        Log.d(TAG, "checkForBGLocationPermission() mState = " + mState);
        if (mState != STATE_NONE && mState != STATE_FAILED_BG_LOCATION) {
            return;
        }
        // The state is set before the request is sent so that onPermissionResult, which requires
        // STATE_REQUEST_BG_LOCATION, accepts the reply when it comes.
        changeState(STATE_REQUEST_BG_LOCATION);

        // On API 28 and below this is false without calling the platform. The test that follows
        // treats those versions as already satisfied, since they have no separate background
        // permission.
        boolean isBgLocationPermissionGranted = (Build.VERSION.SDK_INT > 28) && PackageManager.PERMISSION_GRANTED
                == ActivityCompat.checkSelfPermission(mContext, ACCESS_BACKGROUND_LOCATION);
        // Clears the stored never-show flag for background location when the permission is already
        // granted. Without this, a flag left from an earlier denial would make the
        // background-location clause in checkForPermissionExtra fail and open the settings dialog.
        writePreferenceIfGrantedLocationPermission(false);
        Log.d(TAG, "checkForBGLocationPermission()  hasBGLocation = " + isBgLocationPermissionGranted);
        if ((Build.VERSION.SDK_INT <= 28) || isBgLocationPermissionGranted) {
            // On the granted path, stage two runs at once in the same call.
            // STATE_CONFIRMED_BG_LOCATION is the only state checkForPermissionExtra accepts.
            changeState(STATE_CONFIRMED_BG_LOCATION);
            checkForPermissionExtra();
        } else {
            List<String> list = new ArrayList<>();
            list.add(ACCESS_BACKGROUND_LOCATION);
            Log.d(TAG, "checkForBGLocationPermission requestPermission");
            // Requires mContext to be an Activity. The one-element list becomes the request array,
            // and the system reply must be forwarded to onPermissionResult.
            ActivityCompat.requestPermissions((Activity) mContext, list.toArray(new String[list.size()]), REQUEST_PERMISSION_BG_LOCATION);
        }
    }

    /**
     * Stage two. It does nothing unless mState is STATE_CONFIRMED_BG_LOCATION, so the only ways in
     * are stage one or a granted background-location reply. It ends in one of three ways: report
     * success, send a request for what is missing, or show the settings dialog for permissions the
     * system will no longer ask for.
     */
    private void checkForPermissionExtra() {
        Log.d(TAG, "checkForPermissionExtra() mState = " + mState);
        if (mContext != null && mState == STATE_CONFIRMED_BG_LOCATION) {
            changeState(STATE_REQUEST_EXTRA);
            // Each flag below is true when the permission is missing, not when it is granted. The
            // all-granted test negates every one of them.
            boolean receive_sms = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED;
            boolean send_sms = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED;
            boolean read_sms = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED;
            boolean external_messaging_api = isPermissionAvailable(EXTERNAL_MESSAGING_API_PERMISSION) && ActivityCompat.checkSelfPermission(this.mContext, EXTERNAL_MESSAGING_API_PERMISSION) != PackageManager.PERMISSION_GRANTED;
            boolean receive_wap_push = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.RECEIVE_WAP_PUSH) != PackageManager.PERMISSION_GRANTED;
            boolean receive_mms = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.RECEIVE_MMS) != PackageManager.PERMISSION_GRANTED;
            boolean read_cell_broadcasts = ActivityCompat.checkSelfPermission(this.mContext, READ_CELL_BROADCASTS) != PackageManager.PERMISSION_GRANTED;
            boolean read_phone_state = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
            boolean get_accounts = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED;
            boolean write_external_storage = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
            boolean write_calendar = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED;
            boolean read_calendar = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED;
            boolean read_contacts = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED;
            boolean write_contacts = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED;
            boolean access_coarse_location = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
            boolean access_fine_location = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
            boolean read_profile = ActivityCompat.checkSelfPermission(this.mContext, READ_PROFILE) != PackageManager.PERMISSION_GRANTED;
            boolean read_call_log = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED;
            boolean write_call_log = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED;
            boolean call_phone = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED;
            boolean add_voicemail = ActivityCompat.checkSelfPermission(this.mContext, "com.android.voicemail.permission.ADD_VOICEMAIL") != PackageManager.PERMISSION_GRANTED;
            boolean use_sip = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.USE_SIP) != PackageManager.PERMISSION_GRANTED;
            boolean process_outgoing_calls = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED;
            // ANSWER_PHONE_CALLS exists from API 26. Below that the flag stays false and never
            // blocks success.
            boolean answer_calls = false;
            if (Build.VERSION.SDK_INT >= 26) {
                answer_calls = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED;
            }
            // Background location is part of the all-granted test, so success needs it to still be
            // granted. It is not added to the request list below; stage one is the only place that
            // asks for it.
            boolean background_location = (Build.VERSION.SDK_INT > 28) && ActivityCompat.checkSelfPermission(this.mContext, ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED;
            // Must run before the rationale checks. shouldShowRequestPermissionRationale returns
            // false for a granted permission, so a granted permission whose never-show flag was
            // still set would fail its clause and wrongly open the settings dialog.
            writePreferenceIfGranted();
            Log.d(TAG, "receive_sms: " + receive_sms + "read_phone_state: " + read_phone_state + "get_accounts: " + get_accounts + "write_external_storage: " + write_external_storage + "write_calendar: " + write_calendar + "read_calendar" + read_calendar + "read_contacts: " + read_contacts + "write_contacts: " + write_contacts + "read_cell_broadcasts: " + read_cell_broadcasts + "call_phone: " + call_phone + "add_voicemail: " + add_voicemail + "use_sip: " + use_sip + "process_outgoing_calls: " + process_outgoing_calls + "receive_sms: " + receive_sms + "access_coarse_location: " + access_coarse_location + "access_fine_location: " + access_fine_location + "read_profile: " + read_profile + "write_call_log: " + write_call_log + "send_sms: " + send_sms + "read_sms: " + read_sms + "external_messaging_api: " + external_messaging_api + "receive_wap_push: " + receive_wap_push + "receive_mms: " + receive_mms + "answer_calls: " + answer_calls + "background_location:" + background_location);
            if (!receive_sms && !read_phone_state && !get_accounts && !write_external_storage && !write_calendar && !read_calendar && !read_contacts && !write_contacts && !access_coarse_location && !access_fine_location && !read_profile && !read_call_log && !write_call_log && !send_sms && !read_sms && !external_messaging_api && !receive_wap_push && !receive_mms && !read_cell_broadcasts && !call_phone && !add_voicemail && !use_sip && !process_outgoing_calls && !answer_calls && !background_location) {
                Log.d(TAG, "checkForWriteContactsPermission() permission has been granted");
                // The state is reset before the callback, so a callback that starts a new check
                // finds the helper idle.
                changeState(STATE_NONE);
                permissionInterface.permissionGranted();
                return;
            } else if (((ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.RECEIVE_SMS) || !PermissionsUtil.isNeverShowEnabled(1001))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.READ_PHONE_STATE) || !PermissionsUtil.isNeverShowEnabled(1002)))
                    && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.GET_ACCOUNTS) || !PermissionsUtil.isNeverShowEnabled(1023))) {
                // Covers the remaining permissions with the same rule. The external-messaging,
                // ANSWER_PHONE_CALLS and background-location clauses pass outright when the
                // permission is not available or the API level lacks it. READ_CONTACTS,
                // WRITE_CONTACTS and ACCESS_COARSE_LOCATION all read key 1005.
                if ((ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) || !PermissionsUtil.isNeverShowEnabled(1003))
                        && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_CALENDAR) || !PermissionsUtil.isNeverShowEnabled(1004))
                        && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.READ_CALENDAR) || !PermissionsUtil.isNeverShowEnabled(1019))
                        && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.READ_CONTACTS) || !PermissionsUtil.isNeverShowEnabled(1005))
                        && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_CONTACTS) || !PermissionsUtil.isNeverShowEnabled(1005))
                        && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.ACCESS_COARSE_LOCATION) || !PermissionsUtil.isNeverShowEnabled(1005))
                        && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.ACCESS_FINE_LOCATION) || !PermissionsUtil.isNeverShowEnabled(1006))
                        && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, READ_PROFILE) || !PermissionsUtil.isNeverShowEnabled(1007))
                        && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.READ_CALL_LOG) || !PermissionsUtil.isNeverShowEnabled(1008))
                        && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_CALL_LOG) || !PermissionsUtil.isNeverShowEnabled(1009))
                        && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.SEND_SMS) || !PermissionsUtil.isNeverShowEnabled(1010))
                        && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.READ_SMS) || !PermissionsUtil.isNeverShowEnabled(1011))
                        && (!isPermissionAvailable(EXTERNAL_MESSAGING_API_PERMISSION) || ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, EXTERNAL_MESSAGING_API_PERMISSION) || !PermissionsUtil.isNeverShowEnabled(1022))
                        && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.RECEIVE_WAP_PUSH) || !PermissionsUtil.isNeverShowEnabled(1012))
                        && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.RECEIVE_MMS) || !PermissionsUtil.isNeverShowEnabled(1013))
                        && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, READ_CELL_BROADCASTS) || !PermissionsUtil.isNeverShowEnabled(1014))
                        && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.CALL_PHONE) || !PermissionsUtil.isNeverShowEnabled(1015))
                        && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, "com.android.voicemail.permission.ADD_VOICEMAIL") || !PermissionsUtil.isNeverShowEnabled(1016))
                        && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.USE_SIP) || !PermissionsUtil.isNeverShowEnabled(1017))
                        && (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.PROCESS_OUTGOING_CALLS) || !PermissionsUtil.isNeverShowEnabled(1018))
                        && (Build.VERSION.SDK_INT < 26 || ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.ANSWER_PHONE_CALLS) || !PermissionsUtil.isNeverShowEnabled(1020))
                        && (Build.VERSION.SDK_INT <= 28 || ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, ACCESS_BACKGROUND_LOCATION) || !PermissionsUtil.isNeverShowEnabled(1021))) {
                    // Only missing permissions are added, in a fixed order that matches the
                    // checks. Granted ones are left out, so the system dialog shows only what is
                    // still needed.
                    List<String> missingPermissions = new ArrayList<>();
                    if (receive_sms) {
                        missingPermissions.add(Manifest.permission.RECEIVE_SMS);
                    }
                    if (read_phone_state) {
                        missingPermissions.add(Manifest.permission.READ_PHONE_STATE);
                    }
                    if (get_accounts) {
                        missingPermissions.add(Manifest.permission.GET_ACCOUNTS);
                    }
                    if (write_external_storage) {
                        missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (write_calendar) {
                        missingPermissions.add(Manifest.permission.WRITE_CALENDAR);
                    }
                    if (read_calendar) {
                        missingPermissions.add(Manifest.permission.READ_CALENDAR);
                    }
                    if (read_contacts) {
                        missingPermissions.add(Manifest.permission.READ_CONTACTS);
                    }
                    if (write_contacts) {
                        missingPermissions.add(Manifest.permission.WRITE_CONTACTS);
                    }
                    if (access_coarse_location) {
                        missingPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                    if (access_fine_location) {
                        missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                    if (read_profile) {
                        missingPermissions.add(READ_PROFILE);
                    }
                    if (read_call_log) {
                        missingPermissions.add(Manifest.permission.READ_CALL_LOG);
                    }
                    if (write_call_log) {
                        missingPermissions.add(Manifest.permission.WRITE_CALL_LOG);
                    }
                    if (send_sms) {
                        missingPermissions.add(Manifest.permission.SEND_SMS);
                    }
                    if (read_sms) {
                        missingPermissions.add(Manifest.permission.READ_SMS);
                    }
                    if (external_messaging_api) {
                        missingPermissions.add(EXTERNAL_MESSAGING_API_PERMISSION);
                    }
                    if (receive_wap_push) {
                        missingPermissions.add(Manifest.permission.RECEIVE_WAP_PUSH);
                    }
                    if (receive_mms) {
                        missingPermissions.add(Manifest.permission.RECEIVE_MMS);
                    }
                    if (read_cell_broadcasts) {
                        missingPermissions.add(READ_CELL_BROADCASTS);
                    }
                    if (call_phone) {
                        missingPermissions.add(Manifest.permission.CALL_PHONE);
                    }
                    if (add_voicemail) {
                        missingPermissions.add("com.android.voicemail.permission.ADD_VOICEMAIL");
                    }
                    if (use_sip) {
                        missingPermissions.add(Manifest.permission.USE_SIP);
                    }
                    if (process_outgoing_calls) {
                        missingPermissions.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
                    }
                    if (Build.VERSION.SDK_INT >= 26 && answer_calls) {
                        missingPermissions.add(Manifest.permission.ANSWER_PHONE_CALLS);
                    }
                    // Builds a typed array of the exact size for requestPermissions.
                    String[] stringArray = missingPermissions.toArray(new String[missingPermissions.size()]);
                    if (stringArray != null && stringArray.length > 0) {
                        // Sends the request while mState stays STATE_REQUEST_EXTRA. The reply must
                        // come back to onPermissionResult with REQUEST_PERMISSION_CONNECTION to
                        // finish the round.
                        ActivityCompat.requestPermissions((Activity) this.mContext, stringArray, REQUEST_PERMISSION_CONNECTION);
                    }
                } else {
                    Log.e(TAG, "User keep denying");
                    // No PermissionInterface callback fires here. The round ends only when the
                    // user taps one of the dialog buttons, which reset the state and, for cancel,
                    // report permissionDenied.
                    changeState(STATE_FAILED_AND_KEEP);
                    showPermissionDialogBox();
                }
            } else {
                Log.e(TAG, "User keep denying");
                // Reached when RECEIVE_SMS, READ_PHONE_STATE or GET_ACCOUNTS is blocked. The
                // clauses for the remaining permissions are not evaluated at all.
                changeState(STATE_FAILED_AND_KEEP);
                showPermissionDialogBox();
            }

        }
    }

    /**
     * Only ever clears flags; never-show flags are set to true only in onPermissionResult. It does
     * not touch mState and can run at any point. Each granted permission clears its own key.
     */
    public void writePreferenceIfGranted() {
        Log.d(TAG, "write Preference if granted");
        if (ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1001, false);
        }
        if (ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1002, false);
        }
        if (ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1023, false);
        }
        if (ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1003, false);
        }
        if (ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1004, false);
        }
        if (ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1019, false);
        }
        if (ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1005, false);
        }
        // WRITE_CONTACTS and ACCESS_COARSE_LOCATION write the same key as READ_CONTACTS. A grant
        // of any one of the three clears that shared flag.
        if (ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1005, false);
        }
        if (ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1005, false);
        }
        if (ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1006, false);
        }
        if (ActivityCompat.checkSelfPermission(this.mContext, READ_PROFILE) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1007, false);
        }
        if (ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1008, false);
        }
        if (ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1009, false);
        }
        if (ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1010, false);
        }
        if (ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1011, false);
        }
        // Runs only when the permission is defined with a group. An undefined permission makes
        // checkSelfPermission irrelevant here.
        if (isPermissionAvailable(EXTERNAL_MESSAGING_API_PERMISSION) && ActivityCompat.checkSelfPermission(this.mContext, EXTERNAL_MESSAGING_API_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1022, false);
        }
        if (ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.RECEIVE_WAP_PUSH) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1012, false);
        }
        if (ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.RECEIVE_MMS) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1013, false);
        }
        if (ActivityCompat.checkSelfPermission(this.mContext, READ_CELL_BROADCASTS) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1014, false);
        }
        if (ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1015, false);
        }
        if (ActivityCompat.checkSelfPermission(this.mContext, "com.android.voicemail.permission.ADD_VOICEMAIL") == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1016, false);
        }
        if (ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.USE_SIP) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1017, false);
        }
        if (ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.PROCESS_OUTGOING_CALLS) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1018, false);
        }
        if (Build.VERSION.SDK_INT >= 26 && ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1020, false);
        }
        // API 29 and above only, since below that the permission does not exist.
        if ((Build.VERSION.SDK_INT > 28) && ActivityCompat.checkSelfPermission(this.mContext, ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1021, false);
        }
    }

    /**
     * Writes value only when background location is currently granted. When it is not granted, or
     * on API 28 and below, nothing is written whatever value is passed. Stage one calls it with
     * false.
     */
    public void writePreferenceIfGrantedLocationPermission(boolean value) {
        Log.d(TAG, "writePreferenceIfGrantedLocationPermission");
        if ((Build.VERSION.SDK_INT > 28) && ActivityCompat.checkSelfPermission(mContext, ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.setNeverShow(1021, value);
        }
    }

    /**
     * Repeats stage two's checks without touching mState or sending a request, and adds background
     * location at the end on API 29 and above. It returns a new list on each call, and the list is
     * empty when everything is granted. Example: on API 28 with only READ_SMS and CALL_PHONE
     * missing, the result is READ_SMS then CALL_PHONE.
     */
    public ArrayList<String> getPermissionList() {
        boolean receive_sms = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED;
        boolean read_phone_state = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
        boolean get_accounts = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED;
        boolean write_external_storage = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        boolean write_calendar = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED;
        boolean read_calendar = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED;
        boolean read_contacts = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED;
        boolean write_contacts = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED;
        boolean access_coarse_location = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        boolean access_fine_location = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        boolean read_profile = ActivityCompat.checkSelfPermission(this.mContext, READ_PROFILE) != PackageManager.PERMISSION_GRANTED;
        boolean read_call_log = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED;
        boolean write_call_log = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED;
        boolean send_sms = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED;
        boolean read_sms = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED;
        boolean external_messaging_api = isPermissionAvailable(EXTERNAL_MESSAGING_API_PERMISSION) && ActivityCompat.checkSelfPermission(this.mContext, EXTERNAL_MESSAGING_API_PERMISSION) != PackageManager.PERMISSION_GRANTED;
        boolean receive_wap_push = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.RECEIVE_WAP_PUSH) != PackageManager.PERMISSION_GRANTED;
        boolean receive_mms = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.RECEIVE_MMS) != PackageManager.PERMISSION_GRANTED;
        boolean read_cell_broadcasts = ActivityCompat.checkSelfPermission(this.mContext, READ_CELL_BROADCASTS) != PackageManager.PERMISSION_GRANTED;
        boolean call_phone = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED;
        boolean add_voicemail = ActivityCompat.checkSelfPermission(this.mContext, "com.android.voicemail.permission.ADD_VOICEMAIL") != PackageManager.PERMISSION_GRANTED;
        boolean use_sip = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.USE_SIP) != PackageManager.PERMISSION_GRANTED;
        boolean process_outgoing_calls = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED;
        // Stays false below API 26, so ANSWER_PHONE_CALLS is never listed on those versions.
        boolean answer_calls = false;
        if (Build.VERSION.SDK_INT >= 26) {
            answer_calls = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED;
        }
        ArrayList<String> missingPermissions = new ArrayList<>();
        if (receive_sms) {
            missingPermissions.add(Manifest.permission.RECEIVE_SMS);
        }
        if (read_phone_state) {
            missingPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (get_accounts) {
            missingPermissions.add(Manifest.permission.GET_ACCOUNTS);
        }
        if (write_external_storage) {
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (write_calendar) {
            missingPermissions.add(Manifest.permission.WRITE_CALENDAR);
        }
        if (read_calendar) {
            missingPermissions.add(Manifest.permission.READ_CALENDAR);
        }
        if (read_contacts) {
            missingPermissions.add(Manifest.permission.READ_CONTACTS);
        }
        if (write_contacts) {
            missingPermissions.add(Manifest.permission.WRITE_CONTACTS);
        }
        if (access_coarse_location) {
            missingPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (access_fine_location) {
            missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (read_profile) {
            missingPermissions.add(READ_PROFILE);
        }
        if (read_call_log) {
            missingPermissions.add(Manifest.permission.READ_CALL_LOG);
        }
        if (write_call_log) {
            missingPermissions.add(Manifest.permission.WRITE_CALL_LOG);
        }
        if (send_sms) {
            missingPermissions.add(Manifest.permission.SEND_SMS);
        }
        if (read_sms) {
            missingPermissions.add(Manifest.permission.READ_SMS);
        }
        if (external_messaging_api) {
            missingPermissions.add(EXTERNAL_MESSAGING_API_PERMISSION);
        }
        if (receive_wap_push) {
            missingPermissions.add(Manifest.permission.RECEIVE_WAP_PUSH);
        }
        if (receive_mms) {
            missingPermissions.add(Manifest.permission.RECEIVE_MMS);
        }
        if (read_cell_broadcasts) {
            missingPermissions.add(READ_CELL_BROADCASTS);
        }
        if (call_phone) {
            missingPermissions.add(Manifest.permission.CALL_PHONE);
        }
        if (add_voicemail) {
            missingPermissions.add("com.android.voicemail.permission.ADD_VOICEMAIL");
        }
        if (use_sip) {
            missingPermissions.add(Manifest.permission.USE_SIP);
        }
        if (process_outgoing_calls) {
            missingPermissions.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
        }
        if (Build.VERSION.SDK_INT >= 26 && answer_calls) {
            missingPermissions.add(Manifest.permission.ANSWER_PHONE_CALLS);
        }
        // Added last and only on API 29 and above, unlike the request list in
        // checkForPermissionExtra, which leaves background location out.
        if ((Build.VERSION.SDK_INT > 28) && ActivityCompat.checkSelfPermission(this.mContext, ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(ACCESS_BACKGROUND_LOCATION);
        }
        // Logs each entry so the list sent to the settings dialog can be traced.
        for (String info : missingPermissions) {
            com.samsung.android.hostmanager.log.Log.d(TAG, "permissionList : " + info);
        }
        return missingPermissions;
    }

    /**
     * Logging only: it reads permission states and changes no flag, state or callback.
     * onPermissionResult calls it first so each reply is logged next to a fresh snapshot.
     */
    private void printPermissionResults() {
        Log.d(TAG, " printPermissionResults");

        boolean receive_sms = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED;
        boolean send_sms = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED;
        boolean read_sms = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED;
        boolean external_messaging_api = isPermissionAvailable(EXTERNAL_MESSAGING_API_PERMISSION) && ActivityCompat.checkSelfPermission(this.mContext, EXTERNAL_MESSAGING_API_PERMISSION) != PackageManager.PERMISSION_GRANTED;
        boolean receive_wap_push = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.RECEIVE_WAP_PUSH) != PackageManager.PERMISSION_GRANTED;
        boolean receive_mms = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.RECEIVE_MMS) != PackageManager.PERMISSION_GRANTED;
        boolean read_cell_broadcasts = ActivityCompat.checkSelfPermission(this.mContext,READ_CELL_BROADCASTS) != PackageManager.PERMISSION_GRANTED;
        boolean read_phone_state = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
        boolean get_accounts = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED;
        boolean write_external_storage = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        boolean write_calendar = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED;
        boolean read_calendar = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED;
        boolean read_contacts = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED;
        boolean write_contacts = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED;
        boolean access_coarse_location = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        boolean access_fine_location = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        boolean read_profile = ActivityCompat.checkSelfPermission(this.mContext,READ_PROFILE) != PackageManager.PERMISSION_GRANTED;
        ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_CALL_LOG);
        boolean write_call_log = ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED;
        Log.d(TAG, "receive_sms: " + receive_sms + " read_phone_state: " + read_phone_state +
                " get_accounts : " + get_accounts + " rite_external_storage: " + write_external_storage
                + " write_calendar: " + write_calendar + " read_calendar: " + read_calendar + " read_contacts: "
                + read_contacts + " write_contacts: " + write_contacts + " read_cell_broadcasts: " + read_cell_broadcasts
                + " call_phone: " + (ActivityCompat.checkSelfPermission(this.mContext,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) + " add_voicemail: " +
                (ActivityCompat.checkSelfPermission(this.mContext,"com.android.voicemail.permission.ADD_VOICEMAIL")
                        != PackageManager.PERMISSION_GRANTED) + " use_sip: " + (ActivityCompat.checkSelfPermission(
                this.mContext, Manifest.permission.USE_SIP) != PackageManager.PERMISSION_GRANTED) + " process_outgoing_calls: " +
                (ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.PROCESS_OUTGOING_CALLS)
                        != PackageManager.PERMISSION_GRANTED) + " receive_sms: " + receive_sms + " access_coarse_location: " +
                access_coarse_location + " access_fine_location: " + access_fine_location + " read_profile: " + read_profile
                + " write_call_log: " + write_call_log + " send_sms: " + send_sms + " read_sms: " + read_sms +
                " receive_wap_push: " + receive_wap_push + " receive_mms: " + receive_mms + " external_api:" + external_messaging_api +
                " answer_calls: " + (Build.VERSION.SDK_INT >= 26 && ActivityCompat.checkSelfPermission(this.mContext,
                Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED));
    }

    /**
     * Must receive the arguments of the Activity's onRequestPermissionsResult. It acts only when
     * the request code matches the state of the outstanding request. Any other pair is ignored and
     * no callback fires, for example a reply arriving after a dialog button has already reset
     * mState to NONE.
     */
    public void onPermissionResult(int requestCode, String[] permissionList, int[] grantResultList) {
        Log.d(TAG, "onPermissionResult requestCode = " + requestCode);

        printPermissionResults();
        if (requestCode == REQUEST_PERMISSION_BG_LOCATION && mState == STATE_REQUEST_BG_LOCATION) {
            // Moving off STATE_REQUEST_BG_LOCATION means a second reply with the same code is no
            // longer accepted.
            changeState(STATE_CHECKING_BG_LOCATION);
            // An empty grantResultList resets the state and counts as nothing. The platform
            // delivers such an array when the request is interrupted. The loop returns at the
            // first denied entry.
            if (grantResultList.length == 0) {
                changeState(STATE_NONE);
                return;
            }
            for (int result : grantResultList) {
                Log.d(TAG, "onPermissionResult, result = " + result);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    // After a denial, a false rationale means the system will not ask again. Key
                    // 1021 records that, so the background-location clause in
                    // checkForPermissionExtra fails from then on.
                    final boolean isShouldShowRequestPermissionRationale
                            = ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, ACCESS_BACKGROUND_LOCATION);
                    Log.d(TAG, "onPermissionResult isShouldShowRequestPermissionRationale = " +
                            isShouldShowRequestPermissionRationale);
                    if (!isShouldShowRequestPermissionRationale) {
                        Log.d(TAG, "onPermissionResult permissionDenied");
                        PermissionsUtil.setNeverShow(1021, true);
                        changeState(STATE_FAILED_AND_KEEP);
                    }
                    // The guide dialog sets mState to STATE_FAILED_BG_LOCATION, the state a later
                    // checkForBGLocationPermission can restart from. No PermissionInterface
                    // callback fires on this path.
                    showLocationPermissionGuideDialog();
                    return;
                }
            }

            Log.d(TAG, "onPermissionResult, bgLocation permission is comfirmed");
            // Every entry was granted, so stage two starts at once from the state it requires.
            changeState(STATE_CONFIRMED_BG_LOCATION);
            checkForPermissionExtra();

        } else if (requestCode == REQUEST_PERMISSION_CONNECTION && mState == STATE_REQUEST_EXTRA) {
            // Moving off STATE_REQUEST_EXTRA means a repeated reply for this request code is
            // ignored.
            changeState(STATE_CHECKING_EXTRA);
            // Starts true and only turns false on a denied entry. An empty grantResultList
            // therefore ends in permissionGranted.
            boolean permissionsGranted = true;
            for (int i = 0; i < grantResultList.length; i++) {
                if (grantResultList[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionsGranted = false;
                    // For a denied entry, every permission is checked again, not just the denied
                    // one. A permission gets its flag set when it is still not granted and the
                    // system will show no rationale. Example: READ_SMS refused with "don't ask
                    // again" sets key 1011, so the next checkForPermissionExtra fails its READ_SMS
                    // clause and shows the settings dialog.
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.RECEIVE_SMS) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, Manifest.permission.RECEIVE_SMS)) {
                        PermissionsUtil.setNeverShow(1001, true);
                    }
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_PHONE_STATE) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, Manifest.permission.READ_PHONE_STATE)) {
                        PermissionsUtil.setNeverShow(1002, true);
                    }
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.GET_ACCOUNTS) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, Manifest.permission.GET_ACCOUNTS)) {
                        PermissionsUtil.setNeverShow(1023, true);
                    }
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionsUtil.setNeverShow(1003, true);
                    }
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.WRITE_CALENDAR) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, Manifest.permission.WRITE_CALENDAR)) {
                        PermissionsUtil.setNeverShow(1004, true);
                    }
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_CALENDAR) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, Manifest.permission.READ_CALENDAR)) {
                        PermissionsUtil.setNeverShow(1019, true);
                    }
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_CONTACTS) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, Manifest.permission.READ_CONTACTS)) {
                        PermissionsUtil.setNeverShow(1005, true);
                    }
                    // WRITE_CONTACTS and ACCESS_COARSE_LOCATION set the same key as READ_CONTACTS.
                    // A permanent refusal of any of the three marks all three clauses in
                    // checkForPermissionExtra as blocked.
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.WRITE_CONTACTS) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, Manifest.permission.WRITE_CONTACTS)) {
                        PermissionsUtil.setNeverShow(1005, true);
                    }
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.ACCESS_COARSE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        PermissionsUtil.setNeverShow(1005, true);
                    }
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        PermissionsUtil.setNeverShow(1006, true);
                    }
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, READ_PROFILE) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, READ_PROFILE)) {
                        PermissionsUtil.setNeverShow(1007, true);
                    }
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_CALL_LOG) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, Manifest.permission.READ_CALL_LOG)) {
                        PermissionsUtil.setNeverShow(1008, true);
                    }
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.WRITE_CALL_LOG) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, Manifest.permission.WRITE_CALL_LOG)) {
                        PermissionsUtil.setNeverShow(1009, true);
                    }
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.SEND_SMS) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, Manifest.permission.SEND_SMS)) {
                        PermissionsUtil.setNeverShow(1010, true);
                    }
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_SMS) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, Manifest.permission.READ_SMS)) {
                        PermissionsUtil.setNeverShow(1011, true);
                    }
                    if (isPermissionAvailable(EXTERNAL_MESSAGING_API_PERMISSION) && PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, EXTERNAL_MESSAGING_API_PERMISSION) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, EXTERNAL_MESSAGING_API_PERMISSION)) {
                        PermissionsUtil.setNeverShow(1022, true);
                    }
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.RECEIVE_WAP_PUSH) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, Manifest.permission.RECEIVE_WAP_PUSH)) {
                        PermissionsUtil.setNeverShow(1012, true);
                    }
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.RECEIVE_MMS) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, Manifest.permission.RECEIVE_MMS)) {
                        PermissionsUtil.setNeverShow(1013, true);
                    }
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, READ_CELL_BROADCASTS) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, READ_CELL_BROADCASTS)) {
                        PermissionsUtil.setNeverShow(1014, true);
                    }
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.CALL_PHONE) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, Manifest.permission.CALL_PHONE)) {
                        PermissionsUtil.setNeverShow(1015, true);
                    }
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, "com.android.voicemail.permission.ADD_VOICEMAIL") && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, "com.android.voicemail.permission.ADD_VOICEMAIL")) {
                        PermissionsUtil.setNeverShow(1016, true);
                    }
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.USE_SIP) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, Manifest.permission.USE_SIP)) {
                        PermissionsUtil.setNeverShow(1017, true);
                    }
                    if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.PROCESS_OUTGOING_CALLS) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, Manifest.permission.PROCESS_OUTGOING_CALLS)) {
                        PermissionsUtil.setNeverShow(1018, true);
                    }
                    if (Build.VERSION.SDK_INT >= 26 && PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.ANSWER_PHONE_CALLS) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, Manifest.permission.ANSWER_PHONE_CALLS)) {
                        PermissionsUtil.setNeverShow(1020, true);
                    }
                    // Background location can be flagged here even though it was not in this
                    // request, because the recheck covers every permission, not just the requested
                    // ones.
                    if ((Build.VERSION.SDK_INT > 28) && PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.mContext, ACCESS_BACKGROUND_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext, ACCESS_BACKGROUND_LOCATION)) {
                        PermissionsUtil.setNeverShow(1021, true);
                    }
                } else {
                    // Reached for a granted entry. It walks the whole result list and clears the
                    // flag of each granted permission. permissionList and grantResultList are read
                    // as parallel arrays, so index j must be valid in both.
                    for (int j = 0; j < grantResultList.length; j++) {
                        // Names without a matching case are ignored. Each case clears the flag
                        // only when the entry at the same index was granted; a denied entry leaves
                        // its flag as the denied branch set it.
                        switch (permissionList[j]) {
                            case Manifest.permission.RECEIVE_SMS:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1001, false);
                                    break;
                                }
                                break;
                            case Manifest.permission.SEND_SMS:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1010, false);
                                    break;
                                }
                                break;
                            case Manifest.permission.READ_SMS:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1011, false);
                                    break;
                                }
                                break;
                            case PermissionHelper.EXTERNAL_MESSAGING_API_PERMISSION:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1022, false);
                                    break;
                                }
                                break;
                            case Manifest.permission.RECEIVE_WAP_PUSH:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1012, false);
                                    break;
                                }
                                break;
                            case Manifest.permission.RECEIVE_MMS:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1013, false);
                                    break;
                                }
                                break;
                            case READ_CELL_BROADCASTS:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1014, false);
                                    break;
                                }
                                break;
                            case Manifest.permission.READ_PHONE_STATE:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1002, false);
                                    break;
                                }
                                break;
                            case Manifest.permission.GET_ACCOUNTS:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1023, false);
                                    break;
                                }
                                break;
                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1003, false);
                                    break;
                                }
                                break;
                            case Manifest.permission.WRITE_CALENDAR:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1004, false);
                                    break;
                                }
                                break;
                            case Manifest.permission.READ_CALENDAR:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1019, false);
                                    break;
                                }
                                break;
                            case Manifest.permission.READ_CONTACTS:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1005, false);
                                    break;
                                }
                                break;
                            case Manifest.permission.WRITE_CONTACTS:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1005, false);
                                    break;
                                }
                                break;
                            case Manifest.permission.ACCESS_COARSE_LOCATION:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1005, false);
                                    break;
                                }
                                break;
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1006, false);
                                    break;
                                }
                                break;
                            case READ_PROFILE:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1007, false);
                                    break;
                                }
                                break;
                            case Manifest.permission.READ_CALL_LOG:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1008, false);
                                    break;
                                }
                                break;
                            case Manifest.permission.WRITE_CALL_LOG:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1009, false);
                                    break;
                                }
                                break;
                            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1018, false);
                                    break;
                                }
                                break;
                            case Manifest.permission.ANSWER_PHONE_CALLS:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1020, false);
                                    break;
                                }
                                break;
                            case "com.android.voicemail.permission.ADD_VOICEMAIL":
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1016, false);
                                    break;
                                }
                                break;
                            case Manifest.permission.CALL_PHONE:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1015, false);
                                    break;
                                }
                                break;
                            case Manifest.permission.USE_SIP:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1017, false);
                                    break;
                                }
                                break;
                            case ACCESS_BACKGROUND_LOCATION:
                                if (grantResultList[j] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1021, false);
                                    break;
                                }
                                break;
                        }
                    }
                }
            }
            // The state is reset before either callback, so a callback that starts a new check
            // finds the helper idle.
            changeState(STATE_NONE);
            if (permissionsGranted) {
                Log.d(TAG, "onRequestPermissionsResult() success");
                permissionInterface.permissionGranted();
                return;
            }
            // Reached when at least one entry was denied. The never-show flags have already been
            // updated by then, so the next check routes blocked permissions to the settings
            // dialog.
            permissionInterface.permissionDenied();
        }
    }

    /**
     * Fallback row for the settings dialog: an app-resource title with no icon. It matches
     * substrings of the permission name in the same order as getHardcodeGroupName, and the first
     * matching branch wins. Example: "android.permission.RECEIVE_MMS" gives the SMS title. Names
     * with no match, such as READ_PROFILE or READ_CELL_BROADCASTS, return null, which the callers
     * skip.
     */
    private static PermissionItem getPermissionGroup(String str, Context context) {
        PermissionItem item = null;

        if (str.contains("RECEIVE_SMS") || str.contains("SEND_SMS") || str.contains("READ_SMS") || str.contains("RECEIVE_WAP_PUSH") || str.contains("RECEIVE_MMS")) {
            item = new PermissionItem(context.getResources().getString(R.string.oobe_permission_sms_title));
        } else if (str.contains("READ_PHONE_STATE") || str.contains("CALL_PHONE") || str.contains("ADD_VOICEMAIL") || str.contains("USE_SIP") || str.contains("ANSWER_PHONE_CALLS")) {
            item = new PermissionItem(context.getResources().getString(R.string.oobe_permission_phone_title));
        } else if (str.contains("WRITE_EXTERNAL_STORAGE")) {
            item = new PermissionItem(context.getResources().getString(R.string.oobe_permission_storage_title));
        } else if (str.contains("WRITE_CALENDAR") || str.contains("READ_CALENDAR")) {
            item = new PermissionItem(context.getResources().getString(R.string.oobe_permission_calendar_title));
        } else if (str.contains("READ_CONTACTS") || str.contains("GET_ACCOUNTS") || str.contains("WRITE_CONTACTS")) {
            item = new PermissionItem(context.getResources().getString(R.string.oobe_permission_contacts_title));
        } else if (str.contains("ACCESS_COARSE_LOCATION") || str.contains("ACCESS_FINE_LOCATION") || str.contains("ACCESS_BACKGROUND_LOCATION")) {
            item = new PermissionItem(context.getResources().getString(R.string.oobe_permission_location_title));
        } else if (str.contains("CAMERA")) {
            item = new PermissionItem(context.getResources().getString(R.string.oobe_permission_camera_title));
        } else if (str.contains("READ_CALL_LOG") || str.contains("WRITE_CALL_LOG") || str.contains("PROCESS_OUTGOING_CALLS")) {
            item = new PermissionItem(context.getResources().getString(R.string.oobe_permission_calllog_title));
        }
        return item;
    }

    /**
     * Returns true only when the platform knows the permission and reports a non-empty group for
     * it. A name the package manager does not know throws NameNotFoundException and gives false.
     */
    public boolean isPermissionAvailable(String permission) {
        PackageManager packageManager = mContext.getPackageManager();
        try {
            PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA);
            String groupName = permissionInfo.group;

            Log.d(TAG, "groupName " + groupName);
            // TextUtils.isEmpty is true for both null and "". A permission that is defined but has
            // no group therefore counts as unavailable.
            if (!TextUtils.isEmpty(groupName)) {
                Log.d(TAG, "isPermissionAvailable");
                //exists
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup failure is only printed, and control falls through to the false return.
            e.printStackTrace();
        }
        //does not exist
        Log.d(TAG, "permission not available " + permission);

        return false;
    }

    /**
     * Builds and shows a modal dialog listing the permission groups behind the given names, with
     * cancel and settings buttons. Each failure while resolving a name only drops that name's row.
     * When no row results, nothing is shown, and mState and the callbacks stay as they were; after
     * checkForPermissionExtra, for example, the state stays STATE_FAILED_AND_KEEP.
     */
    public void showPermissionDialogBox(ArrayList<String> permissionList) {

        String[] mStringArray = permissionList.toArray(new String[permissionList.size()]);
        Log.i(TAG, "permissionList.size()" + mStringArray.length);
        String groupNameFromPermission;
        if (mStringArray.length != 0) {
            Log.i(TAG, "mStringArray.length" + mStringArray.length);
            // A set, so repeated groups collapse as far as PermissionItem's equality allows.
            // Several permissions of one group can then show as a single row.
            Set<PermissionItem> mPermissionItemList = new HashSet<>(permissionList.size());
            PackageManager packageManager = mContext.getPackageManager();
            for (String permission : mStringArray) {
                Log.d(TAG, "permission : " + permission);
                try {
                    PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA);
                    groupNameFromPermission = permissionInfo.group;
                    // When the platform reports the UNDEFINED group, the substring table picks a
                    // platform group name instead. A null group throws here, goes to the catch
                    // below and adds no row.
                    if (groupNameFromPermission.equalsIgnoreCase("android.permission-group.UNDEFINED")) {
                        groupNameFromPermission = getHardcodeGroupName(permission);
                        Log.i(TAG, "Match: " + permission +" with group: "+groupNameFromPermission);
                    }
                    if ((groupNameFromPermission != null) && (!groupNameFromPermission.isEmpty())) {
                    // A group name the platform does not know throws NameNotFoundException. That
                    // is caught below, and the permission adds no row.
                    PermissionGroupInfo permissionGroupInfo = packageManager.getPermissionGroupInfo(groupNameFromPermission, PackageManager.GET_META_DATA);
                    PermissionItem item = new PermissionItem(permissionGroupInfo.loadIcon(packageManager), permissionGroupInfo.loadLabel(packageManager).toString());
                        mPermissionItemList.add(item);
                    } else {
                        // Used when no group name is left. The item comes from app resources, and
                        // a null item is skipped.
                        PermissionItem item = getPermissionGroup(permission, mContext);
                        if (item != null) {
                            mPermissionItemList.add(item);
                            Log.i(TAG, "Read hardcode permission group: "+ permission + " match: " + item.text);
                        }
                    }
                } catch(Exception e){
                    // Any lookup failure costs only this permission's row. The loop goes on with
                    // the next name.
                    Log.w(TAG, "Permission label fetch", e);
                }
            }
            Log.d(TAG, "permission group set after adding the permissions size: " + mPermissionItemList.size());
            if (mPermissionItemList.size() > 0) {
                // Copying out of a HashSet gives an unspecified row order, which can differ
                // between calls.
                ArrayList<PermissionItem> permissionGroupList = new ArrayList<>(mPermissionItemList);
                PermissionListAdapter adapter = new PermissionListAdapter(mContext, permissionGroupList);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.item_list_permission, null);
                ListView permission_list = view.findViewById(R.id.permission_list);
                //Attach the adapter to a ListView
                permission_list.setAdapter(adapter);
                // Sets the list height to the total height of all rows, so every group is visible
                // without scrolling inside the list.
                setListViewHeightBasedOnItems(permission_list, permissionGroupList.size());
                // The format string takes the app name as its argument.
                String message = String.format(mContext.getResources().getString(R.string.dialog_permission_message), mContext.getResources().getString(R.string.gearmanager_app_name));
                Log.i(TAG, "showPermissionDialogBox message" + message);
                TextView mMessageTextView = view.findViewById(R.id.popup_message_textview);
                mMessageTextView.setText(message);

                // Not cancelable, and also not closed by outside touches, so the dialog closes
                // only through its two buttons, each of which resets mState to STATE_NONE.
                AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(view).setCancelable(false).create();

                TextView cancel_btn = view.findViewById(com.samsung.android.gearnplugin.R.id.cancel_btn);
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "Clicked cancel on permission dialog");
                        alertDialog.dismiss();
                        // State reset comes before the callback so permissionDenied sees the
                        // helper idle.
                        changeState(STATE_NONE);
                        permissionInterface.permissionDenied();

                    }
                });
                TextView settings = view.findViewById(R.id.settings);
                settings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No PermissionInterface callback on this path. Changes the user makes in
                        // settings are not reported here; a later check sees them.
                        changeState(STATE_NONE);
                        alertDialog.dismiss();
                        startManagePermissionsActivity();
                    }
                });

                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                // Makes the window background transparent so only the inflated layout's own
                // drawing shows.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    /**
     * Lists whatever getPermissionList finds missing at this moment, background location included.
     */
    public void showPermissionDialogBox() {
        showPermissionDialogBox(getPermissionList());
    }

    /**
     * Same flow as showPermissionDialogBox except that the message names the camera. The rows come
     * only from the list the caller passes. Its buttons reset the same mState used by the main
     * flow.
     */
    public void showPermissionDialogBoxForCamera(ArrayList<String> permissionList) {

        String[] mStringArray = permissionList.toArray(new String[permissionList.size()]);
        Log.i(TAG, "permissionList.size()" + mStringArray.length);
        String groupNameFromPermission;
        if (mStringArray.length != 0) {
            Log.i(TAG, "mStringArray.length" + mStringArray.length);
            Set<PermissionItem> mPermissionItemList = new HashSet<>(permissionList.size());
            PackageManager packageManager = mContext.getPackageManager();
            for (String permission : mStringArray) {
                Log.d(TAG, "permission : " + permission);
                try {
                    PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA);
                    groupNameFromPermission = permissionInfo.group;
                    if (groupNameFromPermission.equalsIgnoreCase("android.permission-group.UNDEFINED")) {
                        groupNameFromPermission = getHardcodeGroupName(permission);
                        Log.i(TAG, "Match: " + permission +" with group: "+groupNameFromPermission);
                    }
                    if ((groupNameFromPermission != null) && (!groupNameFromPermission.isEmpty())) {
                        PermissionGroupInfo permissionGroupInfo = packageManager.getPermissionGroupInfo(groupNameFromPermission, PackageManager.GET_META_DATA);
                        PermissionItem item = new PermissionItem(permissionGroupInfo.loadIcon(packageManager), permissionGroupInfo.loadLabel(packageManager).toString());
                        mPermissionItemList.add(item);
                    } else {
                        PermissionItem item = getPermissionGroup(permission, mContext);
                        if (item != null) {
                            mPermissionItemList.add(item);
                            Log.i(TAG, "Read hardcode permission group: "+ permission + " match: " + item.text);
                        }
                    }
                } catch(Exception e){
                    Log.w(TAG, "Permission label fetch", e);
                }
            }
            Log.d(TAG, "permission group set after adding the permissions size: " + mPermissionItemList.size());
            if (mPermissionItemList.size() > 0) {
                ArrayList<PermissionItem> permissionGroupList = new ArrayList<>(mPermissionItemList);
                PermissionListAdapter adapter = new PermissionListAdapter(mContext, permissionGroupList);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.item_list_permission, null);
                ListView permission_list = view.findViewById(R.id.permission_list);
                //Attach the adapter to a ListView
                permission_list.setAdapter(adapter);
                setListViewHeightBasedOnItems(permission_list, permissionGroupList.size());
                // The camera string fills the same placeholder that the app name fills in the main
                // dialog.
                String message = String.format(mContext.getResources().getString(R.string.dialog_permission_message), mContext.getResources().getString(R.string.camera));
                Log.i(TAG, "showPermissionDialogBox message" + message);
                TextView mMessageTextView = view.findViewById(R.id.popup_message_textview);
                mMessageTextView.setText(message);

                AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(view).setCancelable(false).create();

                TextView cancel_btn = view.findViewById(com.samsung.android.gearnplugin.R.id.cancel_btn);
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "Clicked cancel on permission dialog");
                        alertDialog.dismiss();
                        // Resets the shared mState, so a pending stage of the main flow is
                        // abandoned.
                        changeState(STATE_NONE);
                        permissionInterface.permissionDenied();

                    }
                });
                TextView settings = view.findViewById(R.id.settings);
                settings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeState(STATE_NONE);
                        alertDialog.dismiss();
                        startManagePermissionsActivity();
                    }
                });

                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    /**
     * Opens the system app-details page for this package. It is used by the settings buttons and
     * by the guide dialog when the dedicated location page is not used.
     */
    private void startManagePermissionsActivity() {
        Log.d(TAG, "startManagePermissionsActivity");
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a URI of the form "package:<this package name>", which
        // ACTION_APPLICATION_DETAILS_SETTINGS uses to pick the app.
        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app can handle Settings.ACTION_APPLICATION_DETAILS_SETTINGS");
        }
    }

    /**
     * Sets the ListView height to the summed height of its first count rows plus the dividers
     * between them. Returns false and changes nothing when no adapter is set. The callers here
     * pass a count of at least one.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView, int count) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            // Never measures more rows than the adapter holds, even if count is larger.
            int numberOfItems = Math.min(listAdapter.getCount(), count);

            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // A null convertView makes the adapter create a fresh row. measure(0, 0) measures
                // it with an UNSPECIFIED spec in both dimensions, so each row reports its natural
                // height.
                View item = listAdapter.getView(itemPos, null, listView);
                if(item != null) {
                    item.measure(0, 0);
                    totalItemsHeight += item.getMeasuredHeight();
                }
            }

            // One divider between each pair of rows. Example: 3 rows of 48 px and a 2 px divider
            // give 144 + 2 × 2 = 148 px.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);
            ViewGroup.LayoutParams parameters = listView.getLayoutParams();
            parameters.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(parameters);
            // requestLayout makes the new height take effect on the next layout pass.
            listView.requestLayout();

            return true;
        } else {
            return false;
        }
    }


    /**
     * Maps a permission name to a platform group name by substring, used when the platform reports
     * the UNDEFINED group. Branch order decides the match: SMS, phone, storage, calendar,
     * contacts, location, camera, then call log. Names with no match return null, and the caller
     * then falls back to getPermissionGroup.
     */
    private static String getHardcodeGroupName(String permission) {
        if (permission.contains("RECEIVE_SMS") || permission.contains("SEND_SMS") || permission.contains("READ_SMS") || permission.contains("RECEIVE_WAP_PUSH") || permission.contains("RECEIVE_MMS")) {
            return "android.permission-group.SMS";
        } else if(permission.contains("READ_PHONE_STATE") || permission.contains("CALL_PHONE") || permission.contains("ADD_VOICEMAIL") || permission.contains("USE_SIP") || permission.contains("ANSWER_PHONE_CALLS")) {
            return "android.permission-group.PHONE";
        } else if(permission.contains("WRITE_EXTERNAL_STORAGE")) {
            return "android.permission-group.STORAGE";
        } else if(permission.contains("WRITE_CALENDAR") || permission.contains("READ_CALENDAR")) {
            return "android.permission-group.CALENDAR";
        } else if(permission.contains("READ_CONTACTS") || permission.contains("GET_ACCOUNTS") || permission.contains("WRITE_CONTACTS")) {
            return "android.permission-group.CONTACTS";
        } else if(permission.contains("ACCESS_COARSE_LOCATION") || permission.contains("ACCESS_FINE_LOCATION") || permission.contains("ACCESS_BACKGROUND_LOCATION")) {
            return "android.permission-group.LOCATION";
        } else if(permission.contains("CAMERA")) {
            return "android.permission-group.CAMERA";
        } else if(permission.contains("READ_CALL_LOG") || permission.contains("WRITE_CALL_LOG") || permission.contains("PROCESS_OUTGOING_CALLS")) {
            return "android.permission-group.CALL_LOG";
        } else {
            return null;
        }
    }
    /**
     * Entered after background location is denied. It sets STATE_FAILED_BG_LOCATION first, so
     * stage one can start again later, then builds a fresh guide dialog with a settings button.
     */
    private void showLocationPermissionGuideDialog() {
        Log.d(TAG, "showLocationPermissionGuideDialog");
        changeState(STATE_FAILED_BG_LOCATION);
        // Dismisses a previous guide dialog still on screen before the reference is replaced, so
        // two never stack.
        if (mLocationPermissionGuideDialog != null && mLocationPermissionGuideDialog.isShowing()) {
            Log.d(TAG, "showLocationPermissionGuideDialog, dismiss");
            mLocationPermissionGuideDialog.dismiss();
        }
        mLocationPermissionGuideDialog = new CommonDialog(mContext, 0, 0, 1);
        // Keeps the hash of the dialog that is now current.
        mLocationPermissionGuideDialogHash = mLocationPermissionGuideDialog.hashCode();
        mLocationPermissionGuideDialog.createDialog();
        mLocationPermissionGuideDialog.setCancelable(false);
        mLocationPermissionGuideDialog.setCanceledOnTouchOutside(false);
        String message = mContext.getResources().getString(R.string.location_permission_guide_dialog_message);
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        // The message is the guide text followed by a bulleted list of related features, one per
        // line.
        builder.append("\n\n" + mContext.getResources().getString(R.string.location_permission_related_apps));
        builder.append("\n\u2022     " + mContext.getResources().getString(R.string.location_permission_related_sos));
        builder.append("\n\u2022     " + mContext.getResources().getString(R.string.app_name_weather));
        mLocationPermissionGuideDialog.setMessage(builder);
        mLocationPermissionGuideDialog.setTextToOkBtn(mContext.getResources().getString(R.string.settings));
        mLocationPermissionGuideDialog.setOkBtnListener(new View.OnClickListener() {
            public void onClick(View view) {
                // When SharedCommonUtils.isSamsungDevice() is true, PermissionsUtil supplies an
                // intent for a location permission page. Otherwise the generic app-details page
                // opens.
                boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();
                Log.d(TAG, "showLocationPermissionGuideDialog() button selected, isSamsungDevice = " + isSamsungDevice);
                if (isSamsungDevice) {
                    Log.d(TAG, "showLocationPermissionGuideDialog getIntentForStartLocationPermissionPage");
                    mContext.startActivity(PermissionsUtil.getIntentForStartLocationPermissionPage(mContext));
                } else {
                    Log.d(TAG, "showLocationPermissionGuideDialog getIntentForStartAppPermissionsPage");
                    startManagePermissionsActivity();
                }
                // Reset after launching settings so the next check starts from idle and sees
                // whatever the user changed.
                changeState(STATE_NONE);
                mLocationPermissionGuideDialog.dismiss();
            }
        });
    }

    /**
     * Shows an explanation before the flow starts, and its OK button starts the flow by force. It
     * is skipped when background location is already confirmed or when permissions are blocked in
     * STATE_FAILED_AND_KEEP.
     */
    public void showPreGuideDialog() {
        Log.d(TAG, "showPreGuideDialog");
        if (mState != STATE_CONFIRMED_BG_LOCATION && mState != STATE_FAILED_AND_KEEP) {
            // An older pre-guide dialog still on screen is dismissed before the reference is
            // replaced.
            if (mPreGuideDialog != null && mPreGuideDialog.isShowing()) {
                Log.d(TAG, "showPreGuideDialog, dismiss");
                mPreGuideDialog.dismiss();
            }
            mPreGuideDialog = new CommonDialog(mContext, 0, 0, 1);
            mPreGuideDialog.createDialog();
            mPreGuideDialog.setCancelable(false);
            mPreGuideDialog.setCanceledOnTouchOutside(false);
            String message = mContext.getResources().getString(R.string.location_permission_guide_dialog_message);
            SpannableStringBuilder builder = new SpannableStringBuilder(message);
            builder.append("\n\n" + mContext.getResources().getString(R.string.location_permission_related_apps));
            builder.append("\n\u2022     " + mContext.getResources().getString(R.string.location_permission_related_sos));
            // Unlike the guide dialog after a denial, this list also names find-my-phone among the
            // related features.
            builder.append("\n\u2022     " + mContext.getResources().getString(R.string.location_permission_related_find_my_phone));
            builder.append("\n\u2022     " + mContext.getResources().getString(R.string.app_name_weather));
            mPreGuideDialog.setMessage(builder);
            mPreGuideDialog.setTextToOkBtn(mContext.getResources().getString(R.string.enable_notification_access_ok));
            mPreGuideDialog.setOkBtnListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Forcing skips the idle-only guard in checkForPermissionNeedToGuide.
                    // checkForBGLocationPermission still runs only from NONE or
                    // FAILED_BG_LOCATION.
                    checkForPermissionNeedToGuide(true);
                    mPreGuideDialog.dismiss();
                }
            });
        }
    }

    /**
     * Closes the guide dialog when it is showing. A null or hidden dialog is left alone.
     */
    private void dismissPermissionguideDialog() {
        Log.d(TAG, "dismissPermissionguideDialog");
        if (mLocationPermissionGuideDialog != null && mLocationPermissionGuideDialog.isShowing()) {
            mLocationPermissionGuideDialog.dismiss();
        }
    }

    /**
     * True only when a guide dialog exists and is on screen.
     */
    private boolean isPermissionGuideDialogShowing() {
        boolean ret = false;
        if (mLocationPermissionGuideDialog != null && mLocationPermissionGuideDialog.isShowing()) {
            ret = true;
        }
        Log.d(TAG, "isPermissionGuideDialogShowing ret = " + ret);
        return ret;
    }

    /**
     * Every state change in the class goes through this method, so each write to mState happens
     * under mLock.
     */
    private void changeState(int state) {
        mLock.lock();
        try {
            Log.d(TAG, "changeState state = " + state);
            mState = state;
        } finally {
            mLock.unlock();
        }
    }

}
