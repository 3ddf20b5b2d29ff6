/*
 * Lays out twelve small image views evenly around a circle at the view's centre, with a text view
 * in the middle that shows a page number formatted for the locale. init builds the children.
 * onMeasure sizes the group to its largest child. onLayout places every child except the last on a
 * ring of radius 45dp, starting at mAngleOffset + 225 degrees and stepping by each child's weight
 * share of mAngleRange. It then centres the last child, which it casts to TextView, so the text
 * view must always be added last.
 */
package com.samsung.android.gearoplugin.activity.watchapps.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

import java.text.NumberFormat;

public class CircularWatchLayout extends ViewGroup {

    private TextView tv;
    private final String TAG = CircularWatchLayout.class.getSimpleName();
    /**
     * Twelve icon slots; their index order is the order in which they go round the circle.
     */
    public CustomImageView[] c = new CustomImageView[12];
    public String pageNumber;
    /**
     * Field initializers run after the ViewGroup constructor has stored the context, so
     * getContext() is usable here; at densityDpi 320 the factor is 2, so 21dp becomes 42px.
     */
    private int dp = (int) convertDpToPixel(21, getContext());
    /**
     * One params object is shared by all twelve icons, so each is a fixed 21dp square with weight
     * 1.
     */
    private LayoutParams lp = new LayoutParams(dp, dp);
    private float mAngleOffset;
    private float mAngleRange;


    /**
     * Multiplies by densityDpi / 160; for example, 45dp at 480 dpi gives 45 * 3 = 135px.
     */
    private static float convertDpToPixel(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * The chained constructor already runs init while pageNumber is still null, so this second
     * init call clears those children and rebuilds them with the page number in the centre text.
     */
    public CircularWatchLayout(Context context,int position) {
        this(context, null);
        NumberFormat nf = NumberFormat.getNumberInstance(context.getResources().getConfiguration().locale);
        pageNumber=nf.format(position);
        init(context);
    }

    public CircularWatchLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
        Log.i(TAG, "CircularWatchLayout()");
        init(context);
        // When attrs is null, as it is for the page constructor, unset attributes fall back to the
        // defaults below: 90 for the offset and 360 for the range.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircularWatchLayout, 0, 0);
        // A ViewGroup skips onDraw by default; this turns it back on.
        this.setWillNotDraw(false);
        try {
            mAngleOffset = a.getFloat(R.styleable.CircularWatchLayout_angleOffset, 90);
            mAngleRange = a.getFloat(R.styleable.CircularWatchLayout_angleRange, 360);
        } finally {
            a.recycle();
        }
    }

    private void init(Context context) {
        // Clearing first makes init safe to call twice without ending up with duplicate children.
        this.removeAllViews();
        this.invalidate();
        try {
            for (int i = 0; i < 6; i++) {
                c[i] = new CustomImageView(this.getContext(), this);
                c[i].setLayoutParams(lp);
                c[i].setBackground(null);
                this.addView(c[i]);
            }

            for (int i=6;i<12;i++) {
                c[i] = new CustomImageView(this.getContext(), this);
                c[i].setLayoutParams(lp);
                c[i].setBackground(null);
                this.addView(c[i]);
            }
            final int m = getChildCount();
            LayoutParams lp;
            for (int n = 0; n < m; ++n) {
                lp = layoutParams(getChildAt(n));
                final float w = lp.weight;
            }

            // The text view is added after the icons so that it is the last child, which onLayout
            // depends on.
            tv = new TextView(context);
            // Text Params
            ViewGroup.LayoutParams lpt = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lpt);

            tv.setTypeface(Typeface.create("sec-roboto-light", Typeface.NORMAL));
            tv.setTextColor(Color.parseColor("#fafafa"));
            tv.setBackground(null);
            // The size is in sp, so it follows the user's font scale.
            tv.setTextSize(15);
            tv.setIncludeFontPadding(false);
            tv.setText(pageNumber);
            // Its plain ViewGroup.LayoutParams fail checkLayoutParams, so addView converts them
            // through generateLayoutParams into this class's params with weight 1.
            this.addView(tv);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.i(TAG, "onMeasure() " + "widthMeasureSpec : " + widthMeasureSpec + "heightMeasureSpec : " + heightMeasureSpec);
        int maxHeight = 0;
        int maxWidth = 0;
        // Skips GONE children; the wanted size is the largest child's width and height, which
        // resolveSize then fits to the parent's measure spec.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    /**
     * This cast holds for every added child, because checkLayoutParams makes addView convert any
     * foreign params first.
     */
    private LayoutParams layoutParams(View v) {
        return (LayoutParams) v.getLayoutParams();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.i(TAG, "onDraw()");
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.i(TAG, "onLayout()");
        final int m = getChildCount();

        LayoutParams lp;
        float wf = 0;
        // Sums the weights of every child except the last one, the text view; with twelve icons of
        // weight 1 the total wf is 12.
        for (int n = 0; n < m - 1; ++n) {
            lp = layoutParams(getChildAt(n));
            wf += lp.weight;
        }

        int totalWidth = this.getWidth(); // Getting Width and Height of the ViewGroup
        int totalHeight = this.getHeight();

        // With the default offset of 90 the first icon sits at 315 degrees; screen y grows
        // downward, so that is the upper right, and rising angles move clockwise.
        float startAngle = mAngleOffset + 225;
        float dp = 45.0f;
        // The ring radius is a fixed 45dp in pixels and does not depend on the view's size.
        float x = CircularWatchLayout.convertDpToPixel(dp, getContext());
        for (int n = 0; n < m - 1; ++n) {
            View child = getChildAt(n);
            LayoutParams lParam = layoutParams(child);
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();

            // Each child's share of the range: 360 / 12 * 1 = 30 degrees, so the icons sit at 315,
            // 345, 15 degrees and so on.
            float angleDegree = mAngleRange / wf * lParam.weight;

            // child center position
            int centerX;
            int centerY;

            Log.i("width", totalWidth + "heiht" + totalHeight);
            if (m > 1) {
                // Example with a 90px radius at 315 degrees: cos gives 63.6 and sin gives -63.6,
                // truncated to 63 and -63, so the centre is 63px right of and 63px above the
                // group's centre.
                centerX = (int) (x * Math.cos(Math.toRadians(startAngle)));
                centerX += totalWidth / 2;
                centerY = (int) (x * Math.sin(Math.toRadians(startAngle)));
                centerY += totalHeight / 2;
            } else {
                centerX = totalWidth / 2;
                centerY = totalHeight / 2;
            }

            int left = 0;
            int top = 0;
            int right = totalWidth;
            int bottom = totalHeight;

            int halfWidth = childW / 2;
            int halfHeight = childH / 2;
            // On an axis where the child is MATCH_PARENT it spans the whole group; otherwise it is
            // centred on the computed point using its measured size.
            if (lParam.width != LayoutParams.MATCH_PARENT) {
                left = centerX - halfWidth;
            }
            if (lParam.height != LayoutParams.MATCH_PARENT) {
                top = centerY - halfHeight;
            }
            if (lParam.width != LayoutParams.MATCH_PARENT) {
                right = centerX + halfWidth;
            }
            if (lParam.height != LayoutParams.MATCH_PARENT) {
                bottom = centerY + halfHeight;
            }

            // Values are converted to dp for the log only.
            Log.i("params", "left" + convertpixtodp(left) + "top" + convertpixtodp(top) + "right" + convertpixtodp(right) + "bottom" + convertpixtodp(bottom) + "half" + convertpixtodp(halfHeight));
            // layout the child
            child.layout(left, top, right, bottom);
            // Keep track of current index of starting angle
            lParam.startAngle = startAngle;
            startAngle += angleDegree;
            lParam.endAngle = startAngle;
        }
        // The last child is assumed to be the TextView; any other type added last would make this
        // cast throw.
        TextView v = (TextView) getChildAt(m - 1);
        int textWidth = v.getMeasuredWidth();
        int textHeight = v.getMeasuredHeight();
        // Computed in floats so the halves are not truncated separately before the final cast.
        int left = (int) (totalWidth / 2.0f - textWidth / 2.0f);
        int top = (int) (totalHeight / 2.0f - textHeight / 2.0f);

        // layout the text view in the center
        v.layout(left, top, left + textWidth, top + textHeight);
        invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        LayoutParams lp = new LayoutParams(p.width, p.height);
        // Only LinearLayout params carry a weight to copy; any other type keeps the default weight
        // of 1.
        if (p instanceof LinearLayout.LayoutParams) {
            lp.weight = ((LinearLayout.LayoutParams) p).weight;
        }
        return lp;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {

        return p instanceof LayoutParams;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Log.i(TAG, "dispatchDraw()");
        super.dispatchDraw(canvas);
    }

    /**
     * Per-child params: weight sets the child's share of the angle range, and layout fills in
     * startAngle and endAngle.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public float weight = 1;
        private float startAngle;
        private float endAngle;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Inverse of convertDpToPixel; it is used only to format log output.
     */
    private float convertpixtodp(int pxValue) {
        return (float) pxValue / ((float) getContext().getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
