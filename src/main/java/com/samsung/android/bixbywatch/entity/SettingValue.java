package com.samsung.android.bixbywatch.entity;

/**
 * Bixby settings kept on the watch: audio data review and the language Bixby speaks.
 */
public class SettingValue {
    private boolean audioDataReview;
    private String language;

    public boolean isAudioDataReview() {
        return audioDataReview;
    }

    public void setAudioDataReview(boolean audioDataReview) {
        this.audioDataReview = audioDataReview;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return "SettingValue{audioDataReview=" + audioDataReview + ", language=" + language + "}";
    }
}
