package com.samsung.accessory.saproviders.samessage.domparser.dom.model;

import android.util.Xml;

import com.samsung.accessory.saproviders.samessage.domparser.dom.smil.SmilDocumentImpl;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILDocument;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILElement;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduBody;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduPart;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;

/**
 * The SMIL presentation of a message body: the body's SMIL part parsed, or, when it has none or
 * it cannot be read, one slide for each part.
 */
public class SmilHelper {

    public static SMILDocument getDocument(PduBody pb) {
        for (int i = 0; i < pb.getPartsNum(); i++) {
            PduPart part = pb.getPart(i);
            if (part.getContentType() != null && "application/smil".equals(new String(part.getContentType()))
                    && part.getData() != null) {
                SMILDocument document = parse(part.getData());
                if (document != null) {
                    return document;
                }
            }
        }
        return createDocument(pb);
    }

    private static SMILDocument parse(byte[] data) {
        SmilDocumentImpl document = new SmilDocumentImpl();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(data), null);
            Node current = document;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    Element element = document.createElement(parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        element.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    current.appendChild(element);
                    current = element;
                } else if (event == XmlPullParser.END_TAG) {
                    current = current.getParentNode();
                }
            }
        } catch (Exception e) {
            return null;
        }
        Element root = document.getDocumentElement();
        return root != null && "smil".equals(root.getTagName()) ? document : null;
    }

    private static SMILDocument createDocument(PduBody pb) {
        SmilDocumentImpl document = new SmilDocumentImpl();
        SMILElement layout = document.getLayout();
        layout.appendChild(document.createElement("root-layout"));
        addRegion(document, layout, "Image", "0", "0");
        addRegion(document, layout, "Text", "0", "70%");
        SMILElement body = document.getBody();
        for (int i = 0; i < pb.getPartsNum(); i++) {
            PduPart part = pb.getPart(i);
            String type = part.getContentType() == null ? "" : new String(part.getContentType());
            if ("application/smil".equals(type)) {
                continue;
            }
            String tag = type.startsWith("text/plain") || type.startsWith("text/html") ? "text"
                    : type.startsWith("image/") ? "img" : type.startsWith("video/") ? "video"
                    : type.startsWith("audio/") ? "audio" : "ref";
            Element media = document.createElement(tag);
            byte[] src = part.getContentLocation() != null ? part.getContentLocation()
                    : part.getName() != null ? part.getName() : part.getFilename();
            media.setAttribute("src", src == null ? "" : new String(src));
            if (!"audio".equals(tag)) {
                media.setAttribute("region", "text".equals(tag) ? "Text" : "Image");
            }
            Element par = document.createElement("par");
            par.appendChild(media);
            body.appendChild(par);
        }
        return document;
    }

    private static void addRegion(SmilDocumentImpl document, SMILElement layout, String id, String left, String top) {
        Element region = document.createElement("region");
        region.setAttribute("id", id);
        region.setAttribute("left", left);
        region.setAttribute("top", top);
        layout.appendChild(region);
    }
}
