/*
 * Builds the body of an XML result document with the DOM API from a watch face's preview state and
 * its settings items. makeV1Document adds a Preview element (clock type, background colour or
 * hands, a special-edition complication, dual clock) and then a Result element, passing per-item
 * output to updateResultItemElements, which can also add children to Preview and Backgrounds, so
 * both must exist before it runs. makeV2Document instead writes an empty Preview and a versioned
 * Result whose items are filled by each item's Selections. Every method appends to the caller's
 * Document and root and creates neither.
 */
package com.samsung.android.hostmanager.watchface.common;

import com.samsung.android.hostmanager.aidl.ColorItem;
import com.samsung.android.hostmanager.aidl.Complication;
import com.samsung.android.hostmanager.aidl.Dial;
import com.samsung.android.hostmanager.aidl.Dials;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.aidl.SettingsItemAppsClockListItem;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MakeResultDocument {
    public static final String TAG = MakeResultDocument.class.getSimpleName();

    /**
     * Appends Preview and then Result under root. The preview info and its background info must be
     * non-null, and a null selected clock type makes the String switch below throw a
     * NullPointerException.
     */
    public static void makeV1Document(Document doc, Element root, SettingsClockPreviewInfo mPreviewInfo, ArrayList<SettingsItemInfo> mSettingsItemList) {
        Element previewElement = doc.createElement("Preview");
        root.appendChild(previewElement);

        String selectedClockType = mPreviewInfo.getSelectedClockType();
        Element clocktypeElement = doc.createElement("ClockType");

        clocktypeElement.setTextContent(selectedClockType);
        previewElement.appendChild(clocktypeElement);

        Element backgroundsElement = doc.createElement("Backgrounds");
        previewElement.appendChild(backgroundsElement);

        // Maps a known clock type to a small code used only by the next switch; any other type
        // stays -1, matches no case, and so gets neither a Color nor a ClockHands element here.
        int type = -1;
        WFLog.d(TAG, "selectedClockType : " + selectedClockType);
        switch (selectedClockType) {
            case "com.samsung.watch-face-editor-digital-large":
                type = 0;
                break;
            case "com.samsung.watchface-solis-u6":
                type = 1;
                break;
            case "com.samsung.watchface-pop-u6":
                type = 2;
                break;
            case "com.samsung.watch-face-editor-analog-luxury":
                type = 3;
                break;
            case "com.samsung.watch-face-editor-simple-a":
                type = 4;
                break;
            case "com.samsung.watch-face-editor-special":
                type = 5;
                break;
        }

        // Codes 0 to 2 put the background colour into Backgrounds; codes 3 to 5 put the selected
        // hand group directly under Preview instead.
        switch (type) {
            case 2:
            case 1:
            case 0:
                Element colorElement = doc.createElement("Color");

                colorElement.setAttribute("r", mPreviewInfo.getBGInfo().getColor().getR());
                colorElement.setAttribute("g", mPreviewInfo.getBGInfo().getColor().getG());
                colorElement.setAttribute("b", mPreviewInfo.getBGInfo().getColor().getB());
                colorElement.setAttribute("a", mPreviewInfo.getBGInfo().getColor().getA());

                backgroundsElement.appendChild(colorElement);
                break;

            case 5:
            case 3:
            case 4:
                Element clockhandsElement = doc.createElement("ClockHands");

                clockhandsElement.setTextContent(mPreviewInfo.getClockHandsInfo().getSelectedGroup());
                previewElement.appendChild(clockhandsElement);
                break;
        }

        // Runs whatever the code above was, so a code 0 to 2 face whose background is a colour
        // ends up with two Color elements in Backgrounds.
        updateBackgroundElementWithColorData(mPreviewInfo, backgroundsElement, doc);


        updateComplicationElementForSpecialEdition(selectedClockType, doc, previewElement, mPreviewInfo);


        updateDualClockElement(mPreviewInfo, doc, previewElement);

        // Result follows every Preview child written so far in document order; the item loop below
        // can still add children to Preview and Backgrounds.
        Element resultElement = doc.createElement("Result");
        root.appendChild(resultElement);

        updateResultItemElements(mSettingsItemList, doc, resultElement, backgroundsElement, selectedClockType, previewElement, mPreviewInfo);
    }

    /**
     * Walks the settings items in list order and writes one Item under Result for each, except
     * "sampler" items; depending on setting type, extra elements go into Result, Preview or
     * Backgrounds. A type not handled below keeps an Item with only its id, title_type and
     * setting_type attributes, and a null setting type throws.
     */
    private static void updateResultItemElements(ArrayList<SettingsItemInfo> mSettingsItemList,
                                                 Document doc, Element resultElement, Element backgroundsElement,
                                                 String selectedClockType, Element previewElement, SettingsClockPreviewInfo mPreviewInfo) {
        SettingsItemInfo info;

        for (int i = 0, n = mSettingsItemList.size(); i < n; i++) {
            info = mSettingsItemList.get(i);
            String settingType = mSettingsItemList.get(i).getSettingType();

            // Sampler items produce no output at all, not even an Item.
            if (settingType.equals("sampler")) continue;

            Element itemElement = doc.createElement("Item");
            // Listbox items are appended later, after checking for an existing item with the same id
            if (!settingType.equals("listbox"))
                resultElement.appendChild(itemElement);

            itemElement.setAttribute("id", info.getID());
            itemElement.setAttribute("title_type", info.getTitleType());
            itemElement.setAttribute("setting_type", info.getSettingType());

            NodeList nodeList;
            Element subItem;

            String id, checked;

            switch (settingType) {

                case "checkbox":
                    subItem = doc.createElement("CheckBox");

                    id = info.getCheckBox().getId();
                    checked = info.getCheckBox().getChecked();

                    // The id attribute is optional, while the checked state is always written.
                    if (id != null) subItem.setAttribute("id", id);

                    subItem.setAttribute("checked", checked);
                    itemElement.appendChild(subItem);
                    break;

                case "inputbox":
                    // Only a non-empty subtitle is written
                    if (info.getSubTitle() != null && info.getSubTitle().length() > 0) {
                        subItem = doc.createElement("SubTitle");

                        subItem.setTextContent(info.getSubTitle());
                        itemElement.appendChild(subItem);
                    }
                    break;

                case "switch":
                    subItem = doc.createElement("SwitchButton");


                    id = info.getSwitchBtn().getId();
                    checked = info.getSwitchBtn().getSwitchChecked();

                    if (id != null) subItem.setAttribute("id", id);

                    subItem.setAttribute("switch_checked", checked);
                    itemElement.appendChild(subItem);

                    Element mSwitchElement;

                    // Any switch item whose id is not "show_date" writes a TickSound element, so
                    // the switch state is copied both into the Item and into a top-level Result
                    // child.
                    if (info.getID().equals("show_date"))
                        mSwitchElement = doc.createElement("ShowDate");
                    else
                        mSwitchElement = doc.createElement("TickSound");

                    mSwitchElement.setTextContent(checked);
                    resultElement.appendChild(mSwitchElement);
                    break;

                case "listbox":
                    // Searches every Item already in the document for one with the same id; this
                    // item has not been appended yet, so it cannot match itself. On a match the
                    // new DisplayInformation goes under that earlier Item and the fresh one is
                    // dropped, e.g. two listbox entries with id "comp" at two locations yield one
                    // Item with two DisplayInformation children but two Complication elements.
                    nodeList = doc.getElementsByTagName("Item");

                    boolean bExist = false;

                    // This loop is for avoiding duplicate

                    for (int j = 0; j < nodeList.getLength(); j++) {
                        Element e = (Element) nodeList.item(j);
                        if (itemElement.getAttribute("id").equals(e.getAttribute("id"))) {
                            itemElement = e;
                            bExist = true;
                            break;
                        }
                    }

                    SettingsItemAppsClockListItem settingsItemAppsClockListItem = info.getAppsClockListItem();

                    // With no apps-clock entry nothing is written for this item, since the Item
                    // itself is only appended inside this block.
                    if (settingsItemAppsClockListItem != null) {
                        subItem = doc.createElement("DisplayInformation");
                        subItem.setAttribute("id", settingsItemAppsClockListItem.getID());
                        subItem.setAttribute("location", settingsItemAppsClockListItem.getLocation());

                        Element subElement = doc.createElement("PackageName");
                        subElement.setTextContent(settingsItemAppsClockListItem.getPackageName());
                        WFLog.d(TAG, "settingsItemAppsClockListItem.getPackageName() : " + settingsItemAppsClockListItem.getPackageName());
                        subItem.appendChild(subElement);

                        subElement = doc.createElement("DisplayName");
                        subElement.setTextContent(settingsItemAppsClockListItem.getDisplayName());
                        WFLog.d(TAG, "settingsItemAppsClockListItem.getDisplayName() : " + settingsItemAppsClockListItem.getDisplayName());
                        subItem.appendChild(subElement);
                        itemElement.appendChild(subItem);

                        //Append element is not the expected behaviour for duplicated content.
                        if (!bExist) resultElement.appendChild(itemElement);

                        String complication_id = settingsItemAppsClockListItem.getID();
                        String packageName = settingsItemAppsClockListItem.getPackageName();
                        String location = settingsItemAppsClockListItem.getLocation();

                        // One Complication is added to Result for every listbox entry, repeated
                        // ids included, holding the complication id as text and its location as an
                        // attribute.
                        Element complicationElement = doc.createElement("Complication");
                        complicationElement.setTextContent(complication_id);
                        complicationElement.setAttribute("location", location);

                        resultElement.appendChild(complicationElement);

                        /**
                         * Shortcut Support
                         */
                        Complication shortCutComplication = mPreviewInfo.getCurrentComplication(location);
                        // A Shortcut child naming the app class is added only when the preview has
                        // a current complication at this location and the entry's package equals
                        // the shortcut package; a null package name throws here.
                        if (shortCutComplication != null && packageName.equals("com.samsung.shortcut")) {
                            Element shortcutElement = doc.createElement("Shortcut");
                            Element pkgIdElement = doc.createElement("PkgId");

                            pkgIdElement.setTextContent(shortCutComplication.getShortcutAppClassName());
                            shortcutElement.appendChild(pkgIdElement);
                            complicationElement.appendChild(shortcutElement);
                        }
                    }

                    break;

                case "background": //selectedBGs
                    Element subElement = doc.createElement("Background");

                    // Only the first selected background is used, so the list must be non-empty.
                    // When image names are changeable, WatchFaceUtil strips the name's postfix and
                    // ".png" is appended.
                    String bgName = mPreviewInfo.getBGInfo().getSelectedBGList().get(0);
                    if (mPreviewInfo.getBGInfo().isChangeableImageFileName()) {
                        bgName = WatchFaceUtil.removeBackgroundPostFix(bgName);
                        bgName += ".png";
                    }
                    subElement.setTextContent(bgName);
                    backgroundsElement.appendChild(subElement);

                    // For the two photo clock types, or any photo-group background, the cropped
                    // image names are listed in order under GalleryImages; a null cropped list
                    // adds no GalleryImages element, while an empty list adds an empty one.
                    if (selectedClockType.equals("com.samsung.watch-face-editor-digital-my-photo") || selectedClockType.equals("com.samsung.watch-face-editor-digital-photo") || mPreviewInfo.getBGInfo().isPhotoGroup()) {
                        WFLog.i(TAG, "selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_DIGITAL_MYPHOTO) " +
                                "||selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_DIGITAL_PHOTO) " +
                                "||mPreviewInfo.getBGInfo().isPhotoGroup()");

                        Element subElement2 = doc.createElement("GalleryImages");

                        ArrayList<String> croppedImgs = mPreviewInfo.getBGInfo().getCroppedBGList();

                        if (croppedImgs != null) {
                            for (String croppedImg : croppedImgs) {
                                Element subElement3 = doc.createElement("GalleryImage");

                                subElement3.setTextContent(croppedImg);
                                subElement2.appendChild(subElement3);
                            }
                            backgroundsElement.appendChild(subElement2);
                        }
                    }
                    break;

                case "clock_hand":
                    // Writes the same element the clock-type switch in makeV1Document writes for
                    // codes 3 to 5, so those faces with a clock_hand item get ClockHands twice.
                    subElement = doc.createElement("ClockHands");

                    subElement.setTextContent(mPreviewInfo.getClockHandsInfo().getSelectedGroup());
                    previewElement.appendChild(subElement);
                    break;

                case "clock_dial":
                    subItem = doc.createElement("Dial");
                    subElement = doc.createElement("Style");

                    Dials mDials = mPreviewInfo.getDialsInfo();

                    // Without dial info, nothing but the bare Item is written for this setting.
                    if (mDials != null) {
                        subElement.setTextContent(mDials.getSelectedGroup());
                        subItem.appendChild(subElement);

                        // Only this clock type adds the selected dial's colour, and only when a
                        // dial is selected.
                        if (selectedClockType.equals("com.samsung.watch-face-editor-neo")) {
                            WFLog.i(TAG, "selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_NEO)");
                            Dial dial = mDials.getSelectedDial();

                            if (dial != null) {
                                subItem.appendChild(makeColorElement(doc, dial.getColor()));
                            }
                        }
                        previewElement.appendChild(subItem);
                    }

                    break;

                case "clock_font":
                    subItem = doc.createElement("Font");
                    subElement = doc.createElement("Style");

                    subElement.setTextContent(mPreviewInfo.getFontInfo().getSelectedFontStyle());
                    subItem.appendChild(subElement);

                    // The Color attributes come from the font info, but when a colour table exists
                    // its current value becomes the element's text.
                    Element subItem2 = makeColorElement(doc, mPreviewInfo.getFontInfo().getColor());

                    if (mPreviewInfo.getColorTable() != null) {
                        WFLog.d(TAG, "mPreviewInfo.getColor().getCurColorValue() : " + mPreviewInfo.getColorTable().getCurColorValue());
                        subItem2.setTextContent(mPreviewInfo.getColorTable().getCurColorValue());
                    }

                    subItem.appendChild(subItem2);
                    previewElement.appendChild(subItem);
                    break;

                case "clock_table_color":
                    // The colour table must be non-null here, unlike in the clock_font case.
                    // Without a current colour, an empty Color element with no attributes is used.
                    ColorItem curColor = mPreviewInfo.getColorTable().getCurColor();
                    Element mColor;

                    if (curColor != null) {
                        mColor = makeColorElement(doc, curColor);
                        mColor.setTextContent(mPreviewInfo.getColorTable().getCurColorValue());
                    } else {
                        mColor = doc.createElement("Color");
                    }

                    //For support second hand coloring.
                    String type = mPreviewInfo.getColorTable().getType();

                    // Types "sec" and "sec_extra" send the colour to ClockSecHandColor, alongside
                    // the hand image file looked up by table type and the selected table id as a
                    // string (id 3 is passed as "3"). Any other type, null included, wraps the
                    // colour in FontColor.
                    if ("sec".equals(type)
                            || "sec_extra".equals(type)) {

                        WFLog.d(TAG, "clock table type is " + type);

                        Element secHandElement = doc.createElement("ClockSecHandColor");
                        Element candidateNodeOfColor = doc.createElement("ImageFileName");
                        int selectedColorTableId = mPreviewInfo.getColorTable().getSelectedColorTableId();

                        candidateNodeOfColor.setTextContent(mPreviewInfo.getClockHandsInfo().getClockHandImageFiles(type, String.valueOf(selectedColorTableId)));

                        secHandElement.appendChild(mColor);
                        secHandElement.appendChild(candidateNodeOfColor);
                        previewElement.appendChild(secHandElement);
                    } else {
                        subItem = doc.createElement("FontColor");
                        subItem.appendChild(mColor);
                        previewElement.appendChild(subItem);
                    }
                    break;
            }
        }
    }

    /**
     * Copies the four channel values into r, g, b and a attributes; colorItem must be non-null.
     */
    private static Element makeColorElement(Document doc, ColorItem colorItem) {
        Element subItem = doc.createElement("Color");

        subItem.setAttribute("r", colorItem.getR());
        subItem.setAttribute("g", colorItem.getG());
        subItem.setAttribute("b", colorItem.getB());
        subItem.setAttribute("a", colorItem.getA());

        return subItem;
    }

    private static void updateDualClockElement(SettingsClockPreviewInfo mPreviewInfo, Document doc, Element previewElement) {
        // DualClock is written only when the preview carries a value.
        if (mPreviewInfo.getDualClock() != null) {
            Element dualClockElement = doc.createElement("DualClock");
            dualClockElement.setTextContent(mPreviewInfo.getDualClock());
            previewElement.appendChild(dualClockElement);
        }
    }

    private static void updateComplicationElementForSpecialEdition(String selectedClockType, Document doc, Element previewElement, SettingsClockPreviewInfo mPreviewInfo) {
        // Uses contains rather than equals, so any clock type containing this string matches. The
        // complication id is picked by comparing the first selected background name ignoring case;
        // an unmatched background still gets a Complication with location "center" and no text.
        if (selectedClockType.contains("com.samsung.watch-face-editor-special")) {
            Element complicationElement = doc.createElement("Complication");

            if ("Special/premium_01_bg_01.png".equalsIgnoreCase(mPreviewInfo.getBGInfo().getSelectedBGList().get(0))) {
                complicationElement.setTextContent("special_calendar_01");
            } else if ("Special/premium_01_bg_02.png".equalsIgnoreCase(mPreviewInfo.getBGInfo().getSelectedBGList().get(0))) {
                complicationElement.setTextContent("special_calendar_02");
            } else if ("Special/premium_02_bg_01.png".equalsIgnoreCase(mPreviewInfo.getBGInfo().getSelectedBGList().get(0))) {
                complicationElement.setTextContent("special_calendar_03");
            } else if ("Special/premium_02_bg_02.png".equalsIgnoreCase(mPreviewInfo.getBGInfo().getSelectedBGList().get(0))) {
                complicationElement.setTextContent("special_calendar_04");
            }

            complicationElement.setAttribute("location", "center");
            previewElement.appendChild(complicationElement);
        }
    }

    private static void updateBackgroundElementWithColorData(SettingsClockPreviewInfo mPreviewInfo, Element backgroundsElement, Document doc) {
        // The colour is only written when the background is flagged as a plain colour.
        if (mPreviewInfo.getBGInfo().isBGColor()) {
            Element colorElement = doc.createElement("Color");

            colorElement.setAttribute("r", mPreviewInfo.getBGInfo().getColor().getR());
            colorElement.setAttribute("g", mPreviewInfo.getBGInfo().getColor().getG());
            colorElement.setAttribute("b", mPreviewInfo.getBGInfo().getColor().getB());
            colorElement.setAttribute("a", mPreviewInfo.getBGInfo().getColor().getA());
            backgroundsElement.appendChild(colorElement);
        }
    }

    /**
     * Unlike V1, Preview stays empty and no preview info is read.
     */
    public static void makeV2Document(Document doc, Element root, ArrayList<SettingsItemInfo> mSettingsItemList) {
        WFLog.i(TAG, "makeV2Document()");
        Element previewElement = doc.createElement("Preview");

        root.appendChild(previewElement);

        // Create Result element
        Element resultElement = doc.createElement("Result");
        root.appendChild(resultElement);
        // Locale.US keeps the decimal separator a dot, so the attribute is always "2.0" whatever
        // the device locale.
        resultElement.setAttribute("version", String.format(Locale.US, "%.1f", 2.0f));

        // With a null list the document keeps only the empty Preview and the versioned Result.
        if (mSettingsItemList == null) {
            WFLog.d(TAG, "makeV2Document() - no settingsItemInfos");
            return;
        }

        // Items without Selections are skipped quietly and items without a name are skipped with
        // an error log; each remaining item gets an Item carrying only a name attribute, which its
        // Selections then fill in.
        for (SettingsItemInfo settingsItemInfo : mSettingsItemList) {
            Selections selects = settingsItemInfo.getSelections();
            if (selects == null) {
                continue;
            }
            if (settingsItemInfo.getName() == null) {
                WFLog.e(TAG, "makeV2Document() - name is null");
                continue;
            }
            Element itemElement = doc.createElement("Item");
            resultElement.appendChild(itemElement);
            itemElement.setAttribute("name", settingsItemInfo.getName());

            // Process for each type of selections
            selects.writeResultXml(doc, itemElement);
        }
    }
}
