package com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil;

/** The size of the whole presentation. */
public interface SMILRootLayoutElement extends SMILElement {
    int getWidth();

    int getHeight();

    void setWidth(int width);

    void setHeight(int height);
}
