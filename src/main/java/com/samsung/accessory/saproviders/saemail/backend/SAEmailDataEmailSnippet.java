package com.samsung.accessory.saproviders.saemail.backend;

import android.text.Html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain text of an HTML mail body for the watch: each inline image (src="cid:...") becomes the
 * marker "<tag:cid:...>" that SAEmailUtils.parseImageDatafromCid reads back.
 */
public class SAEmailDataEmailSnippet {
    private static final Pattern IMG_CID = Pattern.compile("<img[^>]*?src\\s*=\\s*[\"']cid:([^\"']*)[\"'][^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern HIDDEN = Pattern.compile("<(style|script|head)[^>]*>.*?</\\1>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    public static String fromHtmlTextWithImage(String html, int maxLength) {
        if (html == null) {
            return null;
        }
        String visible = HIDDEN.matcher(html).replaceAll("");
        StringBuilder text = new StringBuilder();
        Matcher image = IMG_CID.matcher(visible);
        int start = 0;
        while (image.find()) {
            text.append(toText(visible.substring(start, image.start())));
            text.append("<tag:cid:").append(image.group(1)).append('>');
            start = image.end();
        }
        text.append(toText(visible.substring(start)));
        String result = text.toString().trim();
        return result.length() > maxLength ? result.substring(0, maxLength) : result;
    }

    private static String toText(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().replace('\uFFFC', ' ');
    }
}
