/*
 * Writes and copies XML and image files in a watch's device folder: per-package result files,
 * clocklist.xml, clocklist_order.xml, settings XML copies and preview PNG copies. The first
 * writeResultXML stores its arguments in fields, and makeDocument then reads those fields to build
 * the tree, so that pair must run in that order. The three list-changing writeClockListXML
 * overloads edit or extend a list of ClocksSetup entries in place. Each then calls the
 * deviceId-first overload, which rewrites clocklist.xml from the whole list. DOM trees are
 * serialized with a JAXP Transformer into paths built from WatchFaceUtil.getGMDeviceFolderFullPath
 * or SetupManager.getDataFullPath.
 */
package com.samsung.android.hostmanager.watchface.model.datafile;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.ResultExtraInfo;
import com.samsung.android.hostmanager.aidl.SettingsAppInfo;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.watchface.common.MakeResultDocument;
import com.samsung.android.hostmanager.watchface.common.WFLog;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DataFileManager {

    public static final String TAG = DataFileManager.class.getSimpleName();

    /**
     * Chunk size in bytes for each read and write in copyFileFromXML.
     */
    private static final int BUFFER = 1024;

    /**
     * These four fields hold the inputs of the most recent writeResultXML call. makeDocument reads
     * them instead of taking parameters. They keep their values after the call until the next call
     * overwrites them.
     */
    private ArrayList<SettingsItemInfo> mInfoList = null;
    private SettingsClockPreviewInfo mPreviewInfo = null;
    private SettingsAppInfo mAppInfo = null;
    ResultExtraInfo mResultExtraInfo;

    private Context mContext;

    public DataFileManager(Context context){
        mContext = context;
    }
    /**
     * Function used for making XML data
     */
    public void writeResultXML(ArrayList<SettingsItemInfo> resultList, SettingsClockPreviewInfo previewInfo,
            SettingsAppInfo appInfo, ResultExtraInfo resultExtraInfo, String packageName, String deviceId) {
        WFLog.dw(TAG, "writeResultXML()");
        // The output name is the package name plus "_result.xml". Any old file is deleted before
        // building starts, so a failure caught below leaves no result file for the package at all.
        String rootpath = WatchFaceUtil.getGMDeviceFolderFullPath(mContext, deviceId);
        File file = WatchFaceUtil.getFile(rootpath, packageName + "_result.xml");
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fo = null;
        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.newDocument();

            // The fields must be assigned before makeDocument runs, because it reads only the
            // fields.
            mInfoList = resultList;
            mPreviewInfo = previewInfo;
            mAppInfo = appInfo;
            mResultExtraInfo = resultExtraInfo;

            makeDocument(doc);

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            // Only this writer sets UTF-8 and indentation. The clock list and order writers leave
            // the transformer's default output properties.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);

            // The stream is opened only after the document is built. An exception thrown earlier
            // leaves fo null, so the finally block skips the close.
            fo = new FileOutputStream(file);
            StreamResult result = new StreamResult(fo);

            transformer.transform(source, result);
            WFLog.d(TAG, "File saved!");
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (TransformerException tfe) {
            tfe.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    ///////////////////
    //
    // make Document
    //
    /////////////////////

    private void makeDocument(Document document) {

        // mAppInfo and mPreviewInfo are dereferenced with no null check, so writeResultXML must
        // receive non-null appInfo and previewInfo.
        String packageName = mAppInfo.getPackageName();
        String displayName = mAppInfo.getDisplayName();
        mPreviewInfo.getSelectedClockType();

        // The root "Application" element carries the app type as an attribute. Its children come
        // in this order: PackageName, DisplayName, an optional FavouritesList, then the
        // layout-specific content.
        Element root = document.createElement("Application");
        document.appendChild(root);
        String type = mAppInfo.getType();
        root.setAttribute("type", type);

        Element app = document.createElement("PackageName");
        app.setTextContent(packageName);
        root.appendChild(app);

        Element display = document.createElement("DisplayName");
        display.setTextContent(displayName);
        root.appendChild(display);
        WFLog.d(TAG, "makeDocument()- mResultExtraInfo:" + mResultExtraInfo);
        // FavouritesList is emitted only when the extra info exists and its list is non-empty. For
        // example, ["a","b"] yields one FavouritesList holding two SubItem elements in list order.
        if(mResultExtraInfo !=null){
            ArrayList<String>favouritesList= mResultExtraInfo.getFavouritesList();
            WFLog.d(TAG, "favouritesList: " + favouritesList);
            if(favouritesList != null && !favouritesList.isEmpty()){
                Element favouritesItem = document.createElement("FavouritesList");

                for(String item : favouritesList){
                    Element favouritesSubItem = document.createElement("SubItem");
                    favouritesSubItem.setTextContent(item);
                    favouritesItem.appendChild(favouritesSubItem);
                }
                root.appendChild(favouritesItem);
            }
        }

        // The V2 layout is used for shuffle packages or when the preview version matches.
        // Otherwise the V1 layout is used, and it also gets the preview info.
        if (WatchFaceUtil.isShuffleWatchface(packageName)
                || WatchFaceUtil.matchVersion(mPreviewInfo.getPreviewVersion())) {
            MakeResultDocument.makeV2Document(document, root, mInfoList);
        } else {
            MakeResultDocument.makeV1Document(document, root, mPreviewInfo, mInfoList);
        }

    }

    //////////////////////////
    //
    // write clocklist.xml
    //
    //////////////////////////

    public void writeClockListXML(String deviceId, ArrayList<ClocksSetup> clocksSetupList)
            throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {

        // clocklist.xml is rebuilt from the whole list on every call, one item per entry in list
        // order. Build and transform errors are thrown to the caller.
        File file = WatchFaceUtil.getFile(WatchFaceUtil.getGMDeviceFolderFullPath(mContext, deviceId),
                "clocklist.xml");
        WFLog.i(TAG, "writeClockListXML() - filePath : " + file);
        WFLog.e(TAG, "writeClockListXML() Should update DB");
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.newDocument();
        Element root = doc.createElement("Clock");
        doc.appendChild(root);

        // Each ClocksSetup becomes an item with eleven children in a fixed order. Its three
        // boolean flags are written as the literal text "true" or "false".
        for (ClocksSetup cVo : clocksSetupList) {
            Element item = doc.createElement("item");
            root.appendChild(item);

            Element appName = doc.createElement("AppName");
            appName.setTextContent(cVo.getClockName());
            item.appendChild(appName);

            Element app = doc.createElement("PackageName");
            app.setTextContent(cVo.getPackageName());
            item.appendChild(app);

            Element className = doc.createElement("ClassName");
            className.setTextContent(cVo.getClassName());
            item.appendChild(className);

            Element iButton = doc.createElement("ImageFileName");
            iButton.setTextContent(cVo.getClockImageName());
            item.appendChild(iButton);

            Element setting = doc.createElement("SettingFileName");
            setting.setTextContent(cVo.getSettingFileName());
            item.appendChild(setting);

            Element preload = doc.createElement("PreLoad");
            preload.setTextContent(cVo.getPreloadedState() ? "true" : "false");
            item.appendChild(preload);

            Element version = doc.createElement("Version");
            version.setTextContent(cVo.getVersion());
            item.appendChild(version);

            Element shown = doc.createElement("IsShown");
            shown.setTextContent(cVo.getShownState() ? "true" : "false");
            item.appendChild(shown);

            Element appCategory = doc.createElement("AppCategory");
            appCategory.setTextContent(cVo.getAppCategory());
            item.appendChild(appCategory);

            Element clockType = doc.createElement("ClockType");
            clockType.setTextContent(cVo.getClockType());
            item.appendChild(clockType);

            Element aod = doc.createElement("supportAOD");
            aod.setTextContent(cVo.isSupportAOD() ? "true" : "false");
            item.appendChild(aod);
        }

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(doc);
        // StreamResult is given the File itself, so the transformer opens and writes the file,
        // replacing any existing content.
        StreamResult result = new StreamResult(file);

        transformer.transform(source, result);
    }

    /**
     * Always copies the settings XML. For example, srcFile "a" and dstFile "b" copy
     * create_clock_settings_xml/a_settings.xml to b_settings.xml under the setup data path. The
     * preview copy, clock_preview/Layout/watchlist/a.png to b.png, uses the device folder path
     * instead and runs only when isCopyPreview is true.
     */
    public void copyResourceFiles(String srcFile, String dstFile, String deviceId, boolean isCopyPreview) {
        copyFileFromXML(deviceId, "create_clock_settings_xml" + File.separator + srcFile + "_settings.xml",
                dstFile + "_settings.xml");

        if(isCopyPreview){
            WatchFaceUtil.copyFile(WatchFaceUtil.getGMDeviceFolderFullPath(mContext, deviceId) + "clock_preview"
                 + File.separator + "Layout" + File.separator + "watchlist" + File.separator + srcFile + ".png",
                 WatchFaceUtil.getGMDeviceFolderFullPath(mContext, deviceId) + dstFile + ".png");
        }
    }

    /**
     * Copy a settings XML within the data folder of the device
     */
    private boolean copyFileFromXML(String deviceId, String srcFile, String dstFile) {
        WFLog.i(TAG, "copyFileFromXML() - srcFileName : " + srcFile + " / dstFileName : " + dstFile);
        boolean bOk = true;
        // Empty or null names are rejected before any lookup or I/O.
        if (TextUtils.isEmpty(srcFile)) {
            WFLog.e(TAG, "copyFileFromXML() - srcFileName is empty.");
            return false;
        }
        if (TextUtils.isEmpty(dstFile)) {
            Log.e(TAG, "copyFileFromXML() - dstFileName is empty.");
            return false;
        }

        // If no SetupManager is registered for the device, nothing is copied and false is
        // returned.
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        if (setupMgr == null) {
            return false;
        }

        // Both names are appended directly to the same data root, with no separator added here.
        String sourceFile = setupMgr.getDataFullPath() + srcFile;
        String destFile = setupMgr.getDataFullPath() + dstFile;

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            File f = new File(sourceFile);
            // A missing source file copies nothing and still returns true, leaving any destination
            // untouched.
            if (f.exists()) {
                inputStream = new FileInputStream(sourceFile);
                outputStream = new FileOutputStream(destFile);
                byte[] buff = new byte[BUFFER];
                int len;
                while ((len = inputStream.read(buff, 0, BUFFER)) != -1) {
                    // A read with a positive length returns at least one byte or -1, so the zero
                    // check only guards against a stream that breaks that contract.
                    if (len == 0) {
                        break;
                    }
                    outputStream.write(buff, 0, len);
                }
            }
        } catch (Exception e) {
            // Any failure during the copy reports false and deletes the destination, so a partly
            // written file is not left behind.
            bOk = false;
            e.printStackTrace();
            new File(destFile).delete();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bOk;
    }

    public String getWatchfacePrefFileName(String deviceId){
        // The name joins model name, device id and a fixed suffix. For example, model M and id X
        // give "M_X_watchfacePref".
        return CommonUtils.getGearModelName(deviceId) +"_"+deviceId + "_watchfacePref";
    }

    /**
     * Write Watchface Result File
     */
    public void writeResultXML(String deviceId, String packageName, String resultXML) {
        WFLog.d(TAG, "writeResultXML : " + deviceId + " " + packageName);

        String watchfacePrefFileName = getWatchfacePrefFileName(deviceId);

        // When the stylize flag is set in the device's watchface preference file, the XML goes to
        // a temporary name instead. For package p that is "p_result_gear_temp.xml" rather than
        // "p_result.xml". The string is written as given, with no XML building.
        String filename = "_result.xml";
        if(PrefUtils.getPreBooleanWithFilename(HMApplication.getAppContext(), deviceId, watchfacePrefFileName, "isWatchfaceEnteredStylize"))
        {
            filename = "_result_gear_temp.xml";
        }

        WatchFaceUtil.writeFile(mContext, deviceId, packageName + filename, resultXML);
    }

    /**
     * Change Idle Watchface to selected one in clocklist.xml
     */
    public boolean writeClockListXML(ArrayList<ClocksSetup> clocksSetupList, String selectedPackageName,
            String deviceId) {
        // Every entry whose package equals the selection is marked shown, and all others are
        // hidden. If nothing matches, every entry ends up hidden. Each entry needs a non-null
        // package name because equals is called on it.
        for (ClocksSetup cVo : clocksSetupList) {

            if (cVo.getPackageName().equals(selectedPackageName)) {
                WFLog.d(TAG, "set idle clock to clocksSetupList in deviceSetup.");
                cVo.setShownState(true);
            } else {
                cVo.setShownState(false);
            }
        }
        // The shown flags are already changed in the caller's list, even when the write below
        // fails and false is returned.
        try {
            writeClockListXML(deviceId, clocksSetupList);
            return true;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean writeClockListXML(ArrayList<ClocksSetup> clocksSetupList, ArrayList<ClocksSetup> clocksSetupListDefault,
            String selectedType, String deviceId) {
        WFLog.i(TAG, "writeClockListXML");

        // check add watchface is pre-unique type
        for (ClocksSetup cVo : clocksSetupList) {
            // An addition is refused only when the package is already present with clock type
            // "pre-unique". An existing entry of any other type does not block it, so the list can
            // end up with two entries for one package.
            if (cVo.getPackageName().equals(selectedType) && cVo.getClockType().equals("pre-unique")) {
                WFLog.e(TAG, "writeClockListXML : " + selectedType + " is pre-unique type and it was already added!!!");
                return false;
            }
        }

        try {

            //set clockName, className, clockImgName,settingName, IsPreLoad
            String packageName = selectedType;
            String version = null;
            String versionName = null;
            String className = null;
            String appName = null;
            String settingName = null;
            boolean shown = false;
            String type = "WATCH_CLOCK";
            String clockType = null;
            boolean supportAOD = false;

            // The first default entry with the selected package supplies the name, class, settings
            // file, clock type and AOD flag. If none matches, those values stay null and
            // supportAOD stays false.
            for (ClocksSetup cVo : clocksSetupListDefault) {
                if (cVo.getPackageName().equals(selectedType)) {
                    className = cVo.getClassName();
                    appName = cVo.getClockName();
                    settingName = cVo.getSettingFileName();
                    clockType = cVo.getClockType();
                    supportAOD = cVo.isSupportAOD();
                    break;
                }
            }

            // The image name is the class name plus ".png", for example "C" gives "C.png". A null
            // class name gives "null.png" through string concatenation.
            versionName = className + ".png";

            version = "dummy";

            // The new entry is not shown, its type is "WATCH_CLOCK", and its version text is the
            // literal "dummy".
            ClocksSetup cVo = new ClocksSetup(appName, packageName, className, versionName, settingName, false, version, shown, type, clockType, false, supportAOD);
            // The entry is added to the caller's list before the file is written, so it stays in
            // the list even if a later step throws and false is returned.
            clocksSetupList.add(cVo);
            writeClockListXML(deviceId, clocksSetupList);

            // Resources are copied only after clocklist.xml is written. The selected package name
            // is used as both source and destination, and the preview PNG is included.
            copyResourceFiles(selectedType, selectedType, deviceId, true);
        } catch (Exception e) {
            WFLog.e(TAG, "writeClockListXML : " + selectedType + "error : " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // Adds a new clock to clocklist.xml based on its result.xml
    public boolean writeClockListXML(ArrayList<ClocksSetup> clocksSetupList,
            String appName, String addtype, String packageName, String deviceId) {
        WFLog.i(TAG, "writeClockListXML() - PackageName : " + packageName + " / label : " + appName
                + " / settingsXmlData");

        boolean hasEqualPkg = false;

        // Any existing entry with the same package makes the method return false without changing
        // the list or any file. packageName must be non-null, since equals is called on it.
        for (ClocksSetup cVo : clocksSetupList) {
            if (packageName.equals(cVo.getPackageName())) {
                hasEqualPkg = true;
                break;
            }
        }

        // check package duplication
        if (!hasEqualPkg) {
            WFLog.d(TAG, "writeClockListXML() - hasEqualPkg is false. create new clock!!!");

            // Reads the package's "_result.xml" from the device folder, which is the name the
            // first writeResultXML produces. The temporary stylize name is not read here.
            String filepathName = WatchFaceUtil.getGMDeviceFolderFullPath(mContext, deviceId) + packageName
                    + "_result.xml";
            File sourceFile = new File(filepathName);
            InputStream is = null;
            try {
                DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                is = new FileInputStream(sourceFile);
                is = new BufferedInputStream(is);
                Document resultXML_Doc = docBuilder.parse(is, null);

                if (resultXML_Doc != null) {
                    boolean shown = false;

                    Element element = resultXML_Doc.getDocumentElement();

                    // set clockName, className, clockImgName,
                    // settingName, IsPreLoad
                    String versionCode = packageName;
                    // For package p, the image name is "p.png" and the settings name is
                    // "p_settings.xml". The package name itself fills the position where the other
                    // adding overload passes the class name.
                    String versionName = packageName + ".png";
                    String settingName = packageName + "_settings.xml";
                    String deviceType = "dummy";
                    String type_ = "WATCH_CLOCK";
                    // Uses the text of the first ClockType element. If there is none, item(0) is
                    // null, and the resulting exception is caught below and returns false.
                    String clockType = element.getElementsByTagName("ClockType").item(0).getTextContent();
                    String type = clockType;

                    // in case of modify
                    if ("modify".equalsIgnoreCase(addtype)) {
                        copyResourceFiles(packageName, packageName, deviceId, false);
                        // set shown state to false for other clock
                        // info in clocklist.xml
                        for (ClocksSetup cVo : clocksSetupList) {
                            cVo.setShownState(false);
                        }
                        shown = true;
                    } else {
                        // In any other mode, p_settings.xml is copied to the clock type's name,
                        // for example T_settings.xml. The stored clock type becomes
                        // "pre-watchface", and the new entry stays hidden.
                        copyResourceFiles(packageName, clockType, deviceId, false);
                        type = "pre-watchface";
                    }

                    // write clock info to clocklist.xml
                    ClocksSetup cVo = new ClocksSetup(appName, packageName, versionCode, versionName, settingName,
                            false, deviceType, shown, type_, type, false, false);
                    clocksSetupList.add(cVo);
                    writeClockListXML(deviceId, clocksSetupList);
                } else {
                    WFLog.e(TAG, "writeClockListXML() resultXML_Doc is null!!!");
                    return false;
                }
            } catch (Exception e) {
                WFLog.e(TAG, "writeClockListXML()  : " + packageName + "error : " + e.getMessage());
                e.printStackTrace();
                return false;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // When the package already exists, this method writes nothing and returns false.
            WFLog.e(TAG, "writeClockListXML() - hasEqualPkg is true. just update result.xml!!!");
            return false;
        }

        return true;
    }

    public boolean writeWatchFaceOrderListXML(ArrayList<ClocksOrderSetup> clocksOrderSetupList, ArrayList<ClocksOrderSetup> hiddenclocksOrderSetupList,
                                              String deviceId) throws Exception{
        WFLog.i(TAG, "writeWatchFaceOrderListXML() start");

        // A null or empty visible list returns false before the file is touched. The hidden list
        // must be non-null, because its size is read below without a check.
        if(clocksOrderSetupList == null || clocksOrderSetupList.isEmpty()) {
            WFLog.e(TAG, "writeWatchFaceOrderListXML - clocksOrderSetupList null or empty");
            return false;
        }

        File file = WatchFaceUtil.getFile(WatchFaceUtil.getGMDeviceFolderFullPath(mContext, deviceId),
                "clocklist_order.xml");
        // The old order file is deleted first, so it is fully replaced rather than partly
        // overwritten.
        if (file.exists()) {
            file.delete();
        }
        int totalCount = clocksOrderSetupList.size();
        WFLog.d(TAG, "writeWatchFaceOrderListXML(): clocksOrderSetupList:" + clocksOrderSetupList);
        int hiddenTotalCount = hiddenclocksOrderSetupList.size();
        WFLog.d(TAG, "clocksOrderSetupList_size : " + totalCount + "hiddenclocksOrderSetupList_size: " + hiddenTotalCount);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.newDocument();

        Element root = doc.createElement("Order");
        doc.appendChild(root);

        Element total = doc.createElement("TotalCount");
        // TotalCount counts both lists together. For example, three visible and two hidden entries
        // give "5".
        total.appendChild(doc.createTextNode(Integer.toString(totalCount + hiddenTotalCount)));
        root.appendChild(total);

        Element items = doc.createElement("Items");
        root.appendChild(items);

        // Visible packages are written under Items in list order. HiddenItems follows and is
        // emitted even when it has no children.
        for (ClocksOrderSetup  cVo : clocksOrderSetupList) {
            Element packageitem = doc.createElement("PackageName");
            packageitem.setTextContent(cVo.getPackageName());
            items.appendChild(packageitem);
            WFLog.d(TAG, "packageName : " + cVo.getPackageName());
        }

        Element hiddenItems = doc.createElement("HiddenItems");
        root.appendChild(hiddenItems);

        for (ClocksOrderSetup  cVo : hiddenclocksOrderSetupList) {
            Element packageitem = doc.createElement("PackageName");
            packageitem.setTextContent(cVo.getPackageName());
            hiddenItems.appendChild(packageitem);
            WFLog.d(TAG, "packageName : " + cVo.getPackageName());
        }

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(file);
        transformer.transform(source, result);
        WFLog.i(TAG, "writeWatchFaceOrderListXML() end " +file.exists());
        // Success means only that the file exists after the transform. Build or transform errors
        // are thrown through the declared Exception instead of returning false.
        if(file.exists()) {
            return true;
        } else {
            return false;
        }
    }
}
