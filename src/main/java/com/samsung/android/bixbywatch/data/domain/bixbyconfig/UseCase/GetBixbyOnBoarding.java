/*
 * Loads provisioning onboarding data for one account from the config repository and reports it as
 * an event. The account id from RequestValues is passed to getProvisioningOnBoarding together with
 * a callback. On success, the callback wraps the OnBoarding in a ResponseValue for notifyResponse.
 * On failure, it forwards the exception to notifyError.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.OnBoarding;

import java.util.Objects;

public class GetBixbyOnBoarding extends EventUseCase<GetBixbyOnBoarding.RequestValues, GetBixbyOnBoarding.ResponseValue> {
    private final BixbyConfigRemoteContract mRepository;

    public GetBixbyOnBoarding(BixbyConfigRemoteContract repository) {
        Objects.requireNonNull(repository, "repository is null");
        mRepository = repository;
    }

    @Override
    protected void executeUseCase(RequestValues values) {

        // The account id is not checked here, so a null id reaches the repository unchanged.
        mRepository.getProvisioningOnBoarding(values.getAccountId(), new BaseCallback.Callback<OnBoarding>() {

            @Override
            public void onSuccess(OnBoarding onBoarding) {
                notifyResponse(new ResponseValue(onBoarding));
            }

            @Override
            public void onError(Exception e) {
                notifyError(e);
            }
        });


    }

    public static final class RequestValues implements EventUseCase.RequestValues {

        private String accountId;

        public RequestValues(String accountId) {
            this.accountId = accountId;
        }

        public String getAccountId() {
            return accountId;
        }
    }

    public static final class ResponseValue implements EventUseCase.ResponseValue {
        private final OnBoarding onBoarding;

        /**
         * The constructor is package-private, so only this use case builds responses; the
         * OnBoarding is stored exactly as delivered.
         */
        ResponseValue(OnBoarding onBoarding) {
            this.onBoarding = onBoarding;
        }

        public OnBoarding getOnBoarding() {
            return onBoarding;
        }
    }
}
