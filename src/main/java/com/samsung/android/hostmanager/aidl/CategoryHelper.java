/*
 * Reads a comma-separated text file from the app's assets and returns its entries as a list of
 * strings, logging each one. The call path goes getCategoryListInfo, then getVersionFromAssets,
 * then convertStreamToString. Read failures are logged and end up as an empty string rather than
 * an exception.
 */
package com.samsung.android.hostmanager.aidl;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

public class CategoryHelper {
	private static final String TAG = "CategoryHelper";
	
    /**
     * For example, asset text "a, b,c," gives ["a", " b", "c"]: spaces are kept and trailing empty
     * strings are dropped by split. A null context or a failed read yields "", which becomes the
     * one-element list [""]. The list from Arrays.asList is fixed-size, so add and remove throw
     * UnsupportedOperationException.
     */
    public static List<String> getCategoryListInfo(Context context, String fileName) {
    	
    	String str = getVersionFromAssets(context, fileName);
    	Log.d(TAG, "getCategoryListInfo - str :"+str);
        List<String> result = Arrays.asList(str.split(","));
        
        for (int i=0; i<result.size(); i++) {
			Log.d(TAG, "getCategoryListInfo - result["+i+"] : " + result.get(i));
		}
        
        return result;
     }
	
    /**
     * Returns "" for a null context or any exception while opening or reading the asset. The
     * finally block closes the stream when open succeeded.
     */
    private static String getVersionFromAssets(Context context, String fileName) {

        Log.d(TAG, "getVersionFromAssets() context: " + context);
        if(context == null) {
            return "";
        }

        String result = "";
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            result = convertStreamToString(inputStream);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return result;
    }

    /**
     * Copies the stream one byte at a time until read returns -1, then decodes all the bytes as
     * UTF-8 at once, so multi-byte characters are not split. After an IOException, the bytes read
     * so far are still decoded.
     */
    private static String convertStreamToString(InputStream inputStream) {

        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            for( int i = inputStream.read();  i != -1 ;i = inputStream.read() ) {
                baos.write(i);
            }

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }

        String result = null;

        try {
            // UTF-8 is a charset every Java platform must support, so this conversion does not
            // fail in practice.
            result = baos.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (result == null) {
            try {
                result = baos.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (result != null) {
                return result;
            }
            return null;
        }
        return result;
    }
}
