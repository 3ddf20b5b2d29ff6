/*
 * Revokes a system-level permission through the assistant-home remote repository. The request
 * holds only an integer permission code, which is forwarded unchanged to revokeSystemPermission.
 * No callback is passed, so this class returns no result.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase.v2;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class RevokeSystemPermissionV2 extends UseCase<RevokeSystemPermissionV2.RequestValues> {
    private final AssistantHomeRemoteContract repository;

    public RevokeSystemPermissionV2 (AssistantHomeRemoteContract repository) {
        Objects.requireNonNull(repository, "repository is null");
        this.repository = repository;
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        repository.revokeSystemPermission(values.getPermissionCode());
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private int permissionCode;

        public RequestValues(int permissionCode) {
            this.permissionCode = permissionCode;
        }

        /**
         * Package-private, so only code in this package, such as executeUseCase, can read the
         * code.
         */
        int getPermissionCode() {
            return permissionCode;
        }
    }
}
