package com.samsung.accessory.goproviders.sanotificationservice.define.structure;

import android.app.PendingIntent;
import android.net.Uri;
import android.service.notification.StatusBarNotification;

import com.samsung.accessory.goproviders.sanotificationservice.database.DBProvider;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.storage.DBProviderStorage;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUnit {

    private static final String TAG = "NotificationUnit";
    /**
     * Value that getExistImageUri and createImageUri return on every failure path, so comparing
     * against this constant detects both a cache miss and a failed insert.
     */
    private static final long NOT_EXIST = -1L;
    private List<NotificationAction> mActions = new ArrayList<>();      // using for action list
    /**
     * The 100 is only an initial capacity and the list grows past it. addImageForSendUri skips
     * duplicates, but setImageForSendUris copies the given list as it is.
     */
    private List<Uri> mImageForSendUris = new ArrayList<>(100);         // bundle of image uris to send
    /**
     * Filled by addAllImageUri, which skips duplicates, and through addMessagingStyleImageUris.
     * setAllImageUris replaces the contents wholesale.
     */
    private ArrayList<Uri> mAllImageUris = new ArrayList<>();           // bundle of all image uri belong to this notifications
    private int mSourceType = 0;                    // source type where notifications were received
    private String mExtraExtender = "";             // extra bundle
    private String mWearableExtender = "";          // wearableExtender
    private int mUserId = 0;                        // user id
    private String mPackageName = "";               // application package name
    private String mAppLabel = "";                  // application label
    private String mWindowId = "";
    private int mNotificationId = -1;
    /**
     * Marker string that the five-argument constructor stores in place of a null tag. setTag
     * stores whatever it is given, null included.
     */
    private String mTag = "#%_VALUE_NULL_%#";
    private String mGroupKey = "";                  // group key
    private PendingIntent mPendingIntent = null;
    private String mLaunchApplication = "";
    private String mContentTitle = "";
    private String mContentText = "";
    private String mAddLine = "";
    private String mSummaryText = "";
    private String mBigText = "";
    private String mBigContentTitle = "";
    private String mInfoText = "";
    private String mSubText = "";
    private int mColor = 0;
    /**
     * The byte[] image fields below are copied by their setters and cloned by their getters, so
     * callers and this unit never share these arrays.
     */
    private byte[] mThumbnail = null;
    private byte[] mLargeIcon = null;
    private String mLargeIconUri = "";
    private byte[] mSmallIcon = null;
    private String mSmallIconUri = "";
    private byte[] mBigPicture = null;
    private String mBigPictureUri = "";
    /**
     * Set to true by setBigPicture when it stores bytes, and otherwise changed only through
     * setHasImage. hasBigPicture reads it.
     */
    private boolean mHasImage = false;
    private byte[] mBigLargeIcon = null;
    private String mBigLargeIconUri = "";
    /**
     * Paired with mMessagingStyleImageUris: setMessagingStyleUriByCacheDb appends exactly one URI
     * entry, possibly null, for each image entry. Index i in both lists therefore refers to the
     * same image as long as each list is filled once.
     */
    private List<byte[]> mMessagingStyleImages = new ArrayList<>();
    private List<String> mMessagingStyleImageUris = new ArrayList<>();
    private String mCategory = null;
    private int mSequenceNumber;
    private long mTime;
    private int mAlertType = 0;
    private boolean mShouldPopUp = false;      // view only the notification that should be popup
    private boolean mIsRouting = false;        // is payload routed
    private int mAllFlag = 0;
    private int mSyncStatus = 0;
    private int mIsSentToWatch = 0;             // sent to "watch" status
    private boolean mReceivedRequest = false;   // true : received request for image information
    private MessagingStyle mMessagingStyle = null;
    private int mAssociatedId = -1;
    private String mAssociatedTag = "#%_VALUE_NULL_%#";
    private boolean mIsKnoxSanitized = false;
    private boolean mIsSamsungEmail = false;
    /**
     * Holds its own copy. setImageUriResponse(null) clears it, and the getter returns a fresh
     * clone or null.
     */
    private byte[] mImageUriResponse;           // bundle of image uris, it is only used to make image uri response.
    private String mJsonString;
    private String mTitle = "";
    private String mBody = "";

    /**
     * Leaves every field at its declared default, e.g. notification id -1, the null-tag marker,
     * empty strings and time 0.
     */
    public NotificationUnit() {

    }

    public NotificationUnit(final String packageName) {
        mPackageName = packageName;
    }

    /**
     * Of the constructors, only this one maps a null tag to the marker.
     */
    public NotificationUnit(final String packageName, final int userId, final long time, final int notificationId, final String tag) {

        mNotificationId = notificationId;
        mPackageName = packageName;
        mUserId = userId;
        mTime = time;
        mTag = (tag == null) ? "#%_VALUE_NULL_%#" : tag;
    }

    public NotificationUnit(final String packageName, final String windowId) {

        mPackageName = packageName;
        mWindowId = windowId;
    }

    /**
     * Shallow copy: adding or removing entries does not touch this unit, but the
     * NotificationAction objects themselves are shared.
     */
    public List<NotificationAction> getActions() {
        return new ArrayList<>(mActions);
    }

    /**
     * Null actions are dropped, so mActions holds no null entries when getActionListJSONFormat
     * calls toJson on them.
     */
    public void addAction(NotificationAction action) {

        if (action != null) {
            mActions.add(action);
        }
    }

    /**
     * Puts action_count as the full list size, then keys action_item1 to action_item3 for the
     * first three actions; any action past the third is only logged. For example, four actions
     * give action_count 4 but only three item keys.
     */
    public JSONObject getActionListJSONFormat() throws JSONException {

        JSONObject lounchActionInfo = new JSONObject();
        String[] sArrActionKey = new String[]{"action_item1", "action_item2", "action_item3"};

        lounchActionInfo.put("action_count", mActions.size());
        for (int iIndex = 0; iIndex < mActions.size(); iIndex++) {
            if (iIndex < 3) {
                lounchActionInfo.put(sArrActionKey[iIndex], mActions.get(iIndex).toJson());
            } else {
                NSLog.d(TAG, "getActionListJSONFormat", "More than 3 mActions. ERROR. #= " + mActions.size());
            }
        }
        return lounchActionInfo;
    }

    public List<Uri> getImageForSendUris() {
        return getCopy(mImageForSendUris);
    }

    /**
     * Replaces the contents rather than the list object, and null leaves the list empty.
     * Duplicates inside lstUri are kept.
     */
    public void setImageForSendUris(final List<Uri> lstUri) {

        mImageForSendUris.clear();
        if (lstUri != null) {
            mImageForSendUris.addAll(lstUri);
        }
    }

    /**
     * The check uses equals on Uri, so adding the same content URI twice keeps one entry. The
     * check is linear in the list size.
     */
    public void addImageForSendUri(final Uri uri) {
        if (!mImageForSendUris.contains(uri)) {
            mImageForSendUris.add(uri);
        }
    }

    public List<Uri> getAllImageUris() {
        return getCopy(mAllImageUris);
    }

    public void setAllImageUris(List<Uri> lstUri) {

        mAllImageUris.clear();
        if (lstUri != null) {
            mAllImageUris.addAll(lstUri);
        }
    }

    /**
     * Appends even a null uri so the URI list stays index-aligned with mMessagingStyleImages. Only
     * non-null values are parsed and also recorded in mAllImageUris, where duplicates are skipped.
     */
    private void addMessagingStyleImageUris(String uri) {
        if (mMessagingStyleImageUris != null) {
            mMessagingStyleImageUris.add(uri);
            if (uri != null) {
                addAllImageUri(Uri.parse(uri));
            }
        }
    }

    /**
     * Returns the live list, so changes made by the caller affect this unit.
     */
    public List<String> getMessagingStyleImageUris() {
        return mMessagingStyleImageUris;
    }

    /**
     * Stores a copy of data. A null argument still appends a null placeholder to keep positions,
     * yet returns false, so false does not mean nothing was added.
     */
    public boolean addMessagingStyleImage(byte[] data) {
        NSLog.d(TAG, "addMessagingStyleImage", ">>> Enter <<<");
        boolean result = false;
        if (mMessagingStyleImages != null) {
            if(data != null) {
                result = mMessagingStyleImages.add(Arrays.copyOfRange(data, 0, data.length));
            } else {
                mMessagingStyleImages.add(null);
            }
        }
        NSLog.d(TAG, "addMessagingStyleImage", (result)? "success to add image":"fail or null");
        return result;
    }

    /**
     * Returns the live list of stored copies. setMessagingStyleUriByCacheDb clones each entry
     * again before hashing it.
     */
    public List<byte[]> getMessagingStyleImages() {
        return mMessagingStyleImages;
    }

    public void addAllImageUri(Uri uri) {
        if (!mAllImageUris.contains(uri)) {
            mAllImageUris.add(uri);
        }
    }

    public int getSourceType() {
        return mSourceType;
    }

    public void setSourceType(int mSourceType) {
        this.mSourceType = mSourceType;
    }

    public String getExtraExtender() {
        return mExtraExtender;
    }

    public void setExtraExtender(final String sExtraExtender) {
        mExtraExtender = sExtraExtender;
    }

    public String getWearableExtender() {
        return mWearableExtender;
    }

    public void setWearableExtender(final String sWearableExtender) {
        mWearableExtender = sWearableExtender;
    }

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int mUserId) {
        this.mUserId = mUserId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(final String name) {
        mPackageName = name;
    }

    public String getAppLabel() {
        return mAppLabel;
    }

    public void setAppLabel(final String label) {
        mAppLabel = label;
    }

    public String getWindowId() {
        return mWindowId;
    }

    public void setWindowId(final String windowId) {
        mWindowId = windowId;
    }

    /**
     * Uses the notification's key as the window id. sbn must be non-null, or a
     * NullPointerException is thrown.
     */
    public void setWindowId(final StatusBarNotification sbn) {
        mWindowId = sbn.getKey();
    }

    public int getNotificationId() {
        return mNotificationId;
    }

    public void setNotificationId(final int id) {
        mNotificationId = id;
    }

    public int getSequenceNumber() {
        return mSequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        mSequenceNumber = sequenceNumber;
    }

    public long getTime() {

        return mTime;
    }

    public void setTime(long when) {

        mTime = when;
    }

    public String getTitle() {

        return mTitle;
    }

    public void setTitle(final String title) {

        mTitle = title;
    }

    public String getBody() {

        return mBody;
    }

    public void setBody(final String body) {

        mBody = body;
    }

    public String getTag() {

        return mTag;
    }

    public void setTag(final String tag) {

        mTag = tag;
    }

    public String getGroupKey() {

        return mGroupKey;
    }

    public void setGroupKey(final String groupKey) {

        mGroupKey = groupKey;
    }

    public PendingIntent getPendingIntent() {

        return mPendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {

        mPendingIntent = pendingIntent;
    }

    public String getLaunchApplication() {

        return mLaunchApplication;
    }

    public void setLaunchApplication(final String launchApplication) {

        mLaunchApplication = launchApplication;
    }


    public String getContentTitle() {

        return mContentTitle;
    }

    public void setContentTitle(final String contentTitle) {

        mContentTitle = contentTitle;
    }

    public String getContentText() {

        return mContentText;
    }

    public void setContentText(final String contentText) {

        mContentText = contentText;
    }

    public String getAddLine() {

        return mAddLine;
    }

    public void setAddLine(final String addLine) {

        mAddLine = addLine;
    }

    public String getSummaryText() {

        return mSummaryText;
    }

    public void setSummaryText(final String summaryText) {

        mSummaryText = summaryText;
    }

    public String getBigText() {

        return mBigText;
    }

    public void setBigText(final String bigText) {

        mBigText = bigText;
    }

    public String getBigContentTitle() {

        return mBigContentTitle;
    }

    public void setBigContentTitle(final String bigContentTitle) {

        mBigContentTitle = bigContentTitle;
    }

    public String getInfoText() {

        return mInfoText;
    }

    public void setInfoText(final String infoText) {

        mInfoText = infoText;
    }

    public String getSubText() {

        return mSubText;
    }

    public void setSubText(final String subText) {

        mSubText = subText;
    }

    public int getColor() {

        return mColor;
    }

    public void setColor(int color) {

        mColor = color;
    }

    public byte[] getThumbnail() {

        if (mThumbnail != null) {
            return mThumbnail.clone();
        }

        return null;
    }

    /**
     * Copies only non-empty arrays. An empty array is ignored silently and null is only logged, so
     * either one leaves any earlier thumbnail in place.
     */
    public void setThumbnail(final byte[] thumbnail) {

        try {
            if (thumbnail != null) {

                if (thumbnail.length > 0) {

                    mThumbnail = new byte[thumbnail.length];
                    System.arraycopy(thumbnail, 0, mThumbnail, 0, thumbnail.length);
                }
            } else {
                NSLog.e(TAG, "setThumbnail", "thumbNailbyte is null");
            }

        } catch (Exception e) {

            NSLog.e(TAG, "setThumbnail", e.getMessage());
        }
    }

    public byte[] getLargeIcon() {

        if (mLargeIcon != null) {

            return mLargeIcon.clone();
        }

        return null;
    }

    /**
     * A null argument keeps the previous icon. The warning checks the field, so it fires only when
     * no large icon is stored at all, not merely because this call got null.
     */
    public void setLargeIcon(final byte[] largeIcon) {

        try {
            if (largeIcon != null) {

                mLargeIcon = Arrays.copyOfRange(largeIcon, 0, largeIcon.length);
            }

        } catch (Exception e) {

            NSLog.e(TAG, "setLargeIcon", e.getMessage());
        }
        if (mLargeIcon == null) {
            NSLog.w(TAG, "setLargeIcon", "failed");
        }
    }

    public String getLargeIconUri() {

        return mLargeIconUri;
    }

    /**
     * Private: URI fields are written only through setImageUri, which setIconUriByCacheDb calls
     * after a cache lookup or insert.
     */
    private void setLargeIconUri(final String largeIconUri) {

        this.mLargeIconUri = largeIconUri;
    }

    public byte[] getSmallIcon() {

        if (mSmallIcon != null) {

            return mSmallIcon.clone();
        }

        return null;
    }

    /**
     * Same rules as setLargeIcon: null keeps the earlier value, and the warning reflects the field
     * rather than the argument.
     */
    public void setSmallIcon(final byte[] smallIcon) {

        try {

            if (smallIcon != null) {

                mSmallIcon = Arrays.copyOfRange(smallIcon, 0, smallIcon.length);
            }
        } catch (Exception e) {

            NSLog.e(TAG, "setSmallIcon", e.getMessage());
        }
        if (mSmallIcon == null) {
            NSLog.w(TAG, "setSmallIcon", "failed");
        }
    }

    public String getSmallIconUri() {

        return mSmallIconUri;
    }

    private void setSmallIconUri(final String smallIconUri) {

        this.mSmallIconUri = smallIconUri;
    }

    public byte[] getBigPicture() {

        if (mBigPicture != null) {

            return mBigPicture.clone();
        }

        return null;
    }

    /**
     * Only a non-null array replaces the picture and sets mHasImage to true; an empty array still
     * counts. Null keeps both the old picture and the old flag.
     */
    public void setBigPicture(byte[] bigPicture) {

        try {

            if (bigPicture != null) {

                mBigPicture = Arrays.copyOfRange(bigPicture, 0, bigPicture.length);
                setHasImage(mBigPicture != null);
            }
        } catch (Exception e) {

            NSLog.e(TAG, "setBigPicture", e.getMessage());
        }
        NSLog.d(TAG, "setBigPicture", (mBigPicture != null) ? "success" : "fail");
    }

    public String getBigPictureUri() {

        return mBigPictureUri;
    }

    private void setBigPictureUri(final String bigPictureUri) {

        this.mBigPictureUri = bigPictureUri;
    }

    public boolean hasBigPicture() {
        return mHasImage;
    }

    public void setHasImage(boolean has) {
        NSLog.d(TAG, "setHasImage", "" + has);
        mHasImage = has;
    }

    public byte[] getBigLargeIcon() {

        if (mBigLargeIcon != null) {

            return mBigLargeIcon.clone();
        }

        return null;
    }

    /**
     * Null keeps the previous value, and the log reports the state of the field after the call.
     */
    public void setBigLargeIcon(final byte[] bigLargeIcon) {

        try {

            if (bigLargeIcon != null) {

                mBigLargeIcon = Arrays.copyOfRange(bigLargeIcon, 0, bigLargeIcon.length);
            }
        } catch (Exception e) {

            NSLog.e(TAG, "mBigLargeIcon", e.getMessage());
        }

        NSLog.d(TAG, "setBigLargeIcon", (mBigLargeIcon != null) ? "success" : "fail");
    }

    public String getBigLargeIconUri() {

        return mBigLargeIconUri;
    }

    private void setBigLargeIconUri(final String bigLargeIconUri) {

        this.mBigLargeIconUri = bigLargeIconUri;
    }

    public byte[] getImageUriResponseByte() {

        if (mImageUriResponse != null) {
            return mImageUriResponse.clone();
        }
        return null;
    }

    public void setImageUriResponse(final byte[] uris) {

        if (uris != null) {
            mImageUriResponse = uris.clone();
        } else {
            mImageUriResponse = null;
        }
    }

    public String getCategory() {

        return mCategory;
    }

    public void setCategory(final String category) {

        mCategory = category;
    }

    public int getAlertType() {

        return mAlertType;
    }

    public void setAlertType(final int alertType) {

        mAlertType = alertType;
    }

    public boolean IsPopUp() {

        return mShouldPopUp;
    }

    public void setIsPopUp(boolean isPopUp) {

        mShouldPopUp = isPopUp;
    }

    /**
     * Private; it is read only by getListType.
     */
    private boolean isRouting() {

        return mIsRouting;
    }

    public void setIsRouting(boolean isRouting) {

        mIsRouting = isRouting;
    }

    public int getAllFlag() {

        return mAllFlag;
    }

    public void setAllFlag(int allFlag) {

        mAllFlag = allFlag;
    }

    public int getSyncStatus() {

        return mSyncStatus;
    }

    public void setSyncStatus(int syncStatus) {

        mSyncStatus = syncStatus;
    }

    public int getIsSentToWatch() {

        return mIsSentToWatch;
    }

    public void setIsSentToWatch(int sentToGear) {

        mIsSentToWatch = sentToGear;
    }

    public boolean isReceivedRequest() {

        return mReceivedRequest;
    }

    public void setReceivedRequest(boolean bReceivedRequest) {

        this.mReceivedRequest = bReceivedRequest;
    }

    public MessagingStyle getMessagingStyle() {

        return mMessagingStyle;
    }

    public void setMessagingStyle(final MessagingStyle messagingStyle) {

        mMessagingStyle = messagingStyle;
    }

    public String getJsonString() {
        return mJsonString;
    }

    public void setJsonString(final String sJsonData) {
        mJsonString = sJsonData;
    }

    public int getAssociatedId() {
        return mAssociatedId;
    }

    public void setAssociatedId(final int id) {
        mAssociatedId = id;
    }

    public String getAssociatedTag() {
        return mAssociatedTag;
    }

    public void setAssociatedTag(final String tag) {
        mAssociatedTag = tag;
    }

    public boolean isKnoxSanitized() {
        return mIsKnoxSanitized;
    }

    public void setIsKnoxSanitized(final boolean value) {
        mIsKnoxSanitized = value;
    }

    public boolean isSamsungEmail() {
        return mIsSamsungEmail;
    }

    public void setIsSamsungEmail(final boolean value) {
        mIsSamsungEmail = value;
    }

    /**
     * Looks up raw image bytes in the image cache by their hash, keyed by the app id as a string
     * and by the image type. Returns -1 when no provider is registered, when imageRawData is null,
     * or when the provider returns -1. incrementalId is only logged.
     */
    private long getExistImageUri(final byte[] imageRawData, final int cacheImageType, final int iAppId,
                                  final int incrementalId) {

        long lCacheImageId = -1;

        DBProvider dbProvider = DBProviderStorage.getInstance().getDbProvider();
        if (dbProvider == null) {
            NSLog.e(TAG, "getExistImageUri", "DbProvider is null!");
            return lCacheImageId;
        }

        if (imageRawData == null) {
            return lCacheImageId;
        }

        String sMd5Hash = CommonUtil.generateHash(imageRawData);

        lCacheImageId = dbProvider.isImageCached(String.valueOf(iAppId), sMd5Hash, cacheImageType, "", -1);
        NSLog.v(TAG, "getExistImageUri", "cacheImageType: " + cacheImageType
                + ", uriId: " + lCacheImageId + ", incrementalId : " + incrementalId);
        return lCacheImageId;
    }

    /**
     * Inserts the bytes with their hash into the cache and returns the new id. Returns -1 when no
     * provider is available, when the data is null, or when addImageToCache reports failure.
     */
    private long createImageUri(final byte[] imageRawData, final int cacheImageType, final int appId,
                                final int incrementalId) {
        long lCacheImageId = -1;

        DBProvider dbProvider = DBProviderStorage.getInstance().getDbProvider();
        if (dbProvider == null) {
            NSLog.e(TAG, "createImageUri", "DbProvider is null!");
            return lCacheImageId;
        }


        if (imageRawData != null) {
            String sImageHash = CommonUtil.generateHash(imageRawData);
            // Add the new image to the cache and get its id
            lCacheImageId = dbProvider.addImageToCache(-1, String.valueOf(appId), cacheImageType, sImageHash, imageRawData, "");
            if (lCacheImageId == -1) {
                NSLog.e(TAG, "createImageUri", "Failed to insert image into DB");
            } else {
                NSLog.d(TAG, "createImageUri", "image not found in cache, new uriId: " + lCacheImageId);
            }
        }

        return lCacheImageId;
    }

    public boolean setMessagingStyleUriByCacheDb(final int cacheImageType, final int appId, final int incrementalId) {
        List<byte[]> messagingStyleImg = getMessagingStyleImages();
        boolean isCreatedUri = false;
        byte[] imageData;
        long lCacheImageId = -1;
        NSLog.d(TAG, "setIconUriByCacheDb", "MESSAGING_STYLE_IMAGE");
        for(int i = 0; i < messagingStyleImg.size(); i++) {
            lCacheImageId = -1;
            // Cloned so that hashing and inserting work on a separate copy of the stored bytes.
            imageData = (messagingStyleImg.get(i)!=null) ? messagingStyleImg.get(i).clone() : null;
            if(imageData != null) {
                lCacheImageId = getExistImageUri(imageData, cacheImageType, appId, incrementalId);
                // A miss sets isCreatedUri whatever the following insert returns.
                if (lCacheImageId == NOT_EXIST) {
                    lCacheImageId = createImageUri(imageData, cacheImageType, appId, incrementalId);
                    isCreatedUri = true;
                    if (lCacheImageId != NOT_EXIST) {
                        // Only freshly inserted images are queued in the send list; an id found by
                        // the lookup is not added here.
                        addImageForSendUri(Uri.parse("content://notification/" + lCacheImageId));
                    }
                    NSLog.d(TAG, "setIconUriByCacheDb", "add new Id : " + lCacheImageId);
                }
                if (lCacheImageId != NOT_EXIST) {
                    addMessagingStyleImageUris("content://notification/" + lCacheImageId);
                    NSLog.d(TAG, "setIconUriByCacheDb", "MessagingStyle Id : " + lCacheImageId);
                } else {
                    addMessagingStyleImageUris(null);
                }
            } else {
                NSLog.d(TAG, "setIconUriByCacheDb", "MESSAGING_STYLE_IMAGE : null ");
                addMessagingStyleImageUris(null);
            }
        }

        return isCreatedUri;
    }

    public boolean setIconUriByCacheDb(final int cacheImageType, final int appId, final int incrementalId) {
        boolean isCreatedUri = false;
        // Null for a type with no stored bytes or an unknown type. Both helpers then return -1, so
        // no URI is set, yet the miss still makes the method return true.
        byte[] imageData = getImage(cacheImageType);

        long lCacheImageId = getExistImageUri(imageData, cacheImageType, appId, incrementalId);
        if (lCacheImageId == NOT_EXIST) {
            lCacheImageId = createImageUri(imageData, cacheImageType, appId, incrementalId);
            isCreatedUri = true;
        }

        // On -1 the previous URI for this type stays unchanged.
        if (lCacheImageId != NOT_EXIST) {
            setImageUri(cacheImageType, "content://notification/" + lCacheImageId);
        }

        return (isReceivedRequest() || isCreatedUri);
    }

    // 1: small icon, 2: large icon, 3: big large icon, 4: big picture
    private byte[] getImage(final int cacheImageType) {
        // Each getter returns a copy, so hashing or inserting it cannot alter the stored bytes.
        byte[] imageData;
        switch (cacheImageType) {
            case 1:
                imageData = getSmallIcon();
                break;
            case 2:
                imageData = getLargeIcon();
                break;
            case 3:
                imageData = getBigLargeIcon();
                break;
            case 4:
                imageData = getBigPicture();
                break;
            default:
                imageData = null;
                NSLog.e(TAG, "getImage", "Not available type, cacheImageType: " + cacheImageType);
        }

        return imageData;
    }

    /**
     * @param cacheImageType one of [Icon, LargeIcon, BigLargeIcon, BigPicture]
     */
    public String getIconUri(final int cacheImageType) {
        // Unknown types return the empty string, which is also the default of every URI field.
        String iconUri = "";

        switch (cacheImageType) {
            case 1:
                iconUri = getSmallIconUri();
                break;
            case 2:
                iconUri = getLargeIconUri();
                break;
            case 3:
                iconUri = getBigLargeIconUri();
                break;
            case 4:
                iconUri = getBigPictureUri();
                break;
            default:
                NSLog.e(TAG, "getIconUri", "Not available type, cacheImageType: " + cacheImageType);
        }

        return iconUri;
    }

    /**
     * Type numbers follow getImage; any other value is ignored.
     */
    public void setImageUri(final int cacheImageType, final String iconUri) {
        NSLog.d(TAG, "setImageUri", "cacheImageType: " + cacheImageType);
        switch (cacheImageType) {
            case 1:
                setSmallIconUri(iconUri);
                break;
            case 2:
                setLargeIconUri(iconUri);
                break;
            case 3:
                setBigLargeIconUri(iconUri);
                break;
            case 4:
                setBigPictureUri(iconUri);
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches to the per-type setters, so type 4 also sets mHasImage. Unknown types are
     * ignored, and null keeps the old bytes.
     */
    public void setImage(final int cacheImageType, final byte[] image) {
        NSLog.d(TAG, "setImage", "cacheImageType: " + cacheImageType);
        switch (cacheImageType) {
            case 1:
                setSmallIcon(image);
                break;
            case 2:
                setLargeIcon(image);
                break;
            case 3:
                setBigLargeIcon(image);
                break;
            case 4:
                setBigPicture(image);
                break;
            default:
                break;
        }
    }

    public int getListType() {
        // List type 1 is the default for every other combination of source type and routing.
        int action = 1;

        // Source type 5 that is not routed uses list type 2
        if (5 == getSourceType() && !isRouting()) {
            action = 2;
        }
        return action;
    }

    /**
     * Always returns a new ArrayList; a null input yields an empty one.
     */
    private List<Uri> getCopy(final List<Uri> list) {
        List<Uri> newList = new ArrayList<>();
        if (list != null) {
            newList.addAll(list);
        }
        return newList;
    }
}
