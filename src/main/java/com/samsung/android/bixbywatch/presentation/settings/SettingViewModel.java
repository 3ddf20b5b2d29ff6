package com.samsung.android.bixbywatch.presentation.settings;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.samsung.android.bixbywatch.Injection;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigLocalContract;
import com.samsung.android.bixbywatch.entity.BixbyLanguageSpeaking;
import com.samsung.android.bixbywatch.entity.SettingValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Bixby's language on the watch: the languages of the watch's onboarding answer, and the one that
 * the watch's setting values name.
 */
public class SettingViewModel extends AndroidViewModel {
    private final BixbyConfigLocalContract bixbyConfigRepository;
    private final LiveData<SettingValue> settingValue;

    public SettingViewModel(Application application) {
        super(application);
        bixbyConfigRepository = Injection.provideBixbyConfigRepository();
        settingValue = bixbyConfigRepository.getSettingValue(false);
    }

    public List<BixbyLanguageSpeaking.Language> getLanguageList() {
        BixbyLanguageSpeaking languageSpeaking = bixbyConfigRepository.getLanguageSpeaking();
        return languageSpeaking == null || languageSpeaking.getLanguages() == null
                ? new ArrayList<>() : languageSpeaking.getLanguages();
    }

    public String getCurrentLanguage() {
        return settingValue.getValue() == null ? null : settingValue.getValue().getLanguage();
    }

    public void updateLanguage(String language) {
        SettingValue value = settingValue.getValue() == null ? new SettingValue() : settingValue.getValue();
        value.setLanguage(language);
        bixbyConfigRepository.setSettingValue(value);
    }
}
