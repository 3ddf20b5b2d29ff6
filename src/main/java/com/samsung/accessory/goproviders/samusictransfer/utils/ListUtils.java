package com.samsung.accessory.goproviders.samusictransfer.utils;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

public final class ListUtils {

    private static final String TAG = ListUtils.class.getSimpleName();

    private ListUtils() {
        // do nothing
    }

    /**
     * Returns the text resource id of the listItem according to listItemId.
     *
     * @param listItemId It referred the id of the item in view of the list.
     * @return The resource id.
     */
    public static int getListItemTextResId(final long listItemId) {
        // Any id not listed below maps to the "unknown" string.
        int listItemTextId = R.string.unknown;
        // The predefined lists use fixed negative ids; -14 is also the auto-transfer default in
        // TransferPreferenceUtils.
        switch ((int) listItemId) {
            case -16:
                listItemTextId = R.string.my_playlist;
                break;
            case -14:
                listItemTextId = R.string.recently_added;
                break;
            case -13:
                listItemTextId = R.string.recently_played;
                break;
            case -12:
                listItemTextId = R.string.most_played;
                break;
            case -11:
                listItemTextId = R.string.favorites;
                break;
            case -15:
                listItemTextId = R.string.playlist_default;
                break;
            default:
                break;
        }
        iLog.d(TAG, "getListItemTextResId() - listItemId: " + listItemId + " listItem text resId: " + listItemTextId);
        return listItemTextId;
    }
}
