package com.sec.android.crop.data;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Name of a media object such as "/local/image/item/12". Each name is interned, so one name is
 * always the same Path, and the path keeps a weak link to the object made for it.
 */
public class Path {
    private static final HashMap<String, Path> sPaths = new HashMap<String, Path>();

    private final String mName;
    private WeakReference<Object> mObject;

    private Path(String name) {
        mName = name;
    }

    public static Path fromString(String name) {
        synchronized (sPaths) {
            Path path = sPaths.get(name);
            if (path == null) {
                path = new Path(name);
                sPaths.put(name, path);
            }
            return path;
        }
    }

    public Path getChild(String segment) {
        return fromString(mName + "/" + segment);
    }

    public Path getChild(long id) {
        return getChild(String.valueOf(id));
    }

    public synchronized void setObject(Object object) {
        mObject = new WeakReference<Object>(object);
    }

    public synchronized Object getObject() {
        return mObject == null ? null : mObject.get();
    }

    @Override
    public String toString() {
        return mName;
    }
}
