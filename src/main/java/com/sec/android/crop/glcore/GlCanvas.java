/*
 * Provides the upload bitmap for a canvas-backed texture from a pool shared through the root
 * view's mUploadBmCache, instead of allocating one per texture. The pool, built by
 * createUploadBitmapCache, holds up to 32 bitmaps for each of up to 48 distinct sizes. onGetBitmap
 * claims a free bitmap by marking its item with this canvas and records where it is in mItemIndex;
 * onFreeBitmap releases it. destroyUploadBitmapCache recycles every pooled bitmap. A bitmap set in
 * mContentBitmap bypasses the pool.
 */
package com.sec.android.crop.glcore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.samsung.android.gearoplugin.util.Log;

class GlCanvas extends TextureBase {
    public static final int ASYNC_RENDER_STATE_APPLIED = 3;
    public static final int ASYNC_RENDER_STATE_NONE = 0;
    private static final int ASYNC_RENDER_STATE_POSTPONED = 5;
    public static final int ASYNC_RENDER_STATE_PROCESSED = 2;
    public static final int ASYNC_RENDER_STATE_RUNNING = 1;
    public static final int ASYNC_RENDER_STATE_SUSPENDED = 4;
    private static final int BITMAP_COUNT_POOL = 32;
    private static final int BITMAP_COUNT_TYPE = 48;
    private static final Bitmap.Config mConfig = Bitmap.Config.ARGB_8888;
    private static final String TAG = "GlCanvas";
    /**
     * Within this class, only the postponed state (5) is set, when the pool for this size is full.
     */
    public int mASyncRenderState = 0;
    private Bitmap mContentBitmap = null;
    /**
     * Packed pool position of the claimed bitmap (size slot << 16 | item slot), or -1 when none is
     * held.
     */
    private int mItemIndex = -1;

    private static class CanvasItem {
        private Bitmap mBitmap;
        private Canvas mCanvas;
        /**
         * Canvas that currently owns this pooled bitmap; null marks the item free for reuse.
         */
        private GlCanvas mGlCanvas;

        private CanvasItem(Bitmap bitmap, Canvas canvas, GlCanvas glCanvas) {
            this.mBitmap = bitmap;
            this.mCanvas = canvas;
            this.mGlCanvas = glCanvas;
        }
    }

    private static class CanvasSetInfo {
        /**
         * Parallel arrays indexed by size slot: mKeySet holds the packed size, mItem its bitmaps
         * and mCount how many are allocated. The first mTypeCount slots are in use.
         */
        private int[] mCount;
        private int[] mKeySet;
        private CanvasItem[][] mItem;
        private int mTypeCount;

        public CanvasSetInfo(int capacity) {
            this.mKeySet = new int[capacity];
            this.mItem = new CanvasItem[capacity][];
            this.mCount = new int[capacity];
            this.mTypeCount = 0;
        }
    }

    public GlCanvas(GlRootView glRootView) {
        super(glRootView);
    }

    @Override
    protected Bitmap onGetBitmap() {
        int canvasKey;
        int canvasIndex;
        CanvasItem item;
        Canvas canvas;
        Bitmap ret;
        if (this.mContentBitmap != null) {
            return this.mContentBitmap;
        }
        CanvasSetInfo canvasSet = (CanvasSetInfo) this.mGlRootView.mUploadBmCache;
        if (canvasSet == null) {
            Log.e(TAG, "onGetBitmap return null reason canvasSet == null");
            return null;
        }
        // The pool is shared by every canvas handed this cache object, so lookup and claiming
        // happen under the pool's lock.
        synchronized (canvasSet) {
            if (this.mWidth <= 0 || this.mHeight <= 0) {
                Log.e(TAG, "onGetBitmap return null reason size : " + this.mWidth + " x " + this.mHeight);
                return null;
            }
            // Packs the size into one key, with the width in the low 14 bits; for example, 200x100
            // gives (100 << 14) | 200 = 1638600. Widths of 16384 or more overlap the height bits.
            int keyType = (this.mHeight << 14) | this.mWidth;
            int[] keySet = canvasSet.mKeySet;
            // destroyUploadBitmapCache nulls keySet, so a destroyed pool yields null here.
            if (keySet == null) {
                Log.e(TAG, "onGetBitmap return null reason keySet == null");
                return null;
            }
            for (canvasKey = 0; canvasKey < canvasSet.mTypeCount && keyType != keySet[canvasKey]; canvasKey++) {
            }
            // For an unknown size, a new slot is added with room for 32 items, unless all 48 slots
            // are taken.
            if (canvasKey == canvasSet.mTypeCount) {
                if (canvasSet.mTypeCount != 48) {
                    keySet[canvasKey] = keyType;
                    canvasSet.mTypeCount++;
                    canvasSet.mItem[canvasKey] = new CanvasItem[32];
                    canvasSet.mCount[canvasKey] = 0;
                } else {
                    Log.e(TAG, "Reached max bitmap type count : current = " + 48);
                    return null;
                }
            }
            int count = canvasSet.mCount[canvasKey];
            CanvasItem[] canvasItems = canvasSet.mItem[canvasKey];
            canvasIndex = 0;
            while (true) {
                if (canvasIndex >= count) {
                    break;
                } else if (canvasItems[canvasIndex].mGlCanvas == null) {
                    break;
                } else {
                    canvasIndex++;
                }
            }
            // With no free item, a new one is allocated if the slot holds fewer than 32. Otherwise
            // the render is marked postponed and null is returned.
            if (canvasIndex == count) {
                if (count == 32) {
                    Log.e(TAG, "Queue is full!" + canvasKey + ", size : " + this.mWidth + " x " + this.mHeight);
                    this.mASyncRenderState = 5;
                    return null;
                }
                ret = Bitmap.createBitmap(this.mWidth, this.mHeight, mConfig);
                if (ret != null) {
                    canvasSet.mCount[canvasKey] = canvasSet.mCount[canvasKey] + 1;
                    Canvas canvas2 = new Canvas(ret);
                    CanvasItem canvasItem = new CanvasItem(ret, canvas2, this);
                    canvasItems[canvasIndex] = canvasItem;
                    item = canvasItem;
                    canvas = canvas2;
                } else {
                    throw new IllegalStateException("Unable to alloc bitmap buffer (onGetBitmap) size : " + this.mWidth + " x " + this.mHeight);
                }
            } else {
                // Reuses a released item and claims it by pointing it at this canvas.
                item = canvasItems[canvasIndex];
                canvas = item.mCanvas;
                item.mGlCanvas = this;
            }
        }
        // Item slots fit in the low 16 bits because of the 32-item cap.
        this.mItemIndex = (canvasKey << 16) | canvasIndex;
        // A pooled bitmap still holds its previous user's drawing, so every returned bitmap is
        // cleared to transparent.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        return item.mBitmap;
    }

    @Override
    public void onFreeBitmap() {
        // Releases the claimed item by clearing its owner so another canvas can reuse the bitmap;
        // the bitmap itself stays in the pool.
        if (this.mItemIndex != -1) {
            ((CanvasSetInfo) this.mGlRootView.mUploadBmCache).mItem[this.mItemIndex >> 16][this.mItemIndex & 65535].mGlCanvas = null;
            this.mItemIndex = -1;
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        this.mContentBitmap = null;
    }

    public static Object createUploadBitmapCache() {
        return new CanvasSetInfo(48);
    }

    /**
     * Recycles every allocated bitmap and nulls the arrays, so later onGetBitmap calls with this
     * object return null.
     */
    public static void destroyUploadBitmapCache(Object obj) {
        CanvasSetInfo captureSet = (CanvasSetInfo) obj;
        CanvasItem[] canvasItems = null;
        for (int i = 0; i < captureSet.mTypeCount; i++) {
            canvasItems = captureSet.mItem[i];
            for (int j = 0; j < captureSet.mCount[i]; j++) {
                CanvasItem canvasItem = canvasItems[j];
                if (canvasItem.mBitmap != null) {
                    canvasItem.mBitmap.recycle();
                    canvasItem.mBitmap = null;
                }
                canvasItem.mCanvas = null;
                canvasItem.mGlCanvas = null;
            }
        }
        captureSet.mKeySet = null;
        captureSet.mItem = null;
        captureSet.mCount = null;
        captureSet.mTypeCount = 0;
    }
}
