package com.samsung.accessory.saproviders.samessage.datamodel.mmsmodel;

import android.content.Context;
import android.net.Uri;

import com.samsung.accessory.saproviders.samessage.SAUriImage;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.events.Event;

/**
 * A file attached to the message outside the slides (a vCard or calendar entry, for example).
 */
public class SAAttachmentModel extends SAMediaModel {
    public SAAttachmentModel(Context context, Uri uri) throws Exception {
        super(context, "ref", null, null, uri);
        SAUriImage info = new SAUriImage(context, uri);
        mContentType = info.getContentType();
        mSrc = info.getSrc();
    }

    @Override
    public void handleEvent(Event evt) {
        appendAction(MediaAction.NO_ACTIVE_ACTION);
        notifyModelChanged(false);
    }
}
