/*
 * Works out which characters of a text to highlight for a search filter that contains characters
 * from scripts where one visible glyph can span several chars. getPrefixCharForSpan finds a
 * case-insensitive match with indexOfWordPrefix. It then widens the match using the paint's
 * per-char advances and halant checks, so the match doesn't start or end inside a combined glyph.
 * Script membership comes from fixed char ranges in the is*Char helpers.
 */
package com.samsung.android.gearoplugin.activity.notification.util;

import android.text.TextPaint;
import android.text.TextUtils;

public class NotificationTextUtil {

    /**
     * Returns the chars of text covering the widened match, not an index. Returns null for empty
     * text, a null filter, a filter with no char that isCombinedCode accepts, or no match.
     */
    public static char[] getPrefixCharForSpan(TextPaint paint, CharSequence text, char[] filter) {
        int filterLength;
        int length = text.length();
        if (length == 0 || (filter == null)) {
            return null;
        }

        float[] rightAdvances = new float[length];
        char[] buf = new char[length];
        filterLength = filter.length;

        int count = 0;
        // count stops at the first filter char that isCombinedCode accepts; that char later
        // chooses between the halant-based and the advance-based adjustment.
        for (count = 0; count < filterLength; count++) {
            if (isCombinedCode(filter[count])) {
                break;
            }
        }

        /* no combined character case */
        if (count == filterLength)
            return null;


        int index = indexOfWordPrefix(text, filter);
        if (index < 0 || index >= length) {
            return null;
        }


        /* convert to characters in this text */
        int indexStart = index;
        // The text is copied into buf because getTextRunAdvances takes a char array. Advances are
        // measured left to right over the whole text, and a zero advance marks a char that adds no
        // width of its own.
        TextUtils.getChars(text, 0, length, buf, 0);
        paint.getTextRunAdvances(buf, 0, length, 0, length, false,
                rightAdvances, 0);

        boolean indianChar = isIndianChar(filter[count]);
        if (indianChar) {
            // Check to split true character or not (ex. X-U-0C15 U-0C4D U-0C15 O  )
            while (indexStart > 0 && isHalant(buf[indexStart - 1])) {
                // Each step moves back two chars, over the halant and the char before it, so a
                // chain of halant-joined chars is included from its start. The index can reach -1,
                // which the check below turns into null.
                indexStart -= 2;
            }

            if (indexStart < 0) {
                return null;
            }
        } else {
            // Steps back over zero-advance chars so the start lands on a char with width. For
            // example, if index 3 has advance 0 and index 2 does not, the start becomes 2.
            while (indexStart > 0) {
                if (rightAdvances[indexStart] == 0.0f) {
                    indexStart--;
                } else {
                    break;
                }
            }
        }


        //To find index of valid search character(skip khmer case)
        int indexEnd = (indianChar ? index : indexStart) + filter.length;
        // For halant scripts the end is measured from the original match, and otherwise from the
        // adjusted start. For example, with index 4, filter length 3 and the start moved to 2, the
        // halant case begins at 7 and the other case at 5. The end then grows past zero-advance
        // chars and past any char following a halant, without passing the text length.
        while (indexEnd < length) {
            if (rightAdvances[indexEnd] == 0.0f || isHalant(buf[indexEnd - 1])) {
                indexEnd++;
            } else {
                break;
            }
        }
        //To get validSearchText ( For Indic Characters ex.priyAmkA => 19 21 2D 19 AA 15  )
        char[] basicText = new char[indexEnd - indexStart];
        // Copies buf from indexStart up to, but not including, indexEnd.
        int i = 0;
        while (i < indexEnd - indexStart) {
            basicText[i] = buf[indexStart + i];
            i++;
        }
        return basicText;
    }


    /* check whether the character belongs to a script with combined codes */
    private static boolean isCombinedCode(char c) {
        // Any surrogate unit also counts, so filters containing supplementary characters such as
        // emoji take the advance-based path.
        if (Character.isSurrogate(c) || isIndianChar(c) || isThaiChar(c)
                || isKhmerChar(c) || isMyanmarChar(c) || isLaoChar(c)) {
            return true;
        } else {
            return false;
        }
    }

    /* index of the first case-insensitive occurrence of filter in text */
    private static int indexOfWordPrefix(CharSequence text, char[] filter) {
        int textLength = text.length();
        int filterLength = filter.length;

        if (filterLength == 0 || textLength < filterLength) {
            return -1;
        }

        loop:
        for (int i = 0; i < textLength; i++) {
            // Stops once the rest of the text is shorter than the filter, so text.charAt never
            // reads past the end.
            if (i + filterLength > textLength) {
                return -1;
            }

            for (int j = 0; j < filterLength; j++) {
                // Compares char by char after Character.toUpperCase, so only one-to-one case
                // mappings match.
                if (Character.toUpperCase(text.charAt(i + j)) != Character
                        .toUpperCase(filter[j])) {
                    continue loop;
                }
            }
            return i; /* all chars in target is included in source from i index */
        }

        return -1;
    }

    /**
     * True only for the listed code points; the result both moves the start back and extends the
     * end in getPrefixCharForSpan.
     */
    private static boolean isHalant(char c) {

        if ((c == 0x094D) || (c == 0x09CD) || (c == 0x0A4D) || (c == 0x0ACD) || (c == 0x0BCD) || (c == 0X0C4D)
                || (c == 0X0CCD) || (c == 0X0D4D) || (c == 0X0DCA) || (c == 0X0B4D)) {
            return true;
        }
        return false;
    }


    private static boolean isKhmerChar(char c) {
        if ((c >= '\u1780') && (c <= '\u17F9')) {
            return true;
        }
        return false;
    }

    private static boolean isLaoChar(char c) {
        if ((c >= '\u0E81' && c <= '\u0EDD') || (c >= '\uE001' && c <= '\uE018')) {
            return true;
        }
        return false;
    }

    private static boolean isMyanmarChar(char c) {

        if ((c >= '\u1000') && (c <= '\u1097')) {
            return true;
        }

        return false;
    }

    private static boolean isThaiChar(char c) {

        // The upper bound is exclusive here, while the Khmer and Myanmar checks include theirs.
        if ((c >= '\u0E01') && (c < '\u0E5B')) {
            return true;
        }

        return false;
    }

    private static boolean isIndianChar(char c) {
        if ((c >= '\u0900') && c < (char) 0x0DFF) {
            return true;
        }

        return false;
    }

}
