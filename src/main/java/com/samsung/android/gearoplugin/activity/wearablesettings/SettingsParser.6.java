package com.samsung.android.gearoplugin.activity.wearablesettings;

import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Complication;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Dial;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Dials;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds the settings result XML from the clock preview info and the settings item list. It
 * cross-reads the matching hostmanager data held by WFModelManager.
 */
public final class SettingsParser{
    public static final String TAG;
    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = null;
    /**
     * The preview info is never null here. The item list stays null until it is assigned.
     */
    private SettingsClockPreviewInfo mSettingsClockPreviewInfo = new SettingsClockPreviewInfo();

    /**
     * makeResultXML failures are only printed, and sendSettingResultForInstall runs either way.
     * The send goes out even when building the XML threw part way.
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
     * This writes Preview and then Result under the root. Setting items fill Result, but many of
     * them also append elements to Preview and Backgrounds, so those must exist before the item
     * loop runs.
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
        switch (selectedClockType)
        {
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
            case "com.samsung.watch-face-editor-analog-luxury":
            case "com.samsung.watch-face-editor-special":
            case "com.samsung.watch-face-editor-simple-a":
                // These types always get ClockHands here. A clock_hand setting item adds a second
                // ClockHands to the same preview.
                Element clockHands = document.createElement("ClockHands");
                clockHands.setTextContent(mSettingsClockPreviewInfo.getClockHandsInfo().getSelectedGroup());
                previewArea.appendChild(clockHands);

                break;
            default:
                break;
        }

        // This runs for every clock type. For the three types in the first case group, Backgrounds
        // ends up with two Color children when isBGColor() is true.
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

        // This uses contains rather than equals, so any type string that includes the special id
        // matches. getSelectedBGList() must be non-empty. If none of the four backgrounds match,
        // the Complication is still appended with location "center" and no text.
        if(selectedClockType.contains("com.samsung.watch-face-editor-special"))
        {
            Element complication = document.createElement("Complication");
            // Each branch re-reads element 0 of the selected list, so every comparison uses that
            // same first entry.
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

        // DualClock is written only when the value is non-null.
        if (mSettingsClockPreviewInfo.getDualClock() != null) {
            Element dualClock = document.createElement("DualClock");
            dualClock.setTextContent(mSettingsClockPreviewInfo.getDualClock());
            previewArea.appendChild(dualClock);
        }

        Element result = document.createElement("Result");
        rootElement.appendChild(result);
        Element item = null;
        // mSettingsItemInfoList starts as null, so it must be assigned before this runs.
        int arrSize = mSettingsItemInfoList.size();
        SettingsItemInfo settingsItemInfo = null;
        String settingType = null;
        for(int i = 0;i<arrSize;i++){
            settingsItemInfo = mSettingsItemInfoList.get(i);
            // Items are paired by index with WFModelManager's itemInfoListTize4, so that list must
            // hold at least as many entries, in the same order, as mSettingsItemInfoList.
            // Otherwise get(i) throws or reads the wrong item.
            com.samsung.android.hostmanager.aidl.SettingsItemInfo settingsItemInfoTizen4 = WFModelManager.getInstance().itemInfoListTize4.get(i);
            WFLog.d(TAG,"makeOldResultXml() - "+settingsItemInfo.getID()+" "+settingsItemInfo.getName()+" "+settingsItemInfo.getTitle()+" "+settingsItemInfo.getSubTitle()+" "+settingsItemInfo.getTitleType()+" "+settingsItemInfo.getTitleNumber());
            WFLog.d(TAG,"makeOldResultXml() - "+settingsItemInfoTizen4.getID()+" "+settingsItemInfoTizen4.getName()+" "+settingsItemInfoTizen4.getTitle()+" "+settingsItemInfoTizen4.getSubTitle()+" "+settingsItemInfoTizen4.getTitleType()+" "+settingsItemInfoTizen4.getTitleNumber());
            settingType = mSettingsItemInfoList.get(i).getSettingType();
            WFLog.d(TAG,"makeOldResultXml() - setting_type : "+settingType+" "+WFModelManager.getInstance().itemInfoListTize4.get(i).getSettingType());
            // Sampler items produce nothing. settingType must be non-null because equals is called
            // on it.
            if(!settingType.equals("sampler")) {
                item = document.createElement("Item");
                // Listbox items are attached later, and only when no Item with the same id exists
                // and an apps clock list item is present. A listbox without one adds nothing to
                // Result.
                if (!"listbox".equals(settingType)) {
                    result.appendChild(item);
                }
                item.setAttribute("id",settingsItemInfo.getID());

                item.setAttribute("title_type", settingsItemInfo.getTitleType());
                item.setAttribute("setting_type", settingsItemInfo.getSettingType());
                if ("checkbox".equals(settingType)) {

                    Element checkBox = document.createElement("CheckBox");
                    String id = settingsItemInfo.getCheckBox().getId();
                    String checked = settingsItemInfo.getCheckBox().getChecked();

                    // The id attribute is left off when null. The checked attribute is always set.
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
                    // Any switch whose id is not "show_date" is written to the preview as
                    // TickSound. Both elements carry the same switch_checked value as text.
                    if (settingsItemInfo.getID().equals("show_date")) {
                        switchButtonParam = document.createElement("ShowDate");
                    } else {
                        switchButtonParam = document.createElement("TickSound");
                    }
                    switchButtonParam.setTextContent(switchChecked);
                    previewArea.appendChild(switchButtonParam);
                }

                else if ("inputbox".equals(settingType)) {
                    // SubTitle is written only when it is non-null and non-empty.
                    if(settingsItemInfo.getSubTitle()!=null && settingsItemInfo.getSubTitle().length()>0) {
                        Element subTitle = document.createElement("SubTitle");
                        subTitle.setTextContent(settingsItemInfo.getSubTitle());
                        item.appendChild(subTitle);
                    }
                }


                else if ("listbox".equals(settingType)) {

                    //to get the list of elements present in xml with tag "Item".
                    NodeList elements = document.getElementsByTagName("Item");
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

                    SettingsItemAppsClockListItem settingsItemAppsClockListItem = settingsItemInfo.getAppsClockListItem();
                    com.samsung.android.hostmanager.aidl.SettingsItemAppsClockListItem settingsItemAppsClockListItemNew = settingsItemInfoTizen4.getAppsClockListItem();

                    // Only the local item is null-checked. Every value written below comes from
                    // the hostmanager item, so that item must be non-null whenever the local one
                    // is.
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


                        Element complication = document.createElement("Complication");
                        String ID = settingsItemAppsClockListItem.getID();
                        String packageName1 = settingsItemAppsClockListItem.getPackageName();
                        String location = settingsItemAppsClockListItem.getLocation();
                        WFLog.d(TAG,"makeOldResultXML() - "+ID+" "+packageName1+" "+location+" "+settingsItemAppsClockListItemNew.getID()+" "+settingsItemAppsClockListItemNew.getPackageName()+" "+settingsItemAppsClockListItemNew.getLocation());
                        complication.setTextContent(settingsItemAppsClockListItemNew.getID());
                        complication.setAttribute("location", settingsItemAppsClockListItemNew.getLocation());
                        previewArea.appendChild(complication);

                        // The shortcut lookup uses the local item's location and package name,
                        // while the Complication text and location come from the hostmanager item.
                        // If com1 is non-null, packageName1 must also be non-null for the equals
                        // call.
                        Complication com1 = mSettingsClockPreviewInfo.getCurrentComplication(location);
                        WFModelManager.getInstance().prevInfoTizen4.getCurrentComplication(settingsItemAppsClockListItemNew.getLocation());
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

                    Element bg = document.createElement("Background");
                    // The first selected background is used, so the list must be non-empty.
                    // Changeable names have their postfix removed by ClockUtils and then get
                    // ".png" appended.
                    String path = mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0);
                    if(mSettingsClockPreviewInfo.getBGInfo().isChangeableImageFileName()){
                        path = ClockUtils.removeBackgroundPostFix(path);
                        path = path +".png";
                    }
                    bg.setTextContent(path);
                    backgrounds.appendChild(bg);
                    // Gallery images are written only for the two photo clock types or a photo
                    // group.
                    if(selectedClockType.equals("com.samsung.watch-face-editor-digital-my-photo")
                            || selectedClockType.equals("com.samsung.watch-face-editor-digital-photo")
                            ||mSettingsClockPreviewInfo.getBGInfo().isPhotoGroup()){
                        WFLog.i(TAG,"selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_DIGITAL_MYPHOTO) " +
                                        "||selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_DIGITAL_PHOTO) " +
                                        "||mSettingsClockPreviewInfo.getBGInfo().isPhotoGroup()"
                        );
                        Element galleryImages = document.createElement("GalleryImages");
                        ArrayList<String> list = mSettingsClockPreviewInfo.getBGInfo().getCroppedBGList();
                        // A null cropped list adds no GalleryImages element. An empty list adds an
                        // empty one.
                        if(list!=null) {
                            for(String croppedPath: list){
                                Element galleryImage = document.createElement("GalleryImage");
                                galleryImage.setTextContent(croppedPath);
                                galleryImages.appendChild(galleryImage);
                                WFLog.d(TAG,"makeOldResultXml() - croppedBG(old) : " + croppedPath);
                            }
                            backgrounds.appendChild(galleryImages);

                            // This loop only logs. It needs the hostmanager cropped list to be
                            // non-null whenever the local list is.
                            for(String croppedPath1: WFModelManager.getInstance().prevInfoTizen4.getBGInfo().getCroppedBGList()){
                                WFLog.d(TAG,"makeOldResultXml() - croppedBG(new) : "+croppedPath1);
                            }
                        }
                    }
                } else if ("clock_dial".equals(settingType)) {
                    Element dial = document.createElement("Dial");
                    Element dialStyle = document.createElement("Style");

                    Dials dials = mSettingsClockPreviewInfo.getDialsInfo();
                    // Without dial info, no Dial element is written.
                    if(dials != null)
                    {
                        dialStyle.setTextContent(dials.getSelectedGroup());
                        dial.appendChild(dialStyle);
                        // A dial color is added only for the neo type and only when a dial is
                        // selected.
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
                    // Without a color table, the font Color element carries only the r, g, b and a
                    // attributes and no text.
                    if(mSettingsClockPreviewInfo.getColorTable()!= null){
                        WFLog.d(TAG,"mSettingsClockPreviewInfo.getColor().getCurColorValue() : "+mSettingsClockPreviewInfo.getColorTable().getCurColorValue());
                        color.setTextContent(mSettingsClockPreviewInfo.getColorTable().getCurColorValue());
                    }
                    font.appendChild(color);
                    previewArea.appendChild(font);
                } else if("clock_table_color".equals(settingType)){
                    // Attributes and text come from the hostmanager preview info, but only when
                    // the local current color is non-null. If it is null, an empty Color element
                    // is still appended by whichever branch follows.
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
                    // For "sec" and "sec_extra", the color is wrapped in ClockSecHandColor
                    // together with a hand image file name. Every other type gets a FontColor
                    // wrapper instead.
                    if("sec".equals(type) || "sec_extra".equals(type)){
                        WFLog.d(TAG, "clock table type is " + type);
                        Element clockSecHandColor = document.createElement("ClockSecHandColor");
                        Element fileName = document.createElement("ImageFileName");
                        // The id is passed as a string, so an id of 3 is looked up as "3".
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

}
