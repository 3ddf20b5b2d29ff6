package com.samsung.android.hostmanager.aidl;

import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * A list of ISelection choices with a selected subset, as SingleSelections holds it; the screens hand it on in
 * intents.
 */
public interface Selections extends Parcelable {
    void add(ISelection item);

    void add(int index, ISelection item);

    void remove(int index);

    void remove(ISelection item);

    ISelection get(int index);

    void clear();

    int size();

    ArrayList<ISelection> getSelected();

    void select(int index);

    void select(ISelection item);

    void selectByValue(ISelection item);

    /**
     * Writes the chosen entries under the given element of the result document.
     */
    void writeResultXml(Document document, Element root);

    ArrayList<Target> getTargetsBySelection(ISelection item);

    ISelection getSelectionbyID(String idType);

    int getSelectedIndex();
}
