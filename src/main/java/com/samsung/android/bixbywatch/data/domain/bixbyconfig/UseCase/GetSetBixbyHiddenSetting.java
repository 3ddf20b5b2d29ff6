/*
 * Reads or writes the Bixby hidden setting through the config repository, choosing the path from
 * the request. An empty request triggers a read, and a request holding a setting triggers a write.
 * Both paths use the same callback shape: the repository's returned setting is wrapped in a
 * ResponseValue for notifyResponse, or an exception is forwarded to notifyError. Callers therefore
 * handle a single response type either way.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.BixbyHiddenSetting;

import java.util.Objects;

public class GetSetBixbyHiddenSetting extends EventUseCase<GetSetBixbyHiddenSetting.RequestValues, GetSetBixbyHiddenSetting.ResponseValue> {
    private BixbyConfigRemoteContract repository;

    public GetSetBixbyHiddenSetting(BixbyConfigRemoteContract repository) {
        // Passes false to the EventUseCase constructor, as GetSetOnDeviceTesting and
        // GetSummaryList also do; the other event use cases here call the no-argument form.
        super(false);
        Objects.requireNonNull(repository, "repository is null");
        this.repository = repository;
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        BixbyHiddenSetting hiddenSetting = values.getBixbyHiddenSetting();

        // A null setting selects the read path. Both new RequestValues() and new
        // RequestValues(null) leave the field null, so each leads to a read.
        if (hiddenSetting == null) {
            repository.getBixbyHiddenSetting(new BaseCallback.Callback<BixbyHiddenSetting>() {
                @Override
                public void onSuccess(BixbyHiddenSetting bixbyHiddenSetting) {
                    notifyResponse(new ResponseValue(bixbyHiddenSetting));
                }

                @Override
                public void onError(Exception e) {
                    notifyError(e);
                }
            });
        } else {
            // On the write path, the response carries whatever setting the repository returns to
            // the callback, not necessarily the object that was sent.
            repository.setBixbyHiddenSetting(hiddenSetting, new BaseCallback.Callback<BixbyHiddenSetting>() {
                @Override
                public void onSuccess(BixbyHiddenSetting bixbyHiddenSetting) {
                    notifyResponse(new ResponseValue(bixbyHiddenSetting));
                }

                @Override
                public void onError(Exception e) {
                    notifyError(e);
                }
            });
        }
    }

    public static final class ResponseValue implements EventUseCase.ResponseValue {
        private BixbyHiddenSetting bixbyHiddenSetting;

        public ResponseValue(BixbyHiddenSetting bixbyHiddenSetting) {
            if (bixbyHiddenSetting != null) {
                this.bixbyHiddenSetting = bixbyHiddenSetting;
            }
        }

        public BixbyHiddenSetting getBixbyHiddenSetting() {
            return bixbyHiddenSetting;
        }
    }

    public static final class RequestValues implements EventUseCase.RequestValues {
        private BixbyHiddenSetting bixbyHiddenSetting;

        public RequestValues() {

        }

        public RequestValues(BixbyHiddenSetting onDeviceTesting) {
            // Skipping a null argument leaves the field at its default of null. That is what makes
            // the null constructor behave like the no-argument one.
            if (onDeviceTesting != null) {
                this.bixbyHiddenSetting = onDeviceTesting;
            }
        }

        BixbyHiddenSetting getBixbyHiddenSetting() {
            return bixbyHiddenSetting;
        }
    }
}
