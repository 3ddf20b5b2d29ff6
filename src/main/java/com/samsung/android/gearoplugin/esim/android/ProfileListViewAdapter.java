/*
 * Feeds a list view of eSIM profiles, one row per ProfileInfo in the list it is given. getView
 * inflates a row only when no recycled view is offered. It styles the row's dividers, icon and
 * settings button from the row's position and the two flags passed at construction, and caches the
 * row's widgets in a ViewHolder. Each bind then picks the row's text from the network activation
 * and subscription status that eSIMUtil returns for the profile id. Taps are forwarded to the two
 * listeners set through the setters. The adapter keeps the caller's list object, so
 * updateProfileList changes that same list.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;

import java.util.ArrayList;

public class ProfileListViewAdapter extends BaseAdapter {
    public static final String TAG = ProfileListViewAdapter.class.getSimpleName();
    /**
     * Holds the reference passed to the constructor, not a copy; updateProfileList clears and
     * refills it in place, so the caller sees the same changes.
     */
    private ArrayList<ProfileInfo> mProfileList;
    /**
     * Called on every row tap, so it has to be set before the list can be tapped.
     */
    private ProfileClickListener mProfileClickListener;
    private ProfileSettingClickListener mProfileSettingClickListener;
    /**
     * When false, a list with one profile gets view type 2 and its row hides the divider between
     * items.
     */
    private boolean mShowAddNetwork;
    /**
     * When false, every inflated row hides its settings button; nothing changes this flag after
     * construction.
     */
    private boolean mShowSettingIcon;

    public ProfileListViewAdapter(final ArrayList<ProfileInfo> profileList, final
            boolean showAddNetwork, final boolean showSettinIcon) {
        EsimLog.dw(TAG, "constructor()");
        mProfileList = profileList;
        mShowAddNetwork = showAddNetwork;
        mShowSettingIcon = showSettinIcon;
    }

    @Override
    public int getCount() {
       return mProfileList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProfileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when updateProfileList reorders or shrinks the
        // list.
        return position;
    }

    // Rows are typed by their divider and icon styling so a view is only reused for a row
    // that needs the same styling: 0 = regular, 1 = last of several, 2 = single without add.
    @Override
    public int getItemViewType(int position) {
        // Example: with three profiles, positions 0 and 1 give type 0 and position 2 gives type 1;
        // with one profile the type is 0 if the add-network entry is shown and 2 otherwise.
        if (mProfileList.size() > 1) {
            return (position != 0 && position == mProfileList.size() - 1) ? 1 : 0;
        }
        return mShowAddNetwork ? 0 : 2;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, which are 0, 1 and 2.
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EsimLog.dw(TAG, "getView() - Inflate convertView position : " + position
                + " /  count : " + mProfileList.size());
        ViewHolder holder;
        // Dividers, icon and the settings button are set only when a row is inflated. A recycled
        // view is only reused for a row of the same view type, so its styling still fits.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // If inflation throws NullPointerException, the row is logged and null is returned
            // instead of a view.
            try {
                convertView = inflater.inflate(R.layout.item_multi_profile_list, parent, false);
            } catch (NullPointerException e) {
                EsimLog.dw(TAG, "getView() - can't Inflate convertView position : "
                        + position + " /  count : " + mProfileList.size()
                        + " Exception: " + e.toString());
                return null;
            }

            RelativeLayout profileNameLayout =
                    convertView.findViewById(R.id.profile_name_layout);
            SettingDoubleTextItem enabledProfileName =
                    convertView.findViewById(R.id.textview_item_profile_list_enabled_profile_name);
            SettingSingleTextItem disabledProfileName =
                    convertView.findViewById(R.id.textview_item_profile_list_disabled_profile_name);
            LinearLayout settingButton =
                    convertView.findViewById(R.id.button_item_profile_list_profile_setting);
            ImageView iconImage = convertView.findViewById(R.id.icon_profile_img);
            // Both name items start with zero padding; the ViewHolder shows only one of them at a
            // time.
            enabledProfileName.setPaddingRelative(0, 0, 0, 0);
            disabledProfileName.setPaddingRelative(0, 0, 0, 0);
            if (mProfileList.size() < 1 && !mShowAddNetwork) {
                convertView.findViewById(R.id.list_start_divider).setVisibility(View.GONE);
                convertView.findViewById(R.id.list_end_divider).setVisibility(View.GONE);
            }
            // With more than one profile, only the last row loses the divider below it and gets
            // the small icon, and never the first row; this matches view type 1. With one profile
            // and no add-network entry, the divider is hidden as for type 2.
            if (mProfileList.size() > 1) {
                if (position != 0) {
                    if (position == mProfileList.size() - 1) {
                        convertView.findViewById(R.id.multi_profile_items_divider)
                                .setVisibility(View.GONE);
                        iconImage.setImageDrawable(convertView.getResources()
                                .getDrawable(R.drawable.more_info_esim2_small));
                    }
                }
            } else if (!mShowAddNetwork) {
                convertView.findViewById(R.id.multi_profile_items_divider)
                        .setVisibility(View.GONE);
            }

            EsimLog.dw(TAG, "mShowSettingIcon : " + mShowSettingIcon);
            if (!mShowSettingIcon) {
                settingButton.setVisibility(View.GONE);
            }
            holder = new ViewHolder(profileNameLayout, enabledProfileName, disabledProfileName,
                    settingButton);
            // The tag lets a recycled view hand back the same holder in the else branch, so the
            // findViewById lookups run once per inflated row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Read on every bind, recycled or not, so the text and listeners always belong to this
        // position.
        final ProfileInfo selectedProfile = mProfileList.get(position);
        // A null profile, or an id or name equal to the string "null", shows the placeholder name
        // instead of a status.
        if (selectedProfile != null && !"null".equals(selectedProfile.getProfileId()) &&
                !"null".equals(selectedProfile.getDisplayName())) {
            // Both statuses come from eSIMUtil by profile id, not from the ProfileInfo itself.
            String networkActivated = eSIMUtil.getNetworkActivated(selectedProfile.getProfileId());
            String subscriptionStatus =
                    eSIMUtil.getSubscriptionStatus(selectedProfile.getProfileId());
            EsimLog.dw(TAG, "getView() - profileID : "
                    + eSIMUtil.convertLog(selectedProfile.getProfileId()) + ", enabled : "
                    + selectedProfile.isEnabled() + ", networkState : " + networkActivated
            + ", networkSubscribe : " + subscriptionStatus);

            // ACTIVATED and UNKNOWN show the same enabled or disabled subtext, while DEACTIVATED
            // and ACTIVATING show service messages whatever isEnabled returns.
            switch (networkActivated) {
                case "ACTIVATED":
                    if (selectedProfile.isEnabled()) {
                        holder.setText(selectedProfile.getDisplayName(),
                                R.string.profile_status_enabled);
                    } else {
                        holder.setText(selectedProfile.getDisplayName(),
                                R.string.profile_status_disabled);
                    }
                    break;
                case "DEACTIVATED":
                    // Example: DEACTIVATED with NO_REUSE shows the no-reuse message, and
                    // DEACTIVATED with any other subscription status, including null, shows the
                    // general deactivated message.
                    if ("NO_REUSE".equals(subscriptionStatus)) {
                        holder.setText(selectedProfile.getDisplayName(),
                                R.string.esim_deactivated_no_reuse_service);
                    } else {
                        holder.setText(selectedProfile.getDisplayName(),
                                R.string.esim_deactivated_service);
                    }
                    break;
                case "ACTIVATING":
                    holder.setText(selectedProfile.getDisplayName(),
                            R.string.esim_settingup_service);
                    break;
                case "UNKNOWN":
                    if (selectedProfile.isEnabled()) {
                        holder.setText(selectedProfile.getDisplayName(),
                                R.string.profile_status_enabled);
                    } else {
                        holder.setText(selectedProfile.getDisplayName(),
                                R.string.profile_status_disabled);
                    }
                    break;
                // For NOT_SUBSCRIBED, NO_DATA shows the enabled state. Any other status shows
                // the name alone.
                case "NOT_SUBSCRIBED":
                    if ("NO_DATA".equals(subscriptionStatus)) {
                            if (selectedProfile.isEnabled()) {
                                holder.setText(selectedProfile.getDisplayName(),
                                        R.string.profile_status_enabled);
                            } else {
                                holder.setText(selectedProfile.getDisplayName(),
                                        R.string.profile_status_disabled);
                            }
                    } else {
                        holder.setText(selectedProfile.getDisplayName());
                    }
                    break;
                default:
                    holder.setText(selectedProfile.getDisplayName());
                    break;
            }
        } else {
            holder.setText("NO_PROFILE_NAME");
            EsimLog.ew(TAG, "getView() - profile name is null : " + position);
        }
        // Listeners are replaced on every bind because a recycled row would otherwise report the
        // profile and position it was first bound to.
        holder.profileItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProfileClickListener.onProfileClick(selectedProfile, position);
            }
        });
        holder.settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProfileSettingClickListener.onProfileSettingClick(selectedProfile, position);
            }
        });
        return convertView;
    }

    public interface ProfileSettingClickListener {
        void onProfileSettingClick(ProfileInfo profile, int position);
    }

    public interface ProfileClickListener {
        void onProfileClick(ProfileInfo profile, int position);
    }

    public void setOnProfileSettingClickListener(ProfileSettingClickListener listener) {
        mProfileSettingClickListener = listener;
    }

    public void setOnProfileClickListener(ProfileClickListener listener) {
        mProfileClickListener = listener;
    }

    /**
     * Copies the new entries into the list held since construction. If the argument is that same
     * list, clear empties it first and nothing is added back. Nothing here notifies the list view,
     * so the caller has to call notifyDataSetChanged before rows redraw.
     */
    public void updateProfileList(final ArrayList<ProfileInfo> profileList) {
        mProfileList.clear();
        mProfileList.addAll(profileList);
    }

    /**
     * Caches a row's widgets. Every branch of getView calls one setText overload, and each
     * overload sets both items' visibility, so a recycled row never keeps the other layout
     * visible.
     */
    private static class ViewHolder {
        private final SettingDoubleTextItem subTextProfileName;
        private final SettingSingleTextItem singleTextProfileName;
        private final RelativeLayout profileItemLayout;
        private final LinearLayout settingButton;

        public ViewHolder(RelativeLayout profileItemLayout, SettingDoubleTextItem subTextProfileName,
                          SettingSingleTextItem singleTextProfileName, LinearLayout settingButton) {
            this.subTextProfileName = subTextProfileName;
            this.singleTextProfileName = singleTextProfileName;
            this.settingButton = settingButton;
            this.profileItemLayout = profileItemLayout;
        }

        /**
         * Shows the name alone in the single-line item and hides the two-line item.
         */
        public void setText(String singleText) {
            subTextProfileName.setVisibility(View.GONE);
            singleTextProfileName.setVisibility(View.VISIBLE);
            singleTextProfileName.setText(singleText);
        }

        /**
         * Shows the name with a subtext string resource in the two-line item and hides the
         * single-line item.
         */
        public void setText(String text, int subTextResId) {
            subTextProfileName.setVisibility(View.VISIBLE);
            singleTextProfileName.setVisibility(View.GONE);
            subTextProfileName.setText(text);
            subTextProfileName.setSubText(subTextResId);
        }
    }
}
