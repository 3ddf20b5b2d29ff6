package com.samsung.accessory.goproviders.samusictransfer.device;

import android.content.Context;

/**
 * What the phone offers the music transfer: Samsung Music and the playlists of its restricted
 * provider. One instance for the process.
 */
public interface DeviceManager {
    boolean isSamsungDevice();

    boolean hasNativeMusicPlayer();

    static DeviceManager getInstance(Context context) {
        synchronized (Holder.class) {
            if (Holder.sInstance == null) {
                Holder.sContext = context.getApplicationContext();
                Holder.sInstance = new DeviceManagerImpl(Holder.sContext);
            }
            return Holder.sInstance;
        }
    }

    default boolean hasSamsungMusic() {
        return hasNativeMusicPlayer();
    }

    /** With update, the installed packages are looked at again first. */
    default boolean hasSamsungMusic(boolean update) {
        if (update && this instanceof DeviceManagerImpl) {
            ((DeviceManagerImpl) this).updateManagerInfo(Holder.sContext);
        }
        return hasSamsungMusic();
    }

    /** User playlists are read from Samsung Music's restricted provider when it is there. */
    default boolean supportUserPlaylist() {
        return hasSamsungMusic();
    }

    /** So are favourites, most and recently played, and recently added. */
    default boolean supportDefaultPlaylist() {
        return hasSamsungMusic();
    }

    default boolean supportRecentlyAddedRemoveFlag() {
        return hasSamsungMusic();
    }

    final class Holder {
        static DeviceManager sInstance;
        static Context sContext;

        private Holder() {
        }
    }
}
