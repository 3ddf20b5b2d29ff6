package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The title image of a category card. Its list calls onScrollChanged while it scrolls, and the
 * set style moves the image inside the view by the view's place on the screen.
 */
public class ParallaxImageView extends ImageView {
    private ParallaxStyle mStyle;

    public interface ParallaxStyle {
        void transform(ParallaxImageView view, Matrix matrix, int viewTopOnScreen, int screenHeight);
    }

    /**
     * Moves the image up to half of its spare height: at the top of the screen the image shows its
     * top, at the bottom its bottom.
     */
    public static class VerticalMovingStyle implements ParallaxStyle {
        @Override
        public void transform(ParallaxImageView view, Matrix matrix, int viewTopOnScreen, int screenHeight) {
            Drawable drawable = view.getDrawable();
            if (drawable == null || view.getWidth() == 0 || screenHeight <= 0) {
                return;
            }
            float scale = Math.max((float) view.getWidth() / drawable.getIntrinsicWidth(),
                    (float) view.getHeight() / drawable.getIntrinsicHeight());
            float spare = drawable.getIntrinsicHeight() * scale - view.getHeight();
            float ratio = Math.max(0f, Math.min(1f, (float) viewTopOnScreen / screenHeight));
            matrix.setScale(scale, scale);
            matrix.postTranslate(0, -spare * ratio);
        }
    }

    public ParallaxImageView(Context context) {
        super(context);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParallaxStyles(ParallaxStyle style) {
        mStyle = style;
        setScaleType(ScaleType.MATRIX);
        onScrollChanged();
    }

    public void onScrollChanged() {
        if (mStyle == null) {
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        Matrix matrix = new Matrix();
        mStyle.transform(this, matrix, location[1], getResources().getDisplayMetrics().heightPixels);
        setImageMatrix(matrix);
    }
}
