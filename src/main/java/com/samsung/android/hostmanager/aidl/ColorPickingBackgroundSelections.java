/*
 * Container for ColorPickingBackgroundSelection entries on top of SingleSelections. Every entry's
 * id is kept as mId plus its list index. It also stores the palette colour names and the available
 * fixed patterns. add and remove ignore any other ISelection type. remove first moves the
 * selection to a neighbour when the selected entry is removed, then renumbers the rest.
 * writeResultXml writes each entry's colours and pattern as XML and then calls the parent's
 * output.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ColorPickingBackgroundSelections extends SingleSelections implements Parcelable {
    private static final String TAG = ColorPickingBackgroundSelections.class.getSimpleName();

    /**
     * Prefix for child ids, e.g. "bg" gives "bg0", "bg1" and so on.
     */
    @SerializedName("Id")
    protected String mId;
    /**
     * Index i names colour i of every selection's colour array; writeResultXml relies on this
     * pairing.
     */
    @SerializedName("ColorNames")
    private ArrayList<String> mColorNames;
    @SerializedName("FixedPatterns")
    private ArrayList<ColorPickingBackgroundFixedPattern> mFixedPatterns;

    public ColorPickingBackgroundSelections(String id) {
        mId = id;
        mColorNames = new ArrayList<>();
        mFixedPatterns = new ArrayList<>();
    }

    /**
     * Appends and then names the entry after its index, e.g. the third entry under "bg" becomes
     * "bg2".
     */
    @Override
    public void add(ISelection s) {
        if (s instanceof ColorPickingBackgroundSelection == false) {
            return;
        }
        ColorPickingBackgroundSelection colorPickingBackgroundSelection = (ColorPickingBackgroundSelection)s;
        super.add(colorPickingBackgroundSelection);
        colorPickingBackgroundSelection.setId(mId + mList.indexOf(colorPickingBackgroundSelection));
    }

    /**
     * Inserting shifts every later entry, so all ids are recomputed.
     */
    @Override
    public void add(int index, ISelection s) {
        if (s instanceof ColorPickingBackgroundSelection == false) {
            return;
        }
        super.add(index, (ColorPickingBackgroundSelection)s);
        updateIds();
    }

    /**
     * Returns without removing anything when nothing is selected or when either id is null.
     */
    @Override
    public void remove(ISelection s) {
        if (s instanceof ColorPickingBackgroundSelection == false) {
            return;
        }

        if (mSelected == null) {
            Log.d(TAG, "remove() mSelected is null");
            return;
        }

        String selectionId = s.getId();
        String selectedSelectionId = mSelected.getId();
        if (selectionId == null || selectedSelectionId == null) {
            Log.d(TAG, "remove() currentSelectionId or selectedSelectionId is null");
            return;
        }

        // When the selected entry is removed, the previous entry is selected if there is one, else
        // the next one, else nothing. Example: in [bg0, bg1, bg2], removing selected bg0 selects
        // index 1, which is renamed bg0 after the removal.
        if (selectedSelectionId.equals(selectionId) == true) {
            for (int i = 0; i < mList.size(); i++) {
                ISelection backgroundImage = mList.get(i);
                String id = backgroundImage.getId();
                if (id != null && id.equals(selectedSelectionId) == true) {
                    int newIndex = i - 1;
                    if (newIndex >= 0) {
                        select(newIndex);
                        break;
                    }

                    newIndex = i + 1;
                    if (newIndex < mList.size()) {
                        select(newIndex);
                        break;
                    }

                    mSelected = null;
                    break;
                }
            }
        }

        // Removal happens only after the selection has moved, so the neighbour's index is still
        // valid at that point.
        super.remove(s);

        // Renumbers so ids again match list positions after the gap closes.
        for (int i = 0; i < mList.size(); i++) {
            ISelection backgroundImage = mList.get(i);
            backgroundImage.setId(mId + i);
        }
    }

    public void addColorName(String color) {
        mColorNames.add(color);
    }

    /**
     * Returns -1 when the name is not present.
     */
    public int getColorIndex(String color) {
        return mColorNames.indexOf(color);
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

    /**
     * Throws IndexOutOfBoundsException for an index outside the pattern list.
     */
    public ColorPickingBackgroundFixedPattern getFixedPattern(int index) {
        return mFixedPatterns.get(index);
    }
 
    /**
     * The cast is safe only because add filters out other types. Each selection needs a non-null
     * colours array and at least as many colour names as colours, or get(i) throws. Channels are
     * split back out of the packed int, e.g. 0xFF102030 gives r=16, g=32, b=48, a=255.
     */
    @Override
    public void writeResultXml(Document resultDocument, Element rootElement) {
        Log.i(TAG, "writeResultXml()");

        Element selections = resultDocument.createElement("ColorPickingBackgroundSelections");
        selections.setAttribute("id", mId);
        rootElement.appendChild(selections);
        for (ISelection selection : mList) {
            ColorPickingBackgroundSelection colorPickingBackgroundSelection = (ColorPickingBackgroundSelection)selection;
            Log.i(TAG, "writeResultXml() " + colorPickingBackgroundSelection.toString());

            Element selectionElement = resultDocument.createElement("ColorPickingBackgroundSelection");
            selections.appendChild(selectionElement);
            selectionElement.setAttribute("id", colorPickingBackgroundSelection.getId());

            int[] colors = colorPickingBackgroundSelection.getColors();
            for (int i = 0; i < colors.length; i++) {
                Element color = resultDocument.createElement("Color");
                selectionElement.appendChild(color);
                color.setAttribute("color_name", mColorNames.get(i));
                color.setAttribute("r", String.valueOf(android.graphics.Color.red(colors[i])));
                color.setAttribute("g", String.valueOf(android.graphics.Color.green(colors[i])));
                color.setAttribute("b", String.valueOf(android.graphics.Color.blue(colors[i])));
                color.setAttribute("a", String.valueOf(android.graphics.Color.alpha(colors[i])));
            }

            // The pattern element is appended even without a pattern, in which case it has no
            // attributes.
            Element colorPickingBackgroundFixedPattern = resultDocument.createElement("ColorPickingBackgroundFixedPattern");
            selectionElement.appendChild(colorPickingBackgroundFixedPattern);
            ColorPickingBackgroundFixedPattern pattern = colorPickingBackgroundSelection.getPattern();
            if (pattern != null) {
                colorPickingBackgroundFixedPattern.setAttribute("id", pattern.getId());
                String type = pattern.getType();
                if (type != null) {
                    colorPickingBackgroundFixedPattern.setAttribute("type", type);
                }
            } else {
                Log.e(TAG, "colorPickingBackgroundFixedPattern is null");
            }
        }

        // The parent's output is appended after this container's element.
        super.writeResultXml(resultDocument, rootElement);
    }

    /**
     * Relies on indexOf to find each entry's position when renumbering.
     */
    private void updateIds() {
        for (ISelection selection : mList) {
            selection.setId(mId + mList.indexOf(selection));
        }
    }
}
