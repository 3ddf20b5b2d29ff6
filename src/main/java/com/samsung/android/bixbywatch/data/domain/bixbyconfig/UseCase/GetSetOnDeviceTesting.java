/*
 * Sends an on-device testing setting to the config repository. executeUseCase takes the
 * OnDeviceTesting from the request and passes it to setOnDeviceTesting, with null in the callback
 * position. As a result, this method itself calls neither notifyResponse nor notifyError. The
 * nested RequestValues and ResponseValue wrap the same entity type.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
import com.samsung.android.bixbywatch.entity.OnDeviceTesting;

import java.util.Objects;

public class GetSetOnDeviceTesting extends EventUseCase<GetSetOnDeviceTesting.RequestValues, GetSetOnDeviceTesting.ResponseValue> {
    private BixbyConfigRemoteContract repository;

    public GetSetOnDeviceTesting(BixbyConfigRemoteContract repository) {
        // Passes false to the EventUseCase constructor, matching the hidden-setting and
        // summary-list use cases.
        super(false);
        Objects.requireNonNull(repository, "repository is null");
        this.repository = repository;
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        OnDeviceTesting onDeviceTesting = values.getOnDeviceTesting();

        // When the request was built with the no-argument constructor, the value forwarded here is
        // null.
        repository.setOnDeviceTesting(onDeviceTesting, null);
    }

    public static final class ResponseValue implements EventUseCase.ResponseValue {
        private OnDeviceTesting onDeviceTesting;

        public ResponseValue(OnDeviceTesting onDeviceTesting) {
            // Skipping a null argument leaves the field at its default of null, so the getter
            // returns null in that case too.
            if (onDeviceTesting != null) {
                this.onDeviceTesting = onDeviceTesting;
            }
        }

        public OnDeviceTesting getOnDeviceTesting() {
            return onDeviceTesting;
        }

    }

    public static final class RequestValues implements EventUseCase.RequestValues {
        private OnDeviceTesting onDeviceTesting;

        public RequestValues() {

        }

        public RequestValues(OnDeviceTesting onDeviceTesting) {
            if (onDeviceTesting != null) {
                this.onDeviceTesting = onDeviceTesting;
            }
        }

        OnDeviceTesting getOnDeviceTesting() {
            return onDeviceTesting;
        }
    }
}
