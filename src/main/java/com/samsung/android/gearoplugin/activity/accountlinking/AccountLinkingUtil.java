/*
 * Supports account linking by classifying auth server URLs by region prefix, recognising deep-link
 * URIs and result intents, and building link requests that carry a random state token. It also
 * turns a link response into a JSON result message, hashes strings, AES-GCM encrypts and decrypts
 * strings with a key and nonce cut from one vault string, and stores values in one private
 * preferences file. The nested disclaimer task runs a GET in the background and records the
 * outcome in its fields. onPostExecute then reads those fields to choose which callback method to
 * call. Shared state is limited to the lazily created SecureRandom and the preferences file name.
 */
package com.samsung.android.gearoplugin.activity.accountlinking;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.gearoplugin.activity.accountlinking.data.AuthData;
import com.samsung.android.gearoplugin.util.GMLog;
import com.samsung.android.gearoplugin.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLinkingUtil {
    private static final String TAG = "AccountLinkingUtil";

    /**
     * getCountryCode returns these codes: INVALID for empty input, and UNKNOWN for any non-empty
     * URL without a known prefix.
     */
    public static final String US_COUNTRY_CODE = "US";
    public static final String EU_COUNTRY_CODE = "EU";
    public static final String CN_COUNTRY_CODE = "CN";
    public static final String UNKNOWN_COUNTRY_CODE = "UNKNOWN";
    public static final String INVALID_COUNTRY_CODE = "INVALID";

    /**
     * The key is characters [0,32) of the vault string, which gives 32 key bytes, i.e. AES-256,
     * when those characters are single-byte.
     */
    public static final int LENGTH_AES_KEY_BEGIN_INDEX = 0;
    public static final int LENGTH_AES_KEY_END_INDEX = 32;

    /**
     * SecureRandom.getInstance uses this algorithm name for the token generator.
     */
    public static final String ALGM_NAME_RNG_SHA1 = "SHA1PRNG";

    /**
     * All four preference helpers use this one file, so their keys share a single namespace.
     */
    private static final String PREFS_NAME = "AccountLinking";

    private static final String US_PREFIX = "us-";
    private static final String EU_PREFIX = "eu-";
    private static final String CN_PREFIX = "cn-";

    private static String ENC_NAME_UTF_8 = "UTF-8";
    private static final String ALGM_NAME_AES = "AES";
    private static final String ALGM_NAME_AES_GCM_NO_PADDING = "AES/GCM/NoPadding";

    /**
     * The nonce is the 12 characters right after the key in the vault. GCMParameterSpec takes the
     * tag length in bits, so the tag is 12*8 = 96 bits.
     */
    private static final int GCM_NONCE_LENGTH = 12; // in bytes
    private static final int GCM_TAG_LENGTH = 12; // in bytes

    /**
     * Created on the first token request and reused by every later call.
     */
    private static SecureRandom securerandom;

    /**
     * The region is chosen by a case-sensitive prefix: "eu-x" gives "EU", "EU-x" gives "UNKNOWN",
     * and null or "" gives "INVALID".
     */
    public static String getCountryCode(String authServerUrl) {
        GMLog.d(TAG, "getCountryCode - authServerUrl = " + authServerUrl);
        if (!TextUtils.isEmpty(authServerUrl)) {
            if (authServerUrl.startsWith(US_PREFIX))
                return US_COUNTRY_CODE;
            else if (authServerUrl.startsWith(EU_PREFIX))
                return EU_COUNTRY_CODE;
            else if (authServerUrl.startsWith(CN_PREFIX))
                return CN_COUNTRY_CODE;
            else
                return UNKNOWN_COUNTRY_CODE;
        }
        return INVALID_COUNTRY_CODE;
    }

    public static boolean isDeepLinkingUri(Uri uri) {
        if (uri != null) {
            GMLog.d(TAG, "isDeepLinkingUri - [uri]" + uri);
            String scheme = uri.getScheme();
            String host = uri.getHost();

            boolean isValidScheme = (!TextUtils.isEmpty(scheme) &&
                    scheme.equalsIgnoreCase("gearplugin")) ? true : false;
            boolean isValidHost = (!TextUtils.isEmpty(host) &&
                    host.startsWith("accountlinking")) ? true : false;

            if (isValidScheme && isValidHost) {
                GMLog.d(TAG, "isDeepLinkingUri : true");
                return true;
            }

        }
        GMLog.d(TAG, "isDeepLinkingUri", "false");
        return false;
    }

    /**
     * Only the action string is compared; extras are not inspected, and a null intent gives false.
     */
    public static boolean isResultIntent(Intent resultIntent) {
        boolean isResultIntent = false;
        if (resultIntent != null) {
            if ("com.samsung.android.gearOplugin.SEND_RESULT".equals(resultIntent.getAction())) {
                isResultIntent = true;
            }
        }
        GMLog.d(TAG, "isResultIntent - " + isResultIntent);
        return isResultIntent;
    }

    /**
     * Returns the fixed deep link only when clientId equals the compared literal, ignoring case.
     * Any other id, null or empty, gives null.
     */
    public static String getDeepLinkUriByClientId(String clientId) {
        String deepLinkUri = null;
        if (!TextUtils.isEmpty(clientId)) {
            if (clientId.equalsIgnoreCase("YOUR_CLIENT_ID")) {
                deepLinkUri = "gearplugin://accountlinking";
            }
        }
        return deepLinkUri;
    }

    /**
     * The shorter overloads fill in the app id, disclaimer flag "N" and return type "WEB".
     */
    public static AccountLinkingRequest generateAccountLinkingRequest(AuthData authData, String clientId) {
        return generateAccountLinkingRequest(authData, clientId, "YOUR_APP_ID", "N",
                "WEB");
    }

    public static AccountLinkingRequest generateAccountLinkingRequest(AuthData authData, String clientId, String appId) {
        return generateAccountLinkingRequest(authData, clientId, appId, "N",
                "WEB");
    }

    public static AccountLinkingRequest generateAccountLinkingRequest(AuthData authData, String clientId, String appId, String disclaimerYn, String returnType) {
        GMLog.d(TAG, "generateAccountLinkingRequest");
        AccountLinkingRequest.Builder builder = new AccountLinkingRequest.Builder(clientId, appId);
        builder.setAccountLinkingUri(AccountLinkingRequest.getEndpointURL(authData.getAuthServerUrl()));
        builder.setDisclaimerFlag(disclaimerYn);
        builder.setReturnType(returnType);
        // The state is set before the check below, so even a request built without auth data
        // carries a fresh 32-character token. It is null if token generation fails.
        builder.setState(generateRandomUrlSafeToken(32));
        // Auth data is attached only when both the auth code and the server URL are non-empty;
        // otherwise the request holds just the endpoint, flags and state.
        if(TextUtils.isEmpty(authData.getAuthCode())
           || TextUtils.isEmpty(authData.getAuthServerUrl())){
            GMLog.e(TAG,"generateAccountLinkUri",
                    "auth code or authServerUrl is empty");
            return builder.build();
        }
        // A failure inside setAuthData is logged, and the request is still built without the auth
        // data.
        try{
            builder.setAuthData(authData);
        }catch (Exception e){
            GMLog.e(TAG,"generateAccountLinkingRequest",
                    "Exception",e);
        }
        return builder.build();
    }

    public static JSONObject generateAccountLinkingJsonResponse(AccountLinkingResponse response) {
        return generateAccountLinkingJsonResponse(response, "com.spotify.w-spotify");
    }

    /**
     * Produces requestType "linking" plus to, result and reason. Error ALP_1001 gives fail/1 and
     * any other error code gives fail/0. With no error code, an EMPTY type gives fail/2 and
     * anything else gives success/0.
     */
    public static JSONObject generateAccountLinkingJsonResponse(AccountLinkingResponse response, String where) {
        GMLog.d(TAG, "generateAccountLinkingJsonResponse", "where = "+where);
        JSONObject resultJsonObject = new JSONObject();
        try {
            resultJsonObject.put("requestType", "linking");

            // A null destination falls back to the same default that the one-argument overload
            // passes.
            if (null != where) {
                resultJsonObject.put("to", where);
            } else {
                resultJsonObject.put("to", "com.spotify.w-spotify");
            }

            // The error code takes precedence; the response type is read only when there is no
            // error code.
            if (null != response.getErrorCode()) {
                switch (response.getErrorCode()) {
                    case "ALP_1001":
                        resultJsonObject.put("result", "fail");
                        resultJsonObject.put("reason", 1);
                        break;
                    default:
                        resultJsonObject.put("result", "fail");
                        resultJsonObject.put("reason", 0);
                        break;
                }
            }
            else {
                if (response.getType().equals(AccountLinkingResponse.Type.EMPTY)) {
                    resultJsonObject.put("result", "fail");
                    resultJsonObject.put("reason", 2);
                } else {
                    resultJsonObject.put("result", "success");
                    resultJsonObject.put("reason", 0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJsonObject;
    }

    /**
     * Returns exactly tokenLenght ASCII letters and digits. It returns null when the length is 0
     * or negative, or when the generator cannot be obtained.
     */
    public static String generateRandomUrlSafeToken(int tokenLenght) {
        String token = null;

        if (tokenLenght > 0) {
            try {
                if (securerandom == null) {
                    securerandom = SecureRandom.getInstance(AccountLinkingUtil.ALGM_NAME_RNG_SHA1);
                }

                char[] buf = new char[tokenLenght];
                // _length counts down and indexes the slot being filled; because of the
                // post-decrement, the first slot written is tokenLenght-1.
                int _length = tokenLenght;
                int chint;
                char ch;

                // Fill the buffer from the end; rejected characters are retried
                while (_length-- != 0) {
                    // nextInt(94)+32 yields 32..125, the printable ASCII range from space to '}'.
                    chint = securerandom.nextInt(94) + 32;
                    ch = (char) chint;
                    // A draw that is not a letter or digit bumps _length back, so the same slot is
                    // drawn again. For example, '#' (35) leaves the slot empty for the next pass.
                    if (Character.isLetter(ch) || Character.isDigit(ch)) {
                        if ((chint < 56320) || (chint > 57343)) {
                            if ((chint < 55296) || (chint > 56191)) {
                                if ((chint < 56192) || (chint > 56319)) {
                                    buf[_length] = ch;
                                } else {
                                    _length = _length + 1;
                                }
                            } else if (_length != 0) {
                                chint = 56320;
                                buf[_length] = (char) (chint + securerandom.nextInt(128));
                                _length = _length - 1;
                                buf[_length] = ch;
                            } else {
                                _length = _length + 1;
                            }
                        } else if (_length != 0) {
                            buf[_length] = ch;
                            chint = 55296;
                            _length = _length - 1;
                            buf[_length] = (char) (chint + securerandom.nextInt(128));
                        } else {
                            _length = _length + 1;
                        }
                    } else {
                        _length = _length + 1;
                    }
                }
                token = new String(buf).replace("+", "-").replace("/", "_");
            } catch (Exception e) {
                GMLog.e(TAG, "generateRandomUrlSafeToken",
                        "Exception", e);
                token = null;
            }
        } else
            token = null;
        return token;
    }

    /**
     * Uses the standard Base64 alphabet with padding on a single line, so the output may contain
     * '+', '/' and '='.
     */
    public static String base64Encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String base64String) {
        return Base64.decode(base64String, Base64.NO_WRAP);
    }

    /**
     * Digests the UTF-8 bytes and Base64-encodes the result; SHA-256 gives 32 bytes, i.e. 44
     * characters. Returns null for an unknown algorithm or null input.
     */
    public static String hashData(String plainStr, String algm) {
        String resultStr = null;
        MessageDigest algorithm;
        try {
            algorithm = MessageDigest.getInstance(algm);
            byte[] digest = algorithm.digest(plainStr.getBytes(ENC_NAME_UTF_8));
            resultStr = AccountLinkingUtil.base64Encode(digest);
        } catch (Exception e) {
            GMLog.e(TAG, "hashData",
                    "Exception", e);
        }
        return resultStr;
    }

    /////////////////////////////////////////////////////////////////////////////////
    //          AES-GCM ENCRYPTION/DECRYPTION INTERFACE
    /////////////////////////////////////////////////////////////////////////////////
    public static String encryptStringAESGCM(String textToEncrypt, String fixedVault) {
        String encryptedString = null;
        try {
            String key = fixedVault.substring(LENGTH_AES_KEY_BEGIN_INDEX,
                    LENGTH_AES_KEY_END_INDEX);
            // Because the key is the vault's own prefix, indexOf(key) is 0 and these bounds reduce
            // to 32 and 44.
            String iv = fixedVault.substring(fixedVault.indexOf(key) + key.length(),
                    fixedVault.indexOf(key) + key.length() + GCM_NONCE_LENGTH);
            SecretKeySpec secretkeySpec = new SecretKeySpec(key.getBytes(), ALGM_NAME_AES);
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(GCM_TAG_LENGTH*8, iv.getBytes());
            Cipher cipher = Cipher.getInstance(ALGM_NAME_AES_GCM_NO_PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, secretkeySpec, gcmParameterSpec);

            // doFinal appends the 12-byte tag, so a 5-byte plaintext becomes 17 bytes, i.e. 24
            // Base64 characters.
            byte[] encryptedBytes = cipher.doFinal(textToEncrypt.getBytes());
            encryptedString = AccountLinkingUtil.base64Encode(encryptedBytes);
            // URL encoding turns '+', '/' and '=' into %2B, %2F and %3D; decryptStringAESGCM
            // undoes this step first.
            encryptedString = URLEncoder.encode(encryptedString, "UTF-8");
        }catch(Exception e) {
            GMLog.e(TAG,"encryptStringAESGCM",
                    "Exception",e);
            encryptedString = null;
        }

        return encryptedString;
    }
    /**
     * Needs the same vault as encryption. A different vault, altered text or malformed input makes
     * the tag check or decoding throw, and the method returns null.
     */
    public static String decryptStringAESGCM(String textToDecrypt, String fixedVault) {
        String decryptedString = null;
        try {
            String key = fixedVault.substring(LENGTH_AES_KEY_BEGIN_INDEX,
                    LENGTH_AES_KEY_END_INDEX);
            String iv = fixedVault.substring(fixedVault.indexOf(key) + key.length(),
                    fixedVault.indexOf(key) + key.length() + GCM_NONCE_LENGTH);
            SecretKeySpec secretkeySpec = new SecretKeySpec(key.getBytes(), ALGM_NAME_AES);
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(GCM_TAG_LENGTH*8, iv.getBytes());
            Cipher cipher = Cipher.getInstance(ALGM_NAME_AES_GCM_NO_PADDING);
            cipher.init(Cipher.DECRYPT_MODE, secretkeySpec, gcmParameterSpec);
            // URL decoding must come before Base64 decoding, the reverse of the encryption order.
            byte[] base64DecodedBytes = AccountLinkingUtil.base64Decode(
                    URLDecoder.decode(textToDecrypt, "UTF-8"));
            byte[] plaintText = cipher.doFinal(base64DecodedBytes);
            decryptedString = new String(plaintText);
        }catch(Exception e){
            GMLog.e(TAG,"decryptStringAESGCM",
                    "Exception",e);
            decryptedString = null;
        }

        return decryptedString;
    }

    /**
     * A null context makes this a no-op. apply updates the in-memory values at once and writes to
     * disk asynchronously.
     */
    public static void saveStringToSharedPreference(Context mContext, String key, String value) {
        GMLog.d(TAG, "saveStringToSharedPreference - [key]" + key + ", [value]" + value);
        if (mContext == null) {
            return;
        }
        SharedPreferences sharedPref = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns defValue when the context is null or the key is absent.
     */
    public static String getStringFromSharePreference(Context mContext, String key, String defValue) {
        if (mContext == null) {
            return defValue;
        }
        SharedPreferences sharedPref = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        return sharedPref.getString(key, defValue);
    }

    /**
     * Shares the file with the string helpers; reading with getInt a key that was stored with
     * putString throws ClassCastException.
     */
    public static void saveIntToSharedPreference(Context mContext, String key, int value) {
        GMLog.d(TAG, "saveStringToSharedPreference - [key]" + key + "[value]" + String.valueOf(value));
        if (mContext == null) {
            return;
        }
        SharedPreferences sharedPref = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getIntFromSharePreference(Context mContext, String key, int defValue) {
        if (mContext == null) {
            return defValue;
        }
        SharedPreferences sharedPref = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        return sharedPref.getInt(key, defValue);
    }

    /**
     * The disclaimer task calls this from onPostExecute on the main thread. Success carries the
     * server's true/false answer; failure carries the HTTP code, the parsed fault code and the
     * description.
     */
    public interface AsyncTaskCallback {
        public void onSuccessfulCommunication(boolean value);

        public void onFailedCommunication(int errorCode, String errorMessage, String errorDescription);
    }

    /**
     * A one-shot task started with execute(apiServerHost, accessToken, userId, clientId). The
     * background work writes the result fields, and onPostExecute reads them once that work has
     * finished.
     */
    public static class AccountLinkingDisclaimer extends AsyncTask<String, String, Void> {
        private URL url = null;
        private String mAPIServerUrl;
        private String mUserID = null;
        private String mClientID = null;
        private String mAccessToken = null;
        /**
         * Stays 0 when the request fails before a response code is recorded.
         */
        private int mResponseHttpCode = 0;
        private String mResponseFaultCode = null;
        private String mDescription = null;
        private int mResult = 0;
        private String successfulResponseStr = "OK";

        public AsyncTaskCallback mAsyncTaskCallback;

        private Context mContext = null;

        /**
         * The values mResult can hold; onPostExecute maps each one to a callback.
         */
        private final int HTTP_OK_AND_ACCOUNTLINKING_TRUE = 0;
        private final int HTTP_OK_AND_ACCOUNTLINKING_FALSE = 1;
        private final int HTTP_FAULT_COMMUNICATION_FAIL = 2;

        public AccountLinkingDisclaimer(Context context, AsyncTaskCallback asyncTaskCallback) {
            GMLog.d(TAG, "AccountLinkingDisclaimer", "constructor");
            mContext = context;
            mAsyncTaskCallback = asyncTaskCallback;
        }

        @Override
        protected Void doInBackground(String... params) {
            GMLog.d(TAG, "doInBackground");

            // params must hold at least four entries, in exactly this order.
            mAPIServerUrl = params[0];
            mAccessToken = params[1];
            mUserID = params[2];
            mClientID = params[3];

            setURL(mAPIServerUrl, mUserID, mClientID);

            // Preset to failure so that an exception anywhere in the request leaves the failure
            // outcome.
            mResult = HTTP_FAULT_COMMUNICATION_FAIL;
            requestToAPIServerforDisclaimer(mAccessToken, mUserID);
            Log.w(TAG, "doInBackground - result : " + mResult);

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);

            GMLog.d(TAG, "onPostExecute - mResult:" + mResult);

            // Without a callback the outcome is simply discarded.
            if (mAsyncTaskCallback != null) {
                switch (mResult) {
                    case HTTP_OK_AND_ACCOUNTLINKING_TRUE:
                        mAsyncTaskCallback.onSuccessfulCommunication(true);
                        break;
                    case HTTP_OK_AND_ACCOUNTLINKING_FALSE:
                        mAsyncTaskCallback.onSuccessfulCommunication(false);
                        break;
                    case HTTP_FAULT_COMMUNICATION_FAIL:
                        GMLog.d(TAG, "onPostExecute - Code : " + mResponseHttpCode + "faultCode: " + mResponseFaultCode + ", Description: " + mDescription);
                        mAsyncTaskCallback.onFailedCommunication(mResponseHttpCode, mResponseFaultCode, mDescription);
                        break;
                }
            }

            cancel(true);
        }

        public void setURL(String apiServerUrl, String userID, String clientId) {
            GMLog.d(TAG, "serURL");

            try {
                final String HTTP_SCHEME = "https";
                final String AUTHORITY = apiServerUrl;
                final String DIRECTORY_VERSION = "v2";
                final String DIRECTORY_PROFILE = "profile";
                final String DIRECTORY_USER1 = "user";
                final String DIRECTORY_USER2 = "user";
                final String DIRECTORY_DISCLAIMER = "disclaimer";
                final String QUERY_USERID = "userID";
                final String QUERY_APPID = "appID";

                Uri.Builder builder = new Uri.Builder();
                builder.scheme(HTTP_SCHEME)
                        .authority(AUTHORITY)
                        .appendPath(DIRECTORY_VERSION)
                        .appendPath(DIRECTORY_PROFILE)
                        .appendPath(DIRECTORY_USER1)
                        .appendPath(DIRECTORY_USER2)
                        .appendPath(DIRECTORY_DISCLAIMER)
                        .appendQueryParameter(QUERY_USERID, userID)
                        .appendQueryParameter(QUERY_APPID, clientId);

                this.url = new URL(builder.build().toString());
                GMLog.d(TAG, "setURL", "request string: " + this.url.toString());
            } catch (Exception e) {
                GMLog.e(TAG, "setURL", "Exception", e);
            }
        }

        public URL getURL() {
            return this.url;
        }

        /**
         * If url is null, url.toString() throws; the catch logs it and mResult stays at failure.
         * The finally block disconnects on every path.
         */
        public void requestToAPIServerforDisclaimer(String accessToken, String userID) {
            HttpURLConnection conn = null;
            try {
                URL url = this.getURL();
                GMLog.d(TAG, "requestDisclaimer - request " + url.toString());
                conn = (HttpURLConnection) url.openConnection();

                // Http Request setting
                conn.setRequestMethod("GET");
                // The app id header is a fixed literal; the user id and token come from the
                // execute parameters.
                conn.addRequestProperty("x-osp-appId", "YOUR_APP_ID");
                conn.addRequestProperty("x-osp-userId", userID);
                conn.addRequestProperty("authorization", "Bearer " + accessToken);

                // request
                int responseCode = conn.getResponseCode();

                this.responseFromAPIserverAboutDisclaimer(responseCode, conn);
            } catch (Exception e) {
                Log.e(TAG, "requestDisclaimer - Exception: " + e.toString());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * mResponseHttpCode is set only when reading the body finishes without an exception.
         */
        public void responseFromAPIserverAboutDisclaimer(int responseCode, HttpURLConnection conn) {
            BufferedReader br = null;
            try {
                Log.w(TAG, "responseDisclaimer - responseCode: " + responseCode);

                String inputLine = null;
                StringBuilder response = new StringBuilder();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    while ((inputLine = br.readLine()) != null) {
                        response.append(inputLine);
                        response.append("\n");
                    }
                    GMLog.d(TAG, "responseDisclaimer : " + response.toString());

                    // This is a substring search, not a JSON parse. A body containing "true"
                    // anywhere wins even if it also contains "false". With neither, mResult stays
                    // at failure while the description becomes "OK".
                    if (response.toString().contains("true")) {
                        mResult = HTTP_OK_AND_ACCOUNTLINKING_TRUE;
                    } else if (response.toString().contains("false")) {
                        mResult = HTTP_OK_AND_ACCOUNTLINKING_FALSE;
                    }

                    mDescription = successfulResponseStr;
                    // Disconnect the HttpURLConnection
                    conn.disconnect();
                } else {
                    // Tags are found only when opening and closing tag sit on the same line, and
                    // later matches overwrite earlier ones. For "<code>X</code>": codeStart is 0,
                    // codeEnd is 7 ≥ 6, giving "X". If getErrorStream returns null, the
                    // InputStreamReader constructor throws and the HTTP code stays unset.
                    br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));

                    while ((inputLine = br.readLine()) != null) {
                        String faultCodeStr = "<code>";
                        String faultCodeEndStr = "</code>";
                        int codeStart = inputLine.indexOf(faultCodeStr);
                        int codeEnd = inputLine.indexOf(faultCodeEndStr);
                        if (codeStart >= 0 && codeEnd >= codeStart + faultCodeStr.length()) {
                            mResponseFaultCode = inputLine.substring(codeStart + faultCodeStr.length(), codeEnd);
                        }
                        String descriptionStr = "<message>";
                        String descriptionEndStr = "</message>";
                        int descStart = inputLine.indexOf(descriptionStr);
                        int descEnd = inputLine.indexOf(descriptionEndStr);
                        if (descStart >= 0 && descEnd >= descStart + descriptionStr.length()) {
                            mDescription = inputLine.substring(descStart + descriptionStr.length(), descEnd);
                        }
                        response.append(inputLine);
                        response.append("\n");
                    }
                    // Any non-200 status counts as failure, whatever the body says.
                    mResult = HTTP_FAULT_COMMUNICATION_FAIL;
                    GMLog.d(TAG, "responseDisclaimer line : " + inputLine);
                    GMLog.d(TAG, "responseDisclaimer - ResponseFaultCode : " + mResponseFaultCode);
                    GMLog.d(TAG, "responseDisclaimer - Description : " + mDescription);

                    // Disconnect the HttpURLConnection
                    conn.disconnect();
                }
                mResponseHttpCode = responseCode;
            } catch (Exception e) {
                Log.w(TAG, "responseDisclaimer - Exception: " + e.toString());
            } finally {
                // The reader is closed whether or not parsing threw.
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (Exception e) {
                    GMLog.e(TAG, "responseDisclaimer", "Exception: ", e);
                }
            }

        }
    }

    /**
     * An instance method that shares the nested class's name. Each call builds a new task, since
     * an AsyncTask can run only once. An exception from execute is logged, and no callback fires.
     */
    public void AccountLinkingDisclaimer(Context context, String mAPIServerUrl, String mAccessToken, String mUserID, String mClientID, AsyncTaskCallback mAsyncTaskCallback) {
        GMLog.d(TAG, "AccountLinkingDisclaimer");
        try {
            AccountLinkingDisclaimer accountLinkingDisclaimer = new AccountLinkingDisclaimer(context, mAsyncTaskCallback);
            accountLinkingDisclaimer.execute(mAPIServerUrl, mAccessToken, mUserID, mClientID);
        } catch (Exception e) {
            GMLog.e(TAG, "AccountLinkingDisclaimer", "Exception", e);
        }
    }

}
