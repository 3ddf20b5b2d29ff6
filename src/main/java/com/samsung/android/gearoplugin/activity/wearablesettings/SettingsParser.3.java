package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockExtraInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorTables;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Complication;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import java.util.ArrayList;
import java.util.Iterator;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class SettingsParser {
    public static final String TAG;

    private Context mContext = null;

    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = null;

    private SettingsClockPreviewInfo mSettingsClockPreviewInfo = new SettingsClockPreviewInfo();

    private SettingsParser2 mSettingsParser2 = new SettingsParser2(mSettingsClockPreviewInfo);

    /**
     * Applies a watch face result document to two models at once: mSettingsClockPreviewInfo with
     * mSettingsItemInfoList, and the WFModelManager Tizen 4 preview info with its item list. Every
     * value is written to both so they stay in step. Documents whose version matches
     * SettingsParser2 are handed to it; all others are parsed tag by tag. Tags that are absent
     * leave the models unchanged.
     */
    public void PreviewTagParsing_ResultFile(Element documentElement) {
        WFLog.i(TAG, "PreviewTagParsing_ResultFile() - START");
        WFLog.d(TAG, "PreviewTagParsing_ResultFile() root:" + documentElement);
        // With no root, nothing is parsed and both models keep their previous state.
        if (documentElement == null) {
            WFLog.e(TAG, "result.xml does not exist!!!");
            WFLog.i(TAG, "PreviewTagParsing_ResultFile - END");
            return;
        }

        boolean isAvailableParser2 = false;
        // Without a version attribute, or with a version SettingsParser2 does not match, the
        // legacy tag-by-tag parsing below is used.
        if (documentElement.hasAttribute("version")) {
            String version = documentElement.getAttribute("version");
            isAvailableParser2 = SettingsParser2.matchVersion(version);
        }
        if (isAvailableParser2) {
            mSettingsParser2.parseResultFile(mSettingsItemInfoList, WFModelManager.getInstance().itemInfoListTize4, documentElement);

            //For synchronization between SettingsItemInfoList and SettingsClockPreviewInfo
            mSettingsClockPreviewInfo.updateSelectionResult(mSettingsItemInfoList);

            // Each model is synchronized from its own item list.
            WFModelManager.getInstance().prevInfoTizen4.updateSelectionResult(WFModelManager.getInstance().itemInfoListTize4);
            return;
        } else { // isAvailableParser2 == false
            // Backgrounds Tag --start--
            Element backgroundsElement = (Element) documentElement.getElementsByTagName("Backgrounds").item(0);
            if (null != backgroundsElement) {

                NodeList bgImageList = backgroundsElement.getElementsByTagName("Background");
                if (null != bgImageList && bgImageList.getLength() != 0) {
                    Element bgImageElement = (Element) bgImageList.item(0);
                    String bgImage = bgImageElement.getTextContent();
                    WFLog.d(TAG, "bgImage : " + bgImage);
                    ArrayList<String> bgImageResultList = new ArrayList<>();
                    // For changeable backgrounds the stored name is the complication-off,
                    // visual-info-off variant. The Complication loop below may later swap it for
                    // the complication-on variant.
                    if (mSettingsClockPreviewInfo.getBGInfo().isChangeableImageFileName()) {
                        // Use the file name variant for "complication off, visual info off"
                        String oldImageFileName = ClockUtils.getBackgroundImageFileName(mContext, bgImage, "_com_off_vi_off");
                        bgImageResultList.add(oldImageFileName);
                        mSettingsClockPreviewInfo.getBGInfo().setSelectedBGList(bgImageResultList);
                        WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setSelectedBGList(bgImageResultList);
                        // The wallpaper id is set only when the unsuffixed file exists in the
                        // clock resource folder.
                        String realImageName = ClockUtils.getClockRscFolderFullPath(mContext) + bgImage;
                        if (ClockUtils.isExistedFile(realImageName)) {
                            //Set selected wall paper
                            mSettingsClockPreviewInfo.getBGInfo().setSelectedWallPaperId(bgImage);
                            WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setSelectedWallPaperId(bgImage);
                        }
                    } else {
                        bgImageResultList.add(bgImage);
                        mSettingsClockPreviewInfo.getBGInfo().setSelectedBGList(bgImageResultList);
                        WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setSelectedBGList(bgImageResultList);
                    }

                    // This runs after the selected background list is replaced. It runs again when
                    // the Complication loop replaces the list.
                    checkChangeableClockHand();
                }

                NodeList galleryImages = backgroundsElement.getElementsByTagName("GalleryImages");
                if (null != galleryImages && galleryImages.getLength() != 0) {
                    Element gallery = (Element) galleryImages.item(0);
                    if (null != gallery) {
                        NodeList gallerylist = gallery.getElementsByTagName("GalleryImage");
                        if (null != gallerylist) {
                            int len = gallerylist.getLength();
                            ArrayList<String> bgImageList2 = new ArrayList<>();
                            // Gallery images are kept in document order. A GalleryImages element
                            // with no children yields an empty cropped list, replacing any earlier
                            // one.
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
            // A result without ShowDate falls back to TickSound. Either one drives the same
            // show-date state and switch buttons.
            if (showdateElemList == null || showdateElemList.getLength() <= 0) {
                showdateElemList = documentElement.getElementsByTagName("TickSound");
            }
            Element showdateElement = (Element) showdateElemList.item(0);
            if (showdateElement != null) {
                String showdate = showdateElement.getTextContent();
                // Only the exact, case-sensitive text "yes" counts as shown. An empty or any other
                // value means hidden.
                mSettingsClockPreviewInfo.setShownState_ShowDate("yes".equals(showdate));
                WFModelManager.getInstance().prevInfoTizen4.setShownState_ShowDate("yes".equals(showdate));

                // Every switch button in both item lists receives the raw text, not a boolean.
                // This iteration requires mSettingsItemInfoList to be set.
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
            if (dialElement != null) {
                // Style is searched among all descendants of Dial, and the first match in document
                // order is used.
                Element dialGroupElement = (Element) dialElement.getElementsByTagName("Style").item(0);
                if (dialGroupElement != null) {
                    mSettingsClockPreviewInfo.getDialsInfo().setSelectedGroup(dialGroupElement.getTextContent());
                    WFModelManager.getInstance().prevInfoTizen4.getDialsInfo().setSelectedGroup(dialGroupElement.getTextContent());
                }
            }
            // Dial:Style Tag parsing --end--

            // ClockHands Tag parsing --start--
            Element clockHandsElement = (Element) documentElement.getElementsByTagName("ClockHands").item(0);
            if (null != clockHandsElement) {
                mSettingsClockPreviewInfo.getClockHandsInfo().setSelectedGroup(clockHandsElement.getTextContent());
                WFModelManager.getInstance().prevInfoTizen4.getClockHandsInfo().setSelectedGroup(clockHandsElement.getTextContent());
            }
            // ClockHands Tag parsing --end--

            // Font Tag - Style --start--
            Element fontElement = (Element) documentElement.getElementsByTagName("Font").item(0);
            if (fontElement != null) {
                NodeList fontStyleList = fontElement.getElementsByTagName("Style");
                if (null != fontStyleList && fontStyleList.getLength() != 0) {
                    String font = fontStyleList.item(0).getTextContent();
                    mSettingsClockPreviewInfo.getFontInfo().setSelectedFontStyle(font);
                    WFModelManager.getInstance().prevInfoTizen4.getFontInfo().setSelectedFontStyle(font);

                }
                // Font Tag - Color --start--
                Element fontColorElement = (Element) fontElement.getElementsByTagName("Color").item(0);

                if (fontColorElement != null) {
                    // getAttribute returns an empty string for a missing attribute, so absent
                    // channels reach setColor as "".
                    String strAlpha = fontColorElement.getAttribute("a");
                    String strRed = fontColorElement.getAttribute("r");
                    String strGreen = fontColorElement.getAttribute("g");
                    String strBlue = fontColorElement.getAttribute("b");
                    mSettingsClockPreviewInfo.getFontInfo().getColor().setColor(strRed, strGreen, strBlue, strAlpha);
                    WFModelManager.getInstance().prevInfoTizen4.getFontInfo().getColor().setColor(strRed, strGreen, strBlue, strAlpha);
                    ColorTables colorTable = mSettingsClockPreviewInfo.getColorTable();
                    // A missing color table only skips this update; the font color above is still
                    // set.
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
            // Font/Color, ClockSecHandColor and FontColor each overwrite the current color table,
            // so the last one present wins. This block expects a Color child and a color table on
            // both models.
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

                // If the color table names clock hands, they override the ClockHands tag parsed
                // earlier. FontColor must therefore stay after ClockHands. Only the legacy model's
                // table is read for the legacy model, and likewise for the Tizen 4 model.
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
            NodeList complicationList = documentElement.getElementsByTagName("Complication");
            if (complicationList != null) {
                complicationItemLength = complicationList.getLength();
                WFLog.d(TAG, "complicationItemLength : " + complicationItemLength);
            }
            String id = "";
            String location = "";
            Element complicationElement;
            ArrayList<ClockExtraInfo> clockExtraInfos = mSettingsClockPreviewInfo.getClockExtraInfoList();
            ArrayList<com.samsung.android.hostmanager.aidl.ClockExtraInfo> clockExtraInfos4 = WFModelManager.getInstance().prevInfoTizen4.getClockExtraInfoList();

            // getElementsByTagName is recursive, so Complication elements at any depth are
            // processed in document order.
            for (int i = 0; i < complicationItemLength; i++) {
                complicationElement = (Element) complicationList.item(i);
                // getTextContent also collects the text of child elements such as Shortcut and
                // PkgId, so for shortcut complications the raw id carries extra text that the next
                // steps strip off.
                id = complicationElement.getTextContent();
                location = complicationElement.getAttribute("location");

                WFLog.d(TAG, "id = " + id + ", location = " + location);

                String pkgId = null;
                Element shortcutElement = (Element) complicationElement.getElementsByTagName("Shortcut").item(0);
                if (shortcutElement != null) {
                    // A Shortcut element is expected to contain a PkgId child.
                    pkgId = shortcutElement.getElementsByTagName("PkgId").item(0).getTextContent();
                } else {
                    WFLog.e(TAG, "shortcut is null!!!");
                }
                if (id != null) {
                    if (id.contains("shortcut")) {
                        WFLog.d(TAG, "id.contains(\"shortcut\")");
                        if (id.contains("\n")) {
                            WFLog.d(TAG, "id.contains(\"\\n\")");
                            // Only the first line is kept. For example, "shortcutA\n  pkg.name"
                            // becomes "shortcutA".
                            String[] data = id.split("\n");
                            id = data[0];
                        }
                        if (pkgId != null) {
                            if (id.contains(pkgId)) {
                                WFLog.d(TAG, "id.contains(pkgId)");
                                // split treats pkgId as a regular expression, so a "." in a
                                // package name matches any character. Everything from the first
                                // match onward is dropped: "shortcutApkg.name" with pkgId
                                // "pkg.name" becomes "shortcutA".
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

                Complication currentComplication = mSettingsClockPreviewInfo.getCurrentComplication(location);
                com.samsung.android.hostmanager.aidl.Complication currentComplication4 = WFModelManager.getInstance().prevInfoTizen4.getCurrentComplication(location);
                // The Tizen 4 model is expected to have a complication at the same location
                // whenever the legacy model does.
                if (null != currentComplication) {
                    currentComplication.setID(id);
                    currentComplication4.setID(id);

                    Element dDayElement = (Element) complicationElement.getElementsByTagName("D-Day").item(0);
                    if (null != dDayElement) {
                        String dDay = dDayElement.getElementsByTagName("Date").item(0).getTextContent();
                        currentComplication.setUTC_D_day(dDay);
                        currentComplication4.setUTC_D_day(dDay);
                    }
                    if (shortcutElement != null && pkgId != null) {
                        currentComplication.setShortcutAppClassName(pkgId);
                        currentComplication4.setShortcutAppClassName(pkgId);
                    }
                }

                // Items are matched by location. Names come from the first ClockExtraInfo with the
                // same id. If none matches, the id is still set and the old names remain.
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

                // When no complication exists at this location, strId stays " ". That is not
                // "none", so the background still switches to the complication-on variant below.
                String strId = " ";
                if (null != currentComplication) {
                    strId = currentComplication.getID();
                }
                if (mSettingsClockPreviewInfo.getBGInfo() != null) {
                    // This depends on the Backgrounds block having run first. The
                    // "_com_off_vi_off" name stored there is the input here, and it is replaced by
                    // the "_com_on_vi_off" variant. The step runs once per complication that is
                    // not "none", each time starting from the list's current first entry.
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

}
