/*
 * Connects the watch face screens to the host manager service. It reads watch face lists, orders,
 * categories, promotions and per-face custom settings from HostManagerInterface, and writes
 * settings and orders back. Stored custom settings travel as compressed JSON byte arrays:
 * getClockCustomSettingData decodes them with Gson and setCustomSettingData encodes them the same
 * way. When the watch lacks new watch face support, or the host holds no settings for a face, the
 * settings come from SettingsParser through the public Tizen4 fields instead. Host callbacks (the
 * on... methods) become numbered events that EventHandlerManager passes to the listeners added
 * with registListener, and setContext must run first because it caches the context and device id
 * those calls use.
 */
package com.samsung.android.gearoplugin.watchface.modelclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.eventhandler.EventHandlerManager;
import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventListener;
import com.samsung.android.hostmanager.aidl.Attribute;
import com.samsung.android.hostmanager.aidl.CategoryList;
import com.samsung.android.hostmanager.aidl.CategoryLists;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingByteData;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.ClockSampler;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.CommonAttribute;
import com.samsung.android.hostmanager.aidl.CommonColorAttribute;
import com.samsung.android.hostmanager.aidl.ImageLayer;
import com.samsung.android.hostmanager.aidl.ImageSelection;
import com.samsung.android.hostmanager.aidl.ResultDataAll;
import com.samsung.android.hostmanager.aidl.ResultExtraInfo;
import com.samsung.android.hostmanager.aidl.SettingItems;
import com.samsung.android.hostmanager.aidl.SettingsAppInfo;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.watchface.ThirdWatchfaceCustomSettingInfoData;
import com.samsung.android.hostmanager.watchface.common.MakeResultDocument;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All mutable state (context, device id, Tizen4 fields, category cache) lives on the object, so
 * every caller sharing the getInstance object sees every other caller's changes.
 */
public class WFModelManager {
    private static final String TAG = WFModelManager.class.getSimpleName();
    /**
     * Created lazily by getInstance; stays null until the first call.
     */
    private static WFModelManager instance = null;
    private Context mContext = null;
    /**
     * Set only in setContext: the connected device id, or else the last disconnected one read from
     * the database. It stays null before setContext runs, and methods such as setSortByRecent and
     * setIdleWatchFaceToGear pass it on as is.
     */
    private String mDeviceId = null;
    /**
     * Built once in the constructor. Each on... callback below reports through it as
     * invokeSelfListener(event, status) or invokeSelfListener(event, status, data).
     */
    private EventHandlerManager mEventHandlerManager = null;

    /**
     * Package name to category title. getWatchfaceCategoryTitle fills it, and it only ever holds
     * titles that were actually found.
     */
    private HashMap<String, String> watchfaceCategoryMap = new HashMap<>();
    
    
    /**
     * Checks for null before and after taking the class lock, so two threads racing on the first
     * call still build only one instance.
     */
    public static WFModelManager getInstance() {
        if (instance == null) {
            synchronized (WFModelManager.class) {
                if (instance == null) {
                    instance = new WFModelManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Each instance builds its own EventHandlerManager, so listeners added to one instance are not
     * reached by callbacks on another.
     */
    public WFModelManager() {
        WFLog.i(TAG, "WFModelManager");
        mEventHandlerManager = new EventHandlerManager();
    }

    public static boolean BLOCK_CUSTOMIZE_BUTTON = false;
    

    /**
     * Builds an XML document of the chosen settings and sends it to the watch with message code
     * 1310 under the "watchface" type. The root is an Application element carrying the app type,
     * with PackageName and DisplayName children, followed by the setting results. Nothing is sent
     * when the app info, the item list or the preview info is missing, or when the XML builder
     * cannot be created.
     */
    public void makeSelecedDataToSendGear(ClockCustomSettingData clockCustomSettingData) {
        org.w3c.dom.Document document = null;

        try {
            SettingsAppInfo info= clockCustomSettingData.getSettingsAppInfo();
            if(info ==null){
                return;
            }
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            document = dBuilder.newDocument();
            // The root must be appended to the document before the builders below add children to
            // it.
            org.w3c.dom.Element rootElement = document.createElement("Application");
            document.appendChild(rootElement);
            rootElement.setAttribute("type", info.getType());
            WFLog.d(TAG, "makeSelectionData() - ATTRIBUTE_NAME_TYPE" + info.getType());

            // set packageName
            org.w3c.dom.Element packageNameEle = document.createElement("PackageName");
            packageNameEle.setTextContent(clockCustomSettingData.getSettingsAppInfo().getPackageName());
            rootElement.appendChild(packageNameEle);
            WFLog.d(TAG, "makeSelectionData() - TAG_PACKAGE_NAME" + info.getPackageName());

            // set displayName
            org.w3c.dom.Element displayNameEle = document.createElement("DisplayName");
            displayNameEle.setTextContent(clockCustomSettingData.getSettingsAppInfo().getDisplayName());
            rootElement.appendChild(displayNameEle);
            WFLog.d(TAG, "makeSelectionData() - TAG_DISPLAY_NAME" + clockCustomSettingData.getSettingsAppInfo().getDisplayName());

            // make resultdata from getSettingItems
            if (clockCustomSettingData.getSettingsItemInfoList().getItemList() == null) {
                return;
            }

            if (clockCustomSettingData.getSettingsClockPreviewInfo() == null)
                return;

            // Shuffle faces, and faces whose preview version WatchFaceUtil.matchVersion accepts,
            // use the V2 layout, which needs only the item list. Every other face uses V1, which
            // also takes the preview info.
            if(WatchfaceUtils.isShuffleWatchface(clockCustomSettingData.getSettingsAppInfo().getPackageName()) || WatchFaceUtil.matchVersion(clockCustomSettingData.getSettingsClockPreviewInfo().getPreviewVersion())){
                MakeResultDocument.makeV2Document(document, rootElement, clockCustomSettingData.getSettingsItemInfoList().getItemList());
            }else{
                MakeResultDocument.makeV1Document(document, rootElement, clockCustomSettingData.getSettingsClockPreviewInfo(), clockCustomSettingData.getSettingsItemInfoList().getItemList());
            }
            // The document is serialized once for the log and once more for the send, so both
            // strings come from the same DOM.
            WFLog.e(TAG, "makeSelectionData() - result is " + toString(document));
            // The package and display names are sent as separate arguments and also appear inside
            // the XML body.
            HostManagerInterface.getInstance().sendSettingResultJSONDataFromAppForModify(mDeviceId, 1310, "watchface",
                    clockCustomSettingData.getSettingsAppInfo().getPackageName(),
                    clockCustomSettingData.getSettingsAppInfo().getDisplayName(),
                    toString(document));

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes a DOM document through an identity Transformer as indented UTF-8 XML text,
     * including the XML declaration that the transformer writes by default.
     */
    public static String toString(org.w3c.dom.Document document) {
        try {
            StringWriter sw = new StringWriter();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(document), new StreamResult(sw));
            return sw.toString();
        } catch (Exception ex) {
            // Any transform or configuration failure is rethrown unchecked, so callers never
            // receive a partial or null string.
            throw new RuntimeException("Error converting to String", ex);
        }
    }

    /**
     * Must run before the other instance methods that read mContext or mDeviceId.
     */
    public void setContext(Context context) {
        mContext = context;

        // This prefers the live connection. With no connection, the last disconnected device
        // recorded for this app's package is used, so settings screens still resolve a device.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(mContext, mContext.getPackageName());
        }
        // Both preview actions are registered, but the receiver below reacts only to the success
        // action. The failed action is just logged.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE");
        intentFilter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED");
        // The receiver unregisters itself after the first success broadcast, so a later setContext
        // call is needed to listen again.
        mContext.registerReceiver(mResourceTransferCompleteReceiver, intentFilter);
        WFLog.dw(TAG, "setContext - " + mDeviceId);
    }

    public boolean isHostAvailable() {
        return HostManagerInterface.getInstance().IsAvailable();
    }

    /**
     * A null handler or listener is silently ignored, so nothing is registered.
     */
    public void registListener(BaseEventHandler clockEventHandler, BaseEventListener listener) {
        if (clockEventHandler != null && listener != null) {
            mEventHandlerManager.add(clockEventHandler, listener);
        }
    }

    public void unregistListener(BaseEventHandler clockEventHandler) {
        if (clockEventHandler != null) {
            mEventHandlerManager.remove(clockEventHandler);
        }
    }
    
    /**
     * Removes every registered handler at once. The null check never matters after construction,
     * since the constructor always sets the manager.
     */
    public void unregistListenerAll() {
        if (mEventHandlerManager != null) {
            mEventHandlerManager.removeAll();
        }
    }

    /**
     * Unlike most methods here, this looks up the current device id from the context on each call
     * rather than using mDeviceId. It may return null, which is passed straight to the caller.
     */
    public ArrayList<ClocksSetup> getWatchFaceListWithUpdateInfo() {
        String deviceID = HostManagerUtils.getCurrentDeviceID(mContext);
        ArrayList<ClocksSetup> watchFaceList = HostManagerInterface.getInstance().getWatchFaceListWithUpdateInfo(deviceID);

        if (watchFaceList != null) {
            WFLog.d(TAG, "getWatchFaceList " + watchFaceList.size());
        }
        return watchFaceList;
    }

    public ClocksSetup getIdleWatchFace() {
        ClocksSetup item = HostManagerInterface.getInstance().getIdleWatchFace();
        if (item != null) {
            WFLog.i(TAG, "getIdleWatchFace  : " + item.getPackageName());
        } else {
            WFLog.e(TAG, "getIdleWatchFace null !!");
        }
        return item;
    }

    public ClocksSetup getWatchFace(String clockName) {
        ClocksSetup item = HostManagerInterface.getInstance().getWatchFace(clockName);
        return item;
    }

    /**
     * Never returns null: a missing list from the host becomes a new empty list, so callers can
     * iterate without checking.
     */
    public ArrayList<ClocksOrderSetup> getWatchFaceOrderList() {
        ArrayList<ClocksOrderSetup> watchFaceOrderList = HostManagerInterface.getInstance().getWatchFaceOrderList();
        if (watchFaceOrderList == null) {
            watchFaceOrderList = new ArrayList<>();
        } else {
            WFLog.d(TAG, "getWatchFaceOrderList " + watchFaceOrderList.size());
        }
        return watchFaceOrderList;
    }

    /**
     * Same null-to-empty rule as the shown order list.
     */
    public ArrayList<ClocksOrderSetup> getHiddenWatchFaceOrderList() {
        ArrayList<ClocksOrderSetup> watchFaceHiddenOrderList = HostManagerInterface.getInstance().getHiddenWatchFaceOrderList();

        if (watchFaceHiddenOrderList == null) {
            watchFaceHiddenOrderList = new ArrayList<>();
        } else {
            WFLog.d(TAG, "getHiddenWatchFaceOrderList " + watchFaceHiddenOrderList.size());
        }
        return watchFaceHiddenOrderList;
    }

    /**
     * Unlike the order lists, this can return null. getWatchfaceCategoryTitle relies on that null
     * to skip its search.
     */
    public ArrayList<CategoryLists> getWatchFaceCategoryLists() {
        ArrayList<CategoryLists> categoryLists = HostManagerInterface.getInstance().getWatchFaceCategoryLists();

        if (categoryLists != null) {
            WFLog.d(TAG, "getWatchFaceCategoryLists size : "
                    + categoryLists.size());
        } else {
            WFLog.e(TAG, "getWatchFaceCategoryLists null!!!!!");
        }
        return categoryLists;
    }

    /**
     * Reads a boolean from a preference file whose name ClockUtils derives from the cached device
     * id, so the setting is kept per watch.
     */
    public Boolean getSortByRecent() {
        String deviceId = mDeviceId;
        String filePath = ClockUtils.getWatchfacePrefFileName(deviceId);

        boolean isSortByRecent = HostManagerInterface.getInstance().getPreBooleanWithFilename(deviceId, filePath,
                GlobalConst.PREF_IS_WATCHFACE_RECENTS_REORDER_SELECTED_KEY);
        WFLog.d(TAG, "getWatchFaceOrderType() - " + isSortByRecent);
        return isSortByRecent;
    }

    /**
     * Writes the same file and key that getSortByRecent reads.
     */
    public void setSortByRecent(Boolean b) {
        String deviceId = mDeviceId;
        String filePath = ClockUtils.getWatchfacePrefFileName(deviceId);
        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(deviceId, filePath,
                GlobalConst.PREF_IS_WATCHFACE_RECENTS_REORDER_SELECTED_KEY, b);
    }

    /**
     * This API sets a new watchaface order to the Galaxywearable
     * 
     * @param shownclocksOrderSetupList
     *            list is used to set ClockOrders preference in the Galaxywearable
     * @param hiddenclocksOrderSetupList
     *            list is used to set HiddenClockOrders preference in the Galaxywearable
     */
    public void setWatchfaceOrderHiddenOrderToDevice(List<ClocksOrderSetup> shownclocksOrderSetupList, List<ClocksOrderSetup> hiddenclocksOrderSetupList) {
        // The shown and hidden lists are stored first, and message 1305 is then sent with no
        // payload. sendUnHideReqeust repeats these two steps, but with a freshly looked-up device
        // id.
        HostManagerInterface.getInstance().setClocksOrderSetup(mDeviceId, shownclocksOrderSetupList, hiddenclocksOrderSetupList);
        HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId, 1305, null);
    }

    public void setIdleWatchFaceToGear(String watchfaceName) {
        WFLog.d(TAG, "setIdleWatchFaceToGear " + watchfaceName);
        HostManagerInterface.getInstance().setIdleWatchFaceToGear(mDeviceId, watchfaceName);
    }

    /**
     * The argument 6 is passed through unchanged to the host call.
     */
    public ArrayList<WatchFacePromotion> getWatchFacePromotionData() {
        return HostManagerInterface.getInstance().getWatchFacePromotionData(6);
    }

    /**
     * Returns null when the host has no bytes for the package. Otherwise the bytes are
     * decompressed to JSON and mapped onto ThirdWatchfaceCustomSettingInfoData with a plain Gson.
     */
    public ThirdWatchfaceCustomSettingInfoData get3rdWatchfaceSettingItems(String packageName) {
        WFLog.i(TAG, "get3rdWatchfaceSettingItems : " + packageName);
        byte[] settingItems = HostManagerInterface.getInstance().getBytesSettingItemList(packageName);
        ThirdWatchfaceCustomSettingInfoData data = null;

        if (settingItems != null) {
            WFLog.i(TAG, "get3rdWatchfaceSettingItems decompress");
            // The whole decompressed JSON is written to the info log.
            String jsonString = WatchfaceUtils.decompress(settingItems);
            WFLog.i(TAG, "get3rdWatchfaceSettingItems jsonString : " + jsonString);
            Gson gson = new Gson();
            data = gson.fromJson(jsonString, ThirdWatchfaceCustomSettingInfoData.class);
            WFLog.i(TAG, "get3rdWatchfaceSettingItems change to gson");

            // Every selection's progress index is reset to -1, so no selection starts out marked
            // as in progress, whatever the stored JSON held.
            if (data != null && data.getSelections() != null && !data.getSelections().isEmpty()) {
                for (int i = 0; i < data.getSelections().size(); i++) {
                    data.getSelections().get(i).setOnProgressUpdateIndex(-1);
                }
            }
        }
        return data;
    }

    /**
     * Public and shared by every user of this instance. getClockCustomSettingData replaces
     * prevInfoTizen4 and itemInfoListTize4 before parsing on newer watches, and setParsedSettings
     * hands these same objects out, not copies.
     */
    public SettingsAppInfo appInfoTizen4 = null;
    public SettingsClockPreviewInfo prevInfoTizen4 = new SettingsClockPreviewInfo();
    public ArrayList<SettingsItemInfo> itemInfoListTize4 = null;
    public ClockSampler clockSampler = new ClockSampler();

    /**
     * Clears and drops the sampler and the app info only. The preview info and item list keep
     * their values until the next parse path replaces them.
     */
    public void clearWFModelTizen4Data() {
        if (clockSampler != null) {
            clockSampler.clear();
            clockSampler = null;
        }
        appInfoTizen4 = null;
    }

    /** The settings that SettingsParser last read (the Tizen4 fields) put on customSettingData. */
    private ClockCustomSettingData setParsedSettings(ClockCustomSettingData customSettingData) {
        customSettingData.setSettingsClockPreviewInfo(prevInfoTizen4);

        // A new SettingItems wrapper is made on each call, but it wraps the shared
        // itemInfoListTize4 list itself.
        SettingItems itemsList = new SettingItems();
        itemsList.setItemList(itemInfoListTize4);

        customSettingData.setSettingsItemInfoList(itemsList);
        // The sampler is attached only when the parser reports sampler support. Otherwise the
        // result keeps whatever sampler the passed object already had.
        if (SettingsParser.getInstance().isSupportSampler()){
            customSettingData.setClockSampler(clockSampler);
        }

        customSettingData.setSettingsAppInfo(appInfoTizen4);

        return customSettingData;
    }

    /**
     * Returns a ClockCustomSettingData and never null. It may be empty, for example when no idle
     * face is known or the host has neither stored data nor the face.
     */
    public ClockCustomSettingData getClockCustomSettingData(String packageName) {
        WFLog.i(TAG, "getClockCustomSettingData : " + packageName);
        ClockCustomSettingData customSettingData = new ClockCustomSettingData();

        // This branch ignores packageName and always parses the watch's current idle face.
        if (!WatchfaceUtils.isNewWatchfaceSupport(mDeviceId)) { // if tizen4 watchface, not support new feature.
            ClocksSetup selectedClockSetup = ClockUtils.getIdleClockSetup(mContext);

            if (selectedClockSetup == null) {
                WFLog.e(TAG, "idleClockSetup is null. Returning ...");
                return customSettingData;
            }

            SettingsParser settingsParser = SettingsParser.getInstance();
            settingsParser.parseXML(mContext, selectedClockSetup);

            // The names are set on the parser's own app info object, but the result below carries
            // appInfoTizen4 (setParsedSettings), not the parser's object.
            settingsParser.getSettingsAppInfo().setPackageName(selectedClockSetup.getPackageName());
            settingsParser.getSettingsAppInfo().setDisplayName(selectedClockSetup.getClockName());

            return setParsedSettings(customSettingData);
        }

        // From here on the watch supports new watch faces, and the host's stored, compressed
        // settings for the package are preferred.
        ClockCustomSettingByteData data = HostManagerInterface.getInstance().getClockCustomSettingByteData(packageName);

        // Until the face is first customised the host holds no settings of it: they come from the
        // face's settings XML (with its result XML) as the watch sent them, read as for older watches,
        // into new objects: a parse clears the ones that an open screen (the menu, the preview) holds.
        ClocksSetup face = HostManagerInterface.getInstance().getWatchFace(packageName);
        // Triggers only when the preview bytes are missing and the face is known. If parseXML
        // returns false, the code falls through and still decodes whatever other parts data holds.
        if ((data == null || data.getSettingPreviewInfoByteArray() == null) && face != null) {
            prevInfoTizen4 = new SettingsClockPreviewInfo();
            itemInfoListTize4 = new ArrayList<>();
            if (SettingsParser.getInstance().parseXML(mContext, face)) {
                return setParsedSettings(customSettingData);
            }
        }

        // Each part is decoded on its own, so a record missing, say, the sampler bytes still
        // yields preview info and items. The parts that are absent are left unset on the result.
        if (data != null) {
            if (data.getSettingPreviewInfoByteArray() != null) {
                String s = WatchfaceUtils.decompress(data.getSettingPreviewInfoByteArray());
                WFLog.i(TAG, "getClockCustomSettingData make gson previewInfo=" + s);
                Gson gson = new Gson();
                // The preview info uses a plain Gson, while items, sampler and extra info use
                // WatchFaceUtil.getInterfaceGson(). setCustomSettingData encodes with the same
                // pairing, and the two must stay matched.
                SettingsClockPreviewInfo previewInfo = gson.fromJson(s, SettingsClockPreviewInfo.class);
                WFLog.i(TAG, "getClockCustomSettingData make gson done");
                customSettingData.setSettingsClockPreviewInfo(previewInfo);
            }

            if (data.getSettingInfoListByteArray() != null) {
                String s = WatchfaceUtils.decompress(data.getSettingInfoListByteArray());
                WFLog.i(TAG, "getClockCustomSettingData make gson infoList=" + s);
                SettingItems itemsList = WatchFaceUtil.getInterfaceGson().fromJson(s, SettingItems.class);
                customSettingData.setSettingsItemInfoList(itemsList);

            }

            if (data.getClockSamplerByteArray() != null) {
                String s = WatchfaceUtils.decompress(data.getClockSamplerByteArray());
                WFLog.i(TAG, "getClockCustomSettingData make sampler gson " + s);
                ClockSampler sampler = WatchFaceUtil.getInterfaceGson().fromJson(s, ClockSampler.class);
                WFLog.i(TAG, "getClockCustomSettingData make gson done");
                customSettingData.setClockSampler(sampler);
            }

            if (data.getResultExtraInfoData() != null) {
                String s = WatchfaceUtils.decompress(data.getResultExtraInfoData());
                WFLog.i(TAG, "getClockCustomSettingData make extra info gson " + s);
                ResultExtraInfo extraInfo = WatchFaceUtil.getInterfaceGson().fromJson(s, ResultExtraInfo.class);
                WFLog.i(TAG, "getClockCustomSettingData make gson done");
                customSettingData.setResultExtraInfo(extraInfo);
            }

            // App info is copied across as an object, not decoded from bytes. It must be read
            // before data.clear() below.
            customSettingData.setSettingsAppInfo(data.getSettingsAppInfo());

            // Called only after every needed part has been copied out of data.
            data.clear();
        }

        WFLog.i(TAG, "getClockCustomSettingData done");
        return customSettingData;
    }


    /**
     * Returns null when the element has no name attribute. Callers skip nulls, so such an
     * Attribute element is dropped rather than failing the parse.
     */
    private Attribute parseAttribute(Element attrElem) {
        Attribute attribute = null;

        if (!attrElem.hasAttribute("name")) {
            com.samsung.android.hostmanager.watchface.common.WFLog.pushLog("Attr(err=no 'name' attribute)");
            return attribute;
        }

        String name = attrElem.getAttribute("name");
        com.samsung.android.hostmanager.watchface.common.WFLog.pushLog("Attr(" + name + ")");

        attribute = new Attribute(name);

        return attribute;
    }

    /**
     * Reads an ImageSelection element into an ImageSelection built from its img attribute, with an
     * optional color. Its Attribute children are added in document order.
     */
    private ImageSelection parseImageSelection(Element selectElem) {
        com.samsung.android.hostmanager.watchface.common.WFLog.pushLog("ImageSelection");

        String img = selectElem.getAttribute("img"); //image_name
        ImageSelection selection = new ImageSelection(img);

        if (selectElem.hasAttribute("color")) {
            String color = selectElem.getAttribute("color");
            selection.setColor(color);
            com.samsung.android.hostmanager.watchface.common.WFLog.pushLog("(color="+color+")");
        }

        com.samsung.android.hostmanager.watchface.common.WFLog.pushLog(" : {");

        // Only Element children count, so whitespace text and comments between tags are skipped.
        // isFirst puts ", " between logged children and not before the first, giving a trace like
        // ImageSelection(color=x) : {Attr(a), Attr(b)}.
        NodeList nodeList = selectElem.getChildNodes();
        int nodeLen = nodeList.getLength();
        boolean isFirst = true;

        for (int i = 0; i < nodeLen; i++) {
            Node iNode = nodeList.item(i);

            if (iNode instanceof Element) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    com.samsung.android.hostmanager.watchface.common.WFLog.pushLog(", ");
                }

                Element iElement = (Element) iNode;
                String iNodeName = iElement.getTagName();
                // Tags other than Attribute fall through the switch and are ignored without a log
                // entry.
                switch (iNodeName) {
                    case "Attribute": {
                        Attribute attribute = parseAttribute(iElement);

                        if (attribute != null) {
                            selection.addAttribute(attribute);
                        }
                    }
                    break;
                }
            }
        }

        com.samsung.android.hostmanager.watchface.common.WFLog.pushLog("}");

        return selection;
    }

    /**
     * Same walk as parseImageSelection, but with no attributes of its own. It always returns an
     * object, which may hold no attributes.
     */
    private CommonAttribute parseCommonAttribute(Element commonAttrElem) {
        com.samsung.android.hostmanager.watchface.common.WFLog.pushLog("CommonAttr: {");

        CommonAttribute commonAttribute = new CommonAttribute();

        NodeList nodeList = commonAttrElem.getChildNodes();
        int nodeLen = nodeList.getLength();
        boolean isFirst = true;

        for (int i = 0; i < nodeLen; i++) {
            Node iNode = nodeList.item(i);

            if (iNode instanceof Element) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    com.samsung.android.hostmanager.watchface.common.WFLog.pushLog(", ");
                }

                Element iElement = (Element) iNode;
                String iNodeName = iElement.getTagName();
                switch (iNodeName) {
                    case "Attribute": {
                        Attribute attribute = parseAttribute(iElement);

                        if (attribute != null) {
                            commonAttribute.addAttribute(attribute);
                        }
                    }
                    break;
                }
            }
        }

        com.samsung.android.hostmanager.watchface.common.WFLog.pushLog("}");

        return commonAttribute;
    }

    /**
     * Needs a color attribute. Without one it logs an error and returns null, and
     * parseCommonAttributes then leaves it out.
     */
    private CommonColorAttribute parseCommonColorAttribute(Element commonColorAttrElem) {
        if (!commonColorAttrElem.hasAttribute("color")) {
            com.samsung.android.hostmanager.watchface.common.WFLog.pushLog("CommonColorAttr(err=no 'color' attribute)");
            return null;
        }

        String color = commonColorAttrElem.getAttribute("color");
        com.samsung.android.hostmanager.watchface.common.WFLog.pushLog("CommonColorAttr(" + color + ") : {");

        CommonColorAttribute commonColorAttribute = new CommonColorAttribute(color);

        NodeList nodeList = commonColorAttrElem.getChildNodes();
        int nodeLen = nodeList.getLength();
        boolean isFirst = true;

        for (int i = 0; i < nodeLen; i++) {
            Node iNode = nodeList.item(i);

            if (iNode instanceof Element) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    com.samsung.android.hostmanager.watchface.common.WFLog.pushLog(", ");
                }

                Element iElement = (Element) iNode;
                String iNodeName = iElement.getTagName();
                switch (iNodeName) {
                    case "Attribute": {
                        Attribute attribute = parseAttribute(iElement);

                        if (attribute != null) {
                            commonColorAttribute.addAttribute(attribute);
                        }
                    }
                    break;
                }
            }
        }

        com.samsung.android.hostmanager.watchface.common.WFLog.pushLog("}");

        return commonColorAttribute;
    }

    /**
     * Collects CommonAttribute and CommonColorAttribute children in document order. The color
     * variant fits in the same list because it is a CommonAttribute subtype. Children that fail to
     * parse, and unknown tags, are left out.
     */
    private ArrayList<CommonAttribute> parseCommonAttributes(Element commonAttrsElem) {
        com.samsung.android.hostmanager.watchface.common.WFLog.pushLog("CommonAttrs: {");

        ArrayList<CommonAttribute> commonAttributes = new ArrayList<>();
        NodeList nodeList = commonAttrsElem.getChildNodes();
        int nodeLen = nodeList.getLength();
        boolean isFirst = true;

        for (int i = 0; i < nodeLen; i++) {
            Node iNode = nodeList.item(i);

            if (iNode instanceof Element) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    com.samsung.android.hostmanager.watchface.common.WFLog.pushLog(", ");
                }

                Element iElement = (Element) iNode;
                String iNodeName = iElement.getTagName();
                switch (iNodeName) {
                    case "CommonAttribute": {
                        CommonAttribute attr = parseCommonAttribute(iElement);

                        if (attr != null) {
                            commonAttributes.add(attr);
                        }
                    }
                    break;

                    case "CommonColorAttribute": {
                        CommonColorAttribute attr = parseCommonColorAttribute(iElement);

                        if (attr != null) {
                            commonAttributes.add(attr);
                        }
                    }
                    break;
                }
            }
        }

        com.samsung.android.hostmanager.watchface.common.WFLog.pushLog("}");

        return commonAttributes;
    }

    /**
     * Public entry of the layer parse. It returns null when the name attribute is missing, and
     * otherwise a layer whose selections are built from its child elements as below.
     */
    public ImageLayer parseImageLayer(Element imageLayerElem) {
        ImageLayer imageLayer = null;

        if (!imageLayerElem.hasAttribute("name")) {
            com.samsung.android.hostmanager.watchface.common.WFLog.pushLog("ImageLayer(err=no 'name' attribute)");
            return imageLayer;
        }

        String name = imageLayerElem.getAttribute("name");
        com.samsung.android.hostmanager.watchface.common.WFLog.pushLog("ImageLayer("+name);

        imageLayer = new ImageLayer(name);

        // Each size and position attribute is optional, and one whose text WatchFaceUtil.toFloat
        // cannot turn into a value (null) is skipped. The layer then keeps its default for that
        // field.
        if (imageLayerElem.hasAttribute("width")) {
            Float w = WatchFaceUtil.toFloat(imageLayerElem.getAttribute("width"));
            if (w != null) {
                imageLayer.setWidth(w);
                com.samsung.android.hostmanager.watchface.common.WFLog.pushLog(", w=" + w);
            }
        }

        if (imageLayerElem.hasAttribute("height")) {
            Float h = WatchFaceUtil.toFloat(imageLayerElem.getAttribute("height"));
            if (h != null) {
                imageLayer.setHeight(h);
                com.samsung.android.hostmanager.watchface.common.WFLog.pushLog(", h=" + h);
            }
        }

        if (imageLayerElem.hasAttribute("left")) {
            Float x = WatchFaceUtil.toFloat(imageLayerElem.getAttribute("left"));
            if (x != null) {
                imageLayer.setLeft(x);
                com.samsung.android.hostmanager.watchface.common.WFLog.pushLog(", l=" + x);
            }
        }

        if (imageLayerElem.hasAttribute("top")) {
            Float y = WatchFaceUtil.toFloat(imageLayerElem.getAttribute("top"));
            if (y != null) {
                imageLayer.setTop(y);
                com.samsung.android.hostmanager.watchface.common.WFLog.pushLog(", t=" + y);
            }
        }

        if (imageLayerElem.hasAttribute("mode")) {
            String mode = imageLayerElem.getAttribute("mode");
            if (mode != null) {
                imageLayer.setImageMode(mode);
                com.samsung.android.hostmanager.watchface.common.WFLog.pushLog(", m=" + mode);
            }
        }

        com.samsung.android.hostmanager.watchface.common.WFLog.pushLog(") : {");

        NodeList nodeList = imageLayerElem.getChildNodes();
        int nodeLen = nodeList.getLength();

        // This stays null unless a CommonAttributes child appears. If several appear, the last one
        // replaces the earlier ones.
        ArrayList<CommonAttribute> commonAttributes = null;
        ArrayList<ImageSelection> imageSelections = new ArrayList<>();
        boolean isFirst = true;

        for (int i = 0; i < nodeLen; i++) {
            Node iNode = nodeList.item(i);

            if (iNode instanceof Element) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    com.samsung.android.hostmanager.watchface.common.WFLog.pushLog(", ");
                }

                Element iElement = (Element) iNode;
                String iNodeName = iElement.getTagName();
                switch (iNodeName) {
                    case "CommonAttributes":
                        commonAttributes = parseCommonAttributes(iElement);
                        break;

                    case "ImageSelection":
                        ImageSelection selection = parseImageSelection(iElement);

                        if (selection != null) {
                            imageSelections.add(selection);
                        }
                        break;
                }
            }
        }

        // With 3 parsed selections and 2 common attributes, the layer receives 6 copies, ordered
        // selection by selection, and the log ends "} * CommonAttrs(6)". An empty CommonAttributes
        // element still takes this branch, so the layer then gets no selections at all.
        if (commonAttributes != null) {
            // each selection is combined with every common attribute
            for (ImageSelection iis : imageSelections) {
                for (CommonAttribute commonAttribute : commonAttributes) {
                    ImageSelection newIis = commonAttribute.copy(iis);
                    imageLayer.addImageSelection(newIis);
                }
            }

            com.samsung.android.hostmanager.watchface.common.WFLog.pushLog("} * CommonAttrs("+imageLayer.getImageSelections().size()+")");

        } else {
            for (ImageSelection iis: imageSelections) {
                imageLayer.addImageSelection(iis);
            }

            com.samsung.android.hostmanager.watchface.common.WFLog.pushLog("}");
        }

        return imageLayer;
    }


    public synchronized void onNotifyWatchFaceChanged(int statuscode) {
        // maps the watch message code to the list change status; unknown codes are passed on as -1
        int changeStatus = -1;
        switch (statuscode) {
            case 1003:
                changeStatus = 4;
                break;
            case 1004:
                changeStatus = 2;
                break;
            case 1005:
                changeStatus = 5;
                break;
            case 1006:
                changeStatus = 6;
                break;
            case 1007:
                changeStatus = 3;
                break;
            case 1008:
                changeStatus = 7;
                break;
            case 1009:
                changeStatus = 8;
                break;
        }
        // For example, code 1004 dispatches event 1 with status 2, the same status
        // onWatchFaceIconUpdatedWearable uses, and an unlisted code such as 1010 dispatches event
        // 1 with status -1. Event 1 also receives status 0, 1 and 9 from the list, idle and order
        // callbacks below.
        mEventHandlerManager.invokeSelfListener(1, changeStatus);
    }

    public void onLocaleChanged() {
        mEventHandlerManager.invokeSelfListener(3, 0);
    }

    /**
     * For my-style faces, the customize preference is marked true before listeners hear event 4,
     * so a listener that reads it sees the new value.
     */
    public void onDetailSettingChanged(String packageName) {
        if(WatchfaceUtils.isMyStyleWatchface(packageName)){
            WatchfaceUtils.updateCustomizeValuePref(packageName,mContext,mDeviceId,true);
        }
        mEventHandlerManager.invokeSelfListener(4, 0, packageName);
    }

    public void onWatchfaceUninstallComplete(String listData) {
        mEventHandlerManager.invokeSelfListener(5, 0, listData);
    }

    public void onWatchfaceInstallComplete(String listData) {
        mEventHandlerManager.invokeSelfListener(12, 0, listData);
    }

    public void onWatchfacesSettingsUpdated() {
        mEventHandlerManager.invokeSelfListener(10, 0);
    }

    /**
     * Two events fire in order: event 1 with status 1, then event 11, both carrying the package
     * name.
     */
    public synchronized void onIdleWatchFaceUpdated(String watchfacepackage) {
        WFLog.i(TAG, "onIdleWatchFaceUpdated : " + watchfacepackage);
        mEventHandlerManager.invokeSelfListener(1, 1, watchfacepackage);
        mEventHandlerManager.invokeSelfListener(11, 0, watchfacepackage);
    }

    public synchronized void onWatchFaceIconUpdatedWearable(String watchfacepackage) {
        WFLog.i(TAG, "onWatchFaceIconUpdatedWearable : " + watchfacepackage);
        mEventHandlerManager.invokeSelfListener(1, 2, watchfacepackage);
    }
    
    public synchronized void onNewWatchFaceListChanged(String listData) {
        WFLog.i(TAG, "onNewWatchFaceListChanged");
        mEventHandlerManager.invokeSelfListener(13, 0, listData);
    }

    /**
     * The screenshot bytes go out as event 8. Event 9 with status 1 follows, while
     * on3rdWatchFaceStylizeItemReceived uses event 9 with status 0.
     */
    public synchronized void onScreenshotReceived(byte[] data) {
        WFLog.i(TAG, "onScreenshotReceived : ");
        mEventHandlerManager.invokeSelfListener(8, 0, data);
        mEventHandlerManager.invokeSelfListener(9, 1);
    }

    public synchronized void on3rdWatchFaceStylizeItemReceived(String selectedStylizeBitmapFileName) {
        WFLog.i(TAG, "on3rdWatchFaceStylizeItemReceived : " + selectedStylizeBitmapFileName);
        mEventHandlerManager.invokeSelfListener(9, 0, selectedStylizeBitmapFileName);
    }

    /**
     * Event 1 with status 0 fires before event 2 delivers the list itself.
     */
    public synchronized void onWatchFaceListUpdated(ArrayList<ClocksSetup> clocksSetupList) {
        WFLog.i(TAG, "onClockListUpdated - " + clocksSetupList);
        mEventHandlerManager.invokeSelfListener(1, 0);
        mEventHandlerManager.invokeSelfListener(2, 0, clocksSetupList);
    }

    /**
     * Like onWatchFaceListUpdated, but with status 9 on event 1 and status 1 on event 2, so
     * listeners can tell the order list from the face list.
     */
    public synchronized void onWatchFaceOrderListUpdated(ArrayList<ClocksOrderSetup> clocksOrderSetupList) {
        WFLog.i(TAG, "onWatchFaceOrderListUpdated - " + clocksOrderSetupList);
        mEventHandlerManager.invokeSelfListener(1, 9);
        mEventHandlerManager.invokeSelfListener(2, 1, clocksOrderSetupList);
    }

    public synchronized void onWatchFacePromotionUpdated() {
        WFLog.i(TAG, "onWatchFacePromotionUpdated");
        mEventHandlerManager.invokeSelfListener(6, 0);
    }

    /**
     * The reverse of the decode in getClockCustomSettingData. Preview, items and sampler are
     * always encoded and stored, and extra info only when present. A null data object stops here
     * with an error log.
     */
    public void setCustomSettingData(ClockCustomSettingData clockCustomSettingData, String packageName) {
        if (clockCustomSettingData == null) {
            WFLog.e(TAG, "setCustomSettingData WatchFace settings data is null");
            return;
        }
        SettingsClockPreviewInfo previewInfo = clockCustomSettingData.getSettingsClockPreviewInfo();
        SettingItems itemsList = clockCustomSettingData.getSettingsItemInfoList();
        ClockSampler sampler = clockCustomSettingData.getWatchFaceSampler();
        ResultExtraInfo extraInfo = clockCustomSettingData.getResultExtraInfo();

        // Gson writes a null object as the JSON text null, so a missing preview, item list or
        // sampler is still compressed and stored as that text.
        byte[] previewInfoBytes = WatchfaceUtils.compress(new Gson().toJson(previewInfo));
        byte[] infoListBytes = WatchfaceUtils.compress(WatchFaceUtil.getInterfaceGson().toJson(itemsList));
        byte[] samplerBytes= WatchfaceUtils.compress(WatchFaceUtil.getInterfaceGson().toJson(sampler));

        ResultDataAll resultDataAll = new ResultDataAll();

        resultDataAll.setSettingPreviewInfoByteArray(previewInfoBytes);
        resultDataAll.setSettingInfoListByteArray(infoListBytes);
        resultDataAll.setSettingsResultAppInfo(clockCustomSettingData.getSettingsAppInfo());
        resultDataAll.setSamplerData(samplerBytes);

        // Extra info is optional: when it is absent, no extra-info bytes are set at all.
        if(extraInfo != null){
            resultDataAll.setResultExtraInfoData(WatchfaceUtils.compress(WatchFaceUtil.getInterfaceGson().toJson(extraInfo)));
        }

        // The host then updates its database and result XML. onDBAndResultXMLUpdated appears to be
        // the matching callback, and it raises event 7.
        HostManagerInterface.getInstance().updateDBAndResultXML(resultDataAll, packageName);
    }


    /**
     * Sends message 1304 with the face's type, package and clock name. The result file name is
     * derived from the package, so "a.b" gives "a.b_result.xml".
     */
    public void sendSettingResultInfoForModify(ClocksSetup mClocksSetup) {
        WFLog.d(TAG, "sendSettingResultInfoForModify : clocksSetup :" + mClocksSetup);
        String packageName = mClocksSetup.getPackageName();
        String resultContentFilename = packageName + "_result.xml";

        HostManagerInterface.getInstance().sendSettingResultJSONDataFromAppForModify(mDeviceId,
                1304,
                mClocksSetup.getClockType(), packageName, mClocksSetup.getClockName(), resultContentFilename);
    }


    /**
     * Forwards the two indexes with the cached device id, a null second argument and a fixed
     * package string.
     */
    public void sendStylizeInfoForModify(int candidateindex, int galleryindex) {
        WFLog.d(TAG, "sendStylizeInfoForModify ");
        HostManagerInterface.getInstance().sendStyleizeJSONDataFromAppForModify(mDeviceId, null, "com.samsung.watchface-test", candidateindex, galleryindex);
    }

    /**
     * Unlike the begin request, this passes no device id.
     */
    public void sendStylizeEndInfoForModify(String watchfacename,boolean isSelectedGallery) {
        WFLog.d(TAG, "sendStylizeEndInfoForModify : packageName :" + watchfacename + "   save : "+isSelectedGallery);
        HostManagerInterface.getInstance().sendStyleizeEndJSONDataFromAppForModify(watchfacename,isSelectedGallery);
    }

   public void sendStylizeBeginReq(String packageName) {
            WFLog.d(TAG, "sendStylizeBeginReq : packageName :" + packageName);
            HostManagerInterface.getInstance().sendStyleizeBeginReqJSONDataFromApp(mDeviceId, packageName);
    }    

    public void setAddGalleryImage(String deviceID, String watchfacename, String imageName, String imagePath) {
        HostManagerInterface.getInstance().setAddGalleryImage(deviceID,watchfacename, imageName, imagePath);
    }

    public String[] getHomeBGImageNames(String deviceId,String watchfaceId){
        WFLog.d(TAG, "getHomeBGImageNames : s :" + watchfaceId);
        return HostManagerInterface.getInstance().getHomeBGImageNames(deviceId,watchfaceId);
    }

    /**
     * The mDeviceId parameter shadows the field, so the caller's value is sent, not the cached
     * one.
     */
    public void setDeleteGalleryImage(String mDeviceId, String mHistoryBGClockName ,ArrayList<String> deletedHistoryBGList) {
        WFLog.d(TAG, "setDeleteGalleryImage");
        HostManagerInterface.getInstance().setDeleteGalleryImage(mDeviceId, mHistoryBGClockName , deletedHistoryBGList);
    }

    public void WFlogging(String tag, String message){
        HostManagerInterface.getInstance().WFlogging(tag, message);
    }

    /**
     * Event 7 carries no data. Listeners must reread settings themselves, for example through
     * getClockCustomSettingData.
     */
    public void onDBAndResultXMLUpdated() {
        WFLog.d(TAG, "onDBAndResultXMLUpdated");
        mEventHandlerManager.invokeSelfListener(7, 0);
    }

    /**
     * A null or empty device id falls back to the currently connected device.
     */
    public void requestScreenshotPrepareToGear(String deviceId,String packageName) {
        String watchDeviceId = deviceId;
        if (watchDeviceId == null || watchDeviceId.equalsIgnoreCase("")) {
            watchDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        }
        HostManagerInterface.getInstance().requestScreenshotPrepareToGear(watchDeviceId,packageName);
    }

    /**
     * Same two steps as setWatchfaceOrderHiddenOrderToDevice, but keyed by the current device id
     * looked up now, not the cached mDeviceId.
     */
    public void sendUnHideReqeust(List<ClocksOrderSetup> clocksOrderList, List<ClocksOrderSetup> hiddenclocksOrderList){
        String watchDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        HostManagerInterface.getInstance().setClocksOrderSetup(watchDeviceId, clocksOrderList, hiddenclocksOrderList);
        HostManagerInterface.getInstance().sendJSONDataFromApp(watchDeviceId, 1305, null);
    }

    /**
     * Reuses event 4, the detail-setting event, with status 1 to mark the customize screen being
     * entered from the watch.
     */
    public void onEnteredCustomizeScreenFormWatch() {
        WFLog.i(TAG, "onWatchFacePromotionUpdated");
        mEventHandlerManager.invokeSelfListener(4, 1);
    }

    /**
     * Only code 1006 raises event 14. Every other code is logged and dropped.
     */
    public void onNotifyToShareViaOnWatchFaceChanged(int statuscode) {
        WFLog.d(TAG, "onNotifyToShareViaOnWatchFaceChanged");
        switch (statuscode) {
            case 1006:
                mEventHandlerManager.invokeSelfListener(14, 0);
                break;
        }
    }

    public boolean isLoadingUiForResourceSync(){
        return HostManagerInterface.getInstance().isLoadingUiForResourceSync();
    }

    /**
     * Created as the instance is constructed and registered by setContext. It is shared across
     * calls, so registering it twice puts the same object on the context twice.
     */
    BroadcastReceiver mResourceTransferCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            WFLog.i(TAG, "mResourceTransferCompleteReceiver : " + action);

            // Unregistration comes before the event, so a listener that calls setContext again can
            // register afresh.
            if ("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE".equals(action)) {
                mContext.unregisterReceiver(this);
                mEventHandlerManager.invokeSelfListener(15, 0);
            }

        }
    };
    
    /**
     * Returns the title of the first category listing the package, caching it per package. A
     * package found in no category returns null and is not cached, so each later call searches
     * again.
     */
    public String getWatchfaceCategoryTitle(String packageName) {

        String title = watchfaceCategoryMap.get(packageName);
        // The host lists are fetched only on a cache miss. getWatchFaceCategoryLists may return
        // null, and then the search is skipped.
        ArrayList<CategoryLists> categoryLists = title == null ? WFModelManager.getInstance().getWatchFaceCategoryLists() : null;
        if (categoryLists != null) {
            for (CategoryLists list : categoryLists) {
                for (CategoryList item : list.getCategoryContentList()) {
                    if (item.getAppId().equals(packageName)) {
                        title = list.getCategoryTitle();
                        // Only a match is cached, so a category added later still shows up for
                        // packages that were missed before.
                        watchfaceCategoryMap.put(packageName, title);
                        WFLog.d(TAG, "Package Name: " + packageName + " Category Name: " + title);
                        break;
                    }
                }

                // The inner break leaves only the item loop. This check then stops the outer loop,
                // so later categories cannot overwrite the first match.
                if (title != null)
                    break;
            }
        }

        return title;
    }
}
