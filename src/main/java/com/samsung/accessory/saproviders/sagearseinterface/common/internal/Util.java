package com.samsung.accessory.saproviders.sagearseinterface.common.internal;

/**
 * Helpers of the Gear SE interface.
 */
public class Util {
    private Util() {
    }

    /**
     * The Gear SE interface's log: every tag gets the same prefix.
     */
    public static class Log {
        private static final String PREFIX = "GearSEIF:";

        public static int d(String tag, String msg) {
            return android.util.Log.d(PREFIX + tag, msg);
        }

        public static int e(String tag, String msg) {
            return android.util.Log.e(PREFIX + tag, msg);
        }

        public static int i(String tag, String msg) {
            return android.util.Log.i(PREFIX + tag, msg);
        }

        public static int v(String tag, String msg) {
            return android.util.Log.v(PREFIX + tag, msg);
        }

        public static int w(String tag, String msg) {
            return android.util.Log.w(PREFIX + tag, msg);
        }
    }
}
