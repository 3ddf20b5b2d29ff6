/*
 * Holds device and app settings as one mutable Attribute record, filled through the nested Builder
 * and read through getters on WXConfiguration. build() hands the Builder's own Attribute to the
 * new instance rather than a copy, so a configuration and its Builder share state: further Builder
 * calls, or a second build() from the same Builder, act on the same record. A few setters on
 * WXConfiguration itself change that record after construction. Fields never set keep Java
 * defaults of false, 0 or null. GearMode lists the int values meant for the gearMode field.
 */
package com.samsung.android.weather.domain.content.resource;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class WXConfiguration {
    /**
     * Never reassigned after construction; every getter and setter below reads or writes this one
     * object, which may also be held by the Builder that created it.
     */
    Attribute attribute;

    /**
     * Private, so instances come only from Builder.build(), which always passes a non-null
     * Attribute.
     */
    private WXConfiguration(Attribute attribute) {
        this.attribute = attribute;
    }

    /**
     * Returns 0 when the Builder's setDefaultRefreshInterval was never called, as does every int
     * getter here whose Builder setter was skipped.
     */
    public int getDefaultRefreshInterval() {
        return attribute.refreshInterval;
    }

    public int getDefaultTempUnit() {
        return attribute.tempUnit;
    }

    /**
     * Read independently of isLimitedDisputedArea; the two flags are separate fields and nothing
     * here keeps them consistent with each other.
     */
    public boolean isDisputedArea() {
        return attribute.disputedArea;
    }

    public boolean isLimitedDisputedArea() {
        return attribute.limitedDisputedArea;
    }

    public boolean isMassDevice() {
        return attribute.isMassDevice;
    }

    public boolean isSurveyFeature() {
        return attribute.isSurveyFeatureEnabled;
    }

    /**
     * isVerizon and isUSVendor are stored separately, so setting one has no effect on the other.
     */
    public boolean isVerizon() {
        return attribute.isVerizon;
    }

    public boolean isUSVendor() {
        return attribute.isUSVendor;
    }

    public boolean isSupportDesktopMode() {
        return attribute.supportDex;
    }

    public boolean isWifiOnlyModel() {
        return attribute.isWifiOnly;
    }

    public boolean isTablet() {
        return attribute.isTablet;
    }

    /**
     * Screen height and width are stored as given with no range check, so a Builder that never
     * sets them leaves both at 0.
     */
    public int getScreenHeight() {
        return attribute.screenHeight;
    }

    public int getScreenWidth() {
        return attribute.screenWidth;
    }

    public boolean isApplyTheme() {
        return attribute.isApplyTheme;
    }

    public int getSepVersion() {
        return attribute.sepVersion;
    }

    public int getFirstApiLevel() {
        return attribute.firstApiLevel;
    }

    public boolean isSupportMinimizedSIP() {
        return attribute.isSupportMinimizedSIP;
    }

    public int getVersionCode() {
        return attribute.versionCode;
    }

    /**
     * versionName, packageName and the other String fields read null unless set, so callers must
     * handle null.
     */
    public String getVersionName() {
        return attribute.versionName;
    }

    public String getPackageName() {
        return attribute.packageName;
    }

    public boolean isSupportBixby() {
        return attribute.supportBixby;
    }

    public String getCalendarPackageName() {
        return attribute.calendarPackageName;
    }

    public boolean shouldAccuWeather() {
        return attribute.shouldAccuWeather;
    }

    /**
     * configCP and activeCP are separate fields; each is set by its own Builder call and can later
     * be replaced by setConfigCp or setActiveCP.
     */
    public String getConfigCP() {
        return attribute.configCP;
    }

    public String getActiveCp() {
        return attribute.activeCP;
    }

    /**
     * Writes into the shared Attribute, so the new value shows in every configuration built from
     * the same Builder and in that Builder's later builds.
     */
    public void setActiveCP(String activeCP) {
        attribute.activeCP = activeCP;
    }

    public boolean supportLandscape() {
        return attribute.supportLandscape;
    }

    public boolean isDisputeOperator() {
        return attribute.disputeOperator;
    }

    public String getSalesCode() {
        return attribute.salesCode;
    }

    public int getAndroidVersion() {
        return attribute.androidVersion;
    }

    public boolean isSupportEdge() {
        return attribute.supportEdge;
    }

    public boolean isSupportAOD() {
        return attribute.supportAOD;
    }

    /**
     * This and the setters below change an already built configuration in place; no Builder step
     * is needed to apply them.
     */
    public void setPackageName(String pkgName) {
        attribute.packageName = pkgName;
    }

    /**
     * Post-build counterpart of the Builder's setFirstApiLevel; both write the same field.
     */
    public void setFirstApiLevel(int firstApiLevel) {
        attribute.firstApiLevel = firstApiLevel;
    }

    /**
     * Despite its name this is a setter: it only stores the flag read by isSupportBixby.
     */
    public void supportBixby(boolean supportBixby) {
        attribute.supportBixby = supportBixby;
    }

    /**
     * Writes the same flag as the Builder's setShouldAccuWeather, read back by shouldAccuWeather.
     */
    public void setShouldAccuWeather(boolean shouldAccuWeather) {
        attribute.shouldAccuWeather = shouldAccuWeather;
    }

    public void setConfigCp(String cp) {
        attribute.configCP = cp;
    }

    public void setVersionCode(int versionCode) {
        attribute.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        attribute.versionName = versionName;
    }

    public void setSalesCode(String salesCode) {
        attribute.salesCode = salesCode;
    }

    /**
     * Writes the same field the Builder's setDisputedArea sets and isDisputedArea reads.
     */
    public void setDisputeArea(boolean disputeArea) {
        attribute.disputedArea = disputeArea;
    }

    public void setLimitedDisputeArea(boolean limitedDisputeArea) {
        attribute.limitedDisputedArea = limitedDisputeArea;
    }

    /**
     * Only settable through the Builder; there is no post-build setter for storeServerType.
     */
    public int getStoreServerType() {
        return attribute.storeServerType;
    }

    public boolean enableWebLink() {
        return attribute.enableWebLink;
    }

    public void setDisputeOperator(boolean disputeOperator) {
        attribute.disputeOperator = disputeOperator;
    }

    public boolean isCurrentOnly() {
        return attribute.isCurrentOnly;
    }

    /**
     * Expected to hold one of the GearMode values; an unset field reads 0, which equals
     * GearMode.STANDALONE.
     */
    public int getGearMode() {
        return attribute.gearMode;
    }

    @Override
    public String toString() {
        // The attribute text is followed by a quote and a brace, e.g. "WXConfiguration {isVerizon
        // = false', ... gearMode =0''}"; with a null attribute only "WXConfiguration {'}" is
        // produced.
        return "WXConfiguration {" + (this.attribute != null ? this.attribute.toString() : "") + '\'' +
                '}';
    }

    /**
     * Each setter writes one Attribute field and returns this for chaining; calls may come in any
     * order, and a repeated call keeps the last value.
     */
    public static class Builder {
        /**
         * Created once per Builder and handed to build() without copying, so setter calls made
         * after build() also change configurations already built.
         */
        Attribute attribute = new Attribute();

        public Builder setVerizon(boolean verizon) {
            attribute.isVerizon = verizon;
            return this;
        }

        public Builder setUSVendor(boolean isUSVendor) {
            attribute.isUSVendor = isUSVendor;
            return this;
        }

        public Builder setDisputedArea(boolean disputed) {
            attribute.disputedArea = disputed;
            return this;
        }

        public Builder setLimitedDisputeArea(boolean disputed) {
            attribute.limitedDisputedArea = disputed;
            return this;
        }

        public Builder setDefaultRefreshInterval(int interval) {
            attribute.refreshInterval = interval;
            return this;
        }

        public Builder setDefaultTempUnit(int unit) {
            attribute.tempUnit = unit;
            return this;
        }

        public Builder setSupportMinimizedSIP(boolean supportMinimizedSIP) {
            attribute.isSupportMinimizedSIP = supportMinimizedSIP;
            return this;
        }

        public Builder setMassDevice(boolean massDevice) {
            attribute.isMassDevice = massDevice;
            return this;
        }

        public Builder setSurveyFeature(boolean surveyFeature) {
            attribute.isSurveyFeatureEnabled = surveyFeature;
            return this;
        }

        public Builder setSupportDex(boolean supportDex) {
            attribute.supportDex = supportDex;
            return this;
        }

        public Builder setWifiOnly(boolean wifiOnly) {
            attribute.isWifiOnly = wifiOnly;
            return this;
        }

        public Builder setTablet(boolean tablet) {
            attribute.isTablet = tablet;
            return this;
        }

        public Builder setScreenHeight(int height) {
            attribute.screenHeight = height;
            return this;
        }

        public Builder setScreenWidth(int width) {
            attribute.screenWidth = width;
            return this;
        }

        public Builder setApplyTheme(boolean applyTheme) {
            attribute.isApplyTheme = applyTheme;
            return this;
        }

        public Builder setSepVersion(int sepVersion) {
            attribute.sepVersion = sepVersion;
            return this;
        }

        public Builder setFirstApiLevel(int firstApiLevel) {
            attribute.firstApiLevel = firstApiLevel;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            attribute.versionCode = versionCode;
            return this;
        }

        public Builder setVersionName(String versionName) {
            attribute.versionName = versionName;
            return this;
        }

        public Builder setPackageName(String packageName) {
            attribute.packageName = packageName;
            return this;
        }

        public Builder setSupportBixby(boolean supportBixby) {
            attribute.supportBixby = supportBixby;
            return this;
        }

        public Builder setCalendarPackageName(String calendarPackageName) {
            attribute.calendarPackageName = calendarPackageName;
            return this;
        }

        public Builder setShouldAccuWeather(boolean shouldAccuWeather) {
            attribute.shouldAccuWeather = shouldAccuWeather;
            return this;
        }

        public Builder setConfigCP(String configCP) {
            attribute.configCP = configCP;
            return this;
        }

        public Builder setActiveCP(String activeCP) {
            attribute.activeCP = activeCP;
            return this;
        }

        public Builder setSupportLandscape(boolean supportLandscape) {
            attribute.supportLandscape = supportLandscape;
            return this;
        }

        public Builder setDisputeOperator(boolean disputeOperator) {
            attribute.disputeOperator = disputeOperator;
            return this;
        }

        public Builder setSalesCode(String salesCode) {
            attribute.salesCode = salesCode;
            return this;
        }

        public Builder setAndroidVersion(int androidVersion) {
            attribute.androidVersion = androidVersion;
            return this;
        }

        /**
         * The final modifier only fixes the parameter; it behaves like the other setters.
         */
        public Builder setStoreServerType(final int storeServerType) {
            attribute.storeServerType = storeServerType;
            return this;
        }

        public Builder setEnableWebLink(final boolean enable) {
            attribute.enableWebLink = enable;
            return this;
        }

        public Builder setSupportEdge(boolean supportEdge) {
            attribute.supportEdge = supportEdge;
            return this;
        }

        public Builder setSupportAOD(boolean supportAOD) {
            attribute.supportAOD = supportAOD;
            return this;
        }

        public Builder setCurrentOnly(boolean isCurrentOnly) {
            attribute.isCurrentOnly = isCurrentOnly;
            return this;
        }

        /**
         * Takes any int; nothing restricts it to the GearMode constants.
         */
        public Builder setGearMode(int gearMode) {
            attribute.gearMode = gearMode;
            return this;
        }

        /**
         * Performs no validation and no copy; two build() calls return distinct WXConfiguration
         * objects sharing one Attribute.
         */
        public WXConfiguration build() {
            return new WXConfiguration(attribute);
        }
    }

    /**
     * Plain mutable record with package-private fields; its only behaviour is toString.
     */
    static class Attribute {
        boolean isVerizon;
        boolean isUSVendor;
        boolean disputedArea;
        boolean limitedDisputedArea;
        int refreshInterval;
        int tempUnit;
        boolean isSupportMinimizedSIP;
        boolean isMassDevice;
        boolean isSurveyFeatureEnabled;
        boolean supportDex;
        boolean isWifiOnly;
        boolean isTablet;
        int screenHeight;
        int screenWidth;
        boolean isApplyTheme;
        int sepVersion;
        int firstApiLevel;
        int versionCode;
        String versionName;
        String packageName;
        boolean supportBixby;
        String calendarPackageName;
        boolean shouldAccuWeather;
        String configCP;
        String activeCP;
        boolean supportLandscape;
        boolean disputeOperator;
        String salesCode;
        int androidVersion;
        int storeServerType;
        boolean enableWebLink;
        boolean supportEdge;
        boolean supportAOD;
        boolean isCurrentOnly;
        int gearMode;

        @Override
        public String toString() {
            // Each value is followed by a quote, e.g. "isVerizon = true', isUSVendor = false'";
            // isSurveyFeatureEnabled and disputeOperator are not included in the text.
            return "isVerizon = " + isVerizon + "'" +
                    ", isUSVendor = " + isUSVendor + "'" +
                    ", disputedArea = " + disputedArea + "'" +
                    ", limitedDisputedArea = " + limitedDisputedArea + "'" +
                    ", refreshInterval = " + refreshInterval + "'" +
                    ", tempUnit = " + tempUnit + "'" +
                    ", isSupportMinimizedSIP = " + isSupportMinimizedSIP + "'" +
                    ", isMassDevice = " + isMassDevice + "'" +
                    ", supportDex = " + supportDex + "'" +
                    ", isWifiOnly = " + isWifiOnly + "'" +
                    ", isTablet = " + isTablet + "'" +
                    ", screenHeight = " + screenHeight + "'" +
                    ", screenWidth = " + screenWidth + "'" +
                    ", isApplyTheme = " + isApplyTheme + "'" +
                    ", sepVersion = " + sepVersion + "'" +
                    ", firstApiLevel = " + firstApiLevel + "'" +
                    ", versionCode = " + versionCode + "'" +
                    ", versionName = " + versionName + "'" +
                    ", packageName = " + packageName + "'" +
                    ", calendarPackageName = " + calendarPackageName + "'" +
                    ", supportBixby = " + supportBixby + "'" +
                    ", shouldAccuWeather = " + shouldAccuWeather + "'" +
                    ", configCP = " + configCP + "'" +
                    ", activeCP = " + activeCP + "'" +
                    ", supportLandscape = " + supportLandscape + "'" +
                    ", salesCode = " + salesCode + "'" +
                    ", androidVersion = " + androidVersion + "'" +
                    ", storeServerType = " + storeServerType + "'" +
                    ", enableWebLink = " + enableWebLink + "'" +
                    ", supportEdge =" + supportEdge + "'" +
                    ", supportAOD =" + supportAOD + "'" +
                    ", isCurrentOnly =" + isCurrentOnly + "'" +
                    ", gearMode =" + gearMode + "'";
        }
    }

    /**
     * SOURCE retention means the compiler drops the annotation and it has no runtime effect; its
     * constants are plain int values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GearMode {
        /**
         * The values are not consecutive: 0, 1 and 3 are used and 2 is not defined here.
         */
        int DEEPLINK = 1;
        int STANDALONE = 0;
        int DEEPLINK_P = 3;
    }
}
