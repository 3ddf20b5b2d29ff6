package com.samsung.android.gearoplugin.util;

/**
 * Encodes the XML special characters of a text typed by the user (a D-Day title, a monogram) before it is stored in
 * a watch-face setting, and decodes them for editing.
 */
public class TextUtil {
    private static final String[] PLAIN = {"&", "<", ">", "\"", "'"};
    private static final String[] ENCODED = {"&amp;", "&lt;", "&gt;", "&quot;", "&apos;"};

    public static String encodeSpecialChar(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            int i = "&<>\"'".indexOf(c);
            sb.append(i >= 0 ? ENCODED[i] : String.valueOf(c));
        }
        return sb.toString();
    }

    public static String decodeSpecialChar(String text) {
        if (text == null) {
            return null;
        }
        // "&amp;" last, so that "&amp;lt;" gives "&lt;" and not "<".
        for (int i = PLAIN.length - 1; i >= 0; i--) {
            text = text.replace(ENCODED[i], PLAIN[i]);
        }
        return text;
    }
}
