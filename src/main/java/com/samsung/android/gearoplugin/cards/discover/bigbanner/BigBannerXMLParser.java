/*
 * Turns an XML store feed into a list of BigBannerData, one per extList element whose name
 * attribute is curatedSlotItem. parse hands the stream to readFeed, which builds a DOM, gathers
 * the slot elements with getCuratedSlotItemList and passes them to createBannerItems. For each
 * slot, createBannerItem walks the nested extList elements and routes their value children by name
 * and type attributes to three fillers: curation info sets image and description, product-id
 * content sets GUID, product id and store content type, and deep-link content sets the link. The
 * data field collects results during one call and is rebuilt at the start of each parse.
 */
package com.samsung.android.gearoplugin.cards.discover.bigbanner;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BigBannerXMLParser {
    static final private String TAG = BigBannerXMLParser.class.getSimpleName();

    /**
     * Expected values of the type attribute on a relatedContent extList; they decide whether the
     * deep-link or the product-id filler applies.
     */
    private static final String TAG_DEEPLINK = "DEEPLINK";
    private static final String TAG_PRODUCT_ID = "PRODUCT_ID";

    /**
     * Value of the name attribute that marks a top-level banner slot; each match becomes one
     * BigBannerData.
     */
    private static final String FIELD_ITEM = "curatedSlotItem";

    /**
     * extList and value are tag names, name and type are attribute names, and the rest are values
     * that a name attribute may hold; all comparisons against them are case-sensitive.
     */
    private static final String FIELD_EXT_LIST = "extList";
    private static final String FIELD_STORE_CONTENT_TYPE = "storeContentType";
    private static final String FIELD_VALUE = "value";
    private static final String FIELD_NAME = "name";
    private static final String FIELD_TYPE = "type";
    private static final String FIELD_CURATION_INFO = "curationInfo";
    private static final String FIELD_RELATED_CONTENT = "relatedContent";
    private static final String FIELD_GUID = "GUID";
    private static final String FIELD_PRODUCT_ID = "productID";
    private static final String FIELD_DESCRIPTION = "description";
    private static final String FIELD_IMG_URL = "imgUrl";
    private static final String FIELD_TITLE = "title";
    private static final String FIELD_DEEPLINK_URL = "deepLinkUrl";

    /**
     * Results of the current parse: readFeed replaces it, createBannerItems appends to it, and
     * readFeed returns a copy so a later parse does not change a list already handed out.
     */
    private List<BigBannerData> data = new ArrayList<>();

    /**
     * Any I/O, configuration or XML error propagates to the caller, and in that case no list is
     * returned.
     */
    public List<BigBannerData> parse(InputStream response) throws IOException, ParserConfigurationException, SAXException {
        return readFeed(response);
    }

    private List<BigBannerData> readFeed(InputStream response) throws IOException, ParserConfigurationException, SAXException {
        // A fresh list drops the items from any earlier call; 10 is only an initial capacity, not
        // a limit.
        data = new ArrayList<>(10);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Reject DTDs so no external entities get resolved; fall back where the parser lacks the feature
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            factory.setExpandEntityReferences(false);
        }
        DocumentBuilder docBuilder = factory.newDocumentBuilder();
        // With the doctype feature on, input that contains a DOCTYPE makes parse throw
        // SAXException, which reaches the caller like malformed XML does.
        Document doc = docBuilder.parse(response);
        // Merging adjacent text nodes puts a value's text into one child, which the later item(0)
        // reads rely on.
        doc.getDocumentElement().normalize();
        List<Node> curatedSlotItemList = getCuratedSlotItemList(doc);
        createBannerItems(curatedSlotItemList);
        // Returning a copy keeps the field private to this parser.
        return new ArrayList<>(data);
    }

    /**
     * Only non-null items are counted, so the logged number equals the items this call added.
     */
    private void createBannerItems(List<Node> list) {
        int i = 0;
        for (Node node : list) {
            BigBannerData bigBannerData = createBannerItem(node);
            if (bigBannerData != null) {
                data.add(bigBannerData);
                i++;
            }
        }
        Log.d(TAG, "createBannerItems: no of items: " + i);
    }

    private BigBannerData createBannerItem(Node node) {
        // getElementsByTagName returns every descendant extList in document order, not only direct
        // children, so groups nested at any depth fill the same BigBannerData.
        NodeList extList = ((Element) node).getElementsByTagName(FIELD_EXT_LIST);
        if (extList == null) {
            return null;
        }
        BigBannerData instance = new BigBannerData();
        // Each element is tried against all three kinds, but the name and type tests exclude each
        // other, so at most one filler runs per element; fields written by a later element replace
        // earlier ones, except for the description rule in getBannerDetailFromNode.
        for (int i = 0; i < extList.getLength(); i++) {
            Node item = extList.item(i);
            NodeList curationInfo = getCurationInfo(item);
            if (curationInfo != null) {
                parseCurationInfo(instance, curationInfo);
            }
            NodeList relatedContent = getProductIdRelatedContent(item);
            if (relatedContent != null) {
                parseProductIdRelatedContent(instance, relatedContent);
            }
            relatedContent = getDeepLinkRelatedContent(item);
            if (relatedContent != null) {
                parseDeepLinkRelatedContent(instance, relatedContent);
            }
        }
        return instance;
    }

    /**
     * Returns the value descendants only when name is relatedContent and type is DEEPLINK; a
     * missing attribute or any other value gives null. Example: name relatedContent with type
     * PRODUCT_ID gives null here but a list in getProductIdRelatedContent.
     */
    private NodeList getDeepLinkRelatedContent(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        Node nodeName = attributes.getNamedItem(FIELD_NAME);
        Node nodeType = attributes.getNamedItem(FIELD_TYPE);
        if ((nodeName != null) && (nodeType != null)) {
            String name = nodeName.getNodeValue();
            String type = nodeType.getNodeValue();
            if ((TextUtils.isEmpty(name)) || (!name.equals(FIELD_RELATED_CONTENT)) ||
                    TextUtils.isEmpty(type) || (!type.equals(TAG_DEEPLINK))) {
                return null;
            }
            return ((Element) (node)).getElementsByTagName(FIELD_VALUE);
        }
        return null;
    }

    /**
     * Only a value element named deepLinkUrl with at least one child is used; its first child's
     * node value becomes the link, and a later match replaces an earlier one.
     */
    private void parseDeepLinkRelatedContent(BigBannerData bigBannerData, NodeList nodeList) {
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node item = nodeList.item(i);
            NodeList extList = item.getChildNodes();
            if ((extList != null) && (extList.getLength() != 0)) {
                Node nodeName = item.getAttributes().getNamedItem(FIELD_NAME);
                if ((nodeName == null) || (TextUtils.isEmpty(nodeName.getNodeValue()))) {
                    continue;
                }
                String nodeValue = extList.item(0).getNodeValue();
                if (FIELD_DEEPLINK_URL.equals(nodeName.getNodeValue())) {
                    bigBannerData.setDeepLinkUrl(nodeValue);
                }
            }
        }
    }

    /**
     * Same attribute test as getDeepLinkRelatedContent, but it accepts type PRODUCT_ID.
     */
    private NodeList getProductIdRelatedContent(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        Node nodeName = attributes.getNamedItem(FIELD_NAME);
        Node nodeType = attributes.getNamedItem(FIELD_TYPE);
        if ((nodeName != null) && (nodeType != null)) {
            String name = nodeName.getNodeValue();
            String type = nodeType.getNodeValue();
            if ((TextUtils.isEmpty(name)) || (!name.equals(FIELD_RELATED_CONTENT)) ||
                    TextUtils.isEmpty(type) || (!type.equals(TAG_PRODUCT_ID))) {
                return null;
            }
            return ((Element) (node)).getElementsByTagName(FIELD_VALUE);
        }
        return null;
    }

    /**
     * Maps the value names GUID, productID and storeContentType onto their setters; any other name
     * is ignored, and a repeated name keeps its last value.
     */
    private void parseProductIdRelatedContent(BigBannerData bigBannerData, NodeList nodeList) {
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node item = nodeList.item(i);
            NodeList extList = item.getChildNodes();
            if ((extList != null) && (extList.getLength() != 0)) {
                Node nodeName = item.getAttributes().getNamedItem(FIELD_NAME);
                if ((nodeName == null) || (TextUtils.isEmpty(nodeName.getNodeValue()))) {
                    continue;
                }
                String nodeValue = extList.item(0).getNodeValue();
                String name = nodeName.getNodeValue();
                switch (name) {
                    case FIELD_GUID:
                        bigBannerData.setGuid(nodeValue);
                        break;
                    case FIELD_PRODUCT_ID:
                        bigBannerData.setProductId(nodeValue);
                        break;
                    case FIELD_STORE_CONTENT_TYPE:
                        bigBannerData.setStoreContentType(nodeValue);
                        break;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Skipping value elements without children guarantees that item(0) in getBannerDetailFromNode
     * has a node to read.
     */
    private void parseCurationInfo(BigBannerData bigBannerData, NodeList nodeList) {

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node item = nodeList.item(i);
            NodeList childNodes = item.getChildNodes();
            if ((childNodes == null) || (childNodes.getLength() == 0)) {
                continue;
            }
            Node nodeName = item.getAttributes().getNamedItem(FIELD_NAME);
            getBannerDetailFromNode(bigBannerData, childNodes, nodeName);
        }
    }

    /**
     * A missing or empty name attribute leaves the data unchanged.
     */
    private void getBannerDetailFromNode(BigBannerData bigBannerData, NodeList nodeList, Node nodeName) {
        if ((nodeName == null) || (TextUtils.isEmpty(nodeName.getNodeValue()))) {
        } else {
            // For a text child this is its text; for an element child the DOM returns null.
            String nodeValue = nodeList.item(0).getNodeValue();
            String name = nodeName.getNodeValue();
            switch (name) {
                case FIELD_IMG_URL:
                    bigBannerData.setImgUrl(nodeValue);
                    break;
                case FIELD_DESCRIPTION:
                    // A description only fills an empty description, and the code ignores empty
                    // text and the bare strings 0 and 1.
                    if ((TextUtils.isEmpty(bigBannerData.getDescription())) && (!TextUtils.isEmpty(nodeValue))
                            && ((!nodeValue.equals("0")) && (!nodeValue.equals("1")))) {
                        bigBannerData.setDescription(nodeValue);
                    }
                    break;
                // A qualifying title is also written to the description, without the empty check,
                // so it replaces any description. Example: description A then title B leaves B;
                // title B then description A also leaves B, because the description case sees a
                // non-empty field.
                case FIELD_TITLE:
                    if ((!TextUtils.isEmpty(nodeValue)) && (!nodeValue.equals("0")) && (!nodeValue.equals("1"))) {
                        bigBannerData.setDescription(nodeValue);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the value descendants of an extList whose name attribute is exactly curationInfo,
     * else null; the type attribute is not checked.
     */
    private NodeList getCurationInfo(Node item) {
        NamedNodeMap attributes = item.getAttributes();
        Node name = attributes.getNamedItem(FIELD_NAME);
        if (name == null) {
            return null;
        }
        String nodeValue = name.getNodeValue();
        if ((TextUtils.isEmpty(nodeValue)) || (!nodeValue.equals(FIELD_CURATION_INFO))) {
            return null;
        }
        return ((Element) (item)).getElementsByTagName(FIELD_VALUE);
    }

    /**
     * Scans every extList in the document at any depth and keeps, in document order, those named
     * curatedSlotItem; no matches gives an empty list. The local list shadows the data field.
     */
    private List<Node> getCuratedSlotItemList(Document doc) {
        NodeList nList = doc.getElementsByTagName(FIELD_EXT_LIST);
        List<Node> data = new ArrayList<>();
        for (int i = 0; i < nList.getLength(); i++) {
            Node item = nList.item(i);
            NamedNodeMap attributes = item.getAttributes();
            if (attributes != null) {
                Node name = attributes.getNamedItem(FIELD_NAME);
                if ((name != null) && (!TextUtils.isEmpty(name.getNodeValue()))) {
                    String nodeValue = name.getNodeValue();
                    if (nodeValue.equals(FIELD_ITEM)) {
                        data.add(item);
                    }
                }
            }
        }
        return data;
    }
}
