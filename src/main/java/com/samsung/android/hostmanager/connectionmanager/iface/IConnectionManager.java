/*
 * Defines the binder contract for four calls, each taking a subscriber string and a CVMessage.
 * Stub is the service side: onTransact reads each incoming parcel, calls the matching method and
 * writes the reply. Proxy is the caller side: it writes the interface token, the string, a
 * presence flag and the message, sends the transaction, then reads back any exception and the
 * result. The order of writes in Proxy must match the order of reads in onTransact, field for
 * field. When a transaction returns false and a fallback was installed with setDefaultImpl, Proxy
 * hands the call to that fallback instead.
 */
package com.samsung.android.hostmanager.connectionmanager.iface;

public interface IConnectionManager extends android.os.IInterface
{
  /**
   * A do-nothing implementation that returns false, null or nothing. It can be installed as the
   * Proxy fallback, and its asBinder returns null.
   */
  public static class Default implements com.samsung.android.hostmanager.connectionmanager.iface.IConnectionManager
  {
    @Override public boolean requestAsync(java.lang.String subscriber, com.samsung.android.hostmanager.connectionmanager.iface.CVMessage cvm) throws android.os.RemoteException
    {
      return false;
    }
    @Override public com.samsung.android.hostmanager.connectionmanager.iface.CVMessage requestSync(java.lang.String subscriber, com.samsung.android.hostmanager.connectionmanager.iface.CVMessage cvm) throws android.os.RemoteException
    {
      return null;
    }
    @Override public boolean subscribeEvent(java.lang.String subscriber, com.samsung.android.hostmanager.connectionmanager.iface.CVMessage cvm) throws android.os.RemoteException
    {
      return false;
    }
    @Override public void unsubscribeEvent(java.lang.String subscriber, com.samsung.android.hostmanager.connectionmanager.iface.CVMessage cvm) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  public static abstract class Stub extends android.os.Binder implements com.samsung.android.hostmanager.connectionmanager.iface.IConnectionManager
  {
    /**
     * Written as the interface token by every Proxy call and checked by enforceInterface in
     * onTransact. It is also the key for queryLocalInterface, so both sides must use exactly this
     * string.
     */
    private static final java.lang.String DESCRIPTOR = "com.samsung.android.hostmanager.connectionmanager.iface.IConnectionManager";
    /**
     * Codes are numbered in order from FIRST_CALL_TRANSACTION; requestSync, for example, is
     * FIRST_CALL_TRANSACTION + 1. Proxy and Stub must agree on these numbers, so reordering them
     * breaks any peer built with the old numbering.
     */
    static final int TRANSACTION_requestAsync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_requestSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_subscribeEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_unsubscribeEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    /**
     * Registers this object under DESCRIPTOR, so that queryLocalInterface in the same process
     * returns it directly.
     */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * A null binder gives null. A binder that lives in this process and holds this interface is
     * returned as is, so calls skip parceling. Any other binder is wrapped in a Proxy.
     * ConnectionManagerConnector uses this in onServiceConnected.
     */
    public static com.samsung.android.hostmanager.connectionmanager.iface.IConnectionManager asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.samsung.android.hostmanager.connectionmanager.iface.IConnectionManager))) {
        return ((com.samsung.android.hostmanager.connectionmanager.iface.IConnectionManager)iin);
      }
      return new com.samsung.android.hostmanager.connectionmanager.iface.IConnectionManager.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Can succeed only once: if a fallback is already set, this throws IllegalStateException
     * whatever impl is. A null impl returns false and sets nothing. The fallback is static and
     * shared by all Proxy instances.
     */
    public static boolean setDefaultImpl(com.samsung.android.hostmanager.connectionmanager.iface.IConnectionManager impl) {
          if (com.samsung.android.hostmanager.connectionmanager.iface.IConnectionManager.Stub.Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
          }
          if (impl != null) {
            com.samsung.android.hostmanager.connectionmanager.iface.IConnectionManager.Stub.Proxy.sDefaultImpl = impl;
            return true;
          }
          return false;
        }
        public static com.samsung.android.hostmanager.connectionmanager.iface.IConnectionManager getDefaultImpl() {
          return com.samsung.android.hostmanager.connectionmanager.iface.IConnectionManager.Stub.Proxy.sDefaultImpl;
        }
    /**
     * Each call code first checks the interface token and then reads arguments in the order Proxy
     * wrote them: the subscriber string, then an int flag, then the CVMessage if the flag is set.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_requestAsync:
        {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          com.samsung.android.hostmanager.connectionmanager.iface.CVMessage _arg1;
          // A nonzero flag means a CVMessage follows; zero means the implementation receives null.
          // This mirrors the 1 or 0 that Proxy writes.
          if ((0!=data.readInt())) {
            _arg1 = com.samsung.android.hostmanager.connectionmanager.iface.CVMessage.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          boolean _result = this.requestAsync(_arg0, _arg1);
          // The no-exception marker comes first because Proxy calls readException before it reads
          // the result. The boolean is then sent as 1 or 0.
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_requestSync:
        {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          com.samsung.android.hostmanager.connectionmanager.iface.CVMessage _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.samsung.android.hostmanager.connectionmanager.iface.CVMessage.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          com.samsung.android.hostmanager.connectionmanager.iface.CVMessage _result = this.requestSync(_arg0, _arg1);
          reply.writeNoException();
          // A null result is written as a single 0. A non-null result is written as 1 followed by
          // the message, which is what Proxy expects.
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_subscribeEvent:
        {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          com.samsung.android.hostmanager.connectionmanager.iface.CVMessage _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.samsung.android.hostmanager.connectionmanager.iface.CVMessage.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          boolean _result = this.subscribeEvent(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_unsubscribeEvent:
        {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          com.samsung.android.hostmanager.connectionmanager.iface.CVMessage _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.samsung.android.hostmanager.connectionmanager.iface.CVMessage.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          // This call has no return value, so the reply holds only the no-exception marker.
          this.unsubscribeEvent(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Unknown codes go to Binder.onTransact, which handles the system codes and returns
          // false for anything else.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Wraps the remote binder. Each call obtains two parcels and recycles both in finally,
     * including on early returns and exceptions.
     */
    private static class Proxy implements com.samsung.android.hostmanager.connectionmanager.iface.IConnectionManager
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public boolean requestAsync(java.lang.String subscriber, com.samsung.android.hostmanager.connectionmanager.iface.CVMessage cvm) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(subscriber);
          if ((cvm!=null)) {
            _data.writeInt(1);
            cvm.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // If transact returns false and a fallback is installed, the same arguments are passed
          // to the fallback and its result is returned.
          boolean _status = mRemote.transact(Stub.TRANSACTION_requestAsync, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().requestAsync(subscriber, cvm);
          }
          // Rethrows any exception the service wrote into the reply before the result is read.
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.samsung.android.hostmanager.connectionmanager.iface.CVMessage requestSync(java.lang.String subscriber, com.samsung.android.hostmanager.connectionmanager.iface.CVMessage cvm) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.samsung.android.hostmanager.connectionmanager.iface.CVMessage _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(subscriber);
          if ((cvm!=null)) {
            _data.writeInt(1);
            cvm.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_requestSync, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().requestSync(subscriber, cvm);
          }
          _reply.readException();
          // A zero flag gives null; ConnectionManagerConnector.requestSync passes that null on to
          // its caller.
          if ((0!=_reply.readInt())) {
            _result = com.samsung.android.hostmanager.connectionmanager.iface.CVMessage.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean subscribeEvent(java.lang.String subscriber, com.samsung.android.hostmanager.connectionmanager.iface.CVMessage cvm) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(subscriber);
          if ((cvm!=null)) {
            _data.writeInt(1);
            cvm.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_subscribeEvent, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().subscribeEvent(subscriber, cvm);
          }
          _reply.readException();
          // Any nonzero int reads as true, matching the 1 or 0 that onTransact writes.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void unsubscribeEvent(java.lang.String subscriber, com.samsung.android.hostmanager.connectionmanager.iface.CVMessage cvm) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(subscriber);
          if ((cvm!=null)) {
            _data.writeInt(1);
            cvm.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // This call has no result to read; the reply is checked only for an exception.
          boolean _status = mRemote.transact(Stub.TRANSACTION_unsubscribeEvent, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unsubscribeEvent(subscriber, cvm);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * The shared fallback that setDefaultImpl sets and getDefaultImpl reads; it stays null until
       * setDefaultImpl is called.
       */
      public static com.samsung.android.hostmanager.connectionmanager.iface.IConnectionManager sDefaultImpl;
    }
  }
  /**
   * Every method takes the caller's subscriber string and a message, and throws RemoteException
   * when the binder call fails.
   */
  public boolean requestAsync(java.lang.String subscriber, com.samsung.android.hostmanager.connectionmanager.iface.CVMessage cvm) throws android.os.RemoteException;
  public com.samsung.android.hostmanager.connectionmanager.iface.CVMessage requestSync(java.lang.String subscriber, com.samsung.android.hostmanager.connectionmanager.iface.CVMessage cvm) throws android.os.RemoteException;
  public boolean subscribeEvent(java.lang.String subscriber, com.samsung.android.hostmanager.connectionmanager.iface.CVMessage cvm) throws android.os.RemoteException;
  public void unsubscribeEvent(java.lang.String subscriber, com.samsung.android.hostmanager.connectionmanager.iface.CVMessage cvm) throws android.os.RemoteException;
}
