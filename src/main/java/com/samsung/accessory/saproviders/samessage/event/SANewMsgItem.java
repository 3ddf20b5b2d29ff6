package com.samsung.accessory.saproviders.samessage.event;

import android.net.Uri;

import java.util.ArrayList;

/**
 * A message item filled with what is sent to the watch: the copied row fields plus its
 * attachments and slides.
 */
public class SANewMsgItem extends SAMsgItem {
    public String mImageName;
    public Uri mImageUri;
    public int mAttachedCount;
    public int mTotalEncodedDataSize;
    public ArrayList<SAEvent.FilePathDetails> mFilePathDetails;
    public ArrayList<SAEvent.RcsFileDetails> mRcsFileDetails;
    public ArrayList<SAEvent.SlideDeatils> mSlideDetails;
    public String mContentType;

    public SANewMsgItem() {
    }

    public SANewMsgItem(SAMsgItem item) {
        mMsgId = item.mMsgId;
        mType = item.mType;
        mTokenId = item.mTokenId;
        mMmsType = item.mMmsType;
        mBoxType = item.mBoxType;
        mRead = item.mRead;
        mProtocol = item.mProtocol;
        mDateTime = item.mDateTime;
        mReserved = item.mReserved;
        mThreadId = item.mThreadId;
        mAddress = item.mAddress;
        mAddresses = item.mAddresses;
        mText = item.mText;
        mSubject = item.mSubject;
        mContactName = item.mContactName;
        mSimSlot = item.mSimSlot;
        mSimImsi = item.mSimImsi;
        mImdnId = item.mImdnId;
        mRcsPduId = item.mRcsPduId;
        mObjectId = item.mObjectId;
        mCorrelationTag = item.mCorrelationTag;
        mDNStatus = item.mDNStatus;
        mMessageId = item.mMessageId;
        mTransactionId = item.mTransactionId;
        mHidden = item.mHidden;
        mContentLocation = item.mContentLocation;
        mServiceCategory = item.mServiceCategory;
        mExpires = item.mExpires;
        mCallbackNumber = item.mCallbackNumber;
        mGroupId = item.mGroupId;
    }
}
