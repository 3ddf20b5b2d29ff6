package com.samsung.accessory.goproviders.samusic.mediasession;

import android.media.session.MediaController;

import java.util.List;

/**
 * Changes of the session list and of the controller that SMediaSessionHelper takes as active.
 */
public interface SMediaSessionListener {
    void onActiveSessionsChanged(MediaController activeController, List<MediaController> controllers);

    void onActiveControllerSet(MediaController activeController, boolean changed);

    void onActiveControllerInfoNeeded(MediaController activeController);
}
