package com.samsung.android.gearoplugin.activity.infocards.model;

import android.view.View;

/**
 * One card of the cards list: its id (also its key in the saved card order), its prebuilt view,
 * its visibility and its priority (the lower, the higher in the list).
 */
public class GearCard {
    public String id;
    public View cardView;
    public int visibility = View.VISIBLE;
    private int priority;

    public GearCard(String id, int priority) {
        this.id = id;
        this.priority = priority;
    }

    public String getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "GearCard{id=" + id + ", priority=" + priority + ", visibility=" + visibility + "}";
    }
}
