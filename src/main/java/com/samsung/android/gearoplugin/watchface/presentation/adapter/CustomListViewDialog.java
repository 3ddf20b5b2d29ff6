/*
 * Dialog that shows a circular preview of one watch face, a prompt line and a grid of clock items
 * supplied by a DialogRecyclerAdapter. mIsShare picks the mode: 1 is share, any other value is
 * uninstall. onCreate sizes the preview and the grid cells from the screen width, using 3 columns
 * normally and 5 on wide screens. In share mode OK opens a text share chooser for the package and
 * logs two events; otherwise OK calls the DialogButtonListener and dismisses. Cancel dismisses in
 * share mode and otherwise opens the uninstall screen through Navigator. The context must be an
 * Activity, since it is cast to one.
 */
package com.samsung.android.gearoplugin.watchface.presentation.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.constant.WatchFaceUIConstant;
import com.samsung.android.gearoplugin.watchface.presentation.fragment.WatchFaceUninstallFragment;
import com.samsung.android.gearoplugin.watchface.util.CustomGridItemDecoration;

public class CustomListViewDialog extends Dialog implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private Context mContext;
    private LinearLayout mOkButton;
    private TextView mOkTextView;
    private TextView mClockNameTextView;
    private LinearLayout mCancelButton;
    private ImageView mImageViewwatch;
    private View mImageViewBgCircle;
    private RecyclerView.LayoutManager mLayoutManager;
    private DialogRecyclerAdapter mAdapter;
    /**
     * 1 selects share mode; every other value is treated as uninstall mode in both onCreate and
     * onClick.
     */
    private int mIsShare;
    private String mPackageName;
    private String mPreviewIMageFileName;
    private String mDisplayName;
    /**
     * Grid column counts: the first is used on normal screens, the second when the width in dp
     * reaches DEVICE_LAYOUT_SW523.
     */
    private static int MAX_WIDTH_ITEM_NORMAL = 3;
    private static int MAX_WIDTH_ITEM_SW523 = 5;
    private String TAG =CustomListViewDialog.class.getSimpleName();

    public CustomListViewDialog(Context context, DialogRecyclerAdapter adapter, String preConfigEnablePkgName,
                                int isShare, String previewImageFileName, String displayName) {
        super(context);
        this.mContext = context;
        this.mAdapter = adapter;
        this.mPackageName = preConfigEnablePkgName;
        this.mIsShare = isShare;
        this.mPreviewIMageFileName = previewImageFileName;
        this.mDisplayName = displayName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_and_share_layout);

         mRecyclerView = (RecyclerView) findViewById(R.id.dialogClockGridview);
         mImageViewwatch = (ImageView) findViewById(R.id.dialogidleClockImageView);
         mImageViewBgCircle = findViewById(R.id.dialogclockGridItemImageviewBgCircle);
         mClockNameTextView = (TextView) findViewById(R.id.clockNameTextView);
         mOkTextView = (TextView) findViewById(R.id.ok);
         mOkButton = (LinearLayout) findViewById(R.id.ok_button);
         mCancelButton = (LinearLayout) findViewById(R.id.cancel_Button_dialog);


        // Replaced below by a GridLayoutManager whenever the RecyclerView exists.
        mLayoutManager = new LinearLayoutManager((Activity) mContext);
        Resources r = mContext.getResources();
        DisplayMetrics displayMetrics = r.getDisplayMetrics();
        int widthMargin = HostManagerUtils.measureWidthMargin(mContext);

        int sideMargin = r.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_side_margin);

        // Width in dp is the pixel width divided by density, truncated to an int; for example 1440
        // px at density 3.5 gives 411.43, so 411.
        int widthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);
        int selectedBorder = r.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_selected_border);
        int sidePadding = r.getDimensionPixelSize(R.dimen.wf_managewatchface_item_side_padding);
        int verticalMargin = r.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_vertical_margin);
        // Vertical gap between rows is the margin less the selected border on both sides, for
        // example 12 - 2*2 = 8 px.
        int verticalSpacing = (verticalMargin) - (2 * selectedBorder);

        // The large overlay size is chosen on wide screens; the value is computed but not used
        // later in this method.
        int overlaySize = widthDp >= WatchFaceUIConstant.DEVICE_LAYOUT_SW523 ?
                r.getDimensionPixelSize(R.dimen.clocks_layout_grid_overlay_large_size) :
                r.getDimensionPixelSize(R.dimen.clocks_layout_grid_overlay_size);

        int tempMaxWidthItem = MAX_WIDTH_ITEM_NORMAL;
        if (widthDp >= WatchFaceUIConstant.DEVICE_LAYOUT_SW523) {
            tempMaxWidthItem = MAX_WIDTH_ITEM_SW523;
        }

        // One cell width in pixels for the chosen column count, after removing the side and width
        // margins from the screen width; the same width is used for the preview circle.
        int finalWidth = WatchfaceUtils.getItemWidthAtPixelForDynamicWidth(displayMetrics, sideMargin, widthMargin, tempMaxWidthItem, 1, 3);

        int watchFaceRegBorder = r.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_regular_border);
        // Doubled because the border appears on both sides of the image.
        watchFaceRegBorder = 2 * watchFaceRegBorder;

        // The background circle fills the full cell width and the preview is shrunk by the doubled
        // border, so a ring shows around it; for example 300 - 2*3 = 294 px.
        mImageViewBgCircle.getLayoutParams().width = finalWidth;
        mImageViewBgCircle.getLayoutParams().height = finalWidth;
        if (null != mImageViewwatch) {
            mImageViewwatch.getLayoutParams().height = finalWidth - watchFaceRegBorder;
            mImageViewwatch.getLayoutParams().width = finalWidth - watchFaceRegBorder;

            // The preview is read from a file by name and cropped to a circle, and Glide applies
            // circleCrop again when it loads the image into the view.
            Bitmap bitmap = WatchfaceUtils.getBitmapFromFile_create(mContext, mPreviewIMageFileName);
            bitmap = WatchfaceUtils.getCircularCroppedBitmap(bitmap);
            Glide.with(mContext)
                    .load(bitmap)
                    .circleCrop()
                    .into(mImageViewwatch);
        }
        if (mIsShare == 1) {
            mClockNameTextView.setText(mContext.getResources().getString(R.string.dialog_text_SHARE));
        } else {
            mClockNameTextView.setText(mContext.getResources().getString(R.string.dialog_text_Uninstall, mDisplayName));
        }

        if (mRecyclerView != null) {
            mRecyclerView.setNestedScrollingEnabled(false);
            // The column count matches the one used to compute finalWidth, so cells and decoration
            // spacing agree.
            GridLayoutManager gridLayoutManager = new GridLayoutManager((Activity) mContext, tempMaxWidthItem);
            mLayoutManager = gridLayoutManager;
            mRecyclerView.setLayoutManager(gridLayoutManager);
            // Drops any decoration already attached so spacing is not added twice.
            if (mRecyclerView.getItemDecorationCount() > 0) {
                mRecyclerView.removeItemDecorationAt(0);
            }

            // The decoration is given the cell width plus the selected border on both sides, the
            // full footprint of an item including its highlight.
            mRecyclerView.addItemDecoration(new CustomGridItemDecoration(mContext, tempMaxWidthItem, finalWidth + (2 * selectedBorder), Boolean.FALSE, sidePadding, verticalSpacing));

            if (mIsShare == 1) {
                mOkTextView.setText(mContext.getResources().getString(R.string.clocks_title_share));
            }
            ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
            // Click listeners are attached only when the RecyclerView was found, so the buttons do
            // nothing if it is missing.
            mOkButton.setOnClickListener(this);
            mCancelButton.setOnClickListener(this);

        } else {
            WFLog.e(TAG, "mRecyclerView is NULL");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:

                if (mIsShare == 1) {
                    // Plain-text share whose body is a store link built from the package name,
                    // shown through a chooser with a localized title.
                    Intent shareViaIntent = new Intent(Intent.ACTION_SEND);
                    shareViaIntent.setType("text/plain");
                    shareViaIntent.putExtra(Intent.EXTRA_TEXT, "https://apps.store.example/gear/appDetail.as?appId=" + mPackageName);
                    mContext.startActivity(Intent.createChooser(shareViaIntent, mContext.getResources().getString(R.string.watchface_share_via)));

                    // Records the share in two logs, both tagged with the package name.
                    LoggerUtil.insertLog(mContext, "G052", mPackageName);
                    SALogUtil.insertSALog("152", 1517L, "Share watch faces", mPackageName);
                } else {
                    // In uninstall mode a listener must have been set through
                    // setDialogButtonListener before OK is tapped.
                    mDialogButtonListener.onOkButtonCLick();
                    dismiss();
                }
                break;
            case R.id.cancel_Button_dialog:
                if (mIsShare == 1) {
                    dismiss();
                } else if (mContext != null) {
                        // In uninstall mode Cancel opens the uninstall screen for a result and
                        // leaves this dialog showing.
                        Navigator.startActivityFromResult((Activity) mContext, WatchFaceUninstallFragment.class, null);

                }
                break;

            default:
                dismiss();
                break;
        }
    }

    DialogButtonListener mDialogButtonListener;

    public void setDialogButtonListener(DialogButtonListener listener) {
        mDialogButtonListener = listener;
    }

    public interface DialogButtonListener {
        public void onOkButtonCLick();
        public void onCancelButtonClick(int position);
    }
}
