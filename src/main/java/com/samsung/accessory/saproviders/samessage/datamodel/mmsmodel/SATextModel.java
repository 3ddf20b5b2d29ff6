package com.samsung.accessory.saproviders.samessage.datamodel.mmsmodel;

import android.content.Context;

import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.events.Event;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.CharacterSets;

import java.nio.charset.StandardCharsets;

/**
 * The text of a slide, kept in memory as UTF-8.
 */
public class SATextModel extends SARegionMediaModel {
    private String mText = "";

    public SATextModel(Context context, String contentType, String src, SARegionModel region) {
        super(context, "text", contentType, src, new byte[0], region);
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
    }

    @Override
    public byte[] getData() {
        return mText.getBytes(StandardCharsets.UTF_8);
    }

    public int getCharset() {
        return CharacterSets.UTF_8;
    }

    @Override
    public void handleEvent(Event evt) {
        appendAction(MediaAction.NO_ACTIVE_ACTION);
        notifyModelChanged(false);
    }
}
