/*
 * Loads activities for a capsule through the assistant-home remote repository by forwarding the
 * request's capsule id to loadActivities. The class itself reports no result.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetActivities extends UseCase<GetActivities.RequestValues> {
    private final AssistantHomeRemoteContract repository;

    public GetActivities(AssistantHomeRemoteContract repository) {
        super();
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        repository.loadActivities(requestValues.getCapsuleId());
    }

    public static final class RequestValues implements UseCase.RequestValues {
        /**
         * Starts as null, so a request built with the no-argument constructor asks loadActivities
         * with a null capsule id.
         */
        private String capsuleId = null;

        public RequestValues() { }
        public RequestValues(String capsuleId) { this.capsuleId = capsuleId; }

        /**
         * Package-private, so only code in this package reads the id.
         */
        String getCapsuleId() {
            return capsuleId;
        }
    }
}
