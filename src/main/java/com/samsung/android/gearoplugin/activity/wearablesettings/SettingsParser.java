/*
 * Reads a watch face's settings XML and its optional result XML from the device folder into two
 * parallel models and writes parsed values into both. One model is the local preview info, item
 * list and app info held here; the other is the matching objects on WFModelManager
 * (prevInfoTizen4, itemInfoListTize4, appInfoTizen4). parseXML must run first: it records the
 * context, device id and file paths, parses the settings file in the order items, preview,
 * sampler, and then applies the result file on top. When a Preview or Result element carries a
 * version that SettingsParser2.matchVersion accepts, that part goes to SettingsParser2, which
 * shares the same preview info object. makeResultXML rebuilds the result file from the models, and
 * the send methods pass its name to HostManagerInterface; both item lists are read and written by
 * the same index throughout, so they must grow in step.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.SettingsAppInfo;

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
import com.samsung.android.gearoplugin.activity.clocks.GLArc;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockHand;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ComplicationBG;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.DateButton;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Dial;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ExtraHandImage;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ImageFiles;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.TimeImageInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.TimeZone;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.TimeZoneInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockExtraInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorTables;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Complication;
import java.util.Iterator;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import org.w3c.dom.Node;
import java.io.FileOutputStream;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Dials;
import android.widget.Toast;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockHands;
import com.samsung.android.hostmanager.aidl.BGComplication;
import com.samsung.android.hostmanager.aidl.ClockSampler;
import com.samsung.android.hostmanager.aidl.ClockSamplerData;
import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.aidl.Selection;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import java.util.HashMap;

/**
 * Every parsed value lives in instance fields of one shared instance. Each parseXML call therefore
 * replaces the state left by the previous watch face, and any caller that kept a returned object
 * sees it change or be cleared by the next parse.
 */
public final class SettingsParser {
    public static final String TAG = "SettingsParser";

    /**
     * The nested holder class is initialized only on the first getInstance call, and the JVM runs
     * a class initializer once, so the single instance is created lazily without any explicit
     * locking in this class.
     */
    private static final class SettingsParserHolder {
        private static final SettingsParser settingsParser = new SettingsParser();
    }

    /**
     * Private, so getInstance is the only way to reach the instance and all callers share one set
     * of parse results and file paths.
     */
    private SettingsParser() {

    }

    public static SettingsParser getInstance() {
        return SettingsParserHolder.settingsParser;
    }

    /**
     * Applies the parsed result document in mResultRoot on top of the values the settings file
     * produced. It requires mResultRoot to hold a document with a Result element somewhere inside;
     * otherwise item(0) returns null and the hasAttribute call throws a NullPointerException.
     */
    private void parseResultFile() {
        WFLog.i(TAG, "parseResultFile()");
        Element resultElement = (Element) mResultRoot.getElementsByTagName("Result").item(0);

        // With a version accepted by SettingsParser2, the whole Result element and both item lists
        // go to it. Only afterwards are both preview infos synchronized from those lists, each
        // from its own list, so this order must stay.
        if (resultElement.hasAttribute("version") && SettingsParser2.matchVersion(resultElement.getAttribute("version"))) {
            mSettingsParser2.parseResultFile(mSettingsItemInfoList, WFModelManager.getInstance().itemInfoListTize4, resultElement);
            mSettingsClockPreviewInfo.updateSelectionResult(mSettingsItemInfoList);

            WFModelManager.getInstance().prevInfoTizen4.updateSelectionResult(WFModelManager.getInstance().itemInfoListTize4);
        } else {
            // Old format: item states are applied first, then the preview part.
            // PreviewTagParsing_ResultFile gets the document root, checks that root's own version
            // attribute once more, and for an old document reads Backgrounds, Dial, Font,
            // Complication and similar elements from anywhere inside it.
            ResultTagParsing_ResultFile();
            PreviewTagParsing_ResultFile(mResultRoot);
        }
    }

    /**
     * Set by parseXML and used for folder paths, the package manager, string resource lookups and
     * toasts; it stays null until parseXML runs with a non-null context.
     */
    private Context mContext = null;
    /**
     * Device id obtained from HostManagerUtils in parseXML; it is the first argument of both send
     * calls.
     */
    private String mDeviceId = null;
    /**
     * Set only by SamplerTagParsing_SettingsFile: true when the first Sampler element of the
     * settings file holds at least one Preview element.
     */
    private boolean mIsSupportSampler = false;
    /**
     * Number of Preview elements found under the first Sampler element; 0 when there is no Sampler
     * or it is empty.
     */
    private int mSamplerLength = 0;
    /**
     * The preview attribute of each sampler Preview element, in document order, or null when
     * sampling is not supported.
     */
    private ArrayList<String> mSamplerPreviewImagePath = null;
    /**
     * Settings file name taken from the ClocksSetup; the result and user sampler file names are
     * both derived from it by replacing its _settings.xml ending.
     */
    private String mSettingFileName = null;
    /**
     * Device folder path plus settings file name, the file parseXML reads.
     */
    private String mSettingsXmlFileFullPath = null;
    private String mResultFileName = null;
    /**
     * Result file path: read by parseXML, overwritten by makeResultXML, and checked for existence
     * by both send methods before anything is reported.
     */
    private String mResultXmlFileFullPath = null;
    /**
     * Root element of the last parsed settings document. ResultTagParsing_ResultFile also reads
     * its AllList, so a settings file must have been parsed before an old-format result file is
     * applied.
     */
    private Element mSettingRoot = null;
    /**
     * Root element of the last parsed result document; parseUserSamplerResultXML replaces it with
     * the user sampler result.
     */
    private Element mResultRoot = null;
    /**
     * App type, package name and display name from the settings root; they form the Application
     * header of the written result file and are passed in both send calls.
     */
    private SettingsAppInfo mSettingsAppInfo = null;
    /**
     * One entry per settings Item, plus one extra copy for every selected listbox entry beyond the
     * first. It is kept index-aligned with WFModelManager's itemInfoListTize4 because results are
     * matched and written by position.
     */
    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = null;
    /**
     * True when the item list chosen from the settings file contains at least one Item.
     */
    private boolean mIsStyleable = false;
    /**
     * Created once with the instance and never replaced, only cleared and refilled section by
     * section. Field initializers run in textual order, so it exists before mSettingsParser2 below
     * receives it.
     */
    private SettingsClockPreviewInfo mSettingsClockPreviewInfo = new SettingsClockPreviewInfo();
    /**
     * NodeList of the sampler Preview elements from the last settings parse that found a Sampler
     * element; a parse without Sampler leaves the previous list here.
     */
    public NodeList samplerPreviewNL = null;
    /**
     * File name and full path of the user sampler result, derived each time
     * parseUserSamplerResultXML runs.
     */
    private String mUserSamplerResultFileName = null;
    private String mUserSamplerResultXmlFileFullPath = null;
    /**
     * Receives the same preview info object, so anything SettingsParser2 fills is visible through
     * getSettingsClockPreviewInfo and written by makeResultXML.
     */
    private SettingsParser2 mSettingsParser2 = new SettingsParser2(mSettingsClockPreviewInfo);


    /*
     * Parse user sampler result XML-file
     */
    public boolean parseUserSamplerResultXML() {
        // Reads the user sampler result that sits next to the regular result file and applies it
        // with the same parseResultFile logic, overwriting mResultRoot. parseXML must have run
        // first, because the file name is derived from mSettingFileName and a null name makes
        // split throw.
        WFLog.d(TAG, "parseUserSamplerResultXML() - START");
        String folderPath = ClockUtils.getGMDeviceFolderFullPath(mContext);
        // Example: a settings file named face_settings.xml gives face_result_user_sampler.xml in
        // the same device folder.
        mUserSamplerResultFileName = getUserSamplerResultXMLFileName(mSettingFileName);
        mUserSamplerResultXmlFileFullPath = folderPath + mUserSamplerResultFileName;

        File resultXMLFile = new File(mUserSamplerResultXmlFileFullPath);
        InputStream isResultFile = null;
        // A missing file is not an error: it is logged, the method returns true and the current
        // models stay as they are.
        if (resultXMLFile.exists()) {
            WFLog.d(TAG, "User Sampler Result file is existed.");

            try {
                DocumentBuilderFactory docBldFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBld = docBldFactory.newDocumentBuilder();

                // A zero-length file is logged and skipped without parsing, and the method still
                // returns true.
                if (resultXMLFile.length() > 0) {
                    isResultFile = new BufferedInputStream(new FileInputStream(resultXMLFile));
                    Document resultXML_Doc = docBld.parse(isResultFile, null);

                    if (resultXML_Doc != null) {
                        // The result root is swapped before parseResultFile, which always reads
                        // mResultRoot; the settings root from parseXML stays in place for the
                        // listbox name lookup.
                        mResultRoot = resultXML_Doc.getDocumentElement();
                        parseResultFile(); // parse user sampler result
                    } else {
                        WFLog.e(TAG, "Exit parseUserSamplerResultXML() : resultXML_Doc is null!");
                        // Only a null document returns false; parse and I/O exceptions below are
                        // printed and the method still reports true.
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
                // Closes the stream on every path, including the early return above, since a
                // finally block runs before the method returns.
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
        // Clears the old lists before dropping them, so a caller still holding the list from
        // getSettingsItemInfoList sees it emptied rather than stale. The model list is cleared
        // only when a local list already existed; on the first call both are simply created.
        if (mSettingsItemInfoList != null) {
            mSettingsItemInfoList.clear();
            mSettingsItemInfoList = null;

            WFModelManager.getInstance().itemInfoListTize4.clear();
            WFModelManager.getInstance().itemInfoListTize4 = null;
        }
        // Both lists start empty at the same moment so entries appended later line up by index.
        mSettingsItemInfoList = new ArrayList<SettingsItemInfo>();
        WFModelManager.getInstance().itemInfoListTize4 = new ArrayList<>();
    }

    /*
     * Parse both Setting and Result XML-File
     */
    public boolean parseXML(Context context, ClocksSetup clockSetup) {
        // Prepares all state for one watch face and fills both models. It returns false only for a
        // missing or "null" settings file name, a missing settings file or a null parsed document,
        // and true otherwise, including when exceptions were caught along the way.
        WFLog.i(TAG, "parseXML() - START");
        InputStream isSettingsFile = null;
        InputStream isResultFile = null;
        mContext = context;
        // mContext is assigned before this check, so a null context leaves the field null while
        // the call still returns true without touching the models.
        if (mContext == null || clockSetup == null) {
            WFLog.i(TAG, "parseXML() - END");
            return true;
        }
        mDeviceId = HostManagerUtils.getCurrentDeviceID(context);
        // The styleable and sampler values are reset before any parsing, so a later failure cannot
        // leave the previous watch face's flags in place.
        mIsStyleable = false;
        mIsSupportSampler = false;
        mSamplerLength = 0;
        mSamplerPreviewImagePath = null;

        // Fresh item lists and app infos for both models; the preview info object itself is kept
        // and is cleared section by section by the parsing steps.
        initSettingsItemInfoList();
        mSettingsAppInfo = new SettingsAppInfo();
        WFModelManager.getInstance().appInfoTizen4 = new com.samsung.android.hostmanager.aidl.SettingsAppInfo();

        String folderPath = ClockUtils.getGMDeviceFolderFullPath(mContext);

        mSettingFileName = clockSetup.getSettingFileName();
        // The ClocksSetup may hold the text "null" as well as a real null; both mean there is no
        // settings file to read.
        if (null == mSettingFileName || mSettingFileName.equals("null")) {
            WFLog.e(TAG, "Exit parseXML() : settingFileName is null!");
            return false;
        }

        mSettingsXmlFileFullPath = folderPath + mSettingFileName;
        // Example: face_settings.xml gives face_result.xml, both under the same device folder
        // path.
        mResultFileName = getResultXMLFileName(mSettingFileName);
        mResultXmlFileFullPath = folderPath + mResultFileName;

        WFLog.d(TAG, clockSetup.toString());

        File settingsXMLFile = new File(mSettingsXmlFileFullPath);
        File resultXMLFile = new File(mResultXmlFileFullPath);

        // One DocumentBuilder serves both files; it handles one parse at a time, one after the
        // other.
        try {
            DocumentBuilderFactory docBldFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBld = docBldFactory.newDocumentBuilder();

            if (settingsXMLFile.exists()) {
                isSettingsFile = new BufferedInputStream(new FileInputStream(settingsXMLFile));
                Document settingsXML_Doc = docBld.parse(isSettingsFile, null);
                if (settingsXML_Doc != null) {
                    // The three steps that follow must keep their order: item parsing fills both
                    // item lists, preview parsing may run item parsing again and then reads those
                    // lists, and sampler parsing reads selections from itemInfoListTize4.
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
                // Without a settings file nothing is parsed and the result file is not examined.
                return false;
            }

            // The result file is optional: when it is missing or empty both models keep the
            // defaults taken from the settings file and the method still returns true.
            if (resultXMLFile.exists()) {
                WFLog.d(TAG, "Result file is existed.");

                if (resultXMLFile.length() > 0) {
                    isResultFile = new BufferedInputStream(new FileInputStream(resultXMLFile));
                    Document resultXML_Doc = docBld.parse(isResultFile, null);

                    if (resultXML_Doc != null) {
                        mResultRoot = resultXML_Doc.getDocumentElement();
                        // Applies the stored selections over the settings defaults, which is why
                        // it comes after the settings file has been parsed.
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
            // A parse or I/O failure is flushed to SettingsParser2's log and printed, then the
            // method falls through to return true with whatever had been parsed so far.
            SettingsParser2.flushLog();
            e.printStackTrace();
        } finally {
            // Both streams are closed here on every path, including the early returns inside the
            // try block.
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



    /**
     * Fills both preview infos from the first Preview element of the settings file. All sections
     * run inside one catch, so the first exception ends the method and every later section keeps
     * what it held before this call, neither cleared nor refilled.
     */
    private void PreviewTagParsing_SettingsFile() {
        WFLog.i(TAG, "PreviewTagParsing_SettingsFile() - START");
        // Settings_Backgrounds.xml
        try {
            // getElementsByTagName searches all descendants, here and throughout this method, so
            // nested elements with the same name are picked up too. A settings file without any
            // Preview makes the next line throw, which ends the method in the catch.
            Element Settings_Previews = (Element) mSettingRoot.getElementsByTagName("Preview").item(0);
            // Only a version attribute accepted by SettingsParser2.matchVersion selects the newer
            // preview format; anything else, including no attribute, takes the old sections below.
            boolean parsingPreview2 = Settings_Previews.hasAttribute("version")
                    && SettingsParser2.matchVersion(Settings_Previews.getAttribute("version"));
            if (parsingPreview2) {
                mSettingsParser2.parsePreviewTag(Settings_Previews);
                // the preview's parse cleared what the items set (complications, extra infos, show date): read them again
                initSettingsItemInfoList();
                // The item lists were replaced by initSettingsItemInfoList just before this, so
                // the items read earlier in parseXML are discarded and parsed again into new list
                // objects.
                SettingsTagParsing_SettingsFile();
                
                // Synchronizes both preview infos with the freshly parsed lists, the local one
                // from the local list and the model one from the model list.
                mSettingsClockPreviewInfo.updateSelectionResult(mSettingsItemInfoList);
                WFModelManager.getInstance().prevInfoTizen4.updateSelectionResult(
                        WFModelManager.getInstance().itemInfoListTize4);
                
                // The old-format sections below are skipped entirely for a versioned preview.
                return;
            } else {
                // makeResultXML picks its writer with matchVersion on the preview version, so the
                // version state left here or by parsePreviewTag decides whether the old result
                // layout is written later.
                mSettingsClockPreviewInfo.clearPreviewVersion();
                WFModelManager.getInstance().prevInfoTizen4.clearPreviewVersion();
            }

        	/* backgrounds */
           mSettingsClockPreviewInfo.clearBGInfo();
           // Background state is cleared in both models before any attribute is read, so an absent
           // Background element leaves empty background info.
           WFModelManager.getInstance().prevInfoTizen4.clearBGInfo();

            // selected_bg is 1-based: the value 2 marks the second ImageFileName under Background,
            // and -1 means none is selected. A non-numeric value throws NumberFormatException,
            // which ends the whole method in the catch.
            int selectedBG = -1;
            String selectedBGString = Settings_Previews.getAttribute("selected_bg");
            if (selectedBGString != null && !selectedBGString.isEmpty()) {
                selectedBG = Integer.parseInt(selectedBGString);
            }
        	
            /* gallery_menu */
            Element Settings_BG = (Element) Settings_Previews.getElementsByTagName("Background").item(0);
            
            // Background is optional; without it the background lists stay empty and the
            // GalleryInfos section still runs.
            if(Settings_BG != null){
            	// getAttribute returns an empty string for a missing attribute, so each changeable
            	// flag receives "" when absent. These setters must run before the loop, which
            	// reads the flags they set.
            	mSettingsClockPreviewInfo.getBGInfo().setGalleryMenuState(Settings_BG.getAttribute("gallery_menu"));
            	mSettingsClockPreviewInfo.getBGInfo().setClockHandChangeableState(Settings_BG.getAttribute("changeable_clock_hand"));
            	mSettingsClockPreviewInfo.getBGInfo().setDateButtonChangeableState(Settings_BG.getAttribute("changeable_date_button"));
            	mSettingsClockPreviewInfo.getBGInfo().setComplicationBGChangeableState(Settings_BG.getAttribute("changeable_complication_bg"));
                mSettingsClockPreviewInfo.getBGInfo().setBGComplicationChangeableState(Settings_BG.getAttribute("changeable_bg_complication"));
                mSettingsClockPreviewInfo.getBGInfo().setImageFilenameChangeableState(Settings_BG.getAttribute("changeable_filename"));
                mSettingsClockPreviewInfo.getBGInfo().setBGColor(Settings_BG.getAttribute("bg_color"));
            
                WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setGalleryMenuState(Settings_BG.getAttribute("gallery_menu"));
                WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setClockHandChangeableState(Settings_BG.getAttribute("changeable_clock_hand"));
                WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setDateButtonChangeableState(Settings_BG.getAttribute("changeable_date_button"));
                WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setComplicationBGChangeableState(Settings_BG.getAttribute("changeable_complication_bg"));
                WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setBGComplicationChangeableState(Settings_BG.getAttribute("changeable_bg_complication"));
                WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setImageFilenameChangeableState(Settings_BG.getAttribute("changeable_filename"));
                WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setBGColor(Settings_BG.getAttribute("bg_color"));
                
            		// Collects ImageFileName elements at any depth under Background, in document
            		// order.
            		NodeList Settings_Background_NL = Settings_BG.getElementsByTagName("ImageFileName");
            	
            	int bgItemLength = Settings_Background_NL.getLength();
                WFLog.d(TAG, "bgItemLength : " + bgItemLength);
            	
                // The all-background and id lists gain exactly one entry per ImageFileName, so
                // position i matches across them and matches the 1-based selected_bg value i + 1.
                for (int i = 0; i < bgItemLength; i++) {
                    Element settings_Background_NLElement = (Element) Settings_Background_NL.item(i);
                    String imageFileName = settings_Background_NLElement.getTextContent();
                    WFLog.d(TAG,
                          "getAllBGList().add(Settings_Background_NL.item("+i+").getTextContent()) : "
                                  + settings_Background_NLElement.getTextContent());
                  
                  // If the listed file is missing, use the "_com_off_vi_off" variant of its name
                  if(mSettingsClockPreviewInfo.getBGInfo().isChangeableImageFileName() && 
                          !ClockUtils.isExistedFile(ClockUtils.getClockRscFolderFullPath(mContext) + imageFileName)){
                      // The file named in the settings is replaced by the name
                      // ClockUtils.getBackgroundImageFileName builds for the _com_off_vi_off
                      // variant; the flag checked above was set from changeable_filename.
                      imageFileName = ClockUtils.getBackgroundImageFileName(mContext, imageFileName, "_com_off_vi_off");
                  }
                  
                  // The possibly substituted name goes into both lists; the selected branch below
                  // reads it back by position.
                  mSettingsClockPreviewInfo.getBGInfo().getAllBGList().add(imageFileName);
                  WFModelManager.getInstance().prevInfoTizen4.getBGInfo().getAllBGList().add(imageFileName);
                  WFLog.d(TAG, "imageFileName : " + imageFileName);
                  
                  mSettingsClockPreviewInfo.getBGInfo().getIdList().add(settings_Background_NLElement.getAttribute("id"));
                  WFModelManager.getInstance().prevInfoTizen4.getBGInfo().getIdList().add(settings_Background_NLElement.getAttribute("id"));
                  WFLog.d(TAG,
                          "getIdList().add(Settings_Background_NL.item("+i+").getAttribute(WatchfacesConstant.ATTRIBUTE_NAME_ID)) : "
                                  + settings_Background_NLElement.getAttribute("id"));
                  
                  // The hand, date button and complication-background id lists grow only when
                  // their flag is set, and then by one per background, so each stays aligned with
                  // the background list position.
                  if(mSettingsClockPreviewInfo.getBGInfo().isChangeableClockHand()){
                      mSettingsClockPreviewInfo.getBGInfo().getClockHandIdList().add(settings_Background_NLElement.getAttribute("selected_hand_id"));
                      WFModelManager.getInstance().prevInfoTizen4.getBGInfo().getClockHandIdList().add(settings_Background_NLElement.getAttribute("selected_hand_id"));
                      WFLog.d(TAG,
                            "getClockHandIdList().add(Settings_Background_NL.item("+i+").getAttribute(WatchfacesConstant.ATTRIBUTE_NAME_SELECTED_HAND_ID)) : "
                                    + settings_Background_NLElement.getAttribute("selected_hand_id"));
                  }
                  if(mSettingsClockPreviewInfo.getBGInfo().isChangeableDateButton()){
                      mSettingsClockPreviewInfo.getBGInfo().getDateButtonIdList().add(settings_Background_NLElement.getAttribute("selected_date_button_id"));
                      WFModelManager.getInstance().prevInfoTizen4.getBGInfo().getDateButtonIdList().add(settings_Background_NLElement.getAttribute("selected_date_button_id"));
                      WFLog.d(TAG,
                            "getDateButtonIdList().add(Settings_Background_NL.item("+i+").getAttribute(WatchfacesConstant.ATTRIBUTE_NAME_SELECTED_DATE_BUTTON_ID)) : "
                                    + settings_Background_NLElement.getAttribute("selected_date_button_id"));
                  }
                  if(mSettingsClockPreviewInfo.getBGInfo().isChangeableComplicationBG()){
                      mSettingsClockPreviewInfo.getBGInfo().getComplicationBGIdList().add(settings_Background_NLElement.getAttribute("selected_complication_bg_id"));
                      WFModelManager.getInstance().prevInfoTizen4.getBGInfo().getComplicationBGIdList().add(settings_Background_NLElement.getAttribute("selected_complication_bg_id"));
                      WFLog.d(TAG,
                            "getComplicationBGIdList().add(Settings_Background_NL.item("+i+").getAttribute(WatchfacesConstant.ATTRIBUTE_NAME_SELECTED_COMPLICATION_BG_ID)) : "
                                    + settings_Background_NLElement.getAttribute("selected_complication_bg_id"));
                  }
                  
                  // Example: selected_bg="3" matches when i is 2, the third background; the raw
                  // element text is added to both selected lists first.
                  if ((selectedBG != -1) && (selectedBG == i + 1)) {
                    mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList()
                            .add(Settings_Background_NL.item(i).getTextContent());
                        WFModelManager.getInstance().prevInfoTizen4.getBGInfo().getSelectedBGList()
                                .add(Settings_Background_NL.item(i).getTextContent());
                    WFLog.d(TAG,
                            "getSelectedBGList().add(Settings_Background_NL.item("+i+").getTextContent()) : "
                                    + Settings_Background_NL.item(i).getTextContent());
                    
                    // The selected list gets the "_com_off_vi_off" variant; the wallpaper id keeps the listed name if that file exists
                    if(mSettingsClockPreviewInfo.getBGInfo().isChangeableImageFileName()){
                        // Reads the name stored for this position above, which may already be the
                        // substituted one, and builds a one-entry selected list from its variant,
                        // replacing the list that just received the raw text.
                        String bgImage = mSettingsClockPreviewInfo.getBGInfo().getAllBGList().get(i);
                        ArrayList<String> selectedBGList = new ArrayList<String>();
                        WFLog.d(TAG, "bgImage : " + bgImage);
                        // The same new list object is handed to both preview infos.
                        selectedBGList.add(ClockUtils.getBackgroundImageFileName(mContext, bgImage, "_com_off_vi_off"));
                        mSettingsClockPreviewInfo.getBGInfo().setSelectedBGList(selectedBGList);
                        WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setSelectedBGList(selectedBGList);
                        
                        // The wallpaper id is set only when the stored name exists as a file in
                        // the clock resource folder; otherwise the earlier wallpaper id is left as
                        // it is.
                        String bgImagePath = ClockUtils.getClockRscFolderFullPath(mContext) + bgImage;
                        if(ClockUtils.isExistedFile(bgImagePath)){
                            mSettingsClockPreviewInfo.getBGInfo().setSelectedWallPaperId(bgImage);
                            WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setSelectedWallPaperId(bgImage);
                        }
                        // Runs after the selection is stored, so the selected hand group is
                        // derived from the newly selected background.
                        checkChangeableClockHand();
                    }
                    else{
                            // Without changeable file names the no-argument setter is used, in
                            // both models.
                            mSettingsClockPreviewInfo.getBGInfo().setSelectedWallPaperId();
                            WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setSelectedWallPaperId();
                    }
                  }
                }
            
                // Only the first Color found under Background, at any depth, sets the background
                // color; r, g, b and a are passed as attribute strings, "" where absent.
                NodeList Settings_Color_NL = Settings_BG.getElementsByTagName("Color");
                Element dialColor = (Element) Settings_Color_NL.item(0);
    
                if(dialColor != null) {
                	mSettingsClockPreviewInfo.getBGInfo().getColor().setColor(
                            dialColor.getAttribute("r"),
                            dialColor.getAttribute("g"),
                            dialColor.getAttribute("b"),
                            dialColor.getAttribute("a"));
                        WFModelManager.getInstance().prevInfoTizen4.getBGInfo().getColor().setColor(
                                dialColor.getAttribute("r"),
                                dialColor.getAttribute("g"),
                                dialColor.getAttribute("b"),
                                dialColor.getAttribute("a"));
                }
            } // end if(Settings_BG != null)
            
            // Gallery information comes from the first GalleryInfos anywhere under Preview,
            // whether or not a Background element was present.
            NodeList Settings_Gallery_NL = Settings_Previews.getElementsByTagName("GalleryInfos");
            if (Settings_Gallery_NL != null && Settings_Gallery_NL.getLength() > 0) {
                // 1. GalleryInfos node
                Element Settings_GalleryInfos0 = (Element) Settings_Gallery_NL.item(0);
                
                // group and type are stored as read, empty strings when missing.
                String group = Settings_GalleryInfos0.getAttribute("group");
                String type = Settings_GalleryInfos0.getAttribute("type");
                WFLog.d(TAG, "Gallery Infos - group : " + group + ", type : " + type);
                mSettingsClockPreviewInfo.getBGInfo().setGalleryGroup(group);
                mSettingsClockPreviewInfo.getBGInfo().setGalleryType(type);
                WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setGalleryGroup(group);
                WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setGalleryType(type);
                
                // 2. GalleryInfo node
                NodeList galleryInfoNodeList = Settings_GalleryInfos0.getElementsByTagName("GalleryInfo");
                // Each GalleryInfo passes its format attribute and text content as a pair to
                // setGalleryInfo in both models.
                if (galleryInfoNodeList != null) {
                    int galleryInfoNum = galleryInfoNodeList.getLength();
                    for (int i = 0; i < galleryInfoNum; i++) {
                        Element Settings_GalleryInfo = (Element) galleryInfoNodeList.item(i);
                        String format = Settings_GalleryInfo.getAttribute("format");
                        String path = Settings_GalleryInfo.getTextContent();
                        mSettingsClockPreviewInfo.getBGInfo().setGalleryInfo(format, path);
                        WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setGalleryInfo(format, path);
                        WFLog.d(TAG, "Gallery Info - format : " + format + ", path : " + path);
                    }
                }
            } else {
            	// Without GalleryInfos the gallery type is set to null rather than left from the
            	// previous watch face.
            	mSettingsClockPreviewInfo.getBGInfo().setGalleryType(null);
            	WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setGalleryType(null);
            }
            
            mSettingsClockPreviewInfo.clearComplicationBGsInfo();
            WFModelManager.getInstance().prevInfoTizen4.clearComplicationBGsInfo();
            // Complication backgrounds are read only when changeable_complication_bg enabled the
            // flag. A ComplicationBG element must then exist, or the method stops in the catch and
            // every section after this one is skipped.
            if(mSettingsClockPreviewInfo.getBGInfo().isChangeableComplicationBG()){
                // ComplicationBG is looked up anywhere under Preview, while its ImageFileName
                // elements are taken at any depth under it.
                Element Settings_ComplicationBG_Element = (Element) Settings_Previews.getElementsByTagName("ComplicationBG").item(0);
                
                NodeList Settings_ComplicationBGImages_NL = Settings_ComplicationBG_Element.getElementsByTagName("ImageFileName");
                int complicationBGImageFileNameItemLength = Settings_ComplicationBGImages_NL.getLength();
                WFLog.d(TAG, "complicationBGImageFileNameItemLength : " + complicationBGImageFileNameItemLength);
    
                for (int i = 0; i < complicationBGImageFileNameItemLength; i++) {
                    Element Settings_com_com_NLElement = (Element) Settings_ComplicationBGImages_NL.item(i);
    
                    String id = Settings_com_com_NLElement.getAttribute("id");
                    String imageFileName = Settings_com_com_NLElement.getTextContent();
                    // Each entry pairs the element's id attribute with its text; the model side
                    // gets its own instance of the aidl ComplicationBG type.
                    mSettingsClockPreviewInfo.getComplicationBGsInfo().getComplicationBGsList().add(new ComplicationBG(id, imageFileName));
                    WFModelManager.getInstance().prevInfoTizen4.getComplicationBGsInfo().getComplicationBGsList().add(new com.samsung.android.hostmanager.aidl.ComplicationBG(id, imageFileName));
                    WFLog.d(TAG, "ComplicationBG(" + i + ") : id : " + id + ", imageFileName : " + imageFileName);
                }
            }
    
            mSettingsClockPreviewInfo.clearDialsInfo();
            WFModelManager.getInstance().prevInfoTizen4.clearDialsInfo();
            // Dials are parsed only when selected_dial is non-empty; its value becomes the
            // selected dial group in both models.
            String selectedDialId = Settings_Previews.getAttribute("selected_dial");
            if (selectedDialId != null && !selectedDialId.isEmpty()) {
                mSettingsClockPreviewInfo.getDialsInfo().setSelectedGroup(selectedDialId);
                WFModelManager.getInstance().prevInfoTizen4.getDialsInfo().setSelectedGroup(selectedDialId);
                WFLog.d(TAG, "selected_dial : " + selectedDialId);
    
                /* colors */
                // Component :: Dial, ColorTable
                NodeList Component_Dial_NL = Settings_Previews.getElementsByTagName("Dial");
                // The first ColorTable anywhere under Preview supplies dial colors by position:
                // the i-th Dial takes the i-th Color of that table.
                Element Component_ColorsTables_DailColorTable = (Element) Settings_Previews
                        .getElementsByTagName("ColorTable").item(0);
    
                int dialItemLength = Component_Dial_NL.getLength();
                WFLog.d(TAG, "dialItemLength : " + dialItemLength);
    
                // Example: three Dial elements and a table of three Color elements give Dial 2 the
                // Color 2. A table with fewer colors makes item(i) null, the attribute read
                // throws, and the method ends.
                for (int i = 0; i < dialItemLength; i++) {
                    Element Component_Dial_NLElement = (Element) Component_Dial_NL.item(i);
                    Dial dial = new Dial();
                    dial.setGroup(Component_Dial_NLElement.getAttribute("group"));
                    dial.setPreview(Component_Dial_NLElement.getAttribute("preview"));
                    // id is set only when present, so a Dial without it keeps the default id of a
                    // new Dial.
                    if (Component_Dial_NLElement.hasAttribute("id")) {
                        dial.setID(Component_Dial_NLElement.getAttribute("id"));
                    }
                    
                    com.samsung.android.hostmanager.aidl.Dial dialTizen4 = new com.samsung.android.hostmanager.aidl.Dial();
                    dialTizen4.setGroup(Component_Dial_NLElement.getAttribute("group"));
                    dialTizen4.setPreview(Component_Dial_NLElement.getAttribute("preview"));
                    if (Component_Dial_NLElement.hasAttribute("id")) {
                        dialTizen4.setID(Component_Dial_NLElement.getAttribute("id"));
                    }
                    
                    if (Component_ColorsTables_DailColorTable != null) {
                        Element Component_ColorsTables_DailColor = (Element) Component_ColorsTables_DailColorTable
                                .getElementsByTagName("Color").item(i);
    
                        dial.getColor().setColor(Component_ColorsTables_DailColor.getAttribute("r"),
                                Component_ColorsTables_DailColor.getAttribute("g"),
                                Component_ColorsTables_DailColor.getAttribute("b"),
                                Component_ColorsTables_DailColor.getAttribute("a"));
                        
						dialTizen4.getColor().setColor(Component_ColorsTables_DailColor.getAttribute("r"),
                                Component_ColorsTables_DailColor.getAttribute("g"),
                                Component_ColorsTables_DailColor.getAttribute("b"),
                                Component_ColorsTables_DailColor.getAttribute("a"));
                        
                    }
    
                    // Local and model dials are distinct objects built from the same attributes
                    // and appended in the same order.
                    mSettingsClockPreviewInfo.getDialsInfo().getDialList().add(dial);
                    WFModelManager.getInstance().prevInfoTizen4.getDialsInfo().getDialList().add(dialTizen4);
                }
            } else {
                WFLog.e(TAG, "No dial!!!");
            }
    
            mSettingsClockPreviewInfo.clearClockHandsInfo();
            WFModelManager.getInstance().prevInfoTizen4.clearClockHandsInfo();
            // Clock hands are parsed only when selected_clock_hands is non-empty. A ClockHands
            // element must then exist, since its interval attribute is read without a null check.
            String selectedClockHandId = Settings_Previews.getAttribute("selected_clock_hands");
            if (selectedClockHandId != null && !selectedClockHandId.isEmpty()) {
                mSettingsClockPreviewInfo.getClockHandsInfo().setSelectedGroup(selectedClockHandId);
                WFModelManager.getInstance().prevInfoTizen4.getClockHandsInfo().setSelectedGroup(selectedClockHandId);
                WFLog.d(TAG, "selected_clock_hands : " + selectedClockHandId);
    
                Element Settings_ClockHands = (Element) Settings_Previews.getElementsByTagName("ClockHands").item(0);
                // interval is 0 when missing or empty; a non-numeric value throws and ends the
                // method.
                String interval = Settings_ClockHands.getAttribute("interval");
                if(interval != null && !interval.isEmpty()){
                	mSettingsClockPreviewInfo.getClockHandsInfo().
                    setInterval(Integer.parseInt(interval));
                    WFModelManager.getInstance().prevInfoTizen4.getClockHandsInfo().
                    setInterval(Integer.parseInt(interval));
                }
                else{
                	mSettingsClockPreviewInfo.getClockHandsInfo().
                    setInterval(0);
                    WFModelManager.getInstance().prevInfoTizen4.getClockHandsInfo().
                    setInterval(0);
                }
                
                // Counts every ClockHand element anywhere under Preview; the loop looks the list
                // up again by the same name on each pass and gets the same elements in the same
                // order.
                int clockHandItemLength = Settings_Previews.getElementsByTagName("ClockHand").getLength();
                WFLog.d(TAG, "clockHandItemLength : " + clockHandItemLength);
    
                for (int i = 0; i < clockHandItemLength; i++) {
                    Element Settings_ClockHand = (Element) Settings_Previews.getElementsByTagName("ClockHand").item(i);
    
                    String id = Settings_ClockHand.getAttribute("id");
                    String group = Settings_ClockHand.getAttribute("group");
                    String preview = Settings_ClockHand.getAttribute("preview");
    
                    ClockHand clockHand = new ClockHand();
                    clockHand.setId(id);
                    clockHand.setGroup(group);
                    clockHand.setPreview(preview);
                    
                    //Tizen4
                    com.samsung.android.hostmanager.aidl.ClockHand clockHandTizen4 = new com.samsung.android.hostmanager.aidl.ClockHand();
                    clockHandTizen4.setId(id);
                    clockHandTizen4.setGroup(group);
                    clockHandTizen4.setPreview(preview);
                    
    
                    // Every ClockHand must have Hour, Min and Sec descendants, each the first at
                    // any depth; a missing one makes the lookup on null throw and ends the method.
                    Element Settings_ClockHands_Hour = (Element) Settings_ClockHand.getElementsByTagName("Hour").item(0);
                    NodeList Settings_ClockHands_Hour_NL = Settings_ClockHands_Hour
                            .getElementsByTagName("ImageFileName");
                    int hourItemLength = Settings_ClockHands_Hour_NL.getLength();
                    WFLog.d(TAG, "hourItemLength : " + hourItemLength);
    
                    for (int h = 0; h < hourItemLength; h++) {
                        Element Settings_ClockHands_Hour_NLElement = (Element) Settings_ClockHands_Hour_NL.item(h);
    
                        String textureId = Settings_ClockHands_Hour_NLElement.getAttribute("id");
    
                        // The id attribute picks the texture slot. Ids other than MainTexture,
                        // ShadowTexture and BarTexture are only logged, and a repeated id
                        // overwrites the earlier file name.
                        if (textureId.equals("MainTexture")) {
                            clockHand.getHourTexture().setMainTexture(Settings_ClockHands_Hour_NLElement.getTextContent());
                            clockHandTizen4.getHourTexture().setMainTexture(Settings_ClockHands_Hour_NLElement.getTextContent());
                            // Only the main hour texture carries reverse; it is converted by
                            // ClockUtils.parseInteger and stored on the hand rather than on the
                            // texture.
                            String hourReverse = Settings_ClockHands_Hour_NLElement.getAttribute("reverse");
                            clockHand.setHourReverse(ClockUtils.parseInteger(hourReverse));
                            clockHandTizen4.setHourReverse(ClockUtils.parseInteger(hourReverse));
                        } 
                        else if (textureId.equals("ShadowTexture")) {
                            clockHand.getHourTexture().setShadowTexture(Settings_ClockHands_Hour_NLElement.getTextContent());
                            clockHandTizen4.getHourTexture().setShadowTexture(Settings_ClockHands_Hour_NLElement.getTextContent());
                        }
                        else if (textureId.equals("BarTexture")) {
                            clockHand.getHourTexture().setBarTexture(Settings_ClockHands_Hour_NLElement.getTextContent());
                            clockHandTizen4.getHourTexture().setBarTexture(Settings_ClockHands_Hour_NLElement.getTextContent());
                            String bar_overlap = Settings_ClockHands_Hour_NLElement.getAttribute("overlap");
                            // Overlap is a substring test, so any value containing "true" turns it
                            // on. Nothing here sets it back to false, so otherwise the new hand
                            // keeps its default.
                            if(bar_overlap != null && bar_overlap.contains("true")) {
                                WFLog.d(TAG, "setHourBarOverlap : true");
                                clockHand.setHourBarOverlap(true);
                                clockHandTizen4.setHourBarOverlap(true);
                            }
                        }
                        WFLog.d(TAG, "Settings_ClockHands_Hour_NL.item(" + h + ").getTextContent() : "+ Settings_ClockHands_Hour_NLElement.getTextContent());
                    }
    
                    // The minute hand reads the same texture ids as the hour hand, with reverse
                    // but without overlap.
                    Element Settings_ClockHands_Min = (Element) Settings_ClockHand.getElementsByTagName("Min").item(0);
                    NodeList Settings_ClockHands_Min_NL = Settings_ClockHands_Min.getElementsByTagName("ImageFileName");
                    int minItemLength = Settings_ClockHands_Min_NL.getLength();
    
                    for (int m = 0; m < minItemLength; m++) {
                        Element Settings_ClockHands_Min_NLElement = (Element) Settings_ClockHands_Min_NL.item(m);
    
                        String textureId = Settings_ClockHands_Min_NLElement.getAttribute("id");
    
                        if (textureId.equals("MainTexture")) {
                            clockHand.getMinTexture().setMainTexture(Settings_ClockHands_Min_NLElement.getTextContent());
                            clockHandTizen4.getMinTexture().setMainTexture(Settings_ClockHands_Min_NLElement.getTextContent());
                            String minReverse = Settings_ClockHands_Min_NLElement.getAttribute("reverse");
                            clockHand.setMinReverse(ClockUtils.parseInteger(minReverse));
                            clockHandTizen4.setMinReverse(ClockUtils.parseInteger(minReverse));
                        } 
                        else if (textureId.equals("ShadowTexture")) {
                            clockHand.getMinTexture().setShadowTexture(Settings_ClockHands_Min_NLElement.getTextContent());
                            clockHandTizen4.getMinTexture().setShadowTexture(Settings_ClockHands_Min_NLElement.getTextContent());
                        }
                        else if (textureId.equals("BarTexture")) {
                        	clockHand.getMinTexture().setBarTexture(Settings_ClockHands_Min_NLElement.getTextContent());
                        	clockHandTizen4.getMinTexture().setBarTexture(Settings_ClockHands_Min_NLElement.getTextContent());
                        }
                        WFLog.d(TAG, "Settings_ClockHands_Min_NL.item(" + m + ").getTextContent() : "+ Settings_ClockHands_Min_NLElement.getTextContent());
                    }
    
                    // The second hand reads the three texture ids only; it has no reverse or
                    // overlap value.
                    Element Settings_ClockHands_Sec = (Element) Settings_ClockHand.getElementsByTagName("Sec").item(0);
                    NodeList Settings_ClockHands_Sec_NL = Settings_ClockHands_Sec.getElementsByTagName("ImageFileName");
                    int secItemLength = Settings_ClockHands_Sec_NL.getLength();
    
                    for (int s = 0; s < secItemLength; s++) {
                        Element Settings_ClockHands_Sec_NLElement = (Element) Settings_ClockHands_Sec_NL.item(s);
    
                        String textureId = Settings_ClockHands_Sec_NLElement.getAttribute("id");
    
                        if (textureId.equals("MainTexture")) {
                            clockHand.getSecTexture().setMainTexture(Settings_ClockHands_Sec_NLElement.getTextContent());
                            clockHandTizen4.getSecTexture().setMainTexture(Settings_ClockHands_Sec_NLElement.getTextContent());
                        } 
                        else if (textureId.equals("ShadowTexture")) {
                            clockHand.getSecTexture().setShadowTexture(Settings_ClockHands_Sec_NLElement.getTextContent());
                            clockHandTizen4.getSecTexture().setShadowTexture(Settings_ClockHands_Sec_NLElement.getTextContent());
                        }
                        else if (textureId.equals("BarTexture")) {
                            clockHand.getSecTexture().setBarTexture(Settings_ClockHands_Sec_NLElement.getTextContent());
                            clockHandTizen4.getSecTexture().setBarTexture(Settings_ClockHands_Sec_NLElement.getTextContent());
                        }
                        WFLog.d(TAG, "Settings_ClockHands_Sec_NL.item(" + s + ").getTextContent() : "+ Settings_ClockHands_Sec_NLElement.getTextContent());
                    }
                    
                    // Extra
                    Element Settings_ClockHands_Extra = (Element) Settings_ClockHand.getElementsByTagName("Extra").item(0);
                    // Extra is optional; without it the hand keeps the image file list, arcs and
                    // extra hand images of a newly created ClockHand.
                    if(Settings_ClockHands_Extra != null){
                        // Extra - ImageFiles
                        NodeList Settings_ImageFiles_Extra_NL = Settings_ClockHands_Extra.getElementsByTagName("ImageFileName");
                        int extraItemFileNameLength = Settings_ImageFiles_Extra_NL.getLength();
                        // The local image list is created with the hand's id, the model one
                        // without arguments; both receive the same id and file name pairs in
                        // order.
                        ImageFiles extraImageFiles = new ImageFiles(id);
                        
                        com.samsung.android.hostmanager.aidl.ImageFiles extraImageFilesTizen4 = new com.samsung.android.hostmanager.aidl.ImageFiles();
                        
                        for (int j = 0; j < extraItemFileNameLength; j++) {
                            Element Settings_ImageFiles_Extra_NLElement = (Element) Settings_ImageFiles_Extra_NL.item(j);
                            String imageFilesId = Settings_ImageFiles_Extra_NLElement.getAttribute("id");
                            extraImageFiles.addImageFileName(imageFilesId, Settings_ImageFiles_Extra_NLElement.getTextContent());
                            
                            extraImageFilesTizen4.addImageFileName(imageFilesId, Settings_ImageFiles_Extra_NLElement.getTextContent());
                            WFLog.d(TAG, "Settings_ImageFiles_Extra_NL.item(" + j + ").getTextContent() : "+ Settings_ImageFiles_Extra_NLElement.getTextContent());
                        }

                        // Set imageFile to hand model
                        clockHand.setImageFileList(extraImageFiles);
                        clockHandTizen4.setImageFileList(extraImageFilesTizen4);
                        
                        // Extra - Arcs (kept only on the local hand model)
                        NodeList Settings_Arcs_Extra_NL = Settings_ClockHands_Extra.getElementsByTagName("Arc");
                        // The arc list is cleared before refilling; the model hand is not given
                        // arcs.
                        int extraItemArcLength = Settings_Arcs_Extra_NL.getLength();
                        clockHand.getArcList().clear();
                        
                        for (int a = 0; a < extraItemArcLength; a++) {
                            Element Settings_Arcs_Extra_NLElement = (Element) Settings_Arcs_Extra_NL.item(a);
                            
                            // Arc
                            String arcId = Settings_Arcs_Extra_NLElement.getAttribute("id");
                            String arcCenterX = Settings_Arcs_Extra_NLElement.getAttribute("x");
                            String arcCenterY = Settings_Arcs_Extra_NLElement.getAttribute("y");
                            String arcStartAngle = Settings_Arcs_Extra_NLElement.getAttribute("start_angle");
                            String arcInterval = Settings_Arcs_Extra_NLElement.getAttribute("interval");
                            String arcRadius = Settings_Arcs_Extra_NLElement.getAttribute("radius");
                            String arcWidth = Settings_Arcs_Extra_NLElement.getAttribute("width");
                            
                            // Each arc is built from its attribute strings; makeVertex receives
                            // start angle, radius and width, and null as its fourth argument.
                            GLArc glArc = new GLArc();
                            glArc.setId(arcId);
                            glArc.setStartAngle(arcStartAngle);
                            glArc.setInterval(arcInterval);
                            glArc.setCenterLocation(arcCenterX, arcCenterY);
                            glArc.makeVertex(arcStartAngle, arcRadius, arcWidth, null);
                            
                            // Color, white when not given
                            NodeList ColorNodeList = Settings_Arcs_Extra_NLElement.getElementsByTagName("Color");
                            // Only the first Color inside the Arc is used; otherwise the arc gets
                            // an all-ones RGBA array.
                            if(ColorNodeList.getLength() > 0){
                                Element colorElement = (Element) ColorNodeList.item(0);
                                glArc.setColor(colorElement.getAttribute("r"), colorElement.getAttribute("g"), colorElement.getAttribute("b"), colorElement.getAttribute("a"));
                            }
                            else{
                                float color[] = {(float)1.0, (float)1.0, (float)1.0, (float)1.0};
                                glArc.setColor(color);
                            }
                            clockHand.getArcList().add(glArc);
    
                            WFLog.d(TAG, "Settings_Arcs_Extra_NL.item(" + a + ") id : "+ arcId + " / (x, y) : (" + arcCenterX + ", " + arcCenterY + ") / startAngle : "+ arcStartAngle + " / interval : " + arcInterval + " / radius : " + arcRadius+ " / width : "+arcWidth);
                        }
                        
                        // Extra - extrahandimages
                        NodeList Settings_ExtraHandImages_Extra_NL = Settings_ClockHands_Extra.getElementsByTagName("ExtraHandImage");
                        // Extra hand images are cleared on both hands and refilled with id,
                        // handType, radius and text in document order.
                        int extraItemEHILength = Settings_ExtraHandImages_Extra_NL.getLength();
                        clockHand.getExtraHandImageList().clear();
                        clockHandTizen4.getExtraHandImageList().clear();
                        String eHIFileName, eHIId, eHIRadius, eHIHandType;
                        
                        for (int j = 0; j < extraItemEHILength; j++) {
                            Element Settings_ExtraHandImages_Extra_NLElement = (Element) Settings_ExtraHandImages_Extra_NL.item(j);
                            eHIId = Settings_ExtraHandImages_Extra_NLElement.getAttribute("id");
                            eHIHandType = Settings_ExtraHandImages_Extra_NLElement.getAttribute("handType");
                            eHIRadius = Settings_ExtraHandImages_Extra_NLElement.getAttribute("radius");
                            eHIFileName = Settings_ExtraHandImages_Extra_NLElement.getTextContent();
                            ExtraHandImage extraHandImage = new ExtraHandImage(eHIId, eHIHandType, eHIRadius, eHIFileName);
                            
                            com.samsung.android.hostmanager.aidl.ExtraHandImage extraHandImageTizen4 = new com.samsung.android.hostmanager.aidl.ExtraHandImage(eHIId, eHIHandType, eHIRadius, eHIFileName);
                            
                            clockHand.getExtraHandImageList().add(extraHandImage);
                            clockHandTizen4.getExtraHandImageList().add(extraHandImageTizen4);
                            WFLog.d(TAG, "Settings_ExtraHandImages_Extra_NL.item(" + j + ") - id : "+ eHIId + " / handType : "+ eHIHandType + " / radius : " + eHIRadius + " / fileName : " + eHIFileName);
                        }
                    }
                    // The hand is added to both models after all its parts are set, so a failure
                    // inside one hand leaves that hand out of both lists.
                    mSettingsClockPreviewInfo.getClockHandsInfo().addToClockHandList(clockHand);
                    WFModelManager.getInstance().prevInfoTizen4.getClockHandsInfo().addToClockHandList(clockHandTizen4);
                    
                }
    
                NodeList Settings_ClockHandInfo_NL = Settings_Previews.getElementsByTagName("ClockHandInfo");
                // Each ClockHandInfo stores its type, then positions, image files and order keyed
                // by that type; several ClockHandInfo elements each use their own type value.
                if(Settings_ClockHandInfo_NL != null && Settings_ClockHandInfo_NL.getLength() > 0) {
                    WFLog.d(TAG, "ClockHandInfo Node!!!");
                    int Settings_ClockHandInfo_NLLength = Settings_ClockHandInfo_NL.getLength();
                    for (int i = 0; i < Settings_ClockHandInfo_NLLength; i++) {
                        Element Settings_ClockHandInfo_NLElement = (Element) Settings_ClockHandInfo_NL.item(i);
                        String type = Settings_ClockHandInfo_NLElement.getAttribute("type");
                        mSettingsClockPreviewInfo.getClockHandsInfo().setClockHandInfoType(type);
                        WFModelManager.getInstance().prevInfoTizen4.getClockHandsInfo().setClockHandInfoType(type);
                        
                        // ClockHandPos node
                        NodeList ClockHandPos_NL = Settings_ClockHandInfo_NLElement.getElementsByTagName("ClockHandPos");
                        // id, left and top are parsed as integers; an empty or non-numeric value
                        // throws and ends the method.
                        int posLength = ClockHandPos_NL.getLength();
                        for (int j = 0; j < posLength; j++) {
                            Element ClockHandPos_Element = (Element) ClockHandPos_NL.item(j);
                            String id = ClockHandPos_Element.getAttribute("id");
                            String left = ClockHandPos_Element.getAttribute("left");
                            String top = ClockHandPos_Element.getAttribute("top");
                            mSettingsClockPreviewInfo.getClockHandsInfo().setClockHandPos(type, 
                                    Integer.parseInt(id), Integer.parseInt(left), Integer.parseInt(top));
                            WFModelManager.getInstance().prevInfoTizen4.getClockHandsInfo().setClockHandPos(type, 
                                    Integer.parseInt(id), Integer.parseInt(left), Integer.parseInt(top));
                            WFLog.d(TAG, "clockHandPos - type : " + type + ", left : " + left + ", top : " + top);
                        }
                        
                        // ImageFileName node
                        NodeList ImageFileName_NL = Settings_ClockHandInfo_NLElement.getElementsByTagName("ImageFileName");
                        // Files are stored under their type and id attribute. makeOldResultXml
                        // looks one up later with the color table type and the selected color
                        // table id as text, for example type sec and id "2".
                        int clockHandColorLength = ImageFileName_NL.getLength();
                        for (int j = 0; j < clockHandColorLength; j++) {
                            Element ImageFileName_NLElement = (Element) ImageFileName_NL.item(j);
                            String id = ImageFileName_NLElement.getAttribute("id");
                            String imageFileName = ImageFileName_NLElement.getTextContent();
                            mSettingsClockPreviewInfo.getClockHandsInfo().setClockHandImageFiles(type, id, imageFileName);
                            WFModelManager.getInstance().prevInfoTizen4.getClockHandsInfo().setClockHandImageFiles(type, id, imageFileName);
                            WFLog.d(TAG, "SecHandColor - id : " + id + ", fileName : " + imageFileName);
                        }
                        
                        // ClockHandOrder node
                        NodeList ClockHandOrder_NL = Settings_ClockHandInfo_NLElement.getElementsByTagName("ClockHandOrder");
                        // id and order are stored as strings in document order.
                        int clockHandOrderSize = ClockHandOrder_NL.getLength();
                        for (int j = 0; j < clockHandOrderSize; j++) {
                            Element ClockHandOrder_NLElement = (Element) ClockHandOrder_NL.item(j);
                            String id = ClockHandOrder_NLElement.getAttribute("id");
                            String order = ClockHandOrder_NLElement.getAttribute("order");
                            mSettingsClockPreviewInfo.getClockHandsInfo().addClockHandOrder(id, order);
                            WFModelManager.getInstance().prevInfoTizen4.getClockHandsInfo().addClockHandOrder(id, order);
                            WFLog.d(TAG, "ClockHandOrder - id : " + id + ", order : " + order);
                        }
                    }
                }
            } else {
                WFLog.e(TAG, "No hands!!!");
            }
    
            /* date button */
            mSettingsClockPreviewInfo.clearDateButtonsInfo();
            // Date buttons have no selection attribute: every DateButton anywhere under Preview is
            // read.
            WFModelManager.getInstance().prevInfoTizen4.clearDateButtonsInfo();
            
            NodeList Settings_DateButton_NL = Settings_Previews.getElementsByTagName("DateButton");
    
            int dateButtonItemLength = Settings_DateButton_NL.getLength();
            WFLog.d(TAG, "dateButtonItemLength : " + dateButtonItemLength);
    
            for (int i = 0; i < dateButtonItemLength; i++) {
                Element Settings_DateButton = (Element) Settings_DateButton_NL.item(i);
    
                // The first ImageFileName inside each DateButton must exist; otherwise item(0) is
                // null and getTextContent throws.
                NodeList Settings_DateButton_Color_NL = Settings_DateButton.getElementsByTagName("ImageFileName");
                String id = Settings_DateButton.getAttribute("id");
                String font_color_r = Settings_DateButton.getAttribute("font_color_r");
                String font_color_g = Settings_DateButton.getAttribute("font_color_g");
                String font_color_b = Settings_DateButton.getAttribute("font_color_b");
                String imageFileName = Settings_DateButton_Color_NL.item(0).getTextContent();
    
                // The font color is built from the three font_color attributes with alpha fixed at
                // "255", in both models.
                mSettingsClockPreviewInfo.getDateButtonsInfo().getDateButtonList()
                        .add(new DateButton(id, new ColorItem(font_color_r, font_color_g, font_color_b, "255"), imageFileName));
                WFModelManager.getInstance().prevInfoTizen4.getDateButtonsInfo()
                        .getDateButtonList().add(new com.samsung.android.hostmanager.aidl.DateButton(id,
                                new com.samsung.android.hostmanager.aidl.ColorItem(font_color_r, font_color_g, font_color_b, "255"), imageFileName));
                WFLog.d(TAG, "DateButton(" + i + ") : id : " + id + ", font_color_r : " + font_color_r
                        + ", font_color_g : " + font_color_g + ", font_color_b : " + font_color_b + ", imageFileName : "
                        + imageFileName);
            }
            // Date button image info is cleared first and refilled only when a DateButtonImgInfo
            // element exists; otherwise an error is logged.
            mSettingsClockPreviewInfo.clearDateButtonImgInfo();
            WFModelManager.getInstance().prevInfoTizen4.clearDateButtonImgInfo();
            NodeList DateButtonImgInfo_NL = Settings_Previews.getElementsByTagName("DateButtonImgInfo");
            if(DateButtonImgInfo_NL != null && DateButtonImgInfo_NL.getLength() > 0) {
            	// 1. DateButtonImgInfo node
            	Element DateButtonImgInfo_NLElement = (Element) DateButtonImgInfo_NL.item(0);
            	// isShown is true only for the text TRUE in any letter case; a missing attribute
            	// or any other value gives false.
            	String isShown = DateButtonImgInfo_NLElement.getAttribute("isShown");
            	String axis = DateButtonImgInfo_NLElement.getAttribute("axis");
            	mSettingsClockPreviewInfo.getDateButtonImgInfo().setIsShown("TRUE".equalsIgnoreCase(isShown));
            	WFModelManager.getInstance().prevInfoTizen4.getDateButtonImgInfo().setIsShown("TRUE".equalsIgnoreCase(isShown));
            
            	// DateButton axis, 0 when not given
            	if(!axis.isEmpty() && !axis.equals("")){
            		// axis is 0 when empty; otherwise it must parse as an int or the method ends.
            		mSettingsClockPreviewInfo.getDateButtonImgInfo().setAxis(Integer.parseInt(axis));
            		WFModelManager.getInstance().prevInfoTizen4.getDateButtonImgInfo().setAxis(Integer.parseInt(axis));
            	}
            	else {
            		mSettingsClockPreviewInfo.getDateButtonImgInfo().setAxis(0);
            		WFModelManager.getInstance().prevInfoTizen4.getDateButtonImgInfo().setAxis(0);
            	}
            	
            	// 2. BackgroundInfo node
            	NodeList DateButtonImgInfo_BackgroundInfo_NL = Settings_Previews.getElementsByTagName("BackgroundInfo");
    
            	// BackgroundInfo, DateInfo and DayInfo are searched in the whole Preview rather
            	// than inside DateButtonImgInfo, and only the first of each is used; their numeric
            	// attributes must be present and integer.
            	if(DateButtonImgInfo_BackgroundInfo_NL != null && DateButtonImgInfo_BackgroundInfo_NL.getLength() > 0){
	            	Element DateButtonImgInfo_BackgroundInfo_Element = (Element) DateButtonImgInfo_BackgroundInfo_NL.item(0);
	            	String leftBackgroundInfo = DateButtonImgInfo_BackgroundInfo_Element.getAttribute("left");
	            	String topBackgroundInfo = DateButtonImgInfo_BackgroundInfo_Element.getAttribute("top");
	            	mSettingsClockPreviewInfo.getDateButtonImgInfo().setBackgroundInfo(Integer.parseInt(leftBackgroundInfo),Integer.parseInt(topBackgroundInfo));
	            	WFModelManager.getInstance().prevInfoTizen4.getDateButtonImgInfo().setBackgroundInfo(Integer.parseInt(leftBackgroundInfo),Integer.parseInt(topBackgroundInfo));
	            	WFLog.d(TAG, "backgroundInfo = left : "+leftBackgroundInfo+", top : "+topBackgroundInfo);
            	}
            
            	// 3. DateInfo node
            	NodeList DateButtonImgInfo_DateInfo_NL = Settings_Previews.getElementsByTagName("DateInfo");
                
            	// DateInfo holds the date area as left, top, width and height, each parsed as an
            	// int.
            	if(DateButtonImgInfo_DateInfo_NL != null && DateButtonImgInfo_DateInfo_NL.getLength() > 0){
	            	Element DateButtonImgInfo_DateInfo_Element = (Element) DateButtonImgInfo_DateInfo_NL.item(0);
	            	String leftDateInfo = DateButtonImgInfo_DateInfo_Element.getAttribute("left");
	            	String topDateInfo = DateButtonImgInfo_DateInfo_Element.getAttribute("top");
	            	String widthArea = DateButtonImgInfo_DateInfo_Element.getAttribute("width");
	            	String heightArea = DateButtonImgInfo_DateInfo_Element.getAttribute("height");
	            	mSettingsClockPreviewInfo.getDateButtonImgInfo().setDateInfo(Integer.parseInt(leftDateInfo),Integer.parseInt(topDateInfo),Integer.parseInt(widthArea),Integer.parseInt(heightArea));
	            	WFModelManager.getInstance().prevInfoTizen4.getDateButtonImgInfo().setDateInfo(Integer.parseInt(leftDateInfo),Integer.parseInt(topDateInfo),Integer.parseInt(widthArea),Integer.parseInt(heightArea));
	            	WFLog.d(TAG, "dateInfo = left : "+leftDateInfo+", top : "+topDateInfo+", widthArea : "+widthArea+", heightArea : "+heightArea);
            	}
            
            	// 4. DayInfo node
            	NodeList DateButtonImgInfo_DayInfo_NL = Settings_Previews.getElementsByTagName("DayInfo");
    
            	// DayInfo passes its left and top, parsed as int, to setDayInfo.
            	if(DateButtonImgInfo_DayInfo_NL != null && DateButtonImgInfo_DayInfo_NL.getLength() > 0){
	            	Element DateButtonImgInfo_DayInfo_Element = (Element) DateButtonImgInfo_DayInfo_NL.item(0);
	            	String leftDayInfo = DateButtonImgInfo_DayInfo_Element.getAttribute("left");
	            	String topDayInfo = DateButtonImgInfo_DayInfo_Element.getAttribute("top");
	            	mSettingsClockPreviewInfo.getDateButtonImgInfo().setDayInfo(Integer.parseInt(leftDayInfo),Integer.parseInt(topDayInfo));
	                WFModelManager.getInstance().prevInfoTizen4.getDateButtonImgInfo().setDayInfo(Integer.parseInt(leftDayInfo),Integer.parseInt(topDayInfo));
	                WFLog.d(TAG, "dayInfo = left : "+leftDayInfo+", top : "+topDayInfo);
            	}
            
            	// 5. NumberImage node
                NodeList DateButtonImgInfo_NumberImage_NL = Settings_Previews.getElementsByTagName("NumberImage");
            	
                // NumberImage is searched in the whole Preview, so NumberImage elements inside
                // TimeImages are added to the date button info here as well.
                if(DateButtonImgInfo_NumberImage_NL != null){
	            	int numberImageLength = DateButtonImgInfo_NumberImage_NL.getLength();
	            
	            	// Each ImageFileName under a NumberImage is stored with the NumberImage id,
	            	// its own id and its text.
	            	for (int i = 0; i < numberImageLength; i++) {
	            		Element DateButtonImgInfo_NumberImage_Element = (Element) DateButtonImgInfo_NumberImage_NL.item(i);
	            		String numberId = DateButtonImgInfo_NumberImage_Element.getAttribute("id");
	            		NodeList DateButtonImgInfo_ImageFileName_NL = DateButtonImgInfo_NumberImage_Element.getElementsByTagName("ImageFileName");
	            		int numberImageFileNameLength  = DateButtonImgInfo_ImageFileName_NL.getLength();
	            	
	            		for(int j = 0; j < numberImageFileNameLength; j++){
	            			Element DateButtonImgInfo_ImageFileName_Element = (Element) DateButtonImgInfo_ImageFileName_NL.item(j);
	            			String id = DateButtonImgInfo_ImageFileName_Element.getAttribute("id");
	            			String fileName = DateButtonImgInfo_ImageFileName_Element.getTextContent();
	            			WFLog.d(TAG, "number images = numberId : "+numberId+", id : "+id+", fileName : "+fileName);
	            			mSettingsClockPreviewInfo.getDateButtonImgInfo().addNumberImage(numberId, id, fileName);
	            			WFModelManager.getInstance().prevInfoTizen4.getDateButtonImgInfo().addNumberImage(numberId, id, fileName);
	            		}
	            	}
                }//end of NumberImage
                
            	// 6. DayImage node
                NodeList DateButtonImgInfo_DayImage_NL = Settings_Previews.getElementsByTagName("DayImage");
            	
                // DayImage is also searched in the whole Preview; the same elements are added
                // again to the digital clock info at the end of the TimeImages section.
                if(DateButtonImgInfo_DayImage_NL != null){
                	int dayImageLength = DateButtonImgInfo_DayImage_NL.getLength();
            	
                	for (int i = 0; i < dayImageLength; i++) {
                		Element DateButtonImgInfo_DayImage_Element = (Element) DateButtonImgInfo_DayImage_NL.item(i);
                		String dayId = DateButtonImgInfo_DayImage_Element.getAttribute("id");
                		NodeList DateButtonImgInfo_ImageFileName_NL = DateButtonImgInfo_DayImage_Element.getElementsByTagName("ImageFileName");
                		int dayImageFileNameLength  = DateButtonImgInfo_ImageFileName_NL.getLength();
                	
                		for(int j = 0; j < dayImageFileNameLength; j++) {
                			Element DateButtonImgInfo_ImageFileName_Element = (Element) DateButtonImgInfo_ImageFileName_NL.item(j);
                			String id = DateButtonImgInfo_ImageFileName_Element.getAttribute("id");
                			String fileName = DateButtonImgInfo_ImageFileName_Element.getTextContent();
                			WFLog.d(TAG, "day images = dayId : "+dayId+", id : "+id+", fileName : "+fileName);
                			mSettingsClockPreviewInfo.getDateButtonImgInfo().addDayImage(dayId, id, fileName);
                			WFModelManager.getInstance().prevInfoTizen4.getDateButtonImgInfo().addDayImage(dayId, id, fileName);
                		}
                	}
                }// end of DayImage
  
                // 7. MonthImage node
            	NodeList DateButtonImgInfo_MonthImage_NL = Settings_Previews.getElementsByTagName("MonthImage");
    
            	// MonthImage follows the same pattern: month id, image id and file name per
            	// ImageFileName.
            	if(DateButtonImgInfo_MonthImage_NL != null){
            		int monthImageLength = DateButtonImgInfo_MonthImage_NL.getLength();
            	
            		for (int i = 0; i < monthImageLength; i++) {
            			Element DateButtonImgInfo_MonthImage_Element = (Element) DateButtonImgInfo_MonthImage_NL.item(i);
            			String monthId = DateButtonImgInfo_MonthImage_Element.getAttribute("id");
            			NodeList DateButtonImgInfo_ImageFileName_NL = DateButtonImgInfo_MonthImage_Element.getElementsByTagName("ImageFileName");
            			int dayImageFileNameLength  = DateButtonImgInfo_ImageFileName_NL.getLength();
            			for(int j = 0; j < dayImageFileNameLength; j++){
            				Element DateButtonImgInfo_ImageFileName_Element = (Element) DateButtonImgInfo_ImageFileName_NL.item(j);
            				String id = DateButtonImgInfo_ImageFileName_Element.getAttribute("id");
            				String fileName = DateButtonImgInfo_ImageFileName_Element.getTextContent();
            				WFLog.d(TAG, "month images = monthId : "+monthId+", id : "+id+", fileName : "+fileName);
            				mSettingsClockPreviewInfo.getDateButtonImgInfo().addMonthImage(monthId, id, fileName);
            				WFModelManager.getInstance().prevInfoTizen4.getDateButtonImgInfo().addMonthImage(monthId, id, fileName);
            			}
            		}
            	}// end of MonthImage
            } else {
                WFLog.e(TAG, "No Date button Info!!");
            }

            mSettingsClockPreviewInfo.clearFontInfo();
            WFModelManager.getInstance().prevInfoTizen4.clearFontInfo();
            // Fonts are read only when selected_font is non-empty; a Font element must then exist
            // or the next lookup throws.
            String selectedFontStyleNum = Settings_Previews.getAttribute("selected_font");
            if (selectedFontStyleNum != null && !selectedFontStyleNum.isEmpty()) {
                mSettingsClockPreviewInfo.getFontInfo().setSelectedFontStyleNum(selectedFontStyleNum);
                WFModelManager.getInstance().prevInfoTizen4.getFontInfo().setSelectedFontStyleNum(selectedFontStyleNum);
    
                Element Component_Font = (Element) Settings_Previews.getElementsByTagName("Font").item(0);
                // Every Style text under Font is appended in order to the font style lists of both
                // models.
                NodeList Component_Font_Style_NL = Component_Font.getElementsByTagName("Style");
                int fontItemLength = Component_Font_Style_NL.getLength();
                WFLog.d(TAG, "fontItemLength : " + fontItemLength);
    
                for (int i = 0; i < fontItemLength; i++) {
                    mSettingsClockPreviewInfo.getFontInfo().getFontStyleList()
                            .add(Component_Font_Style_NL.item(i).getTextContent());
                    WFModelManager.getInstance().prevInfoTizen4.getFontInfo().getFontStyleList()
                            .add(Component_Font_Style_NL.item(i).getTextContent());
                    WFLog.d(TAG, "Settings_Font_Style_NL.item(" + i + ").getTextContent() : "
                            + Component_Font_Style_NL.item(i).getTextContent());
                }
    
                // The first Color under Font, if any, sets the font color from its r, g, b and a
                // attributes.
                NodeList Component_Font_Color_NL = Component_Font.getElementsByTagName("Color");
                Element Settings_Font_Color = (Element) Component_Font_Color_NL.item(0);
    
                if(Settings_Font_Color != null) {
                	mSettingsClockPreviewInfo.getFontInfo().getColor().setColor(
                            Settings_Font_Color.getAttribute("r"),
                            Settings_Font_Color.getAttribute("g"),
                            Settings_Font_Color.getAttribute("b"),
                            Settings_Font_Color.getAttribute("a"));
	                WFModelManager.getInstance().prevInfoTizen4.getFontInfo().getColor().setColor(
	                        Settings_Font_Color.getAttribute("r"),
	                        Settings_Font_Color.getAttribute("g"),
	                        Settings_Font_Color.getAttribute("b"),
	                        Settings_Font_Color.getAttribute("a"));
                }
            } else {
                WFLog.e(TAG, "No font!!!");
            }
    
            // Digital clock info is cleared once, before the TimeZoneSet, TimeImages and DayImage
            // sections refill it.
            mSettingsClockPreviewInfo.clearDigitalClockPreviewInfo();
            WFModelManager.getInstance().prevInfoTizen4.clearDigitalClockPreviewInfo();
            
            NodeList Settings_TimeZoneSet_NL = Settings_Previews.getElementsByTagName("TimeZoneSet");
            if(Settings_TimeZoneSet_NL != null && Settings_TimeZoneSet_NL.getLength() > 0) {
                WFLog.d(TAG, "TimeZoneSet Node!!!");
                Element Settings_TimeZoneSet = (Element) Settings_TimeZoneSet_NL.item(0);
                // interval must be an int; an empty attribute makes parseInt throw and ends the
                // method.
                String intervalForTimeZone = Settings_TimeZoneSet.getAttribute("interval");
                mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeZoneSet()
                    .setInterval(Integer.parseInt(intervalForTimeZone));
                WFModelManager.getInstance().prevInfoTizen4.getDigitalClockPreviewInfo().getTimeZoneSet()
                    .setInterval(Integer.parseInt(intervalForTimeZone));
                
                // Each TimeZone carries id, startHour, endHour and selected_time_zone_info as
                // strings.
                NodeList TimeZone_NL = Settings_TimeZoneSet.getElementsByTagName("TimeZone");
                int timeZoneNumForSet = TimeZone_NL.getLength();
                for (int a = 0; a < timeZoneNumForSet; a++) {
                    Element Settings_TimeZone = (Element) TimeZone_NL.item(a);
                    String timeZoneId = Settings_TimeZone.getAttribute("id");
                    String timeZoneStartHour = Settings_TimeZone.getAttribute("startHour");
                    String timeZoneEndHour = Settings_TimeZone.getAttribute("endHour");
                    String selectedTimeZoneInfo = Settings_TimeZone.getAttribute("selected_time_zone_info");
                    TimeZone timeZone = new TimeZone(timeZoneId, timeZoneStartHour, timeZoneEndHour, 
                            selectedTimeZoneInfo);
                    
                    //Tizen4
                    com.samsung.android.hostmanager.aidl.TimeZone timeZoneTizen4 = new com.samsung.android.hostmanager.aidl.TimeZone(timeZoneId, timeZoneStartHour, timeZoneEndHour, 
                            selectedTimeZoneInfo);
    
                    // A TimeZoneInfo takes its first ImageFileName, if any, and every Color
                    // element as a color set.
                    NodeList TimeZoneInfo_NL = Settings_TimeZone.getElementsByTagName("TimeZoneInfo");
                    int timeZoneInfoNumForTimeZone = TimeZoneInfo_NL.getLength();
                    for (int i = 0; i < timeZoneInfoNumForTimeZone; i++) {
                        Element TimeZoneInfo = (Element) TimeZoneInfo_NL.item(i);
                        String id = TimeZoneInfo.getAttribute("id");
                        TimeZoneInfo timeZoneInfo = new TimeZoneInfo(id);
                        
                        //Tizen4
                        com.samsung.android.hostmanager.aidl.TimeZoneInfo timeZoneInfoTizen4 = new com.samsung.android.hostmanager.aidl.TimeZoneInfo(id);
    
                        NodeList ImageFileName_NL = TimeZoneInfo.getElementsByTagName("ImageFileName");
                        if (ImageFileName_NL != null && ImageFileName_NL.getLength() > 0) {
                            Element ImageFileName = (Element) ImageFileName_NL.item(0);
                            String imageFileName = ImageFileName.getTextContent();
                            timeZoneInfo.setImageFileName(imageFileName);
                            
                            //Tizen4
                            timeZoneInfoTizen4.setImageFileName(imageFileName);
                        }
    
                        NodeList Color_NL = TimeZoneInfo.getElementsByTagName("Color");
                        int numOfColor = Color_NL.getLength();
                        for (int j = 0; j < numOfColor; j++) {
                            Element Color = (Element) Color_NL.item(j);
                            String id2 = Color.getAttribute("id");
                            String opacity = Color.getAttribute("opacity");
                            String r = Color.getAttribute("r");
                            String g = Color.getAttribute("g");
                            String b = Color.getAttribute("b");
                            String alpha = Color.getAttribute("a");
                            // opacity is parsed as an int; r, g, b and a stay strings.
                            timeZoneInfo.addColorSet(id2, Integer.parseInt(opacity), r, g, b, alpha);
                            
                            //Tizen4
                            timeZoneInfoTizen4.addColorSet(id2, Integer.parseInt(opacity), r, g, b, alpha);
                        }
                        // The info is added after its colors, and the time zone after all its
                        // infos, in both models.
                        timeZone.addTimeZoneInfoList(timeZoneInfo);
                        timeZoneTizen4.addTimeZoneInfoList(timeZoneInfoTizen4);
                    }
                    mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeZoneSet()
                        .addTimeZone(timeZone);
                    WFModelManager.getInstance().prevInfoTizen4.getDigitalClockPreviewInfo().getTimeZoneSet()
                        .addTimeZone(timeZoneTizen4);
                }
            } else {
                WFLog.e(TAG, "Time Zone is not supported.");
            }
            
            // The time image sections run only when a TimeImages element exists; the DayImage
            // section at its end belongs to this branch too.
            NodeList Settings_TimeImage_NL = Settings_Previews.getElementsByTagName("TimeImages");
            if(Settings_TimeImage_NL != null && Settings_TimeImage_NL.getLength() > 0) {
            	WFLog.d(TAG, "TimeImages Node!!!");
	        	Element TimeImages = (Element) Settings_TimeImage_NL.item(0);
	        	
                // Each TimeImageInfo is identified by type and imageId and holds digit positions
                // parsed as int.
                NodeList TimeImageInfo_NL = TimeImages.getElementsByTagName("TimeImageInfo");
                int timeImageInfoNum = TimeImageInfo_NL.getLength();
                for (int a = 0; a < timeImageInfoNum; a++) {
                    Element Settings_TimeImageInfo = (Element) TimeImageInfo_NL.item(a);
                    String type = Settings_TimeImageInfo.getAttribute("type");
                    String imageId = Settings_TimeImageInfo.getAttribute("imageId");
                    TimeImageInfo timeImageInfo = new TimeImageInfo(type, imageId);
                    
                    //Tizen4
                    com.samsung.android.hostmanager.aidl.TimeImageInfo timeImageInfoTizen4 = new com.samsung.android.hostmanager.aidl.TimeImageInfo(type, imageId);
                    
                    NodeList DigitInfo_NL = Settings_TimeImageInfo.getElementsByTagName("DigitInfo");
                    int infoNum = DigitInfo_NL.getLength();
                    for (int i = 0; i < infoNum; i++) {
                        Element DigitInfo = (Element) DigitInfo_NL.item(i);
                        String id = DigitInfo.getAttribute("id");
                        String left = DigitInfo.getAttribute("left");
                        String top = DigitInfo.getAttribute("top");
                        timeImageInfo.setDigitInfo(Integer.parseInt(id), Integer.parseInt(left), Integer.parseInt(top));
                        
                        //Tizen4
                        timeImageInfoTizen4.setDigitInfo(Integer.parseInt(id), Integer.parseInt(left), Integer.parseInt(top));
                    }
                    mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().addTimeImageInfo(timeImageInfo);
                    WFModelManager.getInstance().prevInfoTizen4.getDigitalClockPreviewInfo().addTimeImageInfo(timeImageInfoTizen4);
                }
                
                NodeList NumberImage_NL = TimeImages.getElementsByTagName("NumberImage");
                // NumberImage elements inside TimeImages go into the digital clock info; they were
                // also added to the date button info above.
                if(NumberImage_NL != null){
                	WFLog.d(TAG, "NumberImages Node!!!");
                	int numberImageNum = NumberImage_NL.getLength();
	                for (int a = 0; a < numberImageNum; a++) {
	                	Element NumberImage = (Element) NumberImage_NL.item(a);
	                	String numId = NumberImage.getAttribute("id");
	                	NodeList ImageFileName_NL = NumberImage.getElementsByTagName("ImageFileName");
	                	int imageNum = ImageFileName_NL.getLength();
	                	for (int i = 0; i < imageNum; i++) {
	                		Element ImageFileName = (Element) ImageFileName_NL.item(i);
	                		String id = ImageFileName.getAttribute("id");
	                		String fileName = ImageFileName.getTextContent();
	                		WFLog.d(TAG, "number images = numberId : "+numId+", id : "+id+", fileName : "+fileName);
	                		mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().addNumberImage(numId, id, fileName);
	                		WFModelManager.getInstance().prevInfoTizen4.getDigitalClockPreviewInfo().addNumberImage(numId, id, fileName);
	                	}
	                }
                }// end of NumberImage
                
                NodeList TimeNotationImages_NL = TimeImages.getElementsByTagName("TimeNotationImages");
    			if(TimeNotationImages_NL != null && TimeNotationImages_NL.getLength() > 0) {
    				WFLog.d(TAG, "TimeNotationImages Node!!!");
	                Element TimeNotationImages = (Element) TimeNotationImages_NL.item(0);
	                // Time notation positions are stored per language with int left and top, and
	                // its image files by id.
	                NodeList TimeNotationPos_NL = TimeNotationImages.getElementsByTagName("TimeNotationPos");
	                int posNum = TimeNotationPos_NL.getLength();
	                for(int i = 0; i < posNum; i++){
	                	Element TimeNotationPos = (Element) TimeNotationPos_NL.item(i);
	                	String language = TimeNotationPos.getAttribute("language");
	                	String left = TimeNotationPos.getAttribute("left");
	                	String top = TimeNotationPos.getAttribute("top");
	                	WFLog.d(TAG, "time notation pos = language : "+language);
	                	mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().
	                		addTimeNotationPos(language,Integer.parseInt(left), Integer.parseInt(top));
	                	WFModelManager.getInstance().prevInfoTizen4.getDigitalClockPreviewInfo().getTimeNotation().
	                		addTimeNotationPos(language,Integer.parseInt(left), Integer.parseInt(top));
	                }
	                NodeList ImageFileName_NL = TimeNotationImages.getElementsByTagName("ImageFileName");
	                int imageNum = ImageFileName_NL.getLength();
	                for(int i = 0; i < imageNum; i++){
	                	Element ImageFileName = (Element) ImageFileName_NL.item(i);
	                	String id = ImageFileName.getAttribute("id");
	                	String fileName = ImageFileName.getTextContent();
	                	WFLog.d(TAG, "time notation image = id : "+id+", fileName : "+fileName);
	                	mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().setImageFileName(id, fileName);
	                	WFModelManager.getInstance().prevInfoTizen4.getDigitalClockPreviewInfo().getTimeNotation().setImageFileName(id, fileName);
	                }
    			}// end of TimeNotationImages
    			
    			NodeList TimeMarkImages_NL = TimeImages.getElementsByTagName("TimeMarkImages");
    			if(TimeMarkImages_NL != null && TimeMarkImages_NL.getLength() > 0) {
	            	WFLog.d(TAG, "TimeMarkImages Node!!!");
	                Element TimeMarkImages = (Element) TimeMarkImages_NL.item(0);
	                // Time mark info pairs a type with an image id, and its image files are stored
	                // by id.
	                NodeList TimeMarkInfo_NL = TimeMarkImages.getElementsByTagName("TimeMarkInfo");
	                int markNum = TimeMarkInfo_NL.getLength();
	                for(int i = 0; i < markNum; i++){
	                	Element TimeMarkInfo = (Element) TimeMarkInfo_NL.item(i);
	                	String type = TimeMarkInfo.getAttribute("type");
	                	String imageId = TimeMarkInfo.getAttribute("imageId");
	                	WFLog.d(TAG, "time mark info = type : "+type+", imageId : "+imageId);
	                	mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark().addComponentImageInfo(
	                			type, imageId);
	                	WFModelManager.getInstance().prevInfoTizen4.getDigitalClockPreviewInfo().getTimeMark().addComponentImageInfo(
	                			type, imageId);
	                }
	                NodeList ImageFileName_NL = TimeMarkImages.getElementsByTagName("ImageFileName");
	                int imageNum = ImageFileName_NL.getLength(); 
	                for(int i = 0; i < imageNum; i++){
	                	Element ImageFileName = (Element) ImageFileName_NL.item(i);
	                	String id = ImageFileName.getAttribute("id");
	                	String fileName = ImageFileName.getTextContent();
	                	WFLog.d(TAG, "time mark image = id : "+id+", fileName : "+fileName);
	                	mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark().addImageFile(id, fileName);
	                	WFModelManager.getInstance().prevInfoTizen4.getDigitalClockPreviewInfo().getTimeMark().addImageFile(id, fileName);
	                }
    			}
    			
    			// DayImage nodes anywhere under Preview
    			NodeList DayImage_NL = Settings_Previews.getElementsByTagName("DayImage");
    	        // This lookup is on Preview rather than TimeImages, so DayImage elements inside
    	        // DateButtonImgInfo land in the digital clock info as well.
    	        if(DayImage_NL != null){
    	        	int dayImageLength = DayImage_NL.getLength();
    	                
    	        	for (int i = 0; i < dayImageLength; i++) {
    	        		Element DayImage_Element = (Element) DayImage_NL.item(i);
    	        		String dayId = DayImage_Element.getAttribute("id");
    	        		NodeList ImageFileName_NL = DayImage_Element.getElementsByTagName("ImageFileName");
    	        		int dayImageFileNameLength  = ImageFileName_NL.getLength();
    	                    	
    	        		for(int j = 0; j < dayImageFileNameLength; j++) {
    	        			Element ImageFileName_Element = (Element) ImageFileName_NL.item(j);
    	        			String id = ImageFileName_Element.getAttribute("id");
    	        			String fileName = ImageFileName_Element.getTextContent();
    	        			WFLog.d(TAG, "day images = dayId : "+dayId+", id : "+id+", fileName : "+fileName);
    	        			mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().addDayImage(dayId, id, fileName);
    	        			WFModelManager.getInstance().prevInfoTizen4.getDigitalClockPreviewInfo().addDayImage(dayId, id, fileName);
    	        		}
    	        	}
    	        }// end of DayImage
            } else {
                WFLog.e(TAG, "No TimeImages!!");
            }
            
            // Complication images are cleared in both models, then read from the first
            // ComplicationImages element when one exists.
            mSettingsClockPreviewInfo.clearComplicationImages();
            WFModelManager.getInstance().prevInfoTizen4.clearComplicationImages();
            NodeList Settings_ComplicationImages_NL = Settings_Previews.getElementsByTagName("ComplicationImages");
            if (Settings_ComplicationImages_NL != null && Settings_ComplicationImages_NL.getLength() > 0) {
                WFLog.d(TAG, "ComplicationImages Node!!!");
                Element ComplicationImages = (Element) Settings_ComplicationImages_NL.item(0);
                String location = ComplicationImages.getAttribute("location");
                String extract = ComplicationImages.getAttribute("extract");
                WFLog.d(TAG, "location : " + location + ", extract : " + extract);
                mSettingsClockPreviewInfo.getComplicationImages().setLocation(location);
                WFModelManager.getInstance().prevInfoTizen4.getComplicationImages().setLocation(location);
                // A non-empty extract attribute turns extraction on and is stored as the postfix
                // that image file names are stripped of further down.
                if (extract != null && !extract.isEmpty()) {
                    mSettingsClockPreviewInfo.getComplicationImages().setExtract(true, extract);
                    WFModelManager.getInstance().prevInfoTizen4.getComplicationImages().setExtract(true, extract);
                } else {
                    mSettingsClockPreviewInfo.getComplicationImages().setExtract(false, "");
                    WFModelManager.getInstance().prevInfoTizen4.getComplicationImages().setExtract(false, "");
                }
                
                // Positions are stored per screenId with int left and top.
                NodeList ComplicationPos_NL = ComplicationImages.getElementsByTagName("ComplicationPos");
                int compPosNum = ComplicationPos_NL.getLength();
                for (int i = 0; i < compPosNum; i++) {
                    Element ComplicationPos = (Element) ComplicationPos_NL.item(i);
                    String screenId = ComplicationPos.getAttribute("screenId");
                    String left = ComplicationPos.getAttribute("left");
                    String top = ComplicationPos.getAttribute("top");
                    WFLog.d(TAG, "complication pos = screenId : "+screenId+", left : "+left+", top : "+top);
                    mSettingsClockPreviewInfo.getComplicationImages().addComplicationPos(
                            screenId, Integer.parseInt(left), Integer.parseInt(top));
                    WFModelManager.getInstance().prevInfoTizen4.getComplicationImages().addComplicationPos(
                            screenId, Integer.parseInt(left), Integer.parseInt(top));
                }
                
                NodeList ComplicationImage_NL = ComplicationImages.getElementsByTagName("ComplicationImage");
                int compImageNum = ComplicationImage_NL.getLength();
                for (int a = 0; a < compImageNum; a++) {
                    Element ComplicationImage = (Element) ComplicationImage_NL.item(a);
                    String complicationId = ComplicationImage.getAttribute("id");
                    String left = ComplicationImage.getAttribute("left");
                    String top = ComplicationImage.getAttribute("top");
                    String addPostFix = ComplicationImage.getAttribute("add");
                    
                    // left and top are set on the shared complication image info, not per
                    // complication, so after the loop they hold the last ComplicationImage's
                    // values, 0 where empty.
                    if(left != null && !left.isEmpty()){
                    	mSettingsClockPreviewInfo.getComplicationImages().setLeft(Integer.parseInt(left));
                        WFModelManager.getInstance().prevInfoTizen4.getComplicationImages().setLeft(Integer.parseInt(left));
                    } else {
                    	mSettingsClockPreviewInfo.getComplicationImages().setLeft(0);
                    	WFModelManager.getInstance().prevInfoTizen4.getComplicationImages().setLeft(0);
                    }
                    if(top != null && !top.isEmpty()){
                    	mSettingsClockPreviewInfo.getComplicationImages().setTop(Integer.parseInt(top));
                        WFModelManager.getInstance().prevInfoTizen4.getComplicationImages().setTop(Integer.parseInt(top));
                    } else {
                    	mSettingsClockPreviewInfo.getComplicationImages().setTop(0);
                        WFModelManager.getInstance().prevInfoTizen4.getComplicationImages().setTop(0);
                    }
                    
                    NodeList ImageFileName_NL = ComplicationImage.getElementsByTagName("ImageFileName");
                    int imageNum = ImageFileName_NL.getLength();
                    for (int i = 0; i < imageNum; i++) {
                        Element ImageFileName = (Element) ImageFileName_NL.item(i);
                        String id = ImageFileName.getAttribute("id");
                        String fileName = ImageFileName.getTextContent();
                        String color = ImageFileName.getAttribute("color");
                        // A missing color attribute is stored as "no".
                        if(color == null || color.isEmpty()){
                            color = "no";
                        }
                        WFLog.d(TAG, "complication images = complicationId : "+complicationId+
                              ", id : "+id+", fileName : "+fileName+", addPostFix : "+addPostFix+", color : "+color);
                        mSettingsClockPreviewInfo.getComplicationImages()
                            .addComplicationImage(complicationId, id, fileName, color);
                        WFModelManager.getInstance().prevInfoTizen4.getComplicationImages()
                            .addComplicationImage(complicationId, id, fileName, color);
                        
                        // The add postfix is stored per complication id and is written once for
                        // each of its ImageFileName elements, with the same value each time.
                        if(addPostFix != null && !addPostFix.isEmpty()){
                            mSettingsClockPreviewInfo.getComplicationImages().setAddPostFix(complicationId, true, addPostFix);
                            WFModelManager.getInstance().prevInfoTizen4.getComplicationImages().setAddPostFix(complicationId, true, addPostFix);
                        }
                        else{
                            mSettingsClockPreviewInfo.getComplicationImages().setAddPostFix(complicationId, false, "");
                            WFModelManager.getInstance().prevInfoTizen4.getComplicationImages().setAddPostFix(complicationId, false, "");
                        }
                        
                        // With extraction on, ClockUtils.removePostFix is applied with the stored
                        // postfix; only a non-null result is stored as an extract image.
                        if(mSettingsClockPreviewInfo.getComplicationImages().getExtractState()){
                            String extractImageFileName = ClockUtils.removePostFix(fileName, 
                                    mSettingsClockPreviewInfo.getComplicationImages().getExtractPostFix());
                            if(extractImageFileName != null) {
                            	mSettingsClockPreviewInfo.getComplicationImages()
                            		.addExtractComplicationImage(complicationId, id, extractImageFileName);
                            	WFModelManager.getInstance().prevInfoTizen4.getComplicationImages()
                            		.addExtractComplicationImage(complicationId, id, extractImageFileName);
                            }
                            WFLog.d(TAG, "extract complication images = complicationId : "+complicationId+
                                ", id : "+id+", extractImageFileName : "+extractImageFileName);
                        }
                    }
                    // Only the first ComplicationInfo counts; scale is parsed as a double, axis as
                    // an int, and each of scale, axis and type is stored only when non-empty.
                    NodeList ComplicationInfo_NL = ComplicationImage.getElementsByTagName("ComplicationInfo");
                    if(ComplicationInfo_NL != null && ComplicationInfo_NL.getLength() > 0) {
                        Element ComplicationInfoElement = (Element) ComplicationInfo_NL.item(0);
                        
                        String scale = ComplicationInfoElement.getAttribute("scale");
                        String axis = ComplicationInfoElement.getAttribute("axis");
                        String type = ComplicationInfoElement.getAttribute("type");
                        WFLog.d(TAG, "scale : "+ scale + ", axis : " + axis + ", type : "+type);
                        if (scale != null && !scale.isEmpty()) {
                        	mSettingsClockPreviewInfo.getComplicationImages().setScale(complicationId, Double.parseDouble(scale));
                            WFModelManager.getInstance().prevInfoTizen4.getComplicationImages()
                                .setScale(complicationId, Double.parseDouble(scale));
                        }
                        if (axis != null && !axis.isEmpty()) {
                        	mSettingsClockPreviewInfo.getComplicationImages().setAxis(complicationId, Integer.parseInt(axis));
                            WFModelManager.getInstance().prevInfoTizen4.getComplicationImages()
                                .setAxis(complicationId, Integer.parseInt(axis));
                        }
                        if (type != null && !type.isEmpty()) {
                        	mSettingsClockPreviewInfo.getComplicationImages().setType(complicationId, type);
                            WFModelManager.getInstance().prevInfoTizen4.getComplicationImages()
                                .setType(complicationId, type);
                        }
                    }
                }
                
                // Complication bar info pairs screenId with imageId, and the bar image files are
                // stored by id.
                NodeList ComplicationBarImages_NL = ComplicationImages.getElementsByTagName("ComplicationBarImages");
                if(ComplicationBarImages_NL != null && ComplicationBarImages_NL.getLength() > 0) {
                    WFLog.d(TAG, "ComplicationBarImages Node!!!");
                    Element ComplicationBarImages = (Element) ComplicationBarImages_NL.item(0);
                    NodeList ComplicationBarInfo_NL = ComplicationBarImages.getElementsByTagName("ComplicationBarInfo");
                    int barInfoNum = ComplicationBarInfo_NL.getLength();
                    for(int i = 0; i < barInfoNum; i++){
                    	Element ComplicationBarInfo = (Element) ComplicationBarInfo_NL.item(i);
                    	String screenId = ComplicationBarInfo.getAttribute("screenId");
                    	String imageId = ComplicationBarInfo.getAttribute("imageId");
                    	WFLog.d(TAG, "complication bar info = screenId : "+screenId+", imageId : "+imageId);
                    	mSettingsClockPreviewInfo.getComplicationImages().
                    		getComplicationBar().addComponentImageInfo(screenId, imageId);
                    	WFModelManager.getInstance().prevInfoTizen4.getComplicationImages().
                			getComplicationBar().addComponentImageInfo(screenId, imageId);
                    }
                    NodeList ImageFileName_NL = ComplicationBarImages.getElementsByTagName("ImageFileName");
                    int imageNum = ImageFileName_NL.getLength(); 
                    for(int i = 0; i < imageNum; i++){
                    	Element ImageFileName = (Element) ImageFileName_NL.item(i);
                    	String id = ImageFileName.getAttribute("id");
                    	String fileName = ImageFileName.getTextContent();
                    	WFLog.d(TAG, "complication bar image = id : "+id+", fileName : "+fileName);
                    	mSettingsClockPreviewInfo.getComplicationImages().getComplicationBar().addImageFile(id, fileName);
                    	WFModelManager.getInstance().prevInfoTizen4.getComplicationImages().getComplicationBar().addImageFile(id, fileName);
                    }
                }
            } else {
                WFLog.e(TAG, "No complication images!!");
            }
            
            mSettingsClockPreviewInfo.clearColorTable();
            WFModelManager.getInstance().prevInfoTizen4.clearColorTable();
            // The color table is read only when selected_color_table is non-empty; the value must
            // be an int and becomes the selected id in both models.
            String selectedColorTable = Settings_Previews.getAttribute("selected_color_table");
            if (selectedColorTable != null && !selectedColorTable.isEmpty()) {
                mSettingsClockPreviewInfo.getColorTable().setSelectedColorTableId(Integer.parseInt(selectedColorTable));
                WFModelManager.getInstance().prevInfoTizen4.getColorTable().setSelectedColorTableId(
                        Integer.parseInt(selectedColorTable));
                WFLog.d(TAG, "selected_color_table : " + selectedColorTable);
                
                // The first ColorTable under Preview is used, the same table that supplied dial
                // colors above.
                NodeList ColorTable_NL = Settings_Previews.getElementsByTagName("ColorTable");
                if(ColorTable_NL != null && ColorTable_NL.getLength() > 0) {
                	WFLog.d(TAG, "colorFont:colorTable Node!!!");
	                Element ColorTable = (Element) ColorTable_NL.item(0);
	                String type = ColorTable.getAttribute("type");
	                
	                mSettingsClockPreviewInfo.getColorTable().setType(type);
	                WFModelManager.getInstance().prevInfoTizen4.getColorTable().setType(type);
	                
	                NodeList Color_NL = ColorTable.getElementsByTagName("Color");
	                int colorNum = Color_NL.getLength();
	                // Each Color passes its text, color_name, r, g, b, a and selected_clock_hands;
	                // the id passed is the position plus one.
	                for(int i = 0; i < colorNum; i++){
	                	Element Color = (Element) Color_NL.item(i);
	                	String element = Color.getTextContent();
	                	String color_name = Color.getAttribute("color_name");
	                	String r = Color.getAttribute("r");
	                	String g = Color.getAttribute("g");
	                	String b = Color.getAttribute("b");
	                	String a = Color.getAttribute("a");
	                	String selected_clock_hands = Color.getAttribute("selected_clock_hands");
	                	// color ids start at 1
	                	mSettingsClockPreviewInfo.getColorTable().addColor(i+1,element,color_name,r,g,b,a,selected_clock_hands);
	                	WFModelManager.getInstance().prevInfoTizen4.getColorTable()
                            .addColor(i+1,element,color_name,r,g,b,a,selected_clock_hands);
	                }
	                
                }
            } else {
                WFLog.e(TAG, "No Textimage color!!!");
            }
            
            mSettingsClockPreviewInfo.clearDualClock();
            WFModelManager.getInstance().prevInfoTizen4.clearDualClock();
            // DualClock text is stored as is; without the element the value stays cleared.
            NodeList dualClock_NL = Settings_Previews.getElementsByTagName("DualClock");
            if(dualClock_NL != null && dualClock_NL.getLength() > 0) {
            	WFLog.d(TAG, "dualClock::Tag exists");
            	Element dualClock_Element = (Element) dualClock_NL.item(0);
            	mSettingsClockPreviewInfo.setDualClock(dualClock_Element.getTextContent());
            	WFModelManager.getInstance().prevInfoTizen4.setDualClock(dualClock_Element.getTextContent());
            }
        } catch (Exception e) {
            // Any exception ends the remaining sections; it is only printed, and parseXML goes on
            // to the sampler step.
            e.printStackTrace();
        }
        WFLog.i(TAG, "PreviewTagParsing_SettingsFile() - END");
    }

    /**
     * Public entry for the old result format, also used by parseResultFile. Unlike the settings
     * steps it has no catch of its own, so a runtime exception goes up to the caller.
     */
    public void PreviewTagParsing_ResultFile(Element documentElement) {
        WFLog.i(TAG, "PreviewTagParsing_ResultFile() - START");
        WFLog.d(TAG, "PreviewTagParsing_ResultFile() root:" + documentElement);
        // A null root is logged and ignored, leaving both models as the settings file left them.
        if (documentElement == null) {
            WFLog.e(TAG, "result.xml does not exist!!!");
            WFLog.i(TAG, "PreviewTagParsing_ResultFile - END");
            return;
        }

        // The version is read from the root element passed in, not from a Result child.
        boolean isAvailableParser2 = false;
        if (documentElement.hasAttribute("version")) {
            String version = documentElement.getAttribute("version");
            isAvailableParser2 = SettingsParser2.matchVersion(version);
        }
        if (isAvailableParser2) {
            mSettingsParser2.parseResultFile(mSettingsItemInfoList, WFModelManager.getInstance().itemInfoListTize4, documentElement);

            //For synchronization between SettingsItemInfoList and SettingsClockPreviewInfo
            mSettingsClockPreviewInfo.updateSelectionResult(mSettingsItemInfoList);

            WFModelManager.getInstance().prevInfoTizen4.updateSelectionResult(WFModelManager.getInstance().itemInfoListTize4);
            // After the versioned path nothing below runs.
            return;
        } else { // isAvailableParser2 == false
            // Backgrounds Tag --start--
            Element backgroundsElement = (Element) documentElement.getElementsByTagName("Backgrounds").item(0);
            // Without Backgrounds the selected background list keeps the settings default.
            if (null != backgroundsElement) {

                NodeList bgImageList = backgroundsElement.getElementsByTagName("Background");
                if (null != bgImageList && bgImageList.getLength() != 0) {
                    // Only the first Background is taken as the selection.
                    Element bgImageElement = (Element) bgImageList.item(0);
                    String bgImage = bgImageElement.getTextContent();
                    WFLog.d(TAG, "bgImage : " + bgImage);
                    ArrayList<String> bgImageResultList = new ArrayList<>();
                    // With changeable file names the selection becomes the variant name; later,
                    // each complication that is set may switch it again to the _com_on_vi_off
                    // variant.
                    if (mSettingsClockPreviewInfo.getBGInfo().isChangeableImageFileName()) {
                        // Use the file name variant for "complication off, visual info off"
                        String oldImageFileName = ClockUtils.getBackgroundImageFileName(mContext, bgImage, "_com_off_vi_off");
                        bgImageResultList.add(oldImageFileName);
                        mSettingsClockPreviewInfo.getBGInfo().setSelectedBGList(bgImageResultList);
                        WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setSelectedBGList(bgImageResultList);
                        // The wallpaper id is set only if the stored name exists as a file in the
                        // clock resource folder.
                        String realImageName = ClockUtils.getClockRscFolderFullPath(mContext) + bgImage;
                        if (ClockUtils.isExistedFile(realImageName)) {
                            //Set selected wall paper
                            mSettingsClockPreviewInfo.getBGInfo().setSelectedWallPaperId(bgImage);
                            WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setSelectedWallPaperId(bgImage);
                        }
                    } else {
                        // Without changeable file names the stored name is used as is.
                        bgImageResultList.add(bgImage);
                        mSettingsClockPreviewInfo.getBGInfo().setSelectedBGList(bgImageResultList);
                        WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setSelectedBGList(bgImageResultList);
                    }

                    // Updates the selected hand group from the newly selected background when
                    // changeable hands are on.
                    checkChangeableClockHand();
                }

                // GalleryImage texts become the cropped background list, the same list
                // makeOldResultXml writes back for photo faces.
                NodeList galleryImages = backgroundsElement.getElementsByTagName("GalleryImages");
                if (null != galleryImages && galleryImages.getLength() != 0) {
                    Element gallery = (Element) galleryImages.item(0);
                    if (null != gallery) {
                        NodeList gallerylist = gallery.getElementsByTagName("GalleryImage");
                        if (null != gallerylist) {
                            int len = gallerylist.getLength();
                            ArrayList<String> bgImageList2 = new ArrayList<>();
                            for (int i = 0; i < len; i++) {
                                bgImageList2.add(gallerylist.item(i).getTextContent());
                            }
                            mSettingsClockPreviewInfo.getBGInfo().setCroppedBGList(bgImageList2);
                            WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setCroppedBGList(bgImageList2);
                        }
                    }
                }
            }
            // Backgrounds Tag --end--

            // ShowDate Tag parsing --start--
            NodeList showdateElemList = documentElement.getElementsByTagName("ShowDate");
            // makeOldResultXml writes ShowDate only for an item with id show_date and TickSound
            // for other switches, so either element is read here as the show-date state.
            if (showdateElemList == null || showdateElemList.getLength() <= 0) {
                showdateElemList = documentElement.getElementsByTagName("TickSound");
            }
            // item(0) is null when neither element exists, and the block below is skipped.
            Element showdateElement = (Element) showdateElemList.item(0);
            if (showdateElement != null) {
                String showdate = showdateElement.getTextContent();
                // Only the exact text yes counts as shown.
                mSettingsClockPreviewInfo.setShownState_ShowDate("yes".equals(showdate));
                WFModelManager.getInstance().prevInfoTizen4.setShownState_ShowDate("yes".equals(showdate));

                // Every item that has a switch button, in both lists, gets this same value, not
                // only the show_date item.
                Iterator<SettingsItemInfo> iter = mSettingsItemInfoList.iterator();
                while (iter.hasNext()) {
                    SettingsItemInfo settingsItemInfo = iter.next();
                    SettingsItemSwitchBtn switchBtnItem = settingsItemInfo.getSwitchBtn();
                    if (switchBtnItem != null) {
                        switchBtnItem.setSwitchChecked(showdate);
                    }
                }
                for (com.samsung.android.hostmanager.aidl.SettingsItemInfo settingsItemInfoTizen4 : WFModelManager.getInstance().itemInfoListTize4) {
                    com.samsung.android.hostmanager.aidl.SettingsItemSwitchBtn switchBtnItem4 = settingsItemInfoTizen4.getSwitchBtn();
                    if (switchBtnItem4 != null) {
                        switchBtnItem4.setSwitchChecked(showdate);
                    }
                }
            }

            // ShowDate Tag parsing --end--

            // Dial:Style Tag parsing --start--
            Element dialElement = (Element) documentElement.getElementsByTagName("Dial").item(0);
            // The first Style under the first Dial anywhere in the document becomes the selected
            // dial group.
            if (dialElement != null) {
                Element dialGroupElement = (Element) dialElement.getElementsByTagName("Style").item(0);
                if (dialGroupElement != null) {
                    mSettingsClockPreviewInfo.getDialsInfo().setSelectedGroup(dialGroupElement.getTextContent());
                    WFModelManager.getInstance().prevInfoTizen4.getDialsInfo().setSelectedGroup(dialGroupElement.getTextContent());
                }
            }
            // Dial:Style Tag parsing --end--

            // ClockHands Tag parsing --start--
            Element clockHandsElement = (Element) documentElement.getElementsByTagName("ClockHands").item(0);
            // The whole text content of the first ClockHands element becomes the selected hand
            // group.
            if (null != clockHandsElement) {
                mSettingsClockPreviewInfo.getClockHandsInfo().setSelectedGroup(clockHandsElement.getTextContent());
                WFModelManager.getInstance().prevInfoTizen4.getClockHandsInfo().setSelectedGroup(clockHandsElement.getTextContent());
            }
            // ClockHands Tag parsing --end--

            // Font Tag - Style --start--
            Element fontElement = (Element) documentElement.getElementsByTagName("Font").item(0);
            // The first Style under Font becomes the selected font style; an empty Style list
            // leaves it unchanged.
            if (fontElement != null) {
                NodeList fontStyleList = fontElement.getElementsByTagName("Style");
                if (null != fontStyleList && fontStyleList.getLength() != 0) {
                    String font = fontStyleList.item(0).getTextContent();
                    mSettingsClockPreviewInfo.getFontInfo().setSelectedFontStyle(font);
                    WFModelManager.getInstance().prevInfoTizen4.getFontInfo().setSelectedFontStyle(font);

                }
                // Font Tag - Color --start--
                Element fontColorElement = (Element) fontElement.getElementsByTagName("Color").item(0);

                // The font color is also matched into the color tables through setCurColorTable,
                // the local and the model table separately, each only when present.
                if (fontColorElement != null) {
                    String strAlpha = fontColorElement.getAttribute("a");
                    String strRed = fontColorElement.getAttribute("r");
                    String strGreen = fontColorElement.getAttribute("g");
                    String strBlue = fontColorElement.getAttribute("b");
                    mSettingsClockPreviewInfo.getFontInfo().getColor().setColor(strRed, strGreen, strBlue, strAlpha);
                    WFModelManager.getInstance().prevInfoTizen4.getFontInfo().getColor().setColor(strRed, strGreen, strBlue, strAlpha);
                    ColorTables colorTable = mSettingsClockPreviewInfo.getColorTable();
                    if (null != colorTable) {
                        colorTable.setCurColorTable(strRed, strGreen, strBlue, strAlpha);
                    }
                    com.samsung.android.hostmanager.aidl.ColorTables pcolorTable = WFModelManager.getInstance().prevInfoTizen4.getColorTable();
                    if (null != pcolorTable) {
                        pcolorTable.setCurColorTable(strRed, strGreen, strBlue, strAlpha);
                    }
                }

                // Font Tag - Color --end--
            }
            // Font Tag --end--

            // ClockSecHandColor Tag --start--
            NodeList nodeList = documentElement.getElementsByTagName("ClockSecHandColor");
            // ClockSecHandColor must contain a Color element; it sets the current color of both
            // color tables.
            if (nodeList != null && nodeList.getLength() > 0) {
                Element clocksechandcolor = (Element) nodeList.item(0);
                NodeList children = clocksechandcolor.getElementsByTagName("Color");
                Element colorElement = (Element) children.item(0);
                String red = colorElement.getAttribute("r");
                String green = colorElement.getAttribute("g");
                String blue = colorElement.getAttribute("b");
                String alpha = colorElement.getAttribute("a");
                mSettingsClockPreviewInfo.getColorTable().setCurColorTable(red, green, blue, alpha);
                WFModelManager.getInstance().prevInfoTizen4.getColorTable().setCurColorTable(red, green, blue, alpha);
            }
            // ClockSecHandColor Tag --end--

            // FontColor Tag --start--
            nodeList = documentElement.getElementsByTagName("FontColor");
            // After the current color is set, the table's selected_clock_hands for that color,
            // when non-empty, becomes the selected hand group; local and model each read their own
            // table.
            if (nodeList != null && nodeList.getLength() > 0) {
                Element fontcolor = (Element) nodeList.item(0);
                NodeList children = fontcolor.getElementsByTagName("Color");
                Element colorElement = (Element) children.item(0);
                String red = colorElement.getAttribute("r");
                String green = colorElement.getAttribute("g");
                String blue = colorElement.getAttribute("b");
                String alpha = colorElement.getAttribute("a");
                mSettingsClockPreviewInfo.getColorTable().setCurColorTable(red, green, blue, alpha);
                WFModelManager.getInstance().prevInfoTizen4.getColorTable().setCurColorTable(red, green, blue, alpha);

                String hands = mSettingsClockPreviewInfo.getColorTable().getSelectedClockHands();
                if (null != hands && !hands.isEmpty()) {
                    mSettingsClockPreviewInfo.getClockHandsInfo().setSelectedGroup(hands);
                }
                hands = WFModelManager.getInstance().prevInfoTizen4.getColorTable().getSelectedClockHands();
                if (null != hands && !hands.isEmpty()) {
                    WFModelManager.getInstance().prevInfoTizen4.getClockHandsInfo().setSelectedGroup(hands);
                }
            }
            // FontColor Tag --end--

            // Complication Tag parsing --start--
            int complicationItemLength = 0;
            // Each Complication element updates the complication at its location and every list
            // item at that location, in both models.
            NodeList complicationList = documentElement.getElementsByTagName("Complication");
            if (complicationList != null) {
                complicationItemLength = complicationList.getLength();
                WFLog.d(TAG, "complicationItemLength : " + complicationItemLength);
            }
            // id and location are reassigned on each pass; they are declared outside the loop only
            // for reuse.
            String id = "";
            String location = "";
            Element complicationElement;
            // Filled by listbox parsing in SettingsTagParsing_SettingsFile; used below to find
            // package and display names by id.
            ArrayList<ClockExtraInfo> clockExtraInfos = mSettingsClockPreviewInfo.getClockExtraInfoList();
            ArrayList<com.samsung.android.hostmanager.aidl.ClockExtraInfo> clockExtraInfos4 = WFModelManager.getInstance().prevInfoTizen4.getClockExtraInfoList();

            for (int i = 0; i < complicationItemLength; i++) {
                complicationElement = (Element) complicationList.item(i);
                // getTextContent joins the text of all descendants, so for a shortcut the id also
                // holds the PkgId text and the whitespace between elements; the cleanup below cuts
                // that away.
                id = complicationElement.getTextContent();
                location = complicationElement.getAttribute("location");

                WFLog.d(TAG, "id = " + id + ", location = " + location);

                // Stays null when there is no Shortcut element, which also skips the package cut
                // below.
                String pkgId = null;
                Element shortcutElement = (Element) complicationElement.getElementsByTagName("Shortcut").item(0);
                if (shortcutElement != null) {
                    // A Shortcut element must contain PkgId, or item(0) is null and getTextContent
                    // throws.
                    pkgId = shortcutElement.getElementsByTagName("PkgId").item(0).getTextContent();
                } else {
                    WFLog.e(TAG, "shortcut is null!!!");
                }
                if (id != null) {
                    // Example: the text "shortcut_a\n   pkg.b\n" with PkgId pkg.b is first cut at
                    // the newline to shortcut_a; if the remainder still contained pkg.b, only the
                    // part before it would be kept.
                    if (id.contains("shortcut")) {
                        WFLog.d(TAG, "id.contains(\"shortcut\")");
                        if (id.contains("\n")) {
                            WFLog.d(TAG, "id.contains(\"\\n\")");
                            String[] data = id.split("\n");
                            id = data[0];
                        }
                        if (pkgId != null) {
                            if (id.contains(pkgId)) {
                                WFLog.d(TAG, "id.contains(pkgId)");
                                // split treats pkgId as a regular expression, so a dot in the
                                // package id matches any character.
                                String[] data = id.split(pkgId);
                                id = data[0];
                            }
                        } else {
                            WFLog.e(TAG, "pkgId is null!!!");
                        }
                        WFLog.e(TAG, "id = " + id + ", location = " + location);
                    }
                }

                // id should be compared without space as packageName.
                id = ClockUtils.removeSpace(id);

                // Both models are looked up by location; when the local complication exists, the
                // model one is used without its own null check.
                Complication currentComplication = mSettingsClockPreviewInfo.getCurrentComplication(location);
                com.samsung.android.hostmanager.aidl.Complication currentComplication4 = WFModelManager.getInstance().prevInfoTizen4.getCurrentComplication(location);
                if (null != currentComplication) {
                    currentComplication.setID(id);
                    currentComplication4.setID(id);

                    // A D-Day child sets the date from the text of its first Date element.
                    Element dDayElement = (Element) complicationElement.getElementsByTagName("D-Day").item(0);
                    if (null != dDayElement) {
                        String dDay = dDayElement.getElementsByTagName("Date").item(0).getTextContent();
                        currentComplication.setUTC_D_day(dDay);
                        currentComplication4.setUTC_D_day(dDay);
                    }
                    // The shortcut package id is stored as the app class name, which
                    // makeOldResultXml writes back as PkgId for shortcut complications.
                    if (shortcutElement != null && pkgId != null) {
                        currentComplication.setShortcutAppClassName(pkgId);
                        currentComplication4.setShortcutAppClassName(pkgId);
                    }
                }

                // Every local item whose location equals this complication's takes the cleaned id;
                // the first extra info with the same id supplies package and display names.
                for (SettingsItemInfo settingsItemInfo2 : mSettingsItemInfoList) {
                    SettingsItemAppsClockListItem appsClockItem = settingsItemInfo2.getAppsClockListItem();
                    if (appsClockItem == null) {
                        continue;
                    }
                    String itemLocation = appsClockItem.getLocation();
                    if (itemLocation.equals(location)) {
                        appsClockItem.setID(id);
                        for (ClockExtraInfo clockExtraInfo : clockExtraInfos) {
                            if (clockExtraInfo.getID().equals(id)) {
                                appsClockItem.setPackageName(clockExtraInfo.getPackageName());
                                appsClockItem.setDisplayName(clockExtraInfo.getDisplayName());
                                break;
                            }
                        }
                    }
                }
                // The same update on the model list, using the model's own extra info list.
                for (com.samsung.android.hostmanager.aidl.SettingsItemInfo settingsItemInfo2Tizen4 : WFModelManager.getInstance().itemInfoListTize4) {
                    com.samsung.android.hostmanager.aidl.SettingsItemAppsClockListItem appsClockItem4 = settingsItemInfo2Tizen4.getAppsClockListItem();
                    if (appsClockItem4 == null) {
                        continue;
                    }
                    String itemLocation = appsClockItem4.getLocation();
                    if (itemLocation.equals(location)) {
                        appsClockItem4.setID(id);
                        for (com.samsung.android.hostmanager.aidl.ClockExtraInfo clockExtraInfo : clockExtraInfos4) {
                            if (clockExtraInfo.getID().equals(id)) {
                                appsClockItem4.setPackageName(clockExtraInfo.getPackageName());
                                appsClockItem4.setDisplayName(clockExtraInfo.getDisplayName());
                                break;
                            }
                        }
                    }
                }

                // When no complication exists at this location strId stays a single space, which
                // is not "none", so the background still switches below.
                String strId = " ";
                if (null != currentComplication) {
                    strId = currentComplication.getID();
                }
                if (mSettingsClockPreviewInfo.getBGInfo() != null) {
                    // Each complication other than "none" switches the selected background to the
                    // _com_on_vi_off variant of its current first entry, when file names are
                    // changeable.
                    if (mSettingsClockPreviewInfo.getBGInfo().isChangeableImageFileName() && !"none".equals(strId)) {
                        WFLog.d(TAG, "complication is not none, change background image");
                        ArrayList<String> bgImageList = mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList();

                        if (bgImageList != null && !bgImageList.isEmpty()) {
                            ArrayList<String> bgImageComplicationList = new ArrayList<>();
                            String oldImageFileName = bgImageList.get(0);
                            String newImageFileName = ClockUtils.getBackgroundImageFileName(mContext, oldImageFileName, "_com_on_vi_off");
                            bgImageComplicationList.add(newImageFileName);
                            mSettingsClockPreviewInfo.getBGInfo().setSelectedBGList(bgImageComplicationList);
                            WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setSelectedBGList(bgImageComplicationList);

                            // Recomputes the selected hand group after the background selection
                            // changed.
                            checkChangeableClockHand();
                        } else {
                            WFLog.e(TAG, "bgImageList is null or empty.");
                        }
                    }
                } else {
                    WFLog.e(TAG, "BGInfo is null");
                }
            }

        }
        WFLog.i(TAG, "PreviewTagParsing_ResultFile - END");
    }

    /**
     * Parses the SettingsFile tag (PackageName, DisplayName, ClockType, settings items).
     */
    private void SettingsTagParsing_SettingsFile() {
        // Builds both item lists from the settings file. A NullPointerException shows an error
        // toast in debuggable builds, other exceptions are only printed, and in every case the
        // lists keep the items parsed so far.
        WFLog.i(TAG, "SettingsTagParsing_SettingsFile() - START");
        try {
            // The root's type attribute becomes the app type, "" when absent.
            String settingFile_type = mSettingRoot.getAttribute("type");
            
            // Get Element Node
            Element settingFile_PackageName = (Element) mSettingRoot.getElementsByTagName("PackageName").item(0);
            // PackageName, DisplayName and ClockType must exist; a missing one makes
            // getTextContent throw a NullPointerException, ending item parsing before any item is
            // read.
            Element settingFile_DisplayName = (Element) mSettingRoot.getElementsByTagName("DisplayName").item(0);
            Element settingFile_Clock_type = (Element) mSettingRoot.getElementsByTagName("ClockType").item(0);

            // TextContent
            String settingsPackageName = settingFile_PackageName.getTextContent();
            String settingsDisplayName = settingFile_DisplayName.getTextContent();
            String settingsClockType = settingFile_Clock_type.getTextContent();

            WFLog.d(TAG, "settingFile_PackageName : " + settingsPackageName + ", settingFile_DisplayName : " + settingsDisplayName
                    + ", settingFile_ClockType : " + settingsClockType);

            // Description is set or cleared only on the local preview info.
            NodeList descriptionNode = mSettingRoot.getElementsByTagName("Description");

            if (descriptionNode.getLength() > 0) {
                String description = descriptionNode.item(0).getTextContent();
                mSettingsClockPreviewInfo.setDescription(description);
                WFLog.d(TAG, "description : " + description);
            } else {
                mSettingsClockPreviewInfo.clearDescription();
            }

            // Without ClockPreviewType both models get their default preview type.
            NodeList clockPreviewTypeNode = mSettingRoot.getElementsByTagName("ClockPreviewType");

            if (clockPreviewTypeNode == null || clockPreviewTypeNode.getLength() <= 0) {
                mSettingsClockPreviewInfo.setDefaultClockPreviewType();
                WFModelManager.getInstance().prevInfoTizen4.setDefaultClockPreviewType();
            } else {
                String clockPreviewType = clockPreviewTypeNode.item(0).getTextContent();
                WFLog.d(TAG, "[Solis] clockPreviewType : " + clockPreviewType);
                mSettingsClockPreviewInfo.setClockPreviewType(clockPreviewType);
                WFModelManager.getInstance().prevInfoTizen4.setClockPreviewType(clockPreviewType);
            }

            mSettingsAppInfo.setType(settingFile_type);
            mSettingsAppInfo.setPackageName(settingsPackageName);
            // DisplayName is treated as a string resource name: when a resource with that name
            // exists in this app its text is used, otherwise the raw text.
            mSettingsAppInfo.setDisplayName(getStringResourceByName(settingsDisplayName));

            WFModelManager.getInstance().appInfoTizen4.setType(settingFile_type);
            WFModelManager.getInstance().appInfoTizen4.setPackageName(settingsPackageName);
            WFModelManager.getInstance().appInfoTizen4.setDisplayName(getStringResourceByName(settingsDisplayName));

            // An empty ClockType leaves the selected clock type as it was.
            if (settingsClockType != null && !settingsClockType.isEmpty()) {
                mSettingsClockPreviewInfo.setSelectedClockType(settingsClockType);
                WFModelManager.getInstance().prevInfoTizen4.setSelectedClockType(settingsClockType);
            }

            // Settings Node
            boolean hasMotherNode = false; // for MotherCondition
            NodeList settingsNode = null;

            // The inner catch turns any failure in the MotherCondition block into the fallback to
            // Settings, for example a missing MotherCondition element or a minVersionCode that is
            // not a number.
            try {
                Element mother_Condition = (Element) mSettingRoot.getElementsByTagName("MotherCondition").item(0);

                String condition_type = mother_Condition.getAttribute("type");
                String condition_packageName = mother_Condition.getAttribute("PackageName");
                String condition_minVersionCode = mother_Condition.getAttribute("minVersionCode");

                WFLog.d(TAG, "condition_type: " + condition_type + ", condition_packageName: " + condition_packageName
                        + ", condition_minVersionCode: " + condition_minVersionCode);

                // For any other type value settingsNode stays null while hasMotherNode becomes
                // true, so the method returns below with no items.
                if (condition_type.equals("RequiredMother")) {
                    PackageManager pm = mContext.getPackageManager();
                    boolean isPackageInstalled = false;
                    double installedAppVersionCode = -1;

                    // minVersionCode is parsed as a double and compared with the installed integer
                    // version code.
                    double minVersionCodeNum = Double.valueOf(condition_minVersionCode).doubleValue();
                    try {
                        // Both lookups use the name as written. If either throws
                        // NameNotFoundException, the package counts as not installed.
                        pm.getApplicationInfo(condition_packageName, PackageManager.GET_META_DATA);
                        isPackageInstalled = true;
                        PackageInfo motherPackageInfo = pm.getPackageInfo(condition_packageName, PackageManager.GET_META_DATA);
                        installedAppVersionCode = motherPackageInfo.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        WFLog.d(TAG, "RequiredMother >> NameNotFoundException not installed the requiredPackage");
                        isPackageInstalled = false;
                        installedAppVersionCode = -1;
                    }
                    // Example: minVersionCode "300" with an installed version code of 305 reads
                    // onTrue; a missing package leaves -1 and reads onFalse.
                    if (isPackageInstalled == true && minVersionCodeNum <= installedAppVersionCode) {
                        WFLog.d(TAG, "__ onTrue __");
                        // Items are taken at any depth under the first onTrue or onFalse element;
                        // a missing branch element throws here and falls back to Settings.
                        Element onTrueElement = (Element) mother_Condition.getElementsByTagName("onTrue").item(0);
                        settingsNode = onTrueElement.getElementsByTagName("Item");
                    } else {
                        WFLog.d(TAG, "__ onFalse __");
                        Element onFalseElement = (Element) mother_Condition.getElementsByTagName("onFalse").item(0);
                        settingsNode = onFalseElement.getElementsByTagName("Item");
                    }
                }
                hasMotherNode = true;

            } catch (Exception e) {
                WFLog.d(TAG, "Not exist MotherCondition !!");

                hasMotherNode = false;
            }
            // Fallback: every Item at any depth under the first Settings element; with no Settings
            // element there are no items.
            if (!hasMotherNode) {
                NodeList tempNode = mSettingRoot.getElementsByTagName("Settings");
                if (tempNode.getLength() > 0 && (tempNode.item(0) instanceof Element)) {
                    Element settingsElement = (Element) tempNode.item(0);
                    settingsNode = settingsElement.getElementsByTagName("Item");
                } else {
                    settingsNode = null;
                }
            }

            // Clear ShownState Information
            mSettingsClockPreviewInfo.clearShowDateInfo();
            // Show-date and complication state are cleared before items are read, since switch and
            // listbox items set them again.
            mSettingsClockPreviewInfo.clearComplicationList();

            WFModelManager.getInstance().prevInfoTizen4.clearShowDateInfo();
            WFModelManager.getInstance().prevInfoTizen4.clearComplicationList();

            // Returning here leaves both lists empty and mIsStyleable as it was.
            if (settingsNode == null) {
                WFLog.e(TAG, "InformationNode is null!!!");
                return;
            }

            int informationNodeCount = settingsNode.getLength();
            WFLog.d(TAG, "InformationNode_count : " + informationNodeCount);

            // The face counts as styleable when at least one Item was found.
            if (informationNodeCount != 0) {
                mIsStyleable = true;
            } else {
                mIsStyleable = false;
            }

            // parsing information node 
            for (int i = 0; i < informationNodeCount; i++) {

                // Each Item yields one local and one model item, appended together at the end of
                // the pass so the lists stay aligned; an exception mid-item leaves that item and
                // every later one out of both.
                SettingsItemInfo mSettingsItemInfo = new SettingsItemInfo();
                com.samsung.android.hostmanager.aidl.SettingsItemInfo mItemInfoTime = new com.samsung.android.hostmanager.aidl.SettingsItemInfo();

                Element informationElement = (Element) settingsNode.item(i);

                //Get Attribute
                String informationNode_id = informationElement.getAttribute("id");
                String informationNode_name = informationElement.getAttribute("name");
                String informationNode_title_type = informationElement.getAttribute("title_type");
                String informationNode_setting_type = informationElement.getAttribute("setting_type");
                String informationNode_show_type = informationElement.getAttribute("show_type");

                // Get Element Node
                Element titleNode = (Element) informationElement.getElementsByTagName("Title").item(0);

                // Every Item must have a Title; its text is stored, and its number attribute when
                // that parses as an int.
                String informationTitle = titleNode.getTextContent();

                WFLog.d(TAG, "tttttt : " + informationNode_id + " " + informationNode_name + " " + informationTitle + " "
                        + informationNode_title_type + " " + informationNode_setting_type);

                mSettingsItemInfo.setID(informationNode_id);
                mSettingsItemInfo.setName(informationNode_name);
                mSettingsItemInfo.setTitleType(informationNode_title_type);
                mSettingsItemInfo.setSettingType(informationNode_setting_type);
                mSettingsItemInfo.setTitle(informationTitle);
                mSettingsItemInfo.setShowType(informationNode_show_type);

                mItemInfoTime.setID(informationNode_id);
                mItemInfoTime.setName(informationNode_name);
                mItemInfoTime.setTitleType(informationNode_title_type);
                mItemInfoTime.setSettingType(informationNode_setting_type);
                mItemInfoTime.setTitle(informationTitle);
                mItemInfoTime.setShowType(informationNode_show_type);

                if (titleNode.hasAttribute("number")) {
                    String sTitleNumber = titleNode.getAttribute("number");
                    try {
                        int titleNumber = Integer.valueOf(sTitleNumber).intValue();
                        mSettingsItemInfo.setTitleNumber(titleNumber);
                        mItemInfoTime.setTitleNumber(titleNumber);
                    } catch (NumberFormatException e) {
                        WFLog.e(TAG, "titleNumber is wrong format : " + sTitleNumber);
                    }
                }
                // title items carry their control directly; every other title type takes the
                // SubTitle path below.
                if ("title".equals(informationNode_title_type)) {
                    
                    // title case
                    switch (informationNode_setting_type) {
                        // The checked attribute is read separately for each model from the first
                        // CheckBox at any depth in the item.
                        case "checkbox": // checkbox
                            SettingsItemCheckBox settingsItemCheckBox = new SettingsItemCheckBox();
                            Element titleCheckBox = (Element) informationElement.getElementsByTagName("CheckBox").item(0);
                            String checked = titleCheckBox.getAttribute("checked");

                            settingsItemCheckBox.setChecked(checked);
                            mSettingsItemInfo.setCheckBox(settingsItemCheckBox);

                            com.samsung.android.hostmanager.aidl.SettingsItemCheckBox mSettingsItemChTime = new com.samsung.android.hostmanager.aidl.SettingsItemCheckBox();
                            Element titleChBoxTime = (Element) informationElement.getElementsByTagName("CheckBox").item(0);
                            String checkedTime = titleChBoxTime.getAttribute("checked");

                            mSettingsItemChTime.setChecked(checkedTime);
                            mItemInfoTime.setCheckBox(mSettingsItemChTime);
                            break;
                        // switch_checked also sets the show-date state: exactly yes shows the
                        // date, anything else hides it.
                        case "switch": // switch button			
                            SettingsItemSwitchBtn settingsItemSwitchBtn = new SettingsItemSwitchBtn();
                            Element titleSwitchBtn = (Element) informationElement.getElementsByTagName("SwitchButton").item(0);
                            String mShownState = titleSwitchBtn.getAttribute("switch_checked");
                            settingsItemSwitchBtn.setSwitchChecked(mShownState);
                            mSettingsItemInfo.setSwitchBtn(settingsItemSwitchBtn);

                            com.samsung.android.hostmanager.aidl.SettingsItemSwitchBtn mSettingsSwBtnTime = new com.samsung.android.hostmanager.aidl.SettingsItemSwitchBtn();
                            Element titleSwBtnTime = (Element) informationElement.getElementsByTagName("SwitchButton").item(0);
                            String mShStateTime = titleSwBtnTime.getAttribute("switch_checked");
                            mSettingsSwBtnTime.setSwitchChecked(mShStateTime);
                            mItemInfoTime.setSwitchBtn(mSettingsSwBtnTime);

                            if ("yes".equals(mShownState)) {
                                mSettingsClockPreviewInfo.setShownState_ShowDate(true);
                                WFModelManager.getInstance().prevInfoTizen4.setShownState_ShowDate(true);
                            } else {
                                mSettingsClockPreviewInfo.setShownState_ShowDate(false);
                                WFModelManager.getInstance().prevInfoTizen4.setShownState_ShowDate(false);
                            }
                            break;
                        case "inputbox": // inputbox

                            // SubTitle
                            Element subTitle_InputBox = (Element) informationElement.getElementsByTagName("SubTitle").item(0);
                            // An inputbox title item keeps only its SubTitle text.
                            String subTitle_InputBox_String = subTitle_InputBox.getTextContent();
                            mSettingsItemInfo.setSubTitle(subTitle_InputBox_String);

                            mItemInfoTime.setSubTitle(subTitle_InputBox_String);
                            break;
                        // The four listed types share one fragment parser; the first Fragment in
                        // the item must exist.
                        case "clock_hand": // clock hand
                        case "clock_dial": // clock dial
                        case "clock_table_color": // clock table
                        case "clock_font": // clock font

                            ArrayList<SettingsItemDynamicFragment> viewInfolList = new ArrayList<SettingsItemDynamicFragment>();
                            ArrayList<com.samsung.android.hostmanager.aidl.SettingsItemDynamicFragment> mViewInfolListTime = new ArrayList<com.samsung.android.hostmanager.aidl.SettingsItemDynamicFragment>();
                            // view items of all views are collected into one shared list
                            ArrayList<String> tempArrayList = new ArrayList<String>();

                            Element fragment = null;
                            fragment = (Element) informationElement.getElementsByTagName("Fragment").item(0);

                            NodeList viewList = null;
                            viewList = fragment.getElementsByTagName("View");

                            int viewListCount = viewList.getLength();

                            for (int j = 0; j < viewListCount; j++) {
                                NodeList viewItemList = null;

                                Element viewListElement = (Element) viewList.item(j);
                                String viewListElement_ViewType = viewListElement.getAttribute("view_type"); //view_type 	
                                // selected must be an integer; a missing or empty value makes
                                // Integer.valueOf throw.
                                int viewListElement_Selected = Integer.valueOf(viewListElement.getAttribute("selected")).intValue();

                                viewItemList = viewListElement.getElementsByTagName("ViewItem");
                                if (viewItemList != null) {
                                    int lengthOfViewItems = viewItemList.getLength();
                                    for (int k = 0; k < lengthOfViewItems; k++) {
                                        tempArrayList.add(viewItemList.item(k).getTextContent());
                                    }
                                }
                                // Each view gets its view_type and selected index, plus the item
                                // list shared across all views of this item.
                                SettingsItemDynamicFragment viewInfoElement = new SettingsItemDynamicFragment(viewListElement_ViewType,
                                        viewListElement_Selected, tempArrayList);
                                viewInfolList.add(viewInfoElement);

                                com.samsung.android.hostmanager.aidl.SettingsItemDynamicFragment viewInfoElementTime = new com.samsung.android.hostmanager.aidl.SettingsItemDynamicFragment(
                                        viewListElement_ViewType, viewListElement_Selected, tempArrayList);
                                mViewInfolListTime.add(viewInfoElementTime);
                            }
                            mSettingsItemInfo.setDynamicFragmentItemList(viewInfolList);
                            mItemInfoTime.setDynamicFragmentItemList(mViewInfolListTime);
                            break;
                        case "layer_colorpickingbackground":
                        case "layer_single_switch":
                        case "layer_coloricon":
                        case "layer_bigicon":
                        case "layer_smallicon_text": // the other selection lists that parseSettingsItem reads
                        case "layer_textlist":
                        case "layer_background":
                        case "layer_radio_button":
                            // These layer types are handed to SettingsParser2 with both item
                            // objects and the element.
                            mSettingsParser2.parseSettingsItem(mSettingsItemInfo, mItemInfoTime, informationElement);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Every non-title item must have a SubTitle element; its text is set after the
                    // control is built.
                    Element subTitleNode = (Element) informationElement.getElementsByTagName("SubTitle").item(0);

                    // get subTitle
                    String item_subTitle = subTitleNode.getTextContent();

                    // setting_type is mapped to a case number; unknown types stay -1 and get no
                    // control, only the common fields and the subtitle.
                    int causeNum = -1;

                    switch (informationNode_setting_type) {
                        case "checkbox": // "checkbox"
                            causeNum = 0;
                            break;
                        case "switch": //"switch"
                            causeNum = 1;
                            break;
                        case "listbox": //"listbox"
                            causeNum = 2;
                            break;
                        case "layer_smallicon_text":
                            causeNum = 3;
                            break;
                        case "layer_textlist":
                            causeNum = 4;
                            break;

                    }

                    switch (causeNum) {

                        case 0: //"checkbox"
                            SettingsItemCheckBox settingsItemCheckBox_subTitle = new SettingsItemCheckBox();
                            com.samsung.android.hostmanager.aidl.SettingsItemCheckBox mSettingsChTime = new com.samsung.android.hostmanager.aidl.SettingsItemCheckBox();
                            Element checkBoxNode = (Element) informationElement.getElementsByTagName("CheckBox").item(0); // checkbox tag
                            String id = checkBoxNode.getAttribute("id");
                            String chkBox_subTitle = checkBoxNode.getAttribute("checked");

                            // An empty id attribute leaves the id unset.
                            if (!id.isEmpty()) {
                                settingsItemCheckBox_subTitle.setId(id);
                                mSettingsChTime.setId(id);
                            }
                            settingsItemCheckBox_subTitle.setChecked(chkBox_subTitle);
                            mSettingsChTime.setChecked(chkBox_subTitle);

                            // The CheckBoxItem texts are the labels ResultTagParsing_ResultFile
                            // switches the subtitle between when the checked state changes.
                            NodeList checkBoxItemList = informationElement.getElementsByTagName("CheckBoxItem");
                            int checkBoxCount = checkBoxItemList.getLength();
                            String[] tempCheckBoxItem = new String[checkBoxCount];
                            for (int j = 0; j < checkBoxCount; j++) {
                                Element checkBoxItems = (Element) checkBoxItemList.item(j);
                                tempCheckBoxItem[j] = checkBoxItems.getTextContent();
                            }
                            settingsItemCheckBox_subTitle.setItem(tempCheckBoxItem);
                            mSettingsItemInfo.setCheckBox(settingsItemCheckBox_subTitle);

                            mSettingsChTime.setItem(tempCheckBoxItem);
                            mItemInfoTime.setCheckBox(mSettingsChTime);
                            break;
                        case 1: // "switch"
                            SettingsItemSwitchBtn settingsItemSwitchBtn_subTitle = new SettingsItemSwitchBtn();

                            com.samsung.android.hostmanager.aidl.SettingsItemSwitchBtn mSettingsSwitchTime = new com.samsung.android.hostmanager.aidl.SettingsItemSwitchBtn();
                            Element switchButtonNode = (Element) informationElement.getElementsByTagName("SwitchButton").item(0); // switch_button tag
                            String id_switchButton = switchButtonNode.getAttribute("id");
                            String mShownState_subTitle = switchButtonNode.getAttribute("switch_checked");

                            if (!id_switchButton.isEmpty()) {
                                settingsItemSwitchBtn_subTitle.setId(id_switchButton);
                                mSettingsSwitchTime.setId(id_switchButton);
                            }
                            settingsItemSwitchBtn_subTitle.setSwitchChecked(mShownState_subTitle);
                            mSettingsSwitchTime.setSwitchChecked(mShownState_subTitle);

                            // The SwitchItem texts likewise hold the labels used to switch the
                            // subtitle.
                            NodeList switchBtnItemList = (NodeList) informationElement.getElementsByTagName("SwitchItem");
                            int switchButtonCount = switchBtnItemList.getLength();
                            String[] tempSwitchButtonItem = new String[switchButtonCount];
                            for (int j = 0; j < switchButtonCount; j++) {
                                Element switchButtonItems = (Element) switchBtnItemList.item(j);
                                tempSwitchButtonItem[j] = switchButtonItems.getTextContent();
                            }
                            settingsItemSwitchBtn_subTitle.setItem(tempSwitchButtonItem);
                            mSettingsItemInfo.setSwitchBtn(settingsItemSwitchBtn_subTitle);

                            mSettingsSwitchTime.setItem(tempSwitchButtonItem);
                            mItemInfoTime.setSwitchBtn(mSettingsSwitchTime);

                            // Only exactly yes shows the date; an absent attribute reads as "" and
                            // hides it.
                            if (mShownState_subTitle.equals("yes")) {
                                mSettingsClockPreviewInfo.setShownState_ShowDate(true);
                                WFModelManager.getInstance().prevInfoTizen4.setShownState_ShowDate(true);
                            } else {
                                mSettingsClockPreviewInfo.setShownState_ShowDate(false);
                                WFModelManager.getInstance().prevInfoTizen4.setShownState_ShowDate(false);
                            }
                            break;
                        case 2: // "listbox"
                            // list_type names the child tag to read under AllList; for example
                            // list_type="Entry" reads every Entry element inside it.
                            Element allList = (Element) informationElement.getElementsByTagName("AllList").item(0);
                            String listType = allList.getAttribute("list_type");
                            NodeList allListInfo = allList.getElementsByTagName(listType);
                            int allListCount = allListInfo.getLength();

                            // The extra info list is cleared for each listbox item, so with
                            // several listbox items only the last one's entries remain.
                            mSettingsClockPreviewInfo.clearClockExtraInfoList();
                            WFModelManager.getInstance().prevInfoTizen4.clearClockExtraInfoList();

                            for (int j = 0; j < allListCount; j++) {
                                Element allListItem = (Element) allListInfo.item(j);
                                String clockExtraInfo_id = allListItem.getAttribute("id");
                                String clockExtraInfo_targetBg = allListItem.getAttribute("target_bg");
                                String clockExtraInfo_targetLocation = allListItem.getAttribute("target_location");
                                String clockExtraInfo_packageName = allListItem.getElementsByTagName("PackageName").item(0).getTextContent();
                                String clockExtraInfo_displayName = allListItem.getElementsByTagName("DisplayName").item(0).getTextContent();
                                NodeList clockExtraInfo_hideLocationsNode = allListItem.getElementsByTagName("HideLocations");
                                // A non-empty d_param is formatted into the display name as an
                                // int, so text "%d min" with d_param "5" gives "5 min".
                                String mDParam = ((Element) allListItem.getElementsByTagName("DisplayName").item(0))
                                        .getAttribute("d_param");
                                if (mDParam != null && !mDParam.isEmpty()) {
                                    clockExtraInfo_displayName = String.format(clockExtraInfo_displayName, Integer.parseInt(mDParam));
                                }
                                String clockExtraInfo_imageFileName = null;

                                // ImageFileName is optional and stays null when absent.
                                if (allListItem.getElementsByTagName("ImageFileName") != null) {
                                    if (allListItem.getElementsByTagName("ImageFileName").getLength() > 0) {
                                        clockExtraInfo_imageFileName = allListItem.getElementsByTagName("ImageFileName").item(0)
                                                .getTextContent();
                                    }
                                }

                                // Hide locations stay null without a HideLocations element,
                                // otherwise they hold each HideLocation text in order.
                                ArrayList<String> clockExtraInfo_hideLocations = null;
                                if (clockExtraInfo_hideLocationsNode != null) {
                                    Element hideElement = (Element) clockExtraInfo_hideLocationsNode.item(0);
                                    if (hideElement != null) {
                                        NodeList hideLocationNodeList = hideElement.getElementsByTagName("HideLocation");
                                        clockExtraInfo_hideLocations = new ArrayList<String>();
                                        int lengthOfHideList = hideLocationNodeList.getLength();
                                        for (int k = 0; k < lengthOfHideList; k++) {
                                            Node tempNode = (Node) hideLocationNodeList.item(k);
                                            if (tempNode != null) {
                                                clockExtraInfo_hideLocations.add(k, tempNode.getTextContent());
                                            }
                                        }
                                    }
                                }
                                mSettingsClockPreviewInfo.addClockExtraInfo(clockExtraInfo_id, clockExtraInfo_packageName, clockExtraInfo_displayName,
                                        clockExtraInfo_imageFileName, clockExtraInfo_targetBg, clockExtraInfo_targetLocation,
                                        clockExtraInfo_hideLocations);

                                WFModelManager.getInstance().prevInfoTizen4.addClockExtraInfo(clockExtraInfo_id, clockExtraInfo_packageName,
                                        clockExtraInfo_displayName, clockExtraInfo_imageFileName, clockExtraInfo_targetBg, clockExtraInfo_targetLocation,
                                        clockExtraInfo_hideLocations);
                            }
                            // The first SelectedList holds the current choices, read through its
                            // own list_type child tag.
                            Element selectedList = (Element) informationElement.getElementsByTagName("SelectedList").item(0);
                            String selectType = selectedList.getAttribute("list_type");
                            NodeList selectedListInfo = selectedList.getElementsByTagName(selectType);
                            int selectedListCount = selectedListInfo.getLength();

                            SettingsItemAppsClockListItem[] appsClockListResult = new SettingsItemAppsClockListItem[selectedListCount];
                            com.samsung.android.hostmanager.aidl.SettingsItemAppsClockListItem[] appsClockListResultTime = new com.samsung.android.hostmanager.aidl.SettingsItemAppsClockListItem[selectedListCount];

                            // The complication list is cleared per listbox item too, so only the
                            // last listbox's selections stay registered.
                            mSettingsClockPreviewInfo.clearComplicationList();
                            WFModelManager.getInstance().prevInfoTizen4.clearComplicationList();
                            // Declared outside the loop, so an entry without ScreenName reuses the
                            // screen name of the entry before it.
                            String mScreenName = null;

                            for (int j = 0; j < selectedListCount; j++) {
                                Element selectedListItem = (Element) selectedListInfo.item(j);

                                String item_id = selectedListItem.getAttribute("id");
                                String item_location = selectedListItem.getAttribute("location");
                                String item_packageName = selectedListItem.getElementsByTagName("PackageName").item(0).getTextContent();
                                String item_displayName = selectedListItem.getElementsByTagName("DisplayName").item(0).getTextContent();
                                String item_mDParam = ((Element) selectedListItem.getElementsByTagName("DisplayName").item(0))
                                        .getAttribute("d_param");
                                if (item_mDParam != null && !item_mDParam.isEmpty()) {
                                    item_displayName = String.format(item_displayName, Integer.parseInt(item_mDParam));
                                }
                                // Screen must exist in each selected entry.
                                String item_screen = selectedListItem.getElementsByTagName("Screen").item(0).getTextContent();
                                NodeList tempScreenNameNode = selectedListItem.getElementsByTagName("ScreenName");
                                if (tempScreenNameNode != null && tempScreenNameNode.getLength() > 0) {
                                    mScreenName = tempScreenNameNode.item(0).getTextContent();
                                }

                                appsClockListResult[j] = new SettingsItemAppsClockListItem(item_id, item_location, item_packageName, item_displayName,
                                        item_screen, mScreenName);
                                appsClockListResultTime[j] = new com.samsung.android.hostmanager.aidl.SettingsItemAppsClockListItem(item_id, item_location,
                                        item_packageName, item_displayName, item_screen, mScreenName);

                                // Each selected entry also registers its location and id as a
                                // complication in both preview infos.
                                mSettingsClockPreviewInfo.addComplication(item_location, item_id);
                                WFModelManager.getInstance().prevInfoTizen4.addComplication(item_location, item_id);
                            }

                            // every selected item but the last becomes its own copy of the item info
                            SettingsItemInfo[] itemInfoResult = new SettingsItemInfo[selectedListCount - 1];

                            // Copies are appended before the original, which is appended after the
                            // switch with the last entry, so three selected entries give three
                            // consecutive list entries sharing one item id. With an empty
                            // SelectedList the array size is -1 and the NegativeArraySizeException
                            // is caught as a RuntimeException.
                            com.samsung.android.hostmanager.aidl.SettingsItemInfo[] itemInfoResultTime = new com.samsung.android.hostmanager.aidl.SettingsItemInfo[selectedListCount - 1];

                            for (int j = 0; j < selectedListCount - 1; j++) {
                                itemInfoResult[j] = new SettingsItemInfo(mSettingsItemInfo);
                                itemInfoResult[j].setAppsClockListItem(appsClockListResult[j]);
                                itemInfoResult[j].setSubTitle(item_subTitle);
                                mSettingsItemInfoList.add(itemInfoResult[j]);

                                itemInfoResultTime[j] = new com.samsung.android.hostmanager.aidl.SettingsItemInfo(mItemInfoTime);
                                itemInfoResultTime[j].setAppsClockListItem(appsClockListResultTime[j]);
                                itemInfoResultTime[j].setSubTitle(item_subTitle);
                                WFModelManager.getInstance().itemInfoListTize4.add(itemInfoResultTime[j]);

                            }
                            // The original item carries the last selected entry.
                            mSettingsItemInfo.setAppsClockListItem(appsClockListResult[selectedListCount - 1]);
                            mItemInfoTime.setAppsClockListItem(appsClockListResultTime[selectedListCount - 1]);

                            break;
                        // These two types go to SettingsParser2, as in the title branch.
                        case 3: //"layer_smallicon_text"
                        case 4: //"layer_textlist"
                            mSettingsParser2.parseSettingsItem(mSettingsItemInfo, mItemInfoTime, informationElement);
                            break;
                    }

                    // The subtitle is set after the control, so it is the final value for every
                    // non-title type.
                    mSettingsItemInfo.setSubTitle(item_subTitle);
                    mItemInfoTime.setSubTitle(item_subTitle);
                }

                mSettingsItemInfoList.add(mSettingsItemInfo);
                WFModelManager.getInstance().itemInfoListTize4.add(mItemInfoTime);
            }

        } catch (NullPointerException e) {
            // Only a NullPointerException triggers the toast; the toast call has its own guard so
            // a failure there is just logged.
            e.printStackTrace();
            try {
                showErrorToast();
            } catch (Exception e2) {
                WFLog.d(TAG, e2.toString());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        WFLog.i(TAG, "SettingsTagParsing_SettingsFile() - END");
    }

    /**
     * Applies old-format result items to both item lists at positions found in the local list. The
     * settings file must have been parsed, because listbox results read the AllList of
     * mSettingRoot.
     */
    private void ResultTagParsing_ResultFile() {
        WFLog.i(TAG, "ResultTagParsing_ResultFile() - START");
        try {
            Element allListElement_summary;
            NodeList allListChild;
            int itemListLength;
            // findIndex is not reset per Item: a result id with no match keeps the previous index,
            // 0 for the first Item.
            int findIndex = 0;
            // Item elements at any depth of the result root, in document order.
            NodeList nodeList = this.mResultRoot.getElementsByTagName("Item");
            int length = nodeList.getLength();
            for (int i = 0; i < length; i++) {
                Element item = (Element) nodeList.item(i);
                String settingItem_id = item.getAttribute("id");
                WFLog.d(TAG, "ResultTagParsing_ResultFile() - settingItem_id : " + settingItem_id);
                int size = this.mSettingsItemInfoList.size();
                // The first local entry with the same id wins; for listbox copies that is the
                // first copy, and the listbox case steps forward through the rest.
                for (int index = 0; index < size; index++) {
                    String id = this.mSettingsItemInfoList.get(index).getID();
                    WFLog.d(TAG, "ResultTagParsing_ResultFile() - mSettingsItemInfoList.get(" + index + ").getID() : " + id);
                    if (id.equals(settingItem_id)) {
                        findIndex = index;
                        break;
                    }
                }
                WFLog.i(TAG, "ResultTagParsing_ResultFile() - findIndex : " + findIndex);
                String title_type = item.getAttribute("title_type");
                String setting_type = item.getAttribute("setting_type");
                if ("title".equals(title_type)) {
                    char c;
                    // The case is chosen by the string's hashCode and then confirmed by equals;
                    // when the hash matches but the text does not, control falls into the next
                    // case's check and then to default.
                    switch (setting_type.hashCode()) {
                        case -889473228:
                            if (setting_type.equals("switch")) {
                                c = 1;
                                break;
                            }
                        case 1536891843:
                            if (setting_type.equals("checkbox")) {
                                c = 0;
                                break;
                            }
                        default:
                            // 65535, the largest char value, matches none of the cases below, so
                            // other title types are ignored.
                            c = 65535;
                            break;
                    }
                    switch (c) {
                        case 0:
                            NodeList subCheckBoxNodes = item.getElementsByTagName("CheckBox");
                            Element resChecksub_item = (Element) subCheckBoxNodes.item(0);
                            String resChecksub_item_checked = resChecksub_item.getAttribute("checked");
                            // Both lists are updated at the same index, so the model list must
                            // hold an entry there.
                            this.mSettingsItemInfoList.get(findIndex).getCheckBox().setChecked(resChecksub_item_checked);
                            WFModelManager.getInstance().itemInfoListTize4.get(findIndex).getCheckBox().setChecked(resChecksub_item_checked);
                            break;
                        case 1:
                            NodeList subSwitchButtonNodes = item.getElementsByTagName("SwitchButton");
                            Element resSwitchsub_item = (Element) subSwitchButtonNodes.item(0);
                            String resSwitchsub_item_checked = resSwitchsub_item.getAttribute("switch_checked");
                            SettingsItemInfo itemInfo = this.mSettingsItemInfoList.get(findIndex);
                            // A missing switch object is skipped in each model separately; the
                            // show-date state is set either way, true only for yes.
                            if (itemInfo.getSwitchBtn() != null) {
                                itemInfo.getSwitchBtn().setSwitchChecked(resSwitchsub_item_checked);
                            }
                            com.samsung.android.hostmanager.aidl.SettingsItemInfo itemInfoTiZen = WFModelManager.getInstance().itemInfoListTize4.get(findIndex);
                            if (itemInfoTiZen.getSwitchBtn() != null) {
                                itemInfoTiZen.getSwitchBtn().setSwitchChecked(resSwitchsub_item_checked);
                            }
                            this.mSettingsClockPreviewInfo.setShownState_ShowDate(resSwitchsub_item_checked != null ? resSwitchsub_item_checked.equals("yes") : false);
                            WFModelManager.getInstance().prevInfoTizen4.setShownState_ShowDate(resSwitchsub_item_checked != null ? resSwitchsub_item_checked.equals("yes") : false);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (setting_type) {
                        case "checkbox":
                            NodeList checkBoxNodes = item.getElementsByTagName("CheckBox");
                            Element resCheckBox = (Element) checkBoxNodes.item(0);
                            String checked = resCheckBox.getAttribute("checked");
                            // The checked value and subtitle change only when the stored state
                            // differs.
                            if (!this.mSettingsItemInfoList.get(findIndex).getCheckBox().getChecked().equals(checked)) {
                                this.mSettingsItemInfoList.get(findIndex).getCheckBox().setChecked(checked);
                                WFModelManager.getInstance().itemInfoListTize4.get(findIndex).getCheckBox().setChecked(checked);
                                String[] items = this.mSettingsItemInfoList.get(findIndex).getCheckBox().getItem();
                                String subTitle = this.mSettingsItemInfoList.get(findIndex).getSubTitle();
                                // Example: labels {On, Off} with subtitle On give Off; any other
                                // subtitle becomes the first label.
                                if (items.length > 0) {
                                    if (items[0].equals(subTitle)) {
                                        this.mSettingsItemInfoList.get(findIndex).setSubTitle(items[1]);
                                        WFModelManager.getInstance().itemInfoListTize4.get(findIndex).setSubTitle(items[1]);
                                        break;
                                    } else {
                                        this.mSettingsItemInfoList.get(findIndex).setSubTitle(items[0]);
                                        WFModelManager.getInstance().itemInfoListTize4.get(findIndex).setSubTitle(items[0]);
                                        break;
                                    }
                                }
                            }
                            break;
                        case "switch":
                            NodeList switchButtonNodes = item.getElementsByTagName("SwitchButton");
                            Element resSwitch = (Element) switchButtonNodes.item(0);
                            String switch_checked = resSwitch.getAttribute("switch_checked");
                            SettingsItemInfo itemInfo2 = this.mSettingsItemInfoList.get(findIndex);
                            // The previous value is read before both models are set, and the
                            // subtitle is switched between the two labels only when it changed.
                            String prevSwitchChecked = itemInfo2.getSwitchBtn().getSwitchChecked();
                            itemInfo2.getSwitchBtn().setSwitchChecked(switch_checked);
                            com.samsung.android.hostmanager.aidl.SettingsItemInfo itemInfoTiZen2 = WFModelManager.getInstance().itemInfoListTize4.get(findIndex);
                            itemInfoTiZen2.getSwitchBtn().setSwitchChecked(switch_checked);
                            if (!switch_checked.equals(prevSwitchChecked)) {
                                itemInfo2.getSwitchBtn().setSwitchChecked(switch_checked);
                                itemInfoTiZen2.getSwitchBtn().setSwitchChecked(switch_checked);
                                String[] items2 = itemInfo2.getSwitchBtn().getItem();
                                String subTitle2 = itemInfo2.getSubTitle();
                                if (items2.length > 0) {
                                    if (items2[0].equals(subTitle2)) {
                                        itemInfo2.setSubTitle(items2[1]);
                                        itemInfoTiZen2.setSubTitle(items2[1]);
                                    } else {
                                        itemInfo2.setSubTitle(items2[0]);
                                        itemInfoTiZen2.setSubTitle(items2[0]);
                                    }
                                }
                            }
                            // The show-date state follows every switch result item, true only for
                            // exactly yes.
                            if (switch_checked.equals("yes")) {
                                this.mSettingsClockPreviewInfo.setShownState_ShowDate(true);
                                WFModelManager.getInstance().prevInfoTizen4.setShownState_ShowDate(true);
                                break;
                            } else {
                                this.mSettingsClockPreviewInfo.setShownState_ShowDate(false);
                                WFModelManager.getInstance().prevInfoTizen4.setShownState_ShowDate(false);
                                break;
                            }
                        // An inputbox result replaces the subtitle with the stored SubTitle text.
                        case "inputbox":
                            NodeList subTitleNodes = item.getElementsByTagName("SubTitle");
                            Element resInputBox = (Element) subTitleNodes.item(0);
                            String resultSubTitle = resInputBox.getTextContent();
                            this.mSettingsItemInfoList.get(findIndex).setSubTitle(resultSubTitle);
                            WFModelManager.getInstance().itemInfoListTize4.get(findIndex).setSubTitle(resultSubTitle);
                            break;
                        case "listbox":
                            Element resListSub_item = null;
                            // Names for the stored ids come from the first AllList of the settings
                            // document.
                            allListElement_summary = (Element) this.mSettingRoot.getElementsByTagName("AllList").item(0);
                            allListChild = allListElement_summary.getElementsByTagName(allListElement_summary.getAttribute("list_type"));
                            itemListLength = allListChild.getLength();
                            this.mSettingsClockPreviewInfo.clearComplicationList();
                            WFModelManager.getInstance().prevInfoTizen4.clearComplicationList();
                            // Each DisplayInformation fills the item at findIndex and then moves
                            // to the next index, matching the consecutive copies made by the
                            // listbox parser.
                            NodeList displayInfoNodes = item.getElementsByTagName("DisplayInformation");
                            int displayInfoCount = displayInfoNodes.getLength();
                            for (int j = 0; j < displayInfoCount; j++) {
                                Element display = (Element) displayInfoNodes.item(j);
                                String id2 = display.getAttribute("id");
                                String str = display.getAttribute("location");
                                WFLog.i(TAG, "resultElement - id : " + id2 + " / location : " + str);
                                Element allListSub_item_summary = null;
                                String displayName_summary = null;
                                int subTitleSplitIndex_summary = 0;
                                // Linear search over the AllList entries for the stored id. The
                                // PackageName element is taken from each entry before the id test,
                                // so when no id matches it holds the last entry's PackageName
                                // while the display name stays null.
                                while (true) {
                                    if (subTitleSplitIndex_summary >= itemListLength) {
                                        break;
                                    }
                                    Element allListSub_item = (Element) allListChild.item(subTitleSplitIndex_summary);
                                    String id_summary = allListSub_item.getAttribute("id");
                                    resListSub_item = (Element) allListSub_item.getElementsByTagName("DisplayName").item(0);
                                    allListSub_item_summary = (Element) allListSub_item.getElementsByTagName("PackageName").item(0);
                                    if (id_summary.equals(id2)) {
                                        displayName_summary = resListSub_item.getTextContent();
                                        break;
                                    }
                                    subTitleSplitIndex_summary++;
                                }
                                WFLog.i(TAG, "ResultTagParsing_ResultFile: load settingsItemApplsClockListItem  - findIndex : " + findIndex + " / size : " + this.mSettingsItemInfoList.size());
                                // Both lists are read at findIndex; the model entry's list item is
                                // used without a null check when the local one exists.
                                SettingsItemAppsClockListItem settingsItemAppsClockListItem = this.mSettingsItemInfoList.get(findIndex).getAppsClockListItem();
                                com.samsung.android.hostmanager.aidl.SettingsItemAppsClockListItem settingsItemAppsClockListItemTizen = WFModelManager.getInstance().itemInfoListTize4.get(findIndex).getAppsClockListItem();
                                if (settingsItemAppsClockListItem != null) {
                                    settingsItemAppsClockListItem.setID(id2);
                                    settingsItemAppsClockListItemTizen.setID(id2);
                                    if (allListSub_item_summary != null) {
                                        settingsItemAppsClockListItem.setPackageName(allListSub_item_summary.getTextContent());
                                        settingsItemAppsClockListItemTizen.setPackageName(allListSub_item_summary.getTextContent());
                                    }
                                    settingsItemAppsClockListItem.setDisplayName(displayName_summary);
                                    settingsItemAppsClockListItem.setLocation(str);
                                    settingsItemAppsClockListItemTizen.setDisplayName(displayName_summary);
                                    settingsItemAppsClockListItemTizen.setLocation(str);
                                } else {
                                    WFLog.e(TAG, "settingsItemAppsClockListItem is null!!!");
                                }
                                // The subtitle becomes the display name found, null when no entry
                                // matched.
                                this.mSettingsItemInfoList.get(findIndex).setSubTitle(displayName_summary);
                                WFModelManager.getInstance().itemInfoListTize4.get(findIndex).setSubTitle(displayName_summary);
                                // The complication is registered again in both preview infos after
                                // the list was cleared above.
                                this.mSettingsClockPreviewInfo.addComplication(str, id2);
                                WFModelManager.getInstance().prevInfoTizen4.addComplication(str, id2);
                                WFLog.i(TAG, "displayInformation Tag parse success");
                                findIndex++;
                            }
                            break;
                    }
                }
            }
        } catch (RuntimeException e) {
            // Runtime and checked failures are printed, leaving the items applied so far.
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        WFLog.i(TAG, "ResultTagParsing_ResultFile() - END");
    }

    /**
     * Writes the current selections to mResultXmlFileFullPath, replacing any earlier file. Parser,
     * transformer and file-not-found failures are printed and swallowed; any other Throwable goes
     * to the caller unchanged.
     */
    public void makeResultXML() throws Exception {
        try {
            String selectedClockType;
            WFLog.i(TAG, "makeResultXML()");
            FileOutputStream fos = null;
            try {
                // A fresh document is built each time, so the file reflects only the current
                // models.
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                String appPackageName = this.mSettingsAppInfo.getPackageName();
                String appDisplayName = this.mSettingsAppInfo.getDisplayName();
                selectedClockType = this.mSettingsClockPreviewInfo.getSelectedClockType();
                // The Application root carries the app type, with PackageName and DisplayName
                // children.
                Element rootElement = doc.createElement("Application");
                doc.appendChild(rootElement);
                rootElement.setAttribute("type", this.mSettingsAppInfo.getType());
                Element packageName = doc.createElement("PackageName");
                packageName.setTextContent(appPackageName);
                rootElement.appendChild(packageName);
                Element displayName = doc.createElement("DisplayName");
                displayName.setTextContent(appDisplayName);
                rootElement.appendChild(displayName);
                // The preview version decides the writer: SettingsParser2 for an accepted version,
                // otherwise the old layout.
                if (SettingsParser2.matchVersion(this.mSettingsClockPreviewInfo.getPreviewVersion())) {
                    this.mSettingsParser2.makeResultFile(this.mSettingsItemInfoList, WFModelManager.getInstance().itemInfoListTize4, doc, rootElement);
                } else {
                    makeOldResultXml(doc, rootElement, selectedClockType);
                }
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                // encoding and indent are the standard Transformer output property keys, so the
                // file is UTF-8 with indented elements.
                transformer.setOutputProperty("encoding", "UTF-8");
                transformer.setOutputProperty("indent", "yes");
                DOMSource source = new DOMSource(doc);
                // FileOutputStream creates or truncates the file at this path.
                File file = new File(this.mResultXmlFileFullPath);
                fos = new FileOutputStream(file);
                StreamResult result = new StreamResult(fos);
                transformer.transform(source, result);
                WFLog.d(TAG, "File saved!");
                // On success the stream is closed here; each catch below closes it for its own
                // failure.
                try {
                    fos.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            } catch (ParserConfigurationException e3) {
                e3.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
            } catch (TransformerException e5) {
                e5.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e6) {
                        e6.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e7) {
                e7.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e8) {
                        e8.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e9) {
                        e9.printStackTrace();
                    }
                }
                // Rethrown so the outer catch passes it on without wrapping.
                throw th;
            }
        } catch (Throwable thrown) {
            // Passes any failure on unchanged, checked or not
            throw rethrow$(thrown);
        }
    }

    /** Throws the given failure as it is; the compiler sees an unchecked throw. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast to the type variable is erased at run time, so the original Throwable
        // is thrown as it is; T is inferred as an unchecked type at the call site, which is why
        // checked exceptions need no declaration and the declared return value is never produced.
        throw (T) thrown;
    }


    /**
     * Writes the result file and then reports it for installation. A failed write is only printed,
     * and the send step checks only that a file exists at the path, so a file left from an earlier
     * run would be sent.
     */
    public void sendSettingResultInfoForInstall(String clockType) {
        WFLog.i(TAG, "sendSettingResultInfoForInstall()");
        try {
            makeResultXML();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendSettingResultForInstall(clockType);
    }

    /**
     * Builds the old result layout: a Preview section with ClockType, Backgrounds and per-type
     * elements, then a Result section with one Item per setting, taking state mainly from the
     * local preview info and item list.
     */
    private void makeOldResultXml(Document document, Element rootElement, String selectedClockType) {
        WFLog.d(TAG,"makeOldResultXml() method");
        Element previewArea = document.createElement("Preview");
        Element clockType = null;
        Element backgrounds = null;
        rootElement.appendChild(previewArea);
        clockType = document.createElement("ClockType");
        clockType.setTextContent(selectedClockType);
        previewArea.appendChild(clockType);
        backgrounds = document.createElement("Backgrounds");
        previewArea.appendChild(backgrounds);
        WFLog.d(TAG,"selectedClockType : "+selectedClockType);
        // A string switch on a null clock type throws a NullPointerException, so the selected
        // clock type must be set.
        switch (selectedClockType)
        {
            // Three clock types get the background color as a Color element under Backgrounds.
            case "com.samsung.watch-face-editor-digital-large":
            case "com.samsung.watchface-pop-u6":
            case "com.samsung.watchface-solis-u6":
                Element bg = document.createElement("Color");
                bg.setAttribute("r", mSettingsClockPreviewInfo.getBGInfo().getColor().getR());
                bg.setAttribute("g", mSettingsClockPreviewInfo.getBGInfo().getColor().getG());
                bg.setAttribute("b", mSettingsClockPreviewInfo.getBGInfo().getColor().getB());
                bg.setAttribute("a", mSettingsClockPreviewInfo.getBGInfo().getColor().getA());
                backgrounds.appendChild(bg);
                break;
            // Three other clock types get the selected hand group as ClockHands; a clock_hand item
            // below may add another one.
            case "com.samsung.watch-face-editor-analog-luxury":
            case "com.samsung.watch-face-editor-special":
            case "com.samsung.watch-face-editor-simple-a":
                Element clockHands = document.createElement("ClockHands");
                clockHands.setTextContent(mSettingsClockPreviewInfo.getClockHandsInfo().getSelectedGroup());
                previewArea.appendChild(clockHands);

                break;
            default:
                break;
        }

        // When isBGColor holds, a further Color element is added, so one of the first three types
        // can end up with two.
        if (mSettingsClockPreviewInfo.getBGInfo().isBGColor()) {
            WFLog.d(TAG,"makeOldResultXml - inside BGColor condition : "+ mSettingsClockPreviewInfo.getBGInfo().getColor().getR()+" "+mSettingsClockPreviewInfo.getBGInfo().getColor().getG()+" "+mSettingsClockPreviewInfo.getBGInfo().getColor().getB()+" "+mSettingsClockPreviewInfo.getBGInfo().getColor().getA() );
            Element bg = document.createElement("Color");
            bg.setAttribute("r", mSettingsClockPreviewInfo.getBGInfo().getColor().getR());
            bg.setAttribute("g", mSettingsClockPreviewInfo.getBGInfo().getColor().getG());
            bg.setAttribute("b", mSettingsClockPreviewInfo.getBGInfo().getColor().getB());
            bg.setAttribute("a", mSettingsClockPreviewInfo.getBGInfo().getColor().getA());
            WFLog.d(TAG,"makeOldResultXml - inside BGColor condition : "+ WFModelManager.getInstance().prevInfoTizen4.getBGInfo().getColor().getR()+" "+WFModelManager.getInstance().prevInfoTizen4.getBGInfo().getColor().getG()+" "+WFModelManager.getInstance().prevInfoTizen4.getBGInfo().getColor().getB()+" "+WFModelManager.getInstance().prevInfoTizen4.getBGInfo().getColor().getA() );
            backgrounds.appendChild(bg);
        }

        // For the special clock type the complication text is chosen by the first selected
        // background name; a name outside the four listed leaves the text empty, and the location
        // is always center.
        if(selectedClockType.contains("com.samsung.watch-face-editor-special"))
        {
            Element complication = document.createElement("Complication");
            if("Special/premium_01_bg_01.png".equalsIgnoreCase(mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0)))
                complication.setTextContent("special_calendar_01");
            else if("Special/premium_01_bg_02.png".equalsIgnoreCase(mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0)))
                complication.setTextContent("special_calendar_02");
            else if("Special/premium_02_bg_01.png".equalsIgnoreCase(mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0)))
                complication.setTextContent("special_calendar_03");
            else if("Special/premium_02_bg_02.png".equalsIgnoreCase(mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0)))
                complication.setTextContent("special_calendar_04");
            complication.setAttribute("location","center");
            previewArea.appendChild(complication);
        }

        // DualClock is written only when a value was parsed.
        if (mSettingsClockPreviewInfo.getDualClock() != null) {
            Element dualClock = document.createElement("DualClock");
            dualClock.setTextContent(mSettingsClockPreviewInfo.getDualClock());
            previewArea.appendChild(dualClock);
        }

        Element result = document.createElement("Result");
        rootElement.appendChild(result);
        Element item = null;
        // Iterates the local list and reads the model list at the same index, so the model list
        // must be at least as long.
        int arrSize = mSettingsItemInfoList.size();
        SettingsItemInfo settingsItemInfo = null;
        String settingType = null;
        for(int i = 0;i<arrSize;i++){
            settingsItemInfo = mSettingsItemInfoList.get(i);
            com.samsung.android.hostmanager.aidl.SettingsItemInfo settingsItemInfoTizen4 = WFModelManager.getInstance().itemInfoListTize4.get(i);
            WFLog.d(TAG,"makeOldResultXml() - "+settingsItemInfo.getID()+" "+settingsItemInfo.getName()+" "+settingsItemInfo.getTitle()+" "+settingsItemInfo.getSubTitle()+" "+settingsItemInfo.getTitleType()+" "+settingsItemInfo.getTitleNumber());
            WFLog.d(TAG,"makeOldResultXml() - "+settingsItemInfoTizen4.getID()+" "+settingsItemInfoTizen4.getName()+" "+settingsItemInfoTizen4.getTitle()+" "+settingsItemInfoTizen4.getSubTitle()+" "+settingsItemInfoTizen4.getTitleType()+" "+settingsItemInfoTizen4.getTitleNumber());
            settingType = mSettingsItemInfoList.get(i).getSettingType();
            WFLog.d(TAG,"makeOldResultXml() - setting_type : "+settingType+" "+WFModelManager.getInstance().itemInfoListTize4.get(i).getSettingType());
            // Sampler items are not written.
            if(!settingType.equals("sampler")) {
                item = document.createElement("Item");
                // listbox Items are attached further down, only when no Item with the same id is
                // already in the document.
                if (!"listbox".equals(settingType)) {
                    result.appendChild(item);
                }
                item.setAttribute("id",settingsItemInfo.getID());

                item.setAttribute("title_type", settingsItemInfo.getTitleType());
                item.setAttribute("setting_type", settingsItemInfo.getSettingType());
                // The id attribute is written only when the control has one.
                if ("checkbox".equals(settingType)) {

                    Element checkBox = document.createElement("CheckBox");
                    String id = settingsItemInfo.getCheckBox().getId();
                    String checked = settingsItemInfo.getCheckBox().getChecked();

                    if (id != null) {
                        checkBox.setAttribute("id", id);
                    }
                    checkBox.setAttribute("checked", checked);
                    item.appendChild(checkBox);
                }

                else if ("switch".equals(settingType)) {
                    Element swtichButton = document.createElement("SwitchButton");
                    String id = settingsItemInfo.getSwitchBtn().getId();
                    String switchChecked = settingsItemInfo.getSwitchBtn().getSwitchChecked();
                    if (id != null) {
                        swtichButton.setAttribute("id", id);
                    }
                    swtichButton.setAttribute("switch_checked", switchChecked);

                    item.appendChild(swtichButton);
                    Element switchButtonParam = null;
                    // Writes the switch state again under Preview, as ShowDate for the show_date
                    // item and TickSound for any other switch; PreviewTagParsing_ResultFile reads
                    // either back.
                    if (settingsItemInfo.getID().equals("show_date")) {
                        switchButtonParam = document.createElement("ShowDate");
                    } else {
                        switchButtonParam = document.createElement("TickSound");
                    }
                    switchButtonParam.setTextContent(switchChecked);
                    previewArea.appendChild(switchButtonParam);
                }

                else if ("inputbox".equals(settingType)) {
                    // A null or empty subtitle gives an Item without SubTitle.
                    if(settingsItemInfo.getSubTitle()!=null && settingsItemInfo.getSubTitle().length()>0) {
                        Element subTitle = document.createElement("SubTitle");
                        subTitle.setTextContent(settingsItemInfo.getSubTitle());
                        item.appendChild(subTitle);
                    }
                }


                else if ("listbox".equals(settingType)) {

                    //to get the list of elements present in xml with tag "Item".
                    NodeList elements = document.getElementsByTagName("Item");
                    // Searches the Items already in the document for this id. Listbox copies share
                    // an id, so the first copy's Item is reused and each copy adds its own
                    // DisplayInformation; three copies give one Item with three children.
                    Element tempItem = null;
                    boolean isMatchFound = false;
                    // to get the element(of with tag "Item") from tree that matches with element we are going to add new.
                    for(int j=0; j< elements.getLength();j++)
                    {
                        tempItem = (Element) elements.item(j);
                        String id =  item.getAttribute("id");
                        String viewId = tempItem.getAttribute("id");
                        if(id.equals(viewId))
                        {
                           item = tempItem;
                            isMatchFound = true;
                            break;
                                }
                    }

                    // DisplayInformation values come from the model item, while the location for
                    // the complication lookup comes from the local item.
                    SettingsItemAppsClockListItem settingsItemAppsClockListItem = settingsItemInfo.getAppsClockListItem();
                    com.samsung.android.hostmanager.aidl.SettingsItemAppsClockListItem settingsItemAppsClockListItemNew = settingsItemInfoTizen4.getAppsClockListItem();

                    if(settingsItemAppsClockListItem != null)
                    {
                        Element displayInformation = document.createElement("DisplayInformation");
                        displayInformation.setAttribute("id", settingsItemAppsClockListItemNew.getID());
                        displayInformation.setAttribute("location", settingsItemAppsClockListItemNew.getLocation());
                        WFLog.d(TAG,"makeOldResultXML() - "+settingsItemAppsClockListItem.getID()+" "+settingsItemAppsClockListItem.getLocation()+" "+settingsItemAppsClockListItemNew.getID()+" "+settingsItemAppsClockListItemNew.getLocation());
                        Element packageName = document.createElement("PackageName");
                        packageName.setTextContent(settingsItemAppsClockListItemNew.getPackageName());
                        WFLog.d(TAG,"settingsItemAppsClockListItem.getPackageName() : "+settingsItemAppsClockListItem.getPackageName()+" "+settingsItemAppsClockListItemNew.getPackageName());
                        displayInformation.appendChild(packageName);

                        Element displayName = document.createElement("DisplayName");
                        displayName.setTextContent(settingsItemAppsClockListItemNew.getDisplayName());
                        WFLog.d(TAG,"settingsItemAppsClockListItem.getDisplayName() : "+settingsItemAppsClockListItem.getDisplayName()+" "+settingsItemAppsClockListItemNew.getDisplayName());
                        displayInformation.appendChild(displayName);
                        item.appendChild(displayInformation);
                        if(!isMatchFound) {
	                    result.appendChild(item);
			}


                        // Each listbox entry also writes a Complication under Preview with its id
                        // and location.
                        Element complication = document.createElement("Complication");
                        String ID = settingsItemAppsClockListItem.getID();
                        String packageName1 = settingsItemAppsClockListItem.getPackageName();
                        String location = settingsItemAppsClockListItem.getLocation();
                        WFLog.d(TAG,"makeOldResultXML() - "+ID+" "+packageName1+" "+location+" "+settingsItemAppsClockListItemNew.getID()+" "+settingsItemAppsClockListItemNew.getPackageName()+" "+settingsItemAppsClockListItemNew.getLocation());
                        complication.setTextContent(settingsItemAppsClockListItemNew.getID());
                        complication.setAttribute("location", settingsItemAppsClockListItemNew.getLocation());
                        previewArea.appendChild(complication);

                        Complication com1 = mSettingsClockPreviewInfo.getCurrentComplication(location);
                        WFModelManager.getInstance().prevInfoTizen4.getCurrentComplication(settingsItemAppsClockListItemNew.getLocation());
                        // For the shortcut package name compared here, the stored app class name
                        // is written as Shortcut/PkgId, the form PreviewTagParsing_ResultFile
                        // reads back.
                        if (com1 != null && packageName1.equals("com.samsung.shortcut")) {
                            Element shortcut = document.createElement("Shortcut");
                            Element pkgId = document.createElement("PkgId");

                            pkgId.setTextContent(com1.getShortcutAppClassName());

                            shortcut.appendChild(pkgId);
                            complication.appendChild(shortcut);

                       }
                    }
                }



                else if ("background".equals(settingType)) {

                    // Uses the first selected background; the list must not be empty.
                    Element bg = document.createElement("Background");
                    String path = mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0);
                    // With changeable file names the stored variant is passed through
                    // ClockUtils.removeBackgroundPostFix and given a .png extension before
                    // writing.
                    if(mSettingsClockPreviewInfo.getBGInfo().isChangeableImageFileName()){
                        path = ClockUtils.removeBackgroundPostFix(path);
                        path = path +".png";
                    }
                    bg.setTextContent(path);
                    backgrounds.appendChild(bg);
                    // Photo faces, by two clock type names or the photo group flag, also write the
                    // cropped gallery list as GalleryImages.
                    if(selectedClockType.equals("com.samsung.watch-face-editor-digital-my-photo")
                            || selectedClockType.equals("com.samsung.watch-face-editor-digital-photo")
                            ||mSettingsClockPreviewInfo.getBGInfo().isPhotoGroup()){
                        WFLog.i(TAG,"selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_DIGITAL_MYPHOTO) " +
                                        "||selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_DIGITAL_PHOTO) " +
                                        "||mSettingsClockPreviewInfo.getBGInfo().isPhotoGroup()"
                        );
                        Element galleryImages = document.createElement("GalleryImages");
                        ArrayList<String> list = mSettingsClockPreviewInfo.getBGInfo().getCroppedBGList();
                        if(list!=null) {
                            for(String croppedPath: list){
                                Element galleryImage = document.createElement("GalleryImage");
                                galleryImage.setTextContent(croppedPath);
                                galleryImages.appendChild(galleryImage);
                                WFLog.d(TAG,"makeOldResultXml() - croppedBG(old) : " + croppedPath);
                            }
                            backgrounds.appendChild(galleryImages);

                            // This second loop only logs the model's cropped list.
                            for(String croppedPath1: WFModelManager.getInstance().prevInfoTizen4.getBGInfo().getCroppedBGList()){
                                WFLog.d(TAG,"makeOldResultXml() - croppedBG(new) : "+croppedPath1);
                            }
                        }
                    }
                } else if ("clock_dial".equals(settingType)) {
                    // The dial style is the selected group; one clock type also writes the
                    // selected dial's color.
                    Element dial = document.createElement("Dial");
                    Element dialStyle = document.createElement("Style");

                    Dials dials = mSettingsClockPreviewInfo.getDialsInfo();
                    if(dials != null)
                    {
                        dialStyle.setTextContent(dials.getSelectedGroup());
                        dial.appendChild(dialStyle);
                        if(selectedClockType.equals("com.samsung.watch-face-editor-neo")) {
                            WFLog.i(TAG,"selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_NEO)");
                            Dial dialsCol = dials.getSelectedDial();
                            if(dialsCol != null) {
                                Element dialColor = document.createElement("Color");
                                dialColor.setAttribute("r", dialsCol.getColor().getR());
                                dialColor.setAttribute("g", dialsCol.getColor().getG());
                                dialColor.setAttribute("b", dialsCol.getColor().getB());
                                dialColor.setAttribute("a", dialsCol.getColor().getA());
                                dial.appendChild(dialColor);
                            }
                        }
                        previewArea.appendChild(dial);
                    }
                } else if("clock_hand".equals(settingType)){
                    Element clockHands = document.createElement("ClockHands");
                    clockHands.setTextContent(mSettingsClockPreviewInfo.getClockHandsInfo().getSelectedGroup());
                    previewArea.appendChild(clockHands);
                } else if ("clock_font".equals(settingType)) {

                    // Font style from the selection, the font color as attributes, and the color
                    // table's current value as text when a table exists.
                    Element font = document.createElement("Font");
                    Element fontStyle = document.createElement("Style");
                    fontStyle.setTextContent(mSettingsClockPreviewInfo.getFontInfo().getSelectedFontStyle());
                    font.appendChild(fontStyle);
                    Element color = document.createElement("Color");
                    WFLog.d(TAG,"makeOldResultXml - Font old : "+mSettingsClockPreviewInfo.getFontInfo().getColor().getR()+" "+mSettingsClockPreviewInfo.getFontInfo().getColor().getG()+" "+mSettingsClockPreviewInfo.getFontInfo().getColor().getB()+" "+mSettingsClockPreviewInfo.getFontInfo().getColor().getA());
                    color.setAttribute("r", mSettingsClockPreviewInfo.getFontInfo().getColor().getR());
                    color.setAttribute("g", mSettingsClockPreviewInfo.getFontInfo().getColor().getG());
                    color.setAttribute("b", mSettingsClockPreviewInfo.getFontInfo().getColor().getB());
                    color.setAttribute("a", mSettingsClockPreviewInfo.getFontInfo().getColor().getA());
                    WFLog.d(TAG,"makeOldResultXml - Font new : "+WFModelManager.getInstance().prevInfoTizen4.getFontInfo().getColor().getR()+" "+WFModelManager.getInstance().prevInfoTizen4.getFontInfo().getColor().getG()+" "+WFModelManager.getInstance().prevInfoTizen4.getFontInfo().getColor().getB()+" "+WFModelManager.getInstance().prevInfoTizen4.getFontInfo().getColor().getA());
                    if(mSettingsClockPreviewInfo.getColorTable()!= null){
                        WFLog.d(TAG,"mSettingsClockPreviewInfo.getColor().getCurColorValue() : "+mSettingsClockPreviewInfo.getColorTable().getCurColorValue());
                        color.setTextContent(mSettingsClockPreviewInfo.getColorTable().getCurColorValue());
                    }
                    font.appendChild(color);
                    previewArea.appendChild(font);
                } else if("clock_table_color".equals(settingType)){
                    // Attributes and text come from the model table's current color, while the
                    // null test uses the local one.
                    Element fontColor = document.createElement("Color");
                    ColorItem col = mSettingsClockPreviewInfo.getColorTable().getCurColor();

                    com.samsung.android.hostmanager.aidl.ColorItem colNew = WFModelManager.getInstance().prevInfoTizen4.getColorTable().getCurColor();

                    if(col != null)
                    {
                        fontColor.setAttribute("r", colNew.getR());
                        fontColor.setAttribute("g", colNew.getG());
                        fontColor.setAttribute("b", colNew.getB());
                        fontColor.setAttribute("a", colNew.getA());
                        fontColor.setTextContent(WFModelManager.getInstance().prevInfoTizen4.getColorTable().getCurColorValue());
                        WFLog.d(TAG,"makeOldResultXml() old - "+col.getR()+" "+col.getG()+" "+col.getB()+" "+col.getA()+" "+mSettingsClockPreviewInfo.getColorTable().getCurColorValue());
                        WFLog.d(TAG,"makeOldResultXml() new - "+colNew.getR()+" "+colNew.getG()+" "+colNew.getB()+" "+colNew.getA()+" "+WFModelManager.getInstance().prevInfoTizen4.getColorTable().getCurColorValue());
                    }
                    String type = mSettingsClockPreviewInfo.getColorTable().getType();
                    WFLog.d(TAG,"makeOldResultXml() - Color table type"+type+" "+WFModelManager.getInstance().prevInfoTizen4.getColorTable().getType());
                    // sec and sec_extra tables write ClockSecHandColor with the hand image stored
                    // under the table type and selected id; other types write FontColor.
                    // PreviewTagParsing_ResultFile reads both back.
                    if("sec".equals(type) || "sec_extra".equals(type)){
                        WFLog.d(TAG, "clock table type is " + type);
                        Element clockSecHandColor = document.createElement("ClockSecHandColor");
                        Element fileName = document.createElement("ImageFileName");
                        int selectedId = mSettingsClockPreviewInfo.getColorTable().getSelectedColorTableId();
                        fileName.setTextContent(mSettingsClockPreviewInfo.getClockHandsInfo()
                                .getClockHandImageFiles(type,String.valueOf(selectedId)));
                        clockSecHandColor.appendChild(fontColor);
                        clockSecHandColor.appendChild(fileName);
                        previewArea.appendChild(clockSecHandColor);
                    }else {
                        Element fontColorElement = document.createElement("FontColor");
                        fontColorElement.appendChild(fontColor);
                        previewArea.appendChild(fontColorElement);
                    }
                }
            }
        }


    }

    /**
     * Same sequence as the install variant, but reported for modification.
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

        // Nothing is sent when the file does not exist.
        File resultFile = new File(mResultXmlFileFullPath);
        if (resultFile.exists()) {
            WFLog.d(TAG, "sendSettingResultForInstall() - getPath : " + resultFile.getPath() + ", length : " + resultFile.length());
            WFLog.d(TAG, "sendSettingResultForInstall() - packageName : " + mSettingsAppInfo.getPackageName() + ", label : "
                    + mSettingsAppInfo.getDisplayName() + ", mResultFileName : " + mResultFileName);
            // Sends the device id, the fixed code 1303, the clock type, package name, display name
            // and the result file name without its folder.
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
            // Same arguments as the install send, with the code 1304.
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
        // Needs the mContext set by parseXML.
        WFLog.i(TAG, "showErrorToast()");
        if (SharedCommonUtils.DEBUGGABLE()) {
            Toast.makeText(mContext, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        }
    }

    // To get the string resource by name.
    public String getStringResourceByName(String aString) {
        // getIdentifier returns 0 when no string resource has that name, for example a plain
        // display name, which is then returned unchanged.
        String packageName = mContext.getPackageName();
        int resId = mContext.getResources().getIdentifier(aString, "string", packageName);
        if (resId != 0) {
            return mContext.getString(resId);
        } else {
            return aString;
        }
    }

    /**
     * Returns the live object, replaced on each parseXML call.
     */
    public SettingsAppInfo getSettingsAppInfo() {
        return mSettingsAppInfo;
    }

    /**
     * The same preview info object for the whole life of the instance; its contents change on
     * every parse.
     */
    public SettingsClockPreviewInfo getSettingsClockPreviewInfo() {
        return mSettingsClockPreviewInfo;
    }

    /**
     * The live list; the next initSettingsItemInfoList clears it before replacing it.
     */
    public ArrayList<SettingsItemInfo> getSettingsItemInfoList() {
        return mSettingsItemInfoList;
    }

    // Get ResultXML file Name
    public String getResultXMLFileName(String settingFileName) {
        WFLog.i(TAG, "getResultXMLFileName() - settingFileName : " + settingFileName);
        // split takes a regular expression, so the dot matches any character; face_settings.xml
        // gives face_result.xml, and a name without that ending stays whole, so face.xml gives
        // face.xml_result.xml.
        String resultXMLFileName = (settingFileName.split("_settings.xml"))[0] + "_result.xml";
        WFLog.i(TAG, "getResultXMLFileName() - resultXMLFileName : " + resultXMLFileName);
        return resultXMLFileName;
    }

    // Get UserSamplerResultXMLFileName
    private String getUserSamplerResultXMLFileName(String settingFileName) {
        WFLog.i(TAG, "getUserSamplerResultXMLFileName() - settingFileName : " + settingFileName);
        // Same rule with a different ending: face_settings.xml gives face_result_user_sampler.xml.
        String resultXMLFileName = (settingFileName.split("_settings.xml"))[0] + "_result_user_sampler.xml";
        WFLog.i(TAG, "getUserSamplerResultXMLFileName() - UserSamplerresultXMLFileName : " + resultXMLFileName);
        return resultXMLFileName;
    }

    // Get Sampler tag parsing in settings file
    private void SamplerTagParsing_SettingsFile() {
        // Builds a fresh ClockSampler and publishes it to WFModelManager only at the end, so the
        // early returns below leave the previous sampler on the model while the local flags are
        // already reset.
        WFLog.i(TAG, "SamplerTagParsing_SettingsFile() - START");
        ClockSampler clockSampler = new ClockSampler();
        clockSampler.setLength(0);
        clockSampler.setSupport(false);
        clockSampler.setPreviewImagePaths(null);
        mSamplerLength = 0;
        mIsSupportSampler = false;
        mSamplerPreviewImagePath = null;

        // Only the first Sampler element is read.
        Element samplerElement = (Element) mSettingRoot.getElementsByTagName("Sampler").item(0);
        if (samplerElement == null) {
            WFLog.e(TAG, "No <Sampler> tag in settings.xml!!!");
            return;
        }

        // Preview elements at any depth under Sampler; each one is one sample.
        samplerPreviewNL = samplerElement.getElementsByTagName("Preview");
        if (samplerPreviewNL == null) {
            WFLog.i(TAG, "SamplerTagParsing_SettingsFile() - END");
            return;
        }

        mSamplerLength = samplerPreviewNL.getLength();
        clockSampler.setLength(samplerPreviewNL.getLength());
        WFLog.i(TAG, "mSamplerLength : " + mSamplerLength);

        if (mSamplerLength == 0) {
            WFLog.e(TAG, "No child tag in <Sampler> of settings.xml!!!");
            mIsSupportSampler = false;
            clockSampler.setSupport(false);
            return;
        }

        // Sampling counts as supported once there is at least one preview.
        mIsSupportSampler = true;
        clockSampler.setSupport(true);
        String selectedSettingItemId = null;
        mSamplerPreviewImagePath = new ArrayList<String>();
        for (int index = 0; index < mSamplerLength; index++) {
            Element previewElement = (Element) samplerPreviewNL.item(index);
            String samplerPreviewImage = previewElement.getAttribute("preview");
            mSamplerPreviewImagePath.add(samplerPreviewImage);
        }
        ArrayList<String> samplerImagePaths = new ArrayList<String>();
        HashMap<String, ISelection> stdSettings = new HashMap<>();
        // Default selections come from the model item list filled earlier in parseXML: for each
        // named item with selections, except ticking_sound, its first selected entry.
        if (WFModelManager.getInstance().itemInfoListTize4 != null) {
            for (com.samsung.android.hostmanager.aidl.SettingsItemInfo item : WFModelManager.getInstance().itemInfoListTize4) {
                selectedSettingItemId = item.getName();
                if (selectedSettingItemId != null && item.getSelections() != null) {
                    if (!selectedSettingItemId.equalsIgnoreCase("ticking_sound")) {
                        // get(0) requires at least one selected entry for every such item.
                        stdSettings.put(selectedSettingItemId, (ISelection) item.getSelections().getSelected().get(0));
                    }
                }
            }
        }
        clockSampler.setSamplerInfoList(new ArrayList<>());
        for (int i = 0; i < mSamplerLength; i++) {
            Element samplerEle = (Element) samplerPreviewNL.item(i);
            samplerImagePaths.add(samplerEle.getAttribute("preview"));
            // The sample's own attributes come first; any setting the sample does not name gets
            // the default selection, so a sample naming only hands also gets the default bg entry.
            HashMap<String, ClockSamplerData> attMap = updateSamplerAttributes(samplerEle);
            for (String nSettingItemId : stdSettings.keySet()) {
                if (!attMap.containsKey(nSettingItemId)) {
                    attMap.put(nSettingItemId, new ClockSamplerData(stdSettings.get(nSettingItemId)));
                }
            }
            // Sample maps are stored by their index in document order.
            clockSampler.setSamplerInfoListItem(i, attMap);
        }
        clockSampler.setPreviewImagePaths(samplerImagePaths);
        WFModelManager.getInstance().clockSampler = clockSampler;
        WFLog.i(TAG, "SamplerTagParsing_SettingsFile() - END");
    }

    /**
     * Reads one sample: named Items give one Selection-based entry each; without Items, a single
     * bgComplication entry from the first Background and Complication.
     */
    private HashMap<String, ClockSamplerData> updateSamplerAttributes(Element samplerEle) {
        HashMap<String, ClockSamplerData> keyMap = new HashMap<String, ClockSamplerData>();
        //1.Check any <Item>
        NodeList samplerItemNodeList = samplerEle.getElementsByTagName("Item");
        //2. If yes loop through all Items and update CLockSampler attributes
        if (samplerItemNodeList.getLength() > 0) {
            // Each Item must contain a Selection; its id becomes the selection keyed by the Item's
            // name, so a repeated name keeps the later one.
            for (int innerPos = 0; innerPos < samplerItemNodeList.getLength(); innerPos++) {
                Element itemEle = (Element) samplerItemNodeList.item(innerPos);
                String attKey = itemEle.getAttribute("name");
                com.samsung.android.hostmanager.aidl.Selection selection = null;
                Element selectionNL = (Element) itemEle.getElementsByTagName("Selection").item(0);
                String selectionId = selectionNL.getAttribute("id");
                com.samsung.android.hostmanager.watchface.common.WFLog.i(TAG, "SamplerTagParsing_SettingsFile Id : " + selectionId);
                selection = new Selection(selectionId);
                keyMap.put(attKey, new ClockSamplerData(selection));
            }
        } else {
            // Without a Backgrounds element the background name stays "" and the complication
            // stays null.
            String bgName = "";
            com.samsung.android.hostmanager.aidl.Complication tempComplication = null;
            //3. If no need to check Backgounds
            NodeList bgNode = samplerEle.getElementsByTagName("Backgrounds");
            if (bgNode != null && bgNode.getLength() > 0) {
                // A Backgrounds element must contain a Background, or the chained lookup throws.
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
                tempComplication = new com.samsung.android.hostmanager.aidl.Complication(location, compName);
            }
            //5. Next update the BGComplicaton attibutes for CLockSampler
            BGComplication bgComplication = new BGComplication(bgName, tempComplication);
            // The single key bgComplication holds the background and complication pair.
            keyMap.put("bgComplication", new ClockSamplerData(bgComplication));
        }
        return keyMap;
    }

    // Check whether sampler is supported.
    public boolean isSupportSampler() {
        // Value from the last settings parse.
        WFLog.i(TAG, "isSupportSampler() : " + mIsSupportSampler);
        return mIsSupportSampler;
    }

    // Get the length of samplerPreviewNL
    public int getSamplerLength() {
        // Count of sampler previews from the last settings parse, 0 when none.
        WFLog.i(TAG, "getSamplerLength() : " + mSamplerLength);
        return mSamplerLength;
    }

    // Get the SamplerPreviewImagePath.
    public ArrayList<String> getSamplerPreviewImagePath() {
        // The live list from the last parse, null when sampling is not supported.
        return mSamplerPreviewImagePath;
    }

    // Check whether custom watchface is styleable.
    public boolean isStyleable() {
        // Reflects the item count of the last settings parse; reset to false by every parseXML.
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
            // Maps the background info's selected hand id to a hand group; it runs after every
            // change of the selected background so the hands follow it.
            clockHands.setSelectedGroup(clockHands.findClockHandGroupById(mSettingsClockPreviewInfo
                    .getBGInfo().getSelectedClockHandId()));
            // If we use WFModelManager's preview info, once we are
            // trying to start again, we will get selected ClockHandGroup.
            com.samsung.android.hostmanager.aidl.ClockHands wfmClockHands = WFModelManager.getInstance().prevInfoTizen4.getClockHandsInfo();
            // The model side uses its own background info and hand list.
            wfmClockHands.setSelectedGroup(wfmClockHands.findClockHandGroupById(WFModelManager
                    .getInstance().prevInfoTizen4.getBGInfo().getSelectedClockHandId()));
        }
    }

    /**
     * Replaces only the local selected background list with a single entry; the model's list is
     * not changed.
     */
    public void setSamplerBGInfo(String sImagePath) {
        ArrayList<String> sSelectedImgList = new ArrayList<String>();
        sSelectedImgList.add(sImagePath);
        mSettingsClockPreviewInfo.getBGInfo().setSelectedBGList(sSelectedImgList);
    }

    /**
     * Counts GalleryImage elements in the result file of the ClocksSetup from
     * ClockUtils.getMyPhotoClockSetup, returning 0 when there is no setup, no file, an empty file,
     * no GalleryImages element, or a parse or read failure.
     */
    public static int getGalleryImageCount(Context mContext) {
        ClocksSetup mrotDetail = ClockUtils.getMyPhotoClockSetup(mContext);
        String mResultXmlFileFullPath = null;
        if (mrotDetail != null) {
            // Uses the singleton only for its file name rule; no parser state is read or changed.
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
                    // An empty file returns 0 before parsing.
                    if (resultFile.length() <= 0) {
                        WFLog.d(TAG, "Result file is not existed.");
                        return 0;
                    }

                    // try-with-resources closes the file stream on every exit from the block,
                    // including the returns inside it.
                    try (FileInputStream ins = new FileInputStream(resultFile)) {
                        resultXML_Doc = builder.parse(new BufferedInputStream(ins), null);
                        if (resultXML_Doc == null) {
                            WFLog.e(TAG, "Exit parseXML() : resultFile size is 0!");
                            return 0;
                        }

                        // A result without any Backgrounds element makes this chained lookup throw
                        // a NullPointerException, which none of the catches here handle.
                        Element backgroundImagesElement = (Element) ((Element) resultXML_Doc.getDocumentElement().getElementsByTagName("Backgrounds").item(0)).getElementsByTagName("GalleryImages").item(0);
                        if (backgroundImagesElement == null) {
                            WFLog.e(TAG, "Exit parseXML() : resultXML_Doc is null!");
                            return 0;
                        }
                        NodeList mNodeListBG = backgroundImagesElement.getElementsByTagName("GalleryImage");
                        if (mNodeListBG != null) {
                            // GalleryImage elements at any depth under the first GalleryImages.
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
