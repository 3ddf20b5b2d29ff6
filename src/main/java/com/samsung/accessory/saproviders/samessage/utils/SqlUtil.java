/*
 * Builds SQL selection text for IN and NOT IN clauses from collections of ids or strings, a short
 * log summary of ids, and the 0/1 values stored for boolean columns.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.text.TextUtils;

import java.util.Iterator;

public class SqlUtil {

    public static final int SQL_VALUE_FALSE = 0;
    public static final int SQL_VALUE_TRUE = 1;

    public static String getSelectionIdsIn(String clouumName, Object[] ids) {
        // Ids are joined with commas and inserted unquoted, e.g. ("_id", [3, 7]) gives "_id IN
        // (3,7)".
        return clouumName + " IN (" + TextUtils.join(",", ids) + ")";
    }

    public static String getSelectionIdsIn(String clouumName, Iterable<?> ids) {
        // A null collection yields "col IN ()" instead of failing.
        return clouumName + " IN (" + ((ids != null) ? TextUtils.join(",", ids) : "") + ")";
    }

    public static String getSelectionIdsNotIn(String clouumName, Iterable<?> ids) {
        return clouumName + " NOT IN (" + TextUtils.join(",", ids) + ")";
    }

    public static String getSelectionStringIn(String clouumName, Iterable<?> ids) {
        // Each value is wrapped in double quotes: ["a","b"] gives col IN ("a","b").
        return clouumName + " IN (\"" + TextUtils.join("\",\"", ids) + "\")";
    }

    public static String getSelectionStringNotIn(String clouumName, Iterable<?> ids) {
        return clouumName + " NOT IN (\"" + TextUtils.join("\",\"", ids) + "\")";
    }

    /**
     * Returns "" for null or empty input; otherwise lists at most ten ids, appending " ... " as
     * soon as the tenth is written whether or not more follow, e.g. "[ 4, 9 ]" for two ids.
     */
    public static String getSummaryIdString(Iterable<?> ids) {
        if (ids == null) return "";
        Iterator<?> it = ids.iterator();
        if (!it.hasNext()) return "";
        StringBuilder sb = new StringBuilder();
        sb.append("[ ");
        sb.append(it.next());
        int limit = 1;
        while (it.hasNext()) {
            sb.append(", ");
            sb.append(it.next());
            limit ++;
            if (limit >= 10) {
                sb.append(" ... ");
                break;
            }
        }
        sb.append(" ]");
        return sb.toString();
    }

    public static int convertBooleanToInt(boolean aBool) {
        return (aBool) ? SQL_VALUE_TRUE : SQL_VALUE_FALSE;
    }

    public static boolean isValidId(long id) {
        // Zero and negative ids count as invalid.
        return id > 0;
    }
}
