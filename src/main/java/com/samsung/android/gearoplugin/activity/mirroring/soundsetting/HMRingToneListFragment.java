/*
 * Shows the ringtone picker and a highlights-only switch. onStart builds the adapter right away if
 * the host manager is available. Otherwise connectHostManager queues a callback that builds it and
 * attaches it to the list later. A main-looper handler registered with HostManagerInterface
 * rebuilds on message 9900, shows a toast on 9902 and closes activities on 9903. setMenuVisibility
 * slides the highlights-only row in or out depending on whether the selected ringtone's user-tone
 * flag parses as true. onStop sends a finish sync.
 */
package com.samsung.android.gearoplugin.activity.mirroring.soundsetting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.Ringtone;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.ArrayList;

public class HMRingToneListFragment extends SoundFragment {
    private final static String TAG = HMRingToneListFragment.class.getSimpleName();

    private ListView mListView;
    private RelativeLayout mListViewContainer;
    private SoundSetting mSoundSetting = null;
    private HMRingToneListAdapter mAdapter;
    /**
     * Switch row for highlights-only; it is bound in onStart and set from the stored value in
     * setMenuVisibility.
     */
    private SettingDoubleTextWithSwitchItem mHighlightOnly = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.ringtone_list, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseHostManagerInterface baseHostManagerInterface = BaseHostManagerInterface.getObject();

        // initAdapter is only called when the host manager is usable; otherwise the adapter stays
        // null until the connection callback builds it.
        if (baseHostManagerInterface != null && baseHostManagerInterface.IsAvailable()) {
            initAdapter();
        } else {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        }
        initActionBar(getString(R.string.ringtone));
        mListViewContainer = getActivity().findViewById(R.id.ringtone_list_layout);
        mListView = (ListView) getActivity().findViewById(R.id.ringtone_listview);
        // mAdapter may still be null here, so the connection callback and the 9900 handler
        // re-attach it once it exists.
        mListView.setAdapter(mAdapter);
        mListView.setItemsCanFocus(true);

        mHighlightOnly = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.highlights_only);
        mHighlightOnly.setSubText(R.string.highlights_only_subtext);
        mHighlightOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the switch by hand, then sends the new state as the string "true" or
                // "false" and mirrors it in the local setting.
                mHighlightOnly.setChecked(!mHighlightOnly.isChecked());
                HostManagerInterface.getInstance().settingSyncWithAttribute(4, "ringtoneList", "soundSetting", "highlightsOnly",
                        mHighlightOnly.isChecked() ? "true" : "false");
                mSoundSetting.setHIghLightOnly(String.valueOf(mHighlightOnly.isChecked()));

            }
        });

        addSettingHandler();
        setUpButtonListener("240");
        updateUI();
        // Scrolls the list so the selected ringtone is in view.
        if (mSoundSetting != null) {
            mListView.setSelection(mSoundSetting.getRingtoneIndex());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        HostManagerInterface.getInstance().settingSync(5, null, null, "finish");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the adapter makes the next initAdapter create a fresh one.
        mAdapter = null;
    }

    private void initAdapter() {
        // Names of null ringtone entries are skipped; if there is no setting or no ringtone list,
        // it returns before touching the adapter.
        ArrayList<String> list = new ArrayList<>();
        mSoundSetting = HostManagerInterface.getInstance().getSoundSetting();

        if (mSoundSetting == null || mSoundSetting.getRingtoneList() == null) {
            return;
        }
        for (int i = 0; i < mSoundSetting.getRingtoneList().size(); i++) {
            if (mSoundSetting.getRingtoneList().get(i) != null) {
                list.add(((Ringtone) mSoundSetting.getRingtoneList().get(i)).getName());
            }
        }
        // An existing adapter is reused; the setSetting and setList calls below refresh its data
        // instead.
        if (mAdapter == null) {
            mAdapter = new HMRingToneListAdapter(getActivity(), R.layout.setting_radiobutton_itemlist, HostManagerInterface.getInstance().getSoundSetting(),
                    list, this);
        }
        mAdapter.setSetting(mSoundSetting);
        mAdapter.setList(list);
    }

    private void addSettingHandler() {
        // The handler runs on the main looper, so messages from the host manager update views on
        // the UI thread.
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 9900:
                        BaseHostManagerInterface baseHostManagerInterface = BaseHostManagerInterface.getObject();

                        if (baseHostManagerInterface != null && baseHostManagerInterface.IsAvailable()) {
                            // The activity check keeps a detached fragment from rebuilding its
                            // adapter or touching views.
                            if (getActivity() != null) {
                                initAdapter();
                                updateUI();
                                if (mAdapter != null) {
                                    // The adapter is attached only when the list view is not
                                    // already showing it, which covers the case where onStart set
                                    // a null adapter.
                                    if (mListView != null && mListView.getAdapter() != mAdapter) {
                                        mListView.setAdapter(mAdapter);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            Log.d(TAG, "Hostmanager is null");
                            connectHostManager();
                        }
                        break;
                    case 9902:
                        showDuringCallToast();
                        break;
                    case 9903:
                        // Any category other than "all" or "sound", or a missing result, leaves
                        // the activities open.
                        mCategory = msg.getData().getString("result");
                        if (mCategory != null && (mCategory.equals("all") || mCategory.equals("sound"))) {
                            ActivityStackManager.getInstance().finishAllActivity(MainInfoActivity.class.getSimpleName());
                        }
                        break;
                }
            }
        };
        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }

    @Override
    protected void connectHostManager() {
        Log.d(TAG, "gearoplugin connectHostManager");
        // The callback is queued before init is called; when it runs, it repeats the same rebuild
        // as message 9900.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {

            @Override
            public void onConnected() {
                Log.d(TAG, "gearoplugin onConnected!");
                if (getActivity() != null) {
                    initAdapter();
                    updateUI();
                    if (mAdapter != null) {
                        if (mListView != null && mListView.getAdapter() != mAdapter) {
                            mListView.setAdapter(mAdapter);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // The only UI refresh here is the highlights-only row and list margin in
        // setMenuVisibility.
        setMenuVisibility();
    }

    @Override
    protected void updateSettingValue() {

    }

    private void setMenuVisibility() {
        // The setting is fetched lazily, in case updateUI runs before initAdapter has stored it.
        if (mSoundSetting == null) {
            mSoundSetting = HostManagerInterface.getInstance().getSoundSetting();
        }
        // The layout params are read before the null guard, so mListViewContainer must already be
        // bound, as onStart does before calling updateUI.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mListViewContainer.getLayoutParams();
        if (mAdapter == null || mSoundSetting == null || getActivity() == null) {
            return;
        }
        // Both animations scroll back to the selected ringtone when they end, because showing or
        // hiding the row changes the list's visible area.
        Animation anim_up = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_animation);
        anim_up.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mListView.setSelection(mSoundSetting.getRingtoneIndex());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation anim_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_animation);
        anim_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mListView.setSelection(mSoundSetting.getRingtoneIndex());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The selected ringtone's user-tone flag is a string parsed with Boolean.parseBoolean, so
        // only "true", in any letter case, shows the row.
        if (Boolean.parseBoolean(((Ringtone) mSoundSetting.getRingtoneList().get(mSoundSetting.getRingtoneIndex())).getUserTone())) {
            // The visibility checks make the animation run only when the row actually changes
            // state, not on every refresh.
            if (getActivity().findViewById(R.id.highlights_only_layout).getVisibility() == View.GONE) {
                getActivity().findViewById(R.id.highlights_only_layout).startAnimation(anim_up);
                getActivity().findViewById(R.id.highlights_only_layout).setVisibility(View.VISIBLE);
            }

            // The switch is restored from the stored string only when one exists; otherwise it
            // keeps its current state.
            if (mSoundSetting.getHIghLightOnly() != null) {
                mHighlightOnly.setChecked(Boolean.parseBoolean(mSoundSetting.getHIghLightOnly()));
            }
        } else {
            if (getActivity().findViewById(R.id.highlights_only_layout).getVisibility() != View.GONE) {
                getActivity().findViewById(R.id.highlights_only_layout).startAnimation(anim_down);
                getActivity().findViewById(R.id.highlights_only_layout).setVisibility(View.GONE);
            }
        }

        // The list gets a 1 dp bottom margin while the highlights-only row is visible and 0 dp
        // when it is hidden.
        if (getActivity().findViewById(R.id.highlights_only_layout).getVisibility() == View.VISIBLE) {
            params.setMargins(0, 0, 0, HostManagerUtils.convertDpToPx(getActivity(), 1));
            mListViewContainer.setLayoutParams(params);
        } else {
            params.setMargins(0, 0, 0, HostManagerUtils.convertDpToPx(getActivity(), 0));
            mListViewContainer.setLayoutParams(params);
        }
        mListViewContainer.setLayoutParams(params);
    }
}
