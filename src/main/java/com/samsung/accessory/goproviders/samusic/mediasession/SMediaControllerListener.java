package com.samsung.accessory.goproviders.samusic.mediasession;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;

import java.util.List;

/**
 * Events of a media controller, as SMediaControllerCallback passes them on.
 */
public interface SMediaControllerListener {
    void onPlaybackStateChanged(PlaybackState state);

    void onMetadataChanged(MediaMetadata metadata);

    void onQueueChanged(List<MediaSession.QueueItem> queue);

    void onExtrasChanged(Bundle extras);

    void onAudioInfoChanged(MediaController.PlaybackInfo info);
}
