/*
 * Renders a static watch-face preview by stacking one ImageView per image layer inside a
 * FrameLayout. The caller supplies preview info and the chosen attribute names. For each layer,
 * the first image selection whose attributes are all chosen sets that view's drawable, blend mode
 * and tint. resetImageViews runs first to grow, position and size a reusable pool of views,
 * matched to layers by list index, and hides any surplus views.
 */
package com.samsung.android.gearoplugin.watchface.view.clockview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.Attribute;
import com.samsung.android.hostmanager.aidl.ImageLayer;
import com.samsung.android.hostmanager.aidl.ImageSelection;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;

import java.util.ArrayList;

public class WfStaticClockView2 extends FrameLayout {
    private final static String TAG = "WfStaticClockView2";

    private Context mContext;
    /**
     * Holds an OVERLAY transfer mode and is shared by the hardware layer of every overlay-mode
     * view, so that view blends with what is drawn beneath it.
     */
    private final Paint PAINT_OVERLAY = new Paint();

    private FrameLayout mRootView;
    private ArrayList<ImageView> mImageViews;
    private ArrayList<ImageLayer> mImageLayers;

    private int mWidth;
    private int mHeight;

    public WfStaticClockView2(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mRootView = (FrameLayout) inflater.inflate(R.layout.fragment_static2_watchface, this, true);
        // The inflated layout is attached to this view, and then the inner frame is kept; image
        // views are added to that frame, not to this view.
        mRootView = (FrameLayout) mRootView.findViewById(R.id.static2_root_layout);

        mImageViews = new ArrayList<ImageView>();
        mImageLayers = new ArrayList<ImageLayer>();

        // Preview size in pixels; layer fractions are multiplied by these values.
        mWidth = mContext.getResources().
                getDimensionPixelSize(R.dimen.wf_customise_clock_preview_without_border_width);
        mHeight = mContext.getResources().
                getDimensionPixelSize(R.dimen.wf_customise_clock_preview_without_border_height);

        PAINT_OVERLAY.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
    }

    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo pi) {
        // Uses the preview's own selected attributes.
        setSettingsClockPreviewInfo(pi, pi.getSelectedAttributes());
    }

    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo pi, ArrayList<String> selectedAttributes) {
        WFLog.i(TAG, "setSettingsClockPreviewInfo() - selectedAttributes : " + selectedAttributes);

        mImageLayers = pi.getImageLayers();

        // Must run before the loop so mImageViews holds at least one view per layer and get(i)
        // cannot fail.
        resetImageViews(mImageLayers);

        int licount = mImageLayers.size();
        for (int i = 0; i < licount; i++) {
            ImageView iv = mImageViews.get(i);
            ImageLayer imageLayer = mImageLayers.get(i);

            // pick the first selection whose attributes are all among the selected ones
            ImageSelection is = null;
            boolean isFound = false;
            for (ImageSelection ci : imageLayer.getImageSelections()) {
                ArrayList<Attribute> cai = ci.getAttributes();
                // A selection whose attribute list is null or empty matches. One with attributes a
                // and b matches only when both names are selected.
                isFound = true;
                if (cai != null) {
                    for (Attribute cai_item : cai) {
                        if (!selectedAttributes.contains(cai_item.getName())) {
                            isFound = false;
                            break;
                        }
                    }
                }

                if (isFound) {
                    is = ci;
                    break;
                }
            }

            if (is == null) {
                WFLog.e(TAG, "setSettingsClockPreviewInfo() - can't find selected : " + imageLayer.getName());
                // The view is hidden but keeps whatever drawable it showed before.
                iv.setVisibility(View.GONE);
            } else {
                iv.setImageDrawable(WatchfaceUtils.getDrawableFromFile(getContext(),
                        WatchfaceUtils.getCountryImageFilepath(getContext(), is.getImage())));

                if ("overlay".equals(imageLayer.getImageMode())) {
                    WFLog.d(TAG, "setSettingsClockPreviewInfo() - overlay mode : " + i);
                    // Both branches set the layer type, so a reused view does not keep the blend
                    // mode from an earlier call.
                    iv.setLayerType(LAYER_TYPE_HARDWARE, PAINT_OVERLAY);
                } else {
                    iv.setLayerType(LAYER_TYPE_NONE, null);
                }

                if (is.hasColor()) {
                    // The selection's color key is looked up in the color table. A null value
                    // clears the tint, like the no-color branch, so earlier tints do not linger.
                    Integer color = pi.getColorTable().getColor(is.getColor()).getValue();
                    if (color != null) {
                        iv.setColorFilter(color.intValue());
                    } else {
                        iv.setColorFilter(null);
                    }
                } else {
                    iv.setColorFilter(null);
                }

                // Shown again, because a reused view may have been hidden by an earlier call.
                iv.setVisibility(View.VISIBLE);
            }
        }
    }

    private void resetImageViews(ArrayList<ImageLayer> imageLayers) {
        int vn = mImageViews.size();
        int in = imageLayers.size();

        WFLog.d(TAG, "resetImageViews() - vn : " + vn + " / in : " + in);
        for (int i = 0; i < in; i++) {
            ImageLayer il = imageLayers.get(i);
            ImageView iv = null;
            // Existing views are reused by index. New views are appended to both the list and the
            // frame so indexes stay aligned.
            if (i < vn) {
                iv = mImageViews.get(i);
            } else {
                iv = new ImageView(getContext()) ;
                mImageViews.add(iv);
                mRootView.addView(iv);
            }

            LayoutParams lp = null;

            if (il.getWidth() != null && il.getHeight() != null) {
                // Fractions scale to pixels and truncate: a width of 0.5 with mWidth 360 gives
                // 180. If either size is missing, the view fills its parent.
                lp = new LayoutParams((int) (il.getWidth() * mWidth), (int) (il.getHeight() * mHeight));
            } else {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }

            // Margins are set only when given; otherwise new LayoutParams leave them at zero.
            if (il.getLeft() != null) {
                lp.leftMargin = (int) (il.getLeft() * mWidth);
            }

            if (il.getTop() != null) {
                lp.topMargin = (int) (il.getTop() * mHeight);
            }

            iv.setLayoutParams(lp);
            iv.setVisibility(View.VISIBLE);
        }

        // Surplus views are hidden instead of removed, so a later call with more layers can reuse
        // them.
        for (int i = in; i < vn; i++){
            mImageViews.get(i).setVisibility(View.GONE);
        }
    }
}
