package com.samsung.android.gearoplugin.activity.infocards.fragments;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the given size, in pixels, between consecutive cards of the list.
 */
public class CardItemDecorator extends RecyclerView.ItemDecoration {
    private final int mSpacing;

    public CardItemDecorator(int spacing) {
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = mSpacing;
        }
    }
}
