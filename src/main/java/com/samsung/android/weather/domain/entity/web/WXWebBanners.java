/*
 * Carries a web banner list with its type code and update time. Builder fills a Param, and the
 * built object reads that Param through its getters. Equality and hashing use only the type and
 * the update time.
 */
package com.samsung.android.weather.domain.entity.web;

import java.util.List;

public class WXWebBanners{

    /**
     * Every getter reads from this Param, which is the same instance the Builder filled, so
     * Builder setters called after build() also change this object.
     */
    Param param;

    public WXWebBanners(Param param) {
        this.param = param;
    }

    public int getType() {
        return param.mType;
    }

    public long getUpdateTime() {
        return param.mUpdateTime;
    }

    public List<WXWebContentInfo> getBanners() {
        return param.mBanners;
    }


    @Override
    public String toString() {
        return "WXWebContent {" +
                ", mType=" + param.mType +
                param.mBanners.toString() +
                "}";
    }

    /**
     * Two objects are equal when their type and update time match; the banner lists are not
     * compared.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
            if (obj instanceof WXWebBanners) {
                WXWebBanners info = (WXWebBanners) obj;
                if (info.getType() == this.getType()) {
                    if (info.getUpdateTime() == this.getUpdateTime())
                        result = true;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        long updateTime = getUpdateTime();
        // Folds the 64-bit time into 32 bits by XOR of its two halves and adds the type times 31,
        // using the same fields as equals. For type 3 and time 5 the result is 31*3 + 5 = 98.
        return 31 * getType() + (int) (updateTime ^ (updateTime >>> 32));
    }

    public static class Builder {

        Param param = new Param();

        public Builder() {
        }

        public Builder setType(int type) {
            this.param.mType = type;
            return this;
        }

        public Builder setUpdateTime(long updateTime) {
            this.param.mUpdateTime = updateTime;
            return this;
        }

        public Builder setBanners(List<WXWebContentInfo> banners) {
            this.param.mBanners = banners;
            return this;
        }

        public WXWebBanners build() {
            return new WXWebBanners(param);
        }
    }

    /**
     * Mutable holder shared by a Builder and every object it builds; its fields stay at 0 or null
     * until set.
     */
    static class Param {
        protected int mType;
        protected long mUpdateTime;
        protected List<WXWebContentInfo> mBanners;
    }
}
