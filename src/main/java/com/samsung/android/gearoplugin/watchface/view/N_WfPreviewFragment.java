/*
 * Extends the watch face preview fragment. It picks a layout by preview UI type and can show a
 * focus highlight over the preview. showFocusedAreaInPreview creates one CustomiseFocusAnimator on
 * first use, cancels any running highlight on later calls, and posts the new start 200 ms later. A
 * request counter ensures that only the most recent posted start runs. getFocusedBGView sets the
 * frame the animator draws into, but the animator keeps the frame it was built with.
 */
package com.samsung.android.gearoplugin.watchface.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;

public class N_WfPreviewFragment extends WfPreviewFragment {
    private static final String TAG = "N_WfPreviewFragment";
    private CustomiseFocusAnimator customiseFocusAnimator = null;
    private int focusRequestId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()" + hashCode());
        // Only type 3 with new watch face support gets the customise layout; every other case uses
        // the plain clock preview layout.
        if (WatchfaceUtils.isNewWatchfaceSupport && getPreviewUiType() == 3) {
            WFLog.i(TAG, "onCreateView() - fragment_n_wf_customise_preview layout");
            setMainLayout(R.layout.fragment_n_wf_customise_preview);
        } else {
            WFLog.i(TAG, "onCreateView() - fragment_n_wf_clock_preview");
            setMainLayout(R.layout.fragment_n_wf_clock_preview);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The flag describes the loading state, so the preview UI is enabled with the opposite value.
     */
    public void setLoadingUI(boolean enable) {
        enableClockPreviewFragement(!enable);
    }

    @Override
    public void enableClockPreviewFragement(boolean enableUI) {
        super.enableClockPreviewFragement(enableUI);
    }

    public void getFocusedBGView(View currentView) {
        mWatchFocusBGView = (FrameLayout) currentView.findViewById(R.id.watchImageCircleBackground);
    }

    public void showFocusedAreaInPreview(final String focusImage, final String dimImage) {
        WFLog.d(TAG, "showFocusedAreaInPreview");
        // An empty or null path returns before cancelling, so a highlight already playing keeps
        // running.
        if (focusImage == null || focusImage.length() <= 0) {
            WFLog.d(TAG, "invalid focus image");
            return;
        }

        if (mContext == null) {
            WFLog.d(TAG, "mContext is null");
            return;
        }

        if (customiseFocusAnimator == null) {
            customiseFocusAnimator = new CustomiseFocusAnimator(mWatchFocusBGView, mContext);
        } else {
            customiseFocusAnimator.cancelCurrentAnimation();
        }

        // Example: two calls within 200 ms get ids 1 and 2; when the first runnable fires,
        // focusRequestId is 2, so only the second call starts an animation.
        final int requestId = ++focusRequestId;
        // The Handler uses the calling thread's looper, so the start runs on that thread.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null check also stops a posted start from running after onDestroy has
                // dropped the animator.
                if (customiseFocusAnimator != null && requestId == focusRequestId) {
                    customiseFocusAnimator.startFocusAnimation(focusImage, dimImage);
                }
            }
        }, 200);
    }

    @Override
    protected void setPreviewLayoutVisibility(ClocksSetup clocksSetup, SettingsClockPreviewInfo clockPreviewInfo, boolean isClockApiFail) {
        // Only the static clock image is loaded; clockPreviewInfo is not used here.
        loadClockStaticImage(clocksSetup, isClockApiFail);
    }

    @Override
    public void doScreenCapture(Runnable capturedAction, String imageFileName) {
        WFLog.d(TAG, "doScreenCapture");
        // The save result is only logged; the capture callback below is handed on whether or not a
        // bitmap existed or saving succeeded.
        if (getCapturedBitmap() != null) {
            if (WatchfaceUtils.saveCapturedFromGear(getContext(), getCapturedBitmap(), imageFileName)) {
                WFLog.d(TAG, "Customize_POC : imageSave Succeed");
            } else {
                WFLog.d(TAG, "Customize_POC : imageSave Failed");
            }
        }

        if (getDynamicDigitalClock() != null) {
            getDynamicDigitalClock().setCapturedAction(capturedAction);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (customiseFocusAnimator != null) {
            customiseFocusAnimator.cancelCurrentAnimation();
            customiseFocusAnimator = null;
        }
    }
}
