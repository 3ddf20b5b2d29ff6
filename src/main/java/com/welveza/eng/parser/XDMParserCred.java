/*
 * Parses a Cred element from a WBXML token stream, looping over child tokens until the end token.
 * Data text and a parsed Meta are stored in the fields. On success the object registers itself as
 * parser.Cred, so callers read the result from the parser.
 */
package com.welveza.eng.parser;

import com.welveza.eng.core.XDMWbxml;
import com.samsung.android.fotaprovider.log.Log;

import java.io.IOException;

public class XDMParserCred implements XDMWbxml
{	
    public XDMParserMeta	meta;
    public String		m_szData;

    /**
     * <pre>
     * Parses a Cred element with its Data and Meta children.
     * Returns 0 on success, otherwise an error code.
     * </pre>
     */
    public int xdmParParseCred(XDMParser parser)
    {

        int tag = -1;
        int res = 0;

        res = parser.xdmParParseCheckElement(14);
        if (res != WBXML_ERR_OK) {
            return res;
        }

        // Each pass peeks at the current token. Any nonzero res from a child parse ends the loop
        // and is returned, and parser.Cred is not set.
        do {
            try {
                tag = parser.xdmParParseCurrentElement();
            } catch (IOException e) {
                Log.E(e.toString());
                // A read failure becomes error code 2 and leaves the loop before the switch.
                res = 2;
                break;
            }

            switch (tag)
            {
                // end of element
                case WBXML_END:
                    parser.xdmParParseReadElement();
                    parser.Cred = this;
                    return res;				

                // code page switch
                case WBXML_SWITCH_PAGE:
                    // Consumes the switch token, and the element read after it becomes the new
                    // code page.
                    parser.xdmParParseReadElement();
                    tag = parser.xdmParParseReadElement();
                    parser.codePage = tag;							
                    break;

                // Meta
                case 26:
                    meta = new XDMParserMeta();
                    res = meta.xdmParParseMeta(parser);
                    // Keeps whatever parser.Meta holds after the call, not the local object
                    // created above.
                    meta = parser.Meta;
                    break;

                // Data
                case 15:
                    res = parser.xdmParParseElement(tag);
                    this.m_szData = parser.m_szParserElement;							
                    break;

                default :
                    res = WBXML_ERR_UNKNOWN_ELEMENT;
                    break;						
            }

            if (res != WBXML_ERR_OK) {
                break;
            }
        } while(true);


        return res;	

    }


}
