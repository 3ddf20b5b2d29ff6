/*
 * Resolves settings key names at run time by reading static fields of Settings.Secure,
 * Settings.System or Settings.Global through ReflectUtil. Each getter is stateless and
 * independent. It reads one field and substitutes a default when the lookup yields null: an empty
 * string for most keys, and "0" for the six getters from SEM_DIRECT_ACCESS_SWITCH to
 * SEM_ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED. Three keys read no field and instead hand their
 * name to ExceptionUtil.throwException. MASTER_MOTION and MOTION_ENGINE return empty strings
 * outright. isProductShip maps the result of a reflective Debug call to 1 or 0.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.settings;

import android.os.Debug;
import android.provider.Settings;

import com.samsung.android.app.watchmanager.plugin.libinterface.settings.SystemSettingsInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;
import com.samsung.android.app.watchmanager.plugin.selibrary.util.ExceptionUtil;

public class SystemSettings implements SystemSettingsInterface {



    @Override
    public String ENABLED_NOTIFICATION_LISTENERS() {
        String result;

        // This key is read from Settings.Secure, unlike the dormant getters below, which use
        // Settings.System. A null result becomes "", so a non-null value always reaches the
        // caller. A field holding something other than a String would fail the cast with
        // ClassCastException.
        Object resultField = ReflectUtil.callField(Settings.Secure.class, "SEM_ENABLED_NOTIFICATION_LISTENERS");
        result = (resultField == null) ? "" : (String) resultField;

        return result;
    }

    @Override
    public String DORMANT_SWITCH_ONOFF() {
        String result;

        // The eight DORMANT_ getters from here through DORMANT_DISABLE_ALARM_AND_TIMER share this
        // shape: each reads the System field whose name is SEM_ plus the same suffix, and returns
        // "" when the lookup yields null.
        Object resultField = ReflectUtil.callField(Settings.System.class, "SEM_DORMANT_SWITCH_ONOFF");
        result = (resultField == null) ? "" : (String) resultField;

        return result;
    }

    @Override
    public String DORMANT_DISABLE_NOTIFICATIONS() {
        String result;

        Object resultField = ReflectUtil.callField(Settings.System.class, "SEM_DORMANT_DISABLE_NOTIFICATIONS");
        result = (resultField == null) ? "" : (String) resultField;

        return result;
    }

    @Override
    public String DORMANT_ALWAYS() {
        String result;

        Object resultField = ReflectUtil.callField(Settings.System.class, "SEM_DORMANT_ALWAYS");
        result = (resultField == null) ? "" : (String) resultField;

        return result;
    }

    @Override
    public String DORMANT_START_HOUR() {
        String result;

        Object resultField = ReflectUtil.callField(Settings.System.class, "SEM_DORMANT_START_HOUR");
        result = (resultField == null) ? "" : (String) resultField;

        return result;
    }

    @Override
    public String DORMANT_START_MIN() {
        String result;

        Object resultField = ReflectUtil.callField(Settings.System.class, "SEM_DORMANT_START_MIN");
        result = (resultField == null) ? "" : (String) resultField;

        return result;
    }

    @Override
    public String DORMANT_END_HOUR() {
        String result;

        Object resultField = ReflectUtil.callField(Settings.System.class, "SEM_DORMANT_END_HOUR");
        result = (resultField == null) ? "" : (String) resultField;

        return result;
    }

    @Override
    public String DORMANT_END_MIN() {
        String result;

        Object resultField = ReflectUtil.callField(Settings.System.class, "SEM_DORMANT_END_MIN");
        result = (resultField == null) ? "" : (String) resultField;

        return result;
    }

    @Override
    public String DORMANT_DISABLE_ALARM_AND_TIMER() {
        String result;

        Object resultField = ReflectUtil.callField(Settings.System.class, "SEM_DORMANT_DISABLE_ALARM_AND_TIMER");
        result = (resultField == null) ? "" : (String) resultField;

        return result;
    }

    @Override
    public String DORMANT_DISABLE_INCOMING_CALLS() {
        String result;

        // No field is read for this key. The name goes to ExceptionUtil.throwException, and the
        // null assignment is reached only if that call returns, so a caller that continues past it
        // must handle null, unlike with the field-backed getters.
        ExceptionUtil.throwException("DORMANT_DISABLE_INCOMING_CALLS");
        result = null;

        return result;
    }

    @Override
    public String DORMANT_ALLOW_LIST() {
        String result;

        // Same pattern as DORMANT_DISABLE_INCOMING_CALLS: the key name is reported, and the method
        // yields null if the call returns.
        ExceptionUtil.throwException("DORMANT_ALLOW_LIST");
        result = null;

        return result;
    }



    @Override
    public int isProductShip() {
        int result;
        // Boolean.TRUE.equals accepts a null or non-Boolean result without throwing. For example,
        // a null or false result gives 1, and only an actual Boolean true gives 0.
        if (!Boolean.TRUE.equals(ReflectUtil.callMethod(Debug.class, "semIsProductDev"))) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }

    @Override
    public String FONT_SIZE() {
        String result;

        // This is the only getter here that reads Settings.Global; null again falls back to "".
        Object resultField = ReflectUtil.callField(Settings.Global.class, "SEM_FONT_SIZE");
        result = (resultField == null) ? "" : (String) resultField;

        return result;
    }


    @Override
    public String EASY_INTERACTION() {
        String result;

        // Like the two dormant keys above, this key has no field lookup and yields null if the
        // reporting call returns.
        ExceptionUtil.throwException("EASY_INTERACTION");
        result = null;

        return result;
    }

    @Override
    public String SEM_DIRECT_ACCESS_SWITCH() {
        String result;

        Object resultField = ReflectUtil.callField(Settings.System.class, "SEM_DIRECT_ACCESS_SWITCH");
        // From here through SEM_ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, the null fallback is
        // "0" rather than "". For example, a null lookup makes this return "0".
        result = (resultField == null) ? "0" : (String) resultField;

        return result;
    }

    @Override
    public String SEM_NOTIFICATION_REMINDER_SELECTABLE() {
        String result;

        Object resultField = ReflectUtil.callField(Settings.System.class, "SEM_NOTIFICATION_REMINDER_SELECTABLE");
        result = (resultField == null) ? "0" : (String) resultField;

        return result;
    }

    @Override
    public String SEM_HIGH_CONTRAST() {
        String result;

        Object resultField = ReflectUtil.callField(Settings.System.class, "SEM_HIGH_CONTRAST");
        result = (resultField == null) ? "0" : (String) resultField;

        return result;
    }

    @Override
    public String SEM_GREYSCALE_MODE() {
        String result;

        Object resultField = ReflectUtil.callField(Settings.System.class, "SEM_GREYSCALE_MODE");
        result = (resultField == null) ? "0" : (String) resultField;

        return result;
    }

    @Override
    public String SEM_COLOR_BLIND_SWITCH() {
        Object resultField = ReflectUtil.callField(Settings.System.class, "SEM_COLOR_BLIND_SWITCH");
        return (resultField == null) ? "0" : (String) resultField;
    }

    @Override
    public String SEM_ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED() {
        String result;

        // This is the only "0"-default getter that reads Settings.Secure instead of
        // Settings.System.
        Object resultField = ReflectUtil.callField(Settings.Secure.class, "SEM_ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED");
        result = (resultField == null) ? "0" : (String) resultField;

        return result;
    }

    @Override
    public String SEM_TIME_KEY() {
        String result;

        Object resultField = ReflectUtil.callField(Settings.System.class, "SEM_TIME_KEY");
        // This getter and SEM_NOTIFICATION_REMINDER_VIBRATE return to the empty-string fallback,
        // despite the SEM_ prefix they share with the "0"-default group.
        result = (resultField == null) ? "" : (String) resultField;

        return result;
    }

    @Override
    public String SEM_NOTIFICATION_REMINDER_VIBRATE() {
        String result;

        Object resultField = ReflectUtil.callField(Settings.System.class, "SEM_NOTIFICATION_REMINDER_VIBRATE");
        result = (resultField == null) ? "" : (String) resultField;

        return result;
    }

    @Override
    public String MASTER_MOTION() {
        // A constant empty string, with no reflective lookup; MOTION_ENGINE below behaves the same
        // way.
        return "";
    }

    @Override
    public String MOTION_ENGINE() {
        return "";
    }
}
