package com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil;

import org.w3c.dom.NodeList;

/** The layout element: the root layout and the regions. */
public interface SMILLayoutElement extends SMILElement {
    SMILRootLayoutElement getRootLayout();

    NodeList getRegions();
}
