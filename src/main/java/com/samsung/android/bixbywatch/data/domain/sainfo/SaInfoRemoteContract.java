package com.samsung.android.bixbywatch.data.domain.sainfo;

import android.content.Context;

/**
 * Loads what Bixby needs from the user's Samsung account.
 */
public interface SaInfoRemoteContract {
    void loadBixbySaInfo(Context context);

    void loadSaPlace(Context context);

    void loadSaProfile(Context context);
}
