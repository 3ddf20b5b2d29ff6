/*
 * Records onboarding status through the config repository. The request holds a flag saying whether
 * onboarding completed, plus an error code string. Both are forwarded unchanged to
 * setOnBoardingStatus with no callback, so this class reports no result.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class SetOnBoardingStatus extends UseCase<SetOnBoardingStatus.RequestValues> {
    private final BixbyConfigRemoteContract mRepository;

    public SetOnBoardingStatus(BixbyConfigRemoteContract repository) {
        Objects.requireNonNull(repository, "repository is null");
        mRepository = repository;
    }

    @Override
    protected void executeUseCase(SetOnBoardingStatus.RequestValues values) {
        // errorCode is not checked here, so a null code is passed to the repository as given.
        mRepository.setOnBoardingStatus(values.isOnboarded(), values.getErrorCode());
    }

    public static final class RequestValues implements UseCase.RequestValues {
        /**
         * Both fields are final, so a request cannot change after it is constructed.
         */
        private final boolean isOnboarded;
        private final String errorCode;

        public RequestValues(boolean isOnboarded, String errorCode) {
            this.isOnboarded = isOnboarded;
            this.errorCode = errorCode;
        }

        public boolean isOnboarded() {
            return isOnboarded;
        }

        public String getErrorCode() {
            return errorCode;
        }
    }
}
