// Stand-in for the vendor cover SDK's entry class (com.samsung.android.sdk.cover), which no registry serves.
// It stands for a phone without a flip cover accessory: initialize() succeeds, and the cover reads as open.
package com.samsung.android.sdk.cover;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Scover {
    public void initialize(Context context) throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }
}
