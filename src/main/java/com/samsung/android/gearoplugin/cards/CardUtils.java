/*
 * Static helpers for the home cards: preference storage for the card order name and the
 * health-card hidden flag, enabling or dimming setting rows, locale, region and network checks, a
 * version comparison, and lookups in a paired device's files. Preference keys go through
 * HostManagerUtils.getModelSpecificPrefName before use. The file checks share one path layout: the
 * encryption context's files directory, then the address path, then the device type folder. No
 * method keeps state between calls.
 */
package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.CardDoubleTextMenuLayout;
import com.samsung.android.gearoplugin.activity.setting.items.CardSingleMenuLayout;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.home.setting.Settings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.watchface.presentation.activity.WatchFaceMainActivity;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class CardUtils {
    private static final String TAG = CardUtils.class.getSimpleName();

    public static final String HOME_TAB_FOLDER = "home_tab_folder";
    private static final float MENU_ENABLED_ALPHA_VALUE = 1.0f;
    private static final float MENU_DISABLED_ALPHA_VALUE = 0.4f;
    /**
     * Base names only: each reaches storage through getModelSpecificPrefName, except
     * SHEALTH_CARD_HIDE_PREF_NAME, which is used unchanged as the preferences file name.
     */
    private static final String CARDS_ORDER_PREF_NAME = "Cards_Order";
    private static final String SHEALTH_CARD_HIDE_PREF_KEY = "SHEALH_CARD_HIDE_PREF_KEY";
    private static final String SHEALTH_CARD_HIDE_PREF_NAME = "SHEALH_CARD_HIDE_PREF_NAME";

    private CardUtils() {
    }

    public static String getCardsOrderPrefName(Context context) {
        return HostManagerUtils.getModelSpecificPrefName(context, CARDS_ORDER_PREF_NAME);
    }

    /**
     * Writes to the fixed file under the model-specific form of the key; getSHealthCardHidePref
     * builds the key the same way, which is what lets it read the value back.
     */
    public static void setSHealthCardHidePref(Context context, boolean hideVal) {
        String prefKey = HostManagerUtils.getModelSpecificPrefName(context, SHEALTH_CARD_HIDE_PREF_KEY);
        HostManagerUtils.setBooleanPrefWithFilename(context, SHEALTH_CARD_HIDE_PREF_NAME, prefKey, hideVal);
        Log.i(TAG,"setSHealthCardHidePref: prefKey: " + prefKey + ", hideVal: " + hideVal);
    }

    public static boolean getSHealthCardHidePref(Context context) {
        String prefKey = HostManagerUtils.getModelSpecificPrefName(context, SHEALTH_CARD_HIDE_PREF_KEY);
        boolean hideVal = HostManagerUtils.getBooleanPrefWithFilename(context, SHEALTH_CARD_HIDE_PREF_NAME, prefKey);
        Log.i(TAG,"getSHealthCardHidePref: prefKey: " + prefKey + ", hideVal: " + hideVal);
        return hideVal;
    }

    /**
     * Enables or disables the row and sets its alpha to match (1.0 or 0.4). The setting is only
     * logged, but name() is called on it, so it must not be null; the other two overloads follow
     * the same steps.
     */
    public static void updateMenuStatus(final RelativeLayout layout, final boolean bEnable, Settings setting,
                                        final Context context) {
        Log.i(TAG, "layout :: " + layout + " bEnable:  " + bEnable + " setting: " + setting.name());
        layout.setEnabled(bEnable);
        setAlpha(layout, bEnable);
    }

    public static void updateMenuStatus(final CardSingleMenuLayout layout, final boolean bEnable, Settings setting,
                                        final Context context) {
        Log.i(TAG, "layout :: " + layout + " bEnable:  " + bEnable + " setting: " + setting.name());
        layout.setEnabled(bEnable);
        setAlpha(layout, bEnable);
    }

    public static void updateMenuStatus(final CardDoubleTextMenuLayout layout, final boolean bEnable, Settings setting,
                                        final Context context) {
        Log.i(TAG, "layout :: " + layout + " bEnable:  " + bEnable + " setting: " + setting.name());
        layout.setEnabled(bEnable);
        setAlpha(layout, bEnable);
    }

    private static void setAlpha(View view, boolean bEnable) {
        view.setAlpha(bEnable ? MENU_ENABLED_ALPHA_VALUE : MENU_DISABLED_ALPHA_VALUE);
    }

    /**
     * The null check runs first, so IsAvailable is never called on a missing host manager object.
     */
    public static boolean isBackendAvailable() {
        return BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable();
    }

    /**
     * Only the language part of the locale is compared, so ja_JP and a bare ja both match; an
     * empty language gives false.
     */
    public static boolean isJapanese(Context mContext){
        Locale locale = mContext.getResources().getConfiguration().locale;
        String currentLanguage = locale.getLanguage();
        Log.i(TAG, "current Language : " + currentLanguage );
        if(!TextUtils.isEmpty(currentLanguage))
        {
            return "ja".equals(currentLanguage);
        }
        return false;
    }

    /**
     * Counts as available only when there is an active network and its type is Wi-Fi or mobile;
     * any other type gives false, as does a missing ConnectivityManager.
     */
    public static boolean isNetworkAvailable(Context context) {
        Log.i(TAG, "isNetworkAvailable: ");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            Log.i(TAG, "isNetworkAvailable: cm null!");
            return false;
        }
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean isNetworkAvailable = netInfo != null
                && (isMobileOrWifi(netInfo));

        if (!isNetworkAvailable) {
            Log.i(TAG, "isNetworkAvailable: " + isNetworkAvailable);
        }

        return isNetworkAvailable;
    }

    private static boolean isMobileOrWifi(NetworkInfo netInfo) {
        return netInfo.getType() == ConnectivityManager.TYPE_WIFI || netInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * A null context does nothing. The cast means the toast is shown only when the context is a
     * WatchFaceMainActivity; any other context throws ClassCastException before makeText, and that
     * is caught and logged.
     */
    public static void showNoNetworkToast(Context context) {
        if (context == null) {
            return;
        }

        try {
            WatchFaceMainActivity weaFaceActivity = (WatchFaceMainActivity) context;
            Toast.makeText(context, context.getResources().getString(R.string.banner_card_error_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, "showNoNetworkToast: error: ", e);
        }
    }

    public static String getSettingVersion(String deviceID) {
        String settingVersion = HostManagerInterface.getInstance().getXmlVersion(deviceID);
        Log.i(TAG, "getSettingVersion : " + settingVersion);
        return settingVersion;
    }

    /**
     * Parses the first two dot-separated numbers; any failure, a null string included, is logged
     * and leaves the unparsed parts at -1. Examples: "5.5" and "6.0" give true, "5.4" gives false,
     * "6" gives true because the major part alone exceeds 5, and "5" gives false because the minor
     * part stays -1.
     */
    public static boolean isOverTizen5point5(String settingVersion) {
        int majorVersion = -1;
        int minorVersion = -1;
        try {
            StringTokenizer st = new StringTokenizer(settingVersion, ".");
            majorVersion = Integer.parseInt(st.nextToken());
            minorVersion = Integer.parseInt(st.nextToken());

        } catch (Error | Exception e) {
            Log.w(TAG, "isOverTizen5point5" + e.getMessage());
        }
        if (majorVersion > 5
                || (majorVersion == 5 && minorVersion >= 5))
            return true;
        else
            return false;
    }

    /**
     * Fixed answers that ignore the device: isNoblesse always returns true, while isRenaissance
     * and isGalileo always return false.
     */
    public static boolean isNoblesse() {
        return true;
    }

    public static boolean isRenaissance() {
        return false;
    }

    public static boolean isGalileo() {
        return false;
    }

    /**
     * Checks run in order and stop at the first true. An exception from any of them gives false.
     */
    public static boolean isJapanModel(Context mContext) {
        try {
            return Utilities.isJPNModel() || isJapaneseMCC(mContext) || HostManagerUtils.isJapanModel(mContext);
        } catch (Exception e) {
            Log.i(TAG, "isJapanModel: Error: " + e);
        }
        return false;
    }

    /**
     * A null code matches neither "440" nor "441" and so gives false.
     */
    public static boolean isJapaneseMCC(Context context) {
        String mcc = SharedCommonUtils.getMCC(context);
        Log.i(TAG, "isJapaneseMCC: mcc: " + mcc);
        return "440".equals(mcc) || "441".equals(SharedCommonUtils.getMCC(context));
    }

    /**
     * True when the device's advanced_features.xml lists at least one of the three smart-gesture
     * tags. The device type comes from the device ID, or from the MODELNAME preference if that
     * gives null. A null context, an empty type, a missing or unparsable file, or no matching tag
     * all give false.
     */
    public static boolean isSupportGestures(Context mContext, String deviceId) {
        boolean result = false;
        String deviceType = HostManagerUtils.getDeviceType(deviceId);
        if (mContext != null) {
            SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("bnr_wearableinfoforsamsungapps", 0);
            Document docSRC = null;
            FileInputStream fInputStream = null;
            if (deviceType == null && prefs != null)
                deviceType = prefs.getString("MODELNAME", null);

            if (!TextUtils.isEmpty(deviceType)) {
                // Example: with files directory /d/files, address path a/ and type T, the path is
                // /d/files/a/T/advanced_features.xml.
                String file_path = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath() + File.separator + HostManagerUtils.getAddressPath(mContext, true)
                        + deviceType + File.separator + "advanced_features.xml";
                File file = new File(file_path);
                DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                // keep external entities out of the parsed document where the parser supports it
                try {
                    docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception e) {
                    Log.i(TAG, "isSupportGestures: entity features not supported");
                }
                try {
                    fInputStream = new FileInputStream(file);
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fInputStream, StandardCharsets.UTF_8));

                    DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
                    docSRC = docBuilder.parse(new InputSource(bufferedReader));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fInputStream != null) {
                        try {
                            fInputStream.close();
                            fInputStream = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // docSRC stays null after any open or parse failure, which leaves the result
                // false.
                if (docSRC != null) {
                    docSRC.getDocumentElement().normalize();
                    NodeList nodeList = docSRC.getElementsByTagName("advancedFeatures");
                    // Only the first advancedFeatures element is checked. If there is none,
                    // item(0) is null, and hasTag's catch makes each lookup false.
                    Element iconElement = (Element) nodeList.item(0);
                    boolean easyMute = hasTag(iconElement, "smartGestureEasyMute");
                    boolean answerPhone = hasTag(iconElement, "smartGesturePhone");
                    boolean takePhoto = hasTag(iconElement, "smartGestureCamera");
                    if (easyMute || answerPhone || takePhoto) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Tests for a file or folder named settings under the current device's type folder. The path
     * is built as in isSupportGestures, but there is no fallback to the model name. A null type is
     * appended as the text "null".
     */
    public static boolean isSettingsResourceExisted(Context mContext) {
        String mCurrentDeviceID = HostManagerUtils.getCurrentDeviceID(mContext);
        String deviceType = HostManagerUtils.getDeviceType(mCurrentDeviceID);
        String basePath = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath() + File.separator + HostManagerUtils.getAddressPath(mContext, true) + deviceType + File.separator;

        String settings_resource_path = basePath + "settings";
        File settings_resource = new File(settings_resource_path);

        return settings_resource.exists();
    }

    /**
     * True when the element has a descendant with that tag name. A null element or a missing tag
     * throws inside the try. Because the return is in finally, false comes back and nothing is
     * rethrown.
     */
    private static boolean hasTag(Element iconElement, String name) {
        boolean result = false;

        try {
            String tagImageName = iconElement.getElementsByTagName(name).item(0).getNodeName();
            if (tagImageName != null)
                result = !TextUtils.isEmpty(tagImageName);
        } catch (Exception e) {
            Log.i(TAG, name + " is not supported.");
        } finally {
            return result;
        }
    }

}
