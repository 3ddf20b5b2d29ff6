package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.util.DefaultArtifactVersion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the Samsung / TS.43 entitlement server, sent as URL query parameters: one per
 * field that is set, named as the field (or by QueryName), and only within the entitlement
 * versions that Minimum and Maximum give.
 */
public abstract class RequestBase {
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface QueryName {
        String value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Minimum {
        String value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Maximum {
        String value();
    }

    public void isValid() throws IllegalArgumentException {
    }

    public Map<String, String> toQueryMap() {
        return toQueryMap(this);
    }

    /**
     * The query parameters of any request object, also of those that do not extend this class.
     */
    public static Map<String, String> toQueryMap(Object request) {
        DefaultArtifactVersion version = FlowManager.getsInfoManager().getEntitlementVersion();
        Map<String, String> query = new LinkedHashMap<>();
        for (Class<?> c = request.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Minimum min = field.getAnnotation(Minimum.class);
                Maximum max = field.getAnnotation(Maximum.class);
                if (version != null && ((min != null && version.compareTo(new DefaultArtifactVersion(min.value())) < 0)
                        || (max != null && version.compareTo(new DefaultArtifactVersion(max.value())) > 0))) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(request);
                } catch (IllegalAccessException e) {
                    continue;
                }
                if (value == null) {
                    continue;
                }
                if (value instanceof Collection) {
                    StringBuilder sb = new StringBuilder();
                    for (Object item : (Collection<?>) value) {
                        sb.append(sb.length() == 0 ? "" : ",").append(item);
                    }
                    value = sb.toString();
                }
                QueryName name = field.getAnnotation(QueryName.class);
                query.put(name != null ? name.value() : field.getName(), String.valueOf(value));
            }
        }
        return query;
    }
}
