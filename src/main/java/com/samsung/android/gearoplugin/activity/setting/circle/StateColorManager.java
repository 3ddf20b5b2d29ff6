/*
 * Maps a pair of view type and score state to an ARGB color. A static block fills one map with
 * color resource ids and alpha factors. getColor looks the pair up, resolves the resource through
 * a Context, and replaces the color's own alpha with the stored factor. Pairs that were never
 * registered return -1.
 */
package com.samsung.android.gearoplugin.activity.setting.circle;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

import java.util.HashMap;

public class StateColorManager
{
    public static final int STATE_DISABLED = 0;
    public static final int STATE_GOOD = 1;
    public static final int STATE_WARNING = 2;
    public static final int STATE_BAD = 3;
    public static final int STATE_IDLE = 4;

    /**
     * Keyed by view type and state together; because put is used, adding the same pair again
     * replaces the earlier entry.
     */
    static private HashMap<Key, StateColorInfo> sStateColorHashMap = new HashMap<>();
    /**
     * Not every pair is filled in: for example, CIRCLE_PROGRESS has no STATE_DISABLED entry and
     * SCORE_TEXT has no STATE_IDLE entry, so getColor returns -1 for them.
     */
    static
    {
        addColorInfo(VIEWTYPE.CIRCLE_PROGRESS, STATE_GOOD, R.color.score_state_warning_color_gm);
        addColorInfo(VIEWTYPE.CIRCLE_PROGRESS, STATE_WARNING, R.color.score_state_warning_color);
        addColorInfo(VIEWTYPE.CIRCLE_PROGRESS, STATE_BAD, R.color.score_state_bad_color);
        // An alpha of 0 makes the idle progress color fully transparent, whatever the resource
        // defines.
        addColorInfo(VIEWTYPE.CIRCLE_PROGRESS, STATE_IDLE, R.color.score_state_idle_color, 0);

        addColorInfo(VIEWTYPE.SCORE_TEXT, STATE_GOOD, R.color.score_state_warning_color_gm);
        addColorInfo(VIEWTYPE.SCORE_TEXT, STATE_WARNING, R.color.score_state_warning_color);
        addColorInfo(VIEWTYPE.SCORE_TEXT, STATE_BAD, R.color.score_state_bad_color);
        addColorInfo(VIEWTYPE.FIXNOW_BTN, STATE_GOOD, R.color.optimized_btn_color);
        addColorInfo(VIEWTYPE.FIXNOW_BTN, STATE_WARNING, R.color.fix_now_warning_bg_color);
        addColorInfo(VIEWTYPE.FIXNOW_BTN, STATE_BAD, R.color.fix_now_bad_bg_color);

        addColorInfo(VIEWTYPE.SHORTCUT_BTN, STATE_DISABLED, R.color.shortcut_icon_disable_tint_color);
        addColorInfo(VIEWTYPE.SHORTCUT_BTN, STATE_GOOD, R.color.shortcut_icon_good_tint_color);
        addColorInfo(VIEWTYPE.SHORTCUT_BTN, STATE_WARNING, R.color.score_state_warning_color);
        addColorInfo(VIEWTYPE.SHORTCUT_BTN, STATE_BAD, R.color.score_state_bad_color);
        addColorInfo(VIEWTYPE.SHORTCUT_2ND_TEXT, STATE_GOOD, R.color.score_state_good_color);
        addColorInfo(VIEWTYPE.SHORTCUT_2ND_TEXT, STATE_WARNING, R.color.score_state_warning_color);
        addColorInfo(VIEWTYPE.SHORTCUT_2ND_TEXT, STATE_BAD, R.color.score_state_bad_color);

        // The ripple colors are partly transparent: 0.5 becomes alpha 127, 0.8 becomes 204 and 0.9
        // becomes 229.
        addColorInfo(VIEWTYPE.RIPPLE1, STATE_GOOD, R.color.score_state_good_color, 0.5f);
        addColorInfo(VIEWTYPE.RIPPLE1, STATE_WARNING, R.color.score_state_warning_color, 0.5f);
        addColorInfo(VIEWTYPE.RIPPLE1, STATE_BAD, R.color.score_state_bad_color, 0.5f);
        addColorInfo(VIEWTYPE.RIPPLE2, STATE_GOOD, R.color.score_state_good_color, 0.5f);
        addColorInfo(VIEWTYPE.RIPPLE2, STATE_WARNING, R.color.score_state_warning_color, 0.5f);
        addColorInfo(VIEWTYPE.RIPPLE2, STATE_BAD, R.color.score_state_bad_color, 0.5f);
        addColorInfo(VIEWTYPE.RIPPLE3, STATE_GOOD, R.color.score_state_good_color, 0.8f);
        addColorInfo(VIEWTYPE.RIPPLE3, STATE_WARNING, R.color.score_state_warning_color, 0.9f);
        addColorInfo(VIEWTYPE.RIPPLE3, STATE_BAD, R.color.score_state_bad_color, 0.9f);

    }

    public static enum VIEWTYPE {
        CIRCLE_PROGRESS,
        SCORE_TEXT,
        FIXNOW_BTN,
        SHORTCUT_BTN,
        SHORTCUT_2ND_TEXT,
        RIPPLE1,
        RIPPLE2,
        RIPPLE3
    }

    private static void addColorInfo(final VIEWTYPE VIEWTYPE, final int state, final int colorId)
    {
        // Passing 1.0 here gives an alpha byte of 255, which is fully opaque.
        addColorInfo(VIEWTYPE, state, colorId, 1.0f);
    }

    private static void addColorInfo(final VIEWTYPE VIEWTYPE, final int state, final int colorId, final float alpha)
    {
        StateColorInfo stateColorInfo = new StateColorInfo(VIEWTYPE, state, colorId, alpha);
        sStateColorHashMap.put(new Key(VIEWTYPE, state), stateColorInfo);
    }

    public static int getColor(Context context, final VIEWTYPE VIEWTYPE, final int state)
    {
        // A new Key is built for each lookup; it matches a stored key only through the equals and
        // hashCode overrides below.
        StateColorInfo stateColorInfo = sStateColorHashMap.get(new Key(VIEWTYPE, state));
        if (stateColorInfo != null)
        {
            return setAlphaComponent(context, stateColorInfo.colorId, stateColorInfo.alpha);
        }
        return -1;
    }
    /**
     * Throws on alpha outside [0,1]; otherwise it keeps the resource's RGB bits and puts
     * (int)(alpha × 255) in the top byte, for example 0.5 giving 0x7F.
     */
    public static int setAlphaComponent(Context context, final int colorId, final float alpha)
    {
        if (alpha < 0.0f || alpha > 1.0f)
        {
            throw new IllegalArgumentException("alpha must be between 0f and 1f.");
        }

        int alphaInt = (int) (alpha * 255.0f);
        int color = (alphaInt << 24) | (ContextCompat.getColor(context, colorId) & 0x00ffffff);
        Log.i("StateColorManager", " getcolor " + color);
        return color;
    }

    private static class StateColorInfo
    {
        VIEWTYPE viewType;
        int state;
        int colorId;
        float alpha;

        StateColorInfo(VIEWTYPE viewType, final int state, final int colorId, final float alpha)
        {
            this.viewType = viewType;
            this.state = state;
            this.colorId = colorId;
            this.alpha = alpha;
        }
    }

    /**
     * Composite map key; equals and hashCode both use viewType and state, so equal pairs hash
     * alike.
     */
    private static class Key
    {
        final VIEWTYPE viewType;
        final int state;

        public Key(final VIEWTYPE viewType, final int state)
        {
            this.viewType = viewType;
            this.state = state;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (!(o instanceof Key)) return false;

            Key key = (Key) o;

            if (viewType != key.viewType) return false;
            return state == key.state;

        }

        @Override
        public int hashCode()
        {
            // A null viewType throws NullPointerException here, so keys must always carry a view
            // type.
            int result = viewType.hashCode();
            result = 31 * result + state;
            return result;
        }
    }

}
