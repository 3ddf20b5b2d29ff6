/*
 * Triggers a load of service permissions from the assistant-home remote repository. The request
 * carries no parameters and is ignored when executing.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetServicePermissions extends UseCase<GetServicePermissions.RequestValues> {
    private final AssistantHomeRemoteContract repository;

    public GetServicePermissions(AssistantHomeRemoteContract repository) {
        super();
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // Unlike the details use case, this load is not scoped to a capsule.
        repository.loadServicePermissions();
    }

    public static final class RequestValues implements UseCase.RequestValues {
        public RequestValues() {
        }
    }
}
