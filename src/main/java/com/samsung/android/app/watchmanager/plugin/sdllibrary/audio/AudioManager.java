/*
 * Reads the ear-protect limit index by asking ReflectUtil to call getEarProtectLimitIndex against
 * the platform AudioManager class.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.audio;

import com.samsung.android.app.watchmanager.plugin.libinterface.audio.AudioManagerInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.reflectwrapper.ReflectUtil;

/* *
 * @brief Audio Manager Class
 */
public class AudioManager implements AudioManagerInterface {


    public int getEarProtectLimitIndex(android.media.AudioManager mAudioManager) {
        // The call targets the AudioManager class object rather than the passed instance. The int
        // cast unboxes the result, so the call must return a non-null Integer.
        return (int) ReflectUtil.callMethod(android.media.AudioManager.class, "getEarProtectLimitIndex");
    }

}
