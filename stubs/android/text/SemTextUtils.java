// Stand-in for TextUtils.semGetPrefixCharForSpan of the vendor's framework (SEP), which no registry serves:
// the part of a text that a typed search prefix matches, for highlighting it as the text shows it.
package android.text;

import java.util.Locale;

public final class SemTextUtils {
    private SemTextUtils() {
    }

    /**
     * The characters of text that prefix matches, ignoring case (the text's own letters), or null when
     * the prefix is not in the text or case folding changes the text's length.
     */
    public static char[] semGetPrefixCharForSpan(TextPaint paint, CharSequence text, char[] prefix) {
        if (text == null || prefix == null || prefix.length == 0) {
            return null;
        }
        String shown = text.toString();
        String lower = shown.toLowerCase(Locale.getDefault());
        String typed = new String(prefix).toLowerCase(Locale.getDefault());
        int start = lower.indexOf(typed);
        if (start < 0 || lower.length() != shown.length()) {
            return null;
        }
        return shown.substring(start, start + typed.length()).toCharArray();
    }
}
