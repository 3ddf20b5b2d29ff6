package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.Context;
import android.util.Log;

import com.sec.android.app.voicenote.common.util.TextData;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The text memo of one recording: the pieces of text in time order, saved beside the recording
 * as a text file of the same name (.txt), one piece a line.
 */
public class SAVoiceRecorderMemoData {
    private static final String TAG = "SAVoiceRecorderMemoData";
    private static final ArrayList<TextData> sTextData = new ArrayList<>();

    public SAVoiceRecorderMemoData(Context context) {
    }

    public void initMemoData() {
        synchronized (sTextData) {
            sTextData.clear();
        }
    }

    public static void addSingleTextData(TextData textData) {
        synchronized (sTextData) {
            sTextData.add(textData);
        }
    }

    public static void sortCollections() {
        synchronized (sTextData) {
            Collections.sort(sTextData, new Comparator<TextData>() {
                @Override
                public int compare(TextData a, TextData b) {
                    return Long.compare(a.timeStamp, b.timeStamp);
                }
            });
        }
    }

    /** Writes the memo beside the recording at recordingPath. */
    public void saveMemoData(String recordingPath) {
        int dot = recordingPath.lastIndexOf('.');
        String memoPath = (dot > recordingPath.lastIndexOf('/') ? recordingPath.substring(0, dot) : recordingPath) + ".txt";
        synchronized (sTextData) {
            try (FileWriter writer = new FileWriter(memoPath)) {
                for (TextData textData : sTextData) {
                    writer.write(textData.mText[0]);
                    writer.write('\n');
                }
            } catch (IOException e) {
                Log.e(TAG, "saveMemoData " + memoPath + ": " + e);
            }
        }
    }
}
