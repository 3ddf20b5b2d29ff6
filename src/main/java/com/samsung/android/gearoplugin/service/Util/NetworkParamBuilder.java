/*
 * Assembles the query string of a stub download request for one app. buildUrl calls
 * buildCommonPars, which first runs buildDeviceParams to fill the country code, sales code, MCC
 * and MNC fields from shared preferences and host manager lookups, then appends device
 * identifiers, platform data and those fields as key=value pairs. The fields are instance state
 * rewritten on every build, so getMcc, getMnc and getCsc only hold fresh values after
 * buildDeviceParams has run. Every pair ends in '&', so a finished URL ends with one too.
 */
package com.samsung.android.gearoplugin.service.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.service.GearPayUpdateUtils;
import com.samsung.android.gearoplugin.service.Log;
import com.samsung.android.gearoplugin.service.galaxyapps.AppStoreVersionManager;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.IOException;

/*
 * Build network param for Galaxy Apps request
 */
public class NetworkParamBuilder {

    static final String TAG = "NetworkParamBuilder";

    static final String PAR_APP_ID = "appId";
    static final String PAR_DEVICE_ID = "deviceId";
    static final String PAR_MCC = "mcc";
    static final String PAR_MNC = "mnc";
    static final String PAR_IMEI = "encImei";
    static final String PAR_CSC = "csc";
    static final String PAR_SDK = "sdkVer";
    static final String PAR_CALLER_ID = "callerId";
    static final String PAR_EXTUK = "extuk";
    static final String PAR_CC = "cc";
    static final String PAR_IS_AUTO_UPDATE = "isAutoUpdate";

    static final String PAR_ABI_TYPE = "abiType";
    static final String PAR_SYSTEM_ID = "systemId";
    static final String PAR_PD = "pd";

    private static final String STUB_URI = "https://vas.samsungapps.com/stub/stubDownload.as?";
    protected String mBaseStubUrl;
    Context mContext;
    private String mMcc;
    private String mMnc;
    private String mCsc;
    private String mCc;

    public NetworkParamBuilder(Context context) {
        mContext = context;
    }

    /**
     * Formats one pair with a trailing separator, e.g. ("mcc", "450") gives "mcc=450&". The value
     * is inserted unchanged, so a null value appears as the text null.
     */
    public static String createParam(String key, String value) {
        return String.format("%1$s=%2$s&", key, value);
    }

    protected String buildCommonPars() {
        // Must run before the appends below, because getMcc, getMnc, getCsc and mCc read the
        // fields it sets.
        buildDeviceParams();

        StringBuilder strUrl = new StringBuilder();

        strUrl.append(STUB_URI);

        strUrl.append(createParam(PAR_IMEI, GearPayUpdateUtils.getPrimaryUniqueId(mContext)));
        strUrl.append(createParam(PAR_EXTUK, GearPayUpdateUtils.getSecondaryUniqueId(mContext)));
        strUrl.append(createParam(PAR_DEVICE_ID, GearPayPluginService.getDeviceId(mContext)));
        strUrl.append(createParam(PAR_MCC, getMcc()));
        strUrl.append(createParam(PAR_MNC, getMnc()));
        strUrl.append(createParam(PAR_CSC, getCsc()));
        strUrl.append(createParam(PAR_SDK, String.valueOf(Build.VERSION.SDK_INT)));
        strUrl.append(createParam(PAR_CALLER_ID, "com.samsung.android.gearoplugin"));

        strUrl.append(createParam(PAR_IS_AUTO_UPDATE, "0"));
        strUrl.append(createParam(PAR_ABI_TYPE, GearPayUpdateUtils.getAbiType()));
        strUrl.append(createParam(PAR_SYSTEM_ID, GearPayUpdateUtils.getSystemId()));
        // The pd pair is only added when the plugin service reports that feature; otherwise the
        // key is left out rather than sent with another value.
        if(GearPayPluginService.hasAndromeda(mContext)) {
            strUrl.append(createParam(PAR_PD, "1"));
        }

        strUrl.append(createParam(PAR_CC, mCc));

        return strUrl.toString();
    }

    public String buildUrl(AppStoreVersionManager.AppInfo appInfo) {
        // The common part is rebuilt and stored in mBaseStubUrl on every call, so device data
        // changed since the last request is picked up; appId is appended last.
        mBaseStubUrl = buildCommonPars();

        StringBuilder strUrl = new StringBuilder();
        strUrl.append(mBaseStubUrl);
        String packageName = appInfo.getPackageName();
        strUrl.append(createParam(PAR_APP_ID, packageName));
        return strUrl.toString();
    }

    protected String getMcc() {
        return mMcc;
    }

    protected String getMnc() {
        return mMnc;
    }

    protected String getCsc() {
        return mCsc;
    }

    public void buildDeviceParams() {
        HostManagerInterface hm = HostManagerInterface.getInstance();
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);

        // On matching devices the country code is looked up in this preference file, then
        // SA_PREF_DATA, then the host manager's scs_pref_HM for the current device, and becomes
        // FAIL if all are empty. Other devices send NONE.
        SharedPreferences cscPrefSP = HostManagerApplication.getAppContext().getSharedPreferences("PrefSamsungPay", Context.MODE_MULTI_PROCESS);
        if (SharedCommonUtils.isSamsungDevice()) {
            mCc = cscPrefSP.getString("cc", "");
            if (TextUtils.isEmpty(mCc)) {
                SharedPreferences scsPrefSP = HostManagerApplication.getAppContext().getSharedPreferences("SA_PREF_DATA", Context.MODE_PRIVATE);
                mCc = scsPrefSP.getString("cc", "");
            }
            if (TextUtils.isEmpty(mCc)) {
                mCc = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "scs_pref_HM", "cc");
            }
            if (TextUtils.isEmpty(mCc)) {
                mCc = "FAIL";
            }

            // Only a real code is cached back into the first file, so a FAIL result is retried
            // from all sources on the next build.
            if (!TextUtils.equals(mCc, "FAIL"))
                cscPrefSP.edit().putString("cc", mCc).apply();
        }else
            mCc = "NONE";

        // Without a current device id, the stored device address is fetched and becomes the key
        // for the sales code lookup below.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = hm.getPreferenceWithFilename(deviceId, "bnr_deviceinfo", "DEVICE_ADDRESS");
            Log.d(TAG, "2 deviceId : " + deviceId);
        }

        String saleCode = "";
        if (!TextUtils.isEmpty(deviceId)) {
            saleCode = hm.getPreferenceWithFilename(deviceId, "bnr_deviceinfo", "SALES_CODE");
            Log.d(TAG, "3 saleCode : " + saleCode);
        }
        // The sales code falls back from the host manager's per-device data to this app's own
        // bnr_deviceinfo file, then to the sales_code entry; it may stay empty, which is only
        // logged.
        if (TextUtils.isEmpty(saleCode)) {
            saleCode = mContext.getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE)
                    .getString("SALES_CODE", "");
            Log.d(TAG, "4 saleCode : " + saleCode);
        }
        if (TextUtils.isEmpty(saleCode)) {
            saleCode = cscPrefSP.getString("sales_code", "");
        }

        mCsc = saleCode;

        // A stored ISO country code takes precedence for deriving MCC and MNC; without it they
        // come from the sales code. On IOException the fields keep what the previous build left,
        // which is null on a fresh builder.
        String countryIso = cscPrefSP.getString("countryISO", "");
        try {
            GearPayPluginService.CountryInfo ci;
            if (TextUtils.isEmpty(countryIso))
                ci = GearPayPluginService.buildCscIsoMap(mContext, saleCode);
            else
                ci = GearPayPluginService.buildIsoMCCMap(mContext, countryIso);
            mMcc = ci.MCC;
            mMnc = ci.MNC;
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(TextUtils.isEmpty(mMcc) || TextUtils.isEmpty(mMnc)){
            Log.w(TAG,"mcc or mnc is empty");
        }
        if(TextUtils.isEmpty(mCsc)){
            Log.w(TAG,"csc is empty");
        }
    }
}
