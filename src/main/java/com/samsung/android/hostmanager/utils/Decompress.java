/*
 * Extracts a whole zip archive into a target directory with zip4j. The constructor tries to create
 * the target directory if it is missing. unzip() returns true only when extractAll finishes
 * without a ZipException.
 */
package com.samsung.android.hostmanager.utils;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class Decompress {

    private String _zipFile;
    private String _location;

    public Decompress(String zipFile, String location) {
        _zipFile = zipFile;
        _location = location;

        _dirChecker("");
    }

    public boolean unzip()
    {
    	boolean result = false;
        try  
        {
        	ZipFile zipFile = new ZipFile(_zipFile);
        	zipFile.extractAll(_location);
        	result = true;
        } catch (ZipException e) 
        {
            e.printStackTrace();
        }
    	return result;
    }

    private void _dirChecker(String dir) {
        // Called with dir "", so this is just the target path. mkdir creates only the last level
        // of the path, and a failure is simply not logged.
        File f = new File(_location + dir);
        Log.i("Decompress", "dir" + dir + "file path" + f.getAbsolutePath());

        if(!f.isDirectory()) {
            if (f.mkdir()) {
                Log.i("Decompress", "directory created");
            }
        }
    }
}
