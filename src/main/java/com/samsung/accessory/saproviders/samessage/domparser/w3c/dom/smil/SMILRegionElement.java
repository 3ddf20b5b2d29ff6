package com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil;

/** A region of the layout that media are shown in. */
public interface SMILRegionElement extends SMILElement {
    String getFit();

    int getLeft();

    int getTop();

    int getWidth();

    int getHeight();

    String getBackgroundColor();
}
