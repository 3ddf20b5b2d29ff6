/*
 * Shows a watch face preview in a frame that stacks three children: a blank placeholder view, an
 * inflated image layout for static or captured images, and a dynamic digital clock view. The
 * curView field records which child is showing. In onCreateView the stack is built and the
 * listener is asked to create its control. On each resume, onResumeContents asks the listener for
 * bezel and preview info, and the listener answers through drawClockPreview,
 * drawStaticClockPreview or drawCapturedScreen. The preview UI type (category, my watchface or
 * customize) decides the logging, the edit tab's visibility, and whether a captured bitmap is
 * reused.
 */
package com.samsung.android.gearoplugin.watchface.view;

import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.clockview.WfDynamicDigitalClockView;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Call setDeviceId and setListener before onCreateView. The device id is handed to the clock view
 * there, and the listener is only told to create its control if it is already set.
 */
public class WfPreviewFragment extends BaseFragment {
    private static final String TAG = WfPreviewFragment.class.getSimpleName();
    /**
     * These three values are accepted by setPreviewUiType and decide the lifecycle and drawing
     * branches below.
     */
    public static final int PREVIEW_UI_CATEGORY = 1;
    public static final int PREVIEW_UI_MY_WATCHFACE = 2;
    public static final int PREVIEW_UI_CUSTOMIZE = 3;
    /**
     * The first three values match the order of the children added in onCreateView. DUAL_INDEX is
     * not a child position; it is a mode in which all three children are shown.
     */
    private static final int GL_INDEX = 0;
    private static final int TP_INDEX = 1;
    private static final int DD_INDEX = 2;
    private static final int DUAL_INDEX = 3;
    private String mDeviceID;
    protected Context mContext = null;
    protected FrameLayout mWatchFocusBGView = null;
    protected View mPreviewLayout = null;
    private FrameLayout mPreviewRoot = null;
    private TextView mEditTabButton = null;
    /**
     * Set only after a non-null clock setup is drawn. editClickEvent compares the idle watch face
     * package against this value.
     */
    private String mCurrentPreviewClockPackageName = "";
    private int mPreviewUiType = PREVIEW_UI_CATEGORY;
    private boolean isWFTabEnabled = true;
    /**
     * While this is true, the click listener attached in onResumeContents drops edit tab taps.
     */
    private boolean mInputBlocked = false;
    private RecyclingImageView mThirdPartyImageView;
    /**
     * Decoded in drawCapturedScreen. In customize mode, onResumeContents shows it again instead of
     * requesting new preview info. It is cleared in doScreenCapture and onDestroy.
     */
    private Bitmap mCapturedBitmap = null;
    protected Bitmap getCapturedBitmap() {return mCapturedBitmap;};
    protected WfDynamicDigitalClockView getDynamicDigitalClock() {return mDynamicDigitalClock;};
    private WfDynamicDigitalClockView mDynamicDigitalClock;
    private View mThirdPartyInflateView;
    private View mContentView;
    private boolean isFromShareVia;
    /**
     * The child that setPreviewIndexTo last made current. It lets that method skip a repeated
     * VISIBLE call and lets loadClockStaticImage skip a switch.
     */
    private View curView;
    /**
     * Read only in onCreateView, so setMainLayout must be called before the view is created.
     */
    private int mMainLayout = R.layout.fragment_wf_clock_preview;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()" + this.hashCode());
        mContext = getActivity();
        mPreviewLayout = inflater.inflate(mMainLayout, container, false);
        mPreviewRoot = mPreviewLayout.findViewById(R.id.clock_preview_frame);

        // The children are added at indexes 0, 1 and 2, so their stacking order follows GL_INDEX,
        // TP_INDEX and DD_INDEX, and the clock view draws on top.
        if (mPreviewRoot != null) {
            mContentView = new View(mContext);
            mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mPreviewRoot.addView(mContentView, 0);

            mThirdPartyInflateView = inflater.inflate(R.layout.wf_3rdparty_clock, container, false);
            mThirdPartyImageView = mThirdPartyInflateView.findViewById(R.id.thirdparty_clock);
            mThirdPartyInflateView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mPreviewRoot.addView(mThirdPartyInflateView, 1);
            // Taps on the image are only logged, and only in customize mode.
            mThirdPartyImageView.setOnClickListener(view -> {
                if (mPreviewUiType == PREVIEW_UI_CUSTOMIZE) {
                    SALogUtil.insertSALog("161", 1615L, "Tap on Preview");
                }
            });

            mDynamicDigitalClock = new WfDynamicDigitalClockView(mContext);
            // The clock view gets whatever device id is set at this moment.
            mDynamicDigitalClock.setDeviceId(mDeviceID);
            mDynamicDigitalClock.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mPreviewRoot.addView(mDynamicDigitalClock, 2);

            // The placeholder starts as the visible child until a draw call picks another one.
            curView = mContentView;
            mContentView.setVisibility(View.VISIBLE);
            mThirdPartyInflateView.setVisibility(View.GONE);
            mDynamicDigitalClock.setVisibility(View.GONE);

            // The stack exists before this call, so the listener's control can start drawing into
            // it.
            if (mListener != null) {
                mListener.onRequestCreateControl();
            }
        }

        // The share-via flag is read once here and used a single time in onResumeContents.
        Intent intent = getActivity().getIntent();
        isFromShareVia = intent.getBooleanExtra("fromPhotoList", false);
        WFLog.d(TAG, "onResumeContents() isFromShareVia: " + isFromShareVia);
        return mPreviewLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WFLog.d(TAG, "onViewCreated");
    }

    @Override
    public void setUpButtonListener() {
        // Forwards navigation clicks to the listener. onStart registers this only in customize
        // mode.
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WFLog.d(TAG, "UpButtonClicked");
                mListener.onUpButtonPressed();
            }
        });
    }

    @Override
    public void onStart() {
        WFLog.i(TAG, "onStart() " + this.hashCode());
        super.onStart();
        // Recreates the placeholder if it was dropped, so the parent check below has a view to
        // attach.
        if (this.mContentView == null) {
            WFLog.i(TAG, "onStart() mGLView is null");
            mContentView = new View(mContext);
        }

        // When the current child has no parent, the placeholder is added back at the end of the
        // root. Without an index it lands on top of the other children.
        if (curView.getParent() == null) { // it means mGLView is de-attached
            WFLog.i(TAG, "onStart() mGLView is de-attached");
            mPreviewRoot.addView(this.mContentView);
        }
        WFLog.d(TAG, "onStart() Parent fragment:" + this.getParentFragment());
        WFLog.i(TAG, "onActivityCreated() mContext: " + mContext);
        if (getPreviewUiType() == PREVIEW_UI_CUSTOMIZE) {
            setUpButtonListener();
        }
    }

    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()  " + this.hashCode());
        super.onResume();

        // The layout was made invisible in onActivityCreated and becomes visible here. The edit
        // tab is looked up again on every resume.
        if (mPreviewLayout != null) {
            mPreviewLayout.setVisibility(View.VISIBLE);
            mEditTabButton = mPreviewLayout.findViewById(R.id.clock_edit_textview_tab);
        }
        setVisibleEditClockButton(View.VISIBLE);

        onResumeContents();
    }

    @Override
    public void onPause() {
        WFLog.i(TAG, "onPause() " + this.hashCode());
        super.onPause();
    }

    @Override
    public void onStop() {
        WFLog.i(TAG, "onStop() " + this.hashCode());
        super.onStop();
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy() " + this.hashCode());

        // In category mode, the idle watch face package is logged under "1601" before the context
        // is cleared. Any exception is printed so destroy can continue, but then mContext stays
        // set.
        if (mContext != null) {
            try {
                if (mPreviewUiType == PREVIEW_UI_CATEGORY) {
                    ClocksSetup clocksSetup = WFModelManager.getInstance().getIdleWatchFace();
                    if (clocksSetup != null) {
                        SALogUtil.registerPrefDetailSALog(getContext(), "1601", clocksSetup.getPackageName());
                    }
                }
                mContext = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The listener is told to destroy its control only in category mode.
        if (getPreviewUiType() == PREVIEW_UI_CATEGORY) {
            if (mListener != null) {
                mListener.onRequestDestroyControl();
            }
        }
        mCapturedBitmap = null;
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WFLog.i(TAG, "onActivityCreated");
        // The preview stays invisible from activity creation until onResume shows it.
        if (mPreviewLayout != null)
            mPreviewLayout.setVisibility(View.INVISIBLE);
    }

    public void setPreviewUiType(int previewUiType) {
        this.mPreviewUiType = previewUiType;
    }

    public int getPreviewUiType() {
        return mPreviewUiType;
    }

    /**
     * Runs on every resume. It rebinds the edit tab click, asks the listener for bezel and preview
     * data, and may open the edit flow once.
     */
    public void onResumeContents() {
        WFLog.i(TAG, "onResumeContents() " + this.hashCode());
        if (mContext == null) {
            mContext = getActivity();
        }

        if (mEditTabButton != null) {
            // A new listener replaces the previous one, so repeated resumes do not stack handlers.
            mEditTabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInputBlocked) {
                        WFLog.d(TAG, "EditButton::onClick() - input is blocked");
                        return;
                    }
                    WFLog.i(TAG, "EditTabButton::onClick()");
                    editClickEvent();
                }
            });
        }

        if (mListener != null) {
            WFLog.i(TAG, "onReqeust to Control");
            mListener.onReqeustUpdateBezelInfo();
            // In customize mode with a kept capture, the image child shows that bitmap directly
            // and no preview info is requested.
            if(getPreviewUiType() == PREVIEW_UI_CUSTOMIZE && mCapturedBitmap != null) {
                setPreviewIndexTo(WfPreviewFragment.TP_INDEX);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(mCapturedBitmap);
                mThirdPartyImageView.setImageDrawable(bitmapDrawable);
            } else {
                mListener.onReqeustUpdatePreviewInfo();
            }

            if (getPreviewUiType() == PREVIEW_UI_CUSTOMIZE) {
                mListener.onPreviewContentsResumed();
            }
        }

        WFLog.d(TAG, "onResumeContents() isFromShareVia: " + isFromShareVia);
        // A share-via launch opens the edit flow only in category mode. The flag is then reset so
        // later resumes do not repeat it.
        if (isFromShareVia && getPreviewUiType() == PREVIEW_UI_CATEGORY) {
            editClickEvent();
        }
        isFromShareVia = false;
    }

    public void setWatchBgResId(View view, int resId) {
        ImageView previewContainer = view.findViewById(R.id.watchImageBackground);
        // When the new watch face support flag is set, a fixed bezel drawable is used and resId is
        // ignored.
        if (WatchfaceUtils.isNewWatchfaceSupport) {
            WFLog.i(TAG, "NewWatchfaceSupport test BG");
            previewContainer.setImageResource(R.drawable.gw_preview_bezel);
        } else {
            previewContainer.setImageResource(resId);
        }
    }

    public void setWatchBgBitmap(View view, Bitmap bg) {
        ImageView previewContainer = view.findViewById(R.id.watchImageBackground);
        previewContainer.setImageBitmap(bg);
    }

    public View getPreviewLayout() {
        return mPreviewLayout;
    }
    // call back
    private WFPreviewFragmentListener mListener;

    /**
     * Calls from this fragment to its controller. Create and destroy bracket the control's life,
     * the two update requests lead to the draw methods, and the edit, up-button and resume events
     * report user or lifecycle actions.
     */
    public interface WFPreviewFragmentListener {
        void onRequestEditClockEvent();

        void onRequestCreateControl();

        void onRequestDestroyControl();

        void onReqeustUpdateBezelInfo();

        void onReqeustUpdatePreviewInfo();

        void onUpButtonPressed();

        void onPreviewContentsResumed();
    }

    public void setListener(WFPreviewFragmentListener l) {
        mListener = l;
    }

    /**
     * Does nothing before the layout is inflated. When disabled, the layout and the edit tab are
     * disabled and the layout is drawn at half opacity.
     */
    public void enableClockPreviewFragement(boolean enable) {
        if (mPreviewLayout != null) {
            WFLog.d(TAG, "enableClockPreviewFragement - enable :: " + enable);
            mPreviewLayout.setEnabled(enable);
            isWFTabEnabled = enable;
            if (!enable && mEditTabButton != null) {
                mEditTabButton.setEnabled(false);
            } else if (mEditTabButton != null) {
                mEditTabButton.setEnabled(true);
            }
            mPreviewLayout.setAlpha(enable ? 1.0f : 0.5f);
        }
    }

    @Override
    public String getDeviceId() {
        return mDeviceID;
    }

    @Override
    public void setDeviceId(String deviceId) {
        mDeviceID = deviceId;
    }

    /**
     * Example: if the idle package is "a.b" and "a.b" was drawn last, the listener receives the
     * edit event. If "c.d" was drawn last, the call is only logged.
     */
    public void editClickEvent() {
        WFLog.d(TAG, "editClickEvent current display watch = " + mCurrentPreviewClockPackageName);

        ClocksSetup idleClocksSetup = WFModelManager.getInstance().getIdleWatchFace();
        if (idleClocksSetup != null && idleClocksSetup.getPackageName() != null && idleClocksSetup.getPackageName().equals(mCurrentPreviewClockPackageName)) {
            if (mListener != null) {
                mListener.onRequestEditClockEvent();
            }
        } else {
            WFLog.d(TAG, "editClickEvent model cache is not current display watch, current :"
                    + (!TextUtils.isEmpty(mCurrentPreviewClockPackageName) ? mCurrentPreviewClockPackageName : "getClock is not available"));
        }
    }

    /**
     * Logs in category mode, picks the child through setPreviewLayoutVisibility, enables or
     * disables by connection, and then records the package. A null setup changes nothing.
     */
    public void drawClockPreview(ClocksSetup clockSetup, SettingsClockPreviewInfo previewInfo, boolean connectionState) {
        WFLog.i(TAG, "drawClockPreview()");
        if (clockSetup != null) {
            WFLog.d(TAG, "drawClockPreview package = " + clockSetup.getPackageName());

            if (mPreviewUiType == PREVIEW_UI_CATEGORY) {
                SALogUtil.registerPrefDetailSALog(mContext, "1601", clockSetup.getPackageName());
            }
            setPreviewLayoutVisibility(clockSetup, previewInfo, connectionState);
            enableClockPreviewFragement(connectionState);
            mCurrentPreviewClockPackageName = clockSetup.getPackageName();
        }
        WFLog.d(TAG, "drawClockPreview end");
    }

    /**
     * Unlike drawClockPreview, this always logs and always uses the static image path, whatever
     * the UI type.
     */
    public void drawStaticClockPreview(ClocksSetup clockSetup, boolean connectionState) {
        WFLog.i(TAG, "drawStaticClockPreview()");
        if (clockSetup != null) {
            WFLog.d(TAG, "drawStaticClockPreview package = " + clockSetup.getPackageName());

            SALogUtil.registerPrefDetailSALog(mContext, "1601", clockSetup.getPackageName());

            loadClockStaticImage(clockSetup, connectionState);

            enableClockPreviewFragement(connectionState);

            mCurrentPreviewClockPackageName = clockSetup.getPackageName();
        }
        WFLog.d(TAG, "drawStaticClockPreview end");
    }

    protected void setPreviewLayoutVisibility(ClocksSetup clockSetup, SettingsClockPreviewInfo previewInfo, boolean connectionState) {
        // Example: customize mode with type "static2" shows the clock view fed with the preview
        // info. Category mode with "dynamic_digital" falls through to the static image.
        if(mPreviewUiType == PREVIEW_UI_CUSTOMIZE && previewInfo != null && previewInfo.getClockPreviewType() != null
                && ("dynamic_digital".equals(previewInfo.getClockPreviewType())
                || "static".equals(previewInfo.getClockPreviewType())
                || "static2".equals(previewInfo.getClockPreviewType()))) {
            mDynamicDigitalClock.setSettingsClockPreviewInfo(previewInfo);
            setPreviewIndexTo(DD_INDEX);
        } else {
            loadClockStaticImage(clockSetup, connectionState);
        }
    }

    public String getCurrentPreviewClockPackageName() {
        return mCurrentPreviewClockPackageName;
    }

    /**
     * Sets both the enabled and clickable states so a disabled tab ignores taps. Does nothing if
     * onResume has not yet found the tab.
     */
    public void enableEditButton(boolean enable) {
        if (mEditTabButton != null) {
            try {
                WFLog.d(TAG, "enableEditButton() - enable : " + enable);
                mEditTabButton.setEnabled(enable);
                mEditTabButton.setClickable(enable);
            } catch (Exception e) {
                WFLog.e(TAG, "enableEditButton() - error occured from edit button enabling");
                e.printStackTrace();
            }
        } else {
            WFLog.d(TAG, "enableEditButton() - editTabButton is null");
        }
    }

    /**
     * The rules are checked in order: accessibility hides the tab, then customize mode hides it.
     * "3rd-edit" shows it even when disconnected. A non-null setting file named "null", or a "2nd"
     * or "3rd" type, hides it. Otherwise the tab shows only when connected.
     */
    public void updateStylizeState(boolean isAccessibilityEnabled, ClocksSetup clocksSetup, boolean connectionState) {
        WFLog.i(TAG, "updateStylizeState() isTalkbackEnabled = " + isAccessibilityEnabled + " mPreviewUiType = " + mPreviewUiType + " editButtonVisible = " + connectionState);
        // Returns without changes when there is no context, such as after onDestroy.
        if (mContext == null) {
            return;
        }
        if (isAccessibilityEnabled) {
            WFLog.i(TAG, "updateStylizeState() - accessiwbility is enabled");
            if (mEditTabButton != null) {
                setVisibleEditClockButton(View.INVISIBLE);
            }
            return;
        }

        if (mPreviewUiType == PREVIEW_UI_CUSTOMIZE) {
            setVisibleEditClockButton(View.INVISIBLE);
        } else if(clocksSetup != null && mEditTabButton != null) {
            if ("3rd-edit".equals(clocksSetup.getClockType())) {
                setVisibleEditClockButton(View.VISIBLE);
            } else if (clocksSetup.getSettingFileName() != null && ("null".equals(clocksSetup.getSettingFileName())
                    || "2nd".equals(clocksSetup.getClockType()) || "3rd".equals(clocksSetup.getClockType()))) {
                setVisibleEditClockButton(View.INVISIBLE);
            } else if(!connectionState) {
                setVisibleEditClockButton(View.INVISIBLE);
            } else {
                setVisibleEditClockButton(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the chosen child and hides the others, and a VISIBLE call on the current child is
     * skipped. Unknown values only log an error.
     */
    private void setPreviewIndexTo(int index) {
        WFLog.i(TAG, "setPreviewIndexTo : " + index);
        switch (index) {
            case GL_INDEX:
                WFLog.d(TAG, "Setting to GL_INDEX");
                if (!curView.equals(mContentView)) mContentView.setVisibility(View.VISIBLE);
                mThirdPartyInflateView.setVisibility(View.GONE);
                mDynamicDigitalClock.setVisibility(View.GONE);
                curView = mContentView;
                break;
            case TP_INDEX:
                WFLog.d(TAG, "Setting to TP_INDEX");
                if (!curView.equals(mThirdPartyInflateView)) mThirdPartyInflateView.setVisibility(View.VISIBLE);
                mContentView.setVisibility(View.GONE);
                mDynamicDigitalClock.setVisibility(View.GONE);
                curView = mThirdPartyInflateView;
                break;
            case DD_INDEX:
                WFLog.d(TAG, "Setting to DD_INDEX");
                if (!curView.equals(mDynamicDigitalClock)) mDynamicDigitalClock.setVisibility(View.VISIBLE);
                mContentView.setVisibility(View.GONE);
                mThirdPartyInflateView.setVisibility(View.GONE);
                curView = mDynamicDigitalClock;
                break;
            case DUAL_INDEX:
                // Shows all three children and brings the image child to the front so it draws
                // over the clock. After that, the children's order no longer matches the index
                // constants.
                if (!curView.equals(mThirdPartyInflateView)) mThirdPartyInflateView.setVisibility(View.VISIBLE);
                mContentView.setVisibility(View.VISIBLE);
                mDynamicDigitalClock.setVisibility(View.VISIBLE);
                curView = mThirdPartyInflateView;
                curView.bringToFront();
                break;
            default:
                WFLog.e(TAG, "Setting to Wrong Index!");
        }
    }

    /**
     * Loads the static image into the image child and then switches to it. Exits early if
     * onCreateView never created the image view.
     */
    protected void loadClockStaticImage(ClocksSetup clockSetup, boolean connectionState) {
        WFLog.i(TAG, "loadClockStaticImage() connectionState: " + connectionState);
        if (mThirdPartyImageView == null) {
            WFLog.e(TAG, "loadClockStaticImage() mThirdPartyImageView is null!!");
            return;
        }

        if (mContext == null) {
            // After onDestroy clears mContext, the application context is used so loading can
            // still run.
            mContext = HostManagerApplication.getAppContext();
        }

        Drawable imgDrawable = null;

        if (clockSetup.getPreloadedState() == true) {
            // For a preloaded my-style face that is connected, not in customize mode and not yet
            // customized, Glide puts a circle-cropped placeholder straight into the view.
            // imgDrawable stays null, so nothing overwrites it below.
            if (connectionState && mPreviewUiType != PREVIEW_UI_CUSTOMIZE && WatchfaceUtils.isMyStyleWatchface(clockSetup.getPackageName()) && !WatchfaceUtils.getCustomizedValue(clockSetup.getPackageName(), mContext, getDeviceId())) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(Integer.valueOf(R.drawable.my_style)).circleCrop();
                requestBuilder.into(mThirdPartyImageView);
            } else {
                String imageName = clockSetup.getClockImageName();
                Bitmap bitmap = WatchfaceUtils.getBitmapFromFile_create(mContext, imageName);

                if (bitmap == null) {
                    WFLog.e(TAG, "file DOES NOT EXIST" + " - Try to use backup" + imageName);
                }
                imgDrawable = new BitmapDrawable(bitmap);
            }
        } else {
            // Images of non-preloaded faces are always cropped to a circle. Preloaded ones are
            // used as stored.
            String imageName = clockSetup.getClockImageName();
            Bitmap bitmap = WatchfaceUtils.getBitmapFromFile_create(mContext, imageName);
            bitmap = WatchfaceUtils.getCircularCroppedBitmap(bitmap);
            imgDrawable = new BitmapDrawable(bitmap);
        }

        if (imgDrawable != null) {
            WFLog.i(TAG, "loadClockStaticImage() set image");
            mThirdPartyImageView.setImageDrawable(imgDrawable);
        }

        // Switches only when the image child is not already current.
        if (curView != null && !curView.equals(mThirdPartyInflateView)) {
            setPreviewIndexTo(TP_INDEX);
        }
        mThirdPartyImageView.invalidate();
    }

    private void setVisibleEditClockButton(int visibility) {
        WFLog.e(TAG, "setVisibleEditClockButton visible : " + visibility);
        if (mEditTabButton != null) {
            mEditTabButton.setVisibility(visibility);
        }
    }

    private int densityToPixel(int dpValue) {
        // Converts dp to pixels with the display density, and the int cast truncates. For example,
        // 10 dp at density 3.0 gives 30.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    /**
     * Decodes and keeps the captured screen, shows it in the image child (index 1 is TP_INDEX),
     * then calls drawProgressInPreview with "none". That switches to dual mode and restores the
     * image's full opacity.
     */
    public void drawCapturedScreen(byte[] byteArray){
        WFLog.d(TAG, "Customize_POC : drawCapturedScreen()" + byteArray.length);
        mCapturedBitmap = WatchfaceUtils.getBitmapFromByteArray(byteArray);
        setPreviewIndexTo(1);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(mCapturedBitmap);
        mThirdPartyImageView.setImageDrawable(bitmapDrawable);
        drawProgressInPreview(false, "none");
    }

    public void drawProgressInPreview(boolean isShow, String progressPosition){
        WFLog.d(TAG, "Customize_POC : drawProgressInThumbnail() position=" + progressPosition);
        // The position "default", in any case, leaves the view unchanged.
        if("default".equalsIgnoreCase(progressPosition)){
            return;
        }
        setPreviewIndexTo(DUAL_INDEX);
        // Showing progress dims both the clock and the image to 0.7. Hiding it restores only the
        // image's opacity and leaves the clock's alpha as it was.
        if(isShow){
            mThirdPartyInflateView.setVisibility(View.VISIBLE);
            mDynamicDigitalClock.setAlpha(0.7f);
            mThirdPartyImageView.setAlpha(0.7f);
        } else {
            mThirdPartyImageView.setAlpha(1.0f);
        }
    }

    public void doScreenCapture(Runnable clockCapturedAction, String clockName){
        WFLog.d(TAG, "doScreenCapture");
        // The PNG path is the device folder path followed by clockName and ".png". The clock view
        // writes its capture there and runs the given action.
        String path = WatchfaceUtils.getGMDeviceFolderFullPath(getContext()) + clockName + ".png";
        mDynamicDigitalClock.setCapturedAction(clockCapturedAction);
        mDynamicDigitalClock.captureDynamicDigitalClockToFile(path);
        if (mCapturedBitmap != null) {
            // The image view's drawable is cleared before the bitmap is recycled, so the view is
            // not left holding the recycled bitmap.
            mThirdPartyImageView.setImageDrawable(null);
            mCapturedBitmap.recycle();
        }
        // With no kept capture, the next onResumeContents requests fresh preview info from the
        // listener.
        mCapturedBitmap = null;
    }

    /**
     * Only takes effect if called before onCreateView inflates mMainLayout.
     */
    protected void setMainLayout(int layout_id) {
        mMainLayout = layout_id;
    }
}
