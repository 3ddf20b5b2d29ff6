/*
 * Static file helpers: listing names in a folder, reading a whole file into a byte array, checking
 * whether a file exists, and deleting files by name or by extension. Three helpers work in the
 * app's external-storage folder "Android/data/<package>/Files/<folder>"; the two getters create
 * that directory when it is missing. getFileList builds on getFileNameList.
 */
package com.samsung.android.hostmanager.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Get a list of File names from the specified folder
     */
    public static String[] getFileNameList(String fileDir) {
        Log.d(TAG, "getFileNameList() - fileDir : " + fileDir);
        // listFiles returns null when the path is not a directory or cannot be read.
        File[] listFiles  = new File(fileDir).listFiles();
        String[] fileNameList = null;
        if(listFiles != null) {
            int listFilesNum = listFiles.length;
            if(listFilesNum > 0) {
                fileNameList = new String[listFiles.length];
                for (int i = 0; i < listFilesNum; i++) {
                    fileNameList[i] = listFiles[i].getName();
                    Log.d(TAG, "fileName : " + fileNameList[i]);
                }
            } else {
                Log.d(TAG, "listFilesNum : "+listFilesNum);
            }
        } else {
            Log.d(TAG, "listFiles is null.");
        }
        // Returns null both when the folder is missing or unreadable and when it is empty, so
        // callers must check for null rather than for length 0.
        return fileNameList;
    }
            
    /**
     * Reads the whole file into one array, so the length must fit in an int. Read errors,
     * including the short-read check, are caught below, and null is returned then, as when
     * opening failed. Only a failure in close() reaches the caller.
     */
    public static byte[] getBytesFromFile(File file) throws IOException {
        Log.i(TAG, "getBytesFromFile()");
        InputStream is = null;
        byte[] bytes = null;
        try {           
            is = new FileInputStream(file);

            // Get the size of the file
            long length = file.length();

            // Create the byte array to hold the data
            bytes = new byte[(int)length];

            // Read in the bytes
            int offset = 0;
            int numRead = 0;
            // read may return fewer bytes than requested, so the loop moves offset forward until
            // the array is full or read returns -1 at end of stream.
            while (offset < bytes.length
                    && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
                offset += numRead;
            }

            // Ensure all the bytes have been read in
            if (offset < bytes.length) {
                throw new IOException("Could not completely read file "+file.getName());
            }
        } catch (Exception e) {    
            e.printStackTrace();
            bytes = null;
        } finally {
            if (is != null) {
                is.close();
            }
        }
        
        return bytes;
    }

    public static boolean isExistedFile(String filePath) {
        File file = new File(filePath);
        boolean isExistedFile = file.exists();
        Log.d(TAG, "isExistedFile() - filePath : " + filePath + ", existed : " + isExistedFile);
        return isExistedFile;
    }

    public static void deleteFileExtensionInFolder(String filePath, final String extension) {
        Log.d(TAG, "deleteFileExtensionInFolder() - filePath : " + filePath + ", extension : " + extension);
        FilenameFilter filenameFilter = new FilenameFilter(){
            @Override
            public boolean accept(File dir, String fileName) {
                // This is a plain suffix test on the name: extension "tmp" also matches
                // "a.bak_tmp", so a leading dot has to be part of the argument.
                return fileName.endsWith(extension);
            }
        };
        File fileFolder = new File(filePath);
        if(fileFolder.exists()) {
            File[] files = fileFolder.listFiles(filenameFilter);
            if(files != null) {
                for(File file:files) {
                    // Delete results are ignored; a matching directory is removed only if it is
                    // empty.
                    file.delete();
                }
            }
        }
    }
    
    public static boolean deleteFileInFolder(String filePath, String fileName) {
        Log.d(TAG, "deleteFileInFolder() - filePath : " + filePath + ", fileName : " + fileName);
        boolean succeedToDelete = false;
        // The parts are joined by plain concatenation, so filePath must end with a separator, as
        // in "/data/x/" + "a.txt".
        String path = filePath + fileName;
        File file = new File(path);
        if(file.exists()) {
            succeedToDelete = file.delete();
        }
        return succeedToDelete;
    }
    
    public static ArrayList<String> getFileList(String filePath, String prefix) {
        Log.d(TAG, "getFileList() - filePath : " + filePath + ", prefix : " + prefix);
        ArrayList<String> fileList = new ArrayList<String>();
        String[] filesName = FileUtils.getFileNameList(filePath);
        if(filesName != null) {
            for(String mFileName: filesName) {
                // This is a substring test, not a start match: prefix "clock" also picks
                // "my_clock.xml".
                if(mFileName.contains(prefix)) {
                    fileList.add(mFileName);
                }
            }
        }
        return fileList;
    }
    
    public static File getFileFromDevice(Context context, String folderName, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+context.getPackageName()+"/Files/"+folderName);

        if(!dir.exists()){
            // If mkdirs fails, the method returns null.
            if(!dir.mkdirs()){
                return null;
            }
        }

        // Only a path object is built; the file itself is neither created nor checked.
        final File firmwareFile = new File(dir.getPath()+File.separator+fileName);

        return firmwareFile;
    }

    public static String getFilePathFromDevice(Context context, String folderName, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+context.getPackageName()+"/Files/"+folderName);

        if(!dir.exists()){
            if(!dir.mkdirs()){
                return null;
            }
        }

        // Uses the same directory rule as getFileFromDevice but returns the path as a string
        // instead of a File.
        final String firmwareFilePath = dir.getPath()+File.separator+fileName;

        return firmwareFilePath;
    }

    public static void deleteAllFilesFromFolder(Context context, String folderName) {
        File dir = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+context.getPackageName()+"/Files/"+folderName);

        if(!dir.exists()){
            return;
        }

        File[] list= dir.listFiles();
        // Only direct children are deleted. File.delete fails on non-empty subdirectories, and the
        // results are ignored.
        for (File f:list) {
            f.delete();
        }
    }

}
