package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;
import android.database.Cursor;

import com.samsung.accessory.goproviders.samusictransfer.basics.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

/**
 * Queries with a QueryArgs: through its bundle where the media provider takes query arguments,
 * else with its selection and order. A provider that is missing or refuses gives null.
 */
public final class ContentResolverWrapper {
    private static final String TAG = "ContentResolverWrapper";

    private ContentResolverWrapper() {
    }

    public static Cursor query(Context context, QueryArgs args) {
        try {
            if (QueryArgs.useQueryArg(args.uri) && args.bundle != null) {
                return context.getContentResolver().query(args.uri, args.projection, args.bundle, null);
            }
            return context.getContentResolver().query(args.uri, args.projection, args.selection,
                    args.selectionArgs, args.orderBy);
        } catch (RuntimeException e) {
            iLog.e(TAG, "query " + args.uri + ": " + e);
            return null;
        }
    }
}
