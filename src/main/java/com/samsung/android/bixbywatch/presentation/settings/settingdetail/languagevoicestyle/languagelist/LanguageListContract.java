package com.samsung.android.bixbywatch.presentation.settings.settingdetail.languagevoicestyle.languagelist;

public interface LanguageListContract {
    void updateCurrentLanguage(String language);
}
