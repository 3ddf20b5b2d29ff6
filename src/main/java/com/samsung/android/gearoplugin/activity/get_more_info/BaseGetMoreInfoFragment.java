/*
 * Abstract base for info fragments that inflate a layout chosen by the subclass, fill a title and
 * a description, and loop a muted tutorial video over a placeholder image. Subclasses supply the
 * layout id, the text setup and the video URI. onCreateView inflates the layout, and onViewCreated
 * finds the shared views and hands the two text views to initViews. onActivityCreated then finds
 * the video view and calls setVideoUri. setVideoView plays from mUri, hides the placeholder once
 * frames render, and restarts on completion. mIsStarted records whether playback was begun, so
 * onDestroy knows to stop it.
 */
package com.samsung.android.gearoplugin.activity.get_more_info;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.MutedVideoView;

public abstract class BaseGetMoreInfoFragment extends Fragment {
    private static final String TAG = BaseGetMoreInfoFragment.class.getSimpleName();
    /**
     * Filled by the subclass in setVideoUri; while it is null, setVideoView does nothing.
     */
    Uri mUri;
    private View mView;
    private MutedVideoView mVideoView;
    RelativeLayout mInitialImage;
    TextView mTryIt;
    /**
     * Set by startVideo and cleared by stopVideoPlay. The prepared listener reads it to avoid a
     * second start, and onDestroy reads it to decide whether playback must be stopped.
     */
    private boolean mIsStarted = false;

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()" + this.mIsStarted);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(setLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated()");

        // Kept so onActivityCreated, which runs after this callback, can look up the video view.
        this.mView = view;

        TextView title = view.findViewById(R.id.largesizetextview_get_more_info_popup_title);
        TextView multiLineTextView = this.mView.findViewById(R.id.textview_get_more_info_description);

        mInitialImage = view.findViewById(R.id.imageview_fake_image);

        mTryIt = view.findViewById(R.id.button_get_more_info_btnTryit);
        // The button starts hidden, and some subclasses make it visible later in initViews or
        // onResume. The null check lets layouts that lack the button still work.
        if (mTryIt != null) {
            mTryIt.setVisibility(View.GONE);
        }
        initViews(title, multiLineTextView);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        if (this.mIsStarted) {
            stopVideoPlay();
        }
        // A zero-delay post runs the reset after the current callback returns. It shows the
        // placeholder again, hides the video view and drops the reference.
        new Handler().postDelayed(() -> {
            if (mInitialImage != null) {
                mInitialImage.setVisibility(View.VISIBLE);
            }
            if (mVideoView != null) {
                mVideoView.setVisibility(View.GONE);
            }
            mVideoView = null;
        }, 0);
    }

    /**
     * mIsStarted is set before the null check, so it becomes true even when no video view was
     * found. Seeking to 0 makes each start begin at the first frame.
     */
    void startVideo() {
        Log.i(TAG, "startVideo()");
        this.mIsStarted = true;
        if (this.mVideoView != null) {
            this.mVideoView.setVideoURI(this.mUri);
            this.mVideoView.seekTo(0);
            this.mVideoView.start();
        }
    }

    /**
     * Rewinds and releases playback, then shows the placeholder so the stopped video is covered.
     */
    void stopVideoPlay() {
        Log.i(TAG, "stopVideoPlay()");
        this.mIsStarted = false;
        if (this.mVideoView != null) {
            this.mVideoView.pause();
            this.mVideoView.seekTo(0);
            this.mVideoView.stopPlayback();
            mInitialImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "OnActivityCreated");
        // Depends on mView, which onViewCreated set earlier. The subclass's setVideoUri then fills
        // mUri, but playback only starts once setVideoView is called.
        this.mVideoView = this.mView.findViewById(R.id.mutedvideoview_get_more_info_tutorial_video);

        setVideoUri();
    }

    /**
     * Starts the video at once, then registers listeners. On prepare, it starts again only if
     * stopVideoPlay has run since, and it waits for the first rendered frame. On completion, it
     * stops and restarts the video, which loops it.
     */
    public void setVideoView() {
        if (mUri != null) {
            startVideo();
            this.mVideoView.setOnPreparedListener(player -> {
                Log.i(TAG, "onPrepared()");
                if (!mIsStarted)
                    startVideo();

                player.setOnInfoListener((player1, what, extra) -> {
                    Log.i(TAG, "onInfo()");
                    if (what == 3) { // MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START
                        // The placeholder stays visible for 50 ms after rendering begins, then is
                        // hidden.
                        new Handler().postDelayed(() -> mInitialImage.setVisibility(View.GONE), 50);
                        return true;
                    }
                    return false;
                });
            });

            this.mVideoView.setOnCompletionListener(player -> {
                BaseGetMoreInfoFragment.this.stopVideoPlay();
                BaseGetMoreInfoFragment.this.startVideo();
                Log.i(TAG, "onCompletion");
            });
            this.mVideoView.setVisibility(View.VISIBLE);
            this.mVideoView.requestLayout();
        }
    }

    /**
     * Layout resource that onCreateView inflates.
     */
    abstract int setLayoutResource();

    /**
     * Called from onViewCreated with the views found there. Either view is null if the layout
     * lacks it.
     */
    abstract void initViews(TextView title, TextView multiLineTextView);

    /**
     * Called from onActivityCreated. An implementation that leaves mUri null makes setVideoView
     * skip playback.
     */
    abstract void setVideoUri();
}
