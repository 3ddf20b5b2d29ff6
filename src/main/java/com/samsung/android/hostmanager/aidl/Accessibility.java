/*
 * Carries a set of accessibility settings across process boundaries as a Parcelable. Most settings
 * are plain strings, three are pairs of an int and a string list, and two are nested Parcelables.
 * writeToParcel and the Parcel constructor, which CREATOR reaches, must handle the fields in the
 * same sequence. That sequence differs from the declaration order: the sound and vibration
 * feedback strings come after the two-finger triple tap group, and the two nested objects come
 * last. Getters and setters read and replace single fields with no validation or copying.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Instances are mutable and keep caller-supplied references as given, so a list passed to the
 * constructor or a setter is the same list the getter later returns, and changes to it show
 * through.
 */
public class Accessibility implements Parcelable{
    /**
     * These two feedback strings sit near the end of the parcel, after the two-finger triple tap
     * strings, not at the place their declaration suggests.
     */
    private String mSoundFeedback;
    private String mVibrationFeedback;
    /**
     * Nested Parcelables; either may be null, since writeParcelable records a null marker and
     * readParcelable then returns null.
     */
    private SwipeUpOrDown mSwipeUpOrDown;
    private ColorLens mColorLens;
    private String mVoiceAssistant;
    private String mTutorial;
    private String mVolume;
    private String mUsageHints;
    private String mDarkScreen;
    private String mTTSLanguageName;
    private String mTTSLanguageType;
    /**
     * Each of the three int fields next to a string list is stored apart from it, and nothing in
     * this class checks that it falls within that list's bounds, so an index of 5 with a
     * three-entry list passes through unchanged.
     */
    private int mTTSSpeechRateIndex;
    private ArrayList<String> mTTSSpeechRateList;
    private String mVibrationWatch;
    private int mVibrationWatchTypeIndex;
    private ArrayList<String> mVibrationWatchTypeList;
    private String mZoom;
    private String mGreyscale;
    private String mNegativeColors;
    private String mMuteAllSounds;
    private String mMonoAudio;
    private String mNotificationReminderEnabled;
    private String mNotificationReminderVibrate;
    private int mNotificationReminderIntervalIndex;
    private ArrayList<String> mNotificationReminderIntervalList;
    private String mTwoFingerTripleTapEnabled;
    private String mAccessibilityInTwoFingerTripleTap;
    private String mVoiceAssistantInTwoFingerTripleTap;
    private String mDarkScreenInTwoFingerTripleTap;
    private String mGreyscaleInTwoFingerTripleTap;
    private String mNegativeColorsInTwoFingerTripleTap;
    /**
     * The Parcel framework uses this to rebuild single instances and arrays; unparceling finds it
     * by this public static final field named CREATOR.
     */
    public static final Creator<Accessibility> CREATOR = new Creator<Accessibility>() {
        @Override
        public Accessibility createFromParcel(Parcel in) {
        // Delegates to the protected Parcel constructor, which reads the fields in writeToParcel's
        // order.
        return new Accessibility(in);
    }

    @Override
    public Accessibility[] newArray(int size) {
        // Returns an array of the requested size whose slots are all null.
        return new Accessibility[size];
        }
    };

    /**
     * Reads values in exactly the order writeToParcel wrote them. A parcel holds no field names,
     * so adding, removing or reordering one read without the same change in writeToParcel shifts
     * every later value, for example making a string read consume an int's bytes.
     */
    protected Accessibility(Parcel in) {
        mVoiceAssistant = in.readString();
        mTutorial = in.readString();
        mVolume = in.readString();
        mUsageHints = in.readString();
        mDarkScreen = in.readString();
        mTTSLanguageName = in.readString();
        mTTSLanguageType = in.readString();
        // The int written between two strings must be read with readInt here; reading it as
        // anything else would misalign every later field.
        mTTSSpeechRateIndex = in.readInt();
        // createStringArrayList returns null when writeStringList was given null, so a null list
        // comes back as null, not as an empty list.
        mTTSSpeechRateList = in.createStringArrayList();
        mVibrationWatch = in.readString();
        mVibrationWatchTypeIndex = in.readInt();
        mVibrationWatchTypeList = in.createStringArrayList();
        mZoom = in.readString();
        mGreyscale = in.readString();
        mNegativeColors = in.readString();
        mMuteAllSounds = in.readString();
        mMonoAudio = in.readString();
        mNotificationReminderEnabled = in.readString();
        mNotificationReminderVibrate = in.readString();
        mNotificationReminderIntervalIndex = in.readInt();
        mNotificationReminderIntervalList = in.createStringArrayList();
        mTwoFingerTripleTapEnabled = in.readString();
        mAccessibilityInTwoFingerTripleTap = in.readString();
        mVoiceAssistantInTwoFingerTripleTap = in.readString();
        mDarkScreenInTwoFingerTripleTap = in.readString();
        mGreyscaleInTwoFingerTripleTap = in.readString();
        mNegativeColorsInTwoFingerTripleTap = in.readString();
        // These two reads follow the last two-finger triple tap string to match the write order,
        // not the declaration order.
        mSoundFeedback = in.readString();
        mVibrationFeedback = in.readString();
        // Uses the nested class's own class loader so the Parcelable can be resolved in processes
        // where the default loader cannot find it.
        mSwipeUpOrDown = in.readParcelable(SwipeUpOrDown.class.getClassLoader());
        mColorLens = in.readParcelable(ColorLens.class.getClassLoader());
    }

    public String getSoundFeedback() {
        return mSoundFeedback;
    }

    public void setSoundFeedback(String soundFeedback) {
        this.mSoundFeedback = soundFeedback;
    }

    public String getVibrationFeedback() {
        return mVibrationFeedback;
    }

    public void setVibrationFeedback(String vibrationFeedback) {
        this.mVibrationFeedback = vibrationFeedback;
    }

    public SwipeUpOrDown getSwipeUpOrDown() {
        return mSwipeUpOrDown;
    }

    /**
     * Keeps the given object without copying; null is accepted and passes through the parcel as
     * null.
     */
    public void setSwipeUpOrDown(SwipeUpOrDown swipeUpOrDown) {
        this.mSwipeUpOrDown = swipeUpOrDown;
    }

    public ColorLens getColorLens() {
        return mColorLens;
    }

    public void setColorLens(ColorLens colorLens) {
        this.mColorLens = colorLens;
    }

    /**
     * Assigns every field straight from its argument with no null checks; the argument order here
     * matches neither the declaration order nor the parcel order, so callers must follow this
     * signature exactly.
     */
    public Accessibility(String voiceAssistant, String tutorial, String voice, String usageHints,
                         String darkScreen, String TTSLanguageName, String TTSLanguageType,
                         int TTSSpeechRateIndex, ArrayList<String> TTSSpeechRateList,
                         String vibrationWatch, int vibrationWatchTypeIndex,
                         ArrayList<String> vibrationWatchTypeList, String zoom,
                         String greyscale, String negativeColors, String muteAllSounds,
                         String monoAudio, String notificationReminderEnabled,
                         String notificationReminderVibrate, int notificationReminderIntervalIndex,
                         ArrayList<String> notificationReminderIntervalList,
                         String twoFingerTripleTapEnabled, String accessibilityInTwoFingerTripleTap,
                         String voiceAssistantInTwoFingerTripleTap, String darkScreenInTwoFingerTripleTap,
                         String greyscaleInTwoFingerTripleTap, String negativeColorsInTwoFingerTripleTap,
                         SwipeUpOrDown swipeUpOrDown, ColorLens colorLens, String soundFeedback,
                         String vibartionFeedback) {
        this.mVoiceAssistant = voiceAssistant;
        this.mTutorial = tutorial;
        // The parameter named voice is stored as the value getVolume returns.
        this.mVolume = voice;
        this.mUsageHints = usageHints;
        this.mDarkScreen = darkScreen;
        this.mTTSLanguageName = TTSLanguageName;
        this.mTTSLanguageType = TTSLanguageType;
        this.mTTSSpeechRateIndex = TTSSpeechRateIndex;
        // The list reference is kept, not copied, so later changes by the caller appear in this
        // object and in anything it writes to a parcel afterwards.
        this.mTTSSpeechRateList = TTSSpeechRateList;
        this.mVibrationWatch = vibrationWatch;
        this.mVibrationWatchTypeIndex = vibrationWatchTypeIndex;
        this.mVibrationWatchTypeList = vibrationWatchTypeList;
        this.mZoom = zoom;
        this.mGreyscale = greyscale;
        this.mNegativeColors = negativeColors;
        this.mMuteAllSounds = muteAllSounds;
        this.mMonoAudio = monoAudio;
        this.mNotificationReminderEnabled = notificationReminderEnabled;
        this.mNotificationReminderVibrate = notificationReminderVibrate;
        this.mNotificationReminderIntervalIndex = notificationReminderIntervalIndex;
        this.mNotificationReminderIntervalList = notificationReminderIntervalList;
        this.mTwoFingerTripleTapEnabled = twoFingerTripleTapEnabled;
        this.mAccessibilityInTwoFingerTripleTap = accessibilityInTwoFingerTripleTap;
        this.mVoiceAssistantInTwoFingerTripleTap = voiceAssistantInTwoFingerTripleTap;
        this.mDarkScreenInTwoFingerTripleTap = darkScreenInTwoFingerTripleTap;
        this.mGreyscaleInTwoFingerTripleTap = greyscaleInTwoFingerTripleTap;
        this.mNegativeColorsInTwoFingerTripleTap = negativeColorsInTwoFingerTripleTap;
        this.mSwipeUpOrDown = swipeUpOrDown;
        this.mColorLens = colorLens;
        this.mSoundFeedback = soundFeedback;
        this.mVibrationFeedback = vibartionFeedback;
    }

    public String getVoiceAssistant() {
        return mVoiceAssistant;
    }

    public void setVoiceAssistant(String voiceAssistant) {
        this.mVoiceAssistant = voiceAssistant;
    }

    public String getTutorial() {
        return mTutorial;
    }

    public void setTutorial(String tutorial) {
        this.mTutorial = tutorial;
    }

    public String getVolume() {
        return mVolume;
    }

    public void setVolume(String volume) {
        this.mVolume = volume;
    }

    public String getUsageHints() {
        return mUsageHints;
    }

    public void setUsageHints(String usageHints) {
        this.mUsageHints = usageHints;
    }

    public String getDarkScreen() {
        return mDarkScreen;
    }

    public void setDarkScreen(String darkScreen) {
        this.mDarkScreen = darkScreen;
    }

    public String getTTSLanguageName() {
        return mTTSLanguageName;
    }

    public void setTTSLanguageName(String TTSLanguageName) {
        this.mTTSLanguageName = TTSLanguageName;
    }

    public String getTTSLanguageType() {
        return mTTSLanguageType;
    }

    public void setTTSLanguageType(String ttsLanguageType) {
        this.mTTSLanguageType = ttsLanguageType;
    }

    public int getTTSSpeechRateIndex() {
        return mTTSSpeechRateIndex;
    }

    public void setTTSSpeechRateIndex(int ttsSpeechRateIndex) {
        this.mTTSSpeechRateIndex = ttsSpeechRateIndex;
    }

    /**
     * Returns the stored list itself, so a caller who edits it changes what writeToParcel will
     * send.
     */
    public ArrayList<String> getTTSSpeechRateList() {
        return mTTSSpeechRateList;
    }

    /**
     * Only the list reference is replaced; the matching index field is not adjusted, so an index
     * valid for the old list may point past the end of the new one.
     */
    public void setTTSSpeechRateList(ArrayList<String> ttsSpeechRateList) {
        this.mTTSSpeechRateList = ttsSpeechRateList;
    }

    public String getVibrationWatch() {
        return mVibrationWatch;
    }

    public void setVibrationWatch(String vibrationWatch) {
        this.mVibrationWatch = vibrationWatch;
    }

    public int getVibrationWatchTypeIndex() {
        return mVibrationWatchTypeIndex;
    }

    public void setVibrationWatchTypeIndex(int vibrationWatchTypeIndex) {
        this.mVibrationWatchTypeIndex = vibrationWatchTypeIndex;
    }

    public ArrayList<String> getVibrationWatchTypeList() {
        return mVibrationWatchTypeList;
    }

    public void setVibrationWatchTypeList(ArrayList<String> vibrationWatchTypeList) {
        this.mVibrationWatchTypeList = vibrationWatchTypeList;
    }

    public String getZoom() {
        return mZoom;
    }

    public void setZoom(String zoom) {
        this.mZoom = zoom;
    }

    public String getGreyscale() {
        return mGreyscale;
    }

    public void setGreyscale(String greyscale) {
        this.mGreyscale = greyscale;
    }

    public String getNegativeColors() {
        return mNegativeColors;
    }

    public void setNegativeColors(String negativeColors) {
        this.mNegativeColors = negativeColors;
    }

    public String getMuteAllSounds() {
        return mMuteAllSounds;
    }

    public void setMuteAllSounds(String muteAllSounds) {
        this.mMuteAllSounds = muteAllSounds;
    }

    public String getMonoAudio() {
        return mMonoAudio;
    }

    public void setMonoAudio(String monoAudio) {
        this.mMonoAudio = monoAudio;
    }

    public String getNotificationReminderEnabled() {
        return mNotificationReminderEnabled;
    }

    public void setNotificationReminderEnabled(String notificationReminderEnabled) {
        this.mNotificationReminderEnabled = notificationReminderEnabled;
    }

    public String getNotificationReminderVibrate() {
        return mNotificationReminderVibrate;
    }

    public void setNotificationReminderVibrate(String notificationReminderVibrate) {
        this.mNotificationReminderVibrate = notificationReminderVibrate;
    }

    public int getNotificationReminderIntervalIndex() {
        return mNotificationReminderIntervalIndex;
    }

    public void setNotificationReminderIntervalIndex(int notificationReminderIntervalIndex) {
        this.mNotificationReminderIntervalIndex = notificationReminderIntervalIndex;
    }

    public ArrayList<String> getNotificationReminderIntervalList() {
        return mNotificationReminderIntervalList;
    }

    public void setNotificationReminderIntervalList(ArrayList<String> notificationReminderIntervalList) {
        this.mNotificationReminderIntervalList = notificationReminderIntervalList;
    }

    public String getTwoFingerTripleTapEnabled() {
        return mTwoFingerTripleTapEnabled;
    }

    public void setTwoFingerTripleTapEnabled(
            String twoFingerTripleTapEnabled) {
        this.mTwoFingerTripleTapEnabled = twoFingerTripleTapEnabled;
    }

    public String getAccessibilityInTwoFingerTripleTap() {
        return mAccessibilityInTwoFingerTripleTap;
    }

    public void setAccessibilityInTwoFingerTripleTap(
            String accessibilityInTwoFingerTripleTap) {
        this.mAccessibilityInTwoFingerTripleTap = accessibilityInTwoFingerTripleTap;
    }

    public String getVoiceAssistantInTwoFingerTripleTap() {
        return mVoiceAssistantInTwoFingerTripleTap;
    }

    public void setVoiceAssistantInTwoFingerTripleTap(
            String voiceAssistantInTwoFingerTripleTap) {
        this.mVoiceAssistantInTwoFingerTripleTap = voiceAssistantInTwoFingerTripleTap;
    }

    public String getDarkScreenInTwoFingerTripleTap() {
        return mDarkScreenInTwoFingerTripleTap;
    }

    public void setDarkScreenInTwoFingerTripleTap(
            String darkScreenInTwoFingerTripleTap) {
        this.mDarkScreenInTwoFingerTripleTap = darkScreenInTwoFingerTripleTap;
    }

    public String getGreyscaleInTwoFingerTripleTap() {
        return mGreyscaleInTwoFingerTripleTap;
    }

    public void setGreyscaleInTwoFingerTripleTap(
            String greyscaleInTwoFingerTripleTap) {
        this.mGreyscaleInTwoFingerTripleTap = greyscaleInTwoFingerTripleTap;
    }

    public String getNegativeColorsInTwoFingerTripleTap() {
        return mNegativeColorsInTwoFingerTripleTap;
    }

    public void setNegativeColorsInTwoFingerTripleTap(
            String negativeColorsInTwoFingerTripleTap) {
        this.mNegativeColorsInTwoFingerTripleTap = negativeColorsInTwoFingerTripleTap;
    }

    /**
     * Writes fields in the sequence the Parcel constructor reads them, so any field added here
     * needs its read at the matching position there; the flags argument is passed on only to the
     * two nested Parcelables.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mVoiceAssistant);
        parcel.writeString(mTutorial);
        parcel.writeString(mVolume);
        parcel.writeString(mUsageHints);
        parcel.writeString(mDarkScreen);
        parcel.writeString(mTTSLanguageName);
        parcel.writeString(mTTSLanguageType);
        parcel.writeInt(mTTSSpeechRateIndex);
        // writeStringList writes the size first, or -1 for a null list, and createStringArrayList
        // relies on that on the reading side.
        parcel.writeStringList(mTTSSpeechRateList);
        parcel.writeString(mVibrationWatch);
        parcel.writeInt(mVibrationWatchTypeIndex);
        parcel.writeStringList(mVibrationWatchTypeList);
        parcel.writeString(mZoom);
        parcel.writeString(mGreyscale);
        parcel.writeString(mNegativeColors);
        parcel.writeString(mMuteAllSounds);
        parcel.writeString(mMonoAudio);
        parcel.writeString(mNotificationReminderEnabled);
        parcel.writeString(mNotificationReminderVibrate);
        // The third int-then-list pair, written in the same int-before-list order as the other two
        // so that reading stays aligned.
        parcel.writeInt(mNotificationReminderIntervalIndex);
        parcel.writeStringList(mNotificationReminderIntervalList);
        parcel.writeString(mTwoFingerTripleTapEnabled);
        parcel.writeString(mAccessibilityInTwoFingerTripleTap);
        parcel.writeString(mVoiceAssistantInTwoFingerTripleTap);
        parcel.writeString(mDarkScreenInTwoFingerTripleTap);
        parcel.writeString(mGreyscaleInTwoFingerTripleTap);
        parcel.writeString(mNegativeColorsInTwoFingerTripleTap);
        // The feedback strings go here, after the two-finger group, matching the reads placed
        // after mNegativeColorsInTwoFingerTripleTap in the constructor.
        parcel.writeString(mSoundFeedback);
        parcel.writeString(mVibrationFeedback);
        // Written last, after the feedback strings, to match the two readParcelable calls at the
        // end of the constructor.
        parcel.writeParcelable(mSwipeUpOrDown, i);
        parcel.writeParcelable(mColorLens, i);
    }

    /**
     * Zero declares that the parcel written by this class carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
