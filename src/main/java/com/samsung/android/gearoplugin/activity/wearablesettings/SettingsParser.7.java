package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockHands;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.BGComplication;
import com.samsung.android.hostmanager.aidl.ClockSampler;
import com.samsung.android.hostmanager.aidl.ClockSamplerData;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.aidl.Selection;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class SettingsParser {
    public static final String TAG;

    private Context mContext = null;

    private SettingsAppInfo mSettingsAppInfo = null;
    private Element mSettingRoot = null;
    private SettingsClockPreviewInfo mSettingsClockPreviewInfo = new SettingsClockPreviewInfo();
    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = null;

    private boolean mIsSupportSampler = false;
    private int mSamplerLength = 0;
    public NodeList samplerPreviewNL = null;
    private ArrayList<String> mSamplerPreviewImagePath = null;
    private boolean mIsStyleable = false;

    private String mDeviceId = null;
    private String mResultXmlFileFullPath = null;
    private String mResultFileName = null;

    /**
     * The holder class is loaded on first access, so the single instance is created lazily and
     * once, guarded by JVM class initialisation.
     */
    private static final class SettingsParserHolder {
        private static final SettingsParser settingsParser = new SettingsParser();
    }

    /**
     * A failure in makeResultXML is only logged, and sending still runs. Sending checks only that
     * the result file exists.
     */
    public void sendSettingResultInfoForModify(String clockType) {
        WFLog.i(TAG, "sendSettingResultInfoForModify()");
        try {
            makeResultXML();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendSettingResultForModify(clockType);
    }

    /**
     * Sends the result of the custom watch face setting for installation.
     */
    public void sendSettingResultForInstall(String clockType) {
        WFLog.i(TAG, "sendSettingResultForInstall()");

        // mResultXmlFileFullPath and mSettingsAppInfo must be set before this call. Nothing is
        // sent when the file is absent. The modify path differs only in its host call and in
        // passing 1304 instead of 1303.
        File resultFile = new File(mResultXmlFileFullPath);
        if (resultFile.exists()) {
            WFLog.d(TAG, "sendSettingResultForInstall() - getPath : " + resultFile.getPath() + ", length : " + resultFile.length());
            WFLog.d(TAG, "sendSettingResultForInstall() - packageName : " + mSettingsAppInfo.getPackageName() + ", label : "
                    + mSettingsAppInfo.getDisplayName() + ", mResultFileName : " + mResultFileName);
            HostManagerInterface.getInstance().sendSettingResultJSONDataFromAppForInstall(
                    mDeviceId,
                    1303,
                    clockType,
                    mSettingsAppInfo.getPackageName(),
                    mSettingsAppInfo.getDisplayName(),
                    mResultFileName);
        }
    }

    public void sendSettingResultForModify(String clockType) {
        WFLog.i(TAG, "sendSettingResultForModify()");

        File resultFile = new File(mResultXmlFileFullPath);
        if (resultFile.exists()) {
            WFLog.d(TAG, "sendSettingResultForModify() - getPath : " + resultFile.getPath() + ", length : " + resultFile.length());
            WFLog.d(TAG, "packageName : " + mSettingsAppInfo.getPackageName() + ", displayName : "
                    + mSettingsAppInfo.getDisplayName() + ", mResultFileName : " + mResultFileName);
            HostManagerInterface.getInstance().sendSettingResultJSONDataFromAppForModify(
                    mDeviceId,
                    1304,
                    clockType,
                    mSettingsAppInfo.getPackageName(),
                    mSettingsAppInfo.getDisplayName(),
                    mResultFileName);
        }
    }

    /**
     * Shows an error toast in debuggable builds.
     */
    private void showErrorToast() {
        WFLog.i(TAG, "showErrorToast()");
        // Release builds only log; the toast appears just in debuggable builds.
        if (SharedCommonUtils.DEBUGGABLE()) {
            Toast.makeText(mContext, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        }
    }

    // To get the string resource by name.
    public String getStringResourceByName(String aString) {
        String packageName = mContext.getPackageName();
        // getIdentifier returns 0 for an unknown name. In that case the key itself is returned, so
        // unknown keys show as raw text.
        int resId = mContext.getResources().getIdentifier(aString, "string", packageName);
        if (resId != 0) {
            return mContext.getString(resId);
        } else {
            return aString;
        }
    }

    public SettingsAppInfo getSettingsAppInfo() {
        return mSettingsAppInfo;
    }

    public SettingsClockPreviewInfo getSettingsClockPreviewInfo() {
        return mSettingsClockPreviewInfo;
    }

    public ArrayList<SettingsItemInfo> getSettingsItemInfoList() {
        return mSettingsItemInfoList;
    }

    // Get ResultXML file Name
    public String getResultXMLFileName(String settingFileName) {
        WFLog.i(TAG, "getResultXMLFileName() - settingFileName : " + settingFileName);
        // Example: "abc_settings.xml" gives "abc_result.xml". If the name lacks the suffix, the
        // whole name is kept, so "abc.xml" gives "abc.xml_result.xml".
        String resultXMLFileName = (settingFileName.split("_settings.xml"))[0] + "_result.xml";
        WFLog.i(TAG, "getResultXMLFileName() - resultXMLFileName : " + resultXMLFileName);
        return resultXMLFileName;
    }

    // Get UserSamplerResultXMLFileName
    private String getUserSamplerResultXMLFileName(String settingFileName) {
        WFLog.i(TAG, "getUserSamplerResultXMLFileName() - settingFileName : " + settingFileName);
        // Example: "abc_settings.xml" gives "abc_user_sampler" naming as
        // "abc_result_user_sampler.xml".
        String resultXMLFileName = (settingFileName.split("_settings.xml"))[0] + "_result_user_sampler.xml";
        WFLog.i(TAG, "getUserSamplerResultXMLFileName() - UserSamplerresultXMLFileName : " + resultXMLFileName);
        return resultXMLFileName;
    }

    // Get Sampler tag parsing in settings file
    private void SamplerTagParsing_SettingsFile() {
        WFLog.i(TAG, "SamplerTagParsing_SettingsFile() - START");
        ClockSampler clockSampler = new ClockSampler();
        // Reset first so a settings file without a usable Sampler leaves no values from an earlier
        // parse. WFModelManager.clockSampler is replaced only at the end, so an early return keeps
        // whatever it held before.
        clockSampler.setLength(0);
        clockSampler.setSupport(false);
        clockSampler.setPreviewImagePaths(null);
        mSamplerLength = 0;
        mIsSupportSampler = false;
        mSamplerPreviewImagePath = null;

        // getElementsByTagName searches all descendants; only the first <Sampler> in document
        // order is used.
        Element samplerElement = (Element) mSettingRoot.getElementsByTagName("Sampler").item(0);
        if (samplerElement == null) {
            WFLog.e(TAG, "No <Sampler> tag in settings.xml!!!");
            return;
        }

        samplerPreviewNL = samplerElement.getElementsByTagName("Preview");
        if (samplerPreviewNL == null) {
            WFLog.i(TAG, "SamplerTagParsing_SettingsFile() - END");
            return;
        }

        // mSamplerLength counts every Preview beneath Sampler at any depth, not only direct
        // children.
        mSamplerLength = samplerPreviewNL.getLength();
        clockSampler.setLength(samplerPreviewNL.getLength());
        WFLog.i(TAG, "mSamplerLength : " + mSamplerLength);

        if (mSamplerLength == 0) {
            WFLog.e(TAG, "No child tag in <Sampler> of settings.xml!!!");
            mIsSupportSampler = false;
            clockSampler.setSupport(false);
            return;
        }

        mIsSupportSampler = true;
        clockSampler.setSupport(true);
        String selectedSettingItemId = null;
        mSamplerPreviewImagePath = new ArrayList<String>();
        // Preview order is document order. Index i of the preview path list matches index i of the
        // sampler info list below.
        for (int index = 0; index < mSamplerLength; index++) {
            Element previewElement = (Element) samplerPreviewNL.item(index);
            String samplerPreviewImage = previewElement.getAttribute("preview");
            mSamplerPreviewImagePath.add(samplerPreviewImage);
        }
        ArrayList<String> samplerImagePaths = new ArrayList<String>();
        HashMap<String, ISelection> stdSettings = new HashMap<>();
        if (WFModelManager.getInstance().itemInfoListTize4 != null) {
            // Each setting's first selected value becomes a default for every Preview, except
            // ticking_sound. Any item with non-null selections must have at least one selected
            // entry, or get(0) throws.
            for (com.samsung.android.hostmanager.aidl.SettingsItemInfo item : WFModelManager.getInstance().itemInfoListTize4) {
                selectedSettingItemId = item.getName();
                if (selectedSettingItemId != null && item.getSelections() != null) {
                    if (!selectedSettingItemId.equalsIgnoreCase("ticking_sound")) {
                        stdSettings.put(selectedSettingItemId, (ISelection) item.getSelections().getSelected().get(0));
                    }
                }
            }
        }
        clockSampler.setSamplerInfoList(new ArrayList<>());
        for (int i = 0; i < mSamplerLength; i++) {
            Element samplerEle = (Element) samplerPreviewNL.item(i);
            samplerImagePaths.add(samplerEle.getAttribute("preview"));
            HashMap<String, ClockSamplerData> attMap = updateSamplerAttributes(samplerEle);
            // Values given by the Preview win. Settings it omits are filled from the current
            // selections, so each sampler entry holds a full set of settings.
            for (String nSettingItemId : stdSettings.keySet()) {
                if (!attMap.containsKey(nSettingItemId)) {
                    attMap.put(nSettingItemId, new ClockSamplerData(stdSettings.get(nSettingItemId)));
                }
            }
            clockSampler.setSamplerInfoListItem(i, attMap);
        }
        clockSampler.setPreviewImagePaths(samplerImagePaths);
        WFModelManager.getInstance().clockSampler = clockSampler;
        WFLog.i(TAG, "SamplerTagParsing_SettingsFile() - END");
    }

    /**
     * A Preview with any <Item> maps each Item name to its first Selection id, and Backgrounds and
     * Complication are then ignored. Without Items, the map holds the single key "bgComplication".
     * If two Items share a name, the later one overwrites the earlier.
     */
    private HashMap<String, ClockSamplerData> updateSamplerAttributes(Element samplerEle) {
        HashMap<String, ClockSamplerData> keyMap = new HashMap<String, ClockSamplerData>();
        //1.Check any <Item>
        NodeList samplerItemNodeList = samplerEle.getElementsByTagName("Item");
        //2. If yes loop through all Items and update CLockSampler attributes
        if (samplerItemNodeList.getLength() > 0) {
            for (int innerPos = 0; innerPos < samplerItemNodeList.getLength(); innerPos++) {
                Element itemEle = (Element) samplerItemNodeList.item(innerPos);
                String attKey = itemEle.getAttribute("name");
                com.samsung.android.hostmanager.aidl.Selection selection = null;
                // Each Item must contain a Selection element; only the first one is read.
                Element selectionNL = (Element) itemEle.getElementsByTagName("Selection").item(0);
                String selectionId = selectionNL.getAttribute("id");
                com.samsung.android.hostmanager.watchface.common.WFLog.i(TAG, "SamplerTagParsing_SettingsFile Id : " + selectionId);
                selection = new Selection(selectionId);
                keyMap.put(attKey, new ClockSamplerData(selection));
            }
        } else {
            String bgName = "";
            com.samsung.android.hostmanager.aidl.Complication tempComplication = null;
            //3. If no need to check Backgounds
            NodeList bgNode = samplerEle.getElementsByTagName("Backgrounds");
            if (bgNode != null && bgNode.getLength() > 0) {
                // Only the first Background of the first Backgrounds element is used.
                bgName = ((Element) ((Element) bgNode.item(0)).getElementsByTagName("Background").item(0)).getTextContent();
                com.samsung.android.hostmanager.watchface.common.WFLog.i(TAG, "SamplerTagParsing_SettingsFile bgName : " + bgName);
            }
            //4. Check Complication
            NodeList compNode = samplerEle.getElementsByTagName("Complication");
            if (compNode != null && compNode.getLength() > 0) {
                Element compEle = (Element) compNode.item(0);
                String location = compEle.getAttribute("location");
                String compName = compEle.getTextContent();
                com.samsung.android.hostmanager.watchface.common.WFLog.i(TAG, "SamplerTagParsing_SettingsFile location : " + location + " compName : " + compName);
                // tempComplication stays null when the Preview has no Complication.
                tempComplication = new com.samsung.android.hostmanager.aidl.Complication(location, compName);
            }
            //5. Next update the BGComplicaton attibutes for CLockSampler
            BGComplication bgComplication = new BGComplication(bgName, tempComplication);
            keyMap.put("bgComplication", new ClockSamplerData(bgComplication));
        }
        return keyMap;
    }

    // Check whether sampler is supported.
    public boolean isSupportSampler() {
        WFLog.i(TAG, "isSupportSampler() : " + mIsSupportSampler);
        return mIsSupportSampler;
    }

    // Get the length of samplerPreviewNL
    public int getSamplerLength() {
        WFLog.i(TAG, "getSamplerLength() : " + mSamplerLength);
        return mSamplerLength;
    }

    // Get the SamplerPreviewImagePath.
    public ArrayList<String> getSamplerPreviewImagePath() {
        return mSamplerPreviewImagePath;
    }

    // Check whether custom watchface is styleable.
    public boolean isStyleable() {
        WFLog.d(TAG, "isStyleable() - mIsStyleable : " + mIsStyleable);
        return mIsStyleable;
    }

    // If ChangableClockHand state is true we need to maintain the
    // states in both mSettingsClockPreviewInfo and WFModelManager instance.
    public void checkChangeableClockHand() {
        // If change able clockhead support is there update the
        // setSelectedGroup.
        if (mSettingsClockPreviewInfo.getBGInfo().isChangeableClockHand()) {
            // If we use local mSettingsClockPreviewInfo, once we are trying to
            // edit it again, we will get selected ClockHandGroup.
            ClockHands clockHands = mSettingsClockPreviewInfo.getClockHandsInfo();
            // The local preview info and WFModelManager's prevInfoTizen4 are updated together so
            // the selected hand group survives both re-editing and restarting. prevInfoTizen4 must
            // be non-null when hands are changeable.
            clockHands.setSelectedGroup(clockHands.findClockHandGroupById(mSettingsClockPreviewInfo
                    .getBGInfo().getSelectedClockHandId()));
            // If we use WFModelManager's preview info, once we are
            // trying to start again, we will get selected ClockHandGroup.
            com.samsung.android.hostmanager.aidl.ClockHands wfmClockHands = WFModelManager.getInstance().prevInfoTizen4.getClockHandsInfo();
            wfmClockHands.setSelectedGroup(wfmClockHands.findClockHandGroupById(WFModelManager
                    .getInstance().prevInfoTizen4.getBGInfo().getSelectedClockHandId()));
        }
    }

    /**
     * Replaces the selected background list with exactly this one path.
     */
    public void setSamplerBGInfo(String sImagePath) {
        ArrayList<String> sSelectedImgList = new ArrayList<String>();
        sSelectedImgList.add(sImagePath);
        mSettingsClockPreviewInfo.getBGInfo().setSelectedBGList(sSelectedImgList);
    }

    /**
     * Counts GalleryImage entries under the first Backgrounds/GalleryImages of the My Photo
     * clock's result file. It returns 0 when there is no setup, the file is missing or empty,
     * there is no GalleryImages, or parsing fails. It uses the singleton only to derive the file
     * name.
     */
    public static int getGalleryImageCount(Context mContext) {
        ClocksSetup mrotDetail = ClockUtils.getMyPhotoClockSetup(mContext);
        String mResultXmlFileFullPath = null;
        if (mrotDetail != null) {
            String mResultFileName = SettingsParser.getInstance().getResultXMLFileName(mrotDetail.getSettingFileName());
            mResultXmlFileFullPath = ClockUtils.getGMDeviceFolderFullPath(mContext) + mResultFileName;
            Document resultXML_Doc = null;
            DocumentBuilder builder = null;
            DocumentBuilderFactory factory = null;
            File resultFile = new File(mResultXmlFileFullPath);
            try {
                factory = DocumentBuilderFactory.newInstance();
                builder = factory.newDocumentBuilder();
                if (resultFile.exists()) {
                    WFLog.d(TAG, "Result file is existed.");
                    // An empty file returns 0 before parsing, because parsing empty input would
                    // throw a SAXException.
                    if (resultFile.length() <= 0) {
                        WFLog.d(TAG, "Result file is not existed.");
                        return 0;
                    }

                    // try-with-resources closes the stream on every exit, including the early
                    // returns.
                    try (FileInputStream ins = new FileInputStream(resultFile)) {
                        resultXML_Doc = builder.parse(new BufferedInputStream(ins), null);
                        if (resultXML_Doc == null) {
                            WFLog.e(TAG, "Exit parseXML() : resultFile size is 0!");
                            return 0;
                        }

                        // The result file must contain a Backgrounds element; only the first one
                        // is read.
                        Element backgroundImagesElement = (Element) ((Element) resultXML_Doc.getDocumentElement().getElementsByTagName("Backgrounds").item(0)).getElementsByTagName("GalleryImages").item(0);
                        if (backgroundImagesElement == null) {
                            WFLog.e(TAG, "Exit parseXML() : resultXML_Doc is null!");
                            return 0;
                        }
                        NodeList mNodeListBG = backgroundImagesElement.getElementsByTagName("GalleryImage");
                        if (mNodeListBG != null) {
                            return mNodeListBG.getLength();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        // A read failure counts as no gallery images.
                    } finally {
                        WFLog.d(TAG, "FileInputStream close auto");
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

}
