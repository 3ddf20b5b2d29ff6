/*
 * Downloads a URL into a file over HTTP GET, optionally resuming from the bytes the file already
 * holds. download() asks the server for the remaining range and starts a fresh file when the
 * server does not answer 206. It appends the body in 8 KB chunks, reports cumulative progress to
 * the listener, and returns the status code and total expected length. mIsRunning limits each
 * instance to a single run.
 */
package com.samsung.android.gearoplugin.service.Util;

import android.content.Context;

import com.samsung.android.gearoplugin.service.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * This class is for downloading file
 * To use this class, Firstly you have to create new instance.
 *
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";
    private static final int BUFFER_SIZE = 8 * 1024;
    private Context mContext;
    private OnProgressUpdatedListener mFileDownloaderListener;
    /**
     * Set on entry to download() and cleared only on normal return, so an instance whose download
     * threw cannot start another.
     */
    private boolean mIsRunning;
    public FileDownloader(Context c){
        mContext = c;
    }

    public interface OnProgressUpdatedListener {

        void onProgressDownloadListener(long contentLength, long downloadedSize);

    }

    /**
     * getResponseCode() sends the request, so the Range header must already be set; only 206
     * Partial Content counts as resumable, and an I/O error counts as not resumable.
     */
    private boolean validateResumeDownload(HttpURLConnection conn) {
        int responseCode;

        try {
            responseCode = conn.getResponseCode();
            Log.d(TAG, "validateResumeDownload - responseCode : " + responseCode);

            if (responseCode != 206) {
                Log.d(TAG, "ValidateResumeDownload" + " false " );
                return false;
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            return false;
        }

        Log.d(TAG, "ValidateResumeDownload true");
        return true;
    }

    /**
     * Returns the HTTP status and expected total size; for status 400 and above nothing is
     * written. Null arguments throw IllegalArgumentException, and stream errors propagate after
     * the streams are closed.
     */
    public FileDownloaderResponse download( String sUrl, File targetFile, int connectTimeout, int readTimeout, OnProgressUpdatedListener listener, boolean resumeDownloadIfAvailable ) throws Exception{
        if(mIsRunning){
            throw new IllegalStateException("Please make new instance.");
        }else {
            mIsRunning = true;
        }

        mFileDownloaderListener = listener;
        FileDownloaderResponse response = new FileDownloaderResponse();
        FileOutputStream fos = null ;
        InputStream is = null ;

        HttpURLConnection conn = null;
        try {
            if(sUrl==null){
                throw new IllegalArgumentException("source is null");
            }

            if(targetFile==null){
                throw new IllegalArgumentException("dest is null");
            }

            URL url = new URL( sUrl ) ;
            conn =  (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(connectTimeout);

            conn.setRequestMethod("GET");
            conn.setReadTimeout(readTimeout);

            if (resumeDownloadIfAvailable) {
                // Asks for the bytes from the current file length on; an absent file has length 0,
                // giving "bytes=0-".
                conn.setRequestProperty("Range", "bytes=" + targetFile.length() + "-");

                if(validateResumeDownload(conn)) {
                    Log.d(TAG, "resumeDownloadIfAvailable = true, setRequestProperty byte=" + targetFile.length());

                } else {
                    // Without 206 the server sends the whole file, so the partial file is removed
                    // and writing starts over.
                    targetFile.delete();
                }
            } else {
                targetFile.delete();
            }

            if(conn.getContentLength() != -1) {
                // The total is the remaining length plus the bytes already on disk: 1000 bytes on
                // disk and a Content-Length of 4000 give 5000. After a delete the file length is
                // 0.
                response.setContentLength(conn.getContentLength() + targetFile.length());
            } else {
                // An unknown length stays -1 and is passed to the listener as such.
                response.setContentLength(-1);
            }

            response.setHttpStatusCode(conn.getResponseCode());

            Log.d(TAG, String.valueOf(conn.getResponseCode()));
            // Redirect and success codes below 400 are streamed into the file.
            if(conn.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                try {
                    // Opened in append mode, so a resumed download continues after the existing
                    // bytes.
                    fos = openFileOutputStream(targetFile);
                    is = conn.getInputStream();
                    // Progress starts from the bytes already on disk, so it counts toward the
                    // combined total.
                    long downloadedSize = targetFile.length();
                    long contentLength = response.getContentLength();

                    // read returns -1 at the end of the stream, which ends the loop; a zero-length
                    // read also ends it.
                    byte[] buf = new byte[BUFFER_SIZE];
                    int s ;

                    // download file
                    while (( s  = is.read (buf)) > 0 ) {
                        fos.write(buf, 0, s );
                        downloadedSize += s ;
                        if( mFileDownloaderListener != null)
                            mFileDownloaderListener.onProgressDownloadListener( contentLength, downloadedSize );

                    }
                }catch ( Exception e){
                    e.printStackTrace();
                    throw e;
                }finally {
                    if( fos != null )
                        fos.close();
                    if( is!= null )
                        is.close();
                }
            }
        }finally {
            if(conn!= null)
                conn.disconnect();
        }

        // Skipped when an exception escapes, which leaves the instance marked as running.
        mIsRunning = false;
        return response ;
    }

    private FileOutputStream openFileOutputStream( File targetFile ) throws Exception {
        FileOutputStream fos;

        fos = new FileOutputStream( targetFile, true );
        return fos ;

    }
}
