package com.samsung.android.gearoplugin.cards.discover.bigbanner;

/**
 * One banner of the big-banner feed: what the store item is, where its picture is fetched from and
 * saved, and the link that a tap opens.
 */
public class BigBannerData {
    private String mGuid;
    private String mProductId;
    private String mStoreContentType;
    private String mDescription;
    private String mImgUrl;
    private String mDeepLinkUrl;
    private String mFilePath;

    public void setGuid(String guid) {
        mGuid = guid;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public void setStoreContentType(String storeContentType) {
        mStoreContentType = storeContentType;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }

    public String getDeepLinkUrl() {
        return mDeepLinkUrl;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        mDeepLinkUrl = deepLinkUrl;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    public void setmFilePath(String filePath) {
        mFilePath = filePath;
    }
}
