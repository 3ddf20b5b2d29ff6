package com.sec.android.crop.ui;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sec.android.crop.glrenderer.GLCanvas;

import java.util.ArrayList;

/**
 * A view drawn on a GLRoot: bounds in its parent's pixels, children drawn over it in the order
 * they were added, touch events handed to the topmost child under a down event and then to it
 * until the gesture ends.
 */
public class GLView {
    public static final int VISIBLE = 0;
    public static final int INVISIBLE = 1;

    private final Rect mBounds = new Rect();
    private final ArrayList<GLView> mComponents = new ArrayList<>();
    private GLView mParent;
    private GLRoot mRoot;
    private GLView mMotionTarget;
    private int mVisibility = VISIBLE;

    public void addComponent(GLView component) {
        if (component.mParent != null) {
            throw new IllegalStateException("view already has a parent");
        }
        mComponents.add(component);
        component.mParent = this;
        if (mRoot != null) {
            component.attachToRoot(mRoot);
        }
    }

    public void setVisibility(int visibility) {
        if (visibility == mVisibility) {
            return;
        }
        mVisibility = visibility;
        invalidate();
    }

    public int getVisibility() {
        return mVisibility;
    }

    public GLRoot getGLRoot() {
        return mRoot;
    }

    public void attachToRoot(GLRoot root) {
        mRoot = root;
        for (GLView component : mComponents) {
            component.attachToRoot(root);
        }
    }

    public void detachFromRoot() {
        for (GLView component : mComponents) {
            component.detachFromRoot();
        }
        mRoot = null;
    }

    public void invalidate() {
        if (mRoot != null) {
            mRoot.requestRender();
        }
    }

    public void requestLayout() {
        if (mParent != null) {
            mParent.requestLayout();
        } else if (mRoot != null) {
            mRoot.requestLayoutContentPane();
        }
    }

    public void layout(int left, int top, int right, int bottom) {
        boolean changed = left != mBounds.left || top != mBounds.top
                || right != mBounds.right || bottom != mBounds.bottom;
        mBounds.set(left, top, right, bottom);
        onLayout(changed, left, top, right, bottom);
    }

    protected void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
    }

    public int getWidth() {
        return mBounds.width();
    }

    public int getHeight() {
        return mBounds.height();
    }

    public void render(GLCanvas canvas) {
        renderBackground(canvas);
        for (GLView component : mComponents) {
            if (component.mVisibility != VISIBLE) {
                continue;
            }
            int x = component.mBounds.left;
            int y = component.mBounds.top;
            canvas.translate(x, y);
            component.render(canvas);
            canvas.translate(-x, -y);
        }
    }

    protected void renderBackground(GLCanvas canvas) {
    }

    protected boolean onTouch(MotionEvent event) {
        return false;
    }

    private boolean dispatchToChild(GLView child, MotionEvent event) {
        float dx = -child.mBounds.left;
        float dy = -child.mBounds.top;
        event.offsetLocation(dx, dy);
        try {
            return child.dispatchTouchEvent(event);
        } finally {
            event.offsetLocation(-dx, -dy);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (mMotionTarget != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                mMotionTarget = null;
            } else {
                GLView target = mMotionTarget;
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mMotionTarget = null;
                }
                dispatchToChild(target, event);
                return true;
            }
        }
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            for (int i = mComponents.size() - 1; i >= 0; i--) {
                GLView child = mComponents.get(i);
                if (child.mVisibility == VISIBLE && child.mBounds.contains(x, y)
                        && dispatchToChild(child, event)) {
                    mMotionTarget = child;
                    return true;
                }
            }
        }
        return onTouch(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        return false;
    }
}
