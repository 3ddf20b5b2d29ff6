/*
 * Loads the onboarding-finished status from the config repository and reports it as an event. The
 * request carries no data. executeUseCase gives loadOnBoardingStatus a callback: a success is
 * wrapped in ResponseValues and sent through notifyResponse, and an error is sent through
 * notifyError.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.OnBoardingFinished;

import java.util.Objects;

public class GetBixbyOnBoardingStatus extends EventUseCase<GetBixbyOnBoardingStatus.RequestValues, GetBixbyOnBoardingStatus.ResponseValues> {

    private final BixbyConfigRemoteContract mRepository;

    public GetBixbyOnBoardingStatus(BixbyConfigRemoteContract repository) {
        Objects.requireNonNull(repository, "repository is null");
        mRepository = repository;
    }

    @Override
    protected void executeUseCase(RequestValues values) {

        mRepository.loadOnBoardingStatus(new BaseCallback.Callback<OnBoardingFinished>() {
            @Override
            public void onSuccess(OnBoardingFinished onBoardingFinished) {
                // The response type here is ResponseValues. Its getter, isOnboadingFinished,
                // returns the OnBoardingFinished object itself, not a boolean.
                notifyResponse(new ResponseValues(onBoardingFinished));
            }

            @Override
            public void onError(Exception e) {
                notifyError(e);
            }
        });
    }

    public static final class ResponseValues implements EventUseCase.ResponseValue {

        /**
         * This field is not final, but nothing in the class reassigns it after construction.
         */
        private OnBoardingFinished onBoardingFinished;

        ResponseValues(OnBoardingFinished onBoardingFinished) {
            this.onBoardingFinished = onBoardingFinished;
        }

        public OnBoardingFinished isOnboadingFinished() {
            return onBoardingFinished;
        }
    }

    public static final class RequestValues implements EventUseCase.RequestValues {

    }
}
