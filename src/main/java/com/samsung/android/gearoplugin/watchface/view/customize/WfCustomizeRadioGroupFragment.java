/*
 * Builds a single-choice list from a settings item's selections. Each non-null selection becomes a
 * styled radio button in a RadioGroup with dividers, and a selection that carries a sub item also
 * gets an inflated sub view holding a weekday grid. onCreate reads the item and listener from the
 * bundle that newInstance fills, and onCreateView relies on both being present. Clicking a button
 * reports the selection to the listener and swaps the shared sub-item container to that button's
 * sub view, or hides the container when the button has none. At build time the container shows the
 * sub view of whichever button starts checked.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.graphics.Typeface;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.SpacesItemDecoration;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;

import java.util.ArrayList;

/**
 * Generates the layout for the radio buttons of a settings item
 */

public class WfCustomizeRadioGroupFragment extends WfCustomizeBaseFragment {
    private static final String TAG = WfCustomizeRadioGroupFragment.class.getSimpleName();

    /**
     * Read from the "extra_param0" argument; addRadioGroupView dereferences it, so the argument
     * must be supplied.
     */
    private SettingsItemInfo mSettingsItemInfo = null;
    private Context mContext = null;
    /**
     * Optional listener. When it is null, clicks are not reported and the weekday grid gets no
     * layout manager, decoration or adapter.
     */
    private SettingRadioGroupControlListener mControlInterface = null;
    /**
     * Root view inflated in onCreateView; both containers looked up in addRadioGroupView are found
     * inside it.
     */
    private View mInflaterView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A BadParcelableException raised while unparceling is logged and swallowed, which leaves
        // both fields null.
        try {
            if (bundle == null) {
                WFLog.e(TAG, "bundle is null!");
            } else {
                mControlInterface = getArguments().getParcelable("extra_control_interface");
                mSettingsItemInfo = getArguments().getParcelable("extra_param0");
            }
        } catch (BadParcelableException e) {
            WFLog.e(TAG, "onCreate try : " + e.getMessage());
        }
    }

    /**
     * Stores the listener and item under the same two keys that onCreate reads back, so the fields
     * can be restored from the arguments.
     */
    public static final WfCustomizeRadioGroupFragment newInstance(SettingsItemInfo info, SettingRadioGroupControlListener controlInterface) {
        WfCustomizeRadioGroupFragment fragment = new WfCustomizeRadioGroupFragment();
        Bundle args = new Bundle(2);
        args.putParcelable("extra_control_interface", controlInterface);
        args.putParcelable("extra_param0", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        WFLog.i(TAG, "onCreateView");
        // The activity context cached here is used by every helper that creates views or reads
        // resources, so those helpers must run after this assignment.
        mContext = getActivity();
        mInflaterView = inflater.inflate(R.layout.fragment_layer_radio_group, null);
        addRadioGroupView(inflater);
        return mInflaterView;
    }

    private void addRadioGroupView(LayoutInflater inflator) {
        LinearLayout radioLayout = mInflaterView.findViewById(R.id.clock_scrollview_linearlayout_compli);
        // Clears earlier children so that building the view again does not stack a second group.
        radioLayout.removeAllViews();
        Selections selections = mSettingsItemInfo.getSelections();
        // With no selections the container stays empty and no sub views are built.
        if (selections == null) {
            return;
        }

        RadioGroup radioGroup = new RadioGroup(mContext);
        radioGroup.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        radioGroup.setDividerDrawable(getResources().getDrawable(R.drawable.wf_clock_list_divider));

        // One container is shared by all buttons; showSubLayout empties it before adding, so it
        // shows at most one sub view at a time.
        LinearLayout subItemStyleLayout = mInflaterView.findViewById(R.id.clock_scrollview_linearlayout_subitem);

        //add radio button by Selections
        for (int i = 0; i < selections.size(); i++) {
            ISelection sel = selections.get(i);
            if (sel == null) {
                continue;
            }
            SettingsItemInfo settingSubItem = sel.getSettingSubItem();

            // The loop index is passed through as the button id, so ids follow positions in
            // selections, and skipped null entries leave gaps.
            RadioButton radiobtn = getRadioButton(selections, i, sel);
            radioGroup.addView(radiobtn);

            //add the sub item view (repeat on days) if the selection has one
            View settingSubItemInfoView = null;
            if (settingSubItem != null) {
                WFLog.i(TAG, "settingSubItem present");
                // Built even for unchecked buttons so the click handler can show it later;
                // getSubItemView already shows it when this button starts checked.
                settingSubItemInfoView = getSubItemView(inflator, subItemStyleLayout, sel, settingSubItem, radiobtn);
            }

            // An effectively final copy is needed so the lambda can capture it; a null value makes
            // the click hide the sub container.
            final View listener = settingSubItemInfoView;
            radiobtn.setOnClickListener(v -> {
                WFLog.i(TAG, "OnClicked: " + sel.getText());
                if (mControlInterface != null) {
                    mControlInterface.onRadioButtonSelected(sel, mSettingsItemInfo);
                }
                showSubLayout(subItemStyleLayout, listener);
            });
        }

        radioLayout.addView(radioGroup);
    }

    private View getSubItemView(LayoutInflater inflater, LinearLayout subItemStyleLayout, ISelection sel, SettingsItemInfo settingSubItemInfo, RadioButton radiobtn) {
        //view_repeat_on.xml
        View subItemView = inflater.inflate(R.layout.view_repeat_on, null, false);
        TextView subItemTitle = subItemView.findViewById(R.id.subItem_title);
        subItemTitle.setText(settingSubItemInfo.getTitle());
        RecyclerView weekdaysList = subItemView.findViewById(R.id.weekdays_list);
        if (mControlInterface != null) {
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            int repeatOnItemWidth = mContext.getResources().getDimensionPixelSize(R.dimen.repeaton_item_width);
            int listPadding = mContext.getResources().getDimensionPixelSize(R.dimen.repeaton_item_padding) * 2;
            int availablePixel = metrics.widthPixels - listPadding;
            // Fits as many fixed-width cells as the usable screen width allows. For example, a
            // 1080 px screen with a 24 px padding on each side leaves 1032 px; with 120 px cells
            // that gives 8 columns, which the cap reduces to 7.
            int columnCount = availablePixel / repeatOnItemWidth;
            if (columnCount > 7) {
                columnCount = 7;
            }
            // Spreads the leftover width over the gaps between columns; continuing the example,
            // (1032 - 7*120) / 6 = 32 px per gap.
            int blankSpace = (availablePixel - (repeatOnItemWidth * columnCount)) / (columnCount - 1);
            SpacesItemDecoration itemDecorator = new SpacesItemDecoration(blankSpace, columnCount, false);
            GridLayoutManager gridLayout = new GridLayoutManager(mContext, columnCount);
            weekdaysList.setLayoutManager(gridLayout);
            weekdaysList.addItemDecoration(itemDecorator);
            // The listener attaches an adapter for this sub item and selection to the grid.
            mControlInterface.setRepeatOnListAdapter(weekdaysList, settingSubItemInfo, sel);
            if (radiobtn.isChecked()) {
                showSubLayout(subItemStyleLayout, subItemView);
            }
        }
        return subItemView;
    }

    private RadioButton getRadioButton(Selections selections, int i, ISelection sel) {
        RadioButton radiobtn = new RadioButton(mContext);
        // A 56 dp row height converted to pixels at the current density, for example 168 px at
        // density 3.0.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, mContext.getResources().getDisplayMetrics());
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, height);
        radiobtn.setLayoutParams(params);

        WFLog.i(TAG, "radio btn :" + sel.getText());
        radiobtn.setText(sel.getText());
        radiobtn.setId(i);
        radiobtn.setBackground(mContext.getResources().getDrawable(R.xml.xml_listitem_selector));
        // Devices newer than API 19 get a different button drawable from older ones.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            radiobtn.setButtonDrawable(ContextCompat.getDrawable(mContext, R.drawable.manager_radio_btn_los));
        } else {
            radiobtn.setButtonDrawable(ContextCompat.getDrawable(mContext, R.drawable.manager_radio_btn));
        }
        radiobtn.setTextColor(mContext.getResources().getColor(R.color.normal_text_color_white));
        radiobtn.setGravity(Gravity.CENTER_VERTICAL);
        // The single-argument setTextSize treats the value as sp.
        radiobtn.setTextSize(18);
        radiobtn.setTypeface(Typeface.create("sec-roboto-regular", Typeface.NORMAL));
        int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
        radiobtn.setPadding(leftPadding, 0, 0, 0);
        ArrayList<ISelection> selectedList = selections.getSelected();
        // Only the first entry of the selected list is compared, by id, so at most buttons sharing
        // that id start checked.
        if (selectedList != null && selectedList.size() > 0 && selectedList.get(0).getId().equals(sel.getId())) {
            radiobtn.setChecked(true);
        }
        return radiobtn;
    }

    /**
     * Replaces the container's content with the given view and shows the container, or hides the
     * container when the view is null.
     */
    private void showSubLayout(LinearLayout subItemStyleLayout, View settingSubItemInfoView) {
        subItemStyleLayout.removeAllViews();
        if (settingSubItemInfoView != null) {
            subItemStyleLayout.setVisibility(View.VISIBLE);
            subItemStyleLayout.addView(settingSubItemInfoView);
        } else {
            subItemStyleLayout.setVisibility(View.GONE);
        }
    }

}
