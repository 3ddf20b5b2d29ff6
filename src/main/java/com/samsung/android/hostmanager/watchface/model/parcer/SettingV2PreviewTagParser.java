/*
 * Turns a version-2 preview XML element into a SettingsClockPreviewInfo. parse clears the target
 * and walks the element's direct children, sending ColorTable children to the target's color table
 * and ImageLayer children through parseImageLayer into its layer list, then stamps preview version
 * 2.0. An image layer gathers its ImageSelection children and, when a CommonAttributes group is
 * present, expands each selection once per common attribute through copy. Every method writes into
 * one shared WFLog buffer: parse resets it, the private helpers push fragments, and parse flushes
 * it once at the end, so the helpers are reached only through parse.
 */
package com.samsung.android.hostmanager.watchface.model.parcer;

import com.samsung.android.hostmanager.aidl.Attribute;
import com.samsung.android.hostmanager.aidl.CommonAttribute;
import com.samsung.android.hostmanager.aidl.CommonColorAttribute;
import com.samsung.android.hostmanager.aidl.ImageLayer;
import com.samsung.android.hostmanager.aidl.ImageSelection;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.watchface.common.WFLog;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SettingV2PreviewTagParser {
    private static final String TAG = "SettingV2PreviewTagParser";

    /**
     * Any data already in outPreviewInfo is discarded first. Only direct element children are
     * examined; text, whitespace and comment nodes are skipped, and element tags other than
     * ColorTable and ImageLayer are ignored. parseImageLayer's result is passed to addImageLayer
     * as returned.
     */
    public void parse(SettingsClockPreviewInfo outPreviewInfo, Element previewTag) {
        WFLog.i(TAG, "parse()");
        // Clearing first means that calling parse twice on the same object does not pile up colors
        // or layers from an earlier preview.
        outPreviewInfo.clearAllInfoData();

        NodeList childlist = previewTag.getChildNodes();
        int childCount = childlist.getLength();
        // The separator goes before every element child except the first, so three children log as
        // "A, B, C". An element the switch ignores still adds its separator.
        boolean bFirst = true;
        // The reset has to come before the loop because every helper reached from here appends to
        // the same buffer with pushLog.
        WFLog.resetLog("parse() - completed: ");
        for (int i = 0; i < childCount; i++) {
            Node item = childlist.item(i);
            if (!(item instanceof Element)) {
                continue;
            }

            if (bFirst) {
                bFirst = false;
            } else {
                WFLog.pushLog(", ");
            }

            Element tag = (Element) item;
            String name = tag.getTagName();
            switch (name) {
                case "ColorTable":
                    parseColorTable(tag, outPreviewInfo);
                    break;
                case "ImageLayer":
                    outPreviewInfo.addImageLayer(parseImageLayer(tag));
                    break;
                default:
                    break;
            }

        }

        // A single flush writes the whole nested trace built by the helpers as one log line.
        WFLog.flushLog();
        // The version is set only after all children are parsed, whatever they held, even when the
        // element had no children.
        outPreviewInfo.setPreviewVersion(2.0f);
    }

    /**
     * Returns null when the element has no name attribute. Every caller checks for null and drops
     * such entries, so a nameless Attribute just vanishes from the result.
     */
    private Attribute parseAttribute(Element node) {
        if (!node.hasAttribute("name")) {
            WFLog.pushLog("Attr(err=no 'name' attribute)");
            return null;
        }
        String name = node.getAttribute("name");
        WFLog.pushLog("Attr(" + name + ")");
        return new Attribute(name);
    }

    /**
     * Never returns null. The group may be empty if there are no Attribute children or all of them
     * lack a name. Only Attribute children are read.
     */
    private CommonAttribute parseCommonAttribute(Element node) {
        WFLog.pushLog("CommonAttr: {");
        CommonAttribute common = new CommonAttribute();
        NodeList childlist = node.getChildNodes();
        int childCount = childlist.getLength();
        boolean bFirst = true;
        for (int i = 0; i < childCount; i++) {
            Node item = childlist.item(i);
            if (!(item instanceof Element)) {
                continue;
            }

            if (bFirst) {
                bFirst = false;
            } else {
                WFLog.pushLog(", ");
            }

            Element child = (Element) item;
            String name = child.getTagName();
            switch (name) {
                case "Attribute":
                    Attribute attribute = parseAttribute(child);
                    if (attribute != null) {
                        common.addAttribute(attribute);
                    }
                    break;
                default:
                    break;
            }
        }

        WFLog.pushLog("}");
        return common;
    }

    /**
     * A CommonColorAttribute needs a color attribute; without one it returns null and
     * parseCommonAttributes leaves it out of the list. Its Attribute children are gathered the
     * same way as in parseCommonAttribute.
     */
    private CommonColorAttribute parseCommonColorAttribute(Element node) {
        if (!node.hasAttribute("color")) {
            WFLog.pushLog("CommonColorAttr(err=no 'color' attribute)");
            return null;
        }
        String color = node.getAttribute("color");
        WFLog.pushLog("CommonColorAttr(" + color + ") : {");
        CommonColorAttribute common = new CommonColorAttribute(color);
        NodeList childlist = node.getChildNodes();
        int childCount = childlist.getLength();
        boolean bFirst = true;
        for (int i = 0; i < childCount; i++) {
            Node item = childlist.item(i);
            if (!(item instanceof Element)) {
                continue;
            }

            if (bFirst) {
                bFirst = false;
            } else {
                WFLog.pushLog(", ");
            }

            Element child = (Element) item;
            String name = child.getTagName();
            switch (name) {
                case "Attribute":
                    Attribute attribute = parseAttribute(child);
                    if (attribute != null) {
                        common.addAttribute(attribute);
                    }
                    break;
                default:
                    break;
            }
        }

        WFLog.pushLog("}");
        return common;
    }

    // <ImageSelection>
    private ImageSelection parseImageSelection(Element node) {
        WFLog.pushLog("ImageSelection");
        String img = node.getAttribute("img");
        // The img value is read without a hasAttribute check, unlike the optional color below,
        // which is set only when present.
        ImageSelection imgSelect = new ImageSelection(img);
        if (node.hasAttribute("color")) {
            String color = node.getAttribute("color");
            imgSelect.setColor(color);
            WFLog.pushLog("(color=" + color + ")");
        }

        WFLog.pushLog(" : {");
        NodeList childlist = node.getChildNodes();
        int childCount = childlist.getLength();
        boolean bFirst = true;
        for (int i = 0; i < childCount; i++) {
            Node item = childlist.item(i);
            if (!(item instanceof Element)) {
                continue;
            }

            if (bFirst) {
                bFirst = false;
            } else {
                WFLog.pushLog(", ");
            }

            Element child = (Element) item;
            String name = child.getTagName();
            switch (name) {
                case "Attribute":
                    Attribute attribute = parseAttribute(child);
                    if (attribute != null) {
                        imgSelect.addAttribute(attribute);
                    }
                    break;
                default:
                    break;
            }
        }

        WFLog.pushLog("}");
        return imgSelect;
    }

    /**
     * Keeps document order, and colored and plain groups can be mixed in one list. The list may be
     * empty, and unrecognised tags are skipped without being logged.
     */
    private ArrayList<CommonAttribute> parseCommonAttributes(Element node) {
        WFLog.pushLog("CommonAttrs: {");
        ArrayList<CommonAttribute> commonAttributes = new ArrayList<>();

        NodeList childlist = node.getChildNodes();
        int childCount = childlist.getLength();
        boolean bFirst = true;
        for (int i = 0; i < childCount; i++) {
            Node item = childlist.item(i);
            if (!(item instanceof Element)) {
                continue;
            }

            if (bFirst) {
                bFirst = false;
            } else {
                WFLog.pushLog(", ");
            }

            Element child = (Element) item;
            String name = child.getTagName();
            switch (name) {
                case "CommonColorAttribute":
                    CommonColorAttribute commonColor = parseCommonColorAttribute(child);
                    if (commonColor != null) {
                        commonAttributes.add(commonColor);
                    }
                    break;
                case "CommonAttribute":
                    CommonAttribute common = parseCommonAttribute(child);
                    if (common != null) {
                        commonAttributes.add(common);
                    }
                    break;
            }
        }

        WFLog.pushLog("}");
        return commonAttributes;
    }

    // <ImageLayer>
    private ImageLayer parseImageLayer(Element node) {
        // A layer without a name is not built; null is returned to parse.
        if (!node.hasAttribute("name")) {
            WFLog.pushLog("ImageLayer(err=no 'name' attribute)");
            return null;
        }
        String name = node.getAttribute("name");
        WFLog.pushLog("ImageLayer(" + name);

        ImageLayer imgLayer = new ImageLayer(name);
        if (node.hasAttribute("width")) {
            String width = node.getAttribute("width");
            // Each geometry value goes through WatchFaceUtil.toFloat, and when that gives null the
            // setter is skipped, so the layer keeps whatever default ImageLayer has for that
            // field.
            Float fltWidth = WatchFaceUtil.toFloat(width);
            if (fltWidth != null) {
                imgLayer.setWidth(fltWidth);
                WFLog.pushLog(", w=" + fltWidth);
            }
        }

        if (node.hasAttribute("height")) {
            String height = node.getAttribute("height");
            Float fltHeight = WatchFaceUtil.toFloat(height);
            if (fltHeight != null) {
                imgLayer.setHeight(fltHeight);
                WFLog.pushLog(", h=" + fltHeight);
            }
        }

        if (node.hasAttribute("left")) {
            String left = node.getAttribute("left");
            Float fltLeft = WatchFaceUtil.toFloat(left);
            if (fltLeft != null) {
                imgLayer.setLeft(fltLeft);
                WFLog.pushLog(", l=" + fltLeft);
            }
        }

        if (node.hasAttribute("top")) {
            String top = node.getAttribute("top");
            Float fltTop = WatchFaceUtil.toFloat(top);
            if (fltTop != null) {
                imgLayer.setTop(fltTop);
                WFLog.pushLog(", t=" + fltTop);
            }
        }

        if (node.hasAttribute("mode")) {
            String mode = node.getAttribute("mode");
            if (mode != null) {
                imgLayer.setImageMode(mode);
                WFLog.pushLog(", m=" + mode);
            }
        }

        WFLog.pushLog(") : {");
        NodeList childlist = node.getChildNodes();
        int childCount = childlist.getLength();
        boolean bFirst = true;
        // Stays null if there is no CommonAttributes child, which picks the branch below. If
        // several such children appear, the last one replaces the earlier ones.
        ArrayList<CommonAttribute> commonAttributes = null;
        ArrayList<ImageSelection> imgSelectList = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            Node item = childlist.item(i);
            if (!(item instanceof Element)) {
                continue;
            }

            if (bFirst) {
                bFirst = false;
            } else {
                WFLog.pushLog(", ");
            }

            Element child = (Element) item;
            String tagName = child.getTagName();
            switch (tagName) {
                case "CommonAttributes":
                    commonAttributes = parseCommonAttributes(child);
                    break;
                case "ImageSelection":
                    ImageSelection imgSelf = parseImageSelection(child);
                    if (imgSelf != null) {
                        imgSelectList.add(imgSelf);
                    }
                    break;
            }
        }

        // Each selection is crossed with each common attribute, selection-major. For example,
        // selections s1 and s2 with attributes c1, c2 and c3 give six copies in the order s1c1,
        // s1c2, s1c3, s2c1, s2c2, s2c3. The logged count is the layer's total number of
        // selections. An empty CommonAttributes group therefore leaves the layer with no
        // selections at all.
        if (commonAttributes != null) {
            for (ImageSelection selection : imgSelectList) {
                for (CommonAttribute common : commonAttributes) {
                    ImageSelection copy = common.copy(selection);
                    imgLayer.addImageSelection(copy);
                }
            }
            WFLog.pushLog("} * CommonAttrs(" + imgLayer.getImageSelections().size() + ")");
        } else {
            // Without a common group, the parsed selections are added unchanged and in document
            // order.
            for (ImageSelection selection : imgSelectList) {
                imgLayer.addImageSelection(selection);
            }
            WFLog.pushLog("}");
        }

        return imgLayer;
    }

    // <ColorTable>
    private void parseColorTable(Element node, SettingsClockPreviewInfo outPreviewInfo) {
        WFLog.pushLog("ColorTable: {");

        NodeList childlist = node.getChildNodes();
        int childCount = childlist.getLength();
        boolean bFirst = true;
        for (int i = 0; i < childCount; i++) {
            Node item = childlist.item(i);
            if (!(item instanceof Element)) {
                continue;
            }

            if (bFirst) {
                bFirst = false;
            } else {
                WFLog.pushLog(", ");
            }

            Element element = (Element) item;
            String name = element.getTagName();
            switch (name) {
                case "Color":
                    // i counts every child node, text nodes included, so ids follow node positions
                    // rather than running 1, 2, 3. For example, in indented XML the children are
                    // text, Color, text, Color, which gives ids 2 and 4.
                    int colorId = i + 1;
                    // The element's text content is stored as the face part. The color name and
                    // the r, g, b and a values are passed on as the raw attribute strings, without
                    // parsing.
                    String facePart = element.getTextContent();
                    String colorName = element.getAttribute("color_name");
                    String r = element.getAttribute("r");
                    String g = element.getAttribute("g");
                    String b = element.getAttribute("b");
                    String a = element.getAttribute("a");

                    WFLog.pushLog("Color(name=" + colorName + ", r=" + r + ", g=" + g + ", b=" + b + ", a=" + a + ")");
                    outPreviewInfo.getColorTable().addColor(colorId, facePart, colorName, r, g, b, a, null);
                    break;
                default:
                    break;
            }
        }

        WFLog.pushLog("}");
    }

}
