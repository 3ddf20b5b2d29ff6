/*
 * Loads the detail of one capsule through the assistant-home remote repository. The capsule id is
 * taken from RequestValues and forwarded to loadCapsuleDetail, and no result is reported by this
 * class.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetCapsuleDetail extends UseCase<GetCapsuleDetail.RequestValues> {
    private final AssistantHomeRemoteContract repository;

    public GetCapsuleDetail(AssistantHomeRemoteContract repository) {
        super();
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // A null capsule id is forwarded unchanged; nothing here validates it.
        repository.loadCapsuleDetail( requestValues.getCapsuleId());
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
