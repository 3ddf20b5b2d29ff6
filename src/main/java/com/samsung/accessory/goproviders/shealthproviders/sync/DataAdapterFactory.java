/*
 * Chooses the parser adapter for a piece of wearable data. Callers first store the current
 * response header, request data, message header or device info list through the setters on the
 * shared singleton. They then call getDataAdapter with a TypeTokenizer naming which stored item to
 * inspect, or pass an Intent directly. Adapters are created lazily in a three-slot array and
 * cached for the life of the singleton: slot 0 holds a DataParserAdapter and slot 2 a
 * WearableMessageAdapter. Unmatched or missing input returns a cached slot, which is null until
 * that adapter has been created.
 */
package com.samsung.accessory.goproviders.shealthproviders.sync;

import android.content.Intent;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.shealthproviders.datainfo.SADeviceInfo;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseDataHeader;
import com.samsung.accessory.goproviders.shealthproviders.dataparser.DataParserAdapter;
import com.samsung.accessory.goproviders.shealthproviders.util.TypeTokenizer;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.wearablemessage.WearableMessageAdapter;
import com.samsung.accessory.goproviders.shealthproviders.wearablemessage.WearableMessageHeader;

import java.util.ArrayList;

public class DataAdapterFactory {
    private final static String TAG = "SHealth_Provider - "+DataAdapterFactory.class.getSimpleName();
    /**
     * Adapter cache indexed by kind; slot 1 is never filled by this class.
     */
    private IDataAdapter[] mDataAdapters = new IDataAdapter[3];
    private static DataAdapterFactory sInstance;
    /**
     * The four stored inputs stay until overwritten, so a later call with the same TypeTokenizer
     * reuses the last value set.
     */
    private WearableResponseDataHeader mResponseDataHeader;
    private WearableRequestData mRequestData;
    private WearableMessageHeader mMessageHeader;
    private ArrayList<SADeviceInfo> mSADeviceInfoList;

    private DataAdapterFactory() {

    }

    public static synchronized DataAdapterFactory getInstance() {
        if (sInstance == null) {
            sInstance = new DataAdapterFactory();
        }
        return sInstance;
    }

    public void setWearableResponseDataHeader(WearableResponseDataHeader header) {
        mResponseDataHeader = header;
    }

    public void setWearableRequestData(WearableRequestData requestData) {
        mRequestData = requestData;
    }

    public void setWearableMessageHeader(WearableMessageHeader messageHeader) {
        mMessageHeader = messageHeader;
    }

    public void setSADeviceInfoList(ArrayList<SADeviceInfo> deviceList) {
        mSADeviceInfoList = deviceList;
    }
    /**
     * Returns the data adapter matching the stored data for the given type.
     *
     * @param typeTokenizer kind of the stored data to look at
     *
     * @return The matching data adapter, or the default one if none matches.
     */
    public IDataAdapter getDataAdapter(TypeTokenizer typeTokenizer) {
        // Exceptions from the lookups, such as a null message string in a switch or a failed cast
        // below, are logged and lead to the slot 0 fallback.
        try {
            switch (typeTokenizer) {
                case RESPONSE:
                    if (mResponseDataHeader != null) {
                        return getDataAdapter(mResponseDataHeader);
                    }
                    break;
                case REQUEST:
                    if (mRequestData != null) {
                        return getDataAdapter(mRequestData);
                    }
                    break;
                case WERABLEMESSAGE:
                    if (mMessageHeader != null) {
                        return getDataAdapter(mMessageHeader);
                    }
                    break;
                case GEAR_A_MESSAGE:
                    if (mSADeviceInfoList != null && mSADeviceInfoList.size() != 0) {
                        // Only the first device's first device_info entry is examined, and it must
                        // be a WearableResponseDataHeader; anything else throws
                        // ClassCastException, which is caught below.
                        WearableResponseDataHeader header = (WearableResponseDataHeader) mSADeviceInfoList.get(0).getDevice_info().get(0);
                        return getDataAdapter(header);
                    }
                    break;
                default:
                    WLOG.e(TAG, "getDataAdapter() : Unknown TypeTokenizer" );
                    break;
            }
        }catch (Exception e){
            WLOG.e(TAG, "getDataAdapter() : Exception = " + e);
        }
        // Reached for a missing input, an unknown token or an exception; returns the cached
        // DataParserAdapter, or null if none has been created yet.
        return mDataAdapters[0];
    }

    /**
     * The three sync data messages create the DataParserAdapter; an unknown response message is
     * logged but still returns slot 0, possibly null.
     */
    private  IDataAdapter getDataAdapter(WearableResponseDataHeader wearableResponseDataHeader) {
        String responseMsg = wearableResponseDataHeader.getResponseMessage();
        switch (responseMsg) {

            case "DATA_TYPE_GEAR2_TO_HOST_DASHBOARD_SYNC_DATA":
            case "Gear2_SHealth_Sync":
            case "Gear_SHealth_Sync":
                if(mDataAdapters[0] == null){
                    mDataAdapters[0] = new DataParserAdapter();
                }
                break;
            default:
                WLOG.e(TAG, "getDataAdapter() : No match ResponseMessage" );
                break;
        }
        return mDataAdapters[0];
    }


    /**
     * Same rule for request commands: the six sync and sync-done commands map to the
     * DataParserAdapter in slot 0.
     */
    private IDataAdapter getDataAdapter(WearableRequestData wearableRequestData) {
        String requestMsg = wearableRequestData.getRequestMessage();
        switch (requestMsg) {
            case "DATA_TYPE_GEAR2_TO_HOST_DASHBOARD_SYNC_DONE":
            case "Gear_Sync_Cmd":
            case "com.samsung.android.shealth.GEAR2.SYNC_DONE":
            case "Gear2_Sync_Cmd":
            case "com.samsung.android.shealth.GEAR.SYNC_DONE":
            case "shealth-replacesynceddata-cmd":
                if(mDataAdapters[0] == null){
                    mDataAdapters[0] = new DataParserAdapter();
                }
                break;
            default:
                WLOG.e(TAG, "getDataAdapter() : No match RequestMessage" );
                break;
        }
        return mDataAdapters[0];
    }

    /**
     * Request, response and error messages, each in a short and a prefixed form, map to the
     * WearableMessageAdapter in slot 2; a non-matching message still returns slot 2, which is null
     * if it was never created.
     */
    private IDataAdapter getDataAdapter(WearableMessageHeader wearableMessageHeader){
        String messageMode = wearableMessageHeader.getMessage();
        switch (messageMode) {
            case "com.samsung.tizengear.shealth.REMOTE_RESPONSE":
            case "com.samsung.android.shealth.ERROR":
            case "ERROR":
            case "RESPONSE":
            case "com.samsung.tizengear.shealth.REMOTE_REQUEST":
            case "REQUEST":
                if(mDataAdapters[2] == null) {
                    mDataAdapters[2] = new WearableMessageAdapter();
                }
                break;
            default:
                WLOG.e(TAG, "getDataAdapter() : No Match WearableMessageHeader Message" );
                break;
        }
        return mDataAdapters[2];
    }

    /**
     * Unlike the TypeTokenizer overload, this one has no catch; a null intent or empty action
     * returns slot 0 without creating anything.
     */
    public IDataAdapter getDataAdapter(Intent intent) {
        if (intent == null) {
            WLOG.e(TAG, "getDataAdapter() : Intent is Null");
            return mDataAdapters[0];
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            WLOG.e(TAG, "getDataAdapter() : Action is Invalid");
            return mDataAdapters[0];
        } else {
            WLOG.i(TAG, "getDataAdapter() : Action = " + action);
        }

        // The four internal response actions create the DataParserAdapter; other actions only log
        // and return whatever slot 0 holds.
        switch (action) {
            case "com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL":
            case "com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET":
            case "com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL":
            case "com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_USER_RESPONSE_INTERNAL":
                if(mDataAdapters[0] == null){
                    mDataAdapters[0] = new DataParserAdapter();
                }
                break;
            default:
                WLOG.e(TAG, "getDataAdapter() : No Match Action");
                break;
        }
        return mDataAdapters[0];
    }

}
