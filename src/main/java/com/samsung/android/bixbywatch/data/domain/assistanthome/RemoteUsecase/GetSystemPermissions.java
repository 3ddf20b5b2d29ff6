/*
 * Triggers a load of system permissions from the assistant-home remote repository. The request has
 * no fields, and execution makes a single repository call with no result reported here.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetSystemPermissions extends UseCase<GetSystemPermissions.RequestValues> {
    private final AssistantHomeRemoteContract repository;

    public GetSystemPermissions(AssistantHomeRemoteContract repository) {
        super();
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // requestValues is unused; the load takes no arguments.
        repository.loadSystemPermissions();
    }

    public static final class RequestValues implements UseCase.RequestValues {
        public RequestValues() {
        }
    }
}
