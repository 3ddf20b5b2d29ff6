/*
 * Turns watch-face settings XML, already parsed into DOM elements, into two parallel sets of model
 * objects: the plugin's own datamodels and the matching com.samsung.android.hostmanager.aidl types
 * (the Tizen4 side). It also writes a Result document back out. parsePreviewTag fills the preview
 * holder with a colour table and image layers, then hands the same element to
 * SettingV2PreviewTagParser. parseSettingsItem builds one item's selections container from the
 * item's setting_type and child elements. parseResultFile applies a saved result by looking up
 * item names and selection ids in lists that must already hold those items and their selections.
 * makeResultFile writes Preview and Result elements from the Tizen4 list. All instances share one
 * static text buffer: each public parse starts it with resetLog, helpers append to it through
 * pushLog, and flushLog writes it out in chunks of at most 4000 characters.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundFixedPattern;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundImage;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelections;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.CommonAttribute;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.CommonColorAttribute;
import com.samsung.android.hostmanager.aidl.DisplayContent;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ImageLayer;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selections;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.SingleSelections;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Target;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.BackgroundImageSelection;
import com.samsung.android.hostmanager.aidl.BackgroundImageSelections;
import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.watchface.model.parcer.ResultV2Parser;
import com.samsung.android.hostmanager.watchface.model.parcer.SettingV2PreviewTagParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SettingsParser2 {
    private static final String TAG = "SettingsParser2";
    /**
     * Lowest version that matchVersion accepts: 1.5 and 2.0 pass, 1.4 fails.
     */
    private static final float MIN_VERSION = 1.5f;
    /**
     * Version stamped on the preview info after parsePreviewTag, and written by makeResultFile as
     * the Result element's version attribute, formatted as "2.0".
     */
    private static final float TAG_VERSION = 2.0f;
    /**
     * Preview holder that parsePreviewTag clears and refills; it comes in through the constructor
     * and is never replaced.
     */
    private final SettingsClockPreviewInfo mSettingsClockPreviewInfo;
    /**
     * Trace buffer shared by every instance and every call. It is null when no trace is running,
     * resetLog replaces it, and flushLog sets it back to null once all its text is written.
     */
    private static StringBuffer mLogStrings = null;

    public SettingsParser2(SettingsClockPreviewInfo info) {
        this.mSettingsClockPreviewInfo = info;
    }

    /**
     * Wraps Float.parseFloat so bad input gives null instead of an exception. For example, "12.5"
     * gives 12.5, while "abc" (NumberFormatException) or null (NullPointerException) is logged and
     * gives null, so callers only have to test for null.
     */
    private static Float toFloat(String value) {
        Float result = null;
        try {
            result = Float.valueOf(Float.parseFloat(value));
        } catch (NullPointerException | NumberFormatException e) {
            WFLog.e(TAG, "toFloat() - not a float value : " + value);
        }
        return result;
    }

    /**
     * Accepts any version from MIN_VERSION up, with no upper limit, so a file stamped 3.0 also
     * matches.
     */
    static boolean matchVersion(float version) {
        WFLog.d(TAG, "matchVersion() - version : " + version);
        return MIN_VERSION <= version;
    }

    /**
     * String form of the version check, for attribute values. "2.0" parses to 2.0 and passes,
     * "1.0" fails the range test, and a missing or non-numeric value is logged and treated as no
     * match.
     */
    static boolean matchVersion(String versionAttribute) {
        Float version = toFloat(versionAttribute);
        if (version == null) {
            WFLog.e(TAG, "matchVersion() - wrong versionAttribute : " + versionAttribute);
            return false;
        } else {
            return matchVersion(version.floatValue());
        }
    }

    /**
     * Starts a new buffer holding the given text and drops anything still unwritten in the old
     * one. It serves both to open a trace with a header and, from flushLog, to carry over the text
     * left after a 4000-character chunk.
     */
    private static void resetLog(String tag) {
        mLogStrings = new StringBuffer(tag);
    }

    // Collects parse progress and writes it out once it grows past 4000 characters.
    private static void pushLog(String text) {
        // A helper may append after flushLog has set the buffer to null, or before any parse has
        // started one. A fresh buffer with a marker prefix is then made, so append never runs on
        // null and the stray text is still kept.
        if (mLogStrings == null) {
            WFLog.e(TAG, "pushLog() - mLogStrings is null. reset Log");
            resetLog("unexpectedreset: ");
        }
        mLogStrings.append(text);
        // One append can push the buffer past several chunk sizes, so flushLog repeats until at
        // most 4000 characters remain. For example, 9500 characters are written as 4000 and 4000,
        // leaving 1500 buffered.
        while (mLogStrings.length() > 4000) {
            flushLog();
        }
    }

    /**
     * Writes out one chunk, or the whole trace. Over 4000 characters, the first 4000 are logged
     * and the rest becomes the new buffer. Otherwise everything is logged and the buffer is set to
     * null. Because pushLog already trims the buffer to 4000 or less, the call at the end of each
     * parse usually takes the second path and ends the trace.
     */
    static void flushLog() {
        if (mLogStrings == null) {
            return;
        }
        if (mLogStrings.length() > 4000) {
            WFLog.d(TAG, mLogStrings.substring(0, 4000));
            // The remainder becomes the start of the next buffer, so no text is lost between
            // chunks.
            resetLog(mLogStrings.substring(4000));
        } else {
            WFLog.d(TAG, mLogStrings.toString());
            // Null marks the trace as finished; a later pushLog without resetLog goes through its
            // unexpected-reset path.
            mLogStrings = null;
        }
    }

    /**
     * Fills the preview holder from a preview element. The holder is cleared first, so calling
     * this twice does not pile up colours or layers from both calls. Only Element children are
     * looked at; text nodes such as indentation are skipped, and tags other than ColorTable and
     * ImageLayer are ignored.
     */
    void parsePreviewTag(Element element) {
        WFLog.i(TAG, "parsePreviewTag()");
        this.mSettingsClockPreviewInfo.clearAllInfoData();
        NodeList nList = element.getChildNodes();
        int len = nList.getLength();
        // Used only for the trace: ", " goes between entries but not before the first one. The
        // same pattern is repeated in every loop below.
        boolean isFirstElement = true;
        resetLog("parsePreviewTag() - completed: ");
        for (int i = 0; i < len; i++) {
            Node node = nList.item(i);
            if (node instanceof Element) {
                if (isFirstElement) {
                    isFirstElement = false;
                } else {
                    pushLog(", ");
                }
                Element e = (Element) node;
                String tagName = e.getTagName();
                if (tagName.equals("ColorTable")) {
                    // The colour table goes both into this parser's preview holder and into the
                    // preview kept by WFModelManager's instance. That is the same object
                    // SettingV2PreviewTagParser fills at the end of this method.
                    SettingsFileParser.parseColorTable(e, this.mSettingsClockPreviewInfo, WFModelManager.getInstance().prevInfoTizen4);
                } else if (tagName.equals("ImageLayer")) {
                    // parseImageLayer returns null when the element has no name attribute; its
                    // position, size and mode values come only from the element's attributes.
                    ImageLayer previewImage = SettingsFileParser.parseImageLayer(e);
                    this.mSettingsClockPreviewInfo.addImageLayer(previewImage);
                }
            }
        }
        // Writes whatever trace text is still buffered and ends the trace for this call.
        flushLog();
        // Marks the preview as built from version-2 tags.
        this.mSettingsClockPreviewInfo.setPreviewVersion(TAG_VERSION);
        // The model's preview is rebuilt from the same tag (colour table, image layers, version), replacing
        // the colours that parseColorTable gave it above.
        new SettingV2PreviewTagParser().parse(WFModelManager.getInstance().prevInfoTizen4, element);
    }

    /**
     * Builds the selections container for one settings item, for both the plugin item and the
     * Tizen4 item, from the item element's setting_type and its children. The container is chosen
     * before the loop. Children then either add to it (Selection) or replace it
     * (ColorPickingBackgroundSelections). Whatever container is current at the end, possibly null,
     * is set on both items.
     */
    void parseSettingsItem(SettingsItemInfo itemInfo, com.samsung.android.hostmanager.aidl.SettingsItemInfo itemInfoTizen4, Element item) {
        WFLog.i(TAG, "parseSettingsItem()");
        NodeList nlist = item.getChildNodes();
        int len = nlist.getLength();
        // A missing setting_type matches none of the type names below, so such an item gets its
        // container only from a ColorPickingBackgroundSelections child.
        String type = item.getAttribute("setting_type");
        Selections selections = null;
        com.samsung.android.hostmanager.aidl.Selections selectionsTizen4 = null;
        // Only these six setting types start with a SingleSelections container. For any other
        // type, selections stay null until a ColorPickingBackgroundSelections child assigns them.
        if (type.equals("layer_bigicon") || type.equals("layer_smallicon_text") || type.equals("layer_coloricon") || type.equals("layer_textlist") || type.equals("layer_single_switch") || type.equals("layer_radio_button")) {
            selections = new SingleSelections();
            selectionsTizen4 = new com.samsung.android.hostmanager.aidl.SingleSelections();
        }
        // A background item: the face's own pictures, and (gallery_menu="yes") the user's photos.
        BackgroundImageSelections background = null;
        if (type.equals("layer_background")) {
            selections = new SingleSelections();
            // The same object is both the Tizen4 container and the background variable. Every
            // Selection added to selectionsTizen4 is therefore also in the background container,
            // and the branch below registers a picture for it as well. The item's id attribute is
            // the container's id.
            selectionsTizen4 = background = new BackgroundImageSelections(item.getAttribute("id"));
            // The gallery_menu attribute's text is passed on as it is.
            background.setGalleryMenuState(item.getAttribute("gallery_menu"));
        }
        boolean isFirstElement = true;
        // The trace header names the item, so chunks from different items can be told apart in the
        // log.
        resetLog("parseSettingsItem() - " + item.getAttribute("name") + " completed. : ");
        for (int i = 0; i < len; i++) {
            Node node = nlist.item(i);
            if (node instanceof Element) {
                if (isFirstElement) {
                    isFirstElement = false;
                } else {
                    pushLog(", ");
                }
                Element e = (Element) node;
                String tagName = e.getTagName();
                if (tagName.equals("Selection")) {
                    // The same Selection element is parsed twice, once into each model, so both
                    // sides get identical id, icon, default flag, targets and display content.
                    Selection selection = SettingsFileParser.parseSelection(e);
                    com.samsung.android.hostmanager.aidl.Selection selectionTizen4 = SettingsFileParser.parseSelectionTizen4(e);
                    selections.add(selection);
                    selectionsTizen4.add(selectionTizen4);
                    if (background != null) { // a picture of the face, named as a result's Selection names it
                        // Each face picture shares its selection's id and default flag, is marked
                        // PRELOADED, and gets its image name from the id plus ".png". For example,
                        // id "bg_03" becomes "bg_03.png".
                        BackgroundImageSelection picture = new BackgroundImageSelection(selectionTizen4.getId());
                        picture.setDefault(selectionTizen4.isDefault());
                        picture.setBgImageType(BackgroundImageSelection.BgImageType.PRELOADED);
                        picture.setBgImageName(picture.getId() + ".png");
                        background.addBackgroundPreloadedImageSelection(picture);
                    }
                } else if (tagName.equals("GalleryInfos") && background != null) {
                    background.setGalleryGroup(e.getAttribute("group"));
                    background.setGalleryType(e.getAttribute("type"));
                    // getElementsByTagName searches all descendants, not just direct children, so
                    // nested GalleryInfo elements are also collected, in document order.
                    NodeList infos = e.getElementsByTagName("GalleryInfo");
                    for (int j = 0; j < infos.getLength(); j++) {
                        // Each GalleryInfo adds a pair: its format attribute and its full text
                        // content.
                        background.addGalleryInfo(((Element) infos.item(j)).getAttribute("format"), infos.item(j).getTextContent());
                    }
                } else if (tagName.equals("ColorPickingBackgroundSelections")) {
                    // Replaces any container chosen earlier, including a SingleSelections and any
                    // selections already added to it. If the element has no id, both helpers
                    // return null and the item ends up with no selections.
                    selections = SettingsFileParser.parseColorPickingBackgroundSelections(e);
                    selectionsTizen4 = SettingsFileParser.parseColorPickingBackgroundSelectionsTizen4(e);
                }
            }
        }
        flushLog();
        // The container is set only after the loop, so the items receive the final container after
        // all replacements.
        itemInfo.setSelections(selections);
        itemInfoTizen4.setSelections(selectionsTizen4);
    }

    /**
     * Applies a saved Result element to item lists that already hold their items. Each Item child
     * is matched by name in both lists, and its selections are resolved against the existing
     * containers; nothing new is created for names that are not found.
     */
    void parseResultFile(ArrayList<SettingsItemInfo> appOptionItemData, ArrayList<com.samsung.android.hostmanager.aidl.SettingsItemInfo> appOptionItemDataTizen4, Element root) {
        // The model's items first take what only they keep (sub-items, the background's picture and photos); the
        // colour-picking backgrounds read below then replace theirs, with their ids.
        new ResultV2Parser().parse(appOptionItemDataTizen4, root);
        NodeList nlist = root.getChildNodes();
        int len = nlist.getLength();
        // Logs which root tag the result is read from before the trace starts.
        WFLog.i(TAG, "parseResultFile() - from : " + root.getTagName());
        boolean isFirstElement = true;
        // The trace starts after ResultV2Parser has run, so only this class's own Item handling
        // goes into it.
        resetLog("parseResultFile() - completed : ");
        for (int i = 0; i < len; i++) {
            Node node = nlist.item(i);
            if (node instanceof Element) {
                if (isFirstElement) {
                    isFirstElement = false;
                } else {
                    pushLog(", ");
                }
                Element e = (Element) node;
                // Only Item children are handled; any other tag under the root is skipped without
                // a trace entry.
                if (e.getTagName().equals("Item")) {
                    ResultFileParser.parseItem(e, appOptionItemData, appOptionItemDataTizen4);
                }
            }
        }
        // Writes the rest of the trace for this result file.
        flushLog();
    }

    /**
     * Appends to root an empty Preview element and then a Result element, in that order, and fills
     * Result from the Tizen4 item list.
     */
    void makeResultFile(ArrayList<SettingsItemInfo> appOptionItemData, ArrayList<com.samsung.android.hostmanager.aidl.SettingsItemInfo> appOptionItemDataTizen4, Document doc, Element root) {
        WFLog.i(TAG, "makeResultFile()");
        root.appendChild(doc.createElement("Preview"));
        Element resultElement = doc.createElement("Result");
        root.appendChild(resultElement);
        // Locale.US fixes the decimal point, so the attribute is always "2.0". A default locale
        // such as German would otherwise give "2,0".
        resultElement.setAttribute("version", String.format(Locale.US, "%.1f", TAG_VERSION));
        // With no plugin item list, the document keeps an empty Result element that still carries
        // its version.
        if (appOptionItemData == null) {
            WFLog.d(TAG, "makeResultFile() - no settingsItemInfos");
            return;
        }
        // Each item once, as the customize screens' model (the Tizen4 list, kept in step with the parser's list
        // by name) holds it: a watch reads the first Item of a name. Unnamed entries, and entries without
        // selections, leave nothing in the file.
        Iterator<com.samsung.android.hostmanager.aidl.SettingsItemInfo> it2 = appOptionItemDataTizen4.iterator();
        while (it2.hasNext()) {
            com.samsung.android.hostmanager.aidl.SettingsItemInfo appOptionItemInfoTizen4 = it2.next();
            Element itemElement2 = doc.createElement("Item");
            if (appOptionItemInfoTizen4.getName() == null) {
                WFLog.e(TAG, "makeResultFile() - name is null");
            } else if (appOptionItemInfoTizen4.getSelections() == null) {
                WFLog.e(TAG, "makeResultFile() - selections is null : " + appOptionItemInfoTizen4.getName());
            } else {
                // The Item is attached before its name and content are set; DOM allows filling an
                // element after it has been attached.
                resultElement.appendChild(itemElement2);
                itemElement2.setAttribute("name", appOptionItemInfoTizen4.getName());
                // The selections container writes its own child nodes under the Item, so each
                // Selections type decides what an item's content looks like.
                appOptionItemInfoTizen4.getSelections().writeResultXml(doc, itemElement2);
            }
        }
    }

    /**
     * Static helpers that turn definition elements (preview tags and settings items) into model
     * objects. Most come in pairs, one building the plugin type and one the aidl type, with the
     * same logic. Every helper appends its progress to the shared trace, so they are meant to run
     * inside a parse that has called resetLog.
     */
    private static class SettingsFileParser {
        /**
         * The name attribute is required. Without it the error goes into the trace and null is
         * returned, and callers skip the null.
         */
        private static ImageLayer.Attribute parseAttribute(Element element) {
            if (!element.hasAttribute("name")) {
                SettingsParser2.pushLog("Attr(err=no 'name' attribute)");
                return null;
            }
            String attrName = element.getAttribute("name");
            SettingsParser2.pushLog("Attr(" + attrName + ")");
            return new ImageLayer.Attribute(attrName);
        }

        /**
         * Collects the Attribute children of a CommonAttribute element. Children with other tags,
         * or Attribute elements without a name, are skipped, so the result can be empty but is
         * never null.
         */
        private static CommonAttribute parseCommonAttribute(Element element) {
            SettingsParser2.pushLog("CommonAttr: {");
            CommonAttribute commonAttribute = new CommonAttribute();
            NodeList nList = element.getChildNodes();
            int len = nList.getLength();
            boolean isFirstElement = true;
            int i = 0;
            // The index is advanced at the bottom of the loop for every node, so non-element
            // children such as whitespace are stepped over rather than looped on.
            while (i < len) {
                Node node = nList.item(i);
                if (node instanceof Element) {
                    if (isFirstElement) {
                        isFirstElement = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element e = (Element) node;
                    String tagName = e.getTagName();
                    if (tagName.equals("Attribute")) {
                        ImageLayer.Attribute attr = parseAttribute(e);
                        if (attr != null) {
                            commonAttribute.addAttribute(attr);
                        }
                    }
                }
                i++;
            }
            SettingsParser2.pushLog("}");
            return commonAttribute;
        }

        /**
         * Like parseCommonAttribute, but the color attribute is required. It is passed to the
         * constructor, and without it null is returned and the caller drops the entry.
         */
        private static CommonColorAttribute parseCommonColorAttribute(Element element) {
            if (!element.hasAttribute("color")) {
                SettingsParser2.pushLog("CommonColorAttr(err=no 'color' attribute)");
                return null;
            }
            String colorAttr = element.getAttribute("color");
            SettingsParser2.pushLog("CommonColorAttr(" + colorAttr + ") : {");
            CommonColorAttribute commonColorAttribute = new CommonColorAttribute(colorAttr);
            NodeList nList = element.getChildNodes();
            int len = nList.getLength();
            boolean isFirstElement = true;
            int i = 0;
            while (i < len) {
                Node node = nList.item(i);
                if (node instanceof Element) {
                    if (isFirstElement) {
                        isFirstElement = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element e = (Element) node;
                    String tagName = e.getTagName();
                    if (tagName.equals("Attribute")) {
                        ImageLayer.Attribute attr = parseAttribute(e);
                        if (attr != null) {
                            commonColorAttribute.addAttribute(attr);
                        }
                    }
                }
                i++;
            }
            SettingsParser2.pushLog("}");
            return commonColorAttribute;
        }

        /**
         * Builds one image selection from its img attribute, an optional color attribute, and any
         * named Attribute children. It never returns null.
         */
        private static ImageLayer.ImageSelection parseImageSelection(Element element) {
            SettingsParser2.pushLog("ImageSelection");
            ImageLayer.ImageSelection imageSelection = new ImageLayer.ImageSelection(element.getAttribute("img"));
            if (element.hasAttribute("color")) {
                String color = element.getAttribute("color");
                imageSelection.setColor(color);
                SettingsParser2.pushLog("(color=" + color + ")");
            }
            SettingsParser2.pushLog(" : {");
            NodeList nList = element.getChildNodes();
            int len = nList.getLength();
            boolean isFirstElement = true;
            int i = 0;
            while (i < len) {
                Node node = nList.item(i);
                if (node instanceof Element) {
                    if (isFirstElement) {
                        isFirstElement = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element e = (Element) node;
                    String tagName = e.getTagName();
                    if (tagName.equals("Attribute")) {
                        ImageLayer.Attribute attr = parseAttribute(e);
                        if (attr != null) {
                            imageSelection.addAttribute(attr);
                        }
                    }
                }
                i++;
            }
            SettingsParser2.pushLog("}");
            return imageSelection;
        }

        /**
         * Gathers both kinds of common attribute into one list, in document order.
         * CommonColorAttribute elements without a color are dropped, and other tags are ignored.
         */
        private static ArrayList<CommonAttribute> parseCommonAttributes(Element element) {
            SettingsParser2.pushLog("CommonAttrs: {");
            ArrayList<CommonAttribute> arrayList = new ArrayList<>();
            NodeList nList = element.getChildNodes();
            int len = nList.getLength();
            boolean isFirstElement = true;
            int i = 0;
            while (i < len) {
                Node node = nList.item(i);
                if (node instanceof Element) {
                    if (isFirstElement) {
                        isFirstElement = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element e = (Element) node;
                    String tagName = e.getTagName();
                    if (tagName.equals("CommonColorAttribute")) {
                        CommonColorAttribute cattr = parseCommonColorAttribute(e);
                        if (cattr != null) {
                            arrayList.add(cattr);
                        }
                    } else if (tagName.equals("CommonAttribute")) {
                        CommonAttribute attr = parseCommonAttribute(e);
                        if (attr != null) {
                            arrayList.add(attr);
                        }
                    }
                }
                i++;
            }
            SettingsParser2.pushLog("}");
            return arrayList;
        }

        /**
         * Builds an image layer, or returns null when there is no name. Each of width, height,
         * left and top is set only when present and numeric. For example, width="360" sets 360.0,
         * while width="full" is logged by toFloat and left unset. mode is stored as text.
         */
        private static ImageLayer parseImageLayer(Element element) {
            if (!element.hasAttribute("name")) {
                SettingsParser2.pushLog("ImageLayer(err=no 'name' attribute)");
                return null;
            }
            String name = element.getAttribute("name");
            SettingsParser2.pushLog("ImageLayer(" + name);
            ImageLayer imageLayer = new ImageLayer(name);
            if (element.hasAttribute("width")) {
                Float w = SettingsParser2.toFloat(element.getAttribute("width"));
                if (w != null) {
                    imageLayer.setWidth(w);
                    SettingsParser2.pushLog(", w=" + w);
                }
            }
            if (element.hasAttribute("height")) {
                Float h = SettingsParser2.toFloat(element.getAttribute("height"));
                if (h != null) {
                    imageLayer.setHeight(h);
                    SettingsParser2.pushLog(", h=" + h);
                }
            }
            if (element.hasAttribute("left")) {
                Float l = SettingsParser2.toFloat(element.getAttribute("left"));
                if (l != null) {
                    imageLayer.setLeft(l);
                    SettingsParser2.pushLog(", l=" + l);
                }
            }
            if (element.hasAttribute("top")) {
                Float t = SettingsParser2.toFloat(element.getAttribute("top"));
                if (t != null) {
                    imageLayer.setTop(t);
                    SettingsParser2.pushLog(", t=" + t);
                }
            }
            if (element.hasAttribute("mode")) {
                String m = element.getAttribute("mode");
                if (m != null) {
                    imageLayer.setImageMode(m);
                    SettingsParser2.pushLog(", m=" + m);
                }
            }
            SettingsParser2.pushLog(") : {");
            NodeList nList = element.getChildNodes();
            int len = nList.getLength();
            ArrayList<ImageLayer.ImageSelection> imageSelections = new ArrayList<>();
            // Stays null unless a CommonAttributes child appears. If several appear, only the last
            // one parsed is kept.
            ArrayList<CommonAttribute> commonAttributes = null;
            boolean isFirstElement = true;
            for (int i = 0; i < len; i++) {
                Node node = nList.item(i);
                if (node instanceof Element) {
                    if (isFirstElement) {
                        isFirstElement = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element e = (Element) node;
                    String tagName = e.getTagName();
                    if (tagName.equals("CommonAttributes")) {
                        commonAttributes = parseCommonAttributes(e);
                    } else if (tagName.equals("ImageSelection")) {
                        ImageLayer.ImageSelection sel = parseImageSelection(e);
                        if (sel != null) {
                            imageSelections.add(sel);
                        }
                    }
                }
            }
            // With a CommonAttributes child, the layer gets the copies that copy returns, not the
            // parsed selections themselves. For example, 3 image selections and 2 common
            // attributes give 6 entries, grouped by image selection. An empty common list leaves
            // the layer with no selections at all.
            if (commonAttributes != null) {
                // Every image selection is combined with every common attribute.
                Iterator<ImageLayer.ImageSelection> it = imageSelections.iterator();
                while (it.hasNext()) {
                    ImageLayer.ImageSelection sel2 = it.next();
                    Iterator<CommonAttribute> it2 = commonAttributes.iterator();
                    while (it2.hasNext()) {
                        imageLayer.addImageSelection(it2.next().copy(sel2));
                    }
                }
                SettingsParser2.pushLog("} * CommonAttrs(" + imageLayer.getImageSelections().size() + ")");
            } else {
                // Without common attributes, the parsed selections are added as they are, in
                // document order.
                Iterator<ImageLayer.ImageSelection> it3 = imageSelections.iterator();
                while (it3.hasNext()) {
                    imageLayer.addImageSelection(it3.next());
                }
                SettingsParser2.pushLog("}");
            }
            return imageLayer;
        }

        /**
         * The attribute attribute is required; without it null is returned and callers add no
         * target.
         */
        private static Target parseTarget(Element element) {
            if (!element.hasAttribute("attribute")) {
                SettingsParser2.pushLog("Target(err=no 'attribute')");
                return null;
            }
            String attribute = element.getAttribute("attribute");
            SettingsParser2.pushLog("Target(" + attribute + ")");
            return new Target(attribute);
        }

        /**
         * Tizen4 twin of parseTarget, with the same rule and trace text.
         */
        private static com.samsung.android.hostmanager.aidl.Target parseTargetTizen4(Element element) {
            if (!element.hasAttribute("attribute")) {
                SettingsParser2.pushLog("Target(err=no 'attribute')");
                return null;
            }
            String attribute = element.getAttribute("attribute");
            SettingsParser2.pushLog("Target(" + attribute + ")");
            return new com.samsung.android.hostmanager.aidl.Target(attribute);
        }

        /**
         * Needs a type attribute that DisplayContent.Type.getType accepts. A missing type, or one
         * that makes getType throw IllegalArgumentException, gives null. The content is the
         * element's full text. Through the import, this builds the same aidl DisplayContent class
         * as the Tizen4 twin.
         */
        private static DisplayContent parseDisplayContent(Element element) {
            if (!element.hasAttribute("type")) {
                SettingsParser2.pushLog("DisplayContent(err=no 'type' attribute)");
                return null;
            }
            String type = element.getAttribute("type");
            DisplayContent.Type contentType;
            try {
                if (type == null) {
                    SettingsParser2.pushLog("DisplayContent(err=type is null)");
                    return null;
                }
                contentType = DisplayContent.Type.getType(type);
            } catch (IllegalArgumentException e) {
                SettingsParser2.pushLog("DisplayContent(err=wrong type :" + type + ")");
                return null;
            }
            String content = element.getTextContent();
            SettingsParser2.pushLog("DisplayContent(type=" + type + ", content=" + content + ")");
            return new DisplayContent(contentType, content);
        }

        /**
         * Same steps as parseDisplayContent, written against the fully qualified aidl type.
         */
        private static com.samsung.android.hostmanager.aidl.DisplayContent parseDisplayContentTizen4(Element element) {
            if (!element.hasAttribute("type")) {
                SettingsParser2.pushLog("DisplayContent(err=no 'type' attribute)");
                return null;
            }
            String type = element.getAttribute("type");
            com.samsung.android.hostmanager.aidl.DisplayContent.Type contentType;
            try {
                if (type == null) {
                    SettingsParser2.pushLog("DisplayContent(err=type is null)");
                    return null;
                }
                contentType = com.samsung.android.hostmanager.aidl.DisplayContent.Type.getType(type);
            } catch (IllegalArgumentException e) {
                SettingsParser2.pushLog("DisplayContent(err=wrong type :" + type + ")");
                return null;
            }
            String content = element.getTextContent();
            SettingsParser2.pushLog("DisplayContent(type=" + type + ", content=" + content + ")");
            return new com.samsung.android.hostmanager.aidl.DisplayContent(contentType, content);
        }

        /**
         * Returns the raw color_name value, or null when it is absent. The order of these names in
         * the container later sets the index of each colour value in a result.
         */
        private static String parseColorPickingBackgroundColor(Element element) {
            if (!element.hasAttribute("color_name")) {
                SettingsParser2.pushLog("CPBColor(err=no 'color_name' attribute)");
                return null;
            }
            String attribute = element.getAttribute("color_name");
            SettingsParser2.pushLog("CPBColor(" + attribute + ")");
            return attribute;
        }

        /**
         * Both color and img are optional and become null when absent, so an image can carry a
         * colour, a picture, both or neither.
         */
        private static ColorPickingBackgroundImage parseColorPickingBackgroundImage(Element element) {
            String attrColor = element.hasAttribute("color") ? element.getAttribute("color") : null;
            String attrImg = null;
            if (element.hasAttribute("img")) {
                attrImg = element.getAttribute("img");
            }
            SettingsParser2.pushLog("CPBImage(color=" + attrColor + ", img=" + attrImg + ")");
            return new ColorPickingBackgroundImage(attrColor, attrImg);
        }

        /**
         * Tizen4 twin of parseColorPickingBackgroundImage, with the same rules.
         */
        private static com.samsung.android.hostmanager.aidl.ColorPickingBackgroundImage parseColorPickingBackgroundImageTizen4(Element element) {
            String attrColor = element.hasAttribute("color") ? element.getAttribute("color") : null;
            String attrImg = null;
            if (element.hasAttribute("img")) {
                attrImg = element.getAttribute("img");
            }
            SettingsParser2.pushLog("CPBImage(color=" + attrColor + ", img=" + attrImg + ")");
            return new com.samsung.android.hostmanager.aidl.ColorPickingBackgroundImage(attrColor, attrImg);
        }

        /**
         * The id is required; type is optional and picks the constructor used. Target and
         * ColorPickingBackgroundImage children are added in document order, and unknown tags are
         * ignored.
         */
        private static ColorPickingBackgroundFixedPattern parseColorPickingBackgroundFixedPattern(Element element) {
            if (!element.hasAttribute("id")) {
                SettingsParser2.pushLog("CPBFixedPattern(err=no 'id' attribute)");
                return null;
            }
            String id = element.getAttribute("id");
            String type = null;
            if (element.hasAttribute("type")) {
                type = element.getAttribute("type");
            }
            ColorPickingBackgroundFixedPattern fixedPattern;
            if (type == null) {
                SettingsParser2.pushLog("CPBFixedPattern(" + id + ") : {");
                fixedPattern = new ColorPickingBackgroundFixedPattern(id);
            } else {
                SettingsParser2.pushLog("CPBFixedPattern( " + id + ", " + type + " ) : {");
                fixedPattern = new ColorPickingBackgroundFixedPattern(id, type);
            }
            NodeList nList = element.getChildNodes();
            int len = nList.getLength();
            boolean isFirstElement = true;
            for (int i = 0; i < len; i++) {
                if (nList.item(i) instanceof Element) {
                    if (isFirstElement) {
                        isFirstElement = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element e = (Element) nList.item(i);
                    String tagName = e.getTagName();
                    if (tagName.equals("Target")) {
                        Target target = parseTarget(e);
                        if (target != null) {
                            fixedPattern.addTarget(target);
                        }
                    } else if (tagName.equals("ColorPickingBackgroundImage")) {
                        ColorPickingBackgroundImage cpbImage = parseColorPickingBackgroundImage(e);
                        if (cpbImage != null) {
                            fixedPattern.addImage(cpbImage);
                        }
                    }
                }
            }
            SettingsParser2.pushLog("}");
            return fixedPattern;
        }

        /**
         * Tizen4 twin of the fixed-pattern parser above, with the same rules.
         */
        private static com.samsung.android.hostmanager.aidl.ColorPickingBackgroundFixedPattern parseColorPickingBackgroundFixedPatternTizen4(Element element) {
            if (!element.hasAttribute("id")) {
                SettingsParser2.pushLog("CPBFixedPattern(err=no 'id' attribute)");
                return null;
            }
            String id = element.getAttribute("id");
            String type = null;
            if (element.hasAttribute("type")) {
                type = element.getAttribute("type");
            }
            com.samsung.android.hostmanager.aidl.ColorPickingBackgroundFixedPattern fixedPattern;
            if (type == null) {
                SettingsParser2.pushLog("CPBFixedPattern(" + id + ") : {");
                fixedPattern = new com.samsung.android.hostmanager.aidl.ColorPickingBackgroundFixedPattern(id);
            } else {
                SettingsParser2.pushLog("CPBFixedPattern( " + id + ", " + type + " ) : {");
                fixedPattern = new com.samsung.android.hostmanager.aidl.ColorPickingBackgroundFixedPattern(id, type);
            }
            NodeList nList = element.getChildNodes();
            int len = nList.getLength();
            boolean isFirstElement = true;
            for (int i = 0; i < len; i++) {
                if (nList.item(i) instanceof Element) {
                    if (isFirstElement) {
                        isFirstElement = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element e = (Element) nList.item(i);
                    String tagName = e.getTagName();
                    if (tagName.equals("Target")) {
                        com.samsung.android.hostmanager.aidl.Target target = parseTargetTizen4(e);
                        if (target != null) {
                            fixedPattern.addTarget(target);
                        }
                    } else if (tagName.equals("ColorPickingBackgroundImage")) {
                        com.samsung.android.hostmanager.aidl.ColorPickingBackgroundImage cpbImage = parseColorPickingBackgroundImageTizen4(e);
                        if (cpbImage != null) {
                            fixedPattern.addImage(cpbImage);
                        }
                    }
                }
            }
            SettingsParser2.pushLog("}");
            return fixedPattern;
        }

        /**
         * The id is required. The container collects colour names and fixed patterns in document
         * order. The colour-name order matters later: parseColorPickingBackgroundSelection sizes
         * its colour array by the number of names and places each value at its name's index.
         */
        private static ColorPickingBackgroundSelections parseColorPickingBackgroundSelections(Element element) {
            if (!element.hasAttribute("id")) {
                SettingsParser2.pushLog("CPBSelections(err=no 'id' attribute)");
                return null;
            }
            String id = element.getAttribute("id");
            SettingsParser2.pushLog("CPBSelections(" + id + ") : {");
            ColorPickingBackgroundSelections cpbSelections = new ColorPickingBackgroundSelections(id);
            NodeList nList = element.getChildNodes();
            int len = nList.getLength();
            boolean isFirstElement = true;
            for (int i = 0; i < len; i++) {
                if (nList.item(i) instanceof Element) {
                    if (isFirstElement) {
                        isFirstElement = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element e = (Element) nList.item(i);
                    String tagName = e.getTagName();
                    if (tagName.equals("ColorPickingBackgroundColor")) {
                        String color = parseColorPickingBackgroundColor(e);
                        if (color != null) {
                            cpbSelections.addColorName(color);
                        }
                    } else if (tagName.equals("ColorPickingBackgroundFixedPattern")) {
                        ColorPickingBackgroundFixedPattern cpbFixedPattern = parseColorPickingBackgroundFixedPattern(e);
                        if (cpbFixedPattern != null) {
                            cpbSelections.addFixedPattern(cpbFixedPattern);
                        }
                    }
                }
            }
            SettingsParser2.pushLog("}");
            return cpbSelections;
        }

        /**
         * Tizen4 twin of parseColorPickingBackgroundSelections, with the same rules and the same
         * order.
         */
        private static com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelections parseColorPickingBackgroundSelectionsTizen4(Element element) {
            if (!element.hasAttribute("id")) {
                SettingsParser2.pushLog("CPBSelections(err=no 'id' attribute)");
                return null;
            }
            String id = element.getAttribute("id");
            SettingsParser2.pushLog("CPBSelections(" + id + ") : {");
            com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelections cpbSelections = new com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelections(id);
            NodeList nList = element.getChildNodes();
            int len = nList.getLength();
            boolean isFirstElement = true;
            for (int i = 0; i < len; i++) {
                if (nList.item(i) instanceof Element) {
                    if (isFirstElement) {
                        isFirstElement = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element e = (Element) nList.item(i);
                    String tagName = e.getTagName();
                    if (tagName.equals("ColorPickingBackgroundColor")) {
                        String color = parseColorPickingBackgroundColor(e);
                        if (color != null) {
                            cpbSelections.addColorName(color);
                        }
                    } else if (tagName.equals("ColorPickingBackgroundFixedPattern")) {
                        com.samsung.android.hostmanager.aidl.ColorPickingBackgroundFixedPattern cpbFixedPattern = parseColorPickingBackgroundFixedPatternTizen4(e);
                        if (cpbFixedPattern != null) {
                            cpbSelections.addFixedPattern(cpbFixedPattern);
                        }
                    }
                }
            }
            SettingsParser2.pushLog("}");
            return cpbSelections;
        }

        /**
         * Builds a selection from a definition. A missing id is logged straight to WFLog rather
         * than the trace, and null is returned. icon_img, icon_color and default are optional.
         * Target, DisplayName and DisplayContent children fill in the rest; a later DisplayName
         * overwrites an earlier one.
         */
        private static Selection parseSelection(Element element) {
            if (!element.hasAttribute("id")) {
                WFLog.e(SettingsParser2.TAG, "Selection(err=no 'id' attribute)");
                return null;
            }
            String id = element.getAttribute("id");
            SettingsParser2.pushLog("Selection(id=" + id);
            Selection selection = new Selection(id);
            if (element.hasAttribute("icon_img")) {
                String iconImg = element.getAttribute("icon_img");
                selection.setIconImage(iconImg);
                SettingsParser2.pushLog(", iconimg=" + iconImg);
            }
            if (element.hasAttribute("icon_color")) {
                selection.setIconColor(element.getAttribute("icon_color"));
                SettingsParser2.pushLog(", iconcolor=" + selection.getIconColor());
            }
            if (element.hasAttribute("default")) {
                // Boolean.valueOf is true only for "true" in any letter case, so default="yes"
                // gives false. The trace still notes "default" whenever the attribute is present.
                selection.setDefault(Boolean.valueOf(element.getAttribute("default")));
                SettingsParser2.pushLog(", default");
            }
            SettingsParser2.pushLog(") : {");
            NodeList nList = element.getChildNodes();
            int len = nList.getLength();
            boolean isFirstElement = true;
            for (int i = 0; i < len; i++) {
                if (nList.item(i) instanceof Element) {
                    if (isFirstElement) {
                        isFirstElement = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element e = (Element) nList.item(i);
                    String tagName = e.getTagName();
                    switch (tagName) {
                        case "Target": {
                            Target target = parseTarget(e);
                            if (target != null) {
                                selection.addTarget(target);
                            }
                            break;
                        }
                        case "DisplayName": {
                            String name = e.getTextContent();
                            SettingsParser2.pushLog("DisplayName(" + name + ")");
                            selection.setText(name);
                            break;
                        }
                        case "DisplayContent": {
                            DisplayContent content = parseDisplayContent(e);
                            if (content != null) {
                                selection.addDisplayContent(content);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            SettingsParser2.pushLog("}");
            return selection;
        }

        /**
         * Tizen4 twin of parseSelection, giving the aidl Selection the same id, icons, default
         * flag, targets, text and contents.
         */
        private static com.samsung.android.hostmanager.aidl.Selection parseSelectionTizen4(Element element) {
            if (!element.hasAttribute("id")) {
                WFLog.e(SettingsParser2.TAG, "Selection(err=no 'id' attribute)");
                return null;
            }
            String id = element.getAttribute("id");
            SettingsParser2.pushLog("Selection(id=" + id);
            com.samsung.android.hostmanager.aidl.Selection selection = new com.samsung.android.hostmanager.aidl.Selection(id);
            if (element.hasAttribute("icon_img")) {
                String iconImg = element.getAttribute("icon_img");
                selection.setIconImage(iconImg);
                SettingsParser2.pushLog(", iconimg=" + iconImg);
            }
            if (element.hasAttribute("icon_color")) {
                selection.setIconColor(element.getAttribute("icon_color"));
                SettingsParser2.pushLog(", iconcolor=" + selection.getIconColor());
            }
            if (element.hasAttribute("default")) {
                selection.setDefault(Boolean.valueOf(element.getAttribute("default")));
                SettingsParser2.pushLog(", default");
            }
            SettingsParser2.pushLog(") : {");
            NodeList nList = element.getChildNodes();
            int len = nList.getLength();
            boolean isFirstElement = true;
            for (int i = 0; i < len; i++) {
                if (nList.item(i) instanceof Element) {
                    if (isFirstElement) {
                        isFirstElement = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element e = (Element) nList.item(i);
                    String tagName = e.getTagName();
                    switch (tagName) {
                        case "Target": {
                            com.samsung.android.hostmanager.aidl.Target target = parseTargetTizen4(e);
                            if (target != null) {
                                selection.addTarget(target);
                            }
                            break;
                        }
                        case "DisplayName": {
                            String name = e.getTextContent();
                            SettingsParser2.pushLog("DisplayName(" + name + ")");
                            selection.setText(name);
                            break;
                        }
                        case "DisplayContent": {
                            com.samsung.android.hostmanager.aidl.DisplayContent content = parseDisplayContentTizen4(e);
                            if (content != null) {
                                selection.addDisplayContent(content);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            SettingsParser2.pushLog("}");
            return selection;
        }

        /**
         * Adds every Color child to both colour tables with the same values, and ignores other
         * tags. The r, g, b and a attributes are passed as raw strings, together with the
         * element's text.
         */
        private static void parseColorTable(Element element, SettingsClockPreviewInfo previewInfo, com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo previewInfoTizen4) {
            SettingsParser2.pushLog("ColorTable: {");
            NodeList nList = element.getChildNodes();
            int len = nList.getLength();
            boolean isFirstElement = true;
            for (int i = 0; i < len; i++) {
                Node node = nList.item(i);
                if (node instanceof Element) {
                    if (isFirstElement) {
                        isFirstElement = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element e = (Element) node;
                    String tagName = e.getTagName();
                    if (tagName.equals("Color")) {
                        String name = e.getAttribute("color_name");
                        String r = e.getAttribute("r");
                        String g = e.getAttribute("g");
                        String b = e.getAttribute("b");
                        String a = e.getAttribute("a");
                        SettingsParser2.pushLog("Color(name=" + name + ", r=" + r + ", g=" + g + ", b=" + b + ", a=" + a + ")");
                        // i + 1 counts all child nodes, text included, so indented XML gives gaps.
                        // For example, with whitespace, Color, whitespace, Color, the two colours
                        // get 2 and 4.
                        previewInfo.getColorTable().addColor(i + 1, e.getTextContent(), name, r, g, b, a, null);
                        previewInfoTizen4.getColorTable().addColor(i + 1, e.getTextContent(), name, r, g, b, a, null);
                    }
                }
            }
            SettingsParser2.pushLog("}");
        }
    }

    /**
     * Helpers that apply a saved result. Instead of building new objects, they look up existing
     * selections and fixed patterns by id in containers already attached to the items.
     */
    private static class ResultFileParser {
        private ResultFileParser() {
        }

        /**
         * Applies one saved Item. The name is required and must match an item in both lists, where
         * the first match wins. Otherwise the error goes to the trace and nothing changes.
         * Selection children are resolved by id, and ColorPickingBackgroundSelections children are
         * applied at once.
         */
        private static void parseItem(Element element, ArrayList<SettingsItemInfo> appOptionItemData, ArrayList<com.samsung.android.hostmanager.aidl.SettingsItemInfo> appOptionItemDataTizen4) {
            SettingsItemInfo appOptionItemInfo;
            if (!element.hasAttribute("name")) {
                SettingsParser2.pushLog("Item(err=no 'name' attribute)");
                return;
            }
            String name = element.getAttribute("name");
            if (name == null) {
                SettingsParser2.pushLog("Item(err=name is null)");
                return;
            }
            SettingsParser2.pushLog("Item(" + name);
            Iterator<SettingsItemInfo> it = appOptionItemData.iterator();
            // Linear search that stops at the first item with the same name and ends with null
            // when none matches.
            while (true) {
                if (!it.hasNext()) {
                    appOptionItemInfo = null;
                    break;
                }
                appOptionItemInfo = it.next();
                if (name.equals(appOptionItemInfo.getName())) {
                    break;
                }
            }
            com.samsung.android.hostmanager.aidl.SettingsItemInfo appOptionItemInfoTizen4 = null;
            Iterator<com.samsung.android.hostmanager.aidl.SettingsItemInfo> it2 = appOptionItemDataTizen4.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                com.samsung.android.hostmanager.aidl.SettingsItemInfo appOptionItemInfoTizen42 = it2.next();
                if (name.equals(appOptionItemInfoTizen42.getName())) {
                    appOptionItemInfoTizen4 = appOptionItemInfoTizen42;
                    break;
                }
            }
            if (appOptionItemInfo == null) {
                SettingsParser2.pushLog(", err=no matched name with item)");
            } else if (appOptionItemInfoTizen4 == null) {
                SettingsParser2.pushLog(", err=no matched name with item)");
            } else {
                SettingsParser2.pushLog(") : {");
                ArrayList<Selection> selectionList = new ArrayList<>();
                ArrayList<com.samsung.android.hostmanager.aidl.Selection> selectionListTizen4 = new ArrayList<>();
                NodeList nList = element.getChildNodes();
                int len = nList.getLength();
                boolean isFirstElement = true;
                for (int i = 0; i < len; i++) {
                    Node node = nList.item(i);
                    if (node instanceof Element) {
                        if (isFirstElement) {
                            isFirstElement = false;
                        } else {
                            SettingsParser2.pushLog(", ");
                        }
                        Element e = (Element) node;
                        String tagName = e.getTagName();
                        if (tagName.equals("Selection")) {
                            Selection selection = parseSelection(e, appOptionItemInfo.getSelections());
                            ISelection selectionTizen4 = parseSelectionTizen4(e, appOptionItemInfoTizen4.getSelections());
                            // A Tizen4 selection is kept only when the plugin lookup found one, so
                            // both lists grow together. The cast is needed because the lookup
                            // returns the interface type.
                            if (selection != null) {
                                selectionList.add(selection);
                                selectionListTizen4.add((com.samsung.android.hostmanager.aidl.Selection) selectionTizen4);
                            }
                        } else if (tagName.equals("ColorPickingBackgroundSelections")) {
                            parseColorPickingBackgroundSelections(e, appOptionItemInfo, appOptionItemInfoTizen4);
                        }
                    }
                }
                SettingsParser2.pushLog("}");
                // select runs only after every child has been read, once per found selection in
                // document order, on both containers.
                Iterator<Selection> it3 = selectionList.iterator();
                while (it3.hasNext()) {
                    appOptionItemInfo.getSelections().select(it3.next());
                }
                Iterator<com.samsung.android.hostmanager.aidl.Selection> it4 = selectionListTizen4.iterator();
                while (it4.hasNext()) {
                    appOptionItemInfoTizen4.getSelections().select(it4.next());
                }
            }
        }

        /**
         * Returns the existing selection in the container whose id matches, by the first match in
         * a linear scan; it never creates one. For example, with ids [a, b, c], "b" returns the
         * entry at index 1. A missing id, a null container or no match gives null.
         */
        private static Selection parseSelection(Element element, Selections selections) {
            if (!element.hasAttribute("id")) {
                SettingsParser2.pushLog("Selection(err=no 'id' attribute)");
                return null;
            } else if (selections == null) {
                SettingsParser2.pushLog("Selection(err=selections is null)");
                return null;
            } else {
                String id = element.getAttribute("id");
                SettingsParser2.pushLog("Selection(" + id);
                int i = 0;
                while (i < selections.size()) {
                    if (!id.equals(selections.get(i).getId())) {
                        i++;
                    } else {
                        SettingsParser2.pushLog(")");
                        return selections.get(i);
                    }
                }
                SettingsParser2.pushLog(", err=no selection matched with id)");
                return null;
            }
        }

        /**
         * Tizen4 twin of the id lookup, searching the aidl container the same way.
         */
        private static ISelection parseSelectionTizen4(Element element, com.samsung.android.hostmanager.aidl.Selections selections) {
            if (!element.hasAttribute("id")) {
                SettingsParser2.pushLog("Selection(err=no 'id' attribute)");
                return null;
            } else if (selections == null) {
                SettingsParser2.pushLog("Selection(err=selections is null)");
                return null;
            } else {
                String id = element.getAttribute("id");
                SettingsParser2.pushLog("Selection(" + id);
                int i = 0;
                while (i < selections.size()) {
                    if (!id.equals(selections.get(i).getId())) {
                        i++;
                    } else {
                        SettingsParser2.pushLog(")");
                        return selections.get(i);
                    }
                }
                SettingsParser2.pushLog(", err=no selection matched with id)");
                return null;
            }
        }

        /**
         * Rebuilds a colour-picking item's chosen entries from the saved result. The id is
         * required, and the plugin container must already be ColorPickingBackgroundSelections, or
         * the result is logged and ignored. The Tizen4 container is cast to the matching aidl
         * type.
         */
        private static void parseColorPickingBackgroundSelections(Element element, SettingsItemInfo appOptionItemInfo, com.samsung.android.hostmanager.aidl.SettingsItemInfo appOptionItemInfoTizen4) {
            if (!element.hasAttribute("id")) {
                SettingsParser2.pushLog("CPBSelections(err=no 'id' attribute)");
                return;
            }
            String id = element.getAttribute("id");
            if (!(appOptionItemInfo.getSelections() instanceof ColorPickingBackgroundSelections)) {
                WFLog.e(SettingsParser2.TAG, "CPBSelections(err=not CPB selections - " + appOptionItemInfo.getSelections() + ")");
                return;
            }
            SettingsParser2.pushLog("CPBSelections(" + id + ") : {");
            ColorPickingBackgroundSelections selections = (ColorPickingBackgroundSelections) appOptionItemInfo.getSelections();
            com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelections selectionsTizen4 = (com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelections) appOptionItemInfoTizen4.getSelections();
            NodeList nList = element.getChildNodes();
            // Both containers are cleared before any child is read, so the saved entries replace
            // the current ones. The parsers below then read colour names and fixed patterns from
            // these same cleared containers.
            selections.clear();
            selectionsTizen4.clear();
            int len = nList.getLength();
            boolean isFirstElement = true;
            for (int i = 0; i < len; i++) {
                Node node = nList.item(i);
                if (node instanceof Element) {
                    if (isFirstElement) {
                        isFirstElement = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element e = (Element) node;
                    String tagName = e.getTagName();
                    if (tagName.equals("ColorPickingBackgroundSelection")) {
                        ColorPickingBackgroundSelection cpbSelection = parseColorPickingBackgroundSelection(e, selections);
                        com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelection cpbSelectionTizen4 = parseColorPickingBackgroundSelectionTizen4(e, selectionsTizen4);
                        // Both parsers test the same id attribute on the same element, so they
                        // return null together or objects together, which keeps the two containers
                        // the same length.
                        if (cpbSelection != null) {
                            selections.add(cpbSelection);
                            selectionsTizen4.add(cpbSelectionTizen4);
                            // The id is set after construction, because the constructors take only
                            // the colour values and the pattern.
                            String sId = e.getAttribute("id");
                            if (sId != null) {
                                cpbSelection.setId(sId);
                                cpbSelectionTizen4.setId(sId);
                            }
                        }
                    }
                }
            }
            SettingsParser2.pushLog("}");
        }

        /**
         * Builds one saved selection. The colour array has one slot per colour name in the
         * container. Each Color child writes its value into the slot of its name, unknown names
         * are traced and skipped, and missing colours stay 0. For example, with names [main, sub]
         * and only sub given, the result is [0, sub's value]. If several patterns match, the last
         * one wins.
         */
        private static ColorPickingBackgroundSelection parseColorPickingBackgroundSelection(Element element, ColorPickingBackgroundSelections cpbSelections) {
            if (!element.hasAttribute("id")) {
                SettingsParser2.pushLog("CPBSelection(err=no 'id' attribute)");
                return null;
            }
            SettingsParser2.pushLog("CPBSelection(" + element.getAttribute("id") + ") : {");
            int[] colorValues = new int[cpbSelections.getColorNames().size()];
            ColorPickingBackgroundFixedPattern cpbFixedPattern = null;
            NodeList nList = element.getChildNodes();
            int len = nList.getLength();
            boolean isFirstElement = true;
            for (int i = 0; i < len; i++) {
                Node node = nList.item(i);
                if (node instanceof Element) {
                    if (isFirstElement) {
                        isFirstElement = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element e = (Element) node;
                    String tagName = e.getTagName();
                    if (tagName.equals("Color")) {
                        ColorItem ci = parseColor(e);
                        if (ci != null) {
                            int index = cpbSelections.getColorIndex(ci.getColorName());
                            if (index >= 0) {
                                colorValues[index] = ci.getValue();
                            } else {
                                SettingsParser2.pushLog("Color(err=name not found - " + ci.getColorName() + ")");
                            }
                        }
                    } else if (tagName.equals("ColorPickingBackgroundFixedPattern")) {
                        ColorPickingBackgroundFixedPattern patternTemp = parseColorPickingBackgroundFixedPattern(e, cpbSelections);
                        if (patternTemp != null) {
                            cpbFixedPattern = patternTemp;
                        }
                    }
                }
            }
            SettingsParser2.pushLog("}");
            return new ColorPickingBackgroundSelection(colorValues, cpbFixedPattern);
        }

        /**
         * Tizen4 twin, filling an int array against the aidl container's colour names in the same
         * way.
         */
        private static com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelection parseColorPickingBackgroundSelectionTizen4(Element element, com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelections cpbSelections) {
            if (!element.hasAttribute("id")) {
                SettingsParser2.pushLog("CPBSelection(err=no 'id' attribute)");
                return null;
            }
            SettingsParser2.pushLog("CPBSelection(" + element.getAttribute("id") + ") : {");
            int[] colorValues = new int[cpbSelections.getColorNames().size()];
            com.samsung.android.hostmanager.aidl.ColorPickingBackgroundFixedPattern cpbFixedPattern = null;
            NodeList nList = element.getChildNodes();
            int len = nList.getLength();
            boolean isFirstElement = true;
            for (int i = 0; i < len; i++) {
                Node node = nList.item(i);
                if (node instanceof Element) {
                    if (isFirstElement) {
                        isFirstElement = false;
                    } else {
                        SettingsParser2.pushLog(", ");
                    }
                    Element e = (Element) node;
                    String tagName = e.getTagName();
                    if (tagName.equals("Color")) {
                        com.samsung.android.hostmanager.aidl.ColorItem ci = parseColorTizen4(e);
                        if (ci != null) {
                            int index = cpbSelections.getColorIndex(ci.getColorName());
                            if (index >= 0) {
                                colorValues[index] = ci.getValue();
                            } else {
                                SettingsParser2.pushLog("Color(err=name not found - " + ci.getColorName() + ")");
                            }
                        }
                    } else if (tagName.equals("ColorPickingBackgroundFixedPattern")) {
                        com.samsung.android.hostmanager.aidl.ColorPickingBackgroundFixedPattern patternTemp = parseColorPickingBackgroundFixedPatternTizen4(e, cpbSelections);
                        if (patternTemp != null) {
                            cpbFixedPattern = patternTemp;
                        }
                    }
                }
            }
            SettingsParser2.pushLog("}");
            return new com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelection(colorValues, cpbFixedPattern);
        }

        /**
         * color_name is required. The item is built with -1 and null in the places where
         * parseColorTable's addColor gets the node position and the element text, so only the name
         * and the raw r, g, b, a strings come from the element.
         */
        private static ColorItem parseColor(Element element) {
            if (!element.hasAttribute("color_name")) {
                SettingsParser2.pushLog("Color(err=no 'color_name' attribute)");
                return null;
            }
            String name = element.getAttribute("color_name");
            String r = element.getAttribute("r");
            String g = element.getAttribute("g");
            String b = element.getAttribute("b");
            String a = element.getAttribute("a");
            SettingsParser2.pushLog("Color(name=" + name + ", r=" + r + ", g=" + g + ", b=" + b + ", a=" + a + ")");
            return new ColorItem(-1, null, name, r, g, b, a, null);
        }

        /**
         * Tizen4 twin of parseColor, with the same rule and the same arguments.
         */
        private static com.samsung.android.hostmanager.aidl.ColorItem parseColorTizen4(Element element) {
            if (!element.hasAttribute("color_name")) {
                SettingsParser2.pushLog("Color(err=no 'color_name' attribute)");
                return null;
            }
            String name = element.getAttribute("color_name");
            String r = element.getAttribute("r");
            String g = element.getAttribute("g");
            String b = element.getAttribute("b");
            String a = element.getAttribute("a");
            SettingsParser2.pushLog("Color(name=" + name + ", r=" + r + ", g=" + g + ", b=" + b + ", a=" + a + ")");
            return new com.samsung.android.hostmanager.aidl.ColorItem(-1, null, name, r, g, b, a, null);
        }

        /**
         * Returns the fixed pattern already in the container with the same id, by the first match;
         * type is only written to the trace. When nothing matches, the error goes to WFLog rather
         * than the trace, and null is returned, so the caller keeps its earlier pattern.
         */
        private static ColorPickingBackgroundFixedPattern parseColorPickingBackgroundFixedPattern(Element element, ColorPickingBackgroundSelections cpbSelections) {
            if (!element.hasAttribute("id")) {
                SettingsParser2.pushLog("CPBFixedPattern(err=no 'id' attribute)");
                return null;
            }
            String id = element.getAttribute("id");
            if (element.hasAttribute("type")) {
                SettingsParser2.pushLog("CPBFixedPattern( " + id + ", " + element.getAttribute("type"));
            } else {
                SettingsParser2.pushLog("CPBFixedPattern(" + id);
            }
            for (ColorPickingBackgroundFixedPattern pattern : cpbSelections.getFixedPatterns()) {
                if (id.equals(pattern.getId())) {
                    SettingsParser2.pushLog(")");
                    return pattern;
                }
            }
            WFLog.e(SettingsParser2.TAG, ", err=can't find fixed pattern)");
            return null;
        }

        /**
         * Tizen4 twin of the fixed-pattern lookup, searching the aidl container's patterns by id.
         */
        private static com.samsung.android.hostmanager.aidl.ColorPickingBackgroundFixedPattern parseColorPickingBackgroundFixedPatternTizen4(Element element, com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelections cpbSelections) {
            if (!element.hasAttribute("id")) {
                SettingsParser2.pushLog("CPBFixedPattern(err=no 'id' attribute)");
                return null;
            }
            String id = element.getAttribute("id");
            if (element.hasAttribute("type")) {
                SettingsParser2.pushLog("CPBFixedPattern( " + id + ", " + element.getAttribute("type"));
            } else {
                SettingsParser2.pushLog("CPBFixedPattern(" + id);
            }
            for (com.samsung.android.hostmanager.aidl.ColorPickingBackgroundFixedPattern pattern : cpbSelections.getFixedPatterns()) {
                if (id.equals(pattern.getId())) {
                    SettingsParser2.pushLog(")");
                    return pattern;
                }
            }
            WFLog.e(SettingsParser2.TAG, ", err=can't find fixed pattern)");
            return null;
        }
    }
}
