package com.samsung.android.esimmanager.subscription.uimediator.message;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A push from the entitlement server that the UI is told about.
 */
@Getter
@AllArgsConstructor
public class PushEventNotification {
    private PushType type;

    public enum PushType {
        ENTITLEMENT_CHANGED
    }
}
