/*
 * Asks the assistant-home remote repository to load service permissions. The request carries no
 * data, and executeUseCase registers no callback, so this class returns no result to its caller.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase.v2;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetServicePermissionsV2
        extends UseCase<GetServicePermissionsV2.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public GetServicePermissionsV2(AssistantHomeRemoteContract repository) {
        // A null repository throws NullPointerException with this message during construction, not
        // later on the first execution.
        Objects.requireNonNull(repository, "repository is null");
        this.repository = repository;
    }

    @Override
    protected void executeUseCase(GetServicePermissionsV2.RequestValues values) {
        repository.loadServicePermissions();
    }

    public static final class RequestValues implements UseCase.RequestValues {

        public RequestValues() {

        }
    }
}
