package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.GLArc;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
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
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import java.util.ArrayList;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the Preview part of a watch face settings XML into a SettingsClockPreviewInfo and into the
 * preview model held by WFModelManager. Versioned Preview tags are handed to SettingsParser2.
 */
public final class SettingsParser {
    public static final String TAG;
    private Context mContext = null;
    /**
     * mSettingRoot must be set before parsing. A null root makes the first lookup throw, and the
     * catch absorbs it.
     */
    private Element mSettingRoot = null;
    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = null;
    private SettingsClockPreviewInfo mSettingsClockPreviewInfo = new SettingsClockPreviewInfo();
    /**
     * Field initializers run in textual order, so mSettingsClockPreviewInfo already exists when it
     * is handed to SettingsParser2 here. Moving this line above it would pass null. Both parse
     * paths write into the same preview object.
     */
    private SettingsParser2 mSettingsParser2 = new SettingsParser2(mSettingsClockPreviewInfo);

    /**
     * Reads the Preview element of the settings file into two models kept in step:
     * mSettingsClockPreviewInfo and the prevInfoTizen4 model held by WFModelManager. Every value
     * set on one is set on the other right after, so a field added here needs both calls. The
     * sections run in a fixed order: background, complication backgrounds, dials, hands, date
     * button, font, digital clock, complication images, color table, dual clock. Each section
     * first clears its part in both models and then fills it, so parsing again replaces data
     * instead of appending. Any exception stops the remaining sections. Parts already handled keep
     * their new values, and later parts are neither cleared nor refilled.
     */
    private void PreviewTagParsing_SettingsFile() {
        WFLog.i(TAG, "PreviewTagParsing_SettingsFile() - START");
        // Settings_Backgrounds.xml
        try {
            // Only the first Preview element anywhere below mSettingRoot is read. If there is
            // none, the cast yields null and the next line throws. The catch at the end absorbs
            // it, so neither model changes.
            Element Settings_Previews = (Element) mSettingRoot.getElementsByTagName("Preview").item(0);
            boolean parsingPreview2 = Settings_Previews.hasAttribute("version")
                    && SettingsParser2.matchVersion(Settings_Previews.getAttribute("version"));
            // When the Preview tag carries a version that SettingsParser2 accepts, that parser
            // handles the whole tag and the method returns early. None of the clears or reads
            // below run on this path.
            if (parsingPreview2) {
                mSettingsParser2.parsePreviewTag(Settings_Previews);
                
                // These calls come after parsePreviewTag so that each model works from the data
                // just parsed. Each model is paired with its own item list: the local list here,
                // and the one held by WFModelManager for the other model.
                mSettingsClockPreviewInfo.updateSelectionResult(mSettingsItemInfoList);
                WFModelManager.getInstance().prevInfoTizen4.updateSelectionResult(
                        WFModelManager.getInstance().itemInfoListTize4);
                
                return;
            } else {
                // Legacy files reach this point. The preview version is cleared in both models
                // before the sections below are parsed.
                mSettingsClockPreviewInfo.clearPreviewVersion();
                WFModelManager.getInstance().prevInfoTizen4.clearPreviewVersion();
            }

        	/* backgrounds */
           mSettingsClockPreviewInfo.clearBGInfo();
           WFModelManager.getInstance().prevInfoTizen4.clearBGInfo();

            // -1 stands for no selected background.
            int selectedBG = -1;
            String selectedBGString = Settings_Previews.getAttribute("selected_bg");
            // getAttribute returns an empty string for a missing attribute, so the isEmpty test
            // covers absence. A non-numeric value throws NumberFormatException and ends parsing
            // through the outer catch.
            if (selectedBGString != null && !selectedBGString.isEmpty()) {
                selectedBG = Integer.parseInt(selectedBGString);
            }
        	
            /* gallery_menu */
            Element Settings_BG = (Element) Settings_Previews.getElementsByTagName("Background").item(0);
            
            // Background is optional. Without it, no flags, image lists or color are read, and the
            // flags keep whatever the clear above left. The complication background flag later
            // decides whether ComplicationBG is parsed.
            if(Settings_BG != null){
            	// The changeable flags are stored before the ImageFileName loop because the loop
            	// reads them back from the local model. They decide which id lists get filled and
            	// whether missing files are substituted. Both models receive the same attribute
            	// values, so their lists grow by the same entries.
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
                
            		// getElementsByTagName searches all descendants, so ImageFileName elements
            		// nested deeper under Background are listed too, in document order.
            		NodeList Settings_Background_NL = Settings_BG.getElementsByTagName("ImageFileName");
            	
            	int bgItemLength = Settings_Background_NL.getLength();
                WFLog.d(TAG, "bgItemLength : " + bgItemLength);
            	
                for (int i = 0; i < bgItemLength; i++) {
                    Element settings_Background_NLElement = (Element) Settings_Background_NL.item(i);
                    String imageFileName = settings_Background_NLElement.getTextContent();
                    WFLog.d(TAG,
                          "getAllBGList().add(Settings_Background_NL.item("+i+").getTextContent()) : "
                                  + settings_Background_NLElement.getTextContent());
                  
                  // If the listed file is missing, use the "_com_off_vi_off" variant of its name
                  if(mSettingsClockPreviewInfo.getBGInfo().isChangeableImageFileName() && 
                          !ClockUtils.isExistedFile(ClockUtils.getClockRscFolderFullPath(mContext) + imageFileName)){
                      imageFileName = ClockUtils.getBackgroundImageFileName(mContext, imageFileName, "_com_off_vi_off");
                  }
                  
                  mSettingsClockPreviewInfo.getBGInfo().getAllBGList().add(imageFileName);
                  WFModelManager.getInstance().prevInfoTizen4.getBGInfo().getAllBGList().add(imageFileName);
                  WFLog.d(TAG, "imageFileName : " + imageFileName);
                  
                  // getIdList stays index-aligned with getAllBGList: every item adds one id, or ""
                  // when the attribute is absent. The hand, date button and complication
                  // background id lists below follow the same rule, but each is filled only while
                  // its flag is on.
                  mSettingsClockPreviewInfo.getBGInfo().getIdList().add(settings_Background_NLElement.getAttribute("id"));
                  WFModelManager.getInstance().prevInfoTizen4.getBGInfo().getIdList().add(settings_Background_NLElement.getAttribute("id"));
                  WFLog.d(TAG,
                          "getIdList().add(Settings_Background_NL.item("+i+").getAttribute(WatchfacesConstant.ATTRIBUTE_NAME_ID)) : "
                                  + settings_Background_NLElement.getAttribute("id"));
                  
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
                  
                  // selected_bg counts from 1 while i counts from 0, so selected_bg="2" picks the
                  // second ImageFileName (i = 1). A value of 0, a negative value, or one past the
                  // last item matches no item, and nothing is added to the selected list here.
                  if ((selectedBG != -1) && (selectedBG == i + 1)) {
                    // The listed name from the element text is added here, not the possibly
                    // substituted name kept in the all-BG list. When file names are changeable,
                    // the branch below replaces this list.
                    mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList()
                            .add(Settings_Background_NL.item(i).getTextContent());
                        WFModelManager.getInstance().prevInfoTizen4.getBGInfo().getSelectedBGList()
                                .add(Settings_Background_NL.item(i).getTextContent());
                    WFLog.d(TAG,
                            "getSelectedBGList().add(Settings_Background_NL.item("+i+").getTextContent()) : "
                                    + Settings_Background_NL.item(i).getTextContent());
                    
                    // The selected list gets the "_com_off_vi_off" variant; the wallpaper id keeps the listed name if that file exists
                    if(mSettingsClockPreviewInfo.getBGInfo().isChangeableImageFileName()){
                        // get(i) finds this item's name only if getAllBGList was empty before the
                        // loop, since each pass adds exactly one entry. The name found may already
                        // be the "_com_off_vi_off" variant chosen above.
                        String bgImage = mSettingsClockPreviewInfo.getBGInfo().getAllBGList().get(i);
                        ArrayList<String> selectedBGList = new ArrayList<String>();
                        WFLog.d(TAG, "bgImage : " + bgImage);
                        // The name is passed through getBackgroundImageFileName again with the
                        // same postfix. The resulting one-element list replaces the selected list,
                        // and the same list object is handed to both models.
                        selectedBGList.add(ClockUtils.getBackgroundImageFileName(mContext, bgImage, "_com_off_vi_off"));
                        mSettingsClockPreviewInfo.getBGInfo().setSelectedBGList(selectedBGList);
                        WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setSelectedBGList(selectedBGList);
                        
                        String bgImagePath = ClockUtils.getClockRscFolderFullPath(mContext) + bgImage;
                        // The wallpaper id changes only when the file exists under the clock
                        // resource folder. Otherwise no wallpaper id is set here.
                        if(ClockUtils.isExistedFile(bgImagePath)){
                            mSettingsClockPreviewInfo.getBGInfo().setSelectedWallPaperId(bgImage);
                            WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setSelectedWallPaperId(bgImage);
                        }
                        checkChangeableClockHand();
                    }
                    else{
                            mSettingsClockPreviewInfo.getBGInfo().setSelectedWallPaperId();
                            WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setSelectedWallPaperId();
                    }
                  }
                }
            
                NodeList Settings_Color_NL = Settings_BG.getElementsByTagName("Color");
                Element dialColor = (Element) Settings_Color_NL.item(0);
    
                // Only the first Color under Background sets the background color. Without one,
                // the color is not set here.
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
            
            // getElementsByTagName returns an empty list rather than null when nothing matches, so
            // the length test decides. Without GalleryInfos, the gallery type is set to null in
            // both models and the gallery group is not touched.
            NodeList Settings_Gallery_NL = Settings_Previews.getElementsByTagName("GalleryInfos");
            if (Settings_Gallery_NL != null && Settings_Gallery_NL.getLength() > 0) {
                // 1. GalleryInfos node
                Element Settings_GalleryInfos0 = (Element) Settings_Gallery_NL.item(0);
                
                String group = Settings_GalleryInfos0.getAttribute("group");
                String type = Settings_GalleryInfos0.getAttribute("type");
                WFLog.d(TAG, "Gallery Infos - group : " + group + ", type : " + type);
                mSettingsClockPreviewInfo.getBGInfo().setGalleryGroup(group);
                mSettingsClockPreviewInfo.getBGInfo().setGalleryType(type);
                WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setGalleryGroup(group);
                WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setGalleryType(type);
                
                // 2. GalleryInfo node
                NodeList galleryInfoNodeList = Settings_GalleryInfos0.getElementsByTagName("GalleryInfo");
                if (galleryInfoNodeList != null) {
                    int galleryInfoNum = galleryInfoNodeList.getLength();
                    for (int i = 0; i < galleryInfoNum; i++) {
                        Element Settings_GalleryInfo = (Element) galleryInfoNodeList.item(i);
                        String format = Settings_GalleryInfo.getAttribute("format");
                        String path = Settings_GalleryInfo.getTextContent();
                        // There is one setGalleryInfo call per GalleryInfo. The format comes from
                        // the attribute and the path from the element text.
                        mSettingsClockPreviewInfo.getBGInfo().setGalleryInfo(format, path);
                        WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setGalleryInfo(format, path);
                        WFLog.d(TAG, "Gallery Info - format : " + format + ", path : " + path);
                    }
                }
            } else {
            	mSettingsClockPreviewInfo.getBGInfo().setGalleryType(null);
            	WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setGalleryType(null);
            }
            
            mSettingsClockPreviewInfo.clearComplicationBGsInfo();
            WFModelManager.getInstance().prevInfoTizen4.clearComplicationBGsInfo();
            // Complication backgrounds are read only when changeable_complication_bg was set on
            // Background. In that case a ComplicationBG element must exist, or the next call
            // throws and parsing ends. The local list takes datamodels.ComplicationBG and the
            // WFModelManager list takes the hostmanager.aidl class, both built from the same id
            // and file name.
            if(mSettingsClockPreviewInfo.getBGInfo().isChangeableComplicationBG()){
                Element Settings_ComplicationBG_Element = (Element) Settings_Previews.getElementsByTagName("ComplicationBG").item(0);
                
                NodeList Settings_ComplicationBGImages_NL = Settings_ComplicationBG_Element.getElementsByTagName("ImageFileName");
                int complicationBGImageFileNameItemLength = Settings_ComplicationBGImages_NL.getLength();
                WFLog.d(TAG, "complicationBGImageFileNameItemLength : " + complicationBGImageFileNameItemLength);
    
                for (int i = 0; i < complicationBGImageFileNameItemLength; i++) {
                    Element Settings_com_com_NLElement = (Element) Settings_ComplicationBGImages_NL.item(i);
    
                    String id = Settings_com_com_NLElement.getAttribute("id");
                    String imageFileName = Settings_com_com_NLElement.getTextContent();
                    mSettingsClockPreviewInfo.getComplicationBGsInfo().getComplicationBGsList().add(new ComplicationBG(id, imageFileName));
                    WFModelManager.getInstance().prevInfoTizen4.getComplicationBGsInfo().getComplicationBGsList().add(new com.samsung.android.hostmanager.aidl.ComplicationBG(id, imageFileName));
                    WFLog.d(TAG, "ComplicationBG(" + i + ") : id : " + id + ", imageFileName : " + imageFileName);
                }
            }
    
            mSettingsClockPreviewInfo.clearDialsInfo();
            WFModelManager.getInstance().prevInfoTizen4.clearDialsInfo();
            String selectedDialId = Settings_Previews.getAttribute("selected_dial");
            // Dials are read only when selected_dial is non-empty. Without it the dial lists stay
            // as the clear above left them.
            if (selectedDialId != null && !selectedDialId.isEmpty()) {
                mSettingsClockPreviewInfo.getDialsInfo().setSelectedGroup(selectedDialId);
                WFModelManager.getInstance().prevInfoTizen4.getDialsInfo().setSelectedGroup(selectedDialId);
                WFLog.d(TAG, "selected_dial : " + selectedDialId);
    
                /* colors */
                // Component :: Dial, ColorTable
                NodeList Component_Dial_NL = Settings_Previews.getElementsByTagName("Dial");
                // The first ColorTable under Preview supplies dial colors by position: the i-th
                // Color goes to the i-th Dial. With three Dial elements the table needs at least
                // three Color entries, or item(i) is null and the color call throws. The same
                // ColorTable is read again in the color table section.
                Element Component_ColorsTables_DailColorTable = (Element) Settings_Previews
                        .getElementsByTagName("ColorTable").item(0);
    
                int dialItemLength = Component_Dial_NL.getLength();
                WFLog.d(TAG, "dialItemLength : " + dialItemLength);
    
                for (int i = 0; i < dialItemLength; i++) {
                    Element Component_Dial_NLElement = (Element) Component_Dial_NL.item(i);
                    Dial dial = new Dial();
                    dial.setGroup(Component_Dial_NLElement.getAttribute("group"));
                    dial.setPreview(Component_Dial_NLElement.getAttribute("preview"));
                    // id is optional on a Dial. When it is absent, setID is not called on either
                    // copy.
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
    
                    mSettingsClockPreviewInfo.getDialsInfo().getDialList().add(dial);
                    WFModelManager.getInstance().prevInfoTizen4.getDialsInfo().getDialList().add(dialTizen4);
                }
            } else {
                WFLog.e(TAG, "No dial!!!");
            }
    
            mSettingsClockPreviewInfo.clearClockHandsInfo();
            WFModelManager.getInstance().prevInfoTizen4.clearClockHandsInfo();
            String selectedClockHandId = Settings_Previews.getAttribute("selected_clock_hands");
            // Hands, ClockHandInfo and ClockHandOrder are read only when selected_clock_hands is
            // non-empty. Otherwise both hand models stay cleared and only the error is logged.
            if (selectedClockHandId != null && !selectedClockHandId.isEmpty()) {
                mSettingsClockPreviewInfo.getClockHandsInfo().setSelectedGroup(selectedClockHandId);
                WFModelManager.getInstance().prevInfoTizen4.getClockHandsInfo().setSelectedGroup(selectedClockHandId);
                WFLog.d(TAG, "selected_clock_hands : " + selectedClockHandId);
    
                // Once selected_clock_hands is set, a ClockHands element must exist, or the next
                // line throws and ends parsing.
                Element Settings_ClockHands = (Element) Settings_Previews.getElementsByTagName("ClockHands").item(0);
                String interval = Settings_ClockHands.getAttribute("interval");
                // A missing or empty interval stores 0 in both models. Any other value must be an
                // integer.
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
                
                // Tag names match exactly, so the ClockHands container is not counted among the
                // ClockHand elements. The list is queried again in every pass, and the count stays
                // the same because nothing here changes the document.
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
                    
    
                    // Each ClockHand must contain Hour, Min and Sec elements. A missing one is
                    // null, and the next call throws and ends parsing.
                    Element Settings_ClockHands_Hour = (Element) Settings_ClockHand.getElementsByTagName("Hour").item(0);
                    NodeList Settings_ClockHands_Hour_NL = Settings_ClockHands_Hour
                            .getElementsByTagName("ImageFileName");
                    int hourItemLength = Settings_ClockHands_Hour_NL.getLength();
                    WFLog.d(TAG, "hourItemLength : " + hourItemLength);
    
                    for (int h = 0; h < hourItemLength; h++) {
                        Element Settings_ClockHands_Hour_NLElement = (Element) Settings_ClockHands_Hour_NL.item(h);
    
                        String textureId = Settings_ClockHands_Hour_NLElement.getAttribute("id");
    
                        // Texture ids other than MainTexture, ShadowTexture and BarTexture are
                        // ignored apart from the log line. Only the hour and minute MainTexture
                        // entries carry a reverse value.
                        if (textureId.equals("MainTexture")) {
                            clockHand.getHourTexture().setMainTexture(Settings_ClockHands_Hour_NLElement.getTextContent());
                            clockHandTizen4.getHourTexture().setMainTexture(Settings_ClockHands_Hour_NLElement.getTextContent());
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
                            // Overlap is only switched on here, for any value containing "true".
                            // Without such a value the flag is not touched on either hand copy.
                            if(bar_overlap != null && bar_overlap.contains("true")) {
                                WFLog.d(TAG, "setHourBarOverlap : true");
                                clockHand.setHourBarOverlap(true);
                                clockHandTizen4.setHourBarOverlap(true);
                            }
                        }
                        WFLog.d(TAG, "Settings_ClockHands_Hour_NL.item(" + h + ").getTextContent() : "+ Settings_ClockHands_Hour_NLElement.getTextContent());
                    }
    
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
                    if(Settings_ClockHands_Extra != null){
                        // Extra - ImageFiles
                        NodeList Settings_ImageFiles_Extra_NL = Settings_ClockHands_Extra.getElementsByTagName("ImageFileName");
                        int extraItemFileNameLength = Settings_ImageFiles_Extra_NL.getLength();
                        // The local ImageFiles takes the hand id, while the WFModelManager copy is
                        // built without one.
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
                        int extraItemArcLength = Settings_Arcs_Extra_NL.getLength();
                        // The arc list is cleared on a freshly made ClockHand, so it holds only
                        // the arcs of this Extra element.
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
                            
                            GLArc glArc = new GLArc();
                            glArc.setId(arcId);
                            glArc.setStartAngle(arcStartAngle);
                            glArc.setInterval(arcInterval);
                            glArc.setCenterLocation(arcCenterX, arcCenterY);
                            // The start angle goes both to setStartAngle and to makeVertex, and
                            // makeVertex is called before the arc color is set.
                            glArc.makeVertex(arcStartAngle, arcRadius, arcWidth, null);
                            
                            // Color, white when not given
                            NodeList ColorNodeList = Settings_Arcs_Extra_NLElement.getElementsByTagName("Color");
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
                    mSettingsClockPreviewInfo.getClockHandsInfo().addToClockHandList(clockHand);
                    WFModelManager.getInstance().prevInfoTizen4.getClockHandsInfo().addToClockHandList(clockHandTizen4);
                    
                }
    
                NodeList Settings_ClockHandInfo_NL = Settings_Previews.getElementsByTagName("ClockHandInfo");
                if(Settings_ClockHandInfo_NL != null && Settings_ClockHandInfo_NL.getLength() > 0) {
                    WFLog.d(TAG, "ClockHandInfo Node!!!");
                    int Settings_ClockHandInfo_NLLength = Settings_ClockHandInfo_NL.getLength();
                    for (int i = 0; i < Settings_ClockHandInfo_NLLength; i++) {
                        Element Settings_ClockHandInfo_NLElement = (Element) Settings_ClockHandInfo_NL.item(i);
                        // setClockHandInfoType is called once per ClockHandInfo, so with several
                        // elements the last type is the one left set. Positions, image files and
                        // orders are each stored under their own type.
                        String type = Settings_ClockHandInfo_NLElement.getAttribute("type");
                        mSettingsClockPreviewInfo.getClockHandsInfo().setClockHandInfoType(type);
                        WFModelManager.getInstance().prevInfoTizen4.getClockHandsInfo().setClockHandInfoType(type);
                        
                        // ClockHandPos node
                        NodeList ClockHandPos_NL = Settings_ClockHandInfo_NLElement.getElementsByTagName("ClockHandPos");
                        int posLength = ClockHandPos_NL.getLength();
                        for (int j = 0; j < posLength; j++) {
                            Element ClockHandPos_Element = (Element) ClockHandPos_NL.item(j);
                            String id = ClockHandPos_Element.getAttribute("id");
                            String left = ClockHandPos_Element.getAttribute("left");
                            String top = ClockHandPos_Element.getAttribute("top");
                            // id, left and top must be integers. An empty value throws and ends
                            // parsing.
                            mSettingsClockPreviewInfo.getClockHandsInfo().setClockHandPos(type, 
                                    Integer.parseInt(id), Integer.parseInt(left), Integer.parseInt(top));
                            WFModelManager.getInstance().prevInfoTizen4.getClockHandsInfo().setClockHandPos(type, 
                                    Integer.parseInt(id), Integer.parseInt(left), Integer.parseInt(top));
                            WFLog.d(TAG, "clockHandPos - type : " + type + ", left : " + left + ", top : " + top);
                        }
                        
                        // ImageFileName node
                        NodeList ImageFileName_NL = Settings_ClockHandInfo_NLElement.getElementsByTagName("ImageFileName");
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
            WFModelManager.getInstance().prevInfoTizen4.clearDateButtonImgInfo();
            
            NodeList Settings_DateButton_NL = Settings_Previews.getElementsByTagName("DateButton");
    
            int dateButtonItemLength = Settings_DateButton_NL.getLength();
            WFLog.d(TAG, "dateButtonItemLength : " + dateButtonItemLength);
    
            for (int i = 0; i < dateButtonItemLength; i++) {
                Element Settings_DateButton = (Element) Settings_DateButton_NL.item(i);
    
                NodeList Settings_DateButton_Color_NL = Settings_DateButton.getElementsByTagName("ImageFileName");
                String id = Settings_DateButton.getAttribute("id");
                String font_color_r = Settings_DateButton.getAttribute("font_color_r");
                String font_color_g = Settings_DateButton.getAttribute("font_color_g");
                String font_color_b = Settings_DateButton.getAttribute("font_color_b");
                // Each DateButton needs at least one ImageFileName child, and only the first is
                // used. Without one, item(0) is null and this line throws.
                String imageFileName = Settings_DateButton_Color_NL.item(0).getTextContent();
    
                mSettingsClockPreviewInfo.getDateButtonsInfo().getDateButtonList()
                        .add(new DateButton(id, new ColorItem(font_color_r, font_color_g, font_color_b, "255"), imageFileName));
                WFModelManager.getInstance().prevInfoTizen4.getDateButtonsInfo()
                        .getDateButtonList().add(new com.samsung.android.hostmanager.aidl.DateButton(id,
                                new com.samsung.android.hostmanager.aidl.ColorItem(font_color_r, font_color_g, font_color_b, "255"), imageFileName));
                WFLog.d(TAG, "DateButton(" + i + ") : id : " + id + ", font_color_r : " + font_color_r
                        + ", font_color_g : " + font_color_g + ", font_color_b : " + font_color_b + ", imageFileName : "
                        + imageFileName);
            }
            mSettingsClockPreviewInfo.clearDateButtonImgInfo();
            WFModelManager.getInstance().prevInfoTizen4.clearDateButtonImgInfo();
            NodeList DateButtonImgInfo_NL = Settings_Previews.getElementsByTagName("DateButtonImgInfo");
            if(DateButtonImgInfo_NL != null && DateButtonImgInfo_NL.getLength() > 0) {
            	// 1. DateButtonImgInfo node
            	Element DateButtonImgInfo_NLElement = (Element) DateButtonImgInfo_NL.item(0);
            	String isShown = DateButtonImgInfo_NLElement.getAttribute("isShown");
            	String axis = DateButtonImgInfo_NLElement.getAttribute("axis");
            	// isShown is true only for "true" in any letter case. A missing or different value
            	// gives false.
            	mSettingsClockPreviewInfo.getDateButtonImgInfo().setIsShown("TRUE".equalsIgnoreCase(isShown));
            	WFModelManager.getInstance().prevInfoTizen4.getDateButtonImgInfo().setIsShown("TRUE".equalsIgnoreCase(isShown));
            
            	// DateButton axis, 0 when not given
            	if(!axis.isEmpty() && !axis.equals("")){
            		mSettingsClockPreviewInfo.getDateButtonImgInfo().setAxis(Integer.parseInt(axis));
            		WFModelManager.getInstance().prevInfoTizen4.getDateButtonImgInfo().setAxis(Integer.parseInt(axis));
            	}
            	else {
            		mSettingsClockPreviewInfo.getDateButtonImgInfo().setAxis(0);
            		WFModelManager.getInstance().prevInfoTizen4.getDateButtonImgInfo().setAxis(0);
            	}
            	
            	// 2. BackgroundInfo node
            	NodeList DateButtonImgInfo_BackgroundInfo_NL = Settings_Previews.getElementsByTagName("BackgroundInfo");
    
            	if(DateButtonImgInfo_BackgroundInfo_NL != null && DateButtonImgInfo_BackgroundInfo_NL.getLength() > 0){
	            	Element DateButtonImgInfo_BackgroundInfo_Element = (Element) DateButtonImgInfo_BackgroundInfo_NL.item(0);
	            	String leftBackgroundInfo = DateButtonImgInfo_BackgroundInfo_Element.getAttribute("left");
	            	String topBackgroundInfo = DateButtonImgInfo_BackgroundInfo_Element.getAttribute("top");
	            	// Once BackgroundInfo exists, its left and top must be integers. The same
	            	// holds for the DateInfo and DayInfo attributes below, including width and
	            	// height.
	            	mSettingsClockPreviewInfo.getDateButtonImgInfo().setBackgroundInfo(Integer.parseInt(leftBackgroundInfo),Integer.parseInt(topBackgroundInfo));
	            	WFModelManager.getInstance().prevInfoTizen4.getDateButtonImgInfo().setBackgroundInfo(Integer.parseInt(leftBackgroundInfo),Integer.parseInt(topBackgroundInfo));
	            	WFLog.d(TAG, "backgroundInfo = left : "+leftBackgroundInfo+", top : "+topBackgroundInfo);
            	}
            
            	// 3. DateInfo node
            	NodeList DateButtonImgInfo_DateInfo_NL = Settings_Previews.getElementsByTagName("DateInfo");
                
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
            	
                if(DateButtonImgInfo_NumberImage_NL != null){
	            	int numberImageLength = DateButtonImgInfo_NumberImage_NL.getLength();
	            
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
            String selectedFontStyleNum = Settings_Previews.getAttribute("selected_font");
            // Font styles and color are read only when selected_font is non-empty. In that case a
            // Font element must exist, or the next line throws.
            if (selectedFontStyleNum != null && !selectedFontStyleNum.isEmpty()) {
                mSettingsClockPreviewInfo.getFontInfo().setSelectedFontStyleNum(selectedFontStyleNum);
                WFModelManager.getInstance().prevInfoTizen4.getFontInfo().setSelectedFontStyleNum(selectedFontStyleNum);
    
                Element Component_Font = (Element) Settings_Previews.getElementsByTagName("Font").item(0);
                NodeList Component_Font_Style_NL = Component_Font.getElementsByTagName("Style");
                int fontItemLength = Component_Font_Style_NL.getLength();
                WFLog.d(TAG, "fontItemLength : " + fontItemLength);
    
                // Style texts are added in document order.
                for (int i = 0; i < fontItemLength; i++) {
                    mSettingsClockPreviewInfo.getFontInfo().getFontStyleList()
                            .add(Component_Font_Style_NL.item(i).getTextContent());
                    WFModelManager.getInstance().prevInfoTizen4.getFontInfo().getFontStyleList()
                            .add(Component_Font_Style_NL.item(i).getTextContent());
                    WFLog.d(TAG, "Settings_Font_Style_NL.item(" + i + ").getTextContent() : "
                            + Component_Font_Style_NL.item(i).getTextContent());
                }
    
                NodeList Component_Font_Color_NL = Component_Font.getElementsByTagName("Color");
                // Only the first Color under Font is used. Without one, the font color is not set
                // here.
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
    
            mSettingsClockPreviewInfo.clearDigitalClockPreviewInfo();
            WFModelManager.getInstance().prevInfoTizen4.clearDigitalClockPreviewInfo();
            
            NodeList Settings_TimeZoneSet_NL = Settings_Previews.getElementsByTagName("TimeZoneSet");
            if(Settings_TimeZoneSet_NL != null && Settings_TimeZoneSet_NL.getLength() > 0) {
                WFLog.d(TAG, "TimeZoneSet Node!!!");
                Element Settings_TimeZoneSet = (Element) Settings_TimeZoneSet_NL.item(0);
                // This interval has no default, unlike the clock hands interval. An empty or
                // missing value throws and ends parsing.
                String intervalForTimeZone = Settings_TimeZoneSet.getAttribute("interval");
                mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeZoneSet()
                    .setInterval(Integer.parseInt(intervalForTimeZone));
                WFModelManager.getInstance().prevInfoTizen4.getDigitalClockPreviewInfo().getTimeZoneSet()
                    .setInterval(Integer.parseInt(intervalForTimeZone));
                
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
    
                    NodeList TimeZoneInfo_NL = Settings_TimeZone.getElementsByTagName("TimeZoneInfo");
                    int timeZoneInfoNumForTimeZone = TimeZoneInfo_NL.getLength();
                    for (int i = 0; i < timeZoneInfoNumForTimeZone; i++) {
                        Element TimeZoneInfo = (Element) TimeZoneInfo_NL.item(i);
                        String id = TimeZoneInfo.getAttribute("id");
                        TimeZoneInfo timeZoneInfo = new TimeZoneInfo(id);
                        
                        //Tizen4
                        com.samsung.android.hostmanager.aidl.TimeZoneInfo timeZoneInfoTizen4 = new com.samsung.android.hostmanager.aidl.TimeZoneInfo(id);
    
                        NodeList ImageFileName_NL = TimeZoneInfo.getElementsByTagName("ImageFileName");
                        // Only the first ImageFileName of a TimeZoneInfo is used. Without one, its
                        // image file name is not set.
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
                            // opacity must be an integer, while r, g, b and a are passed on as
                            // strings.
                            timeZoneInfo.addColorSet(id2, Integer.parseInt(opacity), r, g, b, alpha);
                            
                            //Tizen4
                            timeZoneInfoTizen4.addColorSet(id2, Integer.parseInt(opacity), r, g, b, alpha);
                        }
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
            
            NodeList Settings_TimeImage_NL = Settings_Previews.getElementsByTagName("TimeImages");
            if(Settings_TimeImage_NL != null && Settings_TimeImage_NL.getLength() > 0) {
            	WFLog.d(TAG, "TimeImages Node!!!");
	        	Element TimeImages = (Element) Settings_TimeImage_NL.item(0);
	        	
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
                        // DigitInfo id, left and top must all be integers.
                        timeImageInfo.setDigitInfo(Integer.parseInt(id), Integer.parseInt(left), Integer.parseInt(top));
                        
                        //Tizen4
                        timeImageInfoTizen4.setDigitInfo(Integer.parseInt(id), Integer.parseInt(left), Integer.parseInt(top));
                    }
                    mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().addTimeImageInfo(timeImageInfo);
                    WFModelManager.getInstance().prevInfoTizen4.getDigitalClockPreviewInfo().addTimeImageInfo(timeImageInfoTizen4);
                }
                
                // This search starts at TimeImages, so only NumberImage elements inside it reach
                // the digital clock model.
                NodeList NumberImage_NL = TimeImages.getElementsByTagName("NumberImage");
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
                // The extract state must be set before the ComplicationImage loop, which checks
                // getExtractState for every image file. A non-empty extract value is kept as the
                // postfix later given to ClockUtils.removePostFix.
                if (extract != null && !extract.isEmpty()) {
                    mSettingsClockPreviewInfo.getComplicationImages().setExtract(true, extract);
                    WFModelManager.getInstance().prevInfoTizen4.getComplicationImages().setExtract(true, extract);
                } else {
                    mSettingsClockPreviewInfo.getComplicationImages().setExtract(false, "");
                    WFModelManager.getInstance().prevInfoTizen4.getComplicationImages().setExtract(false, "");
                }
                
                NodeList ComplicationPos_NL = ComplicationImages.getElementsByTagName("ComplicationPos");
                int compPosNum = ComplicationPos_NL.getLength();
                for (int i = 0; i < compPosNum; i++) {
                    Element ComplicationPos = (Element) ComplicationPos_NL.item(i);
                    String screenId = ComplicationPos.getAttribute("screenId");
                    String left = ComplicationPos.getAttribute("left");
                    String top = ComplicationPos.getAttribute("top");
                    WFLog.d(TAG, "complication pos = screenId : "+screenId+", left : "+left+", top : "+top);
                    // ComplicationPos left and top must be integers and have no default, unlike
                    // the ComplicationImage values below.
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
                    // The "add" attribute holds the postfix recorded for this complication; empty
                    // or missing means none.
                    String addPostFix = ComplicationImage.getAttribute("add");
                    
                    // left and top are stored once on the ComplicationImages object, not per
                    // complication id. Each ComplicationImage overwrites them, so the last one
                    // read is the value that stays. A missing or empty value sets 0.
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
                        // A missing or empty color attribute is stored as "no".
                        String color = ImageFileName.getAttribute("color");
                        if(color == null || color.isEmpty()){
                            color = "no";
                        }
                        WFLog.d(TAG, "complication images = complicationId : "+complicationId+
                              ", id : "+id+", fileName : "+fileName+", addPostFix : "+addPostFix+", color : "+color);
                        mSettingsClockPreviewInfo.getComplicationImages()
                            .addComplicationImage(complicationId, id, fileName, color);
                        WFModelManager.getInstance().prevInfoTizen4.getComplicationImages()
                            .addComplicationImage(complicationId, id, fileName, color);
                        
                        // setAddPostFix runs once per image file, always with the same
                        // complicationId and value. A ComplicationImage with no ImageFileName
                        // children therefore never gets an add-postfix entry.
                        if(addPostFix != null && !addPostFix.isEmpty()){
                            mSettingsClockPreviewInfo.getComplicationImages().setAddPostFix(complicationId, true, addPostFix);
                            WFModelManager.getInstance().prevInfoTizen4.getComplicationImages().setAddPostFix(complicationId, true, addPostFix);
                        }
                        else{
                            mSettingsClockPreviewInfo.getComplicationImages().setAddPostFix(complicationId, false, "");
                            WFModelManager.getInstance().prevInfoTizen4.getComplicationImages().setAddPostFix(complicationId, false, "");
                        }
                        
                        if(mSettingsClockPreviewInfo.getComplicationImages().getExtractState()){
                            String extractImageFileName = ClockUtils.removePostFix(fileName, 
                                    mSettingsClockPreviewInfo.getComplicationImages().getExtractPostFix());
                            // Only a non-null result from removePostFix is recorded as an extract
                            // image. The log line below still runs and shows null.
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
                    // Only the first ComplicationInfo is read. Scale is parsed as a double and
                    // axis as an integer. Each of scale, axis and type is set only when non-empty.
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
            String selectedColorTable = Settings_Previews.getAttribute("selected_color_table");
            // The color table is read only when selected_color_table is non-empty, and that value
            // must be an integer. The ColorTable read below is the same first one the dial section
            // used for its colors.
            if (selectedColorTable != null && !selectedColorTable.isEmpty()) {
                mSettingsClockPreviewInfo.getColorTable().setSelectedColorTableId(Integer.parseInt(selectedColorTable));
                WFModelManager.getInstance().prevInfoTizen4.getColorTable().setSelectedColorTableId(
                        Integer.parseInt(selectedColorTable));
                WFLog.d(TAG, "selected_color_table : " + selectedColorTable);
                
                NodeList ColorTable_NL = Settings_Previews.getElementsByTagName("ColorTable");
                if(ColorTable_NL != null && ColorTable_NL.getLength() > 0) {
                	WFLog.d(TAG, "colorFont:colorTable Node!!!");
	                Element ColorTable = (Element) ColorTable_NL.item(0);
	                String type = ColorTable.getAttribute("type");
	                
	                mSettingsClockPreviewInfo.getColorTable().setType(type);
	                WFModelManager.getInstance().prevInfoTizen4.getColorTable().setType(type);
	                
	                NodeList Color_NL = ColorTable.getElementsByTagName("Color");
	                int colorNum = Color_NL.getLength();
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
            NodeList dualClock_NL = Settings_Previews.getElementsByTagName("DualClock");
            if(dualClock_NL != null && dualClock_NL.getLength() > 0) {
            	WFLog.d(TAG, "dualClock::Tag exists");
            	Element dualClock_Element = (Element) dualClock_NL.item(0);
            	// Only the first DualClock element is used, and its full text content is stored.
            	mSettingsClockPreviewInfo.setDualClock(dualClock_Element.getTextContent());
            	WFModelManager.getInstance().prevInfoTizen4.setDualClock(dualClock_Element.getTextContent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WFLog.i(TAG, "PreviewTagParsing_SettingsFile() - END");
    }

}
