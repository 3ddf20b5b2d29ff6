// Stand-in for the vendor's system property class (SEP framework), which no registry serves; the
// platform's own SystemProperties store holds the values.
package android.os;

public final class SemSystemProperties {
    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    /** The carrier sales code, kept in the ro.csc.sales_code property. */
    public static String getSalesCode() {
        return SystemProperties.get("ro.csc.sales_code");
    }
}
