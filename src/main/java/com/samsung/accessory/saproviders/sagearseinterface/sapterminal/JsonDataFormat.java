/*
 * Builds and parses the JSON messages of a request/response protocol that drives secure-element
 * readers: listing readers, reading an ATR, opening and closing channels, and transmitting
 * commands. Each request method puts a msg_type and, where needed, a msg_data object into a
 * JSONObject and encodes it with the platform default charset. Each response method decodes bytes
 * with that same charset, reads its payload from msg_data, and all but the reader-list parser
 * first check msg_error against RESPONSE_SUCCESS. Binary fields travel as hex strings converted by
 * ByteArrayConverter, and JSON build or parse failures are rethrown as IOException.
 */
package com.samsung.accessory.saproviders.sagearseinterface.sapterminal;

import android.util.Pair;
import android.util.SparseArray;

import com.samsung.accessory.saproviders.sagearseinterface.common.internal.ByteArrayConverter;
import com.samsung.accessory.saproviders.sagearseinterface.common.internal.Util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so callers pair a request method with its matching response method, and
 * the class holds no state beyond the constant error table.
 */
public class JsonDataFormat {

    public static final String TAG = "GearSEIF_JsonDataFormat";

    /**
     * Key of each object inside the cert_list array of an OPEN_CHANNEL request.
     */
    public static final String DATA_TYPE_CERTINFO_HASH = "hash";

    /**
     * Key of each object inside the reader array of a GET_READERS response.
     */
    public static final String DATA_TYPE_READER_NAME = "name";

    /**
     * Top-level keys: msg_type names the operation, msg_data holds its arguments or results, and
     * msg_error carries the integer result code of a response.
     */
    public static final String PROPERTY_MSG_TYPE = "msg_type";
    public static final String PROPERTY_MSG_DATA = "msg_data";
    public static final String PROPERTY_MSG_ERROR = "msg_error";

    public static final String MSG_TYPE_GET_READERS = "GET_READERS";
    public static final String MSG_TYPE_GET_ATR = "GET_ATR";
    public static final String MSG_TYPE_OPEN_CHANNEL = "OPEN_CHANNEL";
    public static final String MSG_TYPE_CLOSE_CHANNEL = "CLOSE_CHANNEL";
    public static final String MSG_TYPE_TRANSMIT = "TRANSMIT";

    public static final String RESPONSE_ARGUMENT_TAG_SELECT_RESPONSE = "select_response";
    public static final String RESPONSE_ARGUMENT_TAG_CHANNEL = "channel";
    public static final String RESPONSE_ARGUMENT_TAG_RESPONSE = "response";
    public static final String RESPONSE_ARGUMENT_TAG_ATR = "atr";

    /**
     * The request and response channel tags share the string "channel", which is why
     * responseOpenChannel can read the response with the request tag.
     */
    public static final String REQUEST_ARGUMENT_TAG_CHANNEL = "channel";
    public static final String REQEST_ARGUMENT_TAG_READER = "reader";
    public static final String REQEST_ARGUMENT_TAG_P2 = "P2";
    public static final String REQEST_ARGUMENT_TAG_AID = "aid";
    public static final String REQEST_ARGUMENT_TAG_CHANNEL_TYPE = "channel_type";
    public static final String REQEST_ARGUMENT_TAG_CERT_LIST = "cert_list";
    public static final String REQUEST_ARGUMENT_TAG_COMMAND = "command";

    /**
     * Values written under channel_type, chosen by the isBasicChannel flag of requestOpenChannel.
     */
    public static final int TYPE_BASIC_CHANNEL = 0;
    public static final int TYPE_LOGICAL_CHANNEL = 1;

    /**
     * A msg_error equal to this is the only value treated as success by the response parsers.
     */
    public static final int RESPONSE_SUCCESS = 0;

    /**
     * Produces just {"msg_type":"GET_READERS"}, because this request carries no msg_data.
     */
    public static byte[] requestGetReaders() throws IOException {
        JSONObject root = new JSONObject();

        try {
            root.put(PROPERTY_MSG_TYPE, MSG_TYPE_GET_READERS);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("JSON Format is wrong!");
        }

        return root.toString().getBytes(Charset.defaultCharset());
    }

    /**
     * Reads msg_data.reader as an array of objects and collects each "name". Empty names are
     * skipped, so [{"name":"A"},{"name":""}] yields ["A"]. msg_error is not checked here, and a
     * missing array or name becomes an IOException.
     */
    public static ArrayList<String> responseGetResders(byte[] response) throws IOException {

        ArrayList<String> readerNames = new ArrayList<>();

        String reviewResponse = new String(response, Charset.defaultCharset());
        JSONObject root;

        try {
            root = new JSONObject(reviewResponse);
            JSONArray nameArray =
                    root.getJSONObject(PROPERTY_MSG_DATA)
                            .getJSONArray(REQEST_ARGUMENT_TAG_READER);

            for (int i = 0; i < nameArray.length(); i++) {
                String readerName =
                        nameArray.getJSONObject(i).getString(DATA_TYPE_READER_NAME);
                if (null != readerName && !readerName.equals("")) {
                    readerNames.add(readerName);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("JSON Format is wrong!");
        }

        return readerNames;

    }

    /**
     * Nests the reader name under msg_data, giving
     * {"msg_type":"GET_ATR","msg_data":{"reader":name}}.
     */
    public static byte[] requestGetAtr(String readerName) throws IOException {
        JSONObject root;

        try {
            root = new JSONObject();
            root.put(PROPERTY_MSG_TYPE, MSG_TYPE_GET_ATR)
                    .put(PROPERTY_MSG_DATA,
                            new JSONObject().put(REQEST_ARGUMENT_TAG_READER, readerName));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("JSON Format is wrong!");
        }

        if (root == null) {
            throw new IOException("Command byte is null");
        } else {
            return root.toString().getBytes(Charset.defaultCharset());
        }
    }

    /**
     * Returns the ATR bytes decoded from the hex string at msg_data.atr, or null when that string
     * is empty.
     */
    public static byte[] responseGetAtr(byte[] response) throws IOException {

        String responseString = new String(response, Charset.defaultCharset());
        JSONObject root;

        byte[] atrBytes = null;

        try {
            root = new JSONObject(responseString);

            // getInt throws a JSONException when msg_error is absent, so a reply without a result
            // code surfaces as an IOException.
            int errorCode = root.getInt(PROPERTY_MSG_ERROR);

            if (errorCode != RESPONSE_SUCCESS) {
                // SparseArray.get returns null for a code missing from RESPONSE_ERROR_MSG, so
                // unknown codes are shown as "[null]".
                Util.Log.e(TAG, "Error : " + errorCode +
                        "[" + RESPONSE_ERROR_MSG.get(errorCode) + "]");
                throw new IOException(
                        "Error Code : " + errorCode + "[" + RESPONSE_ERROR_MSG.get(errorCode) + "]");
            }

            String atrString = root
                    .optJSONObject(PROPERTY_MSG_DATA).getString(RESPONSE_ARGUMENT_TAG_ATR);
            if (atrString.length() != 0) {
                atrBytes = ByteArrayConverter.hexStringToByteArray(atrString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("JSON Format is wrong!");
        }
        return atrBytes;

    }

    /**
     * Encodes the AID, P2 and every signing-certificate hash as hex. An empty certificate list
     * still sends an empty cert_list array.
     */
    public static byte[] requestOpenChannel(String readerName, boolean isBasicChannel,
            byte[] aid, byte p2, ArrayList<byte[]> signingCertInfoList) throws IOException {

        JSONObject root = new JSONObject();
        try {
            root.put(PROPERTY_MSG_TYPE, MSG_TYPE_OPEN_CHANNEL);

            JSONArray certHashArray = new JSONArray();

            // Each hash becomes its own {"hash": hex} object, preserving the list order.
            for (byte[] certHash : signingCertInfoList) {
                certHashArray.put(new JSONObject().put(DATA_TYPE_CERTINFO_HASH,
                        ByteArrayConverter.byteArrayToHexString(certHash)));
            }

            root.put(PROPERTY_MSG_DATA,
                    new JSONObject().put(REQEST_ARGUMENT_TAG_READER, readerName)
                            .put(REQEST_ARGUMENT_TAG_CHANNEL_TYPE,
                                    isBasicChannel
                                            ? TYPE_BASIC_CHANNEL
                                            : TYPE_LOGICAL_CHANNEL)
                            .put(REQEST_ARGUMENT_TAG_AID,
                                    ByteArrayConverter.byteArrayToHexString(aid))
                            .put(REQEST_ARGUMENT_TAG_CERT_LIST, certHashArray)
                            .put(REQEST_ARGUMENT_TAG_P2,
                                    ByteArrayConverter.byteArrayToHexString(new byte[] { p2 })));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("JSON Format is wrong! : " + e.toString());
        }

        return root.toString().getBytes(Charset.defaultCharset());
    }

    /**
     * Converts a non-success msg_error into a specific exception type: -3 (ACCESS_DENIED) becomes
     * SecurityException, -5 (CHANNEL_NOT_AVAILABLE) becomes NoSuchElementException, and any other
     * non-zero code, such as -4, becomes IOException. On success it returns the channel number
     * paired with the decoded select response.
     */
    public static Pair<Integer, byte[]> responseOpenChannel(byte[] response)
            throws IOException, SecurityException, NoSuchElementException {

        String responseString = new String(response, Charset.defaultCharset());
        JSONObject root;

        int channelNum;
        byte[] selectResponse;

        try {
            root = new JSONObject(responseString);
            int errorCode = root.getInt(PROPERTY_MSG_ERROR);

            if (errorCode != RESPONSE_SUCCESS) {
                Util.Log.e(TAG, "Error : " + errorCode +
                        "[" + RESPONSE_ERROR_MSG.get(errorCode) + "]");
                // The code for a name is found by reverse lookup in RESPONSE_ERROR_MSG, so these
                // checks follow whatever numbers the table assigns to those names.
                if (errorCode == RESPONSE_ERROR_MSG
                        .keyAt(RESPONSE_ERROR_MSG.indexOfValue("ACCESS_DENIED"))) {
                    throw new SecurityException("Error Code : " + errorCode + "["
                            + RESPONSE_ERROR_MSG.get(errorCode) + "]");
                }
                if (errorCode == RESPONSE_ERROR_MSG
                        .keyAt(RESPONSE_ERROR_MSG.indexOfValue("CHANNEL_NOT_AVAILABLE"))) {
                    throw new NoSuchElementException("Error Code : " + errorCode + "["
                            + RESPONSE_ERROR_MSG.get(errorCode) + "]");
                }
                throw new IOException(
                        "Error Code : " + errorCode + "[" + RESPONSE_ERROR_MSG.get(errorCode) + "]");
            }

            JSONObject dataObj = root.optJSONObject(PROPERTY_MSG_DATA);

            // Reads the response's channel using the request tag, which works because both tags
            // are "channel".
            channelNum = dataObj.getInt(REQUEST_ARGUMENT_TAG_CHANNEL);
            selectResponse = ByteArrayConverter.hexStringToByteArray(
                    dataObj.getString(RESPONSE_ARGUMENT_TAG_SELECT_RESPONSE));

        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("JSON Format is wrong! : " + e.toString());
        }
        // A channel number of -1 is rejected even when msg_error reported success, as is a null
        // result from the hex conversion.
        if (channelNum == -1 || selectResponse == null) {
            throw new IOException("Channel number or Response is wrong.");
        }

        return new Pair<Integer, byte[]>(channelNum, selectResponse);
    }

    /**
     * Both the reader name and the channel number are sent, so the reply concerns that specific
     * channel on that reader.
     */
    public static byte[] requestCloseChannel(String readerName, int channelNum) throws IOException {
        JSONObject root = new JSONObject();

        try {
            root.put(PROPERTY_MSG_TYPE, MSG_TYPE_CLOSE_CHANNEL);
            root.put(PROPERTY_MSG_DATA, new JSONObject()
                    .put(REQEST_ARGUMENT_TAG_READER, readerName)
                    .put(REQUEST_ARGUMENT_TAG_CHANNEL, channelNum));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("JSON Format is wrong! : " + e.toString());
        }
        return root.toString().getBytes(Charset.defaultCharset());
    }

    /**
     * Returns true on success and otherwise throws IOException, so a false result cannot come back
     * from the paths shown.
     */
    public static boolean responseCloseChannel(byte[] response) throws IOException {

        boolean isSuccess = false;

        String responseString = new String(response, Charset.defaultCharset());
        JSONObject root;

        try {
            root = new JSONObject(responseString);
            int errorCode = root.getInt(PROPERTY_MSG_ERROR);

            if (errorCode != RESPONSE_SUCCESS) {
                Util.Log.e(TAG, "Error : " + errorCode +
                        "[" + RESPONSE_ERROR_MSG.get(errorCode) + "]");
                throw new IOException(
                        "Error Code : " + errorCode + "[" + RESPONSE_ERROR_MSG.get(errorCode) + "]");
            }
            // Reached only when msg_error equals RESPONSE_SUCCESS.
            isSuccess = true;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("JSON Format is wrong!");
        }

        return isSuccess;

    }

    /**
     * The command bytes are sent as a hex string under "command", next to the reader name and
     * channel number.
     */
    public static byte[] requestTransmit(String readerName, int channelNum, byte[] command)
            throws IOException {
        JSONObject root = new JSONObject();

        try {
            root.put(PROPERTY_MSG_TYPE, MSG_TYPE_TRANSMIT);

            root.put(PROPERTY_MSG_DATA, new JSONObject()
                    .put(REQEST_ARGUMENT_TAG_READER, readerName)
                    .put(REQUEST_ARGUMENT_TAG_CHANNEL, channelNum)
                    .put(REQUEST_ARGUMENT_TAG_COMMAND,
                            ByteArrayConverter.byteArrayToHexString(command)));

        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("JSON Format is wrong!");
        }

        return root.toString().getBytes(Charset.defaultCharset());
    }

    /**
     * Returns the bytes decoded from msg_data.response, or null when that string is empty.
     * getJSONObject is used here, so a missing msg_data raises an IOException through the
     * JSONException catch.
     */
    public static byte[] responseTransmit(byte[] response) throws IOException {

        String responseString = new String(response, Charset.defaultCharset());
        JSONObject root;

        byte[] transmitResponseBytes = null;

        try {
            root = new JSONObject(responseString);

            int errorCode = root.getInt(PROPERTY_MSG_ERROR);

            if (errorCode != RESPONSE_SUCCESS) {
                Util.Log.e(TAG, "Error : " + errorCode +
                        "[" + RESPONSE_ERROR_MSG.get(errorCode) + "]");
                throw new IOException(
                        "Error Code : " + errorCode + "[" + RESPONSE_ERROR_MSG.get(errorCode) + "]");
            }

            String transmitResponseString = root
                    .getJSONObject(PROPERTY_MSG_DATA).getString(RESPONSE_ARGUMENT_TAG_RESPONSE);
            if (transmitResponseString.length() != 0) {
                transmitResponseBytes =
                        ByteArrayConverter.hexStringToByteArray(transmitResponseString);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("JSON Format is wrong!");
        }

        return transmitResponseBytes;
    }

    /**
     * Maps each protocol result code to its name. The names are used for log and exception text
     * and, in responseOpenChannel, for reverse lookup of a code by its name. Entries are appended
     * in ascending key order, which is the order SparseArray keeps its keys in.
     */
    public static final SparseArray<String> RESPONSE_ERROR_MSG = new SparseArray<String>() {
        {
            append(-6, "AUTHENTICATION FAILED");
            append(-5, "CHANNEL_NOT_AVAILABLE");
            append(-4, "REQUEST_TIMEOUT");
            append(-3, "ACCESS_DENIED");
            append(-2, "READER_NOT_EXIST");
            append(-1, "ERROR_UNKNOWN");
            append(0, "SUCCESS");
        }
    };
}
