package com.samsung.accessory.goproviders.samusic.util;

import java.util.Arrays;
import java.util.List;

/**
 * Constants of the media control link: the broadcasts the provider listens to, the channel and the
 * message ids and keys exchanged with the watch.
 */
public final class SAMusicConstants {
    public static final int CHANNEL_ID = 104;

    private SAMusicConstants() {
    }

    public static final class MediaAction {
        public static final String VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";
        /** Sent by the notification service's MusicEventHandler. */
        public static final String META_CHANGED = "com.samsung.accessory.goproviders.samusic.metachanged";
        public static final String PLAYSTATE_CHANGED = "com.samsung.accessory.goproviders.samusic.playstatechanged";

        public static final List<String> LISTEN_ACTIONS = Arrays.asList(VOLUME_CHANGED, META_CHANGED, PLAYSTATE_CHANGED);
    }

    /** Message ids: "-ind" goes to the watch, "-req" comes from it. */
    public static final class MessageId {
        public static final String INFO_IND = "music-info-ind";
        public static final String VOLUME_IND = "music-volume-ind";
        public static final String QUEUE_IND = "music-queue-ind";
        public static final String INFO_REQ = "music-info-req";
        public static final String COMMAND_REQ = "music-command-req";
    }

    /** Commands of COMMAND_REQ, in its "command" key. */
    public static final class Command {
        public static final String PLAY = "play";
        public static final String PAUSE = "pause";
        public static final String STOP = "stop";
        public static final String NEXT = "next";
        public static final String PREVIOUS = "previous";
        public static final String VOLUME_UP = "volume-up";
        public static final String VOLUME_DOWN = "volume-down";
        public static final String REPEAT_SHUFFLE = "repeat-shuffle";
        public static final String QUEUE_ITEM = "queue-item";
    }
}
