/*
 * Describes one app as a Parcelable: its name, package, class, preloaded flag, version, role,
 * widget flag, feature-file name, and a map of feature groups, each mapping names to values.
 * Instances are built empty and then filled by setStatus or individual setters, or rebuilt from a
 * Parcel. writeToParcel and readFromParcel handle the same nine fields in the same order, so they
 * must change together.
 */
package com.samsung.android.hostmanager.aidl;

import android.R;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class AppInfo implements Parcelable {

    private String mName;
    private String mPackageName;
    private String mClassName;
    private String mPreloaded;
    private String mVersion;
    private String mRole;
    private String mIsAppWidget;
    private String mAppFeatureFileName;
    /**
     * Starts as an empty map, so a new instance never returns null here until setStatus,
     * setFeatures or readFromParcel replace it, possibly with null.
     */
    private HashMap<String, HashMap<String, String>> mFeatures = new HashMap<String, HashMap<String, String>>();

    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    /**
     * Leaves every String field null; the features map is the only field with a value.
     */
    public AppInfo(){

    }

    /**
     * Delegates to readFromParcel so unparcelling and refilling an existing object share one
     * reading path.
     */
    protected AppInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Overwrites all nine fields in one call, keeping the Features map by reference rather than
     * copying it.
     */
    public void setStatus(String Name, String packageName, String className, String preLoaded,
            String Version, String Role, HashMap<String, HashMap<String, String>> Features,
            String isAppWidget, String appFeatureFileName) {

        this.mName = Name;
        this.mPackageName = packageName;
        this.mClassName = className;
        this.mPreloaded = preLoaded;
        this.mVersion = Version;
        this.mRole = Role;
        this.mFeatures = Features;
        this.mIsAppWidget = isAppWidget;
        this.mAppFeatureFileName = appFeatureFileName;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.mName);
        out.writeString(this.mPackageName);
        out.writeString(this.mClassName);
        out.writeString(this.mPreloaded);
        out.writeString(this.mVersion);
        out.writeString(this.mRole);
        // writeMap tags each key and value with its type; a null map is recorded and later read
        // back as null by readHashMap.
        out.writeMap(this.mFeatures);
        out.writeString(this.mIsAppWidget);
        out.writeString(this.mAppFeatureFileName);
    }

    /**
     * Public, so it can also reload an existing instance; it must consume exactly the sequence
     * writeToParcel produced, including the map in seventh place.
     */
    public void readFromParcel(Parcel in) {
        this.mName = in.readString();
        this.mPackageName = in.readString();
        this.mClassName = in.readString();
        this.mPreloaded = in.readString();
        this.mVersion = in.readString();
        this.mRole = in.readString();
        // The class loader is taken from a framework class and is only used to resolve Parcelable
        // or Serializable entries in the map; String keys and nested HashMap values are decoded
        // from their type tags without it.
        this.mFeatures = in.readHashMap(R.string.class.getClassLoader());
        this.mIsAppWidget = in.readString();
        this.mAppFeatureFileName = in.readString();
    }

    public String getName() {
        return mName;
    }

    public void setName(String Name) {
        mName = Name;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String Version) {
        mVersion = Version;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String Role) {
        mRole = Role;
    }

    public HashMap<String, HashMap<String, String>> getFeatures() {
        return mFeatures;
    }

    public void setFeatures(HashMap<String, HashMap<String, String>> Features) {
        mFeatures = Features;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String PackageName) {
        mPackageName = PackageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String ClassName) {
        mClassName = ClassName;
    }

    public String getPreloaded() {
        return mPreloaded;
    }

    public void setPreloaded(String Preloaded) {
        mPreloaded = Preloaded;
    }

    public String getIsAppWidget() {
        return mIsAppWidget;
    }

    public void setIsAppWidget(String IsAppWidget) {
        mIsAppWidget = IsAppWidget;
    }

    public String getAppFeatureFileName() {
        return mAppFeatureFileName;
    }

    public void setAppFeatureFileName(String AppFeatureFileName) {
        mAppFeatureFileName = AppFeatureFileName;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
