package com.samsung.android.gearoplugin.activity.mirroring.accessibility;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.mirroring.common.SettingFragment;
import com.samsung.android.hostmanager.aidl.Accessibility;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's accessibility: a dashboard card for each accessibility feature that is on (the
 * card's action turns it off), then a row for each category screen (screen reader, visibility and
 * hearing enhancements, advanced settings). The settings are the ones the watch last synced.
 */
public class HMAccessibilityFragment extends SettingFragment {

    /** What the dashboard tells its screen: all its cards are gone, it was expanded or collapsed. */
    public interface OnListFragmentInteractionListener {
        void setDashboardVisibility(int visibility);

        void setCardExpandState(boolean expanded);
    }

    private NestedScrollView mScrollView;
    private RecyclerView mDashboard;
    private boolean mCardExpanded;
    private final OnListFragmentInteractionListener mDashboardListener = new OnListFragmentInteractionListener() {
        @Override
        public void setDashboardVisibility(int visibility) {
            mDashboard.setVisibility(visibility);
        }

        @Override
        public void setCardExpandState(boolean expanded) {
            mCardExpanded = expanded;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mScrollView = new NestedScrollView(getActivity());
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        mDashboard = new RecyclerView(getActivity());
        mDashboard.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDashboard.setNestedScrollingEnabled(false);
        list.addView(mDashboard);
        addRow(list, R.string.screen_reader_title, HMScreenReader.class);
        addRow(list, R.string.visibility_enhancements_title, HMVisibilityEnhancement.class);
        addRow(list, R.string.hearing_enhancements_title, HMHearingEnhancements.class);
        addRow(list, R.string.advanced_settings_title, HMAdvancedSettings.class);
        mScrollView.addView(list);
        return mScrollView;
    }

    @Override
    public void onStart() {
        super.onStart();
        initActionBar(getString(R.string.accessibility_title));
        addSettingHandler("accessibility");
    }

    @Override
    protected void updateSettingValue() {
        Accessibility accessibility = HostManagerInterface.getInstance().getAccessibility();
        if (accessibility == null) {
            HostManagerInterface.getInstance().settingSync(41, null, null, "fullsync");
        } else if (getActivity() != null) {
            List<DashboardCard> cards = new ArrayList<>();
            addCard(cards, DashboardCard.CATEGORY_KEY_HEARING, R.string.mute_all_sounds_title, accessibility.getMuteAllSounds());
            addCard(cards, DashboardCard.CATEGORY_KEY_HEARING, R.string.mono_audio_title, accessibility.getMonoAudio());
            addCard(cards, DashboardCard.CATEGORY_KEY_VIEW_CLEAR, R.string.zoom_title, accessibility.getZoom());
            addCard(cards, DashboardCard.CATEGORY_KEY_VIEW_CLEAR, R.string.grayscale_title, accessibility.getGreyscale());
            addCard(cards, DashboardCard.CATEGORY_KEY_VIEW_CLEAR, R.string.negative_color_title, accessibility.getNegativeColors());
            addCard(cards, DashboardCard.CATEGORY_KEY_VOICE_SUPPORT, R.string.voice_assistant_title, accessibility.getVoiceAssistant());
            addCard(cards, DashboardCard.CATEGORY_KEY_MORE, R.string.notification_reminder_title, accessibility.getNotificationReminderEnabled());
            addCard(cards, DashboardCard.CATEGORY_KEY_MORE, R.string.two_finger_triple_tap_title, accessibility.getTwoFingerTripleTapEnabled());
            addCard(cards, DashboardCard.CATEGORY_KEY_MORE, R.string.vibration_watch, accessibility.getVibrationWatch());
            mDashboard.setAdapter(new DashboardCardRecyclerViewAdapter(getActivity(), cards, mDashboardListener, mCardExpanded,
                    mScrollView));
            mDashboardListener.setDashboardVisibility(cards.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    private void addCard(List<DashboardCard> cards, String category, int menuTitle, String value) {
        if (Boolean.parseBoolean(value)) {
            cards.add(new DashboardCard(getActivity(), category, 1, getString(menuTitle), null, null, null, null));
        }
    }

    private void addRow(LinearLayout list, int title, Class<? extends Fragment> screen) {
        TextView row = new TextView(getActivity());
        row.setText(title);
        row.setOnClickListener(v -> Navigator.startSecondLvlFragment(getActivity(), screen));
        list.addView(row);
    }

    /**
     * A category screen of the accessibility settings: a switch for each of its settings that the
     * watch reports, sent to the watch as it changes (settingSync 41, as the dashboard does).
     */
    public abstract static class CategoryFragment extends SettingFragment {
        private LinearLayout mList;

        /** The screen's title. */
        protected abstract int getTitle();

        /** Adds the screen's switches with addSwitch. */
        protected abstract void addSwitches(Accessibility accessibility);

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mList = new LinearLayout(getActivity());
            mList.setOrientation(LinearLayout.VERTICAL);
            return mList;
        }

        @Override
        public void onStart() {
            super.onStart();
            initActionBar(getString(getTitle()));
            addSettingHandler("accessibility");
        }

        @Override
        protected void updateSettingValue() {
            Accessibility accessibility = HostManagerInterface.getInstance().getAccessibility();
            if (accessibility == null) {
                HostManagerInterface.getInstance().settingSync(41, null, null, "fullsync");
            } else if (getActivity() != null) {
                mList.removeAllViews();
                addSwitches(accessibility);
            }
        }

        /** A switch for the setting key of the group, when the watch reports the setting. */
        protected void addSwitch(int title, String key, String group, String value) {
            if (value == null) {
                return;
            }
            Switch setting = new Switch(getActivity());
            setting.setText(title);
            setting.setChecked(Boolean.parseBoolean(value));
            setting.setOnCheckedChangeListener((button, isChecked) ->
                    HostManagerInterface.getInstance().settingSync(41, key, group, String.valueOf(isChecked)));
            mList.addView(setting);
        }
    }
}
