/*
 * Stand-in for the vendor's One UI fork of androidx.appcompat SearchView (not served by any
 * registry): holds the fork-only methods that the app calls on a stock SearchView, as static
 * helpers. The fork's search view has a navigate-up button (id search_back_btn) at its start; on a
 * stock SearchView the app's layout supplies that child.
 */
package androidx.appcompat.widget;

import android.view.View;

public final class SeslSearchView {
    private SeslSearchView() {
    }

    /** The search view's navigate-up button, or null when the layout holds none. */
    public static View seslGetUpButton(SearchView searchView) {
        int id = searchView.getResources().getIdentifier("search_back_btn", "id",
                searchView.getContext().getPackageName());
        return id == 0 ? null : searchView.findViewById(id);
    }

    /** Shows or hides the navigate-up button (View.VISIBLE, View.GONE ...). */
    public static void seslSetUpButtonVisibility(SearchView searchView, int visibility) {
        View upButton = seslGetUpButton(searchView);
        if (upButton != null) {
            upButton.setVisibility(visibility);
        }
    }
}
