/*
 * Revokes one service permission through the assistant-home remote repository. It takes the same
 * two inputs as the grant variant: a capsule id and an integer permission code. executeUseCase
 * passes both to revokeServicePermission unchanged, and with no callback this class reports no
 * outcome.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase.v2;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class RevokeServicePermissionV2 extends UseCase<RevokeServicePermissionV2.RequestValues>{
    private final AssistantHomeRemoteContract repository;

    public RevokeServicePermissionV2 (AssistantHomeRemoteContract repository) {
        Objects.requireNonNull(repository, "repository is null");
        this.repository = repository;
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        // Neither value is validated here, so a null capsule id is passed along as is.
        repository.revokeServicePermission(values.getCapsuleId(), values.getPermissionCode());
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private String capsuleId;
        private int permissionCode;

        public RequestValues(String capsuleId, int permissionCode) {
            this.capsuleId = capsuleId;
            this.permissionCode = permissionCode;
        }

        /**
         * Package-private, so only code in this package, such as executeUseCase, can read these
         * values.
         */
        String getCapsuleId() {
            return capsuleId;
        }

        int getPermissionCode() {
            return permissionCode;
        }
    }
}
