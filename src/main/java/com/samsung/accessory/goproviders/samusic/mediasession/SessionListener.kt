package com.samsung.accessory.goproviders.samusic.mediasession

import android.media.session.MediaController
import android.media.session.MediaSessionManager

/**
 * On a change of the active sessions, finds the active one again and tells the session listeners.
 */
internal class SessionListener(private val helper: SMediaSessionHelper) :
    MediaSessionManager.OnActiveSessionsChangedListener {
    override fun onActiveSessionsChanged(controllers: MutableList<MediaController>?) {
        helper.findActive()
        helper.notifyOnActiveSessionsChanged()
    }
}
