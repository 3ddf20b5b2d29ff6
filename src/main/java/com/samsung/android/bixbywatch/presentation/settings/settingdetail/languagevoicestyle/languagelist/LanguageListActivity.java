/*
 * Lists the selectable languages, marks the one whose code equals the view model's current
 * language, and on a choice passes that code to SettingViewModel, records it with SaLogUtil and
 * closes the screen. onCreate sets the layout and title, then calls init and registerObserver in
 * that order. init creates the view model and adapter, and registerObserver reads the view model
 * and fills the adapter. The adapter is built with this activity, which also implements
 * LanguageListContract, the interface through which updateCurrentLanguage is reached.
 */
package com.samsung.android.bixbywatch.presentation.settings.settingdetail.languagevoicestyle.languagelist;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.bixbywatch.BaseAppBarDefaultActivity;
import com.samsung.android.bixbywatch.R;
import com.samsung.android.bixbywatch.entity.BixbyLanguageSpeaking;
import com.samsung.android.bixbywatch.presentation.settings.SettingViewModel;
import com.samsung.android.bixbywatch.util.PLog;
import com.samsung.android.bixbywatch.util.SaLogUtil;
import com.samsung.android.bixbywatch.util.widget.DividerRecyclerViewItemDecorator;

import java.util.ArrayList;
import java.util.List;

public class LanguageListActivity extends BaseAppBarDefaultActivity implements LanguageListContract {

    private static final String TAG = LanguageListActivity.class.getSimpleName();

    RecyclerView recyclerView;
    LanguageListAdapter adapter;
    SettingViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContents(R.layout.activity_setting_language_list);

        setTitle(getString(R.string.bixby_settings_language));
        setAppBarExpended(false);

        // Joins both description strings with a newline so the container is announced as one
        // accessibility label.
        findViewById(R.id.language_list_description_container).setContentDescription(getString(R.string.bixby_settings_select_language_description1) + "\n" +
                getString(R.string.bixby_settings_select_language_description2));
        // init must run first because registerObserver uses viewModel and adapter, which would
        // still be null otherwise.
        init();
        registerObserver();
    }

    void init() {
        viewModel = ViewModelProviders.of(this).get(SettingViewModel.class);

        recyclerView = findViewById(R.id.language_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(getDecorator());
        adapter = new LanguageListAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The divider margin is the radio button size plus its end margin, with 0 for the other side.
     */
    private DividerRecyclerViewItemDecorator getDecorator() {
        DividerRecyclerViewItemDecorator decorator = new DividerRecyclerViewItemDecorator(this);
        decorator.setLayoutMargin(getResources().getDimensionPixelSize(R.dimen.list_item_radio_button_size)
                + getResources().getDimensionPixelSize(R.dimen.list_item_radio_button_margin_end), 0);

        return decorator;
    }

    /**
     * Reads the language list once rather than observing it. Each language becomes an item,
     * selected only when its code equals getCurrentLanguage, so an empty list gives an empty
     * adapter and no match gives no selection.
     */
    void registerObserver() {
        List<BixbyLanguageSpeaking.Language> languageList = viewModel.getLanguageList();
        List<LanguageListItem> items = new ArrayList<>();
        for (BixbyLanguageSpeaking.Language language : languageList) {
            LanguageListItem item = new LanguageListItem(language);
            if (item.getLanguage().getCode().equals(viewModel.getCurrentLanguage())) {
                item.getIsSelected().setValue(true);
            }
            items.add(item);
        }
        // Posting to the RecyclerView defers the adapter update to the view's message queue
        // instead of running it inside onCreate.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.replaceItems(items);
            }
        });
    }

    /**
     * Applies the chosen code, logs it, then finishes, so a single choice closes the screen.
     */
    @Override
    public void updateCurrentLanguage(String language) {
        PLog.d(TAG, "updateCurrentLanguage", language);
        viewModel.updateLanguage(language);

        sendCurrentLanguageLogging(language);
        finish();
    }

    /**
     * The same language code is sent as an event and stored as the status for the same key.
     */
    private void sendCurrentLanguageLogging(String status) {
        SaLogUtil.getInstance().insertSALog("540", "5404", status);
        SaLogUtil.getInstance().updateStatusPref(getApplicationContext(), "5404", status);
    }
}
