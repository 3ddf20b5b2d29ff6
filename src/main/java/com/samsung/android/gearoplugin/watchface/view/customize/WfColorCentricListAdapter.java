/*
 * Shows one selectable circular preview per fixed background pattern of a colour-picking
 * selection, and lets the user mark several of them. updateColors supplies three colour sets and
 * renders a circular fluid bitmap. bind then either tints a pattern's stacked image layers from
 * the set that matches its type, or shows that bitmap for fluid patterns. Each position has its
 * own view type, so every holder is built for one pattern and creates its layers once. Clicks
 * toggle the position in the shared selected-index list, rebind the item, and switch the done
 * button of a hosting WfColorCentricCropImage between enabled and dimmed.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.common.WfColorCentricUtils;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundFixedPattern;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundImage;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelections;
import com.samsung.android.hostmanager.aidl.Selections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class WfColorCentricListAdapter extends RecyclerView.Adapter<WfColorCentricListAdapter.ViewHolder> {

    private static final String TAG = WfColorCentricListAdapter.class.getSimpleName();
    private Context context = null;
    /**
     * Circle colours, used for patterns whose type is neither fluid nor dot. They are empty until
     * updateColors runs, so every tint index is out of range and layer filters are cleared.
     */
    private int[] mColors = new int[0];
    private int[] mFluidColors = new int[0];
    private int[] mDotColors = new int[0];
    private int mItemWidth = 0;
    private int mSelectPattern = -1;
    private LayoutInflater mLayoutInflater;
    private  LargeSizeTextView mDoneButton = null;
    /**
     * The done button state as last requested. It changes at once, even though the button change
     * itself is posted to the main thread, so the next click sees the new state. It starts false.
     */
    private boolean isEnabled = false;
    private ColorPickingBackgroundSelections mSelections;
    /**
     * Adapter positions the user has selected, in click order. getmSelectedPatternIndices returns
     * this same list, so callers see later clicks.
     */
    private ArrayList<Integer> mSelectedPatternIndices;
    private boolean mIsNeedAnimation;
    private WfColorCentricUtils.FluidPatternHelper fluidPatternHelper;
    /**
     * Circular fluid rendering shared by all fluid patterns. It stays null until updateColors runs
     * with a context.
     */
    private Bitmap fluidBitmap;

    /**
     * selections must be a ColorPickingBackgroundSelections, or the cast throws
     * ClassCastException.
     */
    public WfColorCentricListAdapter(Context context, Selections selections,int itemSize) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        // The done button is only looked up when the context is the crop-image screen. Otherwise
        // mDoneButton stays null and clicks leave the button logic out.
        if (context != null && context instanceof WfColorCentricCropImage) {
            mDoneButton = ((WfColorCentricCropImage) context).findViewById(R.id.done_btn);
            isEnabled = false;
        }
        mSelections = (ColorPickingBackgroundSelections) selections;
        mSelectedPatternIndices = new ArrayList<>();
        mItemWidth = itemSize;
    }

    public ArrayList<Integer> getmSelectedPatternIndices(){
        return mSelectedPatternIndices;
    }
    /**
     * Call this before binding, or tints cannot apply. The arrays are kept by reference, and the
     * fluid bitmap is drawn from fluidColors and then cropped to a circle. Nothing is notified
     * here, so items already bound keep their old colours until they are rebound.
     */
    public void updateColors(int[] circleColors, int [] fluidColors,int [] dotColors) {
        mColors = circleColors;
        mFluidColors = fluidColors;
        mDotColors = dotColors;
        // generate fluid image with corresponding colors
        if(fluidPatternHelper == null && context != null){
            // The helper is created on the first call that has a context, and reused for later
            // colour updates.
            fluidPatternHelper = new WfColorCentricUtils.FluidPatternHelper(context);
        }
        if(fluidPatternHelper != null) {
            fluidBitmap = WatchfaceUtils.getCircularCroppedBitmap(fluidPatternHelper.drawFluidBitmapOnCanvas(fluidColors));
        } else {
            WFLog.e(TAG, "fluidPatternHelper & context is null!");
        }
    }

    public void setSelectPattern(int selectPattern) {
        mSelectPattern = selectPattern;
    }

    public void setAnimationEnable(boolean isAnimEnabled){
        mIsNeedAnimation = isAnimEnabled;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        int offsetSelected = context.getResources().getDimensionPixelOffset(R.dimen.wf_managewatchface_item_selected_border);
        int offsetUnSelected = context.getResources().getDimensionPixelOffset(R.dimen.wf_managewatchface_item_regular_border);
        View view = mLayoutInflater.inflate(R.layout.wf_item_clock_color_centric, parent, false);
        // viewType carries the position (see getItemViewType), and the holder uses it to pick its
        // pattern.
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public int getItemCount() {
        return mSelections.getFixedPatterns().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Making the view type equal to the position stops RecyclerView from reusing a holder
        // built for one pattern at another position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private  FrameLayout mClockItemBlackBG;
        private  FrameLayout mClockItemBG;
        private ImageView mSelectImg;
        private ImageView mCheckSelected;
        private ColorPickingBackgroundFixedPattern mPattern;
        private HashMap<ColorPickingBackgroundImage, ImageView> mPatternViews;
        private Animation anim;

        /**
         * The pattern is fixed at construction, so the layers built here never need rebuilding on
         * bind.
         */
        public ViewHolder(View itemView, int position) {
            super(itemView);
            // The item layout has no frame of its own for the pattern layers, so they go into the
            // black background frame, over its circle image.
            mClockItemBlackBG = itemView.findViewById(R.id.clockImageAreaBGBlack);
            mClockItemBG = mClockItemBlackBG;
            mSelectImg = itemView.findViewById(R.id.selected);
            mCheckSelected = itemView.findViewById(R.id.checkSelected);
            mPattern = mSelections.getFixedPatterns().get(position);
            mPatternViews = new HashMap<>();

            // One full-size layer per image, stacked in image order. The map lets bind find the
            // layer that belongs to each image.
            for (ColorPickingBackgroundImage image : mPattern.getImages()) {
                ImageView view = new ImageView(context);
                view.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                view.setImageDrawable(WatchfaceUtils.getDrawableFromFile(context, image.getImage()));
                mClockItemBG.addView(view);
                mPatternViews.put(image, view);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the position: a second click on the same item removes it again.
                    if(mSelectedPatternIndices.contains(position)){
                        // Boxing forces ArrayList.remove(Object). For example, with selections [3,
                        // 0], clicking position 0 removes the value 0, whereas remove(int 0) would
                        // drop the 3 at index 0.
                        mSelectedPatternIndices.remove(new Integer(position));
                    } else {
                        mSelectedPatternIndices.add(new Integer(position));
                    }
                    // Rebinding makes bind show or hide the check mark for the new state.
                    notifyItemChanged(position);
                    // enable/disable done button
                    if (mDoneButton != null){
                        // The button only changes on a transition: the last selection removed
                        // disables it, and the first selection added enables it.
                        if(mSelectedPatternIndices.size() == 0){
                            if(isEnabled) {
                                toggleDoneButtonState(false);
                            }
                        } else if(!isEnabled){
                            toggleDoneButtonState(true);
                        }
                    }
                    WFLog.w(TAG, "mSelectedPatternIndices - " + mSelectedPatternIndices.toString());
                }
            });
            anim = AnimationUtils.loadAnimation(context, R.anim.colorcentric_fade_out);
        }

        private void toggleDoneButtonState(final boolean enable){
            // Enabled gives full opacity; disabled dims the button to half.
            final float alphaValue = enable? 1.0F : 0.5F;
            // The alpha and enabled changes are posted to the main looper.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mDoneButton.setAlpha(alphaValue);
                    mDoneButton.setEnabled(enable);
                }
            });
            isEnabled = enable;
        }

        /**
         * Picks the colour set by pattern type. A null or unknown type keeps the circle colours.
         */
        public void bind() {
            int[] colors = mColors;
            String type = mPattern.getType();
            if (type != null){
                if(type.equals("fluid")){
                    colors = mFluidColors;
                }else if (type.equals("dot")){
                    colors = mDotColors;
                }
            }
            // Fluid patterns show the prepared bitmap in their first layer instead of tinting each
            // layer.
            if(type != null && type.equals("fluid")){
                ArrayList<ColorPickingBackgroundImage> images = mPattern.getImages();
                if(mPatternViews.size() == images.size()){
                    // Counts down to index 1 so the first layer stays. With three images, layers 2
                    // and 1 become GONE and layer 0 holds the fluid bitmap. This only happens when
                    // every image has a layer.
                    for(int i = images.size()-1; i > 0; i--){
                        ImageView view = mPatternViews.get(images.get(i));
                        view.setVisibility(View.GONE);
                    }
                }
                // get(0) requires a fluid pattern to have at least one image.
                ColorPickingBackgroundImage image = images.get(0);
                ImageView view = mPatternViews.get(image);
                if(fluidBitmap != null) {
                    view.setImageBitmap(fluidBitmap);
                    view.setVisibility(View.VISIBLE);
                } else {
                    // Without a bitmap the layer is blanked and hidden, and the error is logged.
                    view.setImageBitmap(null);
                    view.setVisibility(View.INVISIBLE);
                    WFLog.e(TAG, "fluidBitmap is null");
                }
            } else {
                for (ColorPickingBackgroundImage image : mPattern.getImages()) {
                    // Each layer is tinted by the colour its image refers to. For example,
                    // getColorIndex returning 2 with a three-entry colours array tints with
                    // colors[2]. With the empty default array, the bounds check fails and the
                    // filter is removed.
                    int index = mSelections.getColorIndex(image.getColor());
                    ImageView view = mPatternViews.get(image);
                    if (index >= 0 && index < colors.length) {
                        view.setColorFilter(colors[index]);
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setColorFilter(null);
                    }
                }
            }
            WFLog.w(TAG, "Filled Colors - " + Arrays.toString(colors) + " to pattern of type " + (type == null? "None" : type));
            // Fades the whole layer frame each time the item is bound while animation is enabled.
            if(mIsNeedAnimation){
                mClockItemBG.startAnimation(anim);
            }
                // The check mark follows the selected list, using the holder's current adapter
                // position.
                if(mSelectedPatternIndices.contains(getAdapterPosition())){
                    mSelectImg.setVisibility(View.VISIBLE);
                    mCheckSelected.setVisibility(View.VISIBLE);
                } else {
                    mSelectImg.setVisibility(View.GONE);
                    mCheckSelected.setVisibility(View.GONE);
                }
        }
    }


    /**
     * Callback that receives the clicked view and its position.
     */
    public interface ItemClickListener{
        void onClick(View view, int position);
    }
}
