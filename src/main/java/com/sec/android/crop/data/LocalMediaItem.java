/*
 * Base for media items backed by a local MediaStore row: it holds the row's values in fields that
 * subclasses fill in, and answers the mime type, the file path and whether the item sits on an SD
 * card path.
 */
package com.sec.android.crop.data;

import com.sec.android.crop.app.GalleryApp;
import com.sec.android.crop.util.MediaSetUtils;

abstract class LocalMediaItem extends MediaItem {

    int id;

    public String filePath;

    String caption;

    String mimeType;

    public double latitude = 0f;

    public double longitude = 0f;

    public long dateTakenInMs;

    long dateAddedInSec;

    long dateModifiedInSec;

    long groupId;

    int bucketId;

    long fileSize;

    int width;

    int height;

    protected final GalleryApp mApplication;

    LocalMediaItem(Path path, long version, GalleryApp application) {
        super(path, version);
        mApplication = application;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    /**
     * True for paths that MediaSetUtils treats as SD card paths; LocalImage then leaves out one
     * operation bit for the item.
     */
    public boolean isHideBlockedItem() {
        return MediaSetUtils.isSDCardPath(filePath);
    }

}
