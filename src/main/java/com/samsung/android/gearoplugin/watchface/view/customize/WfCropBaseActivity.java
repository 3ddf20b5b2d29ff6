package com.samsung.android.gearoplugin.watchface.view.customize;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.samsung.android.gearnplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.sec.android.crop.app.AbstractGalleryActivity;
import com.sec.android.crop.common.Utils;
import com.sec.android.crop.data.DataManager;
import com.sec.android.crop.data.MediaItem;
import com.sec.android.crop.ui.BitmapTileProvider;
import com.sec.android.crop.ui.SynchronizedHandler;
import com.sec.android.crop.util.Future;
import com.sec.android.crop.util.GalleryUtils;
import com.sec.android.crop.util.InterruptableOutputStream;
import com.sec.android.crop.util.ThreadPool;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Base of the watch-face crop screens (photo crop, My Style colours): loads the picture of the intent's data
 * Uri into the crop view (mCropView, made by the screen after its setContentView), and on a save (message 103)
 * writes the framed part, cut to the watch's circle, to the intent's MediaStore.EXTRA_OUTPUT Uri (else the first
 * of its "outputUriList"); the other pictures of its "dataUriList" go, framed at their centre, to the outputs beside
 * them. The result (data: the first Uri, "outputUriList": every Uri written) goes to doHandlerSave.
 * Cancel (104) and home (105) end with RESULT_CANCELED.
 */
public abstract class WfCropBaseActivity extends AbstractGalleryActivity {
    private static final String TAG = "WfCropBaseActivity";

    protected static final int MSG_MENU_SAVE_SELECTED = 103;
    protected static final int MSG_MENU_CANCEL_SELECTED = 104;
    protected static final int MSG_MENU_HOME_SELECTED = 105;
    protected static final int MSG_MENU_SAVE_ENABLE = 107;
    protected static final int MSG_MENU_SAVE_DISABLE = 108;

    private static final int MSG_BITMAP = 2;
    private static final int MSG_SAVE_COMPLETE = 3;
    private static final int MSG_SHOW_SAVE_ERROR = 4;
    private static final int MSG_CANCEL_DIALOG = 5;

    protected static final int STATE_INIT = 0;
    protected static final int STATE_LOADED = 1;
    protected static final int STATE_SAVING = 2;

    private static final String KEY_ASPECT_X = "aspectX";
    private static final String KEY_ASPECT_Y = "aspectY";
    private static final int OUTPUT_SIZE = 360;
    private static final int TILE_SIZE = 512;

    protected WfCropView mCropView;
    protected final MenuHandler mMenuHandler = new MenuHandler(this);
    protected Handler mMainHandler;
    protected boolean isMyStyle = false;
    protected boolean isFromShareVia = false;
    protected String mSrcUri;
    protected int mState = STATE_INIT;
    protected View mActionBarButtons;
    protected View mDoneActionView;
    protected boolean mIsDoneActionViewEnabled = true;

    private MediaItem mMediaItem;
    private Bitmap mBitmap;
    private ProgressDialog mProgressDialog;
    private Future<Bitmap> mLoadBitmapTask;
    private Future<Intent> mSaveTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GalleryUtils.initialize(this);
        setTheme(R.style.Theme_GalleryCrop);
        if (getIntent().getData() != null) {
            mSrcUri = getIntent().getData().toString();
        }
    }

    /** The save result (message.obj: the result Intent, data: the saved picture's Uri). */
    protected abstract void doHandlerSave(Message message);

    /** A save from the crop view's frame (message.obj: the frame's RectF on the screen). */
    protected void showAnimation(Message message, WfCropBaseActivity activity) {
    }

    /** The layout's toolbar as the action bar, titled with the watch face's name. */
    protected void setActionBar(ClocksSetup clocksSetup) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (clocksSetup != null) {
            actionBar.setTitle(clocksSetup.getClockName());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        mMenuHandler.sendEmptyMessage(MSG_MENU_HOME_SELECTED);
        return true;
    }

    protected void initMainHandler() {
        mMainHandler = new SynchronizedHandler(getGLRoot()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_BITMAP:
                        dismissProgressDialog();
                        onBitmapAvailable((Bitmap) message.obj);
                        break;
                    case MSG_SAVE_COMPLETE:
                        dismissProgressDialog();
                        doHandlerSave(message);
                        break;
                    case MSG_SHOW_SAVE_ERROR:
                        dismissProgressDialog();
                        setResult(RESULT_CANCELED);
                        Utils.showToast(WfCropBaseActivity.this, getString(R.string.save_error));
                        finish();
                        break;
                    case MSG_CANCEL_DIALOG:
                        dismissProgressDialog();
                        setResult(RESULT_CANCELED);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /** The intent's aspectX / aspectY fix the frame's shape (both given and not 0). */
    protected void setCropParameters() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        int aspectX = extras.getInt(KEY_ASPECT_X, 0);
        int aspectY = extras.getInt(KEY_ASPECT_Y, 0);
        if (aspectX != 0 && aspectY != 0) {
            mCropView.setAspectRatio((float) aspectX / aspectY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mState == STATE_INIT) {
            initializeData();
        } else if (mState == STATE_SAVING) {
            saveCropImageFile();
        }
        getGLRoot().setContentPane(mCropView);
        getGLRoot().lockRenderThread();
        try {
            mCropView.resume();
        } finally {
            getGLRoot().unlockRenderThread();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelTask(mLoadBitmapTask);
        cancelTask(mSaveTask);
        getGLRoot().lockRenderThread();
        try {
            mCropView.pause();
        } finally {
            getGLRoot().unlockRenderThread();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    private void initializeData() {
        try {
            dismissProgressDialog();
            mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading_image), true, true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelMessage(mMainHandler.obtainMessage(MSG_CANCEL_DIALOG));
        } catch (WindowManager.BadTokenException e) {
            mProgressDialog = null;
        }
        mMediaItem = getMediaItem(getIntent().getData());
        if (mMediaItem == null) {
            Utils.showToast(this, getString(R.string.error_unknown));
            finish();
            return;
        }
        final MediaItem item = mMediaItem;
        mLoadBitmapTask = getThreadPool().submit(jc -> item.requestImage(MediaItem.TYPE_THUMBNAIL).run(jc), future -> {
            mLoadBitmapTask = null;
            Bitmap bitmap = future.get();
            if (future.isCancelled()) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                return;
            }
            mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_BITMAP, bitmap));
        });
    }

    private MediaItem getMediaItem(Uri uri) {
        if (uri == null) {
            WFLog.w(TAG, "no data given");
            return null;
        }
        DataManager dataManager = getDataManager();
        com.sec.android.crop.data.Path path = dataManager.findPathByUri(uri, getIntent().getType());
        return path == null ? null : (MediaItem) dataManager.getMediaObject(path);
    }

    private void onBitmapAvailable(Bitmap bitmap) {
        if (bitmap == null || Math.min(bitmap.getWidth(), bitmap.getHeight()) <= 16) {
            Utils.showToast(this, getString(bitmap == null ? R.string.fail_to_load : R.string.image_too_small));
            finish();
            return;
        }
        mState = STATE_LOADED;
        mBitmap = bitmap;
        mCropView.setDataModel(new BitmapTileProvider(bitmap, TILE_SIZE), mMediaItem.getRotation());
        mCropView.initializeHighlightRectangle(null);
    }

    /** Saves the framed part in the background; MSG_SAVE_COMPLETE or MSG_SHOW_SAVE_ERROR follows. */
    public void saveCropImageFile() {
        final RectF rect = mCropView.getCropRectangle();
        if (rect == null || mBitmap == null) {
            return;
        }
        mState = STATE_SAVING;
        mSaveTask = getThreadPool().submit(jc -> saveOutput(jc, rect), future -> {
            mSaveTask = null;
            if (future.isCancelled()) {
                return;
            }
            Intent result = future.get();
            if (result != null) {
                mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_SAVE_COMPLETE, result));
            } else {
                mMainHandler.sendEmptyMessage(MSG_SHOW_SAVE_ERROR);
            }
        });
    }

    private Intent saveOutput(ThreadPool.JobContext jc, RectF cropRect) {
        Intent result = new Intent();
        Bundle extras = getIntent().getExtras();
        Uri saveUri = extras == null ? null : (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
        ArrayList<Uri> outputs = getIntent().getParcelableArrayListExtra("outputUriList");
        if (saveUri == null && outputs != null && !outputs.isEmpty()) {
            saveUri = outputs.get(0);
        }
        if (saveUri != null) {
            Rect rect = new Rect(Math.round(cropRect.left), Math.round(cropRect.top),
                    Math.round(cropRect.right), Math.round(cropRect.bottom));
            if (jc.isCancelled() || !saveBitmapToUri(jc, getCircularCroppedBitmap(getCroppedImage(rect)), saveUri)) {
                return null;
            }
            ArrayList<Uri> saved = new ArrayList<>(Collections.singletonList(saveUri));
            ArrayList<Uri> inputs = getIntent().getParcelableArrayListExtra("dataUriList");
            for (int i = 1; inputs != null && outputs != null && i < Math.min(inputs.size(), outputs.size()); i++) {
                MediaItem item = getMediaItem(inputs.get(i));
                Bitmap bitmap = item == null ? null : item.requestImage(MediaItem.TYPE_THUMBNAIL).run(jc);
                if (jc.isCancelled()) {
                    return null;
                }
                if (bitmap != null) {
                    int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    int left = (bitmap.getWidth() - side) / 2;
                    int top = (bitmap.getHeight() - side) / 2;
                    Bitmap cropped = getCroppedImage(bitmap, new Rect(left, top, left + side, top + side), item.getFullImageRotation());
                    if (saveBitmapToUri(jc, getCircularCroppedBitmap(cropped), outputs.get(i))) {
                        saved.add(outputs.get(i));
                    }
                }
            }
            result.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
            result.putParcelableArrayListExtra("outputUriList", saved);
            result.setData(saveUri);
        }
        return jc.isCancelled() ? null : result;
    }

    /** The frame (in the shown picture's pixels) of the picture as an OUTPUT_SIZE square, turned upright. */
    private Bitmap getCroppedImage(Rect rect) {
        int rotation = mMediaItem.getFullImageRotation();
        rotateRectangle(rect, mCropView.getImageWidth(), mCropView.getImageHeight(), 360 - rotation);
        return getCroppedImage(mBitmap, rect, rotation);
    }

    /** The rect (in bitmap's pixels) of bitmap as an OUTPUT_SIZE square, turned by rotation. */
    private static Bitmap getCroppedImage(Bitmap bitmap, Rect rect, int rotation) {
        Rect outRect = new Rect(0, 0, OUTPUT_SIZE, OUTPUT_SIZE);
        Bitmap cropped = Bitmap.createBitmap(OUTPUT_SIZE, OUTPUT_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        canvas.translate(OUTPUT_SIZE / 2f, OUTPUT_SIZE / 2f);
        canvas.rotate(rotation);
        canvas.translate(-OUTPUT_SIZE / 2f, -OUTPUT_SIZE / 2f);
        canvas.drawBitmap(bitmap, rect, outRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return cropped;
    }

    /** The rectangle of a w x h picture in the picture turned clockwise by rotation (0, 90, 180, 270, 360). */
    private static void rotateRectangle(Rect rect, int w, int h, int rotation) {
        int width = rect.width();
        int height = rect.height();
        switch (rotation) {
            case 90:
                rect.top = rect.left;
                rect.left = h - rect.bottom;
                rect.right = rect.left + height;
                rect.bottom = rect.top + width;
                break;
            case 180:
                rect.top = h - rect.bottom;
                rect.left = w - rect.right;
                rect.right = rect.left + width;
                rect.bottom = rect.top + height;
                break;
            case 270:
                rect.left = rect.top;
                rect.top = w - rect.right;
                rect.right = rect.left + height;
                rect.bottom = rect.top + width;
                break;
            default:
                break;
        }
    }

    private static Bitmap getCircularCroppedBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Path path = new Path();
        path.addCircle((w - 1) / 2f, (h - 1) / 2f, Math.min(w, h) / 2f, Path.Direction.CCW);
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return output;
    }

    private boolean saveBitmapToUri(ThreadPool.JobContext jc, Bitmap bitmap, Uri uri) {
        try {
            OutputStream os = getContentResolver().openOutputStream(uri);
            final InterruptableOutputStream ios = new InterruptableOutputStream(os);
            jc.setCancelListener(() -> {
                ios.interrupt();
                Utils.closeSilently(ios);
            });
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, ios)) {
                    WFLog.e(TAG, "Bitmap write error!");
                    return false;
                }
                return !jc.isCancelled();
            } finally {
                jc.setCancelListener(null);
                Utils.closeSilently(ios);
            }
        } catch (FileNotFoundException e) {
            WFLog.w(TAG, "cannot write output " + e);
            return false;
        }
    }

    private void cancelTask(Future<?> future) {
        if (future != null && !future.isDone()) {
            future.cancel();
            future.waitDone();
            dismissProgressDialog();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /** The screens' menu and frame messages; it holds the screen weakly, so a late message after finish is dropped. */
    public static class MenuHandler extends Handler {
        private final WeakReference<WfCropBaseActivity> mActivity;

        public MenuHandler(WfCropBaseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WfCropBaseActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_MENU_SAVE_SELECTED:
                    if (activity.mState == STATE_SAVING) {
                        break;
                    }
                    activity.saveCropImageFile();
                    activity.showAnimation(msg, activity);
                    break;
                case MSG_MENU_CANCEL_SELECTED:
                case MSG_MENU_HOME_SELECTED:
                    Intent data = new Intent();
                    data.putExtra("is_pressed_cancel", msg.what == MSG_MENU_CANCEL_SELECTED);
                    activity.setResult(RESULT_CANCELED, data);
                    activity.finish();
                    break;
                case MSG_MENU_SAVE_ENABLE:
                case MSG_MENU_SAVE_DISABLE:
                    boolean enable = msg.what == MSG_MENU_SAVE_ENABLE;
                    if (activity.mDoneActionView != null) {
                        activity.mDoneActionView.setEnabled(enable);
                        activity.mDoneActionView.setAlpha(enable ? 1.0f : 0.6f);
                        activity.mIsDoneActionViewEnabled = enable;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
