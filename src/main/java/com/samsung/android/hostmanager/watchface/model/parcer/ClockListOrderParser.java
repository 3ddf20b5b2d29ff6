/*
 * Loads a clock order file into two caller-supplied lists. Package names under the first Items
 * element become the visible order, and those under an optional HiddenItems element become the
 * hidden list. parse opens the file and delegates to parseClocksOrderInfo. That method reports its
 * outcome through the mParseSucceeded field, which parse reads right after the call, so the field
 * is state shared between the two methods across calls.
 */
package com.samsung.android.hostmanager.watchface.model.parcer;

import android.content.Context;

import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.watchface.common.WFLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClockListOrderParser {

    private static final String TAG = "ClockListOrderParser";

    private Context mContext;

    /**
     * Written by parseClocksOrderInfo and returned by parse. It holds only the outcome of the most
     * recent parse.
     */
    private boolean mParseSucceeded;

    public ClockListOrderParser(Context context) {
        mContext = context;
    }

    /**
     * parse clock order information
     * @param file
     */
    public boolean parse(ArrayList<ClocksOrderSetup> clockList,
            ArrayList<ClocksOrderSetup> hiddenClockList, File file) {
        if (file != null && file.exists()) {
            // read clocklist.xml
            FileInputStream inputStream;
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                WFLog.e(TAG, e.getMessage());
                return false;
            }
            InputStream is = new BufferedInputStream(inputStream);

            // parsing ClockList.xml
            parseClocksOrderInfo(clockList, hiddenClockList, is);

            // parseClocksOrderInfo already closed the buffered stream in its finally block.
            // Closing an already closed stream has no effect, so these two calls do no harm.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return mParseSucceeded;
        } else {
            return false;
        }
    }

    /**
     * Both lists are cleared before reading, so earlier contents never survive a call. If a
     * failure occurs part way through, the lists keep whatever entries were added before it, and
     * mParseSucceeded stays false.
     */
    private void parseClocksOrderInfo(ArrayList<ClocksOrderSetup> clockList,
            ArrayList<ClocksOrderSetup> hiddenClockList, InputStream inputStream) {
        if(clockList == null){
            clockList = new ArrayList<ClocksOrderSetup>();
        }

        if (hiddenClockList == null) {
            hiddenClockList = new ArrayList<ClocksOrderSetup>();
        }

        clockList.clear();
        hiddenClockList.clear();

        mParseSucceeded = false;
        try {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(inputStream);
            // Only the first Items element is used. If none exists, item(0) is null and the call
            // on it throws, so parse reports failure with both lists empty.
            NodeList nodeList = document.getElementsByTagName("Items");
            // PackageName elements are found at any depth under Items, and their document order
            // becomes the order of clockList.
            NodeList nodelistChild = ((Element) nodeList.item(0))
                    .getElementsByTagName("PackageName");

            WFLog.d(TAG, "parseClocksOrderInfo() - nodeList length : " + nodelistChild.getLength());

            int nSize = nodelistChild.getLength();
            for (int i = 0; i < nSize; i++) {
                String packageName = nodelistChild.item(i).getTextContent();
                ClocksOrderSetup clockSetup = new ClocksOrderSetup(packageName);
                clockList.add(clockSetup);

                WFLog.i(TAG, "parseClocksOrderInfo() - packageName : " + packageName);
            }
            
            // HiddenItems is optional. Without it, hiddenClockList simply stays empty and the
            // parse still succeeds.
            nodeList = document.getElementsByTagName("HiddenItems");
            if(nodeList != null && nodeList.getLength() > 0)
            {
                nodelistChild = ((Element) nodeList.item(0)).getElementsByTagName("PackageName");
                WFLog.d(TAG, "parseClocksOrderInfo() - hidden nodeList length : "
                        + nodelistChild.getLength());

                int hiddenSize = nodelistChild.getLength();
                for (int i = 0; i < hiddenSize; i++) {
                    String packageName = nodelistChild.item(i).getTextContent();
                    ClocksOrderSetup clockSetup = new ClocksOrderSetup(packageName);
                    hiddenClockList.add(clockSetup);

                    WFLog.i(TAG, "parseClocksOrderInfo() - hidden packageName : " + packageName);
                }
            }
            
            // This line is reached only when every step above finished without an exception.
            mParseSucceeded = true;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
