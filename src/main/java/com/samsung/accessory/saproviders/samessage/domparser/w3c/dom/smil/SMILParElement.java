package com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil;

/** A slide: media objects that are played in parallel. */
public interface SMILParElement extends SMILElement {
}
