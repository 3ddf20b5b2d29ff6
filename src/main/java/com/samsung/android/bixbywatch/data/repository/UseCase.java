package com.samsung.android.bixbywatch.data.repository;

/**
 * A use case that starts a repository call; its result arrives through the repository's LiveData.
 */
public abstract class UseCase<Q extends UseCase.RequestValues> {

    public void execute(Q requestValues) {
        executeUseCase(requestValues);
    }

    protected abstract void executeUseCase(Q requestValues);

    public interface RequestValues {
    }
}
