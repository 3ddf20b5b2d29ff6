/*
 * Lets the user pick watch faces from a grid with a select-all checkbox and a selection count in
 * the action bar. onCreateView lays out the grid, builds the custom action bar, gives
 * MainUiControl the application context and hands the fragment to ControlRemote. It also wires the
 * cancel and save buttons to the listener and then closes the activity. The listener supplies the
 * adapter through setDataView and reports each selection change through changeActionBarTitle.
 * changeActionBarTitle relies on initActionBar having already set the checkbox and count fields.
 */
package com.samsung.android.gearoplugin.watchface.view.shuffleclock;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.SpacesItemDecoration;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.control.ui.MainUiControl;
import com.samsung.android.gearoplugin.watchface.controlremote.ControlRemote;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

import java.util.ArrayList;

public class WfShuffleListFragment extends BaseFragment{
    private static final String TAG = WfShuffleListFragment.class.getSimpleName();
    private ArrayList<String> favouriteList = new ArrayList<String>();
    private Context mContext;
    private WfShuffleFragmentListener mWfShuffleFragmentListener;
    private RecyclerView shownItemsGridView;
    private CheckBox mSelectAllCheckBox;
    private LargeSizeTextView mSelectedCountView;
    View rootView;
    /**
     * The select-all callback comes from the action-bar checkbox, and the cancel and save
     * callbacks come from the bottom buttons.
     */
    public interface WfShuffleFragmentListener {
        void onClickSelectAll();
        void onClickCancel();
        void onClickSave();
        void onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        mContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_wf_shuffle, container, false);
        initLayout();
        initActionBar();

        // the watch-face controls take this screen once they have the app's context (opened from the hub, they have none)
        MainUiControl.getInstance().setContext(getActivity().getApplicationContext());
        // Hands this fragment to the ControlRemote singleton under the identifier 2.
        ControlRemote.getInstance().remoteSetUi(2, this);
        // The listener is called without a null check here, so setListener must run before the
        // user can tap; the activity is finished after the callback either way.
        getCancelButton().setOnClickListener((v) -> {
            mWfShuffleFragmentListener.onClickCancel();
            getActivity().finish();
        });
        getSaveButton().setOnClickListener((v) -> {
            mWfShuffleFragmentListener.onClickSave();
            getActivity().finish();
        });
        return rootView;
    }

    public void setListener(WfShuffleFragmentListener listener) {
        WFLog.i(TAG, "setListener()");
        mWfShuffleFragmentListener = listener;
    }

    public void setDataView(WfShuffleListRecyclerAdapter showItem) {
        WFLog.i(TAG, "setDataView");
        shownItemsGridView.setAdapter(showItem);
    }

    /**
     * Replaces the plain title with a custom view holding the checkbox and the count text, while
     * the same string is set as the extended action bar's title. The offset listener sets the
     * count's alpha to the collapsed fraction of the app bar. For example, an offset of -150 with
     * a scroll range of 300 gives an alpha of 0.5.
     */
    public void initActionBar() {
        WFLog.i(TAG, "initActionBar");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.daynight_dark_theme_background)));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setTitle(R.string.settings_select_messages);

        ((GeneralActivity) getActivity()).getExtendedActionBar().setTitle(getResources().getText(R.string.settings_select_messages));

        // The custom view is inflated here and read back, so the checkbox and text can be found
        // inside it.
        getSupportActionBar().setCustomView(R.layout.actionbar_checkbox_view);
        View view = getSupportActionBar().getCustomView();
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // Fade the selected-count text in as the app bar collapses
        ((GeneralActivity) getActivity()).getAppBar().addOnOffsetChangedListener(
                (AppBarLayout.OnOffsetChangedListener) (appBar, verticalOffset) ->
                    mSelectedCountView.setAlpha(
                            (float) Math.abs(verticalOffset) /
                            appBar.getTotalScrollRange()
                ));

        mSelectAllCheckBox = (CheckBox) view.findViewById(R.id.select_all_checkbox);
        // The offset listener registered above reads this field only when the app bar scrolls, so
        // assigning it here is enough.
        mSelectedCountView = (LargeSizeTextView) view.findViewById(R.id.select_all_textview);

        // The checkbox is only forwarded to the listener; its checked state is then set again by
        // changeActionBarTitle from the actual counts.
        mSelectAllCheckBox.setOnClickListener((v) -> {
                if(mWfShuffleFragmentListener != null) {
                    mWfShuffleFragmentListener.onClickSelectAll();
                }
        });
    }

    /**
     * With nothing checked, the title reads as the select-item prompt and the bottom button is
     * removed. Otherwise it reads as a count, for example "3/10", with setBottomButton(0). The
     * checkbox is checked only when the two counts are equal, for example 10 of 10, which also
     * holds when both are 0.
     */
    public void changeActionBarTitle(int mCheckedCount, int mTotalItemCount) {
        WFLog.i(TAG, "changeActionBarTitle - mCheckedCount : "+mCheckedCount+"   mTotalItemCount : "+mTotalItemCount);
        String title;
        if( mCheckedCount == 0 ){
            title = mContext.getString(R.string.select_item);
            removeBottomButton();
        }else{
            title = mCheckedCount + "/"  + mTotalItemCount;
            setBottomButton(0);
        }
        mSelectedCountView.setText(title);
        mSelectAllCheckBox.setChecked(mTotalItemCount == mCheckedCount);
        ((GeneralActivity) getActivity()).getExtendedActionBar().setTitle(title);
    }

    /**
     * Same grid sizing as the share list. For example, a 720 px screen with 16 px padding and a 24
     * px margin gives 720 - 32 - 48 = 640; 640 / 200 = 3 columns, 40 px spare, and 40 / 2 = 20 px
     * per gap.
     */
    private void initLayout() {
        WFLog.i(TAG, "initLayout");
        shownItemsGridView = (RecyclerView) rootView.findViewById(R.id.shown_clock_gridview);

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int mThumbnailSize = mContext.getResources().getDimensionPixelSize(R.dimen.clocks_layout_grid_overlay_size);
        int horizontalPaddingTotal = mContext.getResources().getDimensionPixelSize(R.dimen.clocks_grid_padding) * 2;
        int horizontalMarginTotal = HostManagerUtils.measureWidthMargin(getContext()) * 2;
        int working_width = displayMetrics.widthPixels - horizontalPaddingTotal - horizontalMarginTotal;
        int columns = working_width / mThumbnailSize;
        if(columns > 4){
            columns = 4;
        }
        if(columns < 1){
            columns = 1;
        }
        int space = working_width-(columns*mThumbnailSize);
        SpacesItemDecoration spacesItemDecoration;
        if(columns>1){
            int space_between = space/(columns-1);
            spacesItemDecoration = new SpacesItemDecoration(space_between, columns, false);
        }else{
            int space_between = space/(columns+1);
            spacesItemDecoration = new SpacesItemDecoration(space_between, columns, true);
        }

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, columns);
        shownItemsGridView.setLayoutManager(layoutManager);
        // Removes the previous decoration so repeated calls from onConfigurationChanged do not add
        // gaps on top of each other.
        if(shownItemsGridView.getItemDecorationCount() > 0) {
            shownItemsGridView.removeItemDecorationAt(0);
        }
        shownItemsGridView.addItemDecoration(spacesItemDecoration);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WFLog.w(TAG, "onConfigurationChangedd()");

        // Recomputes the columns and gaps for the new screen width.
        initLayout();
    }
}
