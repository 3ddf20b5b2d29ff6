/*
 * Writes a SMIL DOM tree to an output stream as UTF-8 XML text through a 2048-character buffer.
 * serialize wraps the stream and passes the root element to writeElement. writeElement writes the
 * tag and its escaped attributes, then recurses into the children in sibling order. It closes with
 * an end tag, or with the self-closing form when there are no children. Only element tags and
 * attributes are emitted, and every child is cast to SMILElement.
 */
package com.samsung.accessory.saproviders.samessage.domparser.dom.smil.parser;

import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILDocument;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILElement;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class SmilXmlSerializer {
    public static void serialize(SMILDocument smilDoc, OutputStream out) {
        Writer writer = null;

        try {
            writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"),
                    2048);//这是2KB：占用的是memory，如一个字节一个字节的写，会产生比较多的IO操作。
            writeElement(writer, (Element) smilDoc.getDocumentElement());
            // Flushing pushes the buffered characters into out before close. Closing the writer
            // chain also closes the caller's stream. Errors are printed and swallowed, so the
            // caller cannot tell whether the output is complete.
            writer.flush();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes one element and its whole subtree depth-first, so the recursion depth equals the tree
     * depth.
     */
    private static void writeElement(Writer writer, Element element) throws IOException {
        writer.write('<');
        writer.write(element.getTagName());

        if (element.hasAttributes()) {
            // print attribute values
            NamedNodeMap attrs = element.getAttributes();

            // Both buffers are reused for every attribute and cleared after each write. For
            // example, begin="5s" comes out as ` begin="5s"`, with a leading space separating it
            // from the tag name or the previous attribute.
            StringBuffer attrName = new StringBuffer();
            StringBuffer attrValue = new StringBuffer();
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr attr = (Attr) attrs.item(i);
                if (attr != null) {
                    attrName.append(" ");
                    attrName.append(attr.getName());
                    writer.write(attrName.toString());
                    attrValue.append("=\"");
                    attrValue.append(escapeXml(attr.getValue()));
                    attrValue.append("\"");
                    writer.write(attrValue.toString());
                    attrName.setLength(0);
                    attrValue.setLength(0);
                }
            }
        }

        // A missing first child selects the short form. An empty par element is written as
        // `<par/>` rather than as an open tag followed by a close tag.
        SMILElement smilChild = (SMILElement) element.getFirstChild();

        if (smilChild != null) {
            writer.write('>');

            while (smilChild != null) {
                writeElement(writer, smilChild); // recurse
                smilChild = (SMILElement) smilChild.getNextSibling();
            }
            /* final part of the element */
            writer.write("</");
            writer.write(element.getTagName());
            writer.write('>');
        } else {
            writer.write("/>");
        }
    }

    /**
     * Replaces the five XML special characters with entities and copies all other characters
     * unchanged. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null value returns
     * null.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
