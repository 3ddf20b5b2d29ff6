package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The preview of a dynamic digital watch face: shows the one clock view that the preview info
 * names (U1 for a photo face, else U7, B2, B3, F1, the activity racer F2 or the static2 view) and
 * captures itself to a 360x360 PNG for the customize screens.
 */
public class DynamicDigitalClockView extends FrameLayout {
    private static final String TAG = DynamicDigitalClockView.class.getSimpleName();
    private static final int CAPTURE_SIZE = 360;
    private static Runnable sScreenCapturedAction;
    private final Context mContext;
    private View mClockView;

    public DynamicDigitalClockView(Context context) {
        super(context);
        mContext = context;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo prevInfo) {
        WFLog.i(TAG, "setSettingsClockPreviewInfo");
        removeAllViews();
        mClockView = null;
        String clockType = prevInfo.getSelectedClockType();
        if (prevInfo.getBGInfo().isPhotoGroup()) {
            U1ClockView view = new U1ClockView(mContext, prevInfo.getClockPreviewType());
            view.setSettingsClockPreviewInfo(prevInfo);
            mClockView = view;
        } else if (ClockUtils.isU7Clock(clockType)) {
            U7ClockView view = new U7ClockView(mContext);
            view.setSettingsClockPreviewInfo(prevInfo);
            mClockView = view;
        } else if (ClockUtils.isB2Clock(clockType)) {
            B2ClockView view = new B2ClockView(mContext);
            view.setSettingsClockPreviewInfo(prevInfo);
            mClockView = view;
        } else if (ClockUtils.isB3Clock(clockType)) {
            B3ClockView view = new B3ClockView(mContext);
            view.setSettingsClockPreviewInfo(prevInfo);
            mClockView = view;
        } else if (ClockUtils.isF1Clock(clockType)) {
            F1ClockView view = new F1ClockView(mContext);
            view.setSettingsClockPreviewInfo(prevInfo);
            mClockView = view;
        } else if (ClockUtils.isActivityRacerClock(clockType)) {
            F2ClockView view = new F2ClockView(mContext);
            view.setSettingsClockPreviewInfo(prevInfo);
            mClockView = view;
        } else if ("static2".equalsIgnoreCase(prevInfo.getClockPreviewType())) {
            StaticClockView2 view = new StaticClockView2(mContext);
            view.setSettingsClockPreviewInfo(prevInfo);
            mClockView = view;
        }
        if (mClockView != null) {
            addView(mClockView);
        }
    }

    public void setCapturedAction(Runnable capturedAction) {
        sScreenCapturedAction = capturedAction;
    }

    /** Writes the shown clock to wfName a moment later (after the redraw), then posts the captured action. */
    public void captureDynamicDigitalClockToFile(final String wfName) {
        WFLog.i(TAG, "captureDynamicDigitalClockToFile() " + wfName);
        if (mClockView != null) {
            mClockView.invalidate();
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getWidth() <= 0 || getHeight() <= 0) {
                    WFLog.e(TAG, "captureDynamicDigitalClockToFile() - no size");
                    return;
                }
                Bitmap shot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                draw(new android.graphics.Canvas(shot));
                Bitmap scaled = Bitmap.createScaledBitmap(shot, CAPTURE_SIZE, CAPTURE_SIZE, true);
                try (FileOutputStream out = new FileOutputStream(wfName)) {
                    scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    WFLog.e(TAG, "captureDynamicDigitalClockToFile() - " + e);
                }
                if (sScreenCapturedAction != null) {
                    handler.post(sScreenCapturedAction);
                }
            }
        }, 50);
    }
}
