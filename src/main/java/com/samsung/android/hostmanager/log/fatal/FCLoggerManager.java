/*
 * Keeps a persistent XML record of crashes, with one issue element per distinct crash holding a
 * repeat count, latest time and stack trace. add reads the whole file back into FC objects through
 * getIssueList and getDocument, merges the new crash into that list, and rewrites the full file
 * through createXmlData and writeToFile. createXmlData sorts entries newest first, drops any more
 * than seven whole days old, and stops adding entries once the output nears the 1 MB cap. Nothing
 * is kept between calls; the file is the only shared state.
 */
package com.samsung.android.hostmanager.log.fatal;

import static com.samsung.android.hostmanager.log.fatal.FCLoggerConstant.*;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.sharedlib.log.LongLifeLogger;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FCLoggerManager {

    private static final String TAG = "FCLoggerManager";

    public FCLoggerManager() {}

    /**
     * Records one crash occurrence. The stack trace goes through getStacktrace first, so the
     * trimmed or newline-prefixed form is what gets compared and stored.
     */
    public void add(Context context, String className, String methodName, int lineNumber, String stacktrace) {

        // Reading always uses this directory, while writeToFile picks its directory by device
        // type; both constants hold the same path, so reads and writes reach the same file.
        String targetPath = LOG_DIR_NON_SAMSUNG;

        String today = new SimpleDateFormat(DATE_PATTERN).format(new Date());
        ArrayList<FC> list = getIssueList(targetPath, FILE_NAME);

        stacktrace = getStacktrace(stacktrace);

        FC exception = new FC(className, methodName, lineNumber, 1, today, stacktrace);
        if (list.size() != 0) {
            // Matching uses FC.equals. Only the first matching entry is updated, because the loop
            // breaks after it, and its old count is raised by one instead of adding the new entry.
            if (isDuplicatedIssue(list, exception)) {
                Iterator<FC> iterator = list.iterator();
                while (iterator.hasNext()) {
                    FC fc = iterator.next();
                    if (fc.equals(exception)) {
                        fc.setCount(fc.getCount() + 1);
                        fc.setLatestTime(today);
                        fc.setStacktrace(stacktrace);
                        break;
                    }
                }
                // The string holds the declaration, root and every entry, so the file is
                // overwritten; appending would leave a second declaration and root in it.
                writeToFile(createXmlData(list), false);
            } else {
                list.add(exception);
                writeToFile(createXmlData(list), false);
            }
        } else {
            list.add(exception);
            writeToFile(createXmlData(list), false);
        }

        // Runs after the write whether or not it succeeded, since writeToFile swallows its errors.
        LongLifeLogger.generateLongLifeLog(context, LongLifeLogger.DumpType.EXCEPTION, null);
    }

    private String getStacktrace(String stacktrace) {
        // truncate stacktrace if exceed MAX size
        if (stacktrace.length() > STRING_MAX_LENGTH) {
            // A 2,500-char trace becomes its first 2,000 chars with no leading newline; one of
            // exactly 2,000 chars takes the else branch.
            stacktrace = stacktrace.substring(0, STRING_MAX_LENGTH);
        } else {
            // A 100-char trace becomes 101 chars, a newline followed by the trace.
            stacktrace = "\n" + stacktrace;
        }
        return stacktrace;
    }

    /**
     * Sorts the caller's list in place as a side effect, so it stays newest first afterwards.
     */
    private String createXmlData(ArrayList<FC> list) {
        StringBuilder builder = new StringBuilder();

        builder.append(XML_FORMAT);
        builder.append("\n");
        builder.append("<").append(ROOT).append(">");
        builder.append("\n");

        descendingOrderSortByDate(list);

        Iterator<FC> iterator = list.iterator();
        while (iterator.hasNext()) {
            FC fc = iterator.next();
            // The size check runs before the expiry check and breaks instead of skipping, so once
            // one entry would exceed the cap, it and every older entry after it are left out, even
            // smaller ones that would fit.
            if (isOverFileSize(builder, fc)) {
                break;
            }
            // Skipping here is how old issues leave the file on the next rewrite.
            if (hasStoragePeriodExpired(fc)) {
                continue;
            }

            builder.append(fc.toString());
        }

        builder.append("</").append(ROOT).append(">");
        builder.append("\n");

        return builder.toString();
    }

    // Sort by latestTime, newest first
    private void descendingOrderSortByDate(ArrayList<FC> list) {
        // Equal times give 0, and a time that fails to parse sorts after every parsed time.
        Collections.sort(list, new Comparator<FC>() {
            @Override
            public int compare(FC one, FC another) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                long oneTime = parseSortTime(format, one.getLatestTime());
                long anotherTime = parseSortTime(format, another.getLatestTime());
                // Arguments are swapped so a later time sorts first: times 10 and 20 give
                // Long.compare(20, 10) = 1, placing the 20 entry ahead.
                return Long.compare(anotherTime, oneTime);
            }
        });
    }

    private static long parseSortTime(SimpleDateFormat format, String time) {
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Long.MIN_VALUE;
    }

    /**
     * A null string writes nothing. Errors while opening or writing are printed and not rethrown,
     * so the caller cannot tell whether the file was written.
     */
    private void writeToFile(String xml, boolean append) {
        Writer writer = null;

        if (!SharedCommonUtils.isSamsungDevice()) {
            if (xml != null) {
                File path = new File(LOG_DIR_NON_SAMSUNG);
                if (!path.exists()) {
                    path.mkdirs();
                }

                try {
                    Log.d(TAG, "writeToFile");
                    writer = new BufferedWriter(new FileWriter(LOG_DIR_NON_SAMSUNG + FILE_NAME, append));
                    writer.write(xml);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (writer != null)
                        try {
                            writer.flush();
                            writer.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                }
            }
        } else {
            if (xml != null) {
                File path = new File(LOG_DIR_SAMSUNG);
                if (!path.exists()) {
                    path.mkdirs();
                }

                try {
                    Log.d(TAG, "writeToFile");
                    writer = new BufferedWriter(new FileWriter(LOG_DIR_SAMSUNG + FILE_NAME, append));
                    writer.write(xml);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (writer != null)
                        try {
                            writer.flush();
                            writer.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                }
            }
        }
    }

    private boolean isDuplicatedIssue(ArrayList<FC> list, FC exception) {
        Iterator<FC> iterator = list.iterator();
        while (iterator.hasNext()) {
            FC fc = iterator.next();
            if (fc.equals(exception)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether any descendant element with this tag exists. A missing tag makes item(0)
     * return null; the NullPointerException from getNodeName is caught, leaving nodeName null and
     * the result false. A null doc, as when no root element is found, ends the same way.
     */
    private boolean hasTag(Element doc, String tag) {
        String nodeName = null;
        try {
            NodeList nodeList = doc.getElementsByTagName(tag);
            Node node = nodeList.item(0);
            nodeName = node.getNodeName();
        } catch (Exception ex) {
            android.util.Log.d(TAG, tag + " is not supported.");
        } catch (Throwable t) {
            // any other failure also counts as a missing tag
        }
        return !TextUtils.isEmpty(nodeName);
    }

    /**
     * A missing or invalid file, or one whose root holds no issue, is replaced by a declaration
     * plus empty root. A file that fails to parse is left unchanged and yields an empty list.
     */
    private ArrayList<FC> getIssueList(String path, String filename) {
        ArrayList<FC> issueList = new ArrayList<FC>();

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        File xmlFile = new File(path + filename);

        if (SharedCommonUtils.isValidFile(xmlFile)) {
            Document doc = getDocument(xmlFile);
            if (doc == null) {
                return issueList;
            }
            if (!doc.hasChildNodes()) {
                return issueList;
            }
            Element element = (Element) doc.getElementsByTagName(ROOT).item(0);
            if (hasTag(element, ISSUE)) {
                // Searched over the whole document, so issue elements anywhere are read, not only
                // direct children of the root.
                NodeList nodeList = doc.getElementsByTagName(ISSUE);
                for (int n = 0; n < nodeList.getLength(); n++) {
                    Element issueElement = (Element) nodeList.item(n);

                    // Each missing field falls back to null for text or 0 for numbers, so an issue
                    // with no count child is read back with count 0.
                    String className = hasTag(issueElement, CLASSNAME) ? issueElement.getElementsByTagName(CLASSNAME).item(0).getTextContent() : null;
                    String methodName = hasTag(issueElement, METHODNAME) ? issueElement.getElementsByTagName(METHODNAME).item(0).getTextContent() : null;
                    int lineNumber = hasTag(issueElement, LINENUMBER) ? Integer.parseInt(issueElement.getElementsByTagName(LINENUMBER).item(0).getTextContent()) : 0;
                    int count = hasTag(issueElement, COUNT) ? Integer.parseInt(issueElement.getElementsByTagName(COUNT).item(0).getTextContent()) : 0;
                    String latestTime = hasTag(issueElement, LATESTTIME) ? issueElement.getElementsByTagName(LATESTTIME).item(0).getTextContent() : null;
                    String stacktrace = hasTag(issueElement, STACKTRACE) ? issueElement.getElementsByTagName(STACKTRACE).item(0).getTextContent() : null;

                    issueList.add(new FC(className, methodName, lineNumber, count, latestTime, stacktrace));
                }
            } else {
                writeToFile(createXmlData(issueList), false);
            }
        } else {
            writeToFile(createXmlData(issueList), false);
        }

        return issueList;
    }

    /**
     * Whole days come from integer division, and only more than seven counts as expired: 7 days 23
     * hours gives 7 and is kept, while 8 days gives 8 and is dropped. A time that fails to parse
     * is kept.
     */
    private boolean hasStoragePeriodExpired(FC list) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);

        String strDate = list.getLatestTime();
        Date targetDate;
        try {
            targetDate = format.parse(strDate);
            long diff = new Date().getTime() - targetDate.getTime();
            long diffInDays = diff / ONE_DAY;
            Log.d(TAG, "hasStoragePeriodExpired : " + diffInDays);
            if (diffInDays > EXPIRATION_PERIOD) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Current builder bytes plus entry bytes plus 100 must stay within 1,048,476 (FILE_SIZE −
     * 100). For example, 1,048,300 bytes already built plus a 100-byte entry gives 1,048,500, so
     * this returns true. Byte counts use the platform default charset.
     */
    private boolean isOverFileSize(StringBuilder xml, FC list) {
        int total = 0;
        total += xml.toString().getBytes().length;
        total += list.toString().getBytes().length;
        total += 100;
        Log.d(TAG, "size :" + total);

        if (total > FILE_SIZE - 100) {// MAX size 1024 * 1024 = 1048576
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses the file as UTF-8. Any failure, including a rejected DOCTYPE, is logged and returns
     * null, which getIssueList turns into an empty list.
     */
    private Document getDocument(File file) {
        Document doc = null;
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            // the log file never carries a DOCTYPE, so refuse one to keep entities out
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            Log.d(TAG, "e : " + e);
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis, StandardCharsets.UTF_8));
            InputSource inputSource = new InputSource(reader);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            doc = documentBuilder.parse(inputSource);
        } catch (Exception e) {
            Log.d(TAG, "e : " + e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (doc != null) {
            doc.getDocumentElement().normalize();
        }

        return doc;
    }
}
