/*
 * Sends a new Bluetooth alias name to the Bixby config remote repository: callers wrap the name in
 * RequestValues, and executeUseCase passes it straight to setBTAliasName without reporting a
 * result itself.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class UpdateBTAliasName extends UseCase<UpdateBTAliasName.RequestValues> {

    private final BixbyConfigRemoteContract mRepository;

    public UpdateBTAliasName(BixbyConfigRemoteContract repository) {
        // Throws a NullPointerException at construction if repository is null, so executeUseCase
        // needs no null check of its own.
        mRepository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        mRepository.setBTAliasName(values.getBtAliasName());
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private final String btAliasName;

        public RequestValues(String btAliasName) {
            this.btAliasName = btAliasName;
        }

        String getBtAliasName() {
            return btAliasName;
        }
    }
}
