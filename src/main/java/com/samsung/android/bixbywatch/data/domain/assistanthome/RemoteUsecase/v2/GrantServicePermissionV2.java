/*
 * Grants one service permission through the assistant-home remote repository. The permission is
 * identified by a capsule id and an integer permission code. executeUseCase reads both values from
 * the RequestValues it receives and passes them on unchanged. No callback is registered, so this
 * class reports no outcome.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase.v2;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GrantServicePermissionV2 extends UseCase<GrantServicePermissionV2.RequestValues>{
    private final AssistantHomeRemoteContract repository;

    public GrantServicePermissionV2 (AssistantHomeRemoteContract repository) {
        Objects.requireNonNull(repository, "repository is null");
        this.repository = repository;
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        // Neither value is checked here, so a null capsule id or any int code reaches the
        // repository as given.
        repository.grantServicePermission(values.getCapsuleId(), values.getPermissionCode());
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private String capsuleId;
        private int permissionCode;

        public RequestValues(String capsuleId, int permissionCode) {
            this.capsuleId = capsuleId;
            this.permissionCode = permissionCode;
        }

        /**
         * These getters are package-private, so only code in this package, such as executeUseCase,
         * can read the values back.
         */
        String getCapsuleId() {
            return capsuleId;
        }

        int getPermissionCode() {
            return permissionCode;
        }
    }
}
