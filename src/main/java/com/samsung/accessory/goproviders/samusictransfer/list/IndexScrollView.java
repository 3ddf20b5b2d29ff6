package com.samsung.accessory.goproviders.samusictransfer.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.accessory.goproviders.R;

/**
 * The index bar at one side of a list: it draws the indexer's sections from top to bottom, and a
 * touch on a section tells the listener the list position where that section starts.
 */
public class IndexScrollView extends View {
    public interface OnIndexBarEventListener {
        void onIndexChanged(int sectionIndex);

        void onReleased(float posInButtonY);

        void onPressed(float posInButtonY);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CursorIndexer mIndexer;
    private OnIndexBarEventListener mListener;

    public IndexScrollView(Context context) {
        super(context);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 11);
        setIndexBarGravity(1);
    }

    /** 1 puts the bar at the right, 0 at the left. */
    public void setIndexBarGravity(int gravity) {
        setLayoutParams(new FrameLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.music_transfer_list_index_spacing_end),
                FrameLayout.LayoutParams.MATCH_PARENT, gravity == 1 ? Gravity.RIGHT : Gravity.LEFT));
    }

    public void setOnIndexBarEventListener(OnIndexBarEventListener listener) {
        mListener = listener;
    }

    public void setIndexer(CursorIndexer indexer) {
        mIndexer = indexer;
    }

    private int sectionCount() {
        return mIndexer == null ? 0 : mIndexer.getSections().length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = sectionCount();
        if (count == 0) {
            return;
        }
        float step = (float) getHeight() / count;
        Object[] sections = mIndexer.getSections();
        for (int i = 0; i < count; i++) {
            canvas.drawText(String.valueOf(sections[i]), getWidth() / 2f, step * i + step / 2 + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = sectionCount();
        if (count == 0 || mListener == null) {
            return false;
        }
        int section = Math.max(0, Math.min(count - 1, (int) (event.getY() * count / Math.max(1, getHeight()))));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mListener.onPressed(event.getY());
                mListener.onIndexChanged(mIndexer.getPositionForSection(section));
                return true;
            case MotionEvent.ACTION_MOVE:
                mListener.onIndexChanged(mIndexer.getPositionForSection(section));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListener.onReleased(event.getY());
                return true;
            default:
                return false;
        }
    }
}
