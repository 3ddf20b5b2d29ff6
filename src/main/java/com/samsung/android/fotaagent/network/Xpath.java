/*
 * Evaluates one XPath expression against an XML string and returns the result as a string.
 */
package com.samsung.android.fotaagent.network;

import java.io.StringReader;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

public class Xpath {
    public static String getResult(String xml, String path) throws XPathExpressionException {
        StringReader sr = new StringReader(xml);
        try {
            InputSource is = new InputSource(sr);
            XPath xPath = XPathFactory.newInstance().newXPath();

            // The document is parsed anew on every call; failures propagate as
            // XPathExpressionException after finally closes the reader.
            return xPath.evaluate(path, is);
        } finally {
            sr.close();
        }
    }
}
