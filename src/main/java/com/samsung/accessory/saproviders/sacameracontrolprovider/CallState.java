package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.telecom.TelecomManager;

/**
 * Whether a call holds the camera: a phone call going on (possibly a video call) or a voice or
 * video call of another app (audio in communication mode).
 */
class CallState {
    private static Context sContext;

    private CallState() {
    }

    /** A call of the phone (telephony) is going on. */
    static boolean isVTCallOngoing(Context context) {
        sContext = context.getApplicationContext();
        TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        return telecom != null
                && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && telecom.isInCall();
    }

    /** Another app holds the audio in communication mode, as voice and video call apps do. */
    static boolean isOtherVTCallOngoing(Context context) {
        sContext = context.getApplicationContext();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio != null && audio.getMode() == AudioManager.MODE_IN_COMMUNICATION;
    }

    /** A VoIP call is going on, for the context last given. */
    static boolean isVoIPCallOngoing() {
        return sContext != null && isOtherVTCallOngoing(sContext);
    }

    static boolean isVideoCall(Context context) {
        return isVTCallOngoing(context) || isOtherVTCallOngoing(context);
    }
}
