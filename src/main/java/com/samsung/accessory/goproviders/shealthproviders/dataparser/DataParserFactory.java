package com.samsung.accessory.goproviders.shealthproviders.dataparser;

import com.samsung.accessory.goproviders.shealthproviders.sync.SyncManager;

/**
 * Gives the parser for the watch's data, and the exercise type that Samsung Health is given for a
 * watch's exercise type.
 */
public class DataParserFactory {
    private static final DataParserFactory sInstance = new DataParserFactory();

    public static DataParserFactory getInstance() {
        return sInstance;
    }

    /** Gear S and later send the socket data format. */
    public IDataParser getDataParser(SyncManager syncManager) {
        return new GearSDataParser(syncManager);
    }

    /** The watch numbers exercises as Samsung Health does, so the type passes unchanged. */
    public int getValidGearExerciseType(int gearExerciseType) {
        return gearExerciseType;
    }
}
