/*
 * Sends an audio-data permission grant to the remote side through the assistant-home repository.
 * The caller builds a RequestAudioDataGrant, wraps it in RequestValues, and executeUseCase hands
 * it to grantAudioDataPermissionToRemote. Nothing is reported back by this class.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;
import com.samsung.android.bixbywatch.rest.assist_home.pojo.RequestAudioDataGrant;

import java.util.Objects;

public class GrantAudioDataPermission extends UseCase<GrantAudioDataPermission.RequestValues> {
    private final AssistantHomeRemoteContract repository;

    public GrantAudioDataPermission(AssistantHomeRemoteContract repository) {
        super();
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The grant is read at the moment this runs, so a setRequestAudioDataGrant call made
        // before execution changes what is sent.
        repository.grantAudioDataPermissionToRemote(requestValues.getRequestAudioDataGrant());
    }

    public static final class RequestValues implements UseCase.RequestValues {
        /**
         * Package-private and mutable, so code in this package can replace it directly, bypassing
         * the setter.
         */
        RequestAudioDataGrant requestAudioDataGrant;

        public RequestValues(RequestAudioDataGrant requestAudioDataGrant) {
            this.requestAudioDataGrant = requestAudioDataGrant;
        }

        public RequestAudioDataGrant getRequestAudioDataGrant() {
            return requestAudioDataGrant;
        }

        /**
         * Replaces the grant held by this request. A null grant is accepted and would be forwarded
         * as null.
         */
        public void setRequestAudioDataGrant(RequestAudioDataGrant requestAudioDataGrant) {
            this.requestAudioDataGrant = requestAudioDataGrant;
        }
    }
}
