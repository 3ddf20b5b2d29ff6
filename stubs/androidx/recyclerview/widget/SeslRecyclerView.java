/*
 * Stand-in for the vendor's One UI fork of androidx RecyclerView (not served by any registry):
 * holds the fork-only methods that the app calls on a stock RecyclerView, as static helpers.
 */
package androidx.recyclerview.widget;

public final class SeslRecyclerView {
    private SeslRecyclerView() {
    }

    /** The fork shows a floating "go to top" button while scrolling; stock RecyclerView has none, so nothing is shown. */
    public static void seslSetGoToTopEnabled(RecyclerView view, boolean enabled) {
    }

    /** The same with the fork's second flag (the button's colour scheme). */
    public static void seslSetGoToTopEnabled(RecyclerView view, boolean enabled, boolean secondary) {
    }

    /** The fork draws an outline stroke under the last item; stock RecyclerView draws none, so there is nothing to turn off. */
    public static void seslSetLastOutlineStrokeEnabled(RecyclerView view, boolean enabled) {
    }
}
