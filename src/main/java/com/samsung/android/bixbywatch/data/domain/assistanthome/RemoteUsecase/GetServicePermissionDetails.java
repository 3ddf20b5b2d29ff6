/*
 * Loads the detailed service permissions of one capsule through the assistant-home remote
 * repository. The capsule id from RequestValues is forwarded to loadServicePermissionsDetails, and
 * no result is reported here.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetServicePermissionDetails extends UseCase<GetServicePermissionDetails.RequestValues> {
    private final AssistantHomeRemoteContract repository;

    public GetServicePermissionDetails(AssistantHomeRemoteContract repository) {
        super();
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // Any capsule id, including null, is passed on without validation.
        repository.loadServicePermissionsDetails(requestValues.getCapsuleId());
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private String capsuleId;

        public RequestValues(String capsuleId) {
            this.capsuleId = capsuleId;
        }

        public String getCapsuleId() {
            return capsuleId;
        }
    }
}
