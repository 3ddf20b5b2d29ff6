/*
 * Shows the choices for one complication-style clock setting. Non-list items on clocks whose type
 * lacks "luxury" get a RecyclerView, either a grid or a single-column list; every other case gets
 * a RadioGroup built in code. onCreate unpacks the listener, the clock preview info and the item
 * info, and derives the extra-info list and the list flag. onCreateView chooses the layout with
 * the same test that onViewCreated repeats, so the two must stay in step. On the RecyclerView path
 * the listener supplies the adapter; on the radio path each button reports its choice straight to
 * the listener.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ClockExtraInfo;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.sec.android.crop.util.ClockSettingCommonRecyclerItemDecoration;

import java.util.ArrayList;

public class WfCustomizeClockDoubleLineListBoxFragment extends WfCustomizeBaseFragment{

    private static final String TAG = WfCustomizeClockDoubleLineListBoxFragment.class.getSimpleName();
    SettingsClockPreviewInfo mSettingsClockPreviewInfo;
    SettingsItemInfo mSettingsItemInfo;
    Context mContext = null;
    /**
     * Taken from the preview info in onCreate; onCreateView filters a copy and leaves this list
     * unchanged.
     */
    ArrayList<ClockExtraInfo> mClockExtraInfoList;
    /**
     * True only when the item's show type is exactly "list"; that sends the item down the
     * radio-button path even for clocks that aren't luxury.
     */
    boolean isListView = false;

    SettingMemuControlListener mControlInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        try {
            if (bundle != null) {
                mControlInterface = getArguments().getParcelable("extra_control_interface");
                mSettingsClockPreviewInfo = getArguments().getParcelable("extra_param0");
                mSettingsItemInfo = getArguments().getParcelable("extra_param1");
                // These derived values need both parcelables; if a read throws, the exception is
                // logged and isListView keeps its default of false.
                mClockExtraInfoList = mSettingsClockPreviewInfo.getClockExtraInfoList();
                isListView = "list".equals(mSettingsItemInfo.getShowType()) ? true : false;
                } else {
                WFLog.e(TAG, "bundle is null!");
            }
        } catch (BadParcelableException e) {
            WFLog.e(TAG, "onCreate try : " + e.getMessage());
        }
    }

    public static final WfCustomizeClockDoubleLineListBoxFragment newInstance(SettingsItemInfo settingsItemInfo, SettingsClockPreviewInfo settingsClockPreviewInfo, SettingMemuControlListener controlListener) {
        WfCustomizeClockDoubleLineListBoxFragment fragment = new WfCustomizeClockDoubleLineListBoxFragment();
        Bundle bundle = new Bundle(3);
        bundle.putParcelable("extra_control_interface", controlListener);
        bundle.putParcelable("extra_param0", settingsClockPreviewInfo);
        bundle.putParcelable("extra_param1", settingsItemInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    private View mInflaterView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.d(TAG, "onCreateView");
        mContext = getActivity();

        // RecyclerView path: not a list item and no "luxury" substring in the clock type. Every
        // other case builds the radio buttons below.
        if(isListView == false && !mSettingsClockPreviewInfo.getSelectedClockType().contains("luxury")) {
            mInflaterView = inflater.inflate(R.layout.clock_customize_common_recycler_grid_layout, null);

        }else{
            mInflaterView = inflater.inflate(R.layout.fragment_clock_luxury_complication, null);

            LinearLayout luxury_complication_ll = (LinearLayout) mInflaterView.findViewById(R.id.clock_scrollview_linearlayout_compli);
            // Clears the layout's existing children, so only the RadioGroup added at the end is
            // shown.
            luxury_complication_ll.removeAllViews();
            boolean mResult = true;

            // A shallow copy, so removing hidden entries leaves mClockExtraInfoList whole for
            // later view creations; the ClockExtraInfo objects themselves are shared.
            ArrayList<ClockExtraInfo> clockExtraInfoList =  (ArrayList<ClockExtraInfo>) mClockExtraInfoList.clone();
            // The complication location of this setting; any extra info that lists this location
            // among its hide locations is dropped.
            String clockSettingsItemId = mSettingsItemInfo.getAppsClockListItem().getLocation();
            int clockExtraInfoListCount = clockExtraInfoList.size();
            for(int j = 0; j< clockExtraInfoListCount; j++){
                ClockExtraInfo clockExtraInfo = clockExtraInfoList.get(j);
                // check if hide location values are same as clockSettings complication location
                mResult = true;
                ArrayList<String> hideLocations = clockExtraInfo.getHideLocations();
                if (hideLocations != null) {
                    for (String value : hideLocations) {
                        if (value != null && value.equals(clockSettingsItemId)) {
                            mResult = false;
                            break;
                        }
                    }
                }

                // Removing index j shifts the next entry into j, so j and the count step back to
                // recheck that slot; e.g. with [A, B, C] and B hidden, B is removed at j = 1, then
                // j returns to 1 and tests C.
                if(!mResult){
                    clockExtraInfoList.remove(j);
                    clockExtraInfoListCount--;
                    j--;
                }
            }
            // Recounted from the filtered list, which gives the same value as the decremented
            // count.
            clockExtraInfoListCount = clockExtraInfoList.size();
            WFLog.i(TAG, "clockExtraInfoListCount_Luxury : " + clockExtraInfoListCount);
            RadioGroup rg = new RadioGroup(mContext);
            rg.setShowDividers(RadioGroup.SHOW_DIVIDER_MIDDLE);
            rg.setDividerDrawable(getResources().getDrawable(R.drawable.wf_clock_list_divider));
            for(int j = 0; j< clockExtraInfoListCount; j++){

                final ClockExtraInfo clockExtraInfo = clockExtraInfoList.get(j);

                RadioButton rb = new RadioButton(mContext);
                // Each row is full width and 56dp tall, converted to pixels for the display
                // density.
                rb.setLayoutParams(new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, mContext.getResources().getDisplayMetrics())));
                rb.setText(clockExtraInfo.getDisplayName());
                // The id is the position in the filtered list, not in mClockExtraInfoList; the
                // click handler passes it on, so receivers see filtered order.
                rb.setId(j);
                rb.setBackground(mContext.getResources().getDrawable(R.xml.xml_listitem_selector));
                rb.setButtonDrawable(ContextCompat.getDrawable(mContext, R.drawable.manager_checkbox_selector));
                rb.setTextColor(mContext.getResources().getColor(R.color.popup_title_text));
                rb.setGravity(Gravity.CENTER_VERTICAL);
                rb.setTextSize(18f);
                rb.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics()), 0, 0, 0);
                // Checked when the extra info's ID contains the current item's ID as a substring,
                // so an exact match is not required.
                if(clockExtraInfo.getID().contains(mSettingsItemInfo.getAppsClockListItem().getID())){
                    rb.setChecked(true);
                }
                rg.addView(rb);

                rb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WFLog.i(TAG, "clockExtraInfo OnClicked: ");
                        if(mControlInterface != null){
                            // Passes the setting item, the tapped extra info, true, and the button
                            // id (its filtered index).
                            mControlInterface.onExtraInfoSelected(mSettingsItemInfo, clockExtraInfo, true, view.getId());
                        }
                    }
                });
            }
            luxury_complication_ll.addView(rg);

        }
        return mInflaterView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        WFLog.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // Same test as onCreateView, so the R.id.gridview lookups only run on the inflated grid
        // layout.
        if(isListView == false && !mSettingsClockPreviewInfo.getSelectedClockType().contains("luxury")) {
            // Here any show type other than "grid" (an exact "list" was already excluded) becomes
            // a single-column list whose radio-button rows come from the listener.
            if(!"grid".equals(mSettingsItemInfo.getShowType())) {
                RecyclerView clockListGridView = (RecyclerView) view.findViewById(R.id.gridview);
                clockListGridView.setLayoutManager(new LinearLayoutManager(mContext));
                if (mControlInterface != null) {
                    mControlInterface.setWfClockRadioButtonAdapter(clockListGridView, mSettingsItemInfo);
                } else {
                    WFLog.d(TAG, "mControlInterface is null!!");
                }
            }else{
                int wf_clock_grid_item = (int) getResources().getDimension(R.dimen.wf_clock_small_icon_text_item_width);
                int pixelSpanCount = WatchfaceUtils.calculateSpanCountWithPixel(mContext, wf_clock_grid_item);
                float width = WatchfaceUtils.getDisPlaySize(mContext);
                final RecyclerView compliGridView = (RecyclerView)view.findViewById(R.id.gridview);
                // Column count is 4 when the display size is at least 530 or at least 5 items fit,
                // otherwise the fitted count; e.g. a fit of 3 on a 480 display gives 3, a fit of 7
                // gives 4.
                compliGridView.setLayoutManager(new GridLayoutManager(mContext, width >= 530 || pixelSpanCount >= 5 ? 4 : pixelSpanCount) {
                    @Override
                    public void onLayoutCompleted(RecyclerView.State state) {
                        super.onLayoutCompleted(state);
                        // Scrolls to the selected complication after the first completed layout,
                        // then clears the flag so later layouts keep the user's scroll position.
                        if (isScrollToselectedPositionNeeded) {
                            if(mControlInterface != null){
                                mControlInterface.scrollToShowSelectedItem(compliGridView, mSettingsItemInfo);
                            }
                            isScrollToselectedPositionNeeded = false;
                        }
                    }
                });

                compliGridView.addItemDecoration(new ClockSettingCommonRecyclerItemDecoration(mContext, width >= 530 || pixelSpanCount >= 5 ? 4 : pixelSpanCount, mContext.getResources().getDimensionPixelSize(R.dimen.wf_clock_small_icon_text_item_width), mContext.getResources().getDimensionPixelSize(R.dimen.wf_clock_small_icon_text_item_vertical_spacing)));

                if (mControlInterface != null) {
                    mControlInterface.setWfClockComplicationAdapter(compliGridView, mSettingsItemInfo);
                } else {
                    WFLog.d(TAG, "mControlInterface is null!!");
                }
            }

        }else{
            // The radio-button layout only needs its rounded-corner background here; its rows were
            // built in onCreateView.
            view.setBackgroundResource(R.drawable.clock_grid_layout_corner_bg);
        }

    }

    @Override
    public void onStart() {
        WFLog.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        WFLog.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        WFLog.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
