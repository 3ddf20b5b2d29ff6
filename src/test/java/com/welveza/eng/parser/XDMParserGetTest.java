package com.welveza.eng.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import com.welveza.agent.XDMHandleCmd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** A DM "Get" command and a "Cred" element parsed from WBXML. */
@RunWith(RobolectricTestRunner.class)
public class XDMParserGetTest {
    private static void text(ByteArrayOutputStream out, int tag, String value) {
        out.write(tag | 0x40);
        out.write(0x03);
        out.writeBytes(value.getBytes(StandardCharsets.UTF_8));
        out.write(0);
        out.write(0x01);
    }

    @Test
    public void parsesGetAndHandsItToTheAgent() {
        ByteArrayOutputStream get = new ByteArrayOutputStream();
        get.write(19 | 0x40);
        text(get, 11, "4");
        get.write(20 | 0x40);
        get.write(46 | 0x40);
        text(get, 23, "./DevInfo/Mod");
        get.write(0x01);
        get.write(0x01);
        get.write(0x01);
        XDMHandleCmd.XDMAgentSession session = new XDMHandleCmd.XDMAgentSession();
        XDMParserGet parsed = new XDMParserGet();

        assertEquals(0, parsed.xdmParParseGet(new XDMParser(get.toByteArray(), session)));
        assertEquals(4, parsed.cmdid);
        assertEquals("./DevInfo/Mod", ((XDMParserItem) parsed.itemlist.item).m_szTarget);
        assertSame(parsed, session.commands.item);
    }

    @Test
    public void getCutShortInItsCmdIdEndsWithAnError() {
        byte[] get = {19 | 0x40, 11 | 0x40};

        assertNotEquals(0, new XDMParserGet().xdmParParseGet(new XDMParser(get, null)));
    }

    @Test
    public void parsesCredWithMetaOnTheMetInfPage() {
        ByteArrayOutputStream cred = new ByteArrayOutputStream();
        cred.write(14 | 0x40);
        cred.write(26 | 0x40);
        cred.write(0x00);
        cred.write(1);
        text(cred, 19, "syncml:auth-md5");
        text(cred, 7, "b64");
        cred.write(0x01);
        cred.write(0x00);
        cred.write(0);
        text(cred, 15, "c2VjcmV0");
        cred.write(0x01);
        XDMParser parser = new XDMParser(cred.toByteArray(), null);

        assertEquals(0, new XDMParserCred().xdmParParseCred(parser));
        assertEquals("c2VjcmV0", parser.Cred.m_szData);
        assertEquals("syncml:auth-md5", parser.Cred.meta.m_szType);
        assertEquals("b64", parser.Cred.meta.m_szFormat);
    }
}
