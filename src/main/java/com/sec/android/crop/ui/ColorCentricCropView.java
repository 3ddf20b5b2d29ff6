/*
 * Shows an image on a GL canvas with a movable, resizable crop selection on top, and lets a pinch
 * zoom and pan the image underneath it. The selection is kept as a rectangle in normalized image
 * coordinates (0 to 1), while the nested listener's scale and the shared centre fields map it to
 * and from screen pixels in borderDisplayRect, which the overlay draws and hit-tests. Drags on the
 * overlay rewrite the normalized rectangle and remap it. Pinches move the image under a fixed
 * screen border and recompute the normalized rectangle from it. After each layout, and at the end
 * of any gesture that changed the scale or moved the border centre, the screen border is posted to
 * the handler, so setHandler is expected before the first layout.
 */
package com.sec.android.crop.ui;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.samsung.android.gearnplugin.R;
import com.samsung.android.gearoplugin.util.Log;
import com.sec.android.crop.app.AbstractGalleryActivity;
import com.sec.android.crop.common.Utils;
import com.sec.android.crop.glrenderer.GLCanvas;
import com.sec.android.crop.glrenderer.GLPaint;
import com.sec.android.crop.glrenderer.ResourceTexture;
import com.sec.android.crop.util.GalleryUtils;

public class ColorCentricCropView extends GLView{
    private static final String TAG = "ColorCentricCropView";
    private static final int COLOR_OUTLINE = 0xFFFAFAFA;
    private static final int COLOR_DIM = 0x59010101;
    /**
     * Screen-pixel band around each side of borderDisplayRect that grabs that side; a touch inside
     * the rectangle shrunk by this band drags the whole selection.
     */
    private static final int TOUCH_TOLERANCE = 50;
    private static final float OUTLINE_WIDTH = 3f;
    /**
     * In image pixels; moveEdges divides it by the image width or height so opposite edges stay at
     * least this far apart.
     */
    private static final float MIN_SELECTION_LENGTH = 16f;
    /**
     * Only the excess over 1 (0.0245) is used: an edge dragged within that normalized distance of
     * 0 or 1 snaps to the matching maxmove edge.
     */
    private static final float TOUCH_DEADZONE_ADJUST_WIDE = 1.0245f;
    private static final int EDGE_ADJUSTMENT = 1;

    /**
     * Sentinel for mAspectRatio meaning a free-form selection; it is always tested by exact
     * equality.
     */
    private static final float UNSPECIFIED = -1f;
    /**
     * Bit flags ORed into mMovingEdges; MOVE_BLOCK is only ever set alone, for a drag of the whole
     * selection.
     */
    private static final int MOVE_LEFT = 1 << 0;
    private static final int MOVE_TOP = 1 << 1;
    private static final int MOVE_RIGHT = 1 << 2;
    private static final int MOVE_BOTTOM = 1 << 3;
    private static final int MOVE_BLOCK = 1 << 4;
    /**
     * Static, so shared by every instance; resume resets it. It is the fraction of the image that
     * the default aspect-locked selection spans.
     */
    private static float SELECTION_RATIO = 0.6F;

    private TileImageView mImageView;
    private HighlightRectangle mHighlightRectangle;
    private AbstractGalleryActivity mActivity;
    private Context mContext;

    private final ScaleGestureDetector mScaleDetector;

    private float mAspectRatio = UNSPECIFIED;
    /**
     * setDataModel swaps these for 90 and 270 degree rotations, so they describe the image as
     * displayed, not as stored.
     */
    private int mImageWidth = SIZE_UNKNOWN;
    private int mImageHeight = SIZE_UNKNOWN;
    private GLPaint mPaint = new GLPaint();
    private final CropScaleListener mScaleListener = new CropScaleListener();

    private int mImageRotation;
    /**
     * Lets setDataModel request a relayout only after the view has been laid out once and has a
     * real size.
     */
    private boolean mIsCalledLayout = false;
    /**
     * True from the first ACTION_MOVE until ACTION_UP or CANCEL; the pressed handle textures are
     * drawn only while it is set.
     */
    private boolean mMove =false;
    private boolean mTouch=false;
    /**
     * Receives the what-103 messages carrying borderDisplayRect; it stays null until setHandler.
     */
    private Handler handler = null;
    /**
     * Field initializers run before this body, so mScaleListener already exists when the
     * HighlightRectangle constructor maps its rectangle. The overlay stays invisible, and
     * getCropRectangle returns null, until initializeHighlightRectangle.
     */
    public ColorCentricCropView(AbstractGalleryActivity activity) {
        mActivity=activity;
        mImageView = new TileImageView(activity);
        mHighlightRectangle = new HighlightRectangle();
        mContext=mActivity.getAndroidContext();
        addComponent(mImageView);
        addComponent(mHighlightRectangle);
        mHighlightRectangle.setVisibility(GLView.INVISIBLE);
        mPaint.setColor(COLOR_OUTLINE);
        mPaint.setLineWidth(OUTLINE_WIDTH);
        mScaleDetector = new ScaleGestureDetector(
                mContext, mScaleListener);
    }

    /**
     * Read by setMovingEdges, moveEdges, setInitRectangle and identityRect. Set it before
     * initializeHighlightRectangle if the default selection should follow it.
     */
    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    /**
     * Image size marker until setDataModel supplies real dimensions.
     */
    private static final int SIZE_UNKNOWN = -1;

    /**
     * Both children fill the whole view. The fit scale is recomputed only once the image size is
     * known, because getMinScale divides by it. The border is then remapped and the snapshot
     * refreshed, so later ACTION_UP checks compare against this layout.
     */
    @Override
    public void onLayout(
            boolean changeSize, int left, int top, int right, int bottom) {
        Log.i(TAG,"onLayout");
        int width = right - left;
        int height = bottom - top;

        mHighlightRectangle.layout(0, 0, width, height);
        mImageView.layout(0, 0, width, height);

        mIsCalledLayout = true;
        if(mImageHeight!=SIZE_UNKNOWN){
        	mScaleListener.initialize();
        }
        // Both fields point at the same RectF here. Because moveEdges and identityRect later
        // assign new objects, the old field keeps this baseline.
        borderDisplayRect=oldBorderDisplayRect= mScaleListener.mapRect(mHighlightRectangle.mHighlightRect);
        oldScale=mScaleListener.getScale();
    	
    	if(borderDisplayRect != null) {
			// The message carries the current border object itself, not a copy.
			Message message = new Message();
			message.what = 103;
			message.obj = borderDisplayRect;
			handler.sendMessage(message);
    	}
    }

    /**
     * centerX and centerY are in displayed (rotated) pixels; each case converts them to the stored
     * image's axes. For example, a 400x300 display of a rotated 300x400 image with centre (100,50)
     * at 90 degrees gives cX=300 and passes (50,300).
     */
    private void setImageViewPosition(int centerX, int centerY, float scale) {
        int cX = mImageWidth - centerX;
        int cY = mImageHeight - centerY;
        TileImageView view = mImageView;
        switch (mImageRotation) {
            case 0:
                view.setPosition(centerX, centerY, scale, mImageRotation);
                break;
            case 90:
                view.setPosition(centerY, cX, scale, mImageRotation);
                break;
            case 180:
                view.setPosition(cX, cY, scale, mImageRotation);
                break;
            case 270:
                view.setPosition(cY, centerX, scale, mImageRotation);
                break;
            // Any rotation other than 0, 90, 180 or 270 is drawn as unrotated.
            default:
                view.setPosition(centerX, centerY, scale, 0);
                break;
        }
    }

    private float mCenterX;
    private float mCenterY;
    /**
     * Pushes the current pan and zoom to the image view on every frame before the children draw;
     * the centre is truncated to whole pixels.
     */
    @Override
    public void render(GLCanvas canvas) {
        setImageViewPosition((int) mCenterX, (int) mCenterY, mScaleListener.getScale());
        super.render(canvas);
    }

    @Override
    public void renderBackground(GLCanvas canvas) {
        canvas.clearBuffer();
    }

    /**
     * Returns the crop in displayed image pixels. For example, the default 0.25 to 0.75 rectangle
     * on a 400x300 image gives (100, 75, 300, 225).
     */
    public RectF getCropRectangle() {
        if(mHighlightRectangle.getVisibility()==GLView.INVISIBLE)
        return null;
    	RectF rect = mHighlightRectangle.mHighlightRect;
        return new RectF(
                rect.left * mImageWidth,
                rect.top * mImageHeight,
                rect.right * mImageWidth,
                rect.bottom * mImageHeight);
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    /**
     * An odd multiple of 90 swaps the dimensions; for example, 270/90 is 3, which is odd. The
     * reset to the fit scale runs here too, and since the width is zero before the first layout,
     * onLayout repeats it.
     */
    public void setDataModel(TileImageView.TileSource dataModel, int rotation) {
        if ((rotation / 90) % 2 != 0) {
            mImageWidth = dataModel.getImageHeight();
            mImageHeight = dataModel.getImageWidth();
        } else {
            mImageWidth = dataModel.getImageWidth();
            mImageHeight = dataModel.getImageHeight();
        }
        mImageRotation = rotation;
        mImageView.setModel(dataModel);
        mScaleListener.initialize();
        if (mIsCalledLayout){
            requestLayout();
        }
    }

    /**
     * Textures are rebuilt, and the shared default selection ratio returns to 0.6.
     */
    public void resume() {
        mImageView.prepareTextures();
        SELECTION_RATIO= 0.6f;
    }

    public void pause() {
        mImageView.freeTextures();
    }

    /**
     * A null rect makes setInitRectangle build a default selection centred in the image; a given
     * rect is copied as normalized coordinates.
     */
    public void initializeHighlightRectangle(RectF rect) {
		mHighlightRectangle.setInitRectangle(rect);
    	mHighlightRectangle.setVisibility(GLView.VISIBLE);
    }

    /**
     * Every event reaches the scale detector first. On ACTION_UP the border is posted only if the
     * scale changed or a border centre moved by a whole pixel; for example, a centre x going from
     * 120.4 to 120.9 truncates to 120 both times and sends nothing. The snapshot is refreshed on
     * each ACTION_UP either way.
     */
    @Override
	public boolean dispatchTouchEvent(MotionEvent event) {
    	Log.i(TAG, "dispatchTouchEvent" + event.getAction());
    	 mScaleDetector.onTouchEvent(event);
         if(event.getAction()==MotionEvent.ACTION_UP) {
             if((Float.compare(oldScale,mScaleListener.getScale() )!=0)||((int)oldBorderDisplayRect.centerX()!=(int)borderDisplayRect.centerX()||(int)oldBorderDisplayRect.centerY()!=(int)borderDisplayRect.centerY())){
             Message message = new Message();
             message.what = 103;
             message.obj = borderDisplayRect;
             handler.sendMessage(message);
         }
                 oldBorderDisplayRect=borderDisplayRect;
                 oldScale=mScaleListener.getScale();
         }
        return super.dispatchTouchEvent(event);
	}

	/**
	 * Converts the whole view into normalized image coordinates, clamped to 0..1, giving the area
	 * the selection may reach at the current zoom and pan. As a side effect, identityRect also
	 * overwrites borderDisplayRect.
	 */
	private RectF getMaxIdentityRect() {
		RectF mImageRect = new RectF(0, 0, getWidth(), getHeight());
		return mScaleListener.identityRect(mImageRect, false);
	}

    // Keeps the displayed border inside the view bounds.
    private void check() {
        // Changes only the screen copy; mHighlightRect keeps its unclamped values.
        borderDisplayRect.left = Utils.clamp(borderDisplayRect.left, 0f, getWidth());
        borderDisplayRect.top = Utils.clamp(borderDisplayRect.top, 0f, getHeight());
        borderDisplayRect.right = Utils.clamp(borderDisplayRect.right, 0f, getWidth());
        borderDisplayRect.bottom = Utils.clamp(borderDisplayRect.bottom, 0f, getHeight());
    }

    /**
     * Scale and border recorded at the last layout or ACTION_UP, used to decide whether an
     * ACTION_UP posts a message.
     */
    private float oldScale=0 ;
    private RectF  oldBorderDisplayRect;


	/**
	 * Both onLayout and the ACTION_UP path call sendMessage on this handler directly.
	 */
	public void setHandler(Handler mMainHandler) {
		this.handler = mMainHandler;
		
	}

    /**
     * Overlay child that owns the normalized selection, draws the dimmed surround, outline and
     * handles from borderDisplayRect, and turns drags into edge or block moves.
     */
    private class HighlightRectangle extends GLView {

        private RectF mHighlightRect = new RectF(0.25f, 0.25f, 0.75f, 0.75f);
		/**
		 * Last touch position in view pixels; moveEdges takes each delta from it and then advances
		 * it.
		 */
		private float mReferenceX,mReferenceY;
        /**
         * Bit set chosen on ACTION_DOWN; it is cleared on UP or CANCEL and whenever scale mode is
         * active.
         */
        private int mMovingEdges = 0;

        private ResourceTexture mArrow = new ResourceTexture(
                mActivity.getAndroidContext(), R.drawable.photo_crop_handler);
        private ResourceTexture mArrowBlue = new ResourceTexture(
                mActivity.getAndroidContext(), R.drawable.photo_crop_handler_press);
        private ResourceTexture mEdgeIndicator = new ResourceTexture(
                mActivity, R.drawable.photo_crop_handler);
        private ResourceTexture mEdgeIndicatorBlue = new ResourceTexture(
                mActivity, R.drawable.photo_crop_handler_press);

        /**
         * Gives borderDisplayRect an initial value so hit tests and rendering never see it unset.
         */
        public HighlightRectangle() {
            borderDisplayRect=mScaleListener.mapRect(mHighlightRect);
        }

        /**
         * A touch landing inside the current border clears mTouch before normal dispatch.
         */
        @Override
		public boolean dispatchTouchEvent(MotionEvent event) {
        	if(borderDisplayRect.contains(event.getX(), event.getY())) {
        		 if(mTouch){
        		 mTouch=false;
                 }
        	}
            return super.dispatchTouchEvent(event);
		}

        /**
         * A screen delta becomes normalized by dividing by the scale and then by the image size;
         * for example, a 40 px drag at scale 0.5 on an 800-wide image is 80 image pixels, or 0.1.
         */
        private void moveEdges(MotionEvent event) {
            float scale = mScaleListener.getScale();
            float dx = 0;
            float dy = 0;

            float displayX = event.getX();
            float displayY = event.getY();

            dx = (displayX - mReferenceX)/scale;
            dy = (displayY - mReferenceY)/scale;
            dx = dx/mImageWidth;
            dy = dy/mImageHeight;
            mReferenceX = displayX;
            mReferenceY = displayY;
            RectF r = mHighlightRect;
            // The visible part of the image; no edge may leave it.
            RectF maxmove =getMaxIdentityRect();
            // Each delta is clamped so the selection stays inside maxmove, and each axis is
            // applied only when both of its edges stay inside, so a block drag never changes the
            // size.
            if (((mMovingEdges & MOVE_BLOCK) != 0) ){
                dx = Utils.clamp(dx, maxmove.left - r.left, maxmove.right - r.right);
                dy = Utils.clamp(dy, maxmove.top - r.top, maxmove.bottom - r.bottom);
                if( ((r.top + dy >= maxmove.top)&&(r.bottom + dy <= maxmove.bottom)) ) {
                    r.top += dy;
                    r.bottom += dy;
                }  if( ((r.left + dx >= maxmove.left)&&(r.right + dx <= maxmove.right)) ) {
                    r.left += dx;
                    r.right += dx;
                }
            } else {
                // Convert the touch point to normalized image coordinates
                PointF pointRef = new PointF( mReferenceX, mReferenceY);
                // The result is clamped to 0..1, so a drag past the image edge stops at the edge.
                mScaleListener.inverseMapPoint(pointRef);

                // gap is always 0, so these limits sit MIN_SELECTION_LENGTH image pixels inside
                // the opposite edges; for example, r.left 0.2 on an 800-wide image gives a limit
                // of 0.22 for the right edge.
                float gap = 0;
                float left = r.left + ((gap + MIN_SELECTION_LENGTH)/mImageWidth);
                float right = r.right - ((gap + MIN_SELECTION_LENGTH)/mImageWidth);
                float top = r.top + ((gap + MIN_SELECTION_LENGTH)/mImageHeight);
                float bottom = r.bottom - ((gap + MIN_SELECTION_LENGTH)/mImageHeight);

                if ((mMovingEdges & MOVE_RIGHT) != 0){
                    r.right = Utils.clamp(pointRef.x, left + gap, maxmove.right);
                    // For example, a right edge at 0.98 leaves 0.02, which is below 0.0245, so it
                    // snaps to maxmove.right. The test is against the image bounds, not maxmove.
                    if((1-r.right <  TOUCH_DEADZONE_ADJUST_WIDE - 1f))
                        r.right = maxmove.right;
                }
                if ((mMovingEdges & MOVE_LEFT) != 0){
                    r.left = Utils.clamp(pointRef.x, maxmove.left, right - gap);
                    if((r.left <  TOUCH_DEADZONE_ADJUST_WIDE - 1f))
                        r.left = maxmove.left;
                }
                if ((mMovingEdges & MOVE_TOP) != 0){
                    r.top = Utils.clamp(pointRef.y, maxmove.top, bottom - gap);
                    if((r.top <  TOUCH_DEADZONE_ADJUST_WIDE - 1f))
                        r.top = maxmove.top;
                }
                if ((mMovingEdges & MOVE_BOTTOM) != 0){
                    r.bottom = Utils.clamp(pointRef.y, top + gap, maxmove.bottom);
                    if((1-r.bottom <  TOUCH_DEADZONE_ADJUST_WIDE - 1f))
                        r.bottom = maxmove.bottom;
                }
                
                // image_ratio turns the pixel aspect into a normalized one; for example, aspect 1
                // on an 800x400 image gives 0.5, and a normalized width of half the normalized
                // height is square in pixels.
                if (mAspectRatio != UNSPECIFIED) {
                	float image_ratio = (mAspectRatio * mImageHeight)/mImageWidth;
                	float proposedHeight = 0;
                	// The first pass fixes whichever dimension is out of ratio, using the dragged
                	// side. Since clamping can stop it short, the second pass re-checks and fixes
                	// the other dimension.
                	if(r.width()/r.height()>image_ratio){
                        //  r
                        //  ##########
                        //  #        #
                        //  ##########
                        proposedHeight = (r.width()/image_ratio);
                        if((mMovingEdges & MOVE_BOTTOM) != 0){
                            r.bottom = Utils.clamp(r.top + proposedHeight, top,maxmove.bottom);
                        }else{ // mMovingEdges & MOVE_TOP
                            r.top = Utils.clamp(r.bottom - proposedHeight, maxmove.top,bottom);
                        }
                    }else{
                        //  r
                        //  #  ##
                        //  #  ##
                        //  #  ##
                        proposedHeight = r.height() * image_ratio;
                        if ((mMovingEdges & MOVE_LEFT) != 0){
                            r.left = Utils.clamp(r.right - proposedHeight, maxmove.left,right);
                        }else{ // mMovingEdges & MOVE_RIGHT
                            r.right = Utils.clamp(r.left + proposedHeight, left,maxmove.right);
                        }
                    }
                	
                	if(r.width()/r.height()>image_ratio){
                        proposedHeight = r.height() * image_ratio;
                        if ((mMovingEdges & MOVE_LEFT) != 0){
                            r.left = Utils.clamp(r.right - proposedHeight, maxmove.left,right);
                        }else{ // mMovingEdges & MOVE_RIGHT
                            r.right = Utils.clamp(r.left + proposedHeight, left,maxmove.right);
                        }
                    }else{
                        proposedHeight = (r.width()/image_ratio);
                        if((mMovingEdges & MOVE_BOTTOM) != 0){
                            r.bottom = Utils.clamp(r.top + proposedHeight, top,maxmove.bottom);
                        }else{ // mMovingEdges & MOVE_TOP
                            r.top = Utils.clamp(r.bottom - proposedHeight, maxmove.top,bottom);
                        }
                    }
                }
            }
            // The screen border is rebuilt from the normalized rectangle after every move, then
            // clamped to the view before the redraw.
            borderDisplayRect= mScaleListener.mapRect(mHighlightRect);
            check();
            invalidate();
        }
        
		/**
		 * ORs onto mMovingEdges, which UP or CANCEL resets to 0. For example, with sides at 100
		 * and 300, a touch at x=120 is not past 150, so the side path runs and the left side is 20
		 * px away and grabbed. With an aspect ratio set, a side grab also takes the perpendicular
		 * side of the touched half, so every aspect-locked resize becomes a corner drag.
		 */
		private void setMovingEdges(MotionEvent event) {
            RectF r = borderDisplayRect;
            float x = event.getX();
            float y = event.getY();

            if (x > (r.left +TOUCH_TOLERANCE) && x < (r.right - TOUCH_TOLERANCE)
                    && y > (r.top + TOUCH_TOLERANCE)
                    && y < (r.bottom - TOUCH_TOLERANCE)) {
                mMovingEdges = MOVE_BLOCK;
            } else {
                boolean withinY = r.top - TOUCH_TOLERANCE <= y &&
                        y <= r.bottom + TOUCH_TOLERANCE;
                boolean withinX = r.left - TOUCH_TOLERANCE<=x &&
                        x <= r.right + TOUCH_TOLERANCE;
                if (withinY) {
                    boolean nearLeft = Math.abs(x - r.left) <= TOUCH_TOLERANCE;
                    boolean nearRight = Math.abs(x - r.right) <= TOUCH_TOLERANCE;
                    // When both edges are in reach, take the nearer one.
                    if (nearLeft && nearRight) {
                        // For example, on a 60 px wide selection a touch 20 px from the left and
                        // 40 px from the right grabs only the left side.
                        nearLeft = Math.abs(x - r.left) < Math.abs(x - r.right);
                        nearRight = !nearLeft;
                    }
                    if (nearLeft)
                        mMovingEdges |= MOVE_LEFT;
                    if (nearRight)
                        mMovingEdges |= MOVE_RIGHT;
                    if (mAspectRatio != UNSPECIFIED){
                        if(withinX) {
                            mMovingEdges |= y > (r.top + r.bottom)/2 ? MOVE_BOTTOM : MOVE_TOP;
                        }
                    }
                }
                if (withinX) {
                    boolean nearTop = Math.abs(y - r.top) <= TOUCH_TOLERANCE;
                    boolean nearBottom = Math.abs(y - r.bottom) <= TOUCH_TOLERANCE;
                    // When both edges are in reach, take the nearer one.
                    if (nearTop && nearBottom) {
                        nearTop = Math.abs(y - r.top) < Math.abs(y - r.bottom);
                        nearBottom = !nearTop;
                    }
                    if (nearTop)
                        mMovingEdges |= MOVE_TOP;
                    if (nearBottom)
                        mMovingEdges |= MOVE_BOTTOM;
                    if (mAspectRatio != UNSPECIFIED){
                        if(withinY) {
                            mMovingEdges |= x > (r.left + r.right)/2 ? MOVE_RIGHT : MOVE_LEFT;
                        }
                    }
                }
            }
        }

        /**
         * While a pinch is active, touches are consumed and no edge stays grabbed, so a pinch
         * never also drags the selection. The reference point is stored before setMovingEdges, so
         * the first move delta starts at the touch-down.
         */
        @Override
        protected boolean onTouch(MotionEvent event) {
            if (mScaleListener.isScaleMode()) {
                mMovingEdges=0;
                invalidate();
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mReferenceX = event.getX();
                    mReferenceY = event.getY();
                    setMovingEdges(event);
                    invalidate();
                    mTouch=true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    mMove = true;
                    moveEdges(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mMove = false;
                    mMovingEdges = 0;
                    mTouch=false;
                    invalidate();
                    break;
            }
            return true;
        }

        /**
         * xMid holds the vertical midpoint and is used as a y coordinate; yMid holds the
         * horizontal midpoint and is used as an x coordinate.
         */
        @Override
        protected void renderBackground(GLCanvas canvas) {
            RectF r = borderDisplayRect;

            drawHighlightRectangle(canvas, r);
            float xMid = (r.top + r.bottom)/2;
            float yMid = (r.left + r.right)/2;

            float w = mArrow.getWidth()/2.0F;
            float h = mArrow.getHeight()/2.0F;
            float ww = mEdgeIndicator.getWidth()/2.0F;
            float hh = mEdgeIndicator.getHeight()/2.0F;

            boolean topCorner = (mMovingEdges & MOVE_TOP) != 0;
            boolean leftCorner = (mMovingEdges & MOVE_LEFT) != 0;
            boolean rightCorner = (mMovingEdges & MOVE_RIGHT) != 0;
            boolean bottomCorner = (mMovingEdges & MOVE_BOTTOM) != 0;

            // Draw the  move arrow
            {
                // Side arrows are drawn only when mAspectRatio is not positive, which includes
                // UNSPECIFIED.
                boolean drawOnYSides = Boolean.valueOf(mAspectRatio > 0);
                if (!drawOnYSides) {
                    mArrow.draw(canvas,Math.round(r.right - w),
                            Math.round(xMid - h));
                    mArrow.draw(canvas, Math.round(r.left - w) - 1,
                            Math.round(xMid - h));
                    mArrow.draw(canvas, Math.round(yMid - w),
                            Math.round(r.top - h) - 1);
                    mArrow.draw(canvas, Math.round(yMid - w),
                            Math.round(r.bottom - 2.0F - h));
                    // A pressed arrow is drawn over the normal one only while exactly that single
                    // side is being dragged.
                    if(mMove&&rightCorner&&!topCorner&&!bottomCorner) {
                        mArrowBlue.draw(canvas,Math.round(r.right - w),
                            Math.round(xMid - h));
                    }
                    if(mMove&&leftCorner&&!topCorner&&!bottomCorner) {
                    mArrowBlue.draw(canvas, Math.round(r.left - w) - 1,
                            Math.round(xMid - h));
                    }
                    if(mMove&&topCorner&&!leftCorner&&!rightCorner) {
                    mArrowBlue.draw(canvas, Math.round(yMid - w),
                            Math.round(r.top - h) - 1);
                    }
                    if(mMove&&bottomCorner&&!leftCorner&&!rightCorner) {
                    mArrowBlue.draw(canvas, Math.round(yMid - w),
                            Math.round(r.bottom - 2.0F - h));
                    }
				}
            }

            // Draw the edge indicator
            {
                // Draw on each corner.
                mEdgeIndicator.draw(canvas, Math.round(r.left - ww) - 1,
                        Math.round(r.top - hh));
                // All four corner handles are always drawn; a pressed one is drawn over a corner
                // while both of its edges are moving.
                mEdgeIndicator.draw(canvas, Math.round(r.left - ww) - 1,
                        Math.round(r.bottom- hh) + 1);
                mEdgeIndicator.draw(canvas, Math.round(r.right - ww),
                        Math.round(r.top - hh));
                mEdgeIndicator.draw(canvas, Math.round(r.right - ww),
                        Math.round(r.bottom - hh)+1);
                if(mMove&&leftCorner&&topCorner) {
                mEdgeIndicatorBlue.draw(canvas, Math.round(r.left - ww)-1,
                        Math.round(r.top - hh));
                }
                if(mMove&&leftCorner&&bottomCorner) {
                mEdgeIndicatorBlue.draw(canvas, Math.round(r.left - ww)-1,
                        Math.round(r.bottom- hh)+1);
                }
                if(mMove&&rightCorner&&topCorner) {
                mEdgeIndicatorBlue.draw(canvas, Math.round(r.right - ww),
                        Math.round(r.top - hh));
                }
                if(mMove&&rightCorner&&bottomCorner) {
                mEdgeIndicatorBlue.draw(canvas, Math.round(r.right - ww),
                        Math.round(r.bottom - hh)+1);
                }
            }
        }

        /**
         * Dims four bands around the selection out to the size reported by getLcdRect, then draws
         * the outline and a circle whose radius is half the selection width.
         */
        private void drawHighlightRectangle(GLCanvas canvas, RectF r) {
            float x = r.left;
    		Rect winRect = GalleryUtils.getLcdRect(mContext);
    		int mWidth = winRect.right;
    		int mHeight = winRect.bottom;
            canvas.fillRect(0, 0.5f, x, mHeight, COLOR_DIM);
            canvas.fillRect(r.left + r.width(), 0.5f, mWidth - (r.left + r.width()),
            		mHeight, COLOR_DIM);
            canvas.fillRect(r.left, 0.5f, r.width(), r.top, COLOR_DIM);
            canvas.fillRect(r.left, r.top + 0.5f + r.height(), r.width(),
                    mHeight - (r.top + 0.5f + r.height()), COLOR_DIM);
            canvas.fillRect(r.left, r.top + 0.5f, r.width(), r.height(), 0);
            canvas.drawRect(r.left + 0.5f, r.top + 0.5f,
                    r.width() - 1, r.height() - 1, mPaint);
            mPaint.setStyle(GLPaint.Style.STROKE);
            // Draw a circle around the center of the selection.
			canvas.drawCircle(r.centerX(), r.centerY(), (r.right-r.left)/2, mPaint
			, null, null);
        }

		/**
		 * True only during an edge or corner resize, not a block drag or when idle; onScaleBegin
		 * refuses a pinch while it holds.
		 */
		public boolean isMoved() {
			return mMovingEdges != 0 && mMovingEdges != MOVE_BLOCK;
		}

		/**
		 * The default with an aspect ratio: aspect 1 on an 800x400 image gives a ratio of 0.5, so
		 * startX is 0.3*0.5=0.15 and startY is 0.3, a 240x240 pixel square. When free-form, the
		 * same image gives a ratio of 2, so startX is 0.25 and startY is 0.5, a full-height
		 * 400x400 square.
		 */
		private void setInitRectangle(RectF rect) {
            if (rect != null){
                mHighlightRect.set(rect);
            } else {
                float ratio = mAspectRatio;
                if (ratio == UNSPECIFIED) ratio = 1;
                else {
                    ratio = (mAspectRatio * mImageHeight)/mImageWidth;
                }
                float startX = SELECTION_RATIO / 2;
                float startY = SELECTION_RATIO / 2;

                if (ratio > 1) {
                    startY = startX / ratio;
                } else {
                    startX = startY * ratio;
                }

                if (mAspectRatio == UNSPECIFIED) {
                     float imageRatio = (float)mImageWidth/(float)mImageHeight;
                   if(imageRatio > 1) {
                    startX = (float)mImageHeight/(float)mImageWidth/2;
                    startY = 0.5f;
                  } else {
                    startY = (float)mImageWidth/(float)mImageHeight/2;
                    startX = 0.5f;
                   }
                }
                mHighlightRect.set(0.5f - startX, 0.5f - startY, 0.5f + startX, 0.5f + startY);
                  borderDisplayRect=mScaleListener.mapRect(mHighlightRect);
            }

        }
    }
    /**
     * Screen-pixel form of the selection; mapRect results replace it in several places, and it
     * feeds rendering, hit tests and the messages.
     */
    private RectF borderDisplayRect;
    /**
     * Owns the zoom (mScale) and sets the shared pan (mCenterX, mCenterY) in displayed image
     * pixels; it also provides the conversions between normalized and screen rectangles.
     */
    private class CropScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private static final int MAX_SCALE_MULTIPLIER = 8;
        private float startScale = 0;
        private float mScale = 0.5f;
        private boolean isScaleMode=false;

        /**
         * Snapshot taken at pinch start: the centre, the focus point, and the focus offset from
         * the view centre.
         */
        private PointF start = new PointF();
        private PointF startFocus = new PointF();
        private PointF startDeltaFocus =  new PointF();
        private float savedScaleFactor;

        /**
         * The scale is taken relative to its value at pinch start. The centre follows the focus
         * movement and keeps the start focus point under the fingers. savedScaleFactor stops
         * updating once the scale reaches its maximum, so the centre stops drifting. The selection
         * is then recomputed from the unchanged screen border, so the border stays on screen while
         * the image zooms beneath it.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            setScale(startScale * detector.getScaleFactor());

            if(mScale != getMaxScale() ) {
                savedScaleFactor = detector.getScaleFactor();
            }

            mCenterX = start.x + (startFocus.x - detector.getFocusX())/mScale + (startDeltaFocus.x/mScale)*(savedScaleFactor-1);
            mCenterY = start.y + (startFocus.y - detector.getFocusY())/mScale + (startDeltaFocus.y/mScale)*(savedScaleFactor-1);

            validateCenterPoint();
            mHighlightRectangle.mHighlightRect = identityRect(borderDisplayRect, true);
            return super.onScale(detector);
        }

        /**
         * Keeps the visible window inside the image, or centres the image when it is smaller than
         * the view; for example, a 1000 px view at scale 0.5 gives wHalf 1000, and on a 1500-wide
         * image xMax 500 is below that, so the centre becomes 750.
         */
        private void validateCenterPoint() {
            float wHalf = getWidth()/mScale/2.0f;
            float xMax = mImageWidth -wHalf;
            float hHalf = getHeight()/mScale/2.0f;
            float yMax = mImageHeight - hHalf;

                if(xMax < wHalf) mCenterX= mImageWidth/2.0f;
                else mCenterX = Utils.clamp(mCenterX, wHalf, xMax);
                if(yMax < hHalf) mCenterY= mImageHeight/2.0f;
                else mCenterY = Utils.clamp(mCenterY, hHalf, yMax);
     }

        /**
         * Returning false during a resize makes the detector ignore this pinch.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if(mHighlightRectangle.isMoved()) return false;
            else {
            savedScaleFactor = detector.getScaleFactor();
            startScale = mScale;
            isScaleMode= true;
            start.x = mCenterX;
            start.y = mCenterY;
            startFocus.set(detector.getFocusX(), detector.getFocusY());
            startDeltaFocus.x = startFocus.x - getWidth()/2.0f;
            startDeltaFocus.y = startFocus.y - getHeight()/2.0f;
            return super.onScaleBegin(detector);
            }
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            isScaleMode = false;
            super.onScaleEnd(detector);
        }

        /**
         * Fits the whole image and centres it; the result is only meaningful once the view has a
         * width.
         */
        public void initialize() {
            mScale = getMinScale();
            mCenterX = mImageWidth / 2f;
            mCenterY = mImageHeight / 2f;
        }

        /**
         * Converts the point in place from view pixels to normalized image coordinates, clamped to
         * 0..1.
         */
        public void inverseMapPoint(PointF point) {
            float scale = getScale();

            float centerX = mCenterX;
            float centerY = mCenterY;

            point.x = Utils.clamp(((point.x - getWidth() * 0.5F) / scale + centerX) / mImageWidth, 0f, 1f);
            point.y = Utils.clamp(((point.y - getHeight() * 0.5F) / scale + centerY) / mImageHeight, 0f, 1f);

        }

        /**
         * For example, with a 1000x800 view, a 2000x1600 image, scale 0.5 and centre (1000,800), a
         * normalized left of 0.25 maps to (500-1000)*0.5+500 = 250.
         */
        public RectF mapRect(RectF r) {
            RectF result = new RectF();
            float cx = getWidth() * 0.5F;
            float cy = getHeight() * 0.5F;

            float centerX = mCenterX;
            float centerY = mCenterY;

            float scale = getScale();
            result.set(
                    (r.left * mImageWidth - centerX) * scale + cx,
                    (r.top * mImageHeight - centerY) * scale + cy,
                    (r.right * mImageWidth - centerX) * scale + cx,
                    (r.bottom * mImageHeight - centerY) * scale + cy);

            return result;

        }

        /**
         * The inverse of mapRect, clamped to 0..1. With an aspect ratio and scaleOnly, right and
         * bottom come from left and top plus the other side times the ratio. It also replaces
         * borderDisplayRect with the mapped, clamped result.
         */
        public RectF identityRect(RectF r, boolean scaleOnly) {
            RectF result = new RectF();
            float cx = getWidth() * 0.5F;
            float cy = getHeight() * 0.5F;

            float centerX = mCenterX;
            float centerY = mCenterY;

            float scale = getScale();
            float left = ((r.left - cx) / scale + centerX) / mImageWidth;
            float right = ((r.right - cx) / scale + centerX) / mImageWidth;
            float top = ((r.top  - cy) / scale + centerY) / mImageHeight;
            float bottom = ((r.bottom - cy) / scale + centerY) / mImageHeight;

            RectF imgRect = new RectF(0f, 0f, 1f, 1f);
            if(mAspectRatio != UNSPECIFIED && scaleOnly){
                right = ((r.left + r.height() * mAspectRatio - cx) / scale + centerX) / mImageWidth;
                bottom = ((r.top + r.width() / mAspectRatio - cy) / scale + centerY) / mImageHeight;
            }
            result.left = Utils.clamp(left, imgRect.left, imgRect.right);
            result.top = Utils.clamp(top, imgRect.top, imgRect.bottom);
            result.right = Utils.clamp(right, imgRect.left, imgRect.right);
            result.bottom = Utils.clamp(bottom, imgRect.top, imgRect.bottom);
            borderDisplayRect= mScaleListener.mapRect(result);
            return result;
        }

        public float getScale() {
            return mScale;
        }

        /**
         * The largest scale at which the whole image still fits; for example, a 1000x800 view and
         * a 2000x1000 image give min(0.5, 0.8) = 0.5.
         */
        public float getMinScale() {
            float ws = getWidth() / (float) mImageWidth;
            float hs = getHeight() / (float) mImageHeight;
            return Math.min(ws, hs);
        }
        
        public boolean isScaleMode() {
			return isScaleMode;
		}

        /**
         * The cap is 8, or 3 on WVGA or smaller screens, times the larger image-to-view ratio, and
         * never below that cap; for example, a 2000-wide image in a 1000-wide view allows 16.
         */
        public float getMaxScale() {
            float ws = (float) mImageWidth / (float) getWidth();
            float hs = (float) mImageHeight / (float) getHeight();
            int maxScale = 8;
            if (GalleryUtils.isWvga(mContext)
                    || GalleryUtils.isUnderWvga(mContext))
                maxScale = 3;
            float maxMultiplier = maxScale * Math.max(ws, hs);
            if (maxMultiplier < maxScale) return maxScale;
            else return maxMultiplier;

        }

        /**
         * All scale changes go through this clamp between the fit scale and the maximum.
         */
        public void setScale(float scale) {
            mScale = Utils.clamp(scale, getMinScale(), getMaxScale());
        }

    }
}
