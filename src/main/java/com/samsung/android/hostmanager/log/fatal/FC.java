package com.samsung.android.hostmanager.log.fatal;

import static com.samsung.android.hostmanager.log.fatal.FCLoggerConstant.*;

/**
 * One crash issue of the FC log: where it happened, how often and when last, and its stack trace.
 * Two issues are the same when class, method and line are.
 */
public class FC {
    private final String mClassName;
    private final String mMethodName;
    private final int mLineNumber;
    private int mCount;
    private String mLatestTime;
    private String mStacktrace;

    public FC(String className, String methodName, int lineNumber, int count, String latestTime, String stacktrace) {
        mClassName = className;
        mMethodName = methodName;
        mLineNumber = lineNumber;
        mCount = count;
        mLatestTime = latestTime;
        mStacktrace = stacktrace;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public String getLatestTime() {
        return mLatestTime;
    }

    public void setLatestTime(String latestTime) {
        mLatestTime = latestTime;
    }

    public void setStacktrace(String stacktrace) {
        mStacktrace = stacktrace;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FC)) {
            return false;
        }
        FC other = (FC) o;
        return mLineNumber == other.mLineNumber && java.util.Objects.equals(mClassName, other.mClassName)
                && java.util.Objects.equals(mMethodName, other.mMethodName);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(mClassName, mMethodName, mLineNumber);
    }

    /** The issue as the log file's XML element. */
    @Override
    public String toString() {
        return "<" + ISSUE + ">\n"
                + tag(CLASSNAME, mClassName) + tag(METHODNAME, mMethodName) + tag(LINENUMBER, String.valueOf(mLineNumber))
                + tag(COUNT, String.valueOf(mCount)) + tag(LATESTTIME, mLatestTime) + tag(STACKTRACE, mStacktrace)
                + "</" + ISSUE + ">\n";
    }

    private static String tag(String name, String value) {
        String text = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">\n";
    }
}
