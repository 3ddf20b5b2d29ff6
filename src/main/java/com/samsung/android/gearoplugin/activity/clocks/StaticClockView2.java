/*
 * Renders a static watch-face preview by stacking one ImageView per image layer inside the
 * inflated root layout, each one sized and placed as a fraction of the preview's pixel size. A
 * caller passes the preview info, optionally with its own list of selected attribute names. The
 * views are first reused or created to match the layer count. Each layer then takes its first
 * image selection whose attributes are all selected, loads that image file, and applies overlay
 * blending and an optional colour tint. Views left over from an earlier, longer layer list are
 * hidden, not removed.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ImageLayer;

import java.util.ArrayList;

public class StaticClockView2 extends FrameLayout {
    private static final String TAG = StaticClockView2.class.getSimpleName();
    /**
     * One paint is shared by every layer drawn in overlay mode; the initializer block below gives
     * it its transfer mode.
     */
    private final Paint PAINT_OVERLAY = new Paint();
    private int mHeight;
    private ArrayList<ImageLayer> mImageLayers;
    private ArrayList<ImageView> mImageViews;
    private Context mContext;
    private int mWidth;
    private FrameLayout mRootView;

    {
        // The instance initializer runs before any constructor body, so the paint already has
        // overlay mode when it is first used.
        PAINT_OVERLAY.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
    }

    public StaticClockView2(Context context) {
        super(context);
        this.mContext = context;
        // Inflating with attach set to true returns this view, so the root is found inside it;
        // layer views are added to that root, not to this.
        mRootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.fragment_static2_watchface, this, true)
                .findViewById(R.id.static2_root_layout);

        mImageViews = new ArrayList<>();
        mImageLayers = new ArrayList<>();

        // These pixel sizes are the base that every fractional layer size and margin is multiplied
        // by.
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.clock_preview_width);
        mWidth = width;
        mHeight = mContext.getResources().getDimensionPixelSize(R.dimen.clock_preview_height);
    }

    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo info) {

        // A null info is only logged, and the current preview stays as it was.
        if (info != null) {

            ArrayList<String> attributes = info.getSelectedAttributes();
            setSettingsClockPreviewInfo(info, attributes);

        } else {

            WFLog.e(TAG, "setSettingsClockPreviewInfo, previewInfo is null!!!");
        }
    }

    /**
     * previewInfo and attributes must be non-null. Calling resetImageViews first ensures there are
     * at least as many views as layers, so get(i) in the loop can't go out of range.
     */
    public void setSettingsClockPreviewInfo(final SettingsClockPreviewInfo previewInfo, final ArrayList<String> attributes) {
        WFLog.i(TAG, "setSettingsClockPreviewInfo() - selectedAttributes : " + attributes);

        mImageLayers = previewInfo.getImageLayers();
        resetImageViews(mImageLayers);

        int size = mImageLayers.size();
        for (int i = 0; i < size; i++) {
            ImageView imageView = mImageViews.get(i);
            ImageLayer imageLayer = mImageLayers.get(i);

            ImageLayer.ImageSelection selected = null;

            // Pick the first selection without attributes or whose attributes are all selected
            for (ImageLayer.ImageSelection selection : imageLayer.getImageSelections()) {

                // A selection with null or empty attributes matches anything, so selection order
                // decides the result: with attributes ["a"] and selections [{a,b}, {a}, {}], the
                // second one is chosen.
                boolean found = true;
                ArrayList<ImageLayer.Attribute> attrs = selection.getAttributes();
                if (attrs != null) {
                    for (ImageLayer.Attribute attribute : attrs) {
                        if (!attributes.contains(attribute.getName())) {
                            found = false;
                            break;
                        }
                    }
                }
                if (found) {
                    selected = selection;
                    break;
                }
            }
            // A layer with no match is hidden, even though resetImageViews has just made its view
            // visible.
            if (selected == null) {
                WFLog.e(TAG, "setSettingsClockPreviewInfo() - can't find selected : " + imageLayer.getName());
                imageView.setVisibility(GONE);
            } else {
                Drawable d = ClockUtils.getDrawableFromFile(getContext(), ClockUtils.getCountryImageFilepath(getContext(), selected.getImage()));
                imageView.setImageDrawable(d);
                // The layer type is set on both branches because views are reused; otherwise a
                // view that once drew an overlay layer would keep blending.
                if ("overlay".equals(imageLayer.getImageMode())) {
                    WFLog.d(TAG, "setSettingsClockPreviewInfo() - overlay mode : " + i);
                    imageView.setLayerType(LAYER_TYPE_HARDWARE, PAINT_OVERLAY);
                } else imageView.setLayerType(LAYER_TYPE_NONE, null);
                // The filter is cleared when there is no colour, so a tint from an earlier layer
                // on this reused view doesn't remain.
                if (selected.hasColor()) {
                    imageView.setColorFilter(previewInfo.getColorTable().getColor(selected.getColor()).getValue());
                } else {
                    imageView.setColorFilter(null);
                }
                imageView.setVisibility(VISIBLE);
            }
        }
    }

    private void resetImageViews(ArrayList<ImageLayer> layers) {
        int vn = mImageViews.size();
        int in = layers.size();

        WFLog.d(TAG, "resetImageViews() - vn : " + vn + " / in : " + in);

        for (int i = 0; i < in; i++) {
            ImageLayer layer = layers.get(i);
            ImageView imageView;
            FrameLayout.LayoutParams params;

            if (i < vn) {
                imageView = mImageViews.get(i);
            } else {
                imageView = new ImageView(getContext());
                mImageViews.add(imageView);
                mRootView.addView(imageView);
            }
            // A fixed size is used only when both width and height are given; otherwise the view
            // fills the root.
            if (layer.getWidth() != null && layer.getHeight() != null) {
                // For example, a width fraction of 0.5 with a preview width of 360 gives 180 px;
                // the cast drops any fractional pixel.
                int width = (int) (layer.getWidth() * mWidth);
                int height = (int) (layer.getHeight() * mHeight);
                params = new FrameLayout.LayoutParams(width, height);
            } else params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Each margin is set on its own; a missing value leaves that margin at zero.
            if (layer.getLeft() != null) {
                params.leftMargin = (int) (layer.getLeft() * mWidth);
            }
            if (layer.getTop() != null) {
                params.topMargin = (int) (layer.getTop() * mHeight);
            }
            // Fresh params on each call keep old sizes and margins from carrying over to a reused
            // view.
            imageView.setLayoutParams(params);
            imageView.setVisibility(VISIBLE);
        }
        // Surplus views stay attached to the root so a later, longer layer list can reuse them.
        for (int i = in; i < vn; i++) {
            mImageViews.get(i).setVisibility(GONE);
        }
    }
}
