/*
 * Unchecked exception that carries only a message string, for the DOM events package.
 */
package com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.events;

public class EventException extends RuntimeException {
    public EventException(String message) {
        super(message);
    }
}
