/*
 * Represents one slot in the reorder grid: either a left or right page-move button, or an entry
 * that points by index at an app in the manager's list. The static factories set the type, and the
 * manager fills in the drawable for linked entries and reads type and link id to map slots back to
 * apps.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.samsung.android.gearoplugin.R;

/**
 * data item : dummy item or actual btn item<br>
 * refer to ReorderManager
 *
 */
public class ReorderDataItem {
    public enum ReorderDataType {
        MOVE_LEFT, MOVE_RIGHT, LINKED
    }

    /**
     * Move items keep linkId -1; only getLinkedWith sets a real index into the app list.
     */
    private ReorderDataType type = ReorderDataType.LINKED;
    private int linkId = -1;
    private Drawable drawable;

    public static ReorderDataItem getMoveLeft() {
        ReorderDataItem item = new ReorderDataItem();
        item.type = ReorderDataType.MOVE_LEFT;
        return item;
    }

    public static ReorderDataItem getMoveRight() {
        ReorderDataItem item = new ReorderDataItem();
        item.type = ReorderDataType.MOVE_RIGHT;
        return item;
    }

    public static ReorderDataItem getLinkedWith(int id) {
        ReorderDataItem item = new ReorderDataItem();
        item.linkId = id;
        item.type = ReorderDataType.LINKED;
        return item;
    }

    public ReorderDataType getType() {
        return type;
    }

    public int getLinkId() {
        return linkId;
    }

    /**
     * Linked items return the stored drawable, which is null until setDrawable is called; move
     * items load the left or right icon resource on every call instead of keeping it.
     */
    public Drawable getDrawable(Context context) {
        if (type == ReorderDataType.LINKED)
            return drawable;
        else if (type == ReorderDataType.MOVE_LEFT)
            return context.getResources().getDrawable(R.drawable.b_home_screen_icon_left);
        else
            return context.getResources().getDrawable(R.drawable.b_home_screen_icon_right);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
