/*
 * Finds web links in notification text, decides whether a link preview should be fetched, and
 * splices cached preview text into messages. isRequestedWebPreviewData takes Kakao big text or the
 * last messaging-style message, getWebPreviewUrl picks a single URL, and WebPreviewManager is
 * asked to fetch its preview. Later, updateTextWithWebPreviewData and updateTextWithKakao read the
 * stored preview from DBProviderStorage and prefix its title, and at level 2 its description, each
 * marked with EMOTICON. The level comes from DeviceStatus.
 */
package com.samsung.accessory.goproviders.sanotificationservice.webpreview;

import android.app.Notification;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import com.samsung.accessory.goproviders.sanotificationservice.data.DeviceStatus;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.SBNInformation;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.storage.DBProviderStorage;
import com.samsung.accessory.goproviders.sanotificationservice.util.MessagingStyleUtil;
import com.samsung.android.hostmanager.notification.define.PackageName;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebPreviewUtil {

    /**
     * Marker placed at the start of each inserted title or description line.
     */
    public static final String EMOTICON = "\uD83C\uDF0F";
    private static final String TAG = "WebPreviewUtil";


    /**
     * Returns false for a null context or when there is no active network, or when the active one
     * is not connected.
     */
    public static boolean isNetWorkConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }



    public static List<String> extractUrls(String input) {
        List<String> result = new ArrayList<String>();
        String[] words = input.split("\\s+");
        Pattern pattern = Patterns.WEB_URL;

        for (String word : words) {
            if (pattern.matcher(word).find()) {
                if (!word.toLowerCase().contains("http://") && !word.toLowerCase().contains("https://")) {
                    word = "http://" + word;
                }
                result.add(word);
            }
        }
        return result;
    }

    private static String updateTextWithWebPreviewData(String noti, int level, String ls) {
        List<String> webs = extractUrls(noti);
        if (webs.size() == 1) {
            String web = webs.get(0);
            WebPreviewManager.WebPreviewData webPreviewData = DBProviderStorage.getInstance().getDbProvider().getWepPreviewData(web);
            if (webPreviewData != null) {
                String title = webPreviewData.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    NSLog.d2(TAG, "updateTextWithWebPreviewData", "found preview : " + webPreviewData.getTitle());

                    // Titles of five characters or fewer are never inserted. Longer ones are
                    // skipped when the text already contains the title's first four characters;
                    // for example, the title "Weather today" is skipped if the text contains
                    // "Weat".
                    if (title.length() > 5) {
                        if (!noti.contains(title.substring(0, 4))) {
                            // Level 1 prepends the title line, and level 2 prepends the title and
                            // description lines, each ending with ls. Any other level leaves the
                            // text unchanged.
                            if (level == 1) {
                                noti = EMOTICON + webPreviewData.getTitle() + ls + noti;
                            } else if (level == 2) {
                                noti = EMOTICON + webPreviewData.getTitle() + ls + EMOTICON + webPreviewData.getDescription() + ls + noti;
                            }
                        } else {
                            NSLog.d(TAG, "found same text - ignore add title");
                        }
                    }
                }
            }
        }
        return noti;
    }

    /**
     * Captures the text between each "</b>" and the following "</p>", matching as little as
     * possible, so each such span yields one message in order.
     */
    public static ArrayList<String> getMessagesFromKakao(String input) {
        ArrayList<String> messages = new ArrayList<>();
        Pattern pattern = Pattern.compile("[<][/][b][>](.*?)[<][/][p][>]");
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            NSLog.d2(TAG, matcher.group(1));
            messages.add(matcher.group(1));
            if (matcher.group(1) == null) break;
        }
        return messages;
    }

    public static String updateTextWithKakao(String noti) {

        // A level of 0 or less returns the text unchanged.
        int level = DeviceStatus.getInstance().getWebPreviewLevel();
        if (level > 0) {
            ArrayList<String> texts = getMessagesFromKakao(noti);
            ArrayList<String> webs = new ArrayList<>();
            for (String text : texts) {
                // Passes false, so URLs that are already cached are still returned. A null result
                // is also collected once and skipped below.
                String web = getWebPreviewUrl(text, false);
                if (!webs.contains(web)) {
                    webs.add(web);
                }
            }

            for (String web : webs) {
                if (web != null) {
                    String target = (!noti.contains(web) && web.startsWith("http://")) ? web.substring("http://".length()) : web;
                    // Kakao text is HTML, so "<br>" separates the inserted lines.
                    String newText = updateTextWithWebPreviewData(target, level, "<br>");
                    if (!TextUtils.isEmpty(newText)) {
                        // replace changes every occurrence of target, not just the first.
                        noti = noti.replace(target, newText);
                    }
                }
            }
        }
        return noti;
    }

    /**
     * Plain-text variant that separates the inserted lines with newlines.
     */
    public static String updateTextWithWebPreviewData(String noti, int level) {
        return updateTextWithWebPreviewData(noti, level, "\n");
    }

    /**
     * Returns the first URL only if the text is at most 20 characters longer than it; for example,
     * a 19-character URL qualifies in text of up to 39 characters. With isCheckExist, a URL whose
     * preview is already stored gives null. Any exception is logged and gives null.
     */
    public static String getWebPreviewUrl(String getText, boolean isCheckExist) {
        try {
            if (!TextUtils.isEmpty(getText)) {
                List<String> webs = extractUrls(getText);
                if ((webs != null) && (!webs.isEmpty())) {
                    String web = webs.get(0);
                    if (isCheckExist && (DBProviderStorage.getInstance().getDbProvider().getWepPreviewData(web) != null)) {
                        NSLog.w(TAG, "getWebPreviewUrl", "cached url");
                        return null;
                    }
                    if (getText.length() > (web.length() + 20)) {
                        NSLog.w(TAG, "getWebPreviewUrl", "have web url. but already added any comment");
                        return null;
                    }
                    NSLog.d2(TAG, "getWebPreviewUrl", "web url : " + web);
                    return web;
                }
            }
        } catch (Exception e) {
            NSLog.w(TAG, "getWebPreviewUrl", e.toString());
        }

        return null;
    }

    /**
     * The default checks storage, so no fetch is requested for a URL whose preview is already
     * stored.
     */
    public static String getWebPreviewUrl(String getText) {
        return getWebPreviewUrl(getText, true);
    }

    public static boolean isRequestedWebPreviewData(SBNInformation sbnInfo, Context context) {
        NSLog.i(TAG, "isRequestedWebPreviewData method is called");

        String webPreviewUrl = null;

        StatusBarNotification sbn = sbnInfo.getSBN();
        Notification notification = sbn.getNotification();

        NSLog.d(TAG, "isRequestedWebPreviewData", "package name : " + sbn.getPackageName());
        // Kakao Talk is read from EXTRA_BIG_TEXT, and every other package from its last
        // messaging-style message.
        if (NotificationSharedUtil.isMatchedPackage(PackageName.ThirdParty.KAKAO_TALK, sbn.getPackageName())) {
            Object temp = NotificationCompat.getExtras(sbn.getNotification()).get(Notification.EXTRA_BIG_TEXT);
            if (temp != null) {
                NSLog.d2(TAG, "isRequestedWebPreviewData", "kakao - " + temp.toString());
                webPreviewUrl = getWebPreviewUrl(temp.toString());
            }
        } else {
            NotificationCompat.MessagingStyle.Message lastNoti = MessagingStyleUtil.getLastMessageFromNotification(notification);
            if (lastNoti != null && lastNoti.getText() != null) {
                NSLog.d2(TAG, "isRequestedWebPreviewData", "messagingStyle - " + lastNoti.getText().toString());
                webPreviewUrl = getWebPreviewUrl(lastNoti.getText().toString());
            }
        }

        // Returns true only when a URL was found and the fetch request was handed to
        // WebPreviewManager.
        if (!TextUtils.isEmpty(webPreviewUrl)) {
            WebPreviewManager.getInstance(context).requestWebPreviewData(webPreviewUrl, sbnInfo);
            return true;
        }
        return false;
    }
}
