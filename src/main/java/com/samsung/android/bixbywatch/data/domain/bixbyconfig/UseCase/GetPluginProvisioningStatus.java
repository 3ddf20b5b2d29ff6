/*
 * Reads plugin provisioning status through the config repository's
 * getPluginProvisioningStatusFromDevice and reports it as an event. The request carries no data. A
 * success is wrapped in a ResponseValue and passed to notifyResponse, and an error is passed to
 * notifyError.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.PluginProvisioning;

import java.util.Objects;

public class GetPluginProvisioningStatus extends EventUseCase<GetPluginProvisioningStatus.RequestValues, GetPluginProvisioningStatus.ResponseValue> {

    private final BixbyConfigRemoteContract mRepository;

    public GetPluginProvisioningStatus(BixbyConfigRemoteContract repository) {
        Objects.requireNonNull(repository, "repository is null");
        mRepository = repository;
    }

    @Override
    protected void executeUseCase(RequestValues values) {

        mRepository.getPluginProvisioningStatusFromDevice(new BaseCallback.Callback<PluginProvisioning>() {
            @Override
            public void onSuccess(PluginProvisioning onBoardingFinished) {
                notifyResponse(new ResponseValue(onBoardingFinished));
            }

            @Override
            public void onError(Exception e) {
                notifyError(e);
            }
        });
    }

    public static final class ResponseValue implements EventUseCase.ResponseValue {

        private final PluginProvisioning pluginProvisioning;

        /**
         * The constructor is package-private, so only this use case creates responses; null is
         * stored as delivered.
         */
        ResponseValue(PluginProvisioning pluginProvisioning) {
            this.pluginProvisioning = pluginProvisioning;
        }

        public PluginProvisioning getPluginProvisioning() {
            return pluginProvisioning;
        }
    }

    public static final class RequestValues implements EventUseCase.RequestValues {

    }
}
