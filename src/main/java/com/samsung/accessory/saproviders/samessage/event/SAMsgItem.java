package com.samsung.accessory.saproviders.samessage.event;

import java.util.ArrayList;

/**
 * One message row of the phone's message stores as the sync reads it: mType indexes the
 * SAEventType tables and mTokenId is the type token followed by the row id.
 */
public class SAMsgItem {
    public long mMsgId;
    public int mType;
    public String mTokenId;
    public int mMmsType;
    public int mBoxType;
    public int mRead;
    public int mProtocol;
    public long mDateTime;
    public boolean mReserved;
    public long mThreadId;
    public String mAddress;
    public ArrayList<String> mAddresses;
    public String mText;
    public String mSubject;
    public String mContactName;
    public int mSimSlot;
    public String mSimImsi;
    public String mImdnId;
    public long mRcsPduId;
    public String mObjectId;
    public String mCorrelationTag;
    public int mDNStatus;
    public String mMessageId;
    public String mTransactionId;
    public boolean mHidden;
    public String mContentLocation;
    public int mServiceCategory;
    public long mExpires;
    public String mCallbackNumber;
    public long mGroupId = -1;
}
