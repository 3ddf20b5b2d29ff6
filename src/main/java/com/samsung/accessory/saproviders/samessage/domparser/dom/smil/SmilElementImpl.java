package com.samsung.accessory.saproviders.samessage.domparser.dom.smil;

import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILElement;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A SMIL element: its tag, its attributes in the order they were set, and its children. */
public class SmilElementImpl extends SmilNode implements SMILElement {
    private final String mTagName;
    private final Map<String, SmilAttr> mAttributes = new LinkedHashMap<>();

    SmilElementImpl(SmilDocumentImpl owner, String tagName) {
        super(owner);
        mTagName = tagName;
    }

    @Override public String getNodeName() { return mTagName; }
    @Override public short getNodeType() { return ELEMENT_NODE; }
    @Override public String getTagName() { return mTagName; }
    @Override public String getId() { return getAttribute("id"); }

    @Override
    public String getAttribute(String name) {
        SmilAttr attr = mAttributes.get(name);
        return attr == null ? "" : attr.getValue();
    }

    int getIntAttribute(String name) {
        String value = getAttribute(name).trim();
        if (value.endsWith("px")) {
            value = value.substring(0, value.length() - 2);
        }
        try {
            return value.isEmpty() ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void setAttribute(String name, String value) {
        SmilAttr attr = mAttributes.get(name);
        if (attr == null) {
            attr = new SmilAttr(mOwner, name);
            attr.mElement = this;
            mAttributes.put(name, attr);
        }
        attr.setValue(value);
    }

    @Override public void removeAttribute(String name) { mAttributes.remove(name); }
    @Override public Attr getAttributeNode(String name) { return mAttributes.get(name); }

    @Override
    public Attr setAttributeNode(Attr newAttr) {
        setAttribute(newAttr.getName(), newAttr.getValue());
        return null;
    }

    @Override public Attr removeAttributeNode(Attr oldAttr) { return mAttributes.remove(oldAttr.getName()); }
    @Override public boolean hasAttribute(String name) { return mAttributes.containsKey(name); }
    @Override public boolean hasAttributes() { return !mAttributes.isEmpty(); }

    @Override
    public NamedNodeMap getAttributes() {
        final List<SmilAttr> attrs = new ArrayList<>(mAttributes.values());
        return new NamedNodeMap() {
            @Override public Node getNamedItem(String name) { return mAttributes.get(name); }
            @Override public Node setNamedItem(Node arg) { return setAttributeNode((Attr) arg); }
            @Override public Node removeNamedItem(String name) { return mAttributes.remove(name); }
            @Override public Node item(int index) { return index >= 0 && index < attrs.size() ? attrs.get(index) : null; }
            @Override public int getLength() { return attrs.size(); }
            @Override public Node getNamedItemNS(String namespaceURI, String localName) { return getNamedItem(localName); }
            @Override public Node setNamedItemNS(Node arg) { return setNamedItem(arg); }
            @Override public Node removeNamedItemNS(String namespaceURI, String localName) { return removeNamedItem(localName); }
        };
    }

    @Override
    public NodeList getElementsByTagName(String name) {
        final List<Node> found = new ArrayList<>();
        collect(this, name, found);
        return new NodeList() {
            @Override public Node item(int index) { return index >= 0 && index < found.size() ? found.get(index) : null; }
            @Override public int getLength() { return found.size(); }
        };
    }

    static void collect(SmilNode node, String name, List<Node> found) {
        for (Node child : node.mChildren) {
            if (child instanceof Element && ("*".equals(name) || name.equals(((Element) child).getTagName()))) {
                found.add(child);
            }
            collect((SmilNode) child, name, found);
        }
    }

    /** The first child element with the given tag, or null. */
    SmilElementImpl getChild(String tagName) {
        for (Node child : mChildren) {
            if (child instanceof SmilElementImpl && tagName.equals(((SmilElementImpl) child).getTagName())) {
                return (SmilElementImpl) child;
            }
        }
        return null;
    }

    @Override public String getAttributeNS(String namespaceURI, String localName) { return getAttribute(localName); }
    @Override public void setAttributeNS(String namespaceURI, String qualifiedName, String value) { setAttribute(qualifiedName, value); }
    @Override public void removeAttributeNS(String namespaceURI, String localName) { removeAttribute(localName); }
    @Override public Attr getAttributeNodeNS(String namespaceURI, String localName) { return getAttributeNode(localName); }
    @Override public Attr setAttributeNodeNS(Attr newAttr) { return setAttributeNode(newAttr); }
    @Override public NodeList getElementsByTagNameNS(String namespaceURI, String localName) { return getElementsByTagName(localName); }
    @Override public boolean hasAttributeNS(String namespaceURI, String localName) { return hasAttribute(localName); }
    @Override public TypeInfo getSchemaTypeInfo() { return null; }
    @Override public void setIdAttribute(String name, boolean isId) throws DOMException { throw unsupported(); }
    @Override public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) { throw unsupported(); }
    @Override public void setIdAttributeNode(Attr idAttr, boolean isId) { throw unsupported(); }
}
