package com.welveza.eng.core;

/**
 * WBXML tokens of the DM engine and the parser's result codes.
 */
public interface XDMWbxml {
    int WBXML_SWITCH_PAGE = 0x00;
    int WBXML_END = 0x01;
    int WBXML_STR_I = 0x03;
    int WBXML_OPAQUE = 0xC3;
    /** A tag byte carries content when this bit is set. */
    int WBXML_CONTENT_BIT = 0x40;
    int WBXML_TAG_MASK = 0x3F;

    int WBXML_ERR_OK = 0;
    int WBXML_ERR_BUFFER_TOO_SMALL = 1;
    int WBXML_ERR_UNKNOWN_ELEMENT = 2;
    int WBXML_ERR_ZEROBIT_TAG = 8;
}
