/*
 * Decodes this provider's three-digit weather codes into internal weather codes through a static
 * HashMap filled once by the static initializer. Each key is put exactly once, so the order of the
 * puts within and across groups does not affect any lookup. Only internal codes 0, 1, 2, 4, 6, 7,
 * 8, 10, 12, 15, 16 and 17 are produced, and any code not listed, such as 109 or 999, returns null
 * from get.
 */
package com.samsung.android.weather.domain.content.forecastprovider.code;

import java.util.HashMap;

public class WJPCodeTable {
    // Provider weather code -> internal weather code
    public static HashMap<Integer, Integer> TABLE = new HashMap<Integer, Integer>();

    static {
        // Internal 0 collects keys from the 100, 500 and 600 ranges, so the hundreds digit alone
        // does not decide the result.
        TABLE.put(100, 0);
        TABLE.put(123, 0);
        TABLE.put(124, 0);
        TABLE.put(130, 0);
        TABLE.put(131, 0);
        TABLE.put(500, 0);
        TABLE.put(600, 0);

        // Keys here mix the 100, 200 and 500 ranges; for example 201 and 572 both give 1, while
        // neighbours 200 and 573 give 2 and 7.
        TABLE.put(101, 1);
        TABLE.put(132, 1);
        TABLE.put(110, 1);
        TABLE.put(111, 1);
        TABLE.put(201, 1);
        TABLE.put(223, 1);
        TABLE.put(210, 1);
        TABLE.put(211, 1);
        TABLE.put(572, 1);
        TABLE.put(582, 1);
        TABLE.put(552, 1);
        TABLE.put(562, 1);

        TABLE.put(200, 2);
        TABLE.put(209, 2);
        TABLE.put(231, 2);

        // Within the 850s the last digit varies the result: 850 and 853 give 4, 852 gives 6, 851
        // and 855 give 7, and 854 gives 15.
        TABLE.put(300, 4);
        TABLE.put(304, 4);
        TABLE.put(306, 4);
        TABLE.put(328, 4);
        TABLE.put(329, 4);
        TABLE.put(350, 4);
        TABLE.put(308, 4);
        TABLE.put(873, 4);
        TABLE.put(883, 4);
        TABLE.put(850, 4);
        TABLE.put(853, 4);
        TABLE.put(863, 4);

        TABLE.put(852, 6);
        TABLE.put(862, 6);
        TABLE.put(872, 6);
        TABLE.put(882, 6);

        // The largest group; keys are listed in no sorted order, so search the whole block before
        // adding a code to avoid putting the same key twice, where the later put would win.
        TABLE.put(102, 7);
        TABLE.put(103, 7);
        TABLE.put(106, 7);
        TABLE.put(107, 7);
        TABLE.put(120, 7);
        TABLE.put(121, 7);
        TABLE.put(140, 7);
        TABLE.put(108, 7);
        TABLE.put(202, 7);
        TABLE.put(203, 7);
        TABLE.put(206, 7);
        TABLE.put(207, 7);
        TABLE.put(220, 7);
        TABLE.put(240, 7);
        TABLE.put(208, 7);
        TABLE.put(212, 7);
        TABLE.put(213, 7);
        TABLE.put(214, 7);
        TABLE.put(218, 7);
        TABLE.put(222, 7);
        TABLE.put(224, 7);
        TABLE.put(225, 7);
        TABLE.put(226, 7);
        TABLE.put(227, 7);
        TABLE.put(219, 7);
        TABLE.put(301, 7);
        TABLE.put(302, 7);
        TABLE.put(313, 7);
        TABLE.put(317, 7);
        TABLE.put(321, 7);
        TABLE.put(553, 7);
        TABLE.put(558, 7);
        TABLE.put(563, 7);
        TABLE.put(568, 7);
        TABLE.put(851, 7);
        TABLE.put(855, 7);
        TABLE.put(861, 7);
        TABLE.put(865, 7);
        TABLE.put(871, 7);
        TABLE.put(112, 7);
        TABLE.put(113, 7);
        TABLE.put(114, 7);
        TABLE.put(118, 7);
        TABLE.put(122, 7);
        TABLE.put(126, 7);
        TABLE.put(127, 7);
        TABLE.put(128, 7);
        TABLE.put(129, 7);
        TABLE.put(119, 7);
        TABLE.put(125, 7);
        TABLE.put(881, 7);
        TABLE.put(573, 7);
        TABLE.put(311, 7);
        TABLE.put(316, 7);
        TABLE.put(320, 7);
        TABLE.put(323, 7);
        TABLE.put(324, 7);
        TABLE.put(325, 7);
        TABLE.put(583, 7);

        TABLE.put(800, 8);

        // Codes 400 to 430 split across internal 10, 12, 15 and 16, e.g. 400 gives 10, 401 gives
        // 12, 403 gives 15 and 430 gives 16.
        TABLE.put(204, 10);
        TABLE.put(205, 10);
        TABLE.put(250, 10);
        TABLE.put(260, 10);
        TABLE.put(270, 10);
        TABLE.put(215, 10);
        TABLE.put(216, 10);
        TABLE.put(217, 10);
        TABLE.put(228, 10);
        TABLE.put(229, 10);
        TABLE.put(230, 10);
        TABLE.put(281, 10);
        TABLE.put(400, 10);
        TABLE.put(405, 10);
        TABLE.put(425, 10);
        TABLE.put(426, 10);
        TABLE.put(427, 10);
        TABLE.put(450, 10);
        TABLE.put(340, 10);
        TABLE.put(406, 10);
        TABLE.put(407, 10);
        TABLE.put(402, 10);
        TABLE.put(413, 10);
        TABLE.put(421, 10);
        TABLE.put(371, 10);

        TABLE.put(104, 12);
        TABLE.put(105, 12);
        TABLE.put(160, 12);
        TABLE.put(170, 12);
        TABLE.put(115, 12);
        TABLE.put(116, 12);
        TABLE.put(117, 12);
        TABLE.put(181, 12);
        TABLE.put(401, 12);
        TABLE.put(411, 12);
        TABLE.put(420, 12);
        TABLE.put(361, 12);

        TABLE.put(303, 15);
        TABLE.put(309, 15);
        TABLE.put(322, 15);
        TABLE.put(314, 15);
        TABLE.put(315, 15);
        TABLE.put(326, 15);
        TABLE.put(327, 15);
        TABLE.put(403, 15);
        TABLE.put(409, 15);
        TABLE.put(874, 15);
        TABLE.put(414, 15);
        TABLE.put(422, 15);
        TABLE.put(423, 15);
        TABLE.put(424, 15);
        TABLE.put(884, 15);
        TABLE.put(854, 15);
        TABLE.put(864, 15);

        TABLE.put(430, 16);

        // 550 is the only key mapped to internal 17, and 800 above is the only one mapped to 8.
        TABLE.put(550, 17);
    }
}
