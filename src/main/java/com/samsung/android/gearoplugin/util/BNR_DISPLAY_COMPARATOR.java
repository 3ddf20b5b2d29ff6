package com.samsung.android.gearoplugin.util;

import com.samsung.android.gearoplugin.activity.backuprestore.BackupItem;

import java.util.Comparator;

/**
 * Orders backup items by the display priority that BackupUtils gives their names.
 */
public class BNR_DISPLAY_COMPARATOR implements Comparator<BackupItem> {
    @Override
    public int compare(BackupItem first, BackupItem second) {
        return Integer.compare(BackupUtils.getBackupItemDispPriority(first.itemName),
                BackupUtils.getBackupItemDispPriority(second.itemName));
    }
}
