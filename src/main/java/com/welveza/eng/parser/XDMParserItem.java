package com.welveza.eng.parser;

import com.welveza.eng.core.XDMWbxml;

import java.io.IOException;

/**
 * An Item of a DM command: target and source URIs, meta and data.
 */
public class XDMParserItem implements XDMWbxml {
    private static final int TAG_DATA = 15;
    private static final int TAG_LOCURI = 23;
    private static final int TAG_META = 26;
    private static final int TAG_SOURCE = 39;
    private static final int TAG_TARGET = 46;

    public String m_szTarget;
    public String m_szSource;
    public String m_szData;
    public XDMParserMeta meta;

    public int xdmParParseItem(XDMParser parser) {
        int res = parser.xdmParParseCheckElement(20);
        if (res != WBXML_ERR_OK) {
            return res;
        }
        if (parser.xdmParParseZeroBitTagCheck() == WBXML_ERR_ZEROBIT_TAG) {
            return WBXML_ERR_OK;
        }
        while (true) {
            int tag;
            try {
                tag = parser.xdmParParseCurrentElement();
            } catch (IOException e) {
                return WBXML_ERR_BUFFER_TOO_SMALL;
            }
            switch (tag) {
                case WBXML_END:
                    parser.xdmParParseReadElement();
                    return WBXML_ERR_OK;
                case WBXML_SWITCH_PAGE:
                    parser.xdmParParseReadElement();
                    parser.codePage = parser.xdmParParseReadElement();
                    break;
                case TAG_TARGET:
                case TAG_SOURCE:
                    // the wrapper holds one LocURI
                    parser.xdmParParseReadElement();
                    res = parser.xdmParParseElement(TAG_LOCURI);
                    if (res == WBXML_ERR_OK && parser.xdmParParseReadElement() != WBXML_END) {
                        res = WBXML_ERR_UNKNOWN_ELEMENT;
                    }
                    if (tag == TAG_TARGET) {
                        m_szTarget = parser.m_szParserElement;
                    } else {
                        m_szSource = parser.m_szParserElement;
                    }
                    break;
                case TAG_META:
                    res = new XDMParserMeta().xdmParParseMeta(parser);
                    meta = parser.Meta;
                    break;
                case TAG_DATA:
                    res = parser.xdmParParseElement(TAG_DATA);
                    m_szData = parser.m_szParserElement;
                    break;
                default:
                    res = WBXML_ERR_UNKNOWN_ELEMENT;
                    break;
            }
            if (res != WBXML_ERR_OK) {
                return res;
            }
        }
    }
}
