/*
 * Lets the user crop an image, pulls dominant colours from the crop and offers them through a
 * WfColorCentricListAdapter grid, returning the chosen colours on Done. onCreate puts a WfCropView
 * into the GL root, reads the "selections" JSON from the intent into a SettingsItemInfo, sizes the
 * grid and sets up the buttons. When the crop view reports a save, doHandlerSave passes the image
 * Uri to showColor, which shrinks the bitmap, works out general, fluid and dot colour sets, stores
 * them, enables Done and pushes them to the adapter. Done returns the general colours and pattern
 * indices, plus the fluid and dot sets and the selections when the new watch face check passed.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.constant.WatchFaceUIConstant;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.util.CustomGridItemDecoration;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingItems;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;
import com.sec.iux.lib.color_system.color_extractor.ColorExtractor;
import com.sec.iux.lib.color_system.watchface_logic.WatchfaceColor;
import com.sec.iux.lib.common.utils.image.BitmapHelper;

import java.io.IOException;
import java.util.Arrays;

public class WfColorCentricCropImage extends WfCropBaseActivity {
    private static final String TAG = WfColorCentricCropImage.class.getSimpleName();
    /**
     * Column counts: 5 when the screen is at least DEVICE_LAYOUT_SW523 dp wide, otherwise 3.
     */
    private static int MAX_WIDTH_ITEM_SW523 = 5;
    private static int MAX_WIDTH_ITEM_NORMAL = 3;

    /**
     * The colour grid is made visible with its pop-in animation only after the first successful
     * extraction.
     */
    private boolean mIsFirst = true;
    /**
     * Set in onCreate from the device's watch face support check; it picks the action bar setup
     * and whether Done adds the fluid, dot and selections extras.
     */
    private boolean isTizen5 = false;
    /**
     * These stay null until showColor fills them, and Done is enabled only there, after they are
     * assigned.
     */
    private int[] selectColors;
    private int[] selectFluidColors;
    private int[] selectDotColors;
    private View mProgressContainer;
    public FrameLayout VIView;
    private FrameLayout glRootViewLayout;
    private NestedScrollView mRoundedCornerLayout;
    public RecyclerView mRecyclerView = null;
    public WfColorCentricListAdapter mColorCentricListAdapter = null;
    public Animation anim;

    SettingsItemInfo mSettingsItemInfo;
    String selectedString;

    Selections mSelections;
    int mItemSize = 0;
    int mSpanCount = 3;

    private LargeSizeTextView mDoneButton = null;
    private LargeSizeTextView mCancelButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wf_colorcentriccropimage);

        isMyStyle = true;
        mCropView = new WfCropView(this, true);
        // The crop view reports its events through mMenuHandler.
        mCropView.setHandler(mMenuHandler);
        getGLRoot().setContentPane(mCropView);
        mProgressContainer = findViewById(R.id.progressContainer);

        glRootViewLayout = findViewById(R.id.gl_root_view_round);
        // Clips the GL crop surface to the view's outline.
        glRootViewLayout.setClipToOutline(true);
        mRoundedCornerLayout = findViewById(com.samsung.android.gearnplugin.R.id.cvColorCentric);

        VIView = findViewById(R.id.vi_view);
        anim = AnimationUtils.loadAnimation(this, R.anim.color_centric_vi_anim);
        // VIView is visible only while the highlight animation runs and is hidden again when it
        // ends.
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                VIView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                VIView.setVisibility(View.INVISIBLE);
            }
        });

        Intent data = getIntent();
        isFromShareVia = data.getBooleanExtra("isFromShareVia", false);

        // The assignment stores the support result in isTizen5 and uses it for the branch;
        // getMyStyleSetup returns null when no installed face matches.
        if (isTizen5 = WatchfaceUtils.isNewWatchfaceSupport(HostManagerUtils.getCurrentDeviceID(this.getApplicationContext()))) {
            setActionBar(getMyStyleSetup());
        } else {
            setActionBar(ClockUtils.getIdleClockSetup(this.getApplicationContext()));
        }

        selectedString = data.getStringExtra("selections");
        new SettingItems();
        mSettingsItemInfo = WatchFaceUtil.getInterfaceGson().fromJson(selectedString, SettingsItemInfo.class);
        mSelections = mSettingsItemInfo.getSelections();
        isFromShareVia = false;
        mRecyclerView = findViewById(R.id.color_centric_list_view);
        // Must run before initRecyclerView, because the adapter is built with the mItemSize
        // computed here.
        decorateRecyclerView();

        initRecyclerView();
        setupBottomButtons();

        initMainHandler();
        setCropParameters();
    }

    private void setupBottomButtons() {
        WFLog.i(TAG, "setupBottomButtons()");
        mDoneButton = findViewById(R.id.done_btn);
        mCancelButton = findViewById(com.samsung.android.gearnplugin.R.id.cancel_btn);

        // Done stays disabled at half alpha until showColor has colours to return.
        mDoneButton.setAlpha(0.5f);
        mDoneButton.setEnabled(false);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WFLog.i(TAG, "Done Button - onClick() ");
                Intent intent = new Intent();
                intent.putExtra("color", selectColors);
                if (isTizen5) {
                    intent.putExtra("fluid_color", selectFluidColors);
                    intent.putExtra("dot_color", selectDotColors);
                    intent.putExtra("selections", mSelections);
                }
                // Sent whether or not the new watch face check passed.
                intent.putExtra("pattern", mColorCentricListAdapter.getmSelectedPatternIndices());
                WFLog.w(TAG, "indexes selected - " + mColorCentricListAdapter.getmSelectedPatternIndices().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WFLog.i(TAG, "CANCEL Button - onClick() ");
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the action bar after a configuration change and dims the done action view again
        // if it is still disabled.
        if (mActionBarButtons != null) {
            setActionBar(isTizen5 ? getMyStyleSetup() : ClockUtils.getIdleClockSetup(this.getApplicationContext()));
        }
        if (!mIsDoneActionViewEnabled) {
            if (mDoneActionView != null) {
                mDoneActionView.setAlpha(0.6f);
            }
        }
    }

    public void decorateRecyclerView() {
        if (mRecyclerView == null) {
            WFLog.i(TAG, "mShownItemsGridView is null");
            return;
        }

        Resources res = getResources();
        final DisplayMetrics dm = res.getDisplayMetrics();
        final int maxAllowedWidth = HostManagerUtils.measureWidthMargin(this);
        // Screen width in dp, compared with the wide-layout threshold.
        final int itemWidthDp = (int) (dm.widthPixels / dm.density);
        final int itemBorder = res.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_selected_border);
        final int itemSideSpace = res.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_side_margin);
        final int itemSidePadding = res.getDimensionPixelSize(R.dimen.wf_managewatchface_item_side_padding);
        // The vertical gap is reduced by the selection border drawn on both sides of an item.
        final int itemVerticalSpace = res.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_vertical_margin) - (2 * itemBorder);

        mSpanCount = MAX_WIDTH_ITEM_NORMAL;
        if (itemWidthDp >= WatchFaceUIConstant.DEVICE_LAYOUT_SW523) {
            mSpanCount = MAX_WIDTH_ITEM_SW523;
        }

        WFLog.i(TAG, "Span Count: " + mSpanCount);
        final int remainPixel = dm.widthPixels - (itemSideSpace * 2) - (maxAllowedWidth * 2);
        // Each item takes 3 units and each of the span-1 gaps takes 1; for example, remainPixel
        // 1000 with 3 columns gives 3000 / (9 + 2) = 272 pixels per item, with integer division.
        mItemSize = (remainPixel * 3) / (mSpanCount * 3 + (mSpanCount - 1));

        if (mRecyclerView != null) {
            mRecyclerView.setNestedScrollingEnabled(false);
            GridLayoutManager gm = new GridLayoutManager(this, mSpanCount);
            mRecyclerView.setLayoutManager(gm);
            // Drops the earlier decoration so repeated calls do not add spacing twice.
            if (mRecyclerView.getItemDecorationCount() > 0) {
                mRecyclerView.removeItemDecorationAt(0);
            }
            // The decoration is given the item size plus the border on both sides.
            mRecyclerView.addItemDecoration(new CustomGridItemDecoration(this, mSpanCount, mItemSize + (itemBorder * 2)
                    , false, itemSidePadding, itemVerticalSpace));
        } else {
            WFLog.d(TAG, "shownItemsGridView is NULL");
        }
    }

    private void initRecyclerView() {
        WFLog.i(TAG, "initClocksRecyclerView()");
        mColorCentricListAdapter = new WfColorCentricListAdapter(this, mSelections, mItemSize);
        mColorCentricListAdapter.setAnimationEnable(true);
        mRecyclerView.setAdapter(mColorCentricListAdapter);
        mRecyclerView.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mRecyclerView != null) {
            // Detaches the adapter so the RecyclerView lets go of it and its item views when the
            // activity is destroyed.
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
    }

    /**
     * Returns the first watch face setup whose package name ends in "t5", or null if there is
     * none.
     */
    private ClocksSetup getMyStyleSetup() {
        for (ClocksSetup clocksSetup : WFModelManager.getInstance().getWatchFaceListWithUpdateInfo()) {
            if (clocksSetup.getPackageName().endsWith("t5")) {
                return clocksSetup;
            }
        }
        return null;
    }

    public void showColor(Uri uri) {
        Bitmap bitmap = null;
        try {
            // A failed read is only printed; the null check below then ends the method.
            bitmap = MediaStore.Images.Media.getBitmap(getAndroidContext().getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            WFLog.e(TAG, "bitmap is null!");
            return;
        }

        // The helper gives a sample size for a target of 100; its reciprocal, capped at 1 so the
        // image is never enlarged, scales both sides, e.g. a sample size of 4 turns 800x600 into
        // 200x150.
        float sampleSize = BitmapHelper.fineScaleOptionValueBySquareRootSize(bitmap.getWidth(), bitmap.getHeight(), 100);
        float scaleSize = 1 / sampleSize;
        if (scaleSize > 1)
            scaleSize = 1;
        bitmap = Bitmap.createScaledBitmap(bitmap
                , (int) (bitmap.getWidth() * scaleSize), (int) (bitmap.getHeight() * scaleSize), false);
        if (bitmap == null) {
            WFLog.e(TAG, "scaled bitmap is null!");
            return;
        }

        // Dominant colours are extracted once, and all three colour sets are derived from them.
        ColorExtractor.DominantColorResult[] mColorResultObj = WatchfaceColor.getWatchfaceDominantColors(bitmap);

        int[] fluidColor = WatchfaceColor.calculateFluidPatternColor(mColorResultObj);
        int[] dotColor = WatchfaceColor.calculateDotPatternColor(mColorResultObj);
        int[] selectedColor = WatchfaceColor.calculateGeneralWatchfaceColor(mColorResultObj);
        WFLog.w(TAG, "general Colors - " + Arrays.toString(selectedColor));
        WFLog.w(TAG, "fluid patterns Colors - " + Arrays.toString(fluidColor));
        WFLog.w(TAG, "dot pattern Colors - " + Arrays.toString(dotColor));

        if (mIsFirst) {
            mIsFirst = false;
            mRoundedCornerLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popup_in);
            mRoundedCornerLayout.startAnimation(anim);
        }

        selectColors = selectedColor;
        selectFluidColors = fluidColor;
        selectDotColors = dotColor;
        mDoneButton.setAlpha(1.0f);
        mDoneButton.setEnabled(true);

        mState = 0;

        // The adapter gets all three sets and then a full redraw, since every item may show new
        // colours.
        mColorCentricListAdapter.updateColors(selectedColor, fluidColor, dotColor);
        mColorCentricListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void doHandlerSave(Message message) {
        Intent data = (Intent) message.obj;
        Uri tempUri = data.getData();

        showColor(tempUri);
    }

    @Override
    protected void showAnimation(Message message, WfCropBaseActivity activity) {
        RectF rectF = (RectF) message.obj;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (rectF.right - rectF.left),
                (int) ((rectF.bottom - rectF.top)));
        params.topMargin = (int) (rectF.top + 0.5f);
        params.setMarginStart((int) (rectF.left + 0.5f));

        WfColorCentricCropImage colorCentric = (WfColorCentricCropImage) activity;
        colorCentric.VIView.setLayoutParams(params);
        colorCentric.VIView.bringToFront();
        colorCentric.VIView.startAnimation(colorCentric.anim);
    }

    private final View.OnClickListener mActionBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The done action sends one code to the menu handler; any other view sends a different
            // code and closes the activity at once.
            if (v.getId() == R.id.action_done) {
                mMenuHandler.sendEmptyMessage(103);
            } else {
                mMenuHandler.sendEmptyMessage(104);
                finish();
            }
        }
    };
}
