/*
 * Chooses a capsule load by the requested Type. Only ALL reaches the repository, through
 * loadCapsulesAll. ENABLED, DISABLED and FAVORITE are accepted but start no load.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetCapsules extends UseCase<GetCapsules.RequestValues> {
    private final AssistantHomeRemoteContract repository;

    public GetCapsules(AssistantHomeRemoteContract repository) {
        super();
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // Switching on an enum dereferences it, so a RequestValues built with a null type throws a
        // NullPointerException here.
        switch (requestValues.getType()) {
            case ALL:
                repository.loadCapsulesAll();
                break;
            // These three cases return without calling the repository, so such a request produces
            // no load at all.
            case ENABLED:
                break;
            case DISABLED:
                break;
            case FAVORITE:
                break;
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {

        public enum Type {
            ALL, ENABLED, DISABLED, FAVORITE
        }

        /**
         * Final and set once in the constructor, so a request's type cannot change after it is
         * built.
         */
        private final Type type;

        public RequestValues(Type type){
            this.type = type;
        }

        Type getType() {
            return type;
        }
    }
}
