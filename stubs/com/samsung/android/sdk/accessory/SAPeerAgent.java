/*
 * Stand-in for the accessory SDK's SAPeerAgent (com.samsung.android.sdk.accessory), which no registry
 * serves: the watch-side end of a service, as an agent of this program sees it. Every value is read
 * from the FakeWatch that the peer belongs to.
 */
package com.samsung.android.sdk.accessory;

public class SAPeerAgent {
    final FakeWatch mWatch;
    private final SAPeerAccessory mAccessory;

    SAPeerAgent(FakeWatch watch) {
        mWatch = watch;
        mAccessory = new SAPeerAccessory(watch);
    }

    public SAPeerAccessory getAccessory() {
        return mAccessory;
    }

    public String getPeerId() {
        return mWatch.peerId;
    }

    public String getAppName() {
        return mWatch.appName;
    }

    public String getProfileVersion() {
        return mWatch.profileVersion;
    }

    public String getContainerId() {
        return mWatch.containerId;
    }

    public long getAccessoryId() {
        return mWatch.accessoryId;
    }

    public int getMaxAllowedDataSize() {
        return mWatch.maxAllowedDataSize;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SAPeerAgent[" + mWatch.peerId + ", " + mWatch.name + "]";
    }
}
