/*
 * Holds the state a clock preview is drawn from: the preview and selected clock type, background,
 * date buttons, complication images and backgrounds, dials, hands, font, colour tables, image
 * layers and selected attributes. These are mapped to JSON keys through Gson's SerializedName and
 * passed across processes as a Parcelable. The getters, setters, add and clear methods and
 * writeToParcel all lock the instance, so edits and parcel writes on one object do not interleave.
 * The no-argument constructor runs clearAllInfoData, which puts empty sub-objects and lists in
 * place so the add and update methods can append at once. The two updateSelectionResult methods
 * fold the user's choices into the selected attribute list, the colour table and the background
 * list; those choices come from settings items or from one sampler page.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsClockPreviewInfo implements Parcelable {
    /**
     * Value that setDefaultClockPreviewType stores; the no-argument constructor leaves the preview
     * type null.
     */
    public static final String CLOCK_PREVIEW_TYPE_ANALOG = "analog";

	@SerializedName("ClockPreviewType")
	private String mClockPreviewType = null;

	@SerializedName("SelectedClockType")
	private String mSelectedClockType = null;

	@SerializedName("Background")
	private Background mBGInfo = null;

	@SerializedName("DateButtons")
	private DateButtons mDateButtonsInfo = null;

	@SerializedName("DateButtonImgInfo")
	private DateButtonImgInfo mDateButtonImgInfo = null;

	@SerializedName("ComplicationImages")
	private ComplicationImages mComplicationImages = null;

	@SerializedName("ComplicationBGs")
	private ComplicationBGs mComplicationBGsInfo = null;

	@SerializedName("Dials")
	private Dials mDialsInfo = null;

	@SerializedName("ClockHands")
	private ClockHands mClockHandsInfo = null;

	@SerializedName("Complication")
	private ArrayList<Complication> mSelectedComplicationList = null;
	
	@SerializedName("ClockExtraInfo")
	private ArrayList<ClockExtraInfo> mClockExtraInfoList = null;
	
	@SerializedName("Font")
	private Font mFontInfo = null;
	
	@SerializedName("ShownState_ShowDate")
	private boolean mShownState_ShowDate = false;
	
	@SerializedName("DigitalClockPreviewInfo")
	private DigitalClockPreviewInfo mDigitalClockPreviewInfo = null;
	
	@SerializedName("ColorTables")
	private ColorTables mColorTables = null;
	
	/**
	 * These two lists start non-null here, and their clear methods only empty them in place,
	 * whereas the other lists are replaced by new ones.
	 */
	@SerializedName("ImageLayer")
	private ArrayList<ImageLayer> mImageLayers = new ArrayList<ImageLayer>();
	
	@SerializedName("SelectedAttributes")
	private ArrayList<String> mSelectedAttributes = new ArrayList<String>();
	
	/**
	 * Starts at 1.0, which clearPreviewVersion restores.
	 */
	@SerializedName("PreviewVersion")
	private float mPreviewVersion = 1.0f;

	@SerializedName("DualClock")
	private String mDualClock = null;

	@SerializedName("Description")
	private String mDescription = null;

	/**
	 * Starts with an empty selected clock type, then lets clearAllInfoData install fresh empty
	 * sub-objects; the preview type and description stay null.
	 */
	public SettingsClockPreviewInfo() {
		mSelectedClockType = "";
		mShownState_ShowDate = false;
		clearAllInfoData();
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, so a field added or moved
	 * must change both methods together, or every later read takes the wrong bytes. Sub-objects
	 * are rebuilt through their own class loaders, and typed lists through each element's CREATOR.
	 */
	protected SettingsClockPreviewInfo(Parcel in) {
		mClockPreviewType = in.readString();
		mSelectedClockType = in.readString();
		mBGInfo = in.readParcelable(Background.class.getClassLoader());
		mDateButtonsInfo = in.readParcelable(DateButtons.class.getClassLoader());

		mDateButtonImgInfo = in.readParcelable(DateButtonImgInfo.class.getClassLoader());
		mComplicationImages = in.readParcelable(ComplicationImages.class.getClassLoader());
		mComplicationBGsInfo = in.readParcelable(ComplicationBGs.class.getClassLoader());
		
		mDialsInfo = in.readParcelable(Dials.class.getClassLoader());
		mClockHandsInfo = in.readParcelable(ClockHands.class.getClassLoader());
		mSelectedComplicationList = in.createTypedArrayList(Complication.CREATOR);
		
		mClockExtraInfoList = in.createTypedArrayList(ClockExtraInfo.CREATOR);
		
		mFontInfo = in.readParcelable(Font.class.getClassLoader());
		// The boolean travels as one byte, 1 for true and 0 for false, matching writeByte in
		// writeToParcel.
		mShownState_ShowDate = in.readByte() != 0;
		
		mDigitalClockPreviewInfo = in.readParcelable(DigitalClockPreviewInfo.class.getClassLoader());
		mColorTables = in.readParcelable(ColorTables.class.getClassLoader());
		mImageLayers = in.createTypedArrayList(ImageLayer.CREATOR);
		mSelectedAttributes = in.createStringArrayList();
		mPreviewVersion = in.readFloat();
		mDualClock = in.readString();
		mDescription = in.readString();
	}

	public static final Creator<SettingsClockPreviewInfo> CREATOR = new Creator<SettingsClockPreviewInfo>() {
		@Override
		public SettingsClockPreviewInfo createFromParcel(Parcel in) {
			return new SettingsClockPreviewInfo(in);
		}

		@Override
		public SettingsClockPreviewInfo[] newArray(int size) {
			return new SettingsClockPreviewInfo[size];
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This locks the instance, as the synchronized accessors do, so parcel writes and
		// setters exclude each other.
		synchronized (this) {
			dest.writeString(mClockPreviewType);
			dest.writeString(mSelectedClockType);
			dest.writeParcelable(mBGInfo, flags);
			dest.writeParcelable(mDateButtonsInfo, flags);
			
			dest.writeParcelable(mDateButtonImgInfo, 	flags);
			dest.writeParcelable(mComplicationImages, 	flags);
			dest.writeParcelable(mComplicationBGsInfo, 	flags);
			
			dest.writeParcelable(mDialsInfo, flags);
			dest.writeParcelable(mClockHandsInfo, flags);
			dest.writeTypedList(mSelectedComplicationList);
			
			dest.writeTypedList(mClockExtraInfoList);
			
			dest.writeParcelable(mFontInfo, flags);
			dest.writeByte((byte) (mShownState_ShowDate ? 1 : 0));
			
			dest.writeParcelable(mDigitalClockPreviewInfo, flags);
			dest.writeParcelable(mColorTables, flags);
			dest.writeTypedList(mImageLayers);
			dest.writeStringList(mSelectedAttributes);
			dest.writeFloat(mPreviewVersion);
			dest.writeString(mDualClock);
			dest.writeString(mDescription);
		}
	}
	
// Get Data
	public synchronized String getClockPreviewType() {
	    return mClockPreviewType;
	}
// Set Data
	public synchronized void setClockPreviewType(String clockPreviewType) {
	    mClockPreviewType = clockPreviewType;
	}

	public synchronized void setDefaultClockPreviewType() {
		mClockPreviewType = CLOCK_PREVIEW_TYPE_ANALOG;
	}

// Get Data
	public synchronized String getSelectedClockType() {
	    return mSelectedClockType;
	}

// Set Data
	public synchronized void setSelectedClockType(String selectedClockType) {
	    mSelectedClockType = selectedClockType;
	}

//Get Data
	public synchronized Background getBGInfo() {
	    return mBGInfo;
	}

	public synchronized DateButtons getDateButtonsInfo() {
		return mDateButtonsInfo;
	}

	public synchronized DateButtonImgInfo getDateButtonImgInfo() {
		return mDateButtonImgInfo;
	}

	public synchronized ComplicationImages getComplicationImages() {
		return mComplicationImages;
	}

	public synchronized ComplicationBGs getComplicationBGsInfo() {
		return mComplicationBGsInfo;
	}

	public synchronized Dials getDialsInfo() {
		return mDialsInfo;
	}

	public synchronized ClockHands getClockHandsInfo() {
		return mClockHandsInfo;
	}

	public synchronized ArrayList<Complication> getSelectedComplicationList() {
		return mSelectedComplicationList;
	}
	
	public synchronized ArrayList<ClockExtraInfo> getClockExtraInfoList() {
		return mClockExtraInfoList;
	}

	/**
	 * Looks up the image for complication id under the date button currently selected in the
	 * background info; returns null when no complication image data is held.
	 */
	public synchronized String getCurrentComplicationImageFile(String id) {
		String ret = null;

		if (mComplicationImages != null)
			ret = mComplicationImages.getComplicationImage(id, mBGInfo.getSelectedDateButtonId());

		return ret;
	}

	/**
	 * Returns every image file listed for the complication id, or null when no complication image
	 * data is held.
	 */
	public synchronized ArrayList<String> getAllComplicationImageFiles(String id) {
		ArrayList<String> ret = null;

		if (mComplicationImages != null)
			ret = mComplicationImages.getAllComplicationImage(id);

		return ret;
	}

	/**
	 * Returns the first complication whose location equals the argument, or null if none matches;
	 * the list is expected to be non-null.
	 */
	public synchronized Complication getCurrentComplication(String location) {
		for (Complication complication : mSelectedComplicationList) {
			if (complication.getLocation().equals(location))
				return complication;
		}

		return null;
	}
	
	public synchronized DigitalClockPreviewInfo getDigitalClockPreviewInfo() {
		return this.mDigitalClockPreviewInfo;
	}
	
	public synchronized ColorTables getColorTable() {
		return mColorTables;
	}
	
	public synchronized ArrayList<String> getSelectedAttributes() {
		return this.mSelectedAttributes;
	}
	
	public synchronized ArrayList<ImageLayer> getImageLayers() {
		return this.mImageLayers;
	}

	/**  This method updates the complication at the given location with a new complication ID.
	 */
	public synchronized void updateComplication(String location, String newId) {
		// A null list leaves nothing to update.
		if (mSelectedComplicationList == null) {
			return;
		}

		// The loop does not stop at the first match, so every complication that shares the
		// location receives newId.
		for (Complication complication : mSelectedComplicationList) {
			if (complication.getLocation().equals(location)) {
				complication.setID(newId);
			}
		}
	}
	
	public synchronized Font getFontInfo() {
		return mFontInfo;
	}
	
	public synchronized boolean getShownState_ShowDate() {
		return this.mShownState_ShowDate;
	}

	public synchronized void setShownState_ShowDate(boolean newShownState) {
		mShownState_ShowDate = newShownState;
	}
	
	public synchronized float getPreviewVersion() {
		return this.mPreviewVersion;
	}
	
	public synchronized void setPreviewVersion(float newPreviewVersion) {
		this.mPreviewVersion = newPreviewVersion;
	}
	
	/**
	 * Appends without checking for an existing entry at that location, so two complications can
	 * share one location; getCurrentComplication then returns the earlier one.
	 */
	public synchronized void addComplication(String location, String imageComplicationId) {
		Complication newComplication = new Complication(location, imageComplicationId);
		this.mSelectedComplicationList.add(newComplication);
	}

	/**
	 * Builds a ClockExtraInfo from the arguments and appends it; duplicates are not filtered.
	 */
	public synchronized void addClockExtraInfo(
			String id,
			String packageName,
			String displayName,
			String imageFileName,
			String targetBG,
			String targetLocation,
			ArrayList<String> displayLocations){
		ClockExtraInfo clockExtraInfo = new ClockExtraInfo(id, packageName, displayName, imageFileName, targetBG, targetLocation, displayLocations);
		this.mClockExtraInfoList.add(clockExtraInfo);
	}
	
	public synchronized void addImageLayer(ImageLayer imageLayer) {
		this.mImageLayers.add(imageLayer);
	}
	
	/**
	 * Keeps the attribute list free of duplicates in first-insertion order: adding "a", "b", "a"
	 * leaves ["a", "b"].
	 */
	public synchronized void addSelectedAttribute(String attribute) {
		if (this.mSelectedAttributes.contains(attribute) == false) {
			this.mSelectedAttributes.add(attribute);
		}
	}

	public synchronized String getDualClock() {
		return this.mDualClock;
	}

	public synchronized void setDualClock(String dualClock) {
		mDualClock = dualClock;
	}

	public synchronized String getDescription() {
		return this.mDescription;
	}

	public synchronized void setDescription(String description) {
		mDescription = description;
	}

	/**
	 * Resets every part except the preview type, the selected clock type and the description.
	 * Sub-objects and the complication and extra-info lists are replaced with new empty ones, and
	 * image layers and attributes are emptied in place. Show-date becomes false, the version 1.0
	 * and the dual clock null.
	 */
	public synchronized void clearAllInfoData() {
		clearBGInfo();
		clearDateButtonsInfo();
		clearDateButtonImgInfo();
		clearComplicationImages();
		clearComplicationBGsInfo();
		clearDialsInfo();
		clearClockHandsInfo();
		clearFontInfo();
		clearComplicationList();
		clearClockExtraInfoList();
		clearShowDateInfo();
		clearDigitalClockPreviewInfo();
		clearColorTable();
		clearImageLayer();
		clearSelectedAttributes();
		clearPreviewVersion();
		clearDualClock();
	}

	public synchronized void clearBGInfo() {
		mBGInfo = null;
		mBGInfo = new Background();
	}

	public synchronized void clearDateButtonsInfo() {
		mDateButtonsInfo = null;
		mDateButtonsInfo = new DateButtons();
	}

	public synchronized void clearDateButtonImgInfo() {
		mDateButtonImgInfo = null;
		mDateButtonImgInfo = new DateButtonImgInfo();
	}

	public synchronized void clearComplicationImages() {
		mComplicationImages = null;
		mComplicationImages = new ComplicationImages();
	}

	public synchronized void clearComplicationBGsInfo() {
		mComplicationBGsInfo = null;
		mComplicationBGsInfo = new ComplicationBGs();
	}

	public synchronized void clearDialsInfo() {
		mDialsInfo = null;
		mDialsInfo = new Dials();
	}

	public synchronized void clearClockHandsInfo() {
		mClockHandsInfo = new ClockHands();
	}

	public synchronized void clearFontInfo() {
		mFontInfo = null;
		mFontInfo = new Font();
	}
	
	/**
	 * Replaces the list with a new one, so a list obtained earlier from
	 * getSelectedComplicationList keeps its old entries.
	 */
	public synchronized void clearComplicationList() {
		mSelectedComplicationList = null;
		mSelectedComplicationList = new ArrayList<Complication>();
	}
	
	public synchronized void clearClockExtraInfoList() {
		mClockExtraInfoList = null;
		mClockExtraInfoList = new ArrayList<ClockExtraInfo>();
	}
	
	public synchronized void clearShowDateInfo() {
		mShownState_ShowDate = false;
	}
	
	public synchronized void clearDigitalClockPreviewInfo() {
		mDigitalClockPreviewInfo = null;
		mDigitalClockPreviewInfo = new DigitalClockPreviewInfo();
	}
	
	public synchronized void clearColorTable() {
		mColorTables = null;
		mColorTables = new ColorTables();
	}
	
	/**
	 * Empties the existing list in place, so a list obtained earlier from getImageLayers is
	 * emptied as well; clearSelectedAttributes does the same for its list.
	 */
	public synchronized void clearImageLayer() {
		this.mImageLayers.clear();
	}
	
	public synchronized void clearSelectedAttributes() {
		this.mSelectedAttributes.clear();
	}
	
	public synchronized void clearPreviewVersion() {
		this.mPreviewVersion = 1.0f;
	}
	
	public synchronized void clearDualClock() {
		mDualClock = null;
	}

	public synchronized void clearDescription() {
		mDescription = null;
	}

	/**
	 * Rebuilds the selected attribute list from scratch, then walks each settings item's selected
	 * selections. Each target with a non-null attribute is added once, and for colour-picking
	 * backgrounds the chosen colours are copied into the colour table. The method does not lock
	 * the instance itself; each synchronized call it makes takes the lock separately.
	 */
	public void updateSelectionResult(ArrayList<SettingsItemInfo> mSettingsItemList) {
		clearSelectedAttributes();

		for (SettingsItemInfo settingsItem : mSettingsItemList) {
			// Items with no selections, or with nothing selected, are skipped.
			ArrayList<ISelection> selectedList = settingsItem.getSelections() == null ? null : settingsItem.getSelections().getSelected();
			if (selectedList == null) continue;
			for (ISelection selected : selectedList) { // here get the selected selection
				ArrayList<Target> targets = selected.getTargets();
				if (targets == null) continue;
				for (Target target : targets) { // and here get the targets of that selection
					if (target.getAttribute() == null) continue;
					addSelectedAttribute(target.getAttribute());
				}
				
				// The colour step runs only when both the selection and its container are the
				// colour-picking background kinds.
				if (selected instanceof ColorPickingBackgroundSelection && settingsItem.getSelections() instanceof ColorPickingBackgroundSelections) {
					int[] colors = ((ColorPickingBackgroundSelection)selected).getColors();
					ColorPickingBackgroundSelections colorPickingSelections = (ColorPickingBackgroundSelections) settingsItem.getSelections();
					ArrayList<String> colorNames = colorPickingSelections.getColorNames();
					// Each colour name maps to a position in the chosen colour array: if
					// getColorIndex("accent") returns 2 and colors is {a, b, c}, the table entry
					// "accent" becomes c.
					for (String colorName : colorNames) {
						int colorIndex = colorPickingSelections.getColorIndex(colorName);
						int newColor = colors[colorIndex];
						getColorTable().updateColor(colorName, newColor);
					}
				}
			}
		}
	}
	
	/**
	 * Rebuilds the selected attribute list from one sampler page, whose map keys are matched
	 * without regard to case against settings item names. An entry that carries a selection
	 * contributes the attributes of that selection's targets. An entry without a selection may
	 * instead put its background path at the front of the selected background list.
	 */
	public void updateSelectionResultWithSampler(ArrayList<SettingsItemInfo> mSettingsItemList, ClockSampler sampler, int pageIndex) {
		clearSelectedAttributes();
		
		HashMap<String, ClockSamplerData> sampleMap = sampler.getSamplerInfoListItem(pageIndex);
		ISelection selection;
		for (String colorName : sampleMap.keySet()) {
			ClockSamplerData data = sampleMap.get(colorName);
			if (data == null) continue;
			selection = data.getSelection();
			if (selection != null) {
				selection = data.getSelection();
				// Every settings item whose name matches contributes its targets, not only the
				// first.
				for (int j=0; j<mSettingsItemList.size(); j++) {
	                if (mSettingsItemList.get(j).getName() != null && mSettingsItemList.get(j).getSelections() != null) {
	                    if (mSettingsItemList.get(j).getName().equalsIgnoreCase(colorName)) {
	                        ArrayList<Target> targetInfos = mSettingsItemList.get(j).getSelections().getTargetsBySelection(selection);
	                        
	                        if (targetInfos != null) {
		        						for (Target target : targetInfos) { // and here get the targets of that selection
		        							if (target.getAttribute() == null) continue;
		        							addSelectedAttribute(target.getAttribute());
		        						}
	                        }
	                    }
	                }
	            }
			} else if (mBGInfo != null && mBGInfo.getAllBGList() != null) {
				ArrayList<String> selectedBGList = mBGInfo.getSelectedBGList();
				 
				if (data.getBgComplication() != null) {
					String selectedBGPath = data.getBgComplication().getSelectedBGPath();
					// Inserting at index 0 puts this path ahead of earlier choices: a list [b1,
					// b2] becomes [p, b1, b2], which is then stored back on the background info.
					selectedBGList.add(0, selectedBGPath);
					mBGInfo.setSelectedBGList(selectedBGList);
				}
			} else {
				// An entry with neither a selection nor a BG list is skipped; the remaining
				// entries are still processed.
				continue;
			}
		}
	}
}
