/*
 * Turns this provider's weather codes into internal codes through a static HashMap filled in the
 * static initializer when the class is first loaded. Keys cover 0 to 47 except 44, and the
 * internal values run from 0 to 23 with 6 never produced.
 */
package com.samsung.android.weather.domain.content.forecastprovider.code;

import java.util.HashMap;

public class TWCCodeTable {
    // Provider weather code -> internal weather code
    public static HashMap<Integer, Integer> TABLE = new HashMap<Integer, Integer>();

    static {
        TABLE.put(32, 0);
        TABLE.put(34, 0);
        TABLE.put(31, 0);
        TABLE.put(33, 0);

        TABLE.put(30, 1);
        TABLE.put(29, 1);

        TABLE.put(26, 2);
        TABLE.put(28, 2);
        TABLE.put(27, 2);

        TABLE.put(20, 3);
        TABLE.put(21, 3);
        TABLE.put(22, 3);

        TABLE.put(9, 5);
        TABLE.put(11, 5);

        // The 12 and 40 entries sit out of internal-code order; since each key is put only once,
        // where a put appears does not change the result.
        TABLE.put(12, 4);
        TABLE.put(40, 21);

        TABLE.put(39, 7);
        TABLE.put(45, 7);

        TABLE.put(3, 8);

        TABLE.put(37, 9);
        TABLE.put(38, 9);
        TABLE.put(47, 9);

        TABLE.put(14, 10);

        TABLE.put(13, 11);

        TABLE.put(41, 12);
        TABLE.put(46, 12);

        TABLE.put(42, 13);
        TABLE.put(43, 13);

        TABLE.put(16, 14);

        TABLE.put(5, 15);
        TABLE.put(6, 15);
        TABLE.put(7, 15);
        TABLE.put(8, 15);
        TABLE.put(10, 15);
        TABLE.put(35, 15);

        TABLE.put(15, 16);
        TABLE.put(17, 16);
        TABLE.put(18, 16);

        TABLE.put(36, 17);

        TABLE.put(25, 18);

        TABLE.put(23, 19);
        TABLE.put(24, 19);

        TABLE.put(4, 20);

        TABLE.put(19, 22);

        // Codes 0, 1 and 2 share internal 23, the highest value in this table.
        TABLE.put(0, 23);
        TABLE.put(1, 23);
        TABLE.put(2, 23);
    }
}
