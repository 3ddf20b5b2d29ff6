/*
 * Shared names and limits for the fatal-crash log: XML element names, the log file's name and
 * directory, its timestamp format, and the size, length and age limits applied whenever the file
 * is rewritten.
 */
package com.samsung.android.hostmanager.log.fatal;

public interface FCLoggerConstant {
    // Root element name of the log file.
    public static final String ROOT = "com.samsung.android.gearnplugin";

    public static final String FILE_NAME = "GearN_dumpState-HM" + "_FC.log";

    public static final String CLASSNAME = "className";
    public static final String METHODNAME = "methodName";
    public static final String LINENUMBER = "lineNumber";
    public static final String COUNT = "count";
    public static final String LATESTTIME = "latestTime";
    public static final String STACKTRACE = "stacktrace";
    public static final String ISSUE = "issue";

    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    public static final String XML_FORMAT = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static final int ONE_DAY = 86400000;
    public static final int EXPIRATION_PERIOD = 7; // FC expiration period

    public static final String LOG_DIR_SAMSUNG = "/data/data/" + "com.samsung.android.gearnplugin" + "/files/dumpstate/";
    public static final String LOG_DIR_NON_SAMSUNG = "/data/data/" + "com.samsung.android.gearnplugin" + "/files/dumpstate/";

    /**
     * Byte cap for the rewritten file, checked with a 100-byte margin.
     */
    public static final int FILE_SIZE = 1048576; //1MB(1024 * 1024 = 1048576)
    public static final int STRING_MAX_LENGTH = 2000;
}
