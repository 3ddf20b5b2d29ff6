/*
 * Carries out call actions requested through JSON messages and builds the JSON that reports phone
 * call state back. Rejecting and answering go through TelecomManager or, by reflection, the
 * ITelephony object behind TelephonyManager. The isSPDevice flag and the SACallHandlerUtils
 * release checks pick the route, while dialing starts an ACTION_CALL activity. When
 * ANSWER_PHONE_CALLS or CALL_PHONE is found denied, SACallPermissionsNotification posts its
 * notification. answerCallForNoModem is reached only through getJsonForCallControlCommand, and
 * JSON errors are printed or logged, not thrown.
 */
package com.samsung.accessory.goproviders.sacallhandler.utils;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerUtils;
import com.samsung.accessory.goproviders.sacallhandler.SACallPermissionsNotification;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;

public class SACallJSONForNoModem {
    private static final String TAG = "SACallJSONForNoModem";
    /**
     * Extra added to each ACTION_CALL intent, with this class's requester name as its value.
     */
    private static final String EXTRA_CALL_DIRECTCALL = "android.phone.extra.CALL_DIRECTCALL";
    private static final String EXTRA_CALL_DIRECTCALL_REQUESTER = "SACallHandlerService";

    /**
     * Returns the JSON text for a call state change, or null if building it throws JSONException.
     * The acceptable flag starts as isSPDevice. For other devices it is true only when overOos()
     * holds and ANSWER_PHONE_CALLS is granted, and a denial posts the permission notification on
     * every state change.
     */
    public static String makeJsonForCallStateChange(int state, String number, boolean handleWaitingCall, Context context, boolean isSPDevice) {
        String callState = "idle";
        boolean isRcvCallAllowed = isSPDevice;
        if (!isSPDevice && SACallHandlerUtils.overOos()) {
            int permissionResult = context.checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS);
            if (PackageManager.PERMISSION_DENIED == permissionResult) {
                CSLog.i(TAG, "makeJsonForCallStateChange, no permission for ANSWER_PHONE_CALLS");
                isRcvCallAllowed = false;
                SACallPermissionsNotification.showPermissionNotification(context, Manifest.permission.ANSWER_PHONE_CALLS);
            } else {
                isRcvCallAllowed = true;
            }
        }
        // Any state other than the three TelephonyManager states keeps the default "idle".
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING: {
                callState = "ringing";
                // A ringing state is reported as "waiting" instead when handleWaitingCall is set.
                if (handleWaitingCall) {
                    callState = "waiting";
                }
                break;
            }
            case TelephonyManager.CALL_STATE_OFFHOOK: {
                callState = "offhook";
                break;
            }
            case TelephonyManager.CALL_STATE_IDLE: {
                callState = "idle";
                break;
            }
        }
        CSLog.i(TAG, "makeJsonForCallStateChange - callState: " + callState +
                ", number: " + CSLog.pii(number) + ", acceptable: " + isRcvCallAllowed + ", isSamsungDevice: " + isSPDevice);
        SACallHandlerCallModelImpl.JsonCallStateChange jsonObj = new SACallHandlerCallModelImpl.JsonCallStateChange(callState, number, isRcvCallAllowed);
        String jsonRes = null;
        try {
            jsonRes = jsonObj.toJSON().toString();
        } catch (JSONException e) {
            CSLog.e(TAG, "makeJsonForCallStateChange - Exception : " + e + " / cause : " + e.getCause());
            e.printStackTrace();
        }
        return jsonRes;
    }

    /**
     * Ends the current call by trying one route first. When that route fails or reports false, it
     * falls back to TelephonyManager's own endCall through reflection.
     */
    public static void getJsonForRejectCall(Context context, String data, TelephonyManager tmngr, boolean isSPDevice) {
        boolean endCall = false;
        SACallHandlerCallModelImpl.JsonRejectCall jsonObj = new SACallHandlerCallModelImpl.JsonRejectCall();

        CSLog.i(TAG, "getJsonForRejectCall, sdk version: " + Build.VERSION.SDK_INT);
        try {
            jsonObj.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // TelecomManager is used on every device once overQos() holds, and from overPos() on where
        // isSPDevice is false. A denied permission is reported, but the attempt still goes ahead.
        if ((SACallHandlerUtils.overPos() && !isSPDevice) || SACallHandlerUtils.overQos()) {
            int permissionResult = context.checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS);
            if (PackageManager.PERMISSION_DENIED == permissionResult) {
                CSLog.i(TAG, "getJsonForRejectCall, no permission for ANSWER_PHONE_CALLS");
                SACallPermissionsNotification.showPermissionNotification(context, Manifest.permission.ANSWER_PHONE_CALLS);
            }

            try {
                CSLog.i(TAG, "getJsonForRejectCall, Reject by using TelecomManager");

                TelecomManager telecomManager;
                telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);

                // endCall is looked up by reflection and its boolean result is kept. A reflection
                // failure leaves endCall false, which triggers the retry.
                Method method = TelecomManager.class.getMethod("endCall");
                Object ret = method.invoke(telecomManager);

                endCall = (boolean) ret;
                CSLog.d(TAG,"getJsonForRejectCall, endCall : " + endCall);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                CSLog.e(TAG, "getJsonForRejectCall - Exception : " + e + " / cause : " + e.getCause());
            }
        } else {
            try {
                CSLog.i(TAG, "getJsonForRejectCall, Reject by using TelephonyManager");
                // Calls the private getITelephony of the TelephonyManager's runtime class and asks
                // the returned ITelephony to end the call. Any exception leaves endCall false.
                final Class c = Class.forName(tmngr.getClass().getName());
                final Method m = c.getDeclaredMethod("getITelephony");
                m.setAccessible(true);
                final ITelephony telephonyService = (ITelephony) m.invoke(tmngr);
                endCall = (boolean) ITelephony.class.getMethod("endCall").invoke(telephonyService);
            } catch (Exception e) {
                CSLog.e(TAG, "getJsonForRejectCall - Exception : " + e + " / cause : " + e.getCause());
                e.printStackTrace();
            }
        }
        //retry
        if (!endCall) {
            CSLog.i(TAG, "getJsonForRejectCall, End call try again");
            try {
                final Class c = Class.forName(tmngr.getClass().getName());
                final Method m = c.getDeclaredMethod("endCall");
                m.setAccessible(true);
                m.invoke(tmngr);
            } catch (Exception e) {
                CSLog.e(TAG, "getJsonForRejectCall - Exception : " + e + " / cause : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Answers the ringing call. When isSPDevice is true it uses TelecomManager only if overPos()
     * holds, and otherwise the ITelephony route. Other devices return without acting unless
     * overOos() holds. They then use TelecomManager with ANSWER_PHONE_CALLS granted; with it
     * denied they post the notification and still fall through to the ITelephony route.
     */
    private static void answerCallForNoModem(
            Context context,
            TelephonyManager tmngr,
            boolean isSPDevice,
            boolean isNeedVoiceCall) {

        boolean canHandleCall = false;
        CSLog.i(TAG, "answerCallForNoModem - isSamsungDevice: " + isSPDevice + ", sdk version: " + Build.VERSION.SDK_INT);
        if (isSPDevice) {
            canHandleCall = SACallHandlerUtils.overPos();
        } else {
            if (SACallHandlerUtils.overOos()) {
                int permissionResult = context.checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS);
                if (PackageManager.PERMISSION_DENIED == permissionResult) {
                    CSLog.i(TAG, "answerCallForNoModem, no permission for ANSWER_PHONE_CALLS");
                    SACallPermissionsNotification.showPermissionNotification(context, Manifest.permission.ANSWER_PHONE_CALLS);
                } else {
                    CSLog.i(TAG, "answerCallForNoModem, can use TelecomManager");
                    canHandleCall = true;
                }
            } else {
                CSLog.i(TAG, "answerCallForNoModem, can not support answer function on non samsung device under O os");
                return;
            }
        }

        if (canHandleCall) {
            try {
                TelecomManager telecomManager;
                telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);

                // isNeedVoiceCall answers with VideoProfile.STATE_AUDIO_ONLY, so an incoming video
                // call is picked up as audio only.
                if (isNeedVoiceCall) {
                    CSLog.i(TAG, "answerCallForNoModem, Answer as voice call by using TelecomManager");
                    telecomManager.acceptRingingCall(VideoProfile.STATE_AUDIO_ONLY);
                } else {
                    CSLog.i(TAG, "answerCallForNoModem, Answer by using TelecomManager");
                    telecomManager.acceptRingingCall();
                }
            } catch (Exception e) {
                CSLog.e(TAG, "answerCallForNoModem - Exception : " + e + " / cause : " + e.getCause());
                e.printStackTrace();
            }
        } else {
            try {
                CSLog.i(TAG, "answerCallForNoModem, Answer by using TelephonyManager");
                // Same reflective lookup as the reject path, here invoking answerRingingCall on
                // the ITelephony object.
                final Class c = Class.forName(tmngr.getClass().getName());
                final Method m = c.getDeclaredMethod("getITelephony");
                m.setAccessible(true);
                final ITelephony telephonyService = (ITelephony) m.invoke(tmngr);
                ITelephony.class.getMethod("answerRingingCall").invoke(telephonyService);
            } catch (Exception e) {
                CSLog.e(TAG, "answerCallForNoModem - Exception : " + e + " / cause : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Places an outgoing call to the number in msg by starting an ACTION_CALL activity. When
     * overMos() holds, the call is made only if CALL_PHONE is granted; otherwise the permission
     * notification is posted and nothing is dialed. Without overMos() it dials with no permission
     * check.
     */
    public static void getJsonForRequestCall(Context context, String msg) {
        CSLog.i(TAG, "getJsonForRequestCall, sdk version: " + Build.VERSION.SDK_INT);
        SACallHandlerCallModelImpl.JsonRequestCall jsonObj = new SACallHandlerCallModelImpl.JsonRequestCall();

        try {
            jsonObj.fromJSON(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String number = jsonObj.getNumber();

        // A message of exactly "test" replaces whatever number was parsed with a fixed one.
        if (msg.equals("test")) {
            number = "01012345678";
        }
        if (SACallHandlerUtils.overMos()) {
            int permissionResult = context.checkSelfPermission(Manifest.permission.CALL_PHONE);
            if (PackageManager.PERMISSION_GRANTED == permissionResult) {
                Intent call = new Intent(Intent.ACTION_CALL);
                // The number is trimmed and percent-encoded before it goes into the tel: URI, so
                // characters such as # are not read as URI syntax.
                call.setData(Uri.parse("tel:" + Uri.encode(number.trim())));
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is
                // not an Activity.
                call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                call.putExtra(EXTRA_CALL_DIRECTCALL, EXTRA_CALL_DIRECTCALL_REQUESTER);
                try {
                    context.startActivity(call);
                } catch (ActivityNotFoundException e) {
                    CSLog.i(TAG, "ActivityNotFoundException: " + e);
                }
            } else {
                CSLog.i(TAG, "no permission for CALL_PHONE");
                SACallPermissionsNotification.showPermissionNotification(context, Manifest.permission.CALL_PHONE);
            }
        } else {
            Intent call = new Intent(Intent.ACTION_CALL);
            call.setData(Uri.parse("tel:" + Uri.encode(number.trim())));
            call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            call.putExtra(EXTRA_CALL_DIRECTCALL, EXTRA_CALL_DIRECTCALL_REQUESTER);
            try {
                context.startActivity(call);
            } catch (ActivityNotFoundException e) {
                CSLog.i(TAG, "ActivityNotFoundException: " + e);
            }
        }
    }

    /**
     * Reads the command from data and answers the ringing call for "answer_call", or as audio only
     * for "answer_as_voice_call". Any other command is only logged, and matching is exact and
     * case-sensitive.
     */
    public static void getJsonForCallControlCommand(Context context, String data, TelephonyManager tmngr, boolean isSPDevice) {
        SACallHandlerCallModelImpl.JsonCallControlCommand jsonObj =
                new SACallHandlerCallModelImpl.JsonCallControlCommand();

        try {
            jsonObj.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String command = jsonObj.getCommand();

        CSLog.i(TAG, "getJsonForCallControlCommand - command: " + command);
        if (command.equals("answer_call")) {
            answerCallForNoModem(context, tmngr, isSPDevice, false);
        } else if (command.equals("answer_as_voice_call")) {
            answerCallForNoModem(context, tmngr, isSPDevice, true);
        }
    }
}
