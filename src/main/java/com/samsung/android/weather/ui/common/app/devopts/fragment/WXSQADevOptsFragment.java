/*
 * Shows the developer and QA options as a preference screen. The preferences are inflated from
 * XML, and onCreateView then builds a presenter, which loads its entity, and a delegation, which
 * fills the screen. Each onResume calls loadPreferences, which sets the "Init" switch from
 * WXDevOpts.isEnabled() and has the delegation load the categories and every group for tab 1, with
 * this fragment as the listener. onPreferenceChange writes edits into the presenter's entity,
 * saves it to JSON, and reloads the screen for "Init" and "GalaxyStore". mPresenter and
 * mDelegation are assigned only in onCreateView, so the handlers depend on the view having been
 * created first.
 */
package com.samsung.android.weather.ui.common.app.devopts.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.SeslRecyclerView;

import com.samsung.android.weather.domain.configuration.WXConfigurator;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.debug.WXDevOpts;
import com.samsung.android.weather.ui.common.R;
import com.samsung.android.weather.ui.common.app.devopts.WXDevOptsPresenter;

public class WXSQADevOptsFragment extends PreferenceFragmentCompat
		implements Preference.OnPreferenceClickListener,
				   Preference.OnPreferenceChangeListener {

	protected WXConfigurator mDefaultConfigurator;
	protected WXDevOptsPresenter mPresenter;

	public static WXSQADevOptsFragment newInstance(WXConfigurator wxConfigurator) {
		return new WXSQADevOptsFragment(wxConfigurator);
	}

	/**
	 * With this constructor mDefaultConfigurator stays null, and that null is what onCreateView
	 * hands to the presenter.
	 */
	public WXSQADevOptsFragment() {
	}

	public WXSQADevOptsFragment(WXConfigurator wxConfigurator) {
		mDefaultConfigurator = wxConfigurator;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SLog.d("", "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreatePreferences(Bundle bundle, String rootKey) {
		SLog.d("", "onCreatePreferences");
		addPreferencesFromResource(R.xml.wx_devopts_preference);

	}

	// Create the presenter and the delegation that fills the preference screen
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SLog.d("", "onCreateView");
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// The list view is checked before use, and only then is its last outline stroke turned
		// off.
		if(getListView() != null) {
		    SeslRecyclerView.seslSetLastOutlineStrokeEnabled(getListView(), false);
        }

		// The presenter loads its entity before the delegation is built around it, so the
		// delegation starts with loaded data.
		mPresenter = new WXDevOptsPresenter(getContext(), mDefaultConfigurator);
		mPresenter.loadEntity(getContext());
		mDelegation = new WXDevOptsDelegation(this, mPresenter);
		return rootView;
	}

	@Override
	public void onDestroy() {
		SLog.d("", "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		SLog.d("", "onResume");
		super.onResume();
		loadPreferences();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Only these two keys count as handled, and the click does nothing beyond being consumed;
		// any other key is logged and returns false.
		switch (preference.getKey()) {
			case "ForecastProviders":
			case "GalaxyStore":
				return true;
			default:
				SLog.e("", "there is no handle keys : " + preference.getKey());
				return false;
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning false rejects the change, so the preference keeps its old value.
		if (newValue == null) {
			SLog.e("", "unit item value could not be null");
			return false;
		}

		switch (preference.getKey()) {
			case "Init":
				// The cast assumes "Init" sends a Boolean; a value of another type throws
				// ClassCastException.
				mPresenter.setEnable(getContext(), (Boolean) newValue);
				// The reload re-reads WXDevOpts.isEnabled(), so the switch title and the shown
				// groups follow the new state.
				loadPreferences();
				break;
			case "ForecastProviders":
				mPresenter.getEntity().setForecastProvider((String) newValue);
				mPresenter.saveToJson(getContext());
				break;
			case "GalaxyStore":
				mPresenter.getEntity().setGalaxyStoreServerType((Boolean) newValue);
				mPresenter.saveToJson(getContext());
				loadPreferences();
				break;
			default:
				SLog.e("", "there is no handle keys : " + preference.getKey());
				return false;
		}

		return true;
	}

	private void loadPreferences(int tab, boolean isShow,
			Preference.OnPreferenceClickListener clickListener,
			Preference.OnPreferenceChangeListener changeListener) {
		SwitchPreferenceCompat switchCompat = (SwitchPreferenceCompat) findPreference("Init");
		if(switchCompat != null) {
			switchCompat.setTitle(isShow ? "ON" : "OFF");
			switchCompat.setChecked(isShow);
			switchCompat.setOnPreferenceChangeListener(changeListener);
		}

		// Categories are shown only when tab is 1 and options are enabled; with tab 1 and isShow
		// false, the second argument is false.
		mDelegation.loadCategories(tab, tab == 1 && isShow);
		mDelegation.loadDebugFeaturePreference(tab, isShow, clickListener, changeListener);
		mDelegation.loadSystemFeaturePreference(tab, isShow, clickListener, changeListener);
		mDelegation.loadResourcePreferences(tab, isShow, clickListener, changeListener);
		mDelegation.loadDataPreferences(tab, isShow, clickListener, changeListener);
	}

	private void loadPreferences() {
		// The tab is fixed at 1, and this fragment handles both clicks and changes.
		loadPreferences(1, WXDevOpts.isEnabled(), this, this);
	}


    /**
     * This field is null until onCreateView assigns it.
     */
    protected WXDevOptsDelegation mDelegation;
}
