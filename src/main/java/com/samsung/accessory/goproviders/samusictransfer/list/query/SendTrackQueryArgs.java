package com.samsung.accessory.goproviders.samusictransfer.list.query;

import com.samsung.accessory.goproviders.samusictransfer.basics.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.transfer.message.TransferConstants;

/**
 * The tracks of the running send, in the order they were queued.
 */
public class SendTrackQueryArgs extends QueryArgs {
    public SendTrackQueryArgs() {
        this.uri = TransferConstants.SendTracks.CONTENT_URI;
        this.projection = new String[]{"_id", "audio_id", "title", "album_id", "status"};
        this.orderBy = "_id";
    }
}
