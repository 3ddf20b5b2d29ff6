/*
 * Receives raw payloads from the wearable data connection, turns them into JSON text and routes
 * them to adapters and connectors, and also carries sync intents from the phone side back out over
 * the same connection. Compressed payloads are decompressed only for one wearable type and are
 * otherwise handed unchanged to MobileConnectionManager. A JSON object is decoded with Gson into
 * six message shapes in turn, each in its own try block, and a shape is dispatched when it passes
 * that block's own null or field check. A JSON array is treated as a device info list. The adapter
 * chosen last stays in mDataAdapter and is reused by parseShealthCoachResponse.
 */
package com.samsung.accessory.goproviders.shealthproviders.sync;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.ActionMessage;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SACapability;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SADeviceInfo;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SADeviceInfoBody;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.gear1data.Gear1Message;
import com.samsung.accessory.goproviders.shealthproviders.dataparser.DataParserAdapter;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.MobileConnectionManager;
import com.samsung.accessory.goproviders.shealthproviders.util.DataCompressor;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.PerformanceLogUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.TypeTokenizer;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.WearableSAPDataConnection;
import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.WearableSAPDataListener;
import com.samsung.accessory.goproviders.shealthproviders.wearablemessage.WearableMessageHeader;
import com.samsung.accessory.goproviders.shealthproviders.wearablemessage.WearableMessageManager;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as the listener for incoming wearable data and as the sender for outgoing data, so one
 * instance holds state across messages in both directions.
 */
public class SyncManager implements WearableSAPDataListener {

    private static final String TAG = "SHealth_Provider - " + SyncManager.class.getSimpleName();

    /**
     * Created lazily on the first incoming message and then reused for every later one.
     */
    private DataCompressor mDataCompressor;
    /**
     * Overwritten by whichever dispatch block ran last; parseShealthCoachResponse reads it later,
     * so the order of the blocks in parseIncomingMessage decides which adapter survives.
     */
    private IDataAdapter mDataAdapter;
    /**
     * Set only in the constructor; each sendHealthResponseData overload checks it for null before
     * use.
     */
    private WearableSAPDataConnection mWearableSAPDataConnection;
    /**
     * Created on the first barometer status request and reused for all later ones, unlike the
     * other connectors, which are built fresh per message.
     */
    BarometerStatusSyncConnector mBarometerStatusSyncConnector = null;

    public SyncManager(final WearableSAPDataConnection wearableSAPDataConnection) {
        mWearableSAPDataConnection = wearableSAPDataConnection;
    }

    /**
     * Null data is logged and dropped. Any exception, including a failed UTF-8 decode or a failed
     * decompression, is caught and printed, so no error reaches the connection that called in.
     */
    @Override
    public void incomingMessage(final byte[] data) {
        if (data == null) {
            WLOG.i(TAG, "incomingMessage() : data is null");
            return;
        }

        try {
            Object incomingMessage;
            if (ShealthProvidersSettingVariables.Performtest)
                PerformanceLogUtil.ManageFlowTimeDuration(1, data.length, false);
            // Lazy creation means checkCompress is never called on a null compressor, even when
            // incomingMessage arrives before any other setup.
            if (mDataCompressor == null)
                mDataCompressor = new DataCompressor();
            // For compressed data the wearable type decides the path: every type except 1002 gets
            // the raw bytes forwarded and nothing is parsed here, while type 1002 has the bytes
            // decompressed locally and then continues into parsing.
            if (mDataCompressor.checkCompress(data) == true) {
                int type = GearTypeFinder.getInstance().getWearableType();
                WLOG.i(TAG, "incomingMessage() : WearableType = " + type);
                if (1002 != type) {
                    WLOG.i(TAG, "[WEARABLE_FLOW] incomingMessage() : [7] Receive compressed data");
                    MobileConnectionManager.getInstance().sendDataToShealth(data);
                    return;
                }
                incomingMessage = mDataCompressor.getCompressedMessage(data);
            } else {
                // Uncompressed payloads are assumed to be UTF-8 JSON text.
                incomingMessage = new String(data, "UTF-8");
            }

            // A decompression that yields null stops here, so parseIncomingMessage never receives
            // null.
            if (incomingMessage == null) {
                WLOG.e(TAG, "incomingMessage() : IncomingMessage is Null");
                return;
            }

            if (ShealthProvidersSettingVariables.isIsTest()) {
                WLOG.i(TAG, "incomingMessage() : IncomingMessage = " + incomingMessage);
            }
            // parseIncomingMessage casts this value to String, so whatever getCompressedMessage
            // returns must be text.
            parseIncomingMessage(incomingMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First classifies the text as a JSON object or array, then runs either the object decoders or
     * the device info list decoder. Each decoder block catches its own exceptions, so a failure in
     * one shape does not stop the next from being tried.
     */
    private void parseIncomingMessage(final Object incomingMessage) {
        WLOG.i(TAG, "parseIncomingMessage()");

        final Context context = ShealthProvidersApplication.getAppContext();
        boolean executeCommon = true; // false when the message is a JSON array
        try {
            // If the text fails to tokenize, the JSONException is only printed and executeCommon
            // stays true, so the object decoders still run on the same text. A value that is
            // neither object nor array reports failSyncData but also leaves executeCommon true.
            Object json = new JSONTokener((String) incomingMessage).nextValue();
            if (json instanceof JSONObject) {
                WLOG.i(TAG, "parseIncomingMessage() : JSONObject type = ");
            } else if (json instanceof JSONArray) {
                WLOG.i(TAG, "parseIncomingMessage() : JSONArray");
                executeCommon = false;
            } else {
                WLOG.e(TAG, "parseIncomingMessage() : Not JSONObject/JSONArray");
                mWearableSAPDataConnection.failSyncData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Gson ignores fields it does not know, so the same object text decodes into every shape
        // below; each block's check on key fields decides whether that shape is dispatched.
        if (executeCommon) {
            try {
                Type type = TypeTokenizer.WERABLEMESSAGE.getType();
                WearableMessageHeader wearableMessage = new Gson().fromJson((String) incomingMessage, type);

                // The header is stored on the shared factory before the adapter is looked up, even
                // when it decoded to null.
                DataAdapterFactory.getInstance().setWearableMessageHeader(wearableMessage);
                String message = null;
                if (wearableMessage != null) {
                    message = wearableMessage.getMessage();
                }

                // The adapter is replaced only when a message field is present; otherwise
                // mDataAdapter keeps its earlier value, but the check below still requires
                // message, so nothing is adapted.
                if (type != null && message != null) {
                    mDataAdapter = DataAdapterFactory.getInstance().getDataAdapter(TypeTokenizer.WERABLEMESSAGE);
                }
                if (mDataAdapter != null && wearableMessage != null && message != null) {
                    WLOG.i(TAG, "parseIncomingMessage() : [WEARABLE_MESSAGE] Message = " + message);
                    mDataAdapter.adaptMessage(wearableMessage);
                }
            } catch (Exception e) {
                WLOG.e(TAG, "parseIncomingMessage() : [WEARABLE_MESSAGE] Exception = " + e.getMessage());
                e.printStackTrace();
            }

            try {
                try {
                    Type type = TypeTokenizer.RESPONSE.getType();
                    // Stored on the factory and dispatched whenever Gson returns any object at
                    // all; there is no check on a response field here, and this adapter call also
                    // passes this manager for replies.
                    WearableResponseData responseData = new Gson().fromJson((String) incomingMessage, type);
                    DataAdapterFactory.getInstance().setWearableResponseDataHeader(responseData);

                     if (type != null && responseData != null) {
                        mDataAdapter = DataAdapterFactory.getInstance().getDataAdapter(TypeTokenizer.RESPONSE);
                     }
                     if (mDataAdapter != null && responseData != null) {
                         WLOG.i(TAG, "parseIncomingMessage() : [RESPONSE] ResponseMessage = " + responseData
                                 .getResponseMessage());
                         mDataAdapter.adaptMessage(responseData, this);
                     }
                } catch (Exception e) {
                    WLOG.e(TAG, "parseIncomingMessage() : [RESPONSE] Exception = " + e.getMessage());
                    e.printStackTrace();
                }

                try {
                    Type type = TypeTokenizer.REQUEST.getType();

                    //can be a barometer request or actual request
                    WearableRequestData wearableRequestData = new Gson().fromJson((String) incomingMessage, type);
                    if(wearableRequestData == null){
                        WLOG.i(TAG, "parseIncomingMessage() wearableRequestData is null");
                    } else {
                        DataAdapterFactory.getInstance().setWearableRequestData((wearableRequestData));

                        // A barometer status request goes to the lazily built barometer connector
                        // and never touches mDataAdapter; any other request unconditionally
                        // replaces mDataAdapter with the REQUEST adapter, even if the factory
                        // returns null.
                        String request = null;
                        if (wearableRequestData != null)
                            request = wearableRequestData.getRequestMessage();

                        //barometer request
                        if ("DATA_TYPE_GEAR2_TO_HOST_BAROMETER_STATUS_REQUEST".equals(request)) {
                            WLOG.i(TAG, "parseIncomingMessage() : [REQUEST] RequestMessage = " +
                                            wearableRequestData.getRequestMessage());
                            if (mBarometerStatusSyncConnector == null) {
                                mBarometerStatusSyncConnector = new BarometerStatusSyncConnector();
                            }
                            mBarometerStatusSyncConnector.parseIncomingMessage(wearableRequestData);

                        } else {
                            mDataAdapter = DataAdapterFactory.getInstance().getDataAdapter(TypeTokenizer.REQUEST);

                            if (mDataAdapter != null && wearableRequestData != null) {
                                WLOG.i(TAG, "parseIncomingMessage() : [REQUEST] RequestMessage = " +
                                           wearableRequestData.getRequestMessage());
                                mDataAdapter.adaptMessage(wearableRequestData, this);
                            }
                        }
                    }
                } catch (Exception e) {
                    WLOG.e(TAG, "parseIncomingMessage() : [REQUEST] Exception = " + e.getMessage());
                    e.printStackTrace();
                }

                try {
                    Type typetoken = TypeTokenizer.CAPABILITY.getType();
                    SACapability sACapability = new Gson().fromJson((String) incomingMessage, typetoken);
                    if (sACapability == null) {
                        WLOG.i(TAG, "parseIncomingMessage() saCapability is null");
                    } else {
                        String capabilityType = null;
                        if (sACapability != null) {
                            capabilityType = sACapability.getCapability_type();
                        }
                        String messageType = null;
                        if (sACapability != null) {
                            messageType = sACapability.getMessage_type();
                        }

                        // Dispatched when either capability_type or message_type is non-empty, so
                        // a message carrying only one of them still counts. The raw text is passed
                        // along with the decoded object.
                        if (!TextUtils.isEmpty(capabilityType) || !TextUtils.isEmpty(messageType)) {
                            final CapabilitySyncConnector capa = new CapabilitySyncConnector();
                            capa.parseIncomingMessage(sACapability, (String) incomingMessage);
                        }
                    }
                } catch (Exception e) {
                    WLOG.e(TAG, "[CAPA_FLOW] parseIncomingMessage() : [CAPABILITY] Exception = " + e.getMessage());
                    e.printStackTrace();
                }

                try {
                    Type type = TypeTokenizer.ACTIONMESSAGE.getType();

                    ActionMessage actionMessage = new Gson().fromJson((String) incomingMessage, type);
                    String actionMessageType = null;
                    if (actionMessage != null)
                        actionMessageType = actionMessage.getAction_message_type();

                    // Only a non-null action message type triggers dispatch; a fresh connector
                    // handles each such message.
                    if (actionMessageType != null) {
                        WLOG.i(TAG, "parseIncomingMessage() : [ACTION_MESSAGE] ActionMessageType = " + actionMessageType);
                        new ActionMessageConnector().parseIncomingMessage(actionMessage);
                    }
                } catch (Exception e) {
                    WLOG.e(TAG, "parseIncomingMessage() : [ACTION_MESSAGE] Exception = " + e.getMessage());
                    e.printStackTrace();
                }

                try {
                        Type type = TypeTokenizer.GEAR1ANDROIDMESSAGE.getType();

                        Gear1Message gear1Message = new Gson().fromJson((String) incomingMessage, type);
                        String requestMessage = null;
                        if (gear1Message != null)
                            requestMessage = gear1Message.getRequestMessage();
                        String responseMessage = null;
                        if (gear1Message != null)
                            responseMessage = gear1Message.getResponseMessage();

                        // Either a request or a response message is enough; the connector gets
                        // both the decoded object and the original untyped text, and is built with
                        // the application context captured at the start of the method.
                        if (requestMessage != null || responseMessage != null) {
                            WLOG.i(TAG, "parseIncomingMessage() : [GEAR1_ANDROID_MESSAGE] RequestMessage = " + requestMessage);
                            WLOG.i(TAG, "parseIncomingMessage() : [GEAR1_ANDROID_MESSAGE] ResponseMessage = " + responseMessage);
                            final Gear1AndroidDataSyncConnector gear1AndroidDataSyncConnector = new Gear1AndroidDataSyncConnector(context);
                            gear1AndroidDataSyncConnector.parseIncomingMessage(gear1Message, incomingMessage);
                        }
                } catch (Exception e) {
                    WLOG.e(TAG, "parseIncomingMessage() : [GEAR1_ANDROID_MESSAGE] Exception = " + e.getMessage());
                    e.printStackTrace();
                }
            } catch (Exception e) {
                WLOG.e(TAG, "parseIncomingMessage() : JSONObject Error. Exception = " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            WLOG.i(TAG, "parseIncomingMessage() : JSONArray");
            try {
                Type type = TypeTokenizer.GEAR_A_MESSAGE.getType();
                // The list is stored on the factory and its adapter fetched before any element is
                // checked. Only the first device and its first device_info body are used, and an
                // empty list or empty device_info makes get(0) throw, which is caught and logged
                // below.
                ArrayList<SADeviceInfo> deviceInfo = new Gson().fromJson((String) incomingMessage, type);
                DataAdapterFactory.getInstance().setSADeviceInfoList(deviceInfo);
                mDataAdapter = DataAdapterFactory.getInstance().getDataAdapter(TypeTokenizer.GEAR_A_MESSAGE);


                if (deviceInfo != null && deviceInfo.get(0) != null) {
                    WLOG.i(TAG, "parseIncomingMessage() : [GEAR_A_MESSAGE] DeviceInfo List");
                    SADeviceInfo saDeviceD = deviceInfo.get(0);
                    SADeviceInfoBody deviceBody = saDeviceD.getDevice_info().get(0);
                    // The body receives the full original JSON text before it is adapted, so the
                    // adapter can read both the parsed fields and the raw array.
                    deviceBody.setGearData((String) incomingMessage);
                    WLOG.i(TAG, "parseIncomingMessage() : [GEAR_A_MESSAGE] Response = " + deviceBody.getResponseMessage());

                    if (mDataAdapter != null) {
                        mDataAdapter.adaptMessage(deviceBody, this);
                    }
                }
            } catch (Exception e) {
                WLOG.e(TAG, "parseIncomingMessage() : [GEAR_A_MESSAGE] Exception = " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Reuses mDataAdapter only when it is a DataParserAdapter; any other adapter, or none, is
     * replaced by one the factory picks from the intent. If the factory also returns null the
     * intent is dropped.
     */
    public void parseShealthCoachResponse(final Intent intent) {
        WLOG.i(TAG, "parseShealthCoachResponse()");

        if (mDataAdapter == null || !(mDataAdapter instanceof DataParserAdapter)) {
            WLOG.w(TAG, "parseShealthCoachResponse() : mDataAdapter is invalid");
            mDataAdapter = DataAdapterFactory.getInstance().getDataAdapter(intent);
        }
        if (mDataAdapter != null) {
            mDataAdapter.adaptMessage(intent, this);
        }
    }

    /**
     * Validates the intent, then picks an outgoing payload by action name and sends it to the
     * wearable. A null intent, an empty action or missing extras ends the call, and an action
     * matching none of the branches is ignored without a log.
     */
    public void parseSyncIntent(final Intent intent) {
        if (intent == null) {
            WLOG.e(TAG, "parseSyncIntent() : Intent is Null");
            return;
        }

        final String intentAction = intent.getAction();
        if (TextUtils.isEmpty(intentAction)) {
            WLOG.e(TAG, "parseSyncIntent() : Action is Invalid");
            return;
        }
        WLOG.i(TAG, "parseSyncIntent() : Action = " + intentAction);

        if (intent.getExtras() == null) {
            WLOG.e(TAG, "parseSyncIntent() : Extra is Null");
            return;
        }

        // Seven action names, with and without the prefixed forms, share one path: the whole
        // intent is serialized by WearableMessageManager, and a null result is not sent.
        if (("com.samsung.android.shealth.REMOTE_REQUEST".equals(intentAction))
                || ("com.samsung.android.shealth.REMOTE_RESPONSE".equals(intentAction))
                || ("REQUEST".equals(intentAction))
                || ("RESPONSE".equals(intentAction))
                || ("ERROR".equals(intentAction))
                || ("com.samsung.android.shealth.REMOTE_ERROR".equals(intentAction))
                || ("com.samsung.android.shealth.ERROR".equals(intentAction))) {

            WLOG.i(TAG, "parseSyncIntent() : [WEARABLE_MESSAGE]");

            final String requestWearableMessage = WearableMessageManager.getInstance().serializeRequestWearableMessage(intent);
            if (requestWearableMessage == null) {
                WLOG.e(TAG, "parseSyncIntent() : [WEARABLE_MESSAGE] RequestWearableMessage is Null");
                return;
            }

            sendHealthResponseData(requestWearableMessage);
        } else if ("com.samsung.shealth.REQUEST_CAPABILITY".equals(intentAction)
                || "com.samsung.shealth.RESPONSE_CAPABILITY".equals(intentAction)) {

            // The CAPABILITY_INFO extra is forwarded as is, with no null check in this branch.
            final String capabilityInfo = intent.getExtras().getString("CAPABILITY_INFO");
            WLOG.i(TAG, "[CAPA_FLOW] parseSyncIntent() : CapabilityInfo = " + capabilityInfo);

            sendHealthResponseData(capabilityInfo);
        } else if ("com.samsung.android.app.shealth.RESPONSE_CAPABILITY".equals(intentAction)
                || "com.samsung.android.app.shealth.REQUEST_CAPABILITY".equals(intentAction)) {

            WLOG.i(TAG, "[CAPA_FLOW] parseSyncIntent() : [CAPABILITY_BACKWARD]");
            final String capabilityInfo = intent.getExtras().getString("CAPABILITY_INFO");
            if (capabilityInfo == null) {
                WLOG.e(TAG, "[CAPA_FLOW] parseSyncIntent() : [CAPABILITY_BACKWARD] Capability Info is Null");
                return;
            }

            // The capability text is parsed only to validate it: it must decode to an object with
            // a message_type. The original string, not a re-serialized one, is what gets sent.
            final Type type = new TypeToken<SACapability>() {
            }.getType();
            final SACapability saCapability = new Gson().fromJson(capabilityInfo, type);
            if (saCapability == null) {
                WLOG.e(TAG, "[CAPA_FLOW] parseSyncIntent() : [CAPABILITY_BACKWARD] SACapability is Null");
                return;
            }
            if (saCapability.getMessage_type() == null) {
                WLOG.e(TAG, "[CAPA_FLOW] parseSyncIntent() : [CAPABILITY_BACKWARD] MessageType is Null");
                return;
            }

            sendHealthResponseData(capabilityInfo);
        } else if ("com.samsung.health.REQ_ACTION_MESSAGE".equals(intentAction)) {

            // Builds a new action message whose type is the intent action itself and whose feature
            // is fixed to tileViewer, with the serializable data extra as its payload, then sends
            // its Gson JSON form.
            final ActionMessage.ActionMessageData actionMessageData = (ActionMessage.ActionMessageData) intent.getExtras()
                    .getSerializable("data");
            final ActionMessage actionMessage = new ActionMessage();
            actionMessage.setAction_message_type(intentAction);
            actionMessage.setAction_message_feature("tileViewer");
            actionMessage.setData(actionMessageData);
            final Gson gson = new Gson();
            final String requestData = gson.toJson(actionMessage);

            WLOG.i(TAG, "parseSyncIntent() : [REQ_ACTION_MESSAGE] requestData = " + requestData);
            sendHealthResponseData(requestData);
        } else if ("com.samsung.health.RES_ACTION_MESSAGE".equals(intentAction)) {

            // The response text is taken from the RES_ACTION_DATA extra and forwarded without
            // parsing.
            final String responseData = intent.getExtras().getString("RES_ACTION_DATA");
            WLOG.i(TAG, "parseSyncIntent() : [RES_ACTION_MESSAGE] responseData = " + responseData);
            sendHealthResponseData(responseData);
        } else if ("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL".equals(intentAction)) {

            WLOG.i(TAG, "parseSyncIntent() : [BAROMETER_STATUS_INTERNAL]");
            // The barometer and GPS branches both read a serializable WearableResponseData extra
            // and send it through the object overload; a missing extra stops the send.
            final WearableResponseData responseData = (WearableResponseData) intent.getExtras()
                    .getSerializable("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_EXTRA_DATA");
            if (responseData == null) {
                WLOG.e(TAG, "parseSyncIntent() : [BAROMETER_STATUS_INTERNAL] WearableResponseData is Null");
                return;
            }
            sendHealthResponseData(responseData);

        } else if ("com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR_GPS_MSG_INTERNAL".equals(intentAction)) {

            final WearableResponseData responseData = (WearableResponseData) intent.getExtras()
                    .getSerializable("DATA_TYPE_HOST_TO_GEAR_GPS_EXTRA_DATA");
            if (responseData == null) {
                WLOG.e(TAG, "parseSyncIntent() : [GPS_MSG_INTERNAL] WearableResponseData is Null");
                return;
            }

            WLOG.i(TAG, "parseSyncIntent() : [GPS_MSG_INTERNAL] ResponseMessage = " + responseData.getResponseMessage());
            WLOG.i(TAG, "parseSyncIntent() : [GPS_MSG_INTERNAL] ResponseCmd = " + responseData.getResponseCmd());
            sendHealthResponseData(responseData);
        }
    }

    /**
     * Each of the three overloads only checks that a connection exists and hands the data,
     * unchanged, to the matching sendMsg overload.
     */
    public void sendHealthResponseData(final byte[] responseData) {
        if (mWearableSAPDataConnection == null) {
            WLOG.e(TAG, "sendHealthResponseData() : WearableSAPDataConnection is Null");
            return;
        }

        mWearableSAPDataConnection.sendMsg(responseData);
    }

    /**
     * Used by every string-producing branch of parseSyncIntent, so a null connection silently
     * drops all of them after one error log.
     */
    public void sendHealthResponseData(final String responseData) {
        if (mWearableSAPDataConnection == null) {
            WLOG.e(TAG, "sendHealthResponseData() : WearableSAPDataConnection is Null");
            return;
        }

        mWearableSAPDataConnection.sendMsg(responseData);
    }

    /**
     * Sends a response object without converting it here; turning it into bytes is left to the
     * connection's sendMsg.
     */
    public void sendHealthResponseData(final WearableResponseData responseData) {
        if (mWearableSAPDataConnection == null) {
            WLOG.e(TAG, "sendHealthResponseData() : WearableSAPDataConnection is Null");
            return;
        }

        mWearableSAPDataConnection.sendMsg(responseData);
    }
}
