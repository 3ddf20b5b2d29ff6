package com.samsung.android.hostmanager.connectionmanager.iface;

import android.os.Bundle;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message between a client and the connection manager: its type (2 request, 3 response, 4
 * event), the command or event id, the request id, a bundle and the client's Messenger for
 * answers and events.
 */
public class CVMessage implements Parcelable {
    public static final String KEY_MSG_ID = "CVMESSAGE_LONG_MSGID";
    private int mMsgType;
    private int mId;
    private long mMsgID;
    private Bundle mBundle;
    private Messenger mMessenger;

    public CVMessage() {
    }

    public CVMessage(int msgType, int id, Bundle bundle) {
        mMsgType = msgType;
        mId = id;
        mBundle = bundle;
    }

    protected CVMessage(Parcel in) {
        mMsgType = in.readInt();
        mId = in.readInt();
        mMsgID = in.readLong();
        mBundle = in.readBundle(getClass().getClassLoader());
        mMessenger = Messenger.readMessengerOrNullFromParcel(in);
    }

    public static final Creator<CVMessage> CREATOR = new Creator<CVMessage>() {
        @Override
        public CVMessage createFromParcel(Parcel in) {
            return new CVMessage(in);
        }

        @Override
        public CVMessage[] newArray(int size) {
            return new CVMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMsgType);
        dest.writeInt(mId);
        dest.writeLong(mMsgID);
        dest.writeBundle(mBundle);
        Messenger.writeMessengerOrNullToParcel(mMessenger, dest);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMsgType() {
        return mMsgType;
    }

    public void setMsgType(int msgType) {
        mMsgType = msgType;
    }

    public int getId() {
        return mId;
    }

    public long getMsgID() {
        return mMsgID;
    }

    public void setMsgID(long msgID) {
        mMsgID = msgID;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public Messenger getMessenger() {
        return mMessenger;
    }

    public void setMessenger(Messenger messenger) {
        mMessenger = messenger;
    }
}
