/*
 * Holds the choices for a background-image setting: the selected image, lists of preloaded and
 * gallery images, and gallery paths keyed by format, with Gson field names given by
 * @SerializedName. Adding a preloaded item that reports itself as default also makes it the
 * selected image. The selected image and the preloaded list can therefore hold the same object.
 * writeResultXml turns the selected id and every gallery item into XML elements appended to a
 * caller-supplied element. The gallery path getters read fixed keys from mGalleryInfo.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.uhm.framework.appregistry.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BackgroundImageSelections extends SingleSelections implements Parcelable {
    // constants
    private static final String TAG = "BackgroundImageSelections";
    /**
     * isPhotoGroup compares the group against this value, and the three FORMAT_ keys below are the
     * lookup keys the gallery path getters use in mGalleryInfo.
     */
    private static final String GROUP_PHOTO="photo";
    private static final String FORMAT_LOCAL="local";
    private static final String FORMAT_GEAR="gear";
    private static final String FORMAT_DEFAULT="default";

    // members
    @SerializedName("selectedBG")
    private BackgroundImageSelection mSelectedBG = null;

    /**
     * Maps a key to a gallery URI. It stays null until setGalleryInfo(HashMap) or addGalleryInfo
     * runs.
     */
    @SerializedName("GalleryInfo")
    HashMap<String, String> mGalleryInfo = null;
    /**
     * isGalleryMenu treats only the exact value "yes" as on.
     */
    @SerializedName("GalleryMenu")
    private String mGalleryMenu = "";
    @SerializedName("GalleryGroup")
    private String mGalleryGroup = "";
    @SerializedName("GalleryType")
    private String mGalleryType = "";

    /**
     * Created lazily by addBackgroundPreloadedImageSelection. It stays null until the first item
     * is added.
     */
    @SerializedName("BackgroundPreloadedImageSelection")
    ArrayList<BackgroundImageSelection> mBackgroundPreloadedImageSelection = null;
    @SerializedName("BackgroundGalleryImageSelection")
    ArrayList<BackgroundImageSelection> mBackgroundGalleryImageSelection = null;
    @SerializedName("Id")
    protected String mId;

    public BackgroundImageSelections() {};

    public BackgroundImageSelections(String id) {
        mId = id;
    }

    public HashMap<String, String> getGalleryInfo() {
        return mGalleryInfo;
    }

    public void setGalleryInfo(HashMap<String, String> info) {
        this.mGalleryInfo = info;
    }

    /**
     * Creates the map on first use. Putting a key that is already present replaces its earlier
     * URI.
     */
    public void addGalleryInfo(String resolution, String galleryUri) {
        if (mGalleryInfo == null) {
            mGalleryInfo = new HashMap<String, String>();
        }
        mGalleryInfo.put(resolution, galleryUri);
    }
    public String getGalleryMenuState() {
        return mGalleryMenu;
    }

    public void setGalleryMenuState(String menu) {
        this.mGalleryMenu = menu;
    }

    /**
     * The comparison is case-sensitive: "Yes" and null both give false.
     */
    public boolean isGalleryMenu() {
        return "yes".equals(mGalleryMenu);
    }

    public void setGalleryGroup(String group) {
        mGalleryGroup = group;
    }

    /**
     * A null group gives false instead of throwing.
     */
    public boolean isPhotoGroup() {
        return (mGalleryGroup != null && mGalleryGroup.equals(GROUP_PHOTO));
    }

    public String getGalleryType() { return mGalleryType; }

    public void setGalleryType(String type) { mGalleryType = type; }


    /**
     * Unlike addGalleryInfo, this does not create the map, so mGalleryInfo must already be set
     * before it is called.
     */
    public synchronized void setGalleryInfo (String resolution, String galleryUri) {
        mGalleryInfo.put(resolution, galleryUri);
    }

    /**
     * Returns null when the gallery type is null or the map is empty. Otherwise it returns the
     * "local" entry, which is itself null if that key was never put. The map must be non-null
     * because isEmpty is called on it.
     */
    public synchronized String getLocalGalleryPath() {
        if (mGalleryType == null || mGalleryInfo.isEmpty()) {
            return null;
        }
        return mGalleryInfo.get(FORMAT_LOCAL);
    }

    public synchronized String getGearGalleryPath() {
        if (mGalleryType == null || mGalleryInfo.isEmpty()) {
            return null;
        }
        return mGalleryInfo.get(FORMAT_GEAR);
    }

    public synchronized String getDefaultGalleryPath() {
        if (mGalleryType == null || mGalleryInfo.isEmpty()) {
            return null;
        }
        return mGalleryInfo.get(FORMAT_DEFAULT);
    }

    public BackgroundImageSelection getSelectedBG() {
        Log.d(TAG, "mSelectedBG: " + mSelectedBG);
        return mSelectedBG;
    }

    /**
     * selectedBG must be non-null, because its id and name are read for the log line.
     */
    public void setSelectedBG(BackgroundImageSelection selectedBG) {
        this.mSelectedBG = selectedBG;
        Log.d(TAG, "setSelectedBG() : " + selectedBG.getId() + ", " + selectedBG.getBgImageName());
    }

    /**
     * When a selection already exists, it is changed in place rather than replaced. If it is the
     * same object stored by addBackgroundPreloadedImageSelection, that list entry takes the new id
     * and name too.
     */
    public void setSelectedBG(String imageName, String id) {
        if (mSelectedBG == null) {
            mSelectedBG = new BackgroundImageSelection(id);
        } else {
            mSelectedBG.setId(id);
        }
        mSelectedBG.setBgImageName(imageName);
    }

    public ArrayList<BackgroundImageSelection> getBackgroundPreloadedImageSelection() {
        return mBackgroundPreloadedImageSelection;
    }

    /**
     * A default item becomes the selection. If two default items are added, the later one wins.
     * Duplicate items are appended without any check.
     */
    public void addBackgroundPreloadedImageSelection( BackgroundImageSelection bgItem) {
        if(bgItem.isDefault()) {
            mSelectedBG = bgItem;
        }

        if(mBackgroundPreloadedImageSelection == null) {
            mBackgroundPreloadedImageSelection = new ArrayList<BackgroundImageSelection>();
        }
        mBackgroundPreloadedImageSelection.add(bgItem);
    }

    public ArrayList<BackgroundImageSelection> getBackgroundGalleryImageSelection() {
        return mBackgroundGalleryImageSelection;
    }

    /**
     * Keeps the caller's list reference itself. The argument must be non-null, because its size is
     * iterated for logging.
     */
    public void setBackgroundGalleryImageSelection(ArrayList<BackgroundImageSelection> backgroundGalleryImageSelection) {
        if(mBackgroundGalleryImageSelection != null) {
            mBackgroundGalleryImageSelection = new ArrayList<BackgroundImageSelection>();
        }

        for ( int i = 0; i < backgroundGalleryImageSelection.size(); i++) {
            Log.d(TAG, "setBackgroundGalleryImageSelection() item: " + backgroundGalleryImageSelection.get(i).toString());
        }
        this.mBackgroundGalleryImageSelection = backgroundGalleryImageSelection;
    }

    /**
     * Despite the name, this appends one item, creating the list on first use.
     */
    public void setBackgroundGalleryImageSelection(BackgroundImageSelection item) {
        if(mBackgroundGalleryImageSelection == null) {
            mBackgroundGalleryImageSelection = new ArrayList<BackgroundImageSelection>();
        }

        Log.d(TAG, "setBackgroundGalleryImageSelection() single item: " + item.toString());
        mBackgroundGalleryImageSelection.add(item);
    }

    /**
     * Only the gallery list is emptied. The selection, the preloaded list and the gallery info are
     * left as they are.
     */
    @Override
    public void clear() {
        if(mBackgroundGalleryImageSelection != null) {
            mBackgroundGalleryImageSelection.clear();
        }
    }

    @Override
    public void writeResultXml(Document document, Element itemElement) {
        // With no selection, nothing is written, not even the gallery items.
        if(mSelectedBG == null) {
            Log.e(TAG, "writeSelections() - selected is null");
            return;
        }

        Log.d(TAG, "mSelectedBG- " + mSelectedBG.getBgImageName() + ", " + mSelectedBG.getId());

        Log.d(TAG, "mSelectedBG- "+ mSelectedBG.getBgImageName()+", " + mSelectedBG.getId());
        // For a selection with id "3" and one gallery item, itemElement gets two sibling children:
        // Selection id="3", then BackgroundImageSelection with type and id attributes wrapping an
        // ImageName text element.
        Element selectionElement = document.createElement("Selection");
        selectionElement.setAttribute("id", mSelectedBG.getId());
        itemElement.appendChild(selectionElement);

        // A null or empty gallery list leaves only the Selection element.
        if (mBackgroundGalleryImageSelection != null && mBackgroundGalleryImageSelection.size() > 0) {
            Log.d(TAG, "mBackgroundGalleryImageSelection size- "+ mBackgroundGalleryImageSelection.size());
            for( BackgroundImageSelection bgGallerySeletionItem : mBackgroundGalleryImageSelection) {

                Element bgImageSelectionElement = document.createElement("BackgroundImageSelection");
                bgImageSelectionElement.setAttribute("type", bgGallerySeletionItem.getBgImageTypeValue());
                bgImageSelectionElement.setAttribute("id", bgGallerySeletionItem.getId());

                Element imageNameElement = document.createElement("ImageName");
                imageNameElement.setTextContent(bgGallerySeletionItem.getBgImageName());
                bgImageSelectionElement.appendChild(imageNameElement);


                Log.d(TAG, "bgGallerySelectionItem- " + bgGallerySeletionItem.getId() + ", " + bgGallerySeletionItem.getBgImageName() + ", " + bgGallerySeletionItem.getBgImageType() + ", " + bgGallerySeletionItem.getBgImageTypeValue());

                itemElement.appendChild(bgImageSelectionElement);
            }
        }

    }

}
