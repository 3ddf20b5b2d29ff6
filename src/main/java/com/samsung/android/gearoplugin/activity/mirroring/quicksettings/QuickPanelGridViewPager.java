package com.samsung.android.gearoplugin.activity.mirroring.quicksettings;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick panel's tiles as pages of a grid of two rows (3 or 4 columns): every tile of the
 * adapter is a child of this view, so getChildCount() is the number of tiles. A swipe turns the
 * page, a tap is an item click, a long press picks a tile up and dropping it elsewhere reports
 * the move to the OnRearrangeListener. During a drag from the available list the drag handler
 * asks for the slot under the finger (getActualTargetByXY), opens a gap there (placeholder) and
 * turns the page at the edges; a fake page count adds an empty page to drop on. It is a ViewPager
 * (without a PagerAdapter) so that the page indicator follows its page changes.
 */
public class QuickPanelGridViewPager extends ViewPager {
    private static final int ROW_COUNT = 2;
    public static final int EDGE_NONE = 0;
    public static final int EDGE_LEFT = -1;
    public static final int EDGE_RIGHT = 1;

    /** Reports that a tile at oldIndex was dropped at newIndex. */
    public interface OnRearrangeListener {
        void onRearrange(int oldIndex, int newIndex);
    }

    private ListAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            addTiles();
        }

        @Override
        public void onInvalidated() {
            addTiles();
        }
    };
    private final List<OnPageChangeListener> mPageChangeListeners = new ArrayList<>();
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener;
    private OnRearrangeListener mOnRearrangeListener;
    private QuickPanelFragment mQuickPanelFragment;
    private int mColCount = 3;
    private int mCurrentPage;
    private int mFakePageCount = -1;
    private int mPlaceHolder = -1;
    private boolean mChanged;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private int mDraggedTile = -1;
    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            int tile = getTileAt((int) mDownX, (int) mDownY);
            if (tile != -1) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemLongClick(null, getChildAt(tile), tile, tile);
                }
                mDraggedTile = tile;
                getChildAt(tile).setAlpha(0.5f);
            }
        }
    };

    public QuickPanelGridViewPager(Context context) {
        this(context, null);
    }

    public QuickPanelGridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setQuickPanelFragment(QuickPanelFragment fragment) {
        mQuickPanelFragment = fragment;
    }

    public void setColCount(int colCount) {
        mColCount = colCount;
        requestLayout();
    }

    /** The tiles: one child a tile, made again on every change of the adapter. */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        addTiles();
    }

    private void addTiles() {
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            addView(mAdapter.getView(i, null, this));
        }
        if (mCurrentPage >= getPageCount()) {
            setCurrentItem(Math.max(0, getPageCount() - 1), false);
        }
        requestLayout();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        mOnRearrangeListener = listener;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mPageChangeListeners.clear();
        addOnPageChangeListener(listener);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (listener != null && !mPageChangeListeners.contains(listener)) {
            mPageChangeListeners.add(listener);
        }
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mPageChangeListeners.remove(listener);
    }

    /** Tiles a page: two rows of the column count. */
    public int getPageSize() {
        return ROW_COUNT * mColCount;
    }

    /** The pages that the tiles fill. */
    public int getRealPageCount() {
        return (getChildCount() + getPageSize() - 1) / getPageSize();
    }

    /** The pages while a drag offers an extra empty page, else the real pages. */
    public int getFakePageCount() {
        return mFakePageCount > 0 ? mFakePageCount : getRealPageCount();
    }

    /** An extra empty page to drop on during a drag; -1 takes it away. */
    public void setFakePageCount(int fakePageCount) {
        mFakePageCount = fakePageCount;
    }

    public int getPageCount() {
        return Math.max(getFakePageCount(), 1);
    }

    @Override
    public int getCurrentItem() {
        return mCurrentPage;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int page = Math.max(0, Math.min(item, getPageCount() - 1));
        boolean changed = page != mCurrentPage;
        mCurrentPage = page;
        scrollTo(page * getWidth(), 0);
        if (changed) {
            for (OnPageChangeListener listener : new ArrayList<>(mPageChangeListeners)) {
                listener.onPageSelected(page);
            }
        }
    }

    public void setChanged(boolean changed) {
        mChanged = changed;
    }

    public boolean isChanged() {
        return mChanged;
    }

    /** Opens a gap at the tile position, where a dragged tile would go. */
    public void animateGapForAdd(int position) {
        movePlaceHolder(position, true);
    }

    public void movePlaceHolder(int position, boolean animate) {
        if (mPlaceHolder != position) {
            mPlaceHolder = position;
            requestLayout();
        }
    }

    public void removePlaceHolder() {
        mPlaceHolder = -1;
    }

    /** Lays the tiles out again around the gap (or without it). */
    public void refreshAnimation() {
        requestLayout();
        invalidate();
    }

    /** Tells accessibility users where the tile went (position counted from 1). */
    public void setMoveDescription(int position) {
        if (position >= 0) {
            announceForAccessibility(String.valueOf(position + 1));
        }
    }

    /** The tile position on the shown page under the point, or -1 when no tile is there. */
    public int getActualTargetByXY(int x, int y) {
        int position = getSlotAt(x, y);
        return position < getChildCount() ? position : -1;
    }

    private int getSlotAt(int x, int y) {
        int tileWidth = getTileWidth();
        int tileHeight = getTileHeight();
        if (tileWidth <= 0 || tileHeight <= 0 || x < 0 || y < 0 || x >= getWidth() || y >= ROW_COUNT * tileHeight) {
            return -1;
        }
        return mCurrentPage * getPageSize() + (y / tileHeight) * mColCount + Math.min(x / tileWidth, mColCount - 1);
    }

    private int getTileAt(int x, int y) {
        int position = getActualTargetByXY(x, y);
        return position != -1 && position != mPlaceHolder ? position : -1;
    }

    /** Whether the point is near the left or right edge (a third of a tile), where a drag turns the page. */
    public int getEdgeByXY(int x, int y) {
        int edge = getTileWidth() / 3;
        if (x < edge) {
            return EDGE_LEFT;
        }
        return x > getWidth() - edge ? EDGE_RIGHT : EDGE_NONE;
    }

    /** Turns to the page beyond the edge, if there is one. */
    public void triggerSwipe(int edge) {
        if (edge != EDGE_NONE) {
            setCurrentItem(mCurrentPage + edge, true);
        }
    }

    private int getTileWidth() {
        return getWidth() / mColCount;
    }

    private int getTileHeight() {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int tileSpec = MeasureSpec.makeMeasureSpec(width / mColCount, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(tileSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        setMeasuredDimension(width, resolveSize(ROW_COUNT * getTileHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int tileWidth = width / mColCount;
        int tileHeight = getTileHeight();
        for (int i = 0; i < getChildCount(); i++) {
            int slot = mPlaceHolder != -1 && i >= mPlaceHolder ? i + 1 : i;
            int page = slot / getPageSize();
            int inPage = slot % getPageSize();
            int left = page * width + (inPage % mColCount) * tileWidth;
            int top = (inPage / mColCount) * tileHeight;
            getChildAt(i).layout(left, top, left + tileWidth, top + tileHeight);
        }
        scrollTo(mCurrentPage * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mSwiping = false;
                mDraggedTile = -1;
                postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDraggedTile != -1) {
                    int target = getActualTargetByXY((int) event.getX(), (int) event.getY());
                    if (target != -1) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else if (Math.abs(event.getX() - mDownX) > mTouchSlop || Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    removeCallbacks(mLongPress);
                    mSwiping = Math.abs(event.getX() - mDownX) > Math.abs(event.getY() - mDownY);
                    if (mSwiping) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPress);
                if (mDraggedTile != -1) {
                    dropTile(getActualTargetByXY((int) event.getX(), (int) event.getY()));
                } else if (mSwiping) {
                    float dx = event.getX() - mDownX;
                    if (Math.abs(dx) > getWidth() / 4f) {
                        setCurrentItem(mCurrentPage + (dx < 0 ? 1 : -1), true);
                    }
                } else {
                    int tile = getTileAt((int) mDownX, (int) mDownY);
                    if (tile != -1 && mOnItemClickListener != null) {
                        playSoundEffect(android.view.SoundEffectConstants.CLICK);
                        mOnItemClickListener.onItemClick(null, getChildAt(tile), tile, tile);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                dropTile(-1);
                return true;
            default:
                return true;
        }
    }

    /** Ends a long-press move: a tile dropped on another tile's place takes that place. */
    private void dropTile(int target) {
        if (mDraggedTile == -1) {
            return;
        }
        int from = mDraggedTile;
        mDraggedTile = -1;
        if (from >= getChildCount()) {
            return;
        }
        getChildAt(from).setAlpha(1f);
        if (target != -1 && target != from && mOnRearrangeListener != null) {
            mChanged = true;
            mOnRearrangeListener.onRearrange(from, target);
        }
    }
}
