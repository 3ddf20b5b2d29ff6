package com.samsung.accessory.goproviders.samusic.mediasession;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;

import java.util.List;

/**
 * A controller callback tagged with the package it serves; events with a value go to the listener.
 */
public class SMediaControllerCallback extends MediaController.Callback {
    private final SMediaControllerListener mListener;
    private String mPackageName = "";

    public SMediaControllerCallback(SMediaControllerListener listener) {
        mListener = listener;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        if (state != null) {
            mListener.onPlaybackStateChanged(state);
        }
    }

    @Override
    public void onMetadataChanged(MediaMetadata metadata) {
        if (metadata != null) {
            mListener.onMetadataChanged(metadata);
        }
    }

    @Override
    public void onQueueChanged(List<MediaSession.QueueItem> queue) {
        mListener.onQueueChanged(queue);
    }

    @Override
    public void onExtrasChanged(Bundle extras) {
        mListener.onExtrasChanged(extras);
    }

    @Override
    public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
        if (info != null) {
            mListener.onAudioInfoChanged(info);
        }
    }
}
