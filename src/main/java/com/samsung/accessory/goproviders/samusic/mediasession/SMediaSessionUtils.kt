package com.samsung.accessory.goproviders.samusic.mediasession

import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Build
import android.os.Bundle

/**
 * Before Android O the system lists the most recently active session first, so the first one is
 * taken as active; later, the session that is playing is looked for among all of them.
 */
internal fun computeZeroIndexIsActive(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.O

/**
 * Reads and drives a media controller for SMediaSessionHelper; a null controller reads as empty.
 */
object SMediaSessionUtils {
    /** Custom action and extras keys through which Samsung Music takes and reports repeat and shuffle. */
    const val ACTION_REPEAT_SHUFFLE = "repeat_shuffle"
    const val EXTRA_REPEAT = "repeat"
    const val EXTRA_SHUFFLE = "shuffle"

    @JvmStatic
    fun invalidController(appId: String?): Boolean = appId.isNullOrEmpty()

    @JvmStatic
    fun packageName(controller: MediaController?): String = controller?.packageName ?: ""

    @JvmStatic
    fun mediaMetaData(controller: MediaController?): MediaMetadata? = controller?.metadata

    @JvmStatic
    fun playbackState(controller: MediaController?): PlaybackState? = controller?.playbackState

    @JvmStatic
    fun activeQueueItemId(controller: MediaController?): Long =
        controller?.playbackState?.activeQueueItemId ?: MediaSession.QueueItem.UNKNOWN_ID.toLong()

    @JvmStatic
    fun queue(controller: MediaController?): List<MediaSession.QueueItem?> = controller?.queue ?: emptyList()

    @JvmStatic
    fun skipToSelectedQueueItem(controller: MediaController?, queueId: String) {
        val id = queueId.toLongOrNull() ?: return
        controller?.transportControls?.skipToQueueItem(id)
    }

    @JvmStatic
    fun setRepeatAndShuffle(controller: MediaController?, repeat: String, shuffle: String): Boolean {
        val ctrl = controller ?: return false
        val args = Bundle()
        args.putString(EXTRA_REPEAT, repeat)
        args.putString(EXTRA_SHUFFLE, shuffle)
        ctrl.transportControls.sendCustomAction(ACTION_REPEAT_SHUFFLE, args)
        return true
    }

    @JvmStatic
    fun getRepeatMode(controller: MediaController?): String? = controller?.extras?.getString(EXTRA_REPEAT)

    @JvmStatic
    fun getShuffleMode(controller: MediaController?): String? = controller?.extras?.getString(EXTRA_SHUFFLE)

    /** The first session that is playing, else the first one. */
    @JvmStatic
    fun findActivePosition(controllers: List<MediaController>): Int {
        val playing = controllers.indexOfFirst { it.playbackState?.state == PlaybackState.STATE_PLAYING }
        return if (playing > -1) playing else if (controllers.isEmpty()) -1 else 0
    }
}
