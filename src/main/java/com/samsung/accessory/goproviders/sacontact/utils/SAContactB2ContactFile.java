/*
 * Stages byte payloads as files in a "send" directory and reads files back into memory, with a
 * matching "receive" directory for cleanup. The static initialize resolves both directory paths,
 * which all instances share, and every entry point calls it until it succeeds. Constructors pick
 * the file name from the payload kind plus a millisecond timestamp, and choose zipped or plain
 * output. makeFile then creates the directory and an empty file and fills it through writeFile or
 * writeZipFile. readFile loads any path into the buffer that getFileContent returns, and the
 * static delete methods remove send or receive files by token.
 */
package com.samsung.accessory.goproviders.sacontact.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.samsung.android.hostmanager.HMApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes content to a .dat file or a zipped .zip file in the send directory,
 * and reads received files.
 */
public class SAContactB2ContactFile {

    /**
     * Used only below Android 11, where both working directories sit under the external storage
     * root plus this folder.
     */
    private static final String mRootDirectory = "/Android/data/com.samsung.accessory.contacts";

    public static final String mJsonFileNameContact = "SAContactJSONFile";
    public static final String mJsonFileNameEmergency = "SAEmergencyJSONFile";
    public static final String mJsonFileNameLog = "SALogsJSONFile";
    public static final String mJsonFileProfileLog = "SAProviderLogsFile";

    public static final String mReceiveFileNameLog = "SALogsJSONFileUpload";

    public static final String mJsonFileProfile = "SAProfileJSONFile";

    /* Arguments of deletePendingFiles method */
    public static final String DELETE_ALL_FILES = "all";
    /**
     * Chosen by the constructors; makeFile reads it to pick the zip writer over the plain writer.
     */
    private boolean isCompressed = false;
    private byte[] mContent;
    private File mFile;
    private static final String TAG = "SAContactFile";
    private static final String mFileName = "SAContactFile.dat";
    private static final String EXTENSION_DAT = ".dat";
    private static final String EXTENSION_ZIP = ".zip";
    /**
     * Set only when initialize resolves both paths, so a failed attempt is retried by the next
     * constructor or static call.
     */
    private static boolean sIsInitialized = false;
    private static String mFilePathForSend;
    private static String mFilePathForReceive;

    /**
     * Leaves mFile and mContent unset, so this instance holds only what readFile later loads; it
     * only makes sure the send directory exists.
     */
    public SAContactB2ContactFile() {
        if (!sIsInitialized) {
            initialize();
        }
        makeDirectory(mFilePathForSend);
    }

    /**
     * Always targets the fixed name SAContactFile.dat in the send directory, with isCompressed
     * left false, so makeFile writes it uncompressed and overwrites any earlier file of that name.
     */
    public SAContactB2ContactFile(byte[] content) {
        if (!sIsInitialized) {
            initialize();
        }
        mContent = content;
        mFile = new File(mFilePathForSend + "/" + mFileName);
    }

    public SAContactB2ContactFile(byte[] content, String fileType, boolean isZip) {
        if (!sIsInitialized) {
            initialize();
        }
        mContent = content;
        isCompressed = isZip;
        if (isZip) {
            // Comparing on the constant keeps a null fileType safe; contact and emergency keep
            // their own prefix, and any other value, null included, falls back to the profile
            // prefix. For example, contact with a timestamp of 12345 and isZip true gives
            // SAContactJSONFile12345.zip.
            if (mJsonFileNameContact.equals(fileType)) {
                mFile = new File(mFilePathForSend, fileType + System.currentTimeMillis() + EXTENSION_ZIP);
            } else if (mJsonFileNameEmergency.equals(fileType)) {
                mFile = new File(mFilePathForSend, fileType + System.currentTimeMillis() + EXTENSION_ZIP);
            } else {
                mFile = new File(mFilePathForSend, mJsonFileProfile + System.currentTimeMillis() + EXTENSION_ZIP);
            }
        } else {
            if (mJsonFileNameContact.equals(fileType)) {
                mFile = new File(mFilePathForSend, fileType + System.currentTimeMillis() + EXTENSION_DAT);
            } else if (mJsonFileNameEmergency.equals(fileType)) {
                mFile = new File(mFilePathForSend, fileType + System.currentTimeMillis() + EXTENSION_DAT);
            } else {
                mFile = new File(mFilePathForSend, mJsonFileProfile + System.currentTimeMillis() + EXTENSION_DAT);
            }
        }
    }

    public SAContactB2ContactFile(byte[] content, boolean isPassiveRequest, boolean isZip) {
        if (!sIsInitialized) {
            initialize();
        }
        mContent = content;
        isCompressed = isZip;
        String request = "_REQUEST";
        if (isZip) {
            // A passive request adds the suffix after the timestamp, for example
            // SALogsJSONFile12345_REQUEST.zip instead of SALogsJSONFile12345.zip.
            if (isPassiveRequest) {
                mFile = new File(mFilePathForSend, mJsonFileNameLog + System.currentTimeMillis() + request + EXTENSION_ZIP);
            } else {
                mFile = new File(mFilePathForSend, mJsonFileNameLog + System.currentTimeMillis() + EXTENSION_ZIP);
            }
        } else {
            if(isPassiveRequest){
                mFile = new File(mFilePathForSend, mJsonFileNameLog + System.currentTimeMillis() + request + EXTENSION_DAT);
            } else {
                mFile = new File(mFilePathForSend, mJsonFileNameLog + System.currentTimeMillis() + EXTENSION_DAT);
            }
        }
    }

    private static void initialize() {
        // From Android 11 the paths come from the app-specific external files directory reached
        // through the application context. If that context or directory is null, the error is
        // logged and the paths stay unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Context context = HMApplication.getAppContext();
            if (context != null) {
                File externalFilesDir;
                externalFilesDir = context.getApplicationContext().getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    mFilePathForSend = externalFilesDir.getAbsolutePath() + "/send";
                    mFilePathForReceive = externalFilesDir.getAbsolutePath() + "/receive";
                    sIsInitialized = true;
                } else {
                    SAContactB2LogUtil.E(TAG, "Error while initialize(). ExternalFilesDir is null !");
                }
            } else {
                SAContactB2LogUtil.E(TAG, "Error while initialize(). Application context is null !");
            }
        } else {
            mFilePathForSend = Environment.getExternalStorageDirectory().getAbsolutePath() + mRootDirectory + "/send";
            mFilePathForReceive = Environment.getExternalStorageDirectory().getAbsolutePath() + mRootDirectory + "/receive";
            sIsInitialized = true;
        }
    }

    /**
     * Steps run in order: resolve paths, ensure the directory, remove any old file, create an
     * empty one, then write. Both writers refuse to write unless mFile already exists, which is
     * why createNewFile comes first.
     */
    public boolean makeFile() {
        if (!sIsInitialized) {
            initialize();
        }
        boolean isDirectoryExist = makeDirectory(mFilePathForSend);
        // A missing directory is only logged here; the createNewFile call below then returns false
        // or throws.
        if (!isDirectoryExist) {
            SAContactB2LogUtil.E(TAG, "makeFile() Unable to Create Directory");
        }
        if (mFile.exists()) {
            mFile.delete();
        }
        try {
            boolean isFileCreated = mFile.createNewFile();
            // A false result, for example when the file was not removed, stops before writing and
            // reports failure.
            if (!isFileCreated) {
                SAContactB2LogUtil.E(TAG, "createNewFile() is failed");
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (isCompressed) {
            return writeZipFile();
        } else {
            return writeFile();
        }
    }

    /**
     * Returns the target file's absolute path even before makeFile has created it.
     */
    public String getPath() {
        if (!sIsInitialized) {
            initialize();
        }
        return mFile.getAbsolutePath();
    }

    /**
     * Returns true only when the stream opened and the write and flush succeeded; an error while
     * closing is logged and does not change the result.
     */
    private boolean writeFile() {
        if (mFile != null && mFile.exists() && mContent != null) {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(mFile);
                try {
                    // The bytes are decoded as UTF-8 and re-encoded with the platform default
                    // charset before being written.
                    fileOutputStream.write(new String(mContent, "UTF8").getBytes());
                    fileOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Writes one entry holding the raw mContent bytes, named after the archive with .dat in place
     * of .zip; for example SAContactJSONFile12345.zip holds SAContactJSONFile12345.dat.
     */
    private boolean writeZipFile() {
        if (mFile != null && mFile.exists() && mContent != null) {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(mFile);
                ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream);
                // Make Zip Entry
                ZipEntry zipEntry = new ZipEntry(mFile.getName().replaceAll(EXTENSION_ZIP, EXTENSION_DAT));
                try {
                    String path = mFile.getCanonicalPath();
                    // The canonical path must begin with the send directory, compared without
                    // case; otherwise nothing is written and the method returns false, leaving the
                    // empty file created by makeFile in place.
                    if (path.toLowerCase().startsWith(mFilePathForSend.toLowerCase())) {
                        zipOutputStream.putNextEntry(zipEntry);
                        zipOutputStream.write(mContent);
                        zipOutputStream.closeEntry();
                        zipOutputStream.close();
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } else {
                        SAContactB2LogUtil.E(TAG, "Directory traversal attack!");
                        return false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    try {
                        zipOutputStream.close();
                        fileOutputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * A path that does not exist leaves mContent unchanged, so getFileContent then returns the
     * constructor's bytes or null.
     */
    public void readFile(String jsonFilePath) {
        if (!sIsInitialized) {
            initialize();
        }
        File readFile = new File(jsonFilePath);
        if (readFile.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(readFile);

                // The buffer is sized from File.length, and a single read fills it; a zero result
                // is only logged.
                mContent = new byte[(int) readFile.length()];
                if (fis.read(mContent) == 0) {
                    SAContactB2LogUtil.E(TAG, "file is nothing to read");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public byte[] getFileContent() {
        return mContent;
    }

    /**
     * Static and synchronized, so concurrent callers create the directory one at a time. It
     * returns true when the path already exists, and otherwise the result of mkdirs, which also
     * creates missing parents.
     */
    public synchronized static boolean makeDirectory(String dir_path) {
        File dir = new File(dir_path);
        if (!dir.exists()) {
            String parent = dir.getParent();
            File parentDir = new File(parent);
            SAContactB2LogUtil.secF(TAG, "makeDirectory() Directory doesn't exist from before. Create one.");
            // Logs whether the parent is writable, to help explain a false mkdirs result.
            SAContactB2LogUtil.I(TAG, "makeDirectory() Directory Parent : " + parent
                    + " Is Parent Directory Writable:" + parentDir.canWrite());
            return dir.mkdirs();
        }
        return true;
    }

    /**
     * File.length gives 0 when the file does not exist, for example before makeFile runs.
     */
    public long getSizeOfFile() {
        return mFile.length();
    }

    /*
     * deletePendingFiles
     * 
     * @param token - DELETE_ALL_FILES, or a part of the path of the files to delete
     */
    public static void deletePendingFiles(String token) {
        if (!sIsInitialized) {
            initialize();
        }
        // Logged at error level, so each cleanup request is recorded.
        SAContactB2LogUtil.E(TAG, "deletePendingFiles : " + token);
        File dirPath = new File(mFilePathForSend);
        if (dirPath.exists() && dirPath.listFiles()!=null) {
           
            // Only direct children of the send directory are checked. A token of "all" deletes
            // each of them; any other token deletes files whose absolute path contains it, so
            // "_REQUEST" removes SALogsJSONFile12345_REQUEST.zip and keeps
            // SALogsJSONFile12345.zip.
            for (File file : dirPath.listFiles()) {
                if (file != null && file.exists()) {
                    if (DELETE_ALL_FILES.equals(token)) {
                        SAContactB2LogUtil.I(TAG, "deletePendingFile, name : " + file.getAbsolutePath());
                        file.delete();
                    } else if (file.getAbsolutePath().contains(token)) {
                        file.delete();
                        SAContactB2LogUtil.I(TAG, "deletePendingFile, name : " + file.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Same matching rules as deletePendingFiles, but applied to the receive directory.
     */
    public static void deletePendingUploadFiles(String token){
        if (!sIsInitialized) {
            initialize();
        }
        SAContactB2LogUtil.I(TAG, "deletePendingUploadFiles : " + token);
        File dirPath = new File(mFilePathForReceive);
        if (dirPath.exists() && dirPath.listFiles() != null) {

            for (File file : dirPath.listFiles()) {
                if (file != null && file.exists()) {
                    if (DELETE_ALL_FILES.equals(token)) {
                        SAContactB2LogUtil.I(TAG, "deletePendingFile, name : " + file.getAbsolutePath());
                        file.delete();
                    } else if (file.getAbsolutePath().contains(token)) {
                        file.delete();
                        SAContactB2LogUtil.I(TAG, "deletePendingFile, name : " + file.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * May return null if initialization has not yet succeeded, for example while no application
     * context is available.
     */
    public static String getFilePathForSend() {
        if(!sIsInitialized){
            initialize();
        }
        return mFilePathForSend;
    }

    /**
     * Same retry rule as getFilePathForSend, for the receive directory.
     */
    public static String getFilePathForReceive() {
        if(!sIsInitialized){
            initialize();
        }
        return mFilePathForReceive;
    }
}
