/*
 * Applies a saved result XML element to an existing list of SettingsItemInfo. Each Item is matched
 * to a list entry by name, and each choice inside it is matched to that entry's Selections by id.
 * parse walks the top-level Item children and hands each to parseItem, which picks a helper for
 * each child tag. The helpers either change the matched item's Selections in place or return
 * objects that parseItem selects once all children are read. Status text is built into one
 * combined line: resetLog starts it, pushLog fragments follow, and flushLog emits it at the end.
 */
package com.samsung.android.hostmanager.watchface.model.parcer;

import com.samsung.android.hostmanager.aidl.BackgroundImageSelection;
import com.samsung.android.hostmanager.aidl.BackgroundImageSelections;
import com.samsung.android.hostmanager.aidl.ColorItem;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundFixedPattern;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelection;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelections;
import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.samsung.android.hostmanager.aidl.SubItem;
import com.samsung.android.hostmanager.watchface.common.WFLog;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no state beyond the log tag, so one instance can parse any number of result elements.
 */
public class ResultV2Parser {
    private static final String TAG = "ResultV2Parser";

    /**
     * Fills nothing new into the list; it only updates entries already present whose name matches
     * an Item child. Non-element nodes such as whitespace text are ignored.
     */
    public void parse(ArrayList<SettingsItemInfo> item, Element element) {
        NodeList items = element.getChildNodes();
        int itemCount = items.getLength();
        WFLog.i(TAG, "parseResultFile() - from : " + element.getTagName());
        // Starts the combined log line that the pushLog calls made here and in every helper append
        // to, until flushLog below emits it.
        WFLog.resetLog("parseResultFile() - completed : ");
        // first log
        boolean first = true;
        for (int i = 0; i < itemCount; i++) {
            Node node = items.item(i);
            if (node instanceof Element) {
                // Puts a ", " separator before every element child after the first, whatever its
                // tag, so the combined line lists siblings comma-separated.
                if (first) {
                    first = false;
                } else {
                    WFLog.pushLog(", ");
                }
                Element e = (Element) node;
                switch (e.getTagName()) {
                    case "Item":
                        parseItem(e, item);
                        break;
                    default:
                        break;
                }
            }
        }
        WFLog.flushLog();
    }

    /**
     * The search is linear and stops at the first list entry whose getName equals the attribute,
     * so with duplicate names only the earliest entry is updated. A missing name or an unmatched
     * name only logs and returns.
     */
    private void parseItem(Element element, ArrayList<SettingsItemInfo> settingItems) {
        if (!element.hasAttribute("name")) {
            WFLog.pushLog("Item(err=no 'name' attribute)");
            return;
        }
        String name = element.getAttribute("name");
        // Reached only after hasAttribute succeeded, so this is a second guard on the same
        // attribute.
        if (name == null) {
            WFLog.pushLog("Item(err=name is null)");
            return;
        }
        WFLog.pushLog("Item(" + name);
        SettingsItemInfo matchedItem = null;
        for (SettingsItemInfo item : settingItems) {
            if (name.equals(item.getName())) {
                matchedItem = item;
                break;
            }
        }
        if (matchedItem == null) {
            WFLog.pushLog(", err=no matched name with item)");
            return;
        }
        WFLog.pushLog(") : {");

        // parse selection
        ArrayList<ISelection> selections = new ArrayList<ISelection>();
        // Plain selections are gathered here and applied only after every child is parsed, while
        // the other tags change the item's Selections at once.
        NodeList items = element.getChildNodes();
        int itemCount = items.getLength();
        boolean first = true;
        WFLog.d(TAG, "parseItem() name: " + name + ", n: " + itemCount);
        for (int i = 0; i < itemCount; i++) {
            Node node = items.item(i);
            if (node instanceof Element) {
                if (first) {
                    first = false;
                } else {
                    WFLog.pushLog(", ");
                }
                Element e = (Element) node;
                WFLog.d(TAG, "parseItem()- item.getTagName(): " + e.getTagName());
                switch (e.getTagName()) {
                    case "Selection": {
                        Selections itemSelections = matchedItem.getSelections();
                        // A "background" item whose selections are BackgroundImageSelections
                        // bypasses select(). The set is cleared and the chosen background is
                        // stored directly, and that value is null when the Selection lacks an id.
                        if (name.equals("background") && itemSelections != null &&
                                itemSelections instanceof BackgroundImageSelections) {
                            BackgroundImageSelections bgItemSelections =
                                    (BackgroundImageSelections) itemSelections;
                            bgItemSelections.clear();
                            bgItemSelections.setSelectedBG(parseBackgroundSelection(e));
                        } else {
                            ISelection selection = parseSelection(e, matchedItem.getSelections());
                            if (selection != null) {
                                selections.add(selection);
                            }
                        }
                        break;
                    }
                    case "ColorPickingBackgroundSelections":
                        parseColorPickingBackgroundSelections(e, matchedItem);
                        break;
                    case "BackgroundImageSelection":
                        // When the item has no selections yet, a fresh BackgroundImageSelections
                        // is created and attached to the item, so later children and callers see
                        // the same object.
                        BackgroundImageSelections bgSelections =
                                (BackgroundImageSelections) matchedItem.getSelections();
                        if (bgSelections == null) {
                            WFLog.d(TAG, "bgSelections is null");
                            bgSelections = new BackgroundImageSelections();
                            matchedItem.setSelections(bgSelections);
                        }
                        bgSelections.setBackgroundGalleryImageSelection(parseBackgroundImageSelection(e));
                        break;
                }
            }
        }
        WFLog.pushLog("}");

        // select info
        for (ISelection selection : selections) {
            // getSelections() cannot be null here, because parseSelection returns non-null only
            // when the item's selections were non-null. It is also not a background
            // BackgroundImageSelections, because those take the other branch.
            matchedItem.getSelections().select(selection);
        }
    }

    /**
     * Returns the ISelection instance already stored in the item's Selections, not a copy, whose
     * getId equals the element's id. Any SubItem values are added to that instance. It returns
     * null if the id is absent, the selections are null, or no entry matches.
     */
    private ISelection parseSelection(Element element, Selections itemSelections) {
        if (!element.hasAttribute("id")) {
            WFLog.pushLog("Selection(err=no 'id' attribute)");
            return null;
        }
        if (itemSelections == null) {
            WFLog.pushLog("Selection(err=selections is null)");
            return null;
        }
        String selectionName = element.getAttribute("id");
        WFLog.pushLog("Selection(" + selectionName);
        for (int i = 0; i < itemSelections.size(); i++) {
            if (selectionName.equals(itemSelections.get(i).getId())) {
                WFLog.pushLog(")");
                ISelection selection = itemSelections.get(i);
                //Extracting sub_items here
                NodeList subItemNodes = element.getElementsByTagName("SubItem");
                int n = subItemNodes.getLength();
                WFLog.i(TAG, "TAG_SUBITEM - " + n);
                for (int j = 0; j < n; j++) {
                    Node node = subItemNodes.item(j);
                    if (node instanceof Element) {
                        Element e1 = (Element) node;
                        // Under the DOM rules a missing name attribute yields an empty string
                        // rather than null, so the SubItem is still built.
                        String name = e1.getAttribute("name");
                        String item = node.getTextContent();
                        WFLog.i(TAG, "sub - item : " + item);
                        if (item != null) {
                            selection.addResultSubItem(new SubItem(name, item));
                        }
                    }
                }
                return selection;
            }
        }
        WFLog.pushLog(", err=no selection matched with id)");
        return null;
    }

    /**
     * The existing type check runs before clear(), so an item whose selections are some other type
     * is left untouched. A matching one is emptied and refilled in document order from the
     * ColorPickingBackgroundSelection children that parse.
     */
    private void parseColorPickingBackgroundSelections(Element element, SettingsItemInfo matchedItem) {
        if (!element.hasAttribute("id")) {
            WFLog.pushLog("CPBSelections(err=no 'id' attribute)");
            return;
        }
        String id = element.getAttribute("id");
        Selections selections = matchedItem.getSelections();
        if (!(selections instanceof ColorPickingBackgroundSelections)) {
            // This error goes through WFLog.e rather than pushLog, so it does not appear in the
            // combined line.
            WFLog.e(DataParser.TAG, "CPBSelections(err=not CPB selections - " + selections + ")");
            return;
        } else {
            WFLog.pushLog("CPBSelections(" + id + ") : {");
        }
        ColorPickingBackgroundSelections cpbSelections = (ColorPickingBackgroundSelections) selections;
        NodeList items = element.getChildNodes();
        cpbSelections.clear();
        // parse
        int itemCount = items.getLength();
        boolean first = true;
        for (int i = 0; i < itemCount; i++) {
            Node node = items.item(i);
            if (node instanceof Element) {
                if (first) {
                    first = false;
                } else {
                    WFLog.pushLog(", ");
                }
                Element e = (Element) node;
                switch (e.getTagName()) {
                    case "ColorPickingBackgroundSelection":
                        ColorPickingBackgroundSelection selection =
                                parseColorPickingBackgroundSelection(e, cpbSelections);
                        if (selection != null) {
                            cpbSelections.add(selection);
                        }
                        break;
                }
            }
        }
        WFLog.pushLog("}");
    }

    /**
     * The id is only checked and logged and is not stored in the result. Once the id is present, a
     * selection object is always returned, even if no child parsed.
     */
    private ColorPickingBackgroundSelection parseColorPickingBackgroundSelection(Element element,
            ColorPickingBackgroundSelections cpbSelections) {
        if (!element.hasAttribute("id")) {
            WFLog.pushLog("CPBSelection(err=no 'id' attribute)");
            return null;
        }
        String id = element.getAttribute("id");
        WFLog.pushLog("CPBSelection(" + id + ") : {");

        // There is one slot per color name known to the selections, and slots without a matching
        // Color child stay 0. For example, with names [primary, secondary] and only a secondary
        // Color, the result is {0, secondaryValue}.
        int[] colors = new int[cpbSelections.getColorNames().size()];
        ColorPickingBackgroundFixedPattern fixedPattern = null;

        NodeList items = element.getChildNodes();
        int itemCount = items.getLength();
        boolean first = true;
        for (int i = 0; i < itemCount; i++) {
            Node node = items.item(i);
            if (node instanceof Element) {
                if (first) {
                    first = false;
                } else {
                    WFLog.pushLog(", ");
                }
                Element e = (Element) node;
                switch (e.getTagName()) {
                    case "Color":
                        ColorItem item = parseColor(e);
                        if (item != null) {
                            int index = cpbSelections.getColorIndex(item.getColorName());
                            if (index >= 0) {
                                // If a color name appears twice, the later Color element
                                // overwrites the earlier value.
                                colors[index] = item.getValue();
                            } else {
                                WFLog.pushLog("Color(err=name not found - " + item.getColorName() + ")");
                            }
                        }
                        break;
                    case "ColorPickingBackgroundFixedPattern":
                        ColorPickingBackgroundFixedPattern pattern = parseColorPickingBackgroundFixedPattern(e, cpbSelections);
                        if (pattern != null) {
                            // If several fixed-pattern children resolve, the last one found is
                            // kept. An unresolved one does not clear an earlier match.
                            fixedPattern = pattern;
                        }
                        break;
                }
            }
        }
        WFLog.pushLog("}");
        return new ColorPickingBackgroundSelection(colors, fixedPattern);
    }

    /**
     * Only color_name is required. Missing r, g, b or a attributes reach ColorItem as empty
     * strings, because DOM getAttribute returns "" for absent attributes. Converting the
     * components into the value read later is left to ColorItem.
     */
    private ColorItem parseColor(Element element) {
        if (!element.hasAttribute("color_name")) {
            WFLog.pushLog("Color(err=no 'color_name' attribute)");
            return null;
        }
        String colorName = element.getAttribute("color_name");
        String r = element.getAttribute("r");
        String g = element.getAttribute("g");
        String b = element.getAttribute("b");
        String a = element.getAttribute("a");
        WFLog.pushLog("Color(name=" + colorName + ", r=" + r + ", g=" + g + ", b=" + b + ", a=" + a + ")");
        return new ColorItem(-1, null, colorName, r, g, b, a, null);
    }

    /**
     * Returns the pattern instance already held by cpbSelections whose id matches. The optional
     * type attribute is only logged and does not affect the match.
     */
    private ColorPickingBackgroundFixedPattern parseColorPickingBackgroundFixedPattern(Element element,
            ColorPickingBackgroundSelections cpbSelections) {
        if (!element.hasAttribute("id")) {
            WFLog.pushLog("CPBFixedPattern(err=no 'id' attribute)");
            return null;
        }
        String id = element.getAttribute("id");
        if (element.hasAttribute("type")) {
            String type = element.getAttribute("type");
            WFLog.pushLog("CPBFixedPattern( " + id + ", " + type);
        } else {
            WFLog.pushLog("CPBFixedPattern(" + id);
        }
        for (ColorPickingBackgroundFixedPattern fixedPattern : cpbSelections.getFixedPatterns()) {
            if (id.equals(fixedPattern.getId())) {
                WFLog.pushLog(")");
                return fixedPattern;
            }
        }
        // This error also bypasses the combined line, so the "CPBFixedPattern(" fragment pushed
        // above stays without its closing parenthesis.
        WFLog.e(DataParser.TAG, ", err=can't find fixed pattern)");
        return null;
    }

    /**
     * Builds a new selection rather than looking one up. The type comes from the type attribute,
     * which is an empty string when absent, passed through BgImageType.getType. Each ImageName
     * child overwrites the image name, so the last one wins.
     */
    private BackgroundImageSelection parseBackgroundImageSelection(Element element) {
        if (!element.hasAttribute("id")) {
            WFLog.pushLog("BISelection(err=no 'id' attribute)");
            return null;
        }
        String id = element.getAttribute("id");
        WFLog.pushLog("BISelection(" + id + ") : {");
        BackgroundImageSelection selection = new BackgroundImageSelection(id);

        String type = element.getAttribute("type");
        WFLog.d(TAG, "parseBackgroundImageSelection() type: " + type + ", id: " + id);
        selection.setBgImageType(BackgroundImageSelection.BgImageType.getType(type));

        // parse image name
        NodeList items = element.getChildNodes();
        int itemCount = items.getLength();
        boolean first = true;
        WFLog.d(TAG, "parseBackgroundImageSelection() n: " + itemCount);
        for (int i = 0; i < itemCount; i++) {
            Node node = items.item(i);
            if (node instanceof Element) {
                if (first) {
                    first = false;
                } else {
                    WFLog.pushLog(", ");
                }
                Element e = (Element) node;
                switch (e.getTagName()) {
                    case "ImageName":
                        String imageName = e.getTextContent();
                        WFLog.d(TAG, "parseBackgroundImageSelection() imageName: " + imageName);
                        if (imageName != null) {
                            selection.setBgImageName(imageName);
                        }
                        break;
                }
            }
        }
        WFLog.pushLog("}");
        return selection;
    }

    /**
     * The image name is derived only from the id, for example id "bg3" gives "bg3.png", and child
     * elements are not read. The pushed "{" is never closed in the combined line.
     */
    private BackgroundImageSelection parseBackgroundSelection(Element element) {
        WFLog.d(TAG, "parseBackgroundSelection() ");
        if (!element.hasAttribute("id")) {
            WFLog.pushLog("parseBackgroundSelection(err=no 'id' attribute)");
            return null;
        }
        String id = element.getAttribute("id");
        WFLog.pushLog("BISelection(" + id + ") : {");
        WFLog.d(TAG, "parseBackgroundSelection() BISelection(" + id + ") : {");
        BackgroundImageSelection selection = new BackgroundImageSelection(id);
        selection.setBgImageName(id + ".png");
        WFLog.d(TAG, "parseBackgroundSelection() image: " + selection.getBgImageName());
        return selection;
    }
}
