/*
 * Sorts AppData entries by the workspace name of each entry's primary App, using a default-locale
 * Collator so names follow locale collation rules rather than raw character codes.
 */
package com.samsung.android.gearoplugin.activity.notification.manage.detail.util;

import android.content.Context;

import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;

import java.text.Collator;
import java.util.Comparator;

public class WorkspaceNameComparator implements Comparator<AppData> {

    private Context context;

    public WorkspaceNameComparator(Context context) {
        this.context = context;
    }

    @Override
    public int compare(AppData lhs, AppData rhs) {
        // Sort by Workspace Name
        Collator collator = Collator.getInstance();
        // At primary strength, names that differ only in case or accents compare as equal and
        // return 0.
        collator.setStrength(Collator.PRIMARY);
        return collator.compare(lhs.getApp().getWorkspaceName(context), rhs.getApp().getWorkspaceName(context));
    }
}
