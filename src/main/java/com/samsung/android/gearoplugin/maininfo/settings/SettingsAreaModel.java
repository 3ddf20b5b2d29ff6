/*
 * Keeps one lazily created list of four settings entries, each pairing a numeric id with an icon
 * and a title resource. The nested enum maps those ids back to named cases, so a stored id can be
 * switched on.
 */
package com.samsung.android.gearoplugin.maininfo.settings;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.maininfo.MainInfoItem;

import java.util.ArrayList;
import java.util.List;

public class SettingsAreaModel {
    private static final String TAG = SettingsAreaModel.class.getSimpleName();
    private static SettingsAreaModel INSTANCE;
    private List<MainInfoItem> mItems = new ArrayList<>();

    private SettingsAreaModel() {
        initModel();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building a model.
     */
    public static SettingsAreaModel getInstance() {
        if (INSTANCE == null) {
            synchronized (SettingsAreaModel.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SettingsAreaModel();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Clearing first keeps the list at exactly four entries. Display order is the order of the add
     * calls, not the id order: WATCH_SETTINGS (1), FIND_MY_WATCH (0), TIPS (3), SERVICES (2).
     */
    private void initModel() {
        mItems.clear();
        mItems.add(new MainInfoItem(SettingsItemId.WATCH_SETTINGS.id, R.drawable.home_settings_ic_advanced, R.string.watch_settings));
        mItems.add(new MainInfoItem(SettingsItemId.FIND_MY_WATCH.id, R.drawable.home_settings_ic_find_my_watch, R.string.find_my_watch));
        mItems.add(new MainInfoItem(SettingsItemId.TIPS.id, R.drawable.home_settings_ic_tips, R.string.tips_title));
        mItems.add(new MainInfoItem(SettingsItemId.SERVICES.id, R.drawable.home_settings_ic_galaxystore_tizen, R.string.galaxy_store));
    }

    /**
     * Returns the held list itself, so every caller shares the same instance.
     */
    public List<MainInfoItem> getItems() {
        return mItems;
    }

    public enum SettingsItemId {
        FIND_MY_WATCH(0),
        WATCH_SETTINGS(1),
        SERVICES(2),
        TIPS(3);

        int id;

        SettingsItemId(int id) {
            this.id = id;
        }

        /**
         * Reverse of the constructor's id; any id outside 0 to 3 yields null.
         */
        public static SettingsItemId getSettingsItemId(int id) {
            switch (id) {
                case 0:
                    return FIND_MY_WATCH;
                case 1:
                    return WATCH_SETTINGS;
                case 2:
                    return SERVICES;
                case 3:
                    return TIPS;
            }
            return null;
        }
    }
}
