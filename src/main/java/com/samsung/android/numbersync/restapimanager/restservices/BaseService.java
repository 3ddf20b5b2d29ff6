/*
 * Base class for the REST services: it holds the generator that subclasses use to create Retrofit
 * proxies and turns Retrofit results into RestApiCallback results. createCallback wraps a
 * DataModelConverter, so a 2xx body is converted and passed to onSuccess. HTTP errors, unreadable
 * error bodies and transport failures each become an ErrorResponse passed to onFailure. Cancelled
 * calls report nothing to the callback.
 */
package com.samsung.android.numbersync.restapimanager.restservices;

import com.google.gson.Gson;
import com.samsung.android.numbersync.common.NSLog;
import com.samsung.android.numbersync.restapimanager.commonmodels.ErrorResponse;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.DataModelConverter;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.RestApiCallback;
import com.samsung.android.numbersync.restapimanager.restapiutils.BaseServiceGenerator;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseService {
    private String TAG = BaseService.class.getSimpleName();
    /**
     * Subclasses read this on each request, so a generator set through the second constructor or
     * setServiceGenerator takes effect for calls made after that.
     */
    protected BaseServiceGenerator serviceGenerator;

    BaseService() {
        this.serviceGenerator = new BaseServiceGenerator();
    }

    BaseService(BaseServiceGenerator baseServiceGenerator) {
        this.serviceGenerator = baseServiceGenerator;
    }

    protected <ServerDataModel, AppDataModel> Callback<ServerDataModel> createCallback(
        final DataModelConverter<ServerDataModel, AppDataModel> converter,
        final RestApiCallback<AppDataModel> callback) {

        return new Callback<ServerDataModel>() {
            @Override
            public void onResponse(Call<ServerDataModel> call, Response<ServerDataModel> serverDataModel) {
                NSLog.i(TAG, "onResponse", "httpCode: " + serverDataModel.code());
                // isSuccessful covers codes 200 to 299; only then does the converter see the
                // parsed body.
                if (serverDataModel.isSuccessful()) {
                    callback.onSuccess(converter.convertResponse(serverDataModel.body()));
                } else {
                    try {
                        Gson gson = new Gson();
                        // The error body is parsed as ErrorResponse JSON; a null body throws
                        // NullPointerException with the given message, which the catch below turns
                        // into a failure.
                        ErrorResponse errorResponse = gson.fromJson(Objects.requireNonNull(serverDataModel.errorBody(),
                                "error body must not be null").charStream(), ErrorResponse.class);
                        errorResponse.setHttpCode(serverDataModel.code());
                        // A 504 gets the same connection-timeout flag that onFailure sets for I/O
                        // failures, so callers can treat both the same way.
                        if (serverDataModel.code() == 504) {
                            errorResponse.setConnectionTimeoutError(true);
                        }
                        callback.onFailure(errorResponse);
                    } catch (Exception e) {
                        ErrorResponse errorResponse = new ErrorResponse(e.getClass().getSimpleName(),
                            e.getMessage(), null, null);
                        errorResponse.setHttpCode(serverDataModel.code());
                        callback.onFailure(errorResponse);
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerDataModel> call, Throwable throwable) {
                // A call the caller cancelled is only logged; the callback gets neither onSuccess
                // nor onFailure.
                if (call.isCanceled()) {
                    NSLog.i(TAG, "onFailure", "api call is cancelled");
                } else {
                    ErrorResponse errorResponse = new ErrorResponse(throwable.getClass().getSimpleName(),
                        throwable.getMessage(), null, null);
                    // SocketTimeoutException is itself an IOException, so any I/O failure, not
                    // only a timeout, sets the connection-timeout flag.
                    if (throwable instanceof SocketTimeoutException || throwable instanceof IOException) {
                        NSLog.i(TAG, "createCallback.onFailure", "throwable is instanceof SocketTimeoutException");
                        errorResponse.setConnectionTimeoutError(true);
                    }
                    callback.onFailure(errorResponse);
                }
            }
        };
    }

    public void setServiceGenerator(BaseServiceGenerator baseServiceGenerator) {
        this.serviceGenerator = baseServiceGenerator;
    }
}
