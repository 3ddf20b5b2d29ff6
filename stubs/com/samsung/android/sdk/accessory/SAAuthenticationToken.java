/*
 * Stand-in for the accessory SDK's SAAuthenticationToken (com.samsung.android.sdk.accessory), which no
 * registry serves: the result of SAAgentV2.authenticatePeerAgent, carrying the key that the watch
 * presents (FakeWatch.authKey).
 */
package com.samsung.android.sdk.accessory;

public class SAAuthenticationToken {
    private final byte[] mKey;

    SAAuthenticationToken(byte[] key) {
        mKey = key;
    }

    public byte[] getKey() {
        return mKey;
    }
}
