package com.samsung.accessory.goproviders.samusictransfer.transfer.message;

/** A row of the transfer provider's send_tracks table. */
public class TrackInfo {
    public final long id;
    public final long audioID;
    public final String title;
    public final String data;
    public final long size;

    public TrackInfo(long id, long audioID, String title, String data, long size) {
        this.id = id;
        this.audioID = audioID;
        this.title = title;
        this.data = data;
        this.size = size;
    }
}
