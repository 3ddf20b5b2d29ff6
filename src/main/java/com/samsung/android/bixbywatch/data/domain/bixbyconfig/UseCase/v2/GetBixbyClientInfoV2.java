/*
 * Fetches BixbyClientInfoV2 from the Bixby config remote repository and relays the outcome through
 * the EventUseCase notify methods. RequestValues is empty because the query takes no input.
 * executeUseCase registers a callback, and the repository decides the outcome: onSuccess becomes
 * notifyResponse with a ResponseValue wrapping the info, and onError becomes notifyError with the
 * same exception.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase.v2;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.parameters.BixbyClientInfoV2;

import java.util.Objects;

public class GetBixbyClientInfoV2 extends EventUseCase<GetBixbyClientInfoV2.RequestValues, GetBixbyClientInfoV2.ResponseValue> {
    private final BixbyConfigRemoteContract mRepository;

    public GetBixbyClientInfoV2(BixbyConfigRemoteContract repository) {
        mRepository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(final RequestValues values) {
        mRepository.getBixbyClientInfoV2(new BaseCallback.Callback<BixbyClientInfoV2>() {
            @Override
            public void onSuccess(BixbyClientInfoV2 info) {
                notifyResponse(new ResponseValue(info));
            }

            @Override
            public void onError(Exception e) {
                notifyError(e);
            }
        });
    }

    public static final class RequestValues implements EventUseCase.RequestValues {}

    public static final class ResponseValue implements EventUseCase.ResponseValue {
        private final BixbyClientInfoV2 mInfo;

        /**
         * Package-private, so only code in this package builds responses; the info is stored as
         * given, including null.
         */
        ResponseValue(BixbyClientInfoV2 info) {
            mInfo = info;
        }

        public BixbyClientInfoV2 getInfo() {
            return mInfo;
        }
    }
}
