/*
 * Keeps an ordered list of Selection objects with at most one of them chosen. Removing an entry
 * also drops the choice if the chosen object is no longer in the list. If nothing has been chosen,
 * getSelected falls back to the first default entry and remembers it. writeResultXml records the
 * chosen ID as an XML element.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SingleSelections implements Selections {
    protected ArrayList<Selection> mList;
    /**
     * Null until select succeeds or getSelected finds a default; reset by clear or by removing the
     * chosen entry.
     */
    protected Selection mSelected;

    private final static String TAG = SingleSelections.class.getSimpleName();

    public SingleSelections() {
        mList = new ArrayList<Selection>();
        mSelected = null;
    }

    @Override
    public void add(Selection s) {
        mList.add(s);
    }

    @Override
    public void add(int p, Selection s) {
        mList.add(p, s);
    }

    @Override
    public void remove(int p) {
        mList.remove(p);
        // Selection does not override equals, so this checks whether the same object is still
        // present. If another reference to it remains in the list, the choice survives.
        if (mSelected != null && !mList.contains(mSelected)) {
            mSelected = null;
        }
    }

    @Override
    public void remove(Selection s) {
        mList.remove(s);
        if (mSelected != null && !mList.contains(mSelected)) {
            mSelected = null;
        }
    }

    @Override
    public Selection get(int p) {
        return mList.get(p);
    }

    @Override
    public void clear() {
        mList.clear();
        mSelected = null;
    }

    @Override
    public int size() {
        return mList.size();
    }

    @Override
    public ArrayList<Selection> getSelected() {

        ArrayList<Selection> selectedList= new ArrayList<Selection>();

        if (mSelected != null) {
            WFLog.d(TAG, "getSelected() - find selected : " + mSelected);
            selectedList.add(mSelected);
            return selectedList;
        }

        if (mList == null) {
            WFLog.e(TAG, "getSelected() - mSelections is null");
            return selectedList;
        }

        // Only the first entry with isDefault true is used. It is stored in mSelected, so later
        // calls return it directly even if another entry is marked default afterwards.
        for (Selection s : mList) {
            if (s.isDefault()) {
                WFLog.d(TAG, "getSelected() - can't find selection. load default selection");
                selectedList.add(s);
                mSelected = s;
                break;
            }
        }
        if (selectedList.size() == 0)
            WFLog.e(TAG, "getSelected() - no selection found.");

        return selectedList;
    }

    @Override
    public void select(int p) {
        if (p < 0 || p >= mList.size()) {
            WFLog.e(TAG, "select() - wrong index : " + p);
            return;
        }
        mSelected = mList.get(p);
        WFLog.i(TAG, "select() - selected : " + mSelected);
    }

    @Override
    public void select(Selection s) {
        if (s == null) {
            WFLog.e(TAG, "select() - selection is null");
            return;
        }
        // indexOf returns -1 for an object not in the list, and select(int) rejects -1 with an
        // error log, leaving the current choice unchanged.
        int index = mList.indexOf(s);
        select(index);
    }

    @Override
    public void writeResultXml(Document doc, Element selections) {

        if (mSelected == null) {
            WFLog.e(TAG, "writeSelections() - selected is null");
            return;
        }

        WFLog.d(TAG, "writeSelections()");

        // Appends an element named Selection whose id attribute is the chosen ID. This method does
        // not call getSelected, so a default entry is written only if something earlier set
        // mSelected.
        Element selection = doc.createElement(Selection.class.getSimpleName());
        selection.setAttribute("id", mSelected.getId());
        selections.appendChild(selection);
    }

    @Override
    public String toString() {
        return "{Selections : " + mList + "}";
    }
}
