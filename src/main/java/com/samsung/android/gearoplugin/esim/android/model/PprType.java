package com.samsung.android.gearoplugin.esim.android.model;

/**
 * The profile policy rules a carrier asks the user to accept: none, PPR1 (the profile cannot be
 * disabled), PPR2 (it cannot be deleted), or both. The names are stored as text and read back with
 * valueOf.
 */
public enum PprType {
    NONE,
    PPR1_ONLY,
    PPR2_ONLY,
    BOTH
}
