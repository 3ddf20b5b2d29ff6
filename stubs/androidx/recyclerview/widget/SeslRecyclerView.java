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
}
