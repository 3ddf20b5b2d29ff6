/*
 * Loads a capsule's preference proposal by passing the request's capsule id to the assistant-home
 * remote repository's loadPreferenceProposal. The class itself reports nothing back.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetPreferenceProposal extends UseCase<GetPreferenceProposal.RequestValues> {
    private final AssistantHomeRemoteContract repository;

    public GetPreferenceProposal(AssistantHomeRemoteContract repository) {
        super();
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The id goes through unchecked, so null or empty values reach the repository.
        repository.loadPreferenceProposal(requestValues.getCapsuleId());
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
