package com.samsung.accessory.goproviders.sanotificationservice.wearable;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

/**
 * Represents information extracted from a {@link NotificationCompat.Action} object.
 */
final class WearableAction {
    /**
     * Ids come from WearableManager, which hands them out in increasing order; the id is what the
     * wearable sends back to pick this action.
     */
    private final int mId;
    private final String mTitle;
    private final int mIcon;
    private final PendingIntent mActionIntent;
    private final RemoteInput[] mRemoteInputs;

    /**
     * Constructor.
     * @param id an ID to identify this action.
     * @param action the source of the action.
     */
    WearableAction(int id, NotificationCompat.Action action) {
        mId = id;
        mIcon = action.icon;
        // The title is flattened to a plain String, so any styling on the action title is dropped;
        // a null title stays null.
        mTitle = action.title == null ? null : action.title.toString();
        mActionIntent = action.actionIntent;
        mRemoteInputs = action.getRemoteInputs();
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getIcon() {
        return mIcon;
    }

    RemoteInput[] getRemoteInputs() {
        if (mRemoteInputs != null) {
            // Callers get a copy, so they cannot replace entries of the stored array.
            return mRemoteInputs.clone();
        }

        return null;
    }

    /**
     * A non-null array counts as having remote inputs even when it is empty.
     */
    boolean hasRemoteInputs() {
        return mRemoteInputs != null;
    }

    /**
     * Creates an instance of {@link WearableActionExecutor}.
     * @return a new instance.
     */
    WearableActionExecutor getExecutor() {
        // The executor receives the stored array itself, not a copy.
        return new WearableActionExecutor(mActionIntent, mRemoteInputs);
    }
}
