/*
 * Looks up accounts of the "com.osp.app.signin" type on the device, builds intents that open its
 * sign-in and settings screens, and checks access tokens against a remote HTTPS API. Account
 * queries all go through getAccountArray, and the intents are started with a popup fallback when
 * the first screen can't be launched. Token and profile lookups build a header Bundle and pass it
 * to SARequestTask, which opens the connection and returns the whole response body as a string.
 * parseSAResult then pulls named XML tags into a Bundle, or parseDataFromProfileInfo reads one
 * JSON key. No state is shared between calls apart from the constants.
 */
package com.samsung.android.hostmanager.sharedlib.samsungaccount;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SamsungAccountUtils {
    private static final String TAG = "SA::" + SamsungAccountUtils.class.getSimpleName();
    private static final int GET_REQ_MODE = 0;
    private static final int POST_REQ_MODE = 1;
    public static final int URL_TYPE_API = 0;
    public static final int URL_TYPE_AUTH = 1;

    public static final String SAMSUNG_ACCOUNT_TYPE = "com.osp.app.signin";// Samsung Account TYPE defined in Samsung Account

    /**
     * Returns null when the context or AccountManager is missing, so callers must tell null apart
     * from an empty array; both mean no account here.
     */
    public static Account[] getAccountArray(Context context, final String type) {
        if (context != null) {
            AccountManager am = AccountManager.get(context);
            if (am != null) {
                Account[] a_samsung_acc = am.getAccountsByType(type);
                return a_samsung_acc;
            } else {
                Log.e(TAG, "isSignedIn() AccountManager is null, return false");
            }
        } else {
            Log.e(TAG, "isSignedIn() context is still null, return false");
        }
        return null;
    }

    /**
     * Falls back to "" when there is no account, so the result is never null; with several
     * accounts only the first one's name is used.
     */
    public static String getSALoginID(Context context) {
        String loginID = "";
        Account[] accounts = getAccountArray(context, SAMSUNG_ACCOUNT_TYPE);
        if (accounts != null && accounts.length > 0) {
            loginID = accounts[0].name;
        }
        return loginID;
    }

    /**
     * True as soon as at least one account of the type exists, whichever one it is.
     */
    public static boolean isSignedIn(Context context) {
        boolean isSignIn = false;

        Account[] accounts = getAccountArray(context, SAMSUNG_ACCOUNT_TYPE);
        if (accounts != null && accounts.length > 0) {
            isSignIn = true;
        }
        return isSignIn;
    }

    /**
     * Returns 0 on anything below Android O, when the package isn't installed, or when context is
     * null (the NullPointerException is caught). On O and P it reads the int versionCode of one
     * package; from Q on it reads the long version code of the account package itself.
     */
    public static long getSamsungAccountVersion(Context context) {
        long versionCode = 0;
        try {
            // get the samsung account version code for targeting proper intent
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.P)
            {
                PackageInfo pi = context.getPackageManager().getPackageInfo("com.samsung.android.mobileservice", 0);
                if (pi != null) {
                    versionCode = pi.versionCode;
                }
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                // from Android Q on, the version code is read as long
                PackageInfo pi = context.getPackageManager().getPackageInfo("com.osp.app.signin", 0);
                if (pi != null) {
                    versionCode = pi.getLongVersionCode();
                }
            }
        } catch (PackageManager.NameNotFoundException | NullPointerException e1) {
            Log.w(TAG, "SamsungAccount package not exist");
        }
        Log.i(TAG, "getSamsungAccountVersion() versionCode : " + versionCode);
        return versionCode;
    }

    /**
     * The default action is kept below Android O, because short-circuit evaluation then skips the
     * version lookup. It is replaced on O and later only when the installed version is above the
     * fixed threshold.
     */
    public static Intent getSamsungAccountSettingIntent(Context context){
        Intent intent = new Intent("com.solvalor.action.samsungaccount.accountsetting");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getSamsungAccountVersion(context) > 420000000) {
            intent.setAction("com.samsung.android.samsungaccount.action.OPEN_SASETTINGS");
        }
        return intent;
    }
    /**
     * Builds the full add-account screen intent; extras carry the caller's package and the mode
     * the sign-in activity expects.
     */
    public static Intent getSamsungAccountIntent(String packageName) {
        Log.i(TAG, "SCS::UI::launchSamsungAccountLogin() ");

        Intent i = new Intent("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
        i.putExtra("client_id", "YOUR_CLIENT_ID"); //client ID of the calling application.
        i.putExtra("client_secret", "YOUR_CLIENT_SECRET"); //Client Secret of the calling application.
        i.putExtra("mypackage", packageName); //package name of the calling application.
        i.putExtra("OSP_VER", "OSP_02");
        i.putExtra("MODE", "ADD_ACCOUNT");
        return i;
    }
    /**
     * Same credentials and package extras as getSamsungAccountIntent, but aimed at the popup
     * sign-in action and without the MODE extra.
     */
    public static Intent getSamsungAccountIntentPopupInterface(String packageName) {
        Log.i(TAG, "SCS::UI::launchSamsungAccountLoginPopup() ");
        Intent i = new Intent("com.solvalor.action.samsungaccount.SIGNIN_POPUP");
        i.putExtra("client_id", "YOUR_CLIENT_ID"); //client ID of the calling application.
        i.putExtra("client_secret", "YOUR_CLIENT_SECRET"); //Client Secret of the calling application.
        i.putExtra("mypackage", packageName); //package name of the calling application.
        i.putExtra("OSP_VER", "OSP_02");
        i.putExtra("theme", "light"); // always light theme
        return i;
    }
    /**
     * A null activity silently does nothing. If the popup intent also has no handler, its
     * exception propagates to the caller.
     */
    public static void launchSamsungAccountLogin(Activity context, int requestCode) {

        if (context != null) {
            String packageName = context.getPackageName();
            try {
                // fall back to the sign in popup interface if the add account screen can't be started
                context.startActivityForResult(SamsungAccountUtils.getSamsungAccountIntent(packageName), requestCode);
            } catch (Exception e) {
                context.startActivityForResult(SamsungAccountUtils.getSamsungAccountIntentPopupInterface(packageName), requestCode);
            }
        }
    }

    /**
     * Unlike the Activity overload, the caller supplies the package name; the same fallback and
     * propagation rules apply.
     */
    public static void launchSamsungAccountLogin(Fragment fragment, String packageName, int requestCode) {
        if (fragment != null) {
            try {
                // fall back to the sign in popup interface if the add account screen can't be started
            fragment.startActivityForResult(SamsungAccountUtils.getSamsungAccountIntent(packageName), requestCode);
            } catch (Exception ae) {
                fragment.startActivityForResult(SamsungAccountUtils.getSamsungAccountIntentPopupInterface(packageName), requestCode);
            }
        }
    }

    /**
     * A null Bundle (token unknown to the server) becomes an exception here. A missing user ID tag
     * gives a null return instead.
     */
    public static String getUserIdFromTokenValidation(Context context, final String accessToken, final String apiUrl,
        SARequestAppInfo.SERVICE_ID serviceId) throws Exception {
        Bundle result = getUserIdAndTokenValidationInternal(context,
            accessToken,
            apiUrl,
            serviceId
        );
        if (result != null) {
            return result.getString("authenticateUserID");
        } else {
            throw new Exception("getUserIdFromTokenValidation() result bundle is null, unexpected situation");
        }
    }
    /**
     * Returns false both for a null Bundle and for a reply whose code and description don't match;
     * transport failures still throw.
     */
    public static boolean getUserIdAndTokenValidation
        (Context context,
         final String accessToken,
         final String apiUrl,
         SARequestAppInfo.SERVICE_ID serviceId) throws Exception {
        Bundle result = getUserIdAndTokenValidationInternal(context, accessToken, apiUrl, serviceId);
        boolean isValid = false;
        if (result != null) {
            isValid = parseValidationFromXML(result);
        }
        return isValid;
    }
    /**
     * Returns null when the server reports the token as not found. It rethrows network failures as
     * UnknownHostException and wraps everything else in a plain Exception, so callers lose the
     * original exception type.
     */
    private static Bundle getUserIdAndTokenValidationInternal
        (Context context,
         final String authorizeToken,
         final String server_api_url,
         SARequestAppInfo.SERVICE_ID appInfo) throws Exception {
        Exception thrown = null;

        String param = "/v2/license/security/authorizeToken?authToken=" + authorizeToken;
        Bundle result = null;
        try {
            Bundle header = new Bundle();
            // Client ID and secret are joined with a colon and Base64-encoded without line
            // wrapping. A newline would break the Authorization header value.
            String id_secret = appInfo.getClientId() + ":" + appInfo.getClientSecret();
            header.putString("Authorization", "Basic " + Base64.encodeToString(id_secret.getBytes(), Base64.NO_WRAP));
            header.putString("x-osp-appId", appInfo.getClientId());
            header.putString("x-osp-clientosversion", String.valueOf(Build.VERSION.SDK_INT));
            header.putString("x-osp-clientmodel", Build.MODEL);
            String packageName = context.getPackageName();
            header.putString("x-osp-packagename", packageName);
            // A failed package version lookup only drops that one header; the request still goes
            // out.
            try {
                String packageVersion = context.getPackageManager().getPackageInfo(packageName,0).versionName;
                header.putString("x-osp-packageversion", (packageVersion));
            } catch(Exception e){
                e.printStackTrace();
            }
            // Passing the token lets SARequestTask derive the host from it when server_api_url is
            // empty.
            String responseString = SARequestTask(GET_REQ_MODE, server_api_url, param, authorizeToken, header);

            String tags[] = {"authorizeCode", "authorizeDesc", "authenticateUserID"};
            result = parseSAResult(responseString, tags);

        } catch (FileNotFoundException e) {
            // HttpURLConnection.getInputStream throws FileNotFoundException for 404-type
            // responses, so the call returns null rather than throwing.
            Log.e(TAG, "getUserIdAndTokenValidationInternal() FileNotFoundException, it occurs when server doesn't have token, should return validation false");
            //when file not found, the token may be expired
            //just return false.
            result = null;

        } catch (UnknownHostException e) {
            e.printStackTrace();
            thrown = new UnknownHostException("SCS::getUserIdAndTokenValidationInternal()::UnknownHostException network has some problems, " + e.getMessage());
        }
        catch (Exception e) {
            e.printStackTrace();
            thrown = new Exception("SCS::getUserIdAndTokenValidationInternal()::Exception other unknown problems, " + e.getMessage());
        }
        if (thrown != null) {
            throw thrown;
        }

        return result;
    }

    /**
     * Returns the value of dataKey from the JSON profile, or null when the request fails or the
     * key or JSON is missing. Every exception is logged and swallowed, so callers only ever see
     * null.
     */
    public static String getUserProfileInfo(final String accessToken, final String apiUrl, final String guid, final String dataKey) {

        String responseString = null;

        try {
            String client_id = SARequestAppInfo.SERVICE_ID.HM.getClientId();
            Bundle header = new Bundle();
            header.putString("x-osp-appId", client_id);
            header.putString("Authorization", "Bearer " + accessToken);
            header.putString("x-osp-userId", guid);

            // The profile request always uses the HM client ID, regardless of which service made
            // the call.
            responseString = SARequestTask(GET_REQ_MODE, apiUrl, "/v2/profile/user/userinfo", accessToken, header);

            String country = parseDataFromProfileInfo(responseString, dataKey);

            responseString = country;

        } catch (FileNotFoundException e) {
            Log.e(TAG, "getCountryCode() FileNotFoundException, it occurs when server doesn't have token, check it later when the token is valid");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return responseString;
    }

    /**
     * Expects a non-null Bundle. An empty one, which parseSAResult gives when no requested tags
     * appear, counts as invalid.
     */
    public static boolean parseValidationFromXML(Bundle result) {

        if (!result.isEmpty()) {
            String authorizeCode = result.getString("authorizeCode");
            String authorizeDesc = result.getString("authorizeDesc");
            String authenticatedUserID = result.getString("authenticateUserID");

            Log.i(TAG, "parseValidationFromXML()"
                + " authorizeCode : " + authorizeCode
                + "authorizeDesc" + "(Success?) : " + authorizeDesc);

            // Both the code and the description must equal their fixed strings; a matching code
            // with any other description still returns false.
            if ("LIC_2101".equals(authorizeCode) && "SUCCESS".equals(authorizeDesc)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A missing key or invalid JSON is caught and gives null.
     */
    public static String parseDataFromProfileInfo(final String content, final String dataKey) throws Exception {

        String result = null;
        try {
            JSONObject jo = new JSONObject(content);
            result = jo.getString(dataKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds a host name from a type and the token's first letter. Example: type 0 with token
     * "D9x" gives "cn-api" plus the domain suffix. Type 1 with "b..." gives "us-auth2" plus the
     * suffix, because the a to c and g, h, j cases replace the prefix whatever the type. An
     * unknown type clears the suffix, so type 5 with "g..." gives just "eu-auth2". An empty token,
     * or any other letter, keeps the plain "api" or "auth" prefix.
     */
    public static String getServerUrlFromToken(int type, String value){
        String url = "";
        String domain = ".samsungosp.com";
        switch(type){
            case 0 : {
                url = "api";
            } break;
            case 1 : {
                url = "auth";
            } break;
            default:{
                domain = "";
            }
        }
        if(!TextUtils.isEmpty(value)) {
            // the first character of the token selects the region
            switch (value.toLowerCase().charAt(0)) {
                case 'a':
                case 'b':
                case 'c': {
                    url = "us-auth2";
                    break;
                }
                case 'd':
                case 'e':
                case 'f': {
                    url = "cn-"+url;
                    break;
                }
                case 'g':
                case 'h':
                case 'j': {
                    url = "eu-auth2";
                    break;
                }
            }
        }
        return url+domain;
    }

    private static String SARequestTask(int type, String server_api_url, String param, String authorizeToken, Bundle header)
            throws Exception {
        HttpURLConnection urlc = null;
        boolean success = false;
        InputStream is = null;
        Exception thrown = null;
        OutputStream out = null;
        String responseString = null;
        // The host is derived from the token only when a token is given and no URL is.
        if(!TextUtils.isEmpty(authorizeToken)&&TextUtils.isEmpty(server_api_url)){
            server_api_url = getServerUrlFromToken(0,authorizeToken);
        }
        try {
            // param already includes the path and any query string, so it is appended as is.
            String url = "https://" + server_api_url + param;
            urlc = (HttpURLConnection) new URL(url).openConnection();
            if (urlc != null) {
                switch (type) {
                    // Header Bundle entries become request headers; only GET sets a connect
                    // timeout.
                    case GET_REQ_MODE: {
                        urlc.setConnectTimeout(10000);
                        urlc.setRequestMethod("GET");
                        for(String key : header.keySet()){
                            urlc.setRequestProperty(key, header.getString(key));
                        }
                        break;
                    }
                    // For POST the header Bundle is form-encoded and written as the request body,
                    // not sent as headers.
                    case POST_REQ_MODE: {
                        urlc.setRequestMethod("POST");
                        urlc.setDoOutput(true);

                        Uri.Builder builder = new Uri.Builder();
                        for (String key:header.keySet()) {
                            builder.appendQueryParameter(key, header.getString(key));
                        }
                        String query = builder.build().getEncodedQuery();
                        out = urlc.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                        writer.write(query);
                        writer.flush();
                        writer.close();
                    }
                }
            }
            // Only set when setup finished without an exception, so the body is never read from a
            // connection that failed to configure.
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            thrown = e;

        }
        if (success && urlc != null) {
            try {
                is = urlc.getInputStream();
                // The \A delimiter makes Scanner return the whole stream as one token; an empty
                // body yields "" rather than null.
                Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
                responseString = scanner.hasNext() ? scanner.next() : "";
            } catch (Exception e) {
                e.printStackTrace();
                thrown = e;

            }
        }

        // Cleanup runs whether or not an error was recorded; the saved exception is rethrown only
        // after the connection and both streams are released.
        if (urlc != null) {
            urlc.disconnect();
        }

        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (thrown != null) {
            throw thrown;
        }
        return responseString;

    }

    /**
     * Walks every start tag and stores the text of each one whose local name is in tags. If a tag
     * repeats, the later value overwrites the earlier one. Tags that are absent are simply missing
     * from the Bundle.
     */
    private static Bundle parseSAResult(final String body, String... tags) throws Exception {

        Bundle result = new Bundle();

        StringReader reader = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            reader = new StringReader(body);
            xpp.setInput(reader);
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = xpp.getName();
                    for (String tag : tags) {
                        if (TextUtils.equals(tagName, tag)) {
                            // nextText moves the parser to the matching end tag, so the following
                            // next() resumes after this element.
                            result.putString(tag, xpp.nextText());
                        }
                    }
                }
                eventType = xpp.next();
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        return result;
    }

}
