package com.samsung.accessory.goproviders.sasticker.bitmoji.filemanage;

import android.net.Uri;

import com.samsung.accessory.goproviders.sasticker.bitmoji.model.BitmojiSticker;

import java.util.ArrayList;

/**
 * Steps of a Bitmoji sticker sync: pack read from the Bitmoji app, files made, file URIs ready.
 */
public interface BitmojiStickerCallBack {
    void onLoadedFromServer(BitmojiSticker stickerList);

    void onCreatedFile(int mode);

    void onTransformedFileUri(ArrayList<Uri> uriList);

    void onProgressUpdate(int progress);
}
