/*
 * Keeps an ordered list of color-picking background choices, together with the collection's color
 * names and fixed patterns. Each choice gets an id made of the collection id followed by its list
 * position, and adding, inserting and removing renumber the ids so they keep following positions.
 * Removing the selected choice first moves the selection to a neighbour. writeResultXml turns the
 * list into XML and pairs each choice's color array with the shared color names by index.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import android.graphics.Color;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ColorPickingBackgroundSelections extends SingleSelections {
    private static final String TAG = ColorPickingBackgroundSelections.class.getSimpleName();
    /**
     * Prefix for every child id; with "bg", the choice at position 2 gets "bg2".
     */
    protected String mId;
    /**
     * Kept in parallel with each choice's color array: name i labels color i in the XML output.
     */
    private ArrayList<String> mColorNames;
    private ArrayList<ColorPickingBackgroundFixedPattern> mFixedPatterns;

    public ColorPickingBackgroundSelections(String id) {
        super();
        this.mId = id;
        this.mColorNames = new ArrayList<String>();
        this.mFixedPatterns = new ArrayList<ColorPickingBackgroundFixedPattern>();
    }
    /**
     * Choices of any other type are logged and dropped. The id uses the new item's position after
     * appending, so with three existing items the new one becomes mId + "3".
     */
    public void add(final Selection s) {
        if (!(s instanceof ColorPickingBackgroundSelection)) {
            // error
            WFLog.e(TAG, "add() - wrong type for selection : " + s);
            return;
        }
        ColorPickingBackgroundSelection cpbs = (ColorPickingBackgroundSelection) s;
        super.add(cpbs);
        cpbs.setId(mId + mList.indexOf(cpbs));
        WFLog.d(TAG, "add() - selection added : " + cpbs);
    }
    /**
     * Inserting shifts every later item by one place, so all ids are rebuilt rather than only the
     * new one.
     */
    public void add(int i, final Selection s) {
        if (!(s instanceof ColorPickingBackgroundSelection)) {
            // error
            WFLog.e(TAG, "add() - wrong type for selection : " + s);
            return;
        }
        ColorPickingBackgroundSelection cpbs = (ColorPickingBackgroundSelection) s;
        super.add(i, cpbs);
        updateIds();
        WFLog.d(TAG, "add() - selection added : " + cpbs);
    }
    public void remove(final Selection selection) {
        if (!(selection instanceof ColorPickingBackgroundSelection)) {
            // error
            WFLog.e(TAG, "remove() - wrong selection : " + selection);
            return;
        }

        // The selection moves before removal so that a neighbour's index is still valid. The
        // previous item is preferred, then the next; with a single item, nothing stays selected.
        if (selection.equals(mSelected)) {
            // unselect mSelected, select neighbor choices
            for (int i = 0; i < mList.size(); ++i) {
                Selection s = mList.get(i);
                if (s.equals(mSelected)) {
                    // try to select previous item
                    if ((i - 1) >= 0) {
                        select(i - 1);
                    } else if ((i + 1) < mList.size()) {
                        select(i + 1);
                    } else {
                        // can't select any items, nothing selected
                        mSelected = null;
                    }
                    break;
                }
            }
        }

        // After removal the indexes close up, so the ids are rewritten from position; removing the
        // middle of "x0", "x1", "x2" leaves "x0", "x1".
        super.remove(selection);
        for (int i = 0; i < mList.size(); i++) {
            Selection s = mList.get(i);
            s.setId(mId + i);
        }
    }

    public void addColorName(String colorName) {
        mColorNames.add(colorName);
    }
    /**
     * Returns -1 for an unknown name, as ArrayList.indexOf does.
     */
    public int getColorIndex(String colorName) {
        return mColorNames.indexOf(colorName);
    }
    public ArrayList<String> getColorNames() {
        return mColorNames;
    }
    public void addFixedPattern(ColorPickingBackgroundFixedPattern pattern) {
        mFixedPatterns.add(pattern);
    }
    public ArrayList<ColorPickingBackgroundFixedPattern> getFixedPatterns() {
        return mFixedPatterns;
    }
    public ColorPickingBackgroundFixedPattern getFixedPattern(int i) {
        return mFixedPatterns.get(i);
    }
    /**
     * The cast below relies on the add overrides, which only admit
     * ColorPickingBackgroundSelection. Each choice becomes an element holding one Color child per
     * array entry, with its channels written as decimal strings. A choice with more colors than
     * there are names throws IndexOutOfBoundsException. A missing pattern still yields an empty
     * pattern element, and an error is logged.
     */
    @Override
    public void writeResultXml(Document doc, Element root) {

        // Create ColorPickingBackgroundSelections element
        Element cpbss = doc.createElement("ColorPickingBackgroundSelections");
        cpbss.setAttribute("id", mId);
        root.appendChild(cpbss);
        
        for (Selection item : mList) {
            ColorPickingBackgroundSelection cpbs = (ColorPickingBackgroundSelection) item;
            
            // ColorPickingBackgroundSelection element
            Element colors = doc.createElement("ColorPickingBackgroundSelection");
            cpbss.appendChild(colors);
            colors.setAttribute("id", cpbs.getId());
            
            int[] chageColors = cpbs.getColors();
            for (int i = 0; i < chageColors.length; ++i) {
                
                // Color element
                Element color = doc.createElement("Color");
                colors.appendChild(color);
                color.setAttribute("color_name", mColorNames.get(i));
                // Color.red and the matching calls unpack the ARGB int: 0x80FF0000 gives r 255, g
                // 0, b 0 and a 128.
                color.setAttribute("r", String.valueOf(Color.red(chageColors[i])));
                color.setAttribute("g", String.valueOf(Color.green(chageColors[i])));
                color.setAttribute("b", String.valueOf(Color.blue(chageColors[i])));
                color.setAttribute("a", String.valueOf(Color.alpha(chageColors[i])));
            }

            // ColorPickingBackgroundFixedPattern element
            Element cpfp = doc.createElement("ColorPickingBackgroundFixedPattern");
            colors.appendChild(cpfp);
            ColorPickingBackgroundFixedPattern pattern = cpbs.getPattern();
            if (pattern != null) {
                cpfp.setAttribute("id", pattern.getId());
                String type = pattern.getType();
                if (type != null) {
                    cpfp.setAttribute("type", type);
                }
            } else {
                WFLog.e(TAG, "colorPickingBackgroundFixedPattern is null");
            }
        }
        // The parent's output is written only after this collection's element is attached to root.
        super.writeResultXml(doc, root);
    }

    /**
     * Sets each id from the item's current position as found by indexOf.
     */
    public void updateIds() {
        for (Selection item : mList) {
            item.setId(mId + mList.indexOf(item));
        }
    }
}
