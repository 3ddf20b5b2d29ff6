/*
 * Shows a grid of watch backgrounds that can be picked and colored: the first two tiles are fixed
 * camera and gallery buttons, and every later tile stands for one entry of the settings item's
 * ColorPickingBackgroundSelections. getItemViewType maps positions 0 and 1 to the two icon types
 * and everything else to VIEW_TYPE_ITEM, and the item holders subtract the two button slots to
 * reach the selection index. Each background tile stacks one tinted ImageView per pattern image,
 * using bitmaps from the shared colorcentric map. Taps go to the injected OnClickListener, while
 * the delete button edits the selections directly and asks the SettingsMultiAdapter to rebuild the
 * preview and redraw.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundImage;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelections;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selections;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsClockColorPickingBackgroundAdapter extends RecyclerView.Adapter<SettingsClockColorPickingBackgroundAdapter.ViewHolder> {
    /**
     * Number of fixed tiles ahead of the backgrounds; adapter position minus this value gives the
     * selection index, e.g. adapter position 5 maps to selection 3.
     */
    static final public int BUTTON_COUNT = 2;
    static final public int BACKGROUND_MAX_COUNT = 20;
    static final private String TAG = SettingsClockColorPickingBackgroundAdapter.class.getSimpleName();

    /**
     * The three view types are chosen purely by position in getItemViewType, so the order here
     * must match the tile order.
     */
    static final public int VIEW_TYPE_CAMERA_ICON = 0;
    static final public int VIEW_TYPE_GALLERY_ICON = 1;
    static final public int VIEW_TYPE_ITEM = 2;
    private LayoutInflater mLayoutInflater;

    /**
     * Every holder gets one row-wide click listener in its constructor, so subclasses only need to
     * implement bind.
     */
    abstract class ViewHolder extends RecyclerView.ViewHolder {
        public abstract void bind(int aPosition);

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Icon taps report the raw adapter position (0 or 1), while background taps
                    // report the selection index so the listener can index the selections
                    // directly.
                    switch (getItemViewType()) {
                        case VIEW_TYPE_CAMERA_ICON:
                        case VIEW_TYPE_GALLERY_ICON:
                            mOnClickListener.onClick(SettingsClockColorPickingBackgroundAdapter.this,
                                    mSettingsItemInfo, getItemViewType(), getAdapterPosition());
                            break;
                        case VIEW_TYPE_ITEM:
                            mOnClickListener.onClick(SettingsClockColorPickingBackgroundAdapter.this,
                                    mSettingsItemInfo, VIEW_TYPE_ITEM, getAdapterPosition() - BUTTON_COUNT);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Icon and label are set once at creation because the two button tiles never change, which is
     * why bind is empty.
     */
    class IconViewHolder extends ViewHolder {
        public IconViewHolder(View itemView, int iconType) {
            super(itemView);

            ImageView icon = itemView.findViewById(R.id.icon_image);
            TextView text = itemView.findViewById(R.id.icon_text);
            switch (iconType) {
                case VIEW_TYPE_CAMERA_ICON:
                    icon.setImageResource(R.drawable.gearmanager_watch_background_ic_camera);
                    text.setText(R.string.camera);
                    break;
                case VIEW_TYPE_GALLERY_ICON:
                    icon.setImageResource(R.drawable.gearmanager_watch_background_ic_gallery);
                    text.setText(R.string.gallery);
                    break;
            }
        }

        @Override
        public void bind(int aPosition) {
        }

    }

    /**
     * Keeps a pool of layer ImageViews that only grows; later binds reuse, add or hide layers
     * rather than rebuilding the container.
     */
    class ItemViewHolder extends ViewHolder {
        private ImageView mDeleteImageView;
        private ArrayList<ImageView> mLayers = new ArrayList<>();
        private FrameLayout mContainer;
        private ImageView mSelected;

        public ItemViewHolder(final View itemView) {
            super(itemView);

            mContainer = itemView.findViewById(R.id.layers_container);
            mSelected = itemView.findViewById(R.id.selected);
            mDeleteImageView = itemView.findViewById(R.id.color_picking_background_uninstall_button);
            mDeleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Subtracting the two icon tiles turns the adapter position into a selection
                    // index, e.g. adapter position 4 removes selection 2.
                    int adapterPosition = getAdapterPosition() - 2;
                    WFLog.d(TAG, "clicked on delete button at position" + adapterPosition);
                    if (mSettingsItemInfo == null) {
                        WFLog.e(TAG, "onColorPickingBackgroundAdded() - wrong settingsItemInfo : " + mSettingsItemInfo);
                        return;
                    }
                    Selections selections = mSettingsItemInfo.getSelections();
                    // The entry is looked up by index and then removed by value, and only when the
                    // selections have the color-picking type.
                    if (selections instanceof ColorPickingBackgroundSelections) {
                        selections.remove(selections.get(adapterPosition));
                    }
                    // The preview is refreshed first, and then the whole multi adapter is redrawn
                    // so the removed tile and the preview both update.
                    mSettingsMultiAdapter.updatePreview();
                    mSettingsMultiAdapter.notifyDataSetChanged();
                }
            });

            // The check only logs; layers are added to the layers_container view, which
            // createLayer casts to FrameLayout.
            if (!(itemView instanceof FrameLayout)) {
                WFLog.e(TAG, "ItemViewHolder() - wrong itemView : " + itemView);
            }
        }

        /**
         * Creates a full-size layer, adds it on top of the container and appends it to the pool,
         * so pool index i is also drawing order i.
         */
        private ImageView createLayer() {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ((FrameLayout) mContainer).addView(imageView);
            mLayers.add(imageView);
            return imageView;
        }

        @Override
        public void bind(int position) {
            ColorPickingBackgroundSelection selection;
            try {
                // If the entry is not a ColorPickingBackgroundSelection, the error is logged and
                // the holder keeps whatever it showed before.
                selection = (ColorPickingBackgroundSelection)mSelections.get(position - BUTTON_COUNT);
            } catch (ClassCastException e) {
                WFLog.e(TAG, "bind() - wrong item from position : " + position);
                return;
            }

            ArrayList<ColorPickingBackgroundImage> images = selection.getPattern().getImages();
            int[] colors = selection.getColors();
            // Each pattern image gets the layer at the same index; a reused layer has its old tint
            // cleared before it is shown again.
            for (int i = 0; i < images.size(); i++) {
                ColorPickingBackgroundImage image = images.get(i);
                ImageView imageView;
                if (i >= mLayers.size()) {
                    imageView = createLayer();
                } else {
                    imageView = mLayers.get(i);
                    imageView.setColorFilter(null);
                }
                imageView.setVisibility(View.VISIBLE);
                // The bitmap is looked up by the image's name in the shared map; a missing key
                // gives a null bitmap, so the layer draws nothing.
                imageView.setImageBitmap(mColorcentricMap.get(image.getImage()));
                // The image's color key is turned into an index into this selection's colors; an
                // index outside the array leaves the layer untinted, e.g. index 3 with three
                // colors.
                int colorIndex = mSelections.getColorIndex(image.getColor());
                if (colorIndex >= 0 && colorIndex < colors.length) {
                    imageView.setColorFilter(colors[colorIndex]);
                } else {
                    imageView.setColorFilter(null);
                }
            }

            // Hides pool layers left over from an earlier, larger pattern, e.g. after rebinding
            // from four images to two, layers 2 and 3 become GONE.
            for (int i = selection.getPattern().getImages().size() ; i < mLayers.size(); i++) {
                mLayers.get(i).setVisibility(View.GONE);
            }

            // The check mark shows only when this exact selection object is in the selected list.
            if (mSelections.getSelected().contains(selection)) {
                mSelected.setVisibility(View.VISIBLE);
            } else {
                mSelected.setVisibility(View.GONE);
            }
        }
    }

    /**
     * type is one of the VIEW_TYPE constants; position is the adapter position for icons and the
     * selection index for backgrounds.
     */
    public static interface OnClickListener {
        public void onClick(SettingsClockColorPickingBackgroundAdapter 	adapter,
                            SettingsItemInfo settingsItemInfo, int type, int position);
    }

    private OnClickListener mOnClickListener;

    private Context mContext;
    private SettingsItemInfo mSettingsItemInfo;
    private ColorPickingBackgroundSelections mSelections;
    private SettingsClockPreviewInfo mPreviewInfo;
    private SettingsMultiAdapter mSettingsMultiAdapter;
    /**
     * Shared bitmap cache keyed by pattern image name, passed in by the creator and only read
     * here.
     */
    HashMap<String, Bitmap> mColorcentricMap;

    /**
     * The settings item's selections must be ColorPickingBackgroundSelections, or the cast in this
     * constructor throws ClassCastException.
     */
    public SettingsClockColorPickingBackgroundAdapter(Context context,
                                                      SettingsItemInfo settingsItemInfo,
                                                      OnClickListener onClickListener,
                                                      SettingsMultiAdapter settingsMultiAdapter,
                                                      HashMap<String, Bitmap> colorcentricMap) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSettingsItemInfo = settingsItemInfo;
        mSelections = (ColorPickingBackgroundSelections) settingsItemInfo.getSelections();
        mOnClickListener = onClickListener;
        mPreviewInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();
        mSettingsMultiAdapter = settingsMultiAdapter;
        mColorcentricMap = colorcentricMap;
    }

    @Override
    public int getItemCount() {
        // Two button tiles plus one per background, e.g. three backgrounds give five items; with
        // no backgrounds only the buttons appear.
        return BUTTON_COUNT + mSelections.size();
    }

    /**
     * Counts backgrounds only, without the two button tiles.
     */
    public int getBackgroundCount() {
        return mSelections.size();
    }

    @Override
    public SettingsClockColorPickingBackgroundAdapter.ViewHolder onCreateViewHolder(ViewGroup aParent, int aViewType) {
        View view;
        // Icon tiles use their own layout, and the view type is passed on so the holder can choose
        // the camera or gallery artwork.
        if (aViewType == VIEW_TYPE_CAMERA_ICON || aViewType == VIEW_TYPE_GALLERY_ICON) {
            view = mLayoutInflater.inflate(R.layout.layout_color_picking_background_item_appicon, aParent, false);
            return new IconViewHolder(view, aViewType);
        }

        view = mLayoutInflater.inflate(R.layout.layout_color_picking_background_item, aParent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingsClockColorPickingBackgroundAdapter.ViewHolder aHolder, int aPosition) {
        aHolder.bind(aPosition);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes for later tiles when a background is
        // deleted.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_CAMERA_ICON;
        }

        if (position == 1) {
            return VIEW_TYPE_GALLERY_ICON;
        }

        return VIEW_TYPE_ITEM;
    }
}
