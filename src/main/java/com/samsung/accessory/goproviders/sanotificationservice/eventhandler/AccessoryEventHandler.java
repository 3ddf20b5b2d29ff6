/*
 * Tracks whether the device cover is open and stores that state in DeviceStatus. The state comes
 * from two sources: the cover SDK listener callback onCoverStateChanged, and cover-open intents
 * that arrive as Message objects through onReceivedEvent. Both paths end in onCoverStateChange.
 * When the cover is reported closed, that method also posts a FORWARD_PENDING_NOTIFICATION event
 * on the default EventBus.
 */
package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.samsung.accessory.goproviders.sanotificationservice.data.DeviceStatus;
import com.samsung.accessory.goproviders.sanotificationservice.define.constant.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.event.NotificationEvent;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.android.sdk.cover.Scover;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;

import org.greenrobot.eventbus.EventBus;

public class AccessoryEventHandler extends ScoverManager.StateListener implements EventCallback {
    private static final String TAG = "AccessoryEventHandler";

    private Context mContext;

    /**
     * The listener is registered during construction, so DeviceStatus holds a cover state before
     * the first change event arrives.
     */
    AccessoryEventHandler(Context context) {
        mContext = context;
        registerCoverCallback();
    }

    private void registerCoverCallback() {
        NSLog.i(TAG, "registerCoverCallback", ">>> Enter <<<");

        Scover mScover = new Scover();
        try {
            mScover.initialize(mContext);
            ScoverManager scoverManager = new ScoverManager(mContext);
            ScoverState scoverState = scoverManager.getCoverState();

            // The initial state is copied only when the manager returns one; otherwise
            // DeviceStatus keeps its earlier value until a change arrives.
            if (scoverState != null)
                DeviceStatus.getInstance().setCoverOpenStatus(scoverState.getSwitchState());

            scoverManager.registerListener(this);

        } catch (Exception e) {
            // Any exception from initialize, the state lookup or registration is treated as cover
            // open, so a device without cover support is never regarded as covered.
            DeviceStatus.getInstance().setCoverOpenStatus(true);
            NSLog.e(TAG, "registerCoverCallback", e.getMessage());
        }
    }

    @Override
    public void onCoverStateChanged(ScoverState state) {
        onCoverStateChange(state.getSwitchState());
    }

    @Override
    public void onReceivedEvent(Message msg) {
        Intent intent = (Intent) msg.obj;
        // Only this action is handled. msg.obj must be an Intent, or the cast above throws
        // ClassCastException.
        if ("com.samsung.cover.OPEN".equals(intent.getAction())) {
            processScoverOpenChanged(intent);
        } else {
            NSLog.e(TAG, "onReceivedEvent", "must not enter here. Intent api is not defined");
        }
    }

    private void processScoverOpenChanged(Intent intent) {
        NSLog.d(TAG, "processScoverOpenChanged", ">>> Hit <<<");
        // When the coverOpen extra is missing, the default true is used and the cover is treated
        // as open.
        onCoverStateChange(intent.getBooleanExtra("coverOpen", true));
    }

    private void onCoverStateChange(boolean isCoverOpen) {
        NSLog.d(TAG, "onCoverStateChange", "isCoverOpen: " + isCoverOpen);

        if (isCoverOpen) {
            DeviceStatus.getInstance().setCoverOpenStatus(true);
        } else {
            DeviceStatus.getInstance().setCoverOpenStatus(false);
            // Every closed report posts the event, not only a change from open to closed; for
            // example, two closed reports in a row post it twice.
            EventBus.getDefault().post(new NotificationEvent(Constants.NotificationEventType.FORWARD_PENDING_NOTIFICATION));
        }
    }
}
