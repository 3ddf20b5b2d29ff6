package com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil;

/** A media object that is shown in a region. */
public interface SMILRegionMediaElement extends SMILMediaElement {
    SMILRegionElement getRegion();
}
