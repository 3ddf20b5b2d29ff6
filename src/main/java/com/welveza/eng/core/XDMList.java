package com.welveza.eng.core;

/**
 * Singly linked list of parsed DM items; the head node stands for the whole list.
 */
public class XDMList {
    public Object item;
    public XDMList next;

    /**
     * Appends the item and returns the head, a new one when the list was null.
     */
    public static XDMList xdmListAppend(XDMList head, Object item) {
        XDMList node = new XDMList();
        node.item = item;
        if (head == null) {
            return node;
        }
        XDMList last = head;
        while (last.next != null) {
            last = last.next;
        }
        last.next = node;
        return head;
    }
}
