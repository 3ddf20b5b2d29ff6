package com.samsung.accessory.saproviders.samessage.domparser.dom.smil;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the SMIL tree: its parent and ordered children. Namespaces, user data and node
 * comparison are not part of SMIL handling and are not supported.
 */
public abstract class SmilNode implements Node {
    final SmilDocumentImpl mOwner;
    SmilNode mParent;
    final List<Node> mChildren = new ArrayList<>();

    SmilNode(SmilDocumentImpl owner) {
        mOwner = owner == null ? (SmilDocumentImpl) this : owner;
    }

    static DOMException unsupported() {
        return new DOMException(DOMException.NOT_SUPPORTED_ERR, "not supported");
    }

    @Override public String getNodeValue() { return null; }
    @Override public void setNodeValue(String value) { }
    @Override public Node getParentNode() { return mParent; }

    @Override
    public NodeList getChildNodes() {
        final List<Node> copy = new ArrayList<>(mChildren);
        return new NodeList() {
            @Override public Node item(int index) { return index >= 0 && index < copy.size() ? copy.get(index) : null; }
            @Override public int getLength() { return copy.size(); }
        };
    }

    @Override public Node getFirstChild() { return mChildren.isEmpty() ? null : mChildren.get(0); }
    @Override public Node getLastChild() { return mChildren.isEmpty() ? null : mChildren.get(mChildren.size() - 1); }

    private Node sibling(int offset) {
        if (mParent == null) {
            return null;
        }
        int index = mParent.mChildren.indexOf(this) + offset;
        return index >= 0 && index < mParent.mChildren.size() ? mParent.mChildren.get(index) : null;
    }

    @Override public Node getPreviousSibling() { return sibling(-1); }
    @Override public Node getNextSibling() { return sibling(1); }
    @Override public NamedNodeMap getAttributes() { return null; }
    @Override public Document getOwnerDocument() { return mOwner; }

    private SmilNode adopt(Node child) {
        if (!(child instanceof SmilNode)) {
            throw new DOMException(DOMException.WRONG_DOCUMENT_ERR, "foreign node");
        }
        SmilNode node = (SmilNode) child;
        if (node.mParent != null) {
            node.mParent.removeChild(node);
        }
        node.mParent = this;
        return node;
    }

    @Override
    public Node insertBefore(Node newChild, Node refChild) {
        SmilNode node = adopt(newChild);
        int index = refChild == null ? -1 : mChildren.indexOf(refChild);
        if (index < 0) {
            mChildren.add(node);
        } else {
            mChildren.add(index, node);
        }
        return newChild;
    }

    @Override
    public Node replaceChild(Node newChild, Node oldChild) {
        insertBefore(newChild, oldChild);
        return removeChild(oldChild);
    }

    @Override
    public Node removeChild(Node oldChild) {
        if (!mChildren.remove(oldChild)) {
            throw new DOMException(DOMException.NOT_FOUND_ERR, "not a child");
        }
        ((SmilNode) oldChild).mParent = null;
        return oldChild;
    }

    @Override public Node appendChild(Node newChild) { return insertBefore(newChild, null); }
    @Override public boolean hasChildNodes() { return !mChildren.isEmpty(); }
    @Override public Node cloneNode(boolean deep) { throw unsupported(); }
    @Override public void normalize() { }
    @Override public boolean isSupported(String feature, String version) { return false; }
    @Override public String getNamespaceURI() { return null; }
    @Override public String getPrefix() { return null; }
    @Override public void setPrefix(String prefix) { throw unsupported(); }
    @Override public String getLocalName() { return getNodeName(); }
    @Override public boolean hasAttributes() { return false; }
    @Override public String getBaseURI() { return null; }
    @Override public short compareDocumentPosition(Node other) { throw unsupported(); }

    @Override
    public String getTextContent() {
        StringBuilder sb = new StringBuilder();
        for (Node child : mChildren) {
            sb.append(child.getTextContent());
        }
        return sb.toString();
    }

    @Override public void setTextContent(String textContent) { throw unsupported(); }
    @Override public boolean isSameNode(Node other) { return this == other; }
    @Override public String lookupPrefix(String namespaceURI) { return null; }
    @Override public boolean isDefaultNamespace(String namespaceURI) { return namespaceURI == null; }
    @Override public String lookupNamespaceURI(String prefix) { return null; }
    @Override public boolean isEqualNode(Node arg) { return this == arg; }
    @Override public Object getFeature(String feature, String version) { return null; }
    @Override public Object setUserData(String key, Object data, UserDataHandler handler) { throw unsupported(); }
    @Override public Object getUserData(String key) { return null; }
}
