/*
 * Holds one identifier for each of four complication positions: top, bottom, center and all.
 * Callers set an id by position name and read it back through per-position getters and emptiness
 * checks.
 */
package com.samsung.android.gearoplugin.activity.clocks;

public class ComplicationSet {
    private String mTopId = null;
    private String mBottomId = null;
    private String mCenterId = null;
    private String mAllId = null;

    /**
     * An unknown position string is ignored. A null position throws NullPointerException, because
     * a switch on a String dereferences it.
     */
    public void setId(String position, String id) {
        switch (position) {
            case "top":
                mTopId = id;
                break;
            case "bottom":
                mBottomId = id;
                break;
            case "center":
                mCenterId = id;
                break;
            case "all":
                mAllId = id;
                break;
        }
    }

    public String getTopId () {
        return mTopId;
    }

    public String getBottomId () {
        return mBottomId;
    }

    public String getCenterId () {
        return mCenterId;
    }

    public String getAllId () {
        return mAllId;
    }

    /**
     * Null and "" both count as empty; the other three checks follow the same rule.
     */
    public boolean isTopEmpty () {
        return mTopId != null ? mTopId.isEmpty() : true;
    }

    public boolean isBottomEmpty () {
        return mBottomId != null ? mBottomId.isEmpty() : true;
    }

    public boolean isCenterEmpty () {
        return mCenterId != null ? mCenterId.isEmpty() : true;
    }

    public boolean isAllEmpty () {
        return mAllId != null ? mAllId.isEmpty() : true;
    }
}
