package com.sec.android.crop.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundFixedPattern;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundImage;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelections;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selections;

import java.util.ArrayList;

/**
 * The fixed background patterns of the colour-centric crop screen, one row a pattern: each of
 * the pattern's image layers is tinted with the colour of the palette that its colour name
 * stands for. A tap hands the pattern's index to the listener.
 */
public class ColorCentricListAdapter extends RecyclerView.Adapter<ColorCentricListAdapter.ViewHolder> {
    private static final int ITEM_SIZE_DP = 72;
    private static final long FADE_DURATION_MS = 300;

    public interface ItemClickListener {
        void onClick(View view, int index);
    }

    private final Context mContext;
    private final ItemClickListener mListener;
    private final ArrayList<ColorPickingBackgroundFixedPattern> mPatterns = new ArrayList<>();
    private ColorPickingBackgroundSelections mSelections;
    private int[] mColors = new int[0];
    private boolean mAnimationEnabled;

    public ColorCentricListAdapter(Context context, ItemClickListener listener, Selections selections) {
        mContext = context;
        mListener = listener;
        if (selections instanceof ColorPickingBackgroundSelections) {
            mSelections = (ColorPickingBackgroundSelections) selections;
            mPatterns.addAll(mSelections.getFixedPatterns());
        }
    }

    public void updateColors(int[] colors) {
        mColors = colors;
    }

    public void setAnimationEnable(boolean enable) {
        mAnimationEnabled = enable;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = Math.round(ITEM_SIZE_DP * mContext.getResources().getDisplayMetrics().density);
        FrameLayout item = new FrameLayout(mContext);
        item.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FrameLayout item = (FrameLayout) holder.itemView;
        showPattern(item, mSelections, mPatterns.get(position), mColors);
        item.setOnClickListener(v -> mListener.onClick(v, holder.getAdapterPosition()));
        if (mAnimationEnabled) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(FADE_DURATION_MS);
            item.startAnimation(fade);
        }
    }

    /** Fills the frame with the pattern's layers, each tinted with the colour it names. */
    static void showPattern(FrameLayout frame, ColorPickingBackgroundSelections selections,
            ColorPickingBackgroundFixedPattern pattern, int[] colors) {
        frame.removeAllViews();
        for (ColorPickingBackgroundImage image : pattern.getImages()) {
            ImageView layer = new ImageView(frame.getContext());
            layer.setImageBitmap(BitmapFactory.decodeFile(image.getImage()));
            int index = selections.getColorIndex(image.getColor());
            if (index >= 0 && index < colors.length) {
                layer.setColorFilter(colors[index]);
            }
            frame.addView(layer, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public int getItemCount() {
        return mPatterns.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
