/*
 * Asks the SaInfo remote repository to load Bixby SA info, using the Context supplied at
 * construction; RequestValues is empty, and executeUseCase returns no result itself.
 */
package com.samsung.android.bixbywatch.data.domain.sainfo.remoteusecase;

import android.content.Context;

import com.samsung.android.bixbywatch.data.domain.sainfo.SaInfoRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetBixbySaInfo extends UseCase<GetBixbySaInfo.RequestValues> {

    private SaInfoRemoteContract repository;
    private Context context;

    public GetBixbySaInfo(Context context, SaInfoRemoteContract repository) {
        // Only the repository is null-checked; a null context is stored and handed to
        // loadBixbySaInfo unchanged.
        this.context = context;
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        this.repository.loadBixbySaInfo(context);
    }

    public static final class RequestValues implements UseCase.RequestValues { }

}
