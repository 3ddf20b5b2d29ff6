package com.samsung.android.gearoplugin.activity.watchapps.RecyclerView;

//Interface for using ItemTouchHelper in RecyclerView
public interface HMItemTouchHelperInterface {

    /**
     * Moves an item between adapter positions; the result reports whether it moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

}
