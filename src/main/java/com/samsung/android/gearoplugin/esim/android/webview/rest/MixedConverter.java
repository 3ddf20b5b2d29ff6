package com.samsung.android.gearoplugin.esim.android.webview.rest;

import org.simpleframework.xml.Root;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts bodies as XML when their class is a Simple XML element (@Root), and as JSON otherwise.
 */
public class MixedConverter extends Converter.Factory {
    private final Converter.Factory mJsonFactory;
    private final Converter.Factory mXmlFactory;

    public MixedConverter(Converter.Factory jsonFactory, Converter.Factory xmlFactory) {
        mJsonFactory = jsonFactory;
        mXmlFactory = xmlFactory;
    }

    private Converter.Factory factoryFor(Type type) {
        return type instanceof Class && ((Class<?>) type).isAnnotationPresent(Root.class) ? mXmlFactory : mJsonFactory;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return factoryFor(type).responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return factoryFor(type).requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
