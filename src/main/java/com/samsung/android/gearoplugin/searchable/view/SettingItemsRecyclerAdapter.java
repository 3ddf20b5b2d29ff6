/*
 * Feeds a RecyclerView of settings search results, turning each SettingsItemData into one of four
 * row kinds (plain, switch, slider, three-way sound mode) or an expand/collapse footer, with the
 * query highlighted in titles and subtitles. The constructor fills mMenusItemDataShow with a short
 * prefix of the full result list. Each footer click grows that prefix by up to ten rows or, once
 * everything is shown, collapses it, and then calls notifyDataSetChanged. Binding hands the
 * adapter to each row's action controller as its OnUIUpdateListener and records control holders in
 * viewHolderMap by clickId, so a controller can later call onUIUpdate to refresh a switch or radio
 * row from its own data. Taps first pass a connection bit test, then either drive the row's action
 * controller or open the matching screen through Navigator, the search listener or an implicit
 * intent.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SeslSeekBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCard4;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.searchable.command.OnUIUpdateListener;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The adapter passes itself to every action controller it binds, so a controller can push state
 * changes back into the row it belongs to through onUIUpdate.
 */
class SettingItemsRecyclerAdapter extends RecyclerView.Adapter implements OnUIUpdateListener {
    private static final String TAG = SettingItemsRecyclerAdapter.class.getSimpleName();
    /**
     * Callback into the hosting search screen. It saves a tapped item's title as a query, is told
     * about every row touch, and opens items that need the root activity.
     */
    private final SearchViewsHelperInterface saveSearchListener;
    private final Context mContext;
    /**
     * Rows currently shown. This list is always a prefix of mMenusItemData starting at index 0,
     * optionally followed by one footer entry, and every position the adapter receives indexes it.
     */
    private final List<SettingsItemData> mMenusItemDataShow;
    /**
     * Full result list as passed to the constructor, stored by reference. Because the shown list
     * is a prefix of it, a shown row's position also indexes this list, and the slider binding
     * relies on that when it reads ctrlAttr.
     */
    private final List<SettingsItemData> mMenusItemData;
    private final String query;
    /**
     * Set once the shown list, footer included, reaches the size of the full list. From then on
     * the footer arrow points up and the next footer click collapses the list instead of growing
     * it.
     */
    private boolean isExpandedCompletely;
    /**
     * Starts true and is cleared only when the first fill finds four or fewer results; in that
     * case no footer row is ever added, because nothing else sets it back.
     */
    private boolean showExpandIcon;
    /**
     * Read once at construction and used for the connection check and the wearable DND feature
     * query.
     */
    private final String mDeviceId;
    /**
     * The index order here is the sound mode number used by all the radio code: 0 sound, 1
     * vibrate, 2 mute. checkModeAndSetRadioButton sends these strings to the controller, and
     * updateThreeRadioButton maps the controller's string back to the same numbers.
     */
    private String[] SOUND_MODE = {"sound", "vibrate", "mute"};
    private final String SOUND_MODE_SOUND = "sound";
    private final String SOUND_MODE_VIBRATE = "vibrate";
    private final String SOUND_MODE_MUTE = "mute";
    /**
     * Holds the last holder bound for each clickId, which onUIUpdate uses to reach a row's views.
     * Each bind overwrites the entry; a switch holder's entry under an earlier clickId is removed
     * when it is bound again.
     */
    private HashMap<String, ViewHolder> viewHolderMap;
    /**
     * Only the slider row with this clickId shows its animated icon; that icon then follows the
     * slider and opens the item when tapped.
     */
    private final String BRIGHTNESS_CLICK_ID = "brightness_container";

    /**
     * Tells checkModeAndSetRadioButton which of the three layouts in a radio row was tapped; it
     * turns the value into a SOUND_MODE index.
     */
    private enum MainItemRadioButtonViewTypes {
        soundMode,
        vibrateMode,
        muteMode
    }


    /**
     * Holder for plain rows (type 1001): icon, highlighted title, optional subtitle and path, and
     * a divider that is hidden on the first row.
     */
    public class MainItemViewHolder extends ViewHolder {
        private final LinearLayout parentLayout;
        private final ImageView imageView;
        private final TextView titleTextView;
        private final TextView subtitleTextView;
        private final TextView pathTextView;
        private final View dividerView;

        public MainItemViewHolder(View itemView) {
            super(itemView);
            SearchLog.d(TAG, "MainItemViewHolder Creation");
            this.parentLayout = (LinearLayout) itemView.findViewById(R.id.apps_parent);
            this.imageView = (ImageView) itemView.findViewById(R.id.app_image);
            this.titleTextView = (TextView) itemView.findViewById(R.id.menu_title);
            this.subtitleTextView = (TextView) itemView.findViewById(R.id.menu_subtitle);
            this.pathTextView = (TextView) itemView.findViewById(R.id.menu_path_name);
            this.dividerView = itemView.findViewById(R.id.item_divider_view);
        }
    }

    /**
     * Holder for slider rows (type 1003). The icon is a Lottie animation whose progress follows
     * the seek bar on the brightness row.
     */
    public class MainSliderControlItemViewHolder extends ViewHolder {
        private final RelativeLayout parentLayout;
        private final RelativeLayout clickableLayout;
        private final TextView titleTextView;
        private final LottieAnimationView imageView;
        private final TextView subtitleTextView;
        private final TextView pathTextView;
        private final SeslSeekBar seekBar;
        private final View itemDividerView;

        public MainSliderControlItemViewHolder(View itemView) {
            super(itemView);
            SearchLog.i(TAG, "MainSliderControlItemViewHolder Creation");
            this.parentLayout = (RelativeLayout) itemView.findViewById(R.id.apps_parent);
            this.clickableLayout = (RelativeLayout) itemView.findViewById(R.id.clickable_layout);
            this.titleTextView = (TextView) itemView.findViewById(R.id.menu_title);
            this.imageView = (LottieAnimationView) itemView.findViewById(R.id.app_image);
            this.subtitleTextView = (TextView) itemView.findViewById(R.id.menu_subtitle);
            this.pathTextView = (TextView) itemView.findViewById(R.id.menu_path_name);
            this.seekBar = (SeslSeekBar) itemView.findViewById(R.id.seekbar_control);
            this.itemDividerView = itemView.findViewById(R.id.item_divider_view);

            // Recolours every layer of the animation (the "**" key path matches all of them) with
            // the brightness icon colour in SRC_ATOP mode, so the shapes keep their alpha but take
            // that one colour. The lambda resolves the colour from mContext each time Lottie asks
            // for the value.
            this.imageView.addValueCallback(
                    new KeyPath("**"),
                    LottieProperty.COLOR_FILTER,
                    (LottieFrameInfo<ColorFilter> frameInfo) -> new PorterDuffColorFilter(mContext.getResources().getColor(R.color.brightness_icon_color), PorterDuff.Mode.SRC_ATOP)
            );
        }
    }

    /**
     * Holder for the three-way sound mode row (type 1004). Each of sound, vibrate and mute has a
     * tappable layout, a radio button, an icon and a label, and updateSoundModeUI restyles all of
     * them together.
     */
    public class MainRadioControllerItemViewHolder extends ViewHolder {
        private final RelativeLayout parentLayout;
        private final RelativeLayout clickableLayout;
        private final TextView menuTitle;
        private final TextView menuSubtitle;
        private final TextView menuPathName;

        private final LinearLayout soundLayout;
        private final LinearLayout vibrateLayout;
        private final LinearLayout muteLayout;

        private final RadioButton soundButton;
        private final RadioButton vibrateButton;
        private final RadioButton muteButton;

        private final ImageView imageSound;
        private final ImageView imageVibrate;
        private final ImageView imageMute;

        private final TextView textSound;
        private final TextView textVibrate;
        private final TextView textMute;

        private final View itemDividerView;

        public MainRadioControllerItemViewHolder(View itemView) {
            super(itemView);
            this.parentLayout = (RelativeLayout) itemView.findViewById(R.id.apps_parent);
            this.clickableLayout = (RelativeLayout) itemView.findViewById(R.id.clickable_layout);
            this.menuPathName = (TextView) itemView.findViewById(R.id.menu_path_name);
            this.menuTitle = (TextView) itemView.findViewById(R.id.menu_title);
            this.menuSubtitle = (TextView) itemView.findViewById(R.id.menu_subtitle);
            this.soundLayout = (LinearLayout) itemView.findViewById(R.id.layout_sound);
            this.vibrateLayout = (LinearLayout) itemView.findViewById(R.id.layout_vibrate);
            this.muteLayout = (LinearLayout) itemView.findViewById(R.id.layout_mute);
            this.soundButton = (RadioButton) itemView.findViewById(R.id.radio_btn_sound);
            this.vibrateButton = (RadioButton) itemView.findViewById(R.id.radio_btn_vibrate);
            this.muteButton = (RadioButton) itemView.findViewById(R.id.radio_btn_mute);
            this.imageSound = (ImageView) itemView.findViewById(R.id.image_sound);
            this.imageVibrate = (ImageView) itemView.findViewById(R.id.image_vibrate);
            this.imageMute = (ImageView) itemView.findViewById(R.id.image_mute);
            this.textSound = (TextView) itemView.findViewById(R.id.text_sound);
            this.textVibrate = (TextView) itemView.findViewById(R.id.text_vibrate);
            this.textMute = (TextView) itemView.findViewById(R.id.text_mute);
            this.itemDividerView = itemView.findViewById(R.id.item_divider_view);
        }
    }

    /**
     * Holder for switch rows (type 1002). A tap on the switch goes to the item's action
     * controller, and a tap on the row body opens the setting's screen.
     */
    public class MainSwitchControlItemViewHolder extends ViewHolder {
        private final LinearLayout parentLayout;
        private final LinearLayout clickableLayout;
        private final ImageView imageView;
        private final TextView titleTextView;
        private final TextView subtitleTextView;
        private final TextView pathTextView;
        private final CustomSwitch switchButton;
        private final View itemDividerView;

        public MainSwitchControlItemViewHolder(View itemView) {
            super(itemView);
            SearchLog.i(TAG, "MainSwitchControlItemViewHolder Creation");
            this.parentLayout = (LinearLayout) itemView.findViewById(R.id.apps_parent);
            this.clickableLayout = (LinearLayout) itemView.findViewById(R.id.clickable_layout);
            this.imageView = (ImageView) itemView.findViewById(R.id.app_image);
            this.titleTextView = (TextView) itemView.findViewById(R.id.menu_title);
            this.subtitleTextView = (TextView) itemView.findViewById(R.id.menu_subtitle);
            this.pathTextView = (TextView) itemView.findViewById(R.id.menu_path_name);
            this.switchButton = (CustomSwitch) itemView.findViewById(R.id.switch_btn);
            this.itemDividerView = itemView.findViewById(R.id.item_divider_view);
        }
    }

    /**
     * Holder for the footer row (type 1005). Its arrow shows whether the next tap expands or
     * collapses the list.
     */
    public class FooterViewHolder extends ViewHolder {
        private final RelativeLayout parentLayout;
        private final ImageView arrowImage;

        public FooterViewHolder(View itemView) {
            super(itemView);
            SearchLog.d(TAG, "FooterViewHolder Creation");
            this.parentLayout = (RelativeLayout) itemView.findViewById(R.id.apps_item_footer_parent);
            this.arrowImage = (ImageView) itemView.findViewById(R.id.arrow_image);
        }
    }

    /**
     * The fields must be set before addItemsInShowList runs, because it reads both lists and both
     * expand flags. After construction the adapter already reports its first window of rows.
     */
    public SettingItemsRecyclerAdapter(List<SettingsItemData> SettingsItemData, SearchViewsHelperInterface saveSearchAppItemViewListener, String query, Context mContext) {

        this.mContext = mContext;
        this.query = query;
        isExpandedCompletely = false;
        showExpandIcon = true;
        this.mMenusItemDataShow = new ArrayList<>();
        this.mMenusItemData = SettingsItemData;
        saveSearchListener = saveSearchAppItemViewListener;
        mDeviceId = HostManagerUtils.getCurrentDeviceID(this.mContext);
        viewHolderMap = new HashMap<>();

        // mMenusItemDataShow is still empty at this point, so this takes the first-fill branch:
        // three rows plus a footer, or all rows but the last when there are four or fewer.
        addItemsInShowList();
    }

    /**
     * This method is called by commands when there is some update in the UI.
     *
     * @param type     view type whose UI needs to be updated. ex: switch button
     * @param position position of the item whose UI needs to be updated
     * @param resolve  the UI is refreshed from the command's current data only when true
     */

    @Override
    public void onUIUpdate(int type, int position, boolean resolve) {
        // The type codes are the row view types: 1002 switch, 1003 slider (updateSlider has an
        // empty body), 1004 sound mode radio. Any other type is ignored. The position indexes
        // mMenusItemDataShow, so it must be a row that is currently shown.
        switch (type) {
            case 1002:
                updateSwitchButton(position, resolve);
                break;
            case 1003:
                updateSlider();
                break;
            case 1004:
                updateThreeRadioButton(position, resolve);
                break;
        }
    }

    private void updateSwitchButton(int position, boolean resolve) {
        // Nothing happens when resolve is false; only a resolved update reads the new value from
        // the command.
        if (resolve) {
            // get view
            MainSwitchControlItemViewHolder vh = (MainSwitchControlItemViewHolder) viewHolderMap.get(mMenusItemDataShow.get(position).clickId);
            if (vh == null) {
                return;
            }
            // The row needs an action controller here. onBindViewHolder checks for one before it
            // calls this method, and it also registers this adapter on that controller, which is
            // how onUIUpdate reaches this point. getData must return a Boolean for the cast.
            boolean isChecked = (boolean) mMenusItemDataShow.get(position).actionController.getData(resolve);
            vh.switchButton.setChecked(isChecked);
        }
    }

    private   void updateSlider() {

    }

    private void updateThreeRadioButton(int position, boolean resolve) {
        if(resolve) {
            if (mMenusItemDataShow.get(position).actionController != null) {
                // The controller reports the current mode as one of the SOUND_MODE strings;
                // getData is called with an empty string as its argument.
                String settingType = (String) mMenusItemDataShow.get(position).actionController.getData("");
                // An empty answer leaves the row's styling unchanged.
                if (!settingType.isEmpty()) {
                    // The holder is looked up by clickId, so the 1004 bind must already have
                    // stored it under that key.
                    MainRadioControllerItemViewHolder vh = (MainRadioControllerItemViewHolder) viewHolderMap.get(mMenusItemDataShow.get(position).clickId);
                    int soundMode = 0;

                    // Maps the string back to a SOUND_MODE index. An unrecognised string keeps the
                    // initial 0 and is shown as sound. For example, "vibrate" gives 1, so only the
                    // vibrate button ends up checked.
                    switch (settingType) {
                        case SOUND_MODE_SOUND:
                            soundMode = 0;
                            break;
                        case SOUND_MODE_VIBRATE:
                            soundMode = 1;
                            break;
                        case SOUND_MODE_MUTE:
                            soundMode = 2;
                            break;
                        default:
                            break;
                    }

                    updateSoundModeUI(vh, soundMode);
                }
            }
        }

    }

    /**
     * Restyles all three choices so exactly one is highlighted. Every icon is first reset to its
     * plain drawable; then only the selected one gets its primary-colour drawable, its label gets
     * the primary colour, and its radio button is checked while the other two are cleared. A
     * soundMode outside 0 to 2 changes nothing. The holder must be a
     * MainRadioControllerItemViewHolder.
     */
    private void updateSoundModeUI(ViewHolder holder, int soundMode){
        switch(soundMode) {
            case 0:
                SearchLog.i(TAG, "updateSoundModeUI: sound");
                ((MainRadioControllerItemViewHolder) holder).imageSound.setImageResource(R.drawable.sound);
                ((MainRadioControllerItemViewHolder) holder).imageVibrate.setImageResource(R.drawable.vibrate);
                ((MainRadioControllerItemViewHolder) holder).imageMute.setImageResource(R.drawable.mute);

                ((MainRadioControllerItemViewHolder) holder).imageSound.setImageResource(R.drawable.color_primary_sound);
                ((MainRadioControllerItemViewHolder) holder).textSound.setTextColor(mContext.getResources().getColor(R.color.gm_color_primary));
                ((MainRadioControllerItemViewHolder) holder).textVibrate.setTextColor(mContext.getResources().getColor(R.color.unselected_text_color));
                ((MainRadioControllerItemViewHolder) holder).textMute.setTextColor(mContext.getResources().getColor(R.color.unselected_text_color));
                ((MainRadioControllerItemViewHolder) holder).soundButton.setChecked( true);
                ((MainRadioControllerItemViewHolder) holder).vibrateButton.setChecked(false);
                ((MainRadioControllerItemViewHolder) holder).muteButton.setChecked(false);
                break;
            case 1:
                SearchLog.i(TAG, "updateSoundModeUI: vibrate");
                ((MainRadioControllerItemViewHolder) holder).imageSound.setImageResource(R.drawable.sound);
                ((MainRadioControllerItemViewHolder) holder).imageVibrate.setImageResource(R.drawable.vibrate);
                ((MainRadioControllerItemViewHolder) holder).imageMute.setImageResource(R.drawable.mute);

                ((MainRadioControllerItemViewHolder) holder).imageVibrate.setImageResource(R.drawable.color_primary_vibrate);
                ((MainRadioControllerItemViewHolder) holder).textSound.setTextColor(mContext.getResources().getColor(R.color.unselected_text_color));
                ((MainRadioControllerItemViewHolder) holder).textVibrate.setTextColor(mContext.getResources().getColor(R.color.gm_color_primary));
                ((MainRadioControllerItemViewHolder) holder).textMute.setTextColor(mContext.getResources().getColor(R.color.unselected_text_color));
                ((MainRadioControllerItemViewHolder) holder).soundButton.setChecked( false);
                ((MainRadioControllerItemViewHolder) holder).vibrateButton.setChecked(true);
                ((MainRadioControllerItemViewHolder) holder).muteButton.setChecked(false);
                break;
            case 2:
                SearchLog.i(TAG, "updateSoundModeUI: mute");
                ((MainRadioControllerItemViewHolder) holder).imageSound.setImageResource(R.drawable.sound);
                ((MainRadioControllerItemViewHolder) holder).imageVibrate.setImageResource(R.drawable.vibrate);
                ((MainRadioControllerItemViewHolder) holder).imageMute.setImageResource(R.drawable.mute);

                ((MainRadioControllerItemViewHolder) holder).imageMute.setImageResource(R.drawable.color_primary_mute);
                ((MainRadioControllerItemViewHolder) holder).textSound.setTextColor(mContext.getResources().getColor(R.color.unselected_text_color));
                ((MainRadioControllerItemViewHolder) holder).textVibrate.setTextColor(mContext.getResources().getColor(R.color.unselected_text_color));
                ((MainRadioControllerItemViewHolder) holder).textMute.setTextColor(mContext.getResources().getColor(R.color.gm_color_primary));
                ((MainRadioControllerItemViewHolder) holder).soundButton.setChecked( false);
                ((MainRadioControllerItemViewHolder) holder).vibrateButton.setChecked(false);
                ((MainRadioControllerItemViewHolder) holder).muteButton.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder viewHolder;
        View view;
        // Each code from getItemViewType picks its own layout and holder class. Any code that
        // matches no case, which in practice is 1005, gets the footer.
        switch (viewType) {
            case 1001:
                // Inflated with attachToRoot false, because RecyclerView attaches the row view
                // itself.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.searchable_menus_item, viewGroup, false);
                viewHolder = new MainItemViewHolder(view);
                break;
            case 1002:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.searchable_menu_item_with_switch_control, viewGroup, false);
                viewHolder = new MainSwitchControlItemViewHolder(view);
                break;
            case 1003:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.searchable_menu_item_with_slider_control, viewGroup, false);
                viewHolder = new MainSliderControlItemViewHolder(view);
                break;
            case 1004:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.searchable_menu_item_with_radio_control, viewGroup, false);
                viewHolder = new MainRadioControllerItemViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.searchable_menus_item_footer, viewGroup, false);
                viewHolder = new FooterViewHolder(view);
                break;
        }
        return viewHolder;
    }


    /**
     * Recovers the type code from the holder's class rather than from the item, so binding follows
     * whatever holder RecyclerView supplied for the position. An unknown holder gives -1, which
     * matches no case in onBindViewHolder and leaves the row unbound.
     */
    private int getHolderType(ViewHolder holder) {
        if (holder instanceof MainItemViewHolder) {
            return 1001;
        } else if (holder instanceof MainSwitchControlItemViewHolder) {
            return 1002;
        } else if (holder instanceof MainSliderControlItemViewHolder) {
            return 1003;
        } else if (holder instanceof MainRadioControllerItemViewHolder) {
            return 1004;
        } else if (holder instanceof FooterViewHolder) {
            return 1005;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SearchLog.i(TAG, "onBindViewHolder: position: " + position);
        int viewType = getHolderType(holder);
        CharSequence highlightedText;
        String subtitleText;
        // Every bind points the item's action controller back at this adapter, so later onUIUpdate
        // calls reach it. Rebinding the same item simply sets the same listener again.
        if (mMenusItemDataShow.get(position).actionController != null) {
            mMenusItemDataShow.get(position).actionController.setOnUIUpdate(this);
        }

        // The click and touch lambdas below capture position as it was at bind time. They stay in
        // step because every change to the shown list is followed by notifyDataSetChanged, which
        // rebinds all rows.
        switch (viewType) {
            case 1001:
                SearchLog.i(TAG, "Main item type view holder is binding");

                // Only position 0 hides its divider. INVISIBLE rather than GONE keeps the row's
                // layout the same height as the others.
                if(position == 0) {
                    ((MainItemViewHolder) holder).dividerView.setVisibility(View.INVISIBLE);
                }
                else {
                    ((MainItemViewHolder) holder).dividerView.setVisibility(View.VISIBLE);
                }

                // highlightText marks the query inside the title. It returns a CharSequence so the
                // styling survives setText.
                highlightedText = SearchUtil.highlightText(mContext, query, mMenusItemDataShow.get(position).title);
                ((MainItemViewHolder) holder).titleTextView.setText(highlightedText);

                subtitleText = mMenusItemDataShow.get(position).subtitle;
                // Menu 25 swaps in a Japan-specific subtitle on Japan models. This check stands
                // apart from the chain below, which replaces subtitleText only for menus 23, 26,
                // 91 and 102.
                if(mMenusItemDataShow.get(position).menuId == 25) {
                    if (SearchUtil.isJapanModel(mContext)) {
                        subtitleText = mContext.getResources().getString(R.string.setting_account_and_backup_subtext_jpn);
                    }
                }
                // These menus get a subtitle built from the current device and feature state
                // instead of the stored one.
                if(mMenusItemDataShow.get(position).menuId == 23){
                    subtitleText = getSubtitleForGeneralMenu();
                }
                else if(mMenusItemDataShow.get(position).menuId == 26){
                    subtitleText = getSubtitleForSyncPhoneSettings();
                }
                else if(mMenusItemDataShow.get(position).menuId == 91){
                    subtitleText = getSubtitleForSOS();
                }
                else if(mMenusItemDataShow.get(position).menuId == 102){
                    subtitleText = getSubtitleForAutoSync();
                }


                // An empty subtitle hides the subtitle line. For example, the sync menu returns an
                // empty string when neither Wi-Fi nor DND sync is supported.
                if (TextUtils.isEmpty(subtitleText)) {
                    ((MainItemViewHolder) holder).subtitleTextView.setVisibility(View.GONE);
                } else {
                    highlightedText = SearchUtil.highlightText(mContext, query, subtitleText);
                    SearchLog.i(TAG, "onBindViewHolder: highlight is done for position: " + position);
                    ((MainItemViewHolder) holder).subtitleTextView.setVisibility(View.VISIBLE);
                    ((MainItemViewHolder) holder).subtitleTextView.setText(highlightedText);
                }
                String path ;

                path = mMenusItemDataShow.get(position).path;
                // The path is shown as plain text, without query highlighting.
                if (TextUtils.isEmpty(path)) {
                    ((MainItemViewHolder) holder).pathTextView.setVisibility(View.GONE);
                } else {
                    ((MainItemViewHolder) holder).pathTextView.setVisibility(View.VISIBLE);
                    ((MainItemViewHolder) holder).pathTextView.setText(path);
                }

                // Items without an image collapse the icon view completely. Despite its name,
                // imageBitmap is applied with setImageDrawable.
                if (mMenusItemDataShow.get(position).imageBitmap == null) {
                    ((MainItemViewHolder) holder).imageView.setVisibility(View.GONE);
                } else {
                    ((MainItemViewHolder) holder).imageView.setImageDrawable(mMenusItemDataShow.get(position).imageBitmap);
                    ((MainItemViewHolder) holder).imageView.setVisibility(View.VISIBLE);
                }
                ((MainItemViewHolder) holder).parentLayout.setOnClickListener(view -> {
                    // The selection is logged before onSettingsItemClick runs its connection
                    // check, so denied taps are logged too.
                    SALogUtil.insertSALog("799", 1307L, "SearchSettingsSelected", mMenusItemDataShow.get(position).title);
                    onSettingsItemClick(position);
                });
                ((MainItemViewHolder) holder).parentLayout.setOnTouchListener((view, event) -> {
                    // Returns false so the touch is not consumed and the click listener above
                    // still fires; the search listener only learns that a touch happened.
                    if (saveSearchListener != null) {
                        saveSearchListener.onTouchListener();
                    }
                    return false;
                });
                break;

            case 1002:
                SearchLog.i(TAG, "Main item Switch type view holder is binding");
                // Removes this holder from the map before adding it again, so a recycled switch
                // holder does not stay under the clickId of the item it showed before. This case
                // is the only place switch holders are stored and it always removes first, so each
                // switch holder sits under at most one key.
                viewHolderMap.values().remove(holder);
                // This must come before the updateSwitchButton call further down, which finds the
                // holder through the map.
                viewHolderMap.put(mMenusItemDataShow.get(position).clickId, holder);

                highlightedText = SearchUtil.highlightText(mContext, query, mMenusItemDataShow.get(position).title);

                ((MainSwitchControlItemViewHolder) holder).titleTextView.setText(highlightedText);
                if(position == 0) {
                    ((MainSwitchControlItemViewHolder) holder).itemDividerView.setVisibility(View.INVISIBLE);
                }
                else {
                    ((MainSwitchControlItemViewHolder) holder).itemDividerView.setVisibility(View.VISIBLE);
                }

                subtitleText = mMenusItemDataShow.get(position).subtitle;
                if (TextUtils.isEmpty(subtitleText)) {
                    ((MainSwitchControlItemViewHolder) holder).subtitleTextView.setVisibility(View.GONE);
                } else {
                    highlightedText = SearchUtil.highlightText(mContext, query, subtitleText);
                    SearchLog.i(TAG, "onBindViewHolder: highlight is done for position: " + position);
                    ((MainSwitchControlItemViewHolder) holder).subtitleTextView.setVisibility(View.VISIBLE);
                    ((MainSwitchControlItemViewHolder) holder).subtitleTextView.setText(highlightedText);
                }

                path = mMenusItemDataShow.get(position).path;
                if (TextUtils.isEmpty(path)) {
                    ((MainSwitchControlItemViewHolder) holder).pathTextView.setVisibility(View.GONE);
                } else {
                    ((MainSwitchControlItemViewHolder) holder).pathTextView.setVisibility(View.VISIBLE);
                    ((MainSwitchControlItemViewHolder) holder).pathTextView.setText(path);
                }

                if (mMenusItemDataShow.get(position).imageBitmap == null) {
                    ((MainSwitchControlItemViewHolder) holder).imageView.setVisibility(View.GONE);
                } else {
                    ((MainSwitchControlItemViewHolder) holder).imageView.setImageDrawable(mMenusItemDataShow.get(position).imageBitmap);
                    ((MainSwitchControlItemViewHolder) holder).imageView.setVisibility(View.VISIBLE);
                }

                ((MainSwitchControlItemViewHolder) holder).switchButton.setClickable(false);
                ((MainSwitchControlItemViewHolder) holder).switchButton.setOnTouchListener((view, event) -> {
                    // Returning true for ACTION_MOVE keeps move events away from the switch's own
                    // touch handling. Other actions return false and are handled normally, so a
                    // tap still ends in the click listener below.
                    final int action = event.getActionMasked();
                    return action == MotionEvent.ACTION_MOVE;
                });
                
                ((MainSwitchControlItemViewHolder) holder).switchButton.setOnClickListener(view -> {
                    // Logged on every tap, whether or not the connection check below allows it.
                    SALogUtil.insertSALog("799", 1313L, "SearchSettingsCallToAction", mMenusItemDataShow.get(position).title);
                    // Gate on the item's state bits for the current connection. When the check
                    // fails, canClickMainItem has already shown the message.
                    if(canClickMainItem(position, true)) {
                        view.setClickable(true);
                        if (null != saveSearchListener) {
                            saveSearchListener.saveSearchQuery(mMenusItemDataShow.get(position).title);
                        }

                        MainSwitchControlItemViewHolder tempHo = (MainSwitchControlItemViewHolder) holder;
                        // doAction receives the state read here, before the flip on the next line.
                        // The displayed state can be set again from the controller's data when
                        // onUIUpdate(1002, position, true) arrives.
                        boolean isChecked = tempHo.switchButton.isChecked();
                        tempHo.switchButton.setChecked(!isChecked);

                        if (mMenusItemDataShow.get(position).actionController != null) {
                            // Records this controller as the active one on the search activity
                            // before doAction runs.
                            SearchResultActivity.getInstance().setCurrentActiveActionItem(mMenusItemDataShow.get(position).actionController);
                            mMenusItemDataShow.get(position).actionController.doAction(isChecked, position);
                        }

                    }
                    else {
                        // A denied tap flips the displayed state and sends nothing to the
                        // controller.
                        MainSwitchControlItemViewHolder tempHo = (MainSwitchControlItemViewHolder) holder;
                        tempHo.switchButton.setChecked(!(tempHo.switchButton.isChecked()));
                    }
                });

                // Sets the initial switch state from the controller. This works only because the
                // holder was put in viewHolderMap at the top of this case.
                if (mMenusItemDataShow.get(position).actionController != null) {
                    updateSwitchButton(position, true);
                } else {
                    SearchLog.i(TAG, "Title = " + mMenusItemDataShow.get(position).title + " action is null");
                }

                ((MainSwitchControlItemViewHolder) holder).parentLayout.setOnClickListener(view -> {
                    SALogUtil.insertSALog("799", 1307L, "SearchSettingsSelected", mMenusItemDataShow.get(position).title);
                    onSettingsItemClick(position);
                });
                ((MainSwitchControlItemViewHolder) holder).parentLayout.setOnTouchListener((view, event) -> {
                    if (saveSearchListener != null) {
                        saveSearchListener.onTouchListener();
                    }
                    return false;
                });
                break;

            case 1003:
                SearchLog.i(TAG, "Main item Slider type view holder is binding");
                // Stored by clickId so the row can be found again; the key is read from the shown
                // item at this position.
                viewHolderMap.put(mMenusItemDataShow.get(position).clickId, holder);

                highlightedText = SearchUtil.highlightText(mContext, query, mMenusItemDataShow.get(position).title);

                ((MainSliderControlItemViewHolder) holder).titleTextView.setText(highlightedText);

                if(position == 0) {
                    ((MainSliderControlItemViewHolder) holder).itemDividerView.setVisibility(View.INVISIBLE);
                }
                else {
                    ((MainSliderControlItemViewHolder) holder).itemDividerView.setVisibility(View.VISIBLE);
                }

                subtitleText = mMenusItemDataShow.get(position).subtitle;
                if (TextUtils.isEmpty(subtitleText)) {
                    ((MainSliderControlItemViewHolder) holder).subtitleTextView.setVisibility(View.GONE);
                } else {
                    highlightedText = SearchUtil.highlightText(mContext, query, subtitleText);
                    SearchLog.i(TAG, "onBindViewHolder: highlight is done for position: " + position);
                    ((MainSliderControlItemViewHolder) holder).subtitleTextView.setVisibility(View.VISIBLE);
                    ((MainSliderControlItemViewHolder) holder).subtitleTextView.setText(highlightedText);
                }

                path = mMenusItemDataShow.get(position).path;
                if (TextUtils.isEmpty(path)) {
                    ((MainSliderControlItemViewHolder) holder).pathTextView.setVisibility(View.GONE);
                } else {
                    ((MainSliderControlItemViewHolder) holder).pathTextView.setVisibility(View.VISIBLE);
                    ((MainSliderControlItemViewHolder) holder).pathTextView.setText(path);
                }

                // clickId must be non-null, because equals is called on it. Only the brightness
                // row keeps its animated icon, and tapping that icon opens the item the same way
                // the row body does.
                if(mMenusItemDataShow.get(position).clickId.equals(BRIGHTNESS_CLICK_ID)){
                    ((MainSliderControlItemViewHolder) holder).imageView.setVisibility(View.VISIBLE);
                    ((MainSliderControlItemViewHolder) holder).imageView.setOnClickListener(view -> {
                        SALogUtil.insertSALog("799", 1307L, "SearchSettingsSelected", mMenusItemDataShow.get(position).title);
                        onSettingsItemClick(position);
                    });
                }
                else {
                    ((MainSliderControlItemViewHolder) holder).imageView.setVisibility(View.GONE);
                }

                ((MainSliderControlItemViewHolder) holder).seekBar.setMax(Integer.parseInt(mMenusItemData.get(position).ctrlAttr));

                ((MainSliderControlItemViewHolder) holder).seekBar.setOnSeekBarChangeListener(new SeslSeekBar.OnSeekBarChangeListener() {
                    // Remembers whether the latest progress change passed the connection check;
                    // onStopTrackingTouch sends the value only when it did. Each bind creates a
                    // new listener, so each bind has its own flag.
                    boolean isWorked = false;
                    @Override
                    public void onProgressChanged(SeslSeekBar seekBar, int progress, boolean fromUser) {
                        // fromUser is not checked, so progress changes from any source go through
                        // the same gate. A denied change shows the message each time this callback
                        // runs.
                        if(canClickMainItem(position, true)) {
                            isWorked = true;
                            if(((MainSliderControlItemViewHolder) holder).imageView.getVisibility() == View.VISIBLE) {
                                // The same ctrlAttr value given to setMax above, parsed again; it
                                // must be an integer string, or parseInt throws. The full list is
                                // indexed with a shown position, which matches because the shown
                                // list is its prefix. With max 100 and progress 40, the animation
                                // is set to 0.4.
                                float maxVal = Integer.parseInt(mMenusItemData.get(position).ctrlAttr);
                                ((MainSliderControlItemViewHolder) holder).imageView.setProgress(progress / maxVal);
                            }
                        }
                        else {
                            isWorked = false;
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeslSeekBar seekBar) {
                        // Starting a drag logs the action and saves the query, even if the later
                        // progress changes are denied.
                        SALogUtil.insertSALog("799", 1313L, "SearchSettingsCallToAction", mMenusItemDataShow.get(position).title);
                        if (null != saveSearchListener) {
                            saveSearchListener.saveSearchQuery(mMenusItemDataShow.get(position).title);
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeslSeekBar seekBar) {
                        // Sends the final progress once per drag, not each value in between.
                        if(isWorked) {
                            if (mMenusItemDataShow.get(position).actionController != null) {
                                mMenusItemDataShow.get(position).actionController.doAction(seekBar.getProgress(), position);
                            }
                        }
                    }
                });

                // The seek bar's current progress is passed to getData, and the returned value,
                // which must be an Integer for the cast, becomes the new progress. A row without a
                // controller is reset to 0.
                int progress = ((MainSliderControlItemViewHolder) holder).seekBar.getProgress();
                int seekBarProgress = 0;

                if (mMenusItemDataShow.get(position).actionController != null) {
                    seekBarProgress = (int) mMenusItemDataShow.get(position).actionController.getData(progress);
                }

                ((MainSliderControlItemViewHolder) holder).seekBar.setProgress(seekBarProgress);
                ((MainSliderControlItemViewHolder) holder).clickableLayout.setOnClickListener(view -> {
                    SALogUtil.insertSALog("799", 1307L, "SearchSettingsSelected", mMenusItemDataShow.get(position).title);
                    onSettingsItemClick(position);
                });
                
                ((MainSliderControlItemViewHolder) holder).parentLayout.setOnTouchListener((view, event) -> {
                    if (saveSearchListener != null) {
                        saveSearchListener.onTouchListener();
                    }
                    return false;
                });
                break;

            case 1004:
                SearchLog.i(TAG, "Main item Radio button type view holder is binding");
                // This must come before updateThreeRadioButton below, which finds the holder by
                // clickId.
                viewHolderMap.put(mMenusItemDataShow.get(position).clickId, holder);

                highlightedText = SearchUtil.highlightText(mContext, query, mMenusItemDataShow.get(position).title);

                ((MainRadioControllerItemViewHolder) holder).menuTitle.setText(highlightedText);

                if(position == 0) {
                    ((MainRadioControllerItemViewHolder) holder).itemDividerView.setVisibility(View.INVISIBLE);
                }
                else {
                    ((MainRadioControllerItemViewHolder) holder).itemDividerView.setVisibility(View.VISIBLE);
                }

                subtitleText = mMenusItemDataShow.get(position).subtitle;
                if (TextUtils.isEmpty(subtitleText)) {
                    ((MainRadioControllerItemViewHolder) holder).menuSubtitle.setVisibility(View.GONE);
                } else {
                    highlightedText = SearchUtil.highlightText(mContext, query, subtitleText);
                    SearchLog.i(TAG, "onBindViewHolder: highlight is done for position: " + position);
                    ((MainRadioControllerItemViewHolder) holder).menuSubtitle.setVisibility(View.VISIBLE);
                    ((MainRadioControllerItemViewHolder) holder).menuSubtitle.setText(highlightedText);
                }

                path = mMenusItemDataShow.get(position).path;
                if (TextUtils.isEmpty(path)) {
                    ((MainRadioControllerItemViewHolder) holder).menuPathName.setVisibility(View.GONE);
                } else {
                    ((MainRadioControllerItemViewHolder) holder).menuPathName.setVisibility(View.VISIBLE);
                    ((MainRadioControllerItemViewHolder) holder).menuPathName.setText(path);
                }

                // Shows the mode the controller currently reports. Without a controller, the row
                // keeps whatever styling the recycled holder had.
                updateThreeRadioButton(position, true);

                ((MainRadioControllerItemViewHolder) holder).soundLayout.setOnClickListener(view -> {
                    // Each choice passes the connection gate before checkModeAndSetRadioButton
                    // sends the mode and restyles the row.
                    if(canClickMainItem(position, false)) {
                        checkModeAndSetRadioButton(holder, position, MainItemRadioButtonViewTypes.soundMode);
                    }

                });
                ((MainRadioControllerItemViewHolder) holder).vibrateLayout.setOnClickListener(view -> {
                    if(canClickMainItem(position, false)) {
                        checkModeAndSetRadioButton(holder, position, MainItemRadioButtonViewTypes.vibrateMode);
                    }
                });
                ((MainRadioControllerItemViewHolder) holder).muteLayout.setOnClickListener(view -> {
                    if(canClickMainItem(position, false)) {
                        checkModeAndSetRadioButton(holder, position, MainItemRadioButtonViewTypes.muteMode);
                    }
                });
                ((MainRadioControllerItemViewHolder) holder).clickableLayout.setOnClickListener(view -> {
                    SALogUtil.insertSALog("799", 1307L, "SearchSettingsSelected", mMenusItemDataShow.get(position).title);
                    onSettingsItemClick(position);
                });

                ((MainRadioControllerItemViewHolder) holder).parentLayout.setOnTouchListener((view, event) -> {
                    if (saveSearchListener != null) {
                        saveSearchListener.onTouchListener();
                    }
                    return false;
                });
                break;

            case 1005:
                // The arrow and the accessibility description show what the next tap does: up and
                // the collapse text once everything is shown, down and the expand text otherwise.
                if (isExpandedCompletely) {
                    ((FooterViewHolder) holder).arrowImage.setImageDrawable(mContext.getDrawable(R.drawable.up));
                    ((FooterViewHolder) holder).parentLayout.setContentDescription(mContext.getResources().getString(R.string.search_collapse_settings_search_desc));
                } else {
                    ((FooterViewHolder) holder).arrowImage.setImageDrawable(mContext.getDrawable(R.drawable.down));
                    ((FooterViewHolder) holder).parentLayout.setContentDescription(mContext.getResources().getString(R.string.search_expand_settings_search_desc));
                }
                ((FooterViewHolder) holder).arrowImage.setColorFilter(ContextCompat.getColor(mContext, R.color.search_header_color), PorterDuff.Mode.MULTIPLY);
                ((FooterViewHolder) holder).parentLayout.setOnClickListener(view -> {
                    /*Someone clicked on the expand button*/
                    SALogUtil.insertSALog("799", 1308L, "SearchResultsSettingsExpanded");
                    SearchLog.i(TAG, "Footer arrow item clicked.");
                    // A fully expanded list is cleared first, so addItemsInShowList sees size 0
                    // and rebuilds three rows plus the footer; otherwise it grows the current
                    // window. With 20 results, the row count goes 4 (three items plus footer),
                    // then 14, then 20, which sets isExpandedCompletely, then back to 4.
                    if (isExpandedCompletely) {
                        mMenusItemDataShow.clear();
                        isExpandedCompletely = false;
                    }
                    addItemsInShowList();
                    // A whole-list refresh, which also rebinds this footer so its arrow and
                    // description flip.
                    notifyDataSetChanged();
                });
                ((FooterViewHolder) holder).parentLayout.setOnTouchListener((view, event) -> {
                    if(saveSearchListener != null) {
                        saveSearchListener.onTouchListener();
                    }
                    return false;
                });

                break;

        }
    }

    /**
     * Decides whether the item may be acted on under the current connection.
     * getConnectedTypeForSearch gives a bit position for the connection in use. A state of 7
     * passes outright, and any other state passes only if its bit at that position is set. A
     * refusal shows the message for that connection type before returning false.
     */
    private boolean canClickMainItem(int position, boolean isClickedFromSwitch) {
        SearchLog.i(TAG, "canClick inside");
        int state = mMenusItemDataShow.get(position).state;
        int bitToCheck = SearchUtil.getConnectedTypeForSearch(mContext, mDeviceId);
        // A result of 0 forces state to 7, so every item is allowed and no bit is tested.
        if (bitToCheck == 0) {
            state = 7;
        }
        SearchLog.i(TAG, "onBindViewHolder: state: " + state + " bitToCheck " + bitToCheck);
        if (state == 7 || SearchUtil.bitAtGivenPosSetOrUnset(state, bitToCheck) == 1) {
           return true;
         } else {
            SearchUtil.showMessage(mContext, bitToCheck);
            return false;
        }
    }

    /**
     * Logs the action and saves the query, sends the chosen SOUND_MODE string to the controller,
     * then restyles the row straight away instead of waiting for the controller. The restyling
     * happens even when the item has no controller.
     */
    private void checkModeAndSetRadioButton(ViewHolder holder, int position, MainItemRadioButtonViewTypes radioBtnType){
        SALogUtil.insertSALog("799", 1313L, "SearchSettingsCallToAction", mMenusItemDataShow.get(position).title);

        if (null != saveSearchListener) {
            saveSearchListener.saveSearchQuery(mMenusItemDataShow.get(position).title);
        }
        int soundMode = 0;

        switch (radioBtnType) {
            case soundMode:
                soundMode = 0;
                if (mMenusItemDataShow.get(position).actionController != null) {
                    mMenusItemDataShow.get(position).actionController.doAction(SOUND_MODE[soundMode], position);
                }
                break;
            case vibrateMode:
                soundMode = 1;
                if (mMenusItemDataShow.get(position).actionController != null) {
                    mMenusItemDataShow.get(position).actionController.doAction(SOUND_MODE[soundMode], position);
                }
                break;
            case muteMode:
                soundMode = 2;
                if (mMenusItemDataShow.get(position).actionController != null) {
                    mMenusItemDataShow.get(position).actionController.doAction(SOUND_MODE[soundMode], position);
                }
                break;
            default:
                break;
        }

        // Applies the chosen mode to the holder that was tapped, not to one looked up by clickId.
        updateSoundModeUI(holder, soundMode);
    }

    /*saves the query and launches the clicked item if the current connection allows it*/
    private void onSettingsItemClick(int position) {
        SearchLog.d(TAG, "onSettingsItemClick inside");
        if (null != saveSearchListener) {
            saveSearchListener.saveSearchQuery(mMenusItemDataShow.get(position).title);
        }

        // Same connection gate as canClickMainItem. The query is saved before the gate, so a
        // denied tap still saves it.
        int state = mMenusItemDataShow.get(position).state;
        int bitToCheck = SearchUtil.getConnectedTypeForSearch(mContext, mDeviceId);
        if (bitToCheck == 0) {
            state = 7;
        }
        SearchLog.i(TAG, "onBindViewHolder: state: " + state + " bitToCheck " + bitToCheck);
        if (state == 7 || SearchUtil.bitAtGivenPosSetOrUnset(state, bitToCheck) == 1) {

            // fragment holds a class name or is empty; checkConditionAndLaunchFragment decides how
            // to open it.
            String fragmentName = mMenusItemDataShow.get(position).fragment;
            SearchLog.i(TAG, "item clicked position: " + position + " " + fragmentName);

            checkConditionAndLaunchFragment(fragmentName, position);
        } else {
            SearchUtil.showMessage(mContext, bitToCheck);
        }
    }

    /**
     * This function will check the constraints and launch the fragment if needed,
     * else goes to different part and perform the new actions.
     *
     * @param fragmentName fragment
     * @param position     main item position
     */


    private void checkConditionAndLaunchFragment(String fragmentName, int position) {
        if (mMenusItemDataShow == null) {
            SearchLog.e(TAG, "checkConditionAndLaunchFragment mMenusItemDataShow is Null");
            return;
        }
        // menuType is a bit field; the flag at position 2 decides whether a named class opens as
        // an ordinary second-level screen or goes to the search listener.
        int menuType = mMenusItemDataShow.get(position).menuType;
        // depth is stored as text and parsed here. A non-numeric depth throws
        // NumberFormatException, which is not caught in this method.
        int depth = Integer.valueOf(mMenusItemDataShow.get(position).depth);
        SearchLog.dw(TAG, "checkConditionAndLaunchFragment inside menuType: " + menuType + " depth: " + depth);
        try {
            // The clock edit item opens as a second-level activity by class name and skips the
            // depth and menu type checks.
            if(TextUtils.equals(mMenusItemDataShow.get(position).clickId, "clock_edit_textview_tab")) {
                // Class.forName throws ClassNotFoundException for an unknown name; the catch at
                // the end logs it, and the tap does nothing else.
                Class<?> secondClass = Class.forName(fragmentName);
                Navigator.startSecondLvlActivity(mContext, secondClass);
            }

            else if (!TextUtils.isEmpty(fragmentName)) {
            /*First check the menu type and if it is not launchable directly then go for specific actions*/
                if (depth != 0 && SearchUtil.bitAtGivenPosSetOrUnset(menuType, 2) == 0) {
                /*this is normal launch so we can start the activity here*/
                    Class<?> secondClass = Class.forName(fragmentName);

                    // Opens the class as a second-level fragment. The extras mark the launch as
                    // coming from search and carry the item's clickId.
                    Navigator.startSecondLvlFragment(mContext, secondClass, intent -> {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("launch_type_search", true);
                        bundle.putString("click_id", mMenusItemDataShow.get(position).clickId);
                        intent.putExtras(bundle);
                    });

                } else {
                    // Depth 0 items, and items whose menu type has the flag at position 2 set, go
                    // to the search listener with their fragment name, menuId and clickId.
                    SearchLog.ew(TAG, "checkConditionAndLaunchFragment this is conditional launch so we have to check some conditions and then launch : " + fragmentName);
                    saveSearchListener.openRootActivityItem(mContext, fragmentName, mMenusItemDataShow.get(position).menuId, mMenusItemDataShow.get(position).clickId);
                }
            } else {
                SearchLog.iw(TAG, "checkConditionAndLaunchFragment fragment name is empty depth: " + depth);
                // With no fragment name, depth 0 items still go through the search listener, while
                // deeper items go through an intent chosen by menuId.
                if(depth == 0){
                    saveSearchListener.openRootActivityItem(mContext, fragmentName, mMenusItemDataShow.get(position).menuId, mMenusItemDataShow.get(position).clickId);

                }
                    /*because 1 depth items fragment is null.So check and handle it here*/
                else {
                    launchActivityAndShowEffect1DepthItem(mContext, mMenusItemDataShow.get(position).menuId, mMenusItemDataShow.get(position).clickId);
                }
            }
        } catch (ClassNotFoundException ex) {
            SearchLog.e(TAG, "ClassNotFoundException " + fragmentName);
        }
    }

    /**
     * Only menuIds 101 to 105 and 108 produce an intent: an implicit one with the fixed action
     * below and the clickId as the click_id extra. Any other id logs a warning and starts nothing.
     */
    private void launchActivityAndShowEffect1DepthItem(Context context, int menuId, String clickId) {
        SearchLog.i(TAG, "launchActivityAndShowEffect1DepthItem menuId: " + menuId + " clickId: " + clickId);
        Intent intent = null;
        switch (menuId) {
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 108:
                intent = new Intent();
                intent.setAction("com.samsung.accessory.goproviders.samusictransfer.ui.TransferMainActivity");
                intent.putExtra("click_id", clickId);
                break;
            default:
                SearchLog.w(TAG, "launchActivityAndShowEffect1DepthItem not a valid menu ID " + menuId);
                break;
        }

        if (intent != null) {
            context.startActivity(intent);
        }
    }


    @Override
    public int getItemCount() {
        // The count includes the footer row when one is present.
        return mMenusItemDataShow.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type;

        // Passes 1001 to 1004 through unchanged; every other value, including the footer entry's,
        // becomes 1005.
        switch (mMenusItemDataShow.get(position).viewType) {
            case 1002:
                type = 1002;
                break;
            case 1003:
                type = 1003;
                break;
            case 1004:
                type = 1004;
                break;
            case 1001:
                type = 1001;
                break;
            default:
                type = 1005;
                break;
        }
        return type;
    }

    /**
     * Joins separate strings with the dot string between them: input, text-to-speech and reset
     * when a keyboard setting exists; text-to-speech and reset when only TTS settings exist;
     * otherwise reset alone.
     */
    private String getSubtitleForGeneralMenu(){
        if(HostManagerInterface.getInstance().getSamsungKeyboard() != null){
            return mContext.getResources().getString(R.string.input_header) + mContext.getResources().getString(R.string.dot)
                    + mContext.getResources().getString(R.string.text_to_speech_subheader_text) + mContext.getResources().getString(R.string.dot)
                    + mContext.getResources().getString(R.string.reset);
        }
        else if(HostManagerInterface.getInstance().getTTSSettings() != null){
            return mContext.getResources().getString(R.string.text_to_speech_subheader_text) + mContext.getResources().getString(R.string.dot)
                    + mContext.getResources().getString(R.string.reset);
        }
        else{
            return mContext.getResources().getString(R.string.reset);
        }
    }

    private String getSubtitleForSyncPhoneSettings(){
        // When both DND sync and Wi-Fi sync are supported, both texts are joined with the dot
        // string; when only one is supported, its text stands alone. Neither gives an empty
        // string, which hides the subtitle. isSupportDNDMode may be evaluated several times here,
        // and each evaluation queries the notification service again.
        if(SharedCommonUtils.isSupportWifiSync() && isSupportDNDMode()){
            return mContext.getResources().getString(R.string.sync_do_not_disturb_subtext) + mContext.getResources().getString(R.string.dot)
                    + mContext.getResources().getString(R.string.sync_wifi_networks_subtext);
        }
        else if(!SharedCommonUtils.isSupportWifiSync() && isSupportDNDMode()){
            return mContext.getResources().getString(R.string.sync_do_not_disturb_subtext);
        }
        else if(SharedCommonUtils.isSupportWifiSync() && !isSupportDNDMode()){
            return mContext.getResources().getString(R.string.sync_wifi_networks_subtext);
        }
        else{
            return "";
        }
    }

    /**
     * Chooses between two subtitles by whether the current device supports fall detection. The
     * device ID is read again here instead of taken from mDeviceId.
     */
    private String getSubtitleForSOS(){
        if (SettingsCard4.isSupportFallDetectionFeature(HostManagerUtils.getCurrentDeviceID(mContext))) {
            return mContext.getResources().getString(R.string.setting_safety_requests_subtitle);
        }
        else{
            return mContext.getResources().getString(R.string.menu_safety_sub);
        }
    }

    private String getSubtitleForAutoSync(){
        // The help text depends on DeviceManager.hasSamsungMusic(); either way a string is
        // returned, so the subtitle line is shown.
        return DeviceManager.getInstance(mContext).hasSamsungMusic()
                ? mContext.getResources().getString(R.string.auto_sync_help_text_watch)
                : mContext.getResources().getString(R.string.auto_sync_no_music_help_text_watch);
    }

    private boolean isSupportDNDMode() {
        // All four conditions must hold, and they are tested in order with short-circuiting: the
        // device check, API level 28 (Build.VERSION_CODES.P) or higher, notification policy access
        // granted, and the wearable reporting the support.dnd.sync feature. The API check comes
        // before the access check, which uses an API 23 method.
        boolean isSupport = SharedCommonUtils.isSamsungDevice()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && isNotificationPolicyAccessGranted()
                && Utilities.isSupportFeatureWearable(mDeviceId, "support.dnd.sync");
        return isSupport;
    }

    public boolean isNotificationPolicyAccessGranted() {
        // Stays false when the notification service is unavailable. Otherwise it holds the
        // system's answer to whether this app may change Do Not Disturb policy.
        boolean isAccessGranted = false;
        NotificationManager notificationManager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            isAccessGranted = notificationManager.isNotificationPolicyAccessGranted();
            Log.i(TAG, "isNotificationPolicyAccessGranted: " + isAccessGranted);
        } else {
            Log.i(TAG, "isNotificationPolicyAccessGranted: notificationManager null!");
        }
        return isAccessGranted;
    }

    /**
     * Rebuilds mMenusItemDataShow from the start of the full list. Its current size, footer
     * included, decides the new size. From empty it takes three rows, or all rows but the last
     * when there are at most four. Otherwise it grows by ten, minus one for the footer, capped at
     * the full size minus one. A footer row is appended while showExpandIcon is true, and reaching
     * the full size marks the list as fully expanded.
     */
    private void addItemsInShowList() {
        SearchLog.i(TAG, "addItemsInShowList: count: " + mMenusItemDataShow.size() + " Total count: " + mMenusItemData.size()
                + " showExpandIcon: " + showExpandIcon + " isExpandedCompletely: " + isExpandedCompletely);

        int showSize = mMenusItemDataShow.size();
        int totalSize = mMenusItemData.size();

        // Cleared after its size is read; rows are added again from index 0, which keeps the shown
        // list a prefix of the full list.
        mMenusItemDataShow.clear();

        if (showSize == 0) {
            // With 4 results, rows 0 to 2 are shown and there is never a footer; with 5 results,
            // rows 0 to 2 are shown plus the footer.
            if (totalSize <= 4) {
                mMenusItemDataShow.addAll(mMenusItemData);
                // Drops the last element of the full list. The list must not be empty here: an
                // empty list gives index -1, and remove throws.
                mMenusItemDataShow.remove(mMenusItemDataShow.size() - 1);
                showExpandIcon = false;
            } else {
                for (int i = 0; i < 3; i++) {
                    mMenusItemDataShow.add(mMenusItemData.get(i));
                }
            }
        } else {
            // showSize counts the old footer, so adding ten and looping to showSize - 1 gives nine
            // more real rows plus a new footer. For example, 4 shown becomes 13 rows plus the
            // footer.
            showSize = showSize + 10;
            if (showSize <= totalSize) {
                for (int i = 0; i < showSize - 1; i++) {
                    mMenusItemDataShow.add(mMenusItemData.get(i));
                }
            } else {
                // When the next step would pass the end, all elements but the last are taken; with
                // the footer added, the size then equals totalSize. For example, 20 results with
                // 14 shown gives 19 rows plus the footer, which is 20.
                for (int i = 0; i < totalSize - 1; i++) {
                    mMenusItemDataShow.add(mMenusItemData.get(i));
                }
            }
        }

        // add footer view
        if (showExpandIcon) {
            // This entry is bound as the footer row, so only its view type matters to the adapter;
            // getItemViewType turns any type other than 1001 to 1004 into 1005. Footer binding
            // reads none of its fields except the action controller check at the start of
            // onBindViewHolder.
            SettingsItemData menuList = new SettingsItemData("Title", "Subtitle", "Path", "", null, 1005, 0, 0, 0, "dummy", "0", null, "");
            mMenusItemDataShow.add(menuList);
        }
        // Only the growth branch can make this true. The first fill with four or fewer results
        // ends one short of totalSize with no footer, and the three-row fill plus footer makes 4,
        // which is below any totalSize above four.
        if (mMenusItemDataShow.size() == totalSize) {
            SearchLog.i(TAG, "addItemsInShowList: Expanded to the fullest");
            isExpandedCompletely = true;
        }
    }
}
