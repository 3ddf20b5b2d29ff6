package com.samsung.accessory.saproviders.samessage.datamodel.mmsmodel;

import java.util.ArrayList;

/**
 * One slide: its media objects, played for the slide's duration.
 */
public class SASlideModel {
    private final SASlideshowModel mParent;
    private final ArrayList<SAMediaModel> mMedia = new ArrayList<>();
    private int mDuration;

    public SASlideModel(SASlideshowModel slideshow) {
        mParent = slideshow;
    }

    public void add(SAMediaModel media) {
        mMedia.add(media);
    }

    public ArrayList<SAMediaModel> getMedia() {
        return mMedia;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public SASlideshowModel getParent() {
        return mParent;
    }
}
