/*
 * Pushes one SettingValue to the Bixby config remote repository: RequestValues carries the value,
 * and executeUseCase hands it unchanged to setSettingValue without reporting anything back itself.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;
import com.samsung.android.bixbywatch.entity.SettingValue;

import java.util.Objects;

public class UpdateSettingValue extends UseCase<UpdateSettingValue.RequestValues> {

    private final BixbyConfigRemoteContract mRepository;

    public UpdateSettingValue(BixbyConfigRemoteContract repository) {
        // A null repository is rejected here with a NullPointerException, but the setting value is
        // never checked, so a null value reaches setSettingValue as is.
        mRepository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        mRepository.setSettingValue(values.getSettingValue());
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private final SettingValue settingValue;

        public RequestValues(SettingValue settingValue) {
            this.settingValue = settingValue;
        }

        SettingValue getSettingValue() {
            return settingValue;
        }
    }
}
