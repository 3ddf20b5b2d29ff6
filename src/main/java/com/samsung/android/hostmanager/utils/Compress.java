/*
 * Zips one folder into an archive with zip4j. The constructor deletes any existing archive at the
 * target path and throws if the folder is not an existing directory. zip() then adds the folder
 * and reports success as a boolean.
 */
package com.samsung.android.hostmanager.utils;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

public class Compress {

    private String _zipFile;
    private String _folder;

    public Compress(String zipFile, String folder) throws IllegalArgumentException {
        _zipFile = zipFile;
        _folder = folder;
        _zipChecker();
    }

    public boolean zip() {
        boolean result = false;
        try  
        {
        	ZipFile outputZip = new ZipFile(_zipFile);
        	// Uses default ZipParameters; a ZipException is printed and turned into a false
        	// result.
        	outputZip.addFolder(new File(_folder), new ZipParameters());
        	result = true;
        } catch(ZipException e)  
        {
        	e.printStackTrace();
        }
    	return result;
    }

    private void _zipChecker() throws IllegalArgumentException {
        File zipFile = new File(_zipFile);
        // The old archive is deleted before the folder check, so it is gone even when the
        // constructor then throws.
        if (zipFile.exists()) {
        	zipFile.delete();
        }
        File folder = new File(_folder);
        if(!folder.isDirectory() || !folder.exists()) {
        	throw new IllegalArgumentException("Folder " + _folder + " does not exist");
        }
    }
}
