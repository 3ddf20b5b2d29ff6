/*
 * Shows installed watch faces in two grids, the shown ones and the hidden ones, and lets the user
 * tick items, select all and confirm uninstalling them. A listener set through setListener
 * receives every user action, and the caller pushes data and state back through setDataView,
 * changeActionBarTitle, showUninstallCompletedMessage and dismissUninstallProgressDialog. The
 * confirmation dialog's OK button tells the listener to uninstall and opens a blocking progress
 * dialog. The progress dialog is held in a static field, so every instance of this fragment shares
 * it. dismissUninstallProgressDialog closes the dialog and finishes the host activity with
 * RESULT_OK.
 */
package com.samsung.android.gearoplugin.watchface.view.uninstall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.SpacesItemDecoration;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.controlremote.ControlRemote;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

public class WfUninstallFragment extends BaseFragment {

    private static final String TAG = WfUninstallFragment.class.getSimpleName();
    private RecyclerView shownItemsGridView;
    /**
     * Wraps the hidden grid together with its surroundings, so hiding it removes the whole hidden
     * section and not just the grid.
     */
    private View hiddenItemsLayout = null;
    private RecyclerView hiddenItemsGridview;
    private TextView deleteButton;
    private Context mContext;
    /**
     * Receives every click. Each call site checks it for null, so clicks made before setListener
     * are ignored.
     */
    private WfUninstallFragmentListener mWfUninstallFragmentListener;

    private CheckBox mSelectAllCheckBox;
    private LargeSizeTextView mSelectedCountView;
    private CommonDialog mUninstallDialog;
    /**
     * Static, so it outlives a single fragment instance. onDestroy clears it, and
     * dismissUninstallProgressDialog clears it after a dismiss.
     */
    private static Dialog mUninstallProgressDialog;
    View rootView;

    public interface WfUninstallFragmentListener {
        void onDestroy();
        void onClickSelectAll();
        void onClickUninstall();
        void onClickDeleteButton();
    }

    public void setListener(WfUninstallFragment.WfUninstallFragmentListener listener) {
        WFLog.i(TAG, "setListener()");
        mWfUninstallFragmentListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        // Later code casts mContext to Activity and uses it for dialogs, so it must be the host
        // activity.
        mContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_uninstall_watchfaces, container, false);
        initLayout();
        initActionBar();
        // set ui on remote
        ControlRemote.getInstance().remoteSetUi(3, this);
        SALogUtil.insertSALog("152");
        return rootView;
    }

    /**
     * Also runs again from onConfigurationChanged, so every step here must be safe to repeat on
     * views that are already set up.
     */
    private void initLayout() {
        WFLog.i(TAG, "initLayout");
        hiddenItemsLayout = rootView.findViewById(R.id.hidden_watchfaces_layout);

        shownItemsGridView = (RecyclerView) rootView.findViewById(R.id.shown_clock_gridview);
        shownItemsGridView.setNestedScrollingEnabled(false);
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int small_overlay_view_size = mContext.getResources().getDimensionPixelSize(R.dimen.clocks_layout_grid_overlay_size);
        int small_grid_padding = mContext.getResources().getDimensionPixelSize(R.dimen.clocks_grid_padding) * 2; // left right padding
        int margin_width = HostManagerUtils.measureWidthMargin(getContext());

        // Example: width 1080, grid padding 2×16 = 32 and a margin of 20 per side give 1080 − 32 −
        // 40 = 1008 usable pixels.
        int screen_withd = (displayMetrics.widthPixels - small_grid_padding - (margin_width * 2));
        // Continuing the example: with a 240-pixel cell, 1008 / 240 = 4 columns. Wider screens are
        // capped at 4.
        int spanCount = screen_withd / small_overlay_view_size;
        if (spanCount > 4) {
            spanCount = 4;
        }
        // Pixels left over after the cells, which become gutters. In the example, 1008 − 4×240 =
        // 48.
        int left_space = screen_withd - (spanCount * small_overlay_view_size);

        SpacesItemDecoration shownSpacesItemDecoration;
        if(spanCount > 1){
            // With several columns, the slack is split between the columns only. In the example,
            // 48 / 3 = 16 pixels per gap.
            int shown_space = left_space / (spanCount - 1);
            shownSpacesItemDecoration = new SpacesItemDecoration(shown_space, spanCount, false);
        }else{
            // A single column has no inner gaps, so the slack is split across both outer edges
            // (for example 60 / 2 = 30), and the flag passed below marks this edge mode.
            int shown_space = left_space / (spanCount + 1);
            shownSpacesItemDecoration = new SpacesItemDecoration(shown_space, spanCount, true);
        }
        RecyclerView.LayoutManager shownLayoutManager = new GridLayoutManager(mContext, spanCount);
        shownItemsGridView.setLayoutManager(shownLayoutManager);
        // Removes the decoration added on a previous run so spacing does not pile up after a
        // configuration change.
        if (shownItemsGridView.getItemDecorationCount() > 0) {
            shownItemsGridView.removeItemDecorationAt(0);
        }
        shownItemsGridView.addItemDecoration(shownSpacesItemDecoration);

        hiddenItemsGridview = (RecyclerView) rootView.findViewById(R.id.hidden_clock_gridview);
        hiddenItemsGridview.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager hiddenLayoutManager = new GridLayoutManager(mContext, spanCount);
        hiddenItemsGridview.setLayoutManager(hiddenLayoutManager);
        if (hiddenItemsGridview.getItemDecorationCount() > 0) {
            hiddenItemsGridview.removeItemDecorationAt(0);
        }
        // The same decoration instance is reused, so both grids get identical spacing and column
        // count.
        hiddenItemsGridview.addItemDecoration(shownSpacesItemDecoration);

        deleteButton = rootView.findViewById(R.id.uninstall_button);
        deleteButton.setOnClickListener(view -> {
            if (mWfUninstallFragmentListener != null) {
                mWfUninstallFragmentListener.onClickDeleteButton();
            }
        });
    }

    /**
     * Adapters are attached separately from initLayout, so rebuilding the layout on rotation keeps
     * the existing data.
     */
    public void setDataView(WfUninstallRecyclerAdapter shownAdapter, WfUninstallRecyclerAdapter hiddenAdapter) {
        WFLog.i(TAG, "setDataView");
        shownItemsGridView.setAdapter(shownAdapter);
        hiddenItemsGridview.setAdapter(hiddenAdapter);
    }

    public void hideShownItemGridView() {
        WFLog.w(TAG, "hideShownItemGridView");
        shownItemsGridView.setVisibility(View.GONE);
    }

    public void hideHiddenItemsLayout() {
        WFLog.w(TAG, "hideHiddenItemsLayout");
        hiddenItemsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * With nothing checked, the label shows the generic select prompt instead of a count. The
     * select-all box is ticked exactly when the two counts match.
     */
    public void changeActionBarTitle(int mCheckedCount, int mTotalItemCount) {
        WFLog.i(TAG, "changeActionBarTitle - mCheckedCount : " + mCheckedCount + "   mTotalItemCount : " + mTotalItemCount);
        String selectCount = "";
        if (mCheckedCount == 0) {
            selectCount = mContext.getString(R.string.select_item);
        } else {
            selectCount = String.valueOf(mCheckedCount);
        }
        mSelectedCountView.setText(selectCount);
        mSelectAllCheckBox.setChecked(mTotalItemCount == mCheckedCount);
        ((GeneralActivity) getActivity()).getExtendedActionBar().setTitle(selectCount);
    }

    /**
     * Needs getActivity() to be a GeneralActivity, since the app bar and the extended action bar
     * are taken from it.
     */
    public void initActionBar() {
        WFLog.i(TAG, "initActionBar");
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.daynight_dark_theme_background)));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setTitle(R.string.settings_select_messages);
        // The custom view has to be set before the checkbox and the count label can be looked up
        // in it below.
        getSupportActionBar().setCustomView(R.layout.actionbar_checkbox_view);
        final View actionbarView = getSupportActionBar().getCustomView();
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        ((GeneralActivity) getActivity()).getAppBar().addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // Fades the count label in as the app bar collapses. An offset of 0 gives alpha 0, and
            // an offset equal to the full scroll range gives alpha 1.
            float alphaVal = (float) Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
            mSelectedCountView.setAlpha(alphaVal);
        });

        mSelectAllCheckBox = (CheckBox) actionbarView.findViewById(R.id.select_all_checkbox);
        mSelectedCountView = (LargeSizeTextView) actionbarView.findViewById(R.id.select_all_textview);
        // Only forwards the click. The listener must update the selection and then call
        // changeActionBarTitle to sync the box.
        mSelectAllCheckBox.setOnClickListener(view -> {
            if (mWfUninstallFragmentListener != null) {
                mWfUninstallFragmentListener.onClickSelectAll();
            }
        });
    }

    public void showUninstallConfirmationPopUp(int mCheckedCount) {
        // Ignores repeated taps while a confirmation is already on screen, so only one dialog
        // exists at a time.
        if (mUninstallDialog != null && mUninstallDialog.isShowing()) {
            return;
        }
        WFLog.w(TAG, "showUninstallConfirmationPopUp - mCheckedCount : " + mCheckedCount);
        mUninstallDialog = new CommonDialog(mContext, 0, 0, 4);
        mUninstallDialog.createDialog();
        // The count picks the plural form and also fills the placeholder in the text.
        String message = mContext.getResources().getQuantityString(R.plurals.wf_uninstall_dialog_text, mCheckedCount, mCheckedCount);
        mUninstallDialog.setMessage(message);
        mUninstallDialog.setTextToOkBtn(mContext.getString(R.string.menu_actionbar_uninstall));
        // The listener is told first, then the progress dialog blocks further input, and only then
        // is the confirmation closed.
        mUninstallDialog.setOkBtnListener(v -> {
            if (mWfUninstallFragmentListener != null) {
                mWfUninstallFragmentListener.onClickUninstall();
            }
            showUninstallProgressDialog();
            if (mUninstallDialog != null) {
                mUninstallDialog.dismiss();
            }
        });
        mUninstallDialog.setCancelBtnListener(v -> {
            WFLog.i(TAG, "mUninstallDialog.setCancelBtnListener onClick");
            SALogUtil.insertSALog("152", 1514L, "Popup_cancel");
            mUninstallDialog.cancel();
        });
    }

    /**
     * Success shows a long toast. Failure builds an error dialog. In both, count picks the plural
     * form and fills the text.
     */
    public void showUninstallCompletedMessage(boolean success, int count) {
        WFLog.ww(TAG, "showUninstallCompletedMessage  success : " + success + "   count : " + count);
        if (success) {
            String message = mContext.getResources().getQuantityString(R.plurals.wf_uninstall_toast_text, count, count);
            Toast toastMessage = Toast.makeText(getActivity().getBaseContext(), message, Toast.LENGTH_LONG);
            toastMessage.show();
        } else {
            CommonDialog uninstallFailedDialog = new CommonDialog(mContext, 0, 0, 1);
            uninstallFailedDialog.createDialog();
            String message = mContext.getResources().getQuantityString(R.plurals.uninstall_multiple_watchfaces_failed, count, count);
            uninstallFailedDialog.setMessage(message);
        }
    }

    /**
     * Must run after the progress dialog has its content view, otherwise the image is not found
     * and no animation starts.
     */
    private void startCircleProgressAnimation() {
        WFLog.i(TAG, "startCircleProgressAnimation()");
        ImageView iv = (ImageView) mUninstallProgressDialog.findViewById(R.id.loadingdatacheck);
        Animation rotate = AnimationUtils.loadAnimation(mUninstallProgressDialog.getContext(), R.anim.rotate);

        if (iv != null && rotate != null) {
            rotate.setFillAfter(true);
            rotate.setRepeatMode(Animation.RESTART);
            iv.startAnimation(rotate);
            rotate.setRepeatCount(Animation.INFINITE);
        }
    }

    public void showUninstallProgressDialog() {
        // Stops early if the activity is going away, since showing a dialog on a finishing
        // activity can fail.
        if (((Activity) mContext).isFinishing()) {
            WFLog.w(TAG, "showUninstallProgressDialog isFinishing");
            return;
        }
        WFLog.i(TAG, "showUninstallProgressDialog");
        try {
            if (mUninstallProgressDialog == null) {
                // The dialog object is reused if it exists, but fresh content is inflated on every
                // call.
                mUninstallProgressDialog = new Dialog(mContext, R.style.DataReceiveProgressDialog);
            }
            LayoutInflater inflater2 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v2 = inflater2.inflate(R.layout.progress_circle, null);
            mUninstallProgressDialog.setContentView(v2);
            //set text message
            v2.findViewById(R.id.textMessage).setVisibility(View.VISIBLE);
            mUninstallProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mUninstallProgressDialog.setCancelable(false);
            mUninstallProgressDialog.setCanceledOnTouchOutside(false);
            // Consuming every key, including back, together with the non-cancelable flags means
            // only dismissUninstallProgressDialog or onDestroy can close it.
            mUninstallProgressDialog.setOnKeyListener((dialog, keyCode, event) -> {
                // consume all keys so the dialog cannot be dismissed
                return true;
            });
            // Guards against calling show twice, which would also restart the animation.
            if (mUninstallProgressDialog != null && !mUninstallProgressDialog.isShowing()) {
                mUninstallProgressDialog.show();
                startCircleProgressAnimation();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public void dismissUninstallProgressDialog() {
        WFLog.i(TAG, "dismissUninstallProgressDialog()");
        if (mUninstallProgressDialog != null && mUninstallProgressDialog.isShowing()) {
            mUninstallProgressDialog.dismiss();
            // Cleared so the next showUninstallProgressDialog builds a new dialog. It is cleared
            // only when the dialog was showing.
            mUninstallProgressDialog = null;
        }

        // Ends the whole uninstall screen with RESULT_OK, so this is the final step of the flow.
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WFLog.w(TAG, "onConfigurationChangedd()");
        // Recomputes the column count and spacing for the new screen width on the same
        // RecyclerViews.
        initLayout();
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        if (mWfUninstallFragmentListener != null) {
            mWfUninstallFragmentListener.onDestroy();
        }

        if (mUninstallProgressDialog != null && mUninstallProgressDialog.isShowing()) {
            mUninstallProgressDialog.dismiss();
        }
        // Cleared even when not showing, so the static field never keeps a dialog tied to a
        // destroyed activity.
        mUninstallProgressDialog = null;
        super.onDestroy();
    }
}
