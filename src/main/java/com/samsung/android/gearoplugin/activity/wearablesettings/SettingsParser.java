package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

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
import org.xml.sax.SAXException;

public final class SettingsParser {
    public static final String TAG = "SettingsParser";

    private static final class SettingsParserHolder {
        private static final SettingsParser settingsParser = new SettingsParser();
    }

    private SettingsParser() {

    }

    public static SettingsParser getInstance() {
        return SettingsParserHolder.settingsParser;
    }

    private void parseResultFile() {
        WFLog.i(TAG, "parseResultFile()");
        Element resultElement = (Element) mResultRoot.getElementsByTagName("Result").item(0);

        if (resultElement.hasAttribute("version") && SettingsParser2.matchVersion(resultElement.getAttribute("version"))) {
            mSettingsParser2.parseResultFile(mSettingsItemInfoList, WFModelManager.getInstance().itemInfoListTize4, resultElement);
            mSettingsClockPreviewInfo.updateSelectionResult(mSettingsItemInfoList);

            WFModelManager.getInstance().prevInfoTizen4.updateSelectionResult(WFModelManager.getInstance().itemInfoListTize4);
        } else {
            ResultTagParsing_ResultFile();
            PreviewTagParsing_ResultFile(mResultRoot);
        }
    }

    private Context mContext = null;
    private String mDeviceId = null;
    private boolean mIsSupportSampler = false;
    private int mSamplerLength = 0;
    private ArrayList<String> mSamplerPreviewImagePath = null;
    private String mSettingFileName = null;
    private String mSettingsXmlFileFullPath = null;
    private String mResultFileName = null;
    private String mResultXmlFileFullPath = null;
    private Element mSettingRoot = null;
    private Element mResultRoot = null;
    private SettingsAppInfo mSettingsAppInfo = null;
    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = null;
    private boolean mIsStyleable = false;
    private SettingsClockPreviewInfo mSettingsClockPreviewInfo = new SettingsClockPreviewInfo();
    public NodeList samplerPreviewNL = null;
    private String mUserSamplerResultFileName = null;
    private String mUserSamplerResultXmlFileFullPath = null;
    private SettingsParser2 mSettingsParser2 = new SettingsParser2(mSettingsClockPreviewInfo);


    /*
     * Parse user sampler result XML-file
     */
    public boolean parseUserSamplerResultXML() {
        WFLog.d(TAG, "parseUserSamplerResultXML() - START");
        String folderPath = ClockUtils.getGMDeviceFolderFullPath(mContext);
        mUserSamplerResultFileName = getUserSamplerResultXMLFileName(mSettingFileName);
        mUserSamplerResultXmlFileFullPath = folderPath + mUserSamplerResultFileName;

        File resultXMLFile = new File(mUserSamplerResultXmlFileFullPath);
        InputStream isResultFile = null;
        if (resultXMLFile.exists()) {
            WFLog.d(TAG, "User Sampler Result file is existed.");

            try {
                DocumentBuilderFactory docBldFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBld = docBldFactory.newDocumentBuilder();

                if (resultXMLFile.length() > 0) {
                    isResultFile = new BufferedInputStream(new FileInputStream(resultXMLFile));
                    Document resultXML_Doc = docBld.parse(isResultFile, null);

                    if (resultXML_Doc != null) {
                        mResultRoot = resultXML_Doc.getDocumentElement();
                        parseResultFile(); // parse user sampler result
                    } else {
                        WFLog.e(TAG, "Exit parseUserSamplerResultXML() : resultXML_Doc is null!");
                        return false;
                    }
                } else {
                    WFLog.e(TAG, "Exit parseUserSamplerResultXML() : user sampler resultFile size is 0!");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } finally {
                if (isResultFile != null) {
                    try {
                        isResultFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            WFLog.d(TAG, "user sampler Result file is not existed.");
        }

        WFLog.i(TAG, "parseUserSamplerResultXML() - END");
        return true;
    }

    /*
     * clear and initialize mSettingsItemInfoList and the model's item info list
     */
    private void initSettingsItemInfoList() {
        if (mSettingsItemInfoList != null) {
            mSettingsItemInfoList.clear();
            mSettingsItemInfoList = null;

            WFModelManager.getInstance().itemInfoListTize4.clear();
            WFModelManager.getInstance().itemInfoListTize4 = null;
        }
        mSettingsItemInfoList = new ArrayList<SettingsItemInfo>();
        WFModelManager.getInstance().itemInfoListTize4 = new ArrayList<>();
    }

    /*
     * Parse both Setting and Result XML-File
     */
    public boolean parseXML(Context context, ClocksSetup clockSetup) {
        WFLog.i(TAG, "parseXML() - START");
        InputStream isSettingsFile = null;
        InputStream isResultFile = null;
        mContext = context;
        if (mContext == null || clockSetup == null) {
            WFLog.i(TAG, "parseXML() - END");
            return true;
        }
        mDeviceId = HostManagerUtils.getCurrentDeviceID(context);
        mIsStyleable = false;
        mIsSupportSampler = false;
        mSamplerLength = 0;
        mSamplerPreviewImagePath = null;

        initSettingsItemInfoList();
        mSettingsAppInfo = new SettingsAppInfo();
        WFModelManager.getInstance().appInfoTizen4 = new com.samsung.android.hostmanager.aidl.SettingsAppInfo();

        String folderPath = ClockUtils.getGMDeviceFolderFullPath(mContext);

        mSettingFileName = clockSetup.getSettingFileName();
        if (null == mSettingFileName || mSettingFileName.equals("null")) {
            WFLog.e(TAG, "Exit parseXML() : settingFileName is null!");
            return false;
        }

        mSettingsXmlFileFullPath = folderPath + mSettingFileName;
        mResultFileName = getResultXMLFileName(mSettingFileName);
        mResultXmlFileFullPath = folderPath + mResultFileName;

        WFLog.d(TAG, clockSetup.toString());

        File settingsXMLFile = new File(mSettingsXmlFileFullPath);
        File resultXMLFile = new File(mResultXmlFileFullPath);

        try {
            DocumentBuilderFactory docBldFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBld = docBldFactory.newDocumentBuilder();

            if (settingsXMLFile.exists()) {
                isSettingsFile = new BufferedInputStream(new FileInputStream(settingsXMLFile));
                Document settingsXML_Doc = docBld.parse(isSettingsFile, null);
                if (settingsXML_Doc != null) {
                    mSettingRoot = settingsXML_Doc.getDocumentElement();
                    //1. Settings Tag Parsing
                    SettingsTagParsing_SettingsFile();
                    //2. Preview Tag Parsing from Settings XML File
                    PreviewTagParsing_SettingsFile();
                    // 3. Sampler parsing
                    SamplerTagParsing_SettingsFile();
                } else {
                    WFLog.e(TAG, "Exit parseXML() : settingsXML_Doc is null!");
                    return false;
                }
            } else {
                WFLog.e(TAG, "Exit parseXML() : SettingFile does not exist!");
                return false;
            }

            if (resultXMLFile.exists()) {
                WFLog.d(TAG, "Result file is existed.");

                if (resultXMLFile.length() > 0) {
                    isResultFile = new BufferedInputStream(new FileInputStream(resultXMLFile));
                    Document resultXML_Doc = docBld.parse(isResultFile, null);

                    if (resultXML_Doc != null) {
                        mResultRoot = resultXML_Doc.getDocumentElement();
                        parseResultFile();
                    } else {
                        WFLog.e(TAG, "Exit parseXML() : resultXML_Doc is null!");
                        return false;
                    }
                } else {
                    WFLog.e(TAG, "Exit parseXML() : resultFile size is 0!");
                }
            } else {
                WFLog.d(TAG, "Result file is not existed.");
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            SettingsParser2.flushLog();
            e.printStackTrace();
        } finally {
            if (isSettingsFile != null) {
                try {
                    isSettingsFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (isResultFile != null) {
                try {
                    isResultFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        WFLog.i(TAG, "parseXML() - END");
        return true;
    }

}
