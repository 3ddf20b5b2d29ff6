package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import java.util.ArrayList;
import java.util.Locale;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class SettingsParser {
    public static final String TAG;
    /**
     * mSettingRoot, mSettingsAppInfo and mSettingsItemInfoList must be set before
     * SettingsTagParsing_SettingsFile runs, or parsing ends through the NullPointerException
     * handler. A null mContext in the RequiredMother lookup is swallowed by the MotherCondition
     * handler, which falls back to Settings.
     */
    private Context mContext = null;
    private Element mSettingRoot = null;
    private SettingsAppInfo mSettingsAppInfo = null;
    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = null;
    private boolean mIsStyleable = false;
    private SettingsClockPreviewInfo mSettingsClockPreviewInfo = new SettingsClockPreviewInfo();
    /**
     * Depends on field order: mSettingsClockPreviewInfo is initialised on the line above, so
     * SettingsParser2 receives the instance this class later fills. Swapping the two lines would
     * pass null.
     */
    private SettingsParser2 mSettingsParser2 = new SettingsParser2(mSettingsClockPreviewInfo);

    /**
     * Parses the SettingsFile tag (PackageName, DisplayName, ClockType, settings items).
     */
    private void SettingsTagParsing_SettingsFile() {
        WFLog.i(TAG, "SettingsTagParsing_SettingsFile() - START");
        try {
            String settingFile_type = mSettingRoot.getAttribute("type");
            
            // Get Element Node
            Element settingFile_PackageName = (Element) mSettingRoot.getElementsByTagName("PackageName").item(0);
            // getElementsByTagName searches all descendants in document order, so item(0) is the
            // first match at any depth, not necessarily a direct child of the root.
            Element settingFile_DisplayName = (Element) mSettingRoot.getElementsByTagName("DisplayName").item(0);
            Element settingFile_Clock_type = (Element) mSettingRoot.getElementsByTagName("ClockType").item(0);

            // TextContent
            String settingsPackageName = settingFile_PackageName.getTextContent();
            // A missing PackageName, DisplayName or ClockType leaves a null element, and these
            // getTextContent calls throw NullPointerException, handled by the toast path at the
            // end.
            String settingsDisplayName = settingFile_DisplayName.getTextContent();
            String settingsClockType = settingFile_Clock_type.getTextContent();

            WFLog.d(TAG, "settingFile_PackageName : " + settingsPackageName + ", settingFile_DisplayName : " + settingsDisplayName
                    + ", settingFile_ClockType : " + settingsClockType);

            NodeList descriptionNode = mSettingRoot.getElementsByTagName("Description");

            // Without Description the local preview model's description is cleared; the Tizen4
            // model's description is not touched here.
            if (descriptionNode.getLength() > 0) {
                String description = descriptionNode.item(0).getTextContent();
                mSettingsClockPreviewInfo.setDescription(description);
                WFLog.d(TAG, "description : " + description);
            } else {
                mSettingsClockPreviewInfo.clearDescription();
            }

            NodeList clockPreviewTypeNode = mSettingRoot.getElementsByTagName("ClockPreviewType");

            // No ClockPreviewType element resets both preview models to the default type.
            if (clockPreviewTypeNode == null || clockPreviewTypeNode.getLength() <= 0) {
                mSettingsClockPreviewInfo.setDefaultClockPreviewType();
                WFModelManager.getInstance().prevInfoTizen4.setDefaultClockPreviewType();
            } else {
                String clockPreviewType = clockPreviewTypeNode.item(0).getTextContent();
                WFLog.d(TAG, "[Solis] clockPreviewType : " + clockPreviewType);
                mSettingsClockPreviewInfo.setClockPreviewType(clockPreviewType);
                WFModelManager.getInstance().prevInfoTizen4.setClockPreviewType(clockPreviewType);
            }

            // Every value is written both to the local models and to the shared WFModelManager
            // Tizen4 models, and the two are kept in step throughout this method.
            mSettingsAppInfo.setType(settingFile_type);
            mSettingsAppInfo.setPackageName(settingsPackageName);
            mSettingsAppInfo.setDisplayName(getStringResourceByName(settingsDisplayName));

            WFModelManager.getInstance().appInfoTizen4.setType(settingFile_type);
            WFModelManager.getInstance().appInfoTizen4.setPackageName(settingsPackageName);
            WFModelManager.getInstance().appInfoTizen4.setDisplayName(getStringResourceByName(settingsDisplayName));

            // getTextContent returns an empty string for an element without text, so an empty
            // ClockType keeps the previously selected clock type in both models.
            if (settingsClockType != null && !settingsClockType.isEmpty()) {
                mSettingsClockPreviewInfo.setSelectedClockType(settingsClockType);
                WFModelManager.getInstance().prevInfoTizen4.setSelectedClockType(settingsClockType);
            }

            // Settings Node
            boolean hasMotherNode = false; // for MotherCondition
            NodeList settingsNode = null;

            // Any exception in this block lands in the catch below and falls back to the Settings
            // element, not only a missing MotherCondition. That includes a non-numeric
            // minVersionCode, a missing onTrue or onFalse, or a null mContext.
            try {
                Element mother_Condition = (Element) mSettingRoot.getElementsByTagName("MotherCondition").item(0);

                String condition_type = mother_Condition.getAttribute("type");
                String condition_packageName = mother_Condition.getAttribute("PackageName");
                String condition_minVersionCode = mother_Condition.getAttribute("minVersionCode");

                WFLog.d(TAG, "condition_type: " + condition_type + ", condition_packageName: " + condition_packageName
                        + ", condition_minVersionCode: " + condition_minVersionCode);

                if (condition_type.equals("RequiredMother")) {
                    PackageManager pm = mContext.getPackageManager();
                    boolean isPackageInstalled = false;
                    double installedAppVersionCode = -1;

                    // minVersionCode is parsed as a double and compared with the int versionCode.
                    // With minVersionCode "120", installed version 120 picks onTrue and 119 picks
                    // onFalse. An empty attribute throws NumberFormatException.
                    double minVersionCodeNum = Double.valueOf(condition_minVersionCode).doubleValue();
                    try {
                        // The first lookup uses the lower-cased name and the second the name as
                        // written. If either throws NameNotFoundException, the package counts as
                        // not installed.
                        pm.getApplicationInfo(condition_packageName.toLowerCase(Locale.US), PackageManager.GET_META_DATA);
                        isPackageInstalled = true;
                        PackageInfo motherPackageInfo = pm.getPackageInfo(condition_packageName, PackageManager.GET_META_DATA);
                        installedAppVersionCode = motherPackageInfo.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        WFLog.d(TAG, "RequiredMother >> NameNotFoundException not installed the requiredPackage");
                        isPackageInstalled = false;
                        installedAppVersionCode = -1;
                    }
                    if (isPackageInstalled == true && minVersionCodeNum <= installedAppVersionCode) {
                        WFLog.d(TAG, "__ onTrue __");
                        Element onTrueElement = (Element) mother_Condition.getElementsByTagName("onTrue").item(0);
                        settingsNode = onTrueElement.getElementsByTagName("Item");
                    } else {
                        WFLog.d(TAG, "__ onFalse __");
                        Element onFalseElement = (Element) mother_Condition.getElementsByTagName("onFalse").item(0);
                        settingsNode = onFalseElement.getElementsByTagName("Item");
                    }
                }
                // Reached whenever MotherCondition exists and nothing above threw. If its type is
                // not "RequiredMother", settingsNode stays null, the Settings fallback is skipped
                // and the method returns with no items.
                hasMotherNode = true;

            } catch (Exception e) {
                WFLog.d(TAG, "Not exist MotherCondition !!");

                hasMotherNode = false;
            }
            if (!hasMotherNode) {
                NodeList tempNode = mSettingRoot.getElementsByTagName("Settings");
                // Without a usable MotherCondition the items come from the first Settings element.
                // With none, settingsNode is null and the method returns after clearing.
                if (tempNode.getLength() > 0 && (tempNode.item(0) instanceof Element)) {
                    Element settingsElement = (Element) tempNode.item(0);
                    settingsNode = settingsElement.getElementsByTagName("Item");
                } else {
                    settingsNode = null;
                }
            }

            // Clear ShownState Information
            mSettingsClockPreviewInfo.clearShowDateInfo();
            mSettingsClockPreviewInfo.clearComplicationList();

            WFModelManager.getInstance().prevInfoTizen4.clearShowDateInfo();
            WFModelManager.getInstance().prevInfoTizen4.clearComplicationList();

            // The clears above run before this return, so a file with no items still drops the
            // earlier show-date and complication state. mIsStyleable keeps its previous value.
            if (settingsNode == null) {
                WFLog.e(TAG, "InformationNode is null!!!");
                return;
            }

            int informationNodeCount = settingsNode.getLength();
            WFLog.d(TAG, "InformationNode_count : " + informationNodeCount);

            // mIsStyleable is true exactly when at least one Item element was found.
            if (informationNodeCount != 0) {
                mIsStyleable = true;
            } else {
                mIsStyleable = false;
            }

            // parsing information node 
            for (int i = 0; i < informationNodeCount; i++) {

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

                // Title is required for every Item; without it the NullPointerException ends
                // parsing and the items before this one remain.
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

                // The number attribute is optional. A non-integer value is logged and the title
                // number is left unset, without stopping the parse.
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
                // Any title_type other than "title", including a missing one, takes the subtitle
                // branch, which requires a SubTitle element.
                if ("title".equals(informationNode_title_type)) {
                    
                    // title case
                    switch (informationNode_setting_type) {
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

                            // Any switch_checked other than "yes", including a missing one, hides
                            // the date. When several switch items exist, the last one decides.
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
                            String subTitle_InputBox_String = subTitle_InputBox.getTextContent();
                            mSettingsItemInfo.setSubTitle(subTitle_InputBox_String);

                            mItemInfoTime.setSubTitle(subTitle_InputBox_String);
                            break;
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
                                // selected is required and must be an integer; otherwise
                                // NumberFormatException ends the whole parse through the
                                // RuntimeException handler.
                                int viewListElement_Selected = Integer.valueOf(viewListElement.getAttribute("selected")).intValue();

                                viewItemList = viewListElement.getElementsByTagName("ViewItem");
                                if (viewItemList != null) {
                                    int lengthOfViewItems = viewItemList.getLength();
                                    for (int k = 0; k < lengthOfViewItems; k++) {
                                        tempArrayList.add(viewItemList.item(k).getTextContent());
                                    }
                                }
                                // tempArrayList is never reset between views, so each fragment is
                                // built from the one list as it stands at that point. For example,
                                // views with 2 and 3 ViewItems pass the list with 2 entries, then
                                // the same list with 5.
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
                            // SettingsParser2 was built with mSettingsClockPreviewInfo, so it
                            // writes into the same preview model as this class.
                            mSettingsParser2.parseSettingsItem(mSettingsItemInfo, mItemInfoTime, informationElement);
                            break;
                        default:
                            break;
                    }
                } else {
                    Element subTitleNode = (Element) informationElement.getElementsByTagName("SubTitle").item(0);

                    // get subTitle
                    String item_subTitle = subTitleNode.getTextContent();

                    // Stays -1 for setting types not listed, so the switch below does nothing and
                    // the item keeps only its common fields plus the subtitle.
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

                            // An empty id attribute leaves the checkbox id unset. CheckBoxItem
                            // elements are then collected at any depth below the Item.
                            if (!id.isEmpty()) {
                                settingsItemCheckBox_subTitle.setId(id);
                                mSettingsChTime.setId(id);
                            }
                            settingsItemCheckBox_subTitle.setChecked(chkBox_subTitle);
                            mSettingsChTime.setChecked(chkBox_subTitle);

                            NodeList checkBoxItemList = informationElement.getElementsByTagName("CheckBoxItem");
                            int checkBoxCount = checkBoxItemList.getLength();
                            String[] tempCheckBoxItem = new String[checkBoxCount];
                            for (int i2 = 0; i2 < checkBoxCount; i2++) {
                                Element checkBoxItems = (Element) checkBoxItemList.item(i2);
                                tempCheckBoxItem[i2] = checkBoxItems.getTextContent();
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

                            NodeList switchBtnItemList = (NodeList) informationElement.getElementsByTagName("SwitchItem");
                            int switchButtonCount = switchBtnItemList.getLength();
                            String[] tempSwitchButtonItem = new String[switchButtonCount];
                            for (int i2 = 0; i2 < switchButtonCount; i2++) {
                                Element switchButtonItems = (Element) switchBtnItemList.item(i2);
                                tempSwitchButtonItem[i2] = switchButtonItems.getTextContent();
                            }
                            settingsItemSwitchBtn_subTitle.setItem(tempSwitchButtonItem);
                            mSettingsItemInfo.setSwitchBtn(settingsItemSwitchBtn_subTitle);

                            mSettingsSwitchTime.setItem(tempSwitchButtonItem);
                            mItemInfoTime.setSwitchBtn(mSettingsSwitchTime);

                            if (mShownState_subTitle.equals("yes")) {
                                mSettingsClockPreviewInfo.setShownState_ShowDate(true);
                                WFModelManager.getInstance().prevInfoTizen4.setShownState_ShowDate(true);
                            } else {
                                mSettingsClockPreviewInfo.setShownState_ShowDate(false);
                                WFModelManager.getInstance().prevInfoTizen4.setShownState_ShowDate(false);
                            }
                            break;
                        case 2: // "listbox"
                            Element allList = (Element) informationElement.getElementsByTagName("AllList").item(0);
                            // list_type names the tag of the entries, so list_type="Entry"
                            // collects every Entry element below AllList, at any depth.
                            String listType = allList.getAttribute("list_type");
                            NodeList allListInfo = allList.getElementsByTagName(listType);
                            int allListCount = allListInfo.getLength();

                            // Cleared for each listbox item, so when several listbox items exist
                            // only the last one's AllList entries remain.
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
                                String mDParam = ((Element) allListItem.getElementsByTagName("DisplayName").item(0))
                                        .getAttribute("d_param");
                                if (mDParam != null && !mDParam.isEmpty()) {
                                    // d_param is an integer formatted into the display name; for
                                    // example, "Slot %d" with d_param "2" gives "Slot 2". A name
                                    // with no format specifier is left unchanged, and a
                                    // non-integer d_param throws NumberFormatException.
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

                                // Stays null when HideLocations is absent, and becomes a list,
                                // possibly empty, when it is present.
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
                            Element selectedList = (Element) informationElement.getElementsByTagName("SelectedList").item(0);
                            String selectType = selectedList.getAttribute("list_type");
                            NodeList selectedListInfo = selectedList.getElementsByTagName(selectType);
                            int selectedListCount = selectedListInfo.getLength();

                            SettingsItemAppsClockListItem[] appsClockListResult = new SettingsItemAppsClockListItem[selectedListCount];
                            com.samsung.android.hostmanager.aidl.SettingsItemAppsClockListItem[] appsClockListResultTime = new com.samsung.android.hostmanager.aidl.SettingsItemAppsClockListItem[selectedListCount];

                            // The complication list was already cleared before the item loop.
                            // Clearing again here means only the last listbox item's selections
                            // remain.
                            mSettingsClockPreviewInfo.clearComplicationList();
                            WFModelManager.getInstance().prevInfoTizen4.clearComplicationList();
                            // Declared outside the loop, so an entry without ScreenName reuses the
                            // previous entry's name. For example, entry 0 with ScreenName "A" and
                            // entry 1 without one both get "A". Before any ScreenName is seen it
                            // is null.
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
                                String item_screen = selectedListItem.getElementsByTagName("Screen").item(0).getTextContent();
                                NodeList tempScreenNameNode = selectedListItem.getElementsByTagName("ScreenName");
                                if (tempScreenNameNode != null && tempScreenNameNode.getLength() > 0) {
                                    mScreenName = tempScreenNameNode.item(0).getTextContent();
                                }

                                appsClockListResult[j] = new SettingsItemAppsClockListItem(item_id, item_location, item_packageName, item_displayName,
                                        item_screen, mScreenName);
                                appsClockListResultTime[j] = new com.samsung.android.hostmanager.aidl.SettingsItemAppsClockListItem(item_id, item_location,
                                        item_packageName, item_displayName, item_screen, mScreenName);

                                mSettingsClockPreviewInfo.addComplication(item_location, item_id);
                                WFModelManager.getInstance().prevInfoTizen4.addComplication(item_location, item_id);
                            }

                            // every selected item but the last becomes its own copy of the item info
                            SettingsItemInfo[] itemInfoResult = new SettingsItemInfo[selectedListCount - 1];

                            // With an empty SelectedList the array size is -1, so creating the
                            // array above throws NegativeArraySizeException. The outer
                            // RuntimeException handler logs it without a toast.
                            com.samsung.android.hostmanager.aidl.SettingsItemInfo[] itemInfoResultTime = new com.samsung.android.hostmanager.aidl.SettingsItemInfo[selectedListCount - 1];

                            // Copies go into both lists here, ahead of the original item. With 3
                            // selections, copies carrying selections 0 and 1 are added now, and
                            // the original carries selection 2 when it is appended after the
                            // switch.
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
                            mSettingsItemInfo.setAppsClockListItem(appsClockListResult[selectedListCount - 1]);
                            mItemInfoTime.setAppsClockListItem(appsClockListResultTime[selectedListCount - 1]);

                            break;
                        case 3: //"layer_smallicon_text"
                        case 4: //"layer_textlist"
                            mSettingsParser2.parseSettingsItem(mSettingsItemInfo, mItemInfoTime, informationElement);
                            break;
                    }

                    mSettingsItemInfo.setSubTitle(item_subTitle);
                    mItemInfoTime.setSubTitle(item_subTitle);
                }

                // Appended after any copies from the listbox case. This method never clears either
                // list, so repeated calls keep earlier entries.
                mSettingsItemInfoList.add(mSettingsItemInfo);
                WFModelManager.getInstance().itemInfoListTize4.add(mItemInfoTime);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            try {
                showErrorToast();
            } catch (Exception e2) {
                WFLog.d(TAG, e2.toString());
            }
        } catch (RuntimeException e) {
            // Other runtime failures stop parsing without a toast, such as a non-numeric selected
            // or d_param, or an empty SelectedList. Earlier items stay in the lists.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        WFLog.i(TAG, "SettingsTagParsing_SettingsFile() - END");
    }

}
