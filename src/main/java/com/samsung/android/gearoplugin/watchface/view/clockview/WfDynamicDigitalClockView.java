/*
 * Hosts one clock-preview child view at a time inside a full-size FrameLayout and can save a PNG
 * snapshot of it. setSettingsClockPreviewInfo detaches every cached child, then picks one subtype
 * from the preview info and attaches it, creating it on first use and reusing it afterwards.
 * invalidateView redraws all cached children. captureDynamicDigitalClockToFile invalidates them,
 * waits briefly on the main thread, then reads the drawing cache, scales it and writes it to a
 * path. The capture callback lives in a static field, so every instance shares it, and it must be
 * set through setCapturedAction beforehand.
 */
package com.samsung.android.gearoplugin.watchface.view.clockview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WfDynamicDigitalClockView extends FrameLayout {

    private static final String TAG = WfDynamicDigitalClockView.class.getSimpleName();
    private Context mContext;
    private String mDeviceId;
    /**
     * Cached children, one per subtype: each stays null until its subtype is first selected, and
     * detaching a child never clears its field.
     */
    private WfU3ClockView mU3ClockView;
    private WfU1ClockView mU1ClcokView;
    private WfU7ClockView mU7ClockView;
    private WfB2ClockView mB2ClockView;
    private WfB3ClockView mB3ClockView;
    private WfF1ClockView mF1ClockView;
    private WfF2ClockView mF2ClockView;
    private WfStaticClockView mStaticClockView;
    /**
     * Static, so the last value set by any instance is the one every capture posts.
     */
    private static Runnable mScreenCapturedAction;
    private WfStaticClockView2 mStaticClockView2;

    public WfDynamicDigitalClockView(Context context) {
        super(context);
        WFLog.i(TAG, "DynamicDigitalClockView constructor starts");
        mContext = context;
        // MATCH_PARENT in both directions makes the view, and so the captured drawing cache, as
        // large as the parent allows.
        LayoutParams vlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(vlp);
    }

    /**
     * Read only when the F1 child is first created, so it must be set before the first F1 preview;
     * later changes do not reach an existing F1 view.
     */
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }


    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo prevInfo) {
        WFLog.i(TAG, "setSettingsClockPreviewInfo");
        // Detaching first is needed because addView throws IllegalStateException for a child that
        // still has a parent, which would happen when the same subtype is chosen twice in a row.
        removeAllClockViews();
        // A photo-group background wins over any clock type. Otherwise the branches are tried in
        // order and the first match decides: a U3 clock type with preview type static gets the U3
        // view, not the static one. prevInfo and its BG info must be non-null.
        if (prevInfo.getBGInfo().isPhotoGroup()) {
            addU1ClockView(prevInfo);
        } else {
                if (WatchfaceUtils.isU3Clock(prevInfo.getSelectedClockType())) {
                    addU3ClockView(prevInfo);
                } else if (WatchfaceUtils.isU7Clock(prevInfo.getSelectedClockType())) {
                    addU7ClockView(prevInfo);
                } else if (WatchfaceUtils.isB2Clock(prevInfo.getSelectedClockType())) {
                    addB2ClockView(prevInfo);
                } else if (WatchfaceUtils.isB3Clock(prevInfo.getSelectedClockType())) {
                    addB3ClockView(prevInfo);
                } else if (WatchfaceUtils.isF1Clock(prevInfo.getSelectedClockType())) {
                    addF1ClockView(prevInfo);
                } else if (WatchfaceUtils.isActivityRacerClock(prevInfo
                        .getSelectedClockType())) {
                    addF2ClockView(prevInfo);
                } else if ("static".equalsIgnoreCase(prevInfo.getClockPreviewType())) {
                    addStaticClockView(prevInfo);
                } else if ("static2".equalsIgnoreCase(prevInfo.getClockPreviewType())) {
                    addStaticClockView2(prevInfo);
                }
        }
    }

    private void addStaticClockView2(SettingsClockPreviewInfo prevInfo) {
        if (mStaticClockView2 == null) {
            mStaticClockView2 = new WfStaticClockView2(mContext);
        }
        mStaticClockView2.setSettingsClockPreviewInfo(prevInfo);
        this.addView(mStaticClockView2);

    }

    private void addStaticClockView(SettingsClockPreviewInfo prevInfo) {
        if (mStaticClockView == null) {
            mStaticClockView = new WfStaticClockView(mContext);
        }
        // Unlike the other children, the static view also receives the selected clock type as a
        // separate argument.
        mStaticClockView.setSettingsClockPreviewInfo(prevInfo,
                prevInfo.getSelectedClockType());
        this.addView(mStaticClockView);
    }


    private void addF2ClockView(SettingsClockPreviewInfo prevInfo) {
        if (mF2ClockView == null) {
            mF2ClockView = new WfF2ClockView(mContext);
        }
        mF2ClockView.setSettingsClockPreviewInfo(prevInfo);
        this.addView(mF2ClockView);
    }

    private void addF1ClockView(SettingsClockPreviewInfo prevInfo) {
        if (mF1ClockView == null) {
            mF1ClockView = new WfF1ClockView(mContext);
            // The device id is passed only here, at creation; a reused F1 view keeps the id it was
            // built with.
            mF1ClockView.setDeviceId(mDeviceId);
        }
        mF1ClockView.setSettingsClockPreviewInfo(prevInfo);
        this.addView(mF1ClockView);
    }

    private void addB3ClockView(SettingsClockPreviewInfo prevInfo) {
        if (mB3ClockView == null) {
            mB3ClockView = new WfB3ClockView(mContext);
        }
        mB3ClockView.setSettingsClockPreviewInfo(prevInfo);
        this.addView(mB3ClockView);
    }

    private void addB2ClockView(SettingsClockPreviewInfo prevInfo) {
        if (mB2ClockView == null) {
            mB2ClockView = new WfB2ClockView(mContext);
        }
        mB2ClockView.setSettingsClockPreviewInfo(prevInfo);
        this.addView(mB2ClockView);
    }

    private void addU7ClockView(SettingsClockPreviewInfo prevInfo) {
        if (mU7ClockView == null) {
            mU7ClockView = new WfU7ClockView(mContext);
        }
        mU7ClockView.setSettingsClockPreviewInfo(prevInfo);
        this.addView(mU7ClockView);
    }

    private void addU3ClockView(SettingsClockPreviewInfo prevInfo) {
        if (mU3ClockView == null) {
            // The preview type is fixed at construction; a reused U3 view keeps the type from its
            // first preview, and later info arrives only through setSettingsClockPreviewInfo.
            mU3ClockView = new WfU3ClockView(mContext, prevInfo.getClockPreviewType());
        }
        mU3ClockView.setSettingsClockPreviewInfo(prevInfo);
        this.addView(mU3ClockView);
    }

    private void addU1ClockView(SettingsClockPreviewInfo info) {
        if (mU1ClcokView == null) {
            // As with U3, the preview type given here is the one from the first photo-group
            // preview.
            mU1ClcokView = new WfU1ClockView(mContext, info.getClockPreviewType());
        }
        mU1ClcokView.setSettingsClockPreviewInfo(info);
        this.addView(mU1ClcokView);
    }

    /**
     * Only detaches the children; the fields keep them, so the next add reuses the same instance
     * and invalidateView still reaches detached ones.
     */
    private void removeAllClockViews() {
        if (mU3ClockView != null) {
            removeView(mU3ClockView);
        }
        if (mU1ClcokView != null) {
            removeView(mU1ClcokView);
        }
        if (mU7ClockView != null) {
            removeView(mU7ClockView);
        }
        if (mB2ClockView != null) {
            removeView(mB2ClockView);
        }
        if (mB3ClockView != null) {
            removeView(mB3ClockView);
        }
        if (mF1ClockView != null) {
            removeView(mF1ClockView);
        }
        if (mF2ClockView != null) {
            removeView(mF2ClockView);
        }
        if (mStaticClockView != null) {
            removeView(mStaticClockView);
        }
        if (mStaticClockView2 != null) {
            removeView(mStaticClockView2);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This callback also reports an ancestor's change. Going GONE empties the container until
        // the next setSettingsClockPreviewInfo adds a child back; INVISIBLE keeps it.
        if (visibility == View.GONE) {
            removeAllClockViews();
        }
    }


    /**
     * Invalidates every child ever created, attached or not, so the shown one is asked to redraw
     * before a capture.
     */
    public void invalidateView() {
        WFLog.d(TAG, "invalidateView()");
        if (mU3ClockView != null) {
            WFLog.i(TAG,"mU3ClockView != null");
            mU3ClockView.invalidate();
        }
        if (mU1ClcokView != null) {
            WFLog.i(TAG,"mU1ClcokView != null");
            mU1ClcokView.invalidate();
        }
        if (mU7ClockView != null) {
            WFLog.i(TAG,"mU7ClockView != null");
            mU7ClockView.invalidate();
        }
        if (mB2ClockView != null) {
            WFLog.i(TAG,"mB2ClockView != null");
            mB2ClockView.invalidate();
        }
        if (mB3ClockView != null) {
            WFLog.i(TAG,"mB3ClockView != null");
            mB3ClockView.invalidate();
        }
        if (mF1ClockView != null) {
            WFLog.i(TAG,"mF1ClockView != null");
            mF1ClockView.invalidate();
        }
        if (mF2ClockView != null) {
            WFLog.i(TAG,"mF2ClockView != null");
            mF2ClockView.invalidate();
        }
        if (mStaticClockView != null) {
            WFLog.i(TAG,"mStaticClockView != null");
            mStaticClockView.invalidate();
        }
        if (mStaticClockView2 != null) {
            WFLog.i(TAG,"mStaticClockView2 != null");
            mStaticClockView2.invalidate();
        }

    }

    public void captureDynamicDigitalClockToFile(final String wfName) {
        WFLog.i(TAG, "captureDynamicDigitalClockToFile()" + wfName);
        invalidateView();
        // Runs on the main looper after 50 ms, giving the redraw requested by invalidateView a
        // chance to happen before the drawing cache is read.
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                setDrawingCacheEnabled(true);
                // getDrawingCache can return null, for example when the view has zero width or
                // height; then nothing is written and no callback is posted.
                Bitmap screenShot = getDrawingCache();
                Bitmap scaledBitmap = null;
                if (screenShot != null) {
                    // Always scaled to 360 by 360 with filtering, whatever the view size: a 450 by
                    // 450 view is shrunk, and a non-square one is stretched.
                    scaledBitmap = Bitmap.createScaledBitmap(screenShot, 360, 360, true);

                    // Other paths get the file created with owner-only permissions first; no callback is sent for them
                    if (!wfName.contains("com.samsung.android.gearnplugin")) {
                        // wfName is used directly as the file path. createNewFile returns false
                        // when the file already exists, and the write below then overwrites it.
                        File candidate = new File(wfName);
                        WFLog.w(TAG, "candidate :: " + candidate);
                        try {
                            if (candidate.createNewFile()) {
                                WFLog.w(TAG, "candidate file created successfully");
                            }
                        } catch (IOException e) {
                            WFLog.e(TAG, "fail to create new file: " + candidate.getAbsolutePath() + "\n" + WatchfaceUtils.getStackTrace(e));
                        }

                        boolean readable = candidate.setReadable(true, true);
                        boolean writable = candidate.setWritable(true, true);
                        // Failures here are only logged; the write is still attempted.
                        if (!readable || !writable) {
                            WFLog.e(TAG, "permission denied - setReadable : " + readable + " / setWritable : " + writable);
                        }

                        FileOutputStream out = null;
                        try {
                            WFLog.d(TAG, "saving bitmap to file " + candidate);
                            out = new FileOutputStream(candidate);
                            // The quality argument has no effect for PNG, which is lossless.
                            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            WFLog.d(TAG, "saving image return true");
                            // Recycled in finally so the scaled copy is freed even when opening or
                            // writing the file fails; it must not be used after this.
                            if (scaledBitmap != null) {
                                scaledBitmap.recycle();
                            }
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException io) {
                                io.printStackTrace();
                            }
                        }
                    } else {
                        WFLog.d(TAG, "captureDynamicDigitalClockToFile() Else case:");
                        FileOutputStream out = null;
                        try {
                            // Here the path is opened directly, creating or truncating the file,
                            // with no permission change.
                            out = new FileOutputStream(wfName);
                            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            WFLog.d(TAG, "saving image return true");
                            if (scaledBitmap != null) {
                                scaledBitmap.recycle();
                            }

                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // Inside finally, so the callback is posted even when the write
                            // failed; with no callback set, only a log line is written.
                            if (mScreenCapturedAction != null) {
                                WFLog.d(TAG, "Sending the Screen capture Callback");
                                // The no-argument Handler binds to the current thread's looper,
                                // which is the main looper because this code runs inside the
                                // posted runnable.
                                Handler h = new Handler();
                                h.post(mScreenCapturedAction);
                            } else {
                                WFLog.d(TAG, "handler is null");
                            }
                        }
                    }
                }
            }
        }, 50);
    }

    /**
     * Replaces any callback set earlier by this or another instance; only captures whose path
     * contains the plugin package string post it.
     */
    public void setCapturedAction(Runnable capturedAction) {
        WFLog.d(TAG, "setCapturedAction");
        mScreenCapturedAction = capturedAction;
    }


}
