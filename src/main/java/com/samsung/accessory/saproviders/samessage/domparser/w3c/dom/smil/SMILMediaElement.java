package com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil;

/** A media object of a slide (text, img, video, audio, ref). */
public interface SMILMediaElement extends SMILElement {
    String getSrc();
}
