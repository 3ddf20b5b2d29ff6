package com.samsung.accessory.saproviders.samessage.domparser.dom.smil;

import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILLayoutElement;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILMediaElement;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILParElement;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILRegionElement;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILRegionMediaElement;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILRootLayoutElement;

import org.w3c.dom.NodeList;

/** The kinds of SMIL elements that callers tell apart, each by its tag. */
final class SmilElements {
    private SmilElements() {
    }

    static class Par extends SmilElementImpl implements SMILParElement {
        Par(SmilDocumentImpl owner, String tag) {
            super(owner, tag);
        }
    }

    static class Media extends SmilElementImpl implements SMILMediaElement {
        Media(SmilDocumentImpl owner, String tag) {
            super(owner, tag);
        }

        @Override
        public String getSrc() {
            return getAttribute("src");
        }
    }

    /** text, img, video and ref: shown in the region that their "region" attribute names. */
    static class RegionMedia extends Media implements SMILRegionMediaElement {
        RegionMedia(SmilDocumentImpl owner, String tag) {
            super(owner, tag);
        }

        @Override
        public SMILRegionElement getRegion() {
            String id = getAttribute("region");
            NodeList regions = mOwner.getLayout().getRegions();
            for (int i = 0; i < regions.getLength(); i++) {
                SMILRegionElement region = (SMILRegionElement) regions.item(i);
                if (id.equals(region.getId())) {
                    return region;
                }
            }
            return null;
        }
    }

    static class Layout extends SmilElementImpl implements SMILLayoutElement {
        Layout(SmilDocumentImpl owner, String tag) {
            super(owner, tag);
        }

        @Override
        public SMILRootLayoutElement getRootLayout() {
            SmilElementImpl root = getChild("root-layout");
            if (root == null) {
                root = (SmilElementImpl) mOwner.createElement("root-layout");
                insertBefore(root, getFirstChild());
            }
            return (SMILRootLayoutElement) root;
        }

        @Override
        public NodeList getRegions() {
            return getElementsByTagName("region");
        }
    }

    static class RootLayout extends SmilElementImpl implements SMILRootLayoutElement {
        RootLayout(SmilDocumentImpl owner, String tag) {
            super(owner, tag);
        }

        @Override public int getWidth() { return getIntAttribute("width"); }
        @Override public int getHeight() { return getIntAttribute("height"); }
        @Override public void setWidth(int width) { setAttribute("width", String.valueOf(width)); }
        @Override public void setHeight(int height) { setAttribute("height", String.valueOf(height)); }
    }

    static class Region extends SmilElementImpl implements SMILRegionElement {
        Region(SmilDocumentImpl owner, String tag) {
            super(owner, tag);
        }

        @Override public String getFit() { return getAttribute("fit"); }
        @Override public int getLeft() { return getIntAttribute("left"); }
        @Override public int getTop() { return getIntAttribute("top"); }
        @Override public int getWidth() { return getIntAttribute("width"); }
        @Override public int getHeight() { return getIntAttribute("height"); }
        @Override public String getBackgroundColor() { return getAttribute("backgroundColor"); }
    }

    static SmilElementImpl create(SmilDocumentImpl owner, String tag) {
        switch (tag) {
            case "par":
                return new Par(owner, tag);
            case "audio":
                return new Media(owner, tag);
            case "text":
            case "img":
            case "video":
            case "ref":
                return new RegionMedia(owner, tag);
            case "layout":
                return new Layout(owner, tag);
            case "root-layout":
                return new RootLayout(owner, tag);
            case "region":
                return new Region(owner, tag);
            default:
                return new SmilElementImpl(owner, tag);
        }
    }
}
