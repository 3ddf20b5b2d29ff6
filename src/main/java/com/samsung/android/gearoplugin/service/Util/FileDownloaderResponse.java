/*
 * Mutable holder filled by FileDownloader.download(); both fields start at -1 until they are set.
 */
package com.samsung.android.gearoplugin.service.Util;

/*
 * Result of a FileDownloader download: HTTP status code and content length.
 */
public class FileDownloaderResponse {
    /**
     * The length stays -1 when the server sends no Content-Length.
     */
    private int mHttpStatusCode = -1;
    private long mFileContentLength = -1;


    public int getHttpStatusCode() {
        return mHttpStatusCode;
    }
    public void setHttpStatusCode( int statusCode ) {
        mHttpStatusCode = statusCode;
    }

    public long getContentLength() {
        return  mFileContentLength;
    }

    public void setContentLength( long fileContentSize ) {
        mFileContentLength = fileContentSize;
    }
}
