/*
 * Forwards messages to the Android log at five levels. Each goes under a tag made of a fixed SDK
 * tag followed by a bracketed prefix that holds a fixed code and the caller's tag. Every level
 * method first rebuilds that prefix into the mMessagePrefix field and then logs, so the prefix is
 * built before each Log call. Any exception is logged at error level under the bare SDK tag, and
 * the method then returns -1 instead of the log call's result.
 */
package com.sec.android.diagmonagent.common.logger;

import android.util.Log;

public class AppLogData implements IAppLogData
{
    private static final String APP_TAG = "DIAGMON_SDK";

    /**
     * Rebuilt on every log call and read by that same call.
     */
    private String mMessagePrefix;

    @Override
    public int v(String tag, String msg)
    {
        int result = -1;

        try
        {
            makeAdditionalData(tag);
            result = Log.v(APP_TAG + mMessagePrefix, msg);
        }
        catch(Exception e)
        {
            Log.e(APP_TAG, e.getMessage());
        }

        return result;
    }

    @Override
    public int d(String tag, String msg)
    {
        int result = -1;

        try
        {
            makeAdditionalData(tag);
            result = Log.d(APP_TAG + mMessagePrefix, msg);
        }
        catch(Exception e)
        {
            Log.e(APP_TAG, e.getMessage());
        }

        return result;
    }

    @Override
    public int i(String tag, String msg)
    {
        int result = -1;

        try
        {
            makeAdditionalData(tag);
            result = Log.i(APP_TAG + mMessagePrefix, msg);
        }
        catch(Exception e)
        {
            Log.e(APP_TAG, e.getMessage());
        }

        return result;
    }

    @Override
    public int w(String tag, String msg)
    {
        int result = -1;

        try
        {
            makeAdditionalData(tag);
            result = Log.w(APP_TAG + mMessagePrefix, msg);
        }
        catch(Exception e)
        {
            Log.e(APP_TAG, e.getMessage());
        }

        return result;
    }

    @Override
    public int e(String tag, String msg)
    {
        int result = -1;

        try
        {
            makeAdditionalData(tag);
            result = Log.e(APP_TAG + mMessagePrefix, msg);
        }
        catch(Exception e)
        {
            Log.e(APP_TAG, e.getMessage());
        }

        return result;
    }

    private void makeAdditionalData(String tag)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("605054");
        sb.append("]");

        sb.append("[");
        sb.append(tag);
        sb.append("] ");

        // For tag "Main" this becomes "[605054][Main] ", so the Android log tag used is
        // "DIAGMON_SDK[605054][Main] " while the message itself is unchanged.
        mMessagePrefix = sb.toString();
    }
}
