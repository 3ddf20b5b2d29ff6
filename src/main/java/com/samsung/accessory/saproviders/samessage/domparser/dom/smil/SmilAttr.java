package com.samsung.accessory.saproviders.samessage.domparser.dom.smil;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.TypeInfo;

/** An attribute of a SMIL element. */
public class SmilAttr extends SmilNode implements Attr {
    private final String mName;
    private String mValue;
    SmilElementImpl mElement;

    SmilAttr(SmilDocumentImpl owner, String name) {
        super(owner);
        mName = name;
    }

    @Override public String getNodeName() { return mName; }
    @Override public short getNodeType() { return ATTRIBUTE_NODE; }
    @Override public String getNodeValue() { return mValue; }
    @Override public void setNodeValue(String value) { mValue = value; }
    @Override public String getTextContent() { return mValue; }
    @Override public String getName() { return mName; }
    @Override public boolean getSpecified() { return true; }
    @Override public String getValue() { return mValue; }
    @Override public void setValue(String value) { mValue = value; }
    @Override public Element getOwnerElement() { return mElement; }
    @Override public TypeInfo getSchemaTypeInfo() { return null; }
    @Override public boolean isId() { return "id".equals(mName); }
}
