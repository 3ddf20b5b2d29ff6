/*
 * Keeps an in-memory list that pairs each package name with a list of gallery file names, loaded
 * from and saved to HomeBackground_Gallery.xml in a given directory. The constructor parses the
 * file into the list. updateBackground and removeBackground change the list and then rewrite the
 * whole file, and the file is deleted once the list is empty. isSetBackground only reads the list,
 * to tell whether some other package already uses a file name. The list is shared state for every
 * method, and it stays null while the file is missing or when parsing throws before the list is
 * created.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WfHomeBackgroundXML {

    private static final String ELEMENT_ROOT = "Background";
    private static final String ELEMENT_CLOCK = "Clock";
    /**
     * Null until a file is parsed or setBackground creates it; entries keep file order followed by
     * appended insertions, and writeBackgroundXML saves them in that same order.
     */
    ArrayList<HomeBackground> mHomeBackgroundList = null;
    public static final String TAG = WfHomeBackgroundXML.class.getSimpleName();
    private String mFilePath;
    private static final String ELEMENT_PACKAGE = "PackageName";
    private static final String ELEMENT_GALLERY = "GalleryName";

    public WfHomeBackgroundXML(String fileDirPath) {
        // The directory path is concatenated as given, so it must end with a separator:
        // "/data/wf/" gives "/data/wf/HomeBackground_Gallery.xml", but "/data/wf" gives
        // "/data/wfHomeBackground_Gallery.xml".
        mFilePath = fileDirPath + "HomeBackground_Gallery.xml";
        readBackground();
    }

    private void readBackground() {
        WFLog.d(TAG, "readBackground() - mFilePath : " + mFilePath);
        File file = new File(mFilePath);

        // A missing file leaves the list null; setBackground later retries the read before adding
        // anything.
        if (!file.exists()) {
            WFLog.e(TAG, "HomeBackground_Gallery.xml is not existed.");
        } else {
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setExpandEntityReferences(false);
                DocumentBuilder docBuilder = dbf.newDocumentBuilder();
                Document doc = docBuilder.parse(file);
                // Normalizing merges adjacent text nodes, so getTextContent below returns each
                // name as one string.
                doc.getDocumentElement().normalize();
                // getElementsByTagName searches all descendants, so Clock elements at any depth
                // are collected, not only direct children of the Background root.
                NodeList clockNodeList = doc.getElementsByTagName(ELEMENT_CLOCK);
                int nClockCount = clockNodeList.getLength();
                WFLog.d(TAG, "nClockCount : " + nClockCount);
                mHomeBackgroundList = new ArrayList<HomeBackground>();
                for (int i = 0; i < nClockCount; i++) {
                    Node node = clockNodeList.item(i);

                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element eElement = (Element) node;
                        HomeBackground h = new HomeBackground();
                        // Only the first PackageName descendant of this Clock is used as the key.
                        h.setPackageName(eElement.getElementsByTagName(ELEMENT_PACKAGE)
                                .item(0).getTextContent());

                        // GalleryName descendants come back in document order, and duplicates are
                        // kept as separate entries.
                        NodeList galleryList = eElement.getElementsByTagName(ELEMENT_GALLERY);
                        int nGalleryCount = galleryList.getLength();
                        WFLog.d(TAG, "nGalleryCount : " + nGalleryCount);
                        ArrayList<String> list = new ArrayList<String>();
                        for (int nIndex = 0; nIndex < nGalleryCount; nIndex++) {
                            if (node.getNodeType() == Node.ELEMENT_NODE) {
                                // Re-querying the same element by index yields the same names as
                                // galleryList, so list ends up in document order.
                                list.add(((Element) node).getElementsByTagName(ELEMENT_GALLERY)
                                        .item(nIndex).getTextContent());
                            }
                        }
                        h.setGalleryName(list);
                        mHomeBackgroundList.add(h);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not parsing succeeded, logging either every entry or that the list is
        // null.
        printBackground();
    }

    /**
     * Replaces the gallery names for packageName, or adds a new entry when it is absent, then
     * rewrites the whole file; the given list object itself is stored, not a copy.
     */
    public void updateBackground(String packageName, ArrayList<String> backgroundFileName) {
        WFLog.d(TAG, "updateBackground() - packageName : " + packageName);
        setBackground(packageName, backgroundFileName);
        writeBackgroundXML();
    }

    /**
     * Does nothing beyond logging when the list is null or packageName is unknown; removing the
     * last entry makes writeBackgroundXML delete the file.
     */
    public void removeBackground(String packageName) {

        WFLog.d(TAG, "removeBackground() - packageName : " + packageName);
        if (mHomeBackgroundList != null) {

            int nPos = searchBackgroundIndex(packageName);
            if (nPos >= 0) {

                mHomeBackgroundList.remove(nPos);
                writeBackgroundXML();
            }
        } else {
            WFLog.e(TAG, "removeBackground() - mHomeBackgroundList is null");
        }
    }

    private void setBackground(String packageName, ArrayList<String> list) {

        // Retries the read in case the file has appeared since construction.
        if (mHomeBackgroundList == null) {
            readBackground();
        }
        // Still null means no readable file, so an empty list is started; the first insertion then
        // causes the write to create the file.
        if (mHomeBackgroundList == null) {
            mHomeBackgroundList = new ArrayList<HomeBackground>();
            insertBackground(packageName, list);
        } else {

            int nPos = searchBackgroundIndex(packageName);
            if (nPos >= 0) {
                mHomeBackgroundList.get(nPos).setGalleryName(list);
            } else {
                insertBackground(packageName, list);
            }
        }
    }

    /**
     * Returns true when any entry of a package other than packageName has a gallery name
     * containing fileName as a substring; entries of packageName itself are skipped. For example,
     * with fileName "bg1.jpg", another package's "/img/bg1.jpg" matches, and so would "xbg1.jpg".
     */
    public boolean isSetBackground(String packageName, String fileName) {

        WFLog.d(TAG, "isSetBackground() - packageName : " + packageName + ", fileName : "
                + fileName);
        if (mHomeBackgroundList != null) {
            int count = mHomeBackgroundList.size();
            WFLog.d(TAG, "count : " + count);
            for (int i = 0; i < count; i++) {
                if (!mHomeBackgroundList.get(i).getPackageName().equals(packageName)) {
                    ArrayList<String> list = mHomeBackgroundList.get(i).getGalleryNames();
                    int subCount = list.size();
                    WFLog.d(TAG, "subCount : " + subCount);
                    for (int j = 0; j < subCount; j++) {
                        if (list.get(j).contains(fileName)) {
                            return true;
                        }
                    }
                }
            }
        } else {
            WFLog.d(TAG, "mHomeBackgroundList is null");
        }
        return false;
    }

    private void insertBackground(String packageName, ArrayList<String> galleryName) {
        WFLog.d(TAG, "insertBackground() - packageName : " + packageName);
        HomeBackground h = new HomeBackground();
        h.setPackageName(packageName);
        h.setGalleryName(galleryName);
        // Appended at the end, so a new package is written after all existing ones.
        mHomeBackgroundList.add(h);
    }

    /**
     * Linear scan using equals, returning the first match or -1; callers make sure the list is
     * non-null before calling.
     */
    private int searchBackgroundIndex(String packageName) {
        int count = mHomeBackgroundList.size();
        for (int i = 0; i < count; i++) {
            if (mHomeBackgroundList.get(i).getPackageName().equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    private void writeBackgroundXML() {
        WFLog.d(TAG, "writeBackgroundXML() - mFilePath : " + mFilePath);
        int count = 0;

        // A null list and an empty list both give a count of 0.
        if (mHomeBackgroundList != null && mHomeBackgroundList.size() > 0) {
            count = mHomeBackgroundList.size();
        }

        File file = new File(mFilePath);
        if (count == 0) {
            // The empty state is stored as no file at all, which readBackground later turns back
            // into a null list.
            file.delete();
        } else {
            FileOutputStream fos = null;
            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .newDocument();
                Element rootElement = doc.createElement(ELEMENT_ROOT);
                doc.appendChild(rootElement);
                Element packageElement;
                Element nameElement;

                // Each entry becomes a Clock element holding one PackageName followed by one
                // GalleryName per name, the same layout that readBackground parses.
                for (int i = 0; i < count; i++) {

                    packageElement = doc.createElement(ELEMENT_CLOCK);
                    rootElement.appendChild(packageElement);

                    nameElement = doc.createElement(ELEMENT_PACKAGE);
                    nameElement.appendChild(doc.createTextNode(mHomeBackgroundList.get(i)
                            .getPackageName()));

                    packageElement.appendChild(nameElement);

                    ArrayList<String> list = mHomeBackgroundList.get(i).getGalleryNames();
                    int subCount = list.size();
                    for (int j = 0; j < subCount; j++) {

                        Element galleryElement = doc.createElement(ELEMENT_GALLERY);
                        galleryElement.appendChild(doc.createTextNode(list.get(j)));
                        packageElement.appendChild(galleryElement);
                    }
                }

                // The identity transformer serializes the DOM unchanged, with UTF-8 encoding and
                // indented output.
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                DOMSource source = new DOMSource(doc);

                // The stream is opened only after the document is fully built, so an exception
                // while building leaves the old file untouched; opening it truncates any existing
                // content.
                fos = new FileOutputStream(file);
                transformer.transform(source, new StreamResult(fos));
                WFLog.d(TAG, "File saved!");
            } catch (ParserConfigurationException pce) {
                pce.printStackTrace();
            } catch (TransformerConfigurationException tce) {
                tce.printStackTrace();
            } catch (FileNotFoundException fne) {
                fne.printStackTrace();
            } catch (TransformerException tfe) {
                tfe.printStackTrace();
            } finally {
                // Closes the stream whether the transform succeeded or threw.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void printBackground() {
        WFLog.d(TAG, "printBackground()");
        if (mHomeBackgroundList != null) {
            int count = mHomeBackgroundList.size();
            for (int i = 0; i < count; i++) {
                WFLog.d(TAG, "packageName : " + mHomeBackgroundList.get(i).getPackageName());
                ArrayList<String> list = mHomeBackgroundList.get(i).getGalleryNames();
                int subCount = list.size();
                for (int j = 0; j < subCount; j++) {

                    WFLog.d(TAG, "galleryName : " + list.get(j));

                }
            }
        } else {
            WFLog.d(TAG, "mHomeBackgroundList is null");
        }
    }

    /**
     * Plain holder for one entry; setGalleryName stores the caller's list reference, and
     * getGalleryNames returns that same list.
     */
    private static class HomeBackground {

        private void setGalleryName(ArrayList<String> list) {
            mGalleryNames = list;
        }

        private String getPackageName() {

            return mPackageName;
        }

        private void setPackageName(String packageName) {

            this.mPackageName = packageName;
        }

        private ArrayList<String> getGalleryNames() {

            return mGalleryNames;
        }

        private String mPackageName;
        private ArrayList<String> mGalleryNames;
    }

}
