/*
 * Shows theater mode's on/off state and its duration choice, and lets the user change both.
 * onStart finds the two rows and routes their clicks to onClick. The turn-on row flips the state,
 * updates its subtext and syncs the value, while the duration row opens a popup built by
 * PopupWindowAdapter. Choosing an entry in PopupWindowItemClickListener syncs the 1-based index,
 * stores it in the cached AdvancedFeatures and redraws through updateUI. updateUI, the adapter and
 * the listener all read that same cached mAdvancedFeatures, which updateSettingValue fetches.
 */
package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

import java.util.ArrayList;

public class HMTheaterMode extends AdvancedFragment implements View.OnClickListener {
    private static final String TAG = HMTheaterMode.class.getSimpleName();
    /**
     * Popup labels indexed by 0-based position: entry 0 is used as-is, and entries 1 to 3 share
     * one format string that receives position plus one, giving four choices that map to stored
     * indexes 1 to 4.
     */
    private static final int[] THEATER_MODE_SELECT_ITEM = {
            R.string.turn_on_now_title_dialog_radio_item_2,
            R.string.turn_on_now_title_dialog_radio_item_3,
            R.string.turn_on_now_title_dialog_radio_item_3,
            R.string.turn_on_now_title_dialog_radio_item_3
    };
    private LinearLayout notSupportedSpeakerTextLinear;
    private SettingDoubleTextItem mDuration;
    private SettingDoubleTextWithSwitchItem mTurnOnNow;
    private AdvancedFeatures mAdvancedFeatures = null;
    private PopupWindow mPopupWindow;
    private ArrayAdapter<String> mPopupWindowAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.theater_mode, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        String mTitle = getString(R.string.theater_mode_title_text);
        mTurnOnNow = (SettingDoubleTextWithSwitchItem) (getActivity()
                .findViewById(R.id.turn_on_now));
        mDuration = (SettingDoubleTextItem) getActivity().findViewById(R.id.duration);

        // Both rows share this fragment's onClick, which tells them apart by view id.
        mTurnOnNow.setOnClickListener(this);
        mDuration.setOnClickListener(this);

        initActionBar(mTitle);
        setUpButtonListener("234");
        addSettingHandler("advancedfeatures");
    }

    @Override
    protected void updateSettingValue() {
        mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        if (mAdvancedFeatures != null && getActivity() != null) {
            updateUI();
        } else if (mAdvancedFeatures == null) {
            HostManagerInterface.getInstance().settingSync(25,
                    null, null, "fullsync");
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        String mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        // The feature lookup is keyed on the connected device's id and decides whether the speaker
        // description block is shown.
        boolean isSpeakerSupported = Utilities.isSupportFeatureWearable(mDeviceId, "speaker");
        mTurnOnNow.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsTheaterMode()));
        notSupportedSpeakerTextLinear = (LinearLayout) getActivity().findViewById(R.id.description3);
        // The description block may be absent from the layout, so it is toggled only when found;
        // it is hidden when the device has no speaker.
        if (notSupportedSpeakerTextLinear != null) {
            if (!isSpeakerSupported) {
                notSupportedSpeakerTextLinear.setVisibility(View.GONE);
            } else {
                notSupportedSpeakerTextLinear.setVisibility(View.VISIBLE);
            }
        }

        if (mTurnOnNow.isChecked()) {
            mTurnOnNow.setSubTextVisibility(View.VISIBLE);
            // The subtext shows the end time when one is stored, and the generic On label
            // otherwise.
            if (!TextUtils.isEmpty(mAdvancedFeatures.getTheaterModeEndTime())) {
                mTurnOnNow.setSubText(mAdvancedFeatures.getTheaterModeEndTime());
            } else {
                mTurnOnNow.setSubText(R.string.on_text);
            }
        } else {
            mTurnOnNow.setSubTextVisibility(View.GONE);
        }

        // The duration row stays visible only when an index is present; -1 marks it as absent, and
        // then the row and its divider are hidden.
        if (hasTheaterModeAttribute()) {
            // The stored index is 1-based and must lie between 1 and the array length. For
            // example, a stored 3 gives array slot 2, and the label is formatted with 3.
            int index = mAdvancedFeatures.getTheaterModeIndex() - 1;
            String mText = String.format(getString(THEATER_MODE_SELECT_ITEM[index]),
                    (index + 1));
            mDuration.setSubText(mText);
        } else {
            mDuration.setVisibility(View.GONE);
            getActivity().findViewById(R.id.duration_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Returns false when no features are cached or the index equals -1, and true otherwise.
     */
    private boolean hasTheaterModeAttribute() {
        boolean isAttribute = true;
        if (mAdvancedFeatures != null) {
            if (mAdvancedFeatures.getTheaterModeIndex() == -1) {
                isAttribute = false;
            }
        } else {
            isAttribute = false;
        }
        return isAttribute;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.turn_on_now) {
            // The switch is flipped locally first, and that local state is what gets shown and
            // synced.
            mTurnOnNow.setChecked(!mTurnOnNow.isChecked());
            mTurnOnNow.setSubTextVisibility
                    ((mTurnOnNow.isChecked()) ? View.VISIBLE : View.GONE);
            if (mTurnOnNow.isChecked()) {
                mTurnOnNow.setSubTextVisibility(View.VISIBLE);
                // Unlike updateUI, this path checks whether a snapshot is cached before reading
                // the end time.
                if (mAdvancedFeatures != null && !TextUtils.isEmpty(mAdvancedFeatures.getTheaterModeEndTime())) {
                    mTurnOnNow.setSubText(mAdvancedFeatures.getTheaterModeEndTime());
                } else {
                    mTurnOnNow.setSubText(R.string.on_text);
                }
            } else {
                mTurnOnNow.setSubTextVisibility(View.GONE);
            }
            // Synced under key theaterMode in group advancedFeatures, with the new state as "true"
            // or "false".
            HostManagerInterface.getInstance().settingSync(21,
                    "theaterMode", "advancedFeatures",
                    String.valueOf(mTurnOnNow.isChecked()));
            if (!mTurnOnNow.isChecked()) {
                SALogUtil.insertSALog("234", 2194L, "Theater_Switch", "On->Off");
            } else {
                SALogUtil.insertSALog("234", 2194L, "Theater_Switch", "Off->On");
            }
        } else if (v.getId() == R.id.duration) {
            // A new adapter and popup are built on every tap, so the check mark reflects the index
            // stored at that moment.
            mPopupWindowAdapter = PopupWindowAdapter();
            // The offset is 10 dp to the right, or 10 dp to the left in right-to-left layouts.
            int xOff = HostManagerUtils.convertDpToPx(getActivity(),
                    (HostManagerUtils.isRTL(getActivity())) ? -10 : 10);
            mPopupWindow = HostManagerUtils.createPopupWindow(getActivity(),
                    mPopupWindowAdapter, new PopupWindowItemClickListener(v.getId()));
            // A negative offset equal to the row height puts the popup's top at the row's top
            // instead of below it.
            mPopupWindow.showAsDropDown(v, xOff, -(v.getHeight()));
        }
    }

    /**
     * Builds the four labels; for i = 2 the label is THEATER_MODE_SELECT_ITEM[2] formatted with 3.
     */
    private ArrayAdapter<String> PopupWindowAdapter() {
        ArrayList<String> popUpListItem = new ArrayList<String>();
        for (int i = 0; i < THEATER_MODE_SELECT_ITEM.length; i++) {
            String mText;
            if (i >= 1) {
                mText = String.format(getString(THEATER_MODE_SELECT_ITEM[i]), (i + 1));
            } else {
                mText = getString(THEATER_MODE_SELECT_ITEM[i]);
            }
            popUpListItem.add(mText);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1,
                popUpListItem) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row inflates a fresh drop_down_list_item instead of reusing convertView.
                View menuListItem = LayoutInflater.from(getActivity())
                        .inflate(R.layout.drop_down_list_item, null);
                TextView textView = (TextView) menuListItem.findViewById(R.id.title);
                ImageView checkImage = (ImageView) menuListItem.findViewById(R.id.check_image);
                textView.setText(getItem(position));
                // The entry whose position equals the stored index minus one gets the selected
                // color, a medium font and a visible check. The others use INVISIBLE, which keeps
                // the check's space so the text stays aligned.
                int checkMarkPosition = mAdvancedFeatures.getTheaterModeIndex() - 1;
                mAdvancedFeatures.getTheaterModeIndex();

                if (position == checkMarkPosition) {
                    textView.setTextColor(getResources().getColor(R.color.popup_selected_text_color));
                    textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    checkImage.setVisibility(View.VISIBLE);
                } else {
                    textView.setTextColor(getResources().getColor(R.color.popup_unselected_text_color));
                    textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    checkImage.setVisibility(View.INVISIBLE);
                }

                return menuListItem;
            }
        };
        return adapter;
    }

    private class PopupWindowItemClickListener implements
            AdapterView.OnItemClickListener {
        private int mResId = 0;

        public PopupWindowItemClickListener(int resId) {
            mResId = resId;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int newIndex,
                                long id) {
            Log.d(TAG, "newIndex :" + newIndex);
            // For settings version "1.0", choosing a duration also switches theater mode on, both
            // locally and through a separate sync, before the index is sent.
            if (CardUtils.getSettingVersion("advancedFeatures").equals("1.0")) {
                mTurnOnNow.setChecked(true);
                mAdvancedFeatures.setIsTheaterMode(String.valueOf(true));
                HostManagerInterface.getInstance().settingSync(27,
                        "theaterMode",
                        "advancedFeatures", String.valueOf(true));
            }
            // The popup position is 0-based but the index is synced and stored 1-based; for
            // example, the third entry (position 2) is sent as "3".
            HostManagerInterface.getInstance().settingSyncWithAttribute(24,
                    "theaterMode",
                    "advancedFeatures", "index",
                    String.valueOf(newIndex + 1));
            // Updating the cache before updateUI lets the duration subtext show the new choice
            // without waiting for a fresh fetch.
            mAdvancedFeatures.setTheaterModeIndex(newIndex + 1);

            SALogUtil.insertSALog("234", 2231L, "Theater_Duration",
                    String.valueOf(newIndex + 1));
            updateUI();

            // The list is refreshed and then the popup is dismissed, each only if its field has
            // been set.
            if (mPopupWindowAdapter != null) {
                mPopupWindowAdapter.notifyDataSetChanged();
            }

            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    }
}
