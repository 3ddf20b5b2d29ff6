/*
 * Static helpers for call-forwarding settings: mobile country and network codes, phone numbers,
 * and login-state messages. MCC and MNC lookups first read a two-line file in external storage
 * through the nested MobileCodeManager, which loads the file in its constructor. When that file
 * gives no value, they fall back to the host's DeviceInfo or to the SIM operator string.
 * setMobileCode writes the same file, so later lookups return the written values until it changes.
 * Login state goes out both as a broadcast that requires a permission and as a JSON message to the
 * current watch.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class CallforwardingUtil {
    private static final String TAG = "GM:" + CallforwardingUtil.class.getSimpleName();
    /**
     * Set only for the length of one getValueFromFile call, which clears it to null before
     * returning.
     */
    private static MobileCodeManager mMobileCodeManager = null;
    private static final int SIM_SLOT1 = 0;
    /**
     * Builds a new MobileCodeManager on each call, so the file is read again every time. Any key
     * other than MCC or MNC, a missing line or unreadable storage gives null.
     */
    private static String getValueFromFile(int key) {
        mMobileCodeManager = new MobileCodeManager();
        String value = null;
        switch (key) {
            case MobileCodeManager.MCC:
                value = mMobileCodeManager.getMCC();
                break;
            case MobileCodeManager.MNC:
                value = mMobileCodeManager.getMNC();
                break;
        }
        mMobileCodeManager = null;
        return value;
    }

    public static String getTestMCC() {
        String testMCC = getValueFromFile(MobileCodeManager.MCC);

        Log.d(TAG, "getTestMCC() - testMCC : " + testMCC);

        return testMCC;
    }

    public static String getTestMNC() {
        String testMNC = getValueFromFile(MobileCodeManager.MNC);

        Log.d(TAG, "getTestMNC() - testMNC : " + testMNC);

        return testMNC;
    }

    /**
     * A non-empty file value wins; otherwise the host status is asked. If the file line is empty
     * and DeviceInfo is null, the result is "", not null.
     */
    public static String getMCC() {
        String mcc = getTestMCC();
        if (mcc != null && !mcc.isEmpty())
            return mcc;

        HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
        DeviceInfo deviceInfo = mHostManagerInterface.getHostStatus();
        if (deviceInfo != null) {
            mcc = deviceInfo.getMCC();
        }

        Log.d(TAG, "getMCC() - mcc : " + mcc);

        return mcc;
    }

    public static String getMNC() {
        String mnc = getTestMNC();
        if (mnc != null && !mnc.isEmpty())
            return mnc;

        HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
        DeviceInfo deviceInfo = mHostManagerInterface.getHostStatus();
        if (deviceInfo != null) {
            mnc = deviceInfo.getMNC();
        }

        Log.d(TAG, "getMNC() - mnc : " + mnc);

        return mnc;
    }

    private static boolean isEmptyValue(String value) {
        if (value == null || value.isEmpty())
            return true;

        return false;
    }

    public static boolean compareValue(String v1, String v2) {
        // return false if v1 or v2 is null or empty string
        if (isEmptyValue(v1) || isEmptyValue(v2))
            return false;

        // return true if v1 and v2 are same
        if (v1.equals(v2))
            return true;

        // Numeric fallback makes leading zeros irrelevant: "01" and "1" both parse to 1 and match.
        // "31O" fails to parse, so the result is false.
        try {
            int iv1 = Integer.parseInt(v1);
            int iv2 = Integer.parseInt(v2);

            if(iv1 == iv2)
                return true;
        } catch (NumberFormatException nfe) {
            Log.d(TAG, "compareValue() - v1, v2 has wrong number format : " + v1 + " / " + v2);
            return false;
        }

        return false;
    }

    public static String getPhoneNumber(Context context) {

        String phoneNumber = "";

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            // Returns early only when all three permissions are denied; holding any one of them
            // lets getLine1Number run.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "telephonyManager permission not granted");
                return "";
            }
            phoneNumber = telephonyManager.getLine1Number();
        } else {
            Log.e(TAG, "telephonyManager is null");
        }

        // Stays "" when no TelephonyManager is available.
        return phoneNumber;
    }

    /** The watch's own number, as the host manager stored it from the watch's answer. */
    public static String getWearableNumber(String deviceId) {
        return HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "gear_number_pref",
                "wearable_phoneNumber_pref");
    }

    public static boolean hasDeviceNumber(String number) {
        // Rejects null, whitespace-only text and the literal text "null".
        return number != null && !number.trim().isEmpty() && !"null".equals(number);
    }

    /** Logs the number with all but its last four digits hidden. */
    public static void printPhoneNumber(String number) {
        // For example "5551234" is logged as "****1234"; null or text of four characters or fewer
        // is logged unchanged.
        String shown = number == null || number.length() <= 4 ? number : "****" + number.substring(number.length() - 4);
        Log.d(TAG, "phone number : " + shown);
    }

    public static void sendLoginStateToTshare(Context context, int state) {
        Log.d(TAG, "sendLoginStateToTshare() - state : " + state);
        Intent intent = new Intent("com.android.gear.tshare.forward.setloginstate");
        intent.putExtra("login_state", state);
        // Only receivers holding this permission get the broadcast; the state travels as the int
        // extra login_state.
        BroadcastHelper.sendBroadcast(context, intent, "com.sk.vas.tshare.permission.SELECT_DIVICE");
    }

    public static void sendLoginStateToGear(Context context, int state) {
        Log.d(TAG, "sendLoginStateToGear() - state : " + state);
        int msgID = 5047;
        String payLoadData = "";
        // Sent with an empty payload to the device that HostManagerUtils reports as current.
        HostManagerInterface.getInstance().sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(context), msgID, payLoadData);
    }

    /**
     * Same file-first rule as getMCC, but the fallback takes the code from the SIM operator string
     * through SharedCommonUtils instead of asking the host.
     */
    public static String getMCCSim1(Context context) {
        String mcc = getTestMCC();
        if (mcc != null && !mcc.isEmpty())
            return mcc;

        String operator = getSimOperator(context, SIM_SLOT1);
        mcc = SharedCommonUtils.getMCC(operator);

        Log.d(TAG, "getMCCSim1() - mcc : " + mcc);

        return mcc;
    }

    public static void setMobileCode(String mcc, String mnc) {
        // The constructor reads the existing file before the write replaces it.
        MobileCodeManager mMobileCodeManager = new MobileCodeManager();
        mMobileCodeManager.setCallforwardData(mcc, mnc);
    }

    public static String getMNCSim1(Context context) {
        String mnc = getTestMNC();
        if (mnc != null && !mnc.isEmpty())
            return mnc;

        String operator = getSimOperator(context, SIM_SLOT1);
        mnc = SharedCommonUtils.getMNC(operator);

        Log.d(TAG, "getMNCSim1() - mnc : " + mnc);

        return mnc;
    }

    /**
     * Any exception while getting the service or reading the operator is logged, and the empty
     * default is returned.
     */
    private static String getSimOperator(Context context, int simId) {
        String simOperator = "";
        Log.d(TAG, "getSimOperator() - simId : " + simId);
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simOperator = tm.getSimOperator();
        } catch (Exception e) {
            Log.d(TAG, "getSimOperator() exception: " + e.toString());
            e.printStackTrace();
        }

        Log.d(TAG, "getSimOperator() : " + simOperator);

        return simOperator;
    }

    /**
     * Loads the file once, in its constructor; the getters return what was read, or null for lines
     * that are absent.
     */
    public static class MobileCodeManager {
        public static final int MCC = 0;
        public static final int MNC = 1;

        /**
         * The file is <external storage>/callforward/values.txt, with the MCC on the first line
         * and the MNC on the second.
         */
        private final String mFileDir = Environment.getExternalStorageDirectory().getPath() + "/callforward";
        private final String mFileName = "values.txt";
        private final String mFilePath = mFileDir + "/" + mFileName;

        private String mMCC = null;
        private String mMNC = null;

        public MobileCodeManager() {
            if(isExternalStorageReadable()) {
                readValuesFromFile();
            }
            else {
                Log.d(TAG, "It could not read file.");
            }
        }

        private void setCallforwardData(String mcc, String mnc) {
            android.util.Log.i(TAG, "Mcc : " + mcc + ", Mnc : " + mnc);

            // Skips the write only when both codes are empty. mcc "" with mnc "45" still writes
            // "\n45", which reads back as an empty MCC, so the getters fall through to their other
            // sources.
            if(mcc.equals("") && mnc.equals("")) {
                com.samsung.android.hostmanager.log.Log.d(TAG, "setCallforwardData() - err");
                return;
            }

            // The newline separator matches the two readLine calls in readValuesFromFile.
            String messageString = mcc + "\n" + mnc;

            // create dir
            File dir = new File(mFileDir);
            // mkdir creates only the last directory and its result is not checked; a failure
            // surfaces later as an IOException from the stream, which is printed.
            if (!dir.exists())
                dir.mkdir();

            // create file
            File file = new File(dir, mFileName);

            FileOutputStream fos = null;
            BufferedWriter bfw = null;
            try {
                // Opening the stream truncates any previous contents of the file.
                fos = new FileOutputStream(file);
                bfw = new BufferedWriter(new OutputStreamWriter(fos));

                bfw.write(messageString);
                bfw.flush();

                com.samsung.android.hostmanager.log.Log.d(TAG, "setCallforwardData() - done");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(bfw != null) {
                    try {
                        bfw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void readValuesFromFile() {
            if (!isExistedFile()) {
                Log.d(TAG, "readValuesFromFile() - file is not existed.");
                return;
            }

            Log.d(TAG, "readValuesFromFile() - file is existed.");

            FileInputStream fin = null;
            BufferedReader bfr = null;
            try {
                String s = null;
                fin = new FileInputStream(mFilePath);
                bfr = new BufferedReader(new InputStreamReader(fin));

                // Lines after the second are ignored; a one-line file leaves mMNC null.
                s = bfr.readLine();
                if (s != null) {
                    mMCC = s;
                }

                s = bfr.readLine();
                if (s != null) {
                    mMNC = s;
                }

                Log.d(TAG, "MCC : " + mMCC + ", MNC : " + mMNC);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fin != null)
                        fin.close();
                    if (bfr != null)
                        bfr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private boolean isExternalStorageReadable() {
            String state = Environment.getExternalStorageState();
            // Read-only mounts count as readable, because the constructor only reads.
            if (Environment.MEDIA_MOUNTED.equals(state) ||
                    Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                return true;
            }
            return false;
        }

        private boolean isExistedFile() {
            File file = new File(mFilePath);
            return file.exists();
        }

        public String getMCC() {
            return mMCC;
        }

        public String getMNC() {
            return mMNC;
        }
    }
}
