/*
 * Abstract base for media models drawn in a screen region. Each constructor forwards to
 * SAMediaModel, with the content given either by URI or by raw bytes. The region argument is
 * accepted but not kept here, and the URI form passes null content type and source.
 */
package com.samsung.accessory.saproviders.samessage.datamodel.mmsmodel;

import android.content.Context;
import android.net.Uri;

/**
 * This class represents a media object that is rendered in
 * a region on the screen.
 *
 */
public abstract class SARegionMediaModel extends SAMediaModel {
    public SARegionMediaModel(Context context, String tag, Uri uri, SARegionModel region)
            throws Exception{
        this(context, tag, null, null, uri, region);
    }

    public SARegionMediaModel(Context context, String tag, String contentType, String src,
            Uri uri, SARegionModel region)
            throws Exception {
        super(context, tag, contentType, src, uri);
    }

    public SARegionMediaModel(Context context, String tag, String contentType, String src,
            byte[] data, SARegionModel region) {
        super(context, tag, contentType, src, data);
    }    
}
