package com.welveza.eng.parser;

import com.welveza.eng.core.XDMWbxml;

import java.io.IOException;

/**
 * A Meta element; its children come from the MetInf code page (1).
 */
public class XDMParserMeta implements XDMWbxml {
    private static final int TAG_META = 26;
    private static final int TAG_FORMAT = 7;
    private static final int TAG_NEXTNONCE = 16;
    private static final int TAG_TYPE = 19;

    public String m_szFormat;
    public String m_szType;
    public String m_szNextNonce;

    /**
     * Sets parser.Meta to this object on reaching the end tag. Returns 0 on success, otherwise an
     * error code.
     */
    public int xdmParParseMeta(XDMParser parser) {
        int res = parser.xdmParParseCheckElement(TAG_META);
        if (res != WBXML_ERR_OK) {
            return res;
        }
        if (parser.xdmParParseZeroBitTagCheck() == WBXML_ERR_ZEROBIT_TAG) {
            parser.Meta = this;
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
                    parser.Meta = this;
                    return WBXML_ERR_OK;
                case WBXML_SWITCH_PAGE:
                    parser.xdmParParseReadElement();
                    parser.codePage = parser.xdmParParseReadElement();
                    break;
                case TAG_FORMAT:
                    res = parser.xdmParParseElement(tag);
                    m_szFormat = parser.m_szParserElement;
                    break;
                case TAG_TYPE:
                    res = parser.xdmParParseElement(tag);
                    m_szType = parser.m_szParserElement;
                    break;
                case TAG_NEXTNONCE:
                    res = parser.xdmParParseElement(tag);
                    m_szNextNonce = parser.m_szParserElement;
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
