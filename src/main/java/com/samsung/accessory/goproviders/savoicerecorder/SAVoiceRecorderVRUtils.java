package com.samsung.accessory.goproviders.savoicerecorder;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.speech.SpeechRecognizer;
import android.telephony.TelephonyManager;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;

/**
 * State that the voice memo screens and provider ask about: the last received recording, the
 * connected watch, speech-to-text, Bluetooth and mobile data.
 */
public class SAVoiceRecorderVRUtils {
    private static final String PREFS = "voicerecorder_notification";
    private static final String KEY_FILE_PATH = "file_path";

    /** Keeps the path of the recording that the notification opens. */
    public static void saveNotificationFilePath(String filePath) {
        GoProviderApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_FILE_PATH, filePath).apply();
    }

    public static String readNotificationFilePath() {
        return GoProviderApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_FILE_PATH, null);
    }

    /** The MediaStore audio id of the recording, or -1 when it is not there. */
    public static long getLastReceiveFileID(Context context, String filePath) {
        if (filePath == null) {
            return -1;
        }
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_id"}, "_data = ?", new String[] {filePath}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        return -1;
    }

    /** The connected watch is a Gear 1 (manager device type 1000). */
    public static boolean isWearableGear1(Context context) {
        return GearTypeFinder.getInstance().getWearableType() == 1000;
    }

    /** The vendor platform tints the overscroll glow in the brand colour; stock Android has no such tint. */
    public static void brandGlowEffect(Context context, int color) {
    }

    /** Speech-to-text can run on this phone. */
    public static boolean isValidSpeechToText() {
        return SpeechRecognizer.isRecognitionAvailable(GoProviderApplication.getAppContext());
    }

    public static boolean checkBluetoothStatus() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** The phone has mobile data; without it speech-to-text can only use Wi-Fi. */
    public static boolean checkSupportDataNetWork(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
}
