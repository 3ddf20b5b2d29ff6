/*
 * Drives one cue's display on an InlineCueView. showContent resets the view to its default layout,
 * lets the subclass fill it in initView, then displays it in show_, either at once or 500 ms later
 * through a Handler. The inProgress flag blocks repeat requests while a delayed show is pending,
 * and hide and close both cancel it. The remaining helpers store flags in preferences, send
 * button-click logs and forward view setters, which mostly do nothing when the view is null.
 */
package com.samsung.android.gearoplugin.activity.inlinecue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;

public abstract class InlineCue extends BaseInlineCue {
    private final static String TAG = InlineCue.class.getSimpleName();
    /**
     * Bound to the Looper of the thread that constructs the cue, so the delayed show runs on that
     * thread.
     */
    private Handler mHandler = new Handler();
    protected InlineCueView inlineCueView;
    /**
     * True only while a delayed show is pending; the Runnable and stop() both clear it.
     */
    private boolean inProgress = false;

    @Override
    protected void onCompleted() {
        if (inlineCueView != null &&
                inlineCueView.getNewInlineCueVisibilityListener() != null) {
            Log.d(TAG, "onCompleted!!");
            if(inlineCueView.getNewInlineCueVisibilityListener() != null){
                inlineCueView.getNewInlineCueVisibilityListener().onAllCardsDisplayingCompleted();
            } else {
                Log.d(TAG, "onCompleted!! adapter listener is null");
            }
            close();
        } else {
            Log.d(TAG, "Visibility listener not found!!");
        }
    }

    public InlineCue(InlineCueView inlineCueView) {
        Log.d(TAG, "InlineCue, [" + inlineCueView + "]");
        this.inlineCueView = inlineCueView;
    }

    @Override
    protected void showContent(int delay) {
        Log.d(TAG, "showContent");
        // Drops any new request, immediate or delayed, while a delayed show is still pending, so
        // the view is not filled twice.
        if (inProgress) return;
        if (delay == 0) {
            setDefaultView();
            initView();
            show_();
        } else {
            // Any nonzero delay waits a fixed 500 ms, so the argument only chooses between now and
            // later; for example, getDelay(2) gives 500 and getDelay(4) gives 0.
            inProgress = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inProgress = false;
                    setDefaultView();
                    initView();
                    show_();
                }
            }, 500);
        }
    }

    protected abstract void show_();

    protected abstract void initView();

    /**
     * Clears the image, background and content icon and restores the content area and the Not now
     * button, so state set by another cue on the same view does not carry over. Unlike the other
     * setters, it needs a non-null view.
     */
    public void setDefaultView() {
        setImageVisibility(View.GONE);
        setBackground(null, false);
        setContentVisibility(View.VISIBLE);
        setNotNowButtonText(R.string.not_now);
        inlineCueView.setButtonVisibility(View.VISIBLE, inlineCueView.getContext().getString(R.string.not_now));
        inlineCueView.setProgressBarVisibility(View.GONE);
        setContentIcon(null);
    }

    @Override
    public abstract boolean isShown();

    @Override
    public void hide() {
        Log.d(TAG, "hide");
        // Force-closes the view whether or not it is shown, then cancels any pending delayed show.
        inlineCueView.forceClose();
        stop();
    }

    private void stop() {
        inProgress = false;
        // Passing null removes every callback and message posted to this handler, which cancels
        // the delayed Runnable.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void close() {
        Log.d(TAG, "close");
        // Closes the view only if it is currently shown; stop() runs either way.
        if (inlineCueView != null && inlineCueView.isShown()) {
            inlineCueView.close();
        } else {
            Log.e(TAG, "close, mTipView is null");
        }
        stop();
    }

    /**
     * String values go only to the host manager's per-device file, so getPref cannot read them
     * back.
     */
    protected void setPref(String deviceId, String key, String value) {
        HostManagerInterface.getInstance().setPreferenceWithFilename(deviceId, "bnr_hm_shared_preference", key, value);
    }

    protected void setPref(String deviceId, String key, boolean value) {
        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(deviceId, "bnr_hm_shared_preference", key, value);
        // The boolean is also written to the local tips_preference file, which is the only place
        // getPref reads.
        SharedPreferences sharedPreferences = inlineCueView.getContext().getSharedPreferences("tips_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    protected boolean getPref(String deviceId, String key) {
        SharedPreferences sharedPreferences = inlineCueView.getContext().getSharedPreferences("tips_preference", Context.MODE_PRIVATE);
        // deviceId is not used here, and a key that was never written reads as false.
        return sharedPreferences.getBoolean(key, false);
    }

    protected void sendOnButtonClickLog(String details) {
        if (inlineCueView != null) {
            new LoggerUtil.Builder(inlineCueView.getContext(), "PM18")
                    .setExtra(details).buildAndSend();
        } else {
            Log.d(TAG, "sendOnButtonClickLog,Tips is null");
        }
    }

    /**
     * Sends the PM18 event and also records an SA log with event id 102, the given unique id and
     * the other info.
     */
    protected void sendOnButtonClickLog(String details, long uniqueID, String otherInfo) {
        if (inlineCueView != null) {
            new LoggerUtil.Builder(inlineCueView.getContext(), "PM18")
                    .setExtra(details).buildAndSend();
            SALogUtil.insertSALog("102", uniqueID, otherInfo);

        } else {
            Log.d(TAG, "sendOnButtonClickLog,Tips is null");
        }
    }

    /**
     * Same as the click log, but with event PM19.
     */
    protected void sendCancelButtonClickLog(String details, long uniqueID, String otherInfo) {
        if (inlineCueView != null) {
            new LoggerUtil.Builder(inlineCueView.getContext(), "PM19")
                    .setExtra(details).buildAndSend();
            SALogUtil.insertSALog("102", uniqueID, otherInfo);
        } else {
            Log.d(TAG, "sendCancelButtonClickLog,Tips is null");
        }
    }

    protected void sendCancelButtonClickLog(String details) {
        if (inlineCueView != null) {
            new LoggerUtil.Builder(inlineCueView.getContext(), "PM19")
                    .setExtra(details).buildAndSend();
        } else {
            Log.d(TAG, "sendCancelButtonClickLog,Tips is null");
        }
    }

    protected void setImageVisibility(int visibility) {
        if (inlineCueView != null) {
            inlineCueView.setImageVisibility(visibility);
        }
    }

    protected void setImage(Drawable image) {
        if (inlineCueView != null) {
            inlineCueView.setImage(image);
        }
    }

    protected void setContentIcon(Drawable image) {
        if (inlineCueView != null) {
            inlineCueView.setContentIconDrawable(image);
        }
    }

    protected void setInLineCardView(String title, String content, String buttonText, int iconResId) {
        // Resolves the icon from the view's context, so this overload needs a non-null view.
        Drawable iconDrawable = inlineCueView.getContext().getDrawable(iconResId);
        setInLineCardView(title, content, buttonText, iconDrawable);
    }

    protected void setInLineCardView(String title, String content, String buttonText, Drawable iconDrawable) {
        if (inlineCueView != null) {
            inlineCueView.setContent(content);
            inlineCueView.setButtonText(buttonText);
            inlineCueView.setButtonVisibility(View.VISIBLE);
            inlineCueView.setContentIconDrawable(iconDrawable);
        }
    }

    protected void setBackground(String filePath, boolean isVideo) {
        if (inlineCueView != null) {
            inlineCueView.setBackground(filePath, isVideo);
        }
    }

    protected void setContentVisibility(int visibility) {
        if (inlineCueView != null) {
            inlineCueView.setContentVisibility(visibility);
        }
    }

    protected void setNotNowButtonText(int resId) {
        if (inlineCueView != null) {
            inlineCueView.setNotNowButtonText(resId);
        }
    }

    /**
     * Works like the Drawable overload but leaves the current content icon as it is.
     */
    protected void setInLineCardView(String title, String content, String buttonText) {
        if (inlineCueView != null) {
            inlineCueView.setContent(content);
            inlineCueView.setButtonText(buttonText);
            inlineCueView.setButtonVisibility(View.VISIBLE);
        }
    }
}
