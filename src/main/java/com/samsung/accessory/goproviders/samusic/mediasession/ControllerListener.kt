/*
 * Relays media controller events to every listener in the helper's controllerListeners, in list
 * order. When zeroIndexIsActive is false, a playback state change first makes the helper pick the
 * active controller again, so listeners are told only after that choice is updated.
 */
package com.samsung.accessory.goproviders.samusic.mediasession

import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Bundle

internal class ControllerListener(private val helper: SMediaSessionHelper) : SMediaControllerListener {
    override fun onPlaybackStateChanged(state: PlaybackState) {
        if (!helper.zeroIndexIsActive) {
            // Passing false keeps the existing per-package callbacks registered, and the change
            // flag sent to session listeners reflects whether the active package actually differs.
            helper.findActive(false)
        }

        helper.controllerListeners.forEach {
            it.onPlaybackStateChanged(state)
        }
    }

    override fun onMetadataChanged(metadata: MediaMetadata) {
        helper.controllerListeners.forEach {
            it.onMetadataChanged(metadata)
        }
    }

    override fun onQueueChanged(queue: MutableList<MediaSession.QueueItem>?) {
        helper.controllerListeners.forEach {
            it.onQueueChanged(queue)
        }
    }

    override fun onExtrasChanged(extras: Bundle?) {
        helper.controllerListeners.forEach {
            it.onExtrasChanged(extras)
        }
    }

    override fun onAudioInfoChanged(info: MediaController.PlaybackInfo) {
        helper.controllerListeners.forEach {
            it.onAudioInfoChanged(info)
        }
    }
}
