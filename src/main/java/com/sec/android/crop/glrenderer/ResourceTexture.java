package com.sec.android.crop.glrenderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A texture of a drawable resource (an image file), decoded at its own pixel size.
 */
public class ResourceTexture extends BasicTexture {
    private final Context mContext;
    private final int mResId;

    public ResourceTexture(Context context, int resId) {
        mContext = context;
        mResId = resId;
    }

    @Override
    protected void onMeasure() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inScaled = false;
        BitmapFactory.decodeResource(mContext.getResources(), mResId, options);
        setSize(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    @Override
    protected Bitmap onGetBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeResource(mContext.getResources(), mResId, options);
    }

    @Override
    protected void onFreeBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
