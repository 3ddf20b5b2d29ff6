package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Package names of the category watch faces being downloaded, in the order they were requested.
 * One queue for the whole app: the category cards add to it, their grids show a progress bar while
 * a face is in it, and the category screen empties it.
 */
public class WatchfaceCategoryQueue {
    private static final Queue<String> sQueue = new ConcurrentLinkedQueue<>();

    public static Queue<String> getQueue() {
        return sQueue;
    }
}
