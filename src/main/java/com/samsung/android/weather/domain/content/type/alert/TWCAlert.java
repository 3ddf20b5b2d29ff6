/*
 * Holds string codes for alert phenomena and integer severity levels, and at class load builds a
 * list of warning codes ranked as the highest severity. Each list entry is a two- or three-letter
 * phenomenon code joined to the warning suffix, so TORNADO becomes "TO W". The static block fills
 * the list once. It is public, static and mutable, so a caller that adds or removes entries
 * changes what every other reader sees.
 */
package com.samsung.android.weather.domain.content.type.alert;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class TWCAlert {
    /**
     * The leading space is part of the suffix, so each entry has exactly one space between the
     * code and W.
     */
    private static final String SIGNIFICANCE_WARN = " W";
    /**
     * Holds 25 entries in insertion order: index 0 is "TO W" and index 24 is "LS W". Any code that
     * treats position as rank depends on the order of the adds below.
     */
    public static List<String> SEVERITY_1_RANKING = new ArrayList<>();

    static {
        SEVERITY_1_RANKING.add(Phenomena.TORNADO + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.EXTREME_WIND + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.THUNDERSTORM + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.SEVERE + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.HURRICANE + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.TYPHOON_LOCAL + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.HURRICANE_WIND + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.HURRICANE_FORCE + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.MARINE + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.TROPICAL_STORM + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.TROPICAL_STORM_WIND + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.TSUNAMI + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.BLIZZARD + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.WINTER_STORM + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.ICE_STORM + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.DUST_STORM + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.ASHFALL + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.EXTREME_COLD + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.WIND_CHILL + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.EXCESSIVE_HEAT + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.FLASH_FLOOD + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.FLOOD_RIVER + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.FLOOD + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.COASTAL_FLOOD + SIGNIFICANCE_WARN);
        SEVERITY_1_RANKING.add(Phenomena.LAKESHORE_FLOOD + SIGNIFICANCE_WARN);
    }

    /**
     * SOURCE retention drops the annotation from the class file. Only its String constants are
     * used, and as compile-time constants they are inlined wherever they are referenced.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Phenomena {
        String ASHFALL = "AF";
        String BLIZZARD = "BZ";
        String COASTAL_FLOOD = "CF";
        String DUST_STORM = "DS";
        String EXCESSIVE_HEAT = "EH";
        String EXTREME_COLD = "EC";
        String EXTREME_WIND = "EW";
        String FLASH_FLOOD = "FF";
        String FLOOD = "FA";
        String FLOOD_RIVER = "FL";
        String HURRICANE = "HU";
        String HURRICANE_FORCE = "HF";
        String HURRICANE_WIND = "HI";
        String ICE_STORM = "IS";
        String LAKESHORE_FLOOD = "LS";
        String MARINE = "MA";
        String SEVERE = "TSA";
        String THUNDERSTORM = "SV";
        String TORNADO = "TO";
        String TROPICAL_STORM = "TR";
        String TROPICAL_STORM_WIND = "TI";
        String TSUNAMI = "TS";
        String TYPHOON_LOCAL = "TY";
        /**
         * WIND and FOG are declared here but are not added to SEVERITY_1_RANKING.
         */
        String WIND = "WI";
        String WIND_CHILL = "WC";
        String FOG = "FG";
        String WINTER_STORM = "WS";
    }

    /**
     * Lower numbers name harsher levels, from EXTREME at 1 to MINOR at 4, with UNKNOWN last at 5.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Severity {
        int EXTREME = 1;
        int SEVERE = 2;
        int MODERATE = 3;
        int MINOR = 4;
        int UNKNOWN = 5;
    }
}
