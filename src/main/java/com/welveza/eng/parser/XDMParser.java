package com.welveza.eng.parser;

import com.welveza.eng.core.XDMList;
import com.welveza.eng.core.XDMWbxml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads the body of a SyncML DM message in WBXML, token by token. The element parsers
 * (XDMParserGet, XDMParserCred, XDMParserMeta ...) walk it and leave their results here.
 */
public class XDMParser implements XDMWbxml {
    public int codePage;
    public Object userdata;
    public XDMParserMeta Meta;
    public XDMParserCred Cred;
    public String m_szParserElement;

    private final byte[] wbxml;
    private int position;

    /**
     * @param wbxml the body tokens, starting at the element to parse
     * @param userdata the DM session that the handlers get
     */
    public XDMParser(byte[] wbxml, Object userdata) {
        this.wbxml = wbxml;
        this.userdata = userdata;
    }

    /**
     * The tag of the next token (the token itself for END and SWITCH_PAGE), without reading it.
     */
    public int xdmParParseCurrentElement() throws IOException {
        if (position >= wbxml.length) {
            throw new IOException("end of WBXML data");
        }
        return wbxml[position] & WBXML_TAG_MASK;
    }

    /**
     * Reads one byte; -1 at the end of the data.
     */
    public int xdmParParseReadElement() {
        if (position >= wbxml.length) {
            return -1;
        }
        return wbxml[position++] & 0xFF;
    }

    /**
     * Reads the next tag when it is the expected one.
     */
    public int xdmParParseCheckElement(int tag) {
        if (position >= wbxml.length) {
            return WBXML_ERR_BUFFER_TOO_SMALL;
        }
        if ((wbxml[position] & WBXML_TAG_MASK) != tag) {
            return WBXML_ERR_UNKNOWN_ELEMENT;
        }
        position++;
        return WBXML_ERR_OK;
    }

    /**
     * WBXML_ERR_ZEROBIT_TAG when the tag just read has no content, so no END follows it.
     */
    public int xdmParParseZeroBitTagCheck() {
        if (position == 0) {
            return WBXML_ERR_BUFFER_TOO_SMALL;
        }
        return (wbxml[position - 1] & WBXML_CONTENT_BIT) == 0 ? WBXML_ERR_ZEROBIT_TAG : WBXML_ERR_OK;
    }

    /**
     * Reads an element that holds only text or opaque data into m_szParserElement.
     */
    public int xdmParParseElement(int tag) {
        int res = xdmParParseCheckElement(tag);
        if (res != WBXML_ERR_OK) {
            return res;
        }
        m_szParserElement = "";
        if (xdmParParseZeroBitTagCheck() == WBXML_ERR_ZEROBIT_TAG) {
            return WBXML_ERR_OK;
        }
        int token = xdmParParseReadElement();
        if (token == WBXML_STR_I) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            int b;
            while ((b = xdmParParseReadElement()) > 0) {
                text.write(b);
            }
            if (b < 0) {
                return WBXML_ERR_BUFFER_TOO_SMALL;
            }
            m_szParserElement = new String(text.toByteArray(), StandardCharsets.UTF_8);
            token = xdmParParseReadElement();
        } else if (token == WBXML_OPAQUE) {
            int length = 0;
            int b;
            // multi-byte integer: seven bits a byte, the high bit marks that more follow
            do {
                b = xdmParParseReadElement();
                if (b < 0) {
                    return WBXML_ERR_BUFFER_TOO_SMALL;
                }
                if (length > (Integer.MAX_VALUE >> 7)) {
                    return WBXML_ERR_BUFFER_TOO_SMALL;
                }
                length = (length << 7) | (b & 0x7F);
            } while ((b & 0x80) != 0);
            if (length > wbxml.length - position) {
                return WBXML_ERR_BUFFER_TOO_SMALL;
            }
            m_szParserElement = new String(wbxml, position, length, StandardCharsets.UTF_8);
            position += length;
            token = xdmParParseReadElement();
        }
        return token == WBXML_END ? WBXML_ERR_OK : WBXML_ERR_UNKNOWN_ELEMENT;
    }

    /**
     * Reads an element that carries no value, such as NoResp; returns 1 when it was read.
     */
    public int xdmParParseBlankElement(int tag) {
        if (xdmParParseCheckElement(tag) != WBXML_ERR_OK) {
            return 0;
        }
        if (xdmParParseZeroBitTagCheck() == WBXML_ERR_OK && xdmParParseReadElement() != WBXML_END) {
            return 0;
        }
        return 1;
    }

    /**
     * Reads one Item and appends it to the list; returns the list's head.
     */
    public XDMList xdmParParseItemlist(XDMList itemlist) {
        XDMParserItem item = new XDMParserItem();
        if (item.xdmParParseItem(this) == WBXML_ERR_OK) {
            itemlist = XDMList.xdmListAppend(itemlist, item);
        }
        return itemlist;
    }
}
