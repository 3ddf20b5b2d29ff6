/*
 * Lets Gson write and read values declared by an interface or base type by wrapping each value in
 * a JSON object that records its runtime class name under CLASSNAME and its serialized form under
 * DATA. serialize builds that wrapper, and deserialize reads the name back, loads that class
 * through getObjectClass, checks it against the declared type, then has the context decode DATA as
 * that concrete class.
 */
package com.samsung.android.hostmanager.watchface.common;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class InterfaceAdapter implements JsonSerializer, JsonDeserializer {
    private static final String CLASSNAME = "CLASSNAME";
    private static final String DATA = "DATA";

    /**
     * Loads the class without running its static initializers, using this adapter's class loader;
     * an unknown name becomes a JsonParseException carrying the lookup's message.
     */
    public Class getObjectClass(String className) {
        try {
            return Class.forName(className, false, InterfaceAdapter.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new JsonParseException(e.getMessage());
        }
    }

    @Override
    public Object deserialize(JsonElement jsonElement, Type typeOfT,
                              JsonDeserializationContext context) throws JsonParseException {
        if(jsonElement == null) {
            return null;
        }

        // Gson's getAsJsonObject throws if the element is not a JSON object, so arrays, primitives
        // and JSON null fail here rather than returning null.
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        if(jsonObject == null) {
            return null;
        }

        JsonPrimitive prim = (JsonPrimitive) jsonObject.get(CLASSNAME);
        if(prim == null) {
            return null;
        }

        String className = prim.getAsString();
        if(className == null) {
            return null;
        }

        Class<?> klass = getObjectClass(className);
        if(klass == null) {
            return null;
        }

        // The raw type drops generic arguments, so a declared type of List<Foo> is checked as
        // List; the stored class must extend or implement it.
        Class<?> expectedType = TypeToken.get(typeOfT).getRawType();
        if(!expectedType.isAssignableFrom(klass)) {
            throw new JsonParseException("Type " + className + " is not assignable to " + expectedType.getName());
        }

        return context.deserialize(jsonObject.get(DATA), klass);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(CLASSNAME, src.getClass().getName());
        jsonObject.add(DATA, context.serialize(src));
        return jsonObject;
    }
}
