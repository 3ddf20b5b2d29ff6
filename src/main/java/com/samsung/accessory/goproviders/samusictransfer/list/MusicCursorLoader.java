/*
 * Loads a media cursor off the main thread for a list screen by querying the content resolver with
 * the stored uri, projection, selection, arguments and sort order. When the uri has no limit
 * parameter, rows are fetched in pages of up to 5000, and two or more pages are joined into one
 * CustomMergeCursor. The result is cached in mCursor: deliverResult swaps it in and closes the
 * previous one, onStartLoading redelivers it, and onReset closes it. A cancellation signal shared
 * under the loader's lock lets cancelLoadInBackground abort a running query. A content observer on
 * the result triggers a reload when the data changes.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

import androidx.loader.content.AsyncTaskLoader;

import com.samsung.accessory.goproviders.samusictransfer.basics.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.PermissionCheckUtil;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class MusicCursorLoader extends AsyncTaskLoader<Cursor> {
    private static final String TAG = MusicCursorLoader.class.getSimpleName();
    /**
     * Page size for the paged query; a page that comes back with this many rows means another page
     * may follow.
     */
    private static final int CURSOR_MAX_COUNT = 5000;
    /**
     * Registered on each non-null result; on a change it makes the loader reload, or marks the
     * content changed so the next onStartLoading reloads.
     */
    private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();
    private Uri mUri;
    private String[] mProjection;
    private String mSelection;
    private String[] mSelectionArgs;
    private String mSortOrder;
    /**
     * Last delivered result, owned by the loader: it is closed when replaced in deliverResult or
     * on reset.
     */
    private Cursor mCursor;
    /**
     * Non-null only while a query runs, and guarded by this so cancelLoadInBackground can reach it
     * from another thread.
     */
    private CancellationSignal mCancellationSignal;

    @Override
    public Cursor loadInBackground() {
        // Without storage permission no query is made and null is delivered as the result.
        if (PermissionCheckUtil.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            synchronized (this) {
                // Checked under the same lock that cancelLoadInBackground uses, so a cancel that
                // arrives before the signal exists still stops the load.
                if (isLoadInBackgroundCanceled()) {
                    throw new OperationCanceledException();
                }
                this.mCancellationSignal = new CancellationSignal();
            }
            ArrayList<Cursor> cursorList = new ArrayList<>();
            try {
                ContentResolver resolver = getContext().getContentResolver();
                Cursor cursor = null;
                int pageCount = 0;
                // Query page by page unless the uri already carries a limit
                if (!MediaContents.hasLimitParam(this.mUri)) {
                    // Stops after a null cursor or a short page. For 12000 rows the pages hold
                    // 5000, 5000 and 2000 rows, so pageCount ends at 3; for exactly 5000 rows a
                    // second, empty page is fetched.
                    do {
                        // Offset and count for page n: page 0 gives "0,5000" and page 2 gives
                        // "10000,5000".
                        String limit = String.format(Locale.US, "%d,%d", Integer.valueOf(pageCount * CURSOR_MAX_COUNT), Integer.valueOf(CURSOR_MAX_COUNT));
                        cursor = resolver.query(MediaContents.getLimitAppendedUri(this.mUri, limit), this.mProjection, this.mSelection, this.mSelectionArgs, this.mSortOrder, this.mCancellationSignal);
                        if (cursor == null) {
                            break;
                        }
                        cursorList.add(cursor);
                        pageCount++;
                    } while (cursor.getCount() >= 5000);
                } else {
                    cursor = resolver.query(this.mUri, this.mProjection, this.mSelection, this.mSelectionArgs, this.mSortOrder, this.mCancellationSignal);
                    cursorList.add(cursor);
                }
                // With one page, that page's cursor is returned as is; with two or more, the pages
                // are joined in query order into one cursor.
                if (pageCount > 1) {
                    cursor = new CustomMergeCursor((Cursor[]) cursorList.toArray(new Cursor[0]));
                }
                if (cursor != null) {
                    try {
                        // Calling getCount here makes the cursor run its fill on this background
                        // thread rather than on first use by the UI; if that or the registration
                        // fails, the cursor is closed before the exception propagates.
                        cursor.getCount();
                        cursor.registerContentObserver(this.mObserver);
                    } catch (RuntimeException ex) {
                        cursor.close();
                        throw ex;
                    }
                }
                synchronized (this) {
                    // Cleared once the query is done, so a later cancel does not reach a finished
                    // query.
                    this.mCancellationSignal = null;
                }
                return cursor;
            } catch (Exception e) {
                iLog.d(TAG, "loadInBackground exception: " + e);
                for (Cursor page : cursorList) {
                    if (page != null && !page.isClosed()) {
                        page.close();
                    }
                }
                synchronized (this) {
                    this.mCancellationSignal = null;
                    return null;
                }
            } catch (Throwable th) {
                synchronized (this) {
                    this.mCancellationSignal = null;
                    throw th;
                }
            }
        } else {
            iLog.d(TAG, "loadInBackground : no Permission.");
            return null;
        }
    }

    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        synchronized (this) {
            if (this.mCancellationSignal != null) {
                this.mCancellationSignal.cancel();
            }
        }
    }

    @Override
    public void deliverResult(Cursor cursor) {
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
                return;
            }
            return;
        }
        Cursor oldCursor = this.mCursor;
        this.mCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    public MusicCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context);
        this.mUri = uri;
        this.mProjection = projection;
        this.mSelection = selection;
        this.mSelectionArgs = selectionArgs;
        this.mSortOrder = sortOrder;
    }

    /**
     * Redelivers a cached cursor at once, then reloads only if the observer reported a change
     * while stopped or nothing is cached yet.
     */
    @Override
    protected void onStartLoading() {
        Cursor cursor = this.mCursor;
        if (cursor != null) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || this.mCursor == null) {
            forceLoad();
        }
    }

    /**
     * Stopping abandons the running load; its result, if any, reaches onCanceled and is closed
     * there.
     */
    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Cancels any load, then closes and drops the cached cursor so the next start queries again.
     */
    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        Cursor cursor = this.mCursor;
        if (cursor != null && !cursor.isClosed()) {
            this.mCursor.close();
        }
        this.mCursor = null;
    }

    public Uri getUri() {
        return this.mUri;
    }

    /**
     * These setters only replace the query part used by the next load; they do not start one.
     */
    public void setUri(Uri uri) {
        this.mUri = uri;
    }

    public String[] getProjection() {
        return this.mProjection;
    }

    public void setProjection(String[] projection) {
        this.mProjection = projection;
    }

    public String getSelection() {
        return this.mSelection;
    }

    public void setSelection(String selection) {
        this.mSelection = selection;
    }

    public String[] getSelectionArgs() {
        return this.mSelectionArgs;
    }

    public void setSelectionArgs(String[] selectionArgs) {
        this.mSelectionArgs = selectionArgs;
    }

    /**
     * Replaces all five query parts at once; like the single setters, this takes effect on the
     * next load.
     */
    public void setQueryArgs(QueryArgs queryArgs) {
        this.mUri = queryArgs.uri;
        this.mProjection = queryArgs.projection;
        this.mSelection = queryArgs.selection;
        this.mSelectionArgs = queryArgs.selectionArgs;
        this.mSortOrder = queryArgs.orderBy;
    }

    /**
     * Adds the query parts and the cached cursor to the loader's debug dump.
     */
    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        writer.print(prefix);
        writer.print("mUri=");
        writer.println(this.mUri);
        writer.print(prefix);
        writer.print("mProjection=");
        writer.println(Arrays.toString(this.mProjection));
        writer.print(prefix);
        writer.print("mSelection=");
        writer.println(this.mSelection);
        writer.print(prefix);
        writer.print("mSelectionArgs=");
        writer.println(Arrays.toString(this.mSelectionArgs));
        writer.print(prefix);
        writer.print("mSortOrder=");
        writer.println(this.mSortOrder);
        writer.print(prefix);
        writer.print("mCursor=");
        writer.println(this.mCursor);
    }
}
