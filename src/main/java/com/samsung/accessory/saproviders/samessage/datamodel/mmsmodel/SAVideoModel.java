package com.samsung.accessory.saproviders.samessage.datamodel.mmsmodel;

import android.content.Context;
import android.net.Uri;

import com.samsung.accessory.saproviders.samessage.SAUriImage;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.events.Event;

/**
 * A video of a slide, behind a part uri.
 */
public class SAVideoModel extends SARegionMediaModel {
    public SAVideoModel(Context context, Uri uri, SARegionModel region) throws Exception {
        super(context, "video", uri, region);
        SAUriImage info = new SAUriImage(context, uri);
        mContentType = info.getContentType();
        mSrc = info.getSrc();
        if (mContentType == null) {
            throw new Exception("Type of media is unknown.");
        }
        initMediaDuration();
    }

    @Override
    public void handleEvent(Event evt) {
        MediaAction action = MediaAction.NO_ACTIVE_ACTION;
        if (evt.getType().equals("SmilMediaStart")) {
            action = MediaAction.START;
        } else if (evt.getType().equals("SmilMediaEnd")) {
            action = MediaAction.STOP;
        } else if (evt.getType().equals("SmilMediaPause")) {
            action = MediaAction.PAUSE;
        } else if (evt.getType().equals("SmilMediaSeek")) {
            action = MediaAction.SEEK;
        }
        appendAction(action);
        notifyModelChanged(false);
    }

    @Override
    protected boolean isPlayable() {
        return true;
    }
}
