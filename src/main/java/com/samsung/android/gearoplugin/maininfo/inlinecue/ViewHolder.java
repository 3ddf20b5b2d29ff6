/*
 * Minimal RecyclerView holder that only wraps the inflated inline cue card view.
 */
package com.samsung.android.gearoplugin.maininfo.inlinecue;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
