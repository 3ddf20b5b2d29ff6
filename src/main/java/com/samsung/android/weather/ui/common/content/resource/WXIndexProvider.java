package com.samsung.android.weather.ui.common.content.resource;

import android.content.Context;

import com.samsung.android.weather.domain.entity.condition.WXIndex;
import com.samsung.android.weather.ui.common.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The resources of the weather indexes: level names, titles, icons, the fine-dust grades and
 * their colours, wind and alert icons.
 */
public abstract class WXIndexProvider {
    /** Index level (0 low to 4 extreme) to the level's name. */
    protected static final Map<Integer, Integer> INDEX_LEVEL_MAP = new HashMap<>();

    static {
        INDEX_LEVEL_MAP.put(0, R.string.index_state_chn__low);
        INDEX_LEVEL_MAP.put(1, R.string.index_state_chn__moderate);
        INDEX_LEVEL_MAP.put(2, R.string.index_state_chn__high);
        INDEX_LEVEL_MAP.put(3, R.string.index_state_chn__very_high);
        INDEX_LEVEL_MAP.put(4, R.string.index_state_chn__extreme);
    }

    /** Where each fine-dust grade starts, in µg/m³: PM10 (type 16) and PM2.5 (type 17). */
    private static final int[] PM10_GRADES = {0, 31, 81, 151};
    private static final int[] PM25_GRADES = {0, 16, 36, 76};
    private static final int[] GRADE_BAR_COLORS = {R.color.fine_dust_good, R.color.fine_dust_moderate,
            R.color.fine_dust_bad, R.color.fine_dust_very_bad};
    private static final int[] GRADE_TEXT_COLORS = {R.color.fine_dust_good_text, R.color.fine_dust_moderate_text,
            R.color.fine_dust_bad_text, R.color.fine_dust_very_bad_text};

    private static int[] grades(int type) {
        return type == 17 ? PM25_GRADES : PM10_GRADES;
    }

    /** The value where the grade colorIndex starts. */
    public int getFineDustIndexNum(int type, int colorIndex) {
        return grades(type)[colorIndex];
    }

    public int getFineDustColorSize(int type) {
        return grades(type).length;
    }

    /** The bar colour (a colour resource) of a grade. */
    public int getFineDustBarColor(Context context, int type, int colorIndex) {
        return GRADE_BAR_COLORS[colorIndex];
    }

    public int getFineDustTextColor(Context context, int type, int colorIndex) {
        return GRADE_TEXT_COLORS[colorIndex];
    }

    /** The arrow of a wind direction (N, NE, ... NW), 0 for none. */
    public int getWindIcon(String windDirection) {
        return windDirection == null || windDirection.isEmpty() ? 0 : R.drawable.wx_wind_direction;
    }

    /** The title (a string resource) of an index type, 0 for a type without one. */
    public int getIndexTitle(Context context, WXIndex index) {
        switch (index.getType()) {
            case 0:
            case 46:
                return R.string.index_title_chance_of_rain;
            case 1:
                return R.string.index_title_uv;
            case 10:
                return R.string.index_title_pollen;
            case 16:
                return R.string.index_title_fine_dust;
            case 17:
                return R.string.index_title_ultra_fine_dust;
            case 18:
                return R.string.index_title_wind;
            case 24:
                return R.string.index_title_visibility;
            case 26:
                return R.string.index_title_air_quality;
            case 27:
                return R.string.index_title_humidity;
            case 47:
            case 48:
                return R.string.index_title_precipitation;
            default:
                return 0;
        }
    }

    public String getIndexTitleResourceName(Context context, WXIndex index) {
        int title = getIndexTitle(context, index);
        return title == 0 ? "" : context.getResources().getResourceEntryName(title);
    }

    /** The icon of an index that has a title, 0 for the others. */
    public int getIndexIcon(Context context, WXIndex index) {
        return getIndexTitle(context, index) == 0 ? 0 : R.drawable.wx_index;
    }

    /** The icon of an alert: 1 a warning, 2 a watch, any other an advisory. */
    public int getAlertIcon(int alertType) {
        switch (alertType) {
            case 1:
                return R.drawable.alert_red;
            case 2:
                return R.drawable.alert_orange;
            default:
                return R.drawable.alert_yellow;
        }
    }
}
