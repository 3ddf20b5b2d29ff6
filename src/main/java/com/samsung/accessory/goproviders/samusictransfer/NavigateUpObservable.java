package com.samsung.accessory.goproviders.samusictransfer;

/**
 * A screen that tells its fragments when the user navigates up.
 */
public interface NavigateUpObservable {
    void addOnNavigateUpListener(OnNavigateUpListener listener);

    void removeOnNavigateUpListener(OnNavigateUpListener listener);
}
