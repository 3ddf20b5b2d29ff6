/*
 * Provides the helpers behind the companion app's settings search. It fetches watch faces and
 * installed apps and filters them by a query, either fuzzy or by substring, and highlights the
 * query in result text. It decides whether a searchable settings item applies to the current
 * watch, and tells the user why search is unavailable using the code from
 * getConnectedTypeForSearch, which showMessage takes as input. It also simulates a brief press on
 * a target view, reads search-launch extras from intents, and opens a store search. Static state
 * is shared across calls: one handler and runnable pair for the simulated press, and one pending
 * runnable and weak reference for the snackbar.
 */
package com.samsung.android.gearoplugin.searchable.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.snackbar.Snackbar;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.pm.webstore.MobileWebStoreConfig;
import com.samsung.android.gearoplugin.activity.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.activity.setting.HMSettingLegalInformation;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCard4;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.searchable.enhancedsearch.FuzzySearch;
import com.samsung.android.gearoplugin.searchable.enhancedsearch.ResultWrapper;
import com.samsung.android.gearoplugin.searchable.enhancedsearch.SearchAdapter;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.searchable.model.SearchItem;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class SearchUtil {
    /**
     * Codes returned by getConnectedTypeForSearch and read by showMessage; the message switches
     * handle only these three codes.
     */
    private static final int CONNECT_TYPE_DISCONNECT = 1;
    private static final int CONNECT_TYPE_SCS = 2;
    /**
     * Both keys hold the same string, so a click id stored under either one is read back by
     * getClickIdFromIntent.
     */
    public static final String CONDITIONAL_CLICK_ID = "click_id";
    public static final String CLICK_ID = "click_id";
    public static final int CONDITIONAL_MENU = 1;
    public static final int SEARCH_RESULT_ACTIVITY_REQUEST_CODE = 77;
    public static final String ON_SAVED_QUERIES_CLICK = "saved_queries_clicked";
    public static final String ON_SUGGESTION_ITEM_CLICK = "suggestion_item_clicked";
    public static final int MAX_SAVED_SEARCH_QUERY = 6;
    public static final String FRAGMENT_NAME = "fragment_name";
    public static final String SELECT_WATCH_FACE_TAB = "select_watch_face_tab";
    /**
     * Number of trailing characters of the installed version string that getIcon parses as an
     * integer.
     */
    private static final int NO_OF_COMPARED_DIGITS = 8;
    private static final int CONNECT_TYPE_UPS = 3;
    private static final String JAPAN_MODEL_MCC_1 = "440";
    private static final String JAPAN_MODEL_MCC_2 = "441";
    private static final String TAG = "SearchUtil";
    /**
     * Caps how far into the text highlightTextSamsung keeps adding spans: once the end of the last
     * span for a token reaches 200, no later occurrence of that token is marked.
     */
    private static final int SEARCH_RESULT_HIGHLIGHT_TEXT_LIMIT = 200;
    /**
     * Boolean extra key marking an intent as launched from a search result; both intent readers
     * check it before anything else.
     */
    public static final String LAUNCH_TYPE_SEARCH = "launch_type_search";
    /**
     * Created with the looper of the thread that first initializes this class; it runs the delayed
     * cancel event scheduled by simulateButtonPress.
     */
    private static final Handler mHandler = new Handler();
    /**
     * Hold the synthetic events only while they are dispatched; each is set back to null right
     * after.
     */
    static MotionEvent pressEvent;
    static MotionEvent cancelEvent;
    /**
     * Pending snackbar task and last shown snackbar, shared by showSnackBar and
     * showSnackBarInternal; the reference is weak so a dismissed bar is not kept alive by this
     * class.
     */
    private static Runnable sSnackBarRunnable = null;
    private static WeakReference<Snackbar> sSnackBarReference = null;

    static {
        // Logs once, when the class is initialized.
        SearchLog.d(SearchUtil.class.getSimpleName(), "==STATIC BLOCK==");
    }

    /**
     * Item ids of searchable settings entries; isMenuNeedsToDisplay switches on them and reports
     * any id it does not list as hidden.
     */
    public interface SettingsItemID {
        int LABS_CALLS = 162;
        int LABS_SOUND = 161;
        int ABOUT_WATCH = 28;
        int ACCESSIBILITY = 24;
        int ACCOUNT_AND_BACKUP = 25;
        int ADD_CONTENT_2ND_ADD_TRACKS = 101;
        int ADD_CONTENT_2ND_ALBUM_TO_SYNC = 108;
        int ADD_CONTENT_2ND_AUTO_SEND = 102;
        int ADD_CONTENT_2ND_AUTO_SYNC = 104;
        int ADD_CONTENT_2ND_IMAGE_LIMIT = 105;
        int ADD_CONTENT_2ND_SEND_IMAGE = 103;
        int BIXBY = 32;
        int FIND_MY_WATCH = 4;
        int LEGAL_INFORMATION_CMC_PRIVACY_POLICY = 172;
        int LEGAL_INFORMATION_VOICE_SERVICE = 173;
        int LABS = 29;
        int ADVANCED = 19;
        int FALL_DETECTION = 93;
        int SOS_CALL_FD_SUPPORT_SOS_SCREEN = 99;
        int SOS_CALL_FD_SUPPORT = 95;
        int GENERAL = 23;
        int SOUND_VIBRATION = 17;
        int NEW_SOS_REQUEST = 92;
        int SETTING_SAFETY_REQUESTS = 91;
        int SOS_CONTACT_FD_NOTSUPPORT = 96;
        int SOS_SILENT_CALL_FD_NOTSUPPORT = 97;
        int SOS_DELAY_TIME_FD_NOTSUPPORT = 98;
        int SOS_DELAY_TIME_FD_SUPPORT = 100;
        int EMERGENCY_CONTACT = 94;
        int DISPLAY = 18;
        int BATTERY = 20;
        int ADD_CONTENT_TO_YOUR_WATCH = 21;
        int MOBILE_NETWORKS = 22;
        int RUNESTONE_MAIN_MENU = 146;
        int RUNESTONE_TOGGLE = 147;
        int RUNESTONE_SUPPORTED_APPS = 148;
        int RUNESTONE_DATA_MANAGEMENT = 149;
        int NOTIFICATIONS = 16;
        int SETTING_SYNC_PHONE_SETTINGS_NEW = 26;
        int SAMSUNG_PAY = 31;
        int WATCH_FACES = 6;
        int QUICK_PANEL = 3;
        int APPS = 1;
        int WIDGETS = 2;
        int TIPS_AND_USER_MANUAL = 7;
        int WATCH_FACE_TAB = 0;
        int WATCH_SETTINGS = 5;
        int WATCH_SW_UPDATE = 27;
    }

    /**
     * Distinct ids for the saved-query loader tasks.
     */
    public static final class SearchLoaderId {
        public static final int SAVED_QUERIES = 4;
        public static final int REMOVE_QUERY_TASK = 3;
        public static final int REMOVE_ONLY_QUERY_TASK = 5;
        public static final int SAVE_QUERY_TASK = 2;
    }

    /**
     * Chooses the source by the WatchfaceUtils.isNewWatchfaceSupport flag: the model manager's
     * list with update info when set, the ClockUtils list otherwise.
     */
    public static ArrayList<ClocksSetup> getWatchFaceList(Context context){
            SearchLog.i(TAG,"getWatchfaceSearchResult: isNewWatchfaceSupport: "+WatchfaceUtils.isNewWatchfaceSupport);
            return WatchfaceUtils.isNewWatchfaceSupport ? WFModelManager.getInstance().getWatchFaceListWithUpdateInfo() :
                    ClockUtils.getClockSetupList(context);
    }

    /**
     * Returns the clocks whose names match the query, never null: an empty query, or a null or
     * empty list, gives an empty list.
     */
    public static List<ClocksSetup> getWatchfaceSearchResult(List<ClocksSetup> clockList,
                                                              FuzzySearch.CandidateWord query) {
        List<ClocksSetup> matchedList = new ArrayList<>();

        // The query is checked before the list is touched, so a null list is harmless here as
        // well.
        if (TextUtils.isEmpty(query.getQuery())) {
            SearchLog.e(TAG,"getWatchfaceSearchResult invalid query");
            return matchedList;
        }
        if (!CollectionUtils.isEmpty(clockList)) {
            SearchLog.i(TAG, "size of the clock list is : " + clockList.size());

            // Fuzzy mode scores the clock names through FuzzySearch, keeps its result order and
            // unwraps each ResultWrapper back to its clock.
            if (query.isFuzzySearch()) {
                SearchAdapter<ClocksSetup> adapter = ClocksSetup::getClockName;

                List<ResultWrapper<ClocksSetup>> wrapperList =
                        FuzzySearch.search(query.getQuery(), clockList, adapter);

                for (ResultWrapper<ClocksSetup> wrapper : wrapperList) {
                    matchedList.add(wrapper.getMainObejct());
                }
            } else {
                // Substring mode lowercases only the clock name, so matching is case-insensitive
                // only when the query is already lowercase; clocks with a null name are skipped.
                for (ClocksSetup clockSetup : clockList) {
                    String clockName = clockSetup.getClockName();
                    if (clockName != null && clockName.toLowerCase().contains(query.getQuery())) {
                        matchedList.add(clockSetup);
                    }
                }
            }
        }
        SearchLog.i(TAG, "size of the matchedList is : " + matchedList.size());

        return matchedList;
    }

    /**
     * Fetched from the host manager for the given device; the list is what getAppsSearchResult
     * filters.
     */
    public static ArrayList<MyAppsSetup> getAppList(String deviceId) {
        return HostManagerInterface.getInstance().getMyAppsSetup(deviceId);
    }

    /**
     * Same flow as getWatchfaceSearchResult, matched on the app name, with an empty list rather
     * than null for an empty query or list.
     */
    public static List<MyAppsSetup> getAppsSearchResult(List<MyAppsSetup> appsSetupList, FuzzySearch.CandidateWord query) {
        List<MyAppsSetup> result = new ArrayList<>();

        if (TextUtils.isEmpty(query.getQuery())) {
            SearchLog.e(TAG,"getAppsSearchResult invalid query");
            return result;
        }
        if (!CollectionUtils.isEmpty(appsSetupList)) {
            SearchLog.i(TAG, "size of the appsSetupList is : " + appsSetupList.size());

            if(query.isFuzzySearch()) {
                SearchAdapter<MyAppsSetup> adapter = MyAppsSetup::getName;

                List<ResultWrapper<MyAppsSetup>> wrapperList =
                        FuzzySearch.search(query.getQuery(), appsSetupList, adapter);
                for (ResultWrapper<MyAppsSetup> wrapper : wrapperList) {
                    result.add(wrapper.getMainObejct());
                }
            } else {
                // Here both sides are lowercased, so the name "Clock" matches the query "cLo";
                // null entries are skipped.
                for (MyAppsSetup setupItem : appsSetupList) {
                    if (setupItem != null && setupItem.getName().toLowerCase().contains(query.getQuery().toLowerCase())) {
                        result.add(setupItem);
                    }
                }
            }

        }
        SearchLog.i(TAG, "size of the matchedList is : " + result.size());

        return result;
    }

    /**
     * Uses the platform span path only when the manufacturer check passes; any Error or Exception
     * thrown there, such as NoSuchMethodError when the platform method is absent, falls back to
     * the HTML path instead of reaching the caller.
     */
    public static CharSequence highlightText(Context context, String search, String originalText) {
        SearchLog.i(TAG,"highlightText: search: "+search+" OriginalText: "+originalText);

        if (isSamsungDevice()) {
            try {
                return highlightTextSamsung(context, search, originalText);
            } catch (NoSuchMethodError e) {
                SearchLog.ew(TAG,"NoSuchMethodError");
                return highlightTextNonSamsung(context, search, originalText);
            } catch (Error e) {
                SearchLog.ew(TAG,"highlightTextSamsung ERROR");
                return highlightTextNonSamsung(context, search, originalText);
            } catch (Exception e) {
                SearchLog.ew(TAG,"highlightTextSamsung Exception");
                return highlightTextNonSamsung(context, search, originalText);
            }
        }
        else {
            return highlightTextNonSamsung(context, search, originalText);
        }
    }
    /**
     * Highlights each case-insensitive occurrence of the whole search string, not of its separate
     * words, by wrapping it in bold font tags and parsing the result as HTML.
     */
    private static CharSequence highlightTextNonSamsung(Context context, String search, String originalText) {
        SearchLog.i(TAG,"highlightTextNonSamsung: search: "+search+" OriginalText: "+originalText);
        // Masking drops the alpha byte so the color fits the six-digit form: 0xFF3E91FF becomes
        // 0x3E91FF and then "#3E91FF".
        int color = context.getResources().getColor(R.color.search_highlight_color) & 0x00ffffff;
        String hexColor = String.format("#%06X", color);
        // Pattern.quote makes characters such as "." or "(" in the search match literally, and
        // "$1" in the replacement restores the matched text in its original casing.
        String templatePattern = "(?i)(%s)";
        String boldPattern = "<b><font face='sec-roboto-light' color='%s'>$1</font></b>";

        CharSequence text = HtmlCompat.fromHtml((originalText.replaceAll(String.format(templatePattern, Pattern.quote(search)),
                String.format(boldPattern, hexColor))), HtmlCompat.FROM_HTML_MODE_LEGACY);

        return text;
    }

    /**
     * Adds colored spans per space-separated token; each token's occurrences are found left to
     * right, cutting off the consumed text and adding its length to a running offset.
     */
    private static SpannableString highlightTextSamsung(Context context, String search, String originalText) throws NoSuchMethodError  {
        SearchLog.i(TAG,"highlightTextSamsung: search: "+search+" OriginalText: "+originalText);

        SpannableString s = new SpannableString(originalText);
        // Splitting on spaces means "ab cd" is highlighted as "ab" and "cd" separately.
        StringTokenizer tokenizer = new StringTokenizer(search, " ");
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(context.getResources().getColor(R.color.search_item_text_color));

        while (tokenizer.hasMoreTokens()) {
            String word = tokenizer.nextToken();
            int startOffset;
            String text = originalText;
            // Offset of the remaining text within the original text
            int totalEndOffset = 0;
            do {
                // The platform call can replace the token with the prefix to span; the replaced
                // word is then used for this search and the later searches of the same token.
                char[] charPrefix = android.text.SemTextUtils.semGetPrefixCharForSpan(textPaint, text, word.toCharArray());
                if(charPrefix != null) {
                    word = new String(charPrefix);
                }
                // Case-insensitive search is used only when lowercasing keeps the length, because
                // otherwise offsets found in the lowercased copy would not line up with the
                // original text.
                if (text.length() == text.toLowerCase().length()) {
                    startOffset = text.toLowerCase().indexOf(word.toLowerCase());
                } else {
                    startOffset = text.indexOf(word);
                }
                int endOffset = startOffset + word.length();
                SearchLog.i(TAG,"contrast word: "+search+" token: "+word+" startOffset: "+startOffset+" endOffset: "+endOffset);

                // No further occurrence: stop this token and keep the spans made so far.
                if (startOffset < 0) break;

                // For originalText "abXab" and token "ab", the first match gives span [0,2) and
                // leaves "Xab"; the second is found at 1 there, so it maps to [3,5) and
                // totalEndOffset becomes 5.
                int totalStartFrom = totalEndOffset + startOffset;
                int totalEndTo = totalEndOffset + endOffset;

                // A new span object is made per occurrence, since setting the same span object
                // again would move it rather than add a second highlight.
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.search_highlight_color));
                s.setSpan(fcs, totalStartFrom, totalEndTo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalEndOffset = totalEndTo;
                // The rest after this match is searched next; the loop goes on while it still
                // contains the word and the running offset is below
                // SEARCH_RESULT_HIGHLIGHT_TEXT_LIMIT.
                text = text.substring(endOffset);
            } while ((text).toLowerCase().contains(word.toLowerCase())
                    && totalEndOffset < SEARCH_RESULT_HIGHLIGHT_TEXT_LIMIT);
        }
        return s;
    }

    /**
     * Decides whether a searchable settings item applies to the current device, reading that
     * device's id from the context; ids without a case return false.
     */
    public static boolean isMenuNeedsToDisplay(Context context, int itemID) {
        String deviceID = HostManagerUtils.getCurrentDeviceID(context);
        // Fall detection support splits the emergency items: the FD_SUPPORT ids and the other ids
        // in the first group show only with it, the FD_NOTSUPPORT ids only without it.
        boolean isHRMSupport = SettingsCard4.isSupportFallDetectionFeature(deviceID);
        switch (itemID) {
            case SearchUtil.SettingsItemID.NEW_SOS_REQUEST:
            case SearchUtil.SettingsItemID.FALL_DETECTION:
            case SearchUtil.SettingsItemID.EMERGENCY_CONTACT:
            case SearchUtil.SettingsItemID.SOS_CALL_FD_SUPPORT_SOS_SCREEN:
            case SearchUtil.SettingsItemID.SOS_CALL_FD_SUPPORT:
            case SearchUtil.SettingsItemID.SOS_DELAY_TIME_FD_SUPPORT:
                return isHRMSupport;
            case SettingsItemID.SOS_CONTACT_FD_NOTSUPPORT:
                if (!isHRMSupport) {
                    return true;
                }
                break;
            case SearchUtil.SettingsItemID.SOS_DELAY_TIME_FD_NOTSUPPORT:
                if (!isHRMSupport) {
                    return true;
                }
                break;
            case SearchUtil.SettingsItemID.SOS_SILENT_CALL_FD_NOTSUPPORT:
                // The silent call item also needs the watch to report the "support.hfp" feature.
                boolean isHfpSupport = Utilities.isSupportFeatureWearable(deviceID, "support.hfp");
                if (!isHRMSupport && isHfpSupport) {
                    return true;
                }
                break;
            case SearchUtil.SettingsItemID.LABS:
                boolean isGestureSupport = CardUtils.isSupportGestures(context, deviceID);
                SearchLog.i(TAG,"LABS menu needs to display: "+isGestureSupport);
                return isGestureSupport;
            case SearchUtil.SettingsItemID.BIXBY:
                if (Utilities.isSupportFeatureWearable(deviceID, "support.bixby")) {
                    return true;
                }
                break;
            case SearchUtil.SettingsItemID.RUNESTONE_MAIN_MENU:
            case SearchUtil.SettingsItemID.RUNESTONE_TOGGLE:
            case SearchUtil.SettingsItemID.RUNESTONE_SUPPORTED_APPS:
            case SearchUtil.SettingsItemID.RUNESTONE_DATA_MANAGEMENT:
                // All four RUNESTONE ids follow a single menu status flag from the host manager.
                boolean isRunestoneOn = HostManagerInterface.getInstance().getMenuStatus();
                SearchLog.i(TAG,"menu status : "+isRunestoneOn);
                return isRunestoneOn;
            case SearchUtil.SettingsItemID.LABS_SOUND:
            case SearchUtil.SettingsItemID.LABS_CALLS:
                // A null features object hides both items; otherwise each item shows when its own
                // gesture value is non-null.
                AdvancedFeatures advancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
                if (null == advancedFeatures) {
                    SearchLog.e(TAG,"isMenuNeedsToDisplay: advancedFeatures is NULL");
                    return false;
                }
                SearchLog.i(TAG,"Advanced feature SOUND: "+advancedFeatures.getSmartGestureEasyMute()+" CALL: "+advancedFeatures.getSmartGesturePhone());
                if (itemID == SearchUtil.SettingsItemID.LABS_SOUND) {
                    return null != advancedFeatures.getSmartGestureEasyMute();
                } else return null != advancedFeatures.getSmartGesturePhone();

            case SearchUtil.SettingsItemID.MOBILE_NETWORKS:
                if (eSIMUtil.getSupportEsim2(context, deviceID)) {
                    return true;
                }
                break;
            case SettingsItemID.WIDGETS:
                if (Utilities.isSupportFeatureWearable(deviceID, "support.widgets")) {
                    return true;
                }
                break;
            case SettingsItemID.LEGAL_INFORMATION_CMC_PRIVACY_POLICY:
                return HMSettingLegalInformation.isSupportCMCPrivacyPolicy(context);
            case SettingsItemID.LEGAL_INFORMATION_VOICE_SERVICE:
                return HMSettingLegalInformation.isSupportVoice(deviceID, context);

            case SearchUtil.SettingsItemID.SAMSUNG_PAY:
                // Shown when the preferences hold true under this device id or the force flag is
                // set; both default to false when absent.
                SharedPreferences spayPref = context.getSharedPreferences("PrefSamsungPay",Activity.MODE_MULTI_PROCESS);
                boolean samsungpayForWearCapable = spayPref.getBoolean(deviceID, false);
                boolean forceSamsungPay = spayPref.getBoolean("forceMenuVisible", false);
                boolean isNeedSamsungPay = samsungpayForWearCapable || forceSamsungPay;
                if (isNeedSamsungPay) {
                    return true;
                }
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * Builds the image path from the device folder of whichever watch face module is active and
     * decodes a bitmap sampled for 92 by 92.
     */
    public static Bitmap getWatchfaceBitmap(Context context, String imageName) {
        SearchLog.i(TAG,"getWatchfaceBitmap: inside imagename: "+imageName);
        return WatchfaceUtils.isNewWatchfaceSupport ? WatchfaceUtils.decodeSampledBitmapFromFile(WatchfaceUtils.getGMDeviceFolderFullPath(context)
                + imageName, 92, 92)
                : ClockUtils.decodeSampledBitmapFromFile(ClockUtils.getGMDeviceFolderFullPath(context)
                + imageName, 92, 92);
    }

    /**
     * Ultra power saving, checked for the given deviceId, wins over any connection state; the
     * connection type itself is read for the current device from the context. Types -1, 1 and 2
     * map to the disconnect code, 0 and the SCS code, and anything else gives -1.
     */
    public static int getConnectedTypeForSearch(Context context, String deviceId){
        int connectionType = -1;
        boolean isUpsMode = Utilities.isUltraPowerSavingMode(deviceId);
        if (isUpsMode) {
            return CONNECT_TYPE_UPS;
        }  else {
            connectionType = HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(context));
            SearchLog.i(TAG,"connction type "+connectionType);
            switch (connectionType) {
                case -1:
                    return CONNECT_TYPE_DISCONNECT;
                case 1:
                    return 0;
                case 2:
                    return CONNECT_TYPE_SCS;
                default:
                    return -1;
            }
        }
    }

    /**
     * API levels above R get a snackbar and older ones a toast; in the toast path, codes other
     * than the three CONNECT_TYPE values show nothing.
     */
    public static void showMessage(Context context, int connectionType) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            showSnackBar(context, connectionType);
        } else {
            makeToastForConnectedType(context, connectionType);
        }
    }

    private static void makeToastForConnectedType(Context context, int connectionType){
        SearchLog.i(TAG,"makeToast inside: connectedType "+connectionType);
        switch (connectionType) {
            case CONNECT_TYPE_SCS:
                Toast.makeText(context, context.getString(R.string.search_not_available_in_scs), Toast.LENGTH_SHORT).show();
                break;
            case CONNECT_TYPE_DISCONNECT:
                Toast.makeText(context, context.getString(R.string.search_not_available_in_disconnect), Toast.LENGTH_SHORT).show();
                break;
            case CONNECT_TYPE_UPS:
                Toast.makeText(context, context.getString(R.string.search_not_available_in_ups), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Picks the message for the code, then posts the display to the main looper after 100 ms; the
     * stored runnable sets itself back to null once it has run.
     */
    private static void showSnackBar(Context context, int connectionType){
        SearchLog.i(TAG,"show SnackBar inside: connectedType $connectedType");

        String message = null;
        switch (connectionType) {
            case CONNECT_TYPE_SCS:
                message = context.getString(R.string.search_not_available_in_scs);
                break;
            case CONNECT_TYPE_DISCONNECT:
                message = context.getString(R.string.search_not_available_in_disconnect);
                break;
            case CONNECT_TYPE_UPS:
                message = context.getString(R.string.search_not_available_in_ups);
                break;
            default:
                break;
        }
        // Copied into a final local so the lambda can capture it.
        String finalMessage = message;

        Handler handler = new Handler(Looper.getMainLooper());

        if (sSnackBarRunnable != null) {
            handler.removeCallbacks(sSnackBarRunnable);
        }

        sSnackBarRunnable = () -> {
            showSnackBarInternal(context, finalMessage);
            sSnackBarRunnable = null;
        };
        handler.postDelayed(sSnackBarRunnable, 100);
    }

    /**
     * The context must be an Activity, because it is cast to one; a bar still held by the weak
     * reference is dismissed first, so the new message replaces it on screen.
     */
    private static void showSnackBarInternal(Context context, String message) {
        if (sSnackBarReference != null) {
            Snackbar previousBar = sSnackBarReference.get();
            if (previousBar != null) {
                previousBar.dismiss();
            }
        }
        Activity activity = (Activity) context;
        if (activity != null) {
            Snackbar bar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
            // The action button, labeled done, only dismisses the bar.
            bar.setAction(context.getString(R.string.done), view -> bar.dismiss());
            sSnackBarReference = new WeakReference<>(bar);
            bar.show();
        }
    }


    /**
     * One shared instance: each simulateButtonPress points it at its own view and reschedules it,
     * so a newer press replaces the pending cancel of an older one.
     */
    private static volatile ButtonPressRunnable buttonPressRunnable = new ButtonPressRunnable();

    // Sends a cancel event after a simulated press so the pressed state is cleared.
    private static final class ButtonPressRunnable implements Runnable {
        private View view;
        public void setView(View view) {this.view = view;  }

        @Override
        public void run() {
            // The cancel is dispatched at the view's center, where the simulated press went down.
            if (null != view) {
                try {
                    long eventTime = SystemClock.uptimeMillis();
                    cancelEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_CANCEL,
                            view.getWidth() / 2f, view.getHeight() / 2f, 0);
                    view.dispatchTouchEvent(cancelEvent);
                    cancelEvent = null;
                } catch (Exception e) {
                    SearchLog.e(TAG, "ButtonPressRunnable exception: " + e.getMessage());
                }
            } else {
                SearchLog.e(TAG,"view is null ButtonPressRunnable");
            }
        }
    }
    /**
     * Drops a pending cancel event; if called before it fires, the view keeps the state set by the
     * ACTION_DOWN.
     */
    public static void removeButtonHandler() {
        SearchLog.i(TAG,"inside removeButtonHandler");
        mHandler.removeCallbacks(buttonPressRunnable);
    }

    /**
     * Gives the view focus through its parent, dispatches ACTION_DOWN at its center and schedules
     * ButtonPressRunnable to send ACTION_CANCEL after 250 ms, so the pressed state shows briefly
     * without a click. A null view returns at once, and exceptions, such as from a view without a
     * parent, are logged.
     */
    public static void simulateButtonPress(View view) {
        SearchLog.i(TAG,"simulateButtonPress view: "+view);
        if (view == null) return;

        try {
            ViewParent parent = view.getParent();
            parent.requestChildFocus(view, view);

            long eventTime = SystemClock.uptimeMillis();

            pressEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_DOWN,
                    view.getWidth() / 2f, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(pressEvent);

            if (null != buttonPressRunnable) {
                mHandler.removeCallbacks(buttonPressRunnable);
                buttonPressRunnable.setView(view);
                mHandler.postDelayed(buttonPressRunnable, 250L);
            }
            pressEvent = null;
        } catch (Exception e) {
            SearchLog.e(TAG, "simulateButtonPress exception: " + e.getMessage());
        }
    }

    /**
     * True only when the extras carry LAUNCH_TYPE_SEARCH set to true; a null intent or absent
     * extras give false.
     */
    public static boolean isIntentDataForSearch(Intent intent) {
        SearchLog.d(TAG,"isIntentDataForSearch");
        boolean isIntentDataForSearch = false;

        if (null != intent) {
            Bundle bun = intent.getExtras();
            SearchLog.d(TAG,"checkIntentDataForSearch bun : " + bun);

            if (bun != null) {
                isIntentDataForSearch = bun.getBoolean(LAUNCH_TYPE_SEARCH, false);
                if (isIntentDataForSearch) {
                    SearchLog.i(TAG,"checkIntentDataForSearch launch from the search result");
                }
            }
        }
        return isIntentDataForSearch;
    }

    /**
     * Returns the CLICK_ID string only for intents launched from search; otherwise, or when that
     * key is absent, returns null.
     */
    public static String getClickIdFromIntent(Intent intent) {
        SearchLog.d(TAG,"getClickIdFromIntent");
        String clickId = null;

        if (null != intent) {
            Bundle bun = intent.getExtras();
            SearchLog.d(TAG,"checkIntentDataForSearch bun : " + bun);

            if (bun != null) {
                boolean isIntentDataForSearch = bun.getBoolean(LAUNCH_TYPE_SEARCH, false);
                if (isIntentDataForSearch) {
                    SearchLog.i(TAG,"getClickIdFromIntent returning the click id");
                    clickId = bun.getString(CLICK_ID, null);
                }
            }
        }

        return clickId;
    }

    /**
     * On devices passing the manufacturer check, opens the store search through a VIEW intent with
     * the raw query appended to the URI; elsewhere a non-empty query goes to the mobile web store.
     * Any exception, such as no activity handling the URI, is logged and not thrown.
     */
    public static void launchGalaxyStore(Context context, String query){
        SearchLog.dw(TAG,"launchAppStore inside query: "+query);
        try {
            if (isSamsungDevice()) {
                Uri uri = Uri.parse("samsungapps://GearSearchResult/" + query);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.startActivity(intent);
            }
            else {
                if(!TextUtils.isEmpty(query)){
                    // URLEncoder writes spaces as "+", so they are replaced with "%20": "my watch"
                    // becomes "my%20watch".
                    String queryEncoded = URLEncoder.encode(query, "utf-8").replaceAll("\\+", "%20");
                    SearchLog.iw(TAG,"launchGalaxyStore: Non-samsung device queryEncoded: "+queryEncoded);
                    MobileWebStoreConfig mWebStoreConfig = new MobileWebStoreConfig(context);
                    mWebStoreConfig.setType("search");
                    mWebStoreConfig.setTarget(queryEncoded);
                    MobileWebStoreUtils.openWebStoreForNonSamsung(context, mWebStoreConfig);
                }
            }
        } catch (Exception e) {
            SearchLog.ew(TAG,"Exception while launching the Galaxy App Store: "+e.getMessage());
        }
    }

    /**
     * Compares Build.MANUFACTURER exactly, so the same name in different letter case fails the
     * check.
     */
    private static boolean isSamsungDevice() {
        if (!Build.MANUFACTURER.equals("samsung")) {
            SearchLog.iw(TAG,"This is not SAMSUNG Device");
            return false;
        }
        return true;
    }

    /**
     * An icon value containing "#" holds two names; only for the one title checked here is a name
     * chosen by the installed app version, and for any other title the joined value is returned
     * unchanged.
     */
    public static String getIcon(SearchItem item){
        String target = item.getTitle();
        String tempIcon = item.getIcon();

        if(tempIcon.contains("#")){
            String[] array = tempIcon.split("#");
            if("Bixby".equals(target)){
                String bixbyVersion = "";
                tempIcon = array[0];
                String version = HostManagerInterface.getInstance().checkInstalledGearAppVersion("com.samsung.tizen.bixby-voice");
                if (version != null) {
                    if (!version.equals("")) {
                        // The last eight characters are parsed, so "1.2.10700123" yields 10700123,
                        // which is not below the threshold and keeps the first name. An empty or
                        // unparsable tail leaves 0 and selects the second name; a null version
                        // keeps the first.
                        bixbyVersion = version.substring(Math.max(0, version.length() - NO_OF_COMPARED_DIGITS));
                    }
                    int version_int = 0;
                    try {
                        version_int = Integer.parseInt(bixbyVersion.trim());
                        SearchLog.i(TAG,":"+version_int);
                    } catch (NumberFormatException e) {
                        SearchLog.e(TAG,"NumberFormatException: "+e.getMessage());
                    }
                    if (version_int < 10700000) {
                        tempIcon = array[1];
                    }
                }
            }
        }
        return tempIcon;
    }

    /**
     * A null context counts as left-to-right.
     */
    public static boolean isLoadedInRTLMode(Context context) {
        if(context == null) return false;
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * True if any of the three checks passes; an exception from any of them makes the result
     * false.
     */
    public static boolean isJapanModel(Context context) {
        boolean result;
        try {
            result = Utilities.isJPNModel()
                    || isJapanMCC(context) ||
                    HostManagerUtils.isJapanModel(context);
        } catch (Exception e) {
            SearchLog.e(TAG, "isJapanModelException " + e.getLocalizedMessage());
            result = false;
        }
        return result;
    }

    /**
     * Matches either of the two MCC constants; getMCC is called once for each comparison.
     */
    private static boolean isJapanMCC(Context context) {
        return JAPAN_MODEL_MCC_1.equals(SharedCommonUtils
                .getMCC(context)) ||
                JAPAN_MODEL_MCC_2.equals(SharedCommonUtils
                        .getMCC(context));
    }

    /**
     * Reads a 1-based bit and returns 1 or 0: for num 6 (binary 110), position 2 gives (6 >> 1) &
     * 1 = 1 and position 1 gives 0. Position 0 shifts by -1, which Java treats as 31, so it reads
     * the sign bit.
     */
    public static int bitAtGivenPosSetOrUnset(final int num, final int bitPosition) {
        return ((num >> (bitPosition - 1)) & 1);
    }

    /**
     * Always returns true, so search support is not gated here.
     */
    public static boolean isSearchSupport() {
        return true;
    }
}
