/*
 * Shows a detail screen for one notification setting, picked by the "type" extra of the host
 * activity's intent. The title, description, image, log screen id and the setting read or written
 * all come from NotificationSettingsDetailInformation. On resume it starts the fragment-scoped
 * ViewModel's repository feeds, builds the UI, then observes the ViewModel's settings to set the
 * switch. On pause it drops that observer, so the switch follows settings only while resumed.
 */
package com.samsung.android.gearoplugin.activity.notification.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.common.view.MainSwitch;
import com.samsung.android.gearoplugin.activity.notification.common.viewModel.NotificationCommonViewModel;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class NotificationSettingsDetailFragment extends BaseFragment {

    private static final String TAG = "NotificationSettingsDetailFragment";

    private Activity activity;

    private NotificationCommonViewModel viewModel;

    private NotificationSettingsDetailInformation detailInformation;

    // UI
    private MainSwitch mainSwitch;

    private boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        firstLoad = true;
        // Returning no view leaves detailInformation null, so onResume returns early.
        if (activity == null) {
            NSLog.e(TAG, "onCreateView", "activity is null");
            return null;
        }
        // get detail information
        Intent intent = activity.getIntent();
        if (intent != null) {
            // An unrecognised type leaves the screen id, title and image unset and the description
            // empty, because the switch in NotificationSettingsDetailInformation falls to its
            // default case.
            String screenType = NotificationUtil.emptyIfNull(intent.getStringExtra("type"));
            NSLog.d(TAG, "onCreateView", "screenType: " + screenType);
            detailInformation = new NotificationSettingsDetailInformation(getContext(), screenType);
        }

        return inflater
                .inflate(R.layout.notification_fragment_settings_detail_description,
                        container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        NSLog.i(TAG, "onResume", ">>> Enter <<<");
        if (detailInformation == null) {
            return;
        }

        // Order matters here: feeds start before the fragment observes settings, and initUi must
        // assign mainSwitch before registerSettingsDataObserver, whose callback calls
        // mainSwitch.setChecked.
        getViewModel().registerDataObservers();  // Common Data Observer
        initUi();
        registerSettingsDataObserver();

        // SA LOG
        SALogUtil.insertSALog(detailInformation.getScreenId());

        if (firstLoad) {
            firstLoad = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setUpButtonListener(detailInformation.getScreenId());
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterObservers();
    }

    @Override
    public void onDestroyView() {
        NSLog.i(TAG, "onDestroyView", ">>> Enter <<<");
        super.onDestroyView();
    }

    /**
     * ViewModelProviders.of(this) scopes the ViewModel to this fragment, so its onCleared, and the
     * repository observer cleanup, runs when the fragment is finally destroyed. The instance is
     * fetched lazily and cached.
     */
    private NotificationCommonViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(NotificationCommonViewModel.class);
        }
        return viewModel;
    }

    private void initUi() {
        // init actionbar
        initActionBar(detailInformation.getActionBarTitle());

        // init switch button
        mainSwitch = activity.findViewById(R.id.notification_detail_description_switch);
        mainSwitch.setOnClickListener(v -> {
            // Writes the negation of the switch's current isChecked. Otherwise the switch state is
            // set only by setSettingsValue from observed settings.
            boolean settingValue = !mainSwitch.isChecked();

            // Set value
            detailInformation.setSettingValue(settingValue);

            // Screen value logging
            detailInformation.sendSALog(settingValue);
        });

        // init text & drawable
        TextView textDescription = activity.findViewById(R.id.notification_detail_description_text);
        textDescription.setText(detailInformation.getInfoText());

        ImageView detailImage = activity.findViewById(R.id.notification_detail_description_image);
        // The mute screen supplies a ready drawable; the auto-open screen leaves infoDrawable null
        // and supplies smart_relay_anim, which takes the else branch and is cast to
        // AnimationDrawable and started.
        if (detailInformation.getInfoDrawable() != null) {
            detailImage.setBackground(detailInformation.getInfoDrawable());
        } else {
            detailImage.setBackgroundResource(detailInformation.getInfoResourceId());
            AnimationDrawable animation = (AnimationDrawable) detailImage.getBackground();
            if (animation != null) {
                animation.start();
            }
        }
    }

    private void registerSettingsDataObserver() {
        // Skips registration when active observers already exist, so repeated resumes do not add a
        // second observer; onPause removes it again.
        if (!getViewModel().getSettingsData().hasActiveObservers()) {
            getViewModel().getSettingsData().observe(NotificationSettingsDetailFragment.this,
                    settings -> {
                        // A null settings value is ignored and the switch keeps its previous
                        // state.
                        if (settings == null) {
                            return;
                        }

                        NSLog.d(TAG, "registerSettingsDataObserver::getSettingsData", "" + settings.toString());

                        setSettingsValue(settings);
                    });
        }
    }

    private void setSettingsValue(NotificationSettings settings) {
        // Reads the field that matches the screen type; an unknown type yields false.
        mainSwitch.setChecked(detailInformation.getSettingValue(settings));
    }

    private void unregisterObservers() {
        // Removes every observer registered on the settings LiveData with this fragment as owner,
        // not just the one added in registerSettingsDataObserver.
        getViewModel().getSettingsData().removeObservers(NotificationSettingsDetailFragment.this);
    }
}
