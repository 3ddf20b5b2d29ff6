/*
 * Holds one audio track's title, file name, size and album id, with the JSON key used for each;
 * being Serializable, whole instances can go through Java serialization.
 */
package com.samsung.accessory.goproviders.samusictransfer.service.message.data;

import java.io.Serializable;

public class Track implements Serializable {
    public static final String TITLE    = "title";
    public static final String FILENAME = "filename";
    public static final String SIZE     = "size";
    public static final String ALBUMID  = "albumid";

    public String mTitle;
    public String mFilename;
    public long   mSize;
    public long   mAlbumId;

    public Track() {

    }

    public Track(String title, String filename, long albumId, long size) {
        mTitle = title;
        mFilename = filename;
        mAlbumId = albumId;
        mSize = size;
    }

}
