package com.samsung.accessory.goproviders.samusictransfer.transfer.message;

import android.net.Uri;

import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents;

/**
 * The transfer provider's tables.
 */
public final class TransferConstants {
    private TransferConstants() {
    }

    /** The tracks of the current send: _id, audio_id, title, album_id, data, size, status. */
    public static final class SendTracks {
        public static final Uri CONTENT_URI =
                Uri.parse(MediaContents.MUSIC_TRANSFER_PROVIDER_CONTGENT_AUTHORITY_SLASH + "send_tracks");
        public static final Uri TRANSFERRING_CONTENT_URI =
                Uri.parse(MediaContents.MUSIC_TRANSFER_PROVIDER_CONTGENT_AUTHORITY_SLASH + "is_transferring");

        private SendTracks() {
        }
    }
}
