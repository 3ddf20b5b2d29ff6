/*
 * Translates this provider's numeric weather codes into the internal weather codes 0 through 19
 * through one static lookup map filled once, when the class is first initialized. Several provider
 * codes share each internal code, and a lookup is a plain HashMap get on TABLE.
 */
package com.samsung.android.weather.domain.content.forecastprovider.code;

import java.util.HashMap;

public class AccuCodeTable {
    // Provider weather code -> internal weather code
    public static HashMap<Integer, Integer> TABLE = new HashMap<Integer, Integer>();

    static {
        // Keys 9, 10, 27 and 28 are never put, so TABLE.get(9) returns null; unboxing that into an
        // int throws NullPointerException.
        TABLE.put(1, 0);
        TABLE.put(2, 0);
        TABLE.put(33, 0);
        TABLE.put(34, 0);

        TABLE.put(3, 1);
        TABLE.put(4, 1);
        TABLE.put(5, 1);
        TABLE.put(35, 1);
        TABLE.put(36, 1);
        TABLE.put(37, 1);

        TABLE.put(6, 2);
        TABLE.put(7, 2);
        TABLE.put(8, 2);
        TABLE.put(38, 2);

        TABLE.put(11, 3);

        TABLE.put(18, 4);

        TABLE.put(12, 5);

        TABLE.put(13, 6);
        TABLE.put(39, 6);
        TABLE.put(40, 6);

        TABLE.put(14, 7);

        TABLE.put(15, 8);
        TABLE.put(16, 8);
        TABLE.put(41, 8);
        TABLE.put(42, 8);

        TABLE.put(17, 9);

        TABLE.put(19, 10);

        TABLE.put(20, 11);
        TABLE.put(43, 11);

        TABLE.put(21, 12);

        TABLE.put(22, 13);

        TABLE.put(23, 14);
        TABLE.put(44, 14);

        TABLE.put(29, 15);

        TABLE.put(24, 16);
        TABLE.put(25, 16);
        TABLE.put(26, 16);

        TABLE.put(30, 17);

        TABLE.put(31, 18);

        TABLE.put(32, 19);
    }
}
