/*
 * Triggers a provisioning sync through the config repository. The request carries a single boolean
 * that marks the update as forced, and it is forwarded unchanged with no callback. This class
 * returns no result.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class SetProvisioningSync extends UseCase<SetProvisioningSync.RequestValues> {
    private final BixbyConfigRemoteContract mRepository;

    public SetProvisioningSync(BixbyConfigRemoteContract repository) {
        Objects.requireNonNull(repository, "repository is null");
        mRepository = repository;
    }

    @Override
    protected void executeUseCase(SetProvisioningSync.RequestValues values) {
        mRepository.setProvisioningSync(values.isForcedUpdate());
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final boolean forcedUpdate;

        /**
         * The constructor parameter is named forceUpdate, while the field and getter use
         * forcedUpdate; they hold the same value.
         */
        public RequestValues(boolean forceUpdate) {
            this.forcedUpdate = forceUpdate;
        }

        public boolean isForcedUpdate() {
            return forcedUpdate;
        }
    }
}
