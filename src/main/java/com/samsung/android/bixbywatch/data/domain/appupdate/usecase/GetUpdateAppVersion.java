/*
 * Asks the app-update remote repository for the version of one package. The caller wraps a package
 * name in RequestValues, and executeUseCase passes it straight to getAppVersion. Nothing is
 * returned or notified here, so any result has to come back through the repository itself.
 */
package com.samsung.android.bixbywatch.data.domain.appupdate.usecase;

import com.samsung.android.bixbywatch.data.domain.appupdate.AppUpdateRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetUpdateAppVersion extends UseCase<GetUpdateAppVersion.RequestValues> {
    private AppUpdateRemoteContract repository;

    public GetUpdateAppVersion(AppUpdateRemoteContract repository){
        super();
        // Fails fast at construction with a NullPointerException instead of when the use case
        // first runs.
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The package name is forwarded as given, with no null or empty check.
        repository.getAppVersion(requestValues.getPackageName());
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private String packageName;

        public RequestValues(String packageName) {
            this.packageName = packageName;
        }

        private String getPackageName() {
            return packageName;
        }
    }
}
