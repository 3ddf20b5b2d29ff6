/*
 * Fetches the summary list from the config repository and reports it as an event. The request
 * carries no data. executeUseCase registers a callback that wraps the returned list in a
 * ResponseValue for notifyResponse, or forwards an exception to notifyError.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.Summary;

import java.util.List;
import java.util.Objects;

public class GetSummaryList extends EventUseCase<GetSummaryList.RequestValues, GetSummaryList.ResponseValue> {

    private BixbyConfigRemoteContract mRepository;

    public GetSummaryList(BixbyConfigRemoteContract repository) {
        // Passes false to the EventUseCase constructor, like the two get/set use cases in this
        // package.
        super(false);
        Objects.requireNonNull(repository, "repository is null");
        mRepository = repository;
    }

    @Override
    protected void executeUseCase(RequestValues values) {

        mRepository.getSummaryList(new BaseCallback.Callback<List<Summary>>() {

            @Override
            public void onSuccess(List<Summary> result) {
                notifyResponse(new ResponseValue(result));
            }

            @Override
            public void onError(Exception e) {
                notifyError(e);
            }
        });
    }

    public static final class ResponseValue implements EventUseCase.ResponseValue {
        private final List<Summary> mSummaryList;

        public ResponseValue(List<Summary> summaryList) {
            // If the repository delivers a null list, this throws NullPointerException inside
            // onSuccess and no response is built. An empty list is accepted. The list is stored as
            // given, not copied here.
            Objects.requireNonNull(summaryList, "summaryList is null");
            this.mSummaryList = summaryList;
        }

        public List<Summary> getSummaryList() {
            return mSummaryList;
        }
    }

    public static final class RequestValues implements EventUseCase.RequestValues {
    }
}
