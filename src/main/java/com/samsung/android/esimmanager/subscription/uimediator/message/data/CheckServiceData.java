package com.samsung.android.esimmanager.subscription.uimediator.message.data;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Service state of one watch ICCID.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class CheckServiceData {
    private String secondaryDeviceIccid;
    private SubscriptionStatus subscriptionStatus;
    private ServiceStatus serviceStatus;
    private ServiceSupport callForkStatus;
    private ServiceSupport msgSyncStatus;
    private ServiceSupport logSyncStatus;
}
