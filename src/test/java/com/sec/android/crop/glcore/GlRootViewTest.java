package com.sec.android.crop.glcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.sec.android.crop.ui.GLView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlRootViewTest {
    /** A content pane that takes every touch, as the crop screen's view does. */
    private static class Pane extends GLView {
        final List<Integer> actions = new ArrayList<>();

        @Override
        protected boolean onTouch(MotionEvent event) {
            actions.add(event.getAction());
            return true;
        }
    }

    private static MotionEvent touch(int action) {
        return MotionEvent.obtain(0, 0, action, 10, 10, 0);
    }

    @Test
    public void contentPaneIsAttachedAndGetsTheTouchesWhileTheRootIsEnabled() {
        GlRootView root = new GlRootView(RuntimeEnvironment.getApplication());
        Pane pane = new Pane();
        root.setContentPane(pane);
        assertSame(root, pane.getGLRoot());

        assertTrue(root.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN)));
        assertTrue(root.dispatchTouchEvent(touch(MotionEvent.ACTION_UP)));
        root.setEnabled(false);
        assertFalse(root.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN)));
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), pane.actions);

        root.setContentPane(null);
        assertNull(pane.getGLRoot());
    }

    @Test
    public void anObjectMovedToAnotherParentIsNoLongerAlsoUnderTheRoot() {
        GlRootView root = new GlRootView(RuntimeEnvironment.getApplication());
        GlObject from = new GlObject(null, 1, 1);
        GlObject to = new GlObject(null, 1, 1);
        GlObject moved = new GlObject(null, 1, 1);
        root.addObject(from);
        root.addObject(to);
        from.addChild(moved);

        to.addChild(moved);

        assertSame(to, moved.mParent);
        assertEquals(2, root.mRootObject.mChildCount);
        assertEquals(0, from.mChildCount);
    }
}
