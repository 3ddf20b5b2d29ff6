/*
 * Stand-in for the nocropper library (com.fenchtose.nocropper, published only on JCenter, which no registry here
 * serves): the result of CropperView.getCroppedBitmapAsync, on the main thread.
 */
package com.fenchtose.nocropper;

import android.graphics.Bitmap;

public interface CropperCallback {
    void onCropped(Bitmap bitmap);

    void onOutOfMemoryError();
}
