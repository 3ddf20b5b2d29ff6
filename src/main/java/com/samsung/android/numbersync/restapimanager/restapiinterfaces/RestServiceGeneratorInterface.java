package com.samsung.android.numbersync.restapimanager.restapiinterfaces;

/**
 * Builds the Retrofit implementation of a service interface.
 */
public interface RestServiceGeneratorInterface {
    <Service> Service createService(Class<Service> serviceClass);
}
