/*
 * Triggers a load of the audio data status from the assistant-home remote repository. The request
 * carries no parameters, and execution only writes a debug log before calling loadAudioDataStatus.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;
import com.samsung.android.bixbywatch.util.PLog;

import java.util.Objects;

public class GetAudioDataStatus extends UseCase<GetAudioDataStatus.RequestValues> {
    private final AssistantHomeRemoteContract repository;
    private static final String TAG = "GetAudioDataStatus";

    public GetAudioDataStatus(AssistantHomeRemoteContract repository) {
        super();
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        PLog.d(TAG, "executeUseCase", "executing");
        // The requestValues argument is ignored, since the status load takes no input.
        repository.loadAudioDataStatus();
    }

    public static final class RequestValues implements UseCase.RequestValues {
        /**
         * Holds no data; it exists only to satisfy the UseCase type parameter.
         */
        public RequestValues() { }

    }
}
