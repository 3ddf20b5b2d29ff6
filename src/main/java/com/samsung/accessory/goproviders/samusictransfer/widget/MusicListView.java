package com.samsung.accessory.goproviders.samusictransfer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list view of the music transfer lists; its divider is given as a drawable resource.
 */
public class MusicListView extends ListView {
    public MusicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDivider(int drawableResId) {
        setDivider(getContext().getDrawable(drawableResId));
    }
}
