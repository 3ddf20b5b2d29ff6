/*
 * Serializable contract for an ordered collection of Selection items that tracks which ones are
 * selected and can write its state into a DOM XML element.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface Selections extends Serializable {
    void add(Selection unit);
    void add(int index, Selection data);
    void clear();
    ArrayList<Selection> getSelected();
    Selection get(int index);
    void select(Selection unit);
    void select(int index);
    int size();
    void remove(Selection unit);
    void remove(int index);

    void writeResultXml(Document xml, Element element);
}
