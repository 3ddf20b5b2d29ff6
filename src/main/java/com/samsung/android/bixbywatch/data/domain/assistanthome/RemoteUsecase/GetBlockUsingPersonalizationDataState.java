/*
 * Triggers a load of the block-using-personalization-data state from the assistant-home remote
 * repository. The request carries no parameters and nothing is returned here.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetBlockUsingPersonalizationDataState extends UseCase<GetBlockUsingPersonalizationDataState.RequestValues> {
    private final AssistantHomeRemoteContract repository;

    public GetBlockUsingPersonalizationDataState(AssistantHomeRemoteContract repository) {
        super();
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // Ignores requestValues; the repository call takes no arguments.
        repository.loadBlockUsingPersonalizationDataState();
    }

    public static final class RequestValues implements UseCase.RequestValues {
        public RequestValues() { }
    }
}
