/*
 * Works out whether an OAuth account is linked. It first loads the provider's auth URL from the
 * assistant-home repository. If that URL is a Samsung account disclaimer URL and the request asks
 * for it, it then asks the account-linking repository whether the CP account is linked. The same
 * OauthAccount instance from the request is mutated in place and sent back through notifyResponse
 * on every branch, including errors, so failures never reach notifyError.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import android.net.Uri;

import com.samsung.android.bixbywatch.data.domain.accountlinking.AccountLinkingContract;
import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.OauthAccount;
import com.samsung.android.bixbywatch.util.PLog;

import java.util.Objects;

public class GetLinkState extends EventUseCase<GetLinkState.RequestValues, GetLinkState.ResponseValue> {
    private final AssistantHomeRemoteContract assistantHomeRepository;
    private final AccountLinkingContract accountLinkingRepository;
    /**
     * Tag string used by every PLog call in this class.
     */
    private static final String TAG = "GetOauthAccount";

    public GetLinkState(AssistantHomeRemoteContract assistantHomeRepository,
                        AccountLinkingContract accountLinkingRepository) {
        super();
        this.assistantHomeRepository = Objects.requireNonNull(assistantHomeRepository, "assistantHomeRepository is null");
        this.accountLinkingRepository = Objects.requireNonNull(accountLinkingRepository, "accountLinkingRepository is null");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // All work is asynchronous, so this returns before any response is sent.
        checkSamsungAccountLinking(requestValues);
    }

    /**
     * A plain substring test: any URL that contains the disclaimer address anywhere, for example
     * followed by query parameters, counts as supported. A null authUrl would throw a
     * NullPointerException here.
     */
    private boolean isSupportSamsungAccountLinking(String authUrl) {
        return authUrl.contains("https://us.account.samsung.com/oauth/disclaimer");
    }

    private void checkSamsungAccountLinking(RequestValues requestValues) {
        final OauthAccount oauthAccount = requestValues.getOauthAccount();
        final String accountId = requestValues.getAccountId();
        // Copied into a local so the anonymous callbacks below can read it.
        boolean needCheckCpAccountLinked = requestValues.isNeedCheckCpAccountLinked();

        // A null account throws a NullPointerException here, before any repository request is
        // made.
        PLog.d(TAG, "checkSamsungAccountLinking", "isLinked: " + oauthAccount.isLinked());
        assistantHomeRepository.loadAuthUrl(oauthAccount.getCapsuleId(), oauthAccount.getProviderId(), new BaseCallback.Callback<String>() {
            @Override
            public void onSuccess(String authUrl) {
                PLog.d(TAG, "loadAuthUrl", authUrl);
                // The URL is stored before branching, so every response sent from this success
                // path carries it.
                oauthAccount.setAuthUrl(authUrl);

                if (isSupportSamsungAccountLinking(authUrl)) {
                    Uri uri = Uri.parse(authUrl);
                    // Uri.getQueryParameter returns the decoded value, or null when the parameter
                    // is absent. For example, a disclaimer URL ending in ?samsung_client_id=abc
                    // yields providerId abc.
                    String providerId = uri.getQueryParameter("samsung_client_id");
                    PLog.d(TAG, "loadAuthUrl", "providerId: " + providerId);
                    PLog.d(TAG, "loadAuthUrl", "needCheckCpAccountLinked: " + needCheckCpAccountLinked);
                    if (needCheckCpAccountLinked) {
                        // Nested call: the response is sent only when this second callback fires.
                        accountLinkingRepository.isCpAccountLinked(providerId, accountId, new BaseCallback.Callback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean isCpLinked) {
                                // The CP answer overwrites whatever linked flag the request's
                                // account carried.
                                oauthAccount.setLinked(isCpLinked);
                                notifyResponse(new ResponseValue(oauthAccount));
                            }

                            @Override
                            public void onError(Exception e) {
                                // On failure the linked flag keeps its incoming value, while the
                                // auth URL is already set.
                                notifyResponse(new ResponseValue(oauthAccount));
                            }
                        });
                    } else {
                        // When no CP check is wanted, a Samsung-linked provider is always reported
                        // as not linked.
                        oauthAccount.setLinked(false);
                        notifyResponse(new ResponseValue(oauthAccount));
                    }
                } else {
                    // For a non-Samsung URL the linked flag is left exactly as the caller supplied
                    // it.
                    notifyResponse(new ResponseValue(oauthAccount));
                }
            }

            @Override
            public void onError(Exception e) {
                // If the auth URL cannot be loaded, the account goes back unchanged, without an
                // auth URL.
                notifyResponse(new ResponseValue(oauthAccount));
            }
        });
    }

    public static final class RequestValues implements EventUseCase.RequestValues {
        private OauthAccount oauthAccount;
        /**
         * Only used when needCheckCpAccountLinked is true and the URL is a Samsung one.
         */
        private String accountId;
        private boolean needCheckCpAccountLinked;

        public RequestValues(OauthAccount oauthAccount, String accountId, boolean needCheckCpAccountLinked) {
            this.oauthAccount = oauthAccount;
            this.accountId = accountId;
            this.needCheckCpAccountLinked = needCheckCpAccountLinked;
        }

        OauthAccount getOauthAccount() {
            return oauthAccount;
        }

        String getAccountId() {
            return accountId;
        }

        boolean isNeedCheckCpAccountLinked() {
            return needCheckCpAccountLinked;
        }
    }

    public static final class ResponseValue implements EventUseCase.ResponseValue {
        /**
         * The same object the request carried, now holding any updated URL and linked flag.
         */
        private OauthAccount oauthAccount;

        public ResponseValue(OauthAccount oauthAccount) {
            this.oauthAccount = oauthAccount;
        }

        public OauthAccount getOauthAccount() {
            return oauthAccount;
        }
    }
}
