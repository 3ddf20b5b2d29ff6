/*
 * Loads an image, lets the user drag a crop rectangle over it in a GL view, saves a circle-clipped
 * PNG of the crop to the caller's output URI, then reads that file back to pull watch face colors
 * into a horizontal list. Decoding and saving run as thread-pool jobs whose listeners post
 * results, with 15-second timeouts armed alongside, to mMainHandler, which updates the UI. mState
 * drives the lifecycle: onResume starts a load while it is INIT and restarts a save while it is
 * SAVING. Tapping a list entry opens ColorCentricSelectActivity, and its result either ends this
 * screen or leaves it open. MenuHandler receives save, cancel and enable requests posted by the
 * crop view.
 */
package com.sec.android.crop.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearnplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selections;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.sec.android.crop.common.BitmapUtils;
import com.sec.android.crop.common.Utils;
import com.sec.android.crop.data.DataManager;
import com.sec.android.crop.data.LocalImage;
import com.sec.android.crop.data.MediaItem;
import com.sec.android.crop.decoder.RegionDecoder;
import com.sec.android.crop.ui.BitmapScreenNail;
import com.sec.android.crop.ui.BitmapTileProvider;
import com.sec.android.crop.ui.ColorCentricCropView;
import com.sec.android.crop.ui.ColorCentricListAdapter;
import com.sec.android.crop.ui.ColorCentricSelectActivity;
import com.sec.android.crop.ui.GLRoot;
import com.sec.android.crop.ui.SynchronizedHandler;
import com.sec.android.crop.ui.TileImageViewAdapter;
import com.sec.android.crop.util.Future;
import com.sec.android.crop.util.FutureListener;
import com.sec.android.crop.util.GalleryUtils;
import com.sec.android.crop.util.InterruptableOutputStream;
import com.sec.android.crop.util.MediaSetUtils;
import com.sec.android.crop.util.ThreadPool;
import com.sec.android.crop.util.ThreadPool.Job;
import com.sec.android.crop.util.ThreadPool.JobContext;
import com.sec.iux.lib.color_system.watchface_logic.WatchfaceColor;
import com.sec.iux.lib.common.utils.image.BitmapHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * getGLRoot, getThreadPool and getDataManager come from AbstractGalleryActivity. They supply the
 * render root, the worker pool and the URI-to-item lookup that the load and save paths below
 * depend on.
 */
public class ColorCentricCropImage extends AbstractGalleryActivity {

    private static final String TAG = "ColorCentricCropImage";

    /**
     * This id is public so code outside the class can post it to MenuHandler, which then reads
     * msg.obj as the on-screen RectF that the effect view is sized to.
     */
    public static final int MSG_MENU_SAVE_SELECTED = 103;
    private static final int MSG_MENU_CANCEL_SELECTED = 104;
    private static final int MSG_MENU_HOME_SELECTED = 105;
    private static final int MSG_MENU_SAVE_ENABLE = 107;
    private static final int MSG_MENU_SAVE_DISABLE = 108;

    // These are the parameters set by the caller
    private static final String KEY_RETURN_DATA = "return-data";
    /**
     * When the caller puts a Bitmap under this key, it becomes mBitmapInIntent and is cropped
     * instead of the media item; the same key carries the returned bitmap in the result.
     */
    private static final String KEY_DATA = "data";
    /**
     * The RectF stored under this key is handed to the crop view as the starting highlight
     * rectangle.
     */
    private static final String KEY_SPOTLIGHT_RECT = "spotlightRect";
    /**
     * These three keys are written to the result only when the item is a LocalImage.
     */
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_TAKENTIME = "takenTime";

    /**
     * getCroppedImage reads these two flags: "scale" false keeps a factor of 1, and
     * "scaleUpIfNeeded" true allows factors above 1.
     */
    private static final String KEY_SCALE_UP_IF_NEEDED = "scaleUpIfNeeded";
    private static final String KEY_SCALE = "scale";

    /**
     * The output size is read only on the region-decoder path and defaults to 360. The aspect pair
     * is applied only when both values are non-zero.
     */
    private static final String KEY_OUTPUT_X = "outputX";
    private static final String KEY_OUTPUT_Y = "outputY";
    private static final String KEY_ASPECT_X = "aspectX";
    private static final String KEY_ASPECT_Y = "aspectY";

    /**
     * mState goes INIT -> LOADED once an image is shown, LOADED -> SAVING on save, and back to
     * INIT after the colors are shown, or to LOADED when the saved crop cannot be read back.
     */
    private static final int STATE_INIT = 0;
    private static final int STATE_LOADED = 1;
    private static final int STATE_SAVING = 2;

    // Key for the saved instance state
    private static final String KEY_STATE = "state";

    // If the crop image number exceeds this limit, loading bitmap might take
    // long time and result in OOM.
    private static final int MAX_PIXEL_COUNT = 5000000; // 5M pixels

    /**
     * This decoder is owned here. It is recycled when another replaces it and in onDestroy, and
     * decodes on it are synchronized because the save job uses it off the main thread.
     */
    private RegionDecoder mRegionDecoder;
    private ColorCentricCropView mCropView;
    /**
     * Holds the loaded preview on either path. When the region decoder is not in use, it is the
     * source the crop is drawn from.
     */
    private Bitmap mBitmap;
    private MediaItem mMediaItem;
    private ProgressDialog mProgressDialog;

    /**
     * Holds the low-resolution whole image shown beneath the decoded tiles; it is recycled before
     * it is replaced and on destroy.
     */
    private BitmapScreenNail mBitmapScreenNail;
    private Bitmap mBitmapInIntent;
    private RectF mSpotlightRect;

    private static final int DEFAULT_COMPRESS_QUALITY = 100;
    /**
     * Byte threshold for the returned data bitmap. A 360x360 ARGB_8888 crop is 518,400 bytes,
     * which exceeds it, so the crop is reduced to about 25,600 pixels (160x160 for a square).
     */
    private static final int MAX_CONTACTPHOTO_SIZE = 102400;
    // Pixel count the returned data bitmap is resized down to
    private static final int TARGET_PIXELS = 25600;

    // These defines the message id posted to main thread.
    private static final int MSG_LARGE_BITMAP = 1;
    private static final int MSG_BITMAP = 2;
    private static final int MSG_SAVE_COMPLETE = 3;
    private static final int MSG_SHOW_SAVE_ERROR = 4;
    private static final int MSG_CANCEL_DIALOG = 5;
    /**
     * Each timeout is armed when its load starts and is removed once the matching result message
     * has been handled.
     */
    private static final int MSG_TIMEOUT_BITMAP = 101;
    private static final int MSG_TIMEOUT_LARGE_BITMAP = 102;
    private static final int TIMEOUT_MAX = 15 * 1000;

    /**
     * This handler is static and replaced in every onCreate. Worker-thread listeners reach the
     * main thread only through it, so it must exist before onResume calls initializeData.
     */
    private static Handler mMainHandler;

    // Default bitmap tile size
    private static final int TILE_SIZE = 512;

    private int mState = STATE_INIT;
    /**
     * Each future is set back to null by its own completion listener, so a non-null value means
     * the job was submitted and has not yet reported.
     */
    private Future<Bitmap> mLoadBitmapTask;
    private Future<RegionDecoder> mLoadTask;
    private Future<Intent> mSaveTask;

    private String mSrcUri;
    /**
     * Picks the crop source in getCroppedImage and decides whether the caller's outputX/outputY
     * are honored.
     */
    private boolean mUseRegionDecoder = false;
    private View mActionBarButtons;
    private View mDoneActionView;
    /**
     * Makes the rounded color panel pop in only the first time colors arrive.
     */
    private boolean mIsFirst = true;
    private boolean mIsDoneActionViewEnabled = true;
    private final MenuHandler mMenuHandler = new MenuHandler(this);
    private ClocksSetup clockExtraInfo;
    /**
     * Holds the last computed color set, which is forwarded to the selection screen.
     */
    private int[] selectColors;
    public RecyclerView mRecyclerView = null;
    public ColorCentricListAdapter mColorCentricListAdapter = null;

    public FrameLayout VIView;
    public Animation anim;

    /**
     * Deserialized from the launching intent and shared with both the list adapter and the
     * selection screen.
     */
    Selections mSelections;

    private View mProgressContainer;
    private FrameLayout glRootViewLayout;
    private FrameLayout mRoundedCornerLayout;

    /**
     * Registered in onCreate and unregistered in onDestroy. Its filter matches only file-scheme
     * eject events.
     */
    private final BroadcastReceiver mMediaEjectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_MEDIA_EJECT)
                    && MediaSetUtils.isSDCardPath(mMediaItem.getFilePath())) {
                // SD card has gone. Finish CropImage screen.
                finish();
            }
        }
    };

    /**
     * Launches the selection screen with request code 0; onActivityResult acts only on that code.
     */
    private ColorCentricListAdapter.ItemClickListener mOnListItemClickListener = new ColorCentricListAdapter.ItemClickListener() {

        @Override
        public void onClick(View view, int index) {
            Log.d(TAG, "onClicked : " + index);
            Intent intent = new Intent(getApplicationContext(), ColorCentricSelectActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("selectColors", selectColors);
            intent.putExtra("pattern", index);
            intent.putExtra("selections", mSelections);
            startActivityForResult(intent, 0);
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        GalleryUtils.initialize(this);
        setTheme(R.style.Theme_GalleryCrop);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        IntentFilter filter = getMediaEjectFilter();
        registerReceiver(mMediaEjectReceiver, filter);

        if (getIntent().getData() != null) {
            mSrcUri = getIntent().getData().toString();
        }

        setContentView(R.layout.colorcentriccropimage);

        // The crop view gets mMenuHandler so it can post save and enable messages, and it becomes
        // the GL root's content pane.
        mCropView = new ColorCentricCropView(this);
        mCropView.setHandler(mMenuHandler);
        getGLRoot().setContentPane(mCropView);
        mProgressContainer = findViewById(R.id.progressContainer);

        glRootViewLayout = (FrameLayout) findViewById(R.id.gl_root_view_round);
        // Clips the GL content to the outline of this layout.
        glRootViewLayout.setClipToOutline(true);
        mRoundedCornerLayout = (FrameLayout) findViewById(R.id.cv_color_centric);
        VIView = (FrameLayout) findViewById(R.id.vi_view);
        // The listener keeps VIView visible only while the animation runs; MenuHandler starts it
        // when a save is requested.
        anim = AnimationUtils.loadAnimation(ColorCentricCropImage.this, R.anim.color_centric_vi_anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                VIView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                VIView.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        setActionBar();

        mSelections = (Selections) getIntent().getSerializableExtra("selections");
        initRecyclerView();

        // Built on the GL root. Load, save and timeout results all come back through this handler.
        mMainHandler = new SynchronizedHandler(getGLRoot()) {

            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    // The result arrives 300 ms after its timeout was armed. Removing the timeout
                    // here stops it from firing even when the decoder callback has already
                    // finished the activity.
                    case MSG_LARGE_BITMAP: {
                        dismissDialog(mProgressDialog);
                        onBitmapRegionDecoderAvailable((RegionDecoder) message.obj);
                        this.removeMessages(MSG_TIMEOUT_LARGE_BITMAP);
                        break;
                    }
                    case MSG_BITMAP: {
                        dismissDialog(mProgressDialog);
                        onBitmapAvailable((Bitmap) message.obj);
                        this.removeMessages(MSG_TIMEOUT_BITMAP);
                        break;
                    }
                    // The save job returns an intent whose data is the written URI. Reading that
                    // file back produces the colors, and a null URI only returns the state to
                    // LOADED.
                    case MSG_SAVE_COMPLETE: {
                        Log.i("SLinkCrop", "CropImage : MSG_SAVE_COMPLETE");
                        dismissDialog(mProgressDialog);
                        Intent intent = (Intent) message.obj;
                        Uri uri = intent.getData();
                        showColor(uri);
                        break;
                    }

                    case MSG_SHOW_SAVE_ERROR: {
                        dismissDialog(mProgressDialog);
                        setResult(RESULT_CANCELED);
                        Utils.showToast(ColorCentricCropImage.this,
                                getResources().getString(R.string.save_error));
                        finish();
                        break;
                    }

                    // initializeData sets this as the progress dialog's cancel message, so
                    // cancelling the dialog ends the activity.
                    case MSG_CANCEL_DIALOG: {
                        dismissDialog(mProgressDialog);
                        setResult(RESULT_CANCELED);
                        finish();
                        break;
                    }

                    // Timeouts cancel the pending job and show a toast but do not finish. The
                    // message was sent empty, so i is null and the result carries no data.
                    case MSG_TIMEOUT_BITMAP: {
                        Log.e(TAG, "MSG_TIMEOUT_BITMAP");
                        cancelTaskAndDismissProgressDialog(mLoadBitmapTask);
                        Utils.showToast(getAndroidContext(), getString(R.string.fail_to_load));
                        Intent i = (Intent) message.obj;
                        setResult(RESULT_CANCELED, i);
                        break;
                    }
                    case MSG_TIMEOUT_LARGE_BITMAP: {
                        Log.e(TAG, "MSG_TIMEOUT_LARGE_BITMAP");
                        cancelTaskAndDismissProgressDialog(mLoadTask);
                        Utils.showToast(getAndroidContext(), getString(R.string.fail_to_load));
                        Intent i = (Intent) message.obj;
                        setResult(RESULT_CANCELED, i);
                        break;
                    }
                }
            }
        };

        setCropParameters();
    }

    /**
     * Only request 0 from the list click matters. Result code 1 keeps this screen open for another
     * pick; any other code is passed to the caller and the activity finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 0) && (resultCode != 1)) {
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * Called after a save. It decodes the saved crop, shrinks it, computes watch face colors with
     * WatchfaceColor, and pushes them into the list adapter.
     */
    public void showColor(Uri uri) {
        // Load the saved crop and extract the watch face colors from it
        Bitmap bitmap = null;
        try {
            if (uri != null) {
                bitmap = MediaStore.Images.Media.getBitmap(getAndroidContext().getContentResolver(),
                        uri);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // A missing or unreadable file returns the state to LOADED, so the next save request is
        // accepted again.
        if (bitmap == null) {
            Log.d(TAG, " bitmap var = null");
            mState = STATE_LOADED;
            return;
        }
        int mOptimizedSize = 100;
        // The helper's value for a target size of 100 is inverted and capped at 1, so the image is
        // never enlarged. For example, if it returned 4, a 400x400 crop would become 100x100.
        float mScale = BitmapHelper.fineScaleOptionValueBySquareRootSize(bitmap.getWidth(),
                bitmap.getHeight(), mOptimizedSize);
        mScale = 1F / mScale;
        if (mScale > 1F) {
            mScale = 1F;
        }

        Bitmap resizeBitmap = null;
        resizeBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * mScale),
                (int) (bitmap.getHeight() * mScale), false);
        // createScaledBitmap can return the source itself when the size does not change; this
        // check avoids recycling the bitmap that is still in use.
        if (resizeBitmap != bitmap) {
            bitmap.recycle();
        }

        Bitmap img = resizeBitmap;

        int[] colors = WatchfaceColor.calculateGeneralWatchfaceColor(WatchfaceColor
                .getWatchfaceDominantColors(img));

        Log.d(TAG, "colors.length : " + colors.length);
        for (int i = 0; i < colors.length; i++) {
            Log.d(TAG, "colors[" + i + "] : " + colors[i]);
        }

        // The colors are plain ints, so the bitmap can be released right after they are computed.
        img.recycle();

        if (mIsFirst) {
            mIsFirst = false;
            mRoundedCornerLayout.setVisibility(View.VISIBLE);
            Animation popupAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popup_in);
            mRoundedCornerLayout.startAnimation(popupAnimation);
        }

        selectColors = colors;
        // Going back to INIT means the next onResume, for example after returning from the
        // selection screen with result 1, runs initializeData and reloads the image.
        mState = STATE_INIT;

        mColorCentricListAdapter.updateColors(colors);
        mColorCentricListAdapter.notifyDataSetChanged();
    }

    /**
     * Every item, including home-up, simply finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        finish();
        return true;
    }

    private void setActionBar() {
        getActionBar().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.daynight_dark_theme_background)));
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is set only when an idle clock setup is available; otherwise the theme's title
        // stays.
        clockExtraInfo = ClockUtils.getIdleClockSetup(getApplicationContext());
        if (clockExtraInfo != null) {
            getActionBar().setTitle(clockExtraInfo.getClockName());
        }
    }

    private void initRecyclerView() {
        Log.i(TAG, "initClocksRecyclerView()");
        mRecyclerView = (RecyclerView) findViewById(R.id.color_centric_list_view);
        // Entries are laid out horizontally, and each tap reaches mOnListItemClickListener with
        // the entry's index.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mColorCentricListAdapter = new ColorCentricListAdapter(this, mOnListItemClickListener, mSelections);
        mColorCentricListAdapter.setAnimationEnable(true);
        mRecyclerView.setAdapter(mColorCentricListAdapter);
        mRecyclerView.setEnabled(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle saveState) {
        saveState.putInt(KEY_STATE, mState);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    // Clip the source bitmap to a centered circle.
    private Bitmap getCircularCroppedBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Path path = new Path();
        path.addCircle(((float) w - 1) / 2, ((float) h - 1) / 2, (Math.min(((float) w), ((float) h))) / 2, Path.Direction.CCW);
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, w, h), null);
        return output;
    }

    /**
     * Cancelling the job interrupts and closes the stream, which aborts the compress call. The
     * result is false on a compress failure or a cancel, and the listener is cleared in finally so
     * it cannot fire later on a closed stream.
     */
    private boolean saveBitmapToOutputStream(final ThreadPool.JobContext jc,
            Bitmap bitmap, OutputStream os) {
        final InterruptableOutputStream ios = new InterruptableOutputStream(os);
        jc.setCancelListener(new ThreadPool.CancelListener() {
            @Override
            public void onCancel() {
                ios.interrupt();
                Utils.closeSilently(ios);
            }
        });
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, ios)) {
                Log.e(TAG, "Bitmap write error!");
                return false;
            }
            return !jc.isCancelled();
        } finally {
            jc.setCancelListener(null);
            Utils.closeSilently(ios);
        }
    }

    /**
     * Returns false when the content resolver cannot open the URI for writing; otherwise the
     * stream is written and closed.
     */
    private boolean saveBitmapToUri(ThreadPool.JobContext jc, Bitmap bitmap, Uri uri) {
        try {
            OutputStream os = getContentResolver().openOutputStream(uri);
            try {
                return saveBitmapToOutputStream(jc, bitmap, os);
            } finally {
                Utils.closeSilently(os);
            }
        } catch (FileNotFoundException e) {
            Log.w(TAG, "cannot write output", e);
            return false;
        }
    }

    private void onSaveClicked() {
        Log.d(TAG, "onSaveClicked()");
        saveCropImageFile();
    }

    /**
     * Rotates about the canvas center. For 90 and 270 the final shift uses h and w swapped,
     * because content drawn in an h-by-w frame must land in the w-by-h canvas. For example, w=360,
     * h=200, rotation=90 translates to (180,100), rotates, then shifts by (-100,-180).
     */
    private static void rotateCanvas(Canvas canvas, int w, int h, int rotation) {
        canvas.translate(w / 2f, h / 2f);
        canvas.rotate(rotation);
        if (((rotation / 90) & 0x01) == 0) {
            canvas.translate(-w / 2f, -h / 2f);
        } else {
            canvas.translate(-h / 2f, -w / 2f);
        }
    }

    /**
     * Maps rect inside a w-by-h image onto the same image rotated clockwise by rotation, in place.
     * For w=400, h=300, rect (10,20,110,70) at 90, it becomes (230,10,280,110) in the 300x400
     * result. Only multiples of 90 up to 360 are accepted; any other angle throws AssertionError.
     */
    private static void rotateRectangle(Rect rect, int w, int h, int rotation) {
        if (rotation == 0 || rotation == 360)
            return;
        int width = rect.width(), height = rect.height();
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
                throw new AssertionError();
        }
    }

    /**
     * Decodes wantRegion in squares of TILE_SIZE*scale source pixels. Each is sampled by scale
     * down to at most TILE_SIZE pixels and drawn at TILE_SIZE canvas steps, with the canvas scaled
     * to fit paintArea. For example, a 2048-wide region with scale 2 and a 512-wide paint area
     * gives two 1024-pixel columns and a canvas scale of 0.5. Edge tiles are trimmed to the
     * region, and each tile is recycled after drawing so only one is held at a time.
     */
    private void drawInTiles(Canvas canvas, RegionDecoder decoder, Rect wantRegion,
            Rect paintArea, int scale) {
        int imageTileSize = TILE_SIZE * scale;
        Rect tileRect = new Rect();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = scale;
        canvas.translate(paintArea.left, paintArea.top);
        canvas.scale((float) scale * paintArea.width() / wantRegion.width(),
                (float) scale * paintArea.height() / wantRegion.height());
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int x = wantRegion.left, canvasX = 0; x < wantRegion.right; x += imageTileSize
                , canvasX += TILE_SIZE) {
            for (int y = wantRegion.top, canvasY = 0; y < wantRegion.bottom; y += imageTileSize
                    , canvasY += TILE_SIZE) {
                tileRect.set(x, y, x + imageTileSize, y + imageTileSize);
                if (tileRect.intersect(wantRegion)) {
                    Bitmap bitmap;
                    // The decoder is shared with the view's tile loading, so decodes are
                    // serialized on it.
                    synchronized (decoder) {
                        bitmap = decoder.decodeRegion(tileRect, options);
                    }
                    canvas.drawBitmap(bitmap, canvasX, canvasY, paint);
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Runs on the main thread with the large-image decoder. It decodes a screen-sized preview,
     * builds a screennail, and hands the tile adapter and rotation to the crop view.
     */
    private void onBitmapRegionDecoderAvailable(RegionDecoder decoder) {
        if (decoder == null) {
            Utils.showToast(this, getResources().getString(R.string.fail_to_load));
            finish();
            return;
        }
        // A different, earlier decoder is recycled before being replaced; passing the same decoder
        // again keeps it alive.
        if (mRegionDecoder != null && mRegionDecoder != decoder) {
            mRegionDecoder.recycle();
        }
        mRegionDecoder = decoder;
        mUseRegionDecoder = true;
        mState = STATE_LOADED;

        BitmapFactory.Options options = new BitmapFactory.Options();
        int width = decoder.getWidth();
        int height = decoder.getHeight();
        if (Math.min(width, height) <= 16) {
            // if original image's size is smaller than 16, crop activity won't
            // support. to reduce fail possibility.
            Utils.showToast(this, getResources().getString(R.string.image_too_small));
            finish();
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int pix_height = dm.heightPixels;
        int pix_width = dm.widthPixels;

        // The display's pixel count caps the whole-image preview, and -1 is passed as the other
        // limit, so the sample size follows from that cap alone.
        int defMaxPixel = pix_height * pix_width;
        Log.d(TAG, "pix_height: " + pix_height + " pix_width : " + pix_width + "pixelCount :"
                + defMaxPixel);
        options.inSampleSize = BitmapUtils.computeSampleSize(
                width, height, -1, defMaxPixel);
        mBitmap = decoder.decodeRegion(new Rect(0, 0, width, height), options);
        Log.d(TAG, "region decoder : width : " + width + " height : " + height
                + " options.inSampleSize : " + options.inSampleSize);

        if (mBitmap == null) {
            if(mProgressDialog != null) {
                mProgressDialog.show();
            }
            mMainHandler.removeMessages(MSG_TIMEOUT_LARGE_BITMAP);
            mMainHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_BITMAP, TIMEOUT_MAX);
            Utils.showToast(this, getResources().getString(R.string.fail_to_load));
            finish();
            return;
        }
        // The previous screennail is released before a new one is built, so repeated loads do not
        // keep old bitmaps.
        if (mBitmapScreenNail != null) {
            mBitmapScreenNail.recycle();
            mBitmapScreenNail = null;
        }
        String mimeType = mMediaItem.getMimeType();
        if(mimeType != null && mimeType.equals("image/png")) {
            // Put transparent PNGs on a gray background
            Bitmap filledBitmap = Bitmap.createBitmap(width/options.inSampleSize, height/options.inSampleSize, Bitmap.Config.ARGB_8888);
            Canvas canvasTemp = new Canvas(filledBitmap);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            canvasTemp.drawRect(new Rect(0, 0 , width/options.inSampleSize, height/options.inSampleSize), paint);
            canvasTemp.drawBitmap(mBitmap, 0.0f, 0.0f, null);
            mBitmapScreenNail = new BitmapScreenNail(filledBitmap);
        }else {

            mBitmapScreenNail = new BitmapScreenNail(mBitmap);
        }
        TileImageViewAdapter adapter = new TileImageViewAdapter();
        // The adapter gets the full-resolution size and the decoder, so the view can fetch sharper
        // tiles than the screennail holds.
        adapter.setScreenNail(mBitmapScreenNail, width, height);
        adapter.setRegionDecoder(decoder);

        mCropView.setDataModel(adapter, mMediaItem.getRotation());
        mCropView.initializeHighlightRectangle(mSpotlightRect);
    }

    /**
     * Runs on the main thread for the whole-bitmap path. It rejects null or tiny images, replaces
     * mBitmap, and gives the crop view a tile provider over it.
     */
    private void onBitmapAvailable(Bitmap bitmap) {
        if (bitmap == null) {
            Utils.showToast(this, getResources().getString(R.string.fail_to_load));
            finish();
            return;
        }
        if (Math.min(bitmap.getWidth(), bitmap.getHeight()) <= 16) {
            // if original image's size is smaller than 16, crop activity won't
            // support. to reduce fail possibility.
            Utils.showToast(this, getResources().getString(R.string.image_too_small));
            finish();
            return;
        }
        mUseRegionDecoder = false;
        mState = STATE_LOADED;
        // The old bitmap is recycled only when it is a different object; the same bitmap can be
        // delivered again.
        if (mBitmap != null && mBitmap != bitmap) {
            mBitmap.recycle();
        }
        mBitmap = bitmap;

        mCropView.setDataModel(new BitmapTileProvider(bitmap, TILE_SIZE),
                mMediaItem.getRotation());
        mCropView.initializeHighlightRectangle(mSpotlightRect);
    }

    /**
     * Reads only the aspect extras. For example, aspectX=1 and aspectY=1 lock the crop to a 1.0
     * ratio, and either value at 0 leaves the ratio free.
     */
    private void setCropParameters() {
        Bundle myExtras = getIntent().getExtras();
        if (myExtras == null) {
            return;
        }

        int aspectX = myExtras.getInt(KEY_ASPECT_X, 0);
        int aspectY = myExtras.getInt(KEY_ASPECT_Y, 0);
        if (aspectX != 0 && aspectY != 0) {
            mCropView.setAspectRatio((float) aspectX / aspectY);
        }
    }

    /**
     * Runs from onResume while the state is INIT. It reads the intent extras, opens the progress
     * dialog, resolves the media item, and submits the job for one of the two loading paths.
     */
    private void initializeData() {
        Bundle myExtras = getIntent().getExtras();
        if (myExtras != null) {
            mBitmapInIntent = myExtras.getParcelable(KEY_DATA);
            if (mSpotlightRect != null && !mSpotlightRect.isEmpty()) {
                mSpotlightRect.setEmpty();
            }
            mSpotlightRect = (RectF) myExtras.getParcelable(KEY_SPOTLIGHT_RECT);
        }
        mIsDoneActionViewEnabled = true;

        // ProgressDialog.show throws BadTokenException when the window cannot host it. The dialog
        // then stays null, which dismissDialog tolerates.
        try {
            if(mProgressDialog != null) {
                dismissDialog(mProgressDialog);
            }
            mProgressDialog = ProgressDialog.show(this, null, getString(
                    R.string.loading_image), true, true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelMessage(mMainHandler.obtainMessage(MSG_CANCEL_DIALOG));
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            mProgressDialog = null;
        }
        mMediaItem = getMediaItemFromIntentData();

        // Make sure we were given a valid image to crop.
        if (mMediaItem == null) {
            Utils.showToast(this, getResources().getString(R.string.error_unknown));
            finish();
            return;
        }
        // Use the region decoder when the item supports large images
        if ((mMediaItem.getSupportedOperations() & 0x40L) != 0) {
            mLoadTask = getThreadPool().submit(new LoadDataTask(mMediaItem),
                    new FutureListener<RegionDecoder>() {
                        // This listener runs on the worker side. A cancelled job's decoder is
                        // recycled so nothing leaks, and nothing is posted.
                        @Override
                        public void onFutureDone(Future<RegionDecoder> future) {
                            mLoadTask = null;
                            RegionDecoder decoder = future.get();
                            if (future.isCancelled()) {
                                if (decoder != null) {
                                    decoder.recycle();
                                }
                                return;
                            }
                            if (decoder != null) {
                                // The timeout is armed just as the decoder is posted with a 300 ms
                                // delay; the MSG_LARGE_BITMAP handler removes it.
                                mMainHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_LARGE_BITMAP, TIMEOUT_MAX);
                                mMainHandler
                                        .sendMessageDelayed(
                                                mMainHandler
                                                        .obtainMessage(MSG_LARGE_BITMAP, decoder),
                                                300);
                            } else {
                                // When the large-image job yields null, loading falls back to the
                                // whole-bitmap path with its own timeout.
                                mMainHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_BITMAP, TIMEOUT_MAX);
                                mLoadBitmapTask = getLoadBitmapTask();
                            }
                        }
                    });
        } else {
            mMainHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_BITMAP, TIMEOUT_MAX);
            mLoadBitmapTask = getLoadBitmapTask();
        }
    }

    /**
     * While SAVING, the save is started again, because onPause cancels an unfinished save job. The
     * crop view is resumed with the render thread locked, and any exception it throws is only
     * printed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mState == STATE_INIT) {
            initializeData();
        }

        if (mState == STATE_SAVING) {
            onSaveClicked();
        }
        getGLRoot().setContentPane(mCropView);
        GLRoot root = getGLRoot();
        root.lockRenderThread();
        try {
            mCropView.resume();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            root.unlockRenderThread();
        }
    }

    /**
     * Each unfinished load or save job is cancelled and waited on, which blocks the main thread
     * until the worker stops, before the crop view pauses under the render lock.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelTaskAndDismissProgressDialog(mLoadTask);
        cancelTaskAndDismissProgressDialog(mLoadBitmapTask);
        if (mSaveTask != null && !mSaveTask.isDone()) {
            // Cancel before waiting.
            mSaveTask.cancel();
            mSaveTask.waitDone();
        }
        GLRoot root = getGLRoot();
        root.lockRenderThread();
        try {
            mCropView.pause();
        } finally {
            root.unlockRenderThread();
        }
    }

    /**
     * Releases the screennail and the decoder, detaches the list adapter, closes the dialog, and
     * unregisters the eject receiver that onCreate registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBitmapScreenNail != null) {
            mBitmapScreenNail.recycle();
            mBitmapScreenNail = null;
        }

        if(mRegionDecoder != null) {
            mRegionDecoder.recycle();
            mRegionDecoder = null;
        }

        if(mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }

        dismissDialog(mProgressDialog);
        unregisterReceiver(mMediaEjectReceiver);
    }

    /**
     * Returns null when the intent has no data URI or the data manager finds no path for it;
     * initializeData then shows an error and finishes.
     */
    private MediaItem getMediaItemFromIntentData() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            Log.w(TAG, "no data given");
            return null;
        }
        DataManager dm = getDataManager();
        com.sec.android.crop.data.Path path = dm.findPathByUri(uri, getIntent().getType());
        if (path == null) {
            Log.w(TAG, "cannot get path for: " + uri + ", or no data given");
            return null;
        }

        return (MediaItem) dm.getMediaObject(path);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mActionBarButtons != null) {
            setActionBar();
        }
        // A disabled done view is given its 0.6 alpha again after the configuration changes.
        if (!mIsDoneActionViewEnabled && mDoneActionView != null) {
            mDoneActionView.setAlpha(0.6f);
        }
    }

    /**
     * Does nothing and keeps the state when the crop view has no rectangle. Otherwise it marks the
     * state SAVING, and the job's listener posts either the result intent or a save error.
     */
    public void saveCropImageFile() {
        Log.d(TAG, "saveCropImageFile()");
        RectF rect = mCropView.getCropRectangle();
        if (rect == null) {
            return;
        }
        mState = STATE_SAVING;

        // A cancelled save posts nothing, so the state stays SAVING and the save restarts on the
        // next onResume.
        mSaveTask = getThreadPool().submit(new SaveOutput(rect),
                new FutureListener<Intent>() {
                    @Override
                    public void onFutureDone(Future<Intent> future) {
                        mSaveTask = null;
                        if (future.isCancelled()) {
                            return;
                        }
                        Intent i = future.get();
                        if (i != null) {
                            mMainHandler.sendMessage(mMainHandler.obtainMessage(
                                    MSG_SAVE_COMPLETE, i));
                        } else {
                            mMainHandler.sendEmptyMessage(MSG_SHOW_SAVE_ERROR);
                        }
                    }
                });
    }

    /**
     * Produces the output bitmap for rect, given in image coordinates. The output defaults to
     * 360x360 and is capped at MAX_PIXEL_COUNT. scaleX and scaleY are output over rect size,
     * capped at 1 unless scale-up is allowed; for example, a 720x720 rect gives 0.5. They only
     * choose the decode sample size.
     */
    private Bitmap getCroppedImage(Rect r) {
        Rect rect = new Rect(r.left, r.top, r.right, r.bottom);
        Utils.assertTrue(rect.width() > 0 && rect.height() > 0);
        Bundle myExtras = getIntent().getExtras();
        int outputX = 360;
        int outputY = 360;

        if (myExtras != null && mUseRegionDecoder) {
            outputX = myExtras.getInt(KEY_OUTPUT_X, 360);
            outputY = myExtras.getInt(KEY_OUTPUT_Y, 360);
        }
        if (outputX * outputY > MAX_PIXEL_COUNT) {
            float scale = (float) Math.sqrt((double) MAX_PIXEL_COUNT / outputX / outputY);
            Log.w(TAG, "scale down the cropped image: " + scale);
            outputX = Math.round(outputX * scale);
            outputY = Math.round(outputY * scale);
        }
        Rect outRect = new Rect(0, 0, outputX, outputY);

        float scaleX = 1f;
        float scaleY = 1f;
        if ((myExtras != null) && (!myExtras.getBoolean(KEY_SCALE, true))) {
            scaleY = scaleX = 1F;
        } else {
            scaleX = (float) outputX / rect.width();
            scaleY = (float) outputY / rect.height();

            if ((myExtras == null) || (!myExtras.getBoolean(KEY_SCALE_UP_IF_NEEDED, false))) {
                if (scaleX > 1f) {
                    scaleX = 1f;
                }
                if (scaleY > 1f) {
                    scaleY = 1f;
                }
            }
        }

        // An intent-supplied bitmap is stretched straight into the output, with no rotation.
        if (mBitmapInIntent != null) {
            Bitmap croppedImage = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(croppedImage);
            canvas.drawBitmap(mBitmapInIntent, rect, outRect, null);
            return croppedImage;
        } else {
            // Both rectangles are moved into the stored image's orientation using 360 - rotation,
            // so rotation 0 becomes 360, a no-op. The canvas or matrix rotation then turns the
            // result upright.
            int rotation = mMediaItem.getFullImageRotation();
            rotateRectangle(rect, mCropView.getImageWidth(), mCropView.getImageHeight(),
                    360 - rotation);
            rotateRectangle(outRect, outputX, outputY, 360 - rotation);

            if (mUseRegionDecoder) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The sample size comes from the larger of the two scales. When sampling gives
                // exactly the output size, a single decode plus a matrix rotation is enough;
                // otherwise the output is painted in tiles.
                int sampleSize = BitmapUtils.computeSampleSizeLarger(Math.max(scaleX, scaleY));
                options.inSampleSize = sampleSize;
                if ((rect.width() / sampleSize != outRect.width())
                        || (rect.height() / sampleSize != outRect.height())) {
                    Bitmap croppedImage = Bitmap.createBitmap(outputX, outputY,
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(croppedImage);
                    rotateCanvas(canvas, outputX, outputY, rotation);
                    drawInTiles(canvas, mRegionDecoder, rect, outRect, sampleSize);
                    return croppedImage;
                } else {
                    Bitmap result;
                    synchronized (mRegionDecoder) {
                        result = mRegionDecoder.decodeRegion(rect, options);
                    }
                    Matrix m = new Matrix();
                    m.postRotate(rotation);
                    return Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), m, true);
                }
            } else {
                // The whole-bitmap path draws mBitmap with filtering into an output-sized canvas
                // that is rotated to match the image.
                Bitmap source = mBitmap;
                Bitmap croppedImage = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(croppedImage);
                rotateCanvas(canvas, outputX, outputY, rotation);
                canvas.drawBitmap(source, rect, outRect, new Paint(Paint.FILTER_BITMAP_FLAG));
                return croppedImage;
            }
        }
    }

    /**
     * Static so it holds no reference to the activity. It returns null for a missing item, a
     * missing large-image job or any exception, and null sends initializeData to the whole-bitmap
     * fallback.
     */
    private static class LoadDataTask implements Job<RegionDecoder> {

        MediaItem mItem;

        public LoadDataTask(MediaItem item) {
            mItem = item;
        }

        @Override
        public RegionDecoder run(JobContext jc) {
            try {
                if (mItem != null) {
                    Job<RegionDecoder> largeJob = mItem.requestLargeImage();
                    if (largeJob != null) {
                        return largeJob.run(jc);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * The listener posts even a null bitmap after 300 ms; onBitmapAvailable turns null into a
     * failure toast and finish.
     */
    private Future<Bitmap> getLoadBitmapTask() {
        return getThreadPool().submit(new LoadBitmapDataTask(mMediaItem),
                new FutureListener<Bitmap>() {
                    @Override
                    public void onFutureDone(Future<Bitmap> future) {
                        mLoadBitmapTask = null;
                        Bitmap bitmap = (Bitmap) future.get();
                        if (future.isCancelled()) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        mMainHandler.sendMessageDelayed(
                                mMainHandler.obtainMessage(MSG_BITMAP, bitmap),
                                300);
                    }
                });
    }

    /**
     * Static like LoadDataTask. Any exception from the item's image job yields null instead of
     * being thrown.
     */
    private static class LoadBitmapDataTask implements Job<Bitmap> {

        MediaItem mItem;

        public LoadBitmapDataTask(MediaItem item) {
            mItem = item;
        }

        @Override
        public Bitmap run(JobContext jc) {
            try {
                return mItem != null ? mItem.requestImage(1).run(jc) : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Inner class because it calls getCroppedImage and the save helpers. It writes the
     * circle-clipped crop to EXTRA_OUTPUT when given, and adds the square crop as "data" when
     * asked. With no extras it returns an empty intent, which makes showColor get a null URI and
     * go back to LOADED.
     */
    private class SaveOutput implements Job<Intent> {
        private final RectF mCropRect;

        public SaveOutput(RectF cropRect) {
            mCropRect = cropRect;
        }

        @Override
        public Intent run(JobContext jc) {
            RectF rect = mCropRect;

            Bundle myExtras = getIntent().getExtras();
            // Rounds the float crop to whole pixels; for example, (10.4, 20.6, 370.5, 380.2)
            // becomes (10, 21, 371, 380).
            Rect facesFrameRect = new Rect(Math.round(rect.left), Math.round(rect.top),
                    Math.round(rect.right), Math.round(rect.bottom));

            Intent results = new Intent();
            if (myExtras != null) {
                Uri saveUri = myExtras.getParcelable(MediaStore.EXTRA_OUTPUT);
                Bitmap croppedImage = null;
                if (saveUri != null) {
                    // Cancellation is checked before each expensive step, and a null result means
                    // no MSG_SAVE_COMPLETE is posted.
                    if (jc.isCancelled()) {
                        return null;
                    }
                    croppedImage = getCroppedImage(facesFrameRect);
                    Bitmap circularImage = getCircularCroppedBitmap(croppedImage);

                    if (!saveBitmapToUri(jc, circularImage, saveUri)) {
                        return null;
                    }
                    if (mMediaItem instanceof LocalImage) {
                        LocalImage localImage = (LocalImage) mMediaItem;
                        results.putExtra(KEY_TAKENTIME, localImage.dateTakenInMs);
                        results.putExtra(KEY_LATITUDE, localImage.latitude);
                        results.putExtra(KEY_LONGITUDE, localImage.longitude);
                    }
                    results.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
                    results.setData(saveUri);
                }
                // Either the return-data flag or a bitmap under "data" triggers returning the
                // crop. The square crop made for the URI is reused, not the circle-clipped copy.
                Bitmap bitmap = myExtras.getParcelable(KEY_DATA);
                if (myExtras.getBoolean(KEY_RETURN_DATA, false) || bitmap != null) {
                    if (jc.isCancelled()) {
                        return null;
                    }
                    if (croppedImage == null) {
                        croppedImage = getCroppedImage(facesFrameRect);
                    }
                    // For example, a 360x360 crop of 518,400 bytes is over the limit and is
                    // resized down toward 25,600 pixels.
                    int beforeSize = croppedImage.getByteCount();
                    if (beforeSize > MAX_CONTACTPHOTO_SIZE) {
                        croppedImage = BitmapUtils.resizeDownToPixels(croppedImage,
                                TARGET_PIXELS, true);
                        if (croppedImage != null) {
                            Log.d(TAG, String.format("Original bitmap size(%s) re-size(%s)",
                                    beforeSize, croppedImage.getByteCount()));
                        }
                    }

                    results.putExtra(KEY_DATA, croppedImage);
                }
                if (jc.isCancelled()) {
                    return null;
                }
            } else {
                if (jc.isCancelled()) {
                    return null;
                }
            }
            return results;
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive, and
     * drops messages once it is gone.
     */
    public static class MenuHandler extends Handler {

        private final WeakReference<ColorCentricCropImage> mActivity;

        public MenuHandler(ColorCentricCropImage activity) {
            mActivity = new WeakReference<ColorCentricCropImage>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ColorCentricCropImage activity = mActivity.get();
            if (activity == null) {
                Log.d(TAG, "MenuHandler() - activity is null");
                return;
            }
            Log.d(TAG, "MenuHandler() - msg.what : " + msg.what);
            switch (msg.what) {
                case MSG_MENU_SAVE_SELECTED:
                    // A save request while a save is running is ignored, so a double tap cannot
                    // start two save jobs.
                    if (activity.mState == STATE_SAVING) {
                        break;
                    }
                    activity.onSaveClicked();
                    // Places the effect view over the crop. For example, (40.6, 100.2, 320.6,
                    // 380.2) gives a 280x280 view with top margin 100 and start margin 41.
                    RectF mRect = (RectF) msg.obj;
                    RelativeLayout.LayoutParams params
                            = new RelativeLayout.LayoutParams((int) (mRect.right - mRect.left), (int) (mRect.bottom - mRect.top));
                    params.topMargin = (int) (mRect.top + 0.5f);
                    params.setMarginStart((int) (mRect.left + 0.5f));

                    activity.VIView.setLayoutParams(params);
                    activity.VIView.bringToFront();
                    activity.VIView.startAnimation(activity.anim);


                    break;

                case MSG_MENU_CANCEL_SELECTED:
                case MSG_MENU_HOME_SELECTED:
                    Intent data = new Intent();
                    // The flag is true only for an explicit cancel and false for home.
                    data.putExtra("is_pressed_cancel", msg.what == MSG_MENU_CANCEL_SELECTED);
                    activity.setResult(RESULT_CANCELED, data);
                    activity.finish();
                    break;

                // Enable and disable set both the clickable state and the alpha (1.0 or 0.6), and
                // record the state so onConfigurationChanged can restore the dimming.
                case MSG_MENU_SAVE_ENABLE:
                    if (activity.mDoneActionView != null) {
                        activity.mDoneActionView.setEnabled(true);
                        activity.mDoneActionView.setAlpha(1.0f);
                        activity.mIsDoneActionViewEnabled = true;
                    }
                    break;
                case MSG_MENU_SAVE_DISABLE:
                    if (activity.mDoneActionView != null) {
                        activity.mDoneActionView.setEnabled(false);
                        activity.mDoneActionView.setAlpha(0.6f);
                        activity.mIsDoneActionViewEnabled = false;
                    }
                    break;
            }
        }
    }

    /**
     * The done button posts a save request; any other view posts cancel and also finishes
     * directly.
     */
    private final View.OnClickListener mActionBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.action_done) {
                mMenuHandler.sendEmptyMessage(MSG_MENU_SAVE_SELECTED);
            } else {
                mMenuHandler.sendEmptyMessage(MSG_MENU_CANCEL_SELECTED);
                finish();
            }
        }
    };

    /**
     * Does nothing for a null or finished job. Otherwise it cancels the job, blocks until it ends,
     * and only then dismisses the progress dialog.
     */
    private void cancelTaskAndDismissProgressDialog(Future<?> future) {
        if (future != null && !future.isDone()) {
            future.cancel();
            future.waitDone();
            dismissDialog(mProgressDialog);
        }
    }

    private IntentFilter getMediaEjectFilter() {
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
        // Restricting the filter to the file scheme limits it to eject events for file-path
        // storage.
        iFilter.addDataScheme("file");
        return iFilter;
    }

    /**
     * Null-tolerant, since the progress dialog may never have been created.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
