/*
 * Declares the callbacks a watch-face settings menu host receives: back and up navigation, camera
 * or gallery results, save and cancel completion, screen capture, preview and thumbnail updates,
 * data-model refresh, teardown, root-activity launch and configuration changes; it holds no state
 * and fixes no call order.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public interface WfSettingMenuEventListener {
    boolean onBackButtonPressed();

    void onCameraOrGalleryResult(int requestCode, int resultCode, Intent intent, Context context);

    void onCustomiseSaveDone();

    void onCustomizeCancelDone();

    void onFragmentAttached();

    void onRequestCustomiseIconChange();

    void onRequestSaveCapturedToMain();

    /**
     * The Runnable travels with the capture request; when or whether it runs is left to the
     * implementation.
     */
    void onRequestToCaptureScreen(Runnable runnable);

    void onRequestToConfigWatchFacePreview();

    void onRequestToDrawProgressInThumbnail(int progress);

    void onRequestToSetPreviewDateVisibility(boolean visible);

    void onRequestToShowPreviewThumbnail();

    void onRequestToUpdateDataModel();

    void onUIDestroy();

    void onUpButtonPressed();

    void launchRootActivity(Context context);

    void onConfigurationChanged(Configuration newConfig);
}
