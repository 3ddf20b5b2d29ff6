/*
 * Holds developer-option values as a plain mutable bean: every field has a getter and a setter
 * with no validation, range check or synchronization. Most getters return the stored value, so
 * apart from forecastProvider, which starts as an empty string, unset fields read as Java defaults
 * (false, 0 or null). Model, manufacturer and brand instead fall back to the device's
 * android.os.Build values when unset or empty. The values cover device identity, region flags,
 * screen features, versions, a location with a timestamp and a forecast provider name.
 */
package com.samsung.android.weather.infrastructure.debug.entity;

import android.os.Build;
import android.text.TextUtils;

public class WXDevOptsEntity {
    /**
     * 60 * 60 * 1000 evaluates to 3,600,000; the product is computed in int, where it fits easily,
     * and then widened to long.
     */
    public static final long DEFAULT_LIFE_TIME = 60 * 60 * 1000;

    /**
     * Fields are package-private, so classes in this package can read or write them directly and
     * bypass the Build fallbacks in the getters.
     */
    boolean slogEnc;
    boolean isSamsung;
    int dbVersion;
    String model;
    String manufacturer;
    String brand;
    String salesCode;
    boolean galaxyStoreServerType;
    boolean timeLimitApply;
    boolean verizon;
    boolean usVendor;
    String apiLanguage;
    boolean enableWebLink;
    boolean enableEdgeScreen;
    boolean enableAODScreen;
    int androidVersion;
    int sepVersion;
    boolean isCurrentOnly;
    String packageName;
    int gearMode;
    boolean massDevice;
    boolean disputeArea;
    boolean limitedDisputeArea;
    boolean geoEnable;
    /**
     * Coordinates are kept as strings and are never parsed or checked here.
     */
    String longitude;
    String latitude;
    long timeStamp;
    /**
     * Starts as an empty string rather than null, though setForecastProvider can still store null.
     */
    String forecastProvider = "";
    boolean minimizeKeyboard;

    public String getForecastProvider() {
        return forecastProvider;
    }

    public void setForecastProvider(String forecastProvider) {
        this.forecastProvider = forecastProvider;
    }

    public boolean isVerizon() {
        return verizon;
    }

    public void setVerizon(boolean verizon) {
        this.verizon = verizon;
    }

    public boolean isUsVendor() {
        return usVendor;
    }

    public void setUsVendor(boolean usVendor) {
        this.usVendor = usVendor;
    }

    public boolean isDisputeArea() {
        return disputeArea;
    }

    public void setDisputeArea(boolean disputeArea) {
        this.disputeArea = disputeArea;
    }

    public boolean isLimitedDisputeArea() {
        return limitedDisputeArea;
    }

    public void setLimitedDisputeArea(boolean limitedDisputeArea) {
        this.limitedDisputeArea = limitedDisputeArea;
    }

    public boolean isMinimizeKeyboard() {
        return minimizeKeyboard;
    }

    public void setMinimizeKeyboard(boolean minimizeKeyboard) {
        this.minimizeKeyboard = minimizeKeyboard;
    }

    public boolean isMassDevice() {
        return massDevice;
    }

    public void setMassDevice(boolean massDevice) {
        this.massDevice = massDevice;
    }

    public boolean isGeoEnable() {
        return geoEnable;
    }

    public void setGeoEnable(boolean geoEnable) {
        this.geoEnable = geoEnable;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isSlogEnc() {
        return slogEnc;
    }

    public void setSlogEnc(boolean slogEnc) {
        this.slogEnc = slogEnc;
    }

    public boolean isSamsung() {
        return isSamsung;
    }

    public void setSamsung(boolean samsung) {
        // Assigned without this. because the parameter is named samsung, so it does not shadow the
        // field isSamsung.
        isSamsung = samsung;
    }

    public int getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(int dbVersion) {
        this.dbVersion = dbVersion;
    }

    public String getModel() {
        // TextUtils.isEmpty treats null and "" alike: a stored null or "" yields Build.MODEL,
        // while setModel("X") makes this return "X", and setting "" again restores the fallback.
        return TextUtils.isEmpty(model) ? Build.MODEL : model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getManufacturer() {
        // Same fallback rule as getModel, using Build.MANUFACTURER.
        return TextUtils.isEmpty(manufacturer) ? Build.MANUFACTURER : manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getBrand() {
        return TextUtils.isEmpty(brand) ? Build.BRAND : brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Unlike model, manufacturer and brand, the sales code has no fallback and is null until set.
     */
    public String getSalesCode() {
        return salesCode;
    }

    public void setSalesCode(String salesCode) {
        this.salesCode = salesCode;
    }

    /**
     * Reads galaxyStoreServerType, the field written by setGalaxyStoreServerType; the getter and
     * setter names differ but form one pair.
     */
    public boolean isGalaxyStoreStaging() {
        return galaxyStoreServerType;
    }

    public void setGalaxyStoreServerType(boolean galaxyStoreServerType) {
        this.galaxyStoreServerType = galaxyStoreServerType;
    }

    public boolean isTimeLimitApply() {
        return timeLimitApply;
    }

    public void setTimeLimitApply(boolean timeLimitApply) {
        this.timeLimitApply = timeLimitApply;
    }

    public String getApiLanguage() {
        return apiLanguage;
    }

    public void setApiLanguage(String apiLanguage) {
        this.apiLanguage = apiLanguage;
    }

    public boolean isEnableWebLink() {
        return enableWebLink;
    }

    public void setEnableWebLink(boolean webLink) {
        this.enableWebLink = webLink;
    }

    public boolean isEnableEdgeScreen() {
        return enableEdgeScreen;
    }

    public void setEnableEdgeScreen(boolean enableEdgeScreen) {
        this.enableEdgeScreen = enableEdgeScreen;
    }

    public boolean isEnableAODScreen() {
        return enableAODScreen;
    }

    public void setEnableAODScreen(boolean enableAODScreen) {
        this.enableAODScreen = enableAODScreen;
    }

    /**
     * Returns only the stored value, which is not read from Build.VERSION here, so it stays 0
     * until set.
     */
    public int getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(int androidVersion) {
        this.androidVersion = androidVersion;
    }

    public int getSepVersion() {
        return sepVersion;
    }

    public void setSepVersion(int sepVersion) {
        this.sepVersion = sepVersion;
    }

    public boolean isCurrentOnly() {
        return isCurrentOnly;
    }

    public void setCurrentOnly(boolean currentOnly) {
        // Assigned without this. because the parameter currentOnly differs from the field
        // isCurrentOnly.
        isCurrentOnly = currentOnly;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getGearMode() {
        return gearMode;
    }

    /**
     * Any int is accepted; no set of allowed gear modes is enforced here.
     */
    public void setGearMode(int gearMode) {
        this.gearMode = gearMode;
    }
}
