/*
 * Fetches Bixby client information from the config repository and reports it as an event.
 * executeUseCase passes the repository an anonymous callback. On success, the BixbyClientInfo is
 * wrapped in a ResponseValue and handed to notifyResponse. On failure, the exception goes to
 * notifyError. The request carries no data.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.parameters.BixbyClientInfo;

import java.util.Objects;

public class GetBixbyClientInfo extends EventUseCase<GetBixbyClientInfo.RequestValues, GetBixbyClientInfo.ResponseValue> {
    private final BixbyConfigRemoteContract mRepository;

    public GetBixbyClientInfo(BixbyConfigRemoteContract repository) {
        Objects.requireNonNull(repository, "repository is null");
        mRepository = repository;
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        mRepository.getBixbyClientInfo(new BaseCallback.Callback<BixbyClientInfo>() {
            @Override
            public void onSuccess(BixbyClientInfo clientInfo) {
                notifyResponse(new ResponseValue(clientInfo));
            }

            @Override
            public void onError(Exception e) {
                notifyError(e);
            }
        });
    }

    public static final class RequestValues implements EventUseCase.RequestValues {
    }

    public static final class ResponseValue implements EventUseCase.ResponseValue {
        private final BixbyClientInfo mInfo;

        /**
         * The constructor is package-private, so callers can read responses but only this use case
         * creates them. The info is stored exactly as delivered, including null.
         */
        ResponseValue(BixbyClientInfo info) {
            mInfo = info;
        }

        public BixbyClientInfo getInfo() {
            return mInfo;
        }
    }
}
