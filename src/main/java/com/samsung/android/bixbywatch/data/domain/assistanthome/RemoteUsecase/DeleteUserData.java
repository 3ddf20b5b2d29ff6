/*
 * Deletes the stored user data for one capsule through the assistant-home remote repository. The
 * capsule id travels in RequestValues and is forwarded unchanged. No result is reported by this
 * class itself.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class DeleteUserData extends UseCase<DeleteUserData.RequestValues> {
    private final AssistantHomeRemoteContract repository;

    public DeleteUserData(AssistantHomeRemoteContract repository) {
        super();
        // Rejects a null repository here, so executeUseCase can call it without a check.
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(DeleteUserData.RequestValues requestValues) {
        // A null capsule id is passed through to deleteUserData as is.
        repository.deleteUserData(requestValues.getCapsuleId());
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private String capsuleId;

        public RequestValues(String capsuleId) {
            this.capsuleId = capsuleId;
        }

        private String getCapsuleId() {
            return capsuleId;
        }
    }
}
