package com.samsung.android.gearoplugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.sdk.accessory.FakeWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The walk from the start on a 360 x 740 dp phone: the program starts as StartProgram starts it and taps its way in from
 * the home screen. On each screen reached, every visible control that takes a touch has a size, lies on the screen
 * (scrolled to) and gets the touch at its centre: the control, a view inside it or a word laid over it takes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class, qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWalkTest {
    /** The ways in: the controls touched from the home screen, by word or id; "@id" is the part that the touch opened. */
    private static final String[][] WAYS = {
            {"navigation_icon_view", "@navigation"}, {"search_button"}, {"Watch faces"}, {"Widgets"}, {"Find my watch"},
            {"Apps", "Reorder"}, {"Tips", "Get more info"}, {"Watch settings", "Account and backup", "Remote connection"},
            {"Watch settings", "About watch"}, {"Watch settings", "Notifications"}, {"Watch settings", "General"},
    };

    @Before
    public void setUp() { System.setProperty("robolectric.bindRealServices", "true"); } // the app's own services, bound as on a phone

    @After
    public void tearDown() { System.clearProperty("robolectric.bindRealServices"); FakeWatch.reset(); }

    @Test
    public void everyControlOnTheWaysInIsOnTheScreenAndTakesATouch() throws Exception {
        Intent launch = StartProgram.startHome().getIntent();
        Set<String> walked = new HashSet<>();
        for (String[] way : WAYS) {
            View window = settle(Robolectric.buildActivity(MainInfoActivity.class, launch).setup().get().getWindow().getDecorView());
            String where = "home";
            for (int i = 0; i <= way.length; i++) {
                if (i < way.length && way[i].startsWith("@")) {
                    window = window.findViewById(window.getResources().getIdentifier(way[i].substring(1), "id", window.getContext().getPackageName()));
                    continue;
                }
                if (walked.add(where)) System.out.println("walked: " + where + " (" + check(where, window.getRootView(), window) + " controls)");
                if (i < way.length) window = tap(where, window, way[i]);
                where += i < way.length ? " > " + way[i] : "";
            }
        }
    }

    /** Taps the control; returns the window of what it opened: a screen, a dialog or popup, or the same window. */
    private static View tap(String where, View window, String word) throws Exception {
        View control = find(window, word);
        List<View> windows = windows();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        assertTrue(where + ": no control '" + word + "' takes a tap", control != null && touch(window, control, MotionEvent.ACTION_UP) != null);
        StartProgram.idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            window = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get().getWindow().getDecorView();
        }
        for (View opened : windows()) {
            window = windows.contains(opened) || !opened.isShown() ? window : opened;
        }
        return settle(window);
    }

    /** Checks the visible controls in the view; returns how many. */
    private static int check(String where, View window, View view) {
        if (!view.isShown()) return 0;
        boolean emptyList = (view instanceof AbsListView || view instanceof RecyclerView) && ((ViewGroup) view).getChildCount() == 0;
        int controls = 0;
        if (view.isClickable() && view.isEnabled() && !emptyList && view != window) {
            String name = where + ": " + name(view);
            assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            View touched = touch(window, view, MotionEvent.ACTION_CANCEL);
            Rect screen = new Rect(0, 0, view.getResources().getDisplayMetrics().widthPixels, view.getResources().getDisplayMetrics().heightPixels);
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            assertTrue(name + " at " + at[0] + "," + at[1] + " is off the screen", screen.contains(new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight())));
            assertTrue(name + " does not get the touch at its centre: " + (touched == null ? "nothing" : name(touched)) + " does",
                    touched == view || touched != null && (inside(touched, view) || samePlace(touched, view)));
            controls++;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            controls += check(where, window, ((ViewGroup) view).getChildAt(i));
        }
        return controls;
    }

    /** A touch at the control's centre (scrolled to) through its window, ended by UP (a tap) or CANCEL; returns who took it. */
    private static View touch(View window, View control, int end) {
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        boolean taken = window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        View touched = window; // down the chain of views that took the touch
        for (Object target; touched instanceof ViewGroup && (target = ReflectionHelpers.getField(touched, "mFirstTouchTarget")) != null; ) {
            touched = ReflectionHelpers.getField(target, "child");
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, end, x, y, 0));
        return taken ? touched : null;
    }

    /** Lets animations run: time goes on and the window draws (a drawer's scroller moves as it draws). */
    private static View settle(View window) {
        for (int i = 0; i < 5; i++, shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))) {
            window.draw(new Canvas(Bitmap.createBitmap(360, 740, Bitmap.Config.ARGB_8888)));
        }
        return window;
    }

    /** The clickable view with the id, or the one around the word. */
    private static View find(View view, String word) {
        if (view.isShown() && (word.equals(name(view)) || view instanceof TextView && word.contentEquals(((TextView) view).getText()))) {
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            return view;
        }
        View found = null;
        for (int i = 0; found == null && view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), word);
        }
        return found;
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
    }

    private static List<View> windows() throws Exception { // the windows shown: activities', dialogs', popups'
        return new ArrayList<>(ReflectionHelpers.<List<View>>getField(ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews"));
    }

    private static boolean inside(View view, View outer) {
        return view.getParent() == outer || view.getParent() instanceof View && inside((View) view.getParent(), outer);
    }

    /** A word laid over a button: the view that takes the touch has the control's place and size. */
    private static boolean samePlace(View a, View b) {
        Rect ra = new Rect(), rb = new Rect();
        return a.getGlobalVisibleRect(ra) && b.getGlobalVisibleRect(rb) && ra.equals(rb);
    }
}
