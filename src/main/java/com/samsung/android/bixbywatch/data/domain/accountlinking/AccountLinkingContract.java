package com.samsung.android.bixbywatch.data.domain.accountlinking;

import com.samsung.android.bixbywatch.domain.callback.BaseCallback;

/**
 * Asks the account server whether a service provider's account is linked to the user's account.
 */
public interface AccountLinkingContract {
    void isCpAccountLinked(String providerId, String accountId, BaseCallback.Callback<Boolean> callback);
}
