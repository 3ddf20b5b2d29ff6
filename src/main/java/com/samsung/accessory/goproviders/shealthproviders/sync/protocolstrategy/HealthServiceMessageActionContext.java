package com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy;

import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;

/**
 * Picks the strategy for the connected watch: Gear 1 and Gear 2 (1000, 1001, 1004), Gear S (1002),
 * or Gear S2 and later.
 */
public class HealthServiceMessageActionContext {
    public HealthServiceMessageActionStrategy actionStrategy;

    public void createStrategy() {
        switch (GearTypeFinder.getInstance().getWearableType()) {
            case 1000:
            case 1001:
            case 1004:
                actionStrategy = new HealthServiceMessageGear1Action();
                break;
            case 1002:
                actionStrategy = new HealthServiceMessageGearSAction();
                break;
            default:
                actionStrategy = new HealthServiceMessageGearS2Action();
                break;
        }
    }
}
