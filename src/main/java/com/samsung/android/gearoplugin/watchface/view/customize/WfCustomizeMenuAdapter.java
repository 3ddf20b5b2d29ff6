/*
 * Builds the rows of an ExpandableListView for watch face customization from a
 * ClockCustomSettingData, with one group per SettingsItemInfo in its item list.
 * WatchfaceUtils.getItemViewType turns each item's setting type and title type into an int view
 * type. getGroupView uses that type to choose and fill a header layout, getChildrenCount uses it
 * to give some types one child panel, and getChildView uses it to inflate that panel. Grids and
 * lists in the panels are handed to the SettingMemuControlListener, which fills them and receives
 * the user's choices. mClickedPosition and mIsInitExpander decide how the expand indicators are
 * drawn and animated. The static mIsSettingChanged flag records edits for callers, and
 * destroyAdapter detaches the grid listeners.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ExpandableGridView;
import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.Background;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.ClockExtraInfo;
import com.samsung.android.hostmanager.aidl.ClockSampler;
import com.samsung.android.hostmanager.aidl.ColorTables;
import com.samsung.android.hostmanager.aidl.DisplayContent;
import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.aidl.SettingsItemDynamicFragment;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.sec.android.crop.util.ClockSettingCommonRecyclerItemDecoration;
import com.sec.android.crop.util.ClockSettingRecyclerItemDecoration;
import com.sec.android.crop.util.ColorCentricItemDecoration;

import java.util.ArrayList;
import java.util.IllegalFormatException;

import javax.xml.parsers.ParserConfigurationException;

public class WfCustomizeMenuAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "WfCustomizeMenuAdapter";
    /**
     * Must be set before init() runs, because init reads it to look up the device ID; inflation,
     * resources and span counts all use it later.
     */
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private LinearLayout mComplicationStyleLayout = null;

    private static final String JPEG_FILE_SUFFIX = ".jpg";
    private static final String YES = "yes";
    /**
     * Display size from WatchfaceUtils.getDisPlaySize. getChildView compares it with 530 to decide
     * whether the type and color-picking grids get a fixed 4 columns.
     */
    private float mWidth;

    /**
     * Kept as a field so showBackgroundImage can pass it to the listener and destroyAdapter can
     * detach it; reassigned on every inflation of the background panel.
     */
    private RecyclerView mBGGridView;
    /**
     * Holds the color grid of the most recent "gridview" fragment built for a type-15 panel, so
     * destroyAdapter can remove its click listener.
     */
    private GridView mColorGridView;
    /**
     * Complication grid from the type-8 grid branch, kept so destroyAdapter can clear its
     * item-click listener.
     */
    private ExpandableGridView mCompliGridView;
    private ScrollView mCompliScrollView;
    /**
     * Receives every fill and selection call from the wrapper methods at the bottom of the class;
     * when it is null, those calls do nothing.
     */
    private SettingMemuControlListener mControlInterface;
    private ClockCustomSettingData mCustomData;
    /**
     * Static, so it is shared by all instances; init() resets it to false on each construction.
     */
    private static boolean isFinishedLoaded;
    /**
     * Static and shared by all instances. It is set to true by the type-21 switch and by
     * complication choices, and cleared only through setIsSettingChanged.
     */
    private static boolean mIsSettingChanged;
    /**
     * Filled in init() from HostManagerUtils.getCurrentDeviceID.
     */
    private String mWearableDeviceID = null;

    /**
     * Group whose header the user just clicked. getGroupView plays the indicator animation only
     * for this group, and both animations set it back to -1 when they end, so later redraws don't
     * replay them.
     */
    private int mClickedPosition;
    /**
     * When true, getGroupView expands every group it draws that has indicator views. A click
     * collapse sets it back to false.
     */
    private boolean mIsInitExpander;

    /**
     * The order of steps matters: mContext is assigned before init() because init reads it, while
     * mCustomData, the inflater and the width are set after init.
     */
    public WfCustomizeMenuAdapter(ClockCustomSettingData clockCustomSettingData, Context context, String type, SettingMemuControlListener ci) throws ParserConfigurationException {
        WFLog.i(TAG, "SettingsMultiAdapter() constructor - START");

        mContext = context;
        init();
        mCustomData = clockCustomSettingData;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWidth = WatchfaceUtils.getDisPlaySize(mContext);
        mControlInterface = ci;

        WFLog.i(TAG, "SettingsMultiAdapter() constructor - END");

    }

    /**
     * Callers set this before the list redraws after a header click, so that getGroupView can tell
     * a click from an ordinary redraw.
     */
    public void setClickedPosition(int groupPosition) {
        mClickedPosition = groupPosition;
    }

    /**
     * Turns on expansion of groups as they are drawn; getGroupView checks this flag on every
     * header draw.
     */
    public void setInitExpander(boolean initExpander) {
        mIsInitExpander = initExpander;
    }

    /**
     * Returns the stored flag whatever argument is passed.
     */
    public boolean isInitExpander(boolean initExpander) {
        return mIsInitExpander;
    }

    // This method is define whether creating a new group or not
    @Override
    public int getGroupCount() {
        // Each settings item becomes exactly one group, so the count is the size of the item list.
        WFLog.d(TAG, "getGroupCount() : " + getSettingsItemInfoList().size());
        return getSettingsItemInfoList().size();
    }

    // This method is related to group
    @Override
    public Object getGroup(int groupPosition) {
        // Returns the SettingsItemInfo at that index.
        return getSettingsItemInfoList().get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The ID is just the position; hasStableIds returns false to match.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View view = convertView;

        // The same view-type calculation appears in getChildrenCount and getChildView, so the
        // header, the child count and the child panel always agree for one item.
        int group_type = WatchfaceUtils.getItemViewType(getSettingsItemInfoList().get(groupPosition).getSettingType(),
                (getSettingsItemInfoList().get(groupPosition).getTitleType()));
        WFLog.i(TAG, "getGroupView() - position : " + groupPosition + " / isExpanded : " + isExpanded + " / itemType : " + group_type);

        // singleline switch for the switch items
        int layoutResId = R.layout.setting_item_singlelineswitch;
        switch (group_type) {
        case 0:
        case 1:
        case 6:
        case 7:
        case 8:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 18:
        case 19:
        case 20:
            layoutResId = R.layout.setting_item_singleline_button;
            break;
        case 2:
        case 3:
            layoutResId = R.layout.setting_item_singlelinecheckbox;
            break;
        case 9:
            layoutResId = R.layout.setting_item_category_textview;
            break;
        case 17:
            layoutResId = R.layout.settings_item_title_subtitle;
            break;
        case 4:
        case 5:
        case 21:
            break;
        // Types not listed above fall back to the single-line button layout.
        default:
            WFLog.d(TAG, "Apply default layout!!!");
            layoutResId = R.layout.setting_item_singleline_button;
            break;
        }

        if (getSettingsItemInfoList().size() == 0) {
            WFLog.e(TAG, "groupSize is 0!!!, returning a default layout");
            return null;
        }

        // A new view is inflated on every call; convertView is never reused.
        view = mInflater.inflate(layoutResId, parent, false);

        TextView textView = (TextView) view.findViewById(R.id.text);
        final SettingsItemInfo item = getSettingsItemInfoList().get(groupPosition);

        switch (group_type) {
        case 0:
        case 10:
        case 11:
        case 12:
        case 13:
        case 15:
        case 16:
        case 18:
        case 20:
            textView.setText(item.getTitle());
            break;
        case 1:
            textView.setText(item.getTitle());
            break;
        case 2:
        case 3:
            textView.setText(item.getTitle());
            final CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
            // The checkbox is checked only when the stored value equals "yes" exactly, case
            // included. Any other value, null included, leaves it unchecked.
            if (YES.equals(item.getCheckBox().getChecked())) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
            // The checkbox takes neither focus nor clicks, so it only shows the stored state.
            cb.setFocusable(false);
            cb.setClickable(false);
            break;
        case 4:
        case 5: {
            // Types 4 and 5: the switch itself ignores taps. A click on the row flips it and
            // writes "yes" or "no" back into the item's switch button data; mIsSettingChanged is
            // not touched here.
            final SettingSingleTextWithSwitchItem switchItem = (SettingSingleTextWithSwitchItem) view.findViewById(R.id.switch_layout);
            switchItem.setText(item.getTitle());

            final CustomSwitch sw = switchItem.getSwitch();
            sw.setClickable(false);
            sw.setFocusable(false);
            sw.setChecked(YES.equals(item.getSwitchBtn().getSwitchChecked()));

            switchItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sw.isChecked()) {
                        sw.setChecked(false);
                        item.getSwitchBtn().setSwitchChecked("no");
                    } else {
                        sw.setChecked(true);
                        item.getSwitchBtn().setSwitchChecked("yes");
                    }
                }
            });
        }
        break;
        case 6:
        case 7:
            textView.setText(item.getTitle());
            break;
        case 8: {
            // The screen value must be a decimal string or parseInt throws. It is formatted into
            // the title, so a title "Screen %d" with screen "2" gives "Screen 2". A non-null
            // screen name replaces that title, and sub_title is read but not shown.
            int setting_order = Integer.parseInt(item.getAppsClockListItem().getScreen());
            String title = String.format(item.getTitle(), setting_order);
            String sub_title = item.getAppsClockListItem().getDisplayName();	// sub_title : current selected app name.
            String screen_name = item.getAppsClockListItem().getScreenName();	// screen_name : getScreenName from galaxy app.

            if (screen_name != null) {
                textView.setText(screen_name);
            } else {
                textView.setText(title);
            }
        }
        break;
        case 9:
            WFLog.i(TAG, "ITEM_LISTVIEW_CATEGORY");
            textView.setText(item.getTitle());
            break;
        case 14:
            // Type 14 ignores the item title and shows a fixed string resource.
            textView.setText(R.string.clock_sampler_desc);
            break;
        case 17: {
            String title = item.getTitle();
            String subTitle = item.getSubTitle();
            Integer titleNumber = item.getTitleNumber();

            // The title number is applied only when present. A mismatched pattern, such as "%d %d"
            // with one number, raises a subclass of IllegalFormatException, which is caught so the
            // raw title is shown.
            try {
                if (titleNumber != null) {
                    title = String.format(title, titleNumber);
                }

            } catch (IllegalFormatException ex) {
                // Do nothing
            }
            textView.setText(title);

            // The subtitle view is filled only when a subtitle exists; otherwise it keeps the
            // layout's content.
            if (subTitle != null) {
                TextView subTitleTv = (TextView) view.findViewById(R.id.text1);
                subTitleTv.setText(subTitle);
            }
        }
        break;
        case 19: {
            // Type 19 follows the same title and subtitle steps as type 17, but its header uses
            // the single-line button layout.
            String title = item.getTitle();
            String subTitle = item.getSubTitle();
            Integer titleNumber = item.getTitleNumber();

            try {
                if (titleNumber != null) {
                    title = String.format(title, titleNumber);
                }

            } catch (IllegalFormatException ex) {
                // Do nothing
            }
            textView.setText(title);

            if (subTitle != null) {
                TextView subTitleTv = (TextView) view.findViewById(R.id.text1);
                subTitleTv.setText(subTitle);
            }
        }
        break;
        case 21: {
            final SettingSingleTextWithSwitchItem switchItem = (SettingSingleTextWithSwitchItem) view.findViewById(R.id.switch_layout);
            switchItem.setText(item.getTitle());

            final CustomSwitch sw = switchItem.getSwitch();
            // The initial switch state comes only from the first selected entry. It is on when
            // that entry's SINGLE_SWITCH content equals "on", ignoring case; a missing selection
            // or content leaves the switch at its default.
            ArrayList<ISelection> selected = item.getSelections().getSelected();
            if (selected != null && selected.size() > 0) {
                DisplayContent displayContent = selected.get(0).getDisplayContent(DisplayContent.Type.SINGLE_SWITCH);
                if (displayContent != null) {
                    sw.setChecked("on".equalsIgnoreCase(displayContent.getContent()));
                } else {
                    WFLog.e(TAG, "DisplayContent is null");
                }
            } else {
                WFLog.e(TAG, "No selected.");
            }

            // This listener and the check-change listener below are attached after the initial
            // setChecked, so restoring the stored state does not set mIsSettingChanged. A row
            // click only flips the switch, and the check-change listener then does the work.
            switchItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sw.setChecked(!sw.isChecked());
                }
            });

            // select the selection whose switch content matches the new state
            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    WFLog.d(TAG, "onCheckedChanged()");
                    Selections selections = item.getSelections();
                    String state = isChecked ? "on" : "off";
                    // Every selection whose SINGLE_SWITCH content matches "on" or "off" for the
                    // new state gets select(i), in index order. If several match, the last select
                    // call made is the final one.
                    for (int i = 0; i < selections.size(); i++) {
                        if (state.equalsIgnoreCase(selections.get(i).getDisplayContent(DisplayContent.Type.SINGLE_SWITCH).getContent())) {
                            selections.select(i);
                        }
                    }
                    mIsSettingChanged = true;
                }
            });
        }
        break;
        default:
            break;
        }

        // Expander Logic
        final RecyclingImageView indicator_context = (RecyclingImageView) view.findViewById(R.id.collapse_indicator);
        // Only layouts that contain both indicator views get the expander handling below; for
        // other layouts it is skipped entirely.
        final RecyclingImageView indicator_expand = (RecyclingImageView) view.findViewById(R.id.expand_indicator);

        if (indicator_context != null && indicator_expand != null) {
            // The expand animation turns 180 to 360 degrees and the collapse animation turns 180
            // to 0 degrees, each linear over 500 ms around the view's centre. Both end by setting
            // mClickedPosition to -1.
            RotateAnimation rotAnim = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotAnim.setInterpolator(new LinearInterpolator());
            rotAnim.setDuration(500);
            rotAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    mClickedPosition = -1;
                }
            });

            RotateAnimation rotAnim1 = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotAnim1.setInterpolator(new LinearInterpolator());
            rotAnim1.setDuration(500);
            rotAnim1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    mClickedPosition = -1;
                }
            });

            // The animation runs only when this redraw comes from a click on this same group.
            // Redraws caused by scrolling or by other groups draw the state without animation.
            if (isExpanded) {
                if (mClickedPosition == groupPosition) {
                    indicator_expand.startAnimation(rotAnim);
                    WFLog.d(TAG, "Expand " + groupPosition + " group by click.");
                }
                // Outside init-expand mode, the expanded state swaps the indicators, switches the
                // description area to the expanded background and shows the divider.
                if (!mIsInitExpander) {
                    indicator_context.setVisibility(View.INVISIBLE);
                    indicator_expand.setVisibility(View.VISIBLE);
                    View descLay = view.findViewById(R.id.header_desciption);
                    if (descLay != null) {
                        descLay.setBackgroundResource(R.drawable.clock_grid_layout_top_corner_bg);
                    }
                    View dividerview = view.findViewById(R.id.divider);
                    if (dividerview != null) {
                        dividerview.setVisibility(View.VISIBLE);
                    }

                    WFLog.d(TAG, "Draw expanded " + groupPosition + " group.");
                }

            } else {
                if (mClickedPosition == groupPosition) {
                    indicator_context.startAnimation(rotAnim1);
                    // A click collapse ends init-expand mode. Without this, the block at the end
                    // of this method would expand the group again on the next redraw.
                    mIsInitExpander = false;
                    WFLog.d(TAG, "Collapse " + groupPosition + " group by click.");
                }
                // Collapsed drawing is the reverse of the expanded drawing: the collapse indicator
                // is shown, the collapsed background is applied and the divider is hidden.
                if (!mIsInitExpander) {
                    indicator_expand.setVisibility(View.INVISIBLE);
                    indicator_context.setVisibility(View.VISIBLE);
                    View descLay = view.findViewById(R.id.header_desciption);
                    if (descLay != null) {
                        descLay.setBackgroundResource(R.drawable.clock_grid_layout_corner_bg);
                    }
                    View dividerview = view.findViewById(R.id.divider);
                    if (dividerview != null) {
                        dividerview.setVisibility(View.GONE);
                    }
                    WFLog.d(TAG, "Draw collapse " + groupPosition + " group.");
                }

            }
            // In init-expand mode the group is expanded in code and drawn as expanded whatever
            // isExpanded says. This requires parent to be an ExpandableListView, or the cast
            // fails.
            if (mIsInitExpander) {
                WFLog.d(TAG, "mIsInitExpander");
                ((ExpandableListView) parent).expandGroup(groupPosition);
                indicator_context.setVisibility(View.INVISIBLE);
                indicator_expand.setVisibility(View.VISIBLE);
                View descLay = view.findViewById(R.id.header_desciption);
                if (descLay != null) {
                    descLay.setBackgroundResource(R.drawable.clock_grid_layout_top_corner_bg);
                }
                View dividerview = view.findViewById(R.id.divider);
                if (dividerview != null) {
                    dividerview.setVisibility(View.VISIBLE);
                }

            }
        }
        return view;
    }

    // This method is define whether the child is in for a group or not.
    @Override
    public int getChildrenCount(int groupPosition) {
        // Only types 8 and 10 through 20 have a child, always exactly one; every other type is a
        // header with no panel.
        int group_type =
                WatchfaceUtils.getItemViewType(getSettingsItemInfoList().get(groupPosition).getSettingType(), (getSettingsItemInfoList().get(groupPosition).getTitleType()));
        WFLog.i(TAG, "getChildrenCount() - itemType : " + group_type);
        int childrenCount = 0;
        switch (group_type) {
        case 8:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
            childrenCount = 1;
            break;
        }
        return childrenCount;
    }

    // This method is related to child
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No child object is returned; getChildView builds the panel from the group's
        // SettingsItemInfo.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // IDs come from positions, so they change whenever the list changes.
        return false;
    }

    // Draw child view
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {

        // Types that inflate nothing, such as 12 and any unlisted type, return convertView
        // unchanged.
        View view = convertView;

        int child_type = WatchfaceUtils.getItemViewType(getSettingsItemInfoList().get(groupPosition).getSettingType(),
                (getSettingsItemInfoList().get(groupPosition).getTitleType()));
        WFLog.i(TAG, "getChildView() - groupPosition : " + groupPosition + ", childPosition : " + childPosition + ", itemType : " +
                child_type);

        switch (child_type) {

        case 16: {
            // clock type view
            view = mInflater.inflate(R.layout.fragment_clock_dial, null);

            // Span count: a width of 530 or more gives 4 columns. Otherwise the expected count for
            // 94 is used, but 4 or more becomes 3. For example, 5 gives 3 and 2 stays 2.
            int typeExpectedSpanCnt = WatchfaceUtils.calculateSpanCount(mContext, 94);
            RecyclerView typeView = (RecyclerView) view.findViewById(R.id.clock_dial_gridview);

            int typeSpanCount = 0;
            if (mWidth >= 530) {
                typeSpanCount = 4;
            } else {
                typeSpanCount = typeExpectedSpanCnt >= 4 ? 3 : typeExpectedSpanCnt;
            }

            typeView.setLayoutManager(new GridLayoutManager(mContext, typeSpanCount));
            typeView.addItemDecoration(new ClockSettingCommonRecyclerItemDecoration(mContext, typeSpanCount,
                    mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_hands_dial_item_size),
                    mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_vertical_spacing)));
            setWfClockTypeAdapter(typeView, getSettingsItemInfoList().get(groupPosition));
        }
        break;
        case 10: {
            // background view
            view = mInflater.inflate(R.layout.activity_hostmanager_wallpapers, null);

            // The background panel always uses 3 columns, and the grid is then filled by the
            // listener through showBackgroundImage.
            mBGGridView = (RecyclerView) view.findViewById(R.id.gridview);
            mBGGridView.setLayoutManager(new GridLayoutManager(mContext, 3));
            mBGGridView.addItemDecoration(new ClockSettingRecyclerItemDecoration(
                    mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_horizontal_spacing),
                    mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_vertical_spacing), 3));

            showBackgroundImage();
        }
        break;
        case 11: {
            // clock dial view
            view = mInflater.inflate(R.layout.fragment_clock_dial, null);

            RecyclerView dial_view = (RecyclerView) view.findViewById(R.id.clock_dial_gridview);

            // The dial and hand panels both use a fixed 3-column grid with the same item size and
            // vertical spacing, and are filled by the listener.
            dial_view.setLayoutManager(new GridLayoutManager(mContext, 3));
            dial_view.addItemDecoration(new ClockSettingCommonRecyclerItemDecoration(mContext, 3,
                    mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_hands_dial_item_size),
                    mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_vertical_spacing)));

            setWfClockDialAdapter(dial_view);
        }
        break;
        case 13: {
            // clock hand view
            view = mInflater.inflate(R.layout.fragment_clock_hand, null);

            RecyclerView hand_view = (RecyclerView) view.findViewById(R.id.clock_hand_gridview);

            hand_view.setLayoutManager(new GridLayoutManager(mContext, 3));
            hand_view.addItemDecoration(new ClockSettingCommonRecyclerItemDecoration(mContext, 3,
                    mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_hands_dial_item_size),
                    mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_vertical_spacing)));

            setWfClockHandsAdapter(hand_view);
        }
        break;
        case 12: {
            // clock font view
            WFLog.i(TAG, "CLOCK FONT : TODO ");
        }
        break;
        case 15: {
            WFLog.i(TAG, "UiControlSettingMenu.ITEM_CLOCK_TABLE_COLOR TODO !!!");
            view = mInflater.inflate(R.layout.fragment_clock_font, null);

            // Type 15: the scroll layout is emptied first. A color grid is then added for each
            // dynamic fragment whose view type is exactly "gridview"; all other fragments are
            // skipped.
            ArrayList<SettingsItemDynamicFragment> dynamicFragmentList = getSettingsItemInfoList().get(groupPosition).getDynamicFragmentItemList();
            if (dynamicFragmentList != null) {
                LinearLayout scrollLayout = (LinearLayout) view.findViewById(R.id.clock_scrollview_linearlayout);
                if (scrollLayout != null) {
                    scrollLayout.removeAllViews();
                }

                for (SettingsItemDynamicFragment dynamicFragment : dynamicFragmentList) {
                    WFLog.i(TAG, "settingsItemDynamicFragment - getViewType() : " + dynamicFragment.getViewType() + "getSelected() : " +
                            dynamicFragment.getSelected());
                    if ("gridview".equals(dynamicFragment.getViewType())) {
                        View colorTableView = mInflater.inflate(R.layout.color_table_gridview, null);
                        if (scrollLayout != null) {
                            scrollLayout.addView(colorTableView);
                        }

                        // Each "gridview" fragment overwrites mColorGridView, so after the loop
                        // the field refers to the last grid added.
                        mColorGridView = (GridView) colorTableView.findViewById(R.id.clock_dial_color_gridview);
                        setWfClockColorAdapter(mColorGridView, 1);

                        // The color table type is read once per inflation and captured by the
                        // click listener. A click sends that type and the clicked index to
                        // onClockItemSelected.
                        final String colorTableType = mCustomData.getSettingsClockPreviewInfo().getColorTable().getType();
                        WFLog.d(TAG, "Color table type : " + colorTableType);

                        mColorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                                WFLog.i(TAG, "mColorGridView onItemClick");
                                onClockItemSelected(colorTableType, position);
                            }
                        });
                    }
                }
            } else {
                WFLog.e(TAG, "mSettingsItemDynamicFragmentList is null!!!");
            }
        }
        break;
        case 14: { // Just Image.
            WFLog.i(TAG, "ITEM_CLOCK_SAMPLER - START : TODO");

            WFLog.i(TAG, "ITEM_CLOCK_SAMPLER - END");

            view = mInflater.inflate(R.layout.wf_fragment_clock_sampler, null);

            // Type 14: the sampler comes from the custom data, is shown in a horizontal linear
            // list, and the list is filled by the listener.
            ClockSampler clockSampler = mCustomData.getWatchFaceSampler();
            LinearLayoutManager hLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            RecyclerView horizontalList = (RecyclerView) view.findViewById(R.id.clock_sampler_items);
            horizontalList.setLayoutManager(hLayoutManager);

            setWfClockSamplerAdapter(horizontalList, clockSampler);
        }
        break;
        case 18: { // WatchFace Color Table
            view = mInflater.inflate(R.layout.fragment_clock_font, null);
            View colorTableView = mInflater.inflate(R.layout.color_table_gridview, null);
            LinearLayout scrollLayout = (LinearLayout) view.findViewById(R.id.clock_scrollview_linearlayout);

            scrollLayout.addView(colorTableView);

            GridView color_gridview = (GridView) colorTableView.findViewById(R.id.clock_dial_color_gridview);
            int paddingTop = mContext.getResources().getDimensionPixelSize(R.dimen.clocks_font_gridview_paddingTop);
            int item_size = mContext.getResources().getDimensionPixelSize(R.dimen.clock_color_table_item_size);
            int item_horizontal_spacing = mContext.getResources().getDimensionPixelSize(R.dimen.clock_color_table_gridview_vertical_spacing);

            // Type 18: when the preview has no color table, the grid is left without an adapter
            // and only an error is logged.
            ColorTables colorTable = mCustomData.getSettingsClockPreviewInfo().getColorTable();
            if (colorTable == null) {
                WFLog.e(TAG, "getChildView() - ITEM_LAYER_COLORICON : colorTable is null.");
            } else {
                setWfClockIconAdapter(color_gridview, colorTable, getSettingsItemInfoList().get(groupPosition), groupPosition);
            }
        }
        break;
        case 19:
        case 17: { // Watch Face Index Icons, Texts in Complication.
            view = mInflater.inflate(R.layout.fragment_clock_complication, null);

            ExpandableGridView iconGridView = (ExpandableGridView) view.findViewById(R.id.complication_gridview);
            SettingsItemInfo selected_item = (SettingsItemInfo) getSettingsItemInfoList().get(groupPosition);
            // Types 17 and 19 pass a null color table to the listener, unlike type 18, which
            // passes the preview's color table.
            setWfClockIconAdapter(iconGridView, null, selected_item, groupPosition);

            int complicationsBgSize = mContext.getResources().getDimensionPixelSize(R.dimen.compli_bg_size);
            // Each row's height is the complication item height plus the background size. The grid
            // is then sized for up to 4 columns, or for the grid's own column count when it has
            // one.
            int complicationItemLayoutHeight = mContext.getResources().getDimensionPixelSize(R.dimen.clocks_complication_item_vertical_height)
                    + complicationsBgSize;

            if (selected_item.getSelections() != null) {
                resetGridViewHeight(0, complicationItemLayoutHeight, 4, selected_item.getSelections().size(), iconGridView);
            } else {
                WFLog.e(TAG, "ITEM_LAYER_SMALLICON_TEXT selection is NULL");
            }

        }
        break;
        case 20: {
            // color picking background view
            view = mInflater.inflate(R.layout.layout_color_picking_background_content, null);
            SettingsItemInfo selected_item = (SettingsItemInfo) getSettingsItemInfoList().get(groupPosition);

            // This uses the same span rule as type 16, with 92 in place of 94.
            int bgExpectedSpanCnt = WatchfaceUtils.calculateSpanCount(mContext, 92);
            RecyclerView bgView = (RecyclerView) view.findViewById(R.id.color_picking_background_gridview);

            int bgSpanCount = 0;
            if (mWidth >= 530) {
                bgSpanCount = 4;
            } else {
                bgSpanCount = bgExpectedSpanCnt >= 4 ? 3 : bgExpectedSpanCnt;
            }

            bgView.setLayoutManager(new GridLayoutManager(mContext, bgSpanCount));
            bgView.addItemDecoration(new ColorCentricItemDecoration(mContext, bgSpanCount,
                    mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_myphoto_gallery_element_width)));
            setWfClockColorPickingBackgroundAdapter(bgView, selected_item);
        }
        break;
        case 8: {
            SettingsClockPreviewInfo preview = mCustomData.getSettingsClockPreviewInfo();
            final ArrayList<ClockExtraInfo> clockExtraInfoList = preview.getClockExtraInfoList();
            // The complication grid is used unless the selected clock type contains either of the
            // two listed substrings or the item's show type is "list"; in those cases a radio list
            // is built instead.
            if (!preview.getSelectedClockType().contains("com.samsung.watchface-galileo-f2") && !preview.getSelectedClockType().contains("luxury")
                    && !"list".equals(getSettingsItemInfoList().get(groupPosition).getShowType())) {
                view = mInflater.inflate(R.layout.fragment_clock_complication, null);

                mCompliGridView = (ExpandableGridView) view.findViewById(R.id.complication_gridview);
                setWfClockComplicationAdapter(mCompliGridView, groupPosition);

                // To handle item( de)selection
                mCompliGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

                        // The clicked grid position indexes clockExtraInfoList directly, so the
                        // listener's grid adapter must present entries in the same order. Grid
                        // clicks pass needUpdate as false.
                        ClockExtraInfo clockExtraInfo = (ClockExtraInfo) clockExtraInfoList.get(position);
                        onExtraInfoSelected(clockExtraInfo, false, groupPosition);
                        mIsSettingChanged = true;
                    }
                });

                // For this one clock type the grid gets fixed column width and spacing, and the
                // method returns early without resizing the grid's height.
                if ("com.samsung.w-watch-world".equals(preview.getSelectedClockType())) {
                    mCompliGridView.setColumnWidth(mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_item_size));
                    mCompliGridView.setVerticalSpacing(mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_vertical_spacing));
                    mCompliGridView.setHorizontalSpacing(mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_horizontal_spacing));
                    return view;
                }

                int complicationsBgSize = mContext.getResources().getDimensionPixelSize(R.dimen.compli_bg_size);
                int complicationItemLayoutHeight = mContext.getResources().getDimensionPixelSize(R.dimen.clocks_complication_item_vertical_height)
                        + complicationsBgSize;
                // A starting value of 4 columns; resetGridViewHeight replaces it with the grid's
                // own column count when that is not -1.
                int numberofComplications = 4;

                resetGridViewHeight(0, complicationItemLayoutHeight, numberofComplications, clockExtraInfoList.size(), mCompliGridView);

            } else {

                view = mInflater.inflate(R.layout.fragment_clock_luxury_complication, null);

                mComplicationStyleLayout = (LinearLayout) view.findViewById(R.id.clock_scrollview_linearlayout_compli);

                mComplicationStyleLayout.removeAllViews();

                // ArrayList.clone is shallow, so removing entries from the copy leaves the
                // preview's list unchanged, while the ClockExtraInfo objects stay shared.
                ArrayList<ClockExtraInfo> clockExtraInfoListClone = (ArrayList<ClockExtraInfo>) clockExtraInfoList.clone();
                // remove skeleton complication for blue luxury Watch Face
                if ("luxury_hands_blue".equals(preview.getClockHandsInfo().getSelectedGroup())) {
                    WFLog.i(TAG, "Idle watch face is luxury blue. So, Skeleton complication will be removed in clockExtraInfoList.");
                    // The loop breaks right after the removal, which avoids a
                    // ConcurrentModificationException from the for-each iterator. At most one
                    // matching entry is removed.
                    for (ClockExtraInfo extra : clockExtraInfoListClone) {
                        if ("analog_luxury_dynamic".equals(extra.getID())) {
                            clockExtraInfoListClone.remove(extra);
                            break;
                        }
                    }
                }

                // drop complications hidden at this location
                String appID = getSettingsItemInfoList().get(groupPosition).getAppsClockListItem().getLocation();
                int complicationCount = clockExtraInfoListClone.size();
                // An entry is dropped when any of its hide locations equals this item's location.
                // After a removal, i is stepped back so the element that shifted into slot i is
                // still checked. For example, with [A,B,C] where B is hidden: B is removed at i=1,
                // the loop returns to i=1, and C is checked.
                for (int i = 0; i < complicationCount; i++) {
                    final ClockExtraInfo clockExtraInfo = clockExtraInfoListClone.get(i);
                    ArrayList<String> hideLocations = clockExtraInfo.getHideLocations();
                    boolean appIDMatched = true;

                    if (hideLocations != null) {
                        for (String hideLocation : hideLocations) {
                            if (hideLocation != null && hideLocation.equals(appID)) {
                                appIDMatched = false;
                                break;
                            }
                        }
                    }
                    if (!appIDMatched) {
                        clockExtraInfoListClone.remove(i);
                        complicationCount--;
                        i--;
                    }

                }

                final int clockExtraInfoListCount_Luxury = clockExtraInfoListClone.size();
                WFLog.i(TAG, "clockExtraInfoListCount_Luxury : " + clockExtraInfoListCount_Luxury);

                RadioGroup rg = new RadioGroup(mContext);

                for (int i = 0; i < clockExtraInfoListCount_Luxury; i++) {
                    final ClockExtraInfo clockExtraInfo = clockExtraInfoListClone.get(i);

                    RadioButton rb = new RadioButton(mContext);
                    rb.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                                    mContext.getResources().getDisplayMetrics())));
                    rb.setText(clockExtraInfo.getDisplayName());
                    // Buttons get IDs 1 to n, in the order of the filtered list.
                    rb.setId(i + 1);
                    rb.setBackground(mContext.getResources().getDrawable(R.xml.xml_listitem_selector));

                    // SDK versions above 19 use one radio drawable and older versions use the
                    // other.
                    if (Build.VERSION.SDK_INT > 19) {
                        rb.setButtonDrawable(ContextCompat.getDrawable(mContext, R.drawable.manager_radio_btn_los));
                    } else {
                        rb.setButtonDrawable(ContextCompat.getDrawable(mContext, R.drawable.manager_radio_btn));
                    }
                    rb.setTextColor(mContext.getResources().getColor(R.color.popup_title_text));
                    rb.setGravity(Gravity.CENTER_VERTICAL);
                    // setTextSize without a unit is in scaled pixels. The 56 dp row height and 16
                    // dp left padding are converted to pixels with the display metrics.
                    rb.setTextSize(18);
                    rb.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics()), 0, 0, 0);

                    // A button starts checked when the extra's ID contains the item's current app
                    // ID as a substring, not only when the two are equal.
                    if (clockExtraInfo.getID().contains(getSettingsItemInfoList().get(groupPosition).getAppsClockListItem().getID())) {
                        rb.setChecked(true);
                    }

                    rg.addView(rb);

                    // Radio clicks pass needUpdate as true, while grid clicks pass false; both
                    // mark the setting as changed.
                    rb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WFLog.i(TAG, "clockExtraInfo OnClicked: " + groupPosition);
                            onExtraInfoSelected(clockExtraInfo, true, groupPosition);
                            mIsSettingChanged = true;
                        }
                    });
                }
                mComplicationStyleLayout.addView(rg);
            }

        }
        break;
        default:
            break;
        }

        return view;
    }

    // This method is to prevent from selecting a child
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are never selectable, so all interaction goes through the listeners attached
        // inside each panel.
        return false;
    }

    /**
     * Detaches the listeners from the three grid fields and drops the references. getChildView
     * sets them again the next time it builds those panels.
     */
    public void destroyAdapter() {
        WFLog.i(TAG, "destroyAdapter()");
        if (mBGGridView != null) {
            mBGGridView.setOnTouchListener(null);
            mBGGridView = null;
        }

        if (mColorGridView != null) {
            mColorGridView.setOnItemClickListener(null);
            mColorGridView.setOnTouchListener(null);
            mColorGridView = null;
        }

        if (mCompliGridView != null) {
            mCompliGridView.setOnItemClickListener(null);
            mCompliGridView.setOnTouchListener(null);
            mCompliGridView = null;
        }
    }

    /**
     * Called from the constructor after mContext is set. It resets the shared isFinishedLoaded
     * flag and reads the current device ID.
     */
    private void init() {
        WFLog.i(TAG, "init() - START");
        isFinishedLoaded = false;
        mWearableDeviceID = HostManagerUtils.getCurrentDeviceID(mContext);
        WFLog.d(TAG, "mWearableBTAdr : " + mWearableDeviceID);
        WFLog.i(TAG, "init() - END");
    }

    /**
     * Returns the preview's background info, or null when either the custom data or its preview
     * info is missing.
     */
    Background getBackground() {

        if ((mCustomData != null) && (mCustomData.getSettingsClockPreviewInfo() != null)) {
            return mCustomData.getSettingsClockPreviewInfo().getBGInfo();
        }
        return null;
    }

    /**
     * Returns null when there is no custom data. The item list is logged on every call, and
     * getGroupView calls this several times per row.
     */
    private ArrayList<SettingsItemInfo> getSettingsItemInfoList() {
        if (mCustomData != null) {
            WFLog.i(TAG, "getSettingsItemInfoList - selectedGroup : " + mCustomData.getSettingsItemInfoList());
            return mCustomData.getSettingsItemInfoList().getItemList();
        }
        return null;
    }

    /**
     * The height is the base height plus the number of rows times the item height, where rows is
     * itemCount divided by numColumns, rounded up. For example, 6 items in 4 columns at 100 px
     * give 2 rows, so 200 px plus the base. The grid's own column count replaces the argument
     * unless it is -1, which is GridView.AUTO_FIT.
     */
    private void resetGridViewHeight(int defaultHeight, int itemHeight, int numColumns, int itemCount, GridView gridview) {
        WFLog.d(TAG,
                "resetGridViewHeight() - baseHeight : " + defaultHeight + ", itemHeight : " + itemHeight + ", maxNumColumns : " + numColumns +
                ", size : " + itemCount);
        WFLog.d(TAG, "itemCount : " + itemCount);
        int deNumColumns = gridview.getNumColumns();
        if (deNumColumns != -1) {
            numColumns = deNumColumns;
        }
        WFLog.d(TAG, "numColumns : " + numColumns);
        int containerHeight = (itemCount % numColumns == 0) ? (itemCount / numColumns) * itemHeight : (itemCount / numColumns + 1) * itemHeight;
        int totalHeight = defaultHeight + containerHeight;

        WFLog.d(TAG, "listHeight : " + containerHeight + ", totalHeight : " + totalHeight);
        ViewGroup.LayoutParams lParams = (ViewGroup.LayoutParams) gridview.getLayoutParams();
        lParams.height = totalHeight;
        gridview.setLayoutParams(lParams);
    }

    /**
     * Reads the static flag, so it reflects changes made through any instance.
     */
    public boolean isSettingChanged() {
        return mIsSettingChanged;
    }

    /**
     * The only path that clears the shared flag once a handler has set it.
     */
    public void setIsSettingChanged(boolean isChanged) {
        mIsSettingChanged = isChanged;
    }

    /**
     * These wrapper methods forward to the control listener and do nothing when it is null.
     */
    public void setWfClockHandsAdapter(RecyclerView recyclerView) {
        if (mControlInterface != null) {
            mControlInterface.setWfClockHandsAdapter(recyclerView);
        }
    }

    public void setWfClockDialAdapter(RecyclerView handsGridView) {
        if (mControlInterface != null) {
            mControlInterface.setWfClockDialAdapter(handsGridView);
        }
    }

    public void showBackgroundImage() {
        if (mControlInterface != null) {
            mControlInterface.showBackgroundImage(mBGGridView);
        }
    }

    /**
     * Looks up the item at groupPos and passes it, together with the extra and needUpdate, to the
     * listener. When the custom data or either list is missing, it only logs an error and does not
     * call the listener.
     */
    public void onExtraInfoSelected(ClockExtraInfo extraInfo, boolean needUpdate, int groupPos) {
        if ((mCustomData != null) && (mCustomData.getSettingsItemInfoList() != null) && (mCustomData.getSettingsItemInfoList().getItemList() != null)) {
            SettingsItemInfo selectedItem = mCustomData.getSettingsItemInfoList().getItemList().get(groupPos);
            if (mControlInterface != null) {
                mControlInterface.onExtraInfoSelected(selectedItem, extraInfo, needUpdate, groupPos);
            }
        } else {
            WFLog.e(TAG, "settingItem info get error");
        }
    }

    /**
     * Uses the same null checks and lookup by group position as onExtraInfoSelected before handing
     * the grid to the listener.
     */
    public void setWfClockComplicationAdapter(View compliGridView, int groupPos) {
        if ((mCustomData != null) && (mCustomData.getSettingsItemInfoList() != null) && (mCustomData.getSettingsItemInfoList().getItemList() != null)) {
            SettingsItemInfo selectedItem = mCustomData.getSettingsItemInfoList().getItemList().get(groupPos);
            if (mControlInterface != null) {
                mControlInterface.setWfClockComplicationAdapter(compliGridView, selectedItem);
            }
        } else {
            WFLog.e(TAG, "settingItem info get error");
        }
    }

    public void setWfClockTypeAdapter(View gridView, SettingsItemInfo selectedItem) {
        if (mControlInterface != null) {
            mControlInterface.setWfClockTypeAdapter(gridView, selectedItem);
        }
    }

    /**
     * groupPos is accepted but not forwarded; only the view, the color table and the item reach
     * the listener.
     */
    public void setWfClockIconAdapter(View customGridView, ColorTables colorTable, SettingsItemInfo selectedItem, int groupPos) {
        if (mControlInterface != null) {
            mControlInterface.setWfClockIconAdapter(customGridView, colorTable, selectedItem);
        }
    }

    /**
     * columnIndex is forwarded unchanged; the type-15 panel always passes 1.
     */
    public void setWfClockColorAdapter(View color_gridview, int columnIndex) {
        if (mControlInterface != null) {
            mControlInterface.setWfClockColorAdapter(color_gridview, columnIndex);
        }
    }

    /**
     * Called from color grid clicks with the color table type captured when the panel was built.
     */
    public void onClockItemSelected(String type, int position) {
        if (mControlInterface != null) {
            mControlInterface.onClockItemSelected(type, position);
        }
    }

    public void setWfClockColorPickingBackgroundAdapter(View adapterView, SettingsItemInfo selectedItem){
        if (mControlInterface != null) {
            mControlInterface.setWfClockColorPickingBackgroundAdapter(adapterView, selectedItem);
        }
    }

    public void setWfClockSamplerAdapter(View view, ClockSampler clockSampler) {
        if (mControlInterface != null) {
            mControlInterface.setWfClockSamplerAdapter(view, clockSampler);
        }
    }

}
