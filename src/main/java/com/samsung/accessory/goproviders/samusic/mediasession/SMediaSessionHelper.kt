/*
 * Tracks the device's active media sessions and treats one controller as the active one, exposing
 * its metadata, state, queue and modes through SMediaSessionUtils. start registers a
 * session-change listener with MediaSessionManager and selects the active controller; stop
 * unregisters it, releases callbacks and drops all listeners. zeroIndexIsActive fixes one of two
 * modes. In the first, index 0 is taken and one shared callback follows it. In the second,
 * SMediaSessionUtils.findActivePosition picks the position and a callback is kept on every
 * session, keyed by package name. Controller events reach controllerListeners through
 * ControllerListener; session-level events go to sessionListeners.
 */
package com.samsung.accessory.goproviders.samusic.mediasession

import android.content.ComponentName
import android.content.Context
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Handler
import android.util.Log
import com.samsung.accessory.goproviders.samusic.util.SMediaDeviceHelper
import java.util.concurrent.ConcurrentHashMap

class SMediaSessionHelper(private val context: Context, private val mainHandler: Handler) {
    /**
     * Restarts only when the service is enabled and the helper is not yet started, stopping first
     * to clear any leftover registration. If the service is disabled it tears down. The result
     * stays false when sessionManager is null.
     */
    fun start(): Boolean {
        if (SMediaDeviceHelper.serviceEnabled(context)) {
            if (!helperStarted) {
                stopMediaSessionHelperInternal()
                startMediaSessionHelperInternal()
            }
        } else {
            stopMediaSessionHelperInternal()
        }
        Log.i(TAG, "SMediaSessionHelper.start(): [$helperStarted]")
        return helperStarted
    }

    /**
     * Unlike the internal stop that start calls, this also empties both listener lists, so
     * listeners survive a restart through start but not a call to stop.
     */
    fun stop() {
        stopMediaSessionHelperInternal()
        closeAllListeners()
        Log.i(TAG, "SMediaSessionHelper.stop()")
    }

    fun sessionServiceStarted(): Boolean {
        if (!helperStarted) {
            Log.i(TAG, "SMediaSessionHelper.sessionServiceStarted(): not started")
        }
        return helperStarted
    }

    /**
     * Nothing is checked for duplicates, so each call appends another entry and that listener is
     * notified once per entry.
     */
    fun addListener(
        sessionChangedListener: SMediaSessionListener,
        controllerCallbackListener: SMediaControllerListener? = null
    ) {
        sessionListeners.add(sessionChangedListener)
        if (controllerCallbackListener != null) {
            controllerListeners.add(controllerCallbackListener)
        }
    }

    fun invalidActiveController(appId: String): Boolean {
        return SMediaSessionUtils.invalidController(appId)
    }

    /**
     * These getters read activeController at call time through SMediaSessionUtils, so nothing here
     * is cached.
     */
    val activePackageName: String
        get() = SMediaSessionUtils.packageName(activeController)

    val activeMediaMetadata: MediaMetadata?
        get() = SMediaSessionUtils.mediaMetaData(activeController)

    val activePlaybackState: PlaybackState?
        get() = SMediaSessionUtils.playbackState(activeController)

    val activeQueueItemId: Long
        get() = SMediaSessionUtils.activeQueueItemId(activeController)

    val activeQueue: List<MediaSession.QueueItem?>
        get() = SMediaSessionUtils.queue(activeController)

    fun skipToQueueItem(queueId: String) {
        SMediaSessionUtils.skipToSelectedQueueItem(activeController, queueId)
    }

    /**
     * Does nothing and returns false unless the active controller's package is one of the two
     * names accepted by samsungMusicOnActive.
     */
    fun setRepeatAndShuffle(repeat: String, shuffle: String): Boolean {
        if (samsungMusicOnActive()) {
            return SMediaSessionUtils.setRepeatAndShuffle(activeController, repeat, shuffle)
        }
        return false
    }

    val repeatMode: String?
        get() = SMediaSessionUtils.getRepeatMode(activeController)

    val shuffleMode: String?
        get() = SMediaSessionUtils.getShuffleMode(activeController)

    /**
     * The default path notifies onActiveControllerSet with changed=true, while false notifies
     * onActiveControllerInfoNeeded instead.
     */
    fun requestToFindActive(onlyFinding: Boolean = true) {
        if (onlyFinding) {
            findActive()
        } else {
            findActiveAndSendInfo()
        }
    }

    /**
     * Callbacks arrive on mainHandler. helperStarted becomes true only when sessionManager exists,
     * and only after the first selection and notification.
     */
    private fun startMediaSessionHelperInternal() {
        val sm = sessionManager

        if (sm != null) {
            sm.addOnActiveSessionsChangedListener(sessionListenerImpl, componentName, mainHandler)
            findActive()
            notifyOnActiveSessionsChanged()
            helperStarted = true
        }
        Log.i(TAG, "SMediaSessionHelper.startMediaSessionHelperInternal()")
    }

    /**
     * Releasing with true also unregisters per-package callbacks. Clearing controllerCallbacks
     * makes the next registration create fresh callback objects.
     */
    private fun stopMediaSessionHelperInternal() {
        removeActiveSessionChangedCallback()
        releaseActiveController(true)
        controllerCallbacks.clear()
        helperStarted = false
        Log.i(TAG, "SMediaSessionHelper.stopMediaSessionHelperInternal()")
    }

    private fun removeActiveSessionChangedCallback() {
        // cancel registration
        val sm = sessionManager
        if (sm != null) {
            sm.removeOnActiveSessionsChangedListener(sessionListenerImpl)
        }
    }

    private fun closeAllListeners() {
        sessionListeners.clear()
        controllerListeners.clear()
    }

    // Returns whether the active controller changed
    internal fun findActive(closeCallbacks: Boolean = true): Boolean {
        val currentActive = setActiveController(mediaControllers, closeCallbacks)
        // With closeCallbacks true, listeners always get changed=true, even when the same package
        // is selected again. Only the false path, used by ControllerListener, passes the real
        // comparison.
        notifyOnActiveControllerSet(if (closeCallbacks) true else currentActive)
        Log.i(TAG, "SMediaSessionHelper.findActive(): [$currentActive]")
        return currentActive
    }

    private fun findActiveAndSendInfo(): Boolean {
        // Always re-registers callbacks, and it does not tell listeners whether the controller
        // changed.
        val currentActive = setActiveController(mediaControllers, true)
        notifyOnActiveControllerInfoNeeded()
        Log.i(TAG, "SMediaSessionHelper.findActiveAndSendInfo(): [$currentActive]")
        return currentActive
    }

    private fun releaseActiveController(closeCallbacks: Boolean): String {
        // The name is read before activeController is cleared, so callers can compare it with the
        // newly selected package.
        val activeApp = this.activePackageName
        // In zero-index mode only the shared callback is detached. Otherwise the per-package
        // callbacks go only when closeCallbacks is true.
        if (zeroIndexIsActive) {
            releaseControllerCallback()
        } else {
            if (closeCallbacks) {
                releaseControllerCallbacks()
            }
        }
        activeController = null
        Log.i(TAG, "SMediaSessionHelper.releaseActiveController($closeCallbacks): '$activeApp'")
        return activeApp
    }

    // Returns whether the active controller changed
    private fun setActiveController(
        mediaControllers: List<MediaController>,
        closeCallbacks: Boolean
    ): Boolean {
        // Example: active 'A', pos selects valid 'B', so prev is 'A', current is 'B' and the
        // result is true. If pos is -1 or the controller is invalid, nothing is released, both
        // names stay "" and the result is false while the old controller stays active.
        var prevActiveApp = ""
        var currentActiveApp: String? = ""
        var pos = -1
        if (mediaControllers.isEmpty()) {
            // An empty session list releases the current controller and compares its name against
            // "".
            prevActiveApp = releaseActiveController(closeCallbacks)
            Log.i(TAG, "SMediaSessionHelper.setActiveController($closeCallbacks): '$prevActiveApp' -> '' [empty]")
        } else {
            pos = if (zeroIndexIsActive) {
                0
            } else {
                SMediaSessionUtils.findActivePosition(mediaControllers)
            }

            if (pos > -1) {
                val ctrl = mediaControllers[pos]
                if (!SMediaSessionUtils.invalidController(ctrl.packageName)) {
                    prevActiveApp = releaseActiveController(closeCallbacks)
                    activeController = ctrl
                    // In zero-index mode the shared callback moves to the new controller every
                    // time. Otherwise, with closeCallbacks false, the earlier registrations are
                    // kept and none are added.
                    if (zeroIndexIsActive) {
                        registerControllerCallback()
                    } else {
                        if (closeCallbacks) {
                            registerControllerCallbacks(mediaControllers)
                        }
                    }
                    currentActiveApp = this.activePackageName
                }
            }
            Log.i(TAG, "SMediaSessionHelper.setActiveController($closeCallbacks): '$prevActiveApp' -> '$currentActiveApp' [$pos]")
        }
        return prevActiveApp != currentActiveApp
    }

    @Suppress("DEPRECATION")
    private fun releaseControllerCallback() {
        // After unregistering, the shared callback's packageName is reset.
        // registerControllerCallback sets it again.
        activeController?.apply {
            unregisterCallback(controllerCallback)
            controllerCallback.packageName = ""
        }
    }

    @Suppress("DEPRECATION")
    private fun releaseControllerCallbacks() {
        // Only controllers recorded in currentMediaControllers are unregistered. Their callback
        // objects stay in controllerCallbacks and are reused.
        currentMediaControllers.forEach { (packageName: String, ctrl: MediaController) ->
            controllerCallbacks[packageName]?.run {
                ctrl.unregisterCallback(this)
                this.packageName = ""
            }
        }
        currentMediaControllers.clear()
    }

    @Suppress("DEPRECATION")
    private fun registerControllerCallback() {
        // activeController must already be assigned, because activePackageName reads it.
        controllerCallback.packageName = activePackageName
        activeController?.registerCallback(controllerCallback, mainHandler)
    }

    @Suppress("DEPRECATION")
    private fun registerControllerCallbacks(mediaControllers: List<MediaController>) {
        // Every session in the list gets a callback, not only the active one. A package's callback
        // object is created the first time it is seen and reused afterwards.
        for (c in mediaControllers) {
            val packageName = c.packageName

            // Register new callback
            if (controllerCallbacks[packageName] == null) {
                SMediaControllerCallback(controllerListenerImpl).let {
                    it.packageName = packageName
                    controllerCallbacks[packageName] = it
                    c.registerCallback(it, mainHandler)
                }
            } else {
                controllerCallbacks[packageName]?.let {
                    it.packageName = packageName
                    c.registerCallback(it, mainHandler)
                }
            }
            // Recorded so releaseControllerCallbacks unregisters exactly these controllers.
            currentMediaControllers[packageName] = c
        }
    }

    val mediaControllers: List<MediaController>
        get() {
            try {
                // A null sessionManager makes this cast throw, which is caught, so any failure
                // yields an empty list.
                return sessionManager?.getActiveSessions(componentName) as List<MediaController>
            } catch (e: Exception) {
                Log.e(TAG, "SMediaSessionHelper.getMediaControllers(): $e")
                return emptyList()
            }
        }

    internal fun notifyOnActiveSessionsChanged() {
        sessionListeners.forEach {
            // Each listener triggers a fresh getActiveSessions query.
            it.onActiveSessionsChanged(activeController, this.mediaControllers)
        }
    }

    private fun notifyOnActiveControllerSet(changed: Boolean) {
        sessionListeners.forEach {
            it.onActiveControllerSet(activeController, changed)
        }
    }

    private fun notifyOnActiveControllerInfoNeeded() {
        sessionListeners.forEach {
            it.onActiveControllerInfoNeeded(activeController)
        }
    }

    private fun samsungMusicOnActive(): Boolean {
        var ret = false
        // A null controller gives "" and so false.
        val packageName = activeController?.packageName ?: ""
        if (packageName.isNotEmpty()) {
            ret = packageName == "com.sec.android.app.music" ||
                    (packageName == "com.samsung.android.app.music.chn")
        }
        return ret
    }

    // VARS
    private var helperStarted = false

    /**
     * Evaluated once on first use and fixed for the helper's lifetime.
     */
    internal val zeroIndexIsActive: Boolean by lazy {
        computeZeroIndexIsActive()
    }

    /**
     * Written only by setActiveController and releaseActiveController.
     */
    var activeController: MediaController? = null
        private set

    /**
     * Null when the service is unavailable, in which case start leaves helperStarted false.
     */
    private val sessionManager: MediaSessionManager? by lazy {
        context.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager?
    }

    private val componentName: ComponentName by lazy {
        SMediaDeviceHelper.getComponentName(context)
    }

    private val sessionListeners = ArrayList<SMediaSessionListener>()
    /**
     * Internal so ControllerListener can fan events out to it.
     */
    internal val controllerListeners = ArrayList<SMediaControllerListener>()

    /**
     * Used only in zero-index mode, where it follows whichever controller is active.
     */
    private val controllerCallback: SMediaControllerCallback by lazy {
        SMediaControllerCallback(controllerListenerImpl)
    }

    private val currentMediaControllers: ConcurrentHashMap<String, MediaController> by lazy {
        ConcurrentHashMap<String, MediaController>()
    }

    /**
     * Keyed by package name and filled by registerControllerCallbacks. It is emptied only by
     * stopMediaSessionHelperInternal.
     */
    private val controllerCallbacks: ConcurrentHashMap<String, SMediaControllerCallback> by lazy {
        ConcurrentHashMap<String, SMediaControllerCallback>()
    }

    private val sessionListenerImpl: SessionListener by lazy {
        SessionListener(this)
    }

    private val controllerListenerImpl: ControllerListener by lazy {
        ControllerListener(this)
    }

    companion object {
        private const val TAG = "smedia"
    }
}
