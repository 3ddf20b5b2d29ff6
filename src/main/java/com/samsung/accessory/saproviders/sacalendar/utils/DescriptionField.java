/*
 * Recovers the user-written note from a calendar description that may carry an encoded block
 * appended at its end. getEncodeVersion tests the whole string against the version-0 sticker
 * pattern, then against the version-1 encoded pattern. decodeNote splits on whichever matched and
 * keeps the text before it. Descriptions that match neither, including null, are returned as they
 * are.
 */
package com.samsung.accessory.saproviders.sacalendar.utils;

public class DescriptionField {

    private static final String SINGLE_NEW_LINE = System.getProperty("line.separator");
    private static final String DOUBLE_NEW_LINE = SINGLE_NEW_LINE + SINGLE_NEW_LINE;

    private static final String CALENDAR_DESCRIPTION_HEADER = "for SamsungCalendar";

    private static final String CALENDAR_DESCRIPTION_STICKER_ID_PREFIX = "【STICKER】";
    private static final String CALENDAR_DESCRIPTION_STICKER_ID_SUFFIX = "【/STICKER】";


    private static final String CALENDAR_DESCRIPTION_HEADER_V1 = "§§§ ";
    private static final String CALENDAR_DESCRIPTION_ENCODED_PREFIX = "【ENC】";
    private static final String CALENDAR_DESCRIPTION_ENCODED_SUFFIX = "【/ENC】";


    /**
     * The optional leading group also removes the one or two line separators before the block, and
     * $ ties the block to the end of the description.
     */
    private static final String REGEX_VER_0 = "(" + SINGLE_NEW_LINE + "|" + DOUBLE_NEW_LINE + ")?"
            + "(" + CALENDAR_DESCRIPTION_HEADER + "\\s*)?"
            + CALENDAR_DESCRIPTION_STICKER_ID_PREFIX + ".*" + CALENDAR_DESCRIPTION_STICKER_ID_SUFFIX + "$";

    /**
     * Here .* does not cross line breaks while \s* may, so the header line and the encoded part
     * can be separated by a newline.
     */
    private static final String REGEX_VER_1_OR_HIGHER = "(" + SINGLE_NEW_LINE + "|" + DOUBLE_NEW_LINE + ")?"
            + CALENDAR_DESCRIPTION_HEADER_V1 + ".*" + "\\s*"
            + CALENDAR_DESCRIPTION_ENCODED_PREFIX + ".*" + CALENDAR_DESCRIPTION_ENCODED_SUFFIX + "$";

    private static final int VERSION_ERROR = -1;
    private static final int VERSION_0 = 0;
    private static final int VERSION_1 = 1;

    public static String decodeNote(String description) {
        int version = getEncodeVersion(description);
        String note;

        switch (version) {
            case VERSION_ERROR:
                note = description;
                break;
            case VERSION_0:
                note = decode(description, REGEX_VER_0);
                break;
            case VERSION_1:
                note = decode(description, REGEX_VER_1_OR_HIGHER);
                break;
            default:
                note = "";
                break;
        }
        return note;
    }

    private static String decode(String description, String regex) {
        String note = "";
        // When the description is nothing but the block, split returns no pieces and the note
        // stays "".
        String[] result = description.split(regex);
        if (result.length > 0) {
            note = result[0];
        }
        return note;
    }

    private static int getEncodeVersion(String description) {
        if (description == null) {
            return VERSION_ERROR;
        }

        // The [\S\s]* prefix matches any text, newlines included, so matches() only needs the
        // pattern at the end; version 0 is tried first.
        if (description.matches("[\\S\\s]*" + REGEX_VER_0)) {
            return VERSION_0;
        } else if (description.matches("[\\S\\s]*" + REGEX_VER_1_OR_HIGHER)) {
            return VERSION_1;
        } else {
            return VERSION_ERROR;
        }
    }
}
