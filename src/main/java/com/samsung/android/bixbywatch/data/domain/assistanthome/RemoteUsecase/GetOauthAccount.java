/*
 * Fetches the OAuth account of a capsule from the assistant-home remote repository and reports it
 * through the event callbacks. A non-null result becomes a ResponseValue via notifyResponse. A
 * null result and any repository error both go to notifyError, so listeners see either a usable
 * account or an error.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.OauthAccount;

import java.util.Objects;

public class GetOauthAccount extends EventUseCase<GetOauthAccount.RequestValues, GetOauthAccount.ResponseValue> {
    private final AssistantHomeRemoteContract assistantHomeRepository;

    public GetOauthAccount(AssistantHomeRemoteContract assistantHomeRepository) {
        super();
        this.assistantHomeRepository = Objects.requireNonNull(assistantHomeRepository, "assistantHomeRepository is null");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The lookup is asynchronous; executeUseCase returns before either notify call happens.
        assistantHomeRepository.loadOauthAccount(requestValues.getCapsuleId(), new BaseCallback.Callback<OauthAccount>() {
            @Override
            public void onSuccess(OauthAccount oauthAccount) {
                if(oauthAccount != null) {
                    notifyResponse(new ResponseValue(oauthAccount));
                } else {
                    // A missing account is turned into a bare Exception with no message. Listeners
                    // can only tell it apart from a repository failure by that.
                    notifyError(new Exception());
                }

            }

            @Override
            public void onError(Exception e) {
                // The repository's exception is passed through unchanged.
                notifyError(e);
            }
        });
    }

    public static final class ResponseValue implements EventUseCase.ResponseValue {
        /**
         * Package-private and not final, so code in this package can replace the account after
         * construction.
         */
        OauthAccount oauthAccount;

        public ResponseValue(OauthAccount oauthAccount) {
            this.oauthAccount = oauthAccount;
        }

        public OauthAccount getOauthAccount() {
            return oauthAccount;
        }
    }

    public static final class RequestValues implements EventUseCase.RequestValues {
        /**
         * Forwarded to loadOauthAccount as is; null is not rejected here.
         */
        String capsuleId;

        public RequestValues(String capsuleId) {
            this.capsuleId = capsuleId;
        }

        public String getCapsuleId() {
            return capsuleId;
        }
    }

}
