package com.samsung.android.numbersync.restapimanager.restapiinterfaces;

/**
 * Turns the server's response body into the model the app works with.
 */
public interface DataModelConverter<ServerDataModel, AppDataModel> {
    AppDataModel convertResponse(ServerDataModel serverDataModel);
}
