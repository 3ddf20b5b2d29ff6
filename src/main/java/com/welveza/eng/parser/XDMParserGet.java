/*
 * Parses a Get command element, filling CmdID, Lang, Meta, Cred, NoResp and Item data from its
 * child tokens. Meta and Cred parsing is delegated to their own parsers, and the results are taken
 * back from the parser's shared fields. The first nonzero code from any child stops parsing and is
 * returned. Only on reaching the end token is the filled command passed to the inherited Get
 * handler.
 */
package com.welveza.eng.parser;

import com.welveza.agent.XDMHandleCmd;
import com.welveza.eng.core.XDMList;
import com.welveza.eng.core.XDMWbxml;
import com.samsung.android.fotaprovider.log.Log;

import java.io.IOException;

public class XDMParserGet extends XDMHandleCmd implements XDMWbxml
{	
    public int							cmdid;			
    public int							lang;
    public int							is_noresp;		
    public XDMParserMeta				meta;			
    public XDMParserCred				cred;        	
    public XDMList itemlist = null;

	/**
	 * Get,CmdID,Lang,Meta,Cred,Item,Noresp
	 * Returns 0 on success, otherwise an error code.
	 */
    public int xdmParParseGet(XDMParser parser)
    {		
        int res = 0;
        int tag = -1;		

        res = parser.xdmParParseCheckElement(19);
        if (res != WBXML_ERR_OK) {
            return res;
        }	

        // When the check reports WBXML_ERR_ZEROBIT_TAG, the method returns success at once. No
        // children are read and xdmAgentHdlCmdGet is not called.
        res = parser.xdmParParseZeroBitTagCheck();
        if (res == WBXML_ERR_ZEROBIT_TAG) {
            return WBXML_ERR_OK;
        } else if (res != WBXML_ERR_OK) {
            Log.E("not WBXML_ERR_OK");
            return res;
        }		

        do {
            try {
                tag = parser.xdmParParseCurrentElement();
            } catch (IOException e) {
                Log.E(e.toString());
                // Setting tag to -1 sends a read failure to the default branch, so parsing ends
                // with WBXML_ERR_UNKNOWN_ELEMENT.
                tag = -1;
            }
            switch (tag)
            {
                // end of element
                case WBXML_END:
                    parser.xdmParParseReadElement();
                    // Only here, after every child has been read, is this command handed to the
                    // handler together with the parser's userdata.
                    xdmAgentHdlCmdGet(parser.userdata, this);
                    return res;

                // code page switch
                case WBXML_SWITCH_PAGE:
                    parser.xdmParParseReadElement();
                    tag = parser.xdmParParseReadElement();
                    parser.codePage = tag;
                    break;

                // Item
                case 20:
                    // The current list is passed in and replaced by the returned one, so repeated
                    // Item elements go through the same list.
                    itemlist = parser.xdmParParseItemlist(itemlist);
                    break;

                // Meta
                case 26:
                    meta = new XDMParserMeta();
                    res = meta.xdmParParseMeta(parser);
                    meta = parser.Meta;			                    
                    break;

                // Cred
                case 14:				
                    cred = new XDMParserCred();
                    res = cred.xdmParParseCred(parser);
                    // Takes parser.Cred, which xdmParParseCred sets to its own object only when it
                    // reaches its end token.
                    cred = parser.Cred;						
                    break;

                // NoResp
                case 29:
                    // The blank-element result is stored as the flag, and res is left unchanged.
                    is_noresp = parser.xdmParParseBlankElement(tag);
                    break;

                // CmdID
                case 11:
                    res = parser.xdmParParseElement(tag);
                    // parseInt runs only when res is zero; non-numeric text ends parsing with an
                    // error code.
                    if (res == WBXML_ERR_OK) {
                        try {
                            cmdid = Integer.parseInt(parser.m_szParserElement);
                        } catch (NumberFormatException e) {
                            Log.E(e.toString());
                            res = 2;
                        }
                    }
                    break;

                // Lang
                case 21:
                    // Lang uses the same numeric conversion as CmdID, so a non-numeric value gives
                    // error code 2.
                    res = parser.xdmParParseElement(tag);
                    if (res == WBXML_ERR_OK) {
                        try {
                            lang = Integer.parseInt(parser.m_szParserElement);
                        } catch (NumberFormatException e) {
                            Log.E(e.toString());
                            res = 2;
                        }
                    }
                    break;

                default:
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
