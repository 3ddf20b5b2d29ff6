package com.att.halox.common.core;

import com.att.halox.common.beans.EapAkaError;
import com.att.halox.common.beans.EapAkaToken;

/**
 * Told the EAP-AKA token, or why there is none.
 */
public interface EapAkaTokenListener {
    void onSuccess(EapAkaToken token);

    void onFailed(EapAkaError error);
}
