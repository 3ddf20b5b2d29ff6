package com.samsung.android.fotaagent.network.action;

import com.samsung.android.fotaagent.network.rest.RestResponse;
import com.samsung.android.fotaprovider.log.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The outcome of one REST call. The error type is 0 for a 2xx answer, else the HTTP status; a
 * server that cannot be reached counts as 500, as does a 2xx body that is no XML. The XML body of
 * a 2xx answer is handed to parse while the result is built, so subclasses give their fields no
 * initializer.
 */
public abstract class NetworkResult {
    private int errorType;

    NetworkResult(RestResponse response) {
        int status = response.getStatusCode();
        errorType = (status >= 200 && status < 300) ? 0 : (status == 0 ? 500 : status);
        String body = response.getBody();
        if (errorType == 0 && body != null && !body.trim().isEmpty()) {
            try {
                parse(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(body))).getDocumentElement());
            } catch (Exception e) {
                Log.E("cannot parse response: " + e);
                errorType = 500;
            }
        }
    }

    public int getErrorType() {
        return errorType;
    }

    public boolean isSuccess() {
        return errorType == 0;
    }

    public boolean needToRetry() {
        return getErrorType() == 500;
    }

    abstract void parse(Element root);

    static String text(Element root, String tag) {
        org.w3c.dom.NodeList nodes = root.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }
}
