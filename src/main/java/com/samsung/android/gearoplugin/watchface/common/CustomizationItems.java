/*
 * Builds the one-line caption that lists which customization tabs a watch face offers, chosen by
 * its package name. makeWatchfaceSubText loads the localized tab titles from resources, picks an
 * ordered subset with a switch over the package constants declared here, joins them with " | " and
 * then tints each bar with the preview divider color. Nothing is cached between calls, so each
 * call reloads the titles and returns a new SpannableString.
 */
package com.samsung.android.gearoplugin.watchface.common;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.samsung.android.gearoplugin.R;

public class CustomizationItems {

    /**
     * Passed to WFLog, which prefixes it, so the messages below appear under the tag
     * "[WF]_CustomizationItems" in the local log only.
     */
    private static final String TAG = CustomizationItems.class.getSimpleName();
    /**
     * Package names that makeWatchfaceSubText matches exactly and case-sensitively in its switch;
     * every constant in this group shares the prefix com.samsung.watchface-renaissance-.
     */
    final static String PREMIUM_ANALOGUE_R = "com.samsung.watchface-renaissance-t1";
    final static String SIMPLE_ANALOGUE_R = "com.samsung.watchface-renaissance-t3";
    final static String DASHBOARD_R = "com.samsung.watchface-renaissance-u3";
    final static String DIGITAL_NEON_R = "com.samsung.watchface-renaissance-t2";
    final static String HEALTH_DASHBOARD_R = "com.samsung.watchface-renaissance-p5";
    final static String BREATHE_R = "com.samsung.watchface-renaissance-p7";
    final static String FRONTIER_R = "com.samsung.watchface-renaissance-e1";
    final static String ROAMING_CLOCK_R = "com.samsung.watchface-renaissance-dualclock";
    final static String MY_DAY_R = "com.samsung.watchface-renaissance-ontime";
    final static String MY_PHOTO_R = "com.samsung.watchface-renaissance-u1";
    final static String LARGE_R = "com.samsung.watchface-renaissance-u6";
    final static String LIVE_WALLPAPER_R = "com.samsung.watchface-renaissance-t4";
    final static String MY_STYLE_R = "com.samsung.watchface-renaissance-t5";

    /**
     * This group shares the prefix com.samsung.watchface-noblesse-, and so does ANALOG_UTILITY at
     * the end, though its name has no _N suffix. All constants must stay distinct, because
     * duplicate constant case labels in a switch do not compile.
     */
    final static String CLASSIC_ADVENTURE_N = "com.samsung.watchface-noblesse-a1";
    final static String CASUAL_MINIMALIST_N = "com.samsung.watchface-noblesse-a2";
    final static String QUAD_HIVE_N = "com.samsung.watchface-noblesse-a3";
    final static String DIGITAL_DASHBOARD_N = "com.samsung.watchface-noblesse-a4";
    final static String ANALOGUE_DASHBOARD_N = "com.samsung.watchface-noblesse-a5";
    final static String ACTIVITY_SPARKLES_N = "com.samsung.watchface-noblesse-p6";
    final static String MODERN_MINIMALIST_N = "com.samsung.watchface-noblesse-a7";
    final static String ACENTRIC_N = "com.samsung.watchface-noblesse-a8";
    final static String BASIC_DASHBOARD_N = "com.samsung.watchface-noblesse-u3";
    final static String BREATHE_N = "com.samsung.watchface-noblesse-p7";
    final static String ROAMING_CLOCK_N = "com.samsung.watchface-noblesse-dualclock";
    final static String MY_DAY_N = "com.samsung.watchface-noblesse-ontime";
    final static String MY_PHOTO_N = "com.samsung.watchface-noblesse-u1";
    final static String LARGE_N = "com.samsung.watchface-noblesse-u6";
    final static String LIVE_WALLPAPER_N = "com.samsung.watchface-noblesse-t4";
    final static String MY_STYLE_N = "com.samsung.watchface-noblesse-t5";
    final static String ANALOG_UTILITY = "com.samsung.watchface-noblesse-n1";

    /**
     * Returns the tab titles offered for packageName, joined by " | ", with each bar colored. For
     * example, PREMIUM_ANALOGUE_R yields the premade, dial, hands, color and complication titles
     * in that order. A null packageName is logged and then throws NullPointerException at the
     * string switch. An unknown package yields an empty SpannableString.
     */
    public static SpannableString makeWatchfaceSubText(Context context, String packageName) {
        // Titles come from the context's resources, so the caption follows that context's current
        // locale.
        String tabTitlePremade =
                context.getResources().getString(R.string.wf_customize_tab_title_premade);
        String tabTitleBackground =
                context.getResources().getString(R.string.wf_customize_tab_title_background);
        String tabTitleSampler =
                context.getResources().getString(R.string.wf_customize_tab_title_sampler);
        String tabTitleClockType =
                context.getResources().getString(R.string.wf_customize_tab_title_clocktype);
        String tabTitleDial = context.getResources().getString(R.string.wf_customize_tab_title_dial);
        String tabTitleIndexes = context.getResources().getString(R.string.wf_customize_tab_title_indexes);
        String tabTitleHands = context.getResources().getString(R.string.wf_customize_tab_title_hands);
        String tabTitleColor = context.getResources().getString(R.string.wf_customize_tab_title_color);
        String tabTitleFont = context.getResources().getString(R.string.wf_customize_tab_title_font);
        String tabTitleComplication = context.getResources()
                .getString(R.string.wf_customize_tab_title_complication);

        // Default for any package without a case; it also stays empty for MY_DAY_R and MY_DAY_N,
        // which set it explicitly.
        String subText = "";
        WFLog.i(TAG,"subtext - package name = " + packageName);

        // Each case hard-codes its own title order. Several packages share the same list
        // (DIGITAL_NEON_R, HEALTH_DASHBOARD_R, LARGE_R, DIGITAL_DASHBOARD_N, BASIC_DASHBOARD_N and
        // LARGE_N all give premade, color, complication), so editing one case leaves the others
        // unchanged.
        switch (packageName) {
            case PREMIUM_ANALOGUE_R:
                subText = tabTitlePremade + " | " + tabTitleDial + " | " + tabTitleHands + " | " + tabTitleColor + " | " + tabTitleComplication;
                break;
            case SIMPLE_ANALOGUE_R:
                subText = tabTitlePremade + " | " + tabTitleBackground + " | " + tabTitleIndexes + " | " + tabTitleHands + " | " + tabTitleColor + " | " + tabTitleComplication;
                break;
            case DASHBOARD_R:
                subText = tabTitleColor + " | " + tabTitleComplication;
                break;
            case DIGITAL_NEON_R:
                subText = tabTitlePremade + " | " + tabTitleColor + " | " + tabTitleComplication;
                break;
            case HEALTH_DASHBOARD_R:
                subText = tabTitlePremade + " | " + tabTitleColor + " | " + tabTitleComplication;
                break;
            case BREATHE_R:
                subText = tabTitlePremade + " | " + tabTitleIndexes + " | " + tabTitleHands + " | " + tabTitleColor;
                break;
            case FRONTIER_R:
                    subText = tabTitleHands + " | " + tabTitleComplication;
                break;
            case ROAMING_CLOCK_R:
                subText = tabTitleColor;
                break;
            case MY_DAY_R:
                subText = "";
                break;
            case MY_PHOTO_R:
                subText = tabTitleBackground + " | " + tabTitleClockType + " | " + tabTitleColor;
                // When WatchfaceUtils.isNewWatchfaceSupport() is false, the clock type tab is
                // replaced by font and moved to the end: background, color, font instead of
                // background, clock type, color.
                if(!WatchfaceUtils.isNewWatchfaceSupport()){
                    subText = tabTitleBackground + " | " + tabTitleColor + " | " + tabTitleFont;
                }
                break;
            case LARGE_R:
                subText = tabTitlePremade + " | " + tabTitleColor + " | " + tabTitleComplication;
                break;
            case LIVE_WALLPAPER_R:
                subText = tabTitlePremade + " | " + tabTitleBackground + " | " + tabTitleClockType;
                break;
            case MY_STYLE_R:
                subText = tabTitleBackground + " | " + tabTitleClockType;
                break;
            case CLASSIC_ADVENTURE_N:
                subText = tabTitlePremade + " | " + tabTitleHands + " | " + tabTitleColor+ " | " + tabTitleComplication;
                break;
            case CASUAL_MINIMALIST_N:
                subText = tabTitlePremade + " | " + tabTitleIndexes + " | " + tabTitleHands + " | " + tabTitleColor+ " | " + tabTitleComplication;
                break;
            case QUAD_HIVE_N:
                subText = tabTitlePremade + " | " + tabTitleComplication;
                break;
            case DIGITAL_DASHBOARD_N:
                subText = tabTitlePremade + " | " + tabTitleColor + " | " + tabTitleComplication;
                break;
            case ANALOGUE_DASHBOARD_N:
                subText = tabTitlePremade + " | " + tabTitleHands + " | " + tabTitleColor+ " | " + tabTitleComplication;
                break;
            case ACTIVITY_SPARKLES_N:
                subText = tabTitleComplication;
                break;
            case MODERN_MINIMALIST_N:
                subText = tabTitleHands + " | " + tabTitleColor + " | " + tabTitleComplication;
                break;
            case ACENTRIC_N:
                subText = tabTitleComplication;
                break;
            case BASIC_DASHBOARD_N:
                subText = tabTitlePremade + " | " + tabTitleColor + " | " + tabTitleComplication;
                break;
            case BREATHE_N:
                subText =  tabTitleIndexes + " | " + tabTitleHands + " | " + tabTitleColor;
                break;
            case ROAMING_CLOCK_N:
                subText =  tabTitleColor;
                break;
            case MY_DAY_N:
                subText = "";
                break;
            case MY_PHOTO_N:
                subText =  tabTitleBackground + " | " + tabTitleClockType + " | " + tabTitleColor;
                // Same fallback as the MY_PHOTO_R case.
                if(!WatchfaceUtils.isNewWatchfaceSupport()){
                    subText = tabTitleBackground + " | " + tabTitleColor + " | " + tabTitleFont;
                }
                break;
            case LARGE_N:
                subText =  tabTitlePremade + " | " + tabTitleColor + " | " + tabTitleComplication;
                break;
            case LIVE_WALLPAPER_N:
                // Unlike LIVE_WALLPAPER_R, this list has no premade tab.
                subText =  tabTitleBackground + " | " + tabTitleClockType;
                break;
            case MY_STYLE_N:
                subText =  tabTitleBackground + " | " + tabTitleClockType + " | " + tabTitleComplication;
                break;
            case ANALOG_UTILITY:
                subText =  tabTitlePremade + " | " + tabTitleIndexes + " | " + tabTitleColor + " | " + tabTitleComplication;
                break;
        }
        // Logged after the switch, so the chosen list, or an empty line for an unmatched package,
        // can be checked against the package name logged above.
        WFLog.i(TAG,"subtext - "+ subText);
        // Wraps the joined text; only the separators get a span, so the titles keep the text color
        // of whatever view shows them.
        SpannableString spannable = new SpannableString(subText);

        // Resolved once and reused for every separator span; the int is the color value itself,
        // not a resource id.
        int color = context.getResources().getColor(R.color.wf_preview_divider_color);
        // For an empty subText the loop body never runs, and the result has no spans.
        for (int i = 0; i < subText.length(); i++) {
            if (subText.charAt(i) == '|') {
                // A new ForegroundColorSpan is created for each bar, because setting the same span
                // object again moves it instead of adding a second range. Each span covers exactly
                // the one '|' character.
                spannable.setSpan(new ForegroundColorSpan(color), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Every separator is " | ", so with the loop's i++ the scan resumes three
                // characters later. For "A | B", the bar at index 2 is colored, i becomes 4 and
                // then 5, and the loop ends. A '|' sitting right after a separator's space is
                // therefore not colored.
                i += 2;
            }
        }
        return spannable;
    }
}
