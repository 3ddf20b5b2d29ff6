/*
 * Holds one snapshot of keyboard settings and carries it across Android Parcel boundaries. The
 * snapshot has a keyboard list, an input-language list, a downloaded-language list, handwriting
 * and keytap-sound objects, and eight boolean flags. The public constructor or the setters fill
 * the fields. writeToParcel flattens them in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Getters and setters hand over the stored
 * references directly, so a list obtained from a getter is the instance's own list.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SamsungKeyboard implements Parcelable {
    private KeyboardList mKeyboardList;
    /**
     * Sent with writeTypedList and rebuilt with createTypedArrayList(InputLanguages.CREATOR), so
     * the elements must be InputLanguages instances; a null list round-trips as null.
     */
    private ArrayList<InputLanguages> inputLanguageList;
    /**
     * Rebuilt with Keyboard.CREATOR, so the elements must be Keyboard instances, even though the
     * field's name speaks of languages.
     */
    private ArrayList<Keyboard> downloadedLanguageList;
    private HandWriting mHandWriting;
    /**
     * Each boolean flag travels as a single byte, 1 for true and 0 for false.
     */
    private boolean mPredictiveText;
    private boolean mAutoSpacing;
    private boolean mAutoCapital;
    private boolean mAutoPunctuate;
    private KeytapSound mKeytapSound;
    private boolean mKeytapVibration;
    private boolean mResetSetting;
    private boolean mResetData;

    /**
     * Stores every argument as given; the two lists are kept by reference, so later changes the
     * caller makes to them show through this object.
     */
    public SamsungKeyboard(KeyboardList keyboardList, ArrayList<InputLanguages> inputLanguageList, ArrayList<Keyboard> downloadedLanguageList, HandWriting writing, boolean predictiveText, boolean autoSpacing, boolean autoCapital, boolean autoPunctuate, KeytapSound sound, boolean keytapVibration, boolean resetSetting, boolean resetData) {
        this.mKeyboardList = keyboardList;
        this.inputLanguageList = inputLanguageList;
        this.downloadedLanguageList = downloadedLanguageList;
        this.mHandWriting = writing;
        this.mPredictiveText = predictiveText;
        this.mAutoSpacing = autoSpacing;
        this.mAutoCapital = autoCapital;
        this.mAutoPunctuate = autoPunctuate;
        this.mKeytapSound = sound;
        this.mKeytapVibration = keytapVibration;
        this.mResetSetting = resetSetting;
        this.mResetData = resetData;
    }

    /**
     * Reads fields strictly in the order writeToParcel writes them; a Parcel is positional, so one
     * mismatch shifts every later field. Each nested Parcelable is read with its own class's class
     * loader so its CREATOR can be found.
     */
    protected SamsungKeyboard(Parcel in) {
        this.mKeyboardList = (KeyboardList)in.readParcelable(KeyboardList.class.getClassLoader());
        this.inputLanguageList = in.createTypedArrayList(InputLanguages.CREATOR);
        this.downloadedLanguageList = in.createTypedArrayList(Keyboard.CREATOR);
        this.mHandWriting = (HandWriting)in.readParcelable(HandWriting.class.getClassLoader());
        // Any nonzero byte reads as true, so 1 written by writeToParcel becomes true and 0 becomes
        // false.
        this.mPredictiveText = in.readByte() != 0;
        this.mAutoSpacing = in.readByte() != 0;
        this.mAutoCapital = in.readByte() != 0;
        this.mAutoPunctuate = in.readByte() != 0;
        // The keytap sound sits between the four auto flags and the last three flags, matching its
        // place in writeToParcel.
        this.mKeytapSound = (KeytapSound)in.readParcelable(KeytapSound.class.getClassLoader());
        this.mKeytapVibration = in.readByte() != 0;
        this.mResetSetting = in.readByte() != 0;
        this.mResetData = in.readByte() != 0;
    }

    public KeyboardList getKeyboardList() {
        return this.mKeyboardList;
    }

    public void setKeyboardList(KeyboardList keyboardList) {
        this.mKeyboardList = keyboardList;
    }

    public ArrayList<InputLanguages> getInputLanguageList() {
        return this.inputLanguageList;
    }

    public void setInputLanguageList(ArrayList<InputLanguages> inputLanguageList) {
        this.inputLanguageList = inputLanguageList;
    }

    public ArrayList<Keyboard> getDownloadedLanguageList() {
        return this.downloadedLanguageList;
    }

    public void setDownloadedLanguageList(ArrayList<Keyboard> downloadedLanguageList) {
        this.downloadedLanguageList = downloadedLanguageList;
    }

    public HandWriting getHandWriting() {
        return this.mHandWriting;
    }

    public void setHandWriting(HandWriting handWriting) {
        this.mHandWriting = handWriting;
    }

    public boolean isPredictiveText() {
        return this.mPredictiveText;
    }

    public void setPredictiveText(boolean predictiveText) {
        this.mPredictiveText = predictiveText;
    }

    public boolean isAutoSpacing() {
        return this.mAutoSpacing;
    }

    public void setAutoSpacing(boolean autoSpacing) {
        this.mAutoSpacing = autoSpacing;
    }

    public boolean isAutoCapital() {
        return this.mAutoCapital;
    }

    public void setAutoCapital(boolean autoCapital) {
        this.mAutoCapital = autoCapital;
    }

    public boolean isAutoPunctuate() {
        return this.mAutoPunctuate;
    }

    public void setAutoPunctuate(boolean autoPunctuate) {
        this.mAutoPunctuate = autoPunctuate;
    }

    public KeytapSound getKeytapSound() {
        return this.mKeytapSound;
    }

    public void setKeytapSound(KeytapSound keytapSound) {
        this.mKeytapSound = keytapSound;
    }

    public boolean isKeytapVibration() {
        return this.mKeytapVibration;
    }

    public void setKeytapVibration(boolean keytapVibration) {
        this.mKeytapVibration = keytapVibration;
    }

    public boolean isResetSetting() {
        return this.mResetSetting;
    }

    public void setResetSetting(boolean resetSetting) {
        this.mResetSetting = resetSetting;
    }

    public boolean isResetData() {
        return this.mResetData;
    }

    public void setResetData(boolean resetData) {
        this.mResetData = resetData;
    }

    /**
     * Returns 0 because none of the flattened fields is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is keyboard list, input languages, downloaded languages, handwriting, four
     * flags, keytap sound, then three flags; a new field must be added at the same spot in the
     * Parcel constructor. writeParcelable also records the class name, so a null object
     * round-trips as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mKeyboardList, flags);
        // writeTypedList writes the elements without their class names, which is why the reader
        // has to name the matching CREATOR explicitly.
        dest.writeTypedList(this.inputLanguageList);
        dest.writeTypedList(this.downloadedLanguageList);
        dest.writeParcelable(this.mHandWriting, flags);
        dest.writeByte((byte) (this.mPredictiveText ? 1 : 0));
        dest.writeByte((byte) (this.mAutoSpacing ? 1 : 0));
        dest.writeByte((byte) (this.mAutoCapital ? 1 : 0));
        dest.writeByte((byte) (this.mAutoPunctuate ? 1 : 0));
        dest.writeParcelable(this.mKeytapSound, flags);
        dest.writeByte((byte) (this.mKeytapVibration ? 1 : 0));
        dest.writeByte((byte) (this.mResetSetting ? 1 : 0));
        dest.writeByte((byte) (this.mResetData ? 1 : 0));
    }

    /**
     * The Parcelable framework looks up this static field to rebuild instances. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<SamsungKeyboard> CREATOR = new Parcelable.Creator<SamsungKeyboard>() {
        public SamsungKeyboard createFromParcel(Parcel in) {
            return new SamsungKeyboard(in);
        }

        public SamsungKeyboard[] newArray(int size) {
            return new SamsungKeyboard[size];
        }
    };
}
