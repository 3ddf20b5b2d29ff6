package com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil;

import org.w3c.dom.Element;

/** An element of a SMIL document. */
public interface SMILElement extends Element {
    String getId();
}
