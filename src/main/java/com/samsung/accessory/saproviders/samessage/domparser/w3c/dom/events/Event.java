package com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.events;

/** A playback event of a SMIL media element, such as "SmilMediaStart". */
public interface Event {
    String getType();
}
