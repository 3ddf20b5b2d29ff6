/*
 * Asks the config repository to load the setting value. The request is empty and the repository
 * call takes no arguments or callback, so this class returns and reports nothing itself.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetSettingValue extends UseCase<GetSettingValue.RequestValues> {

    private final BixbyConfigRemoteContract mRepository;

    public GetSettingValue(BixbyConfigRemoteContract repository) {
        Objects.requireNonNull(repository, "repository is null");
        mRepository = repository;
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        mRepository.loadSettingValue();
    }

    public static final class RequestValues implements UseCase.RequestValues {
    }
}
