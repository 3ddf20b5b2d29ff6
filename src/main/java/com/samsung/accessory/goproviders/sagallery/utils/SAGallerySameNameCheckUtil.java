/*
 * Gives an outgoing image a file name that is not already in the shared list of sent names. When
 * the name clashes, it copies the file under the new name into a temp folder in the app's private
 * files directory. Callers record names with addFileName and reset the list with clear.
 * checkSameName only reads the list, so the caller must add the chosen name for later calls to
 * avoid it. The list is static, so every instance shares it.
 */
package com.samsung.accessory.goproviders.sagallery.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SAGallerySameNameCheckUtil {
    private static final String TEMP_DIR_NAME = "/sagallery_resize_image_tmp/";
    private static final String TAG = SAGallerySameNameCheckUtil.class.getSimpleName();

    Context mContext;

    /**
     * Static, so names added through any instance are seen by all of them; duplicates are allowed,
     * and contains() scans the whole list.
     */
    private static ArrayList<String> sendNameList = new ArrayList<String>();
    protected static final int COPY_BUFFER_SIZE = 8192;

    public SAGallerySameNameCheckUtil(Context context) {
        mContext = context;
        
    }
    
    public void addFileName(String filename) {
        sendNameList.add(filename);
    }
    
    public void clear() {
        sendNameList.clear();
    }
    
    /**
     * Returns the original path when the name has no extension or is not in the list. Otherwise it
     * returns the path of a renamed copy, or the original path if the copy fails.
     */
    public String checkSameName(String filePath) {
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());

        if (fileName.lastIndexOf(".") < 0) {
            return filePath;
        }

        // Splits at the last dot, so "x.tar.gz" gives the base "x.tar" and the extension ".gz",
        // and the suffix goes before ".gz".
        String name = fileName.substring(0, fileName.lastIndexOf("."));
        String ext = fileName.substring(fileName.lastIndexOf("."), fileName.length());

        String sameName = fileName;
        // Tries suffixes 1, 2, 3 and so on after the base name until one is free; with "a.jpg" and
        // "a_1.jpg" listed, "a.jpg" becomes "a_2.jpg".
        for (int i = 1; sendNameList.contains(sameName); i++) {
            sameName = name + "_" + i + ext;
        }

        if(sameName.equals(fileName)) {
            return filePath;
        }
                
        String desFilePath = mContext.getFilesDir().toString() + TEMP_DIR_NAME + sameName;
        // making the copy of the Images
        return copy(filePath, desFilePath);
    }

    /**
     * Returns desFilePath only after every byte has been written and flushed, else srcFilePath; a
     * file already at the destination is overwritten.
     */
    private String copy(String srcFilePath, String desFilePath) {
        
        StringBuilder sb = new StringBuilder(desFilePath);
        // Cuts off the last path segment to get the parent folder, which is created along with any
        // missing parents.
        sb.delete(sb.lastIndexOf("/"), sb.length());
        File dir = new File(sb.toString());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        File srcFile = new File(srcFilePath);
        File dstFile = new File(desFilePath);
        byte[] copyBuffer = null;

        boolean copied = false;
        FileInputStream src = null;
        FileOutputStream dst = null;
        try {
            src = new FileInputStream(srcFile);

            dst = new FileOutputStream(dstFile);

            copyBuffer = new byte[COPY_BUFFER_SIZE];

            int inCount;
            while ((inCount = src.read(copyBuffer, 0, COPY_BUFFER_SIZE)) != -1) {
                dst.write(copyBuffer, 0, inCount);
            }
            dst.flush();
            copied = true;

        } catch (IOException e) {
            Log.e(TAG, "IOException:" + e.toString());
            // Removes a partly written copy, so a failed attempt leaves no truncated file under
            // the new name.
            if (dstFile.exists()) {
                if (!dstFile.delete()) {
                    Log.e(TAG, "copy : delete dst file is failed in exception");
                }
            }
        } finally {
            // Both streams are closed here whether or not the copy succeeded; a close failure is
            // only printed and does not change the result.
            if(src != null) {
                try {
                    src.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(dst != null) {
                try {
                    dst.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        
        if(copied) {
            return desFilePath;
        }
        return srcFilePath;
    }

}
