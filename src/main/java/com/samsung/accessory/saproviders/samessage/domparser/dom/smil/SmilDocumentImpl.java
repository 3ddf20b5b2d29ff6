package com.samsung.accessory.saproviders.samessage.domparser.dom.smil;

import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILDocument;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILElement;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILLayoutElement;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

import java.util.ArrayList;
import java.util.List;

/**
 * A SMIL document: a smil root element with a head (holding the layout) and a body; missing
 * parts are created when first asked for.
 */
public class SmilDocumentImpl extends SmilNode implements SMILDocument {

    public SmilDocumentImpl() {
        super(null);
    }

    @Override public String getNodeName() { return "#document"; }
    @Override public short getNodeType() { return DOCUMENT_NODE; }
    @Override public org.w3c.dom.Document getOwnerDocument() { return null; }

    @Override
    public Element getDocumentElement() {
        return mChildren.isEmpty() ? null : (Element) mChildren.get(0);
    }

    private SmilElementImpl root() {
        SmilElementImpl root = (SmilElementImpl) getDocumentElement();
        if (root == null) {
            root = createElement("smil");
            appendChild(root);
        }
        return root;
    }

    private SmilElementImpl child(SmilElementImpl parent, String tag, boolean first) {
        SmilElementImpl child = parent.getChild(tag);
        if (child == null) {
            child = createElement(tag);
            parent.insertBefore(child, first ? parent.getFirstChild() : null);
        }
        return child;
    }

    @Override public SMILElement getHead() { return child(root(), "head", true); }
    @Override public SMILElement getBody() { return child(root(), "body", false); }
    @Override public SMILLayoutElement getLayout() { return (SMILLayoutElement) child((SmilElementImpl) getHead(), "layout", true); }

    @Override
    public SmilElementImpl createElement(String tagName) {
        return SmilElements.create(this, tagName);
    }

    @Override
    public Attr createAttribute(String name) {
        return new SmilAttr(this, name);
    }

    @Override
    public NodeList getElementsByTagName(String tagname) {
        final List<Node> found = new ArrayList<>();
        SmilElementImpl.collect(this, tagname, found);
        return new NodeList() {
            @Override public Node item(int index) { return index >= 0 && index < found.size() ? found.get(index) : null; }
            @Override public int getLength() { return found.size(); }
        };
    }

    @Override
    public Element getElementById(String elementId) {
        NodeList all = getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            if (elementId.equals(((Element) all.item(i)).getAttribute("id"))) {
                return (Element) all.item(i);
            }
        }
        return null;
    }

    @Override public DocumentType getDoctype() { return null; }
    @Override public DOMImplementation getImplementation() { return null; }
    @Override public DocumentFragment createDocumentFragment() { throw unsupported(); }
    @Override public Text createTextNode(String data) { throw unsupported(); }
    @Override public Comment createComment(String data) { throw unsupported(); }
    @Override public CDATASection createCDATASection(String data) { throw unsupported(); }
    @Override public ProcessingInstruction createProcessingInstruction(String target, String data) { throw unsupported(); }
    @Override public EntityReference createEntityReference(String name) { throw unsupported(); }
    @Override public Node importNode(Node importedNode, boolean deep) { throw unsupported(); }
    @Override public Element createElementNS(String namespaceURI, String qualifiedName) { return createElement(qualifiedName); }
    @Override public Attr createAttributeNS(String namespaceURI, String qualifiedName) { return createAttribute(qualifiedName); }
    @Override public NodeList getElementsByTagNameNS(String namespaceURI, String localName) { return getElementsByTagName(localName); }
    @Override public String getInputEncoding() { return null; }
    @Override public String getXmlEncoding() { return null; }
    @Override public boolean getXmlStandalone() { return false; }
    @Override public void setXmlStandalone(boolean xmlStandalone) { }
    @Override public String getXmlVersion() { return "1.0"; }
    @Override public void setXmlVersion(String xmlVersion) { }
    @Override public boolean getStrictErrorChecking() { return false; }
    @Override public void setStrictErrorChecking(boolean strictErrorChecking) { }
    @Override public String getDocumentURI() { return null; }
    @Override public void setDocumentURI(String documentURI) { }
    @Override public Node adoptNode(Node source) { throw unsupported(); }
    @Override public DOMConfiguration getDomConfig() { return null; }
    @Override public void normalizeDocument() { }
    @Override public Node renameNode(Node n, String namespaceURI, String qualifiedName) { throw unsupported(); }
}
