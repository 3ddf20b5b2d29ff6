package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Unchecks the picked tracks that are no longer on the phone: the ids handed in are looked up in
 * the media database off the main thread, and those it no longer holds are unchecked.
 */
public class RefreshSelectedItemsUpdateTask extends AsyncTask<List<Long>, Void, List<Long>> {
    private final Fragment mFragment;
    private final Context mContext;

    public RefreshSelectedItemsUpdateTask(Fragment fragment) {
        mFragment = fragment;
        mContext = fragment.requireContext().getApplicationContext();
    }

    @SafeVarargs
    @Override
    protected final List<Long> doInBackground(List<Long>... params) {
        List<Long> ids = params[0];
        Set<Long> existing = new HashSet<>();
        for (int start = 0; start < ids.size() && !isCancelled(); start += MediaContents.SQLITE_MAX_VARIABLE_NUMBER) {
            List<Long> chunk = ids.subList(start, Math.min(ids.size(), start + MediaContents.SQLITE_MAX_VARIABLE_NUMBER));
            String[] args = new String[chunk.size()];
            for (int i = 0; i < args.length; i++) {
                args[i] = String.valueOf(chunk.get(i));
            }
            String marks = String.join(",", Collections.nCopies(args.length, "?"));
            try (Cursor cursor = mContext.getContentResolver().query(MediaContents.Tracks.CONTENT_URI,
                    new String[] {"_id"}, "_id IN (" + marks + ")", args, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    existing.add(cursor.getLong(0));
                }
            }
        }
        List<Long> gone = new ArrayList<>(ids);
        gone.removeAll(existing);
        return gone;
    }

    @Override
    protected void onPostExecute(List<Long> gone) {
        Activity activity = mFragment.getActivity();
        if (!(activity instanceof MultipleItemPickerManager) || gone.isEmpty()) {
            return;
        }
        for (long id : gone) {
            ((MultipleItemPickerManager) activity).setItemChecked(id, false);
        }
        activity.invalidateOptionsMenu();
    }
}
