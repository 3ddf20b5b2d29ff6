/*
 * Backs a collapsible dashboard list whose first row is a header summarizing how many
 * accessibility cards there are, and whose remaining rows, shown only while expanded, are the
 * cards themselves. Item count and view types both derive from the mCards list and the
 * mCardExpanded flag, and the view type doubles as the layout resource to inflate. Tapping the
 * header flips the flag, reports it to the listener, and inserts or removes the card rows. A
 * card's action button removes that card, animates the change, sends a setting sync with the value
 * "false" to the host and logs it. Tapping the card body opens the settings screen for the card's
 * category.
 */
package com.samsung.android.gearoplugin.activity.mirroring.accessibility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.util.List;

/**
 * Dashboard card holder adapter
 */
public class DashboardCardRecyclerViewAdapter extends RecyclerView.Adapter<DashboardCardRecyclerViewAdapter.DashboardItemHolder> {

    private final Context mContext;
    /**
     * Kept by reference, so removals made by the action button also change the list the caller
     * passed in; setCardData swaps it wholesale.
     */
    private List<DashboardCard> mCards;
    private final HMAccessibilityFragment.OnListFragmentInteractionListener mListener;
    /**
     * When false only the header row exists; when true the header is followed by one row per card.
     * Each header click flips it and reports the new value through mListener.
     */
    private boolean mCardExpanded = false;
    /**
     * May be null, in which case card removal happens without the fade-and-bounds transition.
     */
    private NestedScrollView mScrollView;

    public DashboardCardRecyclerViewAdapter(
            Context context, List<DashboardCard> cards, HMAccessibilityFragment.OnListFragmentInteractionListener listener,
            boolean isCardExpanded, NestedScrollView scrollView) {
        mContext = context;
        mCards = cards;
        mListener = listener;
        mCardExpanded = isCardExpanded;
        mScrollView = scrollView;
    }

    /**
     * The view type is itself a layout resource id (see getItemViewType), so it is inflated
     * directly and then selects the holder class, header or card.
     */
    @Override
    public DashboardItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        if (viewType == R.layout.dashboard_card_list_header) {
            return new DashboardHeaderHolder(view);
        } else if (viewType == R.layout.dashboard_card_list_item) {
            return new DashboardCardHolder(view);
        } else {
            return null;
        }
    }

    /**
     * Dispatch on the layout id; the card branch can cast because only the card layout is built as
     * a DashboardCardHolder.
     */
    @Override
    public void onBindViewHolder(final DashboardItemHolder holder, int position) {
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case R.layout.dashboard_card_list_header:
                onBindHeader(holder, viewType);
                break;
            case R.layout.dashboard_card_list_item:
                onBindCard((DashboardCardHolder) holder, position);
                break;
        }
    }

    private void onBindHeader(final DashboardItemHolder holder, final int viewType) {
        if (mCards == null || mCards.isEmpty()) {
            return;
        }

        if (viewType == R.layout.dashboard_card_list_header) {
            int numCards = mCards.size();
            // The plural form and the number formatted into it both come from the card count, e.g.
            // three cards select the quantity-3 form with 3 as its argument.
            String summary = mContext.getResources()
                    .getQuantityString(R.plurals.my_menu_summary, numCards, numCards);
            holder.mTitleView.setText(summary);
            holder.mTitleView.setTextColor(
                    mContext.getResources().getColor(R.color.gm_color_primary));
        }
        // Syncs the arrow and divider with the current expand state and installs the click handler
        // that toggles it; this runs on every header bind.
        updateExpandView(holder.mView,
                holder.mTitleView, holder.mExpandIconView, holder.mSubHeader, true);
    }

    private void onBindCard(final DashboardCardHolder holder, final int position) {
        final int cardPosition;
        // Row 0 is the header, so adapter positions are shifted by one: expanded with 3 cards the
        // count is 4, and position 2 maps to mCards index 1.
        if (getItemCount() > 1) {
            cardPosition = position - 1;
        } else {
            cardPosition = position;
        }

        final DashboardCard card = mCards.get(cardPosition);
        final String category = card.getCategory();

        holder.mCategoryTitle.setText(card.getCategoryTitleResId(category));
        holder.mCategoryTitle.setTextColor(
                card.getCategoryColorResId(category));
        holder.mCategoryImage.setImageResource(
                card.getCategoryImageResId(category));
        holder.mTitleView.setText(card.getTitle());
        holder.mActionView.setText(card.getAction());
        // position and card are captured at bind time; the range rebind below refreshes the
        // following rows so their captured positions stay correct after the shift.
        holder.mActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCards.remove(card);
                notifyItemRemoved(position);
                // Removing the last card also drops the header, since getItemCount falls to 0;
                // otherwise the header is rebound to refresh its count summary, and rows from
                // position onward are rebound. Example: 3 cards expanded, removing position 1
                // leaves count 3 and rebinds positions 1 and 2.
                if (mCards.size() == 0) {
                    notifyItemRemoved(0);
                } else {
                    notifyItemChanged(0);
                    notifyItemRangeChanged(position, getItemCount() - position);
                }
                if (mScrollView != null) {
                    // The removed row fades out while the remaining rows move, both at once over
                    // 330 ms, animated from the scroll view down.
                    TransitionSet set = new TransitionSet();
                    set.setDuration(330L);
                    set.setOrdering(TransitionSet.ORDERING_TOGETHER);
                    set.addTransition(new Fade(Fade.OUT));
                    set.addTransition(new ChangeBounds());
                    TransitionManager.beginDelayedTransition(mScrollView, set);
                }

                // Map the card's category and menu title to a setting identifier. Most cards use
                // the shared "accessibilitySetting" key with the feature name as the value, while
                // the two-finger triple tap uses its own key with the value "enabled". A title
                // matching none of the strings leaves settingValue null.
                String settingValue = null;
                String settingKey = "accessibilitySetting";

                switch (category) {
                    case "hearing":
                        if (card.getMenuTitle() != null) {
                            if (card.getMenuTitle().equals(
                                    mContext.getString(R.string.mute_all_sounds_title))) {
                                settingValue = "muteAllSounds";
                            } else if (card.getMenuTitle().equals(
                                    mContext.getString(R.string.mono_audio_title))) {
                                settingValue = "monoAudio";
                            }
                        }
                        break;
                    case "view_clear":
                        if (card.getMenuTitle() != null) {
                            if (card.getMenuTitle().equals(
                                    mContext.getString(R.string.zoom_title))) {
                                settingValue = "zoom";
                            } else if (card.getMenuTitle().equals(
                                    mContext.getString(R.string.grayscale_title))) {
                                settingValue = "greyscale";
                            } else if (card.getMenuTitle().equals(
                                    mContext.getString(R.string.negative_color_title))) {
                                settingValue = "negativeColors";
                            } else if (card.getMenuTitle().equals(
                                    mContext.getString(R.string.color_lens))) {
                                settingValue = "colorLensEnabled";
                            }
                        }
                        break;
                    case "voice_support":
                        if (card.getMenuTitle() != null) {
                            if (card.getMenuTitle().equals(
                                    mContext.getString(R.string.voice_assistant_title))) {
                                settingValue = "voiceAssistant";
                            }
                        }
                        break;
                    case "more":
                        if (card.getMenuTitle() != null) {
                            if (card.getMenuTitle().equals(
                                    mContext.getString(R.string.notification_reminder_title))) {
                                settingValue = "notificationReminderEnabled";
                            } else if (card.getMenuTitle().equals(
                                    mContext.getString(R.string.two_finger_triple_tap_title))) {
                                settingValue = "enabled";
                                settingKey = "twoFingerTripleTap";
                            } else if (card.getMenuTitle().equals(
                                    mContext.getString(R.string.vibration_watch))) {
                                settingValue = "vibrationWatch";
                            }
                        }
                        break;
                }

                // Sends the string "false" as the value through the host manager's setting sync,
                // then records the event in the analytics log.
                HostManagerInterface.getInstance().settingSync(41,
                        settingValue, settingKey, String.valueOf(false));
                SALogUtil.insertSALog("850", 8569L, "Turn off accessibility functions");
                // With the list now empty, ask the listener to hide the whole dashboard.
                if (mCards.size() == 0) {
                    mListener.setDashboardVisibility(View.GONE);
                }
            }
        });

        // Tapping the card body opens the settings activity for its category; a category outside
        // the four cases does nothing.
        holder.mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (category) {
                    case "hearing":
                        Navigator.startActivityFromResult(mContext,
                                HMHearingEnhancements.class, null);
                        break;
                    case "view_clear":
                        Navigator.startActivityFromResult(mContext,
                                HMVisibilityEnhancement.class, null);
                        break;
                    case "voice_support":
                        Navigator.startActivityFromResult(mContext,
                                HMScreenReader.class, null);
                        break;
                    case "more":
                        Navigator.startActivityFromResult(mContext,
                                HMAdvancedSettings.class, null);
                        break;
                }
            }
        });
    }

    private void updateExpandView(View view,
            final TextView title, final ImageView expandIcon, final View subheaderDivider, boolean isColor) {
        // Sets the arrow and divider to match mCardExpanded when the header is bound; the handler
        // below repeats both updates after each toggle.
        updateExpandableIcon(title, expandIcon, false);
        updateSubHeaderGroup(subheaderDivider);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  // The flag must flip first because getItemCount reads it when the change is
                  // applied. Card rows start at adapter position 1, right after the header, so the
                  // range inserted or removed spans mCards.size() rows from there.
                  mCardExpanded = !mCardExpanded;
                  mListener.setCardExpandState(mCardExpanded);
                  if (mCardExpanded) {
                      notifyItemRangeInserted(1, mCards.size());
                  } else {
                      notifyItemRangeRemoved(1, mCards.size());
                  }
                  updateExpandableIcon(title, expandIcon, true);
                  updateSubHeaderGroup(subheaderDivider);
            }
          });
    }

    /**
     * The divider under the header shows only while the cards are expanded.
     */
    private void updateSubHeaderGroup(View subheaderDivider) {
        if (mCardExpanded) {
            subheaderDivider.setVisibility(View.VISIBLE);
        } else {
            subheaderDivider.setVisibility(View.GONE);
        }
    }

    private void updateExpandableIcon(final TextView title, ImageView expandIcon, boolean isColor) {
        expandIcon.setVisibility(View.VISIBLE);
        // The arrow turns to 180 degrees while expanded and back to 0 when collapsed, animating
        // over 150 ms.
        if (mCardExpanded) {
            expandIcon.animate().setDuration(150).rotation(180);
        } else {
            expandIcon.animate().setDuration(150).rotation(0);
        }
    }

    /**
     * Collapsed, every position is the header, matching a count of 1; expanded, position 0 is the
     * header and all later positions are cards.
     */
    @Override
    public int getItemViewType(int position) {
        if (mCardExpanded) {
            if (position == 0) {
                return R.layout.dashboard_card_list_header;
            } else {
                return R.layout.dashboard_card_list_item;
            }
        } else {
            return R.layout.dashboard_card_list_header;
        }
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setCardData(List<DashboardCard> cards) {
        mCards = cards;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows nothing, not even the header; collapsed shows just the
        // header; expanded adds one row per card, e.g. 4 cards give 5.
        if (mCards == null || mCards.isEmpty()) {
            return 0;
        }
        if (mCardExpanded) {
            return mCards.size() + 1;
        } else {
            return 1;
        }
    }

    /**
     * Base holder for both row kinds; views that a given layout does not contain come back from
     * findViewById as null.
     */
    public class DashboardItemHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final View mCardHeaderView;
        public final TextView mTitleView;
        public final ImageView mExpandIconView;
        public final View mSubHeader;

        public DashboardItemHolder(View view) {
            super(view);
            mView = view;

            mCardHeaderView = view.findViewById(R.id.card_header);
            mTitleView = view.findViewById(R.id.card_title);
            mExpandIconView = view.findViewById(R.id.card_expand_button);
            mSubHeader = view.findViewById(R.id.subheader);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitleView.getText() + "'";
        }
    }

    public class DashboardHeaderHolder extends DashboardItemHolder {
        public final View mCardHeaderView;
        public final ImageView mExpandIconView;
        public final View mSubHeader;

        public DashboardHeaderHolder(View view) {
            super(view);
            mCardHeaderView = view.findViewById(R.id.card_header);
            mExpandIconView = (ImageView) view.findViewById(R.id.card_expand_button);
            mSubHeader = view.findViewById(R.id.subheader);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitleView.getText() + "'";
        }
    }

    /**
     * Card row views: category label and image, the content area that opens the category's
     * settings, and the action button that dismisses the card.
     */
    public class DashboardCardHolder extends DashboardItemHolder {
        public final LinearLayout mContentView;
        public final ImageView mCategoryImage;
        public final TextView mCategoryTitle;
        public final Button mActionView;

        public DashboardCardHolder(View view) {
            super(view);

            mContentView = (LinearLayout) view.findViewById(R.id.card_content);
            mCategoryImage = view.findViewById(R.id.card_category_image);
            mCategoryTitle = view.findViewById(R.id.card_category_title);
            mActionView = view.findViewById(R.id.card_action);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitleView.getText() + "'";
        }
    }
}
