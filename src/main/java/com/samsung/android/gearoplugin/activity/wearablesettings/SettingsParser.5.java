package com.samsung.android.gearoplugin.activity.wearablesettings;

import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class SettingsParser {
    public static final String TAG;
    private String mResultXmlFileFullPath = null;
    private Element mSettingRoot = null;
    private Element mResultRoot = null;
    private SettingsAppInfo mSettingsAppInfo = null;
    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = null;
    private SettingsClockPreviewInfo mSettingsClockPreviewInfo = new SettingsClockPreviewInfo();
    /**
     * Declared after mSettingsClockPreviewInfo so that field is already set when this initializer
     * runs. Both parsers then update the same preview object.
     */
    private SettingsParser2 mSettingsParser2 = new SettingsParser2(mSettingsClockPreviewInfo);

    /**
     * Applies a result file's Item values to the settings list, the WFModelManager copy and the
     * clock preview. Each Item is matched to a list entry by id, then handled by title_type and
     * setting_type.
     */
    private void ResultTagParsing_ResultFile() {
        WFLog.i(TAG, "ResultTagParsing_ResultFile() - START");
        try {
            Element allListElement_summary;
            NodeList allListChild;
            int itemListLength;
            // Not reset per Item. When no id matches, the Item is applied at the index left by the
            // previous Item, or 0 for the first.
            int findIndex = 0;
            NodeList nodeList = this.mResultRoot.getElementsByTagName("Item");
            int length = nodeList.getLength();
            for (int i = 0; i < length; i++) {
                Element item = (Element) nodeList.item(i);
                String settingItem_id = item.getAttribute("id");
                WFLog.d(TAG, "ResultTagParsing_ResultFile() - settingItem_id : " + settingItem_id);
                int size = this.mSettingsItemInfoList.size();
                for (int index = 0; index < size; index++) {
                    String id = this.mSettingsItemInfoList.get(index).getID();
                    WFLog.d(TAG, "ResultTagParsing_ResultFile() - mSettingsItemInfoList.get(" + index + ").getID() : " + id);
                    if (id.equals(settingItem_id)) {
                        // Stops at the first matching id, so with duplicate ids only the earliest
                        // entry is updated.
                        findIndex = index;
                        break;
                    }
                }
                WFLog.i(TAG, "ResultTagParsing_ResultFile() - findIndex : " + findIndex);
                String title_type = item.getAttribute("title_type");
                String setting_type = item.getAttribute("setting_type");
                if ("title".equals(title_type)) {
                    char c;
                    // Matches on the string's hash, then confirms with equals. A failed equals
                    // falls through to the next case and finally to default.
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
                            // 65535 matches neither case below, so title Items of any other type
                            // are left unchanged.
                            c = 65535;
                            break;
                    }
                    switch (c) {
                        case 0:
                            NodeList nodeList181 = item.getElementsByTagName("CheckBox");
                            Element resChecksub_item = (Element) nodeList181.item(0);
                            String resChecksub_item_checked = resChecksub_item.getAttribute("checked");
                            // Every change is written twice, to this parser's list and to
                            // WFModelManager's itemInfoListTize4, at the same index. The two lists
                            // must therefore keep the same order and length.
                            this.mSettingsItemInfoList.get(findIndex).getCheckBox().setChecked(resChecksub_item_checked);
                            WFModelManager.getInstance().itemInfoListTize4.get(findIndex).getCheckBox().setChecked(resChecksub_item_checked);
                            break;
                        case 1:
                            NodeList nodeList171 = item.getElementsByTagName("SwitchButton");
                            Element resSwitchsub_item = (Element) nodeList171.item(0);
                            String resSwitchsub_item_checked = resSwitchsub_item.getAttribute("switch_checked");
                            SettingsItemInfo itemInfo = this.mSettingsItemInfoList.get(findIndex);
                            if (itemInfo.getSwitchBtn() != null) {
                                itemInfo.getSwitchBtn().setSwitchChecked(resSwitchsub_item_checked);
                            }
                            com.samsung.android.hostmanager.aidl.SettingsItemInfo itemInfoTiZen = WFModelManager.getInstance().itemInfoListTize4.get(findIndex);
                            if (itemInfoTiZen.getSwitchBtn() != null) {
                                itemInfoTiZen.getSwitchBtn().setSwitchChecked(resSwitchsub_item_checked);
                            }
                            // Only the exact value "yes" shows the date; null or any other value
                            // hides it.
                            this.mSettingsClockPreviewInfo.setShownState_ShowDate(resSwitchsub_item_checked != null ? resSwitchsub_item_checked.equals("yes") : false);
                            WFModelManager.getInstance().prevInfoTizen4.setShownState_ShowDate(resSwitchsub_item_checked != null ? resSwitchsub_item_checked.equals("yes") : false);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (setting_type) {
                        case "checkbox":
                            NodeList nodeList01 = item.getElementsByTagName("CheckBox");
                            Element resCheckBox = (Element) nodeList01.item(0);
                            String checked = resCheckBox.getAttribute("checked");
                            // Only a changed value toggles the subtitle. If it equals items[0] it
                            // becomes items[1], otherwise items[0].
                            if (!this.mSettingsItemInfoList.get(findIndex).getCheckBox().getChecked().equals(checked)) {
                                this.mSettingsItemInfoList.get(findIndex).getCheckBox().setChecked(checked);
                                WFModelManager.getInstance().itemInfoListTize4.get(findIndex).getCheckBox().setChecked(checked);
                                String[] items = this.mSettingsItemInfoList.get(findIndex).getCheckBox().getItem();
                                String subTitle = this.mSettingsItemInfoList.get(findIndex).getSubTitle();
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
                            NodeList nodeList32 = item.getElementsByTagName("SwitchButton");
                            Element resSwitch = (Element) nodeList32.item(0);
                            String switch_checked = resSwitch.getAttribute("switch_checked");
                            SettingsItemInfo itemInfo2 = this.mSettingsItemInfoList.get(findIndex);
                            itemInfo2.getSwitchBtn().setSwitchChecked(switch_checked);
                            com.samsung.android.hostmanager.aidl.SettingsItemInfo itemInfoTiZen2 = WFModelManager.getInstance().itemInfoListTize4.get(findIndex);
                            itemInfoTiZen2.getSwitchBtn().setSwitchChecked(switch_checked);
                            if (!itemInfo2.getSwitchBtn().getSwitchChecked().equals(switch_checked)) {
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
                            // Same date flag as for title switches: only "yes" shows it, anything
                            // else hides it.
                            if (switch_checked.equals("yes")) {
                                this.mSettingsClockPreviewInfo.setShownState_ShowDate(true);
                                WFModelManager.getInstance().prevInfoTizen4.setShownState_ShowDate(true);
                                break;
                            } else {
                                this.mSettingsClockPreviewInfo.setShownState_ShowDate(false);
                                WFModelManager.getInstance().prevInfoTizen4.setShownState_ShowDate(false);
                                break;
                            }
                        case "inputbox":
                            NodeList nodeList23 = item.getElementsByTagName("SubTitle");
                            Element resInputBox = (Element) nodeList23.item(0);
                            // The text content of the first SubTitle element becomes the subtitle
                            // as it stands.
                            String subTitle23 = resInputBox.getTextContent();
                            this.mSettingsItemInfoList.get(findIndex).setSubTitle(subTitle23);
                            WFModelManager.getInstance().itemInfoListTize4.get(findIndex).setSubTitle(subTitle23);
                            break;
                        case "listbox":
                            Element resListSub_item = null;
                            // Only the first AllList element of the settings document is read. Its
                            // list_type attribute names the child tag to search, so entries under
                            // any other tag are never found.
                            allListElement_summary = (Element) this.mSettingRoot.getElementsByTagName("AllList").item(0);
                            allListChild = allListElement_summary.getElementsByTagName(allListElement_summary.getAttribute("list_type"));
                            itemListLength = allListChild.getLength();
                            // Complications are rebuilt from this Item's DisplayInformation
                            // entries on both preview objects. Each listbox Item clears what
                            // earlier ones added, and one with no entries leaves both lists empty.
                            this.mSettingsClockPreviewInfo.clearComplicationList();
                            WFModelManager.getInstance().prevInfoTizen4.clearComplicationList();
                            NodeList nodeList3 = item.getElementsByTagName("DisplayInformation");
                            int length3 = nodeList3.getLength();
                            for (int j = 0; j < length3; j++) {
                                Element display = (Element) nodeList3.item(j);
                                String id2 = display.getAttribute("id");
                                String str = display.getAttribute("location");
                                WFLog.i(TAG, "resultElement - id : " + id2 + " / location : " + str);
                                Element allListSub_item_summary = null;
                                String displayName_summary = null;
                                int subTitleSplitIndex_summary = 0;
                                // Linear search of the AllList entries for this id. When none
                                // matches, or the list is empty, displayName_summary stays null
                                // and the subtitle and display name are set to null.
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
                                SettingsItemAppsClockListItem settingsItemAppsClockListItem = this.mSettingsItemInfoList.get(findIndex).getAppsClockListItem();
                                com.samsung.android.hostmanager.aidl.SettingsItemAppsClockListItem settingsItemAppsClockListItemTizen = WFModelManager.getInstance().itemInfoListTize4.get(findIndex).getAppsClockListItem();
                                // Without an apps-clock item the entry is only logged, but its
                                // subtitle and the complication are still set below.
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
                                this.mSettingsItemInfoList.get(findIndex).setSubTitle(displayName_summary);
                                WFModelManager.getInstance().itemInfoListTize4.get(findIndex).setSubTitle(displayName_summary);
                                // The complication is keyed by location with the chosen id. One is
                                // added per DisplayInformation even when no AllList entry matched.
                                this.mSettingsClockPreviewInfo.addComplication(str, id2);
                                WFModelManager.getInstance().prevInfoTizen4.addComplication(str, id2);
                                WFLog.i(TAG, "displayInformation Tag parse success");
                                // Each DisplayInformation writes to the next list entry. An Item
                                // matched at index 3 with two DisplayInformation children fills
                                // entries 3 and 4, and findIndex ends at 5.
                                findIndex++;
                            }
                            break;
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        WFLog.i(TAG, "ResultTagParsing_ResultFile() - END");
    }

    /**
     * Writes the current settings as an XML result file at mResultXmlFileFullPath, replacing any
     * file already there. The header is the same for both formats; the body depends on the preview
     * version.
     */
    public void makeResultXML() throws Exception {
        try {
            String selectedClockType;
            WFLog.i(TAG, "makeResultXML()");
            FileOutputStream fos = null;
            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                String appPackageName = this.mSettingsAppInfo.getPackageName();
                String appDisplayName = this.mSettingsAppInfo.getDisplayName();
                selectedClockType = this.mSettingsClockPreviewInfo.getSelectedClockType();
                Element rootElement = doc.createElement("Application");
                doc.appendChild(rootElement);
                // The Application root carries the app type, with PackageName and DisplayName as
                // its first two children.
                rootElement.setAttribute("type", this.mSettingsAppInfo.getType());
                Element packageName = doc.createElement("PackageName");
                packageName.setTextContent(appPackageName);
                rootElement.appendChild(packageName);
                Element displayName = doc.createElement("DisplayName");
                displayName.setTextContent(appDisplayName);
                rootElement.appendChild(displayName);
                // A preview version accepted by SettingsParser2 selects its format. Otherwise the
                // older layout is written, and only that layout uses selectedClockType.
                if (SettingsParser2.matchVersion(this.mSettingsClockPreviewInfo.getPreviewVersion())) {
                    this.mSettingsParser2.makeResultFile(this.mSettingsItemInfoList, WFModelManager.getInstance().itemInfoListTize4, doc, rootElement);
                } else {
                    makeOldResultXml(doc, rootElement, selectedClockType);
                }
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                // Output is UTF-8 and indented; these are the standard Transformer output property
                // names.
                transformer.setOutputProperty("encoding", "UTF-8");
                transformer.setOutputProperty("indent", "yes");
                DOMSource source = new DOMSource(doc);
                // FileOutputStream truncates an existing file, so a failure after this point can
                // leave the result file partial or empty.
                File file = new File(this.mResultXmlFileFullPath);
                fos = new FileOutputStream(file);
                StreamResult result = new StreamResult(fos);
                transformer.transform(source, result);
                WFLog.d(TAG, "File saved!");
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
                // For any other failure the stream is closed first, then the failure is passed on.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e9) {
                        e9.printStackTrace();
                    }
                }
                throw th;
            }
        } catch (Throwable thrown) {
            // Passes any failure on unchanged, checked or not
            throw rethrow$(thrown);
        }
    }
}
