package com.samsung.android.weather.ui.common.app.devopts.fragment;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.samsung.android.weather.infrastructure.debug.entity.WXDevOptsEntity;
import com.samsung.android.weather.ui.common.app.devopts.WXDevOptsPresenter;

/**
 * Fills the QA screen's sections from the presenter's options: shown only while the options are
 * on, each preference showing its value and reporting clicks and changes to the listeners.
 */
public class WXDevOptsDelegation {
    private final PreferenceFragmentCompat mFragment;
    private final WXDevOptsPresenter mPresenter;

    public WXDevOptsDelegation(PreferenceFragmentCompat fragment, WXDevOptsPresenter presenter) {
        mFragment = fragment;
        mPresenter = presenter;
    }

    public void loadCategories(int tab, boolean isShow) {
        for (String key : new String[] {"DebugFeature", "SystemFeature", "Resource", "Data"}) {
            Preference category = mFragment.findPreference(key);
            if (category != null) {
                category.setVisible(isShow);
            }
        }
    }

    private <T extends Preference> T bind(String key, boolean isShow, Preference.OnPreferenceClickListener clickListener,
            Preference.OnPreferenceChangeListener changeListener) {
        T preference = mFragment.findPreference(key);
        if (preference != null) {
            preference.setVisible(isShow);
            preference.setOnPreferenceClickListener(clickListener);
            preference.setOnPreferenceChangeListener(changeListener);
        }
        return preference;
    }

    public void loadDebugFeaturePreference(int tab, boolean isShow, Preference.OnPreferenceClickListener clickListener,
            Preference.OnPreferenceChangeListener changeListener) {
        ListPreference providers = bind("ForecastProviders", isShow, clickListener, changeListener);
        if (providers != null) {
            providers.setValue(mPresenter.getEntity().getForecastProvider());
            providers.setSummary(mPresenter.getEntity().getForecastProvider());
        }
    }

    public void loadSystemFeaturePreference(int tab, boolean isShow, Preference.OnPreferenceClickListener clickListener,
            Preference.OnPreferenceChangeListener changeListener) {
        SwitchPreferenceCompat store = bind("GalaxyStore", isShow, clickListener, changeListener);
        if (store != null) {
            store.setChecked(mPresenter.getEntity().isGalaxyStoreStaging());
        }
    }

    public void loadResourcePreferences(int tab, boolean isShow, Preference.OnPreferenceClickListener clickListener,
            Preference.OnPreferenceChangeListener changeListener) {
        Preference model = bind("Model", isShow, clickListener, changeListener);
        if (model != null) {
            WXDevOptsEntity entity = mPresenter.getEntity();
            model.setSummary(entity.getManufacturer() + " " + entity.getModel());
        }
    }

    public void loadDataPreferences(int tab, boolean isShow, Preference.OnPreferenceClickListener clickListener,
            Preference.OnPreferenceChangeListener changeListener) {
        Preference salesCode = bind("SalesCode", isShow, clickListener, changeListener);
        if (salesCode != null) {
            salesCode.setSummary(mPresenter.getEntity().getSalesCode());
        }
    }
}
