/*
 * Defines the Binder interface for a session on a secure element: reading its ATR, checking or
 * closing the session, closing its channels, and opening basic or logical channels. Opened
 * channels come back as further Binder objects. Stub.onTransact on the serving side and Proxy on
 * the calling side must write and read each call's parcel in the same order, starting with the
 * interface token. Opening a channel sends a byte array, a byte, a string and a callback binder,
 * and returns a channel binder plus a filled GearSeIfError out-argument. A static default
 * implementation, set once, receives any call whose transact returns false.
 */
package com.samsung.accessory.saproviders.sagearseinterface.common.service;

import android.os.Parcel;
import android.os.RemoteException;

public interface IGearSeIfServiceSession extends android.os.IInterface {
    void close(GearSeIfError lastError) throws RemoteException;

    void closeChannels(GearSeIfError lastError) throws RemoteException;

    byte[] getAtr() throws RemoteException;

    boolean isClosed() throws RemoteException;

    IGearSeIfServiceChannel openBasicChannel(byte[] aId, byte p, String name, IGearSeIfServiceCallback cb, GearSeIfError lastError) throws RemoteException;

    IGearSeIfServiceChannel openLogicalChannel(byte[] aId, byte p, String name, IGearSeIfServiceCallback cb, GearSeIfError lastError) throws RemoteException;

    /**
     * Serving-side base class: a subclass supplies the six methods, and this class unpacks parcels
     * into them.
     */
    abstract class Stub extends android.os.Binder implements IGearSeIfServiceSession {
        private static final String DESCRIPTOR = "com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceSession";
        /**
         * Codes 1 to 6 identify the methods on the wire, and both onTransact and Proxy here use
         * these constants.
         */
        static final int TRANSACTION_close = 2;
        static final int TRANSACTION_closeChannels = 3;
        static final int TRANSACTION_getAtr = 1;
        static final int TRANSACTION_isClosed = 4;
        static final int TRANSACTION_openBasicChannel = 5;
        static final int TRANSACTION_openLogicalChannel = 6;

        public Stub() {
            this.attachInterface(this, "com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceSession");
        }

        public static IGearSeIfServiceSession asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds this Stub only when it was attached in the same process,
            // which lets those callers skip marshalling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGearSeIfServiceSession) {
                return (IGearSeIfServiceSession) iin;
            }
            return new IGearSeIfServiceSession.Stub.Proxy(obj);
        }

        public static IGearSeIfServiceSession getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Once a default is stored, any further call throws, even with null. A null argument
         * before that just returns false.
         */
        public static boolean setDefaultImpl(IGearSeIfServiceSession impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // 1598968902 is the interface descriptor query transaction
            if (code == 1598968902) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_getAtr /*1*/: {
                    data.enforceInterface(descriptor);
                    // The ATR array is written as it is; writeByteArray encodes a null array so
                    // that createByteArray on the proxy side yields null again.
                    byte[] _result = getAtr();
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    return true;
                }
                case TRANSACTION_close /*2*/: {
                    data.enforceInterface(descriptor);
                    // The service fills a new error object, and the int 1 written after the header
                    // tells the proxy that error fields follow.
                    GearSeIfError _arg0 = new GearSeIfError();
                    close(_arg0);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _arg0.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_closeChannels /*3*/: {
                    data.enforceInterface(descriptor);
                    GearSeIfError _arg0 = new GearSeIfError();
                    closeChannels(_arg0);
                    reply.writeNoException();
                    // Same reply layout as close: header, marker 1, then the filled error.
                    reply.writeInt(1);
                    _arg0.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_isClosed /*4*/: {
                    data.enforceInterface(descriptor);
                    boolean _result = isClosed();
                    reply.writeNoException();
                    // true is sent as 1 and false as 0.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_openBasicChannel /*5*/: {
                    data.enforceInterface(descriptor);
                    // Arguments are read in the order Proxy.openBasicChannel writes them: the aId
                    // bytes, the single byte p, the name, then the callback binder.
                    byte[] _arg0 = data.createByteArray();
                    byte _arg1 = data.readByte();
                    String _arg2 = data.readString();
                    // The callback binder becomes either the local object or a callback proxy, and
                    // a null binder yields a null callback.
                    IGearSeIfServiceCallback _arg3 = IGearSeIfServiceCallback.Stub.asInterface(data.readStrongBinder());
                    GearSeIfError _arg4 = new GearSeIfError();
                    IGearSeIfServiceChannel _result = openBasicChannel(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    // A null channel is sent as a null binder; the marker and error are written
                    // whether or not a channel was returned.
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    reply.writeInt(1);
                    _arg4.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_openLogicalChannel /*6*/: {
                    // Same parcel layout as the basic-channel case; only the method called
                    // differs.
                    data.enforceInterface(descriptor);
                    byte[] _arg0 = data.createByteArray();
                    byte _arg1 = data.readByte();
                    String _arg2 = data.readString();
                    IGearSeIfServiceCallback _arg3 = IGearSeIfServiceCallback.Stub.asInterface(data.readStrongBinder());
                    GearSeIfError _arg4 = new GearSeIfError();
                    IGearSeIfServiceChannel _result = openLogicalChannel(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    reply.writeInt(1);
                    _arg4.writeToParcel(reply, 1);
                    return true;
                }
                default:
                    // Unknown codes fall back to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGearSeIfServiceSession {
            /**
             * Static fallback shared by every session proxy and set through Stub.setDefaultImpl.
             */
            public static IGearSeIfServiceSession sDefaultImpl;
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public byte[] getAtr() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The reply is read when transact succeeded or when no default is registered;
                    // only a failed transact with a registered default delegates.
                    if (this.mRemote.transact(TRANSACTION_getAtr, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Reads back the array form written by writeByteArray, which gives null
                        // when the service returned null.
                        return _reply.createByteArray();
                    }
                    return Stub.getDefaultImpl().getAtr();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void close(GearSeIfError lastError) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (this.mRemote.transact(TRANSACTION_close, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The error is copied into the caller's object only if the marker int is
                        // non-zero; this Stub always writes 1.
                        if (_reply.readInt() != 0) {
                            lastError.readFromParcel(_reply);
                        }
                    } else {
                        // Delegation passes the caller's own error object, so the default fills it
                        // directly.
                        Stub.getDefaultImpl().close(lastError);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void closeChannels(GearSeIfError lastError) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (this.mRemote.transact(TRANSACTION_closeChannels, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            lastError.readFromParcel(_reply);
                        }
                    } else {
                        Stub.getDefaultImpl().closeChannels(lastError);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isClosed() throws android.os.RemoteException {
                // Starts as false so that a reply int of 0 returns false; a reply int of 1 sets it
                // to true.
                boolean _result = false;
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (this.mRemote.transact(TRANSACTION_isClosed, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        }
                        return _result;
                    }
                    return Stub.getDefaultImpl().isClosed();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public IGearSeIfServiceChannel openBasicChannel(byte[] aId, byte p, String name, IGearSeIfServiceCallback cb, GearSeIfError lastError) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // This write order must match the reads in onTransact's openBasicChannel case:
                    // array, byte, string, binder.
                    data.writeByteArray(aId);
                    data.writeByte(p);
                    data.writeString(name);
                    // A null callback is sent as a null binder instead of being dereferenced.
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_openBasicChannel, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // The channel binder is read before the marker and error, matching the
                        // order in which the Stub writes them.
                        IGearSeIfServiceChannel _result = IGearSeIfServiceChannel.Stub.asInterface(reply.readStrongBinder());
                        if (reply.readInt() != 0) {
                            lastError.readFromParcel(reply);
                        }
                        return _result;
                    }
                    // With a failed transact and a registered default, the same arguments,
                    // including the caller's error object, go to the default.
                    return Stub.getDefaultImpl().openBasicChannel(aId, p, name, cb, lastError);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses the same marshalling as openBasicChannel but is sent with
             * TRANSACTION_openLogicalChannel, so the service routes it to openLogicalChannel.
             */
            public IGearSeIfServiceChannel openLogicalChannel(byte[] aId, byte p, String name, IGearSeIfServiceCallback cb, GearSeIfError lastError) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(aId);
                    data.writeByte(p);
                    data.writeString(name);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_openLogicalChannel, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        IGearSeIfServiceChannel _result = IGearSeIfServiceChannel.Stub.asInterface(reply.readStrongBinder());
                        if (reply.readInt() != 0) {
                            lastError.readFromParcel(reply);
                        }
                        return _result;
                    }
                    return Stub.getDefaultImpl().openLogicalChannel(aId, p, name, cb, lastError);
                } finally {
                    // The parcels are recycled in finally whether the call returns, delegates or
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Do-nothing implementation: getAtr and both channel openers return null, isClosed returns
     * false, and the close calls leave the error untouched.
     */
    class Default implements IGearSeIfServiceSession {
        public android.os.IBinder asBinder() {
            return null;
        }

        public byte[] getAtr() throws android.os.RemoteException {
            return null;
        }

        public void close(GearSeIfError lastError) throws android.os.RemoteException {
        }

        public void closeChannels(GearSeIfError lastError) throws android.os.RemoteException {
        }

        public boolean isClosed() throws android.os.RemoteException {
            return false;
        }

        public IGearSeIfServiceChannel openBasicChannel(byte[] aId, byte p, String name, IGearSeIfServiceCallback cb, GearSeIfError lastError) throws RemoteException {
            return null;
        }

        public IGearSeIfServiceChannel openLogicalChannel(byte[] aId, byte p, String name, IGearSeIfServiceCallback cb, GearSeIfError lastError) throws RemoteException {
            return null;
        }
    }
}
