/*
 * Image media model that takes its content type, source name and pixel size from SAUriImage and
 * maps SMIL start, pause and end events to media actions. Equality and hashing both use the URI,
 * width and height, so models that compare equal also hash alike.
 */
package com.samsung.accessory.saproviders.samessage.datamodel.mmsmodel;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.SAUriImage;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.events.Event;

public class SAImageModel extends SARegionMediaModel {
    private int mWidth;
    private int mHeight;

    /**
     * Throws when SAUriImage reports no content type, so a constructed instance always has a
     * non-empty one.
     */
    public SAImageModel(Context context, Uri uri, SARegionModel region) throws Exception {
        super(context, "img", uri, region);
        initModelFromUri(uri);
    }

    private void initModelFromUri(Uri uri) throws Exception {
        SAUriImage uriImage = new SAUriImage(mContext, uri);
        mContentType = uriImage.getContentType();

        if (TextUtils.isEmpty(mContentType)) {
            throw new Exception("Type of media is unknown.");
        }
        mSrc = uriImage.getSrc();
        mWidth = uriImage.getWidth();
        mHeight = uriImage.getHeight();
    }

    @Override
    public void handleEvent(Event evt) {
        // Seek events are not mapped and end up as NO_ACTIVE_ACTION, which is still appended and
        // notified.
        MediaAction action = MediaAction.NO_ACTIVE_ACTION;
        if (evt.getType().equals("SmilMediaStart")) {
            action = MediaAction.START;
        } else if (evt.getType().equals("SmilMediaPause")) {
            action = MediaAction.PAUSE;
        } else if (evt.getType().equals("SmilMediaEnd")) {
            action = MediaAction.STOP;
        }

        appendAction(action);

        notifyModelChanged(false);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getDuration() {
        // A non-zero duration on this model wins; 0 defers to the superclass value.
        if(mDuration != 0) {
            return mDuration;
        } else {
            return super.getDuration();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SAImageModel)) {
            return false;
        }

        SAImageModel model = (SAImageModel)obj;
        return getUri().equals(model.getUri())
                && getWidth() == model.getWidth()
                && getHeight() == model.getHeight();
    }

    @Override
    public int hashCode() {
        // Combines the three fields with the usual multiplier 31; for a URI hash h and a 100x50
        // image the result is (31*h + 100)*31 + 50.
        int result = getUri().hashCode();
        result = 31 * result + getWidth();
        result = 31 * result + getHeight();
        return result;
    }
}
