/*
 * Asks the SaInfo remote repository to load the SA profile, using the Context given at
 * construction; the empty RequestValues only fills the UseCase type parameter, and executeUseCase
 * reports nothing itself.
 */
package com.samsung.android.bixbywatch.data.domain.sainfo.remoteusecase;

import android.content.Context;

import com.samsung.android.bixbywatch.data.domain.sainfo.SaInfoRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetSaProfile extends UseCase<GetSaProfile.RequestValues> {

    private SaInfoRemoteContract repository;
    private Context context;

    public GetSaProfile(Context context, SaInfoRemoteContract repository) {
        // The context is kept without a null check and passed as is to loadSaProfile.
        this.context = context;
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        this.repository.loadSaProfile(context);
    }

    public static final class RequestValues implements UseCase.RequestValues { }

}
