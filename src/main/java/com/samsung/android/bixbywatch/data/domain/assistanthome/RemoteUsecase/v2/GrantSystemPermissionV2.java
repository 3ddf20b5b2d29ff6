/*
 * Grants a system-level permission through the assistant-home remote repository. Unlike the
 * service variant, the request holds only an integer permission code and no capsule id. The code
 * is forwarded unchanged, and this class reports no result back.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase.v2;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GrantSystemPermissionV2 extends UseCase<GrantSystemPermissionV2.RequestValues>{
    private final AssistantHomeRemoteContract repository;

    public GrantSystemPermissionV2 (AssistantHomeRemoteContract repository) {
        Objects.requireNonNull(repository, "repository is null");
        this.repository = repository;
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        repository.grantSystemPermission(values.getPermissionCode());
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
