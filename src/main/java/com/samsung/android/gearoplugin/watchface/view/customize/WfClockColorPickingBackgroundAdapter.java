/*
 * Lists color-picking backgrounds in a RecyclerView behind two fixed buttons, camera and gallery,
 * at positions 0 and 1. Every later position p shows selection p minus BUTTON_COUNT from the
 * ColorPickingBackgroundSelections held by the SettingsItemInfo. ItemViewHolder draws a pattern as
 * stacked ImageView layers. A fixed pattern loads each image through Glide from the path found in
 * mColorcentricMap and tints it with one of the selection's colors. A "fluid" pattern shows one
 * generated bitmap. Taps and deletions go to OnEventListener, which redraws the preview and asks
 * for a data-set refresh. While selectionProgress is set, items are dimmed and disabled and the
 * selected one shows a progress indicator.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.common.WfColorCentricUtils;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundFixedPattern;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundImage;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelection;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelections;
import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class WfClockColorPickingBackgroundAdapter extends RecyclerView.Adapter<WfClockColorPickingBackgroundAdapter.ViewHolder> {
    public static final int BACKGROUND_MAX_COUNT = 20;
    /**
     * Offset between adapter positions and selection indexes: adapter position 4 is selection
     * index 2.
     */
    public static final int BUTTON_COUNT = 2;
    public static final int VIEW_TYPE_CAMERA_ICON = 0;
    public static final int VIEW_TYPE_GALLERY_ICON = 1;
    public static final int VIEW_TYPE_ITEM = 2;
    private static final String TAG = WfClockColorPickingBackgroundAdapter.class.getSimpleName();
    /**
     * Maps each pattern image key (image.getImage()) to the path that Glide loads.
     */
    HashMap<String, String> mColorcentricMap;
    /**
     * Read only when items are bound, so a change shows after the items are rebound.
     */
    public boolean selectionProgress = false;
    /**
     * Holds an adapter position, buttons included: a tap stores getAdapterPosition(), and bind
     * stores the index it receives, which is also an adapter position.
     */
    private int selectedItemIndex = 0;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private SettingsItemInfo mSettingsItemInfo;
    private ColorPickingBackgroundSelections mSelections;
    private OnEventListener mOnEventListener;
    /**
     * Created lazily on the first fluid bind and then shared by all item holders.
     */
    private WfColorCentricUtils.FluidPatternHelper fluidPatternHelper;
    /**
     * Overwritten by every fluid bind; it holds the last bitmap drawn.
     */
    private Bitmap fluidBitmap;

    public WfClockColorPickingBackgroundAdapter(Context context, SettingsItemInfo settingsItemInfo, OnEventListener listener,
                                                HashMap<String, String> colorcentricMap) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSettingsItemInfo = settingsItemInfo;
        // The selections must be ColorPickingBackgroundSelections, or this cast throws
        // ClassCastException.
        mSelections = (ColorPickingBackgroundSelections) settingsItemInfo.getSelections();
        mOnEventListener = listener;
        mColorcentricMap = colorcentricMap;
    }

    public int getSelectedItemIndex() {
        return selectedItemIndex;
    }

    @Override
    public int getItemCount() {
        // Backgrounds plus the two buttons: three backgrounds give five items.
        return mSelections.size() + BUTTON_COUNT;
    }

    public int getBackgroundCount() {
        return mSelections.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_CAMERA_ICON || viewType == VIEW_TYPE_GALLERY_ICON) {
            View icon = mLayoutInflater.inflate(R.layout.layout_color_picking_background_item_appicon, parent, false);
            return new IconViewHolder(icon, viewType);
        } else {
            View item = mLayoutInflater.inflate(R.layout.layout_color_picking_background_item, parent, false);
            return new ItemViewHolder(item);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Applied to every holder, buttons included, so nothing can be tapped while a selection is
        // in progress.
        holder.bgImageView.setEnabled(!selectionProgress);
        holder.bgImageView.setAlpha(selectionProgress ? 0.7f : 1f);
        holder.bind(position);
    }

    private void setSelectedItemIndex(int index) {
        this.selectedItemIndex = index;
    }

    /**
     * Skips both calls when no listener was given.
     */
    public void updatePreviewAndNotify() {
        WFLog.i(TAG, "updatePreviewAndNotify()");
        if (mOnEventListener != null) {
            mOnEventListener.onUpdatePreview();
            mOnEventListener.onRequestNotifyDataSetChanged();
        }
    }

    /**
     * Only stores the flag; the items change after a rebind, for example through
     * updatePreviewAndNotify.
     */
    public void setSelectionProgress(boolean progress) {
        WFLog.i(TAG, "setSelectionProgress - " + progress);
        this.selectionProgress = progress;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a removal shifts the ids of every later item.
        return position;
    }

    // The first BUTTON_COUNT positions hold the camera and gallery buttons.
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_CAMERA_ICON;
        } else if (position == 1) {
            return VIEW_TYPE_GALLERY_ICON;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    public interface OnEventListener {
        void onClick(WfClockColorPickingBackgroundAdapter adapter, SettingsItemInfo settingsItemInfo, int viewType, int position);

        void onUpdatePreview();

        void onRequestNotifyDataSetChanged();
    }

    abstract class ViewHolder extends RecyclerView.ViewHolder {

        private View bgImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.bgImageView = itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The buttons pass their adapter position, 0 or 1. A background item passes
                    // its selection index, so a tap at adapter position 3 reports index 1.
                    switch (getItemViewType()) {
                        case VIEW_TYPE_CAMERA_ICON:
                        case VIEW_TYPE_GALLERY_ICON: {
                            mOnEventListener.onClick(WfClockColorPickingBackgroundAdapter.this, mSettingsItemInfo, ViewHolder.this.getItemViewType(),
                                    ViewHolder.this.getAdapterPosition());
                        }
                        break;
                        case VIEW_TYPE_ITEM: {
                            int index = ViewHolder.this.getAdapterPosition() - BUTTON_COUNT;
                            mOnEventListener.onClick(WfClockColorPickingBackgroundAdapter.this, mSettingsItemInfo, VIEW_TYPE_ITEM, index);
                        }
                        break;
                    }
                    // Runs for buttons too, so tapping the camera button sets the index to 0.
                    setSelectedItemIndex(ViewHolder.this.getAdapterPosition());
                }
            });
        }

        public abstract void bind(int index);
    }

    class ItemViewHolder extends ViewHolder {
        private FrameLayout mContainer;
        private RelativeLayout itemSelectionProgress;
        private ImageView mDeleteImageView;
        private ImageView mSelected;
        /**
         * Layer ImageViews added to mContainer on demand and reused across binds; index i is drawn
         * above index i minus 1. The list only grows, to the most layers any bound pattern has
         * needed.
         */
        private ArrayList<ImageView> mLayers = new ArrayList<>();

        public ItemViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView.findViewById(R.id.layers_container);
            itemSelectionProgress = itemView.findViewById(R.id.color_picking_progressbar);
            mSelected = itemView.findViewById(R.id.selected);
            mDeleteImageView = itemView.findViewById(R.id.color_picking_background_uninstall_button);
            mDeleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Turns the adapter position into a selection index before the removal.
                    int pos = getAdapterPosition() - BUTTON_COUNT;
                    WFLog.i(TAG, "clicked on delete button at position" + pos);
                    SALogUtil.insertSALog("WF504", "WF5042", "Delete pattern");
                    if (mSettingsItemInfo == null) {
                        WFLog.e(TAG, "onColorPickingBackgroundAdded() - wrong settingsItemInfo : " + mSettingsItemInfo);
                        return;
                    }
                    Selections selections = mSettingsItemInfo.getSelections();
                    if (selections instanceof ColorPickingBackgroundSelections) {
                        // Only acts when the selections are ColorPickingBackgroundSelections. The
                        // listener calls below still run either way.
                        selections.remove(selections.get(pos));
                    }
                    mOnEventListener.onUpdatePreview();
                    mOnEventListener.onRequestNotifyDataSetChanged();

                }
            });
            if (!(itemView instanceof FrameLayout)) {
                WFLog.e(TAG, "ItemViewHolder() - wrong itemView : " + itemView);
            }
        }

        /**
         * The layer fills the container and is appended last, so it draws above every earlier
         * layer.
         */
        private ImageView createLayer() {
            ImageView imageView = new ImageView(mContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            mContainer.addView(imageView);
            mLayers.add(imageView);
            return imageView;
        }

        @Override
        public void bind(int index) {
            ColorPickingBackgroundSelection selection;
            // bind receives the adapter position. Each early return below leaves the recycled view
            // showing whatever it last displayed.
            try {
                selection = (ColorPickingBackgroundSelection) mSelections.get(index - BUTTON_COUNT);
            } catch (ClassCastException e) {
                WFLog.e(TAG, "bind() - wrong item from position : " + index);
                return;
            }
            ColorPickingBackgroundFixedPattern fixedPattern = selection.getPattern();
            if (fixedPattern == null) {
                WFLog.i(TAG, "bind() fixedPattern is null");
                return;
            }
            ArrayList<ColorPickingBackgroundImage> fixedPatternImages = fixedPattern.getImages();
            if (fixedPatternImages == null) {
                WFLog.i(TAG, "bind() fixedPatternImages are null");
                return;
            }
            String pattern_type = fixedPattern.getType();

            int[] SelectedColor = selection.getColors();
            if (SelectedColor == null) {
                WFLog.i(TAG, "selection colors are null");
                return;
            }
            // A fluid pattern draws one generated bitmap on layer 0 and hides the other layers.
            if (pattern_type != null && pattern_type.equals("fluid")) {
                ImageView imageView;
                // The first fluid bind creates layer 0. Later binds hide layers 1 and up and reuse
                // layer 0 with its old tint cleared, because the fluid bitmap carries its own
                // colors.
                if (mLayers.size() == 0) {
                    imageView = createLayer();
                } else {
                    for (int i = mLayers.size() - 1; i > 0; i--) {
                        mLayers.get(i).setVisibility(View.GONE);
                    }
                    imageView = mLayers.get(0);
                    imageView.setColorFilter(null);
                }
                if (fluidPatternHelper == null && mContext != null) {
                    fluidPatternHelper = new WfColorCentricUtils.FluidPatternHelper(mContext);
                }
                if (fluidPatternHelper != null) {
                    // The bitmap is generated from the selection's colors and then cropped to a
                    // circle to match the round fixed-pattern images.
                    fluidBitmap = fluidPatternHelper.drawFluidBitmapOnCanvas(SelectedColor);
                    fluidBitmap = WatchfaceUtils.getCircularCroppedBitmap(fluidBitmap);
                    if (fluidBitmap != null) {
                        imageView.setImageBitmap(fluidBitmap);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setImageBitmap(null);
                        imageView.setVisibility(View.INVISIBLE);
                        WFLog.e(TAG, "fluidBitmap is null");
                    }
                } else {
                    imageView.setImageBitmap(null);
                    imageView.setVisibility(View.INVISIBLE);
                    WFLog.e(TAG, "fluidPatternHelper and mContext is null");
                }
            } else {
                // One layer per pattern image; a pattern with more images than existing layers
                // creates the missing ones.
                for (int i = 0; i < fixedPatternImages.size(); ++i) {
                    ColorPickingBackgroundImage image = fixedPatternImages.get(i);
                    ImageView imageView;
                    // A reused layer has its old tint cleared before the new image and tint are
                    // applied.
                    if (i >= mLayers.size()) {
                        imageView = createLayer();
                    } else {
                        imageView = mLayers.get(i);
                        imageView.setColorFilter(null);
                    }
                    imageView.setVisibility(View.VISIBLE);
                    // getDimension returns pixels as a float; the int is used for the Glide
                    // override size.
                    float fImageDipSize = mContext.getResources().getDimension(R.dimen.clocks_setting_myphoto_gallery_image_layout_size);
                    int nImageDipSize = (int) fImageDipSize;
                    Glide.with(mContext)
                            .load(mColorcentricMap.get(image.getImage()))
                            .apply(RequestOptions.circleCropTransform())
                            .override(nImageDipSize, nImageDipSize)
                            .into(imageView);
                    // Maps the image's color key to an index into the selection's colors. With
                    // index2 = 1 and three colors, the layer is tinted with SelectedColor[1]; a
                    // negative or too-large index leaves it untinted.
                    int index2 = mSelections.getColorIndex(image.getColor());
                    if (0 <= index2 && index2 < SelectedColor.length) {
                        imageView.setColorFilter(SelectedColor[index2]);
                    } else {
                        imageView.setColorFilter(null);
                    }
                }
            }

            // Hides layers this pattern does not use. For example, a holder with four layers bound
            // to a two-image pattern hides layers 2 and 3; a fluid pattern keeps only layer 0.
            for (int i = "fluid".equals(pattern_type) ? 1 : fixedPatternImages.size(); i < mLayers.size(); ++i) {
                mLayers.get(i).setVisibility(View.GONE);
            }

            // Resets the selection marks first, because the holder may have marked a different
            // item before.
            mSelected.setVisibility(View.GONE);
            itemSelectionProgress.setVisibility(View.INVISIBLE);
            mContainer.setAlpha(1f);
            // Only the first selected entry is compared, by id, with this item's selection.
            ArrayList<ISelection> selections = mSelections.getSelected();
            if (selections != null) {
                if (selections.size() > 0) {
                    ISelection selectedSelection = selections.get(0);
                    if (selectedSelection != null) {
                        String id1 = selectedSelection.getId();
                        String id2 = selection.getId();
                        if ((id1 != null) && (id2 != null) && (id1.equals(id2))) {
                            WFLog.i(TAG, "Select item at position - " + index);
                            // During a selection the chosen item shows the progress bar above its
                            // layers, dims to 0.7 and records its adapter position.
                            if (selectionProgress) {
                                WFLog.i(TAG, "Enable progress");
                                itemSelectionProgress.setVisibility(View.VISIBLE);
                                itemSelectionProgress.bringToFront();
                                mContainer.setAlpha(0.7f);
                                mSelected.setVisibility(View.GONE);
                                setSelectedItemIndex(index);
                            } else {
                                WFLog.i(TAG, "Disable progress & select item");
                                mSelected.setVisibility(View.VISIBLE);
                                itemSelectionProgress.setVisibility(View.INVISIBLE);
                                mContainer.setAlpha(1f);
                            }
                        } else {
                            mSelected.setVisibility(View.GONE);
                            itemSelectionProgress.setVisibility(View.INVISIBLE);
                            mContainer.setAlpha(1f);
                        }
                    } else {
                        WFLog.i(TAG, "bind() selectedSelection is null");
                    }
                } else {
                    WFLog.i(TAG, "bind() selections is null");
                }
            } else {
                WFLog.i(TAG, "bind() selections is null");
            }
        }
    }

    /**
     * Configured once when created, from viewType. Icon, label and click handling come from the
     * constructors, so binding has nothing to change per position.
     */
    class IconViewHolder extends ViewHolder {
        public IconViewHolder(View itemView, int viewType) {
            super(itemView);
            ImageView iconImage = itemView.findViewById(R.id.icon_image);
            TextView iconText = itemView.findViewById(R.id.icon_text);
            if (viewType == VIEW_TYPE_CAMERA_ICON) {
                iconImage.setImageResource(R.drawable.gearmanager_watch_background_ic_camera);
                iconText.setText(R.string.camera);
            } else if (viewType == VIEW_TYPE_GALLERY_ICON) {
                iconImage.setImageResource(R.drawable.gearmanager_watch_background_ic_gallery);
                iconText.setText(R.string.gallery);
            }
        }

        @Override
        public void bind(int index) {
        }
    }
}
