/*
 * Triggers a load of the personalization agreement version status from the assistant-home remote
 * repository. The request carries no parameters, and execution logs once before calling the
 * repository.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;
import com.samsung.android.bixbywatch.util.PLog;

import java.util.Objects;

public class GetPersonalizationAgreementVersionStatus extends UseCase<GetPersonalizationAgreementVersionStatus.RequestValues> {
    private final AssistantHomeRemoteContract repository;
    /**
     * Holds the same string as the tag in GetAudioDataStatus, so log lines from both classes
     * appear under one tag.
     */
    private static final String TAG = "GetAudioDataStatus";

    public GetPersonalizationAgreementVersionStatus(AssistantHomeRemoteContract repository) {
        super();
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        PLog.d(TAG, "executeUseCase", "executing");
        // requestValues is not read; the call needs no input.
        repository.loadPersonalizationAgreementVersionStatus();
    }

    public static final class RequestValues implements UseCase.RequestValues {
        public RequestValues() { }
    }
}
