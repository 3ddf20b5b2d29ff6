package com.samsung.android.bixbywatch.entity;

import java.util.List;

/**
 * The languages that Bixby on the watch can speak.
 */
public class BixbyLanguageSpeaking {
    private List<Language> languages;

    public List<Language> getLanguages() {
        return languages;
    }

    public static class Language {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
