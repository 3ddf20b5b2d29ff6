package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that plays its video without sound.
 */
public class MutedVideoView extends VideoView {

    public MutedVideoView(Context context) {
        super(context);
    }

    public MutedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(0f, 0f);
                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }
        });
    }
}
