/*
 * Asks the SaInfo remote repository to load the SA place, using the Context given at construction;
 * the request carries no input, and executeUseCase reports no result itself.
 */
package com.samsung.android.bixbywatch.data.domain.sainfo.remoteusecase;

import android.content.Context;

import com.samsung.android.bixbywatch.data.domain.sainfo.SaInfoRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetSaPlace extends UseCase<GetSaPlace.RequestValues> {

    private SaInfoRemoteContract repository;
    private Context context;

    public GetSaPlace(Context context, SaInfoRemoteContract repository) {
        // Unlike repository, context gets no null check before loadSaPlace receives it.
        this.context = context;
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        this.repository.loadSaPlace(context);
    }

    public static final class RequestValues implements UseCase.RequestValues { }

}
