/*
 * Shows a watch-face seconds hand as the view background and turns the whole view by 6 degrees
 * each second with a one-second linear RotateAnimation. start launches a worker thread that calls
 * doRotate once a second, and doRotate posts the real work to the activity's UI thread; stop
 * interrupts that thread. The hand drawable, the chosen file name and two flags are static, so
 * setSecImage and every instance share them. setSecImage records a new file name and raises the
 * change flag, and the next tick decodes that file and swaps the hand in. start must get a live
 * activity before any tick, since doRotate posts through it.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockHand;

import java.util.Calendar;

public class DynamicSecImage extends ImageView {
    private static final String TAG = DynamicSecImage.class.getSimpleName();

    /**
     * Shared by all instances. Each constructor resets it to the default drawable, and doRotate
     * replaces it when the hand changes, or on every tick for the date hand.
     */
    private static Drawable hand = null;
    /**
     * True when the current hand file path contains digital_sec_04; then the seconds number is
     * drawn onto the hand on every tick.
     */
    private static boolean isDateSec = false;
    /**
     * Raised by setSecImage and cleared by doRotate once it has loaded the new file, so each
     * change is decoded only once.
     */
    private static boolean mHandchangeflag = false;
    private static String mFileName = null;
    private Context mContext = null;
    private volatile Calendar dt = null;
    private Thread myThread = null;
    private Activity mActivity = null;
    /**
     * Held while the worker thread posts each doRotate and while onAttachedToWindow sets up the
     * first animation.
     */
    private Object mLock = new Object();
    /**
     * Offsets for the seconds text drawn on the date hand. Both stay 0 in this class, so the text
     * is centred horizontally on the bitmap with its baseline at y 20.
     */
    private int mPosX = 0;
    private int mPosY = 0;

    public DynamicSecImage(Context context) {
        super(context);
        init(context);
    }

    public DynamicSecImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DynamicSecImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * typename is only logged. An empty texture name still raises the flag with an empty file
     * name, so the next tick decodes the bare folder path and uses the zzz_null resource if that
     * gives no bitmap. If no hand is selected, nothing changes and the current hand stays.
     */
    public static void setSecImage(String typename) {
        WFLog.i(TAG, "setSecImage type name - " + typename);
        ClockHand info = SettingsParser.getInstance().getSettingsClockPreviewInfo().getClockHandsInfo().getSelectedClockHand();
        if (info != null) {
            String name = info.getSecTexture().getMainTexture();
            if (!name.isEmpty()) {
                WFLog.w(TAG, "digitalSecImage - " + name);
                mFileName = name;
                mHandchangeflag = true;
                return;
            }
            WFLog.e(TAG, "digitalSecImage is NULL!");
            mFileName = "";
            mHandchangeflag = true;
            return;
        }
        WFLog.e(TAG, "SettingsParser.getSettingsClockPreviewInfo().getClockHandsInfo().getSelectedClockHandInfo is NULL!");
    }

    private void init(Context context) {
        hand = ContextCompat.getDrawable(context, R.drawable.digital_sec_01);
        this.mContext = context;
    }

    public void start(Activity activity) {
        WFLog.i(TAG, "start");
        this.mActivity = activity;
        // mActivity is assigned before the thread starts because every tick posts its work through
        // it.
        this.myThread = new Thread(new CountDownRunner(), "THR:DynamicSecImage");
        this.myThread.start();
    }

    public void stop() {
        WFLog.i(TAG, "stop");
        Thread thread = this.myThread;
        if (thread != null) {
            // The interrupt wakes the thread from sleep, and run restores the interrupt flag so
            // its loop condition ends the thread.
            thread.interrupt();
        }
    }

    class CountDownRunner implements Runnable {
        CountDownRunner() {
        }

        @Override
        public void run() {
            // The sleep after each call gives one doRotate per second. Any other exception is
            // logged and the loop goes on.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    synchronized (DynamicSecImage.this.mLock) {
                        DynamicSecImage.this.doRotate();
                    }
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Thread.sleep clears the interrupt status when it throws, so it is set again
                    // here; without this the loop would keep running.
                    Thread.currentThread().interrupt();
                } catch (Exception e2) {
                    WFLog.e(DynamicSecImage.TAG, "run() Error is " + e2.toString());
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WFLog.d(TAG, "onAttachedToWindow()");
        synchronized (this.mLock) {
            try {
                // Gives the hand its starting angle as soon as the view appears, before the worker
                // thread's first tick.
                this.dt = Calendar.getInstance();
                // 6 degrees per second. For example, 15 s animates from 90° to 96°, around the
                // view centre (RELATIVE_TO_SELF, 0.5).
                int seconds = this.dt.get(Calendar.SECOND);
                RotateAnimation r = new RotateAnimation((float) (seconds * 6), (float) ((seconds + 1) * 6), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                hand.setColorFilter(ClockUtils.rgbtoint("255", "255", "255"), PorterDuff.Mode.MULTIPLY);
                setBackground(hand);
                r.setInterpolator(new LinearInterpolator());
                r.setDuration(1000);
                r.setFillAfter(true);
                startAnimation(r);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void doRotate() {
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the UI thread. At 59 s the animation turns from 354° to 360°, and
                    // the next tick at 0 s starts again from 0°, which is the same position.
                    DynamicSecImage.this.dt = Calendar.getInstance();
                    int seconds = DynamicSecImage.this.dt.get(Calendar.SECOND);
                    RotateAnimation r = new RotateAnimation((float) (seconds * 6), (float) ((seconds + 1) * 6), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // The new hand file is decoded only once per change. If decoding fails, the
                    // zzz_null resource is shown instead.
                    if (DynamicSecImage.mHandchangeflag) {
                        String sSecRscFname = ClockUtils.getClockRscFolderFullPath(DynamicSecImage.this.mActivity) + DynamicSecImage.mFileName;
                        DynamicSecImage.isDateSec = sSecRscFname.contains("digital_sec_04");
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap mBitmap = BitmapFactory.decodeFile(sSecRscFname, options);
                        if (mBitmap != null) {
                            DynamicSecImage.hand = new BitmapDrawable(mBitmap);
                        } else {
                            WFLog.e(DynamicSecImage.TAG, "bitmap does not exist");
                            Bitmap bitmap = BitmapFactory.decodeResource(DynamicSecImage.this.mContext.getResources(), R.drawable.zzz_null);
                            DynamicSecImage.hand = new BitmapDrawable(bitmap);
                        }
                        DynamicSecImage.mHandchangeflag = false;
                    }
                    // The date hand is decoded again from file on every tick and copied into a
                    // mutable bitmap, because a Canvas can only draw into a mutable bitmap and
                    // each second's number needs a clean image.
                    if (DynamicSecImage.isDateSec) {
                        String sSecRscFname2 = ClockUtils.getClockRscFolderFullPath(DynamicSecImage.this.mActivity) + DynamicSecImage.mFileName;
                        BitmapFactory.Options options2 = new BitmapFactory.Options();
                        options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap mBitmap2 = BitmapFactory.decodeFile(sSecRscFname2, options2);
                        Bitmap image = mBitmap2 != null ? mBitmap2.copy(Bitmap.Config.ARGB_8888, true) : null;
                        if (image != null) {
                            Canvas canvas = new Canvas(image);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
                            paint.setColor(Color.WHITE);
                            paint.setTextSize(16.0f);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setTextAlign(Paint.Align.CENTER);
                            // The canvas is turned by the opposite of the view's rotation, about
                            // the text position, so the number reads upright once the view turns
                            // by seconds × 6. At 7 s the text "07" is drawn turned by −42°.
                            canvas.rotate((float) (-(seconds * 6)), (float) (DynamicSecImage.this.mPosX + (mBitmap2.getWidth() / 2)), (float) (DynamicSecImage.this.mPosY + 15));
                            canvas.drawText(String.format("%1$02d", seconds), (float) (DynamicSecImage.this.mPosX + (mBitmap2.getWidth() / 2)), (float) (DynamicSecImage.this.mPosY + 20), paint);
                            DynamicSecImage.hand = new BitmapDrawable(image);
                        }
                    }
                    // When neither branch above ran, the hand loaded on an earlier tick is kept.
                    DynamicSecImage.this.setBackground(DynamicSecImage.hand);
                    r.setInterpolator(new LinearInterpolator());
                    r.setDuration(1000);
                    // setFillAfter holds the hand at its end angle until the next tick starts a
                    // new animation from the current second.
                    r.setFillAfter(true);
                    DynamicSecImage.this.startAnimation(r);
                } catch (Exception e) {
                    WFLog.e(DynamicSecImage.TAG, "doRotate() Error is " + e.toString());
                }
            }
        });
    }
}
