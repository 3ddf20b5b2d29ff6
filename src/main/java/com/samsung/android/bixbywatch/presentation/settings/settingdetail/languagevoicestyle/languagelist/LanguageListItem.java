package com.samsung.android.bixbywatch.presentation.settings.settingdetail.languagevoicestyle.languagelist;

import androidx.lifecycle.MutableLiveData;

import com.samsung.android.bixbywatch.entity.BixbyLanguageSpeaking;

/**
 * One row of the language list: the language and whether it is the current one.
 */
public class LanguageListItem {
    private final BixbyLanguageSpeaking.Language language;
    private final MutableLiveData<Boolean> isSelected = new MutableLiveData<>(false);

    public LanguageListItem(BixbyLanguageSpeaking.Language language) {
        this.language = language;
    }

    public BixbyLanguageSpeaking.Language getLanguage() {
        return language;
    }

    public MutableLiveData<Boolean> getIsSelected() {
        return isSelected;
    }
}
