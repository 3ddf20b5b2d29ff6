/*
 * Stand-in for a class of the phone's voice recorder app (another program, not rebuilt here): one
 * piece of a recording's text memo, with the members the voice memo provider uses.
 */
package com.sec.android.app.voicenote.common.util;

public class TextData {
    /** Where in the recording the text starts, in milliseconds. */
    public long timeStamp;
    public long elapsedTime;
    public String[] mText = new String[1];
}
