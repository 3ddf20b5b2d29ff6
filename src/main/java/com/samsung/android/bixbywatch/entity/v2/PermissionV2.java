/*
 * Same shape as the string-coded permission model, but with an integer permission code and a
 * boolean built-in flag. A capsule summary pairs with a list of permission entries, and an entry
 * can be found by its numeric code. A null list and some null strings read back as empty. Entry
 * equality depends only on capsule id and code.
 */
package com.samsung.android.bixbywatch.entity.v2;

import java.util.ArrayList;
import java.util.List;

public class PermissionV2 {
    private CapsuleSummary mCapsuleSummary;
    private List<CapsulePermission> mCapsulePermissions;

    public PermissionV2(CapsuleSummary capsuleSummary, List<CapsulePermission> capsulePermissions) {
        mCapsuleSummary = capsuleSummary;
        mCapsulePermissions = capsulePermissions;
    }

    public CapsuleSummary getCapsuleSummary() {
        return mCapsuleSummary;
    }

    /**
     * A missing list yields a new empty ArrayList on each call, so additions to the returned list
     * are lost until a list is set.
     */
    public List<CapsulePermission> getCapsulePermissions() {
        return mCapsulePermissions == null ? new ArrayList<>() : mCapsulePermissions;
    }

    public void setCapsuleSummary(CapsuleSummary capsuleSummary) {
        mCapsuleSummary = capsuleSummary;
    }

    public void setCapsulePermissions(List<CapsulePermission> capsulePermissions) {
        mCapsulePermissions = capsulePermissions;
    }

    /**
     * Returns the index of the first entry whose int code equals the argument by ==, or -1 if no
     * list is set or none matches; for example, codes [3, 7, 7] searched for 7 give 1.
     */
    public int getPermissionIndexByCode(int code) {
        if (mCapsulePermissions == null) {
            return -1;
        }

        for (int i = 0; i < mCapsulePermissions.size(); i++) {
            if (mCapsulePermissions.get(i).getPermissionCode() == code) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // A null summary prints as "null"; entry strings are appended directly after it with no
        // separator.
        builder.append(String.valueOf(getCapsuleSummary()));

        for (CapsulePermission p : getCapsulePermissions()) {
            builder.append(p.toString());
        }

        return builder.toString();
    }

    public static class CapsuleSummary {
        private boolean mIsFavorite;
        private boolean mBuiltIn;
        private String mDisplayName;
        private String mIconUrl;
        private String mImageUrl;
        private String mId;
        private String mVersion;

        public CapsuleSummary(boolean isFavorite, boolean builtIn, String displayName,
                              String iconUrl, String imageUrl, String id, String version) {
            mIsFavorite = isFavorite;
            mBuiltIn = builtIn;
            mDisplayName = displayName;
            mIconUrl = iconUrl;
            mImageUrl = imageUrl;
            mId = id;
            mVersion = version;
        }

        @Override
        public String toString() {
            // Each field becomes "name :value" plus a newline, with mBuiltIn printed as true or
            // false.
            String s = "";
            s +="mIsFavorite :" + mIsFavorite + "\n";
            s +="mBuiltIn :" + mBuiltIn + "\n";
            s +="mDisplayName :" + mDisplayName + "\n";
            s +="mIconUrl :" + mIconUrl + "\n";
            s +="mImageUrl :" + mImageUrl + "\n";
            s +="mId :" + mId + "\n";
            s +="mVersion :" + mVersion + "\n";
            return s;
        }

        public boolean isFavorite() {
            return mIsFavorite;
        }

        public boolean getBuiltIn() {
            return mBuiltIn;
        }

        /**
         * Only the display name is mapped from null to ""; the icon, image, id and version getters
         * may return null.
         */
        public String getDisplayName() {
            return mDisplayName == null ? "" : mDisplayName;
        }

        public String getIconUrl() {
            return mIconUrl;
        }

        public String getImageUrl() {
            return mImageUrl;
        }

        public String getId() {
            return mId;
        }

        public String getVersion() {
            return mVersion;
        }

        public void setFavorite(boolean favorite) {
            mIsFavorite = favorite;
        }

        public void setBuiltIn(boolean builtIn) {
            mBuiltIn = builtIn;
        }

        public void setDisplayName(String displayName) {
            mDisplayName = displayName;
        }

        public void setmIconUrl(String iconUrl) {
            mIconUrl = iconUrl;
        }

        public void setmImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
        }

        public void setId(String id) {
            mId = id;
        }

        public void setVersion(String version) {
            mVersion = version;
        }
    }

    public static class CapsulePermission {
        /**
         * The code is primitive, so an entry always has one; no value is reserved as a sentinel,
         * and 0 is an ordinary code.
         */
        private int mPermissionCode;
        private String mPermissionState;
        private String capsuleId;
        private String displayName;
        private String iconUrl;

        /**
         * Capsule id, display name and icon URL stay null until their setters run.
         */
        public CapsulePermission(int permissionCode, String permissionState) {
            mPermissionCode = permissionCode;
            mPermissionState = permissionState;
        }

        @Override
        public String toString() {
            // The code prints as a number and a null state prints as "null", since this reads the
            // field rather than the getter.
            return "{ permissionCode: " + mPermissionCode  + ", permissionState: " + mPermissionState + " }";
        }

        public int getPermissionCode() {
            return mPermissionCode;
        }

        /**
         * A null state reads back as "".
         */
        public String getPermissionState() {
            return mPermissionState == null ? "" : mPermissionState;
        }

        public void setPermissionCode(int permissionCode) {
            mPermissionCode = permissionCode;
        }

        public void setPermissionState(String permissionState) {
            mPermissionState = permissionState;
        }

        public String getCapsuleId() {
            return capsuleId;
        }

        public void setCapsuleId(String capsuleId) {
            this.capsuleId = capsuleId;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        /**
         * Equal when capsule ids are both null or equal and int codes match; state, display name
         * and icon URL do not count, so (id "x", 5, state "on") equals (id "x", 5, state "off").
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof CapsulePermission) {
                CapsulePermission capsulePermission = (CapsulePermission) o;
                // Reading the other id once lets the null check and the equals call use the same
                // value.
                String otherId = capsulePermission.getCapsuleId();
                if ((otherId == null ? this.capsuleId == null : otherId.equals(this.capsuleId)) &&
                        capsulePermission.getPermissionCode() == this.mPermissionCode) {
                    return true;
                }
            }

            return false;
        }
    }
}
