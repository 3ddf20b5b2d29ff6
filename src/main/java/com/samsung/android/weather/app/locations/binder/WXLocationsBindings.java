/*
 * Data-binding adapters for the locations screen: one sets a row's weather icon from its entity,
 * and two drive the bottom navigation bar shown in action mode. bindActionMenu sets accessibility
 * descriptions and turns menu taps into view-model action-mode events. bindActionMenuStatus
 * rebuilds the bar's menu for the given status, then shows it or hides it through an animation.
 */
package com.samsung.android.weather.app.locations.binder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.locations.entity.WXLocationsEntity;
import com.samsung.android.weather.app.locations.resource.WXLocationsIcon;
import com.samsung.android.weather.app.locations.view.WXLocationsBottomAnimator;
import com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel;

public class WXLocationsBindings {
    @BindingAdapter("bindLocationsItemWeatherIcon")
    public static void bindLocationsItemWeatherIcon(final ImageView imageView, WXLocationsEntity entity) {
        imageView.setImageResource(entity.getIconResourceId());
    }

    @BindingAdapter("bindActionMenu")
    public static void bindActionMenu(BottomNavigationView bottomNav, WXLocationsViewModel viewModel) {
        Context context = bottomNav.getContext();
        MenuItem deleteMenuItem = bottomNav.getMenu().findItem(R.id.menu_locations_delete);
        MenuItem favoriteMenuItem = bottomNav.getMenu().findItem(R.id.menu_locations_set_favorite);
        // MenuItem.setContentDescription only exists from API 26 (O), so older devices keep the
        // default description.
        if (deleteMenuItem != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deleteMenuItem.setContentDescription(context.getString(R.string.menu_delete_title));
        }
        if (favoriteMenuItem != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            favoriteMenuItem.setContentDescription(context.getString(R.string.set_favorite));
        }
        bottomNav.setOnNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.menu_locations_delete) {
                // Delete sends event 3. Favorite sends event 6 and then posts the tapped item's
                // view to showFavoriteHelpDialog.
                viewModel.onActionModeEvent(3);
            } else if (item.getItemId() == R.id.menu_locations_set_favorite) {
                View v = bottomNav.findViewById(R.id.menu_locations_set_favorite);
                viewModel.onActionModeEvent(6);
                viewModel.showFavoriteHelpDialog().setValue(v);
            }
            // Returning false keeps the bar from marking the tapped item as selected, so the items
            // act as plain action buttons.
            return false;
        });
    }

    @SuppressLint("RestrictedApi")
    @BindingAdapter("bindActionMenuStatus")
    public static void bindActionMenuStatus(BottomNavigationView bottomNav, int actionModeStatus) {
        final WXLocationsIcon icon = new WXLocationsIcon(bottomNav.getContext().getApplicationContext());
        int visibility = View.VISIBLE;
        // Status 1 shows the full menu, status 2 shows it with favorite disabled, and status 3
        // removes favorite from the current menu and keeps delete. Any other status hides the bar
        // with GONE. inflateMenu adds to the existing menu, so the items are removed first to
        // avoid duplicates.
        switch (actionModeStatus) {
            case 3:
                bottomNav.getMenu().removeItem(R.id.menu_locations_set_favorite);
                break;
            case 2:
                bottomNav.getMenu().removeItem(R.id.menu_locations_delete);
                bottomNav.getMenu().removeItem(R.id.menu_locations_set_favorite);
                bottomNav.inflateMenu(icon.getBottomNavigationMenu());
                bottomNav.getMenu().findItem(R.id.menu_locations_set_favorite).setEnabled(false);
                break;
            case 1:
                bottomNav.getMenu().removeItem(R.id.menu_locations_delete);
                bottomNav.getMenu().removeItem(R.id.menu_locations_set_favorite);
                bottomNav.inflateMenu(icon.getBottomNavigationMenu());
                break;
            default:
                visibility = View.GONE;
                break;
        }
        // The animator gets the bar height from bottom_bar_with_icon_height together with the
        // chosen visibility.
        WXLocationsBottomAnimator.animate(bottomNav,
                bottomNav.getResources().getDimensionPixelOffset(R.dimen.bottom_bar_with_icon_height), visibility);
    }
}
