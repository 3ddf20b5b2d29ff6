/*
 * Builds two fixed tables that map the numbers 0 to 22 to animation asset paths, one with every
 * file under the white/ folder and one with every file under the dark/ folder. Both are filled in
 * the same order, so a number names the same weather file in either table. getTable reads the
 * night-mode bits of the context's current configuration and returns the matching table, and
 * callers then look up their number in it.
 */
package com.samsung.android.weather.ui.common.content.resource.anim;

import android.content.Context;
import android.content.res.Configuration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class WXAnimation {

    /**
     * These are folder prefixes, and each table entry is one of them joined to an Asset file name,
     * for example "white/" + "Sunny.json" gives "white/Sunny.json".
     */
    public static final String DARK_SLASH = "dark/";
    public static final String WHITE_SLASH = "white/";

    /**
     * The annotation type only groups the file names as constants. With SOURCE retention the
     * annotation is not kept in the class file, but the String constants can still be read and
     * joined at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Asset {
        String SUNNY = "Sunny.json";
        String CLEAR = "Clear.json";
        String PARTLY_SUNNY = "Partly_Sunny.json";
        String MOSTLY_CLEAR = "MostlyClear.json";
        String CLOUDY = "Cloudy.json";
        String FOG = "Fog.json";
        String RAIN = "Rain.json";
        String SHOWER = "Shower.json";
        String PARTLY_SUNNY_W_SHOWER = "PartlySunnyShower.json";
        String THUNDER = "Thunderstorm.json";
        String PARTLY_SUNNY_W_THUNDER = "PartlySunnyShowerThunderstorm.json";
        String RAIN_W_THUNDER = "RainWithThunder.json";
        String FLURRIES = "LightSnow.json";
        String PARTLY_SUNNY_W_FLURRIES = "PartlySunnyLightSnow.json";
        String SNOW = "Snow.json";
        String RAIN_AND_SNOW = "RainSnow.json";
        String ICE = "Ice.json";
        String HOT = "Hot.json";
        String COLD = "Cold.json";
        String WINDY = "Wind.json";
        String HEAVY_RAIN = "HeavyRain.json";
        String DUST = "SandStorm.json";
        String HURRICANE = "Hurricane.json";
    }

    /**
     * Same string as ANIMATIONS_WHITE entry 0, "white/Sunny.json".
     */
    public static final String DEFAULT = WHITE_SLASH + Asset.SUNNY;

    /**
     * Keys run from 0 to 22 with no gaps. Position in the static block below, not declaration
     * order in Asset, decides which key a file gets.
     */
    public static final HashMap<Integer, String> ANIMATIONS_WHITE = new HashMap<>();
    public static final HashMap<Integer, String> ANIMATIONS_DARK = new HashMap<>();

    static {
        // Post-increment hands out the current value and then adds one, so SUNNY gets key 0, CLEAR
        // gets 1, and so on.
        int index = 0;
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.SUNNY);
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.CLEAR);
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.PARTLY_SUNNY);
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.MOSTLY_CLEAR);
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.CLOUDY);
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.FOG);
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.RAIN);
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.SHOWER);
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.PARTLY_SUNNY_W_SHOWER);
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.THUNDER);
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.PARTLY_SUNNY_W_THUNDER);
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.FLURRIES);
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.PARTLY_SUNNY_W_FLURRIES);
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.SNOW);
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.RAIN_AND_SNOW);
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.ICE);
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.HOT);
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.COLD);
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.WINDY);
        // RAIN_W_THUNDER takes key 19, after WINDY, even though Asset declares it right after
        // PARTLY_SUNNY_W_THUNDER. The dark table repeats this order, so both tables give key 19 to
        // the same file.
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.RAIN_W_THUNDER);
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.HEAVY_RAIN);
        ANIMATIONS_WHITE.put(index++, WHITE_SLASH + Asset.DUST);
        // The last put uses index without incrementing, so HURRICANE is stored at 22 and index is
        // left at 22.
        ANIMATIONS_WHITE.put(index, WHITE_SLASH + Asset.HURRICANE);

        // Resetting to 0 gives the dark table the same keys as the white one. Without it, dark
        // entries would start at 22, overwrite nothing and no longer line up.
        index = 0;
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.SUNNY);
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.CLEAR);
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.PARTLY_SUNNY);
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.MOSTLY_CLEAR);
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.CLOUDY);
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.FOG);
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.RAIN);
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.SHOWER);
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.PARTLY_SUNNY_W_SHOWER);
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.THUNDER);
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.PARTLY_SUNNY_W_THUNDER);
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.FLURRIES);
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.PARTLY_SUNNY_W_FLURRIES);
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.SNOW);
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.RAIN_AND_SNOW);
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.ICE);
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.HOT);
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.COLD);
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.WINDY);
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.RAIN_W_THUNDER);
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.HEAVY_RAIN);
        ANIMATIONS_DARK.put(index++, DARK_SLASH + Asset.DUST);
        ANIMATIONS_DARK.put(index, DARK_SLASH + Asset.HURRICANE);
    }

    /**
     * Masking uiMode keeps only the night bits. Only UI_MODE_NIGHT_YES selects the dark table, and
     * UI_MODE_NIGHT_NO or UI_MODE_NIGHT_UNDEFINED both fall back to white. For example, in night
     * mode with key 6, the lookup gives "dark/Rain.json".
     */
    public static HashMap<Integer, String> getTable(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES ? ANIMATIONS_DARK : ANIMATIONS_WHITE;
    }
}
